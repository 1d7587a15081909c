/*
 * Works out the app's storage folder paths once, when the class loads, and provides a lazily
 * created shared file-server client plus upload, download and plain file helpers. The folder
 * constants read HHApplication.appContext during class loading. If that context is still null at
 * that moment, every folder sits under the JVM temp directory for the rest of the process. A
 * download first makes sure the target folder exists, then goes through FileDownloadManager or a
 * FileTask submitted to the shared client. The instance helpers are reached through the single
 * INSTANCE.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.FileClient;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.core.message.FileUploadManager;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's folders (under both naming styles), the shared file-server client and file helpers.
 */
public final class FileUtils2 {

    private static final String TAG = "FileUtils2";

    /**
     * root() runs during static initialisation, so basePath and every folder built from it are
     * fixed after that. Each folder ends in '/', so callers append a bare file name.
     */
    public static final String basePath = root() + "/hoho/";

    public static final String imagesDir = basePath + "images/";
    /**
     * An alias that holds the same string as imagesDir; the other upper-case aliases below work
     * the same way for their folders.
     */
    public static final String IMAGE_DIR = imagesDir;
    public static final String IMAGE_PATH = imagesDir;
    public static final String messageDir = basePath + "message/";
    public static final String thumbnailDir = basePath + "thumbnail/";
    public static final String voiceDir = basePath + "voice/";
    public static final String voiceCacheDir = basePath + "voice_cache/";
    public static final String VOICE_CACHE_DIR = voiceCacheDir;
    public static final String AUDIO_DIR = basePath + "audio/";
    public static final String videosDir = basePath + "videos/";
    public static final String VIDEO_DIR = videosDir;
    public static final String VIDEO_PATH = videosDir;
    public static final String VIDEO_COVER_PATH = basePath + "video_cover/";
    public static final String filesDir = basePath + "files/";
    public static final String FILES_DIR = filesDir;
    public static final String documentsDir = basePath + "documents/";
    public static final String headImageDir = basePath + "head/";
    public static final String cameraDir = basePath + "camera/";
    public static final String CAMERA_DIR = cameraDir;
    public static final String captureCutDir = basePath + "crop/";
    public static final String CROP_PATH = captureCutDir;
    public static final String faceDir = basePath + "face/";
    public static final String worldDir = basePath + "world/";
    public static final String TOPIC_DIR = worldDir;
    public static final String CACHE_DIR = basePath + "cache/";
    public static final String cacheImageDir = CACHE_DIR + "images/";
    public static final String cacheVideoDir = CACHE_DIR + "videos/";
    public static final String imageCacheDir = CACHE_DIR + "uil/";
    public static final String TEMP_PATH = basePath + "temp/";
    public static final String SAVE_PATH = basePath + "save/";
    public static final String webRtcDir = basePath + "webrtc/";
    public static final String WEB_RTC_DIR = webRtcDir;
    public static final String BOARD_DIR = basePath + "board/";
    public static final String logDir = basePath + "log/";
    public static final String LOG_DIR = logDir;
    /** Where FileLogger writes. */
    public static final String logsDir = appDataDir() + "/logs/";
    /** Unzipped from config.zip by ConfigLoader. */
    public static final String topicConfigDir = appFilesDir() + "/config/";
    /**
     * The one fixed location where apkInfo looks for a downloaded update package.
     */
    public static final String apkPath = basePath + "apk/hoho.apk";

