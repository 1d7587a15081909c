/*
 * Wraps a native update record that holds a tag id, an Action and a Flag, reached through the
 * handle swigCPtr. Enum fields cross to native code as ints: setters send swigValue(), and getters
 * map the returned int back with swigToEnum. Native memory is freed at most once by delete or
 * finalize, and only when this wrapper owns it.
 */
package com.evtatec.atk.core;

public class InkUpdate {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public InkUpdate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(InkUpdate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and clears ownership before the native free, so calls from the finalizer and a
   * user thread free the record only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKCoreJNI.delete_InkUpdate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setTagId(long value) {
    ATKCoreJNI.InkUpdate_tagId_set(swigCPtr, this, value);
  }

  public long getTagId() {
    return ATKCoreJNI.InkUpdate_tagId_get(swigCPtr, this);
  }

  public void setAction(InkUpdate.Action value) {
    ATKCoreJNI.InkUpdate_action_set(swigCPtr, this, value.swigValue());
  }

  public InkUpdate.Action getAction() {
    return InkUpdate.Action.swigToEnum(ATKCoreJNI.InkUpdate_action_get(swigCPtr, this));
  }

  /**
   * Stores the single constant's int, 1 for DATA or 2 for TRANSFORM.
   */
  public void setFlags(InkUpdate.Flag value) {
    ATKCoreJNI.InkUpdate_flags_set(swigCPtr, this, value.swigValue());
  }

  public InkUpdate.Flag getFlags() {
    // Throws IllegalArgumentException if the native field holds an int matching no constant, for
    // example 3.
    return InkUpdate.Flag.swigToEnum(ATKCoreJNI.InkUpdate_flags_get(swigCPtr, this));
  }

  public InkUpdate() {
    this(ATKCoreJNI.new_InkUpdate(), true);
  }

  public enum Action {
    ADDED(0),
    UPDATED(1),
    DELETED(2);

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Maps a native int back to its constant: ADDED 0, UPDATED 1 and DELETED 2 each sit at the
     * ordinal equal to their value, so any valid input is returned by the first test.
     */
    public static InkUpdate.Action swigToEnum(int swigValue) {
      InkUpdate.Action[] swigValues = InkUpdate.Action.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (InkUpdate.Action swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      // Reached for negative or unknown values, such as 3.
      throw new IllegalArgumentException("No enum " + InkUpdate.Action.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Action() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Action(int swigValue) {
      this.swigValue = swigValue;
      // Each explicit value sets the counter to value+1, so a constant declared without a value
      // after it would take the next integer.
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Action(InkUpdate.Action swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * Java does not let enum constructors read the enum's own non-constant static fields, so the
     * counter lives in this nested class.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }

  public enum Flag {
    DATA(1),
    TRANSFORM(2);

    public final int swigValue() {
      return swigValue;
    }

    public static InkUpdate.Flag swigToEnum(int swigValue) {
      InkUpdate.Flag[] swigValues = InkUpdate.Flag.class.getEnumConstants();
      // DATA is value 1 but ordinal 0, so swigToEnum(1) finds TRANSFORM, whose value is 2, at
      // index 1, fails this test and falls through to the loop, which returns DATA.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (InkUpdate.Flag swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + InkUpdate.Flag.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Flag() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Flag(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Flag(InkUpdate.Flag swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

}
