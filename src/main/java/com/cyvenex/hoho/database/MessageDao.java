/*
 * Stores chat messages in SQLite and rebuilds them as MessageObj values. Reads go through
 * MessageCursor. It checks each row's MSG_TYPE and hands the row to one per-type reader. That
 * reader fills the type's entity from its own columns, copies the shared key, time, status, quote,
 * forward and mention columns, and can attach interactions from the static likeDao. Writes go the
 * other way: toBaseValues builds the shared columns and each toXxxValues adds MSG_TYPE and its
 * payload. Update methods rewrite status, keys, dates and flags, some across several tables in one
 * DatabaseAccessor.updateBatch call. Stored formats such as "width_height" sizes and JSON mention
 * arrays must match on both sides.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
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
import com.cyvenex.hoho.hhnet.longlink.factory.MessageFactory;
import com.cyvenex.hoho.model.LocalChoiceItem;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.LastMessageCallBack;

import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends BaseDao {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name; used by
     * the failure logs in clearMessageContent.
     */
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Signal URI built under baseUri from BaseDao. markChatRead notifies it so that
     * ContentResolver observers registered on it learn that read state changed.
     */
    public static Uri recentMessageSyncUri = Uri.withAppendedPath(baseUri, "RECENT_MESSAGE_SYNC_SIGNAL_URI");
    /**
     * Static, so every MessageDao and every MessageCursor shares one instance. Each constructor
     * replaces it with a fresh MessageInteractionDao, and the last DAO built is the one all
     * cursors use for interaction lookups.
     */
    private static MessageInteractionDao likeDao;

    public MessageDao() {
        // Always built from HHApplication.appContext rather than any caller context, so
        // HHApplication.appContext must be set before the first MessageDao is created.
        likeDao = new MessageInteractionDao(HHApplication.appContext);
    }

    public MessageDao(Context context) {
        super(context);
        // The given context goes only to BaseDao; the interaction DAO still gets
        // HHApplication.appContext, as in the no-argument constructor.
        likeDao = new MessageInteractionDao(HHApplication.appContext);
    }

    /**
     * Wraps a query result and turns its current row into a MessageObj. As an inner class it reads
     * columns through the wrapped cursor's own getString and getInt. Every read method expects the
     * cursor to sit on a valid row, and all of them look columns up by name.
     */
    class MessageCursor extends CursorWrapper {

        MessageCursor(Cursor cursor) {
            super(cursor);
        }

        /**
         * Walks the whole cursor from the first row and asks for interactions on every row. That
         * means one extra likeDao query per message. On an empty cursor moveToFirst fails and
         * isAfterLast is already true, so the result is an empty list.
         */
        List<MessageObj> readAll() {
            List<MessageObj> list = new ArrayList<>();
            // Resets the position first, so the list never depends on where the caller left the
            // cursor; the cursor ends after the last row.
            moveToFirst();
            while (!isAfterLast()) {
                list.add(readMessage(true));
                moveToNext();
            }
            return list;
        }

        /**
         * Picks a reader from the row's numeric MSG_TYPE, compared with the protocol's
         * content-type numbers. The includeInteraction flag goes to every dialog reader.
         * readNotice ignores it because notices carry no interaction list. Any number not listed,
         * including a negative one, falls through to readUnknown, so a row with an unexpected type
         * still yields a MessageObj instead of failing.
         */
        MessageObj readMessage(boolean includeInteraction) {
            int type = getInt(getColumnIndex("MSG_TYPE"));

            if (type == Protocol.ContentType.TEXT.getNumber()) {
                return readText(includeInteraction);
            } else if (type == Protocol.ContentType.AUDIO.getNumber()) {
                return readAudio(includeInteraction);
            } else if (type == Protocol.ContentType.EMOTICON.getNumber()) {
                return readEmoticon(includeInteraction);
            } else if (type == Protocol.ContentType.IMAGE.getNumber()) {
                return readImage(includeInteraction);
            } else if (type == Protocol.ContentType.NAMECARD.getNumber()) {
                return readIdCard(includeInteraction);
            } else if (type == Protocol.ContentType.GOODS.getNumber()) {
                return readGoods(includeInteraction);
            } else if (type == Protocol.ContentType.WEB_PAGE.getNumber()) {
                return readNews(includeInteraction);
            } else if (type == Protocol.ContentType.TOPIC.getNumber()) {
                return readTopic(includeInteraction);
            } else if (type == Protocol.ContentType.TODO.getNumber()) {
                return readTodo(includeInteraction);
            } else if (type == Protocol.ContentType.VOTE.getNumber()) {
                return readVote(includeInteraction);
            } else if (type == Protocol.ContentType.FILE.getNumber()) {
                return readFile(includeInteraction);
            } else if (type == Protocol.ContentType.VIDEO.getNumber()) {
                return readVideo(includeInteraction);
            } else if (type == Protocol.ContentType.CHOICE.getNumber()) {
                return readChoice(includeInteraction);
            } else if (type == Protocol.ContentType.CONTINUITY.getNumber()) {
                return readContinuity(includeInteraction);
            } else if (type == Protocol.ContentType.FORMULA.getNumber()) {
                return readMath(includeInteraction);
            } else if (type == 100) {//通知类消息
                return readNotice();
            } else {// 如果 无法识别
                return readUnknown(includeInteraction);
            }
        }

        /**
         * Builds a notice-kind MessageObj, not a dialog one, from the same keys, date, content and
         * status columns plus NOTICE_TYPE. MSG_DATE is read with getLong here, while dialog
         * readers parse it as a string.
         */
        MessageObj readNotice() {
            NoticeMessageObj.Builder builder = new NoticeMessageObj.Builder();
            NoticeMessageObj noticeMessageObj = builder.messageID(getString(getColumnIndex("MSG_KEY")))
                    .clientMessageId(getString(getColumnIndex("MSG_LOCAL_KEY")))
                    .time(getLong(getColumnIndex("MSG_DATE")))
                    .noticeContent(getString(getColumnIndex("MSG_CONTENT")))
                    .noticeType(getString(getColumnIndex("NOTICE_TYPE")))
                    .msgStatus(getInt(getColumnIndex("MSG_STATUS")))
                    .build();

            // The outer MessageObj is marked NOTICE_MSG and carries the notice object, so callers
            // must branch on the message type before reaching into dialogMessageObj.
            return new MessageObj(new MessageObj.Builder().messageType(Protocol.MessageType.NOTICE_MSG).noticeMessageObj(noticeMessageObj));
        }


        /**
         * Most dialog readers share one pattern. Get an empty dialog MessageObj from
         * MessageFactory, set the content type, build the entity from type-specific columns, then
         * copy the shared columns onto it. Only the text body comes from MSG_CONTENT here.
         */
        MessageObj readText(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.TEXT;
            TextMessageEntity.Builder builder = new TextMessageEntity.Builder();

            messageObj.dialogMessageObj.textMessageEntity = builder
                    .contentValue(getString(getColumnIndex("MSG_CONTENT")))
                    .build();
            messageObj.dialogMessageObj.textMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.textMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            // MSG_DATE is read as text and parsed, so a null or non-numeric value throws
            // NumberFormatException and aborts this row and the whole readAll call.
            messageObj.dialogMessageObj.textMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.textMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.textMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.textMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.textMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            // Flag columns are stored as integers and only exactly 1 counts as true, so 0, 2 or
            // NULL (read as 0) all give false.
            messageObj.dialogMessageObj.textMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            // IS_FAVORITE stays a string; toBaseValues writes "0" when the entity has none, so
            // readers may see "0" and not null.
            messageObj.dialogMessageObj.textMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.textMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            messageObj.dialogMessageObj.textMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.textMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.textMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.textMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.textMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            // Mentioned IDs are a JSON array of strings; toTextValues writes "[]" when the entity
            // has none, which comes back here as an empty list.
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.textMessageEntity.setAtFigureIds(atFigureIds);
            // An empty or NULL PRIVATE_DATE becomes -1 to mark "not set"; otherwise the stored
            // number is read as a double, so a value such as 12.5 is kept whole.
            messageObj.dialogMessageObj.textMessageEntity.setLeftLifeTime(TextUtils.isEmpty(getString(getColumnIndex("PRIVATE_DATE"))) ? -1d : getDouble(getColumnIndex("PRIVATE_DATE")));
            // DESTROY_TIME uses the same empty check but reads an int, with -1 again meaning
            // absent.
            messageObj.dialogMessageObj.textMessageEntity.setLifeTime(TextUtils.isEmpty(getString(getColumnIndex("DESTROY_TIME"))) ? -1 : getInt(getColumnIndex("DESTROY_TIME")));
            // Interactions are looked up only after the message IDs above are filled in, because
            // the lookup key comes from messageObj.getMsgId(); moving this block earlier would
            // query with no id.
            if (includeInteraction) {
                messageObj.dialogMessageObj.textMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Formula rows keep the LaTeX text in MSG_CONTENT and extra serialized data in HH_DATA,
         * both written by toMathValues.
         */
        MessageObj readMath(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.FORMULA;
            MathMessageEntity.Builder builder = new MathMessageEntity.Builder();
            // Both payload columns fall back to "" so the builder always gets non-null strings;
            // for example a row whose HH_DATA is NULL yields serializeData "".
            String latex = isNull(getColumnIndex("MSG_CONTENT")) ? "" : getString(getColumnIndex("MSG_CONTENT"));
            String serializeData = getString(getColumnIndex("HH_DATA"));
            serializeData = null == serializeData ? "" : serializeData;
            messageObj.dialogMessageObj.mathMessageEntity = builder.latex(latex)
                    .serializeData(serializeData)
                    .build();
            messageObj.dialogMessageObj.mathMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.mathMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.mathMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.mathMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.mathMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.mathMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.mathMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.mathMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.mathMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.mathMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            messageObj.dialogMessageObj.mathMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.mathMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.mathMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.mathMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.mathMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.mathMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.mathMessageEntity.setLeftLifeTime(TextUtils.isEmpty(getString(getColumnIndex("PRIVATE_DATE"))) ? -1d : getDouble(getColumnIndex("PRIVATE_DATE")));
            messageObj.dialogMessageObj.mathMessageEntity.setLifeTime(TextUtils.isEmpty(getString(getColumnIndex("DESTROY_TIME"))) ? -1 : getInt(getColumnIndex("DESTROY_TIME")));
            if (includeInteraction) {
                messageObj.dialogMessageObj.mathMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Audio rows store the remote reference in FILE_ID, the local path in MSG_CONTENT and the
         * length in RECORD_LEN, matching toAudioValues.
         */
        MessageObj readAudio(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.AUDIO;
            AudioMessageEntity.Builder builder = new AudioMessageEntity.Builder();

            messageObj.dialogMessageObj.audioMessageEntity = builder
                    .url(getString(getColumnIndex("FILE_ID")))
                    .localFilePath(getString(getColumnIndex("MSG_CONTENT")))
                    .voicePlayStatus(getInt(getColumnIndex("IS_PLAYED")))
                    .duration(Integer.parseInt(getString(getColumnIndex("RECORD_LEN"))))
                    .sampleData(getString(getColumnIndex("DESCRIPTION")))
                    .size(getInt(getColumnIndex("FILE_SIZE")))
                    .build();
            messageObj.dialogMessageObj.audioMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.audioMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.audioMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.audioMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.audioMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.audioMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.audioMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.audioMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.audioMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.audioMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.audioMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.audioMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.audioMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.audioMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.audioMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.audioMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.audioMessageEntity.setLeftLifeTime(TextUtils.isEmpty(getString(getColumnIndex("PRIVATE_DATE"))) ? -1d : getDouble(getColumnIndex("PRIVATE_DATE")));
            messageObj.dialogMessageObj.audioMessageEntity.setLifeTime(TextUtils.isEmpty(getString(getColumnIndex("DESTROY_TIME"))) ? -1 : getInt(getColumnIndex("DESTROY_TIME")));
            if (includeInteraction) {
                messageObj.dialogMessageObj.audioMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Emoticons store the local path in MSG_CONTENT, and the same column also fills the tag.
         * IMAGE_SIZE, when present, holds "width_height" as written by toEmoticonValues.
         */
        MessageObj readEmoticon(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.EMOTICON;
            EmoticonMessageEntity.Builder builder = new EmoticonMessageEntity.Builder();
            String imageDimen = getString(getColumnIndex("IMAGE_SIZE"));
            // Only NULL is tested, so a non-null IMAGE_SIZE must contain an underscore; without
            // one, indexOf returns -1 and substring(0, -1) throws.
            if (imageDimen != null) {
                messageObj.dialogMessageObj.emoticonMessageEntity = builder
                        .url(getString(getColumnIndex("FILE_ID")))
                        .localFilePath(getString(getColumnIndex("MSG_CONTENT")))
                        .tag(getString(getColumnIndex("MSG_CONTENT")))
                        .width(Integer.parseInt(imageDimen.substring(0, imageDimen.indexOf("_"))))
                        .height(Integer.parseInt(imageDimen.substring(imageDimen.indexOf("_") + 1)))
                        .build();
            } else {// 没有尺寸信息时只读取本地路径
                // Without a size only the local path is set, so url, tag, width and height stay at
                // the builder's defaults.
                messageObj.dialogMessageObj.emoticonMessageEntity = builder
                        .localFilePath(getString(getColumnIndex("MSG_CONTENT")))
                        .build();
            }
            messageObj.dialogMessageObj.emoticonMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.emoticonMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.emoticonMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.emoticonMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.emoticonMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.emoticonMessageEntity.setLeftLifeTime(TextUtils.isEmpty(getString(getColumnIndex("PRIVATE_DATE"))) ? -1d : getDouble(getColumnIndex("PRIVATE_DATE")));
            messageObj.dialogMessageObj.emoticonMessageEntity.setLifeTime(TextUtils.isEmpty(getString(getColumnIndex("DESTROY_TIME"))) ? -1 : getInt(getColumnIndex("DESTROY_TIME")));
            if (includeInteraction) {
                messageObj.dialogMessageObj.emoticonMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Reads two size pairs. IMAGE_SIZE feeds width and height, and DIMENSIONS feeds imgWidth
         * and imgHeight. Both use the "width_height" text form.
         */
        MessageObj readImage(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.IMAGE;
            ImageMessageEntity.Builder builder = new ImageMessageEntity.Builder();
            String imageDimen = getString(getColumnIndex("IMAGE_SIZE"));
            String dimensions = getString(getColumnIndex("DIMENSIONS"));
            // The second pair defaults to 0 x 0 when DIMENSIONS is NULL; "1080_720" would give iW
            // 1080 and iH 720.
            int iW = 0, iH = 0;
            if (dimensions != null) {
                iW = Integer.parseInt(dimensions.substring(0, dimensions.indexOf("_")));
                iH = Integer.parseInt(dimensions.substring(dimensions.indexOf("_") + 1));
            }
            // The full set of fields, thumbnail, remote URLs and both sizes, is read only when
            // IMAGE_SIZE exists; toImageValues always writes it, so only rows stored some other
            // way take the path-only branch below.
            if (imageDimen != null) {
                messageObj.dialogMessageObj.imageMessageEntity = builder
                        .localFilePath(getString(getColumnIndex("MSG_CONTENT")))
                        .thumbnail(getString(getColumnIndex("THUMBNAIL")))
                        .url(getString(getColumnIndex("FILE_ID")))
                        .width(Integer.parseInt(imageDimen.substring(0, imageDimen.indexOf("_"))))
                        .height(Integer.parseInt(imageDimen.substring(imageDimen.indexOf("_") + 1)))
                        .size(getInt(getColumnIndex("FILE_SIZE")))
                        .imgUrl(getString(getColumnIndex("IMG_URL")))
                        .imgWidth(iW).imgHeight(iH)
                        .imgSize(getInt(getColumnIndex("IMG_SIZE")))
                        .build();
            } else {// 没有尺寸信息时只读取本地路径
                messageObj.dialogMessageObj.imageMessageEntity = builder.
                        localFilePath(getString(getColumnIndex("MSG_CONTENT")))
                        .build();
            }
            messageObj.dialogMessageObj.imageMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.imageMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.imageMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.imageMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.imageMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.imageMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.imageMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.imageMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.imageMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.imageMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.imageMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.imageMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.imageMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.imageMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.imageMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.imageMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.imageMessageEntity.setLeftLifeTime(TextUtils.isEmpty(getString(getColumnIndex("PRIVATE_DATE"))) ? -1d : getDouble(getColumnIndex("PRIVATE_DATE")));
            messageObj.dialogMessageObj.imageMessageEntity.setLifeTime(TextUtils.isEmpty(getString(getColumnIndex("DESTROY_TIME"))) ? -1 : getInt(getColumnIndex("DESTROY_TIME")));
            if (includeInteraction) {
                messageObj.dialogMessageObj.imageMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Name cards live in their own columns with an N_ prefix, so the query feeding this cursor
         * must include them; N_TYPE decides between the two card shapes.
         */
        MessageObj readIdCard(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.NAMECARD;
            IDCardMessageEntity.Builder builder = new IDCardMessageEntity.Builder();

            int type = getInt(getColumnIndex("N_TYPE"));
            // N_TYPE 1 fills cardGroupId from N_HHID; any other value, including NULL read as 0,
            // fills userId from N_USERID and cardFigureId from N_HHID instead.
            if (type == 1) {
                messageObj.dialogMessageObj.idCardMessageEntity = builder
                        .cardGroupId(getString(getColumnIndex("N_HHID")))
                        .imgUrl(getString(getColumnIndex("N_HEAD_IMAGE_PATH")))
                        .summary(getString(getColumnIndex("N_REMARKS")))
                        .title(getString(getColumnIndex("N_NAME")))
                        .build();
            } else {
                messageObj.dialogMessageObj.idCardMessageEntity = builder
                        .userId(getString(getColumnIndex("N_USERID")))
                        .cardFigureId(getString(getColumnIndex("N_HHID")))
                        .imgUrl(getString(getColumnIndex("N_HEAD_IMAGE_PATH")))
                        .summary(getString(getColumnIndex("N_REMARKS")))
                        .title(getString(getColumnIndex("N_NAME")))
                        .build();
            }
            // Unlike text, image or audio, name cards read no PRIVATE_DATE or DESTROY_TIME, so
            // their life times stay at the entity defaults.
            messageObj.dialogMessageObj.idCardMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.idCardMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.idCardMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.idCardMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.idCardMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.idCardMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.idCardMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.idCardMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.idCardMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.idCardMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.idCardMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.idCardMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.idCardMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.idCardMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.idCardMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.idCardMessageEntity.setAtFigureIds(atFigureIds);
            if (includeInteraction) {
                messageObj.dialogMessageObj.idCardMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Web-page rows read NS_-prefixed columns for title, summary, link and image, plus NS_HHID
         * as the local user id.
         */
        MessageObj readNews(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.WEB_PAGE;
            NewsMessageEntity.Builder builder = new NewsMessageEntity.Builder();
            messageObj.dialogMessageObj.newsMessageEntity = builder
                    .title(getString(getColumnIndex("NS_TITLE")))
                    .summary(getString(getColumnIndex("NS_SUMMARY")))
                    .url(getString(getColumnIndex("NS_URL")))
                    .imgUrl(getString(getColumnIndex("NS_IMGURL")))
                    .containsVideo(getString(getColumnIndex("NS_CONTAIN_VIDEO")).equals("1"))
                    .build();
            messageObj.dialogMessageObj.newsMessageEntity.setLocalUserId(getString(getColumnIndex("NS_HHID")));
            messageObj.dialogMessageObj.newsMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.newsMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.newsMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.newsMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.newsMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.newsMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.newsMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.newsMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.newsMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.newsMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.newsMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.newsMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.newsMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.newsMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.newsMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.newsMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.newsMessageEntity.setLeftLifeTime(TextUtils.isEmpty(getString(getColumnIndex("PRIVATE_DATE"))) ? -1d : getDouble(getColumnIndex("PRIVATE_DATE")));
            messageObj.dialogMessageObj.newsMessageEntity.setLifeTime(TextUtils.isEmpty(getString(getColumnIndex("DESTROY_TIME"))) ? -1 : getInt(getColumnIndex("DESTROY_TIME")));
            if (includeInteraction) {
                messageObj.dialogMessageObj.newsMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Topic rows read columns without a table prefix (TITLE, SUMMARY, URL and so on), so the
         * joined query must not expose another column of the same name first.
         */
        MessageObj readTopic(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.TOPIC;
            TopicMessageEntity.Builder builder = new TopicMessageEntity.Builder();
            messageObj.dialogMessageObj.topicMessageEntity = builder
                    .title(getString(getColumnIndex("TITLE")))
                    .summary(getString(getColumnIndex("SUMMARY")))
                    .imgUrl(getString(getColumnIndex("IMAGE_URL")))
                    .topicId(getString(getColumnIndex("TOPIC_ID")))
                    .url(getString(getColumnIndex("URL")))
                    .authorFigureId(getString(getColumnIndex("AUTHOR_FIGURE_ID")))
                    .authorFigureName(getString(getColumnIndex("AUTHOR_FIGURE_NAME")))
                    .allowSpread(getString(getColumnIndex("VISIBILITY")))
                    .uniqueId(getString(getColumnIndex("UNIQUE_ID")))
                    .sourceId(getString(getColumnIndex("SOURCE")))
                    .containsRedEnvelop(getString(getColumnIndex("CONTAINS_RED_ENVELOP")))
                    .build();
            messageObj.dialogMessageObj.topicMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.topicMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.topicMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.topicMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.topicMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.topicMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.topicMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.topicMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.topicMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.topicMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.topicMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.topicMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.topicMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.topicMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.topicMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.topicMessageEntity.setAtFigureIds(atFigureIds);
            // containsRedEnvelop is assigned again directly after the builder already set it from
            // the same column; both writes store the same string.
            messageObj.dialogMessageObj.topicMessageEntity.containsRedEnvelop = getString(getColumnIndex("CONTAINS_RED_ENVELOP"));
            if (includeInteraction) {
                messageObj.dialogMessageObj.topicMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Goods rows map G_NAME to title, G_NAME_2 to summary, and G_OFFLINE_PRICE and G_PRICE to
         * the two prices, all kept as strings.
         */
        MessageObj readGoods(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.GOODS;
            GoodsMessageEntity.Builder builder = new GoodsMessageEntity.Builder();
            messageObj.dialogMessageObj.goodsMessageEntity = builder
                    .title(getString(getColumnIndex("G_NAME")))
                    .summary(getString(getColumnIndex("G_NAME_2")))
                    .url(getString(getColumnIndex("G_URL")))
                    .imgUrl(getString(getColumnIndex("G_IMGURL")))
                    .originPrice(getString(getColumnIndex("G_OFFLINE_PRICE")))
                    .price(getString(getColumnIndex("G_PRICE")))
                    .build();
            messageObj.dialogMessageObj.goodsMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.goodsMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.goodsMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.goodsMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.goodsMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.goodsMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.goodsMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.goodsMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.goodsMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.goodsMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.goodsMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.goodsMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.goodsMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.goodsMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.goodsMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.goodsMessageEntity.setAtFigureIds(atFigureIds);
            if (includeInteraction) {
                messageObj.dialogMessageObj.goodsMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        MessageObj readTodo(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.TODO;
            TodoMessageEntity.Builder builder = new TodoMessageEntity.Builder();
            messageObj.dialogMessageObj.todoMessageEntity = builder
                    .todoID(getString(getColumnIndex("TODO_ID")))
                    .text(getString(getColumnIndex("TEXT")))
                    .status(getString(getColumnIndex("TODO_STATUS")))
                    .build();
            messageObj.dialogMessageObj.todoMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.todoMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.todoMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.todoMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.todoMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.todoMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.todoMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.todoMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.todoMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.todoMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.todoMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.todoMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.todoMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.todoMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.todoMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.todoMessageEntity.setAtFigureIds(atFigureIds);
            if (includeInteraction) {
                messageObj.dialogMessageObj.todoMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Vote rows read V_-prefixed columns; V_GOLD is the only numeric payload field.
         * UPDATE_TIME is copied last here, which changes nothing since the setters are
         * independent.
         */
        MessageObj readVote(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.VOTE;
            VoteMessageEntity.Builder builder = new VoteMessageEntity.Builder();
            messageObj.dialogMessageObj.voteMessageEntity = builder
                    .voteId(getString(getColumnIndex("V_VOTE_ID")))
                    .title(getString(getColumnIndex("V_TITLE")))
                    .summary(getString(getColumnIndex("V_SUMMARY")))
                    .imgUrl(getString(getColumnIndex("V_IMG_URL")))
                    .gold(getInt(getColumnIndex("V_GOLD")))
                    .status(getString(getColumnIndex("V_STATUS")))
                    .build();
            messageObj.dialogMessageObj.voteMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.voteMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.voteMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.voteMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.voteMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.voteMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.voteMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.voteMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.voteMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            messageObj.dialogMessageObj.voteMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.voteMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.voteMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.voteMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.voteMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.voteMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.voteMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));

            if (includeInteraction) {
                messageObj.dialogMessageObj.voteMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * File rows carry transfer progress. FILE_POSITION is read as a long into completedSize
         * while FILE_SIZE is read as an int, and the local copy's path comes from LOCAL_FILE_PATH.
         */
        MessageObj readFile(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.FILE;
            FileMessageEntity.Builder builder = new FileMessageEntity.Builder();
            messageObj.dialogMessageObj.fileMessageEntity = builder
                    .url(getString(getColumnIndex("FILE_ID")))
                    .fileStatus(getString(getColumnIndex("FILE_STATUS")))
                    .size(getInt(getColumnIndex("FILE_SIZE")))
                    .name(getString(getColumnIndex("FILE_NAME")))
                    .completedSize(getLong(getColumnIndex("FILE_POSITION")))
                    .localPath(getString(getColumnIndex("LOCAL_FILE_PATH")))
                    .build();
            messageObj.dialogMessageObj.fileMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.fileMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.fileMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.fileMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.fileMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.fileMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.fileMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.fileMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.fileMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            messageObj.dialogMessageObj.fileMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.fileMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.fileMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.fileMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.fileMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.fileMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.fileMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));

            if (includeInteraction) {
                messageObj.dialogMessageObj.fileMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Builds a placeholder entity with an empty name, then replaces it from the same builder
         * in either branch below, so the final entity always comes from a second build call.
         */
        MessageObj readVideo(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.VIDEO;
            VideoMessageEntity.Builder builder = new VideoMessageEntity.Builder();
            messageObj.dialogMessageObj.videoMessageEntity = builder.name("").build();
            String vDimen = getString(getColumnIndex("DIMENSIONS"));
            // Uses TextUtils.isEmpty, so an empty DIMENSIONS string also goes to the reduced
            // branch, unlike images, which test only for null.
            if (!TextUtils.isEmpty(vDimen)) {
                messageObj.dialogMessageObj.videoMessageEntity = builder
                        .url(getString(getColumnIndex("FILE_ID")))
                        .name(getString(getColumnIndex("FILE_NAME")))
                        .localPath(getString(getColumnIndex("MSG_CONTENT")))
                        .size(getInt(getColumnIndex("FILE_SIZE")))
                        .imgUrl(getString(getColumnIndex("IMG_URL")))
                        .imgLocalPath(getString(getColumnIndex("THUMBNAIL")))
                        .localPath(getString(getColumnIndex("LOCAL_FILE_PATH")))
                        .width(Integer.parseInt(vDimen.substring(0, vDimen.indexOf("_"))))
                        .height(Integer.parseInt(vDimen.substring(vDimen.indexOf("_") + 1)))
                        .duration(getInt(getColumnIndex("DURATION")))
                        .build();
            } else {
                // Without dimensions no local paths, thumbnail or size are read; only remote
                // fields and duration.
                messageObj.dialogMessageObj.videoMessageEntity = builder
                        .url(getString(getColumnIndex("FILE_ID")))
                        .name(getString(getColumnIndex("FILE_NAME")))
                        .size(getInt(getColumnIndex("FILE_SIZE")))
                        .imgUrl(getString(getColumnIndex("IMG_URL")))
                        .duration(getInt(getColumnIndex("DURATION")))
                        .build();
            }
            messageObj.dialogMessageObj.videoMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.videoMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.videoMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.videoMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.videoMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.videoMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.videoMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.videoMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.videoMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            messageObj.dialogMessageObj.videoMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.videoMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.videoMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.videoMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.videoMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.videoMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.videoMessageEntity.setLeftLifeTime(TextUtils.isEmpty(getString(getColumnIndex("PRIVATE_DATE"))) ? -1d : getDouble(getColumnIndex("PRIVATE_DATE")));
            messageObj.dialogMessageObj.videoMessageEntity.setLifeTime(TextUtils.isEmpty(getString(getColumnIndex("DESTROY_TIME"))) ? -1 : getInt(getColumnIndex("DESTROY_TIME")));
            messageObj.dialogMessageObj.videoMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            if (includeInteraction) {
                messageObj.dialogMessageObj.videoMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Choice items are a JSON array of LocalChoiceItem in ITEM_LIST; an empty or NULL column
         * leaves the empty list created above, so items is never null from this branch.
         */
        MessageObj readChoice(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.CHOICE;

            String items = getString(getColumnIndex("ITEM_LIST"));
            List<LocalChoiceItem> choiceItems = new ArrayList<>();
            if (!TextUtils.isEmpty(items)) {
                choiceItems = GsonUtil.fromJsonArray(items, LocalChoiceItem.class);
            }

            ChoiceMessageEntity.Builder builder = new ChoiceMessageEntity.Builder();
            messageObj.dialogMessageObj.choiceMessageEntity = builder
                    .choiceId(getString(getColumnIndex("CHOICE_ID")))
                    .choiceCategory(getString(getColumnIndex("CHOICE_CATEGORY")))
                    .titleType(Protocol.ContentType.valueOf(getInt(getColumnIndex("TITLE_TYPE"))))
                    .titleDescription(getString(getColumnIndex("TITLE_DESCRIPTION")))
                    .titleContent(getBlob(getColumnIndex("TITLE_CONTENT")))
                    .items(choiceItems)
                    .returnType(getString(getColumnIndex("RETURN_TYPE")))
                    .build();


            messageObj.dialogMessageObj.choiceMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.choiceMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.choiceMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.choiceMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.choiceMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.choiceMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.choiceMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.choiceMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.choiceMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            messageObj.dialogMessageObj.choiceMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.choiceMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.choiceMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.choiceMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.choiceMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.choiceMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.choiceMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));

            if (includeInteraction) {
                messageObj.dialogMessageObj.choiceMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * Lecture-style rows read L_-prefixed columns plus LECTURE_ID, SPEAKERS, PARTICIPANT_COUNT
         * and EXPECT_TIME. DURATION goes through lectureColumn because another joined table has a
         * column of the same name.
         */
        MessageObj readContinuity(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.CONTINUITY;
            ContinuityMessageEntity.Builder builder = new ContinuityMessageEntity.Builder();

            messageObj.dialogMessageObj.continuityMessageEntity = builder
                    .title(getString(getColumnIndex("L_TITLE")))
                    .summary(getString(getColumnIndex("L_SUMMARY")))
                    .imgUrl(getString(getColumnIndex("L_IMAGE_URL")))
                    .continuityId(getString(getColumnIndex("LECTURE_ID")))
                    .url(getString(getColumnIndex("L_URL")))
                    .authorFigureId(getString(getColumnIndex("L_AUTHOR_FIGURE_ID")))
                    .speakers(getString(getColumnIndex("SPEAKERS")))
                    .participantCount(getString(getColumnIndex("PARTICIPANT_COUNT")))
                    .allowForward(getInt(getColumnIndex("L_ALLOW_FORWARD")) == 1 ? "true" : "false")
                    .expectTime(Long.parseLong(getString(getColumnIndex("EXPECT_TIME")) == null ? "0" : getString(getColumnIndex("EXPECT_TIME"))))
                    .duration(getInt(lectureColumn("DURATION")))
                    .build();

            messageObj.dialogMessageObj.continuityMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.continuityMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.continuityMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.continuityMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.continuityMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.continuityMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.continuityMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            messageObj.dialogMessageObj.continuityMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.continuityMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.continuityMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.continuityMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.continuityMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.continuityMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.continuityMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.continuityMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.continuityMessageEntity.setAtFigureIds(atFigureIds);
            if (includeInteraction) {
                messageObj.dialogMessageObj.continuityMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }

        /**
         * LECTURE_TABLE is joined after FILE_TABLE, whose column of the same name comes first;
         * SQLite names the later one NAME:n, so the lecture's is the last of that name.
         */
        int lectureColumn(String name) {
            // Scans from the last column backwards so the rightmost match wins. A name such as
            // DURATION matches both "DURATION" and a suffixed "DURATION:1".
            String[] names = getColumnNames();
            for (int i = names.length - 1; i >= 0; i--) {
                if (names[i].equals(name) || names[i].startsWith(name + ":")) {
                    return i;
                }
            }
            // -1 means no such column; getInt with -1 is then handed straight to the cursor.
            return -1;
        }

        /**
         * Fallback for types readMessage does not list. The entity gets UNRECOGNIZED and empty
         * text, but keeps the stored MSG_TYPE number, so callers can still see the raw value.
         */
        MessageObj readUnknown(boolean includeInteraction) {
            MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.UNRECOGNIZED;
            UnknownMessageEntity.Builder builder = new UnknownMessageEntity.Builder();
            messageObj.dialogMessageObj.unknownMessageEntity = builder.text("").build();
            messageObj.dialogMessageObj.unknownMessageEntity.setMessageID(getString(getColumnIndex("MSG_KEY")));
            messageObj.dialogMessageObj.unknownMessageEntity.setClientMessageID(getString(getColumnIndex("MSG_LOCAL_KEY")));
            messageObj.dialogMessageObj.unknownMessageEntity.setContentType(getInt(getColumnIndex("MSG_TYPE")));
            messageObj.dialogMessageObj.unknownMessageEntity.setTime(Long.parseLong(getString(getColumnIndex("MSG_DATE"))));
            messageObj.dialogMessageObj.unknownMessageEntity.setMsgDirect(getInt(getColumnIndex("MSG_DIRECT")));
            messageObj.dialogMessageObj.unknownMessageEntity.setMsgStatus(getInt(getColumnIndex("MSG_STATUS")));
            messageObj.dialogMessageObj.unknownMessageEntity.setIsDelete(getInt(getColumnIndex("IS_DELETE")) == 1);
            messageObj.dialogMessageObj.unknownMessageEntity.setIsFavorite(getString(getColumnIndex("IS_FAVORITE")));
            messageObj.dialogMessageObj.unknownMessageEntity.setHasEdited(getInt(getColumnIndex("EDITED")) == 1);
            messageObj.dialogMessageObj.unknownMessageEntity.setQuote(getInt(getColumnIndex("IS_QUOTE")) == 1);
            messageObj.dialogMessageObj.unknownMessageEntity.setReferencedMessageId(getString(getColumnIndex("REFER_MSG_ID")));
            messageObj.dialogMessageObj.unknownMessageEntity.setOriginMessageIdReferenced(getString(getColumnIndex("ORIGIN_REFER_MSG_ID")));
            messageObj.dialogMessageObj.unknownMessageEntity.setForwardedMessageId(getString(getColumnIndex("FORWARD_MSG_ID")));
            messageObj.dialogMessageObj.unknownMessageEntity.setOriginMessageIdForwarded(getString(getColumnIndex("ORIGIN_FORWARD_MSG_ID")));
            List<String> atFigureIds = GsonUtil.fromJsonArray(getString(getColumnIndex("AT_FIGURE_IDS")), String.class);
            messageObj.dialogMessageObj.unknownMessageEntity.setAtFigureIds(atFigureIds);
            messageObj.dialogMessageObj.unknownMessageEntity.setLeftLifeTime(TextUtils.isEmpty(getString(getColumnIndex("PRIVATE_DATE"))) ? -1d : getDouble(getColumnIndex("PRIVATE_DATE")));
            messageObj.dialogMessageObj.unknownMessageEntity.setLifeTime(TextUtils.isEmpty(getString(getColumnIndex("DESTROY_TIME"))) ? -1 : getInt(getColumnIndex("DESTROY_TIME")));
            messageObj.dialogMessageObj.unknownMessageEntity.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            if (includeInteraction) {
                messageObj.dialogMessageObj.unknownMessageEntity.setLikeList(likeDao.findInteractionsByMessageId(messageObj.getMsgId()));
            }
            return messageObj;
        }
    }

    void insertNoticeMessage(NoticeMessageObj noticeMessageObj) {
        // Writes a notice row with MSG_TYPE fixed at "100" so readMessage routes it to readNotice.
        // All values are bound as strings; time and status are turned into decimal text.
        db.execSql("INSERT INTO MSG_TABLE ( msg_key, msg_local_key, msg_type, " +
                "msg_content, notice_type, msg_date, msg_status) VALUES (?,?,?,?,?,?,?);",
                new String[]{noticeMessageObj.messageID, noticeMessageObj.clientMessageId, "100",
                        noticeMessageObj.noticeContent, noticeMessageObj.noticeType, noticeMessageObj.time + "", noticeMessageObj.msgStatus + ""
                });
    }

    public void updateByKey(String msgId, ContentValues contentValues) {
        // Updates by server key only, so a row known just by its client key is not touched; the
        // return count from update is dropped.
        db.update(DbSqlUtil.TABLE_NAMES[6], contentValues, "MSG_KEY = ?", new String[]{msgId});
    }

    /**
     * Run as two separate statements, for example after a restart: rows still in the sending state
     * become failed, and rows still receiving become receive-failed. Synchronized on this DAO
     * instance only.
     */
    public synchronized void markInterruptedFailed() {
        db.execSql("update msg_table set MSG_STATUS = ? where MSG_STATUS = ?", new String[]{MessageState.MSG_STATUS_FAIL.getValue() + "",
                MessageState.MSG_STATUS_SENDING.getValue() + ""});
        db.execSql("update msg_table set MSG_STATUS = ? where MSG_STATUS = ?", new String[]{MessageState.MSG_STATUS_RECEIVE_FAIL.getValue() + "",
                MessageState.MSG_STATUS_RECEIVING.getValue() + ""});
    }

    /**
     * Writes any single column by name for the row with this MSG_KEY. Setting IS_TOP or
     * IS_FAVORITE to "1" also stamps TOP_DATE or FAVORITE_DATE with the current time. Clearing
     * either flag leaves the old date in place. Returns the number of rows updated.
     */
    public int setMessageFlag(String columnName, String value, String msgKey) {
        ContentValues cv = new ContentValues();
        String now = System.currentTimeMillis() + "";
        // value is dereferenced only when the column name matches, so a null value is allowed for
        // other columns but throws for IS_TOP and IS_FAVORITE.
        if ("IS_TOP".equals(columnName) && value.equals("1")) {
            cv.put("TOP_DATE", now);
        } else if ("IS_FAVORITE".equals(columnName) && value.equals("1")) {
            cv.put("FAVORITE_DATE", now);
        }
        cv.put(columnName, value);
        return db.update(DbSqlUtil.TABLE_NAMES[6], cv, "MSG_KEY = ?", new String[]{msgKey});
    }

    /**
     * Finds the newest group message for the current user by joining group-message rows to
     * messages and to the group's owner. It skips MSG_STATUS -1 and 1, orders by MSG_DATE
     * descending and takes one row. Returns null when no row matches, the key is empty, or the
     * query throws.
     */
    public LastMessageCallBack.MessageIdAndTime getLastGroupMessage() {
        String[] selectArgs = new String[]{UserPrefs.getUserId()};
        Cursor cursor = db.rawQueryIfNotNull("select m.MSG_DATE LAST_MSG_DATE, g.msg_key from GROUP_MSG_TABLE g left join MSG_TABLE m on g.msg_key = m.msg_key left join GROUP_TABLE t on t.GROUP_ID = g.GROUP_ID where MSG_STATUS <> -1 and MSG_STATUS <> 1 and t.USER_ID = ? ORDER BY m.MSG_DATE desc limit 0,1", selectArgs);
        long msgDate;
        String msgKey;
        if (cursor != null) {
            try {
                // With limit 0,1 the loop body runs at most once; the early return still passes
                // through finally, so the cursor is closed in every path.
                while (cursor.moveToNext()) {
                    msgDate = cursor.getLong(cursor.getColumnIndex("LAST_MSG_DATE"));
                    msgKey = cursor.getString(cursor.getColumnIndex("MSG_KEY"));
                    if (!TextUtils.isEmpty(msgKey)) {
                        return new LastMessageCallBack.MessageIdAndTime(msgKey, msgDate);
                    }
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.closeCursor(cursor);
            }
        }
        return null;
    }

    /**
     * Same lookup as getLastGroupMessage for one-to-one chats, filtered by CURRENT_USER_ID instead
     * of a group owner, with the same status exclusions and null results.
     */
    public LastMessageCallBack.MessageIdAndTime getLastChatMessage() {
        String[] selectArgs = new String[]{UserPrefs.getUserId()};
        Cursor cursor = db.rawQueryIfNotNull("select m.MSG_DATE LAST_MSG_DATE, c.msg_key from CHAT_MSG_TABLE c left join MSG_TABLE m on c.msg_key = m.msg_key where MSG_STATUS <> -1 and MSG_STATUS <> 1 and c.CURRENT_USER_ID = ? ORDER BY m.MSG_DATE desc limit 0,1", selectArgs);
        long msgDate;
        String msgKey;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    msgDate = cursor.getLong(cursor.getColumnIndex("LAST_MSG_DATE"));
                    msgKey = cursor.getString(cursor.getColumnIndex("MSG_KEY"));
                    if (!TextUtils.isEmpty(msgKey)) {
                        return new LastMessageCallBack.MessageIdAndTime(msgKey, msgDate);
                    }
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.closeCursor(cursor);
            }
        }
        return null;
    }

    /**
     * Reads MSG_DATE from the single newest row of the whole table, with no user or status filter;
     * returns 0 when the table is empty or the query fails.
     */
    public long getLastMessageTime() {
        long msgDate = 0;
        Cursor cursor = db.rawQueryIfNotNull("SELECT * FROM MSG_TABLE ORDER BY MSG_DATE desc limit 1", null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    msgDate = cursor.getLong(cursor.getColumnIndex("MSG_DATE"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.closeCursor(cursor);
            }
        }
        return msgDate;
    }

    /**
     * For one contact of the current user, moves every message with MSG_STATUS 3 to 2, found
     * through the chat-message link table. It then notifies recentMessageSyncUri so observers
     * refresh. The notify runs even when no row changed.
     */
    public synchronized void markChatRead(String chatPartyIdentify) {
        db.execSql("UPDATE msg_table SET msg_status = 2 WHERE MSG_KEY IN ( SELECT b.MSG_KEY FROM CHAT_MSG_TABLE a      LEFT JOIN MSG_TABLE b ON a.MSG_KEY = b.MSG_KEY      WHERE a.CONTACT_ID = ? AND a.CURRENT_USER_ID = ? AND b.MSG_STATUS = 3)", new String[]{chatPartyIdentify, UserPrefs.getUserId()});
        HHApplication.getInstance().getContentResolver().notifyChange(recentMessageSyncUri, null);
    }

    public synchronized void markPlayed(String localKey) {
        // The argument is compared with msg_key, not msg_local_key, so callers must pass the
        // server key for the row to change.
        db.execSql("update msg_table set IS_PLAYED = 1 where msg_key = ? ", new String[]{localKey});
    }

    /*******************************   多表变动   ***********************************/
    public static boolean updateFileId(String oldMsgKey, String newFileId) {
        // Sets the same FILE_ID in two tables in one batch: the first matches either message key
        // column, the second matches MSG_ID. Reports success when updateBatch returns a positive
        // number.
        String[] tableName = new String[]{DbSqlUtil.TABLE_NAMES[6], DbSqlUtil.TABLE_NAMES[13]};
        ContentValues cv = new ContentValues();
        cv.put("FILE_ID", newFileId);

        String[] whereClauses = new String[]{"msg_key = ? or msg_local_key = ?",
                "MSG_ID = ?"};
        String[][] whereArgs = new String[][]{{oldMsgKey, oldMsgKey}, {oldMsgKey}};

        return DatabaseAccessor.updateBatch(tableName, new ContentValues[]{cv, cv}, whereClauses, whereArgs) > 0;
    }

    public static boolean updateImageFile(String oldMsgKey, String newFilePath, String fileId) {
        // Like updateFileId, but only the second table also gets IMG_URL set to the new path; the
        // first table receives FILE_ID alone.
        String[] tableName = new String[]{DbSqlUtil.TABLE_NAMES[6], DbSqlUtil.TABLE_NAMES[13]};
        ContentValues cv1 = new ContentValues();
        ContentValues cv2 = new ContentValues();
        cv1.put("FILE_ID", fileId);
        cv2.put("FILE_ID", fileId);
        cv2.put("IMG_URL", newFilePath);
        String[] whereClauses = new String[]{"msg_key = ? or msg_local_key = ?",
                "MSG_ID = ?"};
        String[][] whereArgs = new String[][]{{oldMsgKey, oldMsgKey}, {oldMsgKey}};
        return DatabaseAccessor.updateBatch(tableName, new ContentValues[]{cv1, cv2}, whereClauses, whereArgs) > 0;
    }

    public static boolean markSendFailed(String msgKeyOrClientMsgKey) {
        // Single-table batch that marks one message as send-failed, matching either its server or
        // client key, so it works before and after the server key arrives.
        String[] tableName = new String[]{DbSqlUtil.TABLE_NAMES[6]};
        ContentValues cv = new ContentValues();
        cv.put("MSG_STATUS", MessageState.MSG_STATUS_FAIL.getValue());

        String[] whereClauses = new String[]{"msg_key = ? or msg_local_key = ?"};
        String[][] whereArgs = new String[][]{{msgKeyOrClientMsgKey, msgKeyOrClientMsgKey}};
        return DatabaseAccessor.updateBatch(tableName, new ContentValues[]{cv}, whereClauses, whereArgs) > 0;
    }

    /**
     * 把各消息表中的旧消息 key 替换为新 key，并更新消息状态
     *
     * @param time 为 -1 时不更新消息时间
     */
    public static boolean updateStatusAcrossTables(String msgKeyNew, String msgKeyOld, int status, long time) {
        // The tables are touched in this order, and cvs, whereClauses and whereArgs must follow the
        // same order entry for entry.
        String[] tableNames = new String[]{DbSqlUtil.TABLE_NAMES[4], DbSqlUtil.TABLE_NAMES[6],
                DbSqlUtil.TABLE_NAMES[10], DbSqlUtil.TABLE_NAMES[11],
                DbSqlUtil.TABLE_NAMES[12], DbSqlUtil.TABLE_NAMES[5],
                DbSqlUtil.TABLE_NAMES[19], DbSqlUtil.TABLE_NAMES[21],
                DbSqlUtil.TABLE_NAMES[22], DbSqlUtil.TABLE_NAMES[13],
                DbSqlUtil.TABLE_NAMES[25]};
        // The eleven value sets follow the table order above. Most tables only get the new key in
        // their own key column, while the second also gets the new status and, unless time is -1,
        // the new date.
        ContentValues cv1 = new ContentValues();
        cv1.put("msg_key", msgKeyNew);

        ContentValues cv2 = new ContentValues();
        cv2.put("msg_key", msgKeyNew);
        cv2.put("msg_status", status);
        // -1 is the only value that skips the date; 0 or any other number is written as MSG_DATE.
        if (time != -1) {
            cv2.put("msg_date", time);
        }

        ContentValues cv3 = new ContentValues();
        cv3.put("g_msg_key", msgKeyNew);

        ContentValues cv4 = new ContentValues();
        cv4.put("n_msg_key", msgKeyNew);

        ContentValues cv5 = new ContentValues();
        cv5.put("ns_msg_key", msgKeyNew);

        ContentValues cv6 = new ContentValues();
        cv6.put("msg_key", msgKeyNew);

        ContentValues cv7 = new ContentValues();
        cv7.put("msg_id", msgKeyNew);

        ContentValues cv8 = new ContentValues();
        cv8.put("msg_id", msgKeyNew);

        ContentValues cv9 = new ContentValues();
        cv9.put("msg_id", msgKeyNew);

        ContentValues cv10 = new ContentValues();
        cv10.put("msg_id", msgKeyNew);

        ContentValues cv11 = new ContentValues();
        cv11.put("l_msg_id", msgKeyNew);

        ContentValues[] cvs = new ContentValues[]{cv1, cv2, cv3, cv4, cv5, cv6, cv7, cv8, cv9, cv10, cv11};

        // The first table must hold the old key in both msg_key and msg_local_key to match. The
        // second matches only MSG_LOCAL_KEY, so it finds the row by its client key even though
        // msg_key is rewritten.
        String[] whereClauses = new String[]{"msg_key = ? AND msg_local_key = ?",
                "MSG_LOCAL_KEY = ?",
                "g_msg_key = ?",
                "n_msg_key = ?",
                "ns_msg_key = ?",
                "msg_key = ?",
                "msg_id = ?",
                "msg_id = ?",
                "msg_id = ?",
                "msg_id = ?",
                "l_msg_id = ?"
        };
        String[][] whereArgs = new String[][]{{msgKeyOld, msgKeyOld}, {msgKeyOld}, {msgKeyOld}, {msgKeyOld}, {msgKeyOld},
                {msgKeyOld}, {msgKeyOld}, {msgKeyOld}, {msgKeyOld}, {msgKeyOld}, {msgKeyOld}};
        // Success needs updateBatch to report at least two, so one matched table alone counts as
        // failure.
        return DatabaseAccessor.updateBatch(tableNames, cvs, whereClauses, whereArgs) >= 2;
    }

    /**
     * Stores the entity's remaining life as PRIVATE_DATE for the row with this server key; readers
     * turn a missing value back into -1.
     */
    public synchronized int updatePrivateLife(MessageObj messageObj) {
        ContentValues cv = new ContentValues();
        cv.put("PRIVATE_DATE", messageObj.getLeftLifeTime());
        return db.update(DbSqlUtil.TABLE_NAMES[6], cv, "MSG_KEY = ?", new String[]{messageObj.getMsgId()});
    }

    public synchronized int updateMessageDate(String msgKey, long time) {
        ContentValues cv = new ContentValues();
        cv.put("MSG_DATE", time);
        return db.update(DbSqlUtil.TABLE_NAMES[6], cv, "MSG_KEY = ?", new String[]{msgKey});
    }

    /**
     * Blanks MSG_CONTENT and FILE_ID for the row. Then, for image, emoticon, video and audio, it
     * deletes the file named by the entity's URL field. Returns true only when the row was updated
     * and a non-empty path was deleted. Every other type, a zero-row update, a null argument or an
     * exception gives false, even though the column blanking may already have happened.
     */
    public synchronized boolean clearMessageContent(MessageObj messageObj) {
        if (messageObj != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("MSG_CONTENT", "");
                cv.put("FILE_ID", "");
                int result = db.update(DbSqlUtil.TABLE_NAMES[6], cv, " MSG_KEY = ? ", new String[]{messageObj.getMsgId()});
                if (result > 0) {
                    //清除文件
                    Protocol.ContentType contentType = messageObj.dialogMessageObj.contentType;
                    boolean needParseContent = false;
                    String filePath = "";
                    // contentType must not be null here: switching on a null enum throws, and the
                    // catch below turns that into a logged false.
                    switch (contentType) {
                        case IMAGE:
                            needParseContent = true;
                            filePath = messageObj.dialogMessageObj.imageMessageEntity.imgUrl;
                            break;
                        case EMOTICON:
                            needParseContent = true;
                            filePath = messageObj.dialogMessageObj.emoticonMessageEntity.url;
                            break;
                        case VIDEO:
                            needParseContent = true;
                            filePath = messageObj.dialogMessageObj.videoMessageEntity.url;
                            break;
                        case AUDIO:
                            needParseContent = true;
                            filePath = messageObj.dialogMessageObj.audioMessageEntity.url;
                            break;
                        default:
                            break;
                    }
                    if (needParseContent) {
                        if (!TextUtils.isEmpty(filePath)) {
                            FileUtils2.getInstance().deleteFile(filePath);
                            return true;
                        }
                    }
                } else {
                    Logger2.error(tag, "清除消息失败");
                }
            } catch (Exception e) {
                Logger2.error(tag, "清除消息失败，是失败消息" + e);
            }
        }
        return false;
    }

    //更新所有能修改的数据
    public long updateMessageContent(MessageObj messageObj) {
        // Rewrites the stored fields for one message, picking the table and key columns by content
        // type. Types kept only in the main table match MSG_LOCAL_KEY. Types with their own table
        // match either key there. Returns the count from update or updateBatch, -1 for VOTE or any
        // unlisted type, and -1 when there is no dialog object.
        if (messageObj.dialogMessageObj != null) {
            String cMsgId = messageObj.getClientMsgId();
            String sMsgId = messageObj.getMsgId();
            long rowId = -1;
            if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.TEXT) {
                ContentValues contentValues = toTextValues(messageObj.dialogMessageObj.textMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[6], contentValues, "MSG_LOCAL_KEY = ?", new String[]{cMsgId});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.AUDIO) {
                ContentValues contentValues = toAudioValues(messageObj.dialogMessageObj.audioMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[6], contentValues, "MSG_LOCAL_KEY = ?", new String[]{cMsgId});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.EMOTICON) {
                ContentValues contentValues = toEmoticonValues(messageObj.dialogMessageObj.emoticonMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[6], contentValues, "MSG_LOCAL_KEY = ?", new String[]{cMsgId});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
                ContentValues contentValues = toImageValues(messageObj.dialogMessageObj.imageMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[6], contentValues, "MSG_LOCAL_KEY = ?", new String[]{cMsgId});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.NAMECARD) {
                ContentValues contentValues = DbTableNames.toIdCardValues(messageObj.dialogMessageObj.idCardMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[11], contentValues, "N_MSG_KEY = ? or N_MSG_KEY = ?", new String[]{cMsgId, sMsgId});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.GOODS) {
                ContentValues contentValues = DbTableNames.toGoodsValues(messageObj.dialogMessageObj.goodsMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[10], contentValues, "G_MSG_KEY = ? or G_MSG_KEY = ?", new String[]{cMsgId, sMsgId});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.WEB_PAGE) {
                ContentValues contentValues = DbTableNames.toNewsValues(messageObj.dialogMessageObj.newsMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[12], contentValues, "NS_MSG_KEY = ? or NS_MSG_KEY = ?", new String[]{cMsgId, sMsgId});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.TOPIC) {
                // Topic and continuity update two tables in one batch: the main row with the
                // shared base columns and the type table with its own values, each matched by its
                // own clause and argument pair.
                ContentValues messageTableContentValues = toBaseValues(messageObj.dialogMessageObj.topicMessageEntity);
                ContentValues msgTableContentValues = TopicDao.toContentValues(messageObj.dialogMessageObj.topicMessageEntity);
                rowId = DatabaseAccessor.updateBatch(
                        new String[]{DbSqlUtil.TABLE_NAMES[6], DbSqlUtil.TABLE_NAMES[19]},
                        new ContentValues[]{messageTableContentValues, msgTableContentValues},
                        new String[]{" MSG_LOCAL_KEY = ? or MSG_KEY = ?", "MSG_ID = ? or MSG_ID = ?"},
                        new String[][]{{cMsgId, cMsgId}, {cMsgId, sMsgId}});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.TODO) {
                ContentValues contentValues = DbTableNames.toTodoValues(messageObj.dialogMessageObj.todoMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[21], contentValues, "MSG_ID = ? or MSG_ID = ?", new String[]{cMsgId, sMsgId});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.FILE) {
                ContentValues contentValues = FileMessageDao.toFileValues(messageObj.dialogMessageObj.fileMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[13], contentValues, "MSG_ID = ? or MSG_ID = ?", new String[]{cMsgId, sMsgId});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.VOTE) {
                // 投票消息不做更新
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.CONTINUITY) {
                ContentValues messageTableContentValues = toBaseValues(messageObj.dialogMessageObj.continuityMessageEntity);
                ContentValues msgTableContentValues = DbTableNames.toContinuityValues(messageObj.dialogMessageObj.continuityMessageEntity);
                rowId = DatabaseAccessor.updateBatch(
                        new String[]{DbSqlUtil.TABLE_NAMES[6], DbSqlUtil.TABLE_NAMES[25]},
                        new ContentValues[]{messageTableContentValues, msgTableContentValues},
                        new String[]{"MSG_KEY = ? or MSG_LOCAL_KEY = ?", "L_MSG_ID = ? or L_MSG_ID = ?"},
                        new String[][]{{cMsgId, cMsgId}, {cMsgId, sMsgId}});
            } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.FORMULA) {
                ContentValues contentValues = toMathValues(messageObj.dialogMessageObj.mathMessageEntity);
                rowId = db.update(DbSqlUtil.TABLE_NAMES[6], contentValues, "MSG_LOCAL_KEY = ?", new String[]{cMsgId});
            }
            return rowId;
        }
        return -1;
    }

    public void updateMessageType(String msgKey, int msgType) {
        // Changes only the type number; the next read uses it to pick a different reader, so the
        // row's columns must suit the new type.
        db.execSql("UPDATE MSG_TABLE SET MSG_TYPE = ? WHERE MSG_KEY = ? ", new String[]{String.valueOf(msgType), msgKey});
    }

    public void setLectureEndedContent(NoticeMessageObj noticeMessageObj) {
        if (noticeMessageObj != null) {
            String clientMessageId = noticeMessageObj.clientMessageId;
            // Overwrites MSG_CONTENT with a fixed literal for the row found by the notice's client
            // key; a null notice is ignored.
            db.execSql("UPDATE MSG_TABLE SET MSG_CONTENT = ? WHERE MSG_LOCAL_KEY = ? ", new String[]{"主讲模式结束", clientMessageId});
        }
    }

    /**
     * Soft delete: blanks content and FILE_ID and sets IS_DELETE to 1, so readers report isDelete
     * true while the row stays. Returns -1 for an empty key without touching the database,
     * otherwise the updated row count.
     */
    public long markDeleted(String msgKey) {
        long result = -1;
        if (TextUtils.isEmpty(msgKey)) {
            return result;
        } else {
            ContentValues cv = new ContentValues();
            cv.put("MSG_CONTENT", "");
            cv.put("FILE_ID", "");
            cv.put("IS_DELETE", 1);
            result = db.update(DbSqlUtil.TABLE_NAMES[6], cv, " MSG_KEY = ? ", new String[]{msgKey});
            return result;
        }
    }

    /**
     * Builds the columns shared by every dialog type. Each call stamps CREATE_DATE and
     * OPEN_LAST_TIME with the current time, so an update through these values also refreshes them.
     * Null favorite, reference and forward fields become "0" or "" so the stored text is never
     * NULL.
     */
    private ContentValues toBaseValues(MessageEntity entity) {
        ContentValues ret = new ContentValues();

        ret.put("MSG_LOCAL_KEY", entity.getClientMessageID());
        ret.put("MSG_KEY", entity.getMessageID());
        ret.put("MSG_DATE", entity.getTime());
        ret.put("CREATE_DATE", System.currentTimeMillis() + "");
        ret.put("OPEN_LAST_TIME", System.currentTimeMillis() + "");
        ret.put("MSG_DIRECT", entity.getMsgDirect());


        ret.put("IS_FAVORITE", entity.getIsFavorite() == null ? "0" : entity.getIsFavorite());
        ret.put("FAVORITE_DATE", entity.getFavoriteTime() == null ? "" : entity.getFavoriteTime());
        ret.put("IS_QUOTE", entity.isQuote());
        ret.put("IS_DELETE", entity.isDelete() ? 1 : 0);
        ret.put("EDITED", entity.hasEdited() ? 1 : 0);

        // Stores remaining life when it is positive, else the full life time: left 12.5 and life
        // 30 stores 12.5; left -1 and life 30 stores 30.
        ret.put("PRIVATE_DATE", entity.getLeftLifeTime() > 0 ? entity.getLeftLifeTime() : entity.getLifeTime());
        ret.put("DESTROY_TIME", entity.getLifeTime());
        ret.put("REFER_MSG_ID", entity.getReferencedMessageId() == null ? "" : entity.getReferencedMessageId());
        ret.put("MSG_STATUS", entity.getMsgStatus());
        ret.put("REFER_MSG_ID", entity.getReferencedMessageId() == null ? "" : entity.getReferencedMessageId());
        ret.put("ORIGIN_REFER_MSG_ID", entity.getOriginMessageIdReferenced() == null ? "" : entity.getOriginMessageIdReferenced());

        ret.put("FORWARD_MSG_ID", entity.getForwardedMessageId() == null ? "" : entity.getForwardedMessageId());
        ret.put("ORIGIN_FORWARD_MSG_ID", entity.getOriginMessageIdForwarded() == null ? "" : entity.getOriginMessageIdForwarded());

        return ret;
    }

    /**
     * Text rows keep the body in MSG_CONTENT and the mention list as JSON, with "[]" for none,
     * which readText parses back into a list.
     */
    ContentValues toTextValues(TextMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_CONTENT", entity.contentValue);
        ret.put("MSG_TYPE", Protocol.ContentType.TEXT.getNumber());
        String figureArrayJson = entity.getAtFigureIds() == null ? "[]" : GsonUtil.toJson(entity.getAtFigureIds());
        ret.put("AT_FIGURE_IDS", figureArrayJson);
        return ret;
    }

    /**
     * Formula rows keep LaTeX in MSG_CONTENT and the extra data in HH_DATA; readMath turns NULL in
     * either back into "".
     */
    ContentValues toMathValues(MathMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_CONTENT", entity.latex);
        ret.put("HH_DATA", entity.serializeData);
        ret.put("MSG_TYPE", Protocol.ContentType.FORMULA.getNumber());
        return ret;
    }

    /**
     * RECORD_LEN is stored from duration; readAudio parses it back from text, so it must stay
     * numeric.
     */
    ContentValues toAudioValues(AudioMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_CONTENT", entity.localFilePath);
        ret.put("FILE_ID", entity.url);
        ret.put("RECORD_LEN", entity.duration);
        ret.put("MSG_TYPE", Protocol.ContentType.AUDIO.getNumber());
        return ret;
    }

    /**
     * Writes IMAGE_SIZE as width, an underscore, then height (640 and 480 give "640_480"), the
     * exact form readImage splits on the first underscore.
     */
    ContentValues toImageValues(ImageMessageEntity entity) {

        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_CONTENT", entity.localFilePath);
        ret.put("THUMBNAIL", entity.thumbnail);
        ret.put("FILE_ID", entity.url);
        ret.put("IMAGE_SIZE", entity.width + "_" + entity.height);
        ret.put("MSG_TYPE", Protocol.ContentType.IMAGE.getNumber());
        return ret;
    }

    /**
     * Same "width_height" IMAGE_SIZE form as images; emoticon reads depend on it to take the full
     * branch.
     */
    ContentValues toEmoticonValues(EmoticonMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_CONTENT", entity.localFilePath);
        ret.put("FILE_ID", entity.url);
        ret.put("IMAGE_SIZE", entity.width + "_" + entity.height);
        ret.put("MSG_TYPE", Protocol.ContentType.EMOTICON.getNumber());
        return ret;
    }

    /**
     * The name card, web page, topic and goods builders add only MSG_TYPE on top of the base
     * columns; their payload goes to their own tables.
     */
    ContentValues toIdCardValues(IDCardMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.NAMECARD.getNumber());
        return ret;
    }

    ContentValues toNewsValues(NewsMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.WEB_PAGE.getNumber());
        return ret;
    }

    ContentValues toTopicValues(TopicMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.TOPIC.getNumber());
        return ret;
    }

    ContentValues toGoodsValues(GoodsMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.GOODS.getNumber());
        return ret;
    }

    ContentValues toTodoValues(TodoMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.TODO.getNumber());
        String figureArrayJson = entity.getAtFigureIds() == null ? "[]" : GsonUtil.toJson(entity.getAtFigureIds());
        ret.put("AT_FIGURE_IDS", figureArrayJson);
        return ret;
    }

    /**
     * Vote, choice and continuity rows keep their external id in MSG_CONTENT, so the main row
     * points at the payload stored elsewhere.
     */
    public ContentValues toVoteValues(VoteMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.VOTE.getNumber());
        ret.put("MSG_CONTENT", entity.voteId);
        return ret;
    }

    /**
     * File and video rows store the remote reference in FILE_ID and the local path in MSG_CONTENT;
     * video also keeps its local thumbnail path in THUMBNAIL.
     */
    ContentValues toFileValues(FileMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.FILE.getNumber());
        ret.put("FILE_ID", entity.url);
        ret.put("MSG_CONTENT", entity.localPath);
        return ret;
    }

    ContentValues toVideoValues(VideoMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.VIDEO.getNumber());
        ret.put("MSG_CONTENT", entity.localPath);
        ret.put("FILE_ID", entity.url);
        ret.put("THUMBNAIL", entity.imgLocalPath);
        return ret;
    }

    ContentValues toChoiceValues(ChoiceMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.CHOICE.getNumber());
        ret.put("MSG_CONTENT", entity.choiceId);
        return ret;
    }

    ContentValues toContinuityValues(ContinuityMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", Protocol.ContentType.CONTINUITY.getNumber());
        ret.put("MSG_CONTENT", entity.continuityId);
        return ret;
    }

    /**
     * MSG_TYPE is written as the text "-1". No protocol number is used for it, so readMessage
     * sends such rows to readUnknown.
     */
    ContentValues toUnknownValues(UnknownMessageEntity entity) {
        ContentValues ret = toBaseValues(entity);
        ret.put("MSG_TYPE", "-1");
        return ret;
    }
}
