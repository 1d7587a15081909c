/*
 * Turns a queued outgoing chat message into a protocol DialogMessage and hands it to the long-link
 * message handler. Text-like types are bundled at once. Emoticon, image, audio, video and file
 * messages need their file uploaded first. A per-message file send state on RepeatMessageObj (DEF,
 * HANDLING, SUCCESS, FAILURE) gates the upload, and getMessage returns null until it finishes. The
 * upload listeners write the returned file id into the entity's url, persist it through
 * MessageDao/FileMessageDao, reset the message count and call addMessage on the shared
 * RepeatSendMessageHandler, so a later call finds the url and bundles the message. Failures set
 * FAILURE and call MessageBuilder.cacheMessageStatus, so the next call starts the upload again.
 */
package com.cyvenex.hoho.hhnet.longlink;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.FileMessageDao;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.core.message.FileUploadManager;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageAudioBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageChoiceBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageContinuityBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageEmoticonBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageFileBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageGoodsBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageImageBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageMathBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageNameCardBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageNewsBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageTextBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageTodoBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageTopicBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageVideoBundle;
import com.cyvenex.hoho.hhnet.longlink.bundle.MessageVoteBundle;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.RepeatMessageObj;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol.ContentType;
import hoho.message.Protocol.DialogMessage;

import java.io.File;

/**
 * 具体执行消息发送的类
 */

public class SendMessageHandler {
    private static final String TAG = "sendingMessageHandler";

    /**
     * Shared store of pending RepeatMessageObj entries. Each upload looks up its entry by client
     * message id when the upload starts. The listeners mutate that entry and pass it back through
     * addMessage (on success) or updateMessage (on failure).
     */
    private RepeatSendMessageHandler repeatSendMessageHandler;

    /**
     * Package-private, so only code in the longlink package creates it. It must receive the
     * handler that owns the pending messages, because every upload listener reads and writes
     * through it.
     */
    SendMessageHandler(RepeatSendMessageHandler handler) {
        repeatSendMessageHandler = handler;
    }

    /**
     * A null message is skipped. A null result from getMessage (offline, upload still pending,
     * dialogMessageObj missing or content type not matched) means nothing goes out on this call.
     */
    public void sendMessage(Context mContext, RepeatMessageObj message) {
        if (message != null) {
            DialogMessage dialogMessage = getMessage(mContext, message);

            if (dialogMessage != null) {
                // Reaches the long-link message handler through the singleton chain on every send.
                // No reference is cached, so the service current at call time is used.
                LongLinkServiceManager.getInstance().getLongLinkService().getLongLinkMessageHandler().sendMessage(dialogMessage);
            }
        }
    }


    /**
     * Dispatches on dialogMessageObj.contentType. Seven types are built here directly, and five
     * branch types return early through the upload-aware send methods. messageobj itself must be
     * non-null, since getMessageObj is called before any check. Only sendMessage guards against
     * null.
     */
    public DialogMessage getMessage(Context mContext, RepeatMessageObj messageobj) {
        MessageObj message = messageobj.getMessageObj();
        DialogMessage dialogMessage = null;
        // The network check comes before any bundling or upload. While offline, no upload is
        // started and the file send state is left untouched.
        if (!DeviceInfoUtil.isNetAvailable(mContext)) {
            // Offline case: the message's msgId is passed as both arguments. The upload callbacks
            // instead pass the client message id and the message id. The method then falls through
            // and returns null.
            MessageBuilder.getInstance().cacheMessageStatus(message.getMsgId(), message.getMsgId());
        } else {
            if (message.dialogMessageObj != null) {
                if (message.dialogMessageObj.contentType == ContentType.TEXT) {//文本消息

                    // Only TEXT, NAMECARD and WEB_PAGE pass a field from their entity
                    // (contentValue, title, summary) to bundleTextValues. The emoticon path passes
                    // its tag. Every other type passes an empty string.
                    dialogMessage = new MessageTextBundle(message.dialogMessageObj.textMessageEntity).bundleTextValues(message.dialogMessageObj.textMessageEntity.contentValue);

                } else if (message.dialogMessageObj.contentType == ContentType.EMOTICON) {//表情消息

                    // The media branches return the send method's result directly. That result is
                    // null while the file is still being uploaded or after an upload was just
                    // started.
                    return sendFace(mContext, messageobj);

                } else if (message.dialogMessageObj.contentType == ContentType.IMAGE) {//图片消息

                    return sendImage(mContext, messageobj);

                } else if (message.dialogMessageObj.contentType == ContentType.AUDIO) {//音频消息
                    return sendAudio(mContext, messageobj);

                } else if (message.dialogMessageObj.contentType == ContentType.NAMECARD) {   //电子名片
                    dialogMessage = new MessageNameCardBundle(message.dialogMessageObj.idCardMessageEntity).bundleTextValues(message.dialogMessageObj.idCardMessageEntity.title);

                } else if (message.dialogMessageObj.contentType == ContentType.WEB_PAGE) {  //新闻消息
                    dialogMessage = new MessageNewsBundle(message.dialogMessageObj.newsMessageEntity).bundleTextValues(message.dialogMessageObj.newsMessageEntity.summary);

                } else if (message.dialogMessageObj.contentType == ContentType.GOODS) {   //商品
                    dialogMessage = new MessageGoodsBundle(message.dialogMessageObj.goodsMessageEntity).bundleTextValues("");

                } else if (message.dialogMessageObj.contentType == ContentType.VOTE) {
                    dialogMessage = new MessageVoteBundle(message.dialogMessageObj.voteMessageEntity).bundleTextValues("");

                } else if (message.dialogMessageObj.contentType == ContentType.TOPIC) {  //指定话题
                    dialogMessage = new MessageTopicBundle(message.dialogMessageObj.topicMessageEntity).bundleTextValues("");

                } else if (message.dialogMessageObj.contentType == ContentType.TODO) { //任务
                    dialogMessage = new MessageTodoBundle(message.dialogMessageObj.todoMessageEntity).bundleTextValues("");

                } else if (message.dialogMessageObj.contentType == ContentType.VIDEO) {//客户端视频
                    return sendVideo(mContext, messageobj);
                } else if (message.dialogMessageObj.contentType == ContentType.FILE) {//客户端文件
                    return sendFile(mContext, messageobj);
                } else if (message.dialogMessageObj.contentType == ContentType.CHOICE) {
                    dialogMessage = new MessageChoiceBundle(message.dialogMessageObj.choiceMessageEntity).bundleTextValues("");

                } else if (message.dialogMessageObj.contentType == ContentType.CONTINUITY) {
                    dialogMessage = new MessageContinuityBundle(message.dialogMessageObj.continuityMessageEntity).bundleTextValues("");
                } else if (message.dialogMessageObj.contentType == ContentType.FORMULA) {
                    dialogMessage = new MessageMathBundle(message.dialogMessageObj.mathMessageEntity).bundleTextValues("");
                }
            } else {
                // A message with no dialogMessageObj is logged and yields null, so sendMessage
                // sends nothing.
                Logger2.error(TAG, "需要发送的消息为null");
            }
        }
        // Stays null for offline, missing dialogMessageObj, and any content type not matched
        // above.
        return dialogMessage;
    }

