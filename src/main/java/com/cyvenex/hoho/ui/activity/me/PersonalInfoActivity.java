/*
 * Profile screen for one figure, in info or add mode depending on operateType. In info mode the
 * figure comes first from the in-memory ContactManager, then from FigureDao, and is then refreshed
 * by two server calls, one for the details and one for the circles. Edits arrive from
 * PersonalInfoEditActivity_, the gender dialog or the photo picker, and all of them go through
 * changeField. In add mode that only stores the value on the figure; otherwise updateProfile sends
 * it, and onFieldsUpdated, saveFigure and onRefreshFinished write it back, redraw and dispatch
 * FIGURE_CHANGED. The figure field is shared state that applyFigure, onAddFigure and
 * ContactManager lookups all replace, so every handler reads whichever object is current at that
 * moment.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.enums.Gender;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.adapter.CircleAdapter;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.ui.view.IncludeScrollListView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.FigureNetworkDTO;
import hoho.cif.common.service.facade.model.FigureDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A figure's profile. With operateType "type_info" it shows one of the user's figures and edits its
 * name, remark, gender, description and avatar, its circles and its search, alert and freeze
 * switches; with "type_add" it creates a new figure (from FigureManageActivity, or from an H5 page
 * that passes a token and a callback url).
 */
public class PersonalInfoActivity extends BaseActivity implements CircleAdapter.OnCircleSwitchListener {

    /**
     * isAddMode checks only for TYPE_ADD, so any other operateType, null included, runs the screen
     * in info mode.
     */
    static final String TYPE_INFO = "type_info";
    static final String TYPE_ADD = "type_add";

    /**
     * These keys name the field in several places: in the extras sent to and returned by the edit
     * screen, in the changed map and in applyField.
     */
    static final String FIELD_NAME = "name";
    static final String FIELD_REMARKS = "remarks";
    static final String FIELD_SEX = "sex";
    static final String FIELD_DESCRIPTION = "description";

    /**
     * Both results come back through onActivityResult, which tells them apart by these codes.
     */
    private static final int REQUEST_EDIT = 1;
    private static final int REQUEST_PHOTO = 2;

    TopView topView;
    CircleImage headerImage;
    TextView nameText;
    TextView remarksText;
    TextView sexText;
    EditText figureIdEdit;
    RelativeLayout qrCodeLayout;
    RelativeLayout circleLayout;
    TextView describeText;
    ImageView arrow1;
    ImageView arrow2;
    ImageView arrow3;
    ImageView arrow5;
    RelativeLayout headerLayout;
    RelativeLayout nameLayout;
    RelativeLayout sexLayout;
    RelativeLayout describeLayout;
    LinearLayout addFigureRoot;
    CircleImage avatarView;
    TextView nicknameHeader;
    TextView figureIdHeader;
    RelativeLayout figureIdLayout;
    RelativeLayout searchAbleLayout;
    RelativeLayout figureSettingLayout;
    RelativeLayout freezeLayout;
    ImageView searchAbleIcon;
    ImageView figureSettingIcon;
    ImageView freezeIcon;
    IncludeScrollListView circleListView;

    String operateType;
    /**
     * An empty figureId in info mode is replaced by the current figure's id. token and callbackUrl
     * are read only after a figure is created, in onSyncFinished and finishWithCallback.
     */
    String figureId;
    String token;
    String callbackUrl;

    /** The figure on screen; in add mode the values typed so far. */
    FigureMode figure = new FigureMode();
    /**
     * Starts on and is changed only by onFigureSettingClick, which then sends the new value with
     * submitChanges.
     */
    private boolean alertEnabled = true;
    /**
     * showCircles changes this list in place rather than reassigning it, and then tells the
     * adapter built over it to refresh.
     */
    private final List<FigureNetworkDTO> circles = new ArrayList<>();
    private CircleAdapter circleAdapter;

    boolean isAddMode() {
        return TYPE_ADD.equals(operateType);
    }

