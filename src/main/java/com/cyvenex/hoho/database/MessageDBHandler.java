/*
 * Stores chat and notice messages in SQLite through the inherited databaseAccessor and reads them
 * back as MessageObj instances. Writes start at saveMessage: dialog messages go by content type to
 * one insert method per kind, notices go to saveNoticeMessage, and a MomentDialogueDao then
 * records the latest summary for the contact pair. Every insert method first writes a base row to
 * TABLE_NAMES[4] and then a type row to TABLE_NAMES[6]; many kinds also add a detail row to a
 * third table. All of them use CONFLICT_IGNORE, so a repeated message does not add rows. Reads
 * join the chat table with each detail table, and the inner MessageCursor decodes the rows and
 * fills in figure ids from the CURRENT_FIGURE_ID and CONTACT_FIGURE_ID columns.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ChatSession;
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
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.MomentDialogue;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends MessageDao and uses several of its members: databaseAccessor, context, baseUri,
 * insertNoticeMessage, the toXxxValues row builders and the base MessageCursor readers. It keeps
 * one MomentDialogueDao so that each saved message can also update the per-contact summary record.
 */
public class MessageDBHandler extends MessageDao {
    /**
     * Built once when the class loads, by adding a path segment to the inherited baseUri. It is
     * public, static and not final, so any code can reassign it.
     */
    public static Uri MESSAGE_SYNC_SIGNAL_URI = Uri.withAppendedPath(baseUri, "MESSAGE_SYNC_SIGNAL_URI");

    /**
     * Set in both constructors and read only by saveMessage, which stores the last content and
     * date for a contact pair through it.
     */
    private MomentDialogueDao dialogueDao;

    /**
     * The implicit super() runs before this body. The inherited context read here is therefore
     * whatever MessageDao's no-argument constructor left in that field.
     */
    public MessageDBHandler() {
        dialogueDao = new MomentDialogueDao(context);
    }

    /**
     * Passes the context up to MessageDao first, then builds the dialogue DAO from the same
     * context.
     */
    public MessageDBHandler(Context context) {
        super(context);
        dialogueDao = new MomentDialogueDao(context);
    }

