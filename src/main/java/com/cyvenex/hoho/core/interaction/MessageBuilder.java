/*
 * Builds outgoing chat messages of many content kinds, and for pictures and video it also prepares
 * the media files and hands the results on. Each create method asks MessageFactory for an empty
 * dialog MessageObj and fills one typed entity through that entity's Builder. It then stamps the
 * same sender, local-account, group, direction, status, id, time and quote fields, plus a lifetime
 * for some kinds. The send methods run on background threads: they decode and save media, call the
 * matching create method, then notify an optional callback, the shared created and send listeners,
 * and either a ChatMessageHandler or a new MessageEventHandler. The listeners sit on the one
 * shared instance, so setting them affects every later send.
 */
package com.cyvenex.hoho.core.interaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.database.LocalContactDao;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.GoodsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.factory.MessageFactory;
import com.cyvenex.hoho.model.LocalChoiceItem;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.ContactInfoUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.WebPageFetcher;
import com.cyvenex.hoho.utils.crop.BitmapCropper;
import com.cyvenex.mobile.common.log.Logger2;

import org.androidannotations.api.BackgroundExecutor;

import hoho.appserv.common.service.facade.model.ChoiceDTO;
import hoho.appserv.common.service.facade.model.ChoiceItemDTO;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.enums.TodoStatus;
import hoho.message.Protocol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps no message state of its own. Its only mutable state is the two listener fields, which pool
 * and executor threads read during sends. Callers reach it through getInstance, although the
 * implicit constructor is public because none is declared.
 */
public class MessageBuilder {

    /**
     * Lazily created singleton. volatile makes the fully built instance visible to threads that
     * take the unlocked path in getInstance.
     */
    private volatile static MessageBuilder instance = null;
    /**
     * Notified once for each message that sendImagesInternal or sendVideoInternal builds. A later
     * setCreatedListener call replaces it for every caller, and null turns notification off.
     */
    private MessageCreatedListener createdListener;
    /**
     * Receives onSent after onCreated for each message the send methods produce. It is replaced by
     * setSendListener, and null disables it.
     */
    private MessageSendListener sendListener;

    /**
     * Double-checked locking. The unlocked null check keeps the common path free of the monitor.
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static MessageBuilder getInstance() {
        if (instance == null) {
            synchronized (MessageBuilder.class) {
                if (instance == null) {
                    instance = new MessageBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * Per-call hook that sendImagesInternal and sendVideoInternal accept. It runs on the
     * background thread with each message as soon as it is built, before the shared listeners are
     * told.
     */
    public interface MessageCallback {
        public void onMessage(MessageObj obj);
    }

    /**
     * Replaces the single shared listener. The field is a plain field, not volatile, and the send
     * methods read it from background threads.
     */
    public void setCreatedListener(MessageCreatedListener listener) {
        this.createdListener = listener;
    }

    /**
     * Returns null after logging when content is empty, so callers must check the result; a null
     * content throws before anything is built. Otherwise it fills a text entity and stamps the
     * common fields. For example, userId "" with a stored account id "u1" gives a sender of "u1",
     * and figureId null with localFigureId "f9" gives a figure of "f9".
     */
    public MessageObj createTextMessage(String userId, String figureId, String groupId, String localFigureId, String content, MessageExtras extras) {

        MessageObj msg = null;

        if (content.length() > 0) {

            // The factory supplies the empty container. contentType is set on the container, and
            // the entity filled next is the one that matches it; every builder in this class pairs
            // the two this way.
            msg = MessageFactory.newInstance().generateDialogMessageObj();
            msg.dialogMessageObj.contentType = Protocol.ContentType.TEXT;
            TextMessageEntity.Builder builder = new TextMessageEntity.Builder();
            // The entity is built from the content first, and every setter below then works on
            // that built object rather than on the builder.
            msg.dialogMessageObj.textMessageEntity = builder.contentValue(content).build();

            // info of dialogMessageObj
            msg.dialogMessageObj.textMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
            // An empty or null figureId falls back to localFigureId, so a message built without a
            // peer figure carries the local figure id in both places.
            msg.dialogMessageObj.textMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
            // info of local
            msg.dialogMessageObj.textMessageEntity.setLocalUserId(UserPrefs.getUserId());
            // The local fields always take the stored account id and the given localFigureId,
            // whatever the fallbacks above chose. They record which local identity built the
            // message.
            msg.dialogMessageObj.textMessageEntity.setLocalFigureId(localFigureId);
            // info of group
            if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.textMessageEntity.setGroupId(groupId);
            // info of text
            msg.dialogMessageObj.textMessageEntity.setContentType(0);
            // Every builder here sets direction 0. The numeric content code set just above sits
            // alongside the Protocol.ContentType chosen at the top, so a new kind needs both set
            // consistently.
            msg.dialogMessageObj.textMessageEntity.setMsgDirect(0);
            // Freshly built messages start in the sending state. Only the FromCache builders start
            // at OK instead.
            msg.dialogMessageObj.textMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
            // A fresh id comes from KeyboardUtils, and the client message id is then copied from
            // it, so the two start equal. The FromCache builders take both ids from their
            // arguments instead.
            msg.dialogMessageObj.textMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
            msg.dialogMessageObj.textMessageEntity.setClientMessageID(msg.dialogMessageObj.textMessageEntity.getMessageID());
            msg.dialogMessageObj.textMessageEntity.setTime(System.currentTimeMillis());
            //quote data
            if (extras != null && extras.getReplyMessage() != null) {
                // When replying, the quoted message's id is copied before clearReplyMessage runs
                // on extras. Swapping the two calls would read the reply only after it has been
                // cleared.
                msg.dialogMessageObj.textMessageEntity.setQuote(true);
                msg.dialogMessageObj.textMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
                extras.clearReplyMessage();
            }

            // lifetime stuff
            if (ContactInfoUtils.isLifeTimeEnabled(localFigureId, figureId)) {
                // Lifetime and left lifetime start equal, so the remaining time begins at the full
                // value configured for this pair of figures. When the pair has no lifetime
                // enabled, neither field is set here.
                int lifeTime = ContactInfoUtils.getLifeTime(localFigureId, figureId);
                msg.dialogMessageObj.textMessageEntity.setLifeTime(lifeTime);
                msg.dialogMessageObj.textMessageEntity.setLeftLifeTime(lifeTime);
            }

        } else {
            // The failure is only logged; the method still returns null and sends nothing.
            Logger2.error("msg", "消息内容长度大于0");
        }

        return msg;
    }

