/*
 * Login service that connects web view callbacks to the member login SDK. initMemberSdk must run
 * first: it starts the SDK and stores the application Context used for app links and cookie reads.
 * Page hooks add user-agent tokens to each web view once. URL interception sends login URLs to
 * auth, sends logout URLs to logout, and opens links accepted by isTaobaoScheme as app links.
 * Static timestamps shared by every instance throttle this: a cancelled login pauses interception
 * for a minute, and a logout blocks re-login for a second. fetchToken posts the cookie user id to
 * the token endpoint.
 */
package com.telnenor.tunion.core.login;

import static com.telnenor.tunion.core.common.ApiConstants.ERROR_SDK_NOT_READY;
import static com.telnenor.tunion.core.common.ApiConstants.LOGIN_CANCELLED_CODE;
import static com.telnenor.tunion.core.common.ApiConstants.MODE_AUTO;
import static com.telnenor.tunion.core.common.ApiConstants.MODE_DISABLED;
import static com.telnenor.tunion.core.common.ApiConstants.MUNB_KEY;
import static com.telnenor.tunion.core.common.ApiConstants.TOKEN_URL;
import static com.telnenor.tunion.core.common.ApiConstants.UNB_KEY;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.InitResultCallback;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.config.Environment;
import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginComponent;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.ali.auth.third.ui.context.CallbackContext;
import com.telnenor.tunion.core.common.HandledCache;
import com.telnenor.tunion.core.coreservice.net.CoreServiceFacade;
import com.telnenor.tunion.core.web.ConfigStore;
import com.telnenor.tunion.core.web.LogUtils;
import com.telnenor.tunion.core.web.ReflectUtils;
import com.telnenor.tunion.core.web.WebUtils;
import com.telnenor.tunion.core.webview.HybridWebChromeClient;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.TUnionGetTokenCallBack;
import com.telnenor.tunion.sdk.TUnionLoginCallback;
import com.telnenor.tunion.sdk.TUnionLogoutCallback;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;

public class AliLoginService implements ITUnionLoginService {

  /**
   * Holds the application Context set in initMemberSdk and is null before that call, so
   * openAppLink and getUnb depend on that call having run.
   */
  private SoftReference<Context> webViewRef;
  public String logTag = "TunionLogin";
  private boolean initialized = false;
  /**
   * True from the start of an auth or logout until its callback fires. While it is set,
   * loginWithAuth returns without doing anything, so a pending logout also blocks login.
   */
  private boolean authInProgress = false;
  /**
   * Re-read from the loginService config entry at the start of logout, shouldOverrideUrlLoading
   * and loginWithAuth; a non-empty value is parsed with MODE_AUTO as the fallback.
   */
  private int loginMode;

  /**
   * Pause after a cancelled login. With lastUrlLoginTime at 100000 and the current time at 130000,
   * the gap of 30000 is below 60000, so shouldOverrideUrlLoading returns false.
   */
  private static final long RETRY_INTERVAL_MS = 60 * 1000L;
  /**
   * Static, so every instance shares it. Its starting value of 0 lets the first URL through.
   */
  private static long lastUrlLoginTime = 0L;
  /**
   * Set only when a logout succeeds, and compared against by loginIfNotRecent.
   */
  private static long lastLogoutTime = 0L;

  /**
   * Example: a logout at 5000 and a login URL at 5800 give a gap of 800, which is not over 1000,
   * so no auth starts.
   */
  private static final long DEBOUNCE_MS = 1 * 1000L;

  /**
   * Does nothing; the SDK is set up in initMemberSdk instead.
   */
  @Override
  public void onInit(Context context) {

  }

  /**
   * The callback reports the SDK's init result, and the environment and Context reference are set
   * right after init is requested, whether or not that result is a success.
   */
  public void initMemberSdk(Context context ,final TUnionLoginCallback callback) {
    MemberSDK.init(context, new InitResultCallback() {
      @Override
      public void onSuccess() {
        initialized = true;
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        LogUtils.error(AliLoginService.this.logTag, "onFailure:" + code + "," + msg);
        if (callback != null) {
          callback.onFailure(code, msg);
        }

      }
    });
    MemberSDK.setEnvironment(Environment.ONLINE);

    // Keeps the application Context rather than the one passed in, so an Activity given here is
    // not retained.
    this.webViewRef = new SoftReference<>(context.getApplicationContext());
  }

