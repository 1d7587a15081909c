package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCodes;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.appserv.common.service.facade.model.enums.TodoStatus;
import hoho.appserv.common.service.facade.model.enums.TodoType;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TodoPTPActivity extends BaseActivity implements View.OnClickListener {

        TopView titleBar;

        RelativeLayout rootLayout;

        ImageView selectIcon;

        CircleImage avatar;

        TextView nameText;

        RelativeLayout rootMyLayout;

        ImageView selectIconMy;

        CircleImage avatarMy;

        TextView nameTextMy;

        String contactAvatar;

        String contactUserId;

        String contactFigureId;

        String contactName;

        String currentFigureId;

        MessageObj message;

        /**
         * Text for the message built by sendTodoMessage; the direct path in afterViews does not
         * read it.
         */
        String messageContent;

    /**
     * Figure ids ticked in the two rows, in tick order; created in afterViews.
     */
    private List<String> selectedIds;

    private TodoRequest todoRequest;

    private String figureName;

    private String todoId;

    private MessageObj todoMessage;

    private List<String> mentionIds = new ArrayList<>();

    private String mentionText;

    /**
     * Runs once the views are bound; sets up the title bar, fills both rows and wires the confirm
     * button.
     */
    void afterViews() {
        selectedIds = new ArrayList<>();
        titleBar.setLeftText(R.string.cancel);
        titleBar.setAppTitle(getString(R.string.str_todo_to));
        titleBar.setRightText(R.string.str_confirm);
        titleBar.getRightTextView();
        titleBar.setRightTextEnabled(true);
        bindContact();
        bindFigure();
        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Confirming with nothing ticked only shows a prompt and leaves the screen open.
                if (selectedIds.size() == 0) {
                    showToastRes(R.string.str_choose_please);
                }
                else {
                    if(TodoCreateActivity.instance != null) {
                        sendTodoMessage();
                    }else{
                        sendTodo(message);
                    }
                    if (TodoCreateActivity.instance != null) {
                        TodoCreateActivity.instance.finish();
                    }
                }
            }
        });
    }

    /**
     * Builds a text message to the contact from the current figure and passes it to
     * MessageEventHandler.onMessageReceived; its client id is what onEvent later matches.
     */
    private void sendTodoMessage() {
        message = MessageBuilder.getInstance()
                                        .createTextMessage(contactUserId, contactFigureId, null,
                                            currentFigureId, messageContent, null);
        new MessageEventHandler().onMessageReceived(message);
    }

    public void bindContact() {
        rootLayout.setOnClickListener(this);
        nameText.setText(contactName);
        ImageUtils.loadDraweeImage(this, avatar, FileUtils2.messageDir, contactAvatar, 0);
    }

    public void bindFigure() {
        rootMyLayout.setOnClickListener(this);
        // The own figure's avatar and name come from the contact cache; with no entry for
        // currentFigureId the row stays blank and figureName stays null.
        FigureMode figureMode = ContactManager.getInstance().getFigure(currentFigureId);
        if (null != figureMode) {
            String avatarUrl = figureMode.getAvatarUrl();
            figureName = figureMode.getFigureName();
            ImageUtils.loadDraweeImage(this, avatarMy, FileUtils2.messageDir, avatarUrl, 0);
            nameTextMy.setText(figureName);
        }
    }

    /**
     * Each row toggles its flag, its checkbox image and its id in selectedIds together, so the
     * three stay in step.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_root:
                if (rootChecked) {
                    selectIcon.setImageResource(R.drawable.check_box_normal);
                    rootChecked = false;
                    selectedIds.remove(contactFigureId);
                } else {
                    selectIcon.setImageResource(R.drawable.check_box_pressed);
                    rootChecked = true;
                    selectedIds.add(contactFigureId);
                }
                break;
            case R.id.rl_root_my:
                if (rootMyChecked) {
                    selectIconMy.setImageResource(R.drawable.check_box_normal);
                    rootMyChecked = false;
                    selectedIds.remove(currentFigureId);
                } else {
                    selectIconMy.setImageResource(R.drawable.check_box_pressed);
                    rootMyChecked = true;
                    selectedIds.add(currentFigureId);
                }
                break;
        }
    }

    /**
     * Tick state of the contact row and the own row, mirrored in selectedIds.
     */
    boolean rootChecked = false;

    boolean rootMyChecked = false;

    public void sendTodo(final MessageObj message) {
        todoRequest = new TodoRequest();
        todoRequest.setMessageId(message.getMsgId());
        todoRequest.setFigureId(currentFigureId);
        todoRequest.setType(TodoType.DIALOG.toString());
        todoRequest.setOtherFigureId(contactFigureId);
        Set<String> set = new HashSet<>();
        for (String id : selectedIds) {
            set.add(id);
        }
        todoRequest.setSubjects(set);
        SyncApi.getInstance().createTodo(todoRequest, this, new SyncApi.CallBack() {
            @Override public void success(Object t) {
                todoId = (String) t;
                sendAssignMessage(todoId);
            }

            @Override public void failed(String msg, int code) {
                showToast(msg);
            }
        });
    }

    private void sendAssignMessage(String todoId) {
        MessageExtras messageExtras = new MessageExtras();
        messageExtras.setReplyMessage(message);
        buildMentionText();
        todoMessage = MessageBuilder.getInstance()
                                           .createTodoMessage(null, contactFigureId, null,
                                               currentFigureId, todoId, mentionText,
                                               TodoStatus.ASSIGN.toString(), mentionIds,
                                               messageExtras);
        new MessageEventHandler().onMessageReceived(todoMessage);
    }

    public void buildMentionText() {
        // Reset first so that repeated calls don't pile up mentions.
        mentionText = null;
        mentionIds.clear();
        StringBuilder sb = new StringBuilder();
        if (selectedIds.contains(currentFigureId)) {
            sb.append("@").append(figureName).append(" ");
            mentionIds.add(currentFigureId);
        }
        if (selectedIds.contains(contactFigureId)) {
            sb.append("@").append(contactName).append(" ");
            mentionIds.add(contactFigureId);
        }
        mentionText = sb.toString();
    }

    /**
     * Only MESSAGE_SENT is listed, matching the single event code onEvent handles.
     */
    @Override public int[] getAutoEventIds() {
        return new int[] { EventCodes.MESSAGE_SENT };
    }

    /**
     * Clears the selection and request state when the screen goes away.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        rootMyChecked = false;
        rootChecked = false;
        selectedIds.clear();
        selectedIds = null;
        todoRequest = null;
    }

    // params: client message id, server message id
    @Override public void onEvent(int eventType, Object... params) {
        if (eventType == EventCodes.MESSAGE_SENT) {
            String clientMsgId = (String) params[0];
            String serverMsgId = (String) params[1];
            if (message != null && message.dialogMessageObj != null
                    && message.dialogMessageObj.contentType == Protocol.ContentType.TEXT
                    && message.getClientMsgId().equals(clientMsgId)) {
                // The server id replaces msgId so that createTodo refers to the message by the id
                // the server knows.
                message.setMsgId(serverMsgId);
                sendTodo(message);
            }
            else if (todoMessage != null && todoMessage.dialogMessageObj != null
                    && todoMessage.dialogMessageObj.contentType == Protocol.ContentType.TODO
                    && todoMessage.getClientMsgId().equals(clientMsgId)) {
                updateTodoMessage(serverMsgId);
            }
        }
    }

    void updateTodoMessage(String messageId) {
        todoRequest.setTodoMessageId(messageId);
        todoRequest.setTodoId(todoId);
        SyncApi.getInstance().updateTodoMessageId(todoRequest, this, new SyncApi.CallBack() {
            @Override public void success(Object t) {
                showToast(getString(R.string.tip_todo_create_success));
                // finish is posted through runOnUiThread so it runs on the main thread whichever
                // thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override public void failed(String msg, int code) {
                showToast(msg);
            }
        });
    }

    /**
     * Only defers to the base class; no request code is handled here.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