    /**
     * Decides whether the image can go out now or its file must be uploaded first. A non-empty url
     * is taken as proof the upload is done. Otherwise the file send state picks the action, and
     * every path except SUCCESS returns null.
     */
    private DialogMessage sendImage(Context mContext, RepeatMessageObj messageobj) {
        MessageObj message = messageobj.getMessageObj();
        DialogMessage dialogMessage = null;
        // The url is written either by the single-stage thumbnail upload or, in the two-stage
        // case, by sendImageMessageOriginal with the thumbnail id. The message returned to the
        // queue therefore takes this branch on the next call.
        if (!TextUtils.isEmpty(message.dialogMessageObj.imageMessageEntity.url)) {  //这个消息的url不为null 说明裸文件已经发送成功
            dialogMessage = new MessageImageBundle(message.dialogMessageObj.imageMessageEntity).bundleTextValues("");
        } else {
            // Setting HANDLING before the upload starts makes a repeated call while the upload runs
            // only log, so the file is not uploaded twice.
            if (messageobj.getFileSendState() == RepeatMessageObj.DEF) { //出于初始状态
                // The state moves to SUCCESS or FAILURE only in the upload listener callbacks;
                // until then each retry that reaches this method returns null.
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendImageMessage(mContext, message.dialogMessageObj.imageMessageEntity);
            } else if (messageobj.getFileSendState() == RepeatMessageObj.HANDLING) { //正在发送
                Logger2.debug(TAG, "图片发送中");
            } else if (messageobj.getFileSendState() == RepeatMessageObj.SUCCESS) { //文件发送成功
                // Reached only if the state is SUCCESS but url is still empty. The bundle is built
                // from whatever the entity holds.
                Logger2.debug(TAG, "图片发送成功， 开始发送消息");
                //发送消息
                dialogMessage = new MessageImageBundle(message.dialogMessageObj.imageMessageEntity).bundleTextValues("");
            } else if (messageobj.getFileSendState() == RepeatMessageObj.FAILURE) { //文件发送失败
                // A failed upload is restarted on the next call that reaches this method. HANDLING
                // is set first, so calls made during the new upload only log.
                Logger2.debug(TAG, "图片发送失败，进行图片发送");
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendImageMessage(mContext, message.dialogMessageObj.imageMessageEntity);
            }
        }

        return dialogMessage;
    }

    /**
     * Same gate as sendImage, for emoticons. The bundle text is the entity's tag, not an empty
     * string.
     */
    private DialogMessage sendFace(Context mContext, RepeatMessageObj messageobj) {
        MessageObj message = messageobj.getMessageObj();
        DialogMessage dialogMessage = null;
        // A non-empty url is set by the sendFaceMessage success callback. Once it is set, the
        // emoticon is bundled without checking the send state.
        if (!TextUtils.isEmpty(message.dialogMessageObj.emoticonMessageEntity.url)) {  //这个消息的url不为null 说明裸文件已经发送成功
            dialogMessage = new MessageEmoticonBundle(message.dialogMessageObj.emoticonMessageEntity).bundleTextValues(message.dialogMessageObj.emoticonMessageEntity.tag);

        } else {
            if (messageobj.getFileSendState() == RepeatMessageObj.DEF) { //出于初始状态
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendFaceMessage(mContext, message.dialogMessageObj.emoticonMessageEntity);
            } else if (messageobj.getFileSendState() == RepeatMessageObj.HANDLING) { //正在发送
                Logger2.debug(TAG, "表情发送中");
            } else if (messageobj.getFileSendState() == RepeatMessageObj.SUCCESS) { //文件发送成功
                Logger2.debug(TAG, "表情发送成功， 开始发送消息");
                //发送消息
                dialogMessage = new MessageEmoticonBundle(message.dialogMessageObj.emoticonMessageEntity).bundleTextValues(message.dialogMessageObj.emoticonMessageEntity.tag);
            } else if (messageobj.getFileSendState() == RepeatMessageObj.FAILURE) { //文件发送失败
                Logger2.debug(TAG, "表情发送失败，进行表情发送");
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendFaceMessage(mContext, message.dialogMessageObj.emoticonMessageEntity);
            }
        }

        return dialogMessage;
    }

