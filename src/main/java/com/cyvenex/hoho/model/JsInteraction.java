/*
 * Bridges a WebView page to native screens. The page calls postMessage with a type and an act
 * string, and each type either starts an activity, plays or stops audio, shares an item to the
 * board, or hands off to a listener. For most types, act is an index into the topic's item list,
 * whose encoded content is decoded through MessageContentHelper. The setters hold the shared state
 * those branches read, so the host must set the topic, figure, charge, envelope and image data
 * before the page sends the matching message. Grabbing a red envelope runs a network call on a
 * pooled thread, with a loading dialog shown until the result arrives.
 */
package com.cyvenex.hoho.model;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.PcToAppActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.activity.balance.RedEnvelopGetActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GlobalImagePreviewActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.activity.hohopay.PayActivity_;
import com.cyvenex.hoho.ui.activity.hohopay.RewardActivity_;
import com.cyvenex.hoho.ui.activity.topic.TopicItemPreviewActivity_;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.PriceFormatUtils;
import com.cyvenex.hoho.utils.ThreadPools;

import hoho.appserv.common.service.facade.model.RedEnvelopeDetailResponse;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicItemDTO;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The loading-dialog helpers and the grab-failure toast cast the context to BaseActivity, so the
 * red-envelope path needs an activity of that type.
 */
public class JsInteraction {
    private Context context;
    /**
     * The topic whose item list is indexed by act. Most branches read it without a null check, so
     * it must be set before those messages arrive.
     */
    private TopicDTO mTopicDTO;
    private MessageObj messageObj;
    /**
     * The acting figure. When it is empty, charge and redPacket messages go to their listeners
     * instead of opening screens. It is also passed to every MessageBuilder call in
     * topicItemToMessageObj.
     */
    private String currentFigureId;
    private String envelopeId;
    /**
     * A TreeMap iterates in ascending key order, so the image list rebuilt from it follows key
     * order. A map passed to setImageListMap replaces this one, and that map's own iteration order
     * then applies.
     */
    private Map<Integer, ImageMessageDetailFragment.ImageBean> imageListMap = new TreeMap<>();
    private MenuCallBack menuCallBack;
    /**
     * Images for the preview screen. This list is replaced by one built from imageListMap whenever
     * that map is non-empty.
     */
    private List<ImageMessageDetailFragment.ImageBean> imageList;
    /**
     * Read by the charge branch, and handed as it is to PayListener, even when null.
     */
    private Protocol.Charge charge;
    private PayListener payListener;
    private GrabRedEnvelopeListener grabRedEnvelopeListener;

    public JsInteraction(Context context) {
        this.context = context;
    }

    public JsInteraction(Context context, TopicDTO topicDTO) {
        this.context = context;
        this.mTopicDTO = topicDTO;
    }

    public void setTopicDTO(TopicDTO topicDTO) {
        this.mTopicDTO = topicDTO;
    }

    public void setImageListMap(Map<Integer, ImageMessageDetailFragment.ImageBean> imageListMap) {
        this.imageListMap = imageListMap;
    }

    public void setCharge(Protocol.Charge charge) {
        this.charge = charge;
    }

    public void setCurrentFigureId(String currentFigureId) {
        this.currentFigureId = currentFigureId;
    }

    public void setMessageObj(MessageObj messageObj) {
        this.messageObj = messageObj;
    }

    public void setMenuCallBack(MenuCallBack menuCallBack) {
        this.menuCallBack = menuCallBack;
    }

