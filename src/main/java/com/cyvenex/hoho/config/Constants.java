package com.cyvenex.hoho.config;

/**
 * Build-wide switches.
 */
public class Constants {

    /** "k12" runs the app in blackboard (board) mode. */
    public static String modeType = "hoho";
}
