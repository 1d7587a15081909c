package com.evtatec.atk.math;

/**
 * @hide
 */
public final class R {
	
	/**
	 * @hide
	 */
   public static final class string {
     public static final int myscript_core_placeholder = 0x7f08058d;
   }

}
