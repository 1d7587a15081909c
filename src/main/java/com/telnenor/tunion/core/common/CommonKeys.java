/*
 * String keys for request parameters, config entries and cookie or header names. TokenRequest
 * sends USER_ID and APP_KEY, and AliLoginService reads a config entry whose literal name equals
 * LOGIN_SERVICE. Callers must use the exact spelling: some keys are camelCase and others use
 * underscores.
 */
package com.telnenor.tunion.core.common;

public class CommonKeys {
  /**
   * Unlike the entries around it, this is a value rather than a key name.
   */
  public static final String PLATFORM = "android";
  // SDK版本号
  public static final String SDK_VERSION = "sdkVersion";
  public static final String DEVICE_MODEL = "deviceModel";
  public static final String OS = "os";
  public static final String PACKAGE_NAME = "packageName";
  public static final String APP_VERSION = "appVersion";
  public static final String APP_VERSION_CODE = "app_version_code";
  public static final String USER_ID = "userId";
  public static final String ABTEST = "abtest";
  public static final String JUMP_SERVICE = "jumpService";
  public static final String LOGIN_SERVICE = "loginService";
  public static final String SET_COOKIE_HEADER = "Set-Cookie";
  public static final String ALIAPP = "aliapp";
  public static final String APP_KEY = "appkey";
  public static final String MCID = "mcid";
  public static final String ACOOKIE = "acookie";
  public static final String ADZONE_ID = "adzoneid";
  public static final String SUB_PID = "subpid";
  public static final String UNID = "unid";
  /**
   * Holds the four-letter text null, not a null reference.
   */
  public static final String NULL_STRING = "null";
  public static final String TOKEN = "token";
}
