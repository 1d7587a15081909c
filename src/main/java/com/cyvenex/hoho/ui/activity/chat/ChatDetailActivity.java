package com.cyvenex.hoho.ui.activity.chat;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;

/**
 * 聊天详情
 */
public class ChatDetailActivity extends BaseActivity {

    TopView topView;
    SimpleDraweeView avatarView;
    TextView nameText;
    TextView idText;
    SettingItemLayout roleLayout;
    ToggleButton blacklistToggle;

    /**
     * Every navigation and blacklist call reads these ids, so they must be filled before the
     * screen starts; currentFigureId is passed along with the contact's ids.
     */
    String contactAvatar;
    String contactName;
    String contactUserId;
    String contactFigureId;
    String currentFigureId;

    Contact contact;

    public void onAuthStarted() {
        topView.setAppTitle(getString(R.string.str_details));
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        // May return null for an unknown contact; then the avatar and name keep their layout
        // defaults, while the id line and the role are still filled.
        contact = ContactManager.getInstance().getContact(contactUserId, contactFigureId);
        if (contact != null) {
            ImageUtils.loadDraweeWithPlaceholder(this, avatarView, contact.getAvatar(), R.drawable.default_avatar);
            nameText.setText(contact.username);
        }
        // Uses contactUserId directly, so the id line shows even when no Contact was found.
        idText.setText(String.format(getString(R.string.hoho_id_format), contactUserId));
        String contactFigureName = ContactManager.getInstance().getFigure(contactFigureId).getFigureName();
        roleLayout.setRightText(contactFigureName);
    }

    void topicItem() {
        ChatTopicActivity_.intentBuilder(this)
                .setCurrentFigureId(currentFigureId)
                .setContactFigureId(contactFigureId)
                .start();
    }

    void todoItem() {
        ChatTodoActivity_.intentBuilder(this)
                .setContactsFigureId(contactFigureId)
                .setCurrentFigureId(currentFigureId)
                .start();
    }

    void onRoleLayoutClick() {
        // Hands over the contact loaded in onAuthStarted, so this relies on that having run; a
        // null contact is passed through as it is.
        ChooseRoleActivity_.intentBuilder(this)
                .targetActivity("chat_chat_activity")
                .fromActivity("chat_detail_activity")
                .contact(contact)
                .start();
    }

    void onBlacklistToggled() {
        // Reads the state after the click, so checked means the user has just turned blacklisting
        // on.
        if (blacklistToggle.isChecked()) {
            addToBlacklist();
        } else {
            removeFromBlacklist();
        }
    }

    void addToBlacklist() {
        SyncApi.getInstance().moveIntoBlacklist(contactFigureId, currentFigureId, contactUserId, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean answer) {
                // Only a true answer shows a toast; the failure callback below does nothing, so
                // neither a false answer nor an error reaches the user.
                if (answer) {
                    showToast(getString(R.string.tip_move_into_black_success));
                }
            }

            @Override
            public void failed(String msg, int code) {
            }
        });
    }

    void removeFromBlacklist() {
        SyncApi.getInstance().moveOutofBlacklist(contactFigureId, currentFigureId, contactUserId, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean answer) {
                // Same rule as for adding: only a true answer produces the move-out toast.
                if (answer) {
                    showToast(getString(R.string.tip_move_out_black_success));
                }
            }

            @Override
            public void failed(String msg, int code) {
            }
        });
    }

}
