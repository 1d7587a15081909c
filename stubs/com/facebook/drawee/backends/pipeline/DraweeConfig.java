// Stand-in for Fresco's DraweeConfig (drawee settings; none are read by this stand-in).
package com.facebook.drawee.backends.pipeline;

public class DraweeConfig {
}
