// Stand-in for the atk core native engine's certificate platform callback (SWIG director).
package com.evtatec.atk.core.certificate;

/** What the engine's licence layer asks of the platform. */
public interface ICertificatePlatformCallback {
  byte[] getInstanceData();
  byte[] getLicenseData();
  byte[] requestLicenseData(String url);
  String getDeviceId();
  String getAppName();
  long getDate();
  long getLastSuccessfulConnectionDate();
  void init(byte[] initData);
  void reset(byte[] initData);
  void storeLicenseData(byte[] data);
  void storeLastSuccessfulConnectionDate();
  void storeInstanceData(byte[] data);
}