    /**
     * 保存一条消息
     */
    public long saveMessage(MessageObj messageObj) {
        // Dialog messages are stored by content type and then summarized into a MomentDialogue,
        // with the text from MessageNotifyUtils.buildMessageSummary and the date from the server
        // time. Notices take the second branch. Any other messageType is neither stored nor
        // summarized.
        if (messageObj.messageType == Protocol.MessageType.DIALOG_MSG) {
            saveDialogMessage(messageObj.dialogMessageObj);
            // The contact user and contact figure come from the stored entity, the local user from
            // UserPrefs, and the local figure from the MessageObj. saveDialogMessage reports
            // nothing back, so this summary is saved even when the message rows were ignored as
            // duplicates.
            MomentDialogue dialogue = new MomentDialogue.Builder()
                    .currentUserID(UserPrefs.getUserId())
                    .contactsUserID(messageObj.dialogMessageObj.messageEntity().getUserId())
                    .contactsFigureId(messageObj.dialogMessageObj.messageEntity().getFigureId())
                    .currentFigureId(messageObj.getLocalFigureId())
                    .lastMsgContent(MessageNotifyUtils.buildMessageSummary(messageObj))
                    .lastMsgDate(messageObj.getServeTime())
                    .build();
            dialogueDao.saveDialogue(dialogue);

        } else if (messageObj.messageType == Protocol.MessageType.NOTICE_MSG) {
            // The notice row is written for every noticeType. The summary below is skipped only
            // for the four noticeType strings listed, so those notices never change the last
            // message recorded for a contact.
            saveNoticeMessage(messageObj.noticeMessageObj);
            if (!TextUtils.equals(messageObj.noticeMessageObj.noticeType, "MESSAGE_INTERACTION")
                    && !TextUtils.equals(messageObj.noticeMessageObj.noticeType, "MESSAGE_UPDATE")
                    && !TextUtils.equals(messageObj.noticeMessageObj.noticeType, "MESSAGE_WITHDRAW")
                    && !TextUtils.equals(messageObj.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                // Maps the notice into the same summary shape as a dialog message: fromId is the
                // contact user, contactsFigureId the contact figure, toFigureId the local figure,
                // noticeContent the last text and time the last date.
                MomentDialogue dialogue = new MomentDialogue.Builder()
                        .currentUserID(UserPrefs.getUserId())
                        .contactsUserID(messageObj.noticeMessageObj.fromId)
                        .contactsFigureId(messageObj.noticeMessageObj.contactsFigureId)
                        .currentFigureId(messageObj.noticeMessageObj.toFigureId)
                        .lastMsgContent(messageObj.noticeMessageObj.noticeContent)
                        .lastMsgDate(messageObj.noticeMessageObj.time)
                        .build();
                dialogueDao.saveDialogue(dialogue);
            }
        }

        return -1;
    }

    /**
     * Chooses the insert method by contentType and passes the entity field that matches that type.
     * Any type not listed, including a null contentType (a null never equals an enum constant
     * under ==), falls through to insertUnknownMessage with unknownMessageEntity.
     */
    private void saveDialogMessage(DialogMessageObj dialogMessageObj) {
        Protocol.ContentType contentType = dialogMessageObj.contentType;
        if (contentType == Protocol.ContentType.TEXT) {
            insertTextMessage(dialogMessageObj.textMessageEntity);
        } else if (contentType == Protocol.ContentType.AUDIO) {
            insertAudioMessage(dialogMessageObj.audioMessageEntity);
        } else if (contentType == Protocol.ContentType.EMOTICON) {
            insertEmoticonMessage(dialogMessageObj.emoticonMessageEntity);
        } else if (contentType == Protocol.ContentType.IMAGE) {
            insertImageMessage(dialogMessageObj.imageMessageEntity);
        } else if (contentType == Protocol.ContentType.NAMECARD) {
            insertIdCardMessage(dialogMessageObj.idCardMessageEntity);
        } else if (contentType == Protocol.ContentType.VOTE) {
            insertVoteMessage(dialogMessageObj.voteMessageEntity);
        } else if (contentType == Protocol.ContentType.GOODS) {
            insertGoodsMessage(dialogMessageObj.goodsMessageEntity);
        } else if (contentType == Protocol.ContentType.WEB_PAGE) {
            insertNewsMessage(dialogMessageObj.newsMessageEntity);
        } else if (contentType == Protocol.ContentType.TOPIC) {
            insertTopicMessage(dialogMessageObj.topicMessageEntity);
        } else if (contentType == Protocol.ContentType.TODO) {
            insertTodoMessage(dialogMessageObj.todoMessageEntity);
        } else if (contentType == Protocol.ContentType.FILE) {
            insertFileMessage(dialogMessageObj.fileMessageEntity);
        } else if (contentType == Protocol.ContentType.VIDEO) {
            insertVideoMessage(dialogMessageObj.videoMessageEntity);
        } else if (contentType == Protocol.ContentType.CHOICE) {
            insertChoiceMessage(dialogMessageObj.choiceMessageEntity);
        } else if (contentType == Protocol.ContentType.CONTINUITY) {
            insertContinuityMessage(dialogMessageObj.continuityMessageEntity);
        } else if (contentType == Protocol.ContentType.FORMULA) {
            insertMathMessage(dialogMessageObj.mathMessageEntity);
        } else {
            insertUnknownMessage(dialogMessageObj.unknownMessageEntity);
        }
    }

    public void saveNoticeMessage(final NoticeMessageObj noticeMessage) {
        // A null notice returns at once and nothing is written.
        if (noticeMessage == null)
            return;
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                // insertWithOnConflict returns the new row id, or -1 when CONFLICT_IGNORE skips
                // the row or the insert fails. Only a positive id lets the detail call run, so a
                // notice whose base row already exists adds no second detail record.
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null,
                        noticeToContentValues(noticeMessage), SQLiteDatabase.CONFLICT_IGNORE);
                if (result > 0) {
                    // insertNoticeMessage is inherited from MessageDao and is called from inside
                    // this execute callback, after the base row has been created.
                    insertNoticeMessage(noticeMessage);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {

            }
        });
    }

    /**
     * Formula messages use the simplest pattern: a base row in TABLE_NAMES[4], then the
     * toMathValues type row in TABLE_NAMES[6]. The second insert happens only when the first
     * produced a new row id.
     */
    private void insertMathMessage(final MathMessageEntity mathMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(mathMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                // Gating on result stops a duplicate base row from adding a second type row. For
                // example, if the same message arrives again, result is -1 and nothing more is
                // written for it.
                if (result > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toMathValues(mathMessage),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                // The base-row id, or -1, is what the executeInTransaction callback returns. Here
                // it is passed to an onFinished that does nothing.
                return result;
            }

            @Override
            public void onFinished(long result) {

            }
        });

    }

    /**
     * Text follows the same two-step pattern as formula messages: a base row, then the
     * toTextValues row in TABLE_NAMES[6], written only when the base row is new.
     */
    private void insertTextMessage(final TextMessageEntity textMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(textMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (result > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toTextValues(textMessage),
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
     * Images write up to three rows. Unlike text, the type-row insert is not gated on the base-row
     * result, so it is tried even when the base row was ignored. The file-table row from
     * FileMessageDao.toImageValues is added only when the type row itself is new.
     */
    private void insertImageMessage(final ImageMessageEntity imageMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {

                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(imageMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toImageValues(imageMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                // msgRowId is positive only when the TABLE_NAMES[6] insert created a row. A -1
                // from a conflict or a failure skips the TABLE_NAMES[13] row.
                if (msgRowId > 0) {

                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[13], null, FileMessageDao.toImageValues(imageMessage),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                // The base-row id, not msgRowId, is what gets returned. A new type row written
                // under an existing base row therefore still reports -1.
                return result;
            }

            @Override
            public void onFinished(long result) {
                // Logs a completion line through Logger2.error each time onFinished is called for
                // this transaction.
                Logger2.error("MessageDBHandler", "insertImageMessage end");
            }
        });
    }

    /**
     * Emoticons store only the base row and, when that row is new, the toEmoticonValues row in
     * TABLE_NAMES[6]. No third table is written.
     */
    private void insertEmoticonMessage(final EmoticonMessageEntity emoticonMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {

                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(emoticonMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (result > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toEmoticonValues(emoticonMessage),
                            SQLiteDatabase.CONFLICT_IGNORE);
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertFaceMessage end");
            }
        });
    }

    /**
     * Audio nests both checks. The type row is tried only after a new base row, and the
     * FileMessageDao.toAudioValues row only after a new type row, so a duplicate at any level
     * stops every later insert.
     */
    private void insertAudioMessage(final AudioMessageEntity audioMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {

                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(audioMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (result > 0) {
                    long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toAudioValues(audioMessage),
                            SQLiteDatabase.CONFLICT_IGNORE);

                    // Audio rows go to TABLE_NAMES[13], the same table that images, files and
                    // video write to through FileMessageDao.
                    if (msgRowId > 0) {
                        db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[13], null, FileMessageDao.toAudioValues(audioMessage),
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertAudioMessage end");
            }
        });
    }

    /**
     * Topics try the type row whatever the base-row result. TABLE_NAMES[19] receives the
     * TopicDao.toContentValues row only when that type row is new.
     */
    private void insertTopicMessage(final TopicMessageEntity topicMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {

                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(topicMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toTopicValues(topicMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[19], null,
                            TopicDao.toContentValues(topicMessage), SQLiteDatabase.CONFLICT_IGNORE);
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertTopicMessage end");
            }
        });
    }

    /**
     * News cards follow the topic pattern: an ungated type row, then the DbTableNames.toNewsValues
     * row in TABLE_NAMES[12], written only when the type row is new.
     */
    private void insertNewsMessage(final NewsMessageEntity newsMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {

                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(newsMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toNewsValues(newsMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[12], null,
                            DbTableNames.toNewsValues(newsMessage), SQLiteDatabase.CONFLICT_IGNORE);
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertNewsMessage end");
            }
        });
    }

    private void insertTodoMessage(final TodoMessageEntity todoMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {

                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(todoMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toTodoValues(todoMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[21], null,
                            DbTableNames.toTodoValues(todoMessage), SQLiteDatabase.CONFLICT_IGNORE);
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertTodoMessage end");
            }
        });
    }

    /**
     * Name-card messages follow the topic pattern, with the DbTableNames.toIdCardValues row going
     * to TABLE_NAMES[11] only after a new type row.
     */
    private void insertIdCardMessage(final IDCardMessageEntity idCardMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(idCardMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toIdCardValues(idCardMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[11], null,
                            DbTableNames.toIdCardValues(idCardMessage), SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertIDCardMessage end");
            }
        });
    }

    /**
     * File messages write a base row and an ungated type row. The FileMessageDao.toFileValues row
     * goes into TABLE_NAMES[13] only when the type row is new and the message has a url.
     */
    private void insertFileMessage(final FileMessageEntity fileMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(fileMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toFileValues(fileMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (msgRowId > 0) {
                    // TextUtils.isEmpty is true for both null and "", so a file message without a
                    // url gets base and type rows but no TABLE_NAMES[13] row.
                    if (!TextUtils.isEmpty(fileMessage.url)) {
                        db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[13], null,
                                FileMessageDao.toFileValues(fileMessage), SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertFileMessage end");
            }
        });
    }

    /**
     * Video adds its FileMessageDao.toVideoValues row to TABLE_NAMES[13] only when the type row is
     * new. It shares that table with images, audio and files.
     */
    private void insertVideoMessage(final VideoMessageEntity videoMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(videoMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toVideoValues(videoMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[13], null,
                            FileMessageDao.toVideoValues(videoMessage), SQLiteDatabase.CONFLICT_IGNORE);
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertVideoMessage end");
            }
        });
    }

    /**
     * Goods messages follow the topic pattern, with the DbTableNames.toGoodsValues row going to
     * TABLE_NAMES[10].
     */
    private void insertGoodsMessage(final GoodsMessageEntity goodsMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(goodsMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toGoodsValues(goodsMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[10], null,
                            DbTableNames.toGoodsValues(goodsMessage), SQLiteDatabase.CONFLICT_IGNORE);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertGoodsMessage end");
            }
        });
    }

    /**
     * Vote messages follow the topic pattern, with the DbTableNames.toVoteValues row going to
     * TABLE_NAMES[23].
     */
    private void insertVoteMessage(final VoteMessageEntity voteMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {

                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(voteMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toVoteValues(voteMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[23], null,
                            DbTableNames.toVoteValues(voteMessage), SQLiteDatabase.CONFLICT_IGNORE);
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertVoteMessage end");
            }
        });
    }

    /**
     * Choice messages follow the topic pattern, with the DbTableNames.toChoiceValues row going to
     * TABLE_NAMES[22].
     */
    private void insertChoiceMessage(final ChoiceMessageEntity choiceMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {

                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(choiceMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toChoiceValues(choiceMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[22], null,
                            DbTableNames.toChoiceValues(choiceMessage), SQLiteDatabase.CONFLICT_IGNORE);
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertChoiceMessage end");
            }
        });
    }

    /**
     * Continuity messages follow the topic pattern, with the DbTableNames.toContinuityValues row
     * going to TABLE_NAMES[25] only after a new type row.
     */
    private void insertContinuityMessage(final ContinuityMessageEntity continuityMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {

                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(continuityMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                long msgRowId = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toContinuityValues(continuityMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (msgRowId > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[25], null,
                            DbTableNames.toContinuityValues(continuityMessage), SQLiteDatabase.CONFLICT_IGNORE);
                }

                return result;
            }

            @Override
            public void onFinished(long result) {
                Logger2.error("MessageDBHandler", "insertChoiceMessage end");
            }
        });
    }

    /**
     * The fallback for unlisted content types. It is gated like text: a base row, then the
     * toUnknownValues row only when the base row is new. Its onFinished logs nothing.
     */
    private void insertUnknownMessage(final UnknownMessageEntity unknownMessage) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[4], null, toBaseValues(unknownMessage),
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (result > 0) {
                    db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[6], null, toUnknownValues(unknownMessage),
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
     * Calls saveMessage once per element from inside an outer executeInTransaction callback. Each
     * saveMessage makes its own executeInTransaction calls, so this one outer call wraps many
     * inner ones. The value returned is the last saveMessage result, or -1 for an empty list.
     */
    public void saveMessages(final List<MessageObj> messageObjs) {
        databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                long result = -1;
                for (int i = 0; i < messageObjs.size(); i++) {
                    MessageObj obj = messageObjs.get(i);
                    result = saveMessage(obj);
                }
                return result;
            }

            @Override
            public void onFinished(long result) {

            }
        });

    }

    /**
     * Pages by growing the LIMIT rather than by using an offset. Page n returns the newest 30 * n
     * rows, so page 1 gives 30 rows, page 2 gives 60 (the first 30 again plus 30 older), and page
     * 0 gives none. Rows are filtered on the current user from UserPrefs and the contact user id,
     * and rows with IS_DELETE equal to 1 are left out.
     */
    public Cursor queryRecentMessages(String contactUserId, long page) {
        // The loaders below share this LEFT JOIN chain, so each row carries the columns of every
        // detail table. CHOICE_TABLE is matched against the message's MSG_CONTENT, whereas the
        // other tables are matched on MSG_KEY.
        String sql = " SELECT C.* FROM (" +
                "  SELECT * FROM CHAT_MSG_TABLE cm" +
                "     LEFT JOIN msg_table m ON cm.MSG_KEY = m.MSG_KEY" +
                "    LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                "  WHERE " +
                " cm.CURRENT_USER_ID = ? AND cm.CONTACT_USER_ID = ?" +
                " and m.IS_DELETE != 1 " +
                " ORDER BY m.MSG_DATE " +
                " desc Limit ? " + ") C ;";
        // The limit is bound as a string. The multiplication runs before the string concatenation,
        // so page 3 binds "90".
        return databaseAccessor.rawQueryIfNotNull(sql, new String[]{UserPrefs.getUserId(), contactUserId, "" + 30 * page});
    }

    /**
     * 加载会话列表
     *
     * @return Hashtable<String, ChatSession>
     */
    public Hashtable<String, ChatSession> loadContactSessions(int loadCount) {
        // Holds one entry per CONTACT_ID that gets a session. The table is returned empty when the
        // query yields no rows.
        final Hashtable<String, ChatSession> result = new Hashtable<>();

        // Sorting by CONTACT_ID and then newest first puts all of a contact's rows in one unbroken
        // run. The loop below depends on this: it detects a new session by comparing the current
        // id with the previous one.
        final String sql = "SELECT * FROM (  SELECT * FROM CHAT_MSG_TABLE cm     LEFT JOIN msg_table m ON cm.MSG_KEY = m.MSG_KEY    LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY   WHERE m.IS_DELETE != 1 ORDER BY CONTACT_ID, m.MSG_DATE DESC ) C ;";
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, null);
        // moveToNext here only confirms that at least one row exists. moveToFirst below rewinds
        // the wrapper to the first row before any reading.
        if (cursor == null || !cursor.moveToNext())
            return result;
        try {
            MessageCursor messageCursor = new MessageCursor(cursor);
            if (!messageCursor.moveToFirst()) {
                messageCursor.close();
                return result;
            }

            // Running state for the session being built. preContactId names the current run, and
            // the counts and list are reset each time a new id begins.
            String preContactId = null;
            long sendCount = 0, receiveCount = 0;
            LinkedList<MessageObj> currentList = null;
            int unreadCount = 0;

            do {
                // The contact id is read from the raw cursor, and the cache is checked for a
                // conversation on every row.
                String currentContactId = cursor.getString(cursor.getColumnIndex("CONTACT_ID"));
                ChatSession session = ChatCache.getInstance().getConversation(currentContactId);
                // A contact whose cached ChatSession already holds a message list is skipped row
                // by row. It gets no entry in the table, and its rows neither end nor start a run.
                if (session == null || session.getMessages() == null) {
                    if (preContactId != null && preContactId.equals(currentContactId)) {
                        MessageObj msg = messageCursor.readMessage(true);

                        // An expired dialog message is left out of the list but still counted
                        // toward unread, sent and received. MsgDirect 0 counts as sent, 1 as
                        // received, and any other value as neither.
                        if (msg.dialogMessageObj != null) {
                            if (!msg.isExpired()) {
                                currentList.add(msg);
                            }

                            if (msg.getMsgStatus() == MessageState.MSG_STATUS_UNREAD.getValue()) unreadCount++;
                            if (msg.dialogMessageObj.messageEntity().getMsgDirect() == 0) sendCount++;
                            if (msg.dialogMessageObj.messageEntity().getMsgDirect() == 1) receiveCount++;
                        } else {
                            // Rows without a dialogMessageObj are treated as notices. They are
                            // always kept and always counted as received.
                            currentList.add(msg);
                            if (msg.noticeMessageObj.msgStatus == MessageState.MSG_STATUS_UNREAD.getValue()) unreadCount++;
                            receiveCount++;
                        }
                    } else if (preContactId == null || !preContactId.equals(currentContactId)) {

                        // The finished run is reversed from newest-first to oldest-first before it
                        // is stored with its counts. Each session list therefore ends with the
                        // latest message; for example, rows dated 30, 20, 10 become the list 10,
                        // 20, 30.
                        if (preContactId != null) {
                            Collections.reverse(currentList); //List逆序插入
                            result.put(preContactId, new ChatSession(preContactId, currentList, sendCount, receiveCount, unreadCount));
                        }
                        //新的会话
                        receiveCount = sendCount = 0;
                        unreadCount = 0;
                        MessageObj msg = messageCursor.readMessage(true);
                        currentList = new LinkedList<MessageObj>();

                        if (msg.dialogMessageObj != null) {
                            if (!msg.isExpired()) {
                                currentList.add(msg);
                            }

                            // Setting the count to 1 rather than adding 1 gives the same result
                            // here, because unreadCount was just reset to 0.
                            if (msg.getMsgStatus() == MessageState.MSG_STATUS_UNREAD.getValue()) unreadCount = 1;
                            if (msg.dialogMessageObj.messageEntity().getMsgDirect() == 0) sendCount++;
                            if (msg.dialogMessageObj.messageEntity().getMsgDirect() == 1) {
                                receiveCount++;
                            }
                            // preContactId is set in both branches, so the next row with the same
                            // id joins this run instead of starting a new one.
                            preContactId = currentContactId;
                        } else {
                            currentList.add(msg);
                            if (msg.noticeMessageObj.msgStatus == MessageState.MSG_STATUS_UNREAD.getValue()) unreadCount = 1;
                            receiveCount++;
                            preContactId = currentContactId;
                        }
                    }
                }
            } while (messageCursor.moveToNext());


            // The last run has no following id change to flush it, so it is stored after the loop.
            // preContactId is still null only when every row was skipped.
            if (preContactId != null) {
                Collections.reverse(currentList); //List逆序插入
                result.put(preContactId, new ChatSession(preContactId, currentList, sendCount, receiveCount, unreadCount));
            }

        } catch (Exception e) {
            // An exception stops the reading. Sessions already put stay in the returned table, and
            // the run in progress is dropped.
            e.printStackTrace();
        } finally {
            // The cursor is closed through the accessor on every path that leaves the try block.
            databaseAccessor.closeCursor(cursor);
        }
        return result;
    }


    /**
     * Looks up one message by either MSG_KEY or MSG_LOCAL_KEY, binding the same value to both
     * placeholders. A message can therefore be found by the server id or by the client id that
     * toBaseValues stored. Only the first matching row is decoded, and null is returned when
     * nothing matches or decoding throws.
     */
    public MessageObj loadMessage(String messageKey) {
        String sql = "SELECT * FROM ( SELECT * FROM CHAT_MSG_TABLE cm     LEFT JOIN msg_table m ON cm.MSG_KEY = m.MSG_KEY    LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY     WHERE m.MSG_KEY = ? OR m.MSG_LOCAL_KEY = ? ) C ";
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{messageKey, messageKey});
        if (cursor == null || !cursor.moveToNext())
            return null;
        try {
            MessageCursor messageCursor = new MessageCursor(cursor);
            return messageCursor.readMessage(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }


    /**
     * 查询某会话列表所有消息
     */
    public List<MessageObj> loadMessagesByContact(String contactId) {
        // A null contact id and a query with no rows both return null. The empty list below is
        // returned only when reading throws.
        if (contactId == null)
            return null;

        // Rows come in MSG_DATE descending order, newest first, and exclude rows with IS_DELETE
        // equal to 1.
        final String sql = "SELECT * FROM ( SELECT * FROM CHAT_MSG_TABLE cm     LEFT JOIN msg_table m ON cm.MSG_KEY = m.MSG_KEY    LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY  WHERE cm.CONTACT_ID = ?  and m.IS_DELETE != 1 ORDER BY m.MSG_DATE DESC) C ";

        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{contactId});
        if (cursor == null || !cursor.moveToNext())
            return null;
        List<MessageObj> messages = new ArrayList<>();
        try {
            MessageCursor messageCursor = new MessageCursor(cursor);
            return messageCursor.readAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * 查询某会话某个类型消息
     */
    public List<MessageObj> loadMessagesByType(String contactId, int type) {
        // A null contact id and an empty result both return null. The empty list is returned only
        // on the exception path.
        if (contactId == null)
            return null;
        // The inner query sorts newest first, and the outer query re-sorts by MSG_DATE ascending,
        // so the final order is oldest first. Only FILE_TABLE is joined, so columns from the other
        // detail tables are absent from these rows.
        final String sql = "SELECT * FROM (   SELECT * FROM MSG_TABLE m    LEFT JOIN CHAT_MSG_TABLE cm ON cm.MSG_KEY = m.MSG_KEY    LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY    WHERE cm.CONTACT_ID = ? AND m.MSG_TYPE = ? and m.IS_DELETE != 1    ORDER BY m.MSG_DATE DESC) G  ORDER BY G.MSG_DATE";
        // The type is bound as its decimal string, so 3 becomes "3" and is compared with MSG_TYPE.
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{contactId, String.valueOf(type)});
        if (cursor == null || !cursor.moveToNext())
            return null;
        List<MessageObj> messages = new ArrayList<>();
        try {
            MessageCursor messageCursor = new MessageCursor(cursor);
            return messageCursor.readAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * 查询引用某条消息的消息列表
     */
    public List<MessageObj> loadReferMessages(String referMessageId) {
        // Matches messages whose REFER_MSG_ID equals the given id, excluding rows with IS_DELETE
        // equal to 1. There is no ORDER BY, so the row order is left to SQLite.
        final String sql = "SELECT * FROM (  SELECT * FROM CHAT_MSG_TABLE cm     LEFT JOIN msg_table m ON cm.MSG_KEY = m.MSG_KEY    LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY     WHERE m.REFER_MSG_ID = ? and m.IS_DELETE != 1 ) C";
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{referMessageId});
        MessageCursor messageCursor = new MessageCursor(cursor);
        return messageCursor.readAll();
    }


    /**
     * 加载某会话最后一条消息
     */
    public MessageObj loadLastDialogMessage(String contactId) {
        // A null or empty contact id returns null before any query runs.
        if (TextUtils.isEmpty(contactId))
            return null;

        // Leaves out the three listed NOTICE_TYPE values and deleted rows, then keeps the newest
        // row by MSG_DATE.
        String sql = " SELECT c.* FROM (" +
                "  SELECT * FROM CHAT_MSG_TABLE cm" +
                "     LEFT JOIN msg_table m ON cm.MSG_KEY = m.MSG_KEY" +
                "    LEFT JOIN NAME_CARD_TABLE name ON name.N_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN NEWS_CARD_TABLE news ON news.NS_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN VOTE_CARD_TABLE vote ON vote.V_MSG_KEY = m.MSG_KEY" +
                "     LEFT JOIN TOPIC_TABLE topic ON topic.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN TODO_TABLE todo ON todo.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN FILE_TABLE file ON file.MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN CHOICE_TABLE choice ON choice.CHOICE_ID = m.MSG_CONTENT" +
                "     LEFT JOIN LECTURE_TABLE lecture ON lecture.L_MSG_ID = m.MSG_KEY" +
                "     LEFT JOIN GOODS_DETAIL_TABLE goods ON goods.G_MSG_KEY = m.MSG_KEY" +
                "  WHERE cm.CONTACT_ID = ? " +
                "       and m.NOTICE_TYPE != 'MESSAGE_INTERACTION' " +
                "       and m.NOTICE_TYPE != 'MESSAGE_UPDATE' " +
                "       and m.NOTICE_TYPE != 'MESSAGE_WITHDRAW' " +
                "       and m.IS_DELETE != 1 " +
                " ORDER BY m.MSG_DATE " +
                " desc LIMIT ? " + ") C ;";

        // LIMIT is bound as "1", so at most one row comes back. That row is decoded and the cursor
        // is closed in the finally block.
        Cursor cursor = databaseAccessor.rawQueryIfNotNull(sql, new String[]{contactId, "1"});
        if (cursor == null || !cursor.moveToNext())
            return null;
        try {
            MessageCursor messageCursor = new MessageCursor(cursor);
            return messageCursor.readMessage(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Removes the base row by MSG_KEY and, only if something was removed, the TABLE_NAMES[6] rows
     * with the same key. A null or empty id skips the database entirely.
     */
    public long deleteMessage(final String messageID) {
        if (!TextUtils.isEmpty(messageID)) {
            databaseAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
                @Override
                public long execute(SQLiteDatabase db) {
                    // db.delete returns the number of rows removed, so result > 0 means the key
                    // existed in the base table. Otherwise the type table is left untouched and 0
                    // is returned.
                    long result = db.delete(DbSqlUtil.TABLE_NAMES[4], "MSG_KEY = ?", new String[]{messageID});
                    if (result > 0) {
                        return db.delete(DbSqlUtil.TABLE_NAMES[6], "MSG_KEY = ?", new String[]{messageID});
                    }
                    return result;
                }

                @Override
                public void onFinished(long result) {

                }
            });
        }
        return -1;

    }

    /**
     * Builds the columns shared by every dialog message kind. CONTACT_ID is the contact's figure
     * id followed directly by the local figure id, so "f7" and "f2" give "f7f2"; the loaders group
     * and filter on this value.
     */
    private ContentValues toBaseValues(MessageEntity entity) {

        ContentValues values = new ContentValues();
        // MSG_LOCAL_KEY holds the client-side id and MSG_KEY the server id. loadMessage searches
        // on this pair.
        values.put("MSG_LOCAL_KEY", entity.getClientMessageID());
        values.put("MSG_KEY", entity.getMessageID());

        values.put("CURRENT_USER_ID", entity.getLocalUserId());
        values.put("CURRENT_FIGURE_ID", entity.getLocalFigureId());
        values.put("CONTACT_USER_ID", entity.getUserId());
        values.put("CONTACT_FIGURE_ID", entity.getFigureId());
        values.put("CONTACT_ID", entity.getFigureId() + entity.getLocalFigureId());

        values.put("CREATE_TIME", entity.getTime());
        values.put("UPDATE_TIME", entity.getUpdateTime());

        return values;
    }

    /**
     * The notice counterpart of toBaseValues. toId becomes the current user, CONTACT_ID is formed
     * the same way from contactsFigureId and toFigureId, and CREATE_TIME and UPDATE_TIME both take
     * the notice time. No CONTACT_USER_ID column is written.
     */
    private ContentValues noticeToContentValues(NoticeMessageObj noticeMessageObj) {
        ContentValues values = new ContentValues();
        values.put("MSG_KEY", noticeMessageObj.messageID);
        values.put("MSG_LOCAL_KEY", noticeMessageObj.clientMessageId);
        values.put("CURRENT_USER_ID", noticeMessageObj.toId);
        values.put("CURRENT_FIGURE_ID", noticeMessageObj.toFigureId);
        values.put("CONTACT_FIGURE_ID", noticeMessageObj.contactsFigureId);
        values.put("CONTACT_ID", noticeMessageObj.contactsFigureId + noticeMessageObj.toFigureId);
        values.put("CREATE_TIME", noticeMessageObj.time);
        values.put("UPDATE_TIME", noticeMessageObj.time);
        return values;
    }

    /**
     * Each override calls the base reader first. It then sets the local and contact figure ids on
     * the returned entity from the current row's CURRENT_FIGURE_ID and CONTACT_FIGURE_ID columns,
     * matching the columns toBaseValues writes.
     */
    private class MessageCursor extends MessageDao.MessageCursor {
        /**
         * Constructor takes the cursor to wrap.
         *
         * @param cursor The cursor to wrap.
         */
        MessageCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        MessageObj readText(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readText(isAnalyzeFile);
            // Text and formula are the only overrides that set contentType themselves; the other
            // readers leave it to the base reader.
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.TEXT;
            messageObj.dialogMessageObj.textMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.textMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readMath(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readMath(isAnalyzeFile);
            // Marks the result as FORMULA before copying the two figure ids into
            // mathMessageEntity.
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.FORMULA;
            messageObj.dialogMessageObj.mathMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.mathMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readAudio(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readAudio(isAnalyzeFile);
            // Audio and the readers that follow only add figure ids, each to the entity field that
            // matches its type.
            messageObj.dialogMessageObj.audioMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.audioMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readEmoticon(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readEmoticon(isAnalyzeFile);
            messageObj.dialogMessageObj.emoticonMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readImage(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readImage(isAnalyzeFile);
            messageObj.dialogMessageObj.imageMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.imageMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readIdCard(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readIdCard(isAnalyzeFile);
            messageObj.dialogMessageObj.idCardMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.idCardMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readNews(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readNews(isAnalyzeFile);
            messageObj.dialogMessageObj.newsMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.newsMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readTopic(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readTopic(isAnalyzeFile);
            messageObj.dialogMessageObj.topicMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.topicMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readGoods(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readGoods(isAnalyzeFile);
            messageObj.dialogMessageObj.goodsMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.goodsMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readTodo(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readTodo(isAnalyzeFile);
            messageObj.dialogMessageObj.todoMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.todoMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readVote(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readVote(isAnalyzeFile);
            messageObj.dialogMessageObj.voteMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.voteMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readFile(boolean isAnalyzeFile) {
            // Filled the same way as the other readers. CURRENT_FIGURE_ID goes to the local figure
            // and CONTACT_FIGURE_ID to the contact figure.
            MessageObj messageObj = super.readFile(isAnalyzeFile);
            messageObj.dialogMessageObj.fileMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.fileMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readVideo(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readVideo(isAnalyzeFile);
            messageObj.dialogMessageObj.videoMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.videoMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readChoice(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readChoice(isAnalyzeFile);
            messageObj.dialogMessageObj.choiceMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.choiceMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readContinuity(boolean isAnalyzeFile) {
            MessageObj messageObj = super.readContinuity(isAnalyzeFile);
            messageObj.dialogMessageObj.continuityMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.continuityMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readUnknown(boolean isAnalyzeFile) {
            // The fallback reader adds figure ids to unknownMessageEntity, just as
            // insertUnknownMessage wrote them through toBaseValues.
            MessageObj messageObj = super.readUnknown(isAnalyzeFile);
            messageObj.dialogMessageObj.unknownMessageEntity.setLocalFigureId(getString(getColumnIndex("CURRENT_FIGURE_ID")));
            messageObj.dialogMessageObj.unknownMessageEntity.setFigureId(getString(getColumnIndex("CONTACT_FIGURE_ID")));
            return messageObj;
        }

        @Override
        MessageObj readNotice() {
            MessageObj messageObj = super.readNotice();
            // Mirrors noticeToContentValues, which stored contactsFigureId in CONTACT_FIGURE_ID
            // and toFigureId in CURRENT_FIGURE_ID. On reading, CONTACT_FIGURE_ID fills
            // fromFigureID and CURRENT_FIGURE_ID fills toFigureId.
            messageObj.noticeMessageObj.fromFigureID = getString(getColumnIndex("CONTACT_FIGURE_ID"));
            messageObj.noticeMessageObj.toFigureId = getString(getColumnIndex("CURRENT_FIGURE_ID"));
            return messageObj;
        }
    }
}
