/*
 * Adds nothing but its own VERSION constant, which hides the inherited one when read through this
 * class.
 */
package com.pingplusplus;

public abstract class PingppAccount extends Pingpp {
    public static final String VERSION = "1.0.0";
}
