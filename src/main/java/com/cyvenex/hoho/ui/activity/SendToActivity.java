/*
 * Lets the user pick a recipient for a message payload and sends the payload there. Launch extras
 * (a chat message, a URL, a contact or group card, search results, or a local image or video path)
 * fill fields before the views are bound. onAuthStarted then binds the message entity that matches
 * the content type and, depending on sendToType, lists either recent contacts or the groups of one
 * catalog. Tapping a row builds messages through MessageBuilder for the first payload found and
 * sends them: to a group through MessageEventHandler after a content-type check, or to a contact
 * through ChatMessageHandler. In group-id pick mode nothing is sent, and the chosen group id is
 * returned as the activity result.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.LocalVideoSender;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.contacts.ContactActivity_;
import com.cyvenex.hoho.ui.adapter.ContactsAdapter;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.GroupUtils;

import hoho.appserv.common.service.facade.model.enums.GroupCatalog;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Passed as the row-click listener to each ContactsAdapter built in loadContacts and loadGroups,
 * so taps on either list arrive at onRecyclerItemClick.
 */
public class SendToActivity extends BaseActivity implements ContactsAdapter.OnRecyclerItemClickListener {
    /**
     * View fields are assigned by SendToActivity_.onViewChanged before onAuthStarted runs, so they
     * are null any earlier.
     */
    TopView topview;

    RecyclerView recycler_view;

    TextView tv_list_type;

    /**
     * Made visible only in contacts mode. A click on it opens the contact picker, whose answer
     * arrives in onActivityResult.
     */
    SettingItemLayout sil_contacts;
    /**
     * Filled from launch extras. Any mix may be set; the forward methods check them in a fixed
     * order and use only the first one found.
     */
    MessageObj messageObj;
    String sendToType;
    String url;
    Contact contact;
    LocalGroupDTO localGroupDTO;
    TBSearchResult tbSearchResult;
    String imagePath;
    String videoPath;

    /**
     * When true, tapping a group returns its id to the caller instead of sending anything.
     */
    boolean getGroupId = false;


    /**
     * Set by bindEntityByType from messageObj. Since that method picks one branch, at most one of
     * these entity fields is non-null.
     */
    ImageMessageEntity imageEntity;

    VideoMessageEntity videoEntity;

    MathMessageEntity mathEntity;

    TextMessageEntity textEntity;

    EmoticonMessageEntity emoticonEntity;

    AudioMessageEntity audioEntity;

    NewsMessageEntity newsEntity;

    TopicMessageEntity topicEntity;

    FileMessageEntity fileEntity;

    ContinuityMessageEntity continuityEntity;

    ChoiceMessageEntity choiceEntity;

    IDCardMessageEntity idCardEntity;

    /**
     * Group modes map to catalogs in initData: daily to CONCERN, ordinary to NORMARL and seldom to
     * IGNORE. Contacts mode lists recent chat contacts instead.
     */
    public static String TYPE_DAILY = "type_daily";
    public static String TYPE_ORDINARY = "type_ordinary";
    public static String TYPE_SELDOM = "type_seldom";
    public static String TYPE_CONTACTS = "type_contacts";
    // Other screens name the same modes: the two catalog pickers and the contact picker.
    public static String TYPE_FORWARD_GROUP = TYPE_ORDINARY;
    /**
     * These fields are not final, so each alias copies its value when the class is initialised.
     * For example, SPEAKER_SEND opens the seldom group list and RE_SPEAK opens the contacts list.
     */
    public static String TYPE_FORWARD_FRIEND = TYPE_SELDOM;
    public static String SPEAKER_FORWARD = TYPE_ORDINARY;
    public static String SPEAKER_SEND = TYPE_SELDOM;
    public static String TYPE_EXPORT = TYPE_CONTACTS;
    public static String RE_SPEAK = TYPE_CONTACTS;
    private ContactsAdapter contactListAdapter;
    /**
     * Shared MessageBuilder instance; both forward paths build their messages through it.
     */
    private MessageBuilder messageObjFactory;
    /**
     * Used only on the group path, through sendToGroup.
     */
    private MessageEventHandler messageSender;

