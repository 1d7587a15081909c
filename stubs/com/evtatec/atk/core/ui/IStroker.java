// Stand-in for the atk core native engine's stroker interface (SWIG director).
package com.evtatec.atk.core.ui;

import com.evtatec.atk.core.Path;

/** Turns a model path into a drawable outline of type T with a stroking (brush) kind. */
public interface IStroker<T> {
  enum Stroking {
    FELT_PEN,
    FOUNTAIN_PEN,
    QUAD_BEZIER,
    POLYLINE,
    DYNAMIC_ENVELOPE,
    CALLIGRAPHIC_QUILL,
    CALLIGRAPHIC_BRUSH,
    QALAM
  }

  void stroke(Path path, T out);

  boolean isFill();

  Stroking getStroking();

  Stroking getStroking(String name);
}
