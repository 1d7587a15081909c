// Stand-in for the Android JLaTeXMath renderer's entry class (not served): keeps the context it is initialised with.
package com.cyvenex.latexmath.core;

import android.content.Context;

public class AjLatexMath {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
