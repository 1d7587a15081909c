/*
 * Shared base for the app's screens: onCreate registers the activity with HHApplication, builds
 * one loading dialog, locks portrait unless a subclass allows landscape, and registers a
 * close-system-dialogs receiver and the event ids the subclass supplies. When the contact cache is
 * not loaded and the screen is outside the login flow, reloadCacheIfNeeded reconnects the long
 * link, restarts cache loads and shows the dialog for three seconds. It also sets needsMainReturn,
 * so finishOrReturnToMain later opens MainActivity instead of only finishing. onDestroy reverses
 * the registrations. The request* permission methods store one shared Callback, and the
 * package-private group hooks report to it.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.receiver.HomeReceiver;
import com.cyvenex.hoho.hhnet.longlink.LongLinkServiceManager;
import com.cyvenex.hoho.ui.activity.hohojump.JumpToActivity_;
import com.cyvenex.hoho.ui.activity.login.CountryActivity_;
import com.cyvenex.hoho.ui.activity.login.LaunchActivity_;
import com.cyvenex.hoho.ui.activity.login.LoginActivity_;
import com.cyvenex.hoho.ui.activity.login.PhoneRegistActivity_;
import com.cyvenex.hoho.ui.activity.login.SetNameAndAvatarActivity_;
import com.cyvenex.hoho.ui.activity.login.SetPasswordActivity_;
import com.cyvenex.hoho.ui.activity.login.StartActivity_;
import com.cyvenex.hoho.ui.activity.login.WxBindActivity_;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.callback.PermissionCallback;
import com.cyvenex.hoho.ui.view.dialog.LoadingDialog;
import com.cyvenex.hoho.utils.AppContextHelper;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.StatusBarHelper;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.mobile.common.log.Logger2;
import permissions.dispatcher.PermissionRequest;

/**
 * Subclasses customise behaviour by overriding isLandscapeAllowed, getAutoEventIds,
 * getManualEventIds, resetCacheState and finishOrReturnToMain.
 */
public class BaseActivity extends FragmentActivity implements EventCenter.EventListener {

