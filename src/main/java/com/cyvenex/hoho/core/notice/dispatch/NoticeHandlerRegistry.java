/*
 * Maps each notice type, by its enum constant's name, to one handler instance, and looks up the
 * handler for an incoming message. The map is filled once, inside the constructor, which runs
 * under the class lock the first time getInstance is called, so findHandler only ever sees the
 * full set. Each handler instance is shared by every notice of its type and may be called from
 * several threads, so any state a handler keeps persists across messages. Adding a notice type
 * means one put here and a handler subclass.
 */
package com.cyvenex.hoho.core.notice.dispatch;

import com.cyvenex.hoho.core.notice.handler.ApplyGroupHandler;
import com.cyvenex.hoho.core.notice.handler.EmptyNoticeHandler;
import com.cyvenex.hoho.core.notice.handler.ChangeBgHandler;
import com.cyvenex.hoho.core.notice.handler.FigureSwitchHandler;
import com.cyvenex.hoho.core.notice.handler.GroupCreateHandler;
import com.cyvenex.hoho.core.notice.handler.GroupDismissHandler;
import com.cyvenex.hoho.core.notice.handler.GroupJoinHandler;
import com.cyvenex.hoho.core.notice.handler.GroupInviteHandler;
import com.cyvenex.hoho.core.notice.handler.GroupOutHandler;
import com.cyvenex.hoho.core.notice.handler.GroupRoleChangeHandler;
import com.cyvenex.hoho.core.notice.handler.GroupStageOffHandler;
import com.cyvenex.hoho.core.notice.handler.GroupStageOnHandler;
import com.cyvenex.hoho.core.notice.handler.GroupDetailHandler;
import com.cyvenex.hoho.core.notice.handler.MessageExtrasHandler;
import com.cyvenex.hoho.core.notice.handler.MessageMaskedHandler;
import com.cyvenex.hoho.core.notice.handler.SilentNoticeHandler;
import com.cyvenex.hoho.core.notice.handler.IgnoredNoticeHandler;
import com.cyvenex.hoho.core.notice.handler.MessageEditHandler;
import com.cyvenex.hoho.core.notice.handler.MessageRecallHandler;
import com.cyvenex.hoho.core.notice.handler.PptToImageHandler;
import com.cyvenex.hoho.core.notice.handler.RelationAcceptHandler;
import com.cyvenex.hoho.core.notice.handler.RelationConfirmHandler;
import com.cyvenex.hoho.core.notice.handler.GroupCatalogHandler;
import com.cyvenex.hoho.core.notice.handler.TodoCancelHandler;
import com.cyvenex.hoho.core.notice.handler.TransferNoticeHandler;
import com.cyvenex.hoho.model.MessageObj;

import hoho.message.Protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通知处理器注册表
 */
class NoticeHandlerRegistry {

    /**
     * Written only after the constructor has finished registering, so a thread that reads it as
     * non-null also sees every entry registered.
     */
    private static volatile NoticeHandlerRegistry instance;
    /**
     * Static, so the entries belong to the class rather than to the instance; the 23 is only an
     * initial sizing hint, and the map grows to hold the 25 entries put below.
     */
    private static Map<String, NoticeHandler> handlers = new ConcurrentHashMap<>(23);

    /**
     * Registration happens here rather than at first lookup, so getInstance never hands out a
     * half-filled registry.
     */
    private NoticeHandlerRegistry() {
        registerHandlers();
    }

