package com.cyvenex.hoho.ui.activity.group;

import android.view.View;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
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
import com.cyvenex.hoho.ui.adapter.TodoListAdapter2;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;

import hoho.appserv.common.service.facade.model.TodoDTO;

import java.util.List;

/**
 * 完成todo
 */
public class GroupFinishTodoActivity extends BaseActivity {
    /**
     * Both views must be bound before onAuthStarted runs, since it and setupTodoList use them
     * without null checks.
     */
    TopView topView;
    HHistView todoListView;

    private List<TodoDTO> todoList;
    private String groupId;
    private String groupType;
    private String currentFigureId;
    private TodoListAdapter2 adapter;
    /**
     * Selects the list: "finish", "cancel" or "other". Any other value sets no title and starts no
     * load.
     */
    private String type;
    /**
     * Figure id of the other party in the one-to-one variants; the group variants ignore it.
     */
    private String contactsFigureId;


    /**
     * Choice example: type "cancel" with groupId "g1" shows the canceled title and calls
     * loadCanceledGroupTodos. The same type with an empty groupId calls loadCanceledDialogTodos
     * instead.
     */
    void onAuthStarted() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        groupType = intent.getStringExtra("groupType");
        currentFigureId = intent.getStringExtra("currentFigureId");
        type = intent.getStringExtra("type");
        contactsFigureId = intent.getStringExtra("contactsFigureId");