    /**
     * Same gate as sendImage, for audio. The upload itself is done by sendAudioMessage.
     */
    private DialogMessage sendAudio(Context mContext, RepeatMessageObj messageobj) {
        MessageObj message = messageobj.getMessageObj();
        DialogMessage dialogMessage = null;
        if (!TextUtils.isEmpty(message.dialogMessageObj.audioMessageEntity.url)) {  //这个消息的url不为null 说明裸文件已经发送成功
            dialogMessage = new MessageAudioBundle(message.dialogMessageObj.audioMessageEntity).bundleTextValues("");

        } else {
            if (messageobj.getFileSendState() == RepeatMessageObj.DEF) { //出于初始状态
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendAudioMessage(mContext, message.dialogMessageObj.audioMessageEntity);
            } else if (messageobj.getFileSendState() == RepeatMessageObj.HANDLING) { //正在发送
                Logger2.debug(TAG, "音频发送中");
            } else if (messageobj.getFileSendState() == RepeatMessageObj.SUCCESS) { //文件发送成功
                Logger2.debug(TAG, "音频发送成功， 开始发送消息");
                //发送消息
                dialogMessage = new MessageAudioBundle(message.dialogMessageObj.audioMessageEntity).bundleTextValues("");
            } else if (messageobj.getFileSendState() == RepeatMessageObj.FAILURE) { //文件发送失败
                Logger2.debug(TAG, "音频发送失败，进行图片发送");
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendAudioMessage(mContext, message.dialogMessageObj.audioMessageEntity);
            }
        }

        return dialogMessage;
    }

    /**
     * Same gate as the other media types, but the url alone is not enough here: the entity's
     * fileStatus must also differ from FILE_UPLOADING.
     */
    private DialogMessage sendFile(Context mContext, RepeatMessageObj messageobj) {
        MessageObj message = messageobj.getMessageObj();
        DialogMessage dialogMessage = null;
        FileMessageEntity fileMessage = message.dialogMessageObj.fileMessageEntity;
        // Example: url holds an id but fileStatus equals FileState.FILE_UPLOADING.name(). The
        // first branch is skipped and the state machine decides, so a file still marked as
        // uploading is not bundled. fileStatus must be non-null whenever url is non-empty, because
        // equals is called on it.
        if (!TextUtils.isEmpty(fileMessage.url) && !fileMessage.fileStatus.equals(FileState.FILE_UPLOADING.name())) {  //这个消息的url不为null 说明裸文件已经发送成功
            dialogMessage = new MessageFileBundle(fileMessage).bundleTextValues("");

        } else {
            if (messageobj.getFileSendState() == RepeatMessageObj.DEF) { //出于初始状态
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendFileMessage(mContext, fileMessage);
            } else if (messageobj.getFileSendState() == RepeatMessageObj.HANDLING) { //正在发送
                Logger2.debug(TAG, "文件发送中");
            } else if (messageobj.getFileSendState() == RepeatMessageObj.SUCCESS) { //文件发送成功
                Logger2.debug(TAG, "文件发送成功， 开始发送消息");
                //发送消息
                dialogMessage = new MessageFileBundle(fileMessage).bundleTextValues("");
            } else if (messageobj.getFileSendState() == RepeatMessageObj.FAILURE) { //文件发送失败
                Logger2.debug(TAG, "文件发送失败，进行文件发送");
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendFileMessage(mContext, fileMessage);
            }
        }

        return dialogMessage;
    }

    /**
     * Same gate as sendImage, for video. Only the url is checked, not a status field.
     */
    private DialogMessage sendVideo(Context mContext, RepeatMessageObj messageobj) {
        MessageObj message = messageobj.getMessageObj();
        VideoMessageEntity videoMessage = message.dialogMessageObj.videoMessageEntity;
        DialogMessage dialogMessage = null;
        if (!TextUtils.isEmpty(videoMessage.url)) {  //这个消息的url不为null 说明裸文件已经发送成功
            dialogMessage = new MessageVideoBundle(videoMessage).bundleTextValues("");

        } else {
            if (messageobj.getFileSendState() == RepeatMessageObj.DEF) { //出于初始状态
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendVideoMessage(mContext, videoMessage);
            } else if (messageobj.getFileSendState() == RepeatMessageObj.HANDLING) { //正在发送
                Logger2.debug(TAG, "文件发送中");
            } else if (messageobj.getFileSendState() == RepeatMessageObj.SUCCESS) { //文件发送成功
                Logger2.debug(TAG, "文件发送成功， 开始发送消息");
                //发送消息
                dialogMessage = new MessageVideoBundle(videoMessage).bundleTextValues("");
            } else if (messageobj.getFileSendState() == RepeatMessageObj.FAILURE) { //文件发送失败
                Logger2.debug(TAG, "文件发送失败，进行文件发送");
                messageobj.setFileSendState(RepeatMessageObj.HANDLING);
                //文件发送
                sendVideoMessage(mContext, videoMessage);
            }
        }

        return dialogMessage;
    }

