/*
 * Merges a phone-number account with a WeChat account and then reloads the user's data. startMerge
 * shows progress and asks the server which mobile the union ID is bound to. An unbound ID leads
 * either to mergeToWechat for new phone users, which finishes at once, or to mergeAccounts, which
 * continues into updateLocalUser. That step saves the new phone and union ID locally and chains
 * syncFigures, syncContacts and syncGroups, moving the bar to 10, 25, 55 and 100. When the screen
 * is launched with both phone2Merge and unionID, onAuthStarted skips the prompt and starts at
 * updateLocalUser. Every exit goes through finishOrReturnToMain.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appserv.common.service.facade.model.ContactsDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.SpreadDTO;
import hoho.cif.common.service.facade.model.FigureDTO;

import java.util.Iterator;
import java.util.List;

/**
 * 帐号合并
 */
public class AccountMergeActivity extends BaseActivity {

    TextView tv_merge_inquire;

    TextView tv_merge_tip;

    Button btn_merge_now;

    Button btn_merge_cancel;

    ProgressBar pb_merging;
    TextView tv_merging;
    TextView tv_wechat_merge_tip;
    TextView tv_merge_result;
    TextView tv_merge_result_fail;
    ImageView iv_merge_icon;
    RelativeLayout rl_fail;

    /**
     * The account being merged; when present, its phoneNumber is shown and sent to the binding
     * check, and its hhID feeds mergeToWechat.
     */
    User currentUser;
    /**
     * Together with a non-empty unionID, this makes onAuthStarted go straight to the local update
     * and sync.
     */
    String phone2Merge;

    User accessToken;
    String openId;
    String unionID;
    /**
     * spreadType and spreadToken must both be non-empty for a spread link to be loaded after the
     * group sync.
     */
    String spreadType;
    String spreadToken;
    // 微信用户的昵称
    String wechatNickName;

    // 标志是否是新手机用户
    public boolean isNewPhoneUser;

    /**
     * Replaces the inquiry text with the new-user wording, using the temporary union nickname and
     * the stored phone number passed through maskString with 4.
     */
    private void showNewUserTip() {
        String nickName = UserPrefs.getTempUnionNickName();
        String phone = KeyboardUtils.maskString(UserPrefs.getPhoneNumber(), 4);
        tv_merge_inquire.setText(getString(R.string.tip_merge_phone_to_wx, nickName, phone));
    }

    void onAuthStarted() {
        // With both values present, the prompt is skipped and the flow starts at the local save
        // and data sync.
        if (!TextUtils.isEmpty(phone2Merge) && !TextUtils.isEmpty(unionID)) {
            setProgressVisible(true);
            updateLocalUser(unionID, phone2Merge);
        } else {
            setProgressVisible(false);
            // The displayed phone comes from currentUser when it was passed in, otherwise from the
            // stored preference.
            if (currentUser != null) {
                tv_merge_inquire.setText(getString(R.string.merge_inquire, wechatNickName, KeyboardUtils.maskString(currentUser.phoneNumber, 4)));
            } else {
                tv_merge_inquire.setText(getString(R.string.merge_inquire, wechatNickName, KeyboardUtils.maskString(UserPrefs.getPhoneNumber(), 4)));
            }
        }

        // Checked after the branch above, so for new phone users this text overwrites the inquiry
        // set there.
        if (isNewPhoneUser) {
            showNewUserTip();
        }
    }

