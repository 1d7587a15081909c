/*
 * Provides static helpers for acting on chat messages: opening a file attachment in another app
 * and forwarding a message to a group. openAttachment looks for the file on disk. If the file is
 * there, it hands it to openWithExternalApp, which picks a MIME type from the extension and fires
 * an ACTION_VIEW intent. If not, it starts OpenWithOtherAppActivity_ with the download details.
 * forwardMessage rebuilds the original's content as a new message for the target group through
 * MessageBuilder. applySpeakItemId and, when transferring, copyForwardIds then stamp the new
 * entity before it goes to the event handler.
 */
package com.cyvenex.hoho.core.interaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.core.message.StageSpeakHelper;
import com.cyvenex.hoho.database.SpeakItemDao;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.OpenWithOtherAppActivity_;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.ToastUtils;

import java.io.File;
import java.util.Locale;

public class MessageActions {


    /**
     * status is passed as the request code of startForResult, so the calling activity gets it back
     * with the result. A non-empty localPath is checked first; only without one is a path derived
     * from the file name.
     */
    public static void openAttachment(BaseActivity activity, String chatFileName, long chatFileSize, String url, String localPath, int status) {
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                openWithExternalApp(activity, localPath);
            } else {
                OpenWithOtherAppActivity_.intent(activity).url(url).fileSize(chatFileSize).fileName(chatFileName).startForResult(status);
            }
        } else {
            // With no stored path, the file is looked for at filesDir followed by the name
            // getFileName derives from chatFileName.
            String path = FileUtils2.filesDir + FileUtils2.getFileName(chatFileName);
            File file = new File(path);
            if (file.exists()) {
                openWithExternalApp(activity, path);
            } else {
                OpenWithOtherAppActivity_.intent(activity).url(url).fileSize(chatFileSize).fileName(chatFileName).startForResult(status);

            }
        }
    }

    /**
     * A path with no dot does nothing at all: no intent is sent and no toast is shown.
     */
    public static void openWithExternalApp(BaseActivity activity, String filePath) {

        String extension;
        int lastDotIndex = filePath.lastIndexOf('.');
        if (lastDotIndex >= 0) {
            // The extension keeps its dot and is lower-cased with a fixed locale. For example,
            // "Report.PDF" gives ".pdf", and substring(1) below strips the dot to look up "pdf".
            extension = filePath.substring(lastDotIndex).toLowerCase(Locale.US);
            try {
                // An unknown extension yields a null MIME type, which is still set on the intent.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
                Intent newIntent = new Intent();
                newIntent.setAction(android.content.Intent.ACTION_VIEW);
                File file = new File(filePath);
                Uri uri = Uri.fromFile(file);
                newIntent.setDataAndType(uri, mimeType);
                activity.startActivity(newIntent);
            } catch (Exception e) {
                // Any exception, including no app being able to handle the intent, shows the
                // cannot_open_file message formatted with the dotted extension, such as ".pdf".
                activity.showToast(String.format(activity.getString(R.string.cannot_open_file), extension));
            }
        }
    }


    /**
     * Nothing happens when the group does not allow the original's content type. transfer decides
     * whether the new message records where it was forwarded from; without it the copy carries no
     * forward ids.
     */
    public static void forwardMessage(LocalGroupDTO groupDTO, MessageObj original, MessageEventHandler eventHandler, boolean transfer) {
        if (GroupUtils.getInstance().canSendContentType(groupDTO, original.dialogMessageObj.contentType)) {
            // toSend stays null for GOODS and any type not listed, so those are neither sent nor
            // toasted.
            MessageObj toSend = null;

            MessageBuilder msgBuilder = MessageBuilder.getInstance();
            String groupId = groupDTO.getGroupId();
            // The sender is the user's figure in the target group, not the original author.
            String figureId = groupDTO.getFigureId();

            switch (original.dialogMessageObj.contentType) {
                case TEXT:
                    TextMessageEntity textMessage = original.dialogMessageObj.textMessageEntity;
                    // Each case copies only the original's content fields into a new message
                    // addressed to groupId and figureId; the null arguments are passed through
                    // unchanged.
                    toSend = msgBuilder.createTextMessage(null, null, groupId,
                            figureId, textMessage.contentValue, null);
                    // Each case calls this after building, because the speak item depends on the
                    // target group, not on the source.
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.textMessageEntity);
                    if (transfer) {
                        copyForwardIds(textMessage, toSend);
                    }

                    break;
                case FORMULA:
                    MathMessageEntity mathMessageEntity = original.dialogMessageObj.mathMessageEntity;
                    toSend = msgBuilder.createFormulaMessage(null, null, groupId, figureId,
                            mathMessageEntity.latex, mathMessageEntity.serializeData, null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.mathMessageEntity);
                    if (transfer) {
                        copyForwardIds(mathMessageEntity, toSend);
                    }
                    break;
                case WEB_PAGE:
                    NewsMessageEntity messageEntity = original.dialogMessageObj.newsMessageEntity;
                    toSend = msgBuilder.createNewsMessage(null, null, groupId, figureId,
                            messageEntity.title, messageEntity.imgUrl, messageEntity.summary,
                            messageEntity.url, messageEntity.sourceId, messageEntity.uniqueId, null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.newsMessageEntity);
                    if (transfer) {
                        copyForwardIds(messageEntity, toSend);
                    }

                    break;
                case TOPIC:
                    TopicMessageEntity topicMessageEntity = original.dialogMessageObj.topicMessageEntity;
                    toSend = msgBuilder.createTopicMessageFromEntity(null, null, groupId, figureId, topicMessageEntity, null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.topicMessageEntity);
                    if (transfer) {
                        copyForwardIds(topicMessageEntity, toSend);
                    }
                    break;
                case EMOTICON:

                    EmoticonMessageEntity emoticonMessageEntity = original.dialogMessageObj.emoticonMessageEntity;
                    toSend = msgBuilder.createEmoticonMessage(null, null, groupId, figureId,
                            emoticonMessageEntity.localFilePath, emoticonMessageEntity.name,
                            emoticonMessageEntity.width, emoticonMessageEntity.height,
                            emoticonMessageEntity.size, null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.emoticonMessageEntity);
                    if (transfer) {
                        copyForwardIds(emoticonMessageEntity, toSend);
                    }
                    break;
                case AUDIO:
                    AudioMessageEntity audioMessageEntity = original.dialogMessageObj.audioMessageEntity;
                    // The empty string fills the argument before the name; no value from the
                    // original goes there.
                    toSend = msgBuilder.createAudioMessage(null, null, groupId, figureId, "", audioMessageEntity.name,
                            audioMessageEntity.url, audioMessageEntity.duration, audioMessageEntity.size, null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.audioMessageEntity);
                    if (transfer) {
                        copyForwardIds(audioMessageEntity, toSend);
                    }
                    break;
                case IMAGE:
                    ImageMessageEntity imageMessageEntity = original.dialogMessageObj.imageMessageEntity;
                    // The thumbnail, the local file and both sets of image size fields are carried
                    // over from the original.
                    toSend = MessageBuilder.getInstance().createImageMessage(null, null,
                            groupId, figureId, imageMessageEntity.thumbnail, imageMessageEntity.localFilePath,
                            imageMessageEntity.name, imageMessageEntity.url, imageMessageEntity.width,
                            imageMessageEntity.height, imageMessageEntity.size, imageMessageEntity.imgUrl,
                            imageMessageEntity.imgWidth, imageMessageEntity.imgHeight, imageMessageEntity.imgSize,
                            null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.imageMessageEntity);
                    if (transfer) {
                        copyForwardIds(imageMessageEntity, toSend);
                    }
                    break;
                case GOODS:

                    break;

                case CHOICE:
                    ChoiceMessageEntity choiceMessageEntity = original.dialogMessageObj.choiceMessageEntity;
                    toSend = MessageBuilder.getInstance().createChoiceMessageFromEntity(null, null,
                            groupId, groupDTO.getFigureId(), choiceMessageEntity, null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.choiceMessageEntity);
                    if (transfer) {
                        copyForwardIds(choiceMessageEntity, toSend);
                    }
                    break;
                case FILE:
                    FileMessageEntity fileMessageEntity = original.dialogMessageObj.fileMessageEntity;
                    // The forwarded file entity starts with the same fileStatus and localPath as
                    // the original.
                    toSend = MessageBuilder.getInstance().createFileMessage(null,
                            null, groupId, groupDTO.getFigureId(), fileMessageEntity.name,
                            fileMessageEntity.size,
                            fileMessageEntity.localPath, fileMessageEntity.url,
                            fileMessageEntity.fileStatus, null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.fileMessageEntity);
                    if (transfer) {
                        copyForwardIds(fileMessageEntity, toSend);
                    }
                    break;

                case VIDEO:
                    VideoMessageEntity videoMessageEntity = original.dialogMessageObj.videoMessageEntity;
                    toSend = MessageBuilder.getInstance().createVideoMessage(null,
                            null, groupId, figureId,
                            videoMessageEntity.localPath,
                            videoMessageEntity.imgLocalPath,
                            videoMessageEntity.name, videoMessageEntity.url, videoMessageEntity.imgUrl,
                            videoMessageEntity.size, videoMessageEntity.width,
                            videoMessageEntity.height,
                            videoMessageEntity.duration,
                            null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.videoMessageEntity);
                    if (transfer) {
                        copyForwardIds(videoMessageEntity, toSend);
                    }
                    break;
                case CONTINUITY:
                    ContinuityMessageEntity continuityMessageEntity = original.dialogMessageObj.continuityMessageEntity;
                    // allowForward is copied, so the continuity message keeps the original's
                    // forwarding flag.
                    toSend = msgBuilder.createContinuityMessage(null, null, groupId, figureId,
                            continuityMessageEntity.allowForward, continuityMessageEntity.speakers,
                            continuityMessageEntity.title, continuityMessageEntity.imgUrl,
                            continuityMessageEntity.continuityId, continuityMessageEntity.authorFigureId,
                            continuityMessageEntity.expectTime, continuityMessageEntity.duration, null);
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.continuityMessageEntity);
                    if (transfer) {
                        copyForwardIds(continuityMessageEntity, toSend);
                    }
                    break;
                case NAMECARD:
                    IDCardMessageEntity idCardMessageEntity = original.dialogMessageObj.idCardMessageEntity;
                    // An empty cardGroupId marks a person's card: the user id and figure id go in,
                    // and the group slot is null. Otherwise the card is for a group: "GROUP" takes
                    // the user id slot, an empty string takes the figure slot, and cardGroupId
                    // takes the group slot.
                    if (TextUtils.isEmpty(idCardMessageEntity.cardGroupId)) {
                        toSend = msgBuilder.createIdCardMessage(null, null, groupId, figureId, idCardMessageEntity.userId,
                                idCardMessageEntity.cardFigureId, null, idCardMessageEntity.title,
                                idCardMessageEntity.imgUrl, idCardMessageEntity.summary,
                                null, null);
                    } else {
                        toSend = msgBuilder.createIdCardMessage(null, null, groupId, figureId,
                                "GROUP", "", idCardMessageEntity.cardGroupId,
                                idCardMessageEntity.title,
                                idCardMessageEntity.imgUrl, idCardMessageEntity.summary,
                                null, null);
                    }
                    applySpeakItemId(groupDTO, toSend.dialogMessageObj.idCardMessageEntity);
                    if (transfer) {
                        copyForwardIds(idCardMessageEntity, toSend);
                    }
                    break;
            }

            // The new message is passed to the same handler as received messages, then a short
            // "sent" toast is shown on the application context.
            if (toSend != null) {
                eventHandler.onMessageReceived(toSend);
                ToastUtils.showShortToastRes(HHApplication.context, R.string.str_sent);
            }
        }
    }

    /**
     * This runs only when the stage is on for the group and the user has privilege in it.
     * Otherwise the entity keeps whatever speak item id the builder gave it.
     */
    private static void applySpeakItemId(LocalGroupDTO groupDTO, MessageEntity toSend) {
        if (StageSpeakHelper.getInstance().isStageOn(groupDTO) &&
                GroupUtils.getInstance().hasPrivilege(groupDTO.getGroupId())) {
            // The lesson id joins the group id and stage time, so group "g42" with stage time 5000
            // gives "g42_5000". The latest speak item as of now is looked up under that id.
            String lessonId = groupDTO.getGroupId() + "_" + groupDTO.getStageTime();
            SpeakItemDao itemDao = new SpeakItemDao();
            String speakItemId = itemDao.getLatestSpeakItemId(lessonId, System.currentTimeMillis());
            toSend.setSpeakItemId(speakItemId);
        }
    }

    /**
     * forwardedMessageId points to the immediate source, while originMessageIdForwarded keeps the
     * first message in the chain. If B is a forward of A and C forwards B, C gets forwarded id B
     * and origin A. Forwarding A directly gives A for both.
     */
    private static void copyForwardIds(MessageEntity original, MessageObj toSend) {
        toSend.dialogMessageObj.messageEntity().setForwardedMessageId(original.getMessageID());
        toSend.dialogMessageObj.messageEntity().setOriginMessageIdForwarded(TextUtils.isEmpty(original.getOriginMessageIdForwarded()) ?
                original.getMessageID() : original.getOriginMessageIdForwarded());
    }

}