    public void setEnvelopeId(String envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setImageList(List<ImageMessageDetailFragment.ImageBean> imageList) {
        this.imageList = imageList;
    }

    /**
     * Android calls JavascriptInterface methods on a background thread, not the UI thread. type
     * must not be null, because the first check calls type.equals on it. Unknown types do nothing.
     */
    @JavascriptInterface
    public void postMessage(String type, String act) {
        // Opens the topic editor in mode 4 with request code 2. mTopicDTO must be set, because its
        // group id is read here.
        if (type.equals("edit")) {
            TopicCreateActivity_.intent(context)
                    .figureId(currentFigureId)
                    .topicDTO(mTopicDTO)
                    .messageObj(messageObj)
                    .groupId(mTopicDTO.getGroupId())
                    .mode(4)
                    .startForResult(2);
        } else if (type.equals("name")) {
            // Here act is a figure id, not an index; null or empty ids are ignored.
            if (act == null || act.equals("")) {
                return;
            }
            ContactDetailActivity_.intent(context)
                    .relationType(RelationEstablishType.TOPIC_SIGNATURE.name())
                    .figureId(act).start();
        } else if (type.equals("image")) {
            // Needs a non-empty act and at least one non-empty image source. Without these,
            // gotoImageDetail is not called and the tap is ignored.
            if (!TextUtils.isEmpty(act) && ((imageList != null && imageList.size() != 0) || (imageListMap != null && imageListMap.size() != 0))) {
                gotoImageDetail(act);
            }

        } else if (type.equals("card")) {
            if (act == null || act.equals("")) {
                return;
            }
            // act is parsed as an index into the topic's items. A non-numeric act throws
            // NumberFormatException, and an out-of-range index throws IndexOutOfBoundsException.
            TopicItemDTO topicItemDTO = mTopicDTO.getTopicItemList().get(Integer.parseInt(act));
            // Only contents that decode as a name card, web page or topic open a screen; other
            // content types fall through with no action.
            switch (topicItemDTO.getContentType()) {
                case "6":
                    Protocol.NameCard nameCard = MessageContentHelper.getInstance().decodeNameCard(topicItemDTO.getMessageContent());
                    GroupNameCardActivity_.intent(context).groupId(nameCard.getGroupId()).start();
                    break;
                case "7":
                    Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(topicItemDTO.getMessageContent());
                    // Only the page URL is carried, in an otherwise empty LocalFeedsDTO.
                    LocalFeedsDTO feedsDTO = new LocalFeedsDTO();
                    feedsDTO.setContentUrl(webPage.getUrl());
                    FeedsDetailActivity_.intent(context).feedsDTO(feedsDTO).start();
                    break;
                case "10":
                    Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(topicItemDTO.getMessageContent());
                    // A topic item opens the same feeds screen, identified by topic id and source
                    // instead of by URL.
                    LocalFeedsDTO localFeedsDTO = new LocalFeedsDTO();
                    localFeedsDTO.setTopicId(topic.getTopicId());
                    localFeedsDTO.setSource(topic.getSourceId());
                    FeedsDetailActivity_.intent(context).feedsDTO(localFeedsDTO).start();
                    break;
            }
        } else if (type.equals("charge")) {
            // Without a current figure, the native pay flow is skipped and the listener decides
            // what to do. With no listener set, the tap is dropped.
            if (TextUtils.isEmpty(currentFigureId)) {
                if (payListener != null) {
                    payListener.goToPay(charge);
                }
                return;
            }
            if (charge != null) {
                // The amount in cents goes through centsToYuanString, and the text is parsed back
                // with Double.valueOf. The formatter must therefore produce a plain decimal, or
                // this line throws NumberFormatException.
                double rewardValue = Double.valueOf(PriceFormatUtils.centsToYuanString(charge.getAmount()));
                // Only the unlock flow passes the charge type number; the reward flow passes just
                // the amount, topic and figure.
                if (charge.getType().equals(Protocol.ChargeType.UNLOCK)) {
                    PayActivity_.intent(context).chargeType(Protocol.ChargeType.UNLOCK.getNumber()).amount(rewardValue).topicId(mTopicDTO.getTopicId()).figureId(currentFigureId).start();
                } else if (charge.getType().equals(Protocol.ChargeType.REWARD)) {
                    // No reward screen when the author is one of the user's own figures
                    boolean isOwnTopic = false;
                    // Scans the user's figures one by one and compares each with the topic
                    // author's figure id. A figure with a null id would throw here.
                    Collection<FigureMode> collection = ContactManager.getInstance().getFigureMap().values();
                    for (FigureMode mode : collection) {
                        if (mode.getFigureId().equals(mTopicDTO.getAuthorFigureId())) {
                            isOwnTopic = true;
                            break;
                        }
                    }
                    // A reward tap on one's own topic ends silently, with no screen and no
                    // message.
                    if (!isOwnTopic) {
                        RewardActivity_.intent(context).amount(rewardValue).topicId(mTopicDTO.getTopicId()).figureId(currentFigureId).start();
                    }
                }
            }
        } else if (type.equals("redPacket")) {
            // Without an envelope id the tap is ignored. Without a current figure, the listener
            // gets the envelope id instead of the native grab running.
            if (!TextUtils.isEmpty(envelopeId)) {
                if (TextUtils.isEmpty(currentFigureId)) {
                    if (grabRedEnvelopeListener != null) {
                        grabRedEnvelopeListener.onGrabRedEnvelope(envelopeId);
                    }
                    return;
                }
                grabRedEnvelope(currentFigureId, envelopeId);

            }
        } else if (type.equals("file")) {
            // act indexes the topic items as in the card branch. If the file decodes to null,
            // nothing opens.
            TopicItemDTO topicItemDTO = mTopicDTO.getTopicItemList().get(Integer.parseInt(act));
            Protocol.File file = MessageContentHelper.getInstance().decodeFile(topicItemDTO.getMessageContent());
            if (file != null) {
                PcToAppActivity_.intent(context)
                        .file(file)
                        .messageObj(topicItemToMessageObj(topicItemDTO))
                        .start();
            }
        } else if (type.equals("longpressimage") || type.equals("longpresscard") || type.equals("longpressfile")) {            //长按状态
            // Shared by the three long-press types. The local messageObj shadows the field, which
            // stays unchanged. For content types that topicItemToMessageObj does not handle, the
            // callback receives null.
            if (mTopicDTO != null)
                if (menuCallBack != null) {
                    TopicItemDTO topicItemDTO = mTopicDTO.getTopicItemList().get(Integer.parseInt(act));
                    MessageObj messageObj = topicItemToMessageObj(topicItemDTO);
                    menuCallBack.showTopicItemMenu(messageObj);
                }
        } else if (type.equals("sendToBoard")) {
            if (mTopicDTO != null) {
                // act again indexes the topic items; with a null topic the tap is ignored.
                sendToBoard(mTopicDTO.getTopicItemList().get(Integer.parseInt(act)));
            }
        } else if (type.equals("playaudio")) {
            TopicItemDTO topicItemDTO = mTopicDTO.getTopicItemList().get(Integer.parseInt(act));
            Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(topicItemDTO.getMessageContent());
            // Any current playback is stopped first, so only one clip plays at a time.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }

            // The path is the voice cache directory plus the file name taken from the audio URL.
            // The clip is played from that local path, and nothing here downloads it.
            String audioLocalPath = FileUtils2.voiceCacheDir + FileUtils2.getFileName(audio.getUrl());
            AudioPlayer.getInstance().play(context, audioLocalPath);
        } else if (type.equals("stopaudio")) {
            // Stops playback only when something is playing; otherwise this message does nothing.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }

        } else if (TextUtils.equals(type, "playvideo")) {
            // act indexes the topic items, and the video's remote URL and size go to the preview
            // screen.
            TopicItemDTO topicItemDTO = mTopicDTO.getTopicItemList().get(Integer.parseInt(act));
            Protocol.Video video = MessageContentHelper.getInstance().decodeVideo(topicItemDTO.getMessageContent());
            TopicItemPreviewActivity_.intent(context).url(video.getUrl()).size(video.getSize())
                    .itemType("topic_item_type_video")
                    .start();
        }
    }

    /**
     * Content types are stored as strings, so each check compares against the enum number turned
     * into text. Image, audio, video and file items pass their remote URL together with a local
     * directory. Any other type falls through to sendContentToBoard with its raw encoded content.
     */
    private void sendToBoard(TopicItemDTO topicItemDTO) {
        String itemType = topicItemDTO.getContentType();
        String content = topicItemDTO.getMessageContent();
        if (TextUtils.equals(itemType, Protocol.ContentType.IMAGE.getNumber() + "")) {
            Protocol.Image image = MessageContentHelper.getInstance().decodeImage(content);
            K12BoardHelper.shareRemoteFileToBoard(image.getUrl(), FileUtils2.imagesDir, 0);
            return;
        }
        if (TextUtils.equals(itemType, Protocol.ContentType.AUDIO.getNumber() + "")) {
            Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(content);
            K12BoardHelper.shareRemoteFileToBoard(audio.getUrl(), FileUtils2.voiceCacheDir, 0);
            return;
        }
        if (TextUtils.equals(itemType, Protocol.ContentType.VIDEO.getNumber() + "")) {
            Protocol.Video video = MessageContentHelper.getInstance().decodeVideo(content);
            K12BoardHelper.shareRemoteFileToBoard(video.getUrl(), FileUtils2.videosDir, 0);
            return;
        }

        if (TextUtils.equals(itemType, Protocol.ContentType.FILE.getNumber() + "")) {
            Protocol.File file = MessageContentHelper.getInstance().decodeFile(content);
            K12BoardHelper.shareRemoteFileToBoard(file.getUrl(), FileUtils2.videosDir, 0);
            return;
        }
        // This fallback passes the application context, not the held context.
        K12BoardHelper.sendContentToBoard(HHApplication.appContext, itemType, content);
    }

    /**
     * Reads the tapped index from act and lets fitImageListMap turn it into a list position. It
     * then copies imageList into the array that the preview screen takes. If the map is empty, the
     * index is used unchanged and imageList must already be filled; the image branch checks this
     * before calling.
     */
    private void gotoImageDetail(String act) {
        int currentIndex = Integer.valueOf(act);
        currentIndex = fitImageListMap(currentIndex);
        ImageMessageDetailFragment.ImageBean[] datas = new ImageMessageDetailFragment.ImageBean[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            datas[i] = imageList.get(i);
        }
        GlobalImagePreviewActivity_.intent(context).images(datas).position(currentIndex).start();
    }

    /**
     * When a map is present, rebuilds imageList in key order and finds the tapped image's position
     * by URL. For example, keys 3, 7 and 12 with act 7 give a list in that order and position 1.
     * act must be a key in the map; otherwise currentImage is null and reading its url throws.
     * Duplicate URLs resolve to the first match.
     */
    private int fitImageListMap(int currentIndex) {
        if (imageListMap != null && imageListMap.size() != 0) {
            imageList = new ArrayList<>();
            ImageMessageDetailFragment.ImageBean currentImage = imageListMap.get(currentIndex);
            for (Map.Entry<Integer, ImageMessageDetailFragment.ImageBean> entry : imageListMap.entrySet()) {
                imageList.add(entry.getValue());
            }
            String currentImageUrl = currentImage.url;
            for (int i = 0; i < imageList.size(); i++) {
                ImageMessageDetailFragment.ImageBean imageBean = imageList.get(i);
                if (TextUtils.equals(currentImageUrl, imageBean.url)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        return currentIndex;

    }

    /**
     * Rebuilds a message from a topic item's decoded content, passing null for fields the item
     * does not carry. Files start in the not-downloaded state. Content types outside the five
     * cases return null.
     */
    private MessageObj topicItemToMessageObj(TopicItemDTO topicItemDTO) {
        MessageObj messageObj = null;
        switch (topicItemDTO.getContentType()) {
            case "5":      //文件
                Protocol.File file = MessageContentHelper.getInstance().decodeFile(topicItemDTO.getMessageContent());
                messageObj = MessageBuilder.getInstance().createFileMessage(null, null, null, currentFigureId,
                        file.getName(), file.getSize(), null, file.getUrl(),
                        FileState.FILE_NOT_DOWNLOAD.toString(), null);
                break;
            case "2":          //图片
                Protocol.Image image = MessageContentHelper.getInstance().decodeImage(topicItemDTO.getMessageContent());
                messageObj = MessageBuilder.getInstance().createImageMessage(null, null, null, currentFigureId, null, null,
                        image.getName(), image.getUrl(), image.getWidth(),
                        image.getHeight(), image.getSize(), image.getImgUrl(), image.getImgWidth(), image.getImgHeight(),
                        image.getImgSize(), null);
                break;
            case "7":          // 网页
                Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(topicItemDTO.getMessageContent());
                messageObj = MessageBuilder.getInstance().createNewsMessage(null, null, null, currentFigureId,
                        webPage.getTitle(), webPage.getImgUrl(), webPage.getSummary(), webPage.getUrl(), webPage.getSourceId(), webPage.getUniqueId()
                        , null);
                break;
            case "10":         // 话题转发
                Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(topicItemDTO.getMessageContent());
                // The topic entity starts from an empty builder and is then filled from the
                // decoded topic.
                TopicMessageEntity topicMessageEntity = new TopicMessageEntity.Builder().build();
                topicMessageEntity.extractContent(topic);
                messageObj = MessageBuilder.getInstance().createTopicMessageFromEntity(null, null, null, currentFigureId, topicMessageEntity, null);
                break;
            case "6":          // 名片
                Protocol.NameCard nameCard = MessageContentHelper.getInstance().decodeNameCard(topicItemDTO.getMessageContent());
                // Name cards are built as group cards, and a null or empty image URL or summary is
                // passed as an empty string.
                messageObj = MessageBuilder.getInstance().createIdCardMessage(null, null, null, currentFigureId,
                        "GROUP", "", nameCard.getGroupId(), nameCard.getTitle(),
                        TextUtils.isEmpty(nameCard.getImgUrl()) ? "" : nameCard.getImgUrl(),
                        TextUtils.isEmpty(nameCard.getSummary()) ? "" : nameCard.getSummary(), null, null);
                break;
        }
        // Both ids are set to empty strings on any built object, whatever the builder filled in.
        if (messageObj != null) {
            messageObj.setClientMsgId("");
            messageObj.setMsgId("");
        }
        return messageObj;
    }

    /**
     * Shows the loading dialog, then runs the grab call on the cached thread pool. Both callbacks
     * hide the dialog first. On success, the result screen opens with a title made from the topic
     * title in 《》 brackets; for example, a topic titled "Spring trip" gives 《Spring trip》. On
     * failure, the grab-failed toast is shown. mTopicDTO must still be set when success runs.
     */
    private void grabRedEnvelope(final String figureId, final String envelopeId) {
        showLoadingDialog();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().grabRedEnvelope(figureId, envelopeId, context, new SyncApi.CallBack<RedEnvelopeDetailResponse>() {
                    @Override
                    public void success(RedEnvelopeDetailResponse redEnvelopeDetailResponse) {
                        hideLoadingDialog();
                        RedEnvelopGetActivity_.intent(context).title("《" + mTopicDTO.getTitle() + "》")
                                .response(redEnvelopeDetailResponse)
                                .start();
                    }

                    @Override
                    public void failed(String message, int errorCode) {
                        hideLoadingDialog();
                        ((BaseActivity) context).showToast(context.getString(R.string.tip_grab_fail));
                    }
                });
            }
        });
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public void setGrabRedEnvelopeListener(GrabRedEnvelopeListener grabRedEnvelopeListener) {
        this.grabRedEnvelopeListener = grabRedEnvelopeListener;
    }

    /**
     * Receives the message built for a long-pressed item, which is null for content types with no
     * conversion.
     */
    public interface MenuCallBack {
        void showTopicItemMenu(MessageObj messageObj);
    }


    /**
     * Called when a charge is tapped with no current figure. chargeBean is whatever setCharge
     * stored, possibly null.
     */
    public interface PayListener {
        void goToPay(Protocol.Charge chargeBean);
    }

    /**
     * Called instead of the native grab when no current figure is set.
     */
    public interface GrabRedEnvelopeListener {
        void onGrabRedEnvelope(String envelopeId);
    }

    /**
     * A context that is not a BaseActivity throws ClassCastException here.
     */
    private void showLoadingDialog() {
        ((BaseActivity) context).showLoadingWithText("");
    }

    private void hideLoadingDialog() {
        ((BaseActivity) context).hideLoading();
    }
}
