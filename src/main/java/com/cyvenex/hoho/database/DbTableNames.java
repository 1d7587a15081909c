/*
 * Builds ContentValues rows for the detail tables of card-style messages, with one static builder
 * for each message entity type. The builders only fill values and never run SQL, so the caller
 * decides whether the row is inserted or replaced. Key-like text columns pass through nonNull so
 * they hold an empty string instead of NULL, while display fields are stored as given. The
 * instance method update runs one UPDATE that sets MSG_STATUS to the read value on a single row of
 * a table chosen by index.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;

import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.GoodsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VoteMessageEntity;
import com.cyvenex.hoho.utils.GsonUtil;

/**
 * Row builders for the message detail tables (NAME_CARD, NEWS_CARD, GOODS_DETAIL, TODO, VOTE_CARD,
 * CHOICE, LECTURE). Each writes the columns that MessageDao.MessageCursor reads back, keyed by
 * the message id the reads join on.
 */
public final class DbTableNames {

    public DbTableNames() {
    }

    /** Marks the message read in the table DbSqlUtil.TABLE_NAMES[table] names (6 is MSG_TABLE). */
    public void update(int table, String msgKey) {
        // The table name is looked up by index and joined into the SQL text, so table must be a
        // valid index into DbSqlUtil.TABLE_NAMES or the lookup throws
        // ArrayIndexOutOfBoundsException. The status and key are bound arguments. A new
        // DatabaseAccessor is created on every call, and a msgKey that matches no row changes
        // nothing.
        new com.cyvenex.mobile.common.database.DatabaseAccessor().execSql("UPDATE " + com.cyvenex.mobile.common.database.DbSqlUtil.TABLE_NAMES[table]
                + " SET MSG_STATUS = ? WHERE MSG_KEY = ?", new String[]{String.valueOf(com.cyvenex.hoho.model.enums.MessageState.MSG_STATUS_READ.getValue()), msgKey});
    }

    /**
     * Delegates to update, so the only state it writes is the read status.
     */
    public void updateState(int table, String msgKey) {
        update(table, msgKey);
    }

    /**
     * Turns null into the empty string, so the columns it guards never receive NULL.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /** NAME_CARD_TABLE: N_TYPE 1 is a group card (N_HHID = group id), else a personal card. */
    public static ContentValues toIdCardValues(IDCardMessageEntity entity) {
        ContentValues values = new ContentValues();
        // A card counts as a group card only when cardGroupId is neither null nor empty. For
        // example, cardGroupId "" with cardFigureId "f1" gives N_TYPE "0" and N_HHID "f1".
        boolean groupCard = entity.cardGroupId != null && !entity.cardGroupId.isEmpty();
        String cardId = nonNull(groupCard ? entity.cardGroupId : entity.cardFigureId);
        values.put("N_MSG_KEY", entity.getMessageID());
        // The chosen id fills both N_HHID and N_NAME_CARD_ID, and it becomes "" when both source
        // ids are null.
        values.put("N_HHID", cardId);
        values.put("N_NAME_CARD_ID", cardId);
        values.put("N_TYPE", groupCard ? "1" : "0");
        values.put("N_NAME", entity.title);
        values.put("N_USERID", entity.userId);
        values.put("N_HEAD_IMAGE_PATH", entity.imgUrl);
        values.put("N_REMARKS", entity.summary);
        return values;
    }

    /** NEWS_CARD_TABLE. */
    public static ContentValues toNewsValues(NewsMessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("NS_MSG_KEY", entity.getMessageID());
        // NS_HHID takes the local user's id, not an id carried by the news item.
        values.put("NS_HHID", nonNull(entity.getLocalUserId()));
        values.put("NS_NEWSID", nonNull(entity.uniqueId));
        values.put("NS_TITLE", nonNull(entity.title));
        values.put("NS_SUMMARY", entity.summary);
        values.put("NS_IMGURL", entity.imgUrl);
        values.put("NS_URL", entity.url);
        // The flag is stored as the text "1" or "0".
        values.put("NS_CONTAIN_VIDEO", entity.containsVideo ? "1" : "0");
        return values;
    }