    /**
     * Runs from SendToActivity_.onViewChanged after the views and extras are in place, so initData
     * can use both.
     */
    void onAuthStarted() {
        topview.setAppTitle(R.string.str_send_to);
        topview.setLeftImgResource(R.drawable.icon_back);
        topview.setLeftBackListener();

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        initData();
        // The default result is a cancel, so backing out reports no send. The send paths later
        // replace it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    /**
     * Entities must be bound before any row can be tapped, because the forward methods read only
     * the entity fields and not messageObj.
     */
    private void initData() {
        messageObjFactory = MessageBuilder.getInstance();
        if (messageObj != null) {
            bindEntityByType(messageObj);
        }
        messageSender = new MessageEventHandler();
        // sendToType must be supplied as a launch extra, since a null value throws here. A value
        // that matches no mode leaves the list without an adapter.
        if (sendToType.equals(TYPE_CONTACTS)) {
            sil_contacts.setVisibility(View.VISIBLE);
            tv_list_type.setText(R.string.str_recent_contacts);
            loadContacts();
        } else if (sendToType.equals(TYPE_DAILY)) {
            tv_list_type.setText(R.string.str_group_daily);
            loadGroups(GroupCatalog.CONCERN.toString());
        } else if (sendToType.equals(TYPE_ORDINARY)) {
            tv_list_type.setText(R.string.str_group_ordinary);
            loadGroups(GroupCatalog.NORMARL.toString());
        } else if (sendToType.equals(TYPE_SELDOM)) {
            tv_list_type.setText(R.string.str_group_seldom);
            loadGroups(GroupCatalog.IGNORE.toString());
        }
    }

    private void loadContacts() {
        ContactDao contactsDao = new ContactDao(this);
        // The DAO list is reversed, so rows appear in the opposite order to the one the query
        // returns. If the list is empty, no adapter is set and the list stays blank.
        List<Contact> contacts = contactsDao.listRecentChatContacts("");
        Collections.reverse(contacts);
        if (contacts != null && contacts.size() > 0) {
            contactListAdapter = new ContactsAdapter(this, this);
            contactListAdapter.setContacts(contacts);
            recycler_view.setAdapter(contactListAdapter);
            contactListAdapter.notifyDataSetChanged();
        }

    }

    private void loadGroups(String type) {
        List<LocalGroupDTO> groups = new ArrayList<>();
        // Groups are collected per figure id, so a user with several figure ids sees the catalog's
        // groups of each id, concatenated in the order of the ids.
        List<String> networkGroups = ContactManager.getInstance().getFigureIds();
        if (networkGroups == null || networkGroups.size() <= 0)
            return;
        int len = networkGroups.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                List<LocalGroupDTO> catalogGroups = GroupCache.getInstance().getGroupsByCatalog(type, networkGroups.get(i));
                groups.addAll(catalogGroups);
            }
        }
        // With no matching groups no adapter is set, so the list stays empty rather than showing
        // an empty adapter.
        if (groups.size() <= 0)
            return;
        contactListAdapter = new ContactsAdapter(this, this);
        contactListAdapter.setGroups(groups);
        recycler_view.setAdapter(contactListAdapter);
        contactListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRecyclerItemClick(View view) {

        if (sendToType.equals(TYPE_CONTACTS)) {
            // The row tag holds a Contact in contacts mode and a LocalGroupDTO in every group
            // mode, matching what the adapter was filled with.
            Contact contact = (Contact) view.getTag();
            forwardToContact(contact);
        } else {
            LocalGroupDTO currentGroup = (LocalGroupDTO) view.getTag();
            forwardToGroup(currentGroup);
            // This runs even after forwardToGroup has already finished with a group id, or has
            // finished early in sendToGroup. OK is not set in pick mode or when no payload matches,
            // so a group id result is kept, and SystemShareActivity is also closed.
            if (!getGroupId && hasGroupPayload()) {
                setResult(RESULT_OK);
            }
            finishOrReturnToMain();
        }
    }