    /**
     * Uploads the audio file through FileUtils2 and reports the outcome by mutating the queued
     * RepeatMessageObj. If localFilePath does not exist, the method only logs and no listener
     * runs.
     */
    private void sendAudioMessage(Context context, final AudioMessageEntity audioMessage) {
        final File file = new File(audioMessage.localFilePath);

        if (file.exists()) {
            // Looked up once, before the upload starts. Every callback acts on this captured
            // object, which may be null if the handler no longer holds the client id.
            final RepeatMessageObj repeatMessage = repeatSendMessageHandler.getMessage(audioMessage.getClientMessageID());

            FileTaskListener fileTaskListener = new FileTaskListener() {
                @Override
                public void onStart(FileTask fileTask) {
                    // Records the upload's file id against the message id as soon as the task
                    // starts. Unlike the file and video listeners, this runs without checking
                    // repeatMessage or the file id.
                    FileMessageDao dao = new FileMessageDao();
                    dao.updateFileIdByMsgId(audioMessage.getMessageID(),fileTask.getFileId());
                }

                @Override
                public void onSuccess(FileTask fileTask) {
                    super.onSuccess(fileTask);
                    // A success without a file id is ignored. The state stays HANDLING and nothing
                    // is passed back to the handler.
                    if (fileTask.getFileId() != null) {
                        if (repeatMessage != null) {
                            repeatMessage.setFileSendState(RepeatMessageObj.SUCCESS);
                            repeatMessage.getMessageObj().dialogMessageObj.audioMessageEntity.url = fileTask.getFileId();
                            // The size is read from the file at callback time and cast to int. The
                            // cast wraps for files over Integer.MAX_VALUE bytes (2147483647).
                            repeatMessage.getMessageObj().dialogMessageObj.audioMessageEntity.size = (int) file.length();
                            // Persists the new file id in the message table before the message is
                            // passed back to the handler. A restored message therefore sees the
                            // same url.
                            updateDBMessage(repeatMessage, fileTask.getFileId(), (int) file.length());
                            // The count is reset to 0 before addMessage, so the new send attempt
                            // starts from zero.
                            repeatMessage.setMessageCount(0);
                            repeatSendMessageHandler.addMessage(repeatMessage);
                        } else {
                            Logger2.debug(TAG, "消息为null ");
                        }
                    }
                }

                @Override
                public void onFail(FileTask fileTask) {
                    super.onFail(fileTask);
                    // Failure caches the status under the client message id and message id. The
                    // state then becomes FAILURE, so the next sendAudio call uploads again.
                    MessageBuilder.getInstance().cacheMessageStatus(audioMessage.getClientMessageID(), audioMessage.getMessageID());
                    if (repeatMessage != null) {
                        repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                        repeatSendMessageHandler.updateMessage(repeatMessage);
                    }
                }

                @Override
                public void onException(FileTask fileTask, Throwable e) {
                    super.onException(fileTask, e);
                    MessageBuilder.getInstance().cacheMessageStatus(audioMessage.getClientMessageID(), audioMessage.getMessageID());
                    if (repeatMessage != null) {
                        repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                        repeatSendMessageHandler.updateMessage(repeatMessage);
                    }
                }
            };
            // Listener callbacks may run after this method has returned. Everything they touch is
            // captured as final locals.
            FileUtils2.uploadFile(audioMessage.localFilePath, fileTaskListener);

        } else {
            Logger2.error(TAG, "语音文件传输失败,语音文件不存在！");
        }
    }

    /**
     * Uploads an image in one of two ways. If the entity carries a size, a width, a height and a
     * local original path, the thumbnail is uploaded and then the original. Otherwise only the
     * thumbnail file is uploaded, and its id becomes the url.
     */
    private void sendImageMessage(Context mContext, final ImageMessageEntity imageMessage) {
        // A null thumbnail is replaced by an empty path, because the File constructor throws on
        // null.
        final File file = new File((imageMessage.thumbnail == null) ? "" : imageMessage.thumbnail);

        if (file.exists()) {
            // Looked up by client message id before any upload. Every path in this method and the
            // two-stage helpers writes results into this object.
            final RepeatMessageObj repeatMessage = repeatSendMessageHandler.getMessage(imageMessage.getClientMessageID());

            // Example: imgSize 0 takes the thumbnail-only path even when localFilePath is set.
            // imgSize 1024, width 640, height 480 and a non-empty localFilePath take the two-stage
            // path.
            if (imageMessage.imgSize != 0 && imageMessage.imgWidth != 0 && imageMessage.imgHeight != 0 && !TextUtils.isEmpty(imageMessage.localFilePath)) {//is original image?
                // Starts the chained thumbnail-then-original upload. The original starts only from
                // the thumbnail's success callback.
                sendImageMessageThumb(repeatMessage, file, imageMessage);

            } else {
                FileTaskListener fileTaskListener = new FileTaskListener() {
                    @Override
                    public void onProgress(FileTask fileTask) {
                        super.onProgress(fileTask);
                        Logger2.debug(TAG, "图片发送中" + fileTask.getFilePosition());
                    }

                    @Override
                    public void onSuccess(FileTask fileTask) {
                        super.onSuccess(fileTask);
                        // As in the audio listener, a success without a file id changes nothing,
                        // and the state stays HANDLING.
                        if (fileTask.getFileId() != null) {
                            if (repeatMessage != null) {
                                repeatMessage.setFileSendState(RepeatMessageObj.SUCCESS);
                                repeatMessage.getMessageObj().dialogMessageObj.imageMessageEntity.url = fileTask.getFileId();
                                // On this path the size is the thumbnail file's length, because
                                // only the thumbnail was uploaded.
                                repeatMessage.getMessageObj().dialogMessageObj.imageMessageEntity.size = (int) file.length();
                                updateDBMessage(repeatMessage, fileTask.getFileId(), (int) file.length());
                                repeatMessage.setMessageCount(0);
                                repeatSendMessageHandler.addMessage(repeatMessage);
                            } else {
                                Logger2.debug(TAG, "消息为null ");
                            }
                        }

                    }

                    @Override
                    public void onFail(FileTask fileTask) {
                        super.onFail(fileTask);
                        MessageBuilder.getInstance().cacheMessageStatus(imageMessage.getClientMessageID(), imageMessage.getMessageID());
                        if (repeatMessage != null) {
                            repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                            repeatSendMessageHandler.updateMessage(repeatMessage);
                        }
                    }

                    @Override
                    public void onException(FileTask fileTask, Throwable e) {
                        super.onException(fileTask, e);
                        MessageBuilder.getInstance().cacheMessageStatus(imageMessage.getClientMessageID(), imageMessage.getMessageID());
                        if (repeatMessage != null) {
                            repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                            repeatSendMessageHandler.updateMessage(repeatMessage);
                        }
                    }
                };
                // Uploads the thumbnail path itself. The file checked above is built from the same
                // value.
                FileUtils2.uploadFile(imageMessage.thumbnail, fileTaskListener);
            }
        } else {
            Logger2.error(TAG, "图片文件传输失败,图片文件不存在！");
        }
    }

