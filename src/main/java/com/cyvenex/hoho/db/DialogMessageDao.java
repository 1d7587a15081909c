package com.cyvenex.hoho.db;

import android.content.Context;

import com.cyvenex.hoho.database.MessageDBHandler;

/**
 * The private-chat message store under the name the search screen uses; it is MessageDBHandler.
 */
public class DialogMessageDao extends MessageDBHandler {

    /**
     * Adds nothing to MessageDBHandler; both constructors only pass through.
     */
    public DialogMessageDao() {
    }

    public DialogMessageDao(Context context) {
        super(context);
    }
}