    /**
     * Toggles between the in-progress views (tip, bar, label) and the prompt views (inquiry,
     * WeChat tip, both buttons); in both cases the success result label is hidden.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            tv_merge_inquire.setVisibility(View.GONE);
            tv_wechat_merge_tip.setVisibility(View.GONE);
            tv_merge_tip.setVisibility(View.VISIBLE);
            pb_merging.setVisibility(View.VISIBLE);
            tv_merging.setVisibility(View.VISIBLE);
            btn_merge_now.setVisibility(View.GONE);
            btn_merge_cancel.setVisibility(View.GONE);
        } else {
            tv_merge_inquire.setVisibility(View.VISIBLE);
            tv_wechat_merge_tip.setVisibility(View.VISIBLE);
            tv_merge_tip.setVisibility(View.GONE);
            pb_merging.setVisibility(View.GONE);
            tv_merging.setVisibility(View.GONE);
            btn_merge_now.setVisibility(View.VISIBLE);
            btn_merge_cancel.setVisibility(View.VISIBLE);
        }
        tv_merge_result.setVisibility(View.GONE);
    }

    /**
     * The merge callbacks run on a background thread, so the views are reset on the UI thread.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgressVisible(false);
            }
        });
    }

    void startMerge() {
        setProgressVisible(true);
        // Without a union ID or a current user nothing is sent, and the progress views stay up
        // with both buttons hidden.
        if (!TextUtils.isEmpty(unionID) && currentUser != null) {
            checkWechatBinding(unionID, currentUser.phoneNumber);
        }
    }

    void onCancelClicked() {
        finishOrReturnToMain();
    }

    /**
     * Clears the failure views and re-runs onAuthStarted, which either restarts the sync or shows
     * the prompt again, depending on phone2Merge and unionID.
     */
    void onRetryClicked() {
        tv_merge_result.setVisibility(View.GONE);
        rl_fail.setVisibility(View.GONE);
        onAuthStarted();
    }

    void onFailCancelClicked() {
        finishOrReturnToMain();
    }

