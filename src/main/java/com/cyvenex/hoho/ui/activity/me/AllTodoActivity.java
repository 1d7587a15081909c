package com.cyvenex.hoho.ui.activity.me;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.adapter.TodoListAdapter;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;

import hoho.appserv.common.service.facade.model.TodoCountDTO;
import hoho.appserv.common.service.facade.model.TodoDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.appserv.common.service.facade.model.enums.TodoStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements HHistViewListener, but its own onRefresh and onLoadMore are empty. The list is driven
 * by a separate anonymous listener installed in setupViews.
 */
public class AllTodoActivity extends BaseActivity implements HHistView.HHistViewListener {

    TopView topView;
    HHistView todoList;
    private TodoListAdapter adapter;
    /**
     * Holds the last list returned by either list request. It is replaced wholesale on each
     * success and passed to the adapter as the sent or received list, depending on dispatcherType.
     */
    private List<TodoDTO> todos;
    /**
     * Finished and cancelled totals for the received side. loadReceivedCounts writes them before
     * it starts the list request, so they are current when bindAdapter reads them.
     */
    private int receivedFinishCount;
    private int receivedCancelCount;
    /**
     * The same totals for the sent side, written by loadSentCounts before loadMyTodos runs.
     */
    private int sentFinishCount;
    private int sentCancelCount;
    /**
     * The request built for the most recent edit or complete tap. Each tap overwrites it, and it
     * is posted along with the status event.
     */
    private TodoRequest selectedRequest;

    @Override
    public void onResume() {
        super.onResume();
    }

    int dispatcherType;

    /**
     * Runs once the views are bound. setupViews configures the list and puts it into its
     * refreshing state, then loadCounts starts the first load directly.
     */
    void initViews() {
        setupViews();
        loadCounts();
    }

    private void setupViews() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setAppTitle(dispatcherType == 0 ? R.string.str_todo_received
                : R.string.str_todo_sent);
        todoList.initView();

