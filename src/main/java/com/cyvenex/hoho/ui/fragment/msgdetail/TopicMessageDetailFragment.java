/*
 * Shows a topic message inside a web view driven by TopicDetailPresenterImpl. initWebView loads a
 * local topic.html shell, installs the JavaScript bridge and clients, and tells the presenter when
 * the page finishes. renderTopic then loads the built page and injects each image, audio and video
 * entry by its numeric key. Topic charge and topic change events, message changes, and edit clicks
 * are routed back to the presenter. Results from the topic editor or the file chooser return
 * through onActivityResult. The web view and progress bar are assigned from the layout by
 * TopicMessageDetailFragment_, and the bridge must be supplied through setJsInteraction before
 * initWebView runs.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.model.JsInteraction;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.message.Protocol;

import java.util.Map;
import java.util.TreeMap;

public class TopicMessageDetailFragment extends BaseMessageDetailFragment implements MessageDetailActivity.ReplyCallback,
    TopicDetailContract.TopicDetailView, FileChooserChromeClient.BBWebChromeListener {

    ProgressBar progressBar;

    BBWebCore webView;

    TopicDetailContract.TopicDetailPresenter presenter;

    JsInteraction jsInteraction;
    private FileChooserChromeClient chromeClient;

    public void setMessageObj(MessageObj messageObj) {
        this.message = messageObj;
    }

    public void loadTopic() {
        // The presenter is attached by the presenter's constructor through setPresenter. Until
        // that happens, the call does nothing.
        if (presenter != null) {
            presenter.loadTopic();
        }
    }

    @Override
    public void updateProgress(int progress) {
        // Chrome callbacks can arrive after detachment or after the view fields are cleared, so
        // both are checked.
        if (isAttached() && progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void hideProgress() {
        if (isAttached() && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onReplySent(String text) {
    }

    @Override
    public void setPresenter(TopicDetailContract.TopicDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initWebView() {
        // Local page shell inside the topic configuration directory that the built topic page is
        // later loaded over.
        final String url = "file://" + FileUtils2.topicConfigDir + "topic.html";
        webView.getSettings().setCacheMode(2);
        //让浏览器支持下载文件
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
                // Any download the page starts is passed to whichever external app handles a view
                // intent for that URL.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
        chromeClient = new FileChooserChromeClient(getActivity());
        chromeClient.setChromeListener(this);
        // Exposes the bridge object to page scripts under the name android. If setJsInteraction
        // was never called, a null bridge is registered.
        webView.addJavascriptInterface(jsInteraction, "android");  //添加js桥
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BBWebViewClient(getActivity(), null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Calls onViewReady once a page finishes loading. That call may render immediately
                // if the topic data has already arrived.
                presenter.onViewReady();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void renderTopic(String url, Map<Integer, String> textMap,
        Map<Integer, ImageMessageDetailFragment.ImageBean> imageBeans, Map<Integer, Protocol.Audio> audioMap) {
        // The current figure id is put on the bridge before the page loads, so page scripts can
        // read it.
        jsInteraction.setCurrentFigureId(titleProvider.getFigureId());
        webView.loadUrl(url);
        // Images are copied into a TreeMap so the bridge receives them in ascending key order. For
        // example, keys 3 then 1 from the HashMap reach setImageListMap as 1, 3.
        Map<Integer, ImageMessageDetailFragment.ImageBean> tmpMap = new TreeMap<>();
        for (Map.Entry<Integer, ImageMessageDetailFragment.ImageBean> entry : imageBeans.entrySet()) {
            tmpMap.put(entry.getKey(), entry.getValue());
            ImageUtils
                .updateWebImage(activity, webView, FileUtils2.imagesDir, entry.getValue().url,
                    entry.getKey() + "");
        }
        jsInteraction.setImageListMap(tmpMap);
        for (Map.Entry<Integer, Protocol.Audio> entry : audioMap.entrySet()) {
            ImageUtils.updateWebAudio(activity, webView, FileUtils2.voiceCacheDir, entry.getValue().getUrl(),
                    entry.getKey() + "", entry.getValue().getDuration());
        }

        // Each text entry's value is passed as the source to updateWebVideo under its key.
        for (Map.Entry<Integer, String> entry : textMap.entrySet()) {
            ImageUtils.updateWebVideo(activity, webView, FileUtils2.imagesDir, entry.getValue(), entry.getKey() + "");
        }
    }


    @Override
    public boolean isAttached() {
        return isAdded();
    }

    public void setJsInteraction(JsInteraction jsInteraction) {
        this.jsInteraction = jsInteraction;
    }

    @Override
    public int[] getPrimaryEvents() {
        // Subscribes only to the charge-result and topic-changed events that onEvent handles.
        return new int[]{EventCenter.TOPIC_CHARGE_RESULT, EventCenter.TOPIC_CHANGED};
    }

    @Override
    public void onEvent(int eventCode, Object... eventData) {
        if (eventCode == EventCenter.TOPIC_CHARGE_RESULT) {
            // A charge result carries a success flag first and a charge type number second.
            boolean success = (boolean) eventData[0];
            int responseType = (int) eventData[1];
            if (success) {
                // Only a successful charge refreshes the topic. A failure only shows a tip.
                presenter.reloadTopic();
            }
            if (baseActivity != null) {
                // Picks the tip text from the type and the outcome. An UNLOCK type gives the
                // unlock success or fail text, and any other type gives the reward text, so a
                // failed reward shows the reward fail text.
                baseActivity.showStatusTip(success,
                        responseType == Protocol.ChargeType.UNLOCK.getNumber()
                                ? success ? getString(R.string.str_unlock_success) : getString(R.string.str_unlock_fail)
                                : success ? getString(R.string.str_reward_success) : getString(R.string.str_reward_fail));
            }
        } else if (eventCode == EventCenter.TOPIC_CHANGED) {
            presenter.reloadTopic();
        }
    }

    @Override
    public void onMessageChanged(MessageObj messageObj) {
        presenter.reloadTopic();
    }


    @Override
    public void openTopicCreate(TopicDTO topic, MessageObj message) {
        // A null topic, for example before the first load completes, leaves editing closed.
        if (topic != null) {
            TopicCreateActivity_.builder(this)
                .figureId(titleProvider.getFigureId())
                .topicDTO(topic)
                .messageObj(message)
                .launchType(4)
                .startForResult(2);
        }
    }

    @Override
    public void onEditClicked(MessageObj messageObj) {
        presenter.onEditClicked(messageObj);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 finishes the host activity whatever the request was. Only other result
        // codes reach the file chooser handling.
        if (resultCode == 3) {
            activity.finish();
        } else {
            // The chooser may be null if initWebView never ran.
            if (requestCode == FileChooserChromeClient.REQUEST_FILE_CHOOSER) {
                if (chromeClient != null) {
                    chromeClient.handleChooserResult(data, resultCode);
                }
            }
        }
    }

    public TopicDTO getTopicDTO() {
        // Returns null until a load has delivered a topic.
        return presenter.getTopic();
    }

    public BBWebCore getWebView() {
        return webView;
    }
}
