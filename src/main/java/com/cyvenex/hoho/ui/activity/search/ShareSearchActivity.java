/*
 * Shows the items of a search result in a selectable list and lets the user share the chosen ones.
 * They can go straight into the current group or contact chat, or on to another screen that picks
 * channels or contacts. The views and the searchResult, group and contact fields are set from
 * outside before afterViews runs. confirmShare copies the selected items into selectedResult, and
 * a bottom menu then decides where they go. A direct send builds one news message per item, passes
 * it to a message handler and posts a sent event before the screen closes.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.adapter.ShareSearchAdapter;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;

import hoho.appserv.common.service.facade.model.GroupDTO;

import java.util.List;

public class ShareSearchActivity extends BaseActivity {

    private ShareSearchAdapter adapter;
    /**
     * Holds only the items chosen at confirm time. It is rebuilt on each confirm and is what
     * openSendTo hands to SendToActivity.
     */
    private TBSearchResult selectedResult;
    LinearLayout rootLayout;
    TextView cancelView;
    TextView sendView;
    RecyclerView recyclerView;

    TBSearchResult searchResult;
    GroupDTO group;
    Contact contact;

    /**
     * Each message built in the send loops overwrites this field, so after a send it refers to the
     * message for the last selected item.
     */
    private MessageObj lastMessage;

    /**
     * searchResult must be set before this runs, because its listItem is read without a null
     * check. The adapter is also given sendView.
     */
    void afterViews() {
        List<TBSearchResult.ListItemBean> list = searchResult.listItem;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShareSearchAdapter(this, sendView);
        adapter.setItems(list);
        recyclerView.setAdapter(adapter);
    }

    void closeSearch() {
        finish();
    }

    void confirmShare() {
        // A new result object is made on each confirm, so a second confirm replaces the earlier
        // selection rather than adding to it.
        selectedResult = new TBSearchResult();
        selectedResult.listItem = adapter.getSelectedItems();
        setWindowAlpha(0.7f);
        showShareDialog();
    }

    private void showShareDialog() {
        // The first entry depends on which target was supplied. With a group it is the channel
        // label followed by the group name; otherwise it is the dialogue label followed by the
        // contact's UI name. So at least one of group or contact must be non-null. For a group
        // named "Team", the entry reads the channel label plus "Team".
        final String[] items = {
                group != null ? getString(R.string.send_to_channel) + group.getGroupName()
                        : getString(R.string.send_to_dialogue) + contact.getUIName(),
                getString(R.string.channel_daily),
                getString(R.string.channel_ordinary),
                getString(R.string.channel_seldom),
                getString(R.string.str_contacts),
                getString(R.string.str_favorite)
        };
        final BottomMenuPopup menu = new BottomMenuPopup(this, items);
        menu.show(rootLayout);
        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String item) {
                menu.dismiss();
                // Menu choices are matched by their displayed text, rebuilt here exactly as in
                // items. The group and contact rows are tested first, so they win if their text
                // equals another label.
                if (group != null && TextUtils.equals(item, getString(R.string.send_to_channel) + group.getGroupName())) {
                    final List<TBSearchResult.ListItemBean> list = selectedResult.listItem;
                    MessageEventHandler chatHandler = new MessageEventHandler();
                    // One news message is built per selected item from its title, img2, priceWap
                    // with a fixed character prefix, and url. An empty selection sends nothing,
                    // yet still shows the sent toast and closes the screen.
                    for (int i=0; i<list.size(); i++) {
                        lastMessage = MessageBuilder.getInstance().createNewsMessage(null, null,
                                group.getGroupId(), group.getFigureId(), list.get(i).title,
                                list.get(i).img2, "\uffe5" + list.get(i).priceWap, list.get(i).url,
                                null, null, null);
                        chatHandler.onMessageReceived(lastMessage);
                        EventCenter.getInstance().post(EventCenter.MESSAGE_SENT, new Object[]{lastMessage});
                    }
                    showToastRes(R.string.str_sent);
                    finish();
                } else if (contact != null && TextUtils.equals(item, getString(R.string.send_to_dialogue) + contact.getUIName())) {
                    final List<TBSearchResult.ListItemBean> list = selectedResult.listItem;
                    // The handler's flag is true only when the contact's type is not UMKNOWN.
                    ChatMessageHandler chatHandler = new ChatMessageHandler(contact != null && contact.contactsType != LocalContactsType.UMKNOWN);
                    for (int i=0; i<list.size(); i++) {
                        lastMessage =MessageBuilder.getInstance().createNewsMessage(
                                contact.contactUserId, contact.contactFigureId, null,
                                contact.figureId, list.get(i).title, list.get(i).img2,
                                "\uffe5" + list.get(i).priceWap, list.get(i).url, null, null, null);
                        chatHandler.handleChildGroupMessage(lastMessage);
                        EventCenter.getInstance().post(EventCenter.MESSAGE_SENT, new Object[]{lastMessage});
                    }
                    showToastRes(R.string.str_sent);
                    finish();
                } else if (TextUtils.equals(item, getString(R.string.channel_daily))) {
                    openSendTo(SendToActivity.TYPE_DAILY);
                } else if (TextUtils.equals(item, getString(R.string.channel_ordinary))) {
                    openSendTo(SendToActivity.TYPE_ORDINARY);
                } else if (TextUtils.equals(item, getString(R.string.channel_seldom))) {
                    openSendTo(SendToActivity.TYPE_SELDOM);
                } else if (TextUtils.equals(item, getString(R.string.str_contacts))) {
                    openSendTo(SendToActivity.TYPE_CONTACTS);
                } else if (TextUtils.equals(item, getString(R.string.str_favorite))) {
                    // Favorite only shows its label as a toast. Nothing is sent and the screen
                    // stays open.
                    showToastRes(R.string.str_favorite);
                }
            }
        });
    }

    /**
     * The destination screen gets the chosen type and selectedResult, and this screen finishes
     * right after starting it.
     */
    private void openSendTo(String type) {
        SendToActivity_.intentBuilder(ShareSearchActivity.this)
                .type(type)
                .result(selectedResult)
                .start();
        finish();
    }
}
