/*
 * Runs one screen that either creates a network's company record (pageType 4) or edits an existing
 * one (pageType 5). Both name fields feed isFormValid, which sets the confirm text's color and
 * gates saving. A logo comes from the camera or the album, is cropped square, compressed to webp,
 * and marked as chosen through the logo view's tag. Saving uploads the logo when there is a new
 * one, then calls create or update. After a create with a token, the screen saves an action by
 * that token and finishes the tracked activities with a callback-URL event.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.message.FileUploadManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.WebViewCustomTitleActivity;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.SafeClickListener;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.crop.ImageCropper;

import hoho.appserv.common.service.facade.model.CompanyCreateRequest;
import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkPermissionType;

import java.util.HashMap;
import java.util.Map;

/**
 * The views and the four extras below are not assigned here; the subclass in
 * ExclusiveNetworkCreatAtivity_ fills them before it calls onAuthStarted.
 */
public class ExclusiveNetworkCreatAtivity extends BaseActivity {

    TopView topView;

    EditText fullNameEdit;

    EditText shortNameEdit;

    SimpleDraweeView logoView;

    ImageView publicIcon;

    ImageView privateIcon;

    LinearLayout permissionLayout;

    /**
     * 4 selects create and 5 selects edit; any other value still loads the company, but the save
     * listener ignores it.
     */
    int pageType;
    /**
     * In edit mode this supplies the network id to load, and it is updated in place with the new
     * name and logo before being passed on.
     */
    NetworkDTO networkDTO;
    /**
     * When non-empty, a successful create saves an action by this token instead of opening the
     * circle list.
     */
    String token;
    String callbackUrl;

    /**
     * Stays null until loadCompany succeeds, and is never loaded in create mode.
     */
    CompanyDTO company;

    /**
     * Camera output target (request 1); cropUri is the crop output (request 3), and logoUri is the
     * webp made from the crop.
     */
    private Uri cameraUri;
    private Uri logoUri;
    private Uri cropUri;

