/*
 * Lets the user edit the text or voice content of an existing chat message and push the new
 * content to the server. The subclass binds the views, injects `message` from the intent and then
 * calls initContent, which picks text or audio mode from the message's content type. In text mode,
 * send is enabled only while the text is non-empty and differs from the original. On send, the
 * text is either converted to a topic or encoded and passed to updateMessage. In audio mode, a
 * recording fragment reports a finished file, which is uploaded, encoded with its fields and
 * passed to the same updateMessage path. That path updates the server, then the cache, the
 * database and listeners.
 */
package com.cyvenex.hoho.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.hhnet.rpc.api.MessageRepository;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.fragment.ChatVoiceFragment;
import com.cyvenex.hoho.ui.fragment.ChatVoiceFragment_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.KeyboardUtils;

import hoho.message.Protocol;

import java.io.File;

public class MessageEditActivity extends BaseActivity implements View.OnClickListener, ChatVoiceFragment.VoiceRecordListener {

    /**
     * Texts longer than this many chars (String.length, so UTF-16 units) go to sendAsTopic instead
     * of being edited in place; e.g. 501 chars converts, 500 saves.
     */
    private static int maxTextLength = 500;

    TopView topView;

    EditText contentEdit;

    FrameLayout audioContainer;

    /**
     * Set from the "message" intent extra; fields under its dialogMessageObj are changed in place
     * before the update request is sent.
     */
    MessageObj message;

    /**
     * Set only by initContent. It stays null when message or dialogMessageObj is missing, and
     * onClick then does nothing.
     */
    Protocol.ContentType contentType;

    /**
     * Baseline for the send-button check; setupTextMode replaces null with an empty string, so it
     * is never null once text mode is set up.
     */
    String originalText;

    /**
     * Needs the views bound first, because setupTopBar and both mode setups touch them. The top
     * bar is set up even with no message, so the screen still shows a title and a disabled send.
     * Content types other than TEXT and AUDIO leave both content views at their layout defaults.
     */
    void initContent() {
        setupTopBar();

        if (message == null || message.dialogMessageObj == null) {
            return;
        }
        contentType = message.dialogMessageObj.contentType;
        if (contentType == Protocol.ContentType.TEXT) {
            setupTextMode();
        } else if (contentType == Protocol.ContentType.AUDIO) {
            setupAudioMode();
        }
    }

    private void setupTopBar() {
        topView.setAppTitle(R.string.str_message_edit);
        topView.setLeftText(R.string.cancel);
        topView.setRightText(R.string.str_send);
        topView.getRightText().setOnClickListener(this);
        // Send starts disabled; the text watcher below is the only code here that enables it
        // again.
        topView.getRightText().setClickable(false);
    }

