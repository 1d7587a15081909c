/*
 * Handles the result notice of a document-to-image conversion and provides static helpers that
 * cache text under the app's files directory. A non-SUCCESS status posts EVENT_OFFICE_IMAGES with
 * a null payload; success posts the image ID list with the group, dialog, file and page count, but
 * only for type OFFICE or PPT. saveContent, readContent and deleteContent share the path
 * files-dir/key + "_ppt", so one key round-trips through all three.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class PptToImageHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        handleConvertResult(noticeMessageObj);
    }

    private void handleConvertResult(NoticeMessageObj noticeMessageObj) {
        if (noticeMessageObj == null) {
            return;
        }

        Map<String, String> extras = noticeMessageObj.extras;
        String status = extras.get("status");

        // Any value other than exactly "SUCCESS" is logged and reported with a null payload, and
        // the remaining extras are not read.
        if (!status.equals("SUCCESS")) {
            Logger2.error("PptToImageHandler", status);
            EventCenter.getInstance().post(EventCenter.EVENT_OFFICE_IMAGES, (Object) null);
            return;
        }

        String groupId = extras.get("groupId");
        String dialogId = extras.get("dialogId");
        String imgIds = extras.get("imgFileIds");//图片Id列表，json字符串（"[]"）
        String fileId = extras.get("fileId");
        String totalPage = extras.get("totalPage");//文档总页数

        // imgFileIds is a JSON array string such as ["a","b"], parsed into a list of image IDs.
        List<String> imgIdList = GsonUtil.parseStringList(imgIds);
        String type = extras.get("type");

        // Any other type value, including a missing one, finishes without posting an event.
        if (TextUtils.equals(type, "OFFICE") || TextUtils.equals(type, "PPT")) {
            EventCenter.getInstance().post(EventCenter.EVENT_OFFICE_IMAGES, imgIdList, groupId, dialogId, fileId, totalPage);
        }
    }

    /**
     * Deletes any existing file for the key, then copies the content's bytes in 1024-byte chunks;
     * getBytes uses the platform default charset. Failures are logged and swallowed, so callers
     * get no signal.
     */
    public static void saveContent(String key, String content) {
        String path = HHApplication.appContext.getFilesDir() + File.separator + key + "_ppt";
        try {
            InputStream is = new ByteArrayInputStream(content.getBytes());
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            OutputStream os = new FileOutputStream(file);
            int byteCount = 0;
            byte[] bytes = new byte[1024];
            while ((byteCount = is.read(bytes)) != -1) {
                os.write(bytes, 0, byteCount);
            }
            os.flush();
            os.close();
            is.close();
        } catch (Exception e) {
            Logger2.error("PptToImageHandler", "ppt转图片缓存失败");
            e.printStackTrace();
        }
    }


    /**
     * Returns an empty string when no file exists or reading fails. Lines are joined without their
     * separators, so saved text "a\nb" reads back as "ab".
     */
    public static String readContent(String key) {
        String content = "";
        String path = AppContextUtils.getAppContext().getFilesDir() + File.separator + key + "_ppt";
        BufferedReader reader = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return content;
            }
            String line = "";
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Returns true when the file is gone afterwards, including when it never existed; false only
     * when delete fails.
     */
    public static boolean deleteContent(String key) {
        String path = AppContextUtils.getAppContext().getFilesDir() + File.separator + key + "_ppt";
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }
}
