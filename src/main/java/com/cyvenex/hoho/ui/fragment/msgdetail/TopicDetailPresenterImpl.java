/*
 * Loads one topic, builds its page, and renders it only after both the data and the web page are
 * ready. Two flags gate rendering: onDataReady sets one after a load completes, and onViewReady
 * sets the other when the page shell finishes. Whichever call arrives second triggers renderTopic,
 * provided the view is still attached. The three media maps are shared state: they are handed to
 * generateHtml on each load and then passed unchanged to renderTopic. loadTopic and reloadTopic
 * differ only in that the first also prepares the web view.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.model.JsInteraction;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.utils.AppContextUtils;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicOrderDTO;
import hoho.message.Protocol;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TopicDetailPresenterImpl implements TopicDetailContract.TopicDetailPresenter {
    private TopicDetailContract.TopicDetailView view;
    private TopicPageLoader pageLoader;
    private TopicMessageEntity messageEntity;
    private JsInteraction jsInteraction;
    TopicDTO topic;
    private String pageUrl;
    /**
     * Neither flag is ever reset in this class. After the first render, every later data arrival
     * renders again straight away, provided the view is attached.
     */
    private boolean viewReady = false;
    private boolean dataReady = false;
    Map<Integer, ImageMessageDetailFragment.ImageBean> imageBeans = new HashMap<>();
    Map<Integer, Protocol.Audio> audioMap = new HashMap<>();
    /**
     * TreeMap keeps the text entries in ascending key order. The two HashMaps above have no
     * defined iteration order.
     */
    Map<Integer, String> textMap = new TreeMap<>();


    public TopicDetailPresenterImpl(final TopicDetailContract.TopicDetailView view, TopicPageLoader pageLoader,
        JsInteraction jsInteraction, TopicMessageEntity entity) {
        this.view = view;
        // Registers itself with the view before any load starts, so view callbacks such as
        // onPageFinished can reach this presenter.
        this.view.setPresenter(this);
        this.pageLoader = pageLoader;
        this.jsInteraction = jsInteraction;
        messageEntity = entity;
    }

    @Override
    public void loadTopic() {
        // Starts the page shell loading before the topic fetch. When the shell finishes, it calls
        // onViewReady, so the shell load and the data fetch run concurrently.
        view.initWebView();
        pageLoader.reloadTopic(messageEntity.topicId, new TopicPageLoader.TopicLoadCallback() {
            @Override
            public void onLoadedWithOrder(TopicDTO topicDTO, TopicOrderDTO orderDTO) {
                TopicDetailPresenterImpl.this.topic = topicDTO;
                jsInteraction.setTopicDTO(TopicDetailPresenterImpl.this.topic);
                pageUrl = pageLoader.generateHtml(imageBeans, audioMap, textMap, jsInteraction, TopicDetailPresenterImpl.this.topic, orderDTO);
                // Moves the flag update and any rendering onto the UI thread, whatever thread the
                // loader's callback runs on.
                AppContextUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataReady();
                    }
                });
            }
        });
    }

    public void onDataReady() {
        dataReady = true;
        // If the view is detached, the data and URL are kept and nothing renders until a later
        // onViewReady finds the view attached.
        if (viewReady && view.isAttached()) {
            //view已经准备好
            view.renderTopic(pageUrl, textMap,imageBeans, audioMap);
        }
    }

    @Override
    public void onViewReady() {
        viewReady = true;
        if (dataReady && view.isAttached()) {
            view.renderTopic(pageUrl, textMap,imageBeans, audioMap);
        }
    }

    @Override
    public void reloadTopic() {
        // Unlike loadTopic, this does not prepare the web view. It relies on viewReady already
        // being true for the refreshed data to render.
        pageLoader.reloadTopic(messageEntity.topicId, new TopicPageLoader.TopicLoadCallback() {
            @Override
            public void onLoadedWithOrder(TopicDTO topicDTO, TopicOrderDTO orderDTO) {
                TopicDetailPresenterImpl.this.topic = topicDTO;
                jsInteraction.setTopicDTO(TopicDetailPresenterImpl.this.topic);
                pageUrl = pageLoader.generateHtml(imageBeans, audioMap, textMap,jsInteraction, TopicDetailPresenterImpl.this.topic, orderDTO);
                AppContextUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataReady();
                    }
                });
            }
        });
    }

    @Override
    public void onEditClicked(MessageObj messageObj) {
        // The topic is passed as it stands, so it is null if no load has completed yet. The view
        // ignores a null topic.
        view.openTopicCreate(topic, messageObj);
    }


    @Override
    public TopicDTO getTopic() {
        return topic;
    }
}
