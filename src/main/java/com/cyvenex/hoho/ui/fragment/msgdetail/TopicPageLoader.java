/*
 * Loads a topic and its order from the server, and turns them into the script the topic page runs.
 * reloadTopic fetches the topic, saves its author through TopicDao, then fetches the order and
 * hands both to the callback, with a null order when that second fetch fails. generateHtml maps
 * each topic item to a typed entry for the page. It also fills the caller's image, audio and video
 * maps with media that still has to be loaded, and records charge and red-packet details on the
 * JsInteraction. A topic counts as the user's own when its author figure is one of the current
 * user's figures.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.content.Context;
import android.text.format.Formatter;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.TopicDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.JsInteraction;
import com.cyvenex.hoho.model.TopicForHtml;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.PriceFormatUtils;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicItemDTO;
import hoho.appserv.common.service.facade.model.TopicOrderDTO;
import hoho.message.Protocol;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载话题及其订单信息，并生成话题页（config/topic.html）用的渲染脚本
 */
public class TopicPageLoader {

    /**
     * Called once for each successful topic fetch; it is the only way reloadTopic delivers a
     * result.
     */
    public interface TopicLoadCallback {
        void onLoadedWithOrder(TopicDTO topicDTO, TopicOrderDTO orderDTO);
    }

    /**
     * Application context, used both for the server calls and for formatting file sizes.
     */
    private final Context context = HHApplication.getContext();