    /**
     * First stage of a two-part image upload. On success the thumbnail size is written, but the
     * url, state 1 and requeue wait for the original upload that follows. A
     * failure here sets state 2 so the whole image is uploaded again.
     */
    private void sendImageMessageThumb(final RepeatMessageObj repeatMessage, final File file, final ImageMessageEntity imageMessage) {
        FileTaskListener fileTaskListener = new FileTaskListener() {
            @Override
            public void onProgress(FileTask fileTask) {
                super.onProgress(fileTask);
                Logger2.debug(TAG, "缩略图发送中" + fileTask.getFilePosition());
            }

            @Override
            public void onSuccess(FileTask fileTask) {
                super.onSuccess(fileTask);
                if (fileTask.getFileId() != null) {
                    if (repeatMessage != null) {
                        // The thumbnail url is written only once the original upload succeeds.
                        repeatMessage.getMessageObj().dialogMessageObj.imageMessageEntity.size = (int) file.length();
                        // Built from localFilePath, which the caller's condition requires to be
                        // non-empty. Whether it exists is left to the upload.
                        File originalFile = new File(imageMessage.localFilePath);
                        // Passes the thumbnail's file id forward. It becomes url only if the
                        // original upload also succeeds, so a failure there leaves url empty.
                        sendImageMessageOriginal(repeatMessage, fileTask.getFileId(), originalFile, imageMessage);
                    } else {
                        Logger2.debug(TAG, "消息为null ");
                    }
                }
            }

            @Override
            public void onFail(FileTask fileTask) {
                super.onFail(fileTask);
                MessageBuilder.getInstance().cacheMessageStatus(imageMessage.getClientMessageID(), imageMessage.getMessageID());
                if (repeatMessage != null) {
                    repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                    repeatSendMessageHandler.updateMessage(repeatMessage);
                }
            }

            @Override
            public void onException(FileTask fileTask, Throwable e) {
                super.onException(fileTask, e);
                MessageBuilder.getInstance().cacheMessageStatus(imageMessage.getClientMessageID(), imageMessage.getMessageID());
                if (repeatMessage != null) {
                    repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                    repeatSendMessageHandler.updateMessage(repeatMessage);
                }
            }
        };
        FileUtils2.uploadFile(imageMessage.thumbnail, fileTaskListener);
    }

    /**
     * Second stage of the two-stage image upload. fileUrl is the thumbnail's file id. The original
     * file's id and length are written only here.
     */
    private void sendImageMessageOriginal(final RepeatMessageObj repeatMessage, final String fileUrl, final File originalFile, final ImageMessageEntity imageMessage) {
        FileTaskListener fileTaskListener = new FileTaskListener() {
            @Override
            public void onProgress(FileTask fileTask) {
                super.onProgress(fileTask);
                Logger2.debug(TAG, "原图发送中" + fileTask.getFilePosition());
            }

            @Override
            public void onSuccess(FileTask fileTask) {
                super.onSuccess(fileTask);
                if (fileTask.getFileId() != null) {
                    if (repeatMessage != null) {
                        // SUCCESS, url, imgUrl and imgSize are all set together. After this,
                        // sendImage takes the non-empty-url branch.
                        repeatMessage.setFileSendState(RepeatMessageObj.SUCCESS);
                        repeatMessage.getMessageObj().dialogMessageObj.imageMessageEntity.url = fileUrl;
                        // imgUrl holds the original's id and url holds the thumbnail's id.
                        // updateImgUrl persists them in that order (original, then thumbnail).
                        repeatMessage.getMessageObj().dialogMessageObj.imageMessageEntity.imgUrl = fileTask.getFileId();
                        repeatMessage.getMessageObj().dialogMessageObj.imageMessageEntity.imgSize = (int) originalFile.length();
                        updateImgUrl(repeatMessage, fileTask.getFileId(), fileUrl);
                        // Same reset and handoff as the single-stage paths. The message is passed
                        // back only after both uploads succeed.
                        repeatMessage.setMessageCount(0);
                        repeatSendMessageHandler.addMessage(repeatMessage);

                    } else {
                        Logger2.debug(TAG, "消息为null ");
                    }
                }
            }

            @Override
            public void onFail(FileTask fileTask) {
                super.onFail(fileTask);
                // A failure of the original upload is handled like a thumbnail failure. url is
                // still empty, so the retry starts again from the thumbnail.
                MessageBuilder.getInstance().cacheMessageStatus(imageMessage.getClientMessageID(), imageMessage.getMessageID());
                if (repeatMessage != null) {
                    repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                    repeatSendMessageHandler.updateMessage(repeatMessage);
                }
            }

            @Override
            public void onException(FileTask fileTask, Throwable e) {
                super.onException(fileTask, e);
                MessageBuilder.getInstance().cacheMessageStatus(imageMessage.getClientMessageID(), imageMessage.getMessageID());
                if (repeatMessage != null) {
                    repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                    repeatSendMessageHandler.updateMessage(repeatMessage);
                }
            }
        };
        // Uploads localFilePath, the original image, not the thumbnail.
        FileUtils2.uploadFile(imageMessage.localFilePath, fileTaskListener);
    }

