/*
 * Holds the id and time of the newest message the client knows of, which getLastMessage hands out.
 * The default instance is seeded from the message database with the newer of the last group and
 * last chat message, then replaced by the stored last sync time, with an empty id, when that time
 * is later. createWithTime seeds from a given server time instead. updateLastMessage only moves
 * the value forward, and reset drops the singleton so the next getInstance seeds again.
 */
package com.cyvenex.hoho.core.cache;

import android.text.TextUtils;

import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.LastMessageCallBack;

/**
 * lastmessage管理方
 */
public class LastMessageCache {

    private volatile LastMessageCallBack.MessageIdAndTime lastMessage;

    private LastMessageCache(){
        MessageDao messageDao = new MessageDao();
        LastMessageCallBack.MessageIdAndTime groupMessage = messageDao.getLastGroupMessage();
        LastMessageCallBack.MessageIdAndTime chatMessage = messageDao.getLastChatMessage();
        // Equal times pick the chat message; e.g. a group message at 1000 and a chat message at
        // 1200 give the chat one.
        if(groupMessage != null && chatMessage != null){
            if(groupMessage.getTime() > chatMessage.getTime()){
                lastMessage = groupMessage;
            }else{
                lastMessage = chatMessage;
            }
        }else if(groupMessage != null){
            lastMessage = groupMessage;
        }else if(chatMessage != null){
            lastMessage = chatMessage;
        }else{
            lastMessage = null;
        }
        // 同步时间晚于最后一条消息时，以同步时间为准
        UserStore userStore = new UserStore();
        long lastTime = userStore.getLastSyncTime();
        // E.g. a last message at 1200 and a sync time of 1500 become an empty id at 1500; with no
        // messages at all, the sync time is not used and the value stays null.
        if(lastMessage != null && lastTime > lastMessage.getTime()){
            lastMessage = new LastMessageCallBack.MessageIdAndTime("",lastTime);
        }

    }

    private LastMessageCache(long serverTime){
        lastMessage = new LastMessageCallBack.MessageIdAndTime("",serverTime);
    }


    private static LastMessageCache instance = null;

    public static LastMessageCache getInstance(){
        if(instance == null){
            synchronized (LastMessageCache.class){
                if(instance == null){
                    instance = new LastMessageCache();
                }
            }
        }
        return instance;
    }
    public static LastMessageCache createWithTime(long serverTime){
        // Only takes effect if no instance exists yet; otherwise the existing one is returned and
        // serverTime is ignored.
        if(instance == null){
            synchronized (LastMessageCache.class) {
                if(instance == null) {
                    instance = new LastMessageCache(serverTime);
                }
            }
        }
        return instance;
    }

    public synchronized LastMessageCallBack.MessageIdAndTime getLastMessage() {
        if(lastMessage == null) {
            Logger2.error("LongLink", "upload lastMsg : time is null ");
        }else {
            Logger2.error("LongLink", "upload lastMsg : time is " + lastMessage.getTime() + "message id is " + lastMessage.getMessageId());
        }
        return lastMessage;
    }

    public synchronized void updateLastMessage(String messageId, long time){
        if(lastMessage == null){
            lastMessage = new LastMessageCallBack.MessageIdAndTime(messageId,time);
        }else{
            // Accepts a time equal to or later than the held one, with a different id; the held
            // object is changed in place, so a reference returned earlier sees the new values.
            if(time >= lastMessage.getTime() && !TextUtils.equals(lastMessage.getMessageId(),messageId)){
                lastMessage.setMessageId(messageId);
                lastMessage.setTime(time);
            }

        }
    }

    public synchronized void reset(){
        // Objects already obtained still work but are no longer the singleton.
        instance = null;
        lastMessage = null;
    }
}
