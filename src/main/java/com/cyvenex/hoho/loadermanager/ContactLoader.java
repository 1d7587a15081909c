/*
 * Loads a contacts cursor for the current user, limited to one figure and annotated with
 * membership in one group. Each load runs on the shared cached thread pool and hands the cursor to
 * the main thread through a Handler. The loader keeps only the latest cursor, closes the previous
 * one after the new one is delivered, and closes the held one on reset.
 */
package com.cyvenex.hoho.loadermanager;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.utils.ThreadPools;

/**
 * Loads the current user's contacts (of one own figure, or all when the figure id is empty)
 * together with their membership in a group, off the main thread; the cursor is delivered on the
 * main thread.
 */
public class ContactLoader extends Loader<Cursor> {

    private final String figureId;
    private final String groupId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only read and written inside main-thread callbacks, so it needs no locking.
     */
    private Cursor cursor;

    public ContactLoader(Context context, String figureId, String groupId) {
        super(context);
        this.figureId = figureId;
        this.groupId = groupId;
    }

    @Override
    protected void onStartLoading() {
        // Every start runs a fresh query; a cursor from an earlier load is not re-delivered first.
        forceLoad();
    }

    @Override
    protected void onForceLoad() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The query runs on the pool thread. The third argument is passed as null and the
                // contact type is fixed to LOW.
                final Cursor result = new ContactDao(getContext())
                        .queryContactsForGroup(figureId, groupId, null, LocalContactsType.LOW);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The new cursor is stored and delivered before the old one is closed, so
                        // the consumer never holds a closed cursor. The identity check keeps a
                        // cursor that was delivered twice from being closed.
                        Cursor old = cursor;
                        cursor = result;
                        deliverResult(result);
                        if (old != null && old != result && !old.isClosed()) {
                            old.close();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onReset() {
        // Closes the held cursor and drops the reference, so a later start builds a new one.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
