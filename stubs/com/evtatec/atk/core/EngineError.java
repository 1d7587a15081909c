// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Error raised by the engine. */
public class EngineError extends RuntimeException {
  private final int code;

  public EngineError(int code) {
    super("engine error " + code);
    this.code = code;
  }

  public EngineError(String message) {
    super(message);
    this.code = -1;
  }

  public int getCode() {
    return code;
  }
}