    /**
     * Only the first non-null payload is sent, in this order: url, news, topic, text, emoticon,
     * audio, image, contact card, group card, search results, file, choice, formula. Video,
     * continuity and id-card entities are not handled here, so those payloads send nothing to a
     * group.
     */
    private void forwardToGroup(LocalGroupDTO currentGroup) {
        // Pick mode: the group id goes back as the "groupId" result extra and no message is built.
        if (getGroupId) {
            Intent retIntent = new Intent();
            retIntent.putExtra("groupId", currentGroup.getGroupId());
            setResult(RESULT_OK, retIntent);
            finish();

        } else {
            // The fourth argument of each builder call is the target's figure id, here the group's
            // and in forwardToContact the contact's. The first two, which carry a contact's user
            // and figure ids, stay null for a group.
            String toGroupId = currentGroup.getGroupId();
            String figureId = currentGroup.getFigureId();
            if (url != null) {
                // A bare URL becomes a news message with empty title, image and summary. It has no
                // source message, so markForwarded is not called.
                MessageObj msgObj = messageObjFactory.createNewsMessage(null, null, toGroupId, figureId, "", "", "", url, null, null, null);
                sendToGroup(currentGroup, msgObj);
            } else if (newsEntity != null) {
                MessageObj msgObj = messageObjFactory.createNewsMessage(null, null, toGroupId, figureId, newsEntity.title, newsEntity.imgUrl, newsEntity.summary, newsEntity.url, newsEntity.sourceId, newsEntity.uniqueId, null);
                markForwarded(newsEntity, msgObj);
                sendToGroup(currentGroup, msgObj);
            } else if (topicEntity != null) {
                MessageObj msgObj = messageObjFactory.createTopicMessageFromEntity(null, null, toGroupId, figureId, topicEntity, null);
                markForwarded(topicEntity, msgObj);
                sendToGroup(currentGroup, msgObj);
            } else if (textEntity != null) {
                String text = textEntity.contentValue;
                MessageObj msgObj = messageObjFactory.createTextMessage(null, null, toGroupId, figureId, text, null);
                markForwarded(textEntity, msgObj);
                sendToGroup(currentGroup, msgObj);
            } else if (emoticonEntity != null) {
                MessageObj msgObj = messageObjFactory.createEmoticonMessage(null, null, toGroupId, figureId, emoticonEntity.localFilePath, emoticonEntity.name, emoticonEntity.width, emoticonEntity.height, emoticonEntity.size, null);
                markForwarded(emoticonEntity, msgObj);
                sendToGroup(currentGroup, msgObj);
            } else if (audioEntity != null) {
                MessageObj msgObj = messageObjFactory.createAudioMessage(null, null, toGroupId, figureId, "", audioEntity.name, audioEntity.url, audioEntity.duration, audioEntity.size, null);
                markForwarded(audioEntity, msgObj);
                sendToGroup(currentGroup, msgObj);
            } else if (imageEntity != null) {
                MessageObj msgObj = messageObjFactory.createImageMessage(null,
                        null, toGroupId,
                        figureId,
                        imageEntity.thumbnail,
                        imageEntity.localFilePath,
                        imageEntity.name,
                        imageEntity.url,
                        imageEntity.width,
                        imageEntity.height,
                        imageEntity.size,
                        imageEntity.imgUrl,
                        imageEntity.imgWidth,
                        imageEntity.imgHeight,
                        imageEntity.imgSize,
                        null);
                markForwarded(imageEntity, msgObj);
                sendToGroup(currentGroup, msgObj);
            } else if (contact != null) {
                // A contact card uses the contact's display name from getUIName, whereas the
                // contact path sends hhReMarks. A missing avatar is sent as "".
                MessageObj msgObj = messageObjFactory.createIdCardMessage(null,
                        null, toGroupId,
                        figureId,
                        contact.contactUserId,
                        contact.contactFigureId,
                        null,
                        contact.username,
                        TextUtils.isEmpty(contact.getAvatar()) ? "" : contact.getAvatar(), contact.getUIName(), null, null);
                sendToGroup(currentGroup, msgObj);

            } else if (localGroupDTO != null) {
                // A group card puts the literal "GROUP" where a user id goes, an empty figure id,
                // and the group id in the third card slot.
                MessageObj msgObj = messageObjFactory.createIdCardMessage(null,
                        null, toGroupId,
                        figureId,
                        "GROUP",
                        "",
                        localGroupDTO.getGroupId(),
                        localGroupDTO.getGroupName(),
                        TextUtils.isEmpty(localGroupDTO.getAvatarUrl()) ? "" : localGroupDTO.getAvatarUrl(),
                        TextUtils.isEmpty(localGroupDTO.getGroupDescription()) ? "" : localGroupDTO.getGroupDescription(), null, null);
                sendToGroup(currentGroup, msgObj);
            } else if (tbSearchResult != null) {
                // Each search item is sent as its own news message, with the price prefixed by "￥"
                // as the summary. For example, three items send three messages.
                List<TBSearchResult.ListItemBean> listItem = tbSearchResult.listItem;
                for (int i = 0; i < listItem.size(); i++) {
                    MessageObj msgObj = messageObjFactory.createNewsMessage(null,
                            null,
                            toGroupId,
                            figureId,
                            listItem.get(i).title,
                            listItem.get(i).img2,
                            "￥" + listItem.get(i).priceWap,
                            listItem.get(i).url,
                            null,
                            null,
                            null);

                    // sendToGroup may call finish() for an item, but finish() does not return from
                    // this loop, so later items are still checked and sent.
                    sendToGroup(currentGroup, msgObj);
                }
            } else if (fileEntity != null) {
                MessageObj msgObj = messageObjFactory.createFileMessage(null,
                        null, toGroupId,
                        figureId,
                        fileEntity.name, fileEntity.size, fileEntity.localPath, fileEntity.url, fileEntity.fileStatus, null);
                markForwarded(fileEntity, msgObj);
                sendToGroup(currentGroup, msgObj);
            } else if (choiceEntity != null) {
                MessageObj msgObj = messageObjFactory.createChoiceMessageFromEntity(null, null, toGroupId, figureId, choiceEntity, null);
                markForwarded(choiceEntity, msgObj);
                sendToGroup(currentGroup, msgObj);
            } else if (mathEntity != null) {
                MessageObj msgObj = messageObjFactory.createFormulaMessage(null,
                        null, toGroupId,
                        figureId,
                        mathEntity.latex,
                        mathEntity.serializeData, null);
                markForwarded(mathEntity, msgObj);
                sendToGroup(currentGroup, msgObj);
            }
        }
    }

