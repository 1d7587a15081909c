package com.evtatec.atk.core.ui;

import com.evtatec.atk.core.Extent;

/**
 * Receiver of the renderer's invalidation requests (codes are InvalidateType values).
 */
public interface IUpdatableRendering
{
  void invalidate(int invalidateType);

  /**
   * Takes the same codes as the overload above, with area naming the extent to invalidate.
   */
  void invalidate(Extent area, int invalidateType);
}
