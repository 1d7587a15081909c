package com.cyvenex.hoho.ui.activity.me;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.adapter.TodoListAdapter2;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;

import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.appserv.common.service.facade.model.enums.TodoStatus;

import java.util.List;

public class MeFinishTodoActivity extends BaseActivity{

    TopView topView;

    HHistView todoList;

    private String groupId;
    /**
     * Replaced by a new adapter on each successful load; showList reads it, so showList must run
     * only after a load has set it.
     */
    private TodoListAdapter2 adapter;
    private List<TodoDTO> todos;

    void initViews() {
        Intent intent = getIntent();

        groupId = intent.getStringExtra("groupId");
        String status = intent.getStringExtra("type");
        int fragmentType = intent.getIntExtra("dispatcherType", 0);
        topView.setLeftImgResource(R.drawable.icon_back);

        topView.setRightLayoutVisibility(android.view.View.GONE);

        topView.setLeftBackListener();

        // A "type" other than "finish" or "cancel" sets no title and loads nothing. A missing
        // extra makes this switch throw a NullPointerException, since switching on a null String
        // fails.
        switch (status) {
            case "finish":
                topView.setAppTitle(R.string.str_completed);
                // dispatcherType 0, which is also the default when the extra is absent, selects
                // the toMeTodoList loaders; any other value selects myTodoList.
                if (fragmentType == 0) {
                    loadFinishedTodos();
                } else {
                    loadMyFinishedTodos();
                }
                break;
            case "cancel":
                topView.setAppTitle(R.string.str_cancel_todo);
                if (fragmentType == 0) {
                    loadCanceledTodos();
                } else {
                    loadMyCanceledTodos();
                }
                break;
        }
    }