        // Pull-to-refresh reruns the whole counts-then-list chain. Load-more is switched off;
        // extra rows come instead from the adapter's onMoreSent and onMoreReceived callbacks.
        todoList.setPullRefreshEnable(true);
        todoList.setHHistViewListener(new HHistView.HHistViewListener() {
            @Override
            public void onRefresh() {
                loadCounts();
            }

            @Override
            public void onLoadMore() {
            }
        });
        todoList.setPullLoadEnable(false);
        // Puts the list into its refreshing state. bindAdapter or a failure callback ends it with
        // stopRefresh.
        todoList.startRefresh();

    }

    /**
     * Chained flow: the counts request succeeds, then the list request runs, then bindAdapter. If
     * any step fails, nothing is bound, the refresh indicator stops and the error is shown.
     */
    private void loadCounts() {
        if (dispatcherType == 0)
            loadReceivedCounts();
        else
            loadSentCounts();
    }

    void bindAdapter() {
        adapter = new TodoListAdapter(this, "all");
        setListListener();
        if (dispatcherType == 0) {
            adapter.setData(null, todos, 0,
                    receivedFinishCount, receivedCancelCount);
        } else {
            adapter.setData(todos, null, 0,
                    sentFinishCount, sentCancelCount);
        }
        // Swapping in the new adapter redraws the list from scratch. stopRefresh then ends the
        // indicator started by startRefresh or by a pull.
        todoList.setAdapter(adapter);
        todoList.stopRefresh();
    }

    void loadMyTodos(final int count) {
        SyncApi.getInstance().myTodoList(TodoStatus.ASSIGN.toString(), 1, count, this, new SyncApi.CallBack() {
            @Override
            public void failed(String failedMessage, int responseCode) {
                todoList.stopRefresh();
                showToast(failedMessage);
            }

            @Override
            public void success(Object result) {
                todos = (List<TodoDTO>) result;
                bindAdapter();
            }
        });
    }

    void loadReceivedTodos(final int count) {
        SyncApi.getInstance().toMeTodoList(TodoStatus.ASSIGN.toString(), 1, count, this, new SyncApi.CallBack() {
            @Override
            public void failed(String failedMessage, int responseCode) {
                todoList.stopRefresh();
                showToast(failedMessage);
            }

            @Override
            public void success(Object result) {
                todos = (List<TodoDTO>) result;
                bindAdapter();
            }
        });
    }

    void loadReceivedCounts() {
        SyncApi.getInstance().toMeTodoCount(this, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                TodoCountDTO dto = (TodoCountDTO) result;
                receivedFinishCount = dto.getFinishTodoCount();
                receivedCancelCount = dto.getCancelTodoCount();
                loadReceivedTodos(20);
            }

            @Override
            public void failed(String failedMessage, int responseCode) {
                todoList.stopRefresh();
                showToast(failedMessage);
            }
        });
    }

    /**
     * First step of the sent chain. It follows the same order as loadReceivedCounts, but uses the
     * sent count fields and loadMyTodos.
     */
    void loadSentCounts() {
        SyncApi.getInstance().myTodoCount(this, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                TodoCountDTO dto = (TodoCountDTO) result;
                sentFinishCount = dto.getFinishTodoCount();
                sentCancelCount = dto.getCancelTodoCount();
                loadMyTodos(20);
            }

            @Override
            public void failed(String failedMessage, int responseCode) {
                todoList.stopRefresh();
                showToast(failedMessage);
            }
        });
    }

    /**
     * Dereferences adapter, so it must run after adapter is assigned. bindAdapter calls it right
     * after creating each adapter.
     */
    private void setListListener() {
        adapter.setActionListener(new TodoListAdapter.TodoActionListener() {
            @Override
            public void onMoreSent() {
                loadMyTodos(100);
            }

            @Override
            public void onMoreReceived() {
                loadReceivedTodos(100);
            }

            @Override
            public void onOthersClick() {

            }

            @Override
            public void onCompletedClick() {
                Intent intent = new Intent(AllTodoActivity.this, MeFinishTodoActivity_.class);
                intent.putExtra("type", "finish");
                intent.putExtra("dispatcherType", dispatcherType);
                intent.putExtra("currentFigureId", ContactManager.getInstance().getCurrentFigure());
                activity.startActivity(intent);
            }

            @Override
            public void onCancelledClick() {
                // Same as the completed tap except for the type extra, which is cancel here.
                Intent intent = new Intent(AllTodoActivity.this, MeFinishTodoActivity_.class);
                intent.putExtra("type", "cancel");
                intent.putExtra("currentFigureId", ContactManager.getInstance().getCurrentFigure());
                intent.putExtra("dispatcherType", dispatcherType);
                activity.startActivity(intent);
            }

            @Override
            public void onTodoEdit(TodoDTO todoDTO) {
                // Posts EVENT_TODO_STATUS with 1 for an edit and 0 for a complete (below), along
                // with the built request. What happens next depends on the event's subscribers.
                selectedRequest = buildRequest(todoDTO);
                EventCenter.getInstance().post(EventCenter.EVENT_TODO_STATUS, 1, selectedRequest);
            }

            @Override
            public void onTodoComplete(TodoDTO todoDTO) {
                selectedRequest = buildRequest(todoDTO);
                EventCenter.getInstance().post(EventCenter.EVENT_TODO_STATUS, 0, selectedRequest);
            }

            @Override
            public void onTodoDelete(TodoDTO todoDTO) {
                String currentFigureId = ContactManager.getInstance().getCurrentFigureId();
                //单聊
                if (!TextUtils.isEmpty(currentFigureId)
                        && !TextUtils.isEmpty(todoDTO.getOtherFigureId())) {
                    // Looks up the contact by the other figure id under the current figure. A
                    // missing contact shows contacts_not_exist instead of opening a chat.
                    Contact contact = ContactManager.getInstance().getContact(todoDTO.getOtherFigureId(), currentFigureId);
                    if (contact != null){
                        ChatChatActivity_.intentBuilder(AllTodoActivity.this).contactFigureId(contact.contactFigureId).figureId(currentFigureId)
                                .avatar(contact.getAvatar()).username(contact.username).contactUserId(contact.contactUserId).relationShip(contact.getRelationShip()).start();

                    } else{
                        showToast(getString(R.string.contacts_not_exist));
                    }
                    //群聊
                } else if (!TextUtils.isEmpty(todoDTO.getGroupId())) {
                    // The group is looked up only in the local database. If it is not stored
                    // there, the group_not_exist toast is shown.
                    LocalGroupDTO localGroupDTO = new LocalGroupDao(AllTodoActivity.this).getGroup(todoDTO.getGroupId());
                    if (localGroupDTO != null){
                        GroupChatActivity_.intent(AllTodoActivity.this).group(localGroupDTO).start();

                    }else {
                        showToast(getString(R.string.group_not_exist));
                    }
                }
            }

            @Override
            public void onTodoOpen(TodoDTO todoDTO) {
                openMessageDetail(todoDTO);
            }
        });
    }


    private TodoRequest buildRequest(TodoDTO dto) {
        TodoMessageEntity messageEntity =
                buildMessageObj(dto).dialogMessageObj.todoMessageEntity;
        TodoRequest request = new TodoRequest();
        request.setTodoId(dto.getTodoId());
        request.setGroupId(dto.getGroupId());
        request.setFigureId(dto.getFigureId());
        request.setMessageId(dto.getMessageId());
        Set<String> subjects = new HashSet<>();
        subjects.add(String.format(getString(R.string.todo_finished), messageEntity.text));
        request.setSubjects(subjects);
        request.setOtherFigureId(messageEntity.getFigureId());
        return request;
    }

    private MessageObj buildMessageObj(TodoDTO todoDTO) {
        String fromFigureId = todoDTO.getFromFigureId();
        MessageExtras extras = new MessageExtras();
        extras.setReplyMessage(new GroupMsgDBHandler(this)
                .getMessageByKey(todoDTO.getMessageId()));
        String creatorNickname = todoDTO.getCreatorNickname();
        MessageObj obj = MessageBuilder
                .getInstance().createTodoMessageWithAssignees(null, fromFigureId,
                        null, fromFigureId,
                        todoDTO.getTodoId(), creatorNickname,
                        todoDTO.getStatus(), todoDTO.getTodoAtFigures(),
                        extras);
        return obj;
    }

    private void openMessageDetail(TodoDTO todoDTO) {

        String groupId = todoDTO.getGroupId();
        String fromFigureId = todoDTO.getFromFigureId();
        String creatorNickname = todoDTO.getCreatorNickname();
        byte[] base64Bytes = Base64.decode(todoDTO.getTodoMessageContent(),
                Base64.NO_WRAP);
        // new String(bytes) decodes with the platform's default charset.
        String s = new String(base64Bytes);
        StringBuffer stringBuffer = new StringBuffer();
        // Tracing the split on spaces for the decoded text "do @x @y now" gives 4 tokens. "do" and
        // "now" have no '@' and are skipped. At j=1, "x" is appended followed by '、', because 1 !=
        // 4-2. At j=2, "y" is appended with no separator. The result is "x、y".
        String[] ss = s.split(" ");
        for (int j = 0; j < ss.length; j++) {
            // Everything after the first '@' in a token is taken as the name, so "hi@x" yields
            // "x".
            int k = ss[j].indexOf("@");
            if (k == -1)
                continue;
            String sf = ss[j].substring(k + 1);
            FigureMode mode = ContactManager.getInstance().getCurrentFigure();
            String name = mode == null ? "" : mode.getFigureName();
            if (sf.equals(name)) {
                stringBuffer.append(getString(R.string.str_i));
            } else {
                stringBuffer.append(sf);
            }
            // The separator is skipped only when j equals ss.length - 2, as in the trace above.
            if (j != ss.length - 2) {
                stringBuffer.append("、");
            }
        }
        MessageExtras extras = new MessageExtras();
        extras.setReplyMessage(new GroupMsgDBHandler(this)
                .getMessageByKey(todoDTO.getMessageId()));
        String nickname = todoDTO.getCreatorNickname();
        // This display string is sent to the detail screen as atFigures. The message itself is
        // built from the raw getTodoAtFigures value.
        String todoAtFigures = stringBuffer.toString();
        MessageObj obj = MessageBuilder
                .getInstance().createTodoMessageWithAssignees(null, fromFigureId,
                        groupId, fromFigureId,
                        todoDTO.getTodoId(), nickname,
                        todoDTO.getStatus(), todoDTO.getTodoAtFigures(),
                        extras);
        // When the builder returns null, no screen opens and nothing is shown to the user.
        if (obj != null)
            MessageDetailActivity_.createIntentBuilder(AllTodoActivity.this)
                    .nickname(creatorNickname).messageObj(obj).messageContentType(todoDTO.getMessageContentType()).groupId(todoDTO.getGroupId())
                    .messageContent(todoDTO.getMessageContent()).figureId(todoDTO.getFigureId()).atFigures(todoAtFigures).start();
    }

    /**
     * Left empty; refresh is handled by the anonymous listener installed in setupViews.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
