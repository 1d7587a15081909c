/*
 * Sends a chat message while creating or confirming the contact relationship on the server.
 * sendMessage picks an upload routine by the message content type. On success, each upload writes
 * the returned file id into the entity and the database, then reaches sendByRoute through an
 * UploadCallback; other content types go straight to sendByRoute. sendByRoute issues either a
 * relation-apply or a relation-confirm request on a pool thread. On success the message is marked
 * sent and announced, and the apply path also fetches and saves the contact's details. Upload
 * failures only cache the message status and never reach sendByRoute, and a missing local file is
 * logged and ends the flow.
 */
package com.cyvenex.hoho.core.interaction;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.event.EventCodes;
import com.cyvenex.hoho.core.message.FileUploadManager;
import com.cyvenex.hoho.database.FileMessageDao;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.cif.common.service.facade.model.FigureDTO;

import java.io.File;

/**
 * 好友申请关系建立工具类
 */
public class RelationEstablishHelper {
    /**
     * Passed to SyncApi relation calls and to the FileMessageDao constructor in the upload success
     * handlers.
     */
    private Context context;

    public RelationEstablishHelper(Context context) {
        this.context = context;
    }

    /**
     * 发送消息
     */
    public void sendMessage(final String figureId, final String userId, final String chatId,
                            final String sessionId, final MessageObj message, final boolean isNewRelation) {
        // Each media case uploads first and sends only from the upload's success callback, so the
        // relation request goes out after the entity holds the server file id. Any other content
        // type is sent immediately.
        switch (message.dialogMessageObj.contentType) {
            case EMOTICON:
                uploadEmoticon(message.dialogMessageObj.emoticonMessageEntity, new UploadCallback() {
                    @Override
                    public void onReady() {
                        sendByRoute(isNewRelation, message, figureId, userId, chatId, sessionId);
                    }
                });
                break;
            case IMAGE:
                uploadImage(message.dialogMessageObj.imageMessageEntity, new UploadCallback() {
                    @Override
                    public void onReady() {
                        sendByRoute(isNewRelation, message, figureId, userId, chatId, sessionId);
                    }
                });
                break;
            case AUDIO:
                uploadAudio(message, new UploadCallback() {
                    @Override
                    public void onReady() {
                        sendByRoute(isNewRelation, message, figureId, userId, chatId, sessionId);
                    }
                });
                break;
            case VIDEO:
                uploadVideo(message.dialogMessageObj.videoMessageEntity, new UploadCallback() {
                    @Override
                    public void onReady() {
                        sendByRoute(isNewRelation, message, figureId, userId, chatId, sessionId);
                    }
                });
                break;
            case FILE:
                uploadFile(message.dialogMessageObj.fileMessageEntity, new UploadCallback() {
                    @Override
                    public void onReady() {
                        sendByRoute(isNewRelation, message, figureId, userId, chatId, sessionId);
                    }
                });
                break;
            default:
                sendByRoute(isNewRelation, message, figureId, userId, chatId, sessionId);
                break;
        }
    }

    /**
     * true routes through applyRelation and false through confirmRelation. Neither returns a
     * result; outcomes are reported through the DAOs, ChatCache and EventCenter.
     */
    private void sendByRoute(boolean isNewRelation, MessageObj message, String figureId, String userId, String chatId, String sessionId) {
        if (isNewRelation) {
            applyRelation(message, figureId, userId, chatId, sessionId);
        } else {
            confirmRelation(figureId, userId, chatId, message);
        }
    }

    /**
     * Fired only from an upload's success handler, after the entity's url and size have been set.
     */
    interface UploadCallback {
        void onReady();
    }

    /**
     * Audio goes through FileUtils2.uploadFile rather than FileUploadManager, and posts no
     * progress or transfer-state events.
     */
    private void uploadAudio(final MessageObj message, final UploadCallback callback) {
        final AudioMessageEntity audioEntity = message.dialogMessageObj.audioMessageEntity;
        final String localFilePath = audioEntity.localFilePath;
        final File file = new File(localFilePath);
        if (file.exists()) {
            FileTaskListener audioTaskListener = new FileTaskListener() {
                @Override
                public void onFail(FileTask fileTask) {
                    super.onFail(fileTask);
                    // On failure, the status is cached through MessageBuilder and the callback is
                    // not called, so no relation request is sent for this message.
                    MessageBuilder.getInstance().cacheMessageStatus(audioEntity.getClientMessageID(),audioEntity.getMessageID());
                }

                @Override
                public void onSuccess(FileTask fileTask) {
                    super.onSuccess(fileTask);
                    audioEntity.url = fileTask.getFileId();
                    // file.length() is a long. The int cast keeps only the low 32 bits, so files
                    // of 2^31 bytes or more do not fit.
                    audioEntity.size = (int) file.length();
                    MessageDao.updateFileId(message.dialogMessageObj.messageEntity().getMessageID(), fileTask.getFileId());
                    callback.onReady();
                }

                @Override
                public void onException(FileTask fileTask, Throwable throwable) {
                    super.onException(fileTask, throwable);
                    MessageBuilder.getInstance().cacheMessageStatus(audioEntity.getClientMessageID(),audioEntity.getMessageID());
                }
            };
            FileUtils2.uploadFile(localFilePath, audioTaskListener);
        } else {
            // A missing file produces only this log entry: no callback runs and the message status
            // is not changed.
            Logger2.error("RelationEstablishHelper", "语音文件传输失败,语音文件不存在！");
        }
    }

