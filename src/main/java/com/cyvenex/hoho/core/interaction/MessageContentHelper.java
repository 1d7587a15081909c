/*
 * Converts chat message content between typed values and Base64 strings of serialized Protocol
 * protobuf messages, and builds MessageObj and NoticeMessageObj instances. Each encodeX method
 * fills a Protocol builder, serializes it with toByteArray and Base64-encodes the bytes with
 * NO_WRAP. Each decodeX method reverses this and returns an empty default instance when protobuf
 * parsing fails. buildSummary reads the entity that matches a dialog message's content type and
 * passes its fields to the matching encoder. prepareMessageObj fills missing recipient fields of a
 * server DTO before buildMessageObj picks an entity class from the numeric content type and sets
 * direction and status against the current user id from UserPrefs. The only shared state is the
 * lazily created singleton.
 */
package com.cyvenex.hoho.core.interaction;

import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.cyvenex.hoho.R;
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
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.UnknownMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VoteMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.factory.MessageFactory;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.NoticeDTO;
import hoho.message.Protocol;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * M层消息构建帮助类
 */
public class MessageContentHelper {

    /**
     * Declared volatile so that, under the double-checked locking in getInstance, a thread that
     * sees a non-null reference also sees a fully constructed helper.
     */
    private static volatile MessageContentHelper instance = null;