  /**
   * Does nothing when the mode is disabled or there is no LoginService. On success it records
   * lastLogoutTime, calls the callback, reloads target by reflection and syncs cookies; a missing
   * reload method is only printed. Cookies are also synced on failure.
   */
  @Override
  public <T> void logout(final Activity activity,final T target,final TUnionLogoutCallback callback) {
    String loginServiceValue = ConfigStore.getInstance().get("loginService");
    if (!TextUtils.isEmpty(loginServiceValue)) {
      loginMode = WebUtils.parseIntFlag(loginServiceValue, MODE_AUTO);
    } else {
      loginMode = MODE_AUTO;
    }

    if (loginMode == MODE_DISABLED) {
      return;
    }

    LoginService loginService = MemberSDK.getService(LoginService.class);
    if (loginService == null) {
      return;
    }

    // Setting authInProgress here makes a concurrent loginWithAuth return until a logout callback
    // clears it.
    synchronized (AliLoginService.class) {
      this.authInProgress = true;
      loginService.logout(activity,new LogoutCallback() {
        @Override
        public void onSuccess() {
          authInProgress = false;
          lastLogoutTime = System.currentTimeMillis();

          if (null != callback) {
            callback.onSuccess();
          }

          // 注销成功在刷一下
          try {
            ReflectUtils.invoke(target, "reload");
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (NoSuchMethodException e) {
            e.printStackTrace();
          }
          // activity must be non-null, because its application Context is used for the cookie
          // sync.
          WebUtils.syncAbTestCookies(activity.getApplicationContext());
        }

        @Override
        public void onFailure(int code, String msg) {
          authInProgress = false;
          if (null != callback) {
            callback.onFailure(code, msg);
          }
          WebUtils.syncAbTestCookies(activity.getApplicationContext());
        }
      });
    }
  }

  /**
   * Adds user-agent tokens once per target. The key is the target's hashCode as text, so two
   * targets with equal hash codes share one flag, and HandledCache.clear makes targets eligible
   * again.
   */
  private <T> void injectLoginHook(T target) {
    if (null == target) {
      return;
    }

    synchronized (AliLoginService.class) {
      String targetKey = String.valueOf(target.hashCode());
      Boolean handled = HandledCache.getInstance().getLoginHandled().get(targetKey);
      //注入UA
      if (null == handled || !handled) {
        WebUtils.appendUserAgentTokens(target);
        HandledCache.getInstance().markLoginHandled(targetKey, true);
      }
    }
  }

  /**
   * Runs on every page start; the chrome client is set before the user-agent step.
   */
  private <T> void injectHooks(T target) {
    injectWebChromeClient(target);
    injectLoginHook(target);
  }

  /**
   * Sets a new HybridWebChromeClient by reflection unless webClientHandled holds true for this
   * target. A target without setWebChromeClient only gets the exception printed.
   */
  private <T> void injectWebChromeClient(T target) {
    if (null == target) {
      return;
    }
    String targetKey = String.valueOf(target.hashCode());
    Boolean handled = HandledCache.getInstance().getWebClientHandled().get(targetKey);
    if (null == handled || !handled) {
      try {
        ReflectUtils.invoke(target, "setWebChromeClient", new HybridWebChromeClient());
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Every page start goes through injectHooks; a null target is ignored by both steps.
   */
  @Override
  public <T> void onPageStarted(T target, String url, Bitmap favicon) {
    injectHooks(target);
  }

  @Override
  public <T> void onPageFinished(T target, String url) {

  }

  /**
   * Returns true when the URL was handled here, so the web view does not load it. The checks run
   * in order: a null target, an empty URL or the retry window return false before config is read,
   * then the disabled mode, then the login, logout and app-link checks.
   */
  @Override
  public <T> boolean shouldOverrideUrlLoading(Activity activity, T target, String url) {

    long currentTime = System.currentTimeMillis();
    if (null == target || TextUtils.isEmpty(url) || currentTime - lastUrlLoginTime < RETRY_INTERVAL_MS) {
      return false;
    }

    String loginServiceValue = ConfigStore.getInstance().get("loginService");
    if (!TextUtils.isEmpty(loginServiceValue)) {
      loginMode = WebUtils.parseIntFlag(loginServiceValue, MODE_AUTO);
    } else {
      loginMode = MODE_AUTO;
    }

    if (loginMode == MODE_DISABLED) {
      return false;
    }

    //增加UA
    injectLoginHook(target);

    // A missing service skips the login and logout checks; taobao: links are still opened.
    LoginService loginService = MemberSDK.getService(LoginService.class);
    if (loginService != null && loginService.isLoginUrl(url)) {
      // No callback is passed, and true is returned even when the debounce skips the login.
      loginIfNotRecent(activity, target, null);
      return true;
    } else if (loginService != null && loginService.isLogoutUrl(url)) {
      logout(activity, target, null);
      return true;
    } else {
      // openAppLink catches AppLinkException, so true is returned even when the link could not be
      // opened.
      boolean openedAppLink = false;
      if (isTaobaoScheme(url)) {
        openAppLink(url);
        openedAppLink = true;
      }

      if (openedAppLink) {
        return true;
      }
    }

    return false;
  }


  /**
   * Uses the stored application Context. If the soft reference has been cleared, the link is
   * skipped without notice.
   */
  private void openAppLink(String url) {
    if (webViewRef.get() != null) {
      try {
        WebUtils.openAppLink(this.webViewRef.get(), url, null);
      } catch (com.taobao.applink.error.AppLinkException appLinkException) {
        appLinkException.printStackTrace();
      }
    }
  }

  private boolean isTaobaoScheme(String url) {
    return url.startsWith("taobao:");
  }


  /**
   * Starts SDK auth unless the mode is disabled, auth is already running or there is no
   * LoginService. On success cookies are synced, the callback runs and target is reloaded. On a
   * cancel, a non-empty url is loaded into target; loginIfNotRecent passes null, so nothing is
   * loaded then.
   */
  public <T> void loginWithAuth(final Activity activity,final String url,final T target,final TUnionLoginCallback taunionLoginCallback) {
    String loginServiceValue = ConfigStore.getInstance().get("loginService");
    if (!TextUtils.isEmpty(loginServiceValue)) {
      loginMode = WebUtils.parseIntFlag(loginServiceValue, MODE_AUTO);
    } else {
      loginMode = MODE_AUTO;
    }

    if (loginMode == MODE_DISABLED) {
      return;
    }

    synchronized (AliLoginService.class) {
      if (authInProgress) {
        return;
      }
      LoginService loginService = MemberSDK.getService(LoginService.class);
      if (loginService == null) {
        return;
      }
      // This flag lives on the SDK's shared component, so setting it false here also holds for
      // later auths.
      LoginComponent.INSTANCE.useH5Login = false;
      authInProgress = true;

      loginService.auth(activity,new LoginCallback() {
        @Override
        public void onSuccess(Session session) {
          if (LogUtils.isDebug) {
            LogUtils.debug(LogUtils.TAG, "授权成功" + session.nick + session.avatarUrl);
          }
          authInProgress = false;
          WebUtils.syncAbTestCookies(activity.getApplicationContext());
          if (taunionLoginCallback != null) {
            taunionLoginCallback.onSuccess();
          }
          // 在H5插件中刷一下
          try {
            ReflectUtils.invoke(target, "reload");
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (NoSuchMethodException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(int code, String msg) {

          if (LogUtils.isDebug && !TextUtils.isEmpty(msg)) {
            LogUtils.debug(LogUtils.TAG, "授权取消" + code + msg);
          }
          authInProgress = false;



          WebUtils.syncAbTestCookies(activity.getApplicationContext());
          if (taunionLoginCallback != null) {
            taunionLoginCallback.onFailure(code,msg);
          }
          // Only a cancel starts the RETRY_INTERVAL_MS window; other failure codes leave URL
          // interception active.
          if (LOGIN_CANCELLED_CODE == code) {
            // 记录取消时间，一段时间内不再拦截登录链接
            lastUrlLoginTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(url)) {
              try {
                ReflectUtils.invoke(target, "loadUrl", url);
              } catch (InvocationTargetException e) {
                e.printStackTrace();
              } catch (IllegalAccessException e) {
                e.printStackTrace();
              } catch (NoSuchMethodException e) {
                e.printStackTrace();
              }
            }
          }
        }
      });
    }

  }

  /**
   * Skips the request unless strictly more than DEBOUNCE_MS has passed since the last successful
   * logout.
   */
  public <T> void loginIfNotRecent(Activity activity,T target,TUnionLoginCallback callback) {
      if ((System.currentTimeMillis() - lastLogoutTime) > DEBOUNCE_MS) {
          loginWithAuth(activity, null,target,callback);
      }
  }

  /**
   * Only logs the return value of the refresh-token login; any exception is printed and swallowed.
   */
  public void autoLogin(TUnionLoginCallback callback) {
    try {
      RpcResponse e = LoginComponent.loginByRefreshToken();
      if (e != null) {
        Log.e(logTag, "autoLoginR = " + e.returnValue);
      } else {
        Log.e(logTag, "autoLoginR=empty");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Hands the result to the SDK's CallbackContext, whose return value tells the caller whether the
   * SDK consumed it.
   */
  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return CallbackContext.onActivityResult(requestCode,resultCode,data);
  }

  public void reset() {
  }

  /**
   * Needs a LoginService with a live session; otherwise the callback gets ERROR_SDK_NOT_READY at
   * once. The user id comes from cookies through getUnb, not from the session, and a null id is
   * left out by buildParams. TokenRequest holds the callback weakly, so the caller must keep its
   * own reference.
   */
  public void fetchToken(final TUnionGetTokenCallBack callBack){
    LoginService mloginservice = MemberSDK.getService(LoginService.class);
    if(null != mloginservice && mloginservice.getSession() != null) {
      String unb = getUnb();
      //init Request
      TokenRequest tr = new TokenRequest(TOKEN_URL, TokenRequest.buildParams(unb), callBack);
      CoreServiceFacade.getInstance().getRequestQueue().add(tr);
    }else {
      // 用户未登录，或SDK未就绪
      if (callBack != null) {
        callBack.onFailure(ERROR_SDK_NOT_READY,"sdk init failed or not login");
      }
    }
  }
  public String getNick(){
    LoginService mloginservice = MemberSDK.getService(LoginService.class);
    if(null != mloginservice) {
      // Returns null when the service exists but has no session.
      Session mSession = mloginservice.getSession();
      return mSession != null ? mSession.nick : null;
    }
    return null;
  }

  /**
   * Returns the first unb or munb cookie, matching the name in any case. Example: " munb=123;
   * unb=456" gives 123 because munb comes first. The value is not trimmed, and splitting on =
   * keeps only the part before any second =, so "unb=a=b" gives a.
   */
  public String getUnb(){
    if(webViewRef.get() == null){
      return null;
    }
    String cookies = WebUtils.getTaobaoCookies(webViewRef.get());
    String[] kvs = cookies.split(";");
    for (String kv : kvs) {
      String[] split = kv.split("=");
      if (split.length > 1) {
        if (TextUtils.equals(split[0].trim().toLowerCase(),UNB_KEY)) {
          return split[1];
        }else if (TextUtils.equals(split[0].trim().toLowerCase(),MUNB_KEY)) {
          return split[1];
        }
      }
    }
    return null;
  }

  /**
   * Like getNick, returns null when there is no service or no session.
   */
  public String getAvatarUrl(){
    LoginService mloginservice = MemberSDK.getService(LoginService.class);
    if(null != mloginservice) {
      Session mSession = mloginservice.getSession();
      return mSession != null ? mSession.avatarUrl:null;
    }
    return null;
  }

  private static class NoOpLoginCallback implements LoginCallback {

    @Override
    public void onSuccess(Session session) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }
  }

}