    /**
     * Same shape as createTextMessage, but for a formula. latex must be non-null, and empty latex
     * returns null after logging. serializeData is stored beside latex without any check, so it
     * may be null or empty.
     */
    public MessageObj createFormulaMessage(String userId, String figureId, String groupId, String localFigureId,
                                           String latex, String serializeData, MessageExtras extras) {
        MessageObj msg = null;

        if (latex.length() > 0) {
            msg = MessageFactory.newInstance().generateDialogMessageObj();
            msg.dialogMessageObj.contentType = Protocol.ContentType.FORMULA;
            MathMessageEntity.Builder builder = new MathMessageEntity.Builder();
            // latex and serializeData go into the same entity. The emptiness check above looks
            // only at latex.
            msg.dialogMessageObj.mathMessageEntity = builder.latex(latex).serializeData(serializeData).build();

            // info of dialogMessageObj
            msg.dialogMessageObj.mathMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
            msg.dialogMessageObj.mathMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
            // info of local
            msg.dialogMessageObj.mathMessageEntity.setLocalUserId(UserPrefs.getUserId());
            msg.dialogMessageObj.mathMessageEntity.setLocalFigureId(localFigureId);
            // info of group
            if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.mathMessageEntity.setGroupId(groupId);
            // info of formula
            msg.dialogMessageObj.mathMessageEntity.setContentType(16);
            msg.dialogMessageObj.mathMessageEntity.setMsgDirect(0);
            msg.dialogMessageObj.mathMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
            msg.dialogMessageObj.mathMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
            msg.dialogMessageObj.mathMessageEntity.setClientMessageID(msg.dialogMessageObj.mathMessageEntity.getMessageID());
            msg.dialogMessageObj.mathMessageEntity.setTime(System.currentTimeMillis());

            //quote data
            if (extras != null && extras.getReplyMessage() != null) {
                msg.dialogMessageObj.mathMessageEntity.setQuote(true);
                msg.dialogMessageObj.mathMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
                extras.clearReplyMessage();
            }

            // lifetime stuff
            if (ContactInfoUtils.isLifeTimeEnabled(localFigureId, figureId)) {
                int lifeTime = ContactInfoUtils.getLifeTime(localFigureId, figureId);
                msg.dialogMessageObj.mathMessageEntity.setLifeTime(lifeTime);
                msg.dialogMessageObj.mathMessageEntity.setLeftLifeTime(lifeTime);
            }

        } else {
            Logger2.error("msg", "消息内容长度大于0");
        }

        return msg;
    }

    /**
     * Builds a voice message from the file at path + fileName. The two are joined with no
     * separator added, so path must end with one: "/data/rec/" and "a.m4a" give "/data/rec/a.m4a".
     * There is no emptiness check; an IOException while reading the duration is logged and the
     * message is still returned.
     */
    public MessageObj createAudioMessage(String userId, String figureId, String groupId, String localFigureId, String path,
                                         String fileName, String url, int duration, int size, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.AUDIO;
        AudioMessageEntity.Builder builder = new AudioMessageEntity.Builder();
        // url, size and duration come from the caller. name holds only fileName, while
        // localFilePath holds the joined full path.
        msg.dialogMessageObj.audioMessageEntity = builder.url(url)
                .size(size).duration(duration)
                .localFilePath(path + fileName).name(fileName).build();

        // Sample data is loaded from the joined path before the extractor opens the same file, and
        // whatever loadSampleData returns is stored unchanged.
        msg.dialogMessageObj.audioMessageEntity.sampleData = AudioPlayer.loadSampleData(path + fileName);

        // The extractor is released in the finally block, so its native resources are freed on
        // both the success path and the IOException path.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path + fileName);
            // Only track 0 is read, so the duration comes from the first track in the file.
            MediaFormat format = extractor.getTrackFormat(0);
            // KEY_DURATION is in microseconds, so this division gives seconds.
            // For example, 3,500,000 becomes "3.5".
            long DURATION = format.getLong(MediaFormat.KEY_DURATION);
            msg.dialogMessageObj.audioMessageEntity.realSeconds = String.valueOf(DURATION * 1. / 1000000);
            // peak is the fixed string "31" rather than a value computed from the file, and it is
            // set only when the duration was read without an exception.
            msg.dialogMessageObj.audioMessageEntity.peak = "" + 31;

        } catch (IOException e) {
            // On this path realSeconds and peak keep whatever the builder left in them, and
            // construction continues with the common fields.
            Logger2.error("AudioMsg", "Audio msg realSeconds creat filed");
        } finally {
            extractor.release();
        }

        // info of dialogMessageObj
        msg.dialogMessageObj.audioMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.audioMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.audioMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.audioMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.audioMessageEntity.setGroupId(groupId);
        // info of audio
        msg.dialogMessageObj.audioMessageEntity.setContentType(3);
        msg.dialogMessageObj.audioMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.audioMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.audioMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.audioMessageEntity.setClientMessageID(msg.dialogMessageObj.audioMessageEntity.getMessageID());
        msg.dialogMessageObj.audioMessageEntity.setTime(System.currentTimeMillis());

        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.audioMessageEntity.setQuote(true);
            msg.dialogMessageObj.audioMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        // lifetime stuff
        if (ContactInfoUtils.isLifeTimeEnabled(localFigureId, figureId)) {
            int lifeTime = ContactInfoUtils.getLifeTime(localFigureId, figureId);
            msg.dialogMessageObj.audioMessageEntity.setLifeTime(lifeTime);
            msg.dialogMessageObj.audioMessageEntity.setLeftLifeTime(lifeTime);
        }

