/*
 * Keeps a process-wide in-memory cache of chat messages, indexed by id, and of per-conversation
 * ChatSession objects backed by MessageDBHandler. The single instance is built lazily with
 * double-checked locking, and loadAllAsync loads all sessions once in the background and indexes
 * their messages. Add, rekey, mark-read and remove operations change both the message table and
 * the session that getConversation finds or loads on demand. Conversation ids are figureId +
 * localFigureId for dialog messages and contactsFigureId + toFigureId for notices. clear empties
 * both tables and resets the load flags.
 */
package com.cyvenex.hoho.core.cache;

import android.text.TextUtils;

import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.utils.task.CacheLoader;
import com.cyvenex.mobile.common.timer.ElapsedTimer;
import com.cyvenex.mobile.common.log.Logger2;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatCache {
    /**
     * 包含所有消息
     */
    private Hashtable messages = new Hashtable();

    /**
     * 按联系人分组的会话
     */
    private Hashtable conversations = new Hashtable();

    /**
     * Supplies the bulk session load and, through getConversation, the messages of any
     * conversation not yet cached.
     */
    private MessageDBHandler messageStore = new MessageDBHandler();//初始化消息存储器

    /**
     * volatile so the unlocked first check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile ChatCache instance;

    /**
     * Set only after a full load, so later loadAllConversations calls do nothing until clear
     * resets it.
     */
    private boolean loaded = false;

    private boolean asyncStarted;

    /**
     * Each construction starts a thread running a CacheLoader; getInstance constructs at most once
     * per process.
     */
    private ChatCache() {
        CacheLoader loader = new CacheLoader();
        Thread loaderThread = new Thread(loader);
        loaderThread.start();
    }


    public static ChatCache getInstance() {
        ChatCache localRef = instance;
        if (localRef == null) {
            synchronized (ChatCache.class) {
                localRef = instance;
                if (localRef == null) {
                    instance = localRef = new ChatCache();
                }
            }
        }
        return localRef;
    }


    public void loadAllAsync(final long limit) {
        if (!asyncStarted) {
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                @Override
                public void execute() {
                    try {
                        loadAllConversations(limit);
                    } catch (Throwable ex) {
                        Logger2.errorWithStack("ChatChatCache", "asyncLoadAllConversations error! ", ex);
                    }
                }
            });
            // Set once the task is handed to the executor, so later calls are no-ops until clear,
            // even if that load failed.
            asyncStarted = true;
        }
    }

    /**
     * 从消息存储器加载所有会话及消息到缓存
     */
    private synchronized void loadAllConversations(long limit) {
        // The method lock plus this flag make concurrent callers load once; existing sessions are
        // discarded before the store's result is copied in.
        if (!loaded) {
            this.conversations.clear();
            ElapsedTimer timer = new ElapsedTimer();
            timer.start();
            // The long limit is narrowed to int before reaching the store.
            conversations.putAll(messageStore.loadContactSessions((int) limit));
            synchronized (conversations) {
                Iterator it = conversations.values().iterator();
                while (it.hasNext()) {
                    ChatSession conv = (ChatSession) it.next();
                    List<MessageObj> msgs = conv.getMessages();
                    for (MessageObj message : msgs) {
                        // Dialog messages are indexed by getMsgId and notices by
                        // noticeMessageObj.messageID; a message with neither is left out of the
                        // table.
                        synchronized (messages) {
                            if (message.dialogMessageObj != null)
                                messages.put(message.getMsgId(), message);
                            else if (message.noticeMessageObj != null)
                                messages.put(message.noticeMessageObj.messageID, message);
                        }
                    }
                }
            }
            // Posted after every message is indexed, so listeners can read both tables, though
            // loaded is still false at this point.
            EventCenter.getInstance().post(EventCenter.CONVERSATIONS_LOADED);
            if (messages != null && conversations != null && conversations.size() > 0) {
                Logger2.debug("ChatChatCache", "初始化消息条数 conversations.size()=" + conversations.size()
                        + " allMessages()= " + messages.size() + " 耗时timeTag=" + timer.elapsed());
            }
            loaded = true;
        }
    }

    /**
     * 获取最近15分钟内有消息的联系人
     */
    public List<Contact> getContacts() {
        // Returns null, not an empty list, both when nothing is cached and when no message
        // qualifies.
        if (messages == null || messages.size() == 0) {
            return null;
        }
        Map<String, Contact> contacts = new HashMap<String, Contact>();
        Enumeration e = messages.elements();
        Contact c = null;
        MessageObj message = null;
        while (e.hasMoreElements()) {
            message = (MessageObj) e.nextElement();
            if (message.dialogMessageObj == null) {
                continue;
            }
            // Keeps dialog messages with msgDirect 0 whose time is under 900000 ms old; one from
            // 10 minutes ago gives 600000 and passes, one from 20 minutes gives 1200000 and fails.
            if (message.dialogMessageObj.messageEntity().getMsgDirect() == 0 && (System.currentTimeMillis() - message.dialogMessageObj.messageEntity().getTime()) < (60 * 1000 * 15)) {
                // Looked up by the same figureId + localFigureId key used for conversations;
                // unknown contacts are skipped, and keying the map by contactFigureId removes
                // duplicates.
                c = ContactManager.getInstance().getContact(message.dialogMessageObj.messageEntity().getFigureId() + message.dialogMessageObj.messageEntity().getLocalFigureId());
                if (c == null) {
                    continue;
                }
                contacts.put(c.contactFigureId, c);
            }

        }
        if (contacts.size() == 0) {
            return null;
        } else {
            List cts = new ArrayList();
            for (Map.Entry<String, Contact> entry : contacts.entrySet()) {
                cts.add(entry.getValue());
            }
            return cts;
        }
    }


    /**
     * Returns the live table itself, so callers read and change the cache directly.
     */
    public Hashtable getConversations() {
        return conversations;
    }

    /**
     * 添加消息到缓存
     */
    public boolean addMessage(MessageObj message) {
        // Returns false for an empty id or an expired message; otherwise any earlier message with
        // the same id is replaced.
        if (TextUtils.isEmpty(message.getMsgId()) || message.isExpired()) {//已过期的消息
            return false;
        }

        if (messages.containsKey(message.getMsgId())) {
            messages.remove(message.getMsgId());
        }
        messages.put(message.getMsgId(), message);

        String conversationId = "";
        if (message.dialogMessageObj != null) {
            conversationId = message.dialogMessageObj.messageEntity().getFigureId() + message.dialogMessageObj.messageEntity().getLocalFigureId();
        } else if (message.noticeMessageObj != null) {
            conversationId = message.noticeMessageObj.contactsFigureId + message.noticeMessageObj.toFigureId;
        }
        ChatSession conversation = getConversation(conversationId);
        conversation.putMessage(message, true);//false为更新操作
        // getConversation has already stored the session under this id, so this re-stores the same
        // object there.
        if (conversations.containsKey(conversationId)) {
            conversations.remove(conversationId);
            conversations.put(conversationId, conversation);
        }
        return true;
    }

    /**
     * Rekeys a cached message from its local id to the server id and sets its status; returns
     * false only for an empty key, and true even when localKey is not cached.
     */
    public boolean updateMessage(String localKey, String serverKey, int msgStatus) {
        Logger2.debug("ChatChatCache", "updateMessage serverMsgKey:" + serverKey);
        if (TextUtils.isEmpty(localKey) || TextUtils.isEmpty(serverKey)) {
            return false;
        }

        if (messages.containsKey(localKey)) {
            MessageObj message = getMessage(localKey);
            message.setMsgId(serverKey);
            message.setMsgStatus(msgStatus);
            messages.put(serverKey, message);
            messages.remove(localKey);

            // Only dialog messages have their session updated; a notice is rekeyed in the message
            // table alone.
            if (message.dialogMessageObj != null) {
                String conversationId = message.dialogMessageObj.messageEntity().getFigureId() + message.dialogMessageObj.messageEntity().getLocalFigureId();
                ChatSession conversation = getConversation(conversationId);
                conversation.putMessage(message, false);//false为更新操作
                if (conversations.containsKey(conversationId)) {
                    conversations.remove(conversationId);
                    conversations.put(conversationId, conversation);
                }
            }
        }
        return true;
    }

    /**
     * Flips unread messages of a conversation to read and swaps in a new ChatSession carrying all
     * the same messages and times, with 0 as the last constructor argument.
     */
    public void updateConversation(String contactID) {
        Logger2.debug("ChatChatCache", "updateConversation contactID:" + contactID);
        ChatSession conversation = getConversation(contactID);
        // getConversation loads and stores a missing session first, so the early return comes when
        // the session reports no unread messages.
        if (!conversations.containsKey(contactID) || conversation.getUnreadCount() <= 0) {
            return;
        }
        List<MessageObj> updateMsgs = new ArrayList<MessageObj>();
        for (MessageObj msg : conversation.getMessages()) {
            if (msg.getMsgStatus() == MessageState.MSG_STATUS_UNREAD.getValue()) {
                msg.setMsgStatus(MessageState.MSG_STATUS_READ.getValue());
            }
            updateMsgs.add(msg);
        }
        ChatSession updateSession = new ChatSession(contactID, updateMsgs, conversation.getStartTime(), conversation.getEndTime(), 0);
        conversations.remove(contactID);
        conversations.put(contactID, updateSession);
    }

    /**
     * Returns false only for an empty key; an unknown key returns true with nothing changed.
     */
    public boolean removeMessage(String msgKey) {
        Logger2.debug("ChatChatCache", "removeMessage msgKey:" + msgKey);
        if (TextUtils.isEmpty(msgKey)) {
            return false;
        }
        if (messages.containsKey(msgKey)) {
            MessageObj message = getMessage(msgKey);
            messages.remove(msgKey);
            String conversationId = "";
            if (message.dialogMessageObj != null) {
                conversationId = message.dialogMessageObj.messageEntity().getFigureId() + message.dialogMessageObj.messageEntity().getLocalFigureId();
            } else if (message.noticeMessageObj != null) {
                conversationId = message.noticeMessageObj.contactsFigureId + message.noticeMessageObj.toFigureId;
            }
            ChatSession conversation = getConversation(conversationId);
            conversation.removeMessage(msgKey);
            if (conversations.containsKey(conversationId)) {
                conversations.remove(conversationId);
                // An emptied session is not put back, so the next getConversation for this id
                // reloads it from the store.
                if (conversation.getMessages().size() > 0) {
                    conversations.put(conversationId, conversation);
                }
            }
        }
        return true;
    }

    /**
     * On a miss, loads the conversation's messages from the store and caches a new session with
     * times 0 and last argument 1, so later calls return that same object.
     */
    public ChatSession getConversation(String conversationId) {
        Logger2.debug("ChatChatCache", "get conversation for user:" + conversationId);
        ChatSession conversation = (ChatSession) conversations.get(conversationId);
        if (null == conversation) {
            List<MessageObj> msgs = messageStore.loadMessagesByContact(conversationId);
            conversation = new ChatSession(conversationId, msgs, 0L, 0L, 1);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    public MessageObj getMessage(String messageKey) {
        return (MessageObj) messages.get(messageKey);
    }


    /**
     * 从缓存中同ID的消息复制FigureId
     */
    public MessageObj copyFigureIds(MessageObj msg) {
        // Requires the cache to hold a message with the same id and both messages to carry
        // dialogMessageObj; copies figureId and localFigureId into msg and returns msg itself.
        MessageObj sourceObj = getMessage(msg.getMsgId());
        msg.dialogMessageObj.messageEntity().setFigureId(sourceObj.dialogMessageObj.messageEntity().getFigureId());
        msg.dialogMessageObj.messageEntity().setLocalFigureId(sourceObj.dialogMessageObj.messageEntity().getLocalFigureId());
        return msg;
    }

    /**
     * Resetting both flags lets the next loadAllAsync schedule a fresh load; the singleton itself
     * is kept.
     */
    public void clear() {
        this.messages.clear();
        this.conversations.clear();
        this.loaded = false;
        this.asyncStarted = false;
    }
}
