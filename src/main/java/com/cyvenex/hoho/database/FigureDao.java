/*
 * Converts the user's figures between table rows and FigureMode objects, writes batches of them in
 * one transaction, and reads dialog id pairs from the group and contact tables. toFigureValues and
 * readFigure form a pair: status goes in as the enum ordinal and gender as the enum name. The
 * reader falls back to ACTIVE, UNKNOWN or 0 when a stored value does not map back. addFigures
 * fills in the owner from UserPrefs when a figure has none, and getFigure narrows getFigures to a
 * single id. Every query closes its cursor in a finally block and returns an empty list when no
 * cursor comes back.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.enums.Gender;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;

import java.util.ArrayList;
import java.util.List;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.enums.GroupStatus;
import hoho.appserv.common.service.facade.model.enums.GroupType;

/**
 * USER_FIGURE_TABLE: the current user's own figures. Also lists the dialogs the user can reach
 * (DialogCache's start state) from GROUP_TABLE and CONTACT_TABLE.
 */
public class FigureDao extends BaseDao {

    private static final String TABLE = DbSqlUtil.TABLE_NAMES[1];

    public FigureDao() {
    }

    public FigureDao(Context context) {
        super(context);
    }

    static ContentValues toFigureValues(FigureMode mode, String userId) {
        ContentValues values = new ContentValues();
        // A null userId is stored as "", so USER_ID is never NULL.
        values.put("USER_ID", userId == null ? "" : userId);
        values.put("FIGURE_ID", mode.getFigureId());
        // A null status is saved as ACTIVE. Because the ordinal is stored, reordering
        // FigureMode.Status would change the meaning of rows already saved.
        values.put("FIGURE_STATUS", (mode.getFigureStatus() == null ? FigureMode.Status.ACTIVE : mode.getFigureStatus()).ordinal());
        values.put("FIGURE_NAME", mode.getFigureName());
        values.put("FIGURE_REMARKS", mode.getFigureRemarkName());
        values.put("FIGURE_SIGNATURE", mode.getFigureInfo());
        values.put("FIGURE_AVATAR", mode.getAvatarUrl());
        // Gender is stored by constant name, so renaming a constant makes old rows read back as
        // UNKNOWN in readFigure.
        values.put("FIGURE_GENDER", mode.getFigureGender() == null ? Gender.UNKNOWN.name() : mode.getFigureGender().name());
        // A null isOpen is stored as "1".
        values.put("SEARCHABLE", mode.getIsOpen() == null ? "1" : mode.getIsOpen());
        // Both dates are written as decimal text and read back through parseLong.
        values.put("CREATEDATE", String.valueOf(mode.getCreateDate()));
        values.put("UPDATEDATE", String.valueOf(mode.getUpdateDate()));
        return values;
    }

    /**
     * Reads by column name, so the cursor must include every column read here; getFigures passes a
     * SELECT * cursor.
     */
    static FigureMode readFigure(Cursor cursor) {
        FigureMode mode = new FigureMode();
        mode.setHhId(cursor.getString(cursor.getColumnIndex("USER_ID")));
        mode.setFigureId(cursor.getString(cursor.getColumnIndex("FIGURE_ID")));
        int status = cursor.getInt(cursor.getColumnIndex("FIGURE_STATUS"));
        FigureMode.Status[] statuses = FigureMode.Status.values();
        // An out-of-range ordinal falls back to ACTIVE instead of throwing. For example, a stored
        // 7 when Status has fewer constants reads as ACTIVE.
        mode.setFigureStatus(status >= 0 && status < statuses.length ? statuses[status] : FigureMode.Status.ACTIVE);
        mode.setFigureName(cursor.getString(cursor.getColumnIndex("FIGURE_NAME")));
        mode.setFigureRemarkName(cursor.getString(cursor.getColumnIndex("FIGURE_REMARKS")));
        mode.setFigureInfo(cursor.getString(cursor.getColumnIndex("FIGURE_SIGNATURE")));
        mode.setAvatarUrl(cursor.getString(cursor.getColumnIndex("FIGURE_AVATAR")));
        String gender = cursor.getString(cursor.getColumnIndex("FIGURE_GENDER"));
        // Gender.valueOf throws IllegalArgumentException for a name that is not a constant; the
        // catch below turns that into UNKNOWN. A null or empty value gives UNKNOWN without calling
        // valueOf.
        try {
            mode.setFigureGender(TextUtils.isEmpty(gender) ? Gender.UNKNOWN : Gender.valueOf(gender));
        } catch (IllegalArgumentException e) {
            mode.setFigureGender(Gender.UNKNOWN);
        }
        mode.setIsOpen(cursor.getString(cursor.getColumnIndex("SEARCHABLE")));
        mode.setCreateDate(parseLong(cursor.getString(cursor.getColumnIndex("CREATEDATE"))));
        mode.setUpdateDate(parseLong(cursor.getString(cursor.getColumnIndex("UPDATEDATE"))));
        return mode;
    }