    public static NoticeHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (NoticeHandlerRegistry.class) {
                if (instance == null) {
                    instance = new NoticeHandlerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 注册通知处理器
     */
    private void registerHandlers() {
        // Keys are name() strings, so incoming noticeType values must match the constant's name
        // exactly, case included. Putting the same key twice would leave only the later handler.
        RelationAcceptHandler relationAcceptHandler = new RelationAcceptHandler();
        handlers.put(Protocol.NoticeType.APPLY_CONTECTS.name(), relationAcceptHandler);
        RelationConfirmHandler relationConfirmHandler = new RelationConfirmHandler();
        handlers.put(Protocol.NoticeType.CONTACTED.name(), relationConfirmHandler);
        GroupCreateHandler groupCreateHandler = new GroupCreateHandler();
        handlers.put(Protocol.NoticeType.GROUP_CREATE.name(), groupCreateHandler);
        GroupJoinHandler groupJoinHandler = new GroupJoinHandler();
        handlers.put(Protocol.NoticeType.GROUP_IN.name(), groupJoinHandler);
        GroupOutHandler groupOutHandler = new GroupOutHandler();
        handlers.put(Protocol.NoticeType.GROUP_OUT.name(), groupOutHandler);
        GroupDetailHandler groupDetailHandler = new GroupDetailHandler();
        handlers.put(Protocol.NoticeType.GROUP_UPDATE.name(), groupDetailHandler);
        GroupDismissHandler groupDismissHandler = new GroupDismissHandler();
        handlers.put(Protocol.NoticeType.GROUP_DISMISS.name(), groupDismissHandler);
        ApplyGroupHandler applyGroupHandler = new ApplyGroupHandler();
        handlers.put(Protocol.NoticeType.APPLY_GROUP.name(), applyGroupHandler);
        GroupInviteHandler groupInviteHandler = new GroupInviteHandler();
        handlers.put(Protocol.NoticeType.INVITE_GROUP.name(), groupInviteHandler);
        GroupStageOnHandler groupStageOnHandler = new GroupStageOnHandler();
        handlers.put(Protocol.NoticeType.GROUP_STAGE_ON.name(), groupStageOnHandler);
        GroupStageOffHandler groupStageOffHandler = new GroupStageOffHandler();
        handlers.put(Protocol.NoticeType.GROUP_STAGE_OFF.name(), groupStageOffHandler);
        GroupRoleChangeHandler groupRoleChangeHandler = new GroupRoleChangeHandler();
        handlers.put(Protocol.NoticeType.GROUP_ROLE_CHANGE.name(), groupRoleChangeHandler);
        MessageExtrasHandler messageExtrasHandler = new MessageExtrasHandler();
        handlers.put(Protocol.NoticeType.MESSAGE_INTERACTION.name(), messageExtrasHandler);
        MessageEditHandler messageEditHandler = new MessageEditHandler();
        handlers.put(Protocol.NoticeType.MESSAGE_UPDATE.name(), messageEditHandler);
        MessageMaskedHandler messageMaskedHandler = new MessageMaskedHandler();
        handlers.put(Protocol.NoticeType.MESSAGE_MASKED.name(),messageMaskedHandler);
        FigureSwitchHandler figureSwitchHandler = new FigureSwitchHandler();
        handlers.put(Protocol.NoticeType.FIGURE_SWITCH.name(),figureSwitchHandler);
        TodoCancelHandler todoCancelHandler = new TodoCancelHandler();
        handlers.put(Protocol.NoticeType.TODO_CANCEL.name(), todoCancelHandler);
        SilentNoticeHandler silentNoticeHandler = new SilentNoticeHandler();
        // Pinning and unpinning go to two different handler classes, so they are handled
        // differently even though both concern pinned messages.
        handlers.put(Protocol.NoticeType.MESSAGE_TOP.name(), silentNoticeHandler);
        IgnoredNoticeHandler ignoredNoticeHandler = new IgnoredNoticeHandler();
        handlers.put(Protocol.NoticeType.MESSAGE_UNTOP.name(), ignoredNoticeHandler);
        TransferNoticeHandler transferNoticeHandler = new TransferNoticeHandler();
        handlers.put(Protocol.NoticeType.TRANSFER.name(), transferNoticeHandler);
        MessageRecallHandler messageRecallHandler = new MessageRecallHandler();
        handlers.put(Protocol.NoticeType.MESSAGE_WITHDRAW.name(), messageRecallHandler);
        ChangeBgHandler changeBgHandler = new ChangeBgHandler();
        handlers.put(Protocol.NoticeType.CHAT_CHANGE_BG.name(), changeBgHandler);
        PptToImageHandler pptToImageHandler = new PptToImageHandler();
        handlers.put(Protocol.NoticeType.PPT_OVER.name(), pptToImageHandler);
        GroupCatalogHandler groupCatalogHandler = new GroupCatalogHandler();
        handlers.put(Protocol.NoticeType.SYNC_INFO.name(), groupCatalogHandler);
        EmptyNoticeHandler emptyNoticeHandler=new EmptyNoticeHandler();
        // This is the last of the 25 registrations; a type absent from this list makes findHandler
        // return null.
        handlers.put(Protocol.NoticeType.BLACKBOARD.name(), emptyNoticeHandler);
    }

    /**
     * 按通知类型查找处理器
     */
    NoticeHandler findHandler(MessageObj msgObj) {
        // Scans the entries in turn; since the keys are distinct, at most one entry can match, so
        // the result is the same handler a direct lookup by noticeType would return.
        for (Map.Entry<String, NoticeHandler> entry : handlers.entrySet()) {
            String key = entry.getKey();
            // Throws NullPointerException if the message, its noticeMessageObj or its noticeType
            // is null, because the field chain is dereferenced before equals is called.
            if (msgObj.noticeMessageObj.noticeType.equals(key)) {
                return entry.getValue();
            }
        }
        // No match, for example a noticeType of "UNKNOWN"; the dispatcher then skips the message.
        return null;
    }

}