    /**
     * Runs once the views are bound: sets up the title bar, the circle list and the mode.
     */
    void setupCircleList() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        circleAdapter = new CircleAdapter(this, circles, this);
        // The list view may be absent, but the adapter is still created so that refreshCircles can
        // always notify it.
        if (circleListView != null) {
            circleListView.setAdapter(circleAdapter);
        }
        if (isAddMode()) {
            topView.setAppTitle(R.string.me_new_figure);
            topView.setRightText(R.string.tip_finish);
            topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new figure needs a name; a null or empty name stops the submit before any
                    // loading spinner or request.
                    if (TextUtils.isEmpty(figure.getFigureName())) {
                        showToastRes(R.string.tip_set_username);
                        return;
                    }
                    showLoading();
                    onAddFigure();
                }
            });
            // In add mode these rows are hidden because each of them works on the id of an
            // existing figure.
            setVisible(View.GONE, figureIdLayout, qrCodeLayout, circleLayout, searchAbleLayout, figureSettingLayout, freezeLayout, headerLayout);
            setVisible(View.VISIBLE, addFigureRoot);
            refreshProfile();
        } else {
            topView.setAppTitle(R.string.me_personal_info);
            setVisible(View.GONE, addFigureRoot);
            if (TextUtils.isEmpty(figureId)) {
                figureId = ContactManager.getInstance().getCurrentFigureId();
            }
            // Looked up first in the ContactManager cache, then in the database. If neither has
            // it, the empty FigureMode stays.
            FigureMode local = ContactManager.getInstance().getFigure(figureId);
            if (local == null) {
                local = new FigureDao(this).getFigure(figureId);
            }
            if (local != null) {
                figure = local;
            }
            // Set in every case, so that the later requests and refreshProfile use the resolved id
            // even when no stored copy exists.
            figure.setFigureId(figureId);
            // The local values are drawn first; loadFigureInfo then replaces them once the server
            // answers.
            refreshProfile();
            loadFigureInfo();
        }
    }

    /**
     * Skips null entries, since several of these optional views may not exist in the layout.
     */
    private static void setVisible(int visibility, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    void refreshProfile() {
        String name = figure.getFigureName();
        nameText.setText(name);
        remarksText.setText(figure.getFigureRemarkName());
        sexText.setText(genderName(figure.getFigureGender()));
        describeText.setText(figure.getFigureInfo());
        if (nicknameHeader != null) {
            nicknameHeader.setText(name);
        }
        // A new figure has no id or avatar yet, so these fields are filled only in info mode.
        if (!isAddMode()) {
            figureIdEdit.setText(figure.getFigureId());
            if (figureIdHeader != null) {
                figureIdHeader.setText(getString(R.string.prefix_id) + figure.getFigureId());
            }
            ImageUtils.loadDraweeWithPlaceholder(this, headerImage, figure.getAvatarUrl(), R.drawable.default_avatar);
        }
        // The search switch is off only when isOpen is exactly "0"; a null or "1" value shows it
        // as on.
        setSwitch(searchAbleIcon, !"0".equals(figure.getIsOpen()));
        setSwitch(figureSettingIcon, alertEnabled);
        setSwitch(freezeIcon, figure.getFigureStatus() == FigureMode.Status.FREEZE);
    }

    private static void setSwitch(ImageView icon, boolean on) {
        if (icon != null) {
            icon.setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
        }
    }

    private String genderName(Gender gender) {
        String[] names = getResources().getStringArray(R.array.me_gender_names);
        // A null gender shows the first name. Otherwise the name is picked by ordinal, so the
        // order of me_gender_names must match the declaration order of Gender, which onSexClick
        // relies on too.
        return gender == null ? names[0] : names[gender.ordinal()];
    }

    void refreshCircles() {
        circleAdapter.notifyDataSetChanged();
        // The circles row stays hidden while the list is empty.
        setVisible(circles.isEmpty() ? View.GONE : View.VISIBLE, circleLayout);
    }

    void showCircles(List<FigureNetworkDTO> list) {
        circles.clear();
        // A null server result empties the list.
        if (list != null) {
            circles.addAll(list);
        }
        refreshCircles();
    }

    /**
     * Background: the figure's details and its circles from the server.
     */
    void loadFigureInfo() {
        // The two requests are independent and may finish in either order. A failed circles
        // request leaves the current list as it is.
        SyncApi.getInstance().detail(figureId, this, new SyncApi.CallBack<FigureDTO>() {
            @Override
            public void success(FigureDTO result) {
                applyFigure(result);
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
        SyncApi.getInstance().networkByFigureId(figureId, this, new SyncApi.CallBack<List<FigureNetworkDTO>>() {
            @Override
            public void success(List<FigureNetworkDTO> result) {
                showCircles(result);
            }

            @Override
            public void failed(String message, int code) {
            }
        });
    }

    /**
     * Background: takes the server's values into the figure and the local store.
     */
    void applyFigure(FigureDTO dto) {
        if (dto == null) {
            return;
        }
        FigureMode fresh = FigureMode.figureDTO2FigureMode(dto);
        // Some local values survive the server copy. The status is always kept, isOpen is kept
        // when it is set locally, and hhId is kept only if the server sent none. For example, a
        // local FREEZE status stays FREEZE whatever the server says.
        fresh.setFigureStatus(figure.getFigureStatus());
        if (figure.getIsOpen() != null) {
            fresh.setIsOpen(figure.getIsOpen());
        }
        if (fresh.getHhId() == null) {
            fresh.setHhId(figure.getHhId());
        }
        figure = fresh;
        saveFigure();
        refreshProfile();
    }

    private void saveFigure() {
        // Only the user's own figures go into ContactManager; any other figure changes only on
        // screen.
        if (ContactManager.getInstance().isMyFigure(figure.getFigureId())) {
            ContactManager.getInstance().updateFigure(figure);
        }
    }

    void onHeaderClick() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        // Asks the picker for a single photo; its path comes back under "photoName" with
        // REQUEST_PHOTO.
        intent.putExtra("SINGLE_PHOTO", "single-select");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    void onNameClick() {
        openEditor("setName", FIELD_NAME, figure.getFigureName());
    }

    void onRemarksClick() {
        openEditor("setRemarks", FIELD_REMARKS, figure.getFigureRemarkName());
    }

    void onDescribeClick() {
        openEditor("setDescription", FIELD_DESCRIPTION, figure.getFigureInfo());
    }

    /**
     * operation tells the editor what to change, and key carries the current value. The edited
     * value is expected back under the same key, which onActivityResult looks for.
     */
    private void openEditor(String operation, String key, String value) {
        Intent intent = new Intent(this, PersonalInfoEditActivity_.class);
        intent.putExtra("operation", operation);
        intent.putExtra(key, value);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    void onSexClick() {
        // The dialog's index selects from Gender.values(), and that works because me_gender_names
        // lists the names in enum order.
        final Gender[] genders = Gender.values();
        new AlertDialog.Builder(this)
                .setItems(R.array.me_gender_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The enum's name is passed as text; applyField turns it back into a
                        // Gender with valueOf.
                        changeField(FIELD_SEX, genders[which].name());
                    }
                })
                .show();
    }

    void onQrCodeClick() {
        QRCodeActivity_.builder(this).currentFigure(figure).start();
    }

    void onSearchAbleClick() {
        // Toggles between the two strings: "0" becomes "1", and anything else, null included,
        // becomes "0".
        figure.setIsOpen("0".equals(figure.getIsOpen()) ? "1" : "0");
        saveFigure();
        refreshProfile();
    }

    void onFreezeClick() {
        // FREEZE becomes ACTIVE, and any other status, null included, becomes FREEZE.
        figure.setFigureStatus(figure.getFigureStatus() == FigureMode.Status.FREEZE ? FigureMode.Status.ACTIVE : FigureMode.Status.FREEZE);
        saveFigure();
        refreshProfile();
    }

    void onFigureSettingClick() {
        alertEnabled = !alertEnabled;
        refreshProfile();
        submitChanges();
    }

    /**
     * Background: sends the figure's alert switch.
     */
    void submitChanges() {
        hoho.cif.common.service.facade.model.FigureSettingsDTO settings = new hoho.cif.common.service.facade.model.FigureSettingsDTO();
        settings.setFigureId(figure.getFigureId());
        settings.setAlert(alertEnabled ? "1" : "0");
        SyncApi.getInstance().updateSettings(settings, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_EDIT) {
            // Each returned key goes through its own changeField call, so a result with two of
            // these keys sends two update requests.
            for (String key : new String[]{FIELD_NAME, FIELD_REMARKS, FIELD_DESCRIPTION}) {
                if (data.hasExtra(key)) {
                    changeField(key, data.getStringExtra(key));
                }
            }
        } else if (requestCode == REQUEST_PHOTO && data.getExtras() != null) {
            // The photo path is read as a Serializable extra and cast to String.
            String path = (String) data.getExtras().getSerializable("photoName");
            if (!TextUtils.isEmpty(path)) {
                uploadAvatar(path);
            }
        }
    }

    /**
     * In add mode the value is kept for onAddFigure; otherwise it is sent at once.
     */
    private void changeField(String field, String value) {
        if (isAddMode()) {
            applyField(figure, field, value);
            refreshProfile();
            return;
        }
        // All four values are collected: the changed field takes the new value, and the rest take
        // the current ones. Changing the name to "Ann" sends "Ann" together with the stored gender
        // name, description and remark. The figure's gender must not be null here.
        String name = FIELD_NAME.equals(field) ? value : figure.getFigureName();
        String sex = FIELD_SEX.equals(field) ? value : figure.getFigureGender().name();
        String description = FIELD_DESCRIPTION.equals(field) ? value : figure.getFigureInfo();
        String remark = FIELD_REMARKS.equals(field) ? value : figure.getFigureRemarkName();
        showLoading();
        updateProfile(field, name, sex, description, remark);
    }

    private static void applyField(FigureMode target, String field, String value) {
        if (FIELD_NAME.equals(field)) {
            target.setFigureName(value);
        } else if (FIELD_REMARKS.equals(field)) {
            target.setFigureRemarkName(value);
        } else if (FIELD_DESCRIPTION.equals(field)) {
            target.setFigureInfo(value);
        } else if (FIELD_SEX.equals(field)) {
            try {
                target.setFigureGender(Gender.valueOf(value));
            } catch (IllegalArgumentException e) {
                target.setFigureGender(Gender.UNKNOWN);
            }
        }
    }

    /**
     * Background: sends the figure with the changed field (type names it); remark is the figure's
     * remark name.
     */
    void updateProfile(final String type, String name, String sex, String description, String remark) {
        // Starts from the whole current figure, then overwrites the four profile values.
        FigureDTO dto = FigureMode.figureModeToFigureDTO(figure);
        dto.setNickName(name);
        dto.setGender(sex);
        dto.setIndividualitySignature(description);
        dto.setRemark(remark);
        // Holds all four values, not only the changed one, so that onFieldsUpdated writes back
        // everything the server accepted.
        final Map<String, String> changed = new HashMap<>();
        changed.put(FIELD_NAME, name);
        changed.put(FIELD_SEX, sex);
        changed.put(FIELD_DESCRIPTION, description);
        changed.put(FIELD_REMARKS, remark);
        SyncApi.getInstance().update(dto, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                // Only an explicit TRUE counts as success; FALSE or null shows the network-error
                // toast.
                if (Boolean.TRUE.equals(result)) {
                    onFieldsUpdated(changed);
                } else {
                    hideLoading();
                    showToastRes(R.string.tip_error_network_error);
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
     * Background: the server took the values; they go into the figure and the local store.
     */
    void onFieldsUpdated(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            // The sex value goes through Gender.valueOf, and a name it doesn't know becomes
            // Gender.UNKNOWN.
            applyField(figure, e.getKey(), e.getValue());
        }
        saveFigure();
        onRefreshFinished();
    }

    /**
     * Background: the figure changed; the screen and the listeners learn of it.
     */
    void onRefreshFinished() {
        hideLoading();
        refreshProfile();
        // Listeners get the figure id as the only argument.
        EventCenter.getInstance().dispatch(EventCenter.FIGURE_CHANGED, new Object[]{figure.getFigureId()});
    }

    private void uploadAvatar(String path) {
        // decodeFile returns null for a path it can't read, so the upload is not started.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            showToastRes(R.string.avatar_upload_fail);
            return;
        }
        try {
            // Shrunk with ImageUtils.compressToThumb(bitmap, 200) and cropped to a square, then
            // written as figureId + ".jpg" in headImageDir. The upload below reads exactly that
            // path, so the two names must stay the same.
            bitmap = ImageUtils.cropToSquare(ImageUtils.compressToThumb(bitmap, 200));
            ImageUtils.savePngQuality90(bitmap, figure.getFigureId() + ".jpg", FileUtils2.headImageDir);
        } catch (Exception e) {
            showToastRes(R.string.avatar_upload_fail);
            return;
        }
        showLoading();
        FileUtils2.uploadFile(FileUtils2.headImageDir + figure.getFigureId() + ".jpg", new FileTaskListener() {
            @Override
            public void onSuccess(FileTask task) {
                super.onSuccess(task);
                // The returned file id becomes the avatarUrl on the in-memory figure before
                // updateFigure answers; saveFigure runs only if that call succeeds.
                figure.setAvatarUrl(task.getFileId());
                SyncApi.getInstance().updateFigure(figure.getFigureId(), figure.getFigureName(), task.getFileId(), context, new SyncApi.CallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        saveFigure();
                        onRefreshFinished();
                    }

                    @Override
                    public void failed(String message, int code) {
                        hideLoading();
                        showToast(message);
                    }
                });
            }

            @Override
            public void onFail(FileTask task) {
                // Both the failure and the exception path hide the loading state and show the same
                // upload-failed toast.
                super.onFail(task);
                hideLoading();
                showToastRes(R.string.avatar_upload_fail);
            }

            @Override
            public void onException(FileTask task, Throwable t) {
                super.onException(task, t);
                hideLoading();
                showToastRes(R.string.avatar_upload_fail);
            }
        });
    }

    /**
     * Background: creates the figure with the typed values.
     */
    void onAddFigure() {
        // The create request carries only the name; the other typed values are sent afterwards.
        SyncApi.getInstance().create(figure.getFigureName(), true, this, new SyncApi.CallBack<FigureDTO>() {
            @Override
            public void success(FigureDTO created) {
                // The server's new figure takes on the remark, description and gender typed before
                // the save.
                FigureMode added = FigureMode.figureDTO2FigureMode(created);
                added.setFigureRemarkName(figure.getFigureRemarkName());
                added.setFigureInfo(figure.getFigureInfo());
                added.setFigureGender(figure.getFigureGender());
                figure = added;
                // The second update is sent only if something beyond the name was entered. With
                // just a name and gender UNKNOWN it is skipped. Its result is ignored either way.
                if (!TextUtils.isEmpty(added.getFigureRemarkName()) || !TextUtils.isEmpty(added.getFigureInfo())
                        || added.getFigureGender() != Gender.UNKNOWN) {
                    FigureDTO dto = FigureMode.figureModeToFigureDTO(added);
                    dto.setRemark(added.getFigureRemarkName());
                    dto.setIndividualitySignature(added.getFigureInfo());
                    dto.setGender(added.getFigureGender().name());
                    SyncApi.getInstance().update(dto, context, new SyncApi.CallBack<Boolean>() {
                        @Override
                        public void success(Boolean result) {
                        }

                        @Override
                        public void failed(String message, int code) {
                        }
                    });
                }
                // Stored directly, without the isMyFigure check that saveFigure makes.
                ContactManager.getInstance().updateFigure(added);
                onSyncFinished();
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                showToastRes(R.string.tip_figure_create_fail);
            }
        });
    }

    /**
     * Background: the new figure exists. An H5 page that asked for it gets the figure id through
     * its token and its callback url; otherwise the caller gets RESULT_OK.
     */
    void onSyncFinished() {
        EventCenter.getInstance().dispatch(EventCenter.FIGURE_CHANGED, new Object[]{figure.getFigureId()});
        // A non-empty token means the request came from an H5 page; with no token the caller gets
        // RESULT_OK.
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> map = new HashMap<>();
            map.put("figureId", figure.getFigureId());
            SyncApi.getInstance().saveActionByToken(token, map, context, new SyncApi.CallBack<Boolean>() {
                @Override
                public void success(Boolean saved) {
                    // Both outcomes end in finishWithCallback, so the screen closes whether or not
                    // the token save worked.
                    finishWithCallback();
                }

                @Override
                public void failed(String error, int errorId) {
                    finishWithCallback();
                }
            });
        } else {
            hideLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The caller gets the new figure's id under "figureId".
                    setResult(RESULT_OK, new Intent().putExtra("figureId", figure.getFigureId()));
                    finish();
                }
            });
        }
    }

    private void finishWithCallback() {
        hideLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback event is dispatched only when a url was given; the screen closes
                // either way.
                if (!TextUtils.isEmpty(callbackUrl)) {
                    EventCenter.getInstance().dispatch(EventCenter.EVENT_NETWORK_CALLBACK, new Object[]{callbackUrl});
                }
                finish();
            }
        });
    }

    /**
     * Background: shows or hides this figure in one circle.
     */
    void applyNetworkFigure(final FigureNetworkDTO figureNetwork) {
        // The request asks for the inverse of the current flag. The flag changes only if the
        // result isn't FALSE, and a null result counts as success. The list is redrawn in both
        // cases.
        final boolean enabled = !figureNetwork.isFlag();
        SyncApi.getInstance().updateFigureNetworkById(figureNetwork.getNetworkId(), figure.getFigureId(), null, enabled, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                if (!Boolean.FALSE.equals(result)) {
                    figureNetwork.setFlag(enabled);
                }
                refreshCircles();
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    @Override
    public void onSwitchClick(FigureNetworkDTO circle, ImageView switchView) {
        // Every switch click in the circle list sends the toggle for that circle.
        applyNetworkFigure(circle);
    }
}
