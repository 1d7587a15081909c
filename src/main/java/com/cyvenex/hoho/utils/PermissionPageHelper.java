package com.cyvenex.hoho.utils;

import android.app.Activity;

/**
 * Opens the page where the user manages this app's permissions.
 */
public class PermissionPageHelper {

    private final Activity activity;

    public PermissionPageHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every brand gets the same page; openSettings does not read the brand.
     */
    public void openPermissionPage(String brand) {
        new SystemSettingHelper(activity).openSettings(brand);
    }
}
