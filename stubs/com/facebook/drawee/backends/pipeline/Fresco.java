// Stand-in for Fresco's entry class; the app starts the stand-in pipeline through its own HohoFresco.
package com.facebook.drawee.backends.pipeline;

public class Fresco {

    private Fresco() {
    }
}
