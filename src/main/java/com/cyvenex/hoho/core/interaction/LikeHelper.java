/*
 * Applies a user's emoji reactions to a message. It updates a LikeItem in memory, sends the add or
 * remove to the server on a background pool, and stores the item in MessageInteractionDao only
 * when the server answers true. likeMessage starts from the stored interaction for a message and
 * emoji type, while toggleLike flips an item the caller already holds. Every add also promotes the
 * emoji in EmojiOrderStore. One lazily created instance is shared through getInstance.
 */
package com.cyvenex.hoho.core.interaction;

import android.content.Context;

import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.ui.view.like.EmojiOrderStore;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.mobile.common.log.Logger2;

public class LikeHelper {

    /**
     * This field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static LikeHelper instance = null;

    public static LikeHelper getInstance() {
        if (instance == null) {
            synchronized (LikeHelper.class) {
                if (instance == null) {
                    instance = new LikeHelper();
                }
            }
        }
        return instance;
    }

    public void likeMessage(final Context context, final String emoticonType,
                            final DialogMessageObj messageObj, final MessageInteractionDao interactionDao) {
        // The builder here only forms a lookup key from the message id and emoji type; the result
        // is null when nothing is stored for that pair.
        LikeItem likeItem = interactionDao.findInteraction(new LikeItem.LikeItemBuilder().setMessageId(messageObj.messageEntity().getMessageID()).setType(emoticonType).build());
        // An item that is already selected is left alone, so liking twice with the same emoji
        // sends no second request.
        if (likeItem == null || !likeItem.selected) {
            if (likeItem == null) {
                likeItem = new LikeItem.LikeItemBuilder()
                        .setMessageId(messageObj.messageEntity().getMessageID())
                        .setType(emoticonType)
                        .setTime(0L).build();
            }
            likeItem.selected = true;
            // time acts as the count for this emoji. A new item goes from 0 to 1, and a stored
            // unselected item with 3 becomes 4.
            likeItem.time = likeItem.time + 1;

            // The item is changed in memory before the call. If the server fails or answers false
            // it is not saved, so the stored copy keeps its old values.
            addEmoticonRemotely(messageObj.messageEntity().getMessageID(), emoticonType, likeItem, context, interactionDao);
            new EmojiOrderStore().promote(emoticonType);
        }
    }

    /**
     * Null items are ignored. A selected item is unselected and its count drops by one, so 2
     * becomes 1. Otherwise it is selected and counted up, as in likeMessage.
     */
    public void toggleLike(final Context context, LikeItem likeItem,
                           final MessageInteractionDao interactionDao) {
        if (likeItem != null) {
            if (likeItem.selected) {
                likeItem.selected = false;
                likeItem.time = likeItem.time - 1;

                removeEmoticonRemotely(likeItem.messageId, likeItem.type, likeItem, context, interactionDao);
            } else {
                likeItem.selected = true;
                likeItem.time = likeItem.time + 1;

                addEmoticonRemotely(likeItem.messageId, likeItem.type, likeItem, context, interactionDao);
                new EmojiOrderStore().promote(likeItem.type);
            }
        }
    }


    private void removeEmoticonRemotely(final String messageId, final String type, final LikeItem tempItem,
                                        final Context context, final MessageInteractionDao interactionDao) {

        // The network call runs on the pool, off the caller's thread; the item saved on success is
        // the same object the caller changed.
        ThreadPools.getSinglePool().submit(new Runnable() {
            @Override
            public void run() {

                SyncApi.getInstance().removeEmoticon(messageId, type, context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object data) {
                        handleResult((Boolean)data);
                    }

                    public void handleResult(Boolean response) {
                        if (response) {
                            interactionDao.saveInteraction(tempItem, true);
                        }
                    }

                    @Override
                    public void failed(String errorMsg, int errorCode) {
                        Logger2.error("LikeHelper", "removeEmoticon error:" + errorCode + "," + errorMsg);
                    }
                });
            }
        });
    }


    private void addEmoticonRemotely(final String messageId, final String type, final LikeItem tempItem,
                                     final Context context, final MessageInteractionDao interactionDao) {

        ThreadPools.getSinglePool().submit(new Runnable() {
            @Override
            public void run() {

                SyncApi.getInstance().addEmoticon(messageId, type, context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object data) {
                        handleResult((Boolean)data);
                    }

                    public void handleResult(Boolean response) {
                        if (response) {
                            interactionDao.saveInteraction(tempItem, true);
                        }
                    }

                    @Override
                    public void failed(String errorMsg, int errorCode) {
                        // Failures are only logged. The in-memory item keeps its new state and
                        // nothing is retried.
                        Logger2.error("LikeHelper", "addEmoticon error:" + errorCode + "," + errorMsg);
                    }
                });
            }
        });
    }
}
