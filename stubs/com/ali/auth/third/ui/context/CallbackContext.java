// Stand-in for Alibaba member SDK's CallbackContext: it starts no activity, so it never owns a result.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
