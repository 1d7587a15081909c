package com.cyvenex.hoho.ui.fragment.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.TodoDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.TodoCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity;
import com.cyvenex.hoho.ui.activity.group.GroupFinishTodoActivity_;
import com.cyvenex.hoho.ui.adapter.TodoListAdapter;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.TodoCountDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.appserv.common.service.facade.model.enums.TodoStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The HHistViewListener methods implemented here are empty; the list gets its own listener in
 * setupList.
 */
public class GroupTodoFragment extends BaseFragment implements HHistView.HHistViewListener {

    public String groupId;
    public String currentFigureId;
    TextView emptyText;
    HHistView todoList;
    View divider;

    /**
     * Makes the first fetch happen only once, on the first visible hint; onResume also reads it so
     * it does not reload before that fetch has started.
     */
    private boolean firstLoad = true;

    private TodoListAdapter adapter;
    private TodoDao todoDao;

    /**
     * Set from the server's count reply; myTodoCount is read only by updateEmptyState, while the
     * other three counts are also passed to the adapter on every setData.
     */
    public TodoCountDTO todoCount;
    private int finishCount;
    private int cancelCount;
    private int myTodoCount;
    private int othersTodoCount;
    /**
     * Null until the first list reply arrives and again after onPause; the adapter gets whatever
     * is held at each setData call.
     */
    private List<TodoDTO> myTodos;

    private List<TodoDTO> toMeTodos;
    private String groupType;
    private GroupMsgDBHandler messageIdUtil;

    /**
     * Must run before any load, since every server call uses groupId and currentFigureId; the
     * arguments bundle must be set, or getString on a null bundle throws a NullPointerException.
     */
    void loadArguments() {
        Bundle bundle = getArguments();
        todoDao = new TodoDao(context);
        messageIdUtil = new GroupMsgDBHandler();
        groupId = bundle.getString("groupId");
        groupType = bundle.getString("groupType");
        currentFigureId = bundle.getString("currentFigureId");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first showing starts a fetch; later showings depend on onResume and
        // pull-to-refresh.
        if (isVisibleToUser && firstLoad) {
            firstLoad = false;
            loadTodoCount();
        }
    }

