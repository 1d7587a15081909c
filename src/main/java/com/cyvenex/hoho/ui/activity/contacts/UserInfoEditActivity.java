/*
 * Shows profile options for a person reached as a direct contact, a group member or a bare figure
 * record, and lets the user toggle that person's blacklist state or share them as an ID card.
 * onAuthStarted checks contact, then groupMemberDTO, then figureDTO, and sets the nickname, the
 * group section and the blacklist switch. For the latter two cases it finds a cached contact whose
 * id is the person's figure id followed by one of the user's own figure ids, and stores it in the
 * shared contact field. Toggling the blacklist makes one SyncApi call per own figure id, and each
 * success updates ContactManager, the contact field and the switch. Sharing binds an ID card
 * message to TransmitMenuPopup, whose callbacks either open SendToActivity or forward the message.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.utils.GsonUtil;

import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.cif.common.service.facade.model.FigureDTO;

import java.util.List;

/**
 * The view fields and the four extras are filled by UserInfoEditActivity_ before onAuthStarted
 * runs, so every method here can rely on them being assigned.
 */
public class UserInfoEditActivity extends BaseActivity implements TransmitMenuPopup.TransmitMenuListener {
    TopView topView;
    ImageView blackImage;
    TextView blackText;
    LinearLayout groupLayout;
    SettingItemLayout groupNicknameItem;
    SettingItemLayout groupJoinWayItem;
    SettingItemLayout groupReleaseTopicItem;
    TextView nicknameText;
    RelativeLayout blackLayout;

    View rootView;

    /**
     * Only one of groupMemberDTO, contact and figureDTO drives the screen, checked in the order
     * contact, member, figure; contact is also overwritten when a cached normal contact is found
     * for a member or figure.
     */
    LocalGroupMemberDTO groupMemberDTO;
    Contact contact;
    FigureDTO figureDTO;
    /**
     * JSON array of the user's own figure ids, parsed once into currentFigureIdList.
     */
    String currentFigureIds;
    ///////////////////////////转发///////////////////////////////
    private MessageEventHandler sendSession;

    /**
     * Built with this activity as its listener, so menu and group choices come back through
     * onMenuItemSelected and onGroupSelected.
     */
    private TransmitMenuPopup sharePanel;
    /**
     * Supplies the suffixes for every contact-id lookup and for each blacklist call, so one toggle
     * touches one entry per own figure id.
     */
    private List<String> currentFigureIdList;
    ///////////////////////////转发///////////////////////////////


