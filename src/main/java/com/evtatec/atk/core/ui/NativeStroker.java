/*
 * Base for strokers backed by native code. It fixes the opcodes of the float buffer that
 * strokeBuffered returns, decides which strokings are filled rather than outlined, and maps style
 * names to Stroking values.
 */
package com.evtatec.atk.core.ui;

abstract class NativeStroker<T> implements IStroker<T> {

  /**
   * These are the opcodes AndroidStroker.computePath reads from the strokeBuffered result.
   */
  protected static final int ACTION_MOVE_TO = 0;
  protected static final int ACTION_LINE_TO = 1;
  protected static final int ACTION_QUAD_TO = 2;
  protected static final int ACTION_CLOSE = 3;


  protected static native float[] strokeBuffered(long path, float width, boolean smooth, int stroking);



  @Override
  public boolean isFill() {
    // Envelope-style strokings return true; any other value, including QUAD_BEZIER and POLYLINE,
    // returns false.
    switch(getStroking()) {
      case DYNAMIC_ENVELOPE:
      case FELT_PEN:
      case FOUNTAIN_PEN:
      case CALLIGRAPHIC_QUILL:
      case CALLIGRAPHIC_BRUSH:
      case QALAM:
        return true;

      default:
        return false;
    }
  }

  @Override
  public Stroking getStroking(String name) {
    // Each style matches its CamelCase name exactly or its enum name in any case, so "FountainPen"
    // and "fountain_pen" both give FOUNTAIN_PEN; null or any other name falls back to FELT_PEN.
    if ("DynamicEnvelope".equals(name) || Stroking.DYNAMIC_ENVELOPE.name().equalsIgnoreCase(name)) {
      return Stroking.DYNAMIC_ENVELOPE;
    }

    if ("QuadBezier".equals(name) || Stroking.QUAD_BEZIER.name().equalsIgnoreCase(name)) {
      return Stroking.QUAD_BEZIER;
    }

    if ("Polyline".equals(name) || Stroking.POLYLINE.name().equalsIgnoreCase(name)) {
      return Stroking.POLYLINE;
    }

    if ("FeltPen".equals(name) || Stroking.FELT_PEN.name().equalsIgnoreCase(name)) {
      return Stroking.FELT_PEN;
    }

    if ("FountainPen".equals(name) || Stroking.FOUNTAIN_PEN.name().equalsIgnoreCase(name)) {
      return Stroking.FOUNTAIN_PEN;
    }

    if ("CalligraphicQuill".equals(name) || Stroking.CALLIGRAPHIC_QUILL.name().equalsIgnoreCase(name)) {
      return Stroking.CALLIGRAPHIC_QUILL;
    }

    if ("CalligraphicBrush".equals(name) || Stroking.CALLIGRAPHIC_BRUSH.name().equalsIgnoreCase(name)) {
      return Stroking.CALLIGRAPHIC_BRUSH;
    }

    if ("Qalam".equals(name) || Stroking.QALAM.name().equalsIgnoreCase(name)) {
      return Stroking.QALAM;
    }

    return Stroking.FELT_PEN;
  }
}
