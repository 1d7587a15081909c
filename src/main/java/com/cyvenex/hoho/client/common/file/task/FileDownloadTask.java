/*
 * Downloads one server file into a local file, resuming from the bytes already on disk. execute
 * first makes sure the size is known, asking the server with a FILE_DOWN_INIT request when it is
 * zero. It then sends a single FILE_DOWNLOAD request carrying the start offset and appends every
 * received chunk until the offset reaches the size. Progress and the final outcome go to the
 * listener, while filePosition and state, inherited from FileTask, change as the loop runs and can
 * be read from other threads.
 */
package com.cyvenex.hoho.client.common.file.task;

import com.cyvenex.hoho.client.common.file.connection.Connection;
import com.cyvenex.hoho.client.common.file.model.DirectEnum;
import com.cyvenex.hoho.client.common.file.model.FacadeEnum;
import com.cyvenex.hoho.client.common.file.model.FileMessage;
import com.cyvenex.hoho.client.common.file.utils.Utils;

import java.io.FileOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件下载任务
 * 
 */
public class FileDownloadTask extends FileTask {

    private static final Logger logger = LoggerFactory
            .getLogger(FileDownloadTask.class);

    /**
     * Takes the expected size from the builder, where 0 means unknown, and resumes at the length
     * of any file already at the path; a 300-byte partial file gives filePosition 300.
     */
    FileDownloadTask(Builder builder) {
        super(builder);
        this.fileSize = builder.getFileSize();
        if (file.exists()) {
            this.filePosition = file.length();
        }
    }

    @Override
    public void execute(Connection connection) {
        state = TaskState.RUNNING;
        listener.onStart(this);

        // A size of 0 means the builder had none, so the server is asked and the size it returns
        // is reported through onUpdate before the transfer starts.
        if (fileSize <= 0) {
            fileSize = getFileSize(connection);
            if (fileSize <= 0) {
                connection.close();
                state = TaskState.FAIL;
                listener.onFail(this);
                return;
            } else {
                listener.onUpdate(this);
            }
        }

        // When the local file is as long as the server size or longer, it is deleted and the
        // download restarts at offset 0; for example, 500 local bytes against a 500-byte size
        // starts again from scratch.
        if (filePosition >= fileSize) {
            file.delete();
            filePosition = 0L;
        }

        download(connection);
    }

    /**
     * Returns the size from a successful FILE_DOWN_INIT reply, or -1 when sending fails, no reply
     * comes or the reply code is not SUCCESS.
     */
    private long getFileSize(Connection connection) {
        long size = -1;

        FileMessage initMsg = new FileMessage();
        initMsg.getHead().setDirectType(DirectEnum.FILE_DOWN_INIT.getReqCode());
        initMsg.getBody().setFileId(fileId);

        FileMessage ret;
        try {
            ret = connection.sendAndReceive(initMsg);
        } catch (Exception e) {
            logger.error("getFileSize error! task:" + this, e);
            return size;
        }

        if (ret != null
                && ret.getBody().getCode().equals(FacadeEnum.SUCCESS.getCode())) {
            size = ret.getBody().getFileSize();
        } else {
            logger.warn("getFileSize fail! response:{}", ret);
        }

        return size;
    }

    private void download(Connection connection) {
        FileMessage request = new FileMessage();
        request.getHead().setDirectType(DirectEnum.FILE_DOWNLOAD.getReqCode());
        request.getBody().setFileId(fileId);
        request.getBody().setFilePosition(filePosition);
        connection.send(request);

        FileOutputStream out = null;
        FileMessage response = null;

        try {
            out = new FileOutputStream(file, true);
            // The loop stops early when another thread moves state off RUNNING, as
            // FileTaskManager.remove and shutdown do by setting PAUSE.
            while (TaskState.RUNNING.equals(state) && filePosition < fileSize) {
                response = connection.receive();
                if (response == null || response.getData() == null) {
                    break;
                }
                // The first 4 bytes of each chunk's data are a header and are not written, so a
                // 1028-byte data array adds 1024 bytes to the file and to filePosition.
                out.write(response.getData(), 4, response.getData().length - 4);
                filePosition += response.getData().length - 4;
                listener.onProgress(this);
            }

            // A stopped task closes the connection and returns with no listener callback, leaving
            // the partial file on disk for a later resume.
            if (!TaskState.RUNNING.equals(state)) {
                connection.close();
                return;
            }

            // Only an exact match counts as success; a stream that ends short or overruns the size
            // is reported as a failure.
            if (filePosition == fileSize) {
                state = TaskState.SUCCESS;
                listener.onSuccess(this);
            } else {
                connection.close();
                state = TaskState.FAIL;
                listener.onFail(this);
            }
        } catch (Exception e) {
            logger.error("fileDownload fail, response:" + response, e);
            connection.close();
            state = TaskState.FAIL;
            listener.onException(this, e);
        } finally {
            Utils.closeQuietly(out);
        }
    }
}
