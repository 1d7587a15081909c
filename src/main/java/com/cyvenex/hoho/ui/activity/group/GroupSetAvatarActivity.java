/*
 * Screen for changing a group's avatar, either by picking one of ten built-in images or by
 * supplying a photo that is stored locally and uploaded. onAuthStarted needs the view fields and
 * group to be set; it fills the header, shows the current avatar and lists the built-in images. A
 * photo from the picker or the crop step is saved as a jpg in the head image directory, then
 * uploadAvatar re-encodes it as webp and uploads it. The returned file id, or a built-in image's
 * URL, then goes to applyAvatar. applyAvatar contacts the server only when the value differs from
 * the group's current avatar; after a successful update the local group record is changed and the
 * new value is returned to the caller.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.adapter.SimpleTextPicAdapter;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.DefaultAvatars;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.crop.ImageCropper;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupDTO;

import java.io.File;

/**
 * Hoho Group Set Avatar
 */
public class GroupSetAvatarActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    TopView topView;
    ImageView avatarView;
    RelativeLayout bottomPanel;
    HorizontalListView defaultAvatarList;

    /**
     * Other methods read its id, name, figure id and current avatar, so it must be set before
     * onAuthStarted or onActivityResult runs.
     */
    LocalGroupDTO group;

    /**
     * Set to a built-in URL when a default image is tapped, and cleared to null when a photo is
     * used instead.
     */
    private String selectedAvatarUrl = "";
    /**
     * Must keep the same order as DefaultAvatars.getUrls(), because onItemClick uses one position
     * for both; for example, position 0 shows default_avatar_group_1 and sends getUrls()[0].
     */
    int[] defaultAvatarResIds = new int[]{
            R.drawable.default_avatar_group_1, R.drawable.default_avatar_group_2, R.drawable.default_avatar_group_3,
            R.drawable.default_avatar_group_4, R.drawable.default_avatar_group_5, R.drawable.default_avatar_group_6,
            R.drawable.default_avatar_group_7, R.drawable.default_avatar_group_8, R.drawable.default_avatar_group_9,
            R.drawable.default_avatar_group_0};

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_group_avatar);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        ImageUtils.loadImageWithPlaceholder(this, avatarView, group.getAvatarUrl(), R.drawable.default_group_avatar);
        SimpleTextPicAdapter adapter = new SimpleTextPicAdapter(context, null, defaultAvatarResIds);
        adapter.notifyDataSetChanged();
        defaultAvatarList.setDividerWidth(10);
        defaultAvatarList.setAdapter(adapter);
        defaultAvatarList.setOnItemClickListener(this);
        bottomPanel.setVisibility(View.VISIBLE);
    }

    void showPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
        bottomPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
    }

    void hidePanel() {
        bottomPanel.setVisibility(View.GONE);
        bottomPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out));
    }

    void pickPhoto() {
        Intent intent = new Intent(context,PhotoSelectorActivity.class);
        intent.putExtra("SINGLE_PHOTO","single-select");
        // Request code 1 is matched in onActivityResult, which reads the chosen file path from the
        // photoName extra.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the tapped image at once and applies the URL at the same index.
        avatarView.setImageResource(defaultAvatarResIds[position]);
        selectedAvatarUrl = DefaultAvatars.getUrls()[position];
        applyAvatar(selectedAvatarUrl);
        showToastRes(R.string.str_uploading);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The path groupId.jpg in the head image directory is used as the crop output and is also
        // the file setPickedPhoto writes.
        Uri destUri = Uri.fromFile(new File(FileUtils2.headImageDir, group.getGroupId()
                + ".jpg"));
        // Code 9162 returns a chosen image, which is sent to the cropper as a square of at most
        // head_image_height pixels per side, written to destUri.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            int resize = getResources().getDimensionPixelSize(R.dimen.head_image_height);
            ImageCropper.of(data.getData(), destUri).withMaxSize(resize, resize).asSquare().start(this);
        }else if (requestCode == 6709) {
            if (resultCode == RESULT_OK) {
                selectedAvatarUrl = null;
                avatarView.setImageDrawable(null);
                avatarView.setImageURI(data != null ? ImageCropper.getOutput(data) : destUri);
                uploadAvatar(group.getGroupId());
            } else if (resultCode == 404) {
                showToast(ImageCropper.getError(data).getMessage());
            }
        } else if (requestCode == 1 && data != null && data.getExtras() != null) {
            Bundle bundle= data.getExtras();
            String pkgName = (String) bundle.getSerializable("photoName");
            if (pkgName!=null&&!pkgName.equals("")){
                setPickedPhoto(Uri.fromFile(new File(pkgName)));
            }
        }
    }

    private void setPickedPhoto(Uri uri) {
        Uri destUri = Uri.fromFile(new File(FileUtils2.headImageDir, group.getGroupId()
                + ".jpg"));

        try {
            // The image is shrunk with a size of 200, cut to a square and saved as the group's
            // jpg; a failure is only logged and the upload still runs with whatever file exists.
            Bitmap pic2Upload = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            Bitmap bm = ImageUtils.compressToThumb(pic2Upload,200);
            Bitmap pic = ImageUtils.cropToSquare(bm);
            ImageUtils.savePngQuality90(pic, group.getGroupId() + ".jpg", FileUtils2.headImageDir);
        } catch (Exception e) {
            Logger2.error(tag, "beginCrop fail," + e);
        }
        // Clearing the drawable first makes setImageURI reload even when the URI is the same as
        // the one shown before.
        selectedAvatarUrl = null;
        avatarView.setImageDrawable(null);
        avatarView.setImageURI(destUri);
        uploadAvatar(group.getGroupId());
    }

    private void uploadAvatar(String groupId) {
        try {
            // The jpg is decoded, leaving bitmap null if the file is missing, and saved again as
            // groupId.webp; the upload starts only when saveToFile reports success.
            File headImageFile = new File(FileUtils2.headImageDir, groupId + ".webp");
            String filePath = FileUtils2.headImageDir + groupId + ".jpg";
            File fileAvatar = new File(filePath);
            Bitmap bitmap =null;
            if(fileAvatar.exists()){
                bitmap = BitmapFactory.decodeFile(filePath);
            }
            if (BitmapSaver.getInstance(context).saveToFile(bitmap, headImageFile)){
                FileTaskListener fileTaskListener = new FileTaskListener() {
                    @Override
                    public void onSuccess(FileTask fileTask) {
                        super.onSuccess(fileTask);
                        // On success the server's file id goes to applyAvatar, which may then
                        // update the group.
                        applyAvatar(fileTask.getFileId());
                    }
                    @Override
                    public void onFail(FileTask fileTask) {
                        super.onFail(fileTask);
                        showToastRes(R.string.upload_fail);
                    }
                };
                FileUtils2.uploadFile(FileUtils2.headImageDir + groupId + ".webp", fileTaskListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新群信息
     */
    void updateGroup(final String groupId, String figureId,
                     String groupName, final String avatar) {

        GroupDTO groupDTO = new GroupDTO();
        groupDTO.setGroupId(groupId);
        groupDTO.setGroupName(groupName);
        groupDTO.setAvatarUrl(avatar);
        groupDTO.setFigureId(figureId);
        // createTime is set to the current time on every update request.
        groupDTO.setCreateTime(System.currentTimeMillis());
        SyncApi.getInstance().update(groupDTO,this,new SyncApi.CallBack<Boolean>() {

            @Override
            public void success(Boolean object) {
                handleUpdate(object);
            }

            public void handleUpdate(Boolean object) {
                // An explicit false response stops here with no toast; null or true goes on to the
                // local update.
                if (Boolean.FALSE.equals(object)) {
                    return;
                }
                // The local record is updated only after the server accepts the change; the avatar
                // value is then returned to the caller under the result key.
                new LocalGroupDao(GroupSetAvatarActivity.this).updateAvatarUrl(groupId,avatar);
                showToast(getString(R.string.upload_success));
                Intent intent = new Intent();
                intent.putExtra("result", avatar);
                setResult(RESULT_OK, intent);
                finishOrReturnToMain();
            }

            @Override
            public void failed(String message, int errorCode) {
                showToast(message);
            }
        });
    }

    private void applyAvatar(String avatar) {
        // Choosing the avatar the group already has skips the network call and just goes back;
        // avatar must be non-null, since equals is called on it.
        if (!avatar.equals(group.getAvatarUrl()))
            updateGroup(group.getGroupId(), group.getFigureId(), group.getGroupName(), avatar);
        else onBackPressed();
    }
}
