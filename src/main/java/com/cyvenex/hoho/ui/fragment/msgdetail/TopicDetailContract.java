/*
 * Pairs a presenter, which the view tells that the page shell is ready, that edit was clicked, or
 * that a reload is needed, with a view that prepares the web view, renders a topic from a URL plus
 * keyed text, image and audio maps, opens topic editing, and reports whether it is attached.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.base.BasePresenter;
import com.cyvenex.hoho.ui.base.BaseView;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.message.Protocol;

import java.util.Map;

/**
 * This specifies the contract between the view and the presenter.
 */
public class TopicDetailContract {

    interface TopicDetailPresenter extends BasePresenter {
        void onViewReady();
        void onEditClicked(MessageObj message);
        void reloadTopic();
        TopicDTO getTopic();
    }

    public interface TopicDetailView extends BaseView<TopicDetailPresenter> {
        void renderTopic(String url,
            Map<Integer, String> textMap,
                Map<Integer, ImageMessageDetailFragment.ImageBean> imageBeans,
                Map<Integer, Protocol.Audio> audioMap);

        void initWebView();

        void openTopicCreate(TopicDTO topic, MessageObj message);

        boolean isAttached();
    }
}
