/*
 * Tracks file upload tasks by a caller-chosen key and submits them to the shared FileClient from
 * FileUtils2. Each task's id is the local file path, which cancel hands to the client to remove
 * the task. Tasks are never taken out of the map, so a key stays bound to its first task.
 */
package com.cyvenex.hoho.core.message;

import com.cyvenex.hoho.client.common.file.FileClient;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.client.common.file.task.FileUploadTask;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class FileUploadManager {

    private static FileUploadManager instance;

    private Map<String, FileUploadTask> tasks = new HashMap<>();

    private FileUploadManager() {
    }

    public static FileUploadManager getInstance() {
        if (instance == null) {
            synchronized (FileUploadManager.class) {
                if (instance == null) {
                    instance = new FileUploadManager();
                }
            }
        }
        return instance;
    }

    private static FileClient getFileClient() {
        return FileUtils2.getFileClient();
    }

    private FileUploadTask getTask(String key) {
        return tasks.get(key);
    }

    private void putTask(String key, FileUploadTask task) {
        tasks.put(key, task);
    }

    /**
     * An existing task for the key is resubmitted unchanged, so the path and listener of a repeat
     * call are ignored. Any exception while building or submitting is logged and swallowed.
     */
    public void upload(String path, String key, FileTaskListener listener) {
        try {
            FileUploadTask fileUploadTask = tasks.get(key);
            if(fileUploadTask == null) {
                fileUploadTask = new FileTask.Builder()
                        .id(path)
                        .filePath(path)
                        .listener(listener)
                        .buildUploadTask();
                putTask(key, fileUploadTask);
            }

            getFileClient().submit(fileUploadTask);
        } catch (Exception e) {
            Logger2.error("HhUploadManger", "fileUpload fail," + e);
        }
    }

    /**
     * Unknown keys are ignored, and the task stays tracked after it is removed from the client.
     */
    public void cancel(String key) {
        if (getTask(key) != null) {
            getFileClient().remove(getTask(key).getId());
        }
    }
}
