/*
 * Android helpers that launch activities, open a URL in a viewer, resolve a content Uri to a file
 * path, and start the camera. takePhoto picks a folder through getDirPath, clears any existing
 * file at the new timestamped path with deleteRecursive, and keeps that file in the static
 * photoFile so the code handling the camera result, which arrives with request code 10002, can
 * read it.
 */
package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cyvenex.hoho.R;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;

public class FileUtils {
    /**
     * Set by takePhoto and never reset here; it holds only the latest target, so a second call
     * before the result arrives replaces it.
     */
    public static File photoFile;

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * 打开链接地址
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The string passes through KeyboardUtils.formatUrl first; if no app can handle the VIEW
        // intent, startActivity throws ActivityNotFoundException.
        Uri content_url = Uri.parse(KeyboardUtils.formatUrl(url));
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String path = "";
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        try {
            if (cursor != null) {
                // The body runs once, so only the first row is read; a null cursor or an exception
                // returns the empty string the method started with.
                for (int i = 0; i < 1; i++) {
                    cursor.moveToNext();
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    path = cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            Logger2.reportException("Util", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public static void takePhoto(Context context) {
        if (!KeyboardUtils.isSdCardAvailable()) {
            Toast.makeText(context, R.string.tip_no_sdcard,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Type 0 hits getDirPath's default case, so the photo lands in <root>/<app
            // name>/cache/ and is named userface plus the current milliseconds, e.g.
            // userface1234.jpg.
            photoFile = new File(getDirPath(0, context.getResources().getString(R.string.app_name) + "", context), "userface" + System.currentTimeMillis() + ".jpg");
            try {
                deleteRecursive(photoFile);// 确定上一张已经删除，不能采用拍照缓存照片。
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs inside finally, so the folder check and the camera launch happen even
                // if the delete throws.
                if (!photoFile.getParentFile().exists()) {
                    photoFile.getParentFile().mkdirs();
                }

                // context must be an Activity for the cast below; EXTRA_OUTPUT makes the camera
                // app write the full image to photoFile.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                ((Activity) context).startActivityForResult(intent, 10002);
            }
        }
    }

    /**
     * 获取缓存文件夹
     *
     * @param type 文件夹类型
     * @param dirName 根目录名
     * @return 文件夹路径
     */
    private static String getDirPath(int type, String dirName, Context context) {
        boolean isSDCardExist = KeyboardUtils.isSdCardAvailable(); // 判断sd卡是否存在
        String cacheDir;
        if (isSDCardExist) {
            cacheDir = Environment.getExternalStorageDirectory().getPath()
                    + "/";
        } else {
            cacheDir = context.getCacheDir().getAbsolutePath() + "/";
        }
        // Every result ends with a slash; with external storage present, type 5 and dirName X give
        // <external root>/X/photos/, and any unlisted type gives .../X/cache/.
        cacheDir += dirName + "/";
        switch (type) {
            case 1:
                cacheDir += "cache1/";
                break;
            case 2:
                cacheDir += "video/";
                break;
            case 3:
                cacheDir += "voice/";
                break;
            case 4:
                cacheDir += "file/";
                break;
            case 5:
                cacheDir += "photos/";
                break;
            default:
                cacheDir += "cache/";
                break;
        }
        File file=new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     * @Title: deleteRecursive
     */
    private static void deleteRecursive(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Children go first because File.delete removes a directory only once it is empty.
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
            file.delete();
        }
    }
}
