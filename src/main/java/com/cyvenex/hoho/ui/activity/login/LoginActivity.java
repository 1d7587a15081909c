/*
 * Handles password login for a phone number already known on this device. The password field
 * enables the login button from six characters, and a click sends a login request with the phone
 * number, password and device info taken from the intent. On success the returned party id is
 * stored and the database migrated, then the account's figure list is fetched. A single unnamed
 * figure sends the user to a naming screen; otherwise data sync starts and the figures and a local
 * user record are saved. The screen opens the main screen and finishes only when the login-done
 * event reaches onEvent.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.message.DataSyncController;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.startup.AppInitializer;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements TextWatcher {

    /**
     * View fields are assigned by the subclass once the layout is set and stay null until then, so
     * onAuthStarted and the text watcher must not run before that.
     */
    TextView passwordHint;

    EditText passwordInput;

    TextView passwordVisibleToggle;

    Button loginButton;

    /**
     * Filled from the launching intent's extras and reused for the login request, the naming
     * screen and the saved user record.
     */
    DeviceInfo deviceInfo;
    String deviceId;
    String phoneNumber;
    /**
     * Created in onAuthStarted; syncAll is started only when the figure list does not lead to the
     * naming screen.
     */
    DataSyncController dataSyncController;


    /**
     * Records which transformation the password field has, so each toggle tap flips between plain
     * and masked text.
     */
    private boolean passwordVisible = false;


    /**
     * Runs after the views are bound: it starts watching the password text, hides the hint and
     * disables login until afterTextChanged sees six characters.
     */
    void onAuthStarted() {
        passwordInput.addTextChangedListener(this);
        passwordHint.setVisibility(View.INVISIBLE);
        loginButton.setEnabled(false);
        dataSyncController = new DataSyncController(this);
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(passwordInput);
            }
        }, 100L);
    }

    void onLoginClicked() {
        KeyboardUtils.hideKeyboard(passwordInput);
        showLoadingWithText(this.getString(R.string.loading));
        // The login info is built with no figure id; only the naming-screen path in loadFigures
        // rebuilds it with the chosen figure's id.
        requestLogin(KeyboardUtils.buildLoginInfo(null, phoneNumber, passwordInput.getText().toString()), deviceInfo);
    }

    void onRegisterClicked() {
        KeyboardUtils.hideKeyboard(passwordInput);
        // The forgotten-password link reopens the phone screen and passes this phone number
        // through phoneForForgetPassword.
        PhoneRegistActivity_.intent(context).phoneForForgetPassword(phoneNumber).start();
    }

    void togglePasswordVisible() {
        // While masked, the field switches to HideReturnsTransformationMethod so the characters
        // show and the icon changes; the else branch restores masking.
        if (!passwordVisible) {
            passwordVisibleToggle.setBackgroundResource(R.drawable.password_visible);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = true;
        } else {
            passwordVisibleToggle.setBackgroundResource(R.drawable.password_invisible);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called after every edit: the hint shows whenever any text exists, and login is enabled only
     * from six characters. For example, five characters keep the button grey and disabled, while
     * six make it white and clickable.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //密码提示
        if (s.length() > 0) {
            passwordHint.setVisibility(View.VISIBLE);
        } else {
            passwordHint.setVisibility(View.INVISIBLE);
        }
        //登录按钮是否可点
        if (s.length() < 6) {
            loginButton.setTextColor(this.getResources().getColor(R.color.app_text_color4));
            loginButton.setEnabled(false);
        } else {
            loginButton.setTextColor(Color.WHITE);
            loginButton.setEnabled(true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is paused, such as when the naming or main screen
        // opens on top.
        KeyboardUtils.hideKeyboard(passwordInput);
    }

    void requestLogin(LoginInfo info, DeviceInfo deviceInfo) {
        // On success the party id of the returned figure is stored as the current user id before
        // the database is migrated and the figure list is requested. The loading indicator stays
        // up on this path.
        SyncApi.getInstance().login(info, deviceInfo, this, new SyncApi.CallBack<FigureDTO>() {

            @Override
            public void success(FigureDTO data) {
                handleLoginFigure(data);
            }

            public void handleLoginFigure(FigureDTO data) {
                UserPrefs.setUserId(data.getPartyId());
                AppInitializer.migrateDatabase(LoginActivity.this);
                loadFigures();
            }

            @Override
            public void failed(String msg, int code) {
                // Failure hides the loading indicator and compares the message to one server code
                // string to choose between two toasts.
                hideLoading();
                if (msg.equals("500009")) {
                    showToast(getString(R.string.tip_SMS_verification_code_incorrect));
                } else {
                    showToast(getString(R.string.tip_account_or_password_incorrect));
                }
            }
        });
    }

    /**
     * Stores the phone number, then reuses a stored user with the same phone. Only when none
     * exists are all figures converted and stored, and a new user built from the first figure,
     * with a null avatar URL saved as an empty path. figures must be non-empty, which
     * handleFigureList ensures by checking the size first.
     */
    private void saveFigures(List<FigureDTO> figures) {
        UserPrefs.setPhoneNumber(phoneNumber);
        User user = findUserByPhone(phoneNumber);

        if (user == null) {
            List<FigureMode> figureList = new ArrayList<>();
            for (int i = 0; i < figures.size(); i++) {
                FigureMode mode = FigureMode.figureDTO2FigureMode(figures.get(i));
                figureList.add(mode);
            }
            FigureDao figureDao = new FigureDao(this);
            figureDao.addFigures(figureList);

            //先加一个用户
            user = new User.Builder()
                    .hhID(figures.get(0).getPartyId())
                    .deviceID(deviceId)
                    .hhUserName(figures.get(0).getNickName())
                    .imagePath(figures.get(0).getAvatarUrl() == null ? "" : figures.get(0).getAvatarUrl())
                    .figureId(figures.get(0).getFigureId())
                    .phoneNumber(phoneNumber)
                    .build();
            UserStore store = new UserStore(context);
            store.addUser(user);
        }

        UserPrefs.setUserId(user.hhID);
        UserPrefs.setUserNickname(user.hhUserName);
        // The figure id is kept only for single-figure accounts. With three figures, for example,
        // an empty id is stored.
        UserPrefs.setFigureId(figures.size() == 1 ? user.figureId : "");

    }

    /**
     * Scans every stored user for an exact phone match and returns the first one; it returns null
     * for an empty store, a null phone or no match.
     */
    private User findUserByPhone(String phoneNumber) {
        User user;
        UserStore store = new UserStore(this);
        List<User> users = store.getAllUsers();
        int len = users.size();
        for (int i = 0; i < len; i++) {
            user = users.get(i);
            if (phoneNumber != null
                    && user.phoneNumber != null
                    && phoneNumber.equals(user.phoneNumber)) {
                return user;
            }
        }
        return null;
    }

    void loadFigures() {
        SyncApi.getInstance().list(this, new SyncApi.CallBack<List<FigureDTO>>() {
            @Override
            public void success(List<FigureDTO> data) {
                handleFigureList(data);
            }

            public void handleFigureList(final List<FigureDTO> data) {
                // An empty list takes neither branch.
                if (data.size() > 0) {
                    //判断是否需要到设置名字界面
                    if (data.size() == 1 && TextUtils.isEmpty(data.get(0).getNickName())) {
                        // A lone figure without a nickname goes to the naming screen with login
                        // info rebuilt from that figure's id and the current password text, and
                        // this screen finishes.
                        SetNameAndAvatarActivity_.intentBuilder(LoginActivity.this)
                                .withDeviceInfo(deviceInfo)
                                .withDeviceId(deviceId)
                                .withLoginInfo(KeyboardUtils.buildLoginInfo(data.get(0).getFigureId(), phoneNumber, passwordInput.getText().toString()))
                                .withFigureDTO(data.get(0))
                                .start();
                        finish();
                    } else {
                        // This branch does not navigate; the main screen opens only through the
                        // login-done event in onEvent.
                        dataSyncController.syncAll(false);
                        saveFigures(data);
                    }

                }
            }

            @Override
            public void failed(String msg, int code) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    void onBackClicked() {
        onBackPressed();
    }

    @Override
    public int[] getAutoEventIds() {
        // Subscribes this screen to the login-done event only.
        return new int[]{EventCenter.EVENT_LOGIN_DONE};
    }

    @Override
    public void onEvent(int eventId, Object... args) {
        if (eventId == EventCenter.EVENT_LOGIN_DONE) {
            resetCacheState();
            MainActivity_.intent(this).start();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // RESULT_OK is set before finish so the caller that opened this screen receives it.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