    /**
     * The openId parameter receives the union ID from startMerge, and the server lookup and both
     * merge calls use it.
     */
    void checkWechatBinding(final String openId, final String phoneNumber) {
        SyncApi.getInstance().getMobileByUnionId(openId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object value) {
                String message = (String) value;
                onMobileResult(message);
            }

            public void onMobileResult(String phone) {
                // An empty result lets the merge proceed; a non-empty result is formatted into the
                // tip_wechat_bind_fail message and the prompt is restored.
                if (phone.equals("")) {
                    if (isNewPhoneUser) {
                        // New phone users take the other merge call, which gets the password
                        // stored in UserPrefs as its token.
                        String token = UserPrefs.getPassword();
                        mergeToWechat(currentUser.hhID, currentUser.phoneNumber, openId, token);
                    } else {
                        mergeAccounts(openId, phoneNumber);
                    }
                } else {
                    String format = getString(R.string.tip_wechat_bind_fail);
                    String tip_str = String.format(format, phone);
                    showToast(tip_str);
                    hideProgress();
                }
            }

            @Override
            public void failed(String result, int statusCode) {
                showToast(result);
                hideProgress();
            }
        });
    }

    /**
     * On success the result is set to RESULT_OK and the local user is updated, which starts the
     * sync chain.
     */
    void mergeAccounts(String unionID, String mobile) {
        SyncApi.getInstance().merge(mobile, unionID, this, new SyncApi.CallBack() {
            @Override
            public void success(Object value) {
                String message = (String) value;
                onMergeResult(message);
            }

            public void onMergeResult(String s) {
                setResult(RESULT_OK);
                updateLocalUser(unionID, mobile);
            }

            @Override
            public void failed(String result, int statusCode) {
                showToast(result);
                hideProgress();
            }
        });
    }

    /**
     * Unlike mergeAccounts, success here finishes the screen right away, without saving the local
     * user or syncing data.
     */
    void mergeToWechat(String hhid, String srcMobile, String descUnionID, String descToken) {
        SyncApi.getInstance().mergeToWechatAccount(hhid, srcMobile, descUnionID, descToken, this, new SyncApi.CallBack() {
            @Override
            public void success(Object value) {
                String message = (String) value;
                onMergeResult(message);
            }

            public void onMergeResult(String s) {
                setResult(RESULT_OK);
                finishOrReturnToMain();
            }

            @Override
            public void failed(String result, int statusCode) {
                showToast(result);
                hideProgress();
            }
        });
    }

    /**
     * Reads the stored user, overwrites only phoneNumber and unionID, and saves it back before the
     * first progress step of 10.
     */
    void updateLocalUser(String unionID, String phoneNumber) {
        UserStore userStore = new UserStore(this);
        User user = userStore.getUser();
        user.phoneNumber = phoneNumber;
        user.unionID = unionID;
        userStore.saveUser(user);
        updateProgress(10);
        syncFigures();
    }

    /**
     * Runs on the caller's thread; in the merge flow that is the background task started by
     * updateLocalUser.
     */
    void syncFigures() {
        SyncApi.getInstance().list(context, new SyncApi.CallBack() {
            @Override
            public void success(Object value) {
                List<FigureDTO> figures = (List<FigureDTO>) value;
                handleFigures(figures);
            }

            public void handleFigures(List<FigureDTO> figures){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // An empty figure list ends the chain here: progress stays at 10, contacts and
                // groups are not loaded, and no result or finish is scheduled.
                if (figures.size() > 0) {
                    for (int i = 0; i < figures.size(); i++) {
                        // Each figure is converted and added to ContactManager one at a time
                        // before the bar moves to 25.
                        ContactManager.getInstance().addFigure(FigureMode.figureDTO2FigureMode(figures.get(i)));
                    }
                    updateProgress(25);
                    syncContacts();
                }
            }

            @Override
            public void failed(String result, int statusCode) {
                showToast(result);
                showResult(false);
                scheduleFinish();
            }
        });
    }

    void syncContacts() {
        SyncApi.getInstance().lists(this, new SyncApi.CallBack() {
            @Override
            public void success(Object value) {
                List<ContactsDTO> contactsDTOs = (List<ContactsDTO>) value;
                handleContacts(contactsDTOs);
            }

            public void handleContacts(List<ContactsDTO> contactsDTOs){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A null contact list is not treated as an error: the bar still moves to 55 and
                // the group sync runs.
                if (contactsDTOs != null) {
                    ContactManager.getInstance().saveContacts(contactsDTOs);
                    updateProgress(55);
                    syncGroups();
                } else {
                    updateProgress(55);
                    syncGroups();
                }
            }

            @Override
            public void failed(String result, int statusCode) {
                showToast(result);
                showResult(false);
                scheduleFinish();
            }
        });
    }

    void syncGroups() {
        SyncApi.getInstance().listGroup(this, new SyncApi.CallBack() {
            @Override
            public void success(Object value) {
                List<GroupDTO> groups = (List<GroupDTO>) value;
                handleGroups(groups);
            }

            public void handleGroups(List<GroupDTO> groups){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Unlike figures, an empty group list still shows the result and finishes.
                if (groups != null) {
                    Iterator<GroupDTO> it = groups.iterator();
                    // Each server group is wrapped in a LocalGroupDTO and saved one by one through
                    // a single LocalGroupDao.
                    LocalGroupDao localGroupDao = new LocalGroupDao();
                    while (it.hasNext()) {
                        GroupDTO group = it.next();
                        LocalGroupDTO localGroupDTO = new LocalGroupDTO(group);
                        localGroupDao.saveGroup(localGroupDTO);
                    }
                    updateProgress(100);
                    showResult(true);

                    // Clears the current figure and broadcasts ACCOUNT_MERGED before the
                    // one-second finish is scheduled.
                    ContactManager.getInstance().setCurrentFigure((FigureMode) null);
                    EventCenter.getInstance().sendEvent(EventCenter.ACCOUNT_MERGED);
                    scheduleFinish();

                    // A spread link is loaded only after a successful group sync, and only when
                    // both spread extras are non-empty; its handler opens the target screen and
                    // also finishes this one.
                    if (!TextUtils.isEmpty(spreadType) && !TextUtils.isEmpty(spreadToken)) {
                        loadSpreadInfo(spreadType, spreadToken);
                    }
                }
            }

            @Override
            public void failed(String result, int statusCode) {
                // A failed group sync shows no toast, only the failure panel, followed by the
                // delayed finish.
                showResult(false);
                scheduleFinish();
            }
        });
    }

    /**
     * Called from updateLocalUser and the sync callbacks; the subclass override posts the bar
     * update to the UI thread.
     */
    void updateProgress(int progress) {
        pb_merging.setProgress(progress);
    }

    /**
     * Hides the icon, bar and prompt texts, then shows either the success label or the failure
     * label together with the retry panel.
     */
    void showResult(boolean success) {
        iv_merge_icon.setVisibility(View.GONE);
        pb_merging.setVisibility(View.GONE);
        tv_merging.setVisibility(View.GONE);
        tv_merge_inquire.setVisibility(View.GONE);
        tv_merge_tip.setVisibility(View.GONE);
        if (success) {
            tv_merge_result.setVisibility(View.VISIBLE);
            tv_merge_result_fail.setVisibility(View.GONE);
        } else {
            tv_merge_result.setVisibility(View.GONE);
            tv_merge_result_fail.setVisibility(View.VISIBLE);
            rl_fail.setVisibility(View.VISIBLE);
        }
    }

    private void loadSpreadInfo(final String spreadType, String spreadToken) {
        SyncApi.getInstance().getSpreadInfo(spreadToken, this, new SyncApi.CallBack() {
            @Override
            public void success(Object value) {
                onSpreadLoaded((SpreadDTO) value);
            }

            public void onSpreadLoaded(SpreadDTO value) {
                handleSpread(spreadType, value);
            }

            @Override
            public void failed(String result, int statusCode) {
                showToast(result);
            }
        });
    }

    /**
     * 处理链接
     */
    public void handleSpread(String spreadType, SpreadDTO spreadDTO) {
        // figureShare switches to the shared subject figure and opens a one-to-one chat with the
        // figure, user and profile data from the link.
        if (spreadType.equals("figureShare")) {
            switchToFigure(spreadDTO.getSubjectFigureId());
            ChatChatActivity_.intentBuilder(this)
                    .subjectFigureId(spreadDTO.getSubjectFigureId())
                    .userId(spreadDTO.getUserId()).figureId(spreadDTO.getFigureId())
                    .avatarUrl(spreadDTO.getAvatarUrl())
                    .nickname(spreadDTO.getNickname())
                    .relation(spreadDTO.getRelation()).start();

        } else if (spreadType.equals("joinGroup")) {
            LocalGroupDTO groupDTO = new LocalGroupDTO(
                    spreadDTO.getGroupDTO());
            switchToFigure(groupDTO.getFigureId());
            // Members go straight to the group chat, and non-members who have not applied get the
            // group's name card; an applied non-member gets no new screen.
            if (spreadDTO.isInGroup()) {
                GroupChatActivity_.intent(this).localGroupDTO(groupDTO).start();
            } else {
                if (!spreadDTO.isApplied()) {
                    GroupNameCardActivity_.intentBuilder(this)
                            .groupId(groupDTO.getGroupId())
                            .start();
                }
            }
        }
        // Reached for every spread type, unknown ones included, so this screen closes after
        // handling any link.
        finishOrReturnToMain();
    }

    private void switchToFigure(String figureId) {
        // Sets the figure only when it differs from the current one, looking it up by id in
        // ContactManager.
        if (!ContactManager.getInstance().getCurrentFigureId().equals(figureId)) {
            ContactManager.getInstance().setCurrentFigure(ContactManager.getInstance().getFigure(figureId));
        }
    }

    @Override
    public void onBackPressed() {
        finishOrReturnToMain();
    }

    @Override
    public void finishOrReturnToMain() {
        // Closes the phone-edit and captcha screens through their static instance fields when
        // those are still set, so they close together with this one.
        if (PhoneNumEditActivity.instance != null) {
            PhoneNumEditActivity.instance.finish();
        }
        if (MergeCaptchaEditActivity.instance != null) {
            MergeCaptchaEditActivity.instance.finish();
        }
        finish();
        // MERGE_CLOSED is sent after finish() on every exit path, including the back press and
        // both cancel buttons.
        EventCenter.getInstance().sendEvent(EventCenter.MERGE_CLOSED);
    }

    private void scheduleFinish() {
        // Posting through tv_merging runs the finish on the UI thread 1000 ms after this call.
        tv_merging.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishOrReturnToMain();
            }
        }, 1000);
    }
}
