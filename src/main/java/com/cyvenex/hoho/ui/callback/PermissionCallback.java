package com.cyvenex.hoho.ui.callback;

/**
 * Permission result callback: onComplete when granted, onDenied when refused. BaseActivity reports a
 * refusal through Callback.onStart, which is routed to onDenied here.
 */
public abstract class PermissionCallback extends Callback {

    public void onDenied() {}

    @Override
    public void onStart() {
        // Refusals arrive through onStart, so subclasses override onDenied rather than onStart.
        onDenied();
    }
}
