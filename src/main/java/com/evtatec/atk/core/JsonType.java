/*
 * Enum of JSON value kinds with native ints 0 to 5, converted with swigValue and swigToEnum.
 */
package com.evtatec.atk.core;

public enum JsonType {
  JSON_NULL(0),
  JSON_STRING(1),
  JSON_NUMBER(2),
  JSON_BOOLEAN(3),
  JSON_OBJECT(4),
  JSON_ARRAY(5);

  public final int swigValue() {
    return swigValue;
  }

  public static JsonType swigToEnum(int swigValue) {
    JsonType[] swigValues = JsonType.class.getEnumConstants();
    // Each value equals its ordinal, so every valid input from 0 to 5 is returned by this direct
    // lookup; anything else, for example 6 or -1, fails the loop and throws
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (JsonType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + JsonType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private JsonType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private JsonType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private JsonType(JsonType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