    public Activity activity;
    protected Context context;
    protected LoadingDialog loadingDialog;
    /**
     * Holds the same value as tag; onResume passes className to onPageStart and onPause passes tag
     * to onPageEnd, so the start and end page names always match.
     */
    protected final String className = getClass().getSimpleName();
    protected final String tag = getClass().getSimpleName();
    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate and unregistered in onDestroy.
     */
    private HomeReceiver homeReceiver = new HomeReceiver();
    private IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private ActivityManager activityManager;
    private AppContextHelper appContextHelper;
    /**
     * Set only by reloadCacheIfNeeded and cleared by finishOrReturnToMain once MainActivity has
     * been started.
     */
    private boolean needsMainReturn = false;
    /**
     * Starts at 0, so the first isRapidRepeat call sees a span far above 1000 ms and returns
     * false.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which subclasses call after
        // super.onCreate returns; WebViewCustomTitleActivity_ is skipped here and again for the
        // status bar fit below.
        if (!(this instanceof WebViewCustomTitleActivity_)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        context = this;
        activity = this;
        // Portrait is forced unless a subclass overrides isLandscapeAllowed to return true.
        if (!isLandscapeAllowed()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        HHApplication.addActivity(this);
        initLoadingDialog();
        // The same check runs again in onResume, with SystemShareActivity_ excluded in both
        // places.
        if (!(this instanceof SystemShareActivity_)) {
            reloadCacheIfNeeded(); //reload contact cache etc.
        }
        if (activityManager == null) {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }
        if (appContextHelper == null) {
            appContextHelper = AppContextHelper.getInstance(context);
        }

        if (!(this instanceof WebViewCustomTitleActivity_)) {
            StatusBarHelper.getInstance(this).fitStatusBar(this);
        }
        registerReceiver(homeReceiver, closeDialogFilter);
        // The subclass's getAutoEventIds and getManualEventIds overrides are called here, before
        // the rest of the subclass's onCreate runs, so they must not depend on state that onCreate
        // sets up.
        registerEventListeners();
    }

    protected boolean isLandscapeAllowed() {
        return false;
    }

    /**
     * Lets the orientation follow the device sensor, replacing the portrait lock set in onCreate.
     */
    public void lockSensorOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Creates the dialog at most once per instance; onDestroy sets it back to null, which turns
     * later show and hide calls into no-ops.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            synchronized (this) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(this instanceof SystemShareActivity_)) {
            reloadCacheIfNeeded(); //reload contact cache etc.
        }
        MobclickAgent.onPageStart(className);
        MobclickAgent.onResume(this);
    }

    /**
     * Called from reloadCacheIfNeeded right after the long link reconnect; the arguments are
     * passed through unchanged.
     */
    protected void resetCacheState() {
        GroupCache.getInstance().loadGroupsAsync("");
        ContactManager.getInstance().loadContactsAsync("");
        ChatCache.getInstance().loadAllAsync(2000L);
    }

    // 缓存未加载且不是登录流程的页面时，重连长连接并重新加载缓存
    protected void reloadCacheIfNeeded() {
        // ContactManager's loaded flag is the only test of cache state, and each listed login or
        // launch screen is excluded, so none of them ever triggers a reconnect or sets
        // needsMainReturn.
        if (!ContactManager.getInstance().isLoaded()
                && !((this instanceof LaunchActivity_)
                || (this instanceof LoginActivity_)
                || (this instanceof PhoneRegistActivity_)
                || (this instanceof SetPasswordActivity_)
                || (this instanceof StartActivity_)
                || (this instanceof SetNameAndAvatarActivity_)
                || (this instanceof CountryActivity_)
                || (this instanceof WxBindActivity_)
                || (this instanceof JumpToActivity_)

        )) {
            Logger2.error(tag, "reloadCache " + HHApplication.activities.size() + className);
            LongLinkServiceManager.getInstance().reconnectLongLinkService();
            // Makes a later back press open MainActivity with CLEAR_TOP and NEW_TASK rather than
            // just finishing this screen.
            needsMainReturn = true;
            resetCacheState();
            if (loadingDialog != null) {
                // The dialog cannot be cancelled while the reload starts; hideLoading makes it
                // cancelable again when it dismisses it.
                loadingDialog.setCancelable(false);
                showLoading();
                // 3秒后取消dialog
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 3000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
        // Dismisses any loading dialog so it does not stay up while the screen is paused.
        hideLoading();
        KeyboardUtils.hideKeyboard(getCurrentFocus());
    }

    @Override
    protected void onDestroy() {
        // Unregistering the event listeners calls getAutoEventIds and getManualEventIds again, so
        // they must return the same ids as at registration time.
        HHApplication.removeActivity(this);
        hideLoading();
        unregisterEventListeners();
        if (homeReceiver != null) {
            try {
                // An IllegalArgumentException whose message contains "Receiver not registered" is
                // swallowed; any other such exception is rethrown.
                unregisterReceiver(homeReceiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
        // hideLoading above runs inline because runOnUiThread executes immediately on the UI
        // thread, so the dialog is dismissed before this reference is cleared.
        loadingDialog = null;
        super.onDestroy();
    }

    public void slideInUp() {
        overridePendingTransition(R.anim.roll_up_in, R.anim.roll);
    }

    public void slideOutDown() {
        overridePendingTransition(R.anim.roll, R.anim.roll_down_out);
    }

    /**
     * runOnUiThread runs the toast at once when already on the UI thread and posts it otherwise,
     * so every toast helper can be called from any thread; showToast and showToastText do the same
     * thing.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToastOnUiThread(context, text);
            }
        });

    }

    /**
     * Failures such as an unknown resource id thrown by getString are logged instead of crashing
     * the UI thread.
     */
    public void showToastRes(final int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtils.showShortToast(context, getString(res));
                } catch (Exception e) {
                    Logger2.error(tag, "tip fail," + e);
                }
            }
        });
    }

    public void showToastText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToastOnUiThread(context, text);
            }
        });
    }

    public void showToastResId(final int textId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToastRes(context, textId);
            }
        });
    }

    public void showStatusTip(final boolean isResult, final String tipText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showPayResultToast(context, isResult, tipText);
            }
        });
    }

    /**
     * Clears any message left by showLoadingWithText and does nothing if the dialog is already
     * showing; cancelability is left as it was.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
    @Override
            public void run() {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.setMessage(null);
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * A null or empty text keeps whatever message the dialog already had; the dialog is made
     * non-cancelable until hideLoading runs.
     */
    public void showLoadingWithText(final String text) {
        runOnUiThread(new Runnable() {
    @Override
            public void run() {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(false);
                    if (!TextUtils.isEmpty(text)) {
                        loadingDialog.setMessage(text);
                    }
                    loadingDialog.show();
                }
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
    @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setCancelable(true);
            loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Example: after reloadCacheIfNeeded fired, the first call starts MainActivity and resets the
     * flag, and later calls just finish.
     */
    public void finishOrReturnToMain() {
        if (needsMainReturn) {
            MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK).start();
            needsMainReturn = false;
        } else {
        finish();
    }
    }

    /**
     * Adds FLAG_DIM_BEHIND and sets the window alpha; this method never clears the flag.
     */
    public void setWindowAlpha(float alpha) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the flag; the key still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            HHApplication.isInBackground = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {
        // Each call applies Configuration defaults, including fontScale 1, to the shared
        // Resources, so the system font-size setting does not scale this app's text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        // super handles the fragment back stack or finishes the activity first;
        // finishOrReturnToMain then either starts MainActivity or calls finish.
        super.onBackPressed();
        finishOrReturnToMain();
    }

    /**
     * Example: the last accepted tap was at 10,000 ms; a tap at 10,600 gives span 600 and returns
     * true without moving the stamp; a tap at 11,200 gives 1,200, returns false and stores 11,200.
     * A negative span after a clock change also counts as a fresh tap.
     */
    protected boolean isRapidRepeat() {
        long nowTime = System.currentTimeMillis();
        long span = nowTime - lastBackPressTime;
        if (span < 0 || span > 1000) {
            lastBackPressTime = nowTime;
            return false;
        }
        return true;
    }

    public void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A one-button dialog that only dismisses itself; it does not open settings or retry the
     * request.
     */
    public void showPermissionDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.str_permission));
        builder.setMessage(context.getResources().getString(R.string.str_permission_tip));
        builder.setPositiveButton(context.getResources().getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
    @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are passed on to PermissionHelper along with this activity.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A single slot shared by every request* method: a second request made before the first
     * resolves replaces the callback, and the first request's hooks then notify the second caller.
     */
    private Callback listener;

    //权限相关   start
    public void requestCamera(Callback listener) {
        // The callback must be stored before the request starts so the group hooks can reach it.
        this.listener = listener;
        PermissionHelper.requestCamera(this);
    }

    /**
     * In every group, enter calls onComplete on the stored callback, while exit and stop both call
     * onStart; each does nothing when no callback is stored.
     */
    void onGroupAEnter() {
        if (listener != null)
            listener.onComplete();
    }

    /**
     * Continues the pending permission request through the library's PermissionRequest.proceed.
     */
    void releaseGroupA(PermissionRequest listener) {
        listener.proceed();
    }

    void onGroupAExit() {
        if (listener != null)
            listener.onStart();
    }

    void onGroupAStop() {
        if (listener != null)
            listener.onStart();
    }

    public void requestContacts(Callback listener) {
        this.listener = listener;
        PermissionHelper.requestContacts(this);
    }

    /**
     * Same hook pattern as group A.
     */
    void onGroupBEnter() {
        if (listener != null)
            listener.onComplete();
    }

    void releaseGroupB(PermissionRequest listener) {
        listener.proceed();
    }

    void onGroupBExit() {
        if (listener != null)
            listener.onStart();
    }

    void onGroupBStop() {
        if (listener != null)
            listener.onStart();
    }

    public void requestStorage(Callback listener) {
        this.listener = listener;
        PermissionHelper.requestStorage(this);
    }

    /**
     * The launch permissions (storage and phone state, group C): onComplete when granted,
     * onDenied otherwise.
     */
    public void checkPermissions(PermissionCallback listener) {
        // Stores the PermissionCallback in the shared slot through requestStorage, so it only
        // receives onComplete and onStart from the hooks.
        requestStorage(listener);
    }

    /**
     * Same hook pattern as group A.
     */
    void onGroupCEnter() {
        if (listener != null)
            listener.onComplete();
    }

    void releaseGroupC(PermissionRequest listener) {
        listener.proceed();
    }

    void onGroupCExit() {
        if (listener != null)
            listener.onStart();
    }

    void onGroupCStop() {
        if (listener != null)
            listener.onStart();
    }

    public void requestAudio(Callback listener) {
        this.listener = listener;
        PermissionHelper.requestAudio(this);
    }

    /**
     * Same hook pattern as group A.
     */
    void onGroupDEnter() {
        if (listener != null)
            listener.onComplete();
    }

    void releaseGroupD(PermissionRequest listener) {
        listener.proceed();
    }

    void onGroupDExit() {
        if (listener != null)
            listener.onStart();
    }

    void onGroupDStop() {
        if (listener != null)
            listener.onStart();
    }

    public void requestLocation(Callback listener) {
        this.listener = listener;
        PermissionHelper.requestLocation(this);
    }

    /**
     * Same hook pattern as group A.
     */
    void onGroupEEnter() {
        if (listener != null)
            listener.onComplete();
    }

    void releaseGroupE(PermissionRequest listener) {
        listener.proceed();
    }

    void onGroupEExit() {
        if (listener != null)
            listener.onStart();
    }

    void onGroupEStop() {
        if (listener != null)
            listener.onStart();
    }

    public void requestCallPhone(Callback listener) {
        this.listener = listener;
        PermissionHelper.requestCallPhone(this);
    }

    /**
     * Same hook pattern as group A.
     */
    void onGroupFEnter() {
        if (listener != null)
            listener.onComplete();
    }

    void releaseGroupF(PermissionRequest listener) {
        listener.proceed();
    }

    void onGroupFExit() {
        if (listener != null)
            listener.onStart();
    }

    void onGroupFStop() {
        if (listener != null)
            listener.onStart();
    }
    //权限相关   end


    @Override
    public void onEvent(int eventId, Object... args) {

    }

    /**
     * Null, the default, registers no secondary events; otherwise each id goes to
     * EventCenter.registerSecondary.
     */
    public int[] getManualEventIds() {
        return null;
    }

    /**
     * Null, the default, registers no events; otherwise each id goes to EventCenter.register.
     */
    public int[] getAutoEventIds() {
        return null;
    }

    /**
     * 关注事件
     */
    public final void registerEventListeners() {
        // Called once from onCreate; both arrays register this activity as the listener.
        int[] autoEvents = getAutoEventIds();
        if (autoEvents != null) {
            for (int eventId : autoEvents) {
                EventCenter.getInstance().register(BaseActivity.this, eventId);
            }
        }
        int[] manualEvents = getManualEventIds();
        if (manualEvents != null) {
            for (int eventId : manualEvents) {
                EventCenter.getInstance().registerSecondary(BaseActivity.this, eventId);
            }
        }
    }

    /**
     * 取消关注事件
     */
    public final void unregisterEventListeners() {
        // Both the auto and the manual ids are removed with the same unregister call, even though
        // they were added by different register methods.
        int[] autoEvents = getAutoEventIds();
        if (autoEvents != null) {
            for (int eventId : autoEvents) {
                EventCenter.getInstance().unregister(BaseActivity.this, eventId);
            }
        }
        int[] manualEvents = getManualEventIds();
        if (manualEvents != null) {
            for (int eventId : manualEvents) {
                EventCenter.getInstance().unregister(BaseActivity.this, eventId);
            }
        }
    }

}