    void loadFinishedTodos() {
        // Page 1 with a page size of Integer.MAX_VALUE asks for the whole list in one request.
        SyncApi.getInstance().toMeTodoList(TodoStatus.FINISH.toString(), 1, Integer.MAX_VALUE, this, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                todos = (List<TodoDTO>) result;
                adapter = new TodoListAdapter2(MeFinishTodoActivity.this);
                // A tap opens the related chat or group, and a long press opens the message detail
                // marked "finished"; the canceled loaders pass "canceled" instead.
                adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                    @Override
                    public void onTodoClicked(TodoDTO todo) {
                        openChatOrGroup(todo);
                    }

                    @Override
                    public void onTodoLongClicked(TodoDTO todo) {
                        //打开待办消息
                        openTodoMessage(todo,"finished");
                    }
                });
                adapter.setTodos(todos);
                showList();
            }

            @Override
            public void failed(String error, int errorCode) {
                // The error text from SyncApi is shown as is; the myTodoList loaders leave the
                // screen unchanged on failure.
                showToast(error);
            }
        });
    }

    void loadCanceledTodos() {
        SyncApi.getInstance().toMeTodoList(TodoStatus.CANCEL.toString(), 1, Integer.MAX_VALUE, this, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                todos = (List<TodoDTO>) result;
                adapter = new TodoListAdapter2(MeFinishTodoActivity.this);
                adapter.setTodos(todos);
                adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                    @Override
                    public void onTodoClicked(TodoDTO todo) {
                        openChatOrGroup(todo);
                    }

                    @Override
                    public void onTodoLongClicked(TodoDTO todo) {
                        //打开待办消息
                        openTodoMessage(todo,"canceled");
                    }
                });

                showList();
            }

            @Override
            public void failed(String error, int errorCode) {
                showToast(error);
            }
        });
    }

    private void openTodoMessage(TodoDTO todo,String todoType) {
        String sendFigureId = todo.getFromFigureId();
        String nickName = todo.getCreatorNickname();
        // The stored content is Base64 text; it is decoded with Base64.DEFAULT and turned into a
        // String using the platform default charset.
        byte[] bytes = Base64.decode(todo.getTodoMessageContent(), Base64.DEFAULT);
        String todoMessageContent = new String(bytes);
        StringBuffer atStr = new StringBuffer();
        // Mentions are found per space-separated token, and the text after the first "@" in a
        // token is taken as the name.
        String[] split = todoMessageContent.split(" ");
        Log.i(tag, "initItemClick: =="+todoMessageContent);
        // Worked example: "@x @y done" splits into 3 tokens. At i = 0, "x" is appended with a
        // separator because 0 != 1. At i = 1, "y" is appended with none because 1 == 3 - 2. "done"
        // has no "@", so the result is "x、y". The separator rule therefore expects exactly one
        // trailing token after the last mention.
        for (int i = 0; i < split.length; i++) {
            if (split[i].indexOf("@")!=-1) {
                String letaName = split[i].substring(split[i].indexOf("@") + 1);
                FigureMode figure = ContactManager.getInstance().getCurrentFigure();
                // With no current figure, fn is empty, so only a bare "@" token, whose name is
                // empty, is shown as the current user.
                String fn = figure == null ? "" : figure.getFigureName();
                if (letaName.equals(fn)) {
                    atStr.append(getString(R.string.str_i));
                } else {
                    atStr.append(letaName);
                }
                if (i != split.length - 2) {
                    atStr.append("、");
                }
            }
        }
        String at = atStr.toString();
        MessageObj messageData;
        MessageExtras extras = new MessageExtras();
        GroupMsgDBHandler groupMsgDBHandler = new GroupMsgDBHandler(this);
        MessageObj originMessage = groupMsgDBHandler.getMessageByKey(todo.getMessageId());
        extras.setReplyMessage(originMessage);
        messageData = MessageBuilder.getInstance().createTodoMessageWithAssignees(null, sendFigureId, groupId, sendFigureId, todo.getToId(),
                null, todo.getStatus(),todo.getTodoAtFigures(), extras);
        if (messageData != null ) {
            MessageDetailActivity_.createIntentBuilder(MeFinishTodoActivity.this)
                    .creatorNickname(nickName).messageObj(messageData).messageContentType(todo.getMessageContentType()).todoType(todoType).groupId(todo.getGroupId()).messageContent(todo.getMessageContent())
                    .figureId(todo.getFigureId()).atFigureNames(at).start();
        }
    }

    void loadMyFinishedTodos() {
        SyncApi.getInstance().myTodoList(TodoStatus.FINISH.toString(), 1, Integer.MAX_VALUE, this,
                new SyncApi.CallBack() {
                    @Override
                    public void success(Object result) {
                        todos = (List<TodoDTO>) result;
                        adapter = new TodoListAdapter2(MeFinishTodoActivity.this);
                        adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                            @Override
                            public void onTodoClicked(TodoDTO todo) {
                                openChatOrGroup(todo);
                            }

                            @Override
                            public void onTodoLongClicked(TodoDTO todo) {
                                    //打开待办消息
                                openTodoMessage(todo,"finished");
                            }
                        });
                        adapter.setTodos(todos);

                        showList();
                    }

                    @Override
                    public void failed(String error, int errorCode) {

                    }
                });
    }

    void showList() {
        // Every call binds the current adapter and turns off pull-to-refresh and load-more, so the
        // list never asks for more rows.
        todoList.setAdapter(adapter);
        todoList.initView();

        //下拉刷新是否可用
        todoList.setPullRefreshEnable(false);
        todoList.setPullLoadEnable(false);
        //刷新Listview数据
        todoList.stopRefresh();
    }

    void loadMyCanceledTodos() {
        SyncApi.getInstance().myTodoList(TodoStatus.CANCEL.toString(), 1, 100, this,
                new SyncApi.CallBack() {
                    @Override
                    public void success(Object result) {
                        todos = (List<TodoDTO>) result;
                        adapter = new TodoListAdapter2(MeFinishTodoActivity.this);
                        adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                            @Override
                            public void onTodoClicked(TodoDTO todo) {
                                openChatOrGroup(todo);
                            }

                            @Override
                            public void onTodoLongClicked(TodoDTO todo) {
                                //打开待办消息
                                openTodoMessage(todo,"canceled");
                            }
                        });
                        adapter.setTodos(todos);

                        showList();
                    }

                    @Override
                    public void failed(String error, int errorCode) {

                    }
                });
    }

    /**
     * 根据待办的联系人、群打开界面
     */
    private void openChatOrGroup(TodoDTO todo) {
        String figureId = ContactManager.getInstance().getCurrentFigureId();
        if(!TextUtils.isEmpty(figureId)&&!TextUtils.isEmpty(todo.getOtherFigureId())) {
            Contact cont = ContactManager.getInstance().getContact(todo.getOtherFigureId(), figureId);
            if (cont != null) {
                ChatChatActivity_.intentBuilder(this).contactFigureId(cont.contactFigureId).figureId(figureId).avatar(cont.getAvatar())
                        .username(cont.username).contactUserId(cont.contactUserId).relationShip(cont.getRelationShip()).start();
            } else {
                showToast(getString(R.string.contacts_not_exist));
            }
        }else if(!TextUtils.isEmpty(todo.getGroupId())){
            LocalGroupDao localGroupDao = new LocalGroupDao(this);
            LocalGroupDTO localGroupDTO = localGroupDao.getGroup(todo.getGroupId());
            if (localGroupDTO != null) {
                GroupChatActivity_.intent(this).localGroupDTO(localGroupDTO).start();
            }else{
                showToast(getString(R.string.group_not_exist));
            }
        }
    }
}
