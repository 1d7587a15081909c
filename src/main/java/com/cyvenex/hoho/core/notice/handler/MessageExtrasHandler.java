/*
 * Syncs a message's interaction counts from notice extras into the local interaction store. The
 * reference, forward and favorite counts become like items, and so does every key starting with
 * "praise_em_". Stored types that the notice does not mention are reset to zero. The batch is
 * saved, then the stored list is reread and posted as LIKE_LIST_CHANGED and LIKE_LIST_SYNCED with
 * the message id.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.ui.view.like.LikeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步消息的引用、转发、收藏和表情计数
 */
public class MessageExtrasHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {

        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;

        Map<String, String> extras = noticeMessageObj.extras;

        saveMessageExtras(extras);

    }

    private void saveMessageExtras(Map<String, String> extras) {

        MessageInteractionDao dao = new MessageInteractionDao(HHApplication.appContext);

        // Records which interaction types this notice reports, so that stored types missing from
        // it can be found below.
        Map<String, String> map = new HashMap<>();

        String messageId = extras.get("messageId");

        // Integer.parseInt throws NumberFormatException if any of these three values is absent or
        // not numeric, and that stops the whole sync.
        int reference = Integer.parseInt(extras.get("reference"));
        int forward = Integer.parseInt(extras.get("forward"));
        int favorite = Integer.parseInt(extras.get("favorite"));

        List<LikeItem> list = new ArrayList<>();

        // A count of zero or less is neither added nor recorded in the map. For example, a stored
        // reference item at 5 with a notice value of "0" is reset to 0 below.
        if (reference > 0) {
            map.put("reference", extras.get("reference"));
            list.add(new LikeItem.LikeItemBuilder().setMessageId(messageId).setTime(reference).setType("reference").build());
        }

        if (forward > 0) {
            map.put("forward", extras.get("forward"));
            list.add(new LikeItem.LikeItemBuilder().setMessageId(messageId).setTime(forward).setType("forward").build());
        }

        if (favorite > 0) {
            map.put("favorite", extras.get("favorite"));
            list.add(new LikeItem.LikeItemBuilder().setMessageId(messageId).setTime(favorite).setType("favorite").build());
        }

        for (String key : extras.keySet()) {
            // Emoji counts are added whatever their value, and each key is recorded in the map.
            if (key.startsWith("praise_em_")) {
                map.put(key, extras.get(key));
                list.add(new LikeItem.LikeItemBuilder().setMessageId(messageId).setType(key).setTime(Integer.parseInt(extras.get(key))).build());
            }
        }

        List<LikeItem> likeItems = dao.findInteractionsByMessageId(messageId);

        // Each stored item whose type is not in the map is added to the batch with its time set to
        // 0.
        for (int i = 0; i < likeItems.size(); i++) {
            if (!map.containsKey(likeItems.get(i).type)) {
                LikeItem likeItem = likeItems.get(i);
                likeItem.time = 0;
                list.add(likeItem);
            }
        }

        dao.saveInteractions(list, false);

        // The items are reread after saving so that both events carry the stored state.
        List<LikeItem> items = dao.findInteractionsByMessageId(messageId);

        EventCenter.getInstance().post(EventCenter.LIKE_LIST_CHANGED, items, messageId);
        EventCenter.getInstance().post(EventCenter.LIKE_LIST_SYNCED, items, messageId);
    }

}
