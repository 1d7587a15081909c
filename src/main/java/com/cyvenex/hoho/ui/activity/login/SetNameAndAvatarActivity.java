/*
 * Collects a display name and an optional avatar, then logs in and stores the resulting profile
 * locally before opening the main screen. Typing switches the next button's state. submit
 * validates the name, then either uploads a re-encoded avatar, whose listener continues the flow,
 * or reuses the current avatar URL. From there a chain of SyncApi callbacks runs in order: login,
 * figure update, figure list, then saveFigures, which writes the database, user store and
 * UserPrefs and navigates on. The figure field is the shared profile each step fills in or reads,
 * and figureId names every avatar file.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.message.DataSyncController;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.startup.AppInitializer;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.StatusBarHelper2;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.crop.ImageCropper;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SetNameAndAvatarActivity extends BaseActivity implements TextWatcher {
    RelativeLayout rootLayout;
    TextView idText;
    TextView clearText;
    EditText nameInput;
    SimpleDraweeView avatarView;
    Button nextButton;

    ViewGroup contentLayout;

    View statusBarView;

    /**
     * May be null on entry. setFigureInfo creates it before login, so the later callbacks can read
     * it.
     */
    FigureDTO figure;

    DeviceInfo deviceInfo;
    String deviceId;

    LoginInfo loginInfo;

    String spreadType;
    String spreadToken;
    String unionID;

    boolean hideAvatar;

    /**
     * avatarUri is the local avatar file that setAvatarFromUri writes and avatarView reloads.
     * cameraUri is where the camera app is told to write. Both are derived from figureId in
     * onAuthStarted.
     */
    Uri avatarUri;
    Uri cameraUri;
    /**
     * Set once a picked photo has been processed or a crop succeeds. submit then uploads the file
     * instead of reusing the existing URL.
     */
    private boolean avatarChanged;

    private String figureId;

    private DataSyncController dataSyncController;

    /**
     * On success the uploaded file id becomes the avatar URL and login continues. On failure or
     * exception only the loading state is cleared, with no message.
     */
    FileTaskListener uploadListener = new FileTaskListener() {

        @Override
        public void onSuccess(FileTask task) {
            super.onSuccess(task);

            setFigureInfo(nameInput.getText().toString().trim(), task.getFileId());
            UserPrefs.setUserImg(task.getFileId());
            loginAndEnter();
        }

        @Override
        public void onFail(FileTask task) {
            super.onFail(task);
            hideLoading();
        }

        @Override
        public void onException(FileTask task, Throwable t) {
            super.onException(task, t);
            hideLoading();
        }

    };

    /**
     * Writes to the view fields, so those must already be bound. figureId comes from figure when
     * present, otherwise from UserPrefs, and both avatar URIs below depend on it.
     */
    void onAuthStarted() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper2 statusBarHelper2 = new StatusBarHelper2(this);
            statusBarHelper2.setTranslucent(true);
            statusBarHelper2.setColor(R.color.transparent);
        } else {
            // Below KITKAT no translucent bar is applied, so the spacer view meant to sit under it
            // is hidden.
            statusBarView.setVisibility(View.GONE);
        }

        dataSyncController = new DataSyncController(this);
        figureId = figure != null ? figure.getFigureId() : UserPrefs.getFigureId();

        idText.setText(getString(R.string.prefix_id) + figureId);
        avatarUri = Uri.fromFile(new File(FileUtils2.headImageDir, figureId + ".jpg"));
        cameraUri = Uri.fromFile(new File(FileUtils2.captureCutDir, figureId + ".jpg"));

        initViews();
    }

    private void initViews() {
        clearText.setVisibility(View.INVISIBLE);
        // Starts disabled. The listener is added before the nickname is filled in, so a prefilled
        // name of two or more trimmed characters re-enables the button at once.
        nextButton.setClickable(false);
        nameInput.addTextChangedListener(this);
        nameInput.setText(figure != null ? figure.getNickName() : "");


        contentLayout.setVisibility(hideAvatar ? View.INVISIBLE : View.VISIBLE);

        if (figure != null && !TextUtils.isEmpty(figure.getAvatarUrl()))
            ImageUtils.loadDraweeWithPlaceholder(this, avatarView, figure.getAvatarUrl(), R.drawable.default_avatar);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        // State depends on the trimmed length. For example, " a " trims to "a" (length 1) and
        // stays gray and unclickable, while "ab" gives a blue-gray button with white text.
        clearText.setVisibility(nameInput.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        if(nameInput.getText().toString().trim().length()<2){
            nextButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_gray);
            nextButton.setTextColor(getResources().getColor(R.color.app_text_color4));
            nextButton.setClickable(false);
        }else {
            nextButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_blue_gray);
            nextButton.setTextColor(Color.WHITE);
            nextButton.setClickable(true);
        }
    }

    void goBack() {
        onBackPressed();
    }

    void submit() {
        KeyboardUtils.hideKeyboard(nameInput);
        // Returns early when ToastUtils.isFastClick(2000) reports a repeated tap, so a double tap
        // does not start two submissions.
        if (ToastUtils.isFastClick(2000))
            return;
        if (validateInput()) {
            showLoading();
            if (avatarChanged) {
                saveCroppedAvatar();
            } else {
                // Without a new picture the current URL is kept, or an empty string when there is
                // none, so setFigureInfo never receives null here.
                String avatarUrl = figure != null ? figure.getAvatarUrl() : null;
                if (avatarUrl == null) {
                    avatarUrl = "";
                }
                setFigureInfo(nameInput.getText().toString().trim(), avatarUrl);
                UserPrefs.setUserImg(avatarUrl);
                loginAndEnter();
            }
        }
    }

    void showAvatarChooser() {
        KeyboardUtils.hideKeyboard(nameInput);

        setWindowAlpha(0.7f);

        final BottomMenuPopup menu = new BottomMenuPopup(this, new String[]{getString(R.string.take_a_photo), getString(R.string.choose_from_album)});
        menu.show(rootLayout);
        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View v, int position, String text) {
                menu.dismiss();
                // Items are matched by their text against the same string resources used to build
                // the menu.
                if (text.equals(getString(R.string.take_a_photo))) {
                    requestCamera(new Callback() {
                        @Override
                        public void onComplete() {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The capture is written to cameraUri, and onActivityResult with
                            // request code 111 reads it back from there.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            startActivityForResult(intent, 111);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            showPermissionDenied();
                        }
                    });
                } else if (text.equals(getString(R.string.choose_from_album))) {
                    Intent intent = new Intent(SetNameAndAvatarActivity.this.context, PhotoSelectorActivity.class);
                    intent.putExtra("SINGLE_PHOTO", "single-select");
                    // Request code 1 is matched in onActivityResult, which takes the chosen path
                    // from the photoName extra.
                    startActivityForResult(intent, 1);
                }

            }
        });
    }

    private void saveCroppedAvatar() {
        try {
            // Decodes the .jpg path built from headImageDir and figureId when that file exists,
            // then re-saves it as the .webp file. The upload starts only when BitmapSaver reports
            // success.
            File f = new File(FileUtils2.headImageDir, figureId + ".webp");
            String filePath = FileUtils2.headImageDir + figureId + ".jpg";
            Bitmap bitmap = null;
            File targetFile = new File(filePath);
            if (targetFile.exists()) {
                bitmap = BitmapFactory.decodeFile(filePath);
            }

            if (BitmapSaver.getInstance(context).save(bitmap, f)) {
                FileUtils2.uploadFile(FileUtils2.headImageDir + figureId + ".webp", uploadListener);
            } else {
                hideLoading();
                showToastRes(R.string.avatar_upload_fail);
            }

        } catch (Exception e) {
            // Any exception while reading, saving or starting the upload ends the loading state
            // with the same upload-failure toast.
            hideLoading();
            showToastRes(R.string.avatar_upload_fail);
            e.printStackTrace();
        }

    }

    /**
     * Creates figure on first use and overwrites both values on every call.
     */
    void setFigureInfo(String nickName, String avatar) {
        if (figure == null) {
            figure = new FigureDTO();
        }
        figure.setNickName(nickName);
        figure.setAvatarUrl(avatar);
    }

    void goToMain() {
        MainActivity_.intent(SetNameAndAvatarActivity.this)
                .setSpreadType(spreadType)
                .setSpreadToken(spreadToken)
                .setUnionId(unionID)
                .start();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Hands the spread and union values to the main screen and reports RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
    }

    void loginAndEnter() {
        showLoading();

        // Each step starts only from the previous one's success: login, then updateFigureInfo,
        // then fetchFigureList, then saveFigures.
        SyncApi.getInstance().login(loginInfo, deviceInfo, this, new SyncApi.CallBack<FigureDTO>() {
            @Override
            public void success(FigureDTO result) {
                loginSuccess(result);
            }

            public void loginSuccess(FigureDTO result) {
                hideLoading();
                // The partyId is stored first, and saveFigures later overwrites it with the first
                // named figure's hhId.
                UserPrefs.setUserId(result.getPartyId());
                AppInitializer.migrateDatabase(SetNameAndAvatarActivity.this);

                updateFigureInfo();

                // Requested right after the figure update is sent, not after that update
                // completes.
                dataSyncController.syncAll(false);
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                showToast(getString(R.string.tip_login_fail));
            }
        });
    }

    void updateFigureInfo() {
        // figure is non-null here because both callers of loginAndEnter, submit and the upload
        // listener, call setFigureInfo first.
        SyncApi.getInstance().updateFigure(figureId, figure.getNickName(), figure.getAvatarUrl(), context, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                updateSuccess(result);
            }

            public void updateSuccess(Boolean result) {
                // A false result ends the chain silently: no list fetch and no navigation.
                if (result) {
                    fetchFigureList();
                }
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    void fetchFigureList() {
        SyncApi.getInstance().list(context, new SyncApi.CallBack<List<FigureDTO>>() {
            @Override
            public void success(List<FigureDTO> result) {
                listSuccess(result);
            }

            public void listSuccess(List<FigureDTO> result) {
                // A null or empty list also ends the flow without navigation.
                if (result != null && result.size() > 0) {

                    saveFigures(result, false);
                }
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                showToast(message);
            }
        });
    }

    /**
     * Keeps only figures with a nickname, caches each in ContactManager, stores them through
     * FigureDao, and treats the first kept figure as the signed-in user. For example, three DTOs
     * whose second has an empty nickname give a two-item list headed by DTO 0. With goBack true
     * only data is written, with no cache reset or navigation.
     */
    private void saveFigures(List<FigureDTO> result, boolean goBack) {
        List<FigureMode> list = new ArrayList<FigureMode>();
        for (int i = 0; i < result.size(); i++) {
            if (!TextUtils.isEmpty(result.get(i).getNickName())) {
                FigureMode m = FigureMode.figureDTO2FigureMode(result.get(i));
                list.add(m);
                ContactManager.getInstance().updateFigure(m);
            }
        }

        if (list.size() == 0) {
            return;
        }
        new FigureDao(this).addFigures(list);
        FigureMode figuremode = list.get(0);
        User u = new User.Builder()
                .hhID(figuremode.getHhId())
                .deviceID(deviceId)
                .hhUserName(figuremode.getFigureName())
                .imagePath(avatarUri.getPath() == null ? "" : avatarUri.getPath())
                .figureId(figuremode.getFigureId())
                .phoneNumber(loginInfo.getMobile())
                .build();

        new UserStore(context).saveUser(u);

        UserPrefs.setUserId(figuremode.getHhId());
        UserPrefs.setFigureId(figuremode.getFigureId());
        UserPrefs.setUserNickname(figuremode.getFigureName());
        UserPrefs.setPhoneNumber(loginInfo.getMobile());
        // Reads loginInfo, so it must be set before either the login flow or a back press reaches
        // this point.
        UserPrefs.setPassword(loginInfo.getPassword());

        if (!goBack) {
            resetCacheState();
            goToMain();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        getResources().getDimensionPixelSize(R.dimen.head_image_height);
        // 111 is the camera request from showAvatarChooser.
        if (resultCode == RESULT_OK && requestCode == 111) {
            setAvatarFromUri(cameraUri);
        } else if (requestCode == 9162 && resultCode == RESULT_OK) {
            // a successful pick with this request code is deliberately ignored
        } else if (requestCode == ImageCropper.REQUEST_CROP) {
            // Handled for every resultCode, so both the success branch and the error branch in
            // handleCropResult are reached.
            handleCropResult(resultCode, intent);
        } else if (requestCode == 1 && intent != null) {
            // An empty path leaves the avatar unchanged.
            String path = (String) intent.getExtras().getSerializable("photoName");
            if (!TextUtils.isEmpty(path)) {
                setAvatarFromUri(Uri.fromFile(new File(path)));
            }
        }

    }

    private void setAvatarFromUri(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            // The image is shrunk by ImageUtils.compressToThumb with 200, squared, and written as
            // figureId.jpg in headImageDir, the file avatarUri points to.
            bitmap = ImageUtils.compressToThumb(bitmap, 200);
            bitmap = ImageUtils.cropToSquare(bitmap);
            ImageUtils.savePngQuality90(bitmap, figureId + ".jpg", FileUtils2.headImageDir);
            // Reached only when every step succeeds; an exception leaves the flag at its previous
            // value.
            avatarChanged = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is reloaded from avatarUri even if processing failed, so it then shows whatever
        // file is already there, or the placeholder.
        avatarView.setImageDrawable(null);

        ImageUtils.loadDraweeWithPlaceholder(this, avatarView, avatarUri.toString(), R.drawable.default_avatar);
    }


    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            avatarChanged = true;

            // Without result data the local avatarUri is shown instead of the cropper's output.
            Uri croppedFileUri = data != null ? ImageCropper.getOutput(data) : avatarUri;

            ImageUtils.loadDraweeWithPlaceholder(this, avatarView, croppedFileUri.toString(), R.drawable.default_avatar);
        } else if (resultCode == ImageCropper.RESULT_ERROR) {
            showToast(ImageCropper.getError(data).getMessage());
            // A crop error clears the flag, so submit reuses the existing avatar URL.
            avatarChanged = false;
        }
    }

    private boolean validateInput() {
        boolean validate = false;
        // Checks run on the trimmed text and stop at the first failure: empty, then isValidName,
        // then over 30, then under 2 characters. For example, a 31-character name that passes
        // isValidName gets the too-long toast.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            showToastRes(R.string.tip_set_username);
        } else if (!KeyboardUtils.isValidName(nameInput.getText().toString().trim())) {
            showToastRes(R.string.tip_set_real_name);
        } else if (nameInput.getText().toString().trim().length() > 30) {
            showToastRes(R.string.tip_name_too_long);
        } else if (nameInput.getText().toString().trim().length() < 2) {
            showToastRes(R.string.tip_name_too_short);
        } else
            validate = true;
        return validate;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the normal back handling, a figure that already has a partyId is saved with goBack
        // true, so data and prefs are written without navigation.
        if (figure != null && !TextUtils.isEmpty(figure.getPartyId())) {
            List<FigureDTO> list = new ArrayList<>();
            list.add(figure);
            saveFigures(list, true);
        }
    }

}