        // The top bar gets a back arrow with its back listener, and its right-hand area is hidden.
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightLayoutVisibility(View.GONE);
        switch (type) {
            case "finish":
                topView.setAppTitle(R.string.str_completed);
                if (TextUtils.isEmpty(groupId)) {
                    loadFinishedDialogTodos();
                } else {
                    loadFinishedGroupTodos();
                }
                break;

            case "cancel":
                topView.setAppTitle(R.string.str_cancel_todo);
                if (TextUtils.isEmpty(groupId)) {
                    loadCanceledDialogTodos();
                } else {
                    loadCanceledGroupTodos();
                }
                break;

            case "other":
                topView.setAppTitle(getString(R.string.str_other));

                if (TextUtils.isEmpty(groupId)) {
                    loadOtherDialogTodos();
                } else {
                    loadOtherGroupTodos();
                }
                break;
        }
    }

    void loadFinishedGroupTodos() {
        // Asks for page 1 with a page size of Integer.MAX_VALUE, so the whole group list arrives
        // in one call. The dialog loaders ask for pages of 100 instead.
        SyncApi.getInstance().finishedGroupTodoList(currentFigureId, groupId, 1, Integer.MAX_VALUE,
                this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        // Unchecked cast from the callback's Object. A non-List payload throws
                        // here, while a List of other element types fails only when an element is
                        // read.
                        todoList = (List<TodoDTO>) object;
                        adapter = new TodoListAdapter2(GroupFinishTodoActivity.this);
                        adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                            @Override
                            public void onTodoClicked(TodoDTO todo) {
                                // Looks up the stored local group row for the current groupId and
                                // opens its chat. It then finishes this screen, so Back from the
                                // chat does not return to this list.
                                LocalGroupDao localGroupDao = new LocalGroupDao(GroupFinishTodoActivity.this);
                                LocalGroupDTO localGroup = localGroupDao.getGroup(groupId);
                                GroupChatActivity_.intent(GroupFinishTodoActivity.this)
                                        .groupDTO(localGroup)
                                        .start();
                                finish();
                            }

                            @Override
                            public void onTodoLongClicked(TodoDTO todo) {
                                openTodoDetail(todo, "finished");
                            }
                        });

                        adapter.setTodos(todoList);
                        setupTodoList();
                    }

                    @Override
                    public void failed(String msg, int errorCode) {
                        showToast(msg);
                    }
                });
    }

    void loadCanceledGroupTodos(){
        SyncApi.getInstance().canceledGroupTodoList(currentFigureId, groupId, 1, Integer.MAX_VALUE, GroupFinishTodoActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                todoList = (List<TodoDTO>) object;
                adapter = new TodoListAdapter2(GroupFinishTodoActivity.this);
                adapter.setTodos(todoList);
                adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                    @Override
                    public void onTodoClicked(TodoDTO todo) {
                        LocalGroupDao localGroupDao = new LocalGroupDao(GroupFinishTodoActivity.this);
                        LocalGroupDTO localGroup = localGroupDao.getGroup(groupId);
                        GroupChatActivity_.intent(GroupFinishTodoActivity.this)
                                .groupDTO(localGroup)
                                .start();
                        finish();
                    }

                    @Override
                    public void onTodoLongClicked(TodoDTO todo) {
                        openTodoDetail(todo, "canceled");
                    }
                });

                setupTodoList();

            }

            @Override
            public void failed(String msg, int errorCode) {
                showToast(msg);
            }
        });
    }

    void loadOtherGroupTodos() {
        SyncApi.getInstance().othersGroupTodoList(currentFigureId, groupId, 1, Integer.MAX_VALUE,
                this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        todoList = (List<TodoDTO>) object;
                        adapter = new TodoListAdapter2(GroupFinishTodoActivity.this);
                        adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                            @Override
                            public void onTodoClicked(TodoDTO todo) {
                                LocalGroupDao localGroupDao = new LocalGroupDao(GroupFinishTodoActivity.this);
                                LocalGroupDTO localGroup = localGroupDao.getGroup(groupId);
                                GroupChatActivity_.intent(GroupFinishTodoActivity.this)
                                        .groupDTO(localGroup)
                                        .start();
                                finish();
                            }

                            @Override
                            public void onTodoLongClicked(TodoDTO todo) {
                                openTodoDetail(todo, "other");
                            }
                        });

                        adapter.setTodos(todoList);
                        setupTodoList();
                    }

                    @Override
                    public void failed(String msg, int errorCode) {
                        showToast(msg);
                    }
                });
    }

    private void openTodoDetail(TodoDTO todo, String status) {
        String fromFigureId = todo.getFromFigureId();
        String username = todo.getCreatorNickname();
        // The stored content is Base64 without line wraps. It is decoded to bytes, turned into
        // text with the platform default charset, then split on single spaces.
        String content = new String(Base64.decode(todo.getTodoMessageContent(), Base64.NO_WRAP));
        String[] strings = content.split(" ");
        StringBuffer sb = new StringBuffer();
        Log.i(tag, "initItemClick: ==" + content);
        for (int i = 0; i < strings.length; i++) {
            // Only tokens containing '@' contribute, and only the text after their first '@'; for
            // example, token "hi@Ann" yields "Ann". A mention equal to the current figure's name
            // is shown as the "me" string instead.
            int index = strings[i].indexOf("@");
            if (index != -1) {
                String fren = strings[i].substring(index + 1);
                String myName;
                FigureMode me = ContactManager.getInstance().getCurrentFigure();
                // With no current figure, the name compared against is empty, so a non-empty
                // mention is never replaced.
                if (me == null) {
                    myName = "";
                } else {
                    myName = me.getFigureName();
                }
                if (fren.equals(myName)) {
                    sb.append(getString(R.string.str_i));
                } else {
                    sb.append(fren);
                }
                if (i != strings.length - 2) {
                    sb.append("、");
                }
            }
        }
        String fromFigureName = sb.toString();

        MessageExtras extras = new MessageExtras();
        GroupMsgDBHandler dbHandler = new GroupMsgDBHandler(this);
        extras.setReplyMessage(dbHandler.getMessageByKey(todo.getMessageId()));
        MessageObj messageObj = MessageBuilder.getInstance().createTodoMessageWithAssignees(null, fromFigureId, groupId, fromFigureId, todo.getToId(), null,
                todo.getStatus(), todo.getTodoAtFigures(), extras);
        // The detail screen opens only if the builder produced a message; otherwise the long press
        // does nothing.
        if (messageObj != null) {

            MessageDetailActivity_
                    .createIntentBuilder(GroupFinishTodoActivity.this).creatorNickname(username).messageObj(messageObj)
                    .messageContentType(todo.getMessageContentType()).todoStatus(status).groupId(todo.getGroupId())
                    .messageContent(todo.getMessageContent()).figureId(todo.getFigureId())
                    .atFigureNames(fromFigureName).start();

        }
    }

    /**
     * Requires a non-empty groupId to be present in GroupCache. The dialog variants, where groupId
     * is empty, also call this and use currentFigureId instead.
     */
    void setupTodoList() {
        // Sets which figure the adapter treats as the current user's figure.
        adapter.setCurrentFigureId(TextUtils.isEmpty(groupId) ? currentFigureId
                : GroupCache.getInstance().getGroup(groupId).getFigureId());
        todoListView.setAdapter(adapter);
        // Pull-to-refresh and load-more are switched off because every loader requests only page 1
        // and nothing asks for more. The stop calls clear any indicator still running.
        todoListView.stopRefresh();
        todoListView.setPullRefreshEnable(false);
        todoListView.setPullLoadEnable(false);
        todoListView.stopLoadMore();
    }

    void loadCanceledDialogTodos(){
        SyncApi.getInstance().canceledDialogTodoList(currentFigureId, contactsFigureId, 1, 100, GroupFinishTodoActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                todoList = (List<TodoDTO>) object;
                adapter = new TodoListAdapter2(GroupFinishTodoActivity.this);
                adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                    @Override
                    public void onTodoClicked(TodoDTO todo) {
                        // In a dialog, a tap opens the one-to-one chat instead of a group chat,
                        // and this screen stays open.
                        openChat();
                    }

                    @Override
                    public void onTodoLongClicked(TodoDTO todo) {
                        openTodoDetail(todo, "canceled");
                    }
                });

                adapter.setTodos(todoList);
                setupTodoList();
            }

            @Override
            public void failed(String msg, int errorCode) {

            }
        });
    }

    private void openChat() {
        // Does nothing when currentFigureId is empty or ContactManager has no contact for the
        // pair, so the tap then has no visible effect.
        if (!TextUtils.isEmpty(currentFigureId)) {
            // The contact is keyed by both the contact's figure id and the current figure id. The
            // chat opens with that contact's figure, user id, name, avatar and relationship.
            Contact contact = ContactManager.getInstance().getContact(contactsFigureId, currentFigureId);
            if (contact != null) {
                ChatChatActivity_.intentBuilder(GroupFinishTodoActivity.this)
                        .contactFigureId(contact.contactFigureId).currentFigureId(currentFigureId)
                        .avatar(contact.getAvatar()).username(contact.username)
                        .contactUserId(contact.contactUserId)
                        .relationShip(contact.getRelationShip()).start();
            }
        }
    }

    void loadOtherDialogTodos(){
        // Same flow as loadCanceledDialogTodos, but for the "other" list, and a long press passes
        // "other" as the status.
        SyncApi.getInstance().othersDialogTodoList(currentFigureId, contactsFigureId, 1, 100, GroupFinishTodoActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                todoList = (List<TodoDTO>) object;
                adapter = new TodoListAdapter2(GroupFinishTodoActivity.this);
                adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                    @Override
                    public void onTodoClicked(TodoDTO todo) {
                        openChat();
                    }

                    @Override
                    public void onTodoLongClicked(TodoDTO todo) {
                        openTodoDetail(todo, "other");
                    }
                });

                adapter.setTodos(todoList);
                setupTodoList();

            }

            @Override
            public void failed(String msg, int errorCode) {

            }
        });
    }

    void loadFinishedDialogTodos(){
        SyncApi.getInstance().finishedDialogTodoList(currentFigureId, contactsFigureId, 1, 100, this, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                todoList = (List<TodoDTO>) object;
                adapter = new TodoListAdapter2(GroupFinishTodoActivity.this);
                adapter.setActionListener(new TodoListAdapter2.TodoActionListener() {
                    @Override
                    public void onTodoClicked(TodoDTO todo) {
                        openChat();
                    }

                    @Override
                    public void onTodoLongClicked(TodoDTO todo) {
                        openTodoDetail(todo, "finished");
                    }
                });

                adapter.setTodos(todoList);
                setupTodoList();
            }

            @Override
            public void failed(String msg, int errorCode) {

            }
        });
    }
}
