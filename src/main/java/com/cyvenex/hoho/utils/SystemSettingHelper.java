package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page where the user grants this app its permissions.
 */
public class SystemSettingHelper {

    private final Activity activity;

    public SystemSettingHelper(Activity activity) {
        this.activity = activity;
    }

    /** The app's details page (every brand has it), else the general settings. */
    public void openSettings(String brand) {
        // The "package" URI with this app's name opens its own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Fallback when nothing handles the details page; if this fails too, the exception
            // reaches the caller.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