    /**
     * Gives 0 for null or non-numeric text, so "" and "abc" both give 0, while "1500" gives 1500.
     */
    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores the figures, replacing rows with the same FIGURE_ID. */
    public void addFigures(final List<FigureMode> figures) {
        // A null list is ignored. Null entries and entries without a figure id are skipped inside
        // the loop.
        if (figures == null) {
            return;
        }
        // The user id is read once, before the transaction, and becomes the owner of each figure
        // whose own hhId is empty.
        final String userId = UserPrefs.getUserId();
        dbAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase database) {
                long count = 0;
                for (FigureMode mode : figures) {
                    if (mode == null || mode.getFigureId() == null) {
                        continue;
                    }
                    String owner = TextUtils.isEmpty(mode.getHhId()) ? userId : mode.getHhId();
                    // insertWithOnConflict returns the new row id, or -1 on failure, so count only
                    // grows for rows that were written.
                    if (database.insertWithOnConflict(TABLE, null, toFigureValues(mode, owner),
                            SQLiteDatabase.CONFLICT_REPLACE) > 0) {
                        count++;
                    }
                }
                return count;
            }

            @Override
            public void onFinished(long executeResult) {
            }
        });
    }

    /**
     * A null figure reaches addFigures as a one-element list and is skipped by its loop.
     */
    public void addFigure(FigureMode figure) {
        List<FigureMode> list = new ArrayList<>();
        list.add(figure);
        addFigures(list);
    }

    /** With an empty id all of the user's figures, else the figure with that id (if it is the user's). */
    public List<FigureMode> getFigures(String figureId) {
        List<FigureMode> figures = new ArrayList<>();
        Cursor cursor;
        if (TextUtils.isEmpty(figureId)) {
            cursor = dbAccessor.rawQueryIfNotNull("SELECT * FROM " + TABLE + " ORDER BY _id", null);
        } else {
            // This query matches on FIGURE_ID only and adds no USER_ID condition.
            cursor = dbAccessor.rawQueryIfNotNull("SELECT * FROM " + TABLE + " WHERE FIGURE_ID = ?",
                    new String[]{figureId});
        }
        try {
            while (cursor != null && cursor.moveToNext()) {
                figures.add(readFigure(cursor));
            }
        } finally {
            dbAccessor.closeCursor(cursor);
        }
        return figures;
    }

    public FigureMode getFigure(String figureId) {
        // An empty id returns null here rather than reaching getFigures, which would list every
        // figure. If several rows share the id, the first row returned is used.
        if (TextUtils.isEmpty(figureId)) {
            return null;
        }
        List<FigureMode> figures = getFigures(figureId);
        return figures.isEmpty() ? null : figures.get(0);
    }

    /** The concern groups the user is an active member of (not inside groups). */
    public List<DialogIdDTO> getUnreadGroupDialogs() {
        List<DialogIdDTO> dialogs = new ArrayList<>();
        // Status and catalog are bound by enum name. Rows whose GROUP_TYPE is NULL are kept
        // through the IS NULL test, because in SQL a comparison with NULL using <> is never true
        // and would drop them.
        Cursor cursor = dbAccessor.rawQueryIfNotNull("SELECT GROUP_ID, FIGURE_ID FROM " + DbSqlUtil.TABLE_NAMES[3]
                        + " WHERE GROUP_STATUS = ? AND CATALOG = ? AND (GROUP_TYPE IS NULL OR GROUP_TYPE <> ?)",
                new String[]{GroupStatus.ACTIVE.name(), GroupCatalog.CONCERN.name(), GroupType.INSIDE.toString()});
        try {
            while (cursor != null && cursor.moveToNext()) {
                DialogIdDTO dialog = new DialogIdDTO();
                // Columns are read by position, matching the SELECT order: group id first, then
                // the user's figure in that group.
                dialog.setGroupId(cursor.getString(0));
                dialog.setFigureId(cursor.getString(1));
                dialogs.add(dialog);
            }
        } finally {
            dbAccessor.closeCursor(cursor);
        }
        return dialogs;
    }

    /** The one-to-one dialogs with contacts that are not blacklisted. */
    public List<DialogIdDTO> getUnreadContactDialogs() {
        List<DialogIdDTO> dialogs = new ArrayList<>();
        // Keeps contacts whose type ordinal is below BLACK's, so the declaration order of
        // LocalContactsType decides which contacts are returned. The ordinal is bound as a string.
        Cursor cursor = dbAccessor.rawQueryIfNotNull("SELECT SELF_FIGURE_ID, FIGURE_ID FROM " + DbSqlUtil.TABLE_NAMES[2]
                        + " WHERE CONTACTS_TYPE < ?",
                new String[]{String.valueOf(LocalContactsType.BLACK.ordinal())});
        try {
            while (cursor != null && cursor.moveToNext()) {
                DialogIdDTO dialog = new DialogIdDTO();
                // SELF_FIGURE_ID becomes the dialog's own figure, and the contact's FIGURE_ID
                // becomes the other side.
                dialog.setFigureId(cursor.getString(0));
                dialog.setOtherFigureId(cursor.getString(1));
                dialogs.add(dialog);
            }
        } finally {
            dbAccessor.closeCursor(cursor);
        }
        return dialogs;
    }
}