    /**
     * Extensions are lower case and have no dot, to match the lower-cased result of
     * getFileExtension.
     */
    private static final String[] AUDIO_EXT = {"mp3", "amr", "aac", "m4a", "wav", "ogg", "flac", "wma"};
    private static final String[] VIDEO_EXT = {"mp4", "3gp", "mov", "avi", "mkv", "flv", "wmv", "m4v", "rmvb"};
    private static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};

    private static final FileUtils2 INSTANCE = new FileUtils2();
    /**
     * Created on the first getFileClient call and guarded by the class lock, so there is only one
     * client.
     */
    private static FileClient fileClient;

    private FileUtils2() {
    }

    public static FileUtils2 getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the app-specific external files folder first. getExternalFilesDir returns null when
     * external storage is unavailable, and then the internal files folder is used.
     */
    private static String root() {
        Context context = HHApplication.appContext;
        if (context == null) {
            return System.getProperty("java.io.tmpdir");
        }
        File external = context.getExternalFilesDir(null);
        return (external != null ? external : context.getFilesDir()).getAbsolutePath();
    }

    private static String appFilesDir() {
        Context context = HHApplication.appContext;
        return context == null ? System.getProperty("java.io.tmpdir") : context.getFilesDir().getAbsolutePath();
    }

    /**
     * The parent of the internal files folder, so logsDir sits next to files rather than inside
     * it.
     */
    private static String appDataDir() {
        return new File(appFilesDir()).getParent();
    }

    /** The client of the file server, shared by uploads and downloads. */
    public static synchronized FileClient getFileClient() {
        if (fileClient == null) {
            fileClient = new FileClient(AppConfig.FILE_HOST, AppConfig.FILE_PORT);
        }
        return fileClient;
    }

    public static void uploadFile(String path, FileTaskListener listener) {
        FileUploadManager.getInstance().upload(path, path, listener);
    }

    /** Downloads the file server's fileId into dir (named by the id's last segment). */
    public static void downloadFile(String fileId, String dir) {
        // An empty or null id is ignored and no download starts.
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        // Creates the folder before the download is queued, so the download manager can write into
        // it.
        getInstance().ensureDir(dir);
        FileDownloadManager.getInstance().download(fileId, dir);
    }

    public static void downloadFileWithListener(String fileId, String dir, FileTaskListener listener) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        getInstance().ensureDir(dir);
        // dir must end in '/' because the name is appended directly. Example: dir 'x/images/' with
        // id 'g1/M00/a.png' gives 'x/images/a.png'. The same path also serves as the task id.
        String filePath = dir + getFileName(fileId);
        // A call without a listener gets a plain FileTaskListener, so the task always carries one.
        FileTask task = new FileTask.Builder().id(filePath).filePath(filePath).fileId(fileId)
                .listener(listener == null ? new FileTaskListener() : listener).buildDownloadTask();
        getFileClient().submit(task);
    }

    // ------------------------------------------------------------ names

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Drops any query part, then keeps what follows the last '/'. Example: 'g1/M00/a.png?v=1'
        // gives 'a.png'. A text with no '/' is returned whole, because lastIndexOf gives -1 and
        // substring then starts at 0.
        String clean = path;
        int query = clean.indexOf('?');
        if (query >= 0) {
            clean = clean.substring(0, query);
        }
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    /** The local name of an image fileId. */
    public static String getImageFileName(String fileId) {
        return getFileName(fileId);
    }

    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // A name with no dot gives ''. Example: 'Clip.MP4' gives 'mp4'.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isAudioFile(String path) {
        return Arrays.asList(AUDIO_EXT).contains(getFileExtension(path));
    }

    public static boolean isVideoFile(String path) {
        return Arrays.asList(VIDEO_EXT).contains(getFileExtension(path));
    }

    /** 1 image, 2 video, 3 audio, 0 anything else. */
    public static int getMediaType(String path) {
        String ext = getFileExtension(path);
        // Checks image first, then video, then audio. The three extension lists share no entry, so
        // the order does not change the result.
        if (Arrays.asList(IMAGE_EXT).contains(ext)) {
            return 1;
        }
        if (isVideoFile(path)) {
            return 2;
        }
        return isAudioFile(path) ? 3 : 0;
    }

    /** The local thumbnail of a fileId. */
    public static String getThumbnailPath(String fileId) {
        return thumbnailDir + getFileName(fileId);
    }

    public static String toImageUri(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file is handed to FileUtils.getPathFromUri.
        return FileUtils.getPathFromUri(context, uri);
    }

    public static long getFileSize(String path) {
        File file = path == null ? null : new File(path);
        // A null path or a missing file gives 0, the same as an empty file.
        return file != null && file.exists() ? file.length() : 0;
    }

    /** 1.2 MB style. */
    public static String formatSize(long bytes) {
        // Each step is 1024 times the last. Example: 1500 bytes gives 1.5KB and 1048576 gives
        // 1.0MB. Locale.ROOT keeps the decimal point as '.'.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fMB", bytes / 1024f / 1024f);
        }
        return String.format(Locale.ROOT, "%.1fGB", bytes / 1024f / 1024f / 1024f);
    }

    public static List<String> listFileNames(String dir) {
        List<String> names = new ArrayList<>();
        // listFiles returns null for a missing path or a non-folder, which gives an empty list.
        // Subfolders are left out.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    // ------------------------------------------------------------ instance helpers

    public File ensureDir(String dir) {
        File file = new File(dir);
        // Checking exists first keeps an existing folder from being logged as a failure. A failure
        // is only logged and the File is still returned, so the caller finds out only when a later
        // write fails.
        if (!file.exists() && !file.mkdirs()) {
            Logger2.error(TAG, "mkdirs failed: " + dir);
        }
        return file;
    }

    public boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public boolean fileExists(String path) {
        return exists(path) && new File(path).isFile();
    }

    public boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Returns false both for a missing file and for a delete that fails.
        return file.exists() && file.delete();
    }

    public boolean copyFile(String from, String to) {
        // Only a regular source file is copied; a folder or a missing source returns false before
        // anything is written.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || !new File(from).isFile()) {
            return false;
        }
        File target = new File(to);
        // Creates the target's parent folder first, so FileOutputStream does not fail on a missing
        // folder.
        if (target.getParentFile() != null) {
            ensureDir(target.getParent());
        }
        // Try-with-resources closes both streams even on failure. An existing target file is
        // overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "copyFile failed: " + e);
            return false;
        }
    }

    /** Copies and tells the media scanner about the new file. */
    public boolean copyFileAndScan(String from, String to) {
        boolean copied = copyFile(from, to);
        // The media-scan broadcast is sent only after a successful copy, and only when an app
        // context exists.
        if (copied && HHApplication.appContext != null) {
            HHApplication.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(to))));
        }
        return copied;
    }

    /** Copies the file into the folder under its own name; returns the new path, or null. */
    public String copyToDir(File source, String dir) {
        if (source == null) {
            return null;
        }
        // Adds the separator only when dir lacks it. Example: 'a/b' and 'x.jpg' give 'a/b/x.jpg'.
        String target = (dir.endsWith("/") ? dir : dir + "/") + source.getName();
        return copyFile(source.getAbsolutePath(), target) ? target : null;
    }

    public String readFileToString(String path) {
        if (!fileExists(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two buffer reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger2.error(TAG, "readFileToString failed: " + e);
            return null;
        }
    }

    /** The length of an audio file as "m'ss''". */
    public String getAudioDuration(String path) {
        long millis = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds. A missing value or any exception leaves 0,
            // which gives 0'00''.
            millis = value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            Logger2.error(TAG, "getAudioDuration failed: " + e);
        } finally {
            try {
                // Release runs in finally so the retriever's native resources are freed even after
                // a failure; exceptions from release itself are ignored.
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        long seconds = millis / 1000;
        // Example: 125400 ms is 125 s, which gives 2'05''.
        return String.format(Locale.ROOT, "%d'%02d''", seconds / 60, seconds % 60);
    }

    /** The document kind shown for a file name: its upper-case extension, e.g. "PDF". */
    public String getDocTypeName(String fileName) {
        String ext = getFileExtension(fileName);
        return ext.isEmpty() ? "" : ext.toUpperCase(Locale.ROOT);
    }

    private PackageInfo apkInfo() {
        Context context = HHApplication.appContext;
        // With no context or no package file this returns null, which the version getters turn
        // into 0 or "".
        if (context == null || !fileExists(apkPath)) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }

    /** The version code of the downloaded update, 0 when there is none. */
    public int getApkVersionCode() {
        PackageInfo info = apkInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getApkVersionName() {
        PackageInfo info = apkInfo();
        return info == null ? "" : info.versionName;
    }
}
