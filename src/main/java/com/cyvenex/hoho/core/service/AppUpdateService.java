/*
 * Keeps the installed app current by comparing its version code with the latest version stored in
 * preferences, fetching the update package over HTTP when needed, and then prompting installation.
 * onStartCommand runs checkUpdate, which has three outcomes: it reports that a complete newer
 * package is already on disk, it starts a download over Wi-Fi, or it stops the service and deletes
 * the stored package when nothing is newer. The download is enqueued through OkHttp and streamed
 * to FileUtils2.apkPath while integer progress events are posted; events received in onEvent pause
 * or resume it. The static downloading flag and the readyUpdate preference are shared state that
 * gate new downloads and direct installs.
 */
package com.cyvenex.hoho.core.service;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.transport.utils.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 1.下载程序安装包
 * 2.提示用户安装
 */

public class AppUpdateService extends Service implements EventCenter.EventListener {

    /**
     * Every attempt fetches this same URL from the first byte, and any existing file is deleted
     * first, so resuming after a pause downloads the whole package again.
     */
    final String apkUrl = AppConfig.downloadBaseUrl + "apk/update.apk";

    /**
     * Version code of the running app, set on each start command; stays 0 until then, so an event
     * handled before the first start compares against 0.
     */
    int localVersionCode;

    private Context context;

    private ConfirmDialog updateDialog;

    private final String logTag = "AppUpdateService";

    private int retryCount = 0;

    private int retryDelay = 1000;

    /**
     * Set by the pause event and read by the download loop after each chunk is written.
     */
    private boolean paused = false;

