/*
 * Lists the shared items of one chat, meaning its topic, name-card, web-page and file messages,
 * taken from the in-memory conversation cache. onAuthStarted runs once the views are bound. It
 * sets up the title bar and a vertical list, filters the cached messages and hands the result to
 * the adapter.
 */
package com.cyvenex.hoho.ui.activity.chat;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.MessageAdapter2;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

public class ChatTopicActivity extends BaseActivity {

    TopView topView;

    RecyclerView topicList;

    String contactFigureId;
    String currentFigureId;

    LinearLayoutManager layoutManager;

    private List<MessageObj> messages = new ArrayList<>();

    MessageAdapter2 topicAdapter;

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_topic);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        topicList.setLayoutManager(layoutManager);
        topicList.setItemAnimator(new DefaultItemAnimator());
        // The conversation key is the contact's figure id joined directly to the current one, e.g.
        // "A1" and "B2" give "A1B2".
        List<MessageObj> datas = ChatCache.getInstance().getConversation(contactFigureId + currentFigureId).getMessages();

        // Cleared first so a second run does not add duplicates; inserting each match at index 0
        // reverses the cache order.
        messages.clear();
        for (MessageObj obj : datas) {
            if (obj.messageType == Protocol.MessageType.DIALOG_MSG
                    && (obj.dialogMessageObj.contentType == Protocol.ContentType.TOPIC
                    || obj.dialogMessageObj.contentType == Protocol.ContentType.NAMECARD
                    || obj.dialogMessageObj.contentType == Protocol.ContentType.WEB_PAGE
                    || obj.dialogMessageObj.contentType == Protocol.ContentType.FILE)) {
                messages.add(0, obj);
            }
        }

        Log.d("dev", "chat topic size  " + messages.size());

        topicAdapter = new MessageAdapter2(messages, this);
        topicList.setAdapter(topicAdapter);
    }

}
