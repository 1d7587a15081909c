/*
 * Persists and reads group chat messages in the local SQLite database as a subclass of MessageDao.
 * Writes enter through insertMessage or insertMessages, which route by message type and content
 * type to per-type inserts. Each of those runs in a transaction that writes a group-level row
 * keyed by MSG_KEY into TABLE_NAMES[5], a content row into TABLE_NAMES[6] and, for rich types, a
 * detail row into a further table, all with CONFLICT_IGNORE so a repeated message adds no
 * duplicate rows. Reads run one wide LEFT JOIN of group, message, member, figure and detail
 * tables, mostly scoped to a group and the current figure and hiding rows with IS_DELETE = 1. The
 * joined cursor is handed to the inner MessageCursor, which adds sender and display-name fields to
 * each parsed message; queryTimeLineCursor instead returns its cursor open to the caller.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.GoodsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.UnknownMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VoteMessageEntity;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Group-chat DAO: insert helpers come in pairs with MessageDao's content-row builders
 * (toTextValues, toImageValues and the like), and reads reuse MessageDao.MessageCursor parsing
 * through the inner subclass so every group message also carries group id, sender, nickname,
 * avatar and speak-item id.
 */
public class GroupMsgDBHandler extends MessageDao {

    /**
     * Built by appending a fixed path segment to the inherited baseUri, giving group-message code
     * its own content URI on which observers can be registered and change notifications sent.
     */
    public static final Uri syncSignalUri = Uri.withAppendedPath(baseUri, "GroupMsgDBHandler_SYNC_SIGNAL_URI");

    /**
     * Log tag used by every Logger2 call in this class, so grepping the simple class name finds
     * its log lines.
     */
    private final static String TAG = GroupMsgDBHandler.class.getSimpleName();

