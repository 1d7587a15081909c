/*
 * Holds one like entry for a message, and turns a map of per-type counts into a list of entries.
 * buildItems makes entries for the three fixed types only when their value is above zero. It then
 * adds one entry for each key starting with praise_em_. Each value is stored in time, which
 * LikeAdapter shows as the cell's number.
 */
package com.cyvenex.hoho.ui.view.like;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//点赞的数据类
public class LikeItem implements Serializable {
    public String messageId;
    /**
     * The builder has no count setter, so items built through it keep 0 here.
     */
    public int count;
    public String type;
    public long time;
    public boolean selected;

    public LikeItem() {
    }

    public LikeItem(LikeItemBuilder builder) {
        this.messageId = builder.messageId;
        this.count = builder.count;
        this.type = builder.type;
        this.time = builder.time;
        this.selected = builder.selected;
    }

    public static class LikeItemBuilder {
        private String messageId;
        private int count;
        private String type;
        private long time;
        public boolean selected;

        public LikeItemBuilder setSelected(boolean selectedIn) {
            this.selected = selectedIn;
            return this;
        }

        public LikeItemBuilder setMessageId(String messageIdIn) {
            this.messageId = messageIdIn;
            return this;
        }

        public LikeItemBuilder setType(String typeIn) {
            this.type = typeIn;
            return this;
        }

        public LikeItemBuilder setTime(long timeIn) {
            this.time = timeIn;
            return this;
        }

        public LikeItem build() {
            return new LikeItem(this);
        }
    }

    public static List<LikeItem> buildItems(String messageIdIn, Map<String, Integer> likeCount) {
        // All three fixed keys must be present. A missing key yields null, and unboxing null to
        // int throws NullPointerException.
        int referenceCounter = likeCount.get("reference");
        int forwardCounter = likeCount.get("forward");
        int favoriteCounter = likeCount.get("favorite");
        List<LikeItem> result = new ArrayList<>();
        if (referenceCounter > 0) {
            LikeItem likeItem = new LikeItem.LikeItemBuilder()
                    .setMessageId(messageIdIn)
                    .setTime(referenceCounter)
                    .setType("reference")
                    .build();
            result.add(likeItem);
        }

        if (forwardCounter > 0) {
            LikeItem likeItem = new LikeItem.LikeItemBuilder()
                    .setMessageId(messageIdIn)
                    .setTime(forwardCounter)
                    .setType("forward")
                    .build();
            result.add(likeItem);
        }

        if (favoriteCounter > 0) {
            LikeItem likeItem = new LikeItem.LikeItemBuilder()
                    .setMessageId(messageIdIn)
                    .setTime(favoriteCounter)
                    .setType("favorite")
                    .build();
            result.add(likeItem);
        }


        //构建一个表情icon列表
        for (String key : likeCount.keySet()) {
            // Emoji keys are added in the map's iteration order and regardless of value, zero
            // included; other keys are dropped. For example, {reference=2, forward=0, favorite=1,
            // praise_em_03=5} gives reference(2), favorite(1), praise_em_03(5).
            if (key.startsWith("praise_em_")) {
                LikeItem likeItem = new LikeItem.LikeItemBuilder()
                        .setMessageId(messageIdIn)
                        .setType(key)
                        .setTime(likeCount.get(key))
                        .build();

                result.add(likeItem);
            }

        }

        return result;
    }
}
