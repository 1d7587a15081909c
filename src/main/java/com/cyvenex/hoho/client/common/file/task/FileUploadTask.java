/*
 * Uploads one local file to the server in chunks, resuming at the offset the server reports. When
 * no fileId is known, execute applies for a new one with FILE_UP_APPLY; otherwise it asks the
 * server for the current offset with FILE_UP_INIT, and either result is reported through onUpdate.
 * upload then streams FILE_UPLOAD messages from that offset without waiting for replies and reads
 * a single response at the end to decide success. The size is fixed when the task is built.
 */
package com.cyvenex.hoho.client.common.file.task;

import com.cyvenex.hoho.client.common.file.connection.Connection;
import com.cyvenex.hoho.client.common.file.model.DirectEnum;
import com.cyvenex.hoho.client.common.file.model.FacadeEnum;
import com.cyvenex.hoho.client.common.file.model.FileMessage;
import com.cyvenex.hoho.client.common.file.utils.Utils;

import java.io.FileInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件上传任务
 *
 */
public class FileUploadTask extends FileTask {
    private static final Logger logger = LoggerFactory
            .getLogger(FileUploadTask.class);

    /**
     * Payload bytes per chunk, 65,516; each message carries 4 more bytes of offset ahead of them.
     */
    private static final int DEFAULT_BUFFER_SIZE = 64 * 1024 - 20;

    /**
     * Fails at build time when the path has no file; fileSize is the file's length at this moment,
     * so later growth or shrinking of the file is not seen.
     */
    FileUploadTask(Builder builder) {
        super(builder);
        if (!file.exists()) {
            throw new RuntimeException("file not exist:" + filePath);
        }
        this.scope = builder.getScope();
        this.fileSize = file.length();
    }

    @Override
    public void execute(Connection connection) {
        state = TaskState.RUNNING;
        listener.onStart(this);

        // A new upload starts at offset 0, while a known fileId means the server is asked for the
        // offset to continue from.
        if (Utils.isEmpty(fileId)) {
            fileId = getFileId(connection);
            if (Utils.isEmpty(fileId)) {
                connection.close();
                state = TaskState.FAIL;
                listener.onFail(this);
                return;
            } else {
                listener.onUpdate(this);
            }
        } else {
            filePosition = getUploadPosition(connection);
            if (filePosition < 0) {
                connection.close();
                state = TaskState.FAIL;
                listener.onFail(this);
                return;
            } else {
                listener.onUpdate(this);
            }
        }
        upload(connection);
    }

    /**
     * Returns the fileId from a successful FILE_UP_APPLY reply, or null when sending fails, no
     * reply comes or the code is not SUCCESS.
     */
    private String getFileId(Connection connection) {
        String ret = null;

        FileMessage initMsg = new FileMessage();
        initMsg.getHead().setDirectType(DirectEnum.FILE_UP_APPLY.getReqCode());
        initMsg.getBody().setFileName(filePath);
        initMsg.getBody().setFileSize(file.length());
        initMsg.getBody().setScope(scope);

        FileMessage response;

        try {
            response = connection.sendAndReceive(initMsg);
        } catch (Exception e) {
            logger.error("getFileId error! task:" + this, e);
            return ret;
        }

        if (response != null
                && response.getBody().getCode()
                .equals(FacadeEnum.SUCCESS.getCode())) {
            ret = response.getBody().getFileId();
        } else {
            logger.warn("getFileId fail, response:{}", response);
        }

        return ret;
    }

    /**
     * Returns the server's offset for this fileId, or -1 on a send failure, no reply or a
     * non-SUCCESS code; execute treats any negative value as failure.
     */
    private int getUploadPosition(Connection connection) {
        int uploadPosition = -1;

        FileMessage initMsg = new FileMessage();
        initMsg.getHead().setDirectType(DirectEnum.FILE_UP_INIT.getReqCode());
        initMsg.getBody().setFileId(fileId);
        initMsg.getBody().setFileName(filePath);
        initMsg.getBody().setFileSize(file.length());

        FileMessage ret;
        try {
            ret = connection.sendAndReceive(initMsg);
        } catch (Exception e) {
            logger.error("fileUploadInit error! task:" + this, e);
            return uploadPosition;
        }

        if (ret != null
                && ret.getBody().getCode()
                .equals(FacadeEnum.SUCCESS.getCode())) {
            uploadPosition = ret.getBody().getFilePosition().intValue();
        } else {
            logger.warn("fileUploadInit fail, response:" + ret);
        }

        return uploadPosition;
    }

    private void upload(Connection connection) {

        FileInputStream in = null;

        try {
            FileMessage uploadMsg = new FileMessage();
            uploadMsg.getHead().setDirectType(DirectEnum.FILE_UPLOAD.getReqCode());

            in = new FileInputStream(file);
            // Skips the bytes the server already has, so the first chunk read starts at
            // filePosition.
            in.skip(filePosition);
            int readCount = DEFAULT_BUFFER_SIZE;
            while (TaskState.RUNNING.equals(state) && filePosition < fileSize) {
                // The last chunk is shortened to what remains; a 100,000-byte file uploaded from 0
                // sends 65,516 bytes and then 34,484.
                long left = fileSize - filePosition;
                if (readCount > left) {
                    readCount = (int) left;
                }
                // 前4个字节是当前块在文件中的位置
                byte[] buffer = new byte[readCount + 4];
                // The offset is written as an int into the 4-byte header, ahead of the payload
                // that read fills from index 4.
                Utils.setInt(buffer, 0, (int) filePosition);
                in.read(buffer, 4, readCount);
                uploadMsg.setData(buffer);
                connection.send(uploadMsg);

                filePosition += readCount;
                listener.onProgress(this);
            }

            // A paused task closes the connection and returns without any listener callback.
            if (!TaskState.RUNNING.equals(state)) {
                connection.close();
                return;
            }

            // A reply is read only once, after every chunk has been sent; success needs both the
            // whole file sent and a SUCCESS code.
            FileMessage ret = connection.receive();
            if (filePosition == fileSize
                    && ret != null
                    && ret.getBody().getCode()
                    .equals(FacadeEnum.SUCCESS.getCode())) {
                state = TaskState.SUCCESS;
                listener.onSuccess(this);
            } else {
                connection.close();
                state = TaskState.FAIL;
                listener.onFail(this);
            }
        } catch (Exception e) {
            logger.error("fileUpload fail", e);
            connection.close();
            state = TaskState.FAIL;
            listener.onException(this, e);
        } finally {
            Utils.closeQuietly(in);
        }
    }
}