    /**
     * Lazily creates the one shared helper on first call and returns the same object on every
     * later call. The helper holds no per-call state, so all callers can share it across threads.
     */
    public static MessageContentHelper getInstance() {

        // The unlocked check skips synchronization once the instance exists; only the first
        // callers pay for the lock.
        if (instance == null) {
            synchronized (MessageContentHelper.class) {
                // Checked again inside the lock because two threads can both pass the outer check;
                // without this second check each would create its own helper.
                if (instance == null) {
                    instance = new MessageContentHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Encodes the message's typed entity into the Base64 content string for its content type.
     * Returns null when messageObj or its dialogMessageObj is null. The entity field matching
     * contentType must be set, or reading its fields throws NullPointerException; a null
     * contentType makes the enum switch itself throw NullPointerException.
     */
    public String buildSummary(MessageObj messageObj) {

        if (null == messageObj || null == messageObj.dialogMessageObj) {
            return null;
        }

        // Starts as the empty string, so content types with no case below (for example GOODS,
        // CHOICE or UNRECOGNIZED) return "" rather than null.
        String text = "";
        switch (messageObj.dialogMessageObj.contentType) {
            case TEXT:
                // Text is the one type stored as Base64 of the raw string bytes rather than of a
                // protobuf message; a null contentValue yields null here.
                text = encodeText(
                        messageObj.dialogMessageObj.textMessageEntity.contentValue
                );
                break;
            case IMAGE:
                text = encodeImage(
                        messageObj.dialogMessageObj.imageMessageEntity.name,
                        messageObj.dialogMessageObj.imageMessageEntity.url,
                        messageObj.dialogMessageObj.imageMessageEntity.imgUrl,
                        messageObj.dialogMessageObj.imageMessageEntity.size,
                        messageObj.dialogMessageObj.imageMessageEntity.width,
                        messageObj.dialogMessageObj.imageMessageEntity.height);
                break;

            case FORMULA:
                // The serialized data is added to the formula only when non-empty, so a decoder
                // may find no such entry.
                text = encodeFormula(messageObj.dialogMessageObj.mathMessageEntity.latex,
                        messageObj.dialogMessageObj.mathMessageEntity.serializeData);
                break;
            case EMOTICON:
                // encodeEmoticon is private, so this switch is its only caller.
                text = encodeEmoticon(
                        messageObj.dialogMessageObj.emoticonMessageEntity.name,
                        messageObj.dialogMessageObj.emoticonMessageEntity.url,
                        messageObj.dialogMessageObj.emoticonMessageEntity.tag,
                        messageObj.dialogMessageObj.emoticonMessageEntity.size,
                        messageObj.dialogMessageObj.emoticonMessageEntity.width,
                        messageObj.dialogMessageObj.emoticonMessageEntity.height);
                break;

            case AUDIO:
                // encodeAudio catches every exception and returns null, so a failed build, such as
                // one with null sampleData, gives a null summary for audio.
                text = encodeAudio(
                        messageObj.dialogMessageObj.audioMessageEntity.name,
                        messageObj.dialogMessageObj.audioMessageEntity.url,
                        messageObj.dialogMessageObj.audioMessageEntity.size,
                        messageObj.dialogMessageObj.audioMessageEntity.duration,
                        messageObj.dialogMessageObj.audioMessageEntity.sampleData
                );
                break;
            case VIDEO:
                text = encodeVideo(
                        messageObj.dialogMessageObj.videoMessageEntity.name,
                        messageObj.dialogMessageObj.videoMessageEntity.url,
                        messageObj.dialogMessageObj.videoMessageEntity.imgUrl,
                        messageObj.dialogMessageObj.videoMessageEntity.duration,
                        messageObj.dialogMessageObj.videoMessageEntity.size,
                        messageObj.dialogMessageObj.videoMessageEntity.width,
                        messageObj.dialogMessageObj.videoMessageEntity.height
                );
                break;
            case NAMECARD:
                // encodeNameCard guards only some fields against null; userId and title must be
                // non-null here.
                text = encodeNameCard(
                        messageObj.dialogMessageObj.idCardMessageEntity.userId,
                        messageObj.dialogMessageObj.idCardMessageEntity.cardFigureId,
                        messageObj.dialogMessageObj.idCardMessageEntity.cardGroupId,
                        messageObj.dialogMessageObj.idCardMessageEntity.imgUrl,
                        messageObj.dialogMessageObj.idCardMessageEntity.title,
                        messageObj.dialogMessageObj.idCardMessageEntity.summary
                );
                break;
            case WEB_PAGE:
                text = encodeWebPage(
                        messageObj.dialogMessageObj.newsMessageEntity.url,
                        messageObj.dialogMessageObj.newsMessageEntity.title,
                        messageObj.dialogMessageObj.newsMessageEntity.summary,
                        messageObj.dialogMessageObj.newsMessageEntity.imgUrl,
                        messageObj.dialogMessageObj.newsMessageEntity.sourceId,
                        messageObj.dialogMessageObj.newsMessageEntity.uniqueId,
                        messageObj.dialogMessageObj.newsMessageEntity.containsVideo
                );
                break;
            case TOPIC:
                text = encodeTopic(
                        messageObj.dialogMessageObj.topicMessageEntity.url,
                        messageObj.dialogMessageObj.topicMessageEntity.title,
                        messageObj.dialogMessageObj.topicMessageEntity.summary,
                        messageObj.dialogMessageObj.topicMessageEntity.imgUrl,
                        messageObj.dialogMessageObj.topicMessageEntity.topicId,
                        messageObj.dialogMessageObj.topicMessageEntity.allowSpread,
                        messageObj.dialogMessageObj.topicMessageEntity.authorFigureId,
                        messageObj.dialogMessageObj.topicMessageEntity.sourceId,
                        messageObj.dialogMessageObj.topicMessageEntity.uniqueId,
                        messageObj.dialogMessageObj.topicMessageEntity.containsRedEnvelop
                );
                break;
            case VOTE:
                // encodeVote guards no field against null, so every string in the vote entity must
                // be set before a summary is built.
                text = encodeVote(
                        messageObj.dialogMessageObj.voteMessageEntity.voteId,
                        messageObj.dialogMessageObj.voteMessageEntity.title,
                        messageObj.dialogMessageObj.voteMessageEntity.summary,
                        messageObj.dialogMessageObj.voteMessageEntity.imgUrl,
                        messageObj.dialogMessageObj.voteMessageEntity.gold,
                        messageObj.dialogMessageObj.voteMessageEntity.status);
                break;
            case TODO:

                text = encodeTodo(
                        messageObj.dialogMessageObj.todoMessageEntity.todoID,
                        messageObj.dialogMessageObj.todoMessageEntity.text,
                        messageObj.dialogMessageObj.todoMessageEntity.status);
                break;
            case FILE:
                text = encodeFile(messageObj.dialogMessageObj.fileMessageEntity.name, messageObj.dialogMessageObj.fileMessageEntity.url,
                        messageObj.dialogMessageObj.fileMessageEntity.size, messageObj.dialogMessageObj.fileMessageEntity.fileStatus,
                        messageObj.dialogMessageObj.fileMessageEntity.localPath);
                break;
            case CONTINUITY:
                // The entity's speakers value is stored under the "auths" key of the continuity's
                // extension map.
                text = encodeContinuity(messageObj.dialogMessageObj.continuityMessageEntity.url, messageObj.dialogMessageObj.continuityMessageEntity.title,
                        messageObj.dialogMessageObj.continuityMessageEntity.imgUrl,
                        messageObj.dialogMessageObj.continuityMessageEntity.continuityId,
                        messageObj.dialogMessageObj.continuityMessageEntity.authorFigureId,
                        messageObj.dialogMessageObj.continuityMessageEntity.expectTime,
                        messageObj.dialogMessageObj.continuityMessageEntity.duration,
                        messageObj.dialogMessageObj.continuityMessageEntity.speakers);
                break;

            default:
                break;
        }

        return text;
    }

    /**
     * 文字内容Base64编码
     *
     * @param str 内容
     * @return 编码后的结果
     */
    public String encodeText(String str) {
        // Null input returns null instead of an encoded string.
        if (null == str)
            return null;

        // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
        // UTF-8 decode in decodeText. Example: "hi" gives the bytes 0x68 0x69 and encodes to
        // "aGk="; NO_WRAP keeps the result on one line with no trailing newline.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 解码Base64为String
     *
     * @param base64Encoded String
     * @return 内容
     */
    public String decodeText(String base64Encoded) {
        // Null or empty input returns null; an empty string is returned only when the charset
        // lookup fails. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which
        // this method does not catch.
        if (TextUtils.isEmpty(base64Encoded)) {
            return null;
        }
        String result;
        try {
            // Both the input characters and the decoded bytes are handled as UTF-8, so text
            // encoded by encodeText on Android decodes back to the same string.
            result = new String(Base64.decode(base64Encoded.getBytes("UTF8"), Base64.NO_WRAP), "UTF8");
        } catch (UnsupportedEncodingException e) {
            Logger2.error("", "msgContentToText fail." + e);
            result = "";
        }
        return result;
    }

    /**
     * 图片Base64编码
     *
     * @param imgName 图片名字
     * @param url     图片的地址
     * @param width   图片的宽
     * @param height  图片的高
     * @param size    图片大小
     * @return 编码后的结果
     */
    public String encodeImage(String imgName, String url, String imgUrl, int size, int width, int height) {

        // Every string goes through a null-to-empty check because generated protobuf setters throw
        // NullPointerException when given null; the int fields need no such check.
        Protocol.Image image =
                Protocol.Image.newBuilder()
                        .setName(null == imgName ? "" : imgName)
                        .setUrl(null == url ? "" : url)
                        .setImgUrl(null == imgUrl ? "" : imgUrl)
                        .setWidth(width)
                        .setHeight(height)
                        .setSize(size)
                        .build();

        return Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Like encodeImage, but also records a separate size, width and height for the image at imgUrl
     * next to the main image's dimensions. Null strings are again replaced with "" before they
     * reach the protobuf setters.
     */
    public String encodeImageWithImgSize(String imgName, String url, String imgUrl, int size, int width, int height, int imgSize, int imgWidth, int imgHeight) {

        Protocol.Image image =
                Protocol.Image.newBuilder()
                        .setName(null == imgName ? "" : imgName)
                        .setUrl(null == url ? "" : url)
                        .setWidth(width)
                        .setHeight(height)
                        .setSize(size)
                        .setImgUrl(null == imgUrl ? "" : imgUrl)
                        .setImgWidth(imgWidth)
                        .setImgHeight(imgHeight)
                        .setImgSize(imgSize)
                        .build();

        return Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 公式Base64编码
     *
     * @param latex 公式属性
     * @return 编码后的结果
     */
    public String encodeFormula(String latex, String serializeData) {
        Protocol.Formula.Builder builder = Protocol.Formula.newBuilder();
        builder.setLatex(null == latex ? "" : latex).build();

        // The extension entry is written only for non-empty data, so null and "" both produce a
        // formula with no "serializeData" key.
        if (!TextUtils.isEmpty(serializeData)) {
            builder.putExts("serializeData", serializeData);
        }

        // The builder is serialized here, after the optional extension entry is in place, so that
        // entry is part of the encoded bytes.
        return Base64.encodeToString(builder.build().toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 视频Base64编码
     *
     * @param videoName 视频名字
     * @param url       视频的地址
     * @param duration  视频时长
     * @param size      视频大小
     * @return 编码后的结果
     */
    public String encodeVideo(String videoName, String url,
                              String imgUrl, int duration, int size, int width, int height) {

        // Unlike most encoders here, this one does no null-to-empty replacement, so name, url and
        // imgUrl must be non-null or the protobuf setters throw NullPointerException.
        Protocol.Video video =
                Protocol.Video.newBuilder()
                        .setName(videoName)
                        .setDuration(duration)
                        .setUrl(url)
                        .setImgUrl(imgUrl)
                        .setWidth(width)
                        .setHeight(height)
                        .setSize(size)
                        .build();

        return Base64.encodeToString(video.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 图片Base64解码
     *
     * @param base64Encoded 编码后String
     * @return 解码结果
     */
    public Protocol.Image decodeImage(String base64Encoded) {

        // Starts from an empty default Image so a protobuf parse error returns an instance with
        // default field values, never null. Malformed Base64 still throws IllegalArgumentException
        // from Base64.decode, which is not caught.
        Protocol.Image proxyImage = Protocol.Image.newBuilder().build();

        try {
            proxyImage = Protocol.Image.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToImage error!", e);
        }

        return proxyImage;
    }

    /**
     * @param base64Encoded 编码后String
     * @return 解码结果
     */
    public Protocol.Formula decodeFormula(String base64Encoded) {

        // Same pattern as decodeImage: a parse failure is logged and leaves the empty default
        // Formula as the result.
        Protocol.Formula proxyMath = Protocol.Formula.newBuilder().build();

        try {
            proxyMath = Protocol.Formula.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToMath error!", e);
        }

        return proxyMath;
    }

    /**
     * @param base64Encoded 编码后String
     * @return 解码结果
     */
    public Protocol.Video decodeVideo(String base64Encoded) {

        // A parse failure here is only printed with printStackTrace, not sent to Logger2; the
        // empty default Video is returned.
        Protocol.Video body = Protocol.Video.newBuilder().build();

        try {
            body = Protocol.Video.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return body;
    }

    /**
     * 表情Base64编码
     *
     * @param emoticonName 表情的名字
     * @param url          表情的地址
     * @param width        表情的宽
     * @param height       表情的高
     * @param size         表情大小
     * @return 编码后的结果
     */
    private String encodeEmoticon(String emoticonName, String url, String tag, int size, int width, int height) {

        // Exactly one tag is always added, so a null tag still produces a one-element tag list
        // holding "".
        Protocol.Emoticon emoticon =
                Protocol.Emoticon.newBuilder()
                        .setName(null == emoticonName ? "" : emoticonName)
                        .setUrl(null == url ? "" : url)
                        .addTag(null == tag ? "" : tag)
                        .setWidth(width)
                        .setHeight(height)
                        .setSize(size)
                        .build();

        return Base64.encodeToString(emoticon.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 表情Base64解码
     *
     * @param base64Encoded 编码后String
     * @return 解码结果
     */
    public Protocol.Emoticon decodeEmoticon(String base64Encoded) {

        // On a parse failure the caller gets an empty Emoticon with default field values instead
        // of an exception.
        Protocol.Emoticon proxyEmoticon = Protocol.Emoticon.newBuilder().build();

        try {
            proxyEmoticon = Protocol.Emoticon.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToEmoticon error!", e);
        }

        return proxyEmoticon;
    }

    /**
     * 语音Base64编码
     *
     * @param name       语音的名字
     * @param url        语音的地址
     * @param size       语音大小
     * @param duration   语音时长
     * @param sampleData 采样数据
     * @return 编码后的结果
     */
    public String encodeAudio(String name, String url, int size, int duration, String sampleData) {

        // Everything is wrapped in a catch-all so any failure, for instance a null sampleData
        // rejected by the protobuf map's putExts, is logged and turned into a null return instead
        // of an exception.
        try {
            Protocol.Audio.Builder audioBuilder = Protocol.Audio.newBuilder();

            // Besides the sample data, two more extension entries are written: "peak" is always
            // "31", and "realSeconds" repeats the duration as a decimal string, so a duration of
            // 12 gives "12".
            audioBuilder.setName(null == name ? "" : name)
                    .setUrl(null == url ? "" : url)
                    .setSize(size)
                    .setDuration(duration)
                    .putExts("sampleData", sampleData)
                    .putExts("peak", "31")
                    .putExts("realSeconds", String.valueOf(duration));

            Protocol.Audio audio = audioBuilder.build();

            return Base64.encodeToString(audio.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.errorWithStack("MessageContentHelper", "audioToBase64 error!", e);
            return null;
        }
    }


    /**
     * 语音Base64解码
     *
     * @param base64Encoded 编码后String
     * @return 解码结果
     */
    public Protocol.Audio decodeAudio(String base64Encoded) {

        // A parse failure is logged and the empty default Audio is returned, whose extension map
        // has no entries.
        Protocol.Audio proxyAudio = Protocol.Audio.newBuilder().build();

        try {
            proxyAudio = Protocol.Audio.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToAudio error!", e);
        }

        return proxyAudio;
    }

    /**
     * 名片Base64编码
     *
     * @param userId  用户ID
     * @return 编码后的结果
     */
    public String encodeNameCard(String userId, String figureId, String groupId, String imgUrl, String title, String summary) {

        // userId and title are passed straight to the setters, so they must be non-null; the
        // remaining strings fall back to "".
        Protocol.NameCard nameCard = Protocol.NameCard.newBuilder()
                .setUserId(userId)
                .setImgUrl(null == imgUrl ? "" : imgUrl)
                .setTitle(title)
                .setGroupId(null == groupId ? "" : groupId)
                .setFigureId(null == figureId ? "" : figureId)
                .setSummary(null == summary ? "" : summary)
                .build();

        return Base64.encodeToString(nameCard.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 名片Base64解码
     *
     * @param base64Encoded 编码后String
     * @return 解码结果
     */
    public Protocol.NameCard decodeNameCard(String base64Encoded) {

        // On a parse failure the empty default NameCard is returned, so string fields read back as
        // "".
        Protocol.NameCard proxyNameCard = Protocol.NameCard.newBuilder().build();

        try {
            proxyNameCard = Protocol.NameCard.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToNameCard error!", e);
        }

        return proxyNameCard;
    }

    /**
     * 新闻Base64编码
     *
     * @param url     新闻地址
     * @param title   标题
     * @param summary 描述
     * @return 编码后的结果
     */
    public String encodeWebPage(
            String url, String title, String summary, String imgUrl,
            String sourceId, String uniqueId, boolean containsVideo
    ) {

        // Every string field is null-guarded, so this encoder accepts any combination of missing
        // values; containsVideo is written as given.
        Protocol.WebPage webPage = Protocol.WebPage.newBuilder()
                .setUrl(null == url ? "" : url)
                .setTitle(null == title ? "" : title)
                .setSummary(null == summary ? "" : summary)
                .setImgUrl(null == imgUrl ? "" : imgUrl)
                .setSourceId(null == sourceId ? "" : sourceId)
                .setUniqueId(null == uniqueId ? "" : uniqueId)
                .setContainsVideo(containsVideo)
                .build();

        return Base64.encodeToString(webPage.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 新闻Base64解码
     *
     * @param base64Encoded 编码后String
     * @return 解码结果
     */
    public Protocol.WebPage decodeWebPage(String base64Encoded) {

        // A parse failure is logged and an empty default WebPage is returned.
        Protocol.WebPage proxyWebPage = Protocol.WebPage.newBuilder().build();

        try {
            proxyWebPage = Protocol.WebPage.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToWebPage error!", e);
        }

        return proxyWebPage;
    }

    /**
     * No field is null-guarded, so id, title, summary, imgUrl and status must all be non-null;
     * gold is stored as an int.
     */
    public String encodeVote(String id, String title, String summary, String imgUrl, int gold, String status) {
        Protocol.Vote vote = Protocol.Vote.newBuilder()
                .setVoteId(id)
                .setTitle(title)
                .setSummary(summary)
                .setImgUrl(imgUrl)
                .setGold(gold)
                .setStatus(status)
                .build();
        return Base64.encodeToString(vote.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 动态Base64编码
     *
     * @param url     动态的地址
     * @param title   标题
     * @param summary 描述
     * @param imgUrl  预览图片地址
     * @return 编码后的结果
     */
    public String encodeTopic(
            String url, String title, String summary,
            String imgUrl, String topicId, String allowSpread,
            String authorFigureId, String sourceId, String uniqueId,
            String containsRedPacket

    ) {

        // The red-packet flag travels in the topic's extension map rather than a dedicated field.
        // Null or empty input becomes "false"; any other value, such as "true", is stored as
        // given.
        Map<String, String> exts = new HashMap<>();
        exts.put("containsRedPacket", TextUtils.isEmpty(containsRedPacket) ? "false" : containsRedPacket);

        // Every string field is null-guarded before it reaches the builder, and the extension map
        // built above is added in full with putAllExts.
        Protocol.Topic topic = Protocol.Topic.newBuilder()
                .setUrl(null == url ? "" : url)
                .setTitle(null == title ? "" : title)
                .setSummary(null == summary ? "" : summary)
                .setImgUrl(null == imgUrl ? "" : imgUrl)
                .setTopicId(null == topicId ? "" : topicId)
                .setAllowSpread(null == allowSpread ? "" : allowSpread)
                .setAuthorFigureId(null == authorFigureId ? "" : authorFigureId)
                .setSourceId(null == sourceId ? "" : sourceId)
                .setUniqueId(null == uniqueId ? "" : uniqueId)
                .putAllExts(exts)
                .build();

        return Base64.encodeToString(topic.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 动态Base64解码
     *
     * @param base64Encoded 编码后String
     * @return 解码结果
     */
    public Protocol.Topic decodeTopic(String base64Encoded) {

        // A parse failure is logged and the empty default Topic is returned; its extension map
        // then has no "containsRedPacket" entry.
        Protocol.Topic topic = Protocol.Topic.newBuilder().build();

        try {
            topic = Protocol.Topic.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToTopic error!", e);
        }
        return topic;
    }

    /**
     * 代办Base64编码
     *
     * @param text todo文案
     * @return 编码后的结果
     */
    private String encodeTodo(String id, String text, String status) {

        // No null guards: text, id and status must all be non-null for the protobuf setters.
        Protocol.Todo todo = Protocol.Todo.newBuilder()
                .setText(text)
                .setTodoId(id)
                .setStatus(status)
                .build();
        return Base64.encodeToString(todo.toByteArray(), Base64.NO_WRAP);
    }


    public Protocol.Continuity decodeContinuity(String base64Encoded) {
        // A parse failure leaves the empty default Continuity, whose extension map lacks the
        // "auths", "expectTime" and "duration" entries written by encodeContinuity.
        Protocol.Continuity continuity = Protocol.Continuity.newBuilder().build();
        try {
            continuity = Protocol.Continuity.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToContinuity error!", e);
        }
        return continuity;
    }

    /**
     * The id must be non-null; the amount argument is stored as the packet's total amount
     * alongside the packet count.
     */
    public String encodeRedPacket(String id, int count, int amount) {
        Protocol.RedPacket redPacket = Protocol.RedPacket.newBuilder()
                .setRedPacketId(id)
                .setCount(count)
                .setTotalAmount(amount)
                .build();
        return Base64.encodeToString(redPacket.toByteArray(), Base64.NO_WRAP);
    }

    public Protocol.RedPacket decodeRedPacket(String base64Encoded) {
        // A parse failure is logged and the empty default RedPacket, with zero count and total
        // amount, is returned.
        Protocol.RedPacket redPacket = Protocol.RedPacket.newBuilder().build();
        try {
            redPacket = Protocol.RedPacket.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToRedPacket error!", e);
        }
        return redPacket;
    }

    /**
     * The charge type must be non-null, since the protobuf setter rejects null; amount is stored
     * as given.
     */
    public String encodeCharge(Protocol.ChargeType type, int amount) {
        Protocol.Charge chargeMessage = Protocol.Charge.newBuilder()
                .setType(type)
                .setAmount(amount)
                .build();
        return Base64.encodeToString(chargeMessage.toByteArray(), Base64.NO_WRAP);
    }

    public Protocol.Charge decodeCharge(String base64Encoded) {
        // On a parse failure the empty default Charge is returned, carrying the enum's default
        // type and a zero amount.
        Protocol.Charge chargeMessage = Protocol.Charge.newBuilder().build();
        try {
            chargeMessage = Protocol.Charge.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToCharge Error!", e);
        }
        return chargeMessage;
    }

    public Protocol.JumpTo decodeJumpTo(String base64Encoded) {
        // Only a decoder exists here for JumpTo; a parse failure is logged and the empty default
        // instance is returned.
        Protocol.JumpTo jumpTo = Protocol.JumpTo.newBuilder().build();
        try {
            jumpTo = Protocol.JumpTo.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToJumpTo Error!", e);
        }
        return jumpTo;
    }

    /**
     * Builds a dialog MessageObj from a server DTO. The content type string must hold a decimal
     * integer, or Integer.parseInt throws NumberFormatException, which is not caught. Only the
     * entity field for the matching type is set; the others stay as the factory left them.
     */
    private MessageObj buildMessageObj(MessageDTO obj, boolean unread) {

        MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();

        int contentType = Integer.parseInt(obj.getContentType());

        // forNumber returns null for a number with no enum constant; the final else branch below
        // replaces that null with UNRECOGNIZED.
        messageObj.dialogMessageObj.contentType = Protocol.ContentType.forNumber(contentType);

        // The chain compares raw numbers, not the enum value set above, so an unknown number
        // always reaches the final else branch.
        if (contentType == Protocol.ContentType.TEXT.getNumber()) {
            messageObj.dialogMessageObj.textMessageEntity = new TextMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.AUDIO.getNumber()) {
            messageObj.dialogMessageObj.audioMessageEntity = new AudioMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.EMOTICON.getNumber()) {
            messageObj.dialogMessageObj.emoticonMessageEntity = new EmoticonMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.IMAGE.getNumber()) {
            messageObj.dialogMessageObj.imageMessageEntity = new ImageMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.NAMECARD.getNumber()) {
            messageObj.dialogMessageObj.idCardMessageEntity = new IDCardMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.WEB_PAGE.getNumber()) {
            messageObj.dialogMessageObj.newsMessageEntity = new NewsMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.VOTE.getNumber()) {
            messageObj.dialogMessageObj.voteMessageEntity = new VoteMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.TOPIC.getNumber()) {
            messageObj.dialogMessageObj.topicMessageEntity = new TopicMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.TODO.getNumber()) {
            messageObj.dialogMessageObj.todoMessageEntity = new TodoMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.VIDEO.getNumber()) {
            messageObj.dialogMessageObj.videoMessageEntity = new VideoMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.FILE.getNumber()) {
            messageObj.dialogMessageObj.fileMessageEntity = new FileMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.GOODS.getNumber()) {
            messageObj.dialogMessageObj.goodsMessageEntity = new GoodsMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.CHOICE.getNumber()) {
            messageObj.dialogMessageObj.choiceMessageEntity = new ChoiceMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.CONTINUITY.getNumber()) {
            messageObj.dialogMessageObj.continuityMessageEntity = new ContinuityMessageEntity(obj);
        } else if (contentType == Protocol.ContentType.FORMULA.getNumber()) {
            messageObj.dialogMessageObj.mathMessageEntity = new MathMessageEntity(obj);
        } else {
            // Unknown types are marked UNRECOGNIZED and wrapped in an UnknownMessageEntity so the
            // message is kept rather than dropped.
            messageObj.dialogMessageObj.contentType = Protocol.ContentType.UNRECOGNIZED;
            messageObj.dialogMessageObj.unknownMessageEntity = new UnknownMessageEntity(obj);
        }

        // equals is called on the stored user id, so UserPrefs must already hold a logged-in user
        // id. Messages sent by the current user get status OK and keep the factory's default
        // direction.
        if (UserPrefs.getUserId().equals(obj.getFromId())) {
            messageObj.setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
        } else {
            // Messages from anyone else get direction 1, and their status follows the unread flag:
            // prepareMessageObj passes false, so its messages end up READ.
            messageObj.setMsgDirect(1);
            messageObj.setMsgStatus(unread ? MessageState.MSG_STATUS_UNREAD.getValue() : MessageState.MSG_STATUS_READ.getValue());
        }

        return messageObj;
    }

    /**
     * Fills in missing recipient fields and then builds a read message object from the DTO. The
     * DTO passed in is modified in place.
     */
    public MessageObj prepareMessageObj(MessageDTO source, String figureId) {
        // The given figureId is used only when the DTO has no recipient figure id; an existing
        // value is kept.
        source.setToFigureId(TextUtils.isEmpty(source.getToFigureId()) ? figureId : source.getToFigureId());

        // A message with no recipient user id is treated as addressed to the current user.
        if (TextUtils.isEmpty(source.getToId())) {
            source.setToId(UserPrefs.getUserId());
        }

        return buildMessageObj(source, false);
    }

    /**
     * Wraps a server notice in a notice-type MessageObj; no dialog entity is created.
     */
    public MessageObj buildNoticeMessageObj(NoticeDTO noticeDTO) {
        MessageObj noticeObj = MessageFactory.newInstance().generateNoticeMessageObj();
        noticeObj.noticeMessageObj = new NoticeMessageObj(noticeDTO);
        return noticeObj;
    }

    /**
     * Only name, size and url are written to the encoded File message.
     */
    public String encodeFile(String fileName, String url, int size, String fileStatus, String localPath) {

        Protocol.File fileObj =
                Protocol.File.newBuilder()
                        .setName(null == fileName ? "" : fileName)
                        .setSize(size == 0 ? 0 : size)
                        .setUrl(null == url ? "" : url)
                        .build();

        return Base64.encodeToString(fileObj.toByteArray(), Base64.NO_WRAP);
    }

    private String encodeContinuity(
            String url, String title, String imgUrl, String continuityId,
            String authorFigureId, long expectTime, int duration, String auths) {

        // No null guards, so url, title, imgUrl, continuityId, authorFigureId and auths must be
        // non-null. expectTime and duration are also kept in the extension map as decimal strings,
        // so a duration of 90 becomes "90".
        Protocol.Continuity proxy = Protocol.Continuity.newBuilder()
                .setUrl(url)
                .setTitle(title)
                .setImgUrl(imgUrl)
                .setContinuityId(continuityId)
                .setAuthorFigureId(authorFigureId)
                .putExts("auths", auths)
                .putExts("expectTime", expectTime + "")
                .putExts("duration", duration + "")
                .setSummary(String.format(Locale.getDefault(), "%s %s", DateUtils.formatDate(expectTime),
                        DateUtils.formatDuration(duration)))
                .build();

        return Base64.encodeToString(proxy.toByteArray(), Base64.NO_WRAP);
    }

    public Protocol.File decodeFile(String base64Encoded) {

        // A parse failure is logged and an empty default File is returned.
        Protocol.File proxy = Protocol.File.newBuilder().build();

        try {
            proxy = Protocol.File.parseFrom(Base64.decode(base64Encoded, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            Logger2.errorWithStack("MessageContentHelper", "msgContentToFile error!", e);
        }

        return proxy;
    }


    /**
     * Builds a one-line description as sender name, a full-width colon and the summary from
     * MessageNotifyUtils. The sender name is the nickname, or the figure id when the nickname is
     * empty. Returns "" when the message has no dialog part, as notice messages do; messageObj
     * itself must be non-null.
     */
    public String describeMessage(MessageObj messageObj) {

        String messageContent = "";

        if (null != messageObj.dialogMessageObj) {
            messageContent = messageObj.dialogMessageObj.messageEntity().getNickName();
            messageContent = TextUtils.isEmpty(messageContent) ? messageObj.dialogMessageObj.messageEntity().getFigureId()
                    : messageContent;
            messageContent += "：" + MessageNotifyUtils.buildMessageSummary(messageObj);
        }

        return messageContent;
    }

    /**
     * Creates a read notice placed directly after the target message, carrying the "unloaded
     * messages" tip text, and copies its sender, recipient, contact and group ids. The dialog part
     * is used first, then the notice part; if both are null the method returns null.
     */
    public NoticeMessageObj createIsolatedAnchorNotice(MessageObj target) {
        NoticeMessageObj noticeMessageObj = null;
        if (null != target.dialogMessageObj) {

            // One random UUID serves as both the message id and the client message id of the new
            // notice.
            String uuid = UUID.randomUUID().toString();

            // The time is the target's time plus one, so the notice sorts right after the target.
            // The contact figure id is set twice with the same value, and the recipient figure id
            // comes from the entity's local figure id.
            noticeMessageObj = new NoticeMessageObj.Builder()
                    .noticeType("ISOLATED_ANCHOR")
                    .messageID(uuid)
                    .clientMessageId(uuid)
                    .time(target.dialogMessageObj.messageEntity().getTime() + 1L)
                    .contactsFigureId(target.dialogMessageObj.messageEntity().getFigureId())
                    .fromId(target.dialogMessageObj.messageEntity().getUserId())
                    .fromFigureID(target.dialogMessageObj.messageEntity().getFigureId())
                    .toFigureId(target.dialogMessageObj.messageEntity().getLocalFigureId())
                    .contactsFigureId(target.dialogMessageObj.messageEntity().getFigureId())
                    .groupID(target.dialogMessageObj.messageEntity().getGroupId())
                    .msgStatus(MessageState.MSG_STATUS_READ.getValue())
                    .noticeContent(HHApplication.appContext.getString(R.string.tip_has_unloaded_message))
                    .build();

        } else if (null != target.noticeMessageObj) {
            String uuid = UUID.randomUUID().toString();
            // Mirrors the dialog branch but copies ids and time straight from the target notice,
            // with the time again one unit later than the target's.
            noticeMessageObj = new NoticeMessageObj.Builder()
                    .noticeType("ISOLATED_ANCHOR")
                    .messageID(uuid)
                    .clientMessageId(uuid)
                    .time(target.noticeMessageObj.time + 1L)
                    .contactsFigureId(target.noticeMessageObj.contactsFigureId)
                    .fromId(target.noticeMessageObj.fromId)
                    .fromFigureID(target.noticeMessageObj.fromFigureID)
                    .toFigureId(target.noticeMessageObj.toFigureId)
                    .contactsFigureId(target.noticeMessageObj.contactsFigureId)
                    .groupID(target.noticeMessageObj.groupID)
                    .msgStatus(MessageState.MSG_STATUS_READ.getValue())
                    .noticeContent(HHApplication.appContext.getString(R.string.tip_has_unloaded_message))
                    .build();
        }

        return noticeMessageObj;
    }

}