    private void setupAudioMode() {
        contentEdit.setVisibility(View.GONE);
        audioContainer.setVisibility(View.VISIBLE);
        ChatVoiceFragment_ voiceFragment = new ChatVoiceFragment_();
        voiceFragment.setRecordListener(this);
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, at the cost of the fragment not being restored from that state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_audio, voiceFragment).commitAllowingStateLoss();
    }

    private void setupTextMode() {
        contentEdit.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(contentEdit);
        audioContainer.setVisibility(View.GONE);
        // Requires a non-null textMessageEntity for TEXT messages; a null contentValue is treated
        // as empty.
        originalText = message.dialogMessageObj.textMessageEntity.contentValue;
        if (originalText == null) {
            originalText = "";
        }
        // The text is filled in before the watcher is added, so this setText does not enable send.
        // The cursor is then put at the end.
        contentEdit.setText(originalText);
        contentEdit.setSelection(originalText.length());
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: original "hi", typing "hi!" enables send, and deleting back to "hi" or
                // to nothing disables it.
                if (TextUtils.isEmpty(s.toString()) || s.toString().equals(originalText)) {
                    topView.getRightText().setClickable(false);
                } else {
                    topView.getRightText().setClickable(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (contentType == Protocol.ContentType.TEXT) {
            String text = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if (text.length() > maxTextLength) {
                    // Over-length text is handed off without finishing here.
                    sendAsTopic(text);
                } else {
                    saveTextMessage(text);
                    // Closes the screen right after updateMessage is called, without waiting for
                    // the server reply.
                    finish();
                }
            } else {
                showToastRes(R.string.str_group_todo_create_hint);
            }
        }
    }

    @Override
    public void onVoiceReady(String dir, String fileName, int audioLength, int size) {
        // The file at dir + fileName is uploaded first; the message is only updated once the
        // upload yields a file id.
        uploadAudioFile(dir, fileName, audioLength);
    }

    @Override
    public void onRecordStart() {
        // Grows the container to 338 dp while recording; onRecordEnd sets it back to 260 dp.
        ViewGroup.LayoutParams params = audioContainer.getLayoutParams();
        params.height = DeviceInfoUtil.dp2px(338.0F);
        audioContainer.setLayoutParams(params);

    }

    @Override
    public void onRecordEnd() {
        ViewGroup.LayoutParams params = audioContainer.getLayoutParams();
        params.height = DeviceInfoUtil.dp2px(260.0F);
        audioContainer.setLayoutParams(params);
    }

    private void saveTextMessage(String text) {
        // The server gets the encoded form, while the local message keeps the raw text; the enum
        // ordinal is sent as the type code.
        String encode = MessageContentHelper.getInstance().encodeText(text);
        message.dialogMessageObj.textMessageEntity.contentValue = text;
        updateMessage(encode, Protocol.ContentType.TEXT.ordinal());
    }

    void sendAsTopic(String text) {
        MessageRepository.getInstance().convertTextToTopicMessage(this, message, text);
    }

    /**
     * `url` carries the file id from the upload. The sample data is read from the local file and
     * stored on the entity before encoding, so the local message and the encoded payload carry the
     * same samples.
     */
    private void updateAudioMessage(String dir, String fileName, String url, int size, int audioLength) {
        message.dialogMessageObj.audioMessageEntity.name = fileName;
        message.dialogMessageObj.audioMessageEntity.url = url;
        message.dialogMessageObj.audioMessageEntity.size = size;
        message.dialogMessageObj.audioMessageEntity.duration = audioLength;
        message.dialogMessageObj.audioMessageEntity.sampleData = AudioPlayer.readSampleData(dir + fileName);
        String text = MessageContentHelper.getInstance().encodeAudio(fileName, url, size, audioLength, message.dialogMessageObj.audioMessageEntity.sampleData);
        updateMessage(text, Protocol.ContentType.AUDIO.ordinal());
    }

    void updateMessage(String encrypt, int type) {
        showLoading();
        // On success, the message is put in ChatCache only when it has no group id. It is then
        // always written through MessageDao, and two update events are posted. Success and failure
        // both hide the loading view and close the screen.
        SyncApi.getInstance().updateMessageContent(message.getMsgId(), type, encrypt, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // The result is cast to Boolean; a result of any other type throws
                // ClassCastException here.
                onUpdateSuccess((Boolean) obj);
            }

            void onUpdateSuccess(Boolean isSuccess) {
                if (TextUtils.isEmpty(message.getGroupId())) {
                    ChatCache.getInstance().addMessage(message);
                }

                MessageDao messageDao = new MessageDao();
                messageDao.updateMessageContent(message);
                EventCenter.getInstance().post(EventCenter.MESSAGE_UPDATED, message);
                EventCenter.getInstance().post(EventCenter.SESSION_MESSAGE_UPDATED, message);

                hideLoading();
                finish();
            }

            @Override
            public void failed(String msg, int errCode) {
                hideLoading();
                showToastRes(R.string.edit_msg_fail);
                finish();
            }
        });
    }

    /**
     * dir is joined to fileName with no separator, so it must end with one.
     */
    private void uploadAudioFile(final String dir, final String fileName, final int audioLength) {
        FileTaskListener uploadTaskListener = new FileTaskListener() {

            @Override
            public void onSuccess(FileTask fileTask) {
                super.onSuccess(fileTask);
                // With a null file id, nothing further happens: no update and no toast.
                if (fileTask.getFileId() != null) {
                    File file = new File(dir + fileName);
                    // The size sent is the local file length cast to int, which wraps for files of
                    // 2^31 bytes or more.
                    updateAudioMessage(dir, fileName, fileTask.getFileId(), (int) file.length(), audioLength);
                }
            }

            @Override
            public void onFail(FileTask fileTask) {
                super.onFail(fileTask);
                showToast(getString(R.string.tip_voice_message_edit_fail));
            }

            @Override
            public void onException(FileTask fileTask, Throwable throwable) {
                super.onException(fileTask, throwable);
                showToast(getString(R.string.tip_voice_message_edit_fail));
            }
        };

        FileUtils2.uploadFile(dir + fileName, uploadTaskListener);
    }
}