    /**
     * Checks the same fields that forwardToGroup checks. If a branch is added there, it must be
     * added here too, or a successful group send would still report RESULT_CANCELED.
     */
    private boolean hasGroupPayload() {
        return url != null || newsEntity != null || topicEntity != null || textEntity != null
                || emoticonEntity != null || audioEntity != null || imageEntity != null || contact != null
                || localGroupDTO != null || tbSearchResult != null || fileEntity != null || choiceEntity != null || mathEntity != null;
    }

    private void sendToGroup(LocalGroupDTO currentGroup, MessageObj msgObj) {
        // When the group does not allow this content type, the screen closes and the message is
        // dropped without any toast.
        if (!GroupUtils.getInstance().canSendContentType(currentGroup, msgObj.dialogMessageObj.contentType)) {
            this.finish();
        } else {
            messageSender.onMessageReceived(msgObj);
        }
    }

    private void forwardToContact(Contact contact) {
        ChatMessageHandler chatHandler;
        // The handler is built before the null check, and its flag is true only for a known
        // contact whose type is not UMKNOWN.
        chatHandler = new ChatMessageHandler(contact != null && contact.contactsType != LocalContactsType.UMKNOWN);
        // A null contact returns without toast or finish, leaving the screen open.
        if (contact == null)
            return;
        // The parameter contact shadows the field contact. The parameter is the recipient, and
        // this.contact, used below, is the card being shared.
        String figureId = contact.figureId;
        // The contact path checks payloads in its own order, starting with continuity, text and
        // formula, and it also covers video, continuity, id-card and local file paths, which the
        // group path does not.
        if (continuityEntity != null) {
            MessageObj msgObj = MessageBuilder.getInstance().createContinuityMessage(contact.contactUserId, contact.contactFigureId, null, figureId, continuityEntity.allowForward, continuityEntity.speakers, continuityEntity.title,
                    continuityEntity.imgUrl, continuityEntity.continuityId, continuityEntity.authorFigureId, continuityEntity.expectTime, continuityEntity.duration, null);
            markForwarded(continuityEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (textEntity != null) {
            MessageObj msgObj = messageObjFactory.createTextMessage(contact.contactUserId,
                    contact.contactFigureId,
                    null,
                    figureId,
                    textEntity.contentValue,
                    null);
            markForwarded(textEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (mathEntity != null) {
            MessageObj msgObj = messageObjFactory.createFormulaMessage(contact.contactUserId,
                    contact.contactFigureId,
                    null,
                    figureId,
                    mathEntity.latex,
                    mathEntity.serializeData, null);
            markForwarded(mathEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (emoticonEntity != null) {
            MessageObj msgObj = messageObjFactory.createEmoticonMessage(contact.contactUserId, contact.contactFigureId, null, figureId, emoticonEntity.localFilePath, emoticonEntity.name, emoticonEntity.width, emoticonEntity.height, emoticonEntity.size, null);
            markForwarded(emoticonEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (audioEntity != null) {
            MessageObj msgObj = messageObjFactory.createAudioMessage(contact.contactUserId,
                    contact.contactFigureId,
                    null,
                    figureId,
                    "",
                    audioEntity.name,
                    audioEntity.url,
                    audioEntity.duration,
                    audioEntity.size,
                    null);
            markForwarded(audioEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (url != null) {
            MessageObj msgObj = messageObjFactory.createNewsMessage(contact.contactUserId,
                    contact.contactFigureId, null, figureId, "", "", "", url, null, null, null);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (newsEntity != null) {
            MessageObj msgObj = messageObjFactory.createNewsMessage(contact.contactUserId, contact.contactFigureId, null, figureId, newsEntity.title, newsEntity.imgUrl, newsEntity.summary, newsEntity.url, newsEntity.sourceId, newsEntity.uniqueId, null);
            markForwarded(newsEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (this.contact != null) {
            // The card's summary is the shared contact's hhReMarks, with "" when that is empty.
            MessageObj msgObj = messageObjFactory.createIdCardMessage(contact.contactUserId,
                    contact.contactFigureId, null, figureId, this.contact.contactUserId, this.contact.contactFigureId,
                    null, this.contact.username, TextUtils.isEmpty(this.contact.getAvatar()) ? "" : this.contact.getAvatar(), TextUtils.isEmpty(this.contact.hhReMarks) ? "" : this.contact.hhReMarks, null, null);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (localGroupDTO != null) {
            MessageObj msgObj = messageObjFactory.createIdCardMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
                    "GROUP",
                    "",
                    localGroupDTO.getGroupId(),
                    localGroupDTO.getGroupName(),
                    TextUtils.isEmpty(localGroupDTO.getAvatarUrl()) ? "" : localGroupDTO.getAvatarUrl(),
                    TextUtils.isEmpty(localGroupDTO.getGroupDescription()) ? "" : localGroupDTO.getGroupDescription(), null, null);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (imageEntity != null) {
            MessageObj msgObj = messageObjFactory.createImageMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
                    imageEntity.thumbnail,
                    imageEntity.localFilePath,
                    imageEntity.name,
                    imageEntity.url,
                    imageEntity.width,
                    imageEntity.height,
                    imageEntity.size,
                    imageEntity.imgUrl,
                    imageEntity.imgWidth,
                    imageEntity.imgHeight,
                    imageEntity.imgSize,
                    null);
            markForwarded(imageEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (topicEntity != null) {
            MessageObj msgObj = messageObjFactory.createTopicMessageFromEntity(contact.contactUserId,
                    contact.contactFigureId, null, figureId, topicEntity, null);
            markForwarded(topicEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (tbSearchResult != null) {
            List<TBSearchResult.ListItemBean> listItem = tbSearchResult.listItem;
            for (int i = 0; i < listItem.size(); i++) {
                MessageObj msgObj = messageObjFactory.createNewsMessage(contact.contactUserId,
                        contact.contactFigureId, null, figureId,
                        listItem.get(i).title,
                        listItem.get(i).img2,
                        "￥" + listItem.get(i).priceWap,
                        listItem.get(i).url, null, null, null);
                chatHandler.handleChildGroupMessage(msgObj);
            }
        } else if (fileEntity != null) {
            MessageObj msgObj = messageObjFactory.createFileMessage(contact.contactUserId, contact.contactFigureId, null, figureId, fileEntity.name,
                    fileEntity.size, fileEntity.localPath, fileEntity.url, fileEntity.fileStatus, null);
            markForwarded(fileEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (choiceEntity != null) {
            MessageObj msgObj = messageObjFactory.createChoiceMessageFromEntity(contact.contactUserId, contact.contactFigureId, null, figureId, choiceEntity, null);
            markForwarded(choiceEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (videoEntity != null) {
            MessageObj msgObj = messageObjFactory.createVideoMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
                    videoEntity.localPath,
                    videoEntity.imgLocalPath,
                    videoEntity.name,
                    videoEntity.url,
                    videoEntity.imgUrl,
                    videoEntity.size,
                    videoEntity.width,
                    videoEntity.height,
                    videoEntity.duration, null);
            markForwarded(videoEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (idCardEntity != null) {
            MessageObj msgObj;
            // An id card without a group id is a user card. Otherwise it is rebuilt as a group
            // card with the "GROUP" marker, as forwardToGroup does.
            if (TextUtils.isEmpty(idCardEntity.cardGroupId)) {
                msgObj = messageObjFactory.createIdCardMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
                        idCardEntity.userId, idCardEntity.cardFigureId,
                        null, idCardEntity.title, idCardEntity.imgUrl, idCardEntity.summary, null, null);
            } else {
                msgObj = messageObjFactory.createIdCardMessage(contact.contactUserId, contact.contactFigureId, null, figureId,
                        "GROUP", "", idCardEntity.cardGroupId, idCardEntity.title, idCardEntity.imgUrl, idCardEntity.summary, null, null);
            }
            markForwarded(idCardEntity, msgObj);
            chatHandler.handleChildGroupMessage(msgObj);
        } else if (!TextUtils.isEmpty(imagePath)) {
            // A local image path is wrapped in a one-item PhotoModel list and handed to
            // sendImagesInternal rather than built here. The code then falls through to the sent
            // toast.
            List<PhotoModel> photos = new ArrayList<>();
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(imagePath);
            photos.add(photoModel);
            MessageBuilder.getInstance().sendImagesInternal(false, contact.contactUserId, contact.contactFigureId, null, contact.figureId, this, photos, 0, null, null, null);
        } else if (!TextUtils.isEmpty(videoPath)) {
            // The video sender closes this screen itself once it is done
            new LocalVideoSender(this, videoPath)
                    .send(contact.contactUserId, contact.contactFigureId, null, contact.figureId, new LocalVideoSender.SendCallback() {
                @Override
                public void onSent() {
                    SendToActivity.this.finishOrReturnToMain();
                }
            });
            // Returning here skips showSentAndFinish, so the screen stays open until onSent closes
            // it.
            return;
        }

        // Reached for every payload branch except the local video one, so the toast and RESULT_OK
        // follow a send that was started rather than confirmed.
        showSentAndFinish();
    }

    private void showSentAndFinish() {
        showToastRes(R.string.str_sent);
        setResult(RESULT_OK);
        finishOrReturnToMain();
    }

    /**
     * Only entities that carry a message id are marked. The origin id is taken from the entity if
     * it has one, otherwise from its own id.
     */
    private void markForwarded(MessageEntity entity, MessageObj msgObj) {
        if (!TextUtils.isEmpty(entity.getMessageID())) {
            msgObj.dialogMessageObj.messageEntity().setForwardedMessageId(entity.getMessageID());
            // This keeps the first message's id through chains of forwards. If A (id a1, no
            // origin) is forwarded as B with id b1, B's origin is a1; forwarding B again gives
            // forwarded id b1 and origin a1.
            msgObj.dialogMessageObj.messageEntity().setOriginMessageIdForwarded(
                    TextUtils.isEmpty(entity.getOriginMessageIdForwarded()) ? entity.getMessageID() :
                    entity.getOriginMessageIdForwarded());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleTextShare(intent);
            } else if (type.startsWith("image/")) {
                handleImageShare(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
               handleMultipleShare(intent);
            }
        }
    }

    private void handleTextShare(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        String tempSubject = intent.getStringExtra(Intent.EXTRA_TITLE);
    }

    private void handleImageShare(Intent intent) {
        String tempSubject = intent.getStringExtra(Intent.EXTRA_TEXT);
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private void handleMultipleShare(Intent intent) {
    }

    /**
     * Copies the one entity that matches the message's content type into its own field, which the
     * forward methods then check.
     */
    private void bindEntityByType(MessageObj messageObj) {
        // contentType is compared with equals on the message's side, so it must be non-null. A
        // type with no branch leaves every entity field null, and only the extra-based payloads
        // can then be sent.
        if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)) {
            newsEntity = messageObj.dialogMessageObj.newsMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
            topicEntity = messageObj.dialogMessageObj.topicMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT)) {
            textEntity = messageObj.dialogMessageObj.textMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA)) {
            mathEntity = messageObj.dialogMessageObj.mathMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON)) {
            emoticonEntity = messageObj.dialogMessageObj.emoticonMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.AUDIO)) {
            audioEntity = messageObj.dialogMessageObj.audioMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
            imageEntity = messageObj.dialogMessageObj.imageMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CHOICE)) {
            choiceEntity = messageObj.dialogMessageObj.choiceMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FILE)) {
            fileEntity = messageObj.dialogMessageObj.fileMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO)) {
            videoEntity = messageObj.dialogMessageObj.videoMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
            continuityEntity = messageObj.dialogMessageObj.continuityMessageEntity;
        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.NAMECARD)) {
            idCardEntity = messageObj.dialogMessageObj.idCardMessageEntity;
        }
    }

    // Result of the contact picker opened by openContactPicker()
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the one used by openContactPicker. Only result code 1001 carries a
        // "contact" extra, and any other answer is ignored.
        if (requestCode == 1000 && resultCode == 1001) {
            Contact contact = (Contact)data.getSerializableExtra("contact");
            forwardToContact(contact);
            showToastRes(R.string.str_sent);
            setResult(RESULT_OK);
            finishOrReturnToMain();
        }
    }

    void openContactPicker() {
        // The picker is told its source is "forward" and answers through onActivityResult with
        // request code 1000.
        ContactActivity_.intentBuilder(this).source("forward").startForResult(1000);
    }

    @Override
    public void finishOrReturnToMain() {
        // A SystemShareActivity that is still open is closed too, so a share started from outside
        // the app does not leave it behind this screen.
        if (SystemShareActivity.instance != null) {
            SystemShareActivity.instance.finish();
        }

        finish();
    }
}