    /**
     * Passes the context to MessageDao and also stores it in the inherited context field, which
     * the insert and query helpers share through the inherited databaseAccessor.
     */
    public GroupMsgDBHandler(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * No-argument form leaves the context field unset here; only the members that do not read the
     * context are meant to be used through it.
     */
    public GroupMsgDBHandler() {}

    /**
     * 插入一条消息
     *
     * @param entity
     */
    public void insertMessage(final MessageObj entity) {
        // Routes by protocol message type: dialog messages go to the content-type dispatcher,
        // notices to insertGroupNotice, and any other message type is silently ignored with no row
        // written.
        if (entity.messageType == Protocol.MessageType.DIALOG_MSG) {
            insertDialogMessage(entity.dialogMessageObj);
        } else if (entity.messageType == Protocol.MessageType.NOTICE_MSG) {
            insertGroupNotice(entity.noticeMessageObj);
        }
    }

    /**
     * Picks the insert helper whose entity field matches contentType; each helper only reads the
     * entity for its own type, so the matching entity field on dialogMessageObj must be populated
     * for the chosen content type.
     */
    private void insertDialogMessage(final DialogMessageObj dialogMessageObj) {
        if (dialogMessageObj.contentType == Protocol.ContentType.TEXT) {
            insertTextMessage(dialogMessageObj.textMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.AUDIO) {
            insertAudioMessage(dialogMessageObj.audioMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.EMOTICON) {
            insertEmoticonMessage(dialogMessageObj.emoticonMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
            insertImageMessage(dialogMessageObj.imageMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.NAMECARD) {
            insertIdCardMessage(dialogMessageObj.idCardMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.VOTE) {
            insertVoteMessage(dialogMessageObj.voteMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.GOODS) {
            insertGoodsMessage(dialogMessageObj.goodsMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.WEB_PAGE) {
            insertNewsMessage(dialogMessageObj.newsMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.TOPIC) {
            insertTopicMessage(dialogMessageObj.topicMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.TODO) {
            insertTodoMessage(dialogMessageObj.todoMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.FILE) {
            insertFileMessage(dialogMessageObj.fileMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.VIDEO) {
            insertVideoMessage(dialogMessageObj.videoMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.CHOICE) {
            insertChoiceMessage(dialogMessageObj.choiceMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.CONTINUITY) {
            insertContinuityMessage(dialogMessageObj.continuityMessageEntity);
        } else if (dialogMessageObj.contentType == Protocol.ContentType.FORMULA) {
            insertMathMessage(dialogMessageObj.mathMessageEntity);
        } else {
            // Any content type not listed above, including future protocol values, is stored
            // through the unknown-message path so it still gets base and content rows.
            insertUnknownMessage(dialogMessageObj.unknownMessageEntity);
        }
    }

    /**
     * 插入群聊通知
     *
     * @param notice
     */
    public void insertGroupNotice(final NoticeMessageObj notice) {
        // A null notice is dropped without a transaction being opened.
        if (notice != null) {
            databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

                @Override
                public long execute(SQLiteDatabase db) {
                    // Writes only the group-level notice columns built by toNoticeValues;
                    // CONFLICT_IGNORE makes insertWithOnConflict return -1 when a row with the
                    // same key already exists.
                    long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                            null, toNoticeValues(notice),
                            SQLiteDatabase.CONFLICT_IGNORE);
                    // The notice body is written only when the group row was new (row id > 0), so
                    // re-delivering the same notice does not store its content twice.
                    if (result > 0) {
                        insertNoticeMessage(notice);
                    }
                    return result;
                }

                @Override
                public void onFinished(long result) {
                }
            });
        }
    }

    private void insertTextMessage(final TextMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                // Base row first: if it already exists the insert returns -1 and the content row
                // below is skipped, keeping the two tables in step for duplicates.
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Row id > 0 means the base row was just created; only then is the text content
                // row written.
                if (result > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                            null, toTextValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
            }
        });
    }

    private void insertMathMessage(final MathMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                // Same two-step pattern as text: base row, then the formula content row only when
                // the base row is new.
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (result > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toMathValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
            }
        });
    }

    private void insertImageMessage(final ImageMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                // For images the base insert result is kept only as the return value; the content
                // insert below runs whether or not the base row was new.
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Content row for the image; CONFLICT_IGNORE returns -1 here when an image content
                // row with the same key is already stored.
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toImageValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // The file-table row (TABLE_NAMES[13]) is added only when the image content row
                // was newly inserted, so a re-sent image does not add a second file entry.
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[13],
                            null, FileMessageDao.toImageFileValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertImageMessage end");
            }
        });
    }

    private void insertEmoticonMessage(final EmoticonMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                // Emoticons follow the text pattern: the content row is written only after a new
                // base row, and the base result is logged in onFinished.
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (result > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                            null, toEmoticonValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;

            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertFaceMessage end result = " + result);
            }

        });
    }

    private void insertAudioMessage(final AudioMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Audio gates both follow-up writes: the content row needs a new base row, and the
                // file row needs a new content row, so a duplicate stops at the first ignored
                // insert.
                if (result > 0) {
                    long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                            null, toAudioValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                    // File-table row built by FileMessageDao.toAudioFileValues; it shares
                    // TABLE_NAMES[13] with image, file and video messages.
                    if (msgRowId > 0) {
                        db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[13],
                                null, FileMessageDao.toAudioFileValues(entity),
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertAudioMessage end");
            }
        });
    }

    private void insertIdCardMessage(final IDCardMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                // Name-card messages write base and content rows independently, then a detail row
                // keyed off the content insert.
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toIdCardValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Detail row goes to TABLE_NAMES[11] through DbTableNames.toIdCardValues, a
                // different builder from the inherited toIdCardValues used for the content row
                // above.
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[11],
                            null, DbTableNames.toIdCardValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;

            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertIDCardMessage end");
            }
        });
    }

    private void insertNewsMessage(final NewsMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // News (web-page) messages: content row is written regardless of the base result;
                // the detail row in TABLE_NAMES[12] follows only a newly inserted content row.
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toNewsValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[12],
                            null, DbTableNames.toNewsValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;

            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertNewsMessage end");
            }
        });
    }

    private void insertTopicMessage(final TopicMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Topic messages store their detail via TopicDao.toContentValues into
                // TABLE_NAMES[19], again only after a new content row.
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toTopicValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[19],
                            null, TopicDao.toContentValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;

            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertTopicMessage end");
            }
        });
    }

    private void insertGoodsMessage(final GoodsMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null,  toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Goods messages: detail row goes to TABLE_NAMES[10] through
                // DbTableNames.toGoodsValues when the content row is new.
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toGoodsValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[10],
                            null, DbTableNames.toGoodsValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;

            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertGoodsMessage end");
            }
        });
    }

    private void insertTodoMessage(final TodoMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toTodoValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[21],
                            null, DbTableNames.toTodoValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;

            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertTodoMessage end");
            }
        });
    }

    private void insertFileMessage(final FileMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null,  toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // File messages share TABLE_NAMES[13] with images, audio and video;
                // FileMessageDao.toFileValues builds the row.
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toFileValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[13],
                            null, FileMessageDao.toFileValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertFileMessage end");
            }
        });
    }

    private void insertVideoMessage(final VideoMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Video messages also land in the shared file table, built by
                // FileMessageDao.toVideoValues, once the content row is new.
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toVideoValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[13],
                            null, FileMessageDao.toVideoValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertVi deoMessage end");
            }
        });
    }

    private void insertVoteMessage(final VoteMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Vote messages: detail row goes to TABLE_NAMES[23] when the content row is new.
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null,
                        toVoteValues(entity), SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[23], null,
                            DbTableNames.toVoteValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;

            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertVoteMessage end");
            }
        });
    }

    private void insertChoiceMessage(final ChoiceMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Choice messages: detail row goes to TABLE_NAMES[22]; the read queries join
                // CHOICE_TABLE on CHOICE_ID = MSG_CONTENT, so the content row's MSG_CONTENT links
                // the message to its choice.
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toChoiceValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[22],
                            null, DbTableNames.toChoiceValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertChoiceMessage end");
            }
        });
    }

    private void insertContinuityMessage(final ContinuityMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Continuity messages: detail row goes to TABLE_NAMES[25] when the content row is
                // new.
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                        null, toContinuityValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[25],
                            null, DbTableNames.toContinuityValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error(TAG, "insertChoiceMessage end");
            }
        });
    }

    private void insertUnknownMessage(final UnknownMessageEntity entity) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[5],
                        null, toBaseValues(entity),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Unknown types follow the text pattern, writing their content row only after a
                // new base row.
                if (result > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6],
                            null, toUnknownValues(entity),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;

            }

            @Override
            public void onFinished(long result) {
            }
        });
    }


    /**
     * 插入群消息
     */
    public void insertMessages(final List<MessageObj> messageObjs) {
        // Batch insert: each element is dispatched through insertMessage in list order inside an
        // outer transaction callback; an empty list opens the transaction and writes nothing.
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                // Each message opens its own executeInTransaction call through its type helper, so
                // how these nest depends on DatabaseAccessor.
                for (int i = 0; i < messageObjs.size(); i++) {
                    MessageObj entity = messageObjs.get(i);
                    insertMessage(entity);
                }
                // The batch reports -1 rather than a row id or count; per-message results stay
                // inside the helpers.
                return -1;
            }

            @Override
            public void onFinished(long result) {
            }
        });
    }

    /**
     * @param msgId
     * @return -1，未找到该消息；0, 该条消息未标志座位；1，标志位置为1
     */
    public int getSpeakItemStatus(String msgId) {
        // Result codes: -1 when no row has this MSG_KEY, 0 when the row has an empty or null
        // SPEAK_ITEM_ID, 1 when it has one.
        int status = 0;
        String sql = "select * from GROUP_MSG_TABLE where MSG_KEY = ?";
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{msgId});

        // A null cursor and an empty result are both treated as not found.
        if (cursor == null || cursor.getCount() == 0) {
            status = -1;
        } else {
            cursor.moveToFirst();
            // Only the first matching row is read; TextUtils.isEmpty treats both null and "" as
            // unset, so either gives 0.
            String speakItemId = cursor.getString(cursor.getColumnIndex("SPEAK_ITEM_ID"));
            status = TextUtils.isEmpty(speakItemId) ? 0 : 1;
        }

        databaseAccessor.closeCursor(cursor);

        return status;
    }

    /**
     * Sets SPEAK_ITEM_ID on the group-level row keyed by MSG_KEY; a null key or item id skips the
     * update and returns -1.
     */
    public long updateSpeakItemId(String msgLocalKey, String itemId) {
        long result = -1;
        if (msgLocalKey != null && itemId != null) {
            ContentValues values = new ContentValues();
            values.put("SPEAK_ITEM_ID", itemId);
            result = databaseAccessor.update(DbSqlUtil.TABLE_NAMES[5], values, "MSG_KEY = ?", new String[]{msgLocalKey});
        }

        return result;
    }

    /**
     * Looks a message up by either its server key or its client-side local key, returning the
     * first joined row parsed with loadContent true, or null when there is no match or parsing
     * throws.
     */
    public MessageObj getMessageByKey(String msgKey) {
        MessageObj result = null;

        // The same key is bound to both placeholders, so for example "abc" matches a row whose
        // MSG_KEY or MSG_LOCAL_KEY is "abc".
        String sql = "SELECT * FROM ( SELECT * FROM GROUP_MSG_TABLE gmsg" +
                "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                "     WHERE m.MSG_KEY = ? OR m.MSG_LOCAL_KEY = ? ) g";

        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{msgKey, msgKey});

        if (cursor != null) {
            try {
                // Returns from inside the loop on the first row; the finally block still closes
                // the cursor before the method exits.
                while (cursor.moveToNext()) {
                    MessageCursor msgCursor = new MessageCursor(cursor);
                    result = msgCursor.readMessage(true);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                databaseAccessor.closeCursor(cursor);
            }
        }
        return null;
    }


    /**
     * 获取从timestamp开始之后的所有消息
     *
     * @param groupId
     * @param figureId
     * @param timestamp
     * @return
     */
    public List<MessageObj> getGroupMessagesLater(String groupId, String figureId, long timestamp) {
        // Returns every non-deleted message in the group, as seen by figureId, dated at or after
        // timestamp, oldest first; an empty list comes back on null ids, no rows, or a query
        // error.
        List<MessageObj> messageObjs = new ArrayList<>();

        if (groupId != null && figureId != null) {
            // Rows of MSG_TYPE "100" are kept only when MSG_CONTENT is non-empty; every other type
            // passes that clause regardless of content.
            String sql = "SELECT * FROM ( SELECT * FROM GROUP_MSG_TABLE gmsg" +
                    "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                    "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                    "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                    "     WHERE (m.MSG_TYPE != '100' or (m.MSG_TYPE == '100' and m.MSG_CONTENT != ''))" +
                    "           and gmsg.GROUP_ID = ? and gmsg.CURRENT_FIGURE_ID = ?" +
                    "           and m.IS_DELETE != 1 and m.MSG_DATE >= ?" +
                    "     ORDER BY m.MSG_DATE ) ";

            // The timestamp is bound as its decimal string, e.g. 1700 becomes "1700", since
            // selection arguments are strings.
            Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{groupId, figureId, timestamp + ""});

            if (cursor != null) {
                try {
                    // The loop runs at most once: it only confirms the cursor has a row before
                    // readAll builds the whole list, and break prevents a second pass.
                    while (cursor.moveToNext()) {
                        MessageCursor msgCursor = new MessageCursor(cursor);
                        messageObjs = msgCursor.readAll();
                        break;
                    }
                } catch (Exception e) {
                    Logger2.errorWithStack(TAG, "queryGroupMessagesLater fail, e = " + e, e);
                } finally {

                    databaseAccessor.closeCursor(cursor);
                }
            }
        }

        return messageObjs;
    }


    /**
     * 根据timestamp获取上一条消息
     *
     * @param groupId
     * @param figureId
     * @param targetTimestamp
     *
     * @return
     */
    public MessageObj getGroupMessagePrevious(String groupId, String figureId, long targetTimestamp) {
        // Finds the newest message at or before targetTimestamp for this group and figure,
        // skipping interaction, update and withdraw notices and deleted rows; null when none
        // matches.
        MessageObj msg = null;

        if (groupId != null && figureId != null) {
            // DESC ordering plus LIMIT 1 selects the single latest candidate; because the bound
            // uses <=, a message dated exactly at the target is itself returned.
            String sql = "SELECT * FROM ( SELECT * FROM GROUP_MSG_TABLE gmsg" +
                    "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                    "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                    "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                    "  WHERE gmsg.GROUP_ID = ? AND gmsg.CURRENT_FIGURE_ID = ?" +
                    "        and m.NOTICE_TYPE != 'MESSAGE_INTERACTION'" +
                    "        and m.NOTICE_TYPE != 'MESSAGE_UPDATE'" +
                    "        and m.NOTICE_TYPE != 'MESSAGE_WITHDRAW'" +
                    "        and m.IS_DELETE != 1 and  m.MSG_DATE <= ?" +
                    "  ORDER BY  m.MSG_DATE DESC LIMIT 1 ) G ";

            Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{groupId, figureId, targetTimestamp + ""});

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        MessageCursor msgCursor = new MessageCursor(cursor);
                        // With LIMIT 1 the loop reads at most one row, parsed with loadContent
                        // false.
                        msg = msgCursor.readMessage(false);
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "queryGroupMessagePrevious fail,"
                            + Arrays.toString(e.getStackTrace()));
                } finally {
                    databaseAccessor.closeCursor(cursor);
                }
            }
        }

        return msg;
    }

    /**
     * Fetches the first message in the group whose joined LECTURE_TABLE row has this lecture id;
     * only the lecture detail table is joined here, so other detail columns are absent from the
     * row.
     */
    public MessageObj getLectureMessage(String groupId, String lectureId) {
        MessageObj result = null;
        String sql = "SELECT * FROM ( SELECT * FROM MSG_TABLE m" +
                "     LEFT JOIN GROUP_MSG_TABLE gmsg ON gmsg.MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                "     WHERE gmsg.GROUP_ID = ? AND lecture.LECTURE_ID = ? ) g";

        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{groupId, lectureId});

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    MessageCursor msgCursor = new MessageCursor(cursor);
                    result = msgCursor.readMessage(true);
                    // Returning inside the loop hands back the first match; finally still closes
                    // the cursor.
                    return result;
                }
            } catch (Exception e) {
                Logger2.errorWithStack(TAG, "queryLectureMessage fail, e = " + e, e);
            } finally {
                databaseAccessor.closeCursor(cursor);
            }
        }

        return null;
    }

    /**
     * Finds the first message in the group with MSG_TYPE "15" whose MSG_CONTENT equals the given
     * name, parsed with loadContent true; null when nothing matches or a read fails.
     */
    public MessageObj getContinuityMessage(String groupId, String continuityName) {
        MessageObj result = null;
        String sql = "SELECT * FROM ( SELECT * FROM MSG_TABLE m" +
                "     LEFT JOIN GROUP_MSG_TABLE gmsg ON gmsg.MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                "     WHERE gmsg.GROUP_ID = ? AND MSG_TYPE = ? AND m.MSG_CONTENT = ? ) g";

        // MSG_TYPE is bound as the string "15" alongside the group id and the name, in the same
        // order as the placeholders.
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{groupId, "15", continuityName});

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    MessageCursor msgCursor = new MessageCursor(cursor);
                    result = msgCursor.readMessage(true);
                    break;
                }
            } catch (Exception e) {
                Logger2.errorWithStack(TAG, "queryContinuityMessage fail, e = " + e, e);
            } finally {
                databaseAccessor.closeCursor(cursor);
            }
        }

        return result;
    }

    /**
     * @param groupId
     * @param figureId 当前户头figureId
     * @return 获取群聊界面上所有的消息
     */
    public List<MessageObj> getGroupMessageList(String groupId, String figureId) {
        // Returns all visible messages in the group for the current figure in ascending date
        // order; null only when either id is null, otherwise a list that is empty on no rows or
        // error.
        List<MessageObj> messageObjs = null;

        if (groupId != null && figureId != null) {
            // The inner DESC order has no LIMIT, so only the outer ascending ORDER BY decides the
            // final order.
            String sql = "SELECT * FROM ( SELECT * FROM GROUP_MSG_TABLE gmsg" +
                    "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                    "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                    "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                    "     WHERE (m.MSG_TYPE != ? or (m.MSG_TYPE == ? and m.MSG_CONTENT != ?))" +
                    "           and gmsg.GROUP_ID = ? AND gmsg.CURRENT_FIGURE_ID = ? and m.IS_DELETE != 1" +
                    "     ORDER BY m.MSG_DATE DESC ) G ORDER BY G.MSG_DATE ";

            // Type "100" and the empty string are bound as arguments here, giving the same rule as
            // the literal filter in getGroupMessagesLater.
            Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{"100", "100", "", groupId, figureId});
            // Created before the cursor check so a null cursor still yields an empty list rather
            // than null.
            messageObjs = new ArrayList<MessageObj>();

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        MessageCursor msgCursor = new MessageCursor(cursor);
                        messageObjs = msgCursor.readAll();
                        break;
                    }
                } catch (Exception e) {
                    Logger2.errorWithStack(TAG, "queryGroupMessageList fail, e = " + e, e);
                } finally {

                    databaseAccessor.closeCursor(cursor);
                }
            }
        }

        return messageObjs;
    }

    /**
     * 获取某个群聊界面上，某个索引开始的消息列表
     */
    public List<MessageObj> getMessagesByIndexAndSize(String groupId, String figureId,
                                                      int index, int size) {
        // Pages through the group newest first and returns the page oldest first; unlike the other
        // list queries it does not filter by CURRENT_FIGURE_ID, so figureId is unused by the SQL.
        String sql = "SELECT * FROM ( SELECT * FROM GROUP_MSG_TABLE gmsg" +
                "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                "     WHERE (m.MSG_TYPE != '100' or (m.MSG_TYPE == '100' and m.MSG_CONTENT != ''))" +
                "            and gmsg.GROUP_ID = ? AND m.IS_DELETE != 1" +
                "     ORDER BY m.MSG_DATE DESC LIMIT ?,? ) G ORDER BY G.MSG_DATE ";

        // LIMIT ?,? takes offset then count: index 0, size 20 gives the 20 newest messages; index
        // 20, size 20 gives the next 20 older ones, each page re-sorted ascending by the outer
        // ORDER BY.
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{groupId, index + "", size + ""});

        List<MessageObj> messageObjs = new ArrayList<MessageObj>();

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    MessageCursor msgCursor = new MessageCursor(cursor);
                    messageObjs = msgCursor.readAll();
                    break;
                }
            } catch (Exception e) {
                Logger2.errorWithStack(TAG, "queryListByIndexAndSize fail, e = " + e, e);
            } finally {
                databaseAccessor.closeCursor(cursor);
            }
        }

        return messageObjs;
    }

    /**
     * Lists the group's non-deleted messages of one MSG_TYPE in ascending date order across all
     * current figures; null when groupId is null, otherwise a possibly empty list.
     */
    public List<MessageObj> getGroupMessagesByType(String groupId, int msgType) {
        List<MessageObj> messageObjs = null;

        if (groupId != null) {
            // Only FILE_TABLE is joined among the detail tables, so this query carries file
            // columns but not vote, news or other detail columns.
            String sql = "SELECT * FROM ( SELECT * FROM MSG_TABLE m" +
                    "     LEFT JOIN GROUP_MSG_TABLE gmsg ON gmsg.MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                    "                            AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "    LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                    "     WHERE gmsg.GROUP_ID = ? AND m.MSG_TYPE = ? and m.IS_DELETE != 1" +
                    "     ORDER BY m.MSG_DATE DESC ) G ORDER BY G.MSG_DATE ";

            Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{groupId, String.valueOf(msgType)});
            messageObjs = new ArrayList<>();

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        MessageCursor msgCursor = new MessageCursor(cursor);
                        messageObjs = msgCursor.readAll();
                        break;
                    }
                } catch (Exception e) {
                    Logger2.errorWithStack(TAG, "queryGroupMessageList fail, e = " + e, e);
                } finally {

                    databaseAccessor.closeCursor(cursor);
                }
            }
        }

        return messageObjs;
    }

    /**
     * 获取TimeLine界面的消息数量
     *
     * @return
     */
    public int countTimeLineMessages(String groupId, String startTime, String endTime) {
        // Counts group messages strictly between startTime and endTime, excluding deleted rows and
        // every MSG_TYPE "100" row; returns 0 on null groupId or error.
        int result = 0;

        if (groupId != null) {
            // Bounds are exclusive: with start "1000" and end "2000", messages dated 1000 or 2000
            // are not counted, 1500 is.
            String sql = "SELECT count(*) FROM ( SELECT * FROM MSG_TABLE m" +
                    "     LEFT JOIN GROUP_MSG_TABLE gmsg ON gmsg.MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                    "                            AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "    LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                    "     WHERE gmsg.GROUP_ID = ? AND m.MSG_DATE > ? AND m.MSG_DATE < ?" +
                    "     and m.IS_DELETE != 1 AND m.MSG_TYPE != '100'" +
                    "     ORDER BY m.MSG_DATE DESC ) G ORDER BY G.MSG_DATE ";

            // Uses rawQuery2 rather than rawQueryIfNotNull, so the three string arguments are
            // passed as given.
            Cursor cursor = databaseAccessor.rawQuery2(sql, new String[]{groupId, startTime, endTime});

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // The aggregate column is looked up by its literal name "count(*)", which
                        // SQLite uses as the column label when no alias is given.
                        result = cursor.getInt(cursor.getColumnIndex("count(*)"));
                        break;
                    }
                } catch (Exception e) {
                    Logger2.errorWithStack(TAG, "queryTimeLineMessageSize fail, e = " + e, e);
                } finally {

                    databaseAccessor.closeCursor(cursor);
                }
            }
        }

        return result;
    }


    /**
     * 根据群聊ID和时间段，获取发过消息的群主、主讲和嘉宾的figureId
     *
     * @param groupId
     * @return
     */
    public ArrayList<String> getGroupFigureIds(String groupId, String startTime, String endTime) {
        // Collects sender figure ids in the given time window whose group role is owner, orator or
        // guest; returns null on null groupId, otherwise a possibly empty list.
        ArrayList<String> figureIdList = null;

        if (groupId != null) {
            figureIdList = new ArrayList<>();
            // DISTINCT applies to the (MEMBER_FIGURE_ID, FIGURE_ROLE) pair, so a figure appears
            // once per distinct role value found in its rows.
            String sql = "SELECT DISTINCT MEMBER_FIGURE_ID , FIGURE_ROLE FROM ( SELECT * FROM MSG_TABLE m" +
                    "     LEFT JOIN GROUP_MSG_TABLE gmsg ON gmsg.MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                    "                            AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "    LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                    "     WHERE gmsg.GROUP_ID = ? AND m.MSG_DATE > ? AND m.MSG_DATE < ?" +
                    "     and m.IS_DELETE != 1 AND m.MSG_TYPE != '100'" +
                    "     ORDER BY m.MSG_DATE DESC ) G ORDER BY G.MSG_DATE ";

            Cursor cursor = databaseAccessor.rawQuery2(sql, new String[]{groupId, startTime, endTime});

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String figureRole =
                                cursor.getString(cursor.getColumnIndex("FIGURE_ROLE"));

                        // Roles are compared by enum name string; any other role, or a null
                        // FIGURE_ROLE from an unmatched join, is left out.
                        if (GroupFigureRole.OWNER.name().equals(figureRole) ||
                                GroupFigureRole.ORATOR.name().equals(figureRole) ||
                                GroupFigureRole.GUEST.name().equals(figureRole)) {
                            figureIdList.add(cursor.getString(cursor.getColumnIndex("MEMBER_FIGURE_ID")));
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, e.getLocalizedMessage());
                } finally {

                    databaseAccessor.closeCursor(cursor);
                }
            }
        }

        return figureIdList;
    }

    /**
     * Returns the raw joined cursor for one timeline page; the caller must close it, since nothing
     * here does.
     */
    public Cursor queryTimeLineCursor(String groupId, String figureId, String index, String size) {
        String sql = "SELECT * FROM ( SELECT * FROM GROUP_MSG_TABLE gmsg" +
                "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                "     WHERE gmsg.CURRENT_FIGURE_ID = ? AND gmsg.GROUP_ID = ? and m.IS_DELETE != 1" +
                "         ORDER BY m.MSG_DATE DESC LIMIT ?,? ) G ORDER BY G.MSG_DATE";

        // A null figureId is bound as "" so the argument array holds only strings; a "" id matches
        // only rows whose CURRENT_FIGURE_ID is empty.
        String figureIdSafe = figureId == null ? "" : figureId;
        // Argument order is figure, group, offset, count, matching this query's WHERE clause,
        // which lists CURRENT_FIGURE_ID before GROUP_ID.
        return databaseAccessor.rawQueryIfNotNull(sql, new String[]{figureIdSafe, groupId, index, size});
    }

    public String getAtMessageHint(final LocalGroupDTO groupDTO) {

        // Rows whose AT_FIGURE_IDS is the empty JSON array '[]' are excluded in SQL, so only
        // messages with at least one mention reach the parse below.
        String sql = "SELECT AT_FIGURE_IDS FROM ( SELECT * FROM MSG_TABLE m" +
                "     LEFT JOIN GROUP_MSG_TABLE g ON m.msg_key = g.msg_key" +
                "     WHERE g.current_figure_id = ? AND g.group_id = ? and m.msg_status = ?" +
                       "           and (m.MSG_TYPE = ? or m.MSG_TYPE = ?)" +
                       "           and m.AT_FIGURE_IDS !='[]'  and m.IS_DELETE != 1" +
                       "     ORDER BY m.MSG_DATE" +
                ") g";
        // Status and the two content types are bound as decimal strings of their enum values, e.g.
        // MessageState.MSG_STATUS_UNREAD.getValue() converted with + "".
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{groupDTO.getFigureId(), groupDTO.getGroupId(),
                MessageState.MSG_STATUS_UNREAD.getValue() + "",
                Protocol.ContentType.TEXT.getNumber() + "",
                Protocol.ContentType.TODO.getNumber() + ""});

        boolean hintAtAll = false;
        boolean hintAtMe = false;

        try {
            // Every matching row is scanned; the flags only ever turn on, so one mention anywhere
            // in the unread set is enough.
            while (cursor.moveToNext()) {
                List<String> atFigureIds =
                        (List<String>) GsonUtil.fromJsonArray(cursor.getString(cursor.getColumnIndex("AT_FIGURE_IDS")),
                                String.class);
                if (atFigureIds != null) {
                    // An id of "0" sets the at-all flag; because of else-if, a row listing both
                    // "0" and this figure sets only at-all, though another row can still set
                    // at-me.
                    if (atFigureIds.contains("0")) {
                        hintAtAll = true;
                    } else if (atFigureIds.contains(groupDTO.getFigureId())) {
                        hintAtMe = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "queryUnreadMsgAt fail,e=" + e);
        } finally {

            databaseAccessor.closeCursor(cursor);
        }

        String text = "";

        // At-all text comes before at-me text, so when both are set the result is the two resource
        // strings joined with nothing between them.
        if (hintAtAll) {
            text += HHApplication.appContext.getString(R.string.at_all);
        }
        if (hintAtMe) {
            text += HHApplication.appContext.getString(R.string.at_me);
        }

        return text;
    }

    /**
     * Latest message for this group and figure, skipping notice kinds that are not shown as a last
     * message; the "1" is the LIMIT bound.
     */
    public MessageObj getLastMessageOfFigure(String groupId, String figureId){
        String[] selectionArgs = new String[]{groupId, figureId, 1 + ""};
        return getLastMessageOfFigureWithSelection(selectionArgs);
    }

    /**
     * Like getLastMessageOfFigure but through a query that still includes ISOLATED_ANCHOR and
     * SYNC_INFO notices.
     */
    public MessageObj getLastMessageExcludingSync(String groupId, String figureId){
        String[] selectionArgs = new String[]{groupId, figureId, 1 + ""};
        return getLastMessageWithExcluding(selectionArgs);
    }


    /**
     * 获取当前figureId下最后一条消息
     *
     * @param selectionArgs
     * @return
     */
    private MessageObj getLastMessageOfFigureWithSelection(String[] selectionArgs) {

        // Excludes five notice kinds and deleted rows, orders newest first, and limits by the
        // third argument, so with "1" only the newest remaining message is read.
        String sql = "SELECT * FROM (  SELECT * FROM GROUP_MSG_TABLE gmsg" +
                     "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                     "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                     "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                     "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                     "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                     "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                     "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                     "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                     "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                     "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                     "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                     "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                     "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                     "  WHERE gmsg.GROUP_ID = ? AND gmsg.CURRENT_FIGURE_ID = ?" +
                     "        and m.NOTICE_TYPE != 'MESSAGE_INTERACTION'" +
                     "        and m.NOTICE_TYPE != 'MESSAGE_UPDATE'" +
                     "        and m.NOTICE_TYPE != 'MESSAGE_WITHDRAW'" +
                     "        and m.NOTICE_TYPE != 'ISOLATED_ANCHOR'" +
                     "        and m.NOTICE_TYPE != 'SYNC_INFO'" +
                     "        and m.IS_DELETE != 1" +
                     "  ORDER BY  m.MSG_DATE DESC LIMIT ? ) G ";

        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, selectionArgs);
        MessageObj result = null;

        try {
            // The loop keeps the last row read; with LIMIT 1 that is the only row, and a null
            // cursor leaves the result null.
            while (cursor != null && cursor.moveToNext()) {
                MessageCursor msgCursor = new MessageCursor(cursor);
                result = msgCursor.readMessage(false);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "lastGroupMessage fail,"
                    + Arrays.toString(e.getStackTrace()));
        } finally {
            databaseAccessor.closeCursor(cursor);
        }
        return result;
    }



    /**
     * Same join and ordering as the previous query, but only interaction, update and withdraw
     * notices are excluded.
     */
    private MessageObj getLastMessageWithExcluding(String[] selectionArgs) {
        String sql = "SELECT * FROM (  SELECT * FROM GROUP_MSG_TABLE gmsg" +
                     "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                     "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                     "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                     "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                     "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                     "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                     "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                     "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                     "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                     "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                     "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                     "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                     "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                     "  WHERE gmsg.GROUP_ID = ? AND gmsg.CURRENT_FIGURE_ID = ?" +
                     "        and m.NOTICE_TYPE != 'MESSAGE_INTERACTION'" +
                     "        and m.NOTICE_TYPE != 'MESSAGE_UPDATE'" +
                     "        and m.NOTICE_TYPE != 'MESSAGE_WITHDRAW'" +
                     "        and m.IS_DELETE != 1" +
                     "  ORDER BY  m.MSG_DATE DESC LIMIT ? ) G ";

        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, selectionArgs);
        MessageObj result = null;

        try {
            while (cursor != null && cursor.moveToNext()) {
                MessageCursor msgCursor = new MessageCursor(cursor);
                result = msgCursor.readMessage(false);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "lastGroupMessage fail,"
                          + Arrays.toString(e.getStackTrace()));
        } finally {
            databaseAccessor.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns all non-deleted messages whose REFER_MSG_ID equals msgId, in the order the query
     * yields them; an empty list on no match or error.
     */
    public List<MessageObj> getReferMessages(String msgId) {
        String sql = "SELECT * FROM ( SELECT * FROM GROUP_MSG_TABLE gmsg" +
                "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                "     WHERE m.REFER_MSG_ID = ? and m.IS_DELETE != 1 ) g";
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{msgId});
        List<MessageObj> results = new ArrayList<>();
        try {
            // Unlike the other list readers, the cursor goes straight to readAll without a
            // moveToNext check first.
            MessageCursor msgCursor = new MessageCursor(cursor);
            results = msgCursor.readAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseAccessor.closeCursor(cursor);
        }
        return results;
    }

    /**
     * 获取最后一条消息，包括未发出去的消息
     *
     * @param groupDTO
     * @return
     */
    public MessageObj getLatestGroupMessage(LocalGroupDTO groupDTO) {
        // Reuses the full ascending list for the DTO's group and figure, so its last element is
        // the one with the greatest MSG_DATE, including messages not yet sent.
        List<MessageObj> messageList = getGroupMessageList(groupDTO.getGroupId(), groupDTO.getFigureId());
        // An empty list yields null; a list of three returns index 2.
        return messageList.size() > 0? (messageList.get(messageList.size() - 1)):null;
    }

    /**
     * Lists non-deleted messages of one speak item for this group and current figure, oldest
     * first; null when groupId is null, otherwise a possibly empty list.
     */
    public List<MessageObj> getGroupMessagesBySpeakItem(String groupId, String figureId, String speakItemId) {
        List<MessageObj> messageObjs = null;

        if (groupId != null) {
            String sql = "SELECT * FROM ( SELECT * FROM GROUP_MSG_TABLE gmsg" +
                    "     LEFT JOIN MSG_TABLE m ON gmsg.MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN GROUP_MEMBER_TABLE gm ON gm.GROUP_ID = gmsg.GROUP_ID" +
                    "                             AND gm.MEMBER_FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "     LEFT JOIN FIGURE_TABLE f ON f.FIGURE_ID = gmsg.MEMBER_FIGURE_ID" +
                    "   LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                    "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                    "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                    "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                    "     WHERE gmsg.GROUP_ID = ? AND gmsg.CURRENT_FIGURE_ID = ?" +
                    "           and gmsg.SPEAK_ITEM_ID = ? and m.IS_DELETE != 1" +
                    "     ORDER BY m.MSG_DATE DESC ) G ORDER BY G.MSG_DATE ";

            Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{groupId, figureId, speakItemId});
            messageObjs = new ArrayList<>();

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        MessageCursor msgCursor = new MessageCursor(cursor);
                        messageObjs = msgCursor.readAll();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    databaseAccessor.closeCursor(cursor);
                }
            }
        }

        return messageObjs;
    }

    /**
     * 把群内MSG_STATUS为3或4的消息改为2
     * @param groupId
     */
    public void resetFailedMessages(String groupId) {
        // Moves every message in the group with MSG_STATUS 3 or 4 to status 2 in one statement;
        // the subquery picks the keys through the group table, so other groups are untouched.
        String sql = "UPDATE msg_table SET MSG_STATUS = 2 " +
                " WHERE MSG_KEY IN (SELECT m.MSG_KEY FROM GROUP_MSG_TABLE gmsg" +
                "       LEFT JOIN msg_table m ON gmsg.MSG_KEY = m.MSG_KEY" +
                "       WHERE gmsg.GROUP_ID = ?" +
                "             AND (m.MSG_STATUS = 3 or m.MSG_STATUS = 4))";
        String[] args = new String[]{groupId};
        databaseAccessor.execSql(sql, args);
        // Notifies observers of the inherited recentMessageSyncUri after the update so views bound
        // to recent messages re-read the new statuses.
        HHApplication.getInstance().getContentResolver().notifyChange(recentMessageSyncUri, null);
    }

    /**
     * 根据messageId删除消息
     *
     * @param messageObjId
     * @return
     */
    public long deleteMessage(final String messageObjId) {
        long ret = -1;

        // Null or empty ids skip the transaction entirely.
        if (!TextUtils.isEmpty(messageObjId)) {
            databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

                @Override
                public long execute(SQLiteDatabase db) {
                    // Deletes the group-level row first; the content row is deleted only when that
                    // removed something, so an id absent from the group table leaves the content
                    // table alone.
                    long r = db.delete(DbSqlUtil.TABLE_NAMES[5],
                            "MSG_KEY = ?", new String[]{messageObjId});
                    if (r > 0) {
                        // The second delete's count replaces r, so execute reports the content-row
                        // count when the first delete succeeded, and 0 otherwise.
                        r = db.delete(DbSqlUtil.TABLE_NAMES[6], "MSG_KEY = ?", new String[]{messageObjId});
                    }
                    return r;
                }

                @Override
                public void onFinished(long result) {
                }
            });
        }

        return ret;
    }

    /**
     * 根据messageObj删除消息
     *
     * @param messageObj
     * @return
     */
    public long deleteMessage(MessageObj messageObj) {
        // Deletes by the message's getMsgId value; detail rows in the file, vote or other detail
        // tables are not touched by either overload.
        return deleteMessage(messageObj.getMsgId());
    }

    /**
     * 删除群内来自某个Figure的通知
     *
     */
    public void deleteNoticesFrom(String figureId, String groupId, String fromFigureId) {
        List<MessageObj> objs = getGroupMessageList(groupId, figureId);

        boolean deleted = false;

        for (MessageObj obj : objs) {
            // Dialog messages have no noticeMessageObj and are skipped; notices with an empty
            // sender are skipped too, so an empty fromFigureId never matches.
            if (obj.noticeMessageObj != null && !TextUtils.isEmpty(obj.noticeMessageObj.fromFigureID)) {

                if (obj.noticeMessageObj.fromFigureID.equals(fromFigureId)) {
                    // Each match is deleted in its own transaction while iterating the list loaded
                    // above, which is separate from the database and so is not changed by the
                    // deletes.
                    deleteMessage(obj);
                    deleted = true;
                }
            }
        }

        // A single event is posted no matter how many notices were deleted, and none when nothing
        // matched.
        if (deleted) {
            EventCenter.getInstance().post(EventCenter.GROUP_NOTICE_DELETED, groupId);
        }
    }

    /**
     * Group-level columns for a dialog message; the local figure id becomes CURRENT_FIGURE_ID,
     * which every list query filters on, and the sender becomes MEMBER_FIGURE_ID.
     */
    private ContentValues toBaseValues(MessageEntity entity) {
        ContentValues cv = new ContentValues();
        cv.put("GROUP_ID", entity.getGroupId());
        cv.put("MEMBER_FIGURE_ID", entity.getFigureId());
        cv.put("CURRENT_FIGURE_ID", entity.getLocalFigureId());
        cv.put("MSG_LOCAL_KEY", entity.getClientMessageID());
        cv.put("MSG_KEY", entity.getMessageID());
        cv.put("CREATE_TIME", entity.getTime());
        // UPDATE_TIME is the device clock at insert time, while CREATE_TIME comes from the message
        // itself.
        cv.put("UPDATE_TIME", System.currentTimeMillis());
        cv.put("SPEAK_ITEM_ID", entity.getSpeakItemId());

        return cv;
    }

    /**
     * Group-level columns for a notice; the mapping fromFigureID to MEMBER_FIGURE_ID and
     * toFigureId to CURRENT_FIGURE_ID is reversed by readNotice when reading back.
     */
    private ContentValues toNoticeValues(NoticeMessageObj notice) {
        ContentValues cv = new ContentValues();
        cv.put("MSG_KEY", notice.messageID);
        cv.put("MSG_LOCAL_KEY", notice.clientMessageId);
        // A null group id is stored as "" rather than null.
        cv.put("GROUP_ID", notice.groupID == null ? "" : notice.groupID);
        cv.put("CURRENT_FIGURE_ID", notice.toFigureId);
        cv.put("MEMBER_FIGURE_ID", notice.fromFigureID);
        cv.put("CREATE_TIME", notice.time);

        return cv;
    }

    /**
     * Decorates each parsed dialog message with group-specific fields from the joined row; every
     * content-type reader calls the parent reader and then fillEntityFields on the same row.
     */
    private class MessageCursor extends MessageDao.MessageCursor {
        MessageCursor(Cursor cursor) {
            super(cursor);
        }

        /**
         * Each override needs the parent's dialogMessageObj to be non-null, because
         * fillEntityFields writes through its messageEntity().
         */
        @Override
        MessageObj readText(boolean loadContent) {
            MessageObj msgObj = super.readText(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readMath(boolean loadContent) {
            MessageObj msgObj = super.readMath(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readAudio(boolean loadContent) {
            MessageObj msgObj = super.readAudio(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readEmoticon(boolean loadContent) {
            MessageObj msgObj = super.readEmoticon(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readImage(boolean loadContent) {
            MessageObj msgObj = super.readImage(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readIdCard(boolean loadContent) {
            MessageObj msgObj = super.readIdCard(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readNews(boolean loadContent) {
            MessageObj msgObj = super.readNews(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readTopic(boolean loadContent) {
            MessageObj msgObj = super.readTopic(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readGoods(boolean loadContent) {
            MessageObj msgObj = super.readGoods(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readTodo(boolean loadContent) {
            MessageObj msgObj = super.readTodo(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readVote(boolean loadContent) {
            MessageObj msgObj = super.readVote(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readFile(boolean loadContent) {
            MessageObj msgObj = super.readFile(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readVideo(boolean loadContent) {
            MessageObj msgObj = super.readVideo(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readChoice(boolean loadContent) {
            MessageObj msgObj = super.readChoice(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readContinuity(boolean loadContent) {
            MessageObj msgObj = super.readContinuity(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        @Override
        MessageObj readUnknown(boolean loadContent) {
            MessageObj msgObj = super.readUnknown(loadContent);
            fillEntityFields(msgObj);
            return msgObj;
        }

        /**
         * Notices skip fillEntityFields and instead restore sender, group and recipient from the
         * same columns toNoticeValues wrote.
         */
        @Override
        MessageObj readNotice() {
            MessageObj msgObj = super.readNotice();
            msgObj.noticeMessageObj.fromFigureID = getString(getColumnIndex("MEMBER_FIGURE_ID"));
            msgObj.noticeMessageObj.groupID = getString(getColumnIndex("GROUP_ID"));
            msgObj.noticeMessageObj.toFigureId = getString(getColumnIndex("CURRENT_FIGURE_ID"));
            return msgObj;
        }

        /**
         * Display-name precedence: remark name, then group nickname, then nickname, e.g. remark ""
         * with group nickname "Ann" gives "Ann"; null and "" both count as missing for the first
         * two.
         */
        private String chooseNickName(String remarkName, String gNickName, String nickname) {
            String result = null;
            if (TextUtils.isEmpty(remarkName)) {
                if (TextUtils.isEmpty(gNickName)) {
                    result = nickname;
                } else {
                    result = gNickName;
                }
            } else {
                result = remarkName;
            }
            // Falls back to "" so the entity never receives a null nickname, even when all three
            // columns are null.
            return result == null ? "" : result;
        }

        /**
         * Reads by column name from the cursor's current row, so it must run while the cursor is
         * still positioned on the row the parent reader just parsed.
         */
        public void fillEntityFields(MessageObj msgObj) {
            msgObj.dialogMessageObj.messageEntity().setGroupId(getString(getColumnIndex("GROUP_ID")));
            msgObj.dialogMessageObj.messageEntity().setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            msgObj.dialogMessageObj.messageEntity().setFigureId(
                    getString(getColumnIndex("MEMBER_FIGURE_ID")));
            // These name columns come from the member and figure joins; when those joins find
            // nothing they read as null and chooseNickName supplies the fallback.
            String remarkName = getString(getColumnIndex("REMARK_NAME"));
            String gNickname = getString(getColumnIndex("GROUP_NICK_NAME"));
            String nickname = getString(getColumnIndex("NICKNAME"));
            msgObj.dialogMessageObj.messageEntity().
                    setNickName(chooseNickName(remarkName, gNickname, nickname));
            msgObj.dialogMessageObj.messageEntity().
                    setAvatarUrl(getString(getColumnIndex("AVATAR_URL")));
            msgObj.dialogMessageObj.messageEntity().
                    setSpeakItemId(getString(getColumnIndex("SPEAK_ITEM_ID")));
        }
    }

    /** Marks a viewed message read (unread when unread is true) in MSG_TABLE. */
    public static void updateMessageState(MessageObj message, boolean unread) {
        // A message without a dialog part, such as a notice, is left unchanged; each call opens a
        // new DatabaseAccessor and runs one UPDATE keyed by the message id.
        if (message != null && message.dialogMessageObj != null) {
            new DatabaseAccessor().execSql("UPDATE MSG_TABLE SET MSG_STATUS = ? WHERE MSG_KEY = ?", new String[]{readState(unread),
                    message.dialogMessageObj.messageEntity().getMessageID()});
        }
    }

    /** Marks the image message with this file read (unread when unread is true) in MSG_TABLE. */
    public static void updateImageState(com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment.ImageBean bean, boolean unread) {
        // Matches rows whose FILE_ID equals the bean's url, so every message row storing that
        // value is updated; a null bean or url does nothing.
        if (bean != null && bean.url != null) {
            new DatabaseAccessor().execSql("UPDATE MSG_TABLE SET MSG_STATUS = ? WHERE FILE_ID = ?", new String[]{readState(unread), bean.url});
        }
    }

    /**
     * Maps the flag to the MessageState value as a decimal string for use as a bind argument: true
     * gives the unread value, false the read value.
     */
    private static String readState(boolean unread) {
        return String.valueOf((unread ? com.cyvenex.hoho.model.enums.MessageState.MSG_STATUS_UNREAD : com.cyvenex.hoho.model.enums.MessageState.MSG_STATUS_READ).getValue());
    }
}
