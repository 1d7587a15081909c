/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.iflytek.sunflower.nativecrash;

public interface NativeCrashMarker {
}