    /**
     * Emoticon upload, the same as the audio path but without an onStart callback. No file id is
     * recorded until the upload succeeds.
     */
    private void sendFaceMessage(Context context, final EmoticonMessageEntity emoticonMessage) {
        final File file = new File(emoticonMessage.localFilePath);

        if (file.exists()) {
            final RepeatMessageObj repeatMessage = repeatSendMessageHandler.getMessage(emoticonMessage.getClientMessageID());

            // Success stores the file id as the emoticon's url and the file length as its size,
            // persists the id, resets the count and passes the message back. Failure and exception
            // set FAILURE.
            FileTaskListener fileTaskListener = new FileTaskListener() {
                @Override
                public void onSuccess(FileTask fileTask) {
                    super.onSuccess(fileTask);
                    if (fileTask.getFileId() != null) {
                        if (repeatMessage != null) {
                            repeatMessage.setFileSendState(RepeatMessageObj.SUCCESS);
                            repeatMessage.getMessageObj().dialogMessageObj.emoticonMessageEntity.url = fileTask.getFileId();
                            repeatMessage.getMessageObj().dialogMessageObj.emoticonMessageEntity.size = (int) file.length();
                            updateDBMessage(repeatMessage, fileTask.getFileId(), (int) file.length());
                            repeatMessage.setMessageCount(0);
                            repeatSendMessageHandler.addMessage(repeatMessage);
                        } else {
                            Logger2.debug(TAG, "消息为null ");
                        }
                    }
                }

                @Override
                public void onFail(FileTask fileTask) {
                    super.onFail(fileTask);
                    MessageBuilder.getInstance().cacheMessageStatus(emoticonMessage.getClientMessageID(), emoticonMessage.getMessageID());
                    if (repeatMessage != null) {
                        repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                        repeatSendMessageHandler.updateMessage(repeatMessage);
                    }
                }

                @Override
                public void onException(FileTask fileTask, Throwable e) {
                    super.onException(fileTask, e);
                    MessageBuilder.getInstance().cacheMessageStatus(emoticonMessage.getClientMessageID(), emoticonMessage.getMessageID());
                    if (repeatMessage != null) {
                        repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                        repeatSendMessageHandler.updateMessage(repeatMessage);
                    }
                }
            };

            FileUtils2.uploadFile(emoticonMessage.localFilePath, fileTaskListener);
        } else {
            Logger2.error(TAG, "图片文件传输失败,图片文件不存在！");
        }
    }

