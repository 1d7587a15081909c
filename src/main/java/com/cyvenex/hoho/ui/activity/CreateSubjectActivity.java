/*
 * Form for creating a subject in a group: the user picks an image, enters a title and a tag, and
 * publishes. The picked photo comes back to onActivityResult, is resized and saved under
 * FileUtils2.worldDir by saveImageLocally, then uploaded; the upload's file id becomes imageUrl,
 * which both pickImage and the publish check read. Publishing checks image, title and tag in that
 * order, sends a CreateSubjectRequest with the groupId and figureId fields, and closes the screen
 * once the server call succeeds.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.MaxLengthFilter;
import com.cyvenex.hoho.utils.crop.BitmapCropper;

import hoho.appserv.common.service.facade.model.CreateSubjectRequest;

import java.io.File;

/**
 * 创建主题
 */
public class CreateSubjectActivity extends BaseActivity {

    TopView topBar;
    EditText titleInput;
    EditText tagInput;
    ImageView imageView;
    ImageView uploadDoneView;

    /**
     * Copied into the request unchanged; neither value is checked here.
     */
    String groupId;
    String figureId;

    /**
     * File id of the uploaded image, empty until an upload succeeds; it gates publishing and
     * decides which image view may open the picker.
     */
    String imageUrl;

    void onAuthStarted() {

        topBar.setLeftImgResource(R.drawable.icon_back);
        topBar.setLeftBackListener();
        topBar.setAppTitle(R.string.str_subject_setting);

        topBar.setRightText(R.string.str_publish);
        topBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks stop at the first missing item, so one tap shows at most one tip.
                if (TextUtils.isEmpty(imageUrl)) {
                    showToastRes(R.string.tip_select_image);
                    return;
                }

                if (TextUtils.isEmpty(titleInput.getText().toString())) {
                    showToast(getString(R.string.tip_input_subject_title));
                    return;
                }

                if (TextUtils.isEmpty(tagInput.getText().toString())) {
                    showToast(getString(R.string.tip_input_subject_tag));
                    return;
                }

                publishSubject();
            }
        });

        // Title input is capped at 30 characters and tag input at 10.
        titleInput.setFilters(new InputFilter[]{new MaxLengthFilter(this, 30, R.string.tip_topic_title_max)});
        tagInput.setFilters(new InputFilter[]{new MaxLengthFilter(this, 10, R.string.tip_topic_title_max)});

        uploadDoneView.setVisibility(View.GONE);
    }

    void publishSubject() {
        final CreateSubjectRequest request = new CreateSubjectRequest();
        request.setFigureId(figureId);
        request.setGroupId(groupId);
        request.setTitle(titleInput.getText().toString());
        request.setSubject(tagInput.getText().toString());
        request.setImageUrl(imageUrl);

        SyncApi.getInstance().createSubject(request, CreateSubjectActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // Any success callback closes the screen on the UI thread; failed does nothing, so
                // after a failure the form stays as it was.
                Boolean result= (Boolean) obj;
                finishAfterSuccess(result);
            }

            @Override
            public void failed(String error, int code) {

            }

            public void finishAfterSuccess(Boolean result) {
                CreateSubjectActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }

        });
    }

    void pickImage(ImageView imageView) {

        // The add-image view opens the picker only while no image is uploaded; any other image
        // view opens it only once one is, to replace it.
        if (imageView.getId() == R.id.iv_add_subject_image) {
            if (!TextUtils.isEmpty(imageUrl)) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
        }
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        intent.putExtra("SINGLE_PHOTO", "single-select");
        // Request code 1 is the only one onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String photoPath;
        if (requestCode == 1 && data != null && data.getExtras() != null) {
            // With request 1 a result without data or extras, such as a cancelled picker, is
            // ignored.
            Bundle bundle = data.getExtras();
            // The selected path arrives under photoName; a null or empty path is skipped.
            photoPath = (String) bundle.getSerializable("photoName");
            if (null != photoPath && !photoPath.equals("")) {
                String localFilePath = saveImageLocally(photoPath);
                uploadImage(localFilePath);
            }
        }
    }


    void uploadImage(final String path) {

        // saveImageLocally returns an empty path when the source file is missing, and that skips
        // the upload.
        if (!TextUtils.isEmpty(path)) {
            FileUtils2.uploadFile(path, new FileTaskListener() {
                @Override
                public void onSuccess(FileTask task) {
                    super.onSuccess(task);
                    // The local copy is renamed to the file-id name inside worldDir, which is
                    // where loadImage then looks for imageUrl.
                    File tmpFile = new File(path);
                    tmpFile.renameTo(new File(FileUtils2.worldDir + FileUtils2.getFileName(task.getFileId())));

                    // imageUrl is set before the UI runnable that reads it is posted.
                    imageUrl = task.getFileId();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageUtils.loadImage((Activity) context, imageView, FileUtils2.worldDir, imageUrl, 0);

                            showToastRes(R.string.tip_upload_finish);
                            uploadDoneView.setVisibility(View.VISIBLE);

                            // The keyboard is shown 100 ms later through titleInput's message
                            // queue.
                            titleInput.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    KeyboardUtils.showKeyboard(titleInput);
                                }
                            }, 100);
                        }
                    });
                }

                @Override
                public void onFail(FileTask task) {
                    super.onFail(task);
                    showToastRes(R.string.upload_fail);
                }

                @Override
                public void onException(FileTask task, Throwable ex) {
                    // Exceptions go only to the base listener; no message is shown to the user.
                    super.onException(task, ex);
                }
            });
        }
    }

    /**
     * Returns the worldDir path of the saved copy, or an empty string when picPath does not exist.
     */
    private String saveImageLocally(String picPath) {
        String savedFile = "";
        File srcFile = new File(picPath);
        if (srcFile.exists()) {

            Bitmap targetBm;
            int maxShorterEdge = 720;
            int maxLongerEdge = 1280;
            int orientation = BitmapCropper.getOrientation(srcFile);
            // Decoded with sampling bounded by 720 on the shorter edge and 1280 on the longer,
            // then rotated by the file's orientation.
            Bitmap decodeBm = ImageUtils.decodeSampledFileSize(picPath, maxShorterEdge, maxLongerEdge);
            targetBm = BitmapCropper.rotate(orientation, decodeBm);

            // The base name keeps inner dots: "/a/b.c.jpg" gives "b.c", then ".webp" is appended,
            // or ".gif" for a GIF source.
            String fileName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.lastIndexOf("."));
            fileName = fileName + (picPath.endsWith(".gif") ? ".gif" : ".webp");
            File destFile = new File(FileUtils2.worldDir + fileName);

            if (fileName.endsWith(".gif")) {//不要転换大小
                // A GIF is copied as it is, unless a file of that name already exists.
                if (!FileUtils2.getInstance().fileExists(FileUtils2.worldDir + fileName)) {
                    FileUtils2.getInstance().copyFile(picPath, FileUtils2.worldDir + fileName);
                }//else 已经保存过gif
            } else if (picPath.endsWith(".webp") == false) {//转换成webp
                // Any other non-webp source is written from the decoded, rotated bitmap to the
                // .webp destination.
                BitmapSaver.getInstance(context).save(targetBm, destFile);
            } else {//webp原图自动转换png
                // A webp source is written only when its name is not already present.
                if (!FileUtils2.getInstance().fileExists(FileUtils2.worldDir + fileName)) {
                    ImageUtils.savePngQuality80(targetBm, FileUtils2.worldDir, fileName);
                }
            }
            // The decoded bitmap is recycled on every path, including GIFs where it was not
            // written.
            if (targetBm != null && !targetBm.isRecycled()) {
                targetBm.recycle();
            }
            savedFile = FileUtils2.worldDir + fileName;
        }
        return savedFile;
    }


}
