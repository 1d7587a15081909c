/*
 * Wraps a native logger held by address in swigCPtr and forwards configuration and printing calls
 * through ATKCoreJNI. The two public constructors create a native logger and own it, while
 * getLogger wraps one without owning it. delete, called directly or from finalize, frees the
 * native object only when owned and then zeros the address, so any later call passes address 0.
 * The three nested enums carry the integers sent to native code, and swigToEnum maps an integer
 * back to a constant.
 */
package com.evtatec.atk.core;

public class Logger {
  /**
   * Native logger address; 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native logger; cleared before the free so a repeated
   * delete cannot free it twice.
   */
  protected transient boolean swigCMemOwn;
  
  public Logger(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Logger obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized so an explicit call and the finalizer cannot both pass the checks; later calls do
   * nothing because the address is already 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKCoreJNI.delete_Logger(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public enum Level {
    None(0), 
    Error(1), 
    Info(2), 
    Debug(3);
    
    public final int swigValue() {
      return swigValue;
    }
    
    public static Level swigToEnum(int swigValue) {
      Level[] swigValues = Level.class.getEnumConstants();
      // Tries the value as an index first. This hits for every Level because each value equals its
      // declaration position: 2 gives index 2, which is Info.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      // The linear search covers values that are not positions; a value such as 7 matches nothing
      // and throws.
      for (Level swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Level.class + " with value " + swigValue);
    }
    
    private Level() {
      this.swigValue = SwigNext.next++;
    }
    
    private Level(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }
    
    private Level(Level swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }
    
    private final int swigValue;
    
    private static class SwigNext {
      private static int next = 0;
    }
  }
  
  
  public enum Category {
    COMMON(1 << 0),
	UTILS(1 << 1),
	CONTENT(1 << 2),
	DOCUMENT(1 << 3),
	TOOLS(1 << 4),
	INKING(1 << 5),
	RENDERING(1 << 6),
	JNI(1 << 7),
	UNITTEST(1 << 8),
	MSB(1 << 9),
	RECO(1 << 10),
	TEXT(1 << 11),
	MATH(1 << 12),
	GEOM(1 << 13),
	DIAGRAM(1 << 14),
	SNT2CORE(1 << 15),
	UI(1 << 16),
    /**
     * (1 << 17) - 1 = 131071, which sets the low 17 bits, one for each flag from COMMON to UI.
     */
    ALL((1 << 17) - 1);
    
    
    public final int swigValue() {
      return swigValue;
    }
    
    public static Category swigToEnum(int swigValue) {
      Category[] swigValues = Category.class.getEnumConstants();
      // No Category value equals its position, so this test fails and the loop decides. For 1,
      // index 1 is UTILS with value 2, so the search returns COMMON.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Category swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Category.class + " with value " + swigValue);
    }
    
    private Category() {
      this.swigValue = SwigNext.next++;
    }
    
    private Category(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }
    
    private Category(Category swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }
    
    private final int swigValue;
    
    private static class SwigNext {
      private static int next = 0;
    }
  }
  
  public enum Prefix {
    LEVEL(1 << 0),
	THREAD(1 << 1),
	TIMESTAMP(1 << 2),
	INDENT(1 << 3),
	FILEPOS(1 << 4),
	NAMESPACE(1 << 5),
    /**
     * These are sums of the bits above: MINIMAL sets none, LEAN's 1 equals LEVEL's bit, 49 is 1 +
     * 16 + 32, and 14 is 2 + 4 + 8.
     */
    MINIMAL(0),
	LEAN(1),
	STANDARD(49),
	CALLSTACK(14);
    
    
    public final int swigValue() {
      return swigValue;
    }
    
    public static Prefix swigToEnum(int swigValue) {
      Prefix[] swigValues = Prefix.class.getEnumConstants();
      // LEAN shares value 1 with LEVEL. So swigToEnum(1) fails the index test, because index 1 is
      // THREAD with value 2, and the loop returns the earlier LEVEL; LEAN is never returned.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Prefix swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Prefix.class + " with value " + swigValue);
    }
    
    private Prefix() {
      this.swigValue = SwigNext.next++;
    }
    
    private Prefix(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }
    
    private Prefix(Prefix swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }
    
    private final int swigValue;
    
    private static class SwigNext {
      private static int next = 0;
    }
  }
  
  
  /** \cond DOXYGEN_HIDE */
  public void println (Level severity, Category cat, String message)
  {
      // Appends a newline and delegates to print.
      print(severity, cat, message + "\n");
  }
  /** \endcond */
  
  public Logger(Level level, SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Category_t__type categories, SWIGTYPE_p_std__ostream output) {
    // Passes the level value and the addresses of categories and output to the native constructor,
    // and takes ownership (true) so delete frees the logger.
    this(ATKCoreJNI.new_Logger__SWIG_0(level.swigValue(), SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Category_t__type.getCPtr(categories), SWIGTYPE_p_std__ostream.getCPtr(output)), true);
  }
  
  public Logger(Level level, SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Category_t__type categories) {
    this(ATKCoreJNI.new_Logger__SWIG_1(level.swigValue(), SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Category_t__type.getCPtr(categories)), true);
  }
  
  public void setLevel(Level level) {
    // Passing this along with the address keeps the wrapper reachable, so its finalizer cannot
    // free the native logger while the call runs.
    ATKCoreJNI.Logger_setLevel(swigCPtr, this, level.swigValue());
  }
  
  public void prefix_enable(SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type prefix) {
    ATKCoreJNI.Logger_prefix_enable(swigCPtr, this, SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type.getCPtr(prefix));
  }
  
  public void prefix_disable(SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type prefix) {
    ATKCoreJNI.Logger_prefix_disable(swigCPtr, this, SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type.getCPtr(prefix));
  }
  
  public void set_prefix(SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type prefix) {
    ATKCoreJNI.Logger_set_prefix(swigCPtr, this, SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type.getCPtr(prefix));
  }
  
  public SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type prefix_filter() {
    // The returned wrapper owns its native value.
    return new SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type(ATKCoreJNI.Logger_prefix_filter(swigCPtr, this), true);
  }
  
  public int indent(int update) {
    return ATKCoreJNI.Logger_indent__SWIG_0(swigCPtr, this, update);
  }
  
  public int indent() {
    return ATKCoreJNI.Logger_indent__SWIG_1(swigCPtr, this);
  }
  
  public long timestamp() {
    return ATKCoreJNI.Logger_timestamp(swigCPtr, this);
  }
  
  public static Logger getLogger() {
    // Ownership is false, so delete and finalize on this wrapper only zero the address and never
    // free the native logger.
    return new Logger(ATKCoreJNI.Logger_getLogger(), false);
  }
  
  public void print(Level level, Category category, String msg) {
    // All three arguments are evaluated before the native call, so a null level, category or msg
    // throws NullPointerException first; getBytes uses the platform default charset.
    ATKCoreJNI.Logger_print(swigCPtr, this, level.swigValue(), category.swigValue(), msg.getBytes());
  }
    
}
