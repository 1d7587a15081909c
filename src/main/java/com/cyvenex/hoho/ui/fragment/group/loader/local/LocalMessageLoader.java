/*
 * Singleton that reads a window of one group's messages from the local message database and
 * reports it to a ProviderListener.Callback on the calling thread. A non-null list goes to
 * onResult; a null list calls onComplete instead.
 */
package com.cyvenex.hoho.ui.fragment.group.loader.local;

import android.content.Context;

import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.fragment.group.provider.core.ProviderListener;

import java.util.List;

public class LocalMessageLoader implements ProviderListener {

    private Context context;

    private GroupMsgDBHandler messageStore; // 本地消息仓库

    private static volatile LocalMessageLoader instance;

    private LocalMessageLoader(Context context) {
        this.context = context;
        messageStore = new GroupMsgDBHandler(context);
    }

    /**
     * Synchronized lazy creation: only the Context from the first call is used, and later Context
     * arguments are ignored.
     */
    public static synchronized LocalMessageLoader getInstance(Context context) {
        if (instance == null) instance = new LocalMessageLoader(context);
        return instance;
    }

    public void loadMessages(LocalGroupDTO ld, int direction, int num, Callback callback) {

        List<MessageObj> result = messageStore.getMessagesByIndexAndSize(ld.getGroupId(), ld.getFigureId(), direction, num);
        // An empty list is still non-null, so it reaches onResult; only a null result means
        // onComplete.
        if (result != null) {
            callback.onResult(result);
        } else {
            callback.onComplete();
        }
    }
}
