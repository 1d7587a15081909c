/*
 * Shared SDK constants: endpoint addresses, SDK identity, cookie names, login mode values and the
 * error codes passed to callbacks.
 */
package com.telnenor.tunion.core.common;

public class ApiConstants {
  public static final String CONVERT_URL = "https://tunion-api.example/convert";
  public static final String CONFIG_URL = "https://tunion-api.example/config";
  public static final String TOKEN_URL = "https://union-proxy.example/token";

  public static final String SDK_NAME = "TUnionSDK";
  public static final String SDK_VERSION = "0.1.0";
  public static final String CNA_KEY = "cna";
  public static final String TAOBAO_DOMAIN = ".taobao.com";
  /**
   * Values parsed from the loginService config entry. AliLoginService stops work on MODE_DISABLED
   * and uses MODE_AUTO when the entry is empty.
   */
  public static final int MODE_DISABLED = 0;
  public static final int MODE_ENABLED = 1;
  public static final int MODE_AUTO = 2;
  public static final String SDK_PARAM_KEY = "sdk_param";
  /**
   * A failure with this code counts as a user cancel and starts AliLoginService's retry window.
   */
  public static final int LOGIN_CANCELLED_CODE = 10005;
  public static final String UNB_KEY="unb";
  public static final String MUNB_KEY="munb";
  public static final int ERROR_TOKEN_FAILED = -100;         //token请求失败
  public static final int ERROR_SDK_NOT_READY = -101;        //SDK未就绪或未登录
  public static final int ERROR_GENERIC = -1;

}
