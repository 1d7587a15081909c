/*
 * Shows the device phone book matched through SyncApi against registered figures, and lets the
 * user chat with, invite by SMS, or bring into a group the people found. Loading runs as a chain:
 * onAuthStarted reads the phone book, uploadPhoneBook2 sends it, matchPhoneBook fetches the match,
 * buildContacts turns it into rows with header entries, and the handler swaps in the list or the
 * upload button. When localGroup is set the screen works for that group. Otherwise actions use the
 * current figure, first asking for one through ChooseRoleActivity when none is set and resuming in
 * onActivityResult.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.circle.DepartmentMemberAddActivity_;
import com.cyvenex.hoho.ui.adapter.ContactAdapter;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupInviteRequest;
import hoho.appserv.common.service.facade.model.MatchFigureDTO;
import hoho.appserv.common.service.facade.model.PhoneBookDTO;
import hoho.appserv.common.service.facade.model.PhoneBookMatchDTO;
import hoho.appserv.common.service.facade.model.PhoneBookMatchResponse;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.appserv.common.service.facade.model.enums.SpreadEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsPhoneActivity extends BaseActivity implements ContactAdapter.OnContactActionListener {

    TopView topView;

    Button uploadButton;

    ListView contactListView;

    /**
     * Last phone book read by queryPhoneBook. The upload button reuses it, and buildContacts
     * searches it by mobile number to name unregistered rows, so it must be filled before a match
     * result arrives.
     */
    List<PhoneBookDTO> phoneBookDTOs;

    ContactAdapter adapter;

    /**
     * Rows handed to the adapter, header entries included. The adapter callbacks use their
     * position directly as an index into this list.
     */
    List<Contact> contacts;

    /**
     * Group the screen works for, read from the localGroupDTO extra. Null means plain
     * phone-contact mode; non-null switches the title, filters out existing members and routes
     * invites to the group.
     */
    LocalGroupDTO localGroup;

    /**
     * Moves the match result onto the thread that created the activity. What 1 builds a fresh
     * adapter over contacts and shows the list in place of the upload button; what 2 only shows
     * the upload button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    contactListView.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.GONE);
                    adapter = new ContactAdapter(contacts, ContactsPhoneActivity.this, localGroup);
                    adapter.setListener(ContactsPhoneActivity.this);
                    contactListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    uploadButton.setVisibility(View.VISIBLE);
                    break;
            }

        }

    };
    /**
     * These three keep the last action across the ChooseRoleActivity round trip, so
     * onActivityResult can tell whether to invite (inDepartmentMode or a non-empty phoneNumber) or
     * to open a chat with selectedContact.
     */
    private Contact selectedContact;
    private String phoneNumber;
    private boolean inDepartmentMode;

    void onAuthStarted() {

        int titleId = localGroup == null ? R.string.str_phone_contacts : R.string.str_phone_number_invite;

        topView.setAppTitle(titleId);

        showLoading();

        // requestContacts comes from BaseActivity. Its onStart here shows the permission-denied
        // view, and onComplete starts the load chain.
        requestContacts(new Callback() {
            @Override
            public void onStart() {
                super.onStart();
                showPermissionDenied();
            }

            @Override
            public void onComplete() {
                phoneBookDTOs = queryPhoneBook();
                // queryPhoneBook returns an empty list rather than null when nothing is read, so
                // an empty phone book ends here with the spinner hidden and no upload.
                if (phoneBookDTOs == null || phoneBookDTOs.size() == 0) {
                    hideLoading();
                    return;
                }
                uploadPhoneBook2(phoneBookDTOs);
            }
        });
    }

    /**
     * Retries the upload with the phone book from the last read, without reading the device
     * contacts again.
     */
    void onUploadClick() {
        uploadPhoneBook2(phoneBookDTOs);
    }

    /**
     * 获取本地电话录
     */
    public List<PhoneBookDTO> queryPhoneBook() {
        // Every phone row becomes its own entry, so a contact with two numbers yields two entries.
        // Numbers are normalized with KeyboardUtils.formatPhoneNumber, and that formatted form is
        // what gets uploaded and later compared in buildContacts.
        List<PhoneBookDTO> list = new ArrayList<>();

        // Column order fixes the indexes read below: 0 is the display name and 1 is the number.
        String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null,
                null, null);

        try {
            if (cursor != null)

                while (cursor.moveToNext()) {
                    PhoneBookDTO dto = new PhoneBookDTO();
                    dto.setName(cursor.getString(0));//联系人姓名
                    String oriPhoneNo = cursor.getString(1);//联系人电话
                    String phoneNo = KeyboardUtils.formatPhoneNumber(oriPhoneNo);
                    dto.setMobile(phoneNo);
                    list.add(dto);
                }
        } catch (Exception e) {
            Logger2.error(tag, "getPhoneBookDTOs error," + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;

    }

    /**
     * Step two of the load chain. A true upload result moves on to matchPhoneBook, a false one
     * just hides the spinner, and a failure hides it and shows the error text.
     */
    void uploadPhoneBook2(List<PhoneBookDTO> phoneBooks) {
        SyncApi.getInstance().uploadPhoneBook(phoneBooks, this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onUploaded((Boolean) data);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                hideLoading();
                showToast(errorMsg);
            }

            public void onUploaded(Boolean result) {
                if (result) {
                    matchPhoneBook();
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Step three asks SyncApi for the match of the uploaded phone book and passes the response to
     * handleMatchResponse. A failure ends the spinner with a toast.
     */
    void matchPhoneBook() {
        SyncApi.getInstance().getPhoneBookMatch(this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onMatchResult((PhoneBookMatchResponse) data);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                hideLoading();
                showToast(errorMsg);
            }

            public void onMatchResult(PhoneBookMatchResponse response) {
                handleMatchResponse(response);
            }
        });
    }

    /**
     * Rows are built before the handler message is sent, so the adapter created for what 1 sees
     * the new list. The choice looks only at the phone match list: a response with two matched
     * mobiles shows the list, while an empty match list shows the upload button even if registered
     * figures came back.
     */
    private void handleMatchResponse(PhoneBookMatchResponse response) {
        contacts = buildContacts(response);
        hideLoading();
        if (handler != null) {
            if (response.getMatchList().size() > 0) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Row order is an invite header; then, when figures matched, a registered header and each
     * figure not already in localGroup; then an unregistered header and one row per phone-book
     * entry whose mobile has a non-match status. For example, with group members {A, B}, matched
     * figures A and C, and match entries 111 (match) and 222 (other status), the rows are: invite
     * header, registered header, C, unregistered header, and 222 with its phone-book name.
     */
    private List<Contact> buildContacts(PhoneBookMatchResponse response) {
        List<Contact> contacts = new ArrayList<>();
        List<PhoneBookMatchDTO> matchDTOs = response.getMatchList();
        List<MatchFigureDTO> matchFigureDTOs = response.getMatchFigureList();

        Contact contact = new Contact.Builder(0).isRegister(getString(R.string.str_invite)).build();
        contacts.add(contact);

        if (matchFigureDTOs.size() != 0) {
            contact = new Contact.Builder(0).isRegister(getString(R.string.str_registered)).build();
            contacts.add(contact);
            for (int i = 0; i < matchFigureDTOs.size(); i++) {
                // Reads as (group set and figure not a member) or no group, so without a group
                // every matched figure is listed.
                if (localGroup != null && !isInGroup(matchFigureDTOs.get(i).getFigureId()) || localGroup == null) {
                    contact = new Contact.Builder(0)
                            .contactUserId(matchFigureDTOs.get(i).getPartyId())
                            .contactFigureId(matchFigureDTOs.get(i).getFigureId())
                            .username(matchFigureDTOs.get(i).getNickName())
                            .hhReMarks(matchFigureDTOs.get(i).getRemark())
                            .hhImagePath(matchFigureDTOs.get(i).getAvatarUrl())
                            .fileId(matchFigureDTOs.get(i).getAvatarUrl())
                            .gender(matchFigureDTOs.get(i).getGender())
                            .build();
                    contacts.add(contact);
                }
            }
            if (contacts.size() == 1) {
                contacts.remove(contact);
            }
        }

        contact = new Contact.Builder(0).isRegister(getString(R.string.str_unregister)).build();
        contacts.add(contact);

        for (int i = 0; i < matchDTOs.size(); i++) {
            String phoneNumber = matchDTOs.get(i).getMobile();

            // The status test ignores case, so MATCH and match both skip the entry. Every
            // phone-book entry whose mobile equals the number gets a row, so duplicates in the
            // phone book give duplicate rows.
            if (!matchDTOs.get(i).getStatus().equalsIgnoreCase("match")) {
                for (int j = 0; j < phoneBookDTOs.size(); j++) {
                    if (phoneBookDTOs.get(j).getMobile().equals(phoneNumber)) {

                        contact = new Contact.Builder(0)
                                .phoneNumber(phoneNumber)
                                .username(phoneBookDTOs.get(j).getName())
                                .build();

                        contacts.add(contact);
                    }
                }
            }
        }
        return contacts;
    }

    /**
     * 判断此人是否在群组中
     */
    private boolean isInGroup(String figureId) {
        // Linear scan of the member list comparing figure ids; the caller checks that localGroup
        // is non-null first.
        for (LocalGroupMemberDTO dto : localGroup.getMemberList()) {
            if (dto.getFigureId().equals(figureId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invites the phone number in the tapped row: with a group, through a group share link;
     * otherwise through the current figure's share link. When no figure is selected it first asks
     * for one via ChooseRoleActivity with request 10001. Clearing inDepartmentMode sends the
     * result to an SMS rather than the batch screen.
     */
    @Override
    public void onInvite(int position) {
        inDepartmentMode = false;
        phoneNumber = contacts.get(position).phoneNumber;
        if (localGroup != null) {
            inviteToGroup(localGroup.getGroupId(), localGroup.getFigureId());
        } else {
            FigureMode selfFigure = ContactManager.getInstance().getCurrentFigure();
            if (selfFigure == null) {
                ChooseRoleActivity_.builder(context).fromPage("add_friends_activity").toPage("group_name_card_activity").startForResult(10001);
                slideInUp();
            } else {
                inviteFigure(selfFigure.getFigureId());
            }
        }
    }

    /**
     * Acts on the tapped registered contact. With a group it goes through inviteToGroupByContact;
     * otherwise it opens a chat as the current figure, or first asks for a figure when none is
     * selected.
     */
    @Override
    public void onSayHello(int position) {
        FigureMode selfFigure = ContactManager.getInstance().getCurrentFigure();
        inDepartmentMode = false;
        selectedContact = contacts.get(position);
        if (localGroup != null) {
            inviteToGroupByContact();
        } else if (selectedContact != null) {
            if (selfFigure == null) {
                ChooseRoleActivity_.builder(context).fromPage("add_friends_activity").toPage("group_name_card_activity").startForResult(10001);
                slideInUp();
            } else {
                chatWithContact(selectedContact, selfFigure.getFigureId());
            }
        }
    }

    /**
     * Only rows carrying a figure id open the detail screen, so header and unregistered rows do
     * nothing here.
     */
    @Override
    public void onContactClick(int position) {
        String figureId = contacts.get(position).contactFigureId;
        if (!TextUtils.isEmpty(figureId)) {
            ContactDetailActivity_.builder(context).relationType(RelationEstablishType.PHONE_CONCACTS.name()).figureId(figureId).start();
        }
    }

    /**
     * Same flow as onInvite, but setting inDepartmentMode hands the share text to
     * DepartmentMemberAddActivity instead of sending an SMS to one number.
     */
    @Override
    public void onBatchInvite() {
        inDepartmentMode = true;
        if (localGroup != null) {
            inviteToGroup(localGroup.getGroupId(), localGroup.getFigureId());
        } else {
            FigureMode selfFigure = ContactManager.getInstance().getCurrentFigure();
            if (selfFigure == null) {
                ChooseRoleActivity_.builder(context).fromPage("add_friends_activity").toPage("group_name_card_activity").startForResult(10001);
                slideInUp();
            } else {
                inviteFigure(selfFigure.getFigureId());
            }
        }
    }

    /**
     * Request and result codes are not checked, so any returned Intent counts. The figure id it
     * carries is combined with the state saved before ChooseRoleActivity was opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String figureId = data.getStringExtra("current_figure_id");
            if (inDepartmentMode || !TextUtils.isEmpty(phoneNumber)) {
                inviteFigure(figureId);
            } else if (selectedContact != null) {
                chatWithContact(selectedContact, figureId);
            }
        }
    }

    /**
     * The chat's relation type comes from the stored contact for this figure pair when one exists,
     * and otherwise defaults to PHONE_CONCACTS.
     */
    private void chatWithContact(Contact selectedContact, String figureId) {
        Contact dbContact = ContactManager.getInstance().getContact(selectedContact.contactFigureId, figureId);
        String relationshipType = RelationEstablishType.PHONE_CONCACTS.name();
        if (dbContact != null) {
            relationshipType = dbContact.getRelationShip();
        }
        ChatChatActivity_.intentBuilder(this)
                .selfFigureId(figureId)
                .contactFigureId(selectedContact.contactFigureId)
                .contactUserId(selectedContact.contactUserId)
                .username(selectedContact.username)
                .relationShip(relationshipType)
                .avatar(selectedContact.getAvatar()).start();
    }

    /**
     * Fetches a share string for the figure and formats it into the personal SMS invite template.
     * inDepartmentMode decides between the batch screen and a direct SMS to phoneNumber.
     */
    void inviteFigure(String selfFigureId) {
        showLoading();
        SyncApi.getInstance().spreadFigure(selfFigureId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onSpread((String) data);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                hideLoading();
                showToast(errorMsg);
            }

            public void onSpread(String spreadResult) {
                hideLoading();
                String smsText = String.format(getString(R.string.str_send_sms_invite_personal), spreadResult);
                if (inDepartmentMode) {
                    DepartmentMemberAddActivity_.intentBuilder(activity).inviteText(smsText).start();
                } else {
                    sendSms(smsText);
                }
            }
        });
    }

    /**
     * Like inviteFigure but uses a group share link. The template takes the inviting figure's
     * name, the group name and the link, in that order, and needs localGroup to be set.
     */
    void inviteToGroup(String groupId, String figureId) {
        showLoading();
        SyncApi.getInstance().spreadGroup(groupId, figureId, SpreadEnum.ACTION_SHARE.toString(), activity,
                new SyncApi.CallBack() {
                    @Override
                    public void success(Object data) {
                        onGroupSpread((String) data);
                    }

                    @Override
                    public void failed(String errorMsg, int errorCode) {
                        hideLoading();
                        showToast(errorMsg);
                    }

                    public void onGroupSpread(String spreadResult) {
                        hideLoading();
                        String smsText = String.format(getString(R.string.str_send_sms_invite_group), ContactManager.getInstance().getFigure(figureId).getFigureName(),
                                localGroup.getGroupName(), spreadResult);
                        if (inDepartmentMode) {
                            DepartmentMemberAddActivity_.intentBuilder(activity).inviteText(smsText).start();
                        } else {
                            sendSms(smsText);
                        }
                    }
                });
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app addressed to phoneNumber, with the
     * text prefilled through the sms_body extra.
     */
    private void sendSms(String smsText) {
        Intent sms = new Intent(Intent.ACTION_SENDTO);
        sms.setData(Uri.parse("smsto:" + phoneNumber));
        sms.putExtra("sms_body", smsText);
        context.startActivity(sms);
    }

    /**
     * 非公开群由群主发起邀请，公开群则向该联系人发送群信息消息
     */
    private void inviteToGroupByContact() {
        // When localGroup's figure is not the owner of a non-public group, the tap sends nothing.
        if (!localGroup.getGroupType().equals(GroupType.PUBLIC.name())) {
            if (localGroup.getFigureId().equals(localGroup.getOwnerFigureId())) {
                Set<String> memberFigureIdSet = new HashSet<>();
                memberFigureIdSet.add(selectedContact.contactFigureId);
                // The invite names the owner as inviter and carries a single member, the tapped
                // contact.
                GroupInviteRequest request = new GroupInviteRequest();
                request.setGroupId(localGroup.getGroupId());
                request.setFigureId(localGroup.getOwnerFigureId());
                request.setNickname("");
                request.setMemberFigureIds(memberFigureIdSet);
                sendGroupInvite(request);
            }
        } else {
            // For a public group, an id card message for the group is passed to
            // ChatMessageHandler. Its relation type comes from the stored contact, or defaults to
            // PHONE_CONCACTS when there is none.
            Contact contact = ContactManager.getInstance().getContact(selectedContact.contactFigureId, localGroup.getFigureId());
            ChatMessageHandler handler;
            if (contact != null) {
                handler = new ChatMessageHandler(true);
                handler.setRelationType(contact.getRelationShip());
            } else {
                handler = new ChatMessageHandler(false);
                handler.setRelationType(RelationEstablishType.PHONE_CONCACTS.name());
            }

            handler.handleChildGroupMessage(MessageBuilder.getInstance().createIdCardMessage(selectedContact.contactUserId,
                    selectedContact.contactFigureId, null, localGroup.getFigureId(), "GROUP", "",
                    localGroup.getGroupId(), localGroup.getGroupName(), localGroup.getAvatarUrl(), localGroup.getGroupDescription(), null, null));
        }
    }

    /**
     * Only a true result shows the success toast, and failures show the error message. No spinner
     * is hidden because none was shown for this call.
     */
    void sendGroupInvite(GroupInviteRequest request) {
        SyncApi.getInstance().invite(request, this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onInvited((Boolean) data);
            }

            @Override
            public void failed(String errorMessage, int errorCode) {
                showToast(errorMessage);
            }

            public void onInvited(Boolean result) {
                if (result) {
                    showToast(getString(R.string.invite_success));
                }
            }
        });
    }

}