    /**
     * Runs on every edit of either name field: gray when the form is valid, gray_50 when it is
     * not.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        public void afterTextChanged(Editable editable) {
            topView.getRightText().setTextColor(getResources().getColor(isFormValid() ? R.color.gray : R.color.gray_50));
        }
    };

    /**
     * Invalid forms are ignored. Create always uploads first, because isFormValid already required
     * a cropped logo there.
     */
    private View.OnClickListener saveClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            if (isFormValid()) {
                if (pageType == 4) {
                    showLoadingWithText(getString(R.string.str_creating));
                    uploadLogo();
                } else if (pageType == 5) {
                    showLoadingWithText(getString(R.string.str_updating));
                    // The logo view's tag is set to true only after a crop succeeds. Without
                    // a new logo, editing keeps the existing avatar id.
                    if (logoView.getTag() != null && (boolean) logoView.getTag()) {
                        uploadLogo();
                    } else {
                        updateCompany(null);
                    }
                }
            }
        }
    };

    /**
     * The title bar goes first so the confirm text has its listener, then the watchers are
     * attached, then the company loads.
     */
    void onAuthStarted() {
        setupTitleBar();
        fullNameEdit.addTextChangedListener(textWatcher);
        shortNameEdit.addTextChangedListener(textWatcher);
        loadCompany();
    }

    private void setupTitleBar() {
        // Stays -1 when pageType is neither 4 nor 5.
        int titleId = -1;
        if (pageType == 4) {
            titleId = R.string.app_title_create_exclusive_network;
            permissionLayout.setVisibility(View.VISIBLE);
        } else if (pageType == 5) {
            titleId = R.string.str_edit_network_info;
            permissionLayout.setVisibility(View.GONE);
        }
        topView.setLeftImgResource(R.drawable.icon_back).setLeftBackListener().setAppTitle(titleId).setRightText(R.string.str_confirm);
        TextView saveText = topView.getRightText();
        // Starts as gray_50 because the fields start empty, so the form is not valid yet.
        saveText.setTextColor(getResources().getColor(R.color.gray_50));
        saveText.setOnClickListener(saveClickListener);
    }

    void loadCompany() {
        if (pageType != 4) {
            SyncApi.CallBack callback = new SyncApi.CallBack<CompanyDTO>() {
                @Override
                public void success(CompanyDTO companyDTO) {
                    company = companyDTO;
                    fillCompanyInfo();
                }

                @Override
                public void failed(String error, int errorId) {
                    // company stays null, so isFormValid keeps the save refused.
                    showToast(error);
                }
            };
            // Needs networkDTO to be non-null for every pageType other than 4.
            SyncApi.getInstance().getCompanyMsgById(networkDTO.getNetworkId(), this, callback);
        }
    }

    void fillCompanyInfo() {
        fullNameEdit.setText(company.getFullName());
        shortNameEdit.setText(company.getBriefName());
        ImageUtils.loadDraweeUri(this, logoView, Uri.parse("hoho://" + company.getLogoAvatar()), DeviceInfoUtil.dp2px(40.0F), DeviceInfoUtil.dp2px(40.0F));
    }

    /**
     * Compresses logoUri (already a webp) into a fresh timestamped webp and uploads it, using the
     * current milliseconds as the task id. On success the file id goes to create or update; on
     * failure or exception the loading is hidden and a toast is shown.
     */
    void uploadLogo() {
        String savePath = FileUtils2.captureCutDir + "logo_save"  + System.currentTimeMillis() + ".webp";
        BitmapSaver.getInstance(this).compress(logoUri.getPath(), savePath);
        String taskId = String.valueOf(System.currentTimeMillis());
        FileTaskListener listener = new FileTaskListener() {
            @Override
            public void onSuccess(FileTask task) {
                // pageType 4 creates, and every other value updates.
                if (pageType == 4) {
                    createCompany(task.getFileId());
                } else {
                    updateCompany(task.getFileId());
                }
            }

            @Override
            public void onFail(FileTask task) {
                super.onFail(task);
                hideLoading();
                showToastRes(R.string.avatar_upload_fail);
            }

            @Override
            public void onException(FileTask task, Throwable e) {
                super.onException(task, e);
                hideLoading();
                showToastRes(R.string.avatar_upload_fail);
            }
        };
        FileUploadManager.getInstance().upload(savePath, taskId, listener);
    }

    /**
     * Matches the selected item by its text, not by its position. The camera writes to a
     * timestamped jpg under captureCutDir (request 1); the album opens a single-select picker
     * (request 2).
     */
    void showPhotoChooser(View view) {
        BottomMenuPopup menu = new BottomMenuPopup(this, new String[]{getString(R.string.take_a_photo), getString(R.string.choose_from_album)});
        menu.show(view);
        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View itemView, int position, String text) {
                menu.dismiss();
                if (text.equals(getString(R.string.take_a_photo))) {
                    requestCamera(new Callback() {
                        @Override
                        public void onComplete() {
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            String fileName = FileUtils2.captureCutDir + "logo_temp_" + System.currentTimeMillis() + ".jpg";
                            cameraUri = Uri.parse("file://" + fileName);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onStart() {
                            // The requestCamera callback's onStart path shows the
                            // permission-denied notice instead of opening the camera.
                            showPermissionDenied();
                        }
                    });
                } else if (text.equals(getString(R.string.choose_from_album))) {
                    Intent intent = new Intent(context, PhotoSelectorActivity.class);
                    intent.putExtra("SINGLE_PHOTO", "single-select");
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    /**
     * The public icon only shows a toast and leaves the selection unchanged; the private icon
     * swaps the two images. Either way, buildCreateRequest always sends CLOSE.
     */
    void onPermissionTypeClick(View view) {
        if (view == publicIcon) {
            ToastUtils.showToast(getString(R.string.tip_feature_unavailable), this);
        } else if (view == privateIcon) {
            publicIcon.setImageResource(R.drawable.select_false);
            privateIcon.setImageResource(R.drawable.select_true);
            ToastUtils.showToast(getString(R.string.toast_feature_unimplemented), this);
        }
    }

    // Editing needs a full name and the loaded company, whose id and logo the update sends;
    // creating needs a full name and a chosen logo.
    private boolean isFormValid() {
        // The short name is never required. For example, in create mode with a full name but no
        // crop yet, the tag is null, so this returns false.
        if (!TextUtils.isEmpty(fullNameEdit.getText().toString())) {
            return pageType == 5 ? company != null : logoView.getTag() != null && (boolean) logoView.getTag();
        }
        return false;
    }

    /**
     * The requests chain together: camera (1) or album (2) feed a square crop capped at 160x160
     * (3). The crop result is then compressed to webp and becomes the new logo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String fileName = FileUtils2.captureCutDir  + "logo_save" + System.currentTimeMillis() + ".jpg";
            cropUri = Uri.parse("file://" + fileName);
            ImageCropper.of(cameraUri, cropUri).asSquare().withMaxSize(160, 160).start(this, 3);
        } else if (requestCode == 2 && resultCode == 8) {
            String photoName = data.getStringExtra("photoName");
            if (!TextUtils.isEmpty(photoName)) {
                String fileName = FileUtils2.captureCutDir  + "logo_save" + System.currentTimeMillis() + ".jpg";
                cropUri = Uri.parse("file://" + fileName);
                ImageCropper.of(Uri.parse("file://" + photoName), cropUri).asSquare().withMaxSize(160, 160).start(this, 3);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            String savePath = FileUtils2.captureCutDir + "logo_save" + System.currentTimeMillis() + ".webp";
            BitmapSaver.getInstance(context).compress(cropUri.getPath(), savePath);
            // The jpg crop is deleted once its webp copy exists, so only logoUri still points to a
            // file afterwards.
            FileUtils2.getInstance().deleteFile(cropUri.getPath());
            logoUri = Uri.parse("file://" + savePath);
            logoView.setImageURI(logoUri);
            // This flag is what both isFormValid and the save listener read to know a new logo
            // exists.
            logoView.setTag(true);
        }
    }

    void createCompany(String fileId) {
        SyncApi.CallBack callBack = new SyncApi.CallBack<NetworkDTO>() {

            @Override
            public void success(NetworkDTO networkDTO) {
                // A success response with an empty network id is treated the same as a failure.
                if (TextUtils.isEmpty(networkDTO.getNetworkId())) {
                    hideLoading();
                    showToastRes(R.string.tip_create_fail);
                } else {
                    handleNetworkCreated(networkDTO);
                }
            }

            @Override
            public void failed(String error, int errorId) {
                hideLoading();
                showToastRes(R.string.tip_create_fail);
            }
        };
        SyncApi.getInstance().creatCompany(buildCreateRequest(fileId), this, callBack);
    }

    /**
     * Without a token, it opens the circle list for the new network and finishes. With a token,
     * the loading indicator stays up until finishWithCallback hides it.
     */
    void handleNetworkCreated(NetworkDTO networkDTO) {
        if (TextUtils.isEmpty(token)) {
            hideLoading();
            CircleListActivity_.builder(this).networkDTO(networkDTO).start();
            finish();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("networkId", networkDTO.getNetworkId());
            saveAction(map);
        }
    }

    void updateCompany(String fileId) {
        // A null or empty file id falls back to the current avatar id, so the update always
        // carries a logo. This needs company to be non-null, which isFormValid ensures in mode 5.
        if (TextUtils.isEmpty(fileId)) {
            fileId = company.getLogoAvatar();
        }
        SyncApi.CallBack callBack = new SyncApi.CallBack<CompanyDTO>() {

            @Override
            public void success(CompanyDTO companyDTO) {
                onCompanyUpdated(companyDTO);
            }

            void onCompanyUpdated(CompanyDTO companyDTO) {
                hideLoading();
                // The passed network is changed in place so the circle list opens with the new
                // name and logo.
                networkDTO.setName(companyDTO.getFullName());
                networkDTO.setLogo(companyDTO.getLogoAvatar());
                CircleListActivity_.builder(ExclusiveNetworkCreatAtivity.this).networkDTO(networkDTO).start();
                ExclusiveNetworkCreatAtivity.this.finish();
            }

            @Override
            public void failed(String error, int errorId) {
                // A failure only hides the loading indicator, and no message is shown.
                hideLoading();
            }
        };
        SyncApi.getInstance().updateOrganization(buildCreateRequest(fileId), this, callBack);
    }

    void saveAction(Map<String, String> map) {
        // Success and failure both end in finishWithCallback; the returned Boolean is never
        // checked.
        SyncApi.CallBack callBack = new SyncApi.CallBack<Boolean>() {

            @Override
            public void success(Boolean saved) {
                onActionSaved(saved);
            }

            void onActionSaved(Boolean saved) {
                finishWithCallback();
            }

            @Override
            public void failed(String error, int errorId) {
                finishWithCallback();
            }
        };
        SyncApi.getInstance().saveActionByToken(token, map, context, callBack);
    }

    public void finishWithCallback() {
        hideLoading();
        // Finishes every tracked activity except the last one.
        for (int i = 0; i < HHApplication.getActivities().size() - 1; i++) {
            ((WebViewCustomTitleActivity) HHApplication.getActivities().get(i)).finish();
        }
        // The callback URL is dispatched before this screen finishes itself.
        EventCenter.getInstance().dispatch(EventCenter.EVENT_NETWORK_CALLBACK, new Object[]{callbackUrl});
        finish();
    }

    /**
     * Create and update both use this request. Update alone gets the company id, so company must
     * be loaded in mode 5.
     */
    private CompanyCreateRequest buildCreateRequest(String fileId) {
        CompanyCreateRequest request = new CompanyCreateRequest();
        request.setFullName(fullNameEdit.getText().toString());
        request.setBriefName(shortNameEdit.getText().toString());
        request.setPermissionType(NetworkPermissionType.CLOSE.name());
        request.setLogoAvatarUrl(fileId);
        String ownerId = ContactManager.getInstance().getCurrentFigureId();
        if (TextUtils.isEmpty(ownerId)) {
            // Falls back to the first figure id when there is no current one, which needs that
            // list to be non-empty.
            ownerId = ContactManager.getInstance().getFigureIds().get(0);
        }
        request.setFigureId(ownerId);
        if (pageType == 5) {
            request.setCompanyId(company.getCompanyId());
        }
        return request;
    }

    /**
     * The final, empty bodies of the other two callbacks leave only afterTextChanged for
     * subclasses to write.
     */
    public static abstract class SimpleTextWatcher implements TextWatcher {

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
