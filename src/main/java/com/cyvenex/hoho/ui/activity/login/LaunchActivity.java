/*
 * Runs the launch screen and decides where a starting app goes: the start screen, the
 * name-and-avatar screen, WeChat sign-in, or the main screen. setupLaunch asks for permissions,
 * then either activates the device over the network or goes straight to startLaunchFlow, which
 * prepares state, registers the WeChat code receiver, asks for the server version and routes on
 * the intent's data. A logged-in user is auto-logged in and DataSyncController starts a sync; an
 * ENTER_MAIN event then opens the main screen. A WeChat code goes through loginWithWechatCode,
 * fetchFigureList and loginWithFigures. The device, figure and deep-link fields are set by early
 * steps and read by later ones.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.WeChatAuth;
import com.cyvenex.hoho.core.message.DataSyncController;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.startup.AppInitializer;
import com.cyvenex.hoho.startup.LogUploader;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.callback.PermissionCallback;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.transport.utils.NetworkUtils;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginByWechatResponse;
import hoho.cif.common.service.facade.model.LoginInfo;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements WeChatAuth.Callback so that the start of an auth request and the returned code arrive
 * here through onAuthStarted and onAuthCode.
 */
public class LaunchActivity extends BaseActivity implements WeChatAuth.Callback {
    // Bound by the generated LaunchActivity_ subclass
    View rootLayout;
    TextView contentText;
    TextView sourceText;

    /**
     * Created in registerWechatReceiver and non-null only after startLaunchFlow has run, which
     * onDestroy relies on before unregistering its receiver.
     */
    WeChatAuth wechatHelper;
    Handler handler;
    /**
     * Set in initAppState; the login callbacks call startSync or syncAll on it, so those callbacks
     * need initAppState to have run first.
     */
    DataSyncController loginNavigator;

    /**
     * Holds the stored figure id, or the first figure in FigureDao when preferences have none; it
     * stays empty when neither exists.
     */
    String figureId;
    /**
     * Starts empty, is overwritten by the deep link's wxId query parameter (null when absent), and
     * is forwarded to the main screen as the union id.
     */
    String wxId = "";
    /**
     * token and routePath come only from a deep link; gotoMainActivity prepares the running main
     * screen only when both are non-null.
     */
    String token;
    String routePath;

    /**
     * Read from preferences once permissions are granted; an empty value sends the flow through
     * device activation first.
     */
    String deviceId;
    DeviceInfo deviceInfo;

    // Called by the generated subclass before the views are bound
    void onInjected() {
    }

