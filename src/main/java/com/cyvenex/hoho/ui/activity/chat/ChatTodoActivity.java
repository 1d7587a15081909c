package com.cyvenex.hoho.ui.activity.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupFinishTodoActivity_;
import com.cyvenex.hoho.ui.adapter.TodoListAdapter;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;

import hoho.appserv.common.service.facade.model.TodoCountDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatTodoActivity extends BaseActivity implements TodoListAdapter.TodoActionListener {

    TopView topView;

    HHistView historyView;

    String currentFigureId;
    String contactsFigureId;

    /**
     * Set by the success callbacks of the two list calls and read together in showTodoList, which
     * is reached only after both calls in a chain have succeeded.
     */
    private List<TodoDTO> toMeTodos;
    private List<TodoDTO> dialogTodos;
    private int finishTodoCount;
    private int cancelTodoCount;
    private int othersGroupTodoCount;

    /**
     * Last request and message built by buildTodoRequest; each edit or complete action overwrites
     * them.
     */
    private TodoRequest todoRequest;
    private MessageObj todoMessage;

    void onAuthStarted() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setAppTitle(R.string.str_todo);

        // Only pull-to-refresh is enabled; load-more is switched off, which leaves onLoadMore with
        // nothing to do.
        historyView.setPullLoadEnable(false);
        historyView.stopLoadMore();
        historyView.setPullRefreshEnable(true);
        // Shows the refresh state at once; each end of the load chain, success or failure, calls
        // stopRefresh.
        historyView.startRefresh();
        historyView.setHHistViewListener(new HHistView.HHistViewListener() {
            @Override
            public void onRefresh() {
                loadTodoCount();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // refresh only forwards to loadTodoCount, the head of the chain.
        refresh();
    }

    private void refresh() {
        loadTodoCount();
    }

    void loadTodoList() {
        // Fetches page 1 with 20 items; both list calls in this class use those fixed values.
        SyncApi.getInstance().myDialogTodoList(currentFigureId, contactsFigureId, 1, 20, this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                // The callback hands back an untyped Object, which is cast here to the list type
                // this call returns.
                dialogTodos = (List<TodoDTO>) data;
                loadToMeTodoList();
            }

            @Override
            public void failed(String msg, int code) {
                historyView.stopRefresh();
                showToast(msg);
            }
        });
    }

    void loadTodoCount() {
        SyncApi.getInstance().dialogTodoCount(currentFigureId, contactsFigureId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                TodoCountDTO todoCountDTO = (TodoCountDTO) data;
                finishTodoCount = todoCountDTO.getFinishTodoCount();
                cancelTodoCount = todoCountDTO.getCancelTodoCount();
                othersGroupTodoCount = todoCountDTO.getOthersGroupTodoCount();
                // The lists are requested only after the counts are stored, so showTodoList gets
                // counts and lists from the same chain.
                loadTodoList();
            }

            @Override
            public void failed(String msg, int code) {
                historyView.stopRefresh();
                showToast(msg);
            }
        });
    }

    void loadToMeTodoList() {
        SyncApi.getInstance().toMeDialogTodoList(currentFigureId, contactsFigureId, 1, 20, this, new SyncApi.CallBack() {

            @Override
            public void success(Object data) {
                toMeTodos = (List<TodoDTO>) data;
                showTodoList();
            }

            @Override
            public void failed(String msg, int code) {
                historyView.stopRefresh();
                showToast(msg);
            }
        });
    }

    /**
     * A new adapter is built on each run, replacing the old one with the latest two lists and
     * three counts.
     */
    void showTodoList() {
        TodoListAdapter adapter = new TodoListAdapter(this);
        adapter.setData(dialogTodos, toMeTodos, othersGroupTodoCount, finishTodoCount, cancelTodoCount);
        adapter.setActionListener(this);
        historyView.setAdapter(adapter);
        historyView.stopRefresh();
    }

    @Override
    public void onMoreSent() {
    }

    @Override
    public void onMoreReceived() {
    }

    /**
     * The three summary rows open GroupFinishTodoActivity_ with the same extras apart from "type"
     * ("other", "finish" or "cancel"). groupId is passed empty.
     */
    @Override
    public void onOthersClick() {
        Intent intent = new Intent(this, GroupFinishTodoActivity_.class);
        intent.putExtra("type", "other");
        intent.putExtra("groupId", "");
        intent.putExtra("currentFigureId", currentFigureId);
        intent.putExtra("contactsFigureId", contactsFigureId);
        startActivity(intent);
    }

    @Override
    public void onCompletedClick() {
        Intent intent = new Intent(this, GroupFinishTodoActivity_.class);
        intent.putExtra("type", "finish");
        intent.putExtra("groupId", "");
        intent.putExtra("currentFigureId", currentFigureId);
        intent.putExtra("contactsFigureId", contactsFigureId);
        startActivity(intent);
    }

    @Override
    public void onCancelledClick() {
        Intent intent = new Intent(this, GroupFinishTodoActivity_.class);
        intent.putExtra("type", "cancel");
        intent.putExtra("groupId", "");
        intent.putExtra("currentFigureId", currentFigureId);
        intent.putExtra("contactsFigureId", contactsFigureId);
        startActivity(intent);
    }

    @Override
    public void onTodoEdit(TodoDTO todo) {
        todoRequest = buildTodoRequest(todo);
        EventCenter.getInstance().notifyEvent(EventCenter.TODO_CHANGED, 1, todoRequest);
    }

    @Override
    public void onTodoComplete(TodoDTO todo) {
        todoRequest = buildTodoRequest(todo);
        EventCenter.getInstance().notifyEvent(EventCenter.TODO_CHANGED, 0, todoRequest);
    }

    private TodoRequest buildTodoRequest(TodoDTO todo) {
        todoMessage = buildMessage(todo);
        TodoMessageEntity msg = todoMessage.dialogMessageObj.todoMessageEntity;

        TodoRequest todoRequest = new TodoRequest();
        todoRequest.setTodoId(todo.getTodoId());
        todoRequest.setGroupId(todo.getGroupId());
        todoRequest.setFigureId(todo.getFigureId());
        todoRequest.setMessageId(todo.getMessageId());
        Set<String> set = new HashSet<>();
        String todoStr = String.format(getString(R.string.todo_finished), msg.text);
        set.add(todoStr);
        todoRequest.setSubjects(set);
        todoRequest.setOtherFigureId(msg.getFigureId());
        return todoRequest;
    }

    /**
     * Opens the chat with this contact, passing its figure ids, avatar, name, user id and
     * relationship. Nothing happens when currentFigureId is empty or when ContactManager returns
     * no contact for the pair.
     */
    @Override
    public void onTodoDelete(TodoDTO todo) {
        if (!TextUtils.isEmpty(currentFigureId)) {
            Contact contact = ContactManager.getInstance().getContact(contactsFigureId, currentFigureId);
            if (contact != null) {
                ChatChatActivity_.intentBuilder(this).
                        setContactFigureId(contact.contactFigureId).
                        setCurrentFigureId(currentFigureId).
                        setContactAvatar(contact.getAvatar()).
                        setContactName(contact.username).
                        setContactUserId(contact.contactUserId).setRelationShip(contact.getRelationShip()).start();
            }
        }
    }

    @Override
    public void onTodoOpen(TodoDTO todo) {
        String todoFigureId = todo.getFromFigureId();
        String todoSender = todo.getCreatorNickname();
        // The content is Base64 text without line wrapping, turned into a String with the platform
        // default charset before the mentions are read.
        byte[] bytes = Base64.decode(todo.getTodoMessageContent(), Base64.NO_WRAP);
        String obj = new String(bytes);
        // Collects the @-mentioned figure names, showing the current figure as "me"
        StringBuffer at = new StringBuffer();
        // Splits on single spaces. Each token containing "@" contributes the text after its first
        // "@", and a separator follows each mention unless the token is second to last. Example:
        // "hi @Ann @Bob x" gives tokens hi, @Ann, @Bob, x with len 4. Ann at index 1 gets "、", and
        // Bob at index 2 = len - 2 does not, giving "Ann、Bob".
        String[] strings = obj.split(" ");
        for (int i = 0, len = strings.length; i < len; i++) {
            int atIndex = strings[i].indexOf("@");
            if (atIndex != -1) {
                String figureName = strings[i].substring(atIndex + 1);
                // Looked up again for each mention. With no current figure the name is empty, so a
                // mention matches it only when nothing follows the "@".
                FigureMode currentFigureMode = ContactManager.getInstance().getCurrentFigure();
                String currentFigureName = currentFigureMode == null ? "" : currentFigureMode.getFigureName();
                if (figureName.equals(currentFigureName)) {
                    at.append(getString(R.string.str_i));
                } else {
                    at.append(figureName);
                }
                if (i != len - 2) {
                    at.append("、");
                }
            }
        }

        MessageExtras messageExtras = new MessageExtras();
        messageExtras.setReplyMessage(new GroupMsgDBHandler().getMessageByKey(todo.getMessageId()));

        MessageObj messageObj = MessageBuilder.getInstance().createTodoMessageWithAssignees(null, todoFigureId, null,
                todoFigureId, todo.getTodoId(), todo.getCreatorNickname(), todo.getStatus(), todo.getTodoAtFigures(), messageExtras);
        // The detail screen opens only when a message could be built; otherwise the tap does
        // nothing.
        if (messageObj != null) {
            MessageDetailActivity_.createIntentBuilder(this)
                    .setCreatorNickname(todoSender)
                    .setMessageObj(messageObj)
                    .setMessageContentType(todo.getMessageContentType())
                    .setGroupId(todo.getGroupId())
                    .setMessageContent(todo.getMessageContent())
                    .setFigureId(todo.getFigureId())
                    .setAtNames(at.toString())
                    .start();
        }
    }


    private MessageObj buildMessage(TodoDTO todo) {
        String todoFigureId = todo.getFromFigureId();

        MessageExtras extras = new MessageExtras();
        extras.setReplyMessage(new GroupMsgDBHandler(this).getMessageByKey(todo.getMessageId()));

        String todoSender = todo.getCreatorNickname();
        MessageObj todoMessage = MessageBuilder.getInstance().createTodoMessageWithAssignees(null, todoFigureId, null,
                todoFigureId, todo.getTodoId(), todoSender, todo.getStatus(), todo.getTodoAtFigures(), extras);

        return todoMessage;
    }

    /**
     * Reloads counts and lists each time the screen comes to the foreground, including its first
     * showing, after onAuthStarted has already started a load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadTodoCount();
    }
}
