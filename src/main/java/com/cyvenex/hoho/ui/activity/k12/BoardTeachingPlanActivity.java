/*
 * Shows a topic in a WebView by loading a local topic.html page, fetching the topic and its order
 * data from the server, and then handing the page one JSON payload that describes the items.
 * onAuthStarted sets up the WebView, whose page-finished callback sets pageLoaded, and starts
 * fetchTopic, whose success chains into fetchTopicOrder, which builds the payload and sets
 * dataLoaded. Both paths call loadWhenReady, so whichever finishes second injects the payload and
 * then starts filling in images and audio. The imageBeans and audioMessages maps, keyed by item
 * position, carry that pending media from buildTopicHtml to the loaders.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvenex.hoho.database.TopicDao;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.JsInteraction;
import com.cyvenex.hoho.model.TopicForHtml;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.PriceFormatUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicItemDTO;
import hoho.appserv.common.service.facade.model.TopicOrderDTO;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BoardTeachingPlanActivity extends BaseActivity implements FileChooserChromeClient.BBWebChromeListener {

    /**
     * Shows the nickname passed to this screen; filled in by onAuthStarted.
     */
    TextView senderText;

    BBWebCore webView;
    ProgressBar progressBar;

    /**
     * javascript: URL built by buildTopicHtml that calls window.elemCreatorInit with the topic
     * JSON; null until the topic order has loaded.
     */
    private String topicHtml;
    private JsInteraction jsInteraction;
    private FileChooserChromeClient chromeClient;

    /**
     * Set by the WebView's onPageFinished and by the topic order callback; loadWhenReady goes on
     * only when both are true, whichever arrives first.
     */
    private boolean pageLoaded = false;
    private boolean dataLoaded = false;

    /**
     * Images still to be fetched, keyed by the item's position in the topic item list; a TreeMap,
     * so they are handed out in ascending item order. Cleared and refilled on every
     * buildTopicHtml.
     */
    Map<Integer, ImageMessageDetailFragment.ImageBean> imageBeans = new TreeMap<>();
    /**
     * Audio items whose file is not yet in the voice cache, keyed by item position; buildTopicHtml
     * adds to it but does not clear it.
     */
    Map<Integer, Protocol.Audio> audioMessages = new HashMap<>();

    /**
     * Figure id of the user's figure; may arrive from the launching intent, and findCurrentFigure
     * overwrites it when the topic's author figure belongs to the user.
     */
    String currentFigureId;

    String nickname;

    String topicId;

    TopicDTO topic;

    /**
     * Runs once the views are bound. initWebView must come before fetchTopic, because
     * buildTopicHtml calls into jsInteraction, which initWebView creates.
     */
    void onAuthStarted() {
        setFullscreen();
        senderText.setText(nickname);
        initWebView();
        fetchTopic(topicId);
    }

    void goBack() {
        onBackPressed();
    }

    // Runs only once both the page and the topic data have finished loading
    void loadWhenReady() {
        if (!pageLoaded || !dataLoaded)
            return;
        // Evaluates the javascript: URL inside the already loaded topic.html, which passes the
        // item JSON to the page.
        webView.loadUrl(topicHtml);
        loadImages(imageBeans);
        loadAudios(audioMessages);
        Logger2.debug("feedsDetail", "loadTopicFinished");
    }

    /**
     * For each pending image, in ascending index order, passes the images directory, the image URL
     * and the item index as a string (key 3 becomes "3") to ImageUtils.updateWebImage.
     */
    void loadImages(Map<Integer, ImageMessageDetailFragment.ImageBean> images) {

        for (Map.Entry<Integer, ImageMessageDetailFragment.ImageBean> entry : images.entrySet()) {
            ImageUtils.updateWebImage((Activity) context, webView, FileUtils2.imagesDir, entry.getValue().url, entry.getKey() + "");
        }
    }

    /**
     * Works like loadImages for audio: passes the voice cache directory, the audio's getImgUrl
     * value, the item index as a string and the duration.
     */
    void loadAudios(Map<Integer, Protocol.Audio> audios) {

        for (Map.Entry<Integer, Protocol.Audio> entry : audios.entrySet()) {
            ImageUtils.updateWebAudio((Activity) context, webView, FileUtils2.voiceCacheDir, entry.getValue().getImgUrl(), entry.getKey() + "", entry.getValue().getDuration());
        }

    }

    /**
     * First of two chained requests. On success, the topic's author data is written through
     * TopicDao, and the order for the same topic is then requested with editable set to true.
     */
    void fetchTopic(String topicId) {
        SyncApi.getInstance().get(topicId, context, new SyncApi.CallBack<TopicDTO>() {
            @Override
            public void success(TopicDTO data) {
                onTopicLoaded(data);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {

            }

            public void onTopicLoaded(TopicDTO topicDto) {
                new TopicDao().updateAuthor(topicDto);
                fetchTopicOrder(topicDto, true);
            }
        });
    }

    /**
     * Second request. Its success stores the topic, builds the payload and marks the data as
     * loaded; editable only decides whether buildTopicHtml computes the editable flag.
     */
    void fetchTopicOrder(TopicDTO topicDto, boolean editable) {

        SyncApi.getInstance().getTopicOrder(topicDto.getTopicId(), context, new SyncApi.CallBack<TopicOrderDTO>() {
            @Override
            public void success(TopicOrderDTO data) {
                onTopicOrderLoaded(data);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {

            }

            public void onTopicOrderLoaded(TopicOrderDTO order) {
                topic = topicDto;
                // buildTopicHtml must run before setCurrentFigureId, because findCurrentFigure
                // inside it may update currentFigureId.
                topicHtml = buildTopicHtml(topicDto, order, editable);
                jsInteraction.setTopicDTO(topic);
                jsInteraction.setCurrentFigureId(currentFigureId);
                dataLoaded = true;
                //加载图片
                Map<Integer, ImageMessageDetailFragment.ImageBean> temp = new TreeMap<>();
                // jsInteraction gets its own copy of the image map because buildTopicHtml clears
                // imageBeans on every rebuild. The copy is taken after the build, so it holds this
                // topic's images.
                for (Map.Entry<Integer, ImageMessageDetailFragment.ImageBean> entry : imageBeans.entrySet()) {
                    temp.put(entry.getKey(), entry.getValue());
                }
                jsInteraction.setImageListMap(temp);
                // Called after dataLoaded is set, so that if the page finished first, this call is
                // the one that passes the readiness check.
                loadWhenReady();
            }
        });
    }

    private void initWebView() {
        // Local page from the topic config directory; the item JSON is injected into it later and
        // is not part of this URL.
        String topicUrl = "file://" + FileUtils2.topicConfigDir + "topic.html";
        jsInteraction = new JsInteraction(this);
        chromeClient = new FileChooserChromeClient(this);
        chromeClient.setListener(this);
        // Skips the WebView cache, so topic.html is read from disk on each load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Makes jsInteraction available to page scripts as window.android.
        webView.addJavascriptInterface(jsInteraction, "android");

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BBWebViewClient(this, null) {


            @Override
            public void onPageFinished(WebView view, String url) {
                // This is the page half of the pageLoaded/dataLoaded handshake; it sets its flag
                // before trying to load.
                pageLoaded = true;
                loadWhenReady();
                super.onPageFinished(view, url);
            }
        });

        // The page load starts only after both clients are installed, so the onPageFinished
        // callback is not missed.
        webView.loadUrl(topicUrl);
    }



    /**
     * Turns the topic and its order into one TopicForHtml object, with one ItemArrBean per
     * recognised item, and returns it wrapped in a javascript: call. Side effects: clears and
     * refills imageBeans, adds to audioMessages, may set currentFigureId, and passes charge and
     * red packet data to jsInteraction. Each item's index is its position i in the list, so
     * skipped types leave gaps: types "0", "99", "2" give items with indexes 0 and 2.
     */
    private String buildTopicHtml(TopicDTO topicDto, TopicOrderDTO order, boolean editable) {
        StringBuilder topicHtml = new StringBuilder();
        TopicForHtml topicForHtml = new TopicForHtml();
        List<TopicForHtml.ItemArrBean> datas = new ArrayList<>();
        imageBeans.clear();
        topicForHtml.setTitle(topicDto.getTitle());
        topicForHtml.setRoleName(topicDto.getAuthorNickName());
        // When editable is false, the editable flag keeps TopicForHtml's default and
        // findCurrentFigure is not called here.
        if (editable) {
            topicForHtml.setEditable(findCurrentFigure(topicDto.getAuthorFigureId()) == 1);
        }
        topicForHtml.setTime(DateUtils.formatTime(topicDto.getUpdateTime()));
        // Only an allowSpread value of exactly "Y" marks the topic public.
        topicForHtml.setIsPublic(topicDto.getAllowSpread().equals("Y"));
        topicForHtml.setIsConnectBoard(UserPrefs.isBlackboardConnected());
        topicForHtml.setFigureId(topicDto.getAuthorFigureId());


        if (topicDto.getTopicItemList().size() > 0) {
            for (int i = 0; i < topicDto.getTopicItemList().size(); i++) {
                TopicItemDTO itemDto = topicDto.getTopicItemList().get(i);
                TopicForHtml.ItemArrBean data = new TopicForHtml.ItemArrBean();
                TopicForHtml.ItemArrBean.DataBean dataBean = new TopicForHtml.ItemArrBean.DataBean();

                // Content type codes arrive as strings. Only the listed codes produce an item; any
                // other code is dropped.
                switch (itemDto.getContentType()) {
                    case "0":
                        String text = MessageContentHelper.getInstance().decodeText(itemDto.getMessageContent());
                        data.setIndex(i);
                        data.setType("text");
                        dataBean.setCardType(0);
                        dataBean.setContent(text);
                        data.setData(dataBean);
                        datas.add(data);
                        break;

                    case "2":
                        // Image items get only an empty image path in the payload. The full
                        // ImageBean goes into imageBeans for loadImages to fetch later.
                        Protocol.Image image = MessageContentHelper.getInstance().decodeImage(itemDto.getMessageContent());
                        ImageMessageDetailFragment.ImageBean imageBean = new ImageMessageDetailFragment.ImageBean();
                        imageBean.basePath = FileUtils2.imagesDir;
                        imageBean.url = image.getUrl();
                        imageBean.size = image.getSize();
                        imageBean.width = image.getWidth();
                        imageBean.height = image.getHeight();
                        imageBean.imgUrl = image.getImgUrl();
                        imageBean.imgSize = image.getImgSize();
                        imageBean.imgWidth = image.getImgWidth();
                        imageBean.imgHeight = image.getImgHeight();
                        imageBeans.put(i, imageBean);
                        data.setIndex(i);
                        data.setType("image");
                        dataBean.setCardType(1);
                        dataBean.setImagePath("");
                        data.setData(dataBean);


                        datas.add(data);
                        break;
                    case "3":
                        Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(itemDto.getMessageContent());
                        data.setIndex(i);
                        data.setType("audio");
                        dataBean.setDuration(audio.getDuration());
                        // An audio file already in the voice cache is linked directly. Otherwise
                        // the item goes into audioMessages with an empty path, for loadAudios to
                        // handle.
                        if (!FileUtils2.getInstance().fileExists(FileUtils2.voiceCacheDir + audio.getName())) {
                            audioMessages.put(i, audio);
                            dataBean.setAudioPath("");

                        } else {
                            dataBean.setAudioPath(FileUtils2.voiceCacheDir + audio.getName());
                        }
                        data.setData(dataBean);

                        datas.add(data);
                        break;
                    case "5":
                        Protocol.File file = MessageContentHelper.getInstance().decodeFile(itemDto.getMessageContent());
                        data.setIndex(i);
                        data.setType("file");
                        dataBean.setTitle(file.getName());
                        // Android's Formatter turns the byte count into a short locale-aware size
                        // string.
                        dataBean.setFileSize(Formatter.formatFileSize(this,file.getSize()));
                        dataBean.setFileType(FileUtils2.getInstance().getDocTypeName(file.getName()));
                        data.setData(dataBean);
                        datas.add(data);
                        break;
                    case "6":
                        Protocol.NameCard nameCard = MessageContentHelper.getInstance().decodeNameCard(itemDto.getMessageContent());

                        // Name cards, like topic cards, with a non-empty image URL use imageBeans,
                        // so their picture is loaded the same way as an image item.
                        if(!nameCard.getImgUrl().equals(""))
                            imageBeans.put(i, ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.imagesDir, nameCard.getImgUrl()));

                        data.setIndex(i);
                        data.setType("namecard");
                        dataBean.setTitle(nameCard.getTitle());
                        dataBean.setSummary(nameCard.getSummary());
                        dataBean.setImagePath("");
                        data.setData(dataBean);
                        datas.add(data);
                        break;
                    case "7":
                        Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(itemDto.getMessageContent());
                        // A web page that decodes to null adds no item, but its index i is still
                        // used up.
                        if (webPage != null) {
                            data.setIndex(i);
                            data.setType("newcard");
                            dataBean.setTitle(webPage.getTitle());
                            dataBean.setSummary(webPage.getSummary());
                            dataBean.setImagePath(webPage.getImgUrl());
                            data.setData(dataBean);
                            datas.add(data);
                        }
                        break;


                    case "10":
                        Protocol.Topic topicItem = MessageContentHelper.getInstance().decodeTopic(itemDto.getMessageContent());
                        if (!topicItem.getImgUrl().equals("")) {
                            imageBeans.put(i, ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.imagesDir, topicItem.getImgUrl()));
                        }

                        data.setIndex(i);
                        data.setType("topiccard");
                        dataBean.setTitle(topicItem.getTitle());
                        dataBean.setSummary(topicItem.getSummary());
                        dataBean.setImagePath("");
                        dataBean.setAuthorName("");
                        dataBean.setIsPublic(topicItem.getAllowSpread().equals("Y"));
                        data.setData(dataBean);
                        datas.add(data);
                        break;

                    case "13":
                        Protocol.Charge charge = MessageContentHelper.getInstance().decodeCharge(itemDto.getMessageContent());

                        data.setIndex(i);
                        data.setType("charge");
                        // For REWARD charges the amount shown is the order's total; for other
                        // types it is the charge's own amount. Both are in cents and become yuan
                        // text, so 1250 cents is 12.5 yuan.
                        dataBean.setAmount(charge.getType().equals(Protocol.ChargeType.REWARD) ? PriceFormatUtils.centsToYuanString(order.getTotalAmount()) : PriceFormatUtils.centsToYuanString(charge.getAmount()));
                        dataBean.setPayNum(order.getUserNum() + "");
                        dataBean.setChargeType(charge.getType().getNumber());
                        // 1 when the author figure is one of the user's figures, else 0.
                        dataBean.setIsAuthor(findCurrentFigure(topicDto.getAuthorFigureId()));
                        dataBean.setPaid(topicDto.isPaid());
                        dataBean.setUsers(dataBean.getUsers(order.getUsers()));
                        data.setData(dataBean);
                        datas.add(data);
                        // jsInteraction must already exist here, which is why initWebView runs
                        // before any fetch.
                        jsInteraction.setCharge(charge);
                        break;

                    case "14":
                        Protocol.RedPacket redPacket = MessageContentHelper.getInstance().decodeRedPacket(itemDto.getMessageContent());

                        data.setIndex(i);
                        data.setType("redPacket");
                        dataBean.setIsAuthor(findCurrentFigure(topicDto.getAuthorFigureId()));
                        dataBean.setGet(topicDto.isEnvelopeGotted());
                        data.setData(dataBean);
                        datas.add(data);
                        jsInteraction.setEnvelopeId(redPacket.getRedPacketId());
                        break;

                    case "17":
                        // Form items pass the raw message content through without decoding it.
                        dataBean.setContent(itemDto.getMessageContent());
                        data.setType("form");
                        data.setIndex(i);
                        data.setData(dataBean);
                        datas.add(data);
                        break;
                    default:
                        break;
                }
            }
        }
        topicForHtml.setItemArr(datas);
        // Percent signs become %25 because loadUrl percent-decodes a javascript: URL before
        // running it. Without this, a literal '%' in the JSON could be misread; with it, the text
        // '50%' reaches the page unchanged.
        return topicHtml.append("javascript:window.elemCreatorInit(").append(GsonUtil.toJson(topicForHtml).replace("%", "%25")).append(");").toString();
    }



    // Returns 1 if the given figure belongs to the current user (and remembers it), else 0
    private int findCurrentFigure(String FigureId) {
        // Scans every figure the ContactManager holds. The first match wins, and its id is written
        // to currentFigureId, which onTopicOrderLoaded then passes to jsInteraction.
        for (FigureMode figureMode : ContactManager.getInstance().getFigureMap().values()) {
            if (figureMode.getFigureId().equals(FigureId)) {
                currentFigureId = figureMode.getFigureId();
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * GONE removes the bar from the layout entirely rather than just hiding it.
     */
    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onTitleReceived(String title) {

    }

    /**
     * Only file chooser results are handled. They go to chromeClient, which stays null until
     * initWebView has run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case FileChooserChromeClient.REQUEST_FILE_CHOOSER:
                if (chromeClient != null) {
                    chromeClient.onFileChooserResult(data, resultCode);
                }
                break;
        }

    }

}