    /**
     * Entry point of the launch sequence; everything else starts from the permission callback
     * registered here.
     */
    void setupLaunch() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupSystemUiListener();
        // setupSystemUiListener may already have called finish() for a duplicate launcher start,
        // so that instance returns here without asking for permissions.
        if (isFinishing()) {
            return;
        }
        checkPermissions(new PermissionCallback() {
            @Override
            public void onComplete() {
                deviceInfo = KeyboardUtils.getDeviceInfo();
                deviceId = UserPrefs.getDeviceId();
                // With no stored device id the device must be activated first; activateDevice2
                // calls startLaunchFlow itself once it succeeds.
                if (TextUtils.isEmpty(deviceId)) {
                    activateDevice2();
                } else {
                    startLaunchFlow();
                }
            }

            @Override
            public void onDenied() {
                super.onDenied();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources()
                        .getString(R.string.str_permission));
                builder.setMessage(context.getResources()
                        .getString(R.string.str_permission_tip));
                builder.setPositiveButton(context.getResources()
                        .getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * The order matters: initAppState creates loginNavigator and figureId, and
     * registerWechatReceiver creates wechatHelper, all before handleIntentData may need them.
     */
    void startLaunchFlow() {
        initAppState();
        uploadLogsIfNeeded();
        registerWechatReceiver();
        checkServerVersion();
        handleIntentData();
    }

    /**
     * Reposts immersiveRunnable on every system UI visibility change, so the bars are hidden again
     * whenever they reappear.
     */
    private void setupSystemUiListener() {
        getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        getHandler().post(immersiveRunnable);
                    }
                });
        // A launcher MAIN intent reaching an instance that is not the task root means the app is
        // already running, so this copy closes and the existing task shows.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && TextUtils.equals(action, Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    private void initAppState() {
        // Clears temporary union data and resolves the figure id before any routing reads it.
        UserPrefs.clearTempUnionData();
        loginNavigator = new DataSyncController(this);
        figureId = resolveFigureId();
        UserPrefs.setIsinNoticetime("true");
        // markInterruptedFailed runs off the main thread; any Throwable is passed to the default
        // uncaught handler instead of being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    new MessageDao().markInterruptedFailed();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Listens for "wechat_code" broadcasts; on API 33 and above the receiver is registered as not
     * exported, as that API level requires a flag.
     */
    private void registerWechatReceiver() {
        wechatHelper = new WeChatAuth(this, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_code");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechatHelper.getReceiver(), filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatHelper.getReceiver(), filter);
        }
    }

    /**
     * Intent data means a deep link; without it the stored login state alone decides the route.
     */
    void handleIntentData() {
        Uri data = getIntent().getData();
        if (data != null) {
            handleDeepLink(data);
        } else {
            navigateOnStart();
        }
    }

    /**
     * routePath is the first path segment, e.g. a path of /invite/abc gives "invite", and it is
     * null when the path is empty; wxId and token are null when their query parameters are
     * missing.
     */
    private void handleDeepLink(Uri data) {
        routePath = data.getPathSegments().isEmpty() ? null : data.getPathSegments()
                .get(0);
        wxId = data.getQueryParameter("wxId");
        token = data.getQueryParameter("token");

        // The cases are tried in order: offline, not logged in, logged in with an incomplete
        // profile, then auto-login.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastRes(R.string.net_not_available);

        } else if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            // Not logged in — check WeChat auth availability
            if (TextUtils.isEmpty(wxId)) {
                // Without a wxId there is nothing to sign in with, so the user goes to the start
                // screen; otherwise a WeChat auth request is sent.
                gotoStartActivity();
            } else {
                wechatHelper.sendAuthRequest();
            }
        } else if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(figureId) && TextUtils.isEmpty(UserPrefs.getUserNickname())) {
            // Profile incomplete — needs name & avatar
            FigureDTO figure = new FigureDTO();
            // The figure comes from preferences, while the check above uses the figureId field,
            // which can fall back to FigureDao.
            figure.setFigureId(UserPrefs.getFigureId());
            SetNameAndAvatarActivity_.intentBuilder(context)
                    .withDeviceInfo(deviceInfo)
                    .withLoginInfo(KeyboardUtils.buildLoginInfo(figure.getFigureId(), UserPrefs.getPhoneNumber(), UserPrefs.getPassword()))
                    .withDeviceId(deviceId)
                    .withFigureDTO(figure)
                    .withSpreadType(routePath)
                    .withSpreadToken(token)
                    .start();
            finish();
        } else {
            ConnectionManager2.getInstance()
                    .setDeviceId(deviceId);
            loginWithToken(figureId, "", routePath, token);
        }
    }

    /**
     * Same decision as handleDeepLink without link data; an incomplete profile goes to the start
     * screen rather than to the name-and-avatar screen.
     */
    private void navigateOnStart() {
        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            gotoStartActivity();
        } else {
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(UserPrefs.getFigureId()) && TextUtils.isEmpty(UserPrefs.getUserNickname())) {
                gotoStartActivity();
            } else {
                ConnectionManager2.getInstance()
                        .setDeviceId(deviceId);
                loginWithToken(figureId, "", "", "");
            }
        }
    }

    /**
     * On Lollipop and above it lays the content out fullscreen with a transparent navigation bar;
     * older versions only hide the navigation bar.
     */
    Runnable immersiveRunnable = new Runnable() {
        @Override
        public void run() {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                window.getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    };

    /**
     * Lazily creates the handler on first use; onDestroy drops the reference.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public void onAuthStarted() {
        showLoadingWithText(getString(R.string.tip_information_getting));
    }

    @Override
    public void onAuthCode(String code) {
        loginWithWechatCode(code);
    }

    /**
     * Left empty so that Back cannot dismiss the launch screen while routing or login is still
     * running.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Unregisters the receiver and releases the auth helper only when startLaunchFlow created
     * them, and clears the root background.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wechatHelper != null) {
            unregisterReceiver(wechatHelper.getReceiver());
            wechatHelper.release();
        }
        if (handler != null) {
            handler = null;
        }
        rootLayout.setBackgroundResource(0);
        System.gc();
    }

    /**
     * Subscribes to ENTER_MAIN so that onEvent can open the main screen once sync reports it.
     */
    @Override
    public int[] getAutoEventIds() {
        return new int[]{EventCenter.ENTER_MAIN};
    }

    @Override
    public void onEvent(int event, Object... params) {
        if (event == EventCenter.ENTER_MAIN) {
            gotoMainActivity();
        }
    }

    protected void gotoStartActivity() {
        StartActivity_.intentBuilder(context)
                .start();
        finish();
    }

    /**
     * Every branch forwards the union id, spread token and spread type; a groupId extra takes
     * precedence over a tfid extra, and both branches also forward ffid and fid.
     */
    protected void gotoMainActivity() {
        if (token != null && routePath != null) {
            if (MainActivity.instance != null) {
                MainActivity.instance.prepareForDeepLink();
            }
        }
        if (getIntent().hasExtra("groupId")) {
            MainActivity_.intent(context)
                    .setUnionId(wxId)
                    .setSpreadToken(token)
                    .setSpreadType(routePath)
                    .setGroupId(getIntent().getStringExtra("groupId"))
                    .setFfid(getIntent().getStringExtra("ffid"))
                    .setFid(getIntent().getStringExtra("fid"))
                    .start();
        } else if (getIntent().hasExtra("tfid")) {
            MainActivity_.intent(context)
                    .setUnionId(wxId)
                    .setSpreadToken(token)
                    .setSpreadType(routePath)
                    .setTfid(getIntent().getStringExtra("tfid"))
                    .setFfid(getIntent().getStringExtra("ffid"))
                    .setFid(getIntent().getStringExtra("fid"))
                    .start();
        } else {
            MainActivity_.intent(context)
                    .setUnionId(wxId)
                    .setSpreadToken(token)
                    .setSpreadType(routePath)
                    .start();
        }
        finish();
    }


    /**
     * When no stored user has this id, builds one from the first figure and saves it; this needs a
     * non-empty list, because get(0) throws on an empty one.
     */
    private void loginWithFigures(String userId, List<FigureDTO> figures) {

        User user = findUserById(userId);
        if (user == null) {
            // Only a list of more than one figure is stored in FigureDao; a single figure becomes
            // the current figure only.
            if (figures.size() > 1) {
                List<FigureMode> figureModeList = new ArrayList<>();
                for (int i = 0; i < figures.size(); i++) {
                    figureModeList.add(FigureMode.figureDTO2FigureMode(figures.get(i)));
                }
                new FigureDao(this).addFigures(figureModeList);
            }
            FigureMode mode = FigureMode.figureDTO2FigureMode(figures.get(0));
            ContactManager.getInstance().setCurrentFigure(mode);

            user = new User.Builder().hhID(figures.get(0)
                    .getPartyId())
                    .deviceID(deviceId)
                    .hhUserName(figures.get(0)
                            .getNickName())
                    .imagePath(figures.get(0)
                            .getAvatarUrl() == null ? "" : figures.get(0)
                            .getAvatarUrl())
                    .figureId(mode.getFigureId())
                    .unionID("111")
                    .build();
            new UserStore(this).saveUser(user);
        }
        // Preferences are filled from either the stored user or the new one before the main screen
        // opens.
        UserPrefs.setUserId(user.hhID);
        UserPrefs.setFigureId(user.figureId);
        UserPrefs.setUserNickname(user.hhUserName);
        gotoMainActivity();
    }

    /**
     * Shows the toast first and waits one second, so the message is visible before the activity
     * and application exit.
     */
    private void exitApp() {
        showToast(getString(R.string.tip_app_will_quit));
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                HHApplication.exit();
            }
        }, 1000);
    }

    /**
     * Linear scan over all stored users; returns the first whose hhID equals userId, or null when
     * none matches.
     */
    private User findUserById(String userId) {
        User user = null;
        UserStore userStore = new UserStore(this);
        List<User> users = userStore.getUsers();
        for (User u : users) {
            if (TextUtils.equals(userId, u.hhID)) {
                user = u;
                break;
            }
        }
        return user;
    }

    /**
     * Also assigns the figureId field as a side effect, so the assignment in initAppState stores
     * the same value twice.
     */
    private String resolveFigureId() {
        figureId = UserPrefs.getFigureId();
        if (TextUtils.isEmpty(figureId)) {
            FigureDao figureDao = new FigureDao(this);
            List<FigureMode> modes = figureDao.getFigures("");
            if (modes.size() > 0) {
                figureId = FigureMode.figureModeToFigureDTO(modes.get(0))
                        .getFigureId();
            }
        }
        return figureId;
    }

    void uploadLogsIfNeeded() {
        long time = System.currentTimeMillis();
        // Uploads only for a logged-in user and at most once per 24 hours (86,400,000 ms); e.g. a
        // last upload 90,000,000 ms ago qualifies. Upload errors are logged, not rethrown.
        if (!TextUtils.isEmpty(UserPrefs.getUserId()) && time - UserPrefs.getUploadLogTime() > 1000 * 60 * 60 * 24) {
            try {
                LogUploader uploader = new LogUploader(this);
                uploader.uploadLogFile(FileUtils2.LOG_DIR, "hhException.log");
            } catch (Exception e) {
                Logger2.errorWithStack(tag, "uploadLogs fail! ", e);
            }
        }
    }

    /**
     * The server version is parsed as a decimal string into the latest version preference; any
     * failure stores 0 instead.
     */
    void checkServerVersion() {
        SyncApi.getInstance()
                .getAndroidVersion(this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object o) {
                        String serverVersion = (String) o;
                        int currVersion = DeviceInfoUtil.getVersionCode();
                        Logger2.error(tag, "serverVersion = " + serverVersion + ",currVersion = " + currVersion);
                        UserPrefs.setLatestVersion(Integer.parseInt(serverVersion));
                    }

                    @Override
                    public void failed(String err, int code) {
                        UserPrefs.setLatestVersion(0);
                    }
                });
    }

    /**
     * Offline or failed activation shows a toast and stops; success stores the new id, puts it
     * into deviceInfo and resumes startLaunchFlow.
     */
    void activateDevice2() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastRes(R.string.net_not_available);
        } else {
            SyncApi.getInstance()
                    .activateDevice(deviceInfo, this, new SyncApi.CallBack() {
                        @Override
                        public void success(Object o) {
                            deviceId = (String) o;
                            UserPrefs.setDeviceId(deviceId);
                            deviceInfo.setDeviceId(deviceId);
                            startLaunchFlow();
                        }

                        @Override
                        public void failed(String err, int code) {
                            showToastRes(R.string.net_not_available);
                        }
                    });
        }
    }

    /**
     * Offline start marks the user logged out but still opens the main screen. Online, the
     * returned user id decides the sync: the same user gets startSync(true), a different user is
     * stored and gets syncAll(true).
     */
    void loginWithToken(String figureId, String pushToken, String routePath, String token) {
        HHApplication.autoLoginStarted = true;
        resetCacheState();
        if (!DeviceInfoUtil.isNetAvailable(context)) {
            UserPrefs.setUserLogin(false);
            gotoMainActivity();
        } else {
            deviceInfo.setDeviceId(UserPrefs.getDeviceId());
            SyncApi.getInstance()
                    .autoLogin(KeyboardUtils.buildLoginInfo(figureId, "", "000000"), deviceInfo, this, new SyncApi.CallBack() {
                        @Override
                        public void success(Object o) {
                            String last_user_id = UserPrefs.getUserId();
                            String cur_user_id = (String) o;
                            if (TextUtils.equals(last_user_id, cur_user_id)) {
                                loginNavigator.startSync(true);
                            } else {
                                UserPrefs.setUserId(cur_user_id);
                                loginNavigator.syncAll(true);
                            }
                        }

                        @Override
                        public void failed(String err, int code) {
                            // Failure code 2000 sends the user to the start screen; any other code
                            // opens the main screen anyway.
                            if (code == 2000) {
                                gotoStartActivity();
                            } else {
                                gotoMainActivity();
                            }

                        }
                    });
        }
    }

    /**
     * Builds login info with only the WeChat code and app id set, then signs in with the current
     * device info.
     */
    void loginWithWechatCode(String code) {
        LoginInfo info = KeyboardUtils.buildLoginInfo(null, null, null);
        info.setCode(code);
        info.setAppId(AppConfig.WECHAT_APP_ID);
        SyncApi.getInstance()
                .loginByWechatAuth(info, deviceInfo, this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object o) {
                        LoginByWechatResponse response = (LoginByWechatResponse) o;
                        // The figure list is requested asynchronously and syncAll starts right
                        // away, without waiting for the list.
                        if (response.isResult()) {
                            UserPrefs.setUserId(response.getUserId());
                            AppInitializer.migrateDatabase(LaunchActivity.this);
                            fetchFigureList(response.getUserId());
                            loginNavigator.syncAll(false);
                        } else {
                            hideLoading();
                            showToast(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void failed(String err, int code) {
                        hideLoading();
                        showToast(getString(R.string.tip_info_get_fail));
                    }
                });
    }

    /**
     * The list callback casts the result unchecked; on failure login is marked false and the
     * loading view is hidden.
     */
    void fetchFigureList(String userId) {
        SyncApi.getInstance()
                .list(this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object o) {
                        List<FigureDTO> figures = (List<FigureDTO>) o;
                        loginWithFigures(userId, figures);
                    }

                    @Override
                    public void failed(String err, int code) {
                        hideLoading();
                        UserPrefs.setUserLogin(false);
                        showToast(getString(R.string.tip_info_get_fail));
                    }
                });
    }
}