    /**
     * 关系申请
     */
    private void applyRelation(final MessageObj message, final String contactsFigureId, final String figureId, final String contactsUserId, final String relationType) {
        // The request is built and sent on a cached pool thread, so applyRelation returns
        // immediately and reports through the callback.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                ContactsRelationRequest relationRequest = new ContactsRelationRequest();
                relationRequest.setFigureId(figureId);
                relationRequest.setContactsFigureId(contactsFigureId);
                relationRequest.setContactsUserId(contactsUserId);
                relationRequest.setRelationEstablishType(relationType);
                // Apply fills the client message id from getMsgId, while confirmRelation uses
                // getClientMsgId.
                relationRequest.setClientMessageId(message.getMsgId());
                relationRequest.setMessageContent(MessageContentHelper.getInstance().buildSummary(message));
                // Apply sends the contact type UMKNOWN, and the detail fetch on success saves the
                // contact with that same type.
                relationRequest.setContactsType(LocalContactsType.UMKNOWN.name());
                relationRequest.setContentType(message.dialogMessageObj.contentType.getNumber());
                SyncApi.getInstance().relationApply(relationRequest, context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        // The success object is cast to String and used as the server's id for the
                        // message.
                        String messageId = (String) object;
                        handleRelationApplied(messageId);
                    }

                    public void handleRelationApplied(String messageId) {
                        // The message is marked sent before the details are requested, so a failed
                        // detail fetch leaves the sent state in place.
                        markSent(message, messageId);
                        fetchContactDetail(contactsFigureId, contactsUserId, LocalContactsType.UMKNOWN, relationType);
                    }

                    @Override
                    public void failed(String result, int errorCode) {
                        markSendFailed(message);
                    }
                });
            }
        });
    }

    /**
     * 获取联系人详情
     */
    public void fetchContactDetail(final String figureId, final String userId, final LocalContactsType contactType, final String relationName) {
        // Called from the apply success path. It can also be called directly to refresh and save a
        // contact.
        Logger2.debug("RelationEstablishHelper", "getDetailContact:请求联系人详情:" + figureId);
        SyncApi.getInstance().detail(figureId, HHApplication.appContext, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                FigureDTO figureDTO = (FigureDTO) object;
                handleDetail(figureDTO);
            }

            public void handleDetail(FigureDTO figure) {
                Contact contact = ContactManager.getInstance().toContact(figure,userId, contactType);
                // relationName must be the name of an existing RelationEstablishType, because
                // getMessage is called directly on the lookup result.
                contact.relationship = RelationEstablishType.getEnumByName(relationName).getMessage();
                ContactManager.getInstance().saveContact(contact);
                // CONTACT_UPDATED listeners receive the saved contact as the only element of the
                // array.
                EventCenter.getInstance().post(EventCenter.CONTACT_UPDATED,new Object[]{contact});
            }

            @Override
            public void failed(String result, int errorCode) {
                // Failure is only logged: no contact is saved and no event is posted.
                Logger2.error("RelationEstablishHelper", "getDetailContact:failed 请求陌生人:" + figureId);
            }
        });
    }

    /**
     * The status and the server id are set on the object first, so both the cached copy and the
     * database update see them. MESSAGE_SENT carries the client id followed by the server id,
     * which lets listeners match a pending message to its new id.
     */
    private void markSent(MessageObj message, String messageId) {
        message.setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
        message.setMsgId(messageId);
        ChatCache.getInstance().addMessage(message);
        MessageDao.updateStatusAcrossTables(messageId, message.getClientMsgId(), MessageState.MSG_STATUS_OK.getValue(), -1L);
        EventCenter.getInstance().post(EventCodes.MESSAGE_SENT, message.getClientMsgId(), messageId);
    }

    /**
     * Same request shape as applyRelation, but with contact type NORMAL and no relation type.
     * Success only marks the message sent and does not fetch contact details.
     */
    public void confirmRelation(final String contactsFigureId, final String figureId, final String contactsUserId, final MessageObj message) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                ContactsRelationRequest relationRequest = new ContactsRelationRequest();
                relationRequest.setFigureId(figureId);
                relationRequest.setContactsFigureId(contactsFigureId);
                relationRequest.setContactsUserId(contactsUserId);
                relationRequest.setClientMessageId(message.getClientMsgId());
                relationRequest.setMessageContent(MessageContentHelper.getInstance().buildSummary(message));
                relationRequest.setContactsType(LocalContactsType.NORMAL.name());
                relationRequest.setContentType(message.dialogMessageObj.contentType.getNumber());
                SyncApi.getInstance().relationConfirm(relationRequest, context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        String messageId = (String) object;
                        handleRelationConfirmed(messageId);
                    }

                    public void handleRelationConfirmed(String messageId) {
                        markSent(message, messageId);
                    }

                    @Override
                    public void failed(String result, int errorCode) {
                        markSendFailed(message);
                    }
                });
            }
        });
    }

    /**
     * Only the MSG_STATUS column is updated, keyed by getMsgId. Unlike markSent, no event is
     * posted and ChatCache is not touched.
     */
    private void markSendFailed(MessageObj message) {
        MessageDao messageDao = new MessageDao(HHApplication.appContext);
        message.setMsgStatus(MessageState.MSG_STATUS_FAIL.getValue());
        ContentValues updateValues = new ContentValues();
        updateValues.put("MSG_STATUS", message.getMsgStatus());
        messageDao.updateByKey(message.getMsgId(), updateValues);
    }

    public boolean isNewContact(String figureId, String userId) {
        // Both caches are keyed by figureId and userId concatenated; for example, "f1" and "u9"
        // give "f1u9". Because of ||, the conversation is looked up only when a contact exists,
        // and the code expects getConversation to return non-null in that case.
        return ContactManager.getInstance().getContact(figureId + userId) == null
                || ChatCache.getInstance().getConversation(figureId + userId).getMessages().size() == 0;
    }

    public boolean isRelationPending(String figureId, String userId) {
        Contact contact = ContactManager.getInstance().getContact(figureId + userId);
        // Pending means a cached contact whose relationInit is exactly "NO". A missing contact
        // counts as not pending.
        return contact != null && "NO".equals(contact.relationInit);
    }


    /**
     * 上传视频文件
     */
    private void uploadVideo(final VideoMessageEntity entity, final UploadCallback callback) {
        // A null entity does nothing: no upload, no log and no callback.
        if (entity != null) {
            final File file = new File(entity.localPath);
            if (file.exists()) {
                // 传输状态: 4 进行中, 5 成功, 6 失败; 上传状态: 0 进行中, 1 成功, 2 失败
                FileTaskListener videoTaskListener = new FileTaskListener() {
                    @Override
                    public void onStart(FileTask fileTask) {
                        super.onStart(fileTask);

                        // If the task already carries a file id at start, it is stored on the file
                        // row before the upload finishes.
                        if (!TextUtils.isEmpty(fileTask.getFileId())) {
                            new FileMessageDao().updateFileIdByMsgId(entity.getMessageID(), fileTask.getFileId());
                        }
                    }

                    @Override
                    public void onSuccess(FileTask fileTask) {
                        super.onSuccess(fileTask);
                        // The callback runs only when a file id came back. The success events
                        // below are posted either way, so without an id they carry whatever
                        // entity.url held before.
                        if (fileTask.getFileId() != null) {
                            entity.url = fileTask.getFileId();
                            entity.size = (int) file.length();
                            FileMessageDao fileMessageDao = new FileMessageDao(context);
                            MessageDao.updateFileId(entity.getMessageID(), fileTask.getFileId());
                            // The entity is inserted after its url and size are set, so the stored
                            // row includes them.
                            fileMessageDao.insertVideoMessage(entity);
                            callback.onReady();
                        }
                        EventCenter.getInstance().post(EventCenter.FILE_TRANSFER_STATE, 5, entity.getMessageID(), entity.url);
                        EventCenter.getInstance().post(EventCenter.FILE_UPLOAD_STATE, 1, entity.getMessageID(), entity.url);
                    }

                    @Override
                    public void onFail(FileTask fileTask) {
                        super.onFail(fileTask);
                        MessageBuilder.getInstance().cacheMessageStatus(entity.getClientMessageID(), entity.getMessageID());

                        if (!TextUtils.isEmpty(fileTask.getFileId())) {
                            new FileMessageDao().updateFileIdByMsgId(entity.getMessageID(), fileTask.getFileId());
                        }

                        EventCenter.getInstance().post(EventCenter.FILE_TRANSFER_STATE, 6, entity.getMessageID(), fileTask.getFilePosition());
                        EventCenter.getInstance().post(EventCenter.FILE_UPLOAD_STATE, 2, entity.getMessageID(), fileTask.getFilePosition());
                    }

                    @Override
                    public void onProgress(FileTask fileTask) {
                        super.onProgress(fileTask);

                        // The byte position is persisted before the events are posted, so
                        // listeners that reread the row see the same position.
                        FileMessageDao.updatePositionByMsgId(fileTask.getFilePosition(), entity.getMessageID());
                        EventCenter.getInstance().post(EventCenter.FILE_TRANSFER_STATE, 4, entity.getMessageID(), fileTask.getFilePosition());
                        EventCenter.getInstance().post(EventCenter.FILE_UPLOAD_STATE, 0, entity.getMessageID(), fileTask.getFilePosition());
                    }

                    @Override
                    public void onException(FileTask fileTask, Throwable throwable) {
                        super.onException(fileTask, throwable);
                        MessageBuilder.getInstance().cacheMessageStatus(entity.getClientMessageID(), entity.getMessageID());

                        if (!TextUtils.isEmpty(fileTask.getFileId())) {
                            new FileMessageDao().updateFileIdByMsgId(entity.getMessageID(), fileTask.getFileId());
                        }

                        EventCenter.getInstance().post(EventCenter.FILE_TRANSFER_STATE, 6, entity.getMessageID(), fileTask.getFilePosition());
                        EventCenter.getInstance().post(EventCenter.FILE_UPLOAD_STATE, 2, entity.getMessageID(), fileTask.getFilePosition());
                    }
                };

                // The upload is keyed by the message id, which also keys every DAO update and
                // event in the listener.
                FileUploadManager.getInstance().upload(entity.localPath, entity.getMessageID(), videoTaskListener);
            } else {
                Logger2.error("RelationEstablishHelper", "视频文件传输失败,文件不存在！");
            }
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile(final FileMessageEntity entity, final UploadCallback callback) {
        // Only localPath is null-checked here, not the entity itself as in uploadVideo.
        if (entity.localPath != null) {
            final File file = new File(entity.localPath);
            if (file.exists()) {
                FileTaskListener fileTaskListener = new FileTaskListener() {
                    @Override
                    public void onStart(FileTask fileTask) {
                        super.onStart(fileTask);

                        if (!TextUtils.isEmpty(fileTask.getFileId())) {
                            new FileMessageDao().updateFileIdByMsgId(entity.getMessageID(), fileTask.getFileId());
                        }
                    }

                    @Override
                    public void onSuccess(FileTask fileTask) {
                        super.onSuccess(fileTask);
                        // Here the success events are inside the file-id check, so a success
                        // without an id posts nothing and sends nothing.
                        if (fileTask.getFileId() != null) {
                            entity.url = fileTask.getFileId();
                            entity.size = (int) file.length();
                            // The status is set to FILE_UPLOAD_OK before the insert, so the stored
                            // file row records a finished upload.
                            entity.fileStatus = FileState.FILE_UPLOAD_OK.toString();
                            FileMessageDao fileMessageDao = new FileMessageDao(context);
                            MessageDao.updateFileId(entity.getMessageID(), fileTask.getFileId());
                            fileMessageDao.insertFileMessage(entity);
                            callback.onReady();

                        EventCenter.getInstance().post(EventCenter.FILE_TRANSFER_STATE, 5, entity.getMessageID(), entity.url);
                        EventCenter.getInstance().post(EventCenter.FILE_UPLOAD_STATE, 1, entity.getMessageID(), entity.url);
                        }
                    }

                    @Override
                    public void onFail(FileTask fileTask) {
                        super.onFail(fileTask);
                        MessageBuilder.getInstance().cacheMessageStatus(entity.getClientMessageID(),entity.getMessageID());

                        if (!TextUtils.isEmpty(fileTask.getFileId())) {
                            new FileMessageDao().updateFileIdByMsgId(entity.getMessageID(), fileTask.getFileId());
                        }
                        EventCenter.getInstance().post(EventCenter.FILE_TRANSFER_STATE, 6, entity.getMessageID(), fileTask.getFilePosition());
                        EventCenter.getInstance().post(EventCenter.FILE_UPLOAD_STATE, 2, entity.getMessageID(), fileTask.getFilePosition());
                    }

                    @Override
                    public void onProgress(FileTask fileTask) {
                        super.onProgress(fileTask);

                        FileMessageDao.updatePositionByMsgId(fileTask.getFilePosition(), entity.getMessageID());
                        EventCenter.getInstance().post(EventCenter.FILE_TRANSFER_STATE, 4, entity.getMessageID(), fileTask.getFilePosition());
                        EventCenter.getInstance().post(EventCenter.FILE_UPLOAD_STATE, 0, entity.getMessageID(), fileTask.getFilePosition());
                    }

                    @Override
                    public void onException(FileTask fileTask, Throwable throwable) {
                        super.onException(fileTask, throwable);
                        MessageBuilder.getInstance().cacheMessageStatus(entity.getClientMessageID(),entity.getMessageID());

                        if (!TextUtils.isEmpty(fileTask.getFileId())) {
                            new FileMessageDao().updateFileIdByMsgId(entity.getMessageID(), fileTask.getFileId());
                        }
                        EventCenter.getInstance().post(EventCenter.FILE_TRANSFER_STATE, 6, entity.getMessageID(), fileTask.getFilePosition());
                        EventCenter.getInstance().post(EventCenter.FILE_UPLOAD_STATE, 2, entity.getMessageID(), fileTask.getFilePosition());
                    }
                };

                FileUploadManager.getInstance().upload(entity.localPath, entity.getMessageID(), fileTaskListener);
            } else {
                Logger2.error("RelationEstablishHelper", "文件传输失败,文件不存在！");
            }
        }
    }

    /**
     * 上传表情
     */
    private void uploadEmoticon(final EmoticonMessageEntity entity, final UploadCallback callback) {
        // localFilePath must be non-null, since new File(null) throws NullPointerException.
        final File file = new File(entity.localFilePath);
        if (file.exists()) {
            FileTaskListener imageTaskListener = new FileTaskListener() {
                @Override
                public void onSuccess(FileTask fileTask) {
                    super.onSuccess(fileTask);
                    // A success without a file id leaves the entity unchanged and never calls the
                    // callback.
                    if (fileTask.getFileId() != null) {
                        entity.url = fileTask.getFileId();
                        entity.size = (int) file.length();
                        MessageDao.updateFileId(entity.getMessageID(), fileTask.getFileId());
                        callback.onReady();
                    }
                }

                @Override
                public void onFail(FileTask fileTask) {
                    super.onFail(fileTask);
                    MessageBuilder.getInstance().cacheMessageStatus(entity.getClientMessageID(),entity.getMessageID());
                }

                @Override
                public void onException(FileTask fileTask, Throwable throwable) {
                    super.onException(fileTask, throwable);
                    MessageBuilder.getInstance().cacheMessageStatus(entity.getClientMessageID(),entity.getMessageID());
                }
            };
            FileUtils2.uploadFile(entity.localFilePath, imageTaskListener);
        } else {
            Logger2.error("RelationEstablishHelper", "图片文件传输失败,图片文件不存在！");
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(final ImageMessageEntity entity, final UploadCallback callback) {
        // Only the thumbnail file is uploaded, and its length becomes entity.size.
        final File file = new File(entity.thumbnail);
        if (file.exists()) {
            FileTaskListener imageTaskListener = new FileTaskListener() {
                // onStart and onUpdate are overridden with empty bodies and no super call, so the
                // base listener's handling of those events does not run for images.
                @Override
                public void onStart(FileTask fileTask) {

                }

                @Override
                public void onSuccess(FileTask fileTask) {
                    super.onSuccess(fileTask);
                    if (fileTask.getFileId() != null) {
                        entity.url = fileTask.getFileId();
                        entity.size = (int) file.length();
                        MessageDao.updateFileId(entity.getMessageID(), fileTask.getFileId());
                        callback.onReady();
                    }
                }

                @Override
                public void onFail(FileTask fileTask) {
                    super.onFail(fileTask);
                    MessageBuilder.getInstance().cacheMessageStatus(entity.getClientMessageID(),entity.getMessageID());
                }

                @Override
                public void onUpdate(FileTask fileTask) {
                }

                @Override
                public void onException(FileTask fileTask, Throwable throwable) {
                    super.onException(fileTask, throwable);
                    MessageBuilder.getInstance().cacheMessageStatus(entity.getClientMessageID(),entity.getMessageID());
                }
            };
            FileUtils2.uploadFile(entity.thumbnail, imageTaskListener);
        } else {
            Logger2.error("RelationEstablishHelper", "图片文件传输失败,图片文件不存在！");
        }
    }
}
