/*
 * Runs the app's one-time startup setup when an instance is constructed, because the constructor
 * calls init straight away. Manifest meta-data supplies the environment, database version and
 * channel. The legacy shared database file is renamed to a per-user name and opened. Online
 * config, crash reporting, both image loaders, push, storage and the union, LaTeX and speech SDKs
 * then follow in a fixed sequence. migrateDatabase is static and needs only a Context, and it does
 * nothing while no user ID is stored.
 */
package com.cyvenex.hoho.startup;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.telnenor.tunion.sdk.TUnionSDK;
import com.telnenor.tunion.sdk.TUnionSDKInitCallback;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.iflytek.speech.util.SpeechRecognizerHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.client.common.file.FileClient;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.fresco.HohoFresco;
import com.cyvenex.hoho.fresco.HohoNetworkFetcher;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.latexmath.core.AjLatexMath;
import com.cyvenex.mobile.common.appinfo.AppInfo;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.storage.KeyValueStore;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;

public class AppInitializer implements Module {

    private Context context;

    /**
     * Package-private; construction runs the whole init sequence synchronously on the caller's
     * thread.
     */
    AppInitializer(Context context) {
        this.context = context;
        init();
    }

    /**
     * The version comes from the "HH_DB_VER" meta-data, defaulting to "12"; parseInt throws
     * NumberFormatException if the value is not numeric.
     */
    public static void migrateDatabase(Context context) {
        int dbVersion = Integer.parseInt(AppInfo.getInstance().
                                                       getMetaData(context, "HH_DB_VER", String.valueOf(12)));
        String userId = UserPrefs.getUserId();
        // With no logged-in user there is no per-user database name, so neither the rename nor the
        // open happens.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        //库名替换
        String dbDir = context.getFilesDir().getParent() + "/databases/";
        // For user ID "42", databases/hh.db becomes databases/42.db.
        File file = new File(dbDir + "hh.db");
        File newFile = new File(dbDir + userId + ".db");
        if (file.exists()) {
            // If the rename fails but the per-user file already exists, the old file is deleted so
            // the per-user copy wins; if the rename fails and no per-user file exists, hh.db stays
            // in place.
            if (!file.renameTo(newFile) && newFile.exists()) {
                file.delete();
            }
        }
        // Opens the database named after the user ID, with the meta-data version.
        new DatabaseAccessor.Builder().setName(userId).setVersion(dbVersion).build().openDatabase();
    }

    public void init() {
        Logger2.enable();
        //init sever
        String hhenv = AppInfo.getInstance().getMetaData(context, "HH_ENV", "ENV_DEV");
        UserPrefs.setHhenv(hhenv);
        AppConfig.setEnv(hhenv);
        // The stored language must contain "/" unless it contains "auto": the text before the
        // first "/" becomes the server prefix, so "en/English" gives "en", while a value without
        // "/" makes indexOf return -1 and substring throw.
        if (!UserPrefs.getCustomLanguage().contains("auto")) {
            KeyboardUtils.setServerPrefix(UserPrefs.getCustomLanguage().substring(0, UserPrefs.getCustomLanguage().indexOf("/")));
        }
        //初始化数据库
        migrateDatabase(context);
        //init umeng
        String umengAppId = AppInfo.getInstance().getMetaData(context, "UMENG_APPKEY", "YOUR_UMENG_APPKEY");
        String channel = AppInfo.getInstance().getMetaData(context, "UM_CHANNEL_NAME", "hohodev");
        // The channel is saved under "channels" before the online-config update is issued with it.
        KeyValueStore.getInstance(context).put("channels", channel);
        updateOnlineConfig(umengAppId, channel);

        FileUtils2.getInstance();
        // The last argument false turns off the crash SDK's debug mode; the user ID attached next
        // may be empty when nobody is logged in.
        CrashReport.initCrashReport(context, AppConfig.BUGLY_APP_ID, false);
        CrashReport.setUserId(UserPrefs.getUserId());

        initImageLoader();
        initPush();
        initStorage();

        initUnionSdk();
        AjLatexMath.init(context);
        SpeechRecognizerHelper.init(context);

    }

    private void initStorage() {
        FileUtils2.getFileClient();
    }