    /**
     * Uploads a generic file through FileUploadManager, keyed by message id. Unlike the other
     * media, every callback also persists progress or the file id and posts events through
     * EventCenter. A null localPath makes the method return without logging.
     */
    private void sendFileMessage(final Context mContext, final FileMessageEntity fileMessage) {
        if (fileMessage.localPath != null) {
            final File file = new File(fileMessage.localPath);
            if (file.exists()) {
                // Captured once for all callbacks. The database writes in onStart, onFail and
                // onException run only when it is non-null.
                final RepeatMessageObj repeatMessage = repeatSendMessageHandler.getMessage(fileMessage.getClientMessageID());

                FileTaskListener fileTaskListener = new FileTaskListener() {
                    @Override
                    public void onStart(FileTask fileTask) {
                        super.onStart(fileTask);
                        // The file id is stored at start only when the task already has one, so an
                        // id known before completion is saved even if the upload later fails.
                        if (repeatMessage != null && !TextUtils.isEmpty(fileTask.getFileId())) {
                            FileMessageDao dao = new FileMessageDao();
                            dao.updateFileIdByMsgId(fileMessage.getMessageID(),fileTask.getFileId());
                        }
                    }

                    @Override
                    public void onSuccess(FileTask fileTask) {
                        super.onSuccess(fileTask);
                        if (fileTask.getFileId() != null) {
                            if (repeatMessage != null) {
                                repeatMessage.setFileSendState(RepeatMessageObj.SUCCESS);
                                repeatMessage.getMessageObj().dialogMessageObj.fileMessageEntity.url = fileTask.getFileId();
                                repeatMessage.getMessageObj().dialogMessageObj.fileMessageEntity.size = (int) file.length();
                                // Sets the status checked by sendFile. The url and this status
                                // together let a later sendFile call bundle the message directly.
                                repeatMessage.getMessageObj().dialogMessageObj.fileMessageEntity.fileStatus = FileState.FILE_UPLOAD_OK.toString();
                                // Copies localPath from the captured entity onto the entity held
                                // by repeatMessage. The two may be different objects.
                                repeatMessage.getMessageObj().dialogMessageObj.fileMessageEntity.localPath = fileMessage.localPath;
                                // Uses the Context-taking DAO constructor, unlike the no-argument
                                // DAO used in onStart and onFail.
                                FileMessageDao fileDao = new FileMessageDao(mContext);
                                updateDBMessage(repeatMessage, fileTask.getFileId(), (int) file.length());//变更fileID为URL
                                // Inserts the completed file entity after the message row's file
                                // id is updated. Both writes happen before the message is passed
                                // back to the handler.
                                fileDao.insertFileMessage(repeatMessage.getMessageObj().dialogMessageObj.fileMessageEntity);
                                repeatMessage.setMessageCount(0);
                                repeatSendMessageHandler.addMessage(repeatMessage);
                            } else {
                                Logger2.debug(TAG, "消息为null ");
                            }

                            // Posted whenever a file id is present, even if repeatMessage was
                            // null. Success posts code 5 on messageEvent and 1 on transferEvent,
                            // carrying the captured entity's url field.
                            EventCenter.getInstance().post(EventCenter.messageEvent, 5, fileMessage.getMessageID(), fileMessage.url);
                            EventCenter.getInstance().post(EventCenter.transferEvent, 1, fileMessage.getMessageID(), fileMessage.url);
                        }
                    }

                    @Override
                    public void onFail(FileTask fileTask) {
                        super.onFail(fileTask);
                        MessageBuilder.getInstance().cacheMessageStatus(fileMessage.getClientMessageID(), fileMessage.getMessageID());
                        if (repeatMessage != null) {

                            // Records a partial file id on failure when the task has one, in the
                            // same way onStart does.
                            if (!TextUtils.isEmpty(fileTask.getFileId())) {
                                FileMessageDao dao = new FileMessageDao();
                                dao.updateFileIdByMsgId(fileMessage.getMessageID(),fileTask.getFileId());
                            }
                            repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                            repeatSendMessageHandler.updateMessage(repeatMessage);
                            // Failure posts 6 on messageEvent and 2 on transferEvent with the last
                            // file position. This happens only when repeatMessage is non-null.
                            EventCenter.getInstance().post(EventCenter.messageEvent, 6, fileMessage.getMessageID(), fileTask.getFilePosition());
                            EventCenter.getInstance().post(EventCenter.transferEvent, 2, fileMessage.getMessageID(), fileTask.getFilePosition());
                        }
                    }

                    @Override
                    public void onProgress(FileTask fileTask) {
                        super.onProgress(fileTask);
                        // Each progress callback writes the position to the database through a
                        // static DAO method, then posts 4 on messageEvent and 0 on transferEvent.
                        FileMessageDao.updatePositionByMsgId(fileTask.getFilePosition(),fileMessage.getMessageID());
                        EventCenter.getInstance().post(EventCenter.messageEvent, 4, fileMessage.getMessageID(), fileTask.getFilePosition());
                        EventCenter.getInstance().post(EventCenter.transferEvent, 0, fileMessage.getMessageID(), fileTask.getFilePosition());
                    }

                    @Override
                    public void onException(FileTask fileTask, Throwable e) {
                        super.onException(fileTask, e);
                        MessageBuilder.getInstance().cacheMessageStatus(fileMessage.getClientMessageID(), fileMessage.getMessageID());
                        if (repeatMessage != null) {

                            if (!TextUtils.isEmpty(fileTask.getFileId())) {
                                FileMessageDao dao = new FileMessageDao();
                                dao.updateFileIdByMsgId(fileMessage.getMessageID(),fileTask.getFileId());
                            }
                            repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                            repeatSendMessageHandler.updateMessage(repeatMessage);
                            EventCenter.getInstance().post(EventCenter.messageEvent, 6, fileMessage.getMessageID(), fileTask.getFilePosition());
                            EventCenter.getInstance().post(EventCenter.transferEvent, 2, fileMessage.getMessageID(), fileTask.getFilePosition());

                        }
                    }
                };

                // Unlike the audio, image and emoticon paths, the upload is registered under the
                // message id, through the same manager used for video.
                FileUploadManager.getInstance().upload(fileMessage.localPath, fileMessage.getMessageID(), fileTaskListener);

            } else {
                Logger2.error(TAG, "文件传输失败,文件不存在！");
            }
        }
    }

