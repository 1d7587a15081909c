// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/**
 * The engine context, opened with the product's certificate. The stand-in cannot verify a
 * MyScript certificate or licence, so it accepts none: getInstance always ends in EngineError.
 */
public class Context {
  private Context() {
  }

  public static synchronized Context getInstance(byte[] certificate, int productId, android.content.Context androidContext) {
    if (certificate == null || certificate.length == 0)
      throw new EngineError("invalid certificate");
    throw new EngineError("certificate not accepted: no licence for product " + productId);
  }

  /** Same check with an HMAC'd certificate. */
  public static synchronized Context getInstance(byte[] certificate, long hmac) {
    return getInstance(certificate, 0, null);
  }

  public long getUserObjectCount() {
    return ATKCoreJNI.liveObjectCount();
  }

  public void delete() {
  }
}