    private void initImageLoader() {

        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_picture_loading)
                .showImageOnFail(R.drawable.image_load_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .build();//构建完成

        // The memory cache gets one eighth of the maximum heap, e.g. a 256 MB heap gives a 32 MB
        // LRU cache.
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = (int) (maxMemory / 8);

        com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache discCache = null;
        // Tries the app's own image cache directory first; if ensureDir throws, the error is
        // logged and the context cache directory is used instead.
        try {
            discCache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(FileUtils2.getInstance().ensureDir(FileUtils2.imageCacheDir));
        } catch (Exception e) {
            Logger2.error(Module.TAG, "unlimitedDiskCache create fail,"+ e);
            discCache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(context.getCacheDir());
        }

        // Images are kept in memory at up to 720x1280, loaded by three threads in LIFO order so
        // the newest request runs first, with only one size per image kept in memory; the later
        // defaultDisplayImageOptions(options) call is the one the builder keeps.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(720, 1280)
                .diskCacheExtraOptions(720, 1280, null)
                .threadPoolSize(3)
                .threadPriority(5)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(cacheSize))
                .diskCache(discCache)
                .diskCacheSize(50 * 1024 * 1024)
                .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context))
                .imageDecoder(new com.nostra13.universalimageloader.core.decode.BaseImageDecoder(false))
                .defaultDisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions.createSimple())
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);


        //初始化Fresco
        HohoNetworkFetcher.HohoNetworkFetcherConfig fetcherConfig = new HohoNetworkFetcher.HohoNetworkFetcherConfig();
        // Fresco's network fetches go through a FileClient aimed at the configured file host and
        // port.
        fetcherConfig.setFileClient(new FileClient(AppConfig.FILE_HOST, AppConfig.FILE_PORT));
        fetcherConfig.setHohoNetworkFetcherCallback(new HohoNetworkFetcher.HohoNetworkFetcherCallback() {
            @Override
            public boolean needDownload(String fileId) {
                // Every file ID is treated as needing download.
                return true;
            }

            @Override
            public String getFilePath(String fileId) {
                // The local path is imagesDir plus the file name derived from the file ID; onFail
                // and onException delete this same path.
                return FileUtils2.imagesDir + FileUtils2.getFileName(fileId);
            }

            @Override
            public void onUpdate(FileTask fileDownloadTask) {

            }

            @Override
            public void onStart(FileTask fileDownloadTask) {

            }

            @Override
            public void onSuccess(FileTask fileTask) {
                // Broadcasts the downloaded file ID as the sole array element so listeners can
                // refresh.
                EventCenter.getInstance().post(EventCenter.FILE_DOWNLOAD_SUCCESS, new Object[]{fileTask.getFileId()});
            }

            @Override
            public void onProgress(FileTask fileDownloadTask) {

            }

            @Override
            public void onFail(FileTask fileDownloadTask) {
                // Removes any partial file so a later request does not find a truncated image at
                // that path.
                FileUtils2.getInstance().deleteFile(FileUtils2.imagesDir + FileUtils2.getFileName(fileDownloadTask.getFileId()));
            }

            @Override
            public void onException(FileTask fileDownloadTask, Throwable throwable) {
                FileUtils2.getInstance().deleteFile(FileUtils2.imagesDir + FileUtils2.getFileName(fileDownloadTask.getFileId()));
            }
        });

        // Downsampling is enabled; HohoFresco then receives both this pipeline config and the
        // fetcher config.
        ImagePipelineConfig frescoConfig = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
        HohoFresco.initialize(context, frescoConfig, fetcherConfig);
    }

    /**
     * 友盟配置升级
     */
    private void updateOnlineConfig(String umengAppId, String channel) {
        OnlineConfigAgent.getInstance().updateOnlineConfig(context, umengAppId, channel);
    }

    private void initUnionSdk(){
        // Initialization is asynchronous and both callbacks only log; debug logging is switched on
        // afterwards only when the app is debuggable.
        TUnionSDK.asyncInit(context, "YOUR_TUNION_APP_KEY", "YOUR_TUNION_ID", new TUnionSDKInitCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Log.d(Module.TAG, String.format("TUnionSDK.asyncInit error,errorCode:%d errorMessage:%s",code,msg));
            }

            @Override
            public void onSuccess() {
                Log.d(Module.TAG, "TUnionSDK init success");
            }
        });
        TUnionSDK.setEnableDebugLog(AppInfo.getInstance().isDebuggable());
    }

    private void initPush() {
        // Registers for push with the app ID and key from AppConfig.
        com.xiaomi.mipush.sdk.MiPushClient.registerPush(context, AppConfig.XIAOMI_APP_ID, AppConfig.XIAOMI_APP_KEY);
    }

}