    /** GOODS_DETAIL_TABLE. */
    public static ContentValues toGoodsValues(GoodsMessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("G_MSG_KEY", entity.getMessageID());
        // G_GOODSID is filled from the url, the same value that G_URL gets below, with null mapped
        // to "".
        values.put("G_GOODSID", nonNull(entity.url));
        values.put("G_HHID", nonNull(entity.getFigureId()));
        values.put("G_NAME", entity.title);
        values.put("G_NAME_2", entity.summary);
        values.put("G_URL", entity.url);
        values.put("G_IMGURL", entity.imgUrl);
        values.put("G_OFFLINE_PRICE", entity.originPrice);
        values.put("G_PRICE", entity.price);
        return values;
    }

    /** TODO_TABLE. */
    public static ContentValues toTodoValues(TodoMessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("MSG_ID", entity.getMessageID());
        values.put("FIGURE_ID", entity.getFigureId());
        values.put("LOCAL_GROUP_ID", entity.getGroupId());
        values.put("TODO_ID", entity.todoID);
        values.put("TEXT", entity.text);
        values.put("TODO_STATUS", entity.status);
        // The time is stored as decimal text; for example, 1500 becomes "1500".
        values.put("CREATE_TIME", String.valueOf(entity.getTime()));
        return values;
    }

    /** VOTE_CARD_TABLE. */
    public static ContentValues toVoteValues(VoteMessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("V_MSG_KEY", entity.getMessageID());
        values.put("V_VOTE_ID", nonNull(entity.voteId));
        values.put("V_TITLE", entity.title);
        values.put("V_SUMMARY", entity.summary);
        values.put("V_IMG_URL", entity.imgUrl);
        values.put("V_GOLD", entity.gold);
        values.put("V_STATUS", entity.status);
        return values;
    }

    /** CHOICE_TABLE (joined on CHOICE_ID). */
    public static ContentValues toChoiceValues(ChoiceMessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("MSG_ID", entity.getMessageID());
        values.put("CHOICE_ID", nonNull(entity.choiceId));
        values.put("CHOICE_CATEGORY", entity.choiceCategory);
        values.put("TITLE_CONTENT", entity.titleContent);
        values.put("TITLE_DESCRIPTION", entity.titleDescription);
        // When titleType is null, TITLE_TYPE is left out of the row, so an insert uses the
        // column's default. Otherwise the number from getNumber is stored.
        if (entity.titleType != null) {
            values.put("TITLE_TYPE", entity.titleType.getNumber());
        }
        values.put("RETURN_TYPE", entity.returnType);
        // The whole item list is stored as one JSON string from GsonUtil, and a null list stores
        // SQL NULL.
        values.put("ITEM_LIST", entity.items == null ? null : GsonUtil.toJson(entity.items));
        return values;
    }

    /** LECTURE_TABLE. */
    public static ContentValues toContinuityValues(ContinuityMessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("L_MSG_ID", entity.getMessageID());
        values.put("LECTURE_ID", entity.continuityId);
        values.put("L_URL", entity.url);
        values.put("L_TITLE", entity.title);
        values.put("L_SUMMARY", entity.summary);
        values.put("L_IMAGE_URL", entity.imgUrl);
        values.put("L_AUTHOR_FIGURE_ID", entity.authorFigureId);
        values.put("SPEAKERS", entity.speakers);
        values.put("PARTICIPANT_COUNT", entity.participantCount);
        // expectTime is stored as its decimal text.
        values.put("EXPECT_TIME", String.valueOf(entity.expectTime));
        values.put("DURATION", entity.duration);
        // Only the exact string "true" maps to 1; null, "TRUE" or any other text maps to 0.
        // Calling equals on the literal avoids a NullPointerException when allowForward is null.
        values.put("L_ALLOW_FORWARD", "true".equals(entity.allowForward) ? 1 : 0);
        return values;
    }
}