    void onAuthStarted() {

        topView.setAppTitle(R.string.str_more);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        // Parsed before any branch below, because normalContactId and the blacklist calls iterate
        // this list.
        currentFigureIdList = GsonUtil.fromJsonArray(currentFigureIds, String.class);

        //转发
        sharePanel = new TransmitMenuPopup(this, 5, this);
        // Used only when a bound message is forwarded to a group in onGroupSelected.
        sendSession = new MessageEventHandler();


        if (contact != null) {
            // The passed contact may carry an older type; the cached copy's type, when one exists,
            // replaces it so the switch reflects the current blacklist state.
            Contact localContact = ContactManager.getInstance().getContact(contact.contactId);
            if (localContact != null) {
                contact.contactsType = localContact.contactsType;
            }

            nicknameText.setText(contact.username);
            groupLayout.setVisibility(View.GONE);
            // Comparing name() strings matches the same constants as comparing the enum values, so
            // an UMKNOWN (stranger) contact gets no blacklist switch.
            if (contact.contactsType.name()
                               .equals(LocalContactsType.UMKNOWN.name())) {
                blackLayout.setVisibility(View.GONE);
            } else {
                // switch_on with the move-out text marks a blacklisted contact; any other type
                // shows switch_off and the move-in text.
                if (contact.contactsType == LocalContactsType.BLACK) {
                    blackImage.setImageResource(R.drawable.switch_on);
                    blackText.setText(R.string.move_out_blacklist);
                } else {
                    blackImage.setImageResource(R.drawable.switch_off);
                    blackText.setText(R.string.move_to_blacklist);
                }
            }
        } else if (groupMemberDTO != null) {

            //如果只有陌生人
            if (!hasNormalContact(groupMemberDTO.getFigureId())) {
                // Hidden when no own figure id pairs with this member into a cached contact that
                // is neither UMKNOWN nor BLACK.
                blackLayout.setVisibility(View.GONE);
            } else {
                // The first figure id under which the member is a normal contact picks the contact
                // that drives the switch. hasNormalContact returning true means such an id exists.
                String id = normalContactId(groupMemberDTO.getFigureId());
                // Replaces the null contact field, so later blacklist toggles and onShareClick use
                // this cached contact instead of member data.
                contact = ContactManager.getInstance()
                                        .getContact(id);
                if (contact.contactsType == LocalContactsType.BLACK) {
                    blackImage.setImageResource(R.drawable.switch_on);
                    blackText.setText(R.string.move_out_blacklist);
                } else {
                    blackImage.setImageResource(R.drawable.switch_off);
                    blackText.setText(R.string.move_to_blacklist);
                }
            }

            // The nickname comes from the member record even when a cached contact was found
            // above.
            nicknameText.setText(groupMemberDTO.getNickName());
            groupLayout.setVisibility(View.VISIBLE);
            // Fills the group section only in the member case; the contact and figure cases keep
            // groupLayout hidden.
            showGroupMemberInfo();
        } else if (figureDTO != null) {
            nicknameText.setText(figureDTO.getNickName());
            groupLayout.setVisibility(View.GONE);

            // Same rule as the member case, keyed on the figure's own id.
            if (!hasNormalContact(figureDTO.getFigureId())) {
                blackLayout.setVisibility(View.GONE);
            } else {
                String id = normalContactId(figureDTO.getFigureId());
                contact = ContactManager.getInstance()
                                        .getContact(id);
                if (contact.contactsType == LocalContactsType.BLACK) {
                    blackImage.setImageResource(R.drawable.switch_on);
                    blackText.setText(R.string.move_out_blacklist);
                } else {
                    blackImage.setImageResource(R.drawable.switch_off);
                    blackText.setText(R.string.move_to_blacklist);
                }
            }
        }
    }

    private boolean hasNormalContact(String gmFigureId) {
        return normalContactId(gmFigureId) != null;
    }

    /**
     * Appends each own figure id to the other person's figure id; for example, "F1" with own ids
     * ["M1","M2"] tries "F1M1" and then "F1M2". Returns the first id whose cached contact exists
     * and is neither UMKNOWN nor BLACK, and null when the list is empty or nothing matches.
     */
    private String normalContactId(String gmFigureId) {
        for (String figureId : currentFigureIdList) {
            String id = gmFigureId + figureId;
            Contact localContact = ContactManager.getInstance()
                                                 .getContact(id);
            if (null != localContact && !localContact.contactsType.equals(LocalContactsType.UMKNOWN)
                    && !localContact.contactsType.equals(LocalContactsType.BLACK)) {
                return id;
            }
        }
        return null;
    }

    /**
     * Remark name wins over nickname; if both are null the item keeps whatever text it already
     * had.
     */
    private void showGroupMemberInfo() {
        if (groupMemberDTO.getRemarkName() != null) {
            groupNicknameItem.setRightText(groupMemberDTO.getRemarkName());
        } else if (groupMemberDTO.getNickName() != null) {
            groupNicknameItem.setRightText(groupMemberDTO.getNickName());
        }
        // Role is compared as a string against OWNER.toString(). Owners get the host label with no
        // network call, and every other member fetches their join information.
        if (groupMemberDTO.getFigureRole()
                          .equals(GroupFigureRole.OWNER.toString())) {
            groupJoinWayItem.setRightText(getString(R.string.str_group_host));
        } else {
            String groupId = groupMemberDTO.getGroupID();
            String figureId = groupMemberDTO.getFigureId();
            loadRelationEstablishInfo(groupId, figureId);
        }

    }