    /**
     * 在后台线程取话题和订单后回调（回调不在 UI 线程）；订单取不到时 orderDTO 为 null
     */
    public void reloadTopic(final String topicId, final TopicLoadCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                SyncApi.getInstance().get(topicId, context, new SyncApi.CallBack<TopicDTO>() {
                    @Override
                    public void success(final TopicDTO topicDTO) {
                        // The author is saved before the order request starts, so the stored topic
                        // is updated even when the order fetch later fails.
                        new TopicDao().updateAuthor(topicDTO);
                        // The order is requested with the id from the returned DTO, and only after
                        // the topic has arrived.
                        SyncApi.getInstance().getTopicOrder(topicDTO.getTopicId(), context, new SyncApi.CallBack<TopicOrderDTO>() {
                            @Override
                            public void success(TopicOrderDTO orderDTO) {
                                callback.onLoadedWithOrder(topicDTO, orderDTO);
                            }

                            @Override
                            public void failed(String message, int errorCode) {
                                // 没有订单信息时话题照样显示，收费项按无人付费显示
                                callback.onLoadedWithOrder(topicDTO, null);
                            }
                        });
                    }

                    @Override
                    public void failed(String message, int errorCode) {
                    }
                });
            }
        });
    }

    /**
     * 填充图片、语音、视频表，返回交给话题页执行的 javascript
     */
    public String generateHtml(Map<Integer, ImageMessageDetailFragment.ImageBean> imageBeans, Map<Integer, Protocol.Audio> audioMap,
                               Map<Integer, String> videoMap, JsInteraction jsInteraction, TopicDTO topic, TopicOrderDTO order) {
        // The three maps are output parameters owned by the caller. They are emptied first so no
        // entries from an earlier topic remain, and their keys are positions in the topic's item
        // list.
        imageBeans.clear();
        audioMap.clear();
        videoMap.clear();
        MessageContentHelper helper = MessageContentHelper.getInstance();
        // Kept as 1 or 0 because charge and red-packet entries take it as an int; the author's
        // figure id is set on jsInteraction only for the author.
        int isAuthor = ownFigure(topic.getAuthorFigureId()) ? 1 : 0;
        if (isAuthor == 1) {
            jsInteraction.setCurrentFigureId(topic.getAuthorFigureId());
        }
        TopicForHtml topicForHtml = new TopicForHtml();
        topicForHtml.setTitle(topic.getTitle());
        topicForHtml.setRoleName(topic.getAuthorNickName());
        topicForHtml.setEditable(isAuthor == 1);
        topicForHtml.setTime(DateUtils.formatTime(topic.getUpdateTime()));
        topicForHtml.setIsPublic("Y".equals(topic.getAllowSpread()));
        topicForHtml.setFigureId(topic.getAuthorFigureId());
        List<TopicForHtml.ItemArrBean> items = new ArrayList<>();
        // A missing item list yields a page with an empty itemArr instead of failing.
        List<?> topicItems = topic.getTopicItemList() == null ? new ArrayList<>() : topic.getTopicItemList();
        for (int i = 0; i < topicItems.size(); i++) {
            TopicItemDTO child = (TopicItemDTO) topicItems.get(i);
            TopicForHtml.ItemArrBean item = new TopicForHtml.ItemArrBean();
            TopicForHtml.ItemArrBean.DataBean data = new TopicForHtml.ItemArrBean.DataBean();
            // The index is the position in the source list, not in items, so skipped items leave
            // gaps: for [text, unknown type, image] the image gets index 2 and is stored under key
            // 2 in imageBeans.
            item.setIndex(i);
            item.setData(data);
            switch (child.getContentType()) {
                case "0":
                    item.setType("text");
                    data.setCardType(0);
                    data.setContent(helper.decodeText(child.getMessageContent()));
                    break;
                case "2": {
                    Protocol.Image image = helper.decodeImage(child.getMessageContent());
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
                    item.setType("image");
                    data.setCardType(1);
                    // The page gets an empty path here, while the bean stored under this index
                    // carries the URLs and sizes of both image versions.
                    data.setImagePath("");
                    break;
                }
                case "3": {
                    Protocol.Audio audio = helper.decodeAudio(child.getMessageContent());
                    item.setType("audio");
                    data.setDuration(audio.getDuration());
                    // A clip already in the voice cache reaches the page by its local path;
                    // otherwise it is queued in audioMap and given an empty path.
                    if (!FileUtils2.getInstance().fileExists(FileUtils2.voiceCacheDir + audio.getName())) {
                        audioMap.put(i, audio);
                        data.setAudioPath("");
                    } else {
                        data.setAudioPath(FileUtils2.voiceCacheDir + audio.getName());
                    }
                    break;
                }
                case "4": {
                    Protocol.Video video = helper.decodeVideo(child.getMessageContent());
                    item.setType("video");
                    data.setDuration(video.getDuration());
                    // Every video URL goes into videoMap; the page entry itself carries only the
                    // duration.
                    videoMap.put(i, video.getUrl());
                    break;
                }
                case "5": {
                    Protocol.File file = helper.decodeFile(child.getMessageContent());
                    item.setType("file");
                    data.setTitle(file.getName());
                    // Turns the byte count into a readable, locale-formatted size string.
                    data.setFileSize(Formatter.formatFileSize(context, file.getSize()));
                    data.setFileType(FileUtils2.getInstance().getDocTypeName(file.getName()));
                    break;
                }
                case "6": {
                    Protocol.NameCard nameCard = helper.decodeNameCard(child.getMessageContent());
                    // The card image is queued only when the card names one.
                    if (!nameCard.getImgUrl().equals("")) {
                        imageBeans.put(i, ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.imagesDir, nameCard.getImgUrl()));
                    }
                    item.setType("namecard");
                    data.setTitle(nameCard.getTitle());
                    data.setSummary(nameCard.getSummary());
                    data.setImagePath("");
                    break;
                }
                case "7": {
                    Protocol.WebPage webPage = helper.decodeWebPage(child.getMessageContent());
                    // A web page that fails to decode drops the item entirely, because continue
                    // bypasses items.add.
                    if (webPage == null) {
                        continue;
                    }
                    item.setType("newcard");
                    data.setTitle(webPage.getTitle());
                    data.setSummary(webPage.getSummary());
                    data.setImagePath(webPage.getImgUrl());
                    break;
                }
                case "10": {
                    Protocol.Topic card = helper.decodeTopic(child.getMessageContent());
                    if (!card.getImgUrl().equals("")) {
                        imageBeans.put(i, ImageMessageDetailFragment.ImageBean.fromFile(FileUtils2.imagesDir, card.getImgUrl()));
                    }
                    item.setType("topiccard");
                    data.setTitle(card.getTitle());
                    data.setSummary(card.getSummary());
                    data.setImagePath("");
                    data.setAuthorName("");
                    data.setIsPublic("Y".equals(card.getAllowSpread()));
                    break;
                }
                case "13": {
                    Protocol.Charge charge = helper.decodeCharge(child.getMessageContent());
                    item.setType("charge");
                    // A reward shows the total collected on the order, or zero without an order;
                    // other charge types show their own price. Both amounts are in cents and are
                    // converted to yuan text.
                    data.setAmount(charge.getType().equals(Protocol.ChargeType.REWARD)
                            ? PriceFormatUtils.centsToYuanString(order == null ? 0 : order.getTotalAmount())
                            : PriceFormatUtils.centsToYuanString(charge.getAmount()));
                    // The payer count and payer list come only from the order, so without one the
                    // page shows nobody as having paid.
                    data.setPayNum((order == null ? 0 : order.getUserNum()) + "");
                    data.setChargeType(charge.getType().getNumber());
                    data.setIsAuthor(isAuthor);
                    data.setPaid(topic.isPaid());
                    if (order != null) {
                        data.setUsers(data.getUsers(order.getUsers()));
                    }
                    // jsInteraction keeps a single charge, so with several charge items the last
                    // one wins.
                    jsInteraction.setCharge(charge);
                    break;
                }
                case "14": {
                    Protocol.RedPacket redPacket = helper.decodeRedPacket(child.getMessageContent());
                    item.setType("redPacket");
                    data.setIsAuthor(isAuthor);
                    data.setGet(topic.isEnvelopeGotted());
                    // As with charges, only the last red packet's id is kept.
                    jsInteraction.setEnvelopeId(redPacket.getRedPacketId());
                    break;
                }
                case "17":
                    item.setType("form");
                    // Form content is passed through without decoding.
                    data.setContent(child.getMessageContent());
                    break;
                // Unknown content types are left off the page.
                default:
                    continue;
            }
            items.add(item);
        }
        topicForHtml.setItemArr(items);
        // The JSON is wrapped in a javascript: URL that calls window.elemCreatorInit. Each %
        // becomes %25 because the URL is percent-decoded before it runs, so text like 50% reaches
        // the page unchanged.
        return "javascript:window.elemCreatorInit(" + GsonUtil.toJson(topicForHtml).replace("%", "%25") + ");";
    }

    /**
     * Linear scan of the current user's figures; returns true when any of them has the given id.
     */
    private static boolean ownFigure(String figureId) {
        for (FigureMode figure : ContactManager.getInstance().getFigures().values()) {
            if (figure.getFigureId().equals(figureId)) {
                return true;
            }
        }
        return false;
    }
}
