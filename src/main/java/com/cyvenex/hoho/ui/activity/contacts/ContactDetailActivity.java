/*
 * Shows one person's profile: an avatar with a blurred backdrop, name, ID and remark, the current
 * user's identities linked to that person, shared contacts, shared groups and networks, with
 * actions to chat or edit remark and profile. After the views are bound, data comes from a group
 * member passed in, or from the cached contact for figureId, with a server detail fetch when no
 * contact is found. Each source then calls showContactInfo, which also starts the shared-contact
 * and shared-group requests. avatarUrl, nickName, userId, relationType and selfFigureId are filled
 * by whichever path ran and are read later by the chat and edit actions.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.SameContactActivity_;
import com.cyvenex.hoho.ui.activity.SameGroupActivity_;
import com.cyvenex.hoho.ui.activity.UserEditRemarkActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.circle.AddCircleActivity_;
import com.cyvenex.hoho.ui.adapter.NetworkCircleAdapter2;
import com.cyvenex.hoho.ui.adapter.FigureRelationAdapter;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.utils.StatusBarHelper;
import com.cyvenex.hoho.utils.BitmapUtils;
import com.cyvenex.hoho.utils.ContactInfoUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.BlurUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.cif.common.service.facade.model.FigureDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.activity_contacts_detail)
public class ContactDetailActivity extends BaseActivity {

    @ViewById
    View rootView;

    @ViewById
    ImageView blurView;
    @ViewById
    ImageView avatarView;

    @ViewById
    TextView nameView;

    @ViewById
    TextView hohoIdView;

    @ViewById
    TextView relationView;

    @ViewById
    SettingItemLayout remarkItem;

    @ViewById
    Button emptyButton;

    @ViewById
    RelativeLayout sameContactsContainer;

    @ViewById
    RelativeLayout sameGroupsContainer;

    @ViewById
    ImageView iconView;

    @ViewById
    ImageView arrowView;

    @ViewById
    LinearLayout relationsContainer;

    @ViewById
    LinearLayout avatarRow;

    @ViewById
    LinearLayout groupAvatarRow;

    @ViewById
    TextView titleView;

    @ViewById
    TextView tagView;

    @ViewById
    TextView genderView;
    @ViewById
    TextView roleView;

    /**
     * Figure ID of the person shown; loadGroupMember replaces it with the group member's figure
     * ID, so later requests use that value.
     */
    @Extra
    String figureId;

    /**
     * When present, this group member is the source of all header data instead of the contact
     * cache.
     */
    @Extra
    LocalGroupMemberDTO groupMember;

    /**
     * Relation passed on to the chat screen; each load path sets it when empty, to GROUP for group
     * members or UNKNOWN otherwise.
     */
    @Extra
    String relationType;

    /**
     * Identity the current user chats and edits remarks as; an empty value sends those actions
     * through ChooseRoleActivity first.
     */
    @Extra
    String selfFigureId;

    /**
     * 该人物所拥有的身份集合
     */
    private Map<String, FigureMode> figureModes;

    /**
     * Set only by a successful loadDetail; editUserInfo uses it when there is no group member.
     */
    private FigureDTO figureDto;

    @ViewById
    ListView figureList;

    @ViewById
    ListView networkList;

    /**
     * Rebuilt by refreshFigures when a relation-change event arrives.
     */
    private FigureRelationAdapter figureAdapter;

    @ViewById
    View contentView;

    /**
     * The three avatar slots for shared contacts, found inside avatarRow by initAvatarViews.
     */
    private SimpleDraweeView avatarImage1;
    private SimpleDraweeView avatarImage2;
    private SimpleDraweeView avatarImage3;

    private SimpleDraweeView groupAvatarImage1;
    private SimpleDraweeView groupAvatarImage2;
    private SimpleDraweeView groupAvatarImage3;


    /**
     * Reference to this activity used inside the anonymous callbacks and adapters.
     */
    private ContactDetailActivity self;

    /**
     * avatarUrl, nickName and userId come from the group member, the cached contact or the server
     * detail, whichever loaded last.
     */
    private String avatarUrl;

    private String nickName;

    private String userId;


    /**
     * Runs once the views are bound; the avatar slots must be looked up here before any
     * shared-contact or shared-group result tries to fill them.
     */
    @AfterViews
    void onAuthStarted() {
        self = this;
        // Sets rootView's height to the status bar height.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHelper.statusBarHeight));
        initAvatarViews();
        initGroupAvatarViews();


        // A group member takes precedence over figureId; with neither, only the networks request
        // runs.
        if (groupMember != null) {
            loadGroupMember();
        } else if (!TextUtils.isEmpty(figureId)) {
            loadFromContact();
        }
        // Runs after the branches above so that a group member's figure ID is already copied into
        // figureId.
        loadNetworks();

    }

    /**
     * Resolves the person from the local contact cache; the contact is looked up by the shown
     * figure ID paired with the current user's identity.
     */
    private void loadFromContact() {
        // Overwrites any selfFigureId extra with the signed-in user's figure ID.
        selfFigureId = UserPrefs.getFigureId() + "";
        loadFigures();
        Contact contact = null;
        if (!TextUtils.isEmpty(selfFigureId)) {
            contact = ContactManager.getInstance().findContact(figureId, selfFigureId);
        } else if (figureModes != null && figureModes.size() > 0) {
            ArrayList<FigureMode> list = new ArrayList<>(figureModes.values());
            contact = ContactManager.getInstance().findContact(figureId, list.get(0).getFigureId());
        }

        // With no cached contact the server is asked for the details, keeping a passed-in
        // relationType if there is one.
        if (contact == null) {
            if (TextUtils.isEmpty(relationType)) {
                relationType = RelationEstablishType.UNKNOWN.name();
            }
            loadDetail(figureId);
        } else {
            // A cached contact's relationship replaces the extra; an empty relationship falls back
            // to UNKNOWN.
            relationType = contact.getRelationShip();
            if (TextUtils.isEmpty(relationType)) {
                relationType = RelationEstablishType.UNKNOWN.name();
            }
            avatarUrl = contact.getAvatar();
            nickName = contact.username;
            userId = contact.contactUserId;
            showContactInfo(avatarUrl, contact.getUIName(), contact.gender, contact.contactFigureId, contact.hhReMarks);
        }
    }

    /**
     * Fetches the person's profile from the server and shows it with an empty remark.
     */
    void loadDetail(final String figureId) {
        SyncApi.getInstance().detail(figureId, self, new SyncApi.CallBack<FigureDTO>() {

            @Override
            public void success(final FigureDTO dto) {
                // The DTO is stored so editUserInfo can pass it on later.
                avatarUrl = dto.getAvatarUrl();
                nickName = dto.getNickName();
                userId = dto.getPartyId();
                figureDto = dto;
                // View updates are posted to the UI thread because the callback may not run on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContactInfo(avatarUrl, nickName,
                                dto.getGender(), figureId, "");
                    }
                });

            }

            @Override
            public void failed(String msg, int statusCode) {

            }
        });
    }

    /**
     * Fills the header from the passed-in group member without any cache or network lookup for the
     * person.
     */
    private void loadGroupMember() {
        if (TextUtils.isEmpty(relationType)) {
            relationType = RelationEstablishType.GROUP.name();
        }
        figureId = groupMember.getFigureId();
        avatarUrl = groupMember.getAvatarUrl();
        nickName = groupMember.getNickName();
        userId = groupMember.getUserId();
        // 角色状态
        if (groupMember.getFigureRole() == null) {
            // No role hides the badge; OWNER shows it with its layout text, ORATOR shows it with
            // the spokesman string, and other roles leave its visibility as the layout sets it.
            roleView.setVisibility(View.GONE);
        } else {
            if (groupMember.getFigureRole().equals(GroupFigureRole.OWNER.name())) {
                roleView.setVisibility(View.VISIBLE);
            } else if (groupMember.getFigureRole().equals(GroupFigureRole.ORATOR.name())) {
                roleView.setVisibility(View.VISIBLE);
                roleView.setText(R.string.str_spokesman);
            }
        }
        loadFigures();
        // The remark name is shown when present, otherwise the nickname; for example remark "Li"
        // and nickname "lily" shows "Li".
        String uiName =  (groupMember.getRemarkName() != null && !groupMember
                    .getRemarkName().isEmpty())?groupMember.getRemarkName():groupMember.getNickName();

        showContactInfo(groupMember.getAvatarUrl(), uiName, groupMember.getGender(), figureId, groupMember.getRemarkName());
    }

    /**
     * Opens a chat with the shown person, refusing when that person is the signed-in user.
     */
    public void startChat() {
        if (TextUtils.equals(userId, UserPrefs.getUserId())) {
            showToast(getString(R.string.can_chat_myself));
            return;
        }
        // Without an identity the user first picks one in ChooseRoleActivity, which is told the
        // chat screen is the target and gets the contact's details.
        if (TextUtils.isEmpty(selfFigureId)) {
            ChooseRoleActivity_.builder(this)
                    .sourceActivity("contact_detail_activity")
                    .targetActivity("chat_chat_activity")
                    .contactFigureId(figureId)
                    .contactAvatar(avatarUrl)
                    .contactName(nickName)
                    .contactUserId(userId)
                    .relationType(relationType)
                    .start();
            slideInUp();
        } else {

            // With an identity already known, the chat opens directly.
            ChatChatActivity_.intentBuilder(this)
                    .selfFigureId(selfFigureId)
                    .relationType(relationType)
                    .userId(userId)
                    .contactFigureId(figureId)
                    .avatarUrl(avatarUrl)
                    .nickName(nickName)
                    .start();
        }

    }

    /**
     * Draws the header and starts loading shared contacts and groups for the given figure ID.
     */
    private void showContactInfo(String avatar, String name, String gender, String figureId, String remark) {
        loadAvatar(avatar);
        ContactInfoUtils.setContactName(context, nameView, name, gender);

        // The figure ID is placed into the localized format string for the ID line.
        hohoIdView.setText(String.format(getString(R.string.hoho_id_format), figureId));
        remarkItem.setRightText(remark);
        loadRelations(figureId);
    }

    /**
     * Fills the identity list from the cache; an empty figureId or no identities hides the list
     * and shows emptyButton instead.
     */
    private void loadFigures() {
        if (!TextUtils.isEmpty(figureId)) {
            figureModes = ContactManager.getInstance().getFigureModes(figureId);
            if (figureModes != null && figureModes.size() > 0) {
                emptyButton.setVisibility(View.GONE);
                figureList.setVisibility(View.VISIBLE);
                List<FigureMode> list = new ArrayList<>(figureModes.values());
                figureAdapter = new FigureRelationAdapter(self, list);
                figureList.setAdapter(figureAdapter);
            } else {
                figureList.setVisibility(View.GONE);
                emptyButton.setVisibility(View.VISIBLE);
            }
        } else {
            figureList.setVisibility(View.GONE);
            emptyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the avatar, then after 100 ms builds the blurred backdrop from the same image.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadAvatar(final String avatar) {
        ImageUtils.loadImageWithPlaceholder(this, avatarView, avatar, R.drawable.default_avatar);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay, the drawable set by the image load is used if present;
                // otherwise the image is decoded from the head-image cache.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) avatarView.getDrawable();
                Bitmap bitmap = null;
                if (bitmapDrawable != null) {
                    bitmap = bitmapDrawable.getBitmap();
                } else {
                    String imageKey = FileUtils2.headImageDir + FileUtils2.getFileName(avatar);
                    String uri = imageKey;
                    if (ImageUtils.isCachedImageExists(FileUtils2.headImageDir, imageKey)) {
                        uri = ImageUtils.getLocalImageUri(FileUtils2.headImageDir, imageKey);
                    }
                    bitmap = ImageUtils.decodeScaledFile(uri.replace("file://", ""));
                }

                if (bitmap != null) {
                    // The bitmap is rounded with an 8 px corner radius and then blurred before it
                    // is set as the backdrop.
                    Bitmap round = BitmapUtils.roundCorners(bitmap, 8.0f);
                    blurView.setImageBitmap(BlurUtils.blur(round, 1, 1, 0.5f));
                }
            }
        },100);
    }

    @Click
    void onChatClick() {
        startChat();
    }

    @Click
    void onSameContactClick() {
        finishOrReturnToMain();
    }

    /**
     * 查看共同联系人详情
     */
    @Click
    void openSameContacts() {
        SameContactActivity_.builder(this).figureId(figureId).start();
    }

    @Click
    void openSameGroups() {
        SameGroupActivity_.builder(this).figureId(figureId).start();
    }

    /**
     * Opens a chat as the given identity, refreshing relationType from the contact stored for that
     * identity when it has a relationship.
     */
    public void startChatWith(String selfFigureId) {
        if (TextUtils.equals(userId, UserPrefs.getUserId())) {
            showToast(getString(R.string.can_chat_myself));
            return;
        }
        Contact contact = ContactManager.getInstance().findContact(figureId, selfFigureId);
        if (contact != null && !TextUtils.isEmpty(contact.relationship)) {
            relationType = contact.getRelationShip();
        }
        ChatChatActivity_.intentBuilder(this)
                .selfFigureId(selfFigureId)
                .relationType(relationType)
                .userId(userId)
                .contactFigureId(figureId)
                .avatarUrl(avatarUrl)
                .nickName(nickName)
                .start();

    }

    /**
     * Opens remark editing; the key passed is figureId followed by selfFigureId, so "12" and "34"
     * give "1234". Without an identity, ChooseRoleActivity comes first.
     */
    @Click
    void editRemark() {
        if (!TextUtils.isEmpty(selfFigureId)) {
            UserEditRemarkActivity_.builder(this).submitRemark(figureId + selfFigureId).start();
        } else {
            ChooseRoleActivity_.builder(this)
                    .sourceActivity("contact_detail_activity")
                    .targetActivity("user_edit_remark_activity")
                    .contactFigureId(figureId)
                    .start();
            slideInUp();
        }
    }

    /*
      编辑详细资料
     */
    @Click
    void editUserInfo() {
        // Collects the figure IDs of the linked identities and passes them as a JSON list.
        List<String> list = new ArrayList<>();
        if (figureModes != null) {
            for (FigureMode item : figureModes.values()) {
                list.add(item.getFigureId());
            }
        }
        String currentFigureIds = GsonUtil.toJson(list);
        // The profile editor gets the group member first, then the server DTO, then a cached
        // contact looked up by the first identity, or by "" when there are none.
        if (groupMember != null) {
            UserInfoEditActivity_.intentBuilder(this)
                    .groupMemberDTO(groupMember)
                    .currentFigureIds(currentFigureIds)
                    .start();
        } else if (figureDto != null) {
            UserInfoEditActivity_.intentBuilder(this)
                    .currentFigureIds(currentFigureIds)
                    .figureDTO(figureDto)
                    .start();
        } else {
            Contact contact = ContactManager.getInstance().findContact(figureId, list.size() == 0 ? "" : list.get(0));
            if (contact != null) {
                UserInfoEditActivity_.intentBuilder(this)
                        .currentFigureIds(currentFigureIds)
                        .contact(contact)
                        .start();
            } else {
                showToast(getString(R.string.tip_data_exception));
            }
        }
    }

    /**
     * Looks up the three shared-contact avatar views inside avatarRow.
     */
    private void initAvatarViews() {
        avatarImage1 = (SimpleDraweeView) avatarRow.findViewById(R.id.sdv_avatar_1);
        avatarImage2 = (SimpleDraweeView) avatarRow.findViewById(R.id.sdv_avatar_2);
        avatarImage3 = (SimpleDraweeView) avatarRow.findViewById(R.id.sdv_avatar_3);

    }

    /**
     * Looks up the three shared-group avatar views inside groupAvatarRow.
     */
    private void initGroupAvatarViews() {
        groupAvatarImage1 = (SimpleDraweeView) groupAvatarRow.findViewById(R.id.sdv_group_avatar_1);
        groupAvatarImage2 = (SimpleDraweeView) groupAvatarRow.findViewById(R.id.sdv_group_avatar_2);
        groupAvatarImage3 = (SimpleDraweeView) groupAvatarRow.findViewById(R.id.sdv_group_avatar_3);
    }


    /*
  加载关系：共同联系人、共同群组
   */
    private void loadRelations(String figureId) {
        loadSameContacts(figureId);
        loadSameGroups(figureId);
    }

    /*
     加载共同联系人
    */
    void loadSameContacts(String figureId) {
        // The server returns the figure IDs of shared contacts, which are matched against the
        // local contact database.
        SyncApi.getInstance().sameContacts(figureId, this, new SyncApi.CallBack<List<String>>() {
            @Override
            public void success(List<String> figureIds) {
                showSameContacts(findContactsByFigureIds(figureIds));
            }

            @Override
            public void failed(String msg, int statusCode) {

            }
        });
    }

    /**
     * Shows up to three shared-contact avatars; with two contacts slots one and two are shown and
     * slot three is hidden. A null list changes nothing, and an empty list hides the section.
     */
    void showSameContacts(List<Contact> contacts) {
        if (contacts != null) {

            int count = contacts.size();
            if (count > 0) {
                relationsContainer.setVisibility(View.VISIBLE);
                sameContactsContainer.setVisibility(View.VISIBLE);
                avatarImage1.setVisibility(View.VISIBLE);
                ImageUtils.loadDraweeWithPlaceholder(this, avatarImage1, contacts.get(0).getAvatar(), R.drawable.default_avatar);
                avatarImage2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
                if (count > 1) {
                    ImageUtils.loadDraweeWithPlaceholder(this, avatarImage2, contacts.get(1).getAvatar(), R.drawable.default_avatar);
                }
                avatarImage3.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
                if (count > 2) {
                    ImageUtils.loadDraweeWithPlaceholder(this, avatarImage3, contacts.get(2).getAvatar(), R.drawable.default_avatar);
                }
            } else {
                sameContactsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the stored contacts whose figure ID is in figureIds, sorted by index letter; null
     * comes back when figureIds is null or the cache holds no contact figure IDs.
     */
    private List<Contact> findContactsByFigureIds(List<String> figureIds) {
        if (figureIds != null) {
            List<Contact> contacts = new ArrayList<>();
            ContactDao contactDao = new ContactDao(this);
            List<String> list = ContactManager.getInstance().getContactFigureIds();
            if (list == null || list.isEmpty()) {
                return null;
            }
            List<Contact> allContacts =contactDao.listAllContacts();
            // Each stored contact is added at most once; the inner loop stops at its first
            // matching ID.
            for (Contact contact : allContacts) {
                for (String figureId : figureIds) {
                    if (figureId.equals(contact.contactFigureId)) {
                        if (!contacts.contains(contact)) {
                            contacts.add(contact);
                            break;
                        }
                    }
                }
            }
            // Contacts with the same index letter are ordered by display name, "#" goes after
            // every letter, and other letters compare in order; letters B, #, A sort as A, B, #.
            Collections.sort(contacts, new Comparator<Contact>() {
                @Override
                public int compare(Contact left, Contact right) {
                    if (left.alpha.equals(right.alpha)) {
                        return left.getUIName().compareTo(right.getUIName());
                    } else {
                        if ("#".equals(left.alpha)) {
                            return 1;
                        } else if ("#".equals(right.alpha)) {
                            return -1;
                        }
                        return left.alpha.compareTo(right.alpha);
                    }
                }
            });
            return contacts;
        }
        return null;
    }

    /*
  加载共同群组
  */
    void loadSameGroups(String figureId) {
        SyncApi.getInstance().sameGroups(figureId, this, new SyncApi.CallBack<List<String>>() {
            @Override
            public void success(List<String> groupIds) {
                showSameGroups(groupIds);
            }

            @Override
            public void failed(String msg, int statusCode) {

            }
        });
    }

    /**
     * Shows up to three shared-group avatars, taking the group images from the local group table;
     * an empty list hides the section.
     */
    void showSameGroups(List<String> groupIds) {
        int count = groupIds.size();
        if (count > 0) {
            relationsContainer.setVisibility(View.VISIBLE);
            sameGroupsContainer.setVisibility(View.VISIBLE);
            LocalGroupDao localGroupDao = new LocalGroupDao(this);
            groupAvatarImage1.setVisibility(View.VISIBLE);
            ImageUtils.loadDraweeWithPlaceholder(this, groupAvatarImage1, groupAvatarUrl(localGroupDao, groupIds.get(0)), R.drawable.default_group_avatar);
            groupAvatarImage2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            groupAvatarImage3.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
            if (count > 1) {
                ImageUtils.loadDraweeWithPlaceholder(this, groupAvatarImage2, groupAvatarUrl(localGroupDao, groupIds.get(1)), R.drawable.default_group_avatar);
            }
            if (count > 2) {
                ImageUtils.loadDraweeWithPlaceholder(this, groupAvatarImage3, groupAvatarUrl(localGroupDao, groupIds.get(2)), R.drawable.default_group_avatar);
            }
        } else {
            sameGroupsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the locally stored group's avatar URL, or an empty string when the group is not
     * stored.
     */
    public String groupAvatarUrl(LocalGroupDao localGroupDao, String groupId) {
        return localGroupDao.getGroup(groupId) != null ? localGroupDao.getGroup(groupId).getAvatarUrl() : "";
    }

    /**
     * Relation-change and remark-change events are delivered to onEvent while this screen is
     * registered.
     */
    @Override
    public int[] getAutoEventIds() {
        return new int[]{
                EventCenter.FIGURE_RELATION_CHANGED,
                EventCenter.REMARK_CHANGED
        };
    }

    /**
     * The first data item is read as a figure ID for relation changes and as the new remark text
     * for remark changes.
     */
    @Override
    public void onEvent(int eventId, Object... data) {
        if (activity != null) {
            if (eventId == EventCenter.FIGURE_RELATION_CHANGED) {
                // Identities are only refreshed when the list is showing.
                if (figureList.getVisibility() == View.VISIBLE) {
                    refreshFigures((String) data[0]);
                }
            } else if (eventId == EventCenter.REMARK_CHANGED) {
                updateRemark((String) data[0]);
            }
        }
    }

    void updateRemark(String remark) {
        remarkItem.setRightText(remark);
    }

    /**
     * Rebuilds the identity list for the given figure ID; if no identities are found the old list
     * stays.
     */
    void refreshFigures(String figureId) {
        Map<String, FigureMode> modes = ContactManager.getInstance().getFigureModes(figureId);
        if (modes != null && modes.size() > 0) {
            List<FigureMode> list = new ArrayList<>(modes.values());
            figureAdapter = new FigureRelationAdapter(self, list);
            figureList.setAdapter(figureAdapter);
            figureAdapter.notifyDataSetChanged();
        }
    }

    /*
  加载网络
  */
    void loadNetworks() {
        // Loads the person's networks; an empty or null result leaves the list unset.
        SyncApi.getInstance().networkByFigure(figureId, self, new SyncApi.CallBack<List<NetworkDTO>>() {
            @Override
            public void success(List<NetworkDTO> networks) {
                if (self != null) {
                    if (networks != null && networks.size() > 0) {
                        showNetworks(networks);
                    }
                }
            }

            @Override
            public void failed(String msg, int statusCode) {

            }
        });
    }

    /**
     * Shows the networks, and tapping one opens AddCircleActivity with the network at that
     * position.
     */
    void showNetworks(List<NetworkDTO> networks) {
        final NetworkCircleAdapter2 adapter = new NetworkCircleAdapter2(self, networks);
        networkList.setAdapter(adapter);
        networkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NetworkDTO dto = adapter.getNetwork(position);
                AddCircleActivity_.intentBuilder(self).network(dto).start();
            }
        });
    }
}
