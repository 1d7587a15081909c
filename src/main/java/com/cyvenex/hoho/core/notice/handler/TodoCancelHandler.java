package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.TodoDao;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;

import java.util.Map;

public class TodoCancelHandler extends NoticeHandler {
    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        handleCancel(noticeMessageObj.extras);
    }

    private void handleCancel(Map<String, String> content) {
        String todoId = content.get("todoId");
        String creator = content.get("creator");
        String creatorNickname = content.get("creatorNickname");
        String groupId = content.get("groupId");
        String otherFigureId = content.get("otherFigureId");
        TodoDao todoStore = new TodoDao(HHApplication.appContext);
        // The database write happens before either event is posted.
        todoStore.updateTodoStatus(todoId, "CANCEL");
        // An empty or missing groupId selects the one-to-one event.
        if (!TextUtils.isEmpty(groupId)) {
            EventCenter.getInstance().post(EventCenter.EVENT_TODO_CANCELLED, groupId, todoId);
        } else {
            EventCenter.getInstance().post(EventCenter.TODO_CANCELED, creator, otherFigureId, todoId);
        }
    }
}
