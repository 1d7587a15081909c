package com.cyvenex.hoho.core.message;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.interaction.RelationEstablishHelper;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.RepeatMessageObj;
import com.cyvenex.hoho.startup.LongLinkStarter;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;

public class ChatMessageHandler extends MessageEventHandler {

    //是否是重发消息状态
    public boolean repeatMode = false;
    /**
     * Relation type given to the helper for new contacts. It starts as UNKNOWN, can be replaced
     * through setRelationType, and becomes SEARCH once routeByRelation finds it null or empty.
     */
    private String relationType = RelationEstablishType.UNKNOWN.name();
    private RelationEstablishHelper relationChecker;

    /**
     * The flag chooses which path handleChildGroupMessage takes; the helper is built once per
     * handler from the application context.
     */
    public ChatMessageHandler(boolean isRepeat) {
        repeatMode = isRepeat;
        relationChecker = new RelationEstablishHelper(HHApplication.appContext);
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }


    public void handleTodoMessage(MessageObj messageObj) {
        // The message is saved as a group message and queued, with no event posted and no relation
        // check.
        saveGroupMessage(messageObj);
        addRepeatMessage(messageObj);
    }

    public void handleChildGroupMessage(MessageObj messageObj) {
        if (repeatMode) {
            saveMessage(messageObj);
            saveDialogMessage(messageObj);
            //将消息通知上层界面更新
            EventCenter.getInstance().post(EventCenter.CHAT_MESSAGE_UPDATED, new Object[]{messageObj});
            addRepeatMessage(messageObj);
        } else {
            routeByRelation(messageObj);
        }
    }

    private void addRepeatMessage(MessageObj messageObj) {
        // The counter for the contact's figure id goes up once for every queued message, before
        // the wrapper is built.
        UserPrefs.incrementChatFid(messageObj.dialogMessageObj.messageEntity().getFigureId());
        RepeatMessageObj repeatMessageObj = new RepeatMessageObj();
        // The group id is copied only when present, so one-to-one messages leave the wrapper's
        // group id unset.
        if (!TextUtils.isEmpty(messageObj.dialogMessageObj.messageEntity().getGroupId())) {
            repeatMessageObj.setGroupId(messageObj.dialogMessageObj.messageEntity().getGroupId());
        }
        repeatMessageObj.setContactsFigureId(messageObj.dialogMessageObj.messageEntity().getFigureId());
        repeatMessageObj.setDateTime(messageObj.dialogMessageObj.messageEntity().getTime());
        repeatMessageObj.setMessageObj(messageObj);
        LongLinkStarter.getMessageHandler().addMessage(repeatMessageObj);
    }


    /**
     * 根据联系人关系状态处理消息
     *
     * @param messageObj 消息对象
     */
    private void routeByRelation(MessageObj messageObj) {

        // The replacement is written to the field, so later messages on this instance also use
        // SEARCH.
        if (TextUtils.isEmpty(relationType)) {
            relationType = RelationEstablishType.SEARCH.name();
        }
        //将消息和通知入库
        saveMessage(messageObj);
        //DB handle
        saveDialogMessage(messageObj);
        String contactsFigureId = messageObj.dialogMessageObj.messageEntity().getFigureId();
        String localFigureId = messageObj.dialogMessageObj.messageEntity().getLocalFigureId();
        String contactsUserId = messageObj.dialogMessageObj.messageEntity().getUserId();
        //将消息通知上层界面更新 (the message is saved, whichever way it is sent below)
        EventCenter.getInstance().post(EventCenter.CHAT_MESSAGE_UPDATED, new Object[]{messageObj});
        //新好友
        if (relationChecker.isNewContact(contactsFigureId, localFigureId)) {
            // For a new contact the configured relation type is sent with true; for a pending
            // relation, below, an empty type is sent with false.
            relationChecker.sendMessage(contactsFigureId, localFigureId, contactsUserId, relationType, messageObj, true);
        } else if (relationChecker.isRelationPending(contactsFigureId, localFigureId)) {
            //关系数据pending状态
            relationChecker.sendMessage(contactsFigureId, localFigureId, contactsUserId, "", messageObj, false);
        } else {
            // Contacts with neither a new nor a pending relation skip the helper and go straight
            // to the repeat queue.
            addRepeatMessage(messageObj);
        }
    }
}
