/*
 * Gives implementing startup classes one shared log tag, "Module".
 */
package com.cyvenex.hoho.startup;

public interface Module {

    String TAG = Module.class.getSimpleName();

}
