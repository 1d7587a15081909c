/*
 * Persists each download callback to the file-message table and broadcasts it on several event
 * channels, so that different screens can track the same file. Every callback writes the task's
 * position or status, keyed by its file id, and then posts to the FILE_DOWNLOAD_STATE,
 * CHAT_FILE_STATE, MESSAGE_FILE_STATE and SPEAK_FILE_STATE channels, each with its own state code
 * for the same outcome. Success also removes the task from the download manager and posts a
 * separate finished event.
 */
package com.cyvenex.hoho.core.download;

import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.database.FileMessageDao;
import com.cyvenex.hoho.model.enums.FileState;

/**
 * @description: 文件下载监听器
 */
public class FileDownloadListener extends FileTaskListener{

    /**
     * Created once per listener and shared by every callback; no other state is kept between
     * callbacks.
     */
    private FileMessageDao taskDao;

    public FileDownloadListener() {
        taskDao = new FileMessageDao();
    }

    @Override
    public void onSuccess(FileTask task) {
        super.onSuccess(task);
        // The task leaves the download manager before its row is saved as finished and before any
        // event is posted.
        FileDownloadManager.getInstance().removeTask(task.getFileId());
        taskDao.updateStatusAndPosition(task.getFileId(), task.getFilePosition(), FileState.FILE_DOWNLOAD_OK.toString());

        //通知各界面文件下载状态
        EventCenter.getInstance().post(EventCenter.FILE_DOWNLOAD_STATE, 1, task.getFileId());
        // Each channel numbers the same outcome differently: success is 1 on the download and
        // message channels, 5 on chat and 8 on speak; progress uses 0, 4, 0 and 10; failure uses
        // 2, 6, 2 and 9.
        EventCenter.getInstance().post(EventCenter.CHAT_FILE_STATE, 5, task.getFileId());
        EventCenter.getInstance().post(EventCenter.MESSAGE_FILE_STATE, 1, task.getFileId());

        EventCenter.getInstance().post(EventCenter.FILE_DOWNLOAD_FINISHED, task.getFileId());

        EventCenter.getInstance().post(EventCenter.SPEAK_FILE_STATE, 8, task.getFileId());
    }

    @Override
    public void onProgress(FileTask task) {
        super.onProgress(task);

        // The position is saved on every progress tick, so the stored offset keeps pace with the
        // task; note that this DAO method takes the position before the id.
        taskDao.updatePosition(task.getFilePosition(), task.getFileId());
        EventCenter.getInstance().post(EventCenter.FILE_DOWNLOAD_STATE, 0, task.getFileId(), task.getFilePosition());
        EventCenter.getInstance().post(EventCenter.CHAT_FILE_STATE, 4, task.getFileId(), task.getFilePosition());
        EventCenter.getInstance().post(EventCenter.MESSAGE_FILE_STATE, 0, task.getFileId(), task.getFilePosition());

        EventCenter.getInstance().post(EventCenter.SPEAK_FILE_STATE, 10, task.getFileId(), task.getFilePosition());
    }

    @Override
    public void onFail(FileTask task) {
        super.onFail(task);
        // Failure rewrites only the status, leaving the stored position at the last progress
        // value, and unlike success the task is not removed from the download manager.
        taskDao.updateFileStatusById(FileState.FILE_DOWNLOAD_FAIL.toString(), task.getFileId());
        EventCenter.getInstance().post(EventCenter.FILE_DOWNLOAD_STATE, 2, task.getFileId(), task.getFilePosition());
        EventCenter.getInstance().post(EventCenter.CHAT_FILE_STATE, 6, task.getFileId(), task.getFilePosition());
        EventCenter.getInstance().post(EventCenter.MESSAGE_FILE_STATE, 2, task.getFileId(), task.getFilePosition());

        EventCenter.getInstance().post(EventCenter.SPEAK_FILE_STATE, 9, task.getFileId(), task.getFilePosition());

    }

    @Override
    public void onException(FileTask task, Throwable throwable) {
        // Same database write and events as onFail, but here the parent is called last, after the
        // failure has been recorded and posted.
        taskDao.updateFileStatusById(FileState.FILE_DOWNLOAD_FAIL.toString(), task.getFileId());
        EventCenter.getInstance().post(EventCenter.FILE_DOWNLOAD_STATE, 2, task.getFileId(), task.getFilePosition());
        EventCenter.getInstance().post(EventCenter.CHAT_FILE_STATE, 6, task.getFileId(), task.getFilePosition());
        EventCenter.getInstance().post(EventCenter.MESSAGE_FILE_STATE, 2, task.getFileId(), task.getFilePosition());

        EventCenter.getInstance().post(EventCenter.SPEAK_FILE_STATE, 9, task.getFileId(), task.getFilePosition());
        super.onException(task, throwable);
    }
}
