/*
 * Keeps a recent-emoji order of eight names, stored in UserPrefs as one colon-joined string.
 * getOrder parses that string, but falls back to a saved default of praise_em_01 to praise_em_08
 * unless the string splits into exactly eight parts. promote moves a name to the front and saves
 * the result. The same list instance is reused and returned on every call.
 */
package com.cyvenex.hoho.ui.view.like;

import com.cyvenex.hoho.utils.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiOrderStore {
    private List<String> order;

    public EmojiOrderStore() {
        order = new ArrayList<>();
    }

    private List<String> buildDefaultOrder() {
        //本地没有，则默认
        for (int i = 1; i <= 8; i++) {
            String emojiName = "praise_em_0" + i;
            order.add(emojiName);
        }

        saveOrder(this.order);
        return this.order;
    }

    public List<String> getOrder() {
        String orderFromCache = UserPrefs.getRecentEmoji();

        this.order.clear();
        String[] split = orderFromCache.split(":");
        if (split.length == 8) {
            Collections.addAll(this.order, split);
            return this.order;
        } else {
            return buildDefaultOrder();
        }
    }

    /**
     * The order always stays at eight names. For c, 'a:b:c:d:e:f:g:h' becomes 'c:a:b:d:e:f:g:h'.
     * For an unknown x it becomes 'x:a:b:c:d:e:f:g', so the last name is dropped.
     */
    public void promote(String emojiName) {
        List<String> order = this.getOrder();

        boolean contains = false;
        for (int i = 0; i < order.size(); i++) {
            if (emojiName.equals(order.get(i))) {
                contains = true;
                order.remove(i);
                order.add(0, emojiName);
            }

        }

        if (!contains) {
            order.remove(order.size() - 1);
            order.add(0, emojiName);
        }

        saveOrder(order);
    }

    private void saveOrder(List<String> order) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < order.size(); i++) {
            builder.append(order.get(i));
            if (i < order.size() - 1) {
                builder.append(":");
            }
        }
        UserPrefs.setRecentEmoji(builder.toString());
    }
}