    /**
     * Static, so every instance of the service shares it; true from downloadApk until the download
     * fails, pauses or finishes, and checked so that a second download is not started.
     */
    public static boolean downloading = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Re-read on every start command, so each check compares against the currently installed
        // version.
        localVersionCode = DeviceInfoUtil.getVersionCode();
        // True means a complete package newer than the installed app is already stored, so
        // installation is prompted without downloading.
        if(checkUpdate()) {
            promptInstall();
        }
        Logger2.error(logTag, "onStartCommand, " + this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Example: with local 10, latest 12, stored package 12 and readyUpdate true, it returns true;
     * with a stored package of 10 or readyUpdate false, a download starts only if none is running
     * and Wi-Fi is connected, and false is returned; with local 12 and latest 12, the service
     * stops and the package file is deleted.
     */
    boolean checkUpdate() {
        boolean installDirectly = false;
        if (localVersionCode < UserPrefs.getLatestVersion()) {
            //本地apk安装包版本高
            if(localVersionCode < FileUtils2.getInstance().getApkVersionCode() && UserPrefs.isReadyUpdate()) {
                installDirectly = true;
            }
            else if (!downloading && NetworkUtils.isWifiConnected(context)) {
                //wifi 环境下自动下载
                downloadApk();
            }
        } else {
            stopSelf();
            //清除下载后的历史文件
            FileUtils2.getInstance().deleteFile(FileUtils2.apkPath);
        }
        return installDirectly;
    }

    @Override
    public void onCreate() {
        context = this;
        Logger2.error(logTag, "onCreate, " + this);
        // onDestroy unregisters exactly these three events, so the two lists must stay matched.
        EventCenter.getInstance().register(context, EventCenter.EVENT_APK_DOWNLOAD_RESUME);
        EventCenter.getInstance().register(context, EventCenter.EVENT_APK_DOWNLOAD_PAUSE);
        EventCenter.getInstance().register(context, EventCenter.EVENT_APK_DOWNLOAD_START);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister(context, EventCenter.EVENT_APK_DOWNLOAD_RESUME);
        EventCenter.getInstance().unregister(context, EventCenter.EVENT_APK_DOWNLOAD_PAUSE);
        EventCenter.getInstance().unregister(context, EventCenter.EVENT_APK_DOWNLOAD_START);
    }

    /**
     * Returns at once: a pool task enqueues the request, and the response is handled in OkHttp's
     * callback.
     */
    public void downloadApk() {
        Logger2.error(logTag, "downloadApk begin ");
        paused = false;
        downloading = true;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                OkHttpClient httpClient = HHApplication.getHttpClient();
                Request request = new Request.Builder().url(apkUrl).build();
                // Cleared before the request, so checkUpdate and onEvent treat whatever file
                // exists as incomplete until the download finishes.
                UserPrefs.setReadyUpdate(false);
                Call call = httpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger2.error(logTag, "downloadApk fail: " + e);
                        downloading = false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Resets the flag on an I/O error before rethrowing, so a later start or
                        // resume event can begin a new download.
                        try {
                            saveApk(response);
                        } catch (IOException e) {
                            downloading = false;
                            throw e;
                        }
                    }

                    void saveApk(Response response) throws IOException {
                        // A non-2xx status ends the attempt without touching the existing file;
                        // the response is closed and the flag reset.
                        if (!response.isSuccessful()) {
                            Logger2.error(logTag, "downloadApk fail: " + response.code());
                            downloading = false;
                            response.close();
                            return;
                        }
                        InputStream instream = response.body().byteStream();
                        int length = -1;
                        File file = new File(FileUtils2.apkPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        FileUtils2.getInstance().ensureDir(file.getParent());
                        file.createNewFile();
                        OutputStream fileOutputStream = new FileOutputStream(file);
                        double fileSize = 0;
                        // A missing header, or the literal text "null", falls back to the fixed
                        // estimate; otherwise the header is parsed as an int.
                        if (TextUtils.isEmpty(response.header("Content-Length")) || TextUtils.equals("null", response.header("Content-Length"))) {
                            // assumed size when the server sends no Content-Length
                            fileSize = 82920000;
                        } else {
                            fileSize = (long) Integer.valueOf(response.header("Content-Length"));
                        }
                        double postProgress = 0;
                        byte[] buffer = new byte[4096];
                        // The file is written in 4096-byte chunks; the pause check and the
                        // progress update both run after each write.
                        while ((length = instream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, length);
                            // The partial file stays on disk, but readyUpdate is still false, so
                            // it is never installed, and the next download deletes it.
                            if (paused) {
                                downloading = false;
                                Logger2.error(logTag, "update apk download paused!");
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                instream.close();
                                return;
                            }
                            if (fileSize > 0) {
                                // Progress comes from the file's length on disk. Example: fileSize
                                // 2,000,000 and 500,000 bytes written give 100 * 500000 / 2000000
                                // = 25.0; an event is posted only when the whole-number part
                                // rises, so 25.3 posts nothing after 25.
                                double process = 100L * file.length() / fileSize;
                                if ((int) process > (int) postProgress) {
                                    postProgress = process;
                                    EventCenter.getInstance().post(EventCenter.EVENT_APK_DOWNLOAD_PROGRESS, (int) postProgress);
                                }
                            }
                        }

                        fileOutputStream.flush();
                        fileOutputStream.close();
                        instream.close();
                        downloading = false;
                        // Marks the package complete; only from this point can checkUpdate return
                        // true for it.
                        UserPrefs.setReadyUpdate(true);
                        Logger2.error(logTag, "update apk download SUCCESS!");
                        // installApk is handed to AppContextUtils.post2 instead of being called
                        // directly on the callback thread.
                        AppContextUtils.post2(new Runnable() {
                            @Override
                            public void run() {
                                installApk();
                            }
                        });
                    }
                });

            }
        });

    }

    /**
     * On API 23 and above without overlay permission, the service shows a toast and stops; in
     * every other case installApk runs.
     */
    void promptInstall() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                AppContextUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(context, getString(R.string.tip_new_version_download_finish));
                        stopSelf();
                    }
                });
            } else {
                installApk();
            }
        } else {
            installApk();
        }
    }

    /**
     * On API 23 and above it only shows a toast and stops the service. Below that it builds the
     * confirmation dialog once, reuses it on later calls, and shows it; both buttons stop the
     * service, and the positive button first passes the package file to DeviceInfoUtil.installApk.
     */
    void installApk() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppContextUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getString(R.string.tip_install_new_version), context);
                    stopSelf();
                }
            });
        } else {
            if (updateDialog == null) {
                updateDialog = new ConfirmDialog.Builder(this)
                        .setTitle(getString(R.string.update_dialog_title))
                        .setMessage(String.format(getString(R.string.str_install_update), FileUtils2.getInstance().getApkVersionName()))
                        .setNegativeButton(getString(R.string.install_update_later),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                        stopSelf();
                                    }
                                })
                        .setPositiveButton(getString(R.string.install_update_now),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                        //启动apk安装界面
                                        DeviceInfoUtil.installApk(context, new File(FileUtils2.apkPath));
                                        stopSelf();

                                    }
                                }).create();
            }

            // The window type is set and the dialog shown on the UI thread; the isShowing check
            // keeps a repeated call from showing it twice.
            if (updateDialog.getWindow() != null) {
                AppContextUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A Service has no activity window, so the dialog is given a system-alert
                        // window type to be displayed.
                        updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        if (!updateDialog.isShowing()) {
                            updateDialog.show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onEvent(int eventCode, Object... args) {
        if (eventCode == EventCenter.EVENT_APK_DOWNLOAD_RESUME) {
            paused = false;
            if (localVersionCode < UserPrefs.getLatestVersion()) {
                if((localVersionCode >= FileUtils2.getInstance().getApkVersionCode() || !UserPrefs.isReadyUpdate())) {
                    downloadApk();
                }
            }
        } else if(eventCode == EventCenter.EVENT_APK_DOWNLOAD_PAUSE) {
            // Only sets the flag; the loop stops after its next chunk is written.
            paused = true;
        } else if(eventCode == EventCenter.EVENT_APK_DOWNLOAD_START) {
            if (localVersionCode < UserPrefs.getLatestVersion()) {
                if(!downloading && !(localVersionCode < FileUtils2.getInstance().getApkVersionCode() && UserPrefs.isReadyUpdate())) {
                    paused = false;
                    downloading = true;
                    downloadApk();
                }
            }
        }
    }
}
