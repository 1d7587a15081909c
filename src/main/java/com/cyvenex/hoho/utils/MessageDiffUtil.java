/*
 * Computes the difference between an old and a new list of MessageObj with the support DiffUtil
 * and sends the resulting insert, remove, move and change calls to a RecyclerView adapter. Items
 * match by message ID: dialog messages must also have equal content types, notice messages compare
 * their own IDs, and any other pairing counts as different. Because contents are never reported
 * equal, every matched item is also dispatched as changed.
 */
package com.cyvenex.hoho.utils;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.model.MessageObj;

import java.util.List;

public class MessageDiffUtil {

    public static void dispatchDiff(RecyclerView.Adapter recyclerViewAdapter, List<MessageObj> newDatas, List<MessageObj> oldDatas) {
        // Move detection is on, so reordered messages are reported as moves rather than as a
        // removal plus an insertion. The adapter should already hold newDatas when the updates are
        // dispatched.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MessageDiffCallback(newDatas, oldDatas), true);
        diffResult.dispatchUpdatesTo(recyclerViewAdapter);

    }


    private static class MessageDiffCallback extends DiffUtil.Callback {

        private List<MessageObj> newList;
        private List<MessageObj> oldList;

        public MessageDiffCallback(List<MessageObj> newList, List<MessageObj> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return getSafeSize(oldList);
        }

        @Override
        public int getNewListSize() {
            return getSafeSize(newList);
        }

        /**
         * A null list counts as empty, so a null old list makes every new item an insertion.
         */
        private int getSafeSize(List list) {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            MessageObj oldMessageObj = oldList.get(oldItemPosition);
            MessageObj newMessageObj = newList.get(newItemPosition);

            boolean result = false;
            // Mixed pairs, such as a dialog message against a notice, or a MessageObj with neither
            // object set, are never treated as the same item.
            if (oldMessageObj.dialogMessageObj != null && newMessageObj.dialogMessageObj != null) {
                if (oldMessageObj.dialogMessageObj.contentType == newMessageObj.dialogMessageObj.contentType) {
                    MessageEntity oldMsgEntity = oldMessageObj.dialogMessageObj.messageEntity();
                    MessageEntity newMsgEntity = newMessageObj.dialogMessageObj.messageEntity();
                    result = oldMsgEntity.getMessageID().equals(newMsgEntity.getMessageID());
                }
            } else if (oldMessageObj.noticeMessageObj != null && newMessageObj.noticeMessageObj != null) {
                result = oldMessageObj.noticeMessageObj.messageID.equals(newMessageObj.noticeMessageObj.messageID);
            }
            return result;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Always false, so every matched item also gets a change notification and is rebound.
            return false;
        }
    }
}