    /**
     * Video upload, mirroring sendFileMessage with the same events and database writes. There is
     * no status field, and the entity is inserted with insertVideoMessage. localPath is not
     * null-checked before the File is built.
     */
    private void sendVideoMessage(final Context mContext, final VideoMessageEntity videoMessage) {
        final File file = new File(videoMessage.localPath);
        if (file.exists()) {
            final RepeatMessageObj repeatMessage = repeatSendMessageHandler.getMessage(videoMessage.getClientMessageID());

            FileTaskListener fileTaskListener = new FileTaskListener() {
                @Override
                public void onStart(FileTask fileTask) {
                    super.onStart(fileTask);
                    // As in the file path, an id known at start is stored only when repeatMessage
                    // is non-null and the id is non-empty.
                    if (repeatMessage != null && !TextUtils.isEmpty(fileTask.getFileId())) {
                        FileMessageDao dao = new FileMessageDao();
                        dao.updateFileIdByMsgId(videoMessage.getMessageID(),fileTask.getFileId());
                    }
                }

                @Override
                public void onSuccess(FileTask fileTask) {
                    super.onSuccess(fileTask);
                    if (fileTask.getFileId() != null) {
                        if (repeatMessage != null) {
                            repeatMessage.setFileSendState(RepeatMessageObj.SUCCESS);
                            repeatMessage.getMessageObj().dialogMessageObj.videoMessageEntity.url = fileTask.getFileId();
                            repeatMessage.getMessageObj().dialogMessageObj.videoMessageEntity.size = (int) file.length();
                            // Copies localPath from the captured entity onto the entity held by
                            // repeatMessage before that entity is inserted.
                            repeatMessage.getMessageObj().dialogMessageObj.videoMessageEntity.localPath = videoMessage.localPath;
                            FileMessageDao fileDao = new FileMessageDao(mContext);
                            updateDBMessage(repeatMessage, fileTask.getFileId(), (int) file.length());//变更fileID为URL
                            fileDao.insertVideoMessage(repeatMessage.getMessageObj().dialogMessageObj.videoMessageEntity);
                            repeatMessage.setMessageCount(0);
                            repeatSendMessageHandler.addMessage(repeatMessage);
                        } else {
                            Logger2.debug(TAG, "消息为null ");
                        }
                    }
                    // These success events sit outside the file-id check. They are posted whenever
                    // onSuccess runs, even if fileTask.getFileId() is null.
                    EventCenter.getInstance().post(EventCenter.messageEvent, 5, videoMessage.getMessageID(), videoMessage.url);
                    EventCenter.getInstance().post(EventCenter.transferEvent, 1, videoMessage.getMessageID(), videoMessage.url);

                }

                @Override
                public void onFail(FileTask fileTask) {
                    super.onFail(fileTask);
                    MessageBuilder.getInstance().cacheMessageStatus(videoMessage.getClientMessageID(), videoMessage.getMessageID());
                    if (repeatMessage != null) {

                        // Records a partial file id on failure before setting FAILURE, the same as
                        // the file upload path.
                        if (!TextUtils.isEmpty(fileTask.getFileId())) {
                            FileMessageDao dao = new FileMessageDao();
                            dao.updateFileIdByMsgId(videoMessage.getMessageID(),fileTask.getFileId());
                        }
                        repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                        repeatSendMessageHandler.updateMessage(repeatMessage);
                        EventCenter.getInstance().post(EventCenter.messageEvent, 6, videoMessage.getMessageID(), fileTask.getFilePosition());
                        EventCenter.getInstance().post(EventCenter.transferEvent, 2, videoMessage.getMessageID(), fileTask.getFilePosition());
                    }
                }

                @Override
                public void onProgress(FileTask fileTask) {
                    super.onProgress(fileTask);
                    FileMessageDao.updatePositionByMsgId(fileTask.getFilePosition(),videoMessage.getMessageID());
                    EventCenter.getInstance().post(EventCenter.messageEvent, 4, videoMessage.getMessageID(), fileTask.getFilePosition());
                    EventCenter.getInstance().post(EventCenter.transferEvent, 0, videoMessage.getMessageID(), fileTask.getFilePosition());
                }

                @Override
                public void onException(FileTask fileTask, Throwable e) {
                    super.onException(fileTask, e);
                    MessageBuilder.getInstance().cacheMessageStatus(videoMessage.getClientMessageID(), videoMessage.getMessageID());
                    if (repeatMessage != null) {

                        if (!TextUtils.isEmpty(fileTask.getFileId())) {
                            FileMessageDao dao = new FileMessageDao();
                            dao.updateFileIdByMsgId(videoMessage.getMessageID(), fileTask.getFileId());
                        }
                        repeatMessage.setFileSendState(RepeatMessageObj.FAILURE);
                        repeatSendMessageHandler.updateMessage(repeatMessage);
                        EventCenter.getInstance().post(EventCenter.messageEvent, 6, videoMessage.getMessageID(), fileTask.getFilePosition());
                        EventCenter.getInstance().post(EventCenter.transferEvent, 2, videoMessage.getMessageID(), fileTask.getFilePosition());
                    }
                }
            };

            // Registered under the message id, the same as the file path.
            FileUploadManager.getInstance().upload(videoMessage.localPath, videoMessage.getMessageID(), fileTaskListener);
        } else {
            Logger2.error(TAG, "视频文件传输失败,文件不存在！");
        }
    }


    //fileId变成fileUrl
    private void updateDBMessage(RepeatMessageObj repeatMessageObj, String fileUrl, int size) {
        // Stores fileUrl as the file id of the row for the entity's message id. The size argument
        // is not written here.
        MessageDao.updateFileId(repeatMessageObj.getMessageObj().dialogMessageObj.messageEntity().getMessageID(), fileUrl);

    }

    private void updateImgUrl(RepeatMessageObj repeatMessageObj, String oriUrl, String thumbUrl) {

        // Argument order is message id, then the original image's id, then the thumbnail's id. The
        // caller in sendImageMessageOriginal passes them in that order.
        MessageDao.updateImageFile(repeatMessageObj.getMessageObj().dialogMessageObj.messageEntity().getMessageID(), oriUrl, thumbUrl);

    }
}