    void loadTodoCount() {

        // The count reply drives everything else, because updateEmptyState decides whether the
        // lists are fetched at all. On failure only a log line is written and the earlier counts
        // are kept.
        SyncApi.getInstance().groupTodoCount(currentFigureId, groupId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                todoCount = (TodoCountDTO) object;
                finishCount = todoCount.getFinishTodoCount();
                cancelCount = todoCount.getCancelTodoCount();
                myTodoCount = todoCount.getMyGroupTodoCount();
                othersTodoCount = todoCount.getOthersGroupTodoCount();
                updateEmptyState();
            }

            @Override
            public void failed(String errorMessage, int code) {
                Logger2.error("GroupTodoFragment,groupTodoCount", errorMessage);
            }
        });
    }

    void loadMyTodos() {
        SyncApi.getInstance().myGroupTodoList(currentFigureId, groupId, 1, 20, context, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                myTodos = (List<TodoDTO>) object;
                loadToMeTodos();
            }

            @Override
            public void failed(String errorMessage, int code) {
            }
        });
    }

    void refreshMyTodos(int type) {

        // Called from the adapter's "more" action: reloads page 1 with size 100 instead of 20,
        // replaces myTodos and pushes both lists and the counts into the existing adapter.
        SyncApi.getInstance().myGroupTodoList(currentFigureId, groupId, 1, 100, context, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                final List<TodoDTO> list = (List<TodoDTO>) object;
                // The field is assigned inside the Runnable, so the write happens on the UI
                // thread, the same thread that reads it in setData.
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myTodos = list;
                        adapter.setData(myTodos, toMeTodos, othersTodoCount, finishCount, cancelCount);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void failed(String errorMessage, int code) {
            }
        });
    }

    void refreshToMeTodos(int type) {

        // Counterpart of refreshMyTodos for the received list, also page 1 with size 100, with the
        // result stored in toMeTodos.
        SyncApi.getInstance().toMeGroupTodoList(currentFigureId, groupId, 1, 100, context, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                final List<TodoDTO> list = (List<TodoDTO>) object;
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toMeTodos = list;
                        adapter.setData(myTodos, toMeTodos, othersTodoCount, finishCount, cancelCount);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void failed(String errorMessage, int code) {
            }

        });
    }

    private void setupItemListener() {
        // Needs a non-null adapter, so it is called only from setupList, right after the adapter
        // is created.
        adapter.setActionListener(new TodoListAdapter.TodoActionListener() {
            @Override
            public void onMoreSent() {
                refreshMyTodos(2);
            }

            @Override
            public void onMoreReceived() {
                refreshToMeTodos(2);
            }

            // The three summary rows open the same screen and differ only in the type extra:
            // "other", "finish" or "cancel".
            @Override
            public void onOthersClick() {
                Intent it = new Intent(baseActivity, GroupFinishTodoActivity_.class);
                it.putExtra("type", "other");
                it.putExtra("groupId", groupId);
                it.putExtra("groupType", groupType);
                it.putExtra("currentFigureId", currentFigureId);
                activity.startActivity(it);
            }

            @Override
            public void onCompletedClick() {
                Intent it = new Intent(baseActivity, GroupFinishTodoActivity_.class);
                it.putExtra("type", "finish");
                it.putExtra("groupId", groupId);
                it.putExtra("groupType", groupType);
                it.putExtra("currentFigureId", currentFigureId);
                activity.startActivity(it);
            }

            @Override
            public void onCancelledClick() {
                Intent it = new Intent(baseActivity, GroupFinishTodoActivity_.class);
                it.putExtra("type", "cancel");
                it.putExtra("groupId", groupId);
                it.putExtra("groupType", groupType);
                it.putExtra("currentFigureId", currentFigureId);
                activity.startActivity(it);

            }

            // The edit action sends a cancel request, built the same way as the one for
            // completion.
            @Override
            public void onTodoEdit(TodoDTO todoDTO) {
                TodoRequest todoRequest = buildTodoRequest(todoDTO);
                cancelTodo3(todoRequest);
            }

            @Override
            public void onTodoComplete(TodoDTO todoDTO) {
                TodoRequest todoRequest = buildTodoRequest(todoDTO);
                finishTodo3(todoRequest);
            }

            // Switches the host GroupChatActivity's pager to its first page; the cast throws
            // ClassCastException if the host is another activity.
            @Override
            public void onTodoDelete(TodoDTO todoDTO) {
                ((GroupChatActivity) activity).getViewPager().setCurrentItem(0);
            }

            @Override
            public void onTodoOpen(TodoDTO todoDTO) {
                showTodoDetail(todoDTO);
            }
        });
    }

    private void showTodoDetail(TodoDTO todoDTO) {
        String creatorFigdureId = todoDTO.getFromFigureId();
        String creatorName = todoDTO.getCreatorNickname();
        byte[] decode = Base64.decode(todoDTO.getTodoMessageContent(), Base64.DEFAULT);
        String subject = new String(decode);
        StringBuilder sb = new StringBuilder();
        String[] split = subject.split(" ");
        // Tokens without "@" add nothing. A "、" is appended after each name except the one at
        // index length-2; with three "@" tokens, only the second name gets no separator.
        for (int i = 0; i < split.length; i++) {
            int index = split[i].indexOf("@");
            if (index != -1) {
                String shortName = split[i].substring(index + 1);
                FigureMode currentFigure = ContactManager.getInstance().getCurrentFigure();
                String myFiguName = currentFigure == null ? "" : currentFigure.getFigureName();
                sb.append(shortName.equals(myFiguName) ? getString(R.string.str_i) : shortName);
                if (i != split.length - 2) {
                    sb.append("、");
                }
            }
        }

        MessageExtras extras = new MessageExtras();
        extras.setReplyMessage(messageIdUtil.getMessageByKey(todoDTO.getMessageId()));
        String nickname = todoDTO.getCreatorNickname();
        String mentionedNames = sb.toString();
        MessageObj fakeMessageObj = MessageBuilder.getInstance().createTodoMessageWithAssignees(null, creatorFigdureId, groupId, creatorFigdureId, todoDTO.getTodoId(), nickname, todoDTO.getStatus(), todoDTO.getTodoAtFigures(), extras);
        //跳转详情
        if (fakeMessageObj != null) {
            MessageDetailActivity_.createIntentBuilder(context)
                    .senderName(creatorName)
                    .message(fakeMessageObj)
                    .messageType(todoDTO.getMessageContentType())
                    .groupId(todoDTO.getGroupId())
                    .content(todoDTO.getMessageContent())
                    .figureId(todoDTO.getFigureId())
                    .replyText(mentionedNames).start();
        }
    }

    void setupList() {
        if (todoList != null) {
            adapter = new TodoListAdapter(baseActivity);
            setupItemListener();
            adapter.setData(myTodos, toMeTodos, othersTodoCount, finishCount, cancelCount);
            todoList.setAdapter(adapter);
            todoList.initView();
            todoList.setPullRefreshEnable(true);
            // Pull-to-refresh starts again from the counts; load-more is turned off below, so its
            // handler is empty.
            todoList.setHHistViewListener(new HHistView.HHistViewListener() {
                @Override
                public void onRefresh() {
                    loadTodoCount();
                }

                @Override
                public void onLoadMore() {

                }
            });
            todoList.setPullLoadEnable(false);
            // Stopping both indicators here ends any pull refresh that led to this rebuild.
            todoList.stopRefresh();
            todoList.stopLoadMore();
        }

    }


    void loadToMeTodos() {
        // Second half of the first load: same page and size as loadMyTodos, then it builds the
        // list. On failure setupList is not called and the list stays as it was.
        SyncApi.getInstance().toMeGroupTodoList(currentFigureId, groupId, 1, 20, context, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                toMeTodos = (List<TodoDTO>) object;
                setupList();
            }

            @Override
            public void failed(String errorMessage, int code) {

            }
        });

    }

    void finishTodo3(final TodoRequest request) {
        SyncApi.getInstance().finishTodo(request, context, new SyncApi.CallBack() {

            @Override
            public void success(Object object) {
                saveFinishMessage(request);
                todoDao.updateTodoStatus(request.getTodoId(), "FINISH");
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadTodoCount();
                        adapter.notifyDataSetChanged();
                    }
                });
                showToast(getString(R.string.tip_finish));
            }

            @Override
            public void failed(String errorMessage, int code) {
                showTitle(code);
            }
        });
    }

    void cancelTodo3(final TodoRequest request) {
        SyncApi.getInstance().cancelTodo(request, context, new SyncApi.CallBack() {

            @Override
            public void success(Object object) {
                // Unlike finishTodo3, no chat message is posted; only the local status becomes
                // CANCEL before the counts are reloaded.
                todoDao.updateTodoStatus(request.getTodoId(), "CANCEL");
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadTodoCount();
                        adapter.notifyDataSetChanged();
                    }
                });
                showTitle(R.string.tip_cancel_todo_success);
            }

            @Override
            public void failed(String errorMessage, int code) {
                showTitle(code);
            }
        });
    }


    private void saveFinishMessage(TodoRequest todoRequest) {
        MessageExtras extras = new MessageExtras();
        extras.setReplyMessage(messageIdUtil.getMessageByKey(todoRequest.getMessageId()));
        String subject = null;
        // Keeps the last subject the set yields. Requests from buildTodoRequest hold exactly one;
        // an empty set leaves subject null.
        for (String s : todoRequest.getSubjects()) {
            subject = s;
        }

        String fromFigureId = todoRequest.getFigureId();
        MessageObj fakeObj = MessageBuilder.getInstance().createTodoMessage(null, fromFigureId, todoRequest.getGroupId(), currentFigureId, todoRequest.getTodoId(), subject, TodoStatus.FINISH.toString(), null, extras);

        new MessageEventHandler().onMessageReceived(fakeObj);
    }

    void openCreateTodo() {
        TodoCreateActivity_
                .builder(this)
                .groupId(groupId)
                .groupType(groupType)
                .currentFigureId(currentFigureId)
                .start();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    void updateEmptyState() {
        // emptyText is null before the views are bound and after onDestroyView, and then nothing
        // happens.
        if (emptyText != null) {
            // The page is empty only when all four counts are zero. Otherwise the list fetch chain
            // starts, so every count reply with a non-zero count starts a new list load.
            if (myTodoCount == 0 && othersTodoCount == 0 && finishCount == 0 && cancelCount == 0) {
                emptyText.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                todoList.setVisibility(View.VISIBLE);
                loadMyTodos();
            }
        }
    }

    @Override
    public void onPause() {
        myTodos = null;
        toMeTodos = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the lists dropped in onPause once the first load has started.
        if (!firstLoad) {
            loadTodoCount();
        }
    }

    public TodoRequest buildTodoRequest(TodoDTO todoDTO) {
        TodoRequest todoRequest = new TodoRequest();
        Set<String> subjects = new HashSet<>();
        subjects.add(String.format(getString(R.string.todo_finished), todoDTO.getCreatorNickname()));
        todoRequest.setSubjects(subjects);
        todoRequest.setTodoId(todoDTO.getTodoId());
        todoRequest.setMessageId(todoDTO.getMessageId());
        todoRequest.setGroupId(todoDTO.getGroupId());
        todoRequest.setFigureId(todoDTO.getFigureId());
        return todoRequest;
    }

}
