/*
 * Uploads a log file through FileUtils2, then reports the returned file ID to the server with
 * SyncApi. The local file is deleted only after a successful upload and is kept on failure or
 * exception. The upload time in UserPrefs is recorded only when the server call succeeds.
 */
package com.cyvenex.hoho.startup;

import android.content.Context;

import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appserv.common.service.facade.model.UploadLogRequest;

import java.util.ArrayList;
import java.util.List;

public class LogUploader {

    private Context context;

    public LogUploader(Context context){
        this.context = context;
    }

    /**
     * The path is directory and fileName joined directly, so directory must end with a separator.
     */
    public void uploadLogFile(final String directory,final String fileName){
        FileTaskListener fileTaskListener = new FileTaskListener(){
            @Override
            public void onSuccess(FileTask task) {
                super.onSuccess(task);
                FileUtils2.getInstance().deleteFile(directory + fileName);
                // The request takes a list, here holding exactly the one uploaded file's ID.
                List<String> fileIds = new ArrayList<String>();
                fileIds.add(task.getFileId());

                sendLogRequest(fileIds);

            }

            @Override
            public void onFail(FileTask task) {
                super.onFail(task);
            }

            @Override
            public void onException(FileTask task, Throwable tr) {
                super.onException(task, tr);
            }
        };
        FileUtils2.uploadFile(directory + fileName, fileTaskListener);
    }

    private void sendLogRequest(List<String> fileIds){

        UploadLogRequest uploadLogRequest = new UploadLogRequest();

        // The client ID is fixed at "1", and the version is the numeric version code turned into a
        // string.
        uploadLogRequest.setClientId("1");
        uploadLogRequest.setVersion(""+ DeviceInfoUtil.getVersionCode());
        uploadLogRequest.setDeviceId(UserPrefs.getDeviceId());
        uploadLogRequest.setUserId(UserPrefs.getUserId());
        uploadLogRequest.setFileId(fileIds);

        SyncApi.getInstance().uploadLog(uploadLogRequest, context, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                // The result must be a Boolean or the cast throws; its value is not checked, so
                // any success records the time.
                onUploadComplete((Boolean) o);
            }

            @Override
            public void failed(String s, int i) {

            }


            public void onUploadComplete(Boolean result) {
                UserPrefs.setUploadLogTime(System.currentTimeMillis());
            }
        });
    }
}
