/*
 * Tracks file download tasks in a map keyed by file id and submits them to the shared FileClient
 * from FileUtils2. Each task's own id is its target path, which is dir plus the file name derived
 * from the file id, and cancel uses that id to remove the task from the client. Entries leave the
 * map only through removeTask.
 */
package com.cyvenex.hoho.core.message;

import android.text.TextUtils;

import com.cyvenex.hoho.client.common.file.FileClient;
import com.cyvenex.hoho.client.common.file.task.FileDownloadTask;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.download.FileDownloadListener;
import com.cyvenex.hoho.utils.FileUtils2;

import java.util.HashMap;
import java.util.Map;

public class FileDownloadManager {
    private static FileDownloadManager instance;
    private Map<String, FileDownloadTask> tasks = new HashMap<>();

    private FileDownloadManager(){}

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager();
                }
            }
        }
        return instance;
    }

    private static FileClient getFileClient() {
        return FileUtils2.getFileClient();
    }

    public FileDownloadTask getTask(String fileTaskId) {
        return tasks.get(fileTaskId);
    }

    public void putTask(String key, FileDownloadTask task) {
        tasks.put(key, task);
    }

    public void removeTask(String key) {
        if (!TextUtils.isEmpty(key)) {
            tasks.remove(key);
        }
    }

    /**
     * Unlike downloadWithListener, this always builds a new task, replacing any tracked one for
     * the id. It does not ensure the directory exists and uses a plain FileTaskListener. No
     * separator is inserted between dir and the file name.
     */
    public void download(String id, String dir) {
        final String filePath = dir + FileUtils2.getFileName(id);
        FileDownloadTask fileTask = new FileTask.Builder()
                .id(filePath)
                .filePath(filePath)
                .fileId(id).listener(new FileTaskListener()).buildDownloadTask();
        getFileClient().submit(fileTask);
        putTask(id, fileTask);
    }

    public void downloadToDefault(String id) {
        downloadWithListener(id, FileUtils2.filesDir, new FileDownloadListener());
    }

    /**
     * A key that is already tracked is resubmitted as is, so the listener and dir passed on a
     * repeat call are ignored.
     */
    public void downloadWithListener(String key, String dir, FileDownloadListener listener) {
        FileDownloadTask task = tasks.get(key);
        if(task == null) {
            FileUtils2.getInstance().ensureDir(dir);
            final String filePath = dir + FileUtils2.getFileName(key);
            task = new FileTask.Builder()
                    .id(filePath)
                    .filePath(filePath)
                    .fileId(key).listener(listener).buildDownloadTask();
            putTask(key, task);
        }
        getFileClient().submit(task);
    }

    /**
     * The task stays in the map, so a later downloadWithListener with this key resubmits the same
     * task object.
     */
    public void cancel(String key) {
        if (getTask(key) != null) {
            getFileClient().remove(getTask(key).getId());
        }
    }
}