    /**
     * UserInfoEditActivity_ runs this on a background executor, so the result reaches the view
     * only through runOnUiThread; on failure the server message is shown as a toast.
     */
    void loadRelationEstablishInfo(String groupId, String figureId) {
        SyncApi.getInstance()
               .getRelationEstablishInfo(groupId, figureId, this, new SyncApi.CallBack() {
                   @Override
                   public void success(Object object) {
                       // The callback's result object is expected to be a String here.
                       String relationEstablishInfo = (String) object;
                       success(relationEstablishInfo);
        }


                   // Private overload that exists only to move the cast result onto the UI thread
                   // before it touches groupJoinWayItem.
                   private void success(final String relationEstablishInfo) {
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               groupJoinWayItem.setRightText(relationEstablishInfo);
                           }
                       });
        }


        @Override
        public void failed(String msg, int code) {
            showToast(msg);
        }
    });
    }

    /**
     * Passes the contact field, which onAuthStarted takes from the extra or from the cached normal
     * contact in each case where it leaves the switch shown.
     */
    void onBlacklistClick() {
        switchBlacklistState(contact);
    }


    void onShareClick() {
        MessageObj messageObj = null;

        // Without a contact, the ID card is built from group-member data only. In the
        // figureDTO-only case it is built from figure data.
        if (contact == null) {
            if (groupMemberDTO != null) {
                // The member's figure id fills both figure-id slots and its user id fills the
                // second user-id slot; a null or empty avatar becomes "".
                messageObj = MessageBuilder.getInstance()
                                           .createIdCardMessage(
                                                   null, groupMemberDTO.getFigureId(), null, null,
                                                   groupMemberDTO.getUserId(), groupMemberDTO.getFigureId(), null,
                                                   groupMemberDTO.getNickName(),
                                                   TextUtils.isEmpty(groupMemberDTO.getAvatarUrl()) ? "" : groupMemberDTO.getAvatarUrl(),
                                                   null, null, null);
            } else if (figureDTO != null) {
                // A figure record carries no user id here, so "" takes the user-id slot.
                messageObj = MessageBuilder.getInstance()
                                           .createIdCardMessage(
                                                   null, figureDTO.getFigureId(), null, null,
                                                   "", figureDTO.getFigureId(), null,
                                                   figureDTO.getNickName(),
                                                   TextUtils.isEmpty(figureDTO.getAvatarUrl()) ? "" : figureDTO.getAvatarUrl(),
                                                   null, null, null);
            }
        } else {
            // Contact case uses the contact's user and figure ids in both slot pairs and also
            // passes the remark, with a null or empty remark or avatar normalized to "".
            messageObj = MessageBuilder.getInstance()
                                       .createIdCardMessage(
                                               contact.contactUserId, contact.contactFigureId, null,
                                               null, contact.contactUserId, contact.contactFigureId,
                                               null, contact.username,
                                               TextUtils.isEmpty(contact.getAvatar()) ? "" : contact.getAvatar(),
                                               TextUtils.isEmpty(contact.hhReMarks) ? "" : contact.hhReMarks,
                                               null, null);
        }
        // The message must be bound before show so the popup's menu and group callbacks receive
        // this card; when none of the three sources is set, null is bound.
        sharePanel.bindMessage(messageObj);
        sharePanel.show(rootView);
    }

    /**
     * Without a contact, a throwaway Contact is filled from the member or, failing that, from
     * figureDTO (which must then be set), so SendToActivity always receives a Contact; the avatar
     * URL goes into fileId.
     */
    private void sendContactTo(String sendType) {
        if (contact == null) {
            Contact.Builder builder = new Contact.Builder();
            Contact newContact = new Contact(builder);
            if (groupMemberDTO != null) {
                newContact.contactUserId = groupMemberDTO.getUserId();
                newContact.contactFigureId = groupMemberDTO.getFigureId();
                newContact.hhReMarks = groupMemberDTO.getRemarkName();
                newContact.username = groupMemberDTO.getNickName();
                newContact.fileId = groupMemberDTO.getAvatarUrl();
            } else {
                newContact.contactUserId = "";
                newContact.contactFigureId = figureDTO.getFigureId();
                newContact.hhReMarks = figureDTO.getRemark();
                newContact.username = figureDTO.getNickName();
                newContact.fileId = figureDTO.getAvatarUrl();
            }
            SendToActivity_.intentBuilder(this)
                           .setSendType(sendType)
                           .setContact(newContact)
                           .start();
        } else {
            SendToActivity_.intentBuilder(this)
                           .setSendType(sendType)
                           .setContact(contact)
                           .start();
        }
    }

    /**
     * 移入（出）黑名单
     */
    private void switchBlacklistState(Contact contact) {

        // Leaving the blacklist needs no confirmation. One moveOutOfBlacklist call is made per own
        // figure id, and each succeeds or fails on its own.
        if (contact.contactsType == LocalContactsType.BLACK) {
            for (String suffix : currentFigureIdList) {

                moveOutOfBlacklist(suffix);
            }
            return;
        }

        // Blacklisting goes through a confirm dialog; cancel only dismisses it and changes
        // nothing.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(getString(R.string.tip_move_into_black))
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();

                       // One request per own figure id, issued only after the user confirms.
                       for (String suffix : currentFigureIdList) {

                           moveIntoBlacklist2(suffix);
                       }
        }
    })
               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
        }
    })
               .create()
               .show();
    }

    /**
     * Reads the contact field rather than switchBlacklistState's parameter. On success it clears
     * the cache entry keyed contactFigureId + suffix (the same order normalContactId builds),
     * marks the contact NORMAL, updates the switch on the UI thread and posts BLACKLIST_CHANGED,
     * so with several suffixes listeners may receive the event once per success.
     */
    void moveOutOfBlacklist(final String suffix) {
        SyncApi.getInstance()
               .moveOutofBlacklist(
                       suffix, contact.contactUserId, contact.contactFigureId, context,
                       new SyncApi.CallBack() {
                           @Override
                           public void success(Object object) {
                               ContactManager.getInstance()
                                             .removeFromBlacklist(contact.contactFigureId + suffix);
                               contact.contactsType = LocalContactsType.NORMAL;
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       blackImage.setImageResource(R.drawable.radio_unchecked_btn);
                                       blackText.setText(R.string.move_to_blacklist);
                                   }
                               });
                               EventCenter.getInstance()
                                          .post(EventCenter.BLACKLIST_CHANGED, new Object[]{true});
                           }


                           @Override
                           public void failed(String msg, int code) {
                               // The server message is appended to the localized failure prefix.
                               showToast(getString(R.string.tip_move_out_blacklist_fail) + msg);
                           }
                       });
    }

    /**
     * Mirror of moveOutOfBlacklist: on success it adds contactFigureId + suffix to the cached
     * blacklist, sets BLACK, updates the UI and posts the same event.
     */
    void moveIntoBlacklist2(final String suffix) {
        SyncApi.getInstance()
               .moveIntoBlacklist(
                       suffix, contact.contactUserId, contact.contactFigureId, context,
                       new SyncApi.CallBack() {
                           @Override
                           public void success(Object object) {
                               ContactManager.getInstance()
                                             .addToBlacklist(contact.contactFigureId + suffix);
                               contact.contactsType = LocalContactsType.BLACK;
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       blackImage.setImageResource(R.drawable.radio_checked_btn);
                                       blackText.setText(R.string.move_out_blacklist);
                                   }
                               });
                               EventCenter.getInstance()
                                          .post(EventCenter.BLACKLIST_CHANGED, new Object[]{true});
                           }


                           @Override
                           public void failed(String msg, int code) {
                               showToast(getString(R.string.tip_move_to_blacklist_fail) + msg);
                           }
                       });
    }

    @Override
    public void onGroupSelected(String sendType, LocalGroupDTO groupDTO, MessageObj message) {
        // Ordinary and seldom types open SendToActivity with the person as a Contact instead of
        // forwarding the bound message.
        if (sendType.equals(SendToActivity.TYPE_ORDINARY) || sendType.equals(
                SendToActivity.TYPE_SELDOM)) {
            //常用转发、不常用转发
            sendContactTo(sendType);
            return;
        }
        // Any other type forwards the bound card message to the chosen group through sendSession.
        MessageActions.forwardMessage(groupDTO, message, sendSession, false);
    }

    @Override
    public void onMenuItemSelected(int menuId, final MessageObj message) {
        // Only menu id 24 is handled; it sends the contact with the contacts type, and every other
        // id is ignored.
        switch (menuId) {
            case 24:
                sendContactTo(SendToActivity.TYPE_CONTACTS);
                break;

        }
    }
}