        return msg;

    }

    /**
     * Pure field mapping with no file access; the caller decides what goes in each slot.
     * sendImagesInternal passes its saved copy as thumbnail and the raw original path, or "", as
     * localFilePath. It leaves url and imgUrl empty.
     */
    public MessageObj createImageMessage(String userId, String figureId, String groupId, String localFigureId, String thumbnail,
                                         String localFilePath, String name, String url, int width, int height, int size,
                                         String imgUrl, int imgWidth, int imgHeight, int imgSize, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.IMAGE;
        ImageMessageEntity.Builder builder = new ImageMessageEntity.Builder();
        // width, height and size describe the image being sent, and the img fields describe the
        // original picture. The sender passes 0 for imgWidth and imgHeight when the original was
        // not requested.
        msg.dialogMessageObj.imageMessageEntity = builder.url(url).thumbnail(thumbnail).localFilePath(localFilePath).
                name(name).width(width).height(height).size(size).imgUrl(imgUrl).imgWidth(imgWidth).imgHeight(imgHeight)
                .imgSize(imgSize).build();


        // info of dialogMessageObj
        msg.dialogMessageObj.imageMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.imageMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.imageMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.imageMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.imageMessageEntity.setGroupId(groupId);
        // info of image
        msg.dialogMessageObj.imageMessageEntity.setContentType(2);
        msg.dialogMessageObj.imageMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.imageMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.imageMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.imageMessageEntity.setClientMessageID(msg.dialogMessageObj.imageMessageEntity.getMessageID());
        msg.dialogMessageObj.imageMessageEntity.setTime(System.currentTimeMillis());


        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.imageMessageEntity.setQuote(true);
            msg.dialogMessageObj.imageMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        // lifetime stuff
        if (ContactInfoUtils.isLifeTimeEnabled(localFigureId, figureId)) {
            int lifeTime = ContactInfoUtils.getLifeTime(localFigureId, figureId);
            msg.dialogMessageObj.imageMessageEntity.setLifeTime(lifeTime);
            msg.dialogMessageObj.imageMessageEntity.setLeftLifeTime(lifeTime);
        }


        return msg;
    }

    /**
     * Builds a sticker-style image message. Here tag is set to the same value as name, and the
     * caller supplies the size.
     */
    public MessageObj createEmoticonMessage(String userId, String figureId, String groupId, String localFigureId,
                                            String localFilePath, String name, int width, int height, int size, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.EMOTICON;
        EmoticonMessageEntity.Builder builder = new EmoticonMessageEntity.Builder();

        // name feeds both name and tag. sendImagesInternal passes the joinPaths result as name,
        // and that result is null when the file is missing.
        msg.dialogMessageObj.emoticonMessageEntity = builder.name(name).tag(name)
                .localFilePath(localFilePath).width(width).height(height).size(size).build();


        // info of dialogMessageObj
        msg.dialogMessageObj.emoticonMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.emoticonMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.emoticonMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.emoticonMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.emoticonMessageEntity.setGroupId(groupId);
        // info of emoticon
        msg.dialogMessageObj.emoticonMessageEntity.setContentType(1);
        msg.dialogMessageObj.emoticonMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.emoticonMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.emoticonMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.emoticonMessageEntity.setClientMessageID(msg.dialogMessageObj.emoticonMessageEntity.getMessageID());
        msg.dialogMessageObj.emoticonMessageEntity.setTime(System.currentTimeMillis());


        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.emoticonMessageEntity.setQuote(true);
            msg.dialogMessageObj.emoticonMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        // lifetime stuff
        if (ContactInfoUtils.isLifeTimeEnabled(localFigureId, figureId)) {
            int lifeTime = ContactInfoUtils.getLifeTime(localFigureId, figureId);
            msg.dialogMessageObj.emoticonMessageEntity.setLifeTime(lifeTime);
            msg.dialogMessageObj.emoticonMessageEntity.setLeftLifeTime(lifeTime);
        }

        return msg;
    }

    /**
     * Builds a web page card from values the caller already fetched. Whether the page contains
     * video is worked out here from url by WebPageFetcher and stored in the entity.
     */
    public MessageObj createNewsMessage(String userId, String figureId, String groupId, String localFigureId,
                                        String title, String imgUrl, String summary, String url, String sourceId, String uniqueId,
                                        MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.WEB_PAGE;
        // The video check runs before the entity is built because its result is passed straight
        // into the builder.
        boolean isVideo = WebPageFetcher.getInstance().containsVideo(url);
        NewsMessageEntity.Builder builder = new NewsMessageEntity.Builder();
        msg.dialogMessageObj.newsMessageEntity = builder.title(title).summary(summary)
                .url(url).imgUrl(imgUrl).sourceId(sourceId).uniqueId(uniqueId).containsVideo(isVideo).build();

        // info of dialogMessageObj
        msg.dialogMessageObj.newsMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.newsMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.newsMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.newsMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.newsMessageEntity.setGroupId(groupId);
        // info of news
        msg.dialogMessageObj.newsMessageEntity.setContentType(7);
        msg.dialogMessageObj.newsMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.newsMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.newsMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.newsMessageEntity.setClientMessageID(msg.dialogMessageObj.newsMessageEntity.getMessageID());
        msg.dialogMessageObj.newsMessageEntity.setTime(System.currentTimeMillis());


        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.newsMessageEntity.setQuote(true);
            msg.dialogMessageObj.newsMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        // lifetime stuff
        if (ContactInfoUtils.isLifeTimeEnabled(localFigureId, figureId)) {
            int lifeTime = ContactInfoUtils.getLifeTime(localFigureId, figureId);
            msg.dialogMessageObj.newsMessageEntity.setLifeTime(lifeTime);
            msg.dialogMessageObj.newsMessageEntity.setLeftLifeTime(lifeTime);
        }

        return msg;
    }

    /**
     * Builds a goods card. Both prices are kept as strings exactly as given, with no parsing or
     * formatting.
     */
    public MessageObj createProductMessage(String userId, String figureId, String groupId, String localFigureId,
                                           String title, String imgUrl, String summary, String url, String originPrice, String price,
                                           MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.GOODS;
        GoodsMessageEntity.Builder builder = new GoodsMessageEntity.Builder();
        msg.dialogMessageObj.goodsMessageEntity = builder.title(title).summary(summary)
                .url(url).imgUrl(imgUrl).originPrice(originPrice).price(price).build();

        // info of dialogMessageObj
        msg.dialogMessageObj.goodsMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.goodsMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.goodsMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.goodsMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.goodsMessageEntity.setGroupId(groupId);
        // info of goods
        msg.dialogMessageObj.goodsMessageEntity.setContentType(9);
        msg.dialogMessageObj.goodsMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.goodsMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.goodsMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.goodsMessageEntity.setClientMessageID(msg.dialogMessageObj.goodsMessageEntity.getMessageID());
        msg.dialogMessageObj.goodsMessageEntity.setTime(System.currentTimeMillis());

        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.goodsMessageEntity.setQuote(true);
            msg.dialogMessageObj.goodsMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        // lifetime stuff
        if (ContactInfoUtils.isLifeTimeEnabled(localFigureId, figureId)) {
            int lifeTime = ContactInfoUtils.getLifeTime(localFigureId, figureId);
            msg.dialogMessageObj.goodsMessageEntity.setLifeTime(lifeTime);
            msg.dialogMessageObj.goodsMessageEntity.setLeftLifeTime(lifeTime);
        }

        return msg;
    }

    /**
     * Builds a contact card for another user or group. toUserId, toFigureId and toGroupId describe
     * the card's subject, while userId, figureId and groupId describe the conversation the card is
     * sent in. uid is stored as the token.
     */
    public MessageObj createIdCardMessage(String userId, String figureId, String groupId, String localFigureId,
                                          String toUserId, String toFigureId, String toGroupId, String title, String imgUrl,
                                          String summary, String uid, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.NAMECARD;
        IDCardMessageEntity.Builder builder = new IDCardMessageEntity.Builder();
        // cardFigureId is filled only when toGroupId is empty, so a group card carries the group
        // id and an empty figure id. For example, toGroupId "g1" with toFigureId "f2" gives
        // cardGroupId "g1" and cardFigureId "".
        msg.dialogMessageObj.idCardMessageEntity = builder.userId(toUserId).summary(summary)
                .cardGroupId(toGroupId).cardFigureId(TextUtils.isEmpty(toGroupId) ? toFigureId : "")
                .imgUrl(imgUrl).title(title).token(uid)
                .build();

        // info of dialogMessageObj
        msg.dialogMessageObj.idCardMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.idCardMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.idCardMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.idCardMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.idCardMessageEntity.setGroupId(groupId);
        // info of name card
        msg.dialogMessageObj.idCardMessageEntity.setContentType(6);
        msg.dialogMessageObj.idCardMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.idCardMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.idCardMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.idCardMessageEntity.setClientMessageID(msg.dialogMessageObj.idCardMessageEntity.getMessageID());
        // Lifetime is forced to 0, and the contact lifetime setting is not consulted, unlike the
        // builders that call ContactInfoUtils.
        msg.dialogMessageObj.idCardMessageEntity.setLifeTime(0L);
        msg.dialogMessageObj.idCardMessageEntity.setTime(System.currentTimeMillis());


        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.idCardMessageEntity.setQuote(true);
            msg.dialogMessageObj.idCardMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        return msg;
    }

    /**
     * Copies a server TopicDTO into a topic entity, so topic must be non-null. uniqueId reuses the
     * topic id, and sourceId is the fixed string "hoho", the same values
     * createTopicMessageFromCache uses. No lifetime is applied.
     */
    public MessageObj createTopicMessage(String userId, String figureId, String groupId, String localFigureId,
                                         TopicDTO topic, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.TOPIC;
        TopicMessageEntity.Builder builder = new TopicMessageEntity.Builder();
        // The author nick name goes into authorFigureName, and the DTO's envelope flag goes into
        // containsRedEnvelop.
        msg.dialogMessageObj.topicMessageEntity = builder.url(topic.getUrl())
                .title(topic.getTitle()).summary(topic.getSummary()).imgUrl(topic.getImgUrl())
                .topicId(topic.getTopicId()).authorFigureId(topic.getAuthorFigureId())
                .authorFigureName(topic.getAuthorNickName()).allowSpread(topic.getAllowSpread())
                .topicCreateTime(topic.getCreateTime()).topicUpdateTime(topic.getUpdateTime())
                .uniqueId(topic.getTopicId()).sourceId("hoho")
                .containsRedEnvelop(topic.getHasEnvelope())
                .build();


        // info of dialogMessageObj
        msg.dialogMessageObj.topicMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.topicMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.topicMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.topicMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.topicMessageEntity.setGroupId(groupId);
        // info of topic
        msg.dialogMessageObj.topicMessageEntity.setContentType(10);
        msg.dialogMessageObj.topicMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.topicMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.topicMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.topicMessageEntity.setClientMessageID(msg.dialogMessageObj.topicMessageEntity.getMessageID());
        msg.dialogMessageObj.topicMessageEntity.setTime(System.currentTimeMillis());


        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.topicMessageEntity.setQuote(true);
            msg.dialogMessageObj.topicMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        return msg;
    }

    /**
     * Forwards an existing topic entity by copying its fields into a newly built entity. Only the
     * new entity receives the setters below. Unlike createTopicMessage, it keeps the entity's own
     * uniqueId and sourceId.
     */
    public MessageObj createTopicMessageFromEntity(String userId, String figureId, String groupId, String localFigureId,
                                                   TopicMessageEntity entity, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.TOPIC;
        TopicMessageEntity.Builder builder = new TopicMessageEntity.Builder();
        msg.dialogMessageObj.topicMessageEntity = builder.url(entity.url).
                title(entity.title).summary(entity.summary).imgUrl(entity.imgUrl).topicId(entity.topicId)
                .authorFigureId(entity.authorFigureId).authorFigureName(entity.authorFigureName)
                .allowSpread(entity.allowSpread).topicCreateTime(entity.topicCreateTime)
                .topicUpdateTime(entity.topicUpdateTime).uniqueId(entity.uniqueId).sourceId(entity.sourceId)
                .containsRedEnvelop(entity.containsRedEnvelop)
                .build();


        // info of dialogMessageObj
        msg.dialogMessageObj.topicMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.topicMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.topicMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.topicMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.topicMessageEntity.setGroupId(groupId);
        // info of topic
        msg.dialogMessageObj.topicMessageEntity.setContentType(10);
        msg.dialogMessageObj.topicMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.topicMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.topicMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.topicMessageEntity.setClientMessageID(msg.dialogMessageObj.topicMessageEntity.getMessageID());
        msg.dialogMessageObj.topicMessageEntity.setTime(System.currentTimeMillis());


        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.topicMessageEntity.setQuote(true);
            msg.dialogMessageObj.topicMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        } else {
            // Without a reply, quote is set to false and the referenced id to null, so the new
            // message carries no reply link.
            msg.dialogMessageObj.topicMessageEntity.setQuote(false);
            msg.dialogMessageObj.topicMessageEntity.setReferencedMessageId(null);
        }

        return msg;
    }


    /**
     * Rebuilds a web page message from encoded cached content rather than starting a new send. The
     * ids and the time come from the arguments, the status is OK rather than sending, and no
     * lifetime is applied.
     */
    public MessageObj createWebPageMessageFromCache(String userId, String figureId, String groupId, String localFigureId,
                                                    String logicContent, MessageExtras extras, String messageID,
                                                    String clientMessageID , long time) {
        // The news entity is built only when decoding returns a non-null page.
        Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(logicContent);
        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.WEB_PAGE;

        if (webPage != null) {
            // Video detection is run again on the decoded url through WebPageFetcher.
            boolean isVideo = WebPageFetcher.getInstance().containsVideo(webPage.getUrl());
            NewsMessageEntity.Builder builder = new NewsMessageEntity.Builder();
            msg.dialogMessageObj.newsMessageEntity = builder.title(webPage.getTitle()).summary(webPage.getSummary())
                    .url(webPage.getUrl()).containsVideo(isVideo).imgUrl(webPage.getImgUrl()).build();
        }

        // info of dialogMessageObj
        msg.dialogMessageObj.newsMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.newsMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.newsMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.newsMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.newsMessageEntity.setGroupId(groupId);
        // info of news
        msg.dialogMessageObj.newsMessageEntity.setTime(time);
        msg.dialogMessageObj.newsMessageEntity.setContentType(7);
        msg.dialogMessageObj.newsMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.newsMessageEntity.setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
        msg.dialogMessageObj.newsMessageEntity.setMessageID(messageID);
        msg.dialogMessageObj.newsMessageEntity.setClientMessageID(clientMessageID);


        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.newsMessageEntity.setQuote(true);
            msg.dialogMessageObj.newsMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        return msg;
    }


    /**
     * Rebuilds a topic message from encoded cached content, with the given ids and time and status
     * OK. The author name and the create and update times are not restored. Like
     * createTopicMessage, it sets uniqueId to the topic id and sourceId to "hoho".
     */
    public MessageObj createTopicMessageFromCache(String userId, String figureId, String groupId, String localFigureId,
                                                  String logicContent, MessageExtras extras, String messageID,
                                                  String clientMessageID , long time) {

        Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(logicContent);
        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.TOPIC;

        if (topic != null) {
            // The video and red-packet flags travel as string entries in the topic's exts map. A
            // missing key gives null from get, and that null is passed to the builder unchanged.
            Map<String, String> exts = topic.getExtsMap();
            String containsVideoValue = exts.get("containsVideo");
            String containsRedPacketValue = exts.get("containsRedPacket");
            TopicMessageEntity.Builder builder = new TopicMessageEntity.Builder();
            msg.dialogMessageObj.topicMessageEntity = builder.url(topic.getUrl()).title(topic.getTitle())
                    .summary(topic.getSummary()).imgUrl(topic.getImgUrl())
                    .topicId(topic.getTopicId()).authorFigureId(topic.getAuthorFigureId())
                    .allowSpread(topic.getAllowSpread()).uniqueId(topic.getTopicId()).sourceId("hoho")
                    .containsVideo(containsVideoValue)
                    .containsRedEnvelop(containsRedPacketValue)
                    .build();
        }


        // info of dialogMessageObj
        msg.dialogMessageObj.topicMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.topicMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.topicMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.topicMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.topicMessageEntity.setGroupId(groupId);
        // info of topic
        msg.dialogMessageObj.topicMessageEntity.setTime(time);
        msg.dialogMessageObj.topicMessageEntity.setContentType(10);
        msg.dialogMessageObj.topicMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.topicMessageEntity.setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
        msg.dialogMessageObj.topicMessageEntity.setMessageID(messageID);
        msg.dialogMessageObj.topicMessageEntity.setClientMessageID(clientMessageID);

        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.topicMessageEntity.setQuote(true);
            msg.dialogMessageObj.topicMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        return msg;
    }


    /**
     * Builds a continuity card. The url is always empty, courseId becomes continuityId, and id is
     * passed to allowForward as it stands. expectTime and duration are stored as given, and no
     * lifetime is applied.
     */
    public MessageObj createContinuityMessage(String userId, String figureId, String groupId, String localFigureId,
                                              String id, String speakers, String title, String imgUrl, String courseId,
                                              String authorFigureId, long expectTime, int duration, MessageExtras extras) {
        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.CONTINUITY;
        ContinuityMessageEntity.Builder builder = new ContinuityMessageEntity.Builder();

        msg.dialogMessageObj.continuityMessageEntity = builder.url("").
                title(title).imgUrl(imgUrl).continuityId(courseId).authorFigureId(authorFigureId)
                .speakers(speakers)
                .allowForward(id)
                .expectTime(expectTime)
                .duration(duration)
                .build();
        // info of dialogMessageObj
        msg.dialogMessageObj.continuityMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.continuityMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);

        // info of local
        msg.dialogMessageObj.continuityMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.continuityMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.continuityMessageEntity.setGroupId(groupId);
        // info of continuity
        msg.dialogMessageObj.continuityMessageEntity.setContentType(15);
        msg.dialogMessageObj.continuityMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.continuityMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.continuityMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.continuityMessageEntity.setClientMessageID(msg.dialogMessageObj.continuityMessageEntity.getMessageID());
        msg.dialogMessageObj.continuityMessageEntity.setTime(System.currentTimeMillis());


        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.continuityMessageEntity.setQuote(true);
            msg.dialogMessageObj.continuityMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        return msg;
    }

    public MessageObj createTodoMessage(String userId, String figureId, String groupId, String localFigureId,
                                        String todoID, String text, String status, List<String> atFigureIds, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.TODO;
        TodoMessageEntity.Builder builder = new TodoMessageEntity.Builder();

        msg.dialogMessageObj.todoMessageEntity = builder.todoID(todoID).text(text).status(status).build();

        if (status.equals(TodoStatus.ASSIGN.toString())) {
            msg.dialogMessageObj.todoMessageEntity.setAtFigureIds(atFigureIds);
        }
        // info of dialogMessageObj
        msg.dialogMessageObj.todoMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.todoMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.todoMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.todoMessageEntity.setLocalFigureId(localFigureId);

        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.todoMessageEntity.setGroupId(groupId);
        // info of todo
        msg.dialogMessageObj.todoMessageEntity.setContentType(11);
        msg.dialogMessageObj.todoMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.todoMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.todoMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.todoMessageEntity.setClientMessageID(msg.dialogMessageObj.todoMessageEntity.getMessageID());
        msg.dialogMessageObj.todoMessageEntity.setTime(System.currentTimeMillis());

        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.todoMessageEntity.setQuote(true);
            msg.dialogMessageObj.todoMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        return msg;
    }

    /**
     * Same as createTodoMessage, except that the mention list is set whatever the status is,
     * including when the list is null.
     */
    public MessageObj createTodoMessageWithAssignees(String userId, String figureId, String groupId, String localFigureId,
                                        String todoID, String text, String status, List<String> atFigureIds, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.TODO;
        TodoMessageEntity.Builder builder = new TodoMessageEntity.Builder();

        msg.dialogMessageObj.todoMessageEntity = builder.todoID(todoID).text(text).status(status).build();

        // info of dialogMessageObj
        msg.dialogMessageObj.todoMessageEntity.setAtFigureIds(atFigureIds);
        msg.dialogMessageObj.todoMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.todoMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.todoMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.todoMessageEntity.setLocalFigureId(localFigureId);

        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.todoMessageEntity.setGroupId(groupId);
        // info of todo
        msg.dialogMessageObj.todoMessageEntity.setContentType(11);
        msg.dialogMessageObj.todoMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.todoMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.todoMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.todoMessageEntity.setClientMessageID(msg.dialogMessageObj.todoMessageEntity.getMessageID());
        msg.dialogMessageObj.todoMessageEntity.setTime(System.currentTimeMillis());

        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.todoMessageEntity.setQuote(true);
            msg.dialogMessageObj.todoMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        return msg;
    }


    /**
     * A null or empty url is stored as "". status is stored as the entity's fileStatus, which is
     * separate from the msgStatus set below.
     */
    public MessageObj createFileMessage(String userId, String figureId, String groupId, String localFigureId,
                                        String name, int size, String localPath, String url, String status, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.FILE;
        FileMessageEntity.Builder builder = new FileMessageEntity.Builder();
        msg.dialogMessageObj.fileMessageEntity = builder.name(name).localPath(localPath)
                .url(TextUtils.isEmpty(url) ? "" : url).size(size).fileStatus(status)
                .build();

        // info of dialogMessageObj
        msg.dialogMessageObj.fileMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.fileMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.fileMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.fileMessageEntity.setLocalFigureId(localFigureId);

        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.fileMessageEntity.setGroupId(groupId);
        // info of file
        msg.dialogMessageObj.fileMessageEntity.setContentType(5);
        msg.dialogMessageObj.fileMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.fileMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.fileMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.fileMessageEntity.setClientMessageID(msg.dialogMessageObj.fileMessageEntity.getMessageID());
        msg.dialogMessageObj.fileMessageEntity.setTime(System.currentTimeMillis());

        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.fileMessageEntity.setQuote(true);
            msg.dialogMessageObj.fileMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        return msg;
    }

    /**
     * Converts a ChoiceDTO into a choice entity. Each item is wrapped in a LocalChoiceItem in list
     * order, the title type number is mapped to a Protocol.ContentType, and the title content is
     * Base64-decoded without line wrapping.
     */
    public MessageObj createChoiceMessage(String userId, String figureId, String groupId, String localFigureId,
                                          ChoiceDTO choice, MessageExtras extras) {
        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.CHOICE;
        ChoiceMessageEntity.Builder builder = new ChoiceMessageEntity.Builder();

        List<LocalChoiceItem> choiceItems = new ArrayList<>();

        // List order is preserved. An empty item list gives an empty, non-null list.
        for (ChoiceItemDTO item : choice.getChoiceItemsList()) {
            choiceItems.add(new LocalChoiceItem(item));
        }
        // forNumber yields null when the number matches no content type. Base64.decode throws
        // IllegalArgumentException on malformed input, which aborts the whole build.
        msg.dialogMessageObj.choiceMessageEntity = builder.choiceId(choice.getChoiceId()).choiceCategory(choice.getCategory())
                .titleType(Protocol.ContentType.forNumber(Integer.valueOf(choice.getTitleType())))
                .titleDescription(choice.getTitleDescription())
                .titleContent(Base64.decode(choice.getTitleContent(), Base64.NO_WRAP))
                .returnType(choice.getReturnType())
                .items(choiceItems).build();
        // info of dialogMessageObj
        msg.dialogMessageObj.choiceMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.choiceMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.choiceMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.choiceMessageEntity.setLocalFigureId(localFigureId);

        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.choiceMessageEntity.setGroupId(groupId);
        // info of choice
        msg.dialogMessageObj.choiceMessageEntity.setContentType(13);
        msg.dialogMessageObj.choiceMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.choiceMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.choiceMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.choiceMessageEntity.setClientMessageID(msg.dialogMessageObj.choiceMessageEntity.getMessageID());
        msg.dialogMessageObj.choiceMessageEntity.setTime(System.currentTimeMillis());

        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.choiceMessageEntity.setQuote(true);
            msg.dialogMessageObj.choiceMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        return msg;

    }

    /**
     * Uses the given entity object itself, not a copy, so every setter below changes the caller's
     * entity. Each call also assigns it a new message id and time.
     */
    public MessageObj createChoiceMessageFromEntity(String userId, String figureId, String groupId, String localFigureId,
                                                    ChoiceMessageEntity entity , MessageExtras extras){
        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.CHOICE;

        // The entity is stored directly; its choice fields are kept as they are, and only the
        // identity, status and quote fields are overwritten.
        msg.dialogMessageObj.choiceMessageEntity = entity;


        // info of dialogMessageObj
        msg.dialogMessageObj.choiceMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.choiceMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.choiceMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.choiceMessageEntity.setLocalFigureId(localFigureId);

        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.choiceMessageEntity.setGroupId(groupId);
        // info of choice
        msg.dialogMessageObj.choiceMessageEntity.setContentType(13);
        msg.dialogMessageObj.choiceMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.choiceMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.choiceMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.choiceMessageEntity.setClientMessageID(msg.dialogMessageObj.choiceMessageEntity.getMessageID());
        msg.dialogMessageObj.choiceMessageEntity.setTime(System.currentTimeMillis());

        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.choiceMessageEntity.setQuote(true);
            msg.dialogMessageObj.choiceMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();

        } else {
            // The reused entity may still carry a quote from an earlier send, so both quote fields
            // are reset when there is no reply.
            msg.dialogMessageObj.choiceMessageEntity.setQuote(false);
            msg.dialogMessageObj.choiceMessageEntity.setReferencedMessageId(null);
        }
        return msg;
    }



    /**
     * size and duration are narrowed to int in the builder. A size above Integer.MAX_VALUE wraps:
     * 3,000,000,000 becomes -1,294,967,296. sendVideoInternal passes url as null and duration as
     * the model timestamp divided by 1000.
     */
    public MessageObj createVideoMessage(String userId, String figureId, String groupId, String localFigureId,
                                         String localFilePath, String imgLocalFilePath, String name,
                                         String url, String imgUrl, long size,
                                         int width, int height, long duration, MessageExtras extras) {

        MessageObj msg = MessageFactory.newInstance().generateDialogMessageObj();
        msg.dialogMessageObj.contentType = Protocol.ContentType.VIDEO;

        VideoMessageEntity.Builder builder = new VideoMessageEntity.Builder();
        msg.dialogMessageObj.videoMessageEntity = builder.url(url)
                .duration((int)duration).localPath(localFilePath).name(name).imgUrl(imgUrl)
                .imgLocalPath(imgLocalFilePath).width(width).height(height).size((int)size)
                .build();
        // info of dialogMessageObj
        msg.dialogMessageObj.videoMessageEntity.setUserId(TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId);
        msg.dialogMessageObj.videoMessageEntity.setFigureId(TextUtils.isEmpty(figureId) ? localFigureId : figureId);
        // info of local
        msg.dialogMessageObj.videoMessageEntity.setLocalUserId(UserPrefs.getUserId());
        msg.dialogMessageObj.videoMessageEntity.setLocalFigureId(localFigureId);
        // info of group
        if (!TextUtils.isEmpty(groupId)) msg.dialogMessageObj.videoMessageEntity.setGroupId(groupId);
        // info of video
        msg.dialogMessageObj.videoMessageEntity.setContentType(4);
        msg.dialogMessageObj.videoMessageEntity.setMsgDirect(0);
        msg.dialogMessageObj.videoMessageEntity.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
        msg.dialogMessageObj.videoMessageEntity.setMessageID(KeyboardUtils.generateMessageId());
        msg.dialogMessageObj.videoMessageEntity.setClientMessageID(msg.dialogMessageObj.videoMessageEntity.getMessageID());
        msg.dialogMessageObj.videoMessageEntity.setTime(System.currentTimeMillis());

        //quote data
        if (extras != null && extras.getReplyMessage() != null) {
            msg.dialogMessageObj.videoMessageEntity.setQuote(true);
            msg.dialogMessageObj.videoMessageEntity.setReferencedMessageId(extras.getReplyMessage().getMsgId());
            extras.clearReplyMessage();
        }

        // lifetime stuff
        if (ContactInfoUtils.isLifeTimeEnabled(localFigureId, figureId)) {
            int lifeTime = ContactInfoUtils.getLifeTime(localFigureId, figureId);
            msg.dialogMessageObj.videoMessageEntity.setLifeTime(lifeTime);
            msg.dialogMessageObj.videoMessageEntity.setLeftLifeTime(lifeTime);
        }



        return msg;
    }

    /**
     * Replaces the one shared send listener for all later sends.
     */
    public void setSendListener(MessageSendListener listener) {
        this.sendListener = listener;
    }

    /**
     * Sends the chosen pictures without a per-call callback. Results go to the shared listeners
     * and to a new MessageEventHandler.
     */
    public void sendImages(final boolean original, final String userId, final String typeId, final String groupId,
                           final String figureId, final Context context, final List<PhotoModel> imageUrls, final int type,
                           final MessageExtras extras) {
        sendImagesInternal(original, userId, typeId, groupId, figureId, context, imageUrls, type, extras, null, null);
    }

    /**
     * Like sendImages, but each message goes to messageHandler.handleChildGroupMessage instead of
     * a MessageEventHandler.
     */
    public void sendImagesWithHandler(final boolean original, final String userId, final String typeId, final String groupId,
                                      final String figureId, final Context context, final List<PhotoModel> imageUrls, final int type,
                                      final MessageExtras extras, final ChatMessageHandler messageHandler) {
        sendImagesInternal(original, userId, typeId, groupId, figureId, context, imageUrls, type, extras, null, messageHandler);
    }

    /**
     * Does all its work on a cached-pool thread and returns at once; a null list does nothing.
     * context must be an Activity, because each processed picture casts it to post the extras
     * reset. The identity arguments shift here: typeId is passed as the builders' figureId, and
     * figureId as their localFigureId.
     */
    public void sendImagesInternal(final boolean original, final String userId, final String typeId, final String groupId,
                                   final String figureId, final Context context, final List<PhotoModel> imageUrls, final int type,
                                   final MessageExtras extras, final MessageCallback callback, final ChatMessageHandler messageHandler) {

        if (imageUrls != null) {

            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {


                    // Pictures are handled one at a time in list order, and each yields at most
                    // one message.
                    for (int i = 0; i < imageUrls.size(); i++) {
                        // Records whether createdListener has already been told about this
                        // picture's message, so the switch below does not report it a second time.
                        boolean called = false;

                        // The original path is a local variable because it is cleared further down
                        // for GIFs and for non-original sends.
                        String path = imageUrls.get(i).getOriginalPath();

                        boolean isGif = false;
                        boolean isWebP = false;
                        int originalWidth  = 0 , originalHeight  =0;

                        File file = new File(path);
                        // A path that does not exist is skipped entirely: no files are written, no
                        // message is built and extras is not reset for that picture.
                        if (file.exists()) {
                            int rotation = BitmapCropper.getRotation(file);
                            // isWebP and isGif come from helper checks on the path, separate from
                            // the .webp suffix test used below. A path without the suffix but with
                            // isWebP true is handled by saving the copy through BitmapSaver.
                            isWebP = BitmapSaver.isWebpFile(path);
                            isGif = ImageUtils.isGifFile(path);

                            //when choose original picture ,we maintain the original dimension  to the value of original width/height
                            if (original){
                                // Original dimensions are read only when the original is
                                // requested. Otherwise both stay 0 and are sent as 0.
                                int[] origWidthAndHeight = ImageUtils.getImageDimensions(path);
                                originalWidth  = origWidthAndHeight[0];
                                originalHeight = origWidthAndHeight[1];

                            }

                            Bitmap bt;
                            // A .webp path is decoded at full size and not rotated. Any other path
                            // is decoded with sampling bounded by 1080 by 1920 and then rotated by
                            // the rotation read from the file above.
                            if (path.endsWith(".webp")) {
                                bt = BitmapFactory.decodeFile(path);

                            } else {
                                bt = ImageUtils.decodeSampledFileSize(path, 1080, 1920);
                                bt = BitmapCropper.rotate(rotation, bt);
                            }
                            if (bt == null) {
                                // If decoding yields null, the bitmap already held on the
                                // PhotoModel is used instead.
                                bt = imageUrls.get(i).getmBitmap();
                            }


                            //生成缩略图
                            Bitmap thumb = ImageUtils.decodeScaledFile(path);
                            // The thumbnail gets the same rotation as the full image, so both
                            // match on screen.
                            thumb = BitmapCropper.rotate(rotation, thumb);
                            // GIF takes priority over WebP, and every other picture gets the .jpg
                            // name.
                            String extension = isGif ? ".gif" : isWebP ? ".webp" : ".jpg";
                            // Keeps the base name and swaps the extension:
                            // "/sdcard/DCIM/IMG_1.png" gives "IMG_1.jpg", and "/x/anim.gif" gives
                            // "anim.gif". The same name is used in the message and thumbnail
                            // directories, so two pictures with the same base name share files.
                            final String imgUrl = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + extension;

                            File dstImageFile = new File(FileUtils2.messageDir + imgUrl);
                            File thumbFile = new File(FileUtils2.thumbnailDir + imgUrl);

                            //image msg
                            MessageObj msg = null;
                            // Paths without the .webp suffix always rewrite the thumbnail and the
                            // full copy, and for type 0 they build the message right away. .webp
                            // paths take the else branch, which writes each file only if it is
                            // missing and builds nothing yet.
                            if (!path.endsWith(".webp")) {
                                BitmapSaver.getSaver(context).saveBitmap(thumb, thumbFile);
                                if (isWebP) {
                                    BitmapSaver.getSaver(context).saveBitmap(bt, dstImageFile);
                                } else {
                                    // A picture that is neither WebP nor .webp is written through
                                    // savePngToFile, under the name chosen above.
                                    ImageUtils.savePngToFile(bt, dstImageFile.getPath());
                                }

                                if (type == 0) {
                                    // A decoded Bitmap holds one frame, so the copy written above
                                    // would not keep a GIF's animation. GIFs therefore point at
                                    // the original file, while other images point at the saved
                                    // copy.
                                    final String localPath = (isGif ? path : (FileUtils2.messageDir + imgUrl));

                                    // After these two lines, path holds the raw file to upload
                                    // only for an original, non-GIF picture; in every other case
                                    // it is empty.
                                    if (isGif) path = "";
                                    if (!original) path = ""; //if not choose original , we are not upload raw image
                                    // Argument order matters. localPath goes into the thumbnail
                                    // slot and path into localFilePath. The thumbnail file size
                                    // goes into size and the original file size into imgSize,
                                    // while url and imgUrl stay empty.
                                    msg = MessageBuilder.this.createImageMessage(userId, typeId, groupId, figureId, localPath, path,
                                            imgUrl, "", bt.getWidth(), bt.getHeight(), (int) (thumbFile.length()), //缩略图大小
                                            "", originalWidth, originalHeight, (int) (file.length()), extras);
                                    if (callback != null) {
                                        callback.onMessage(msg);
                                    }

                                    if (createdListener != null) {
                                        // Setting called here stops the switch below from
                                        // reporting the same message again.
                                        createdListener.onCreated(msg);
                                        called = true;
                                    }
                                }


                            } else {

                                if (!FileUtils2.getInstance().fileExists(FileUtils2.messageDir + imgUrl)) {
                                    // Existing files are kept, so sending the same .webp picture
                                    // again reuses the earlier copies instead of encoding them
                                    // again.
                                    ImageUtils.savePngQuality80(bt, FileUtils2.messageDir, imgUrl);
                                }

                                if (!FileUtils2.getInstance().fileExists(FileUtils2.thumbnailDir + imgUrl)) {
                                    ImageUtils.savePngQuality80(thumb, FileUtils2.thumbnailDir, imgUrl);
                                }
                            }
                            // A new event handler is created for each picture and is used only
                            // when no messageHandler was given.
                            MessageEventHandler eventHandler = new MessageEventHandler();
                            // This localPath always points into the message directory, even for a
                            // GIF, unlike the one chosen in the type 0 branch above.
                            String localPath = FileUtils2.messageDir + imgUrl;

                            // type selects the kind: 0 sends an image and 1 sends an emoticon. Any
                            // other value still writes the files above but builds and sends no
                            // message.
                            switch (type) {
                                //send image
                                case 0:
                                    // msg is still null here only for .webp paths. They get a
                                    // message that points at the saved copy, with the copy's size,
                                    // an empty raw path and zero original dimensions and size.
                                    if (msg == null) {
                                        msg = MessageBuilder.this.createImageMessage(userId, typeId, groupId, figureId, localPath, "",
                                                imgUrl, "", bt.getWidth(), bt.getHeight(), (int) (dstImageFile.length()),
                                                "", 0, 0, 0, extras); //需要发送到服务端的图片url/宽/高/大小 未上传完之前都为空
                                        if (callback != null) {
                                            callback.onMessage(msg);

                                        }
                                    }

                                    // called is true only when the type 0 branch above has already
                                    // notified, so each message reaches createdListener once.
                                    if (createdListener != null && !called) {
                                        createdListener.onCreated(msg);
                                    }
                                    // Every message passes through the same order: callback,
                                    // createdListener, sendListener, then the handler or the event
                                    // handler.
                                    if (sendListener != null) sendListener.onSent(msg);
                                    if (messageHandler != null) {
                                        messageHandler.handleChildGroupMessage(msg);
                                    } else {
                                        eventHandler.onMessageReceived(msg);
                                    }

                                    break;
                                //send EMOTICON image
                                case 1:
                                    // Emoticons use the saved copy path as the file and the
                                    // joinPaths result as the name and tag. joinPaths gives null
                                    // when that copy does not exist.
                                    MessageObj emoticon = MessageBuilder.this.createEmoticonMessage(userId, typeId, groupId,
                                            figureId, localPath, joinPaths(context, localPath), bt.getWidth(), bt.getHeight(),
                                            (int) (thumbFile.length()), extras); //缩略图大小
                                    if (callback != null) {
                                        callback.onMessage(emoticon);
                                    }

                                    // For type 1, called is always false, because only the type 0
                                    // branch sets it, so the emoticon is always reported here.
                                    if (createdListener != null && !called) {
                                        createdListener.onCreated(emoticon);
                                    }
                                    if (sendListener != null) sendListener.onSent(emoticon);
                                    if (messageHandler != null) {
                                        messageHandler.handleChildGroupMessage(emoticon);
                                    } else {
                                        eventHandler.onMessageReceived(emoticon);
                                    }
                                    break;
                            }

                            // The thumbnail is recycled once it has been saved and the message
                            // handed on, which frees its pixels before the next picture is
                            // decoded.
                            if (thumb != null && !thumb.isRecycled()) thumb.recycle();

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // extras is reset on the UI thread once per processed picture,
                                    // after that picture's message has been handed on.
                                    if (extras != null) extras.reset();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends one local video. The callback slot is null, so results reach only the shared listeners
     * and messageHandler, or a new MessageEventHandler when no handler is given.
     */
    public void sendVideo(String userId, final String figureId, final String groupId, final String typeId, final Context context, final LocalVideoModel videoPath,
                          String imgUrl, final MessageExtras extras, final ChatMessageHandler messageHandler) {
        sendVideoInternal(userId, figureId, groupId, typeId, context, videoPath, imgUrl, extras, null, messageHandler);
    }

    /**
     * Runs on BackgroundExecutor with an empty id and serial and no delay, and returns at once; a
     * null model does nothing. Here typeId becomes the builder's localFigureId and figureId stays
     * figureId, which differs from the picture path.
     */
    public void sendVideoInternal(final String userId, final String figureId, final String groupId, final String typeId, final Context context, final LocalVideoModel videoPath,
                                  final String imgUrl, final MessageExtras extras, final MessageCallback callback, final ChatMessageHandler messageHandler) {

        if (null != videoPath) {

            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                @Override
                public void execute() {
                    String path = videoPath.getOriginalPath();
                    // The file name is everything after the last slash: "/sdcard/Movies/clip.mp4"
                    // gives "clip.mp4", and a path with no slash is used whole.
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    // The thumbnail path comes from the model as it is; no thumbnail is generated
                    // or saved here.
                    String localImgPath = videoPath.getThumbPath();


                    // Width and height are converted to int from the model's values.
                    int width = (int)videoPath.getWidth();
                    int height = (int)videoPath.getHeight();

                    // url is passed as null. Duration is the timestamp divided by 1000 with
                    // integer division, so 15,800 becomes 15.
                    MessageObj msg = MessageBuilder.this.createVideoMessage(userId, figureId, groupId, typeId,
                            path, localImgPath, name, null,
                            imgUrl, videoPath.getSize(), width, height, videoPath.getTimestamp() / 1000,
                            extras);
                    if (callback != null) {
                        callback.onMessage(msg);
                    }

                    // Unlike the picture path there is no called flag, so createdListener is told
                    // exactly once per video.
                    if (createdListener != null) createdListener.onCreated(msg);
                    if (sendListener != null) sendListener.onSent(msg);
                    // With a handler the message goes to handleChildGroupMessage; without one it
                    // goes to a new MessageEventHandler's onMessageReceived.
                    if (messageHandler != null) {
                        messageHandler.handleChildGroupMessage(msg);
                    } else {
                        new MessageEventHandler().onMessageReceived(msg);
                    }

                    // The reset is posted only when context is an Activity; with any other
                    // Context, extras is left unchanged.
                    if (context instanceof Activity)
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (extras != null) extras.reset();
                            }
                        });

                }
            });
        }
    }

    // Joins the emoticon entries with ':' for an existing file; returns null when the file is missing
    public String joinPaths(Context context, String path) {
        String result = null;
        List<String> readImage = null;

        new LocalContactDao(context);

        File file = new File(path);

        // A missing file gives null, and an existing file gives the string the loop below builds.
        if (file.exists()) {

            StringBuilder stringBuilder = new StringBuilder();

            if (readImage != null && readImage.size() != 0) {

                for (String ss : readImage) {

                    // The first entry is appended bare and each later one follows a ':' separator,
                    // so entries a, b and c give "a:b:c".
                    if (stringBuilder.toString().length() == 0) {
                        stringBuilder.append(ss);
                        continue;
                    }
                    stringBuilder.append(":").append(ss);

                }
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * Marks the message as failed in MessageDao whatever state is passed. It then posts the
     * status, cache, update and refresh events, each with the id and state. The database call is
     * made before any event is posted.
     */
    public void cacheMessageStatus(String messageId, String state) {

        MessageDao.markSendFailed(messageId);
        EventCenter.getInstance().post(EventCenter.EVENT_MESSAGE_STATUS, messageId, state);
        EventCenter.getInstance().post(EventCenter.EVENT_MESSAGE_CACHE, messageId, state);
        EventCenter.getInstance().post(EventCenter.EVENT_MESSAGE_UPDATE, messageId, state);
        EventCenter.getInstance().post(EventCenter.EVENT_MESSAGE_REFRESH, messageId, state);
    }


    /**
     * Implemented by whatever object is registered through setCreatedListener. The send methods
     * call it on their background thread, not the UI thread.
     */
    public interface MessageCreatedListener {
        public void onCreated(MessageObj msg);
    }

    /**
     * Called by the send methods on their background thread, just after onCreated for the same
     * message.
     */
    public interface MessageSendListener {
        public void onSent(MessageObj msg);
    }
}
