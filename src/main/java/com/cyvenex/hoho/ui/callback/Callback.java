/*
 * Base callback with an optional no-op onStart hook and a required onComplete.
 */
package com.cyvenex.hoho.ui.callback;

public abstract class Callback {

    public void onStart() {}

    public abstract void onComplete();

}
