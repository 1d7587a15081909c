/*
 * Pairs a view that receives loaded message lists with a callback, supplied through BaseView, that
 * reports a loaded group with its start and limit.
 */
package com.cyvenex.hoho.ui.fragment.group.listener;

import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.base.BaseView;

import java.util.List;

/**
 * 圈子消息契约
 *
 */
public interface GroupTopicContract {

    interface LocalGroupCallback {

        void onGroupLoaded(LocalGroupDTO dto, int start, int limit);
    }

    interface GroupTopicView extends BaseView<LocalGroupCallback> {

        void onMessagesLoaded(List<MessageObj> items);
    }
}
