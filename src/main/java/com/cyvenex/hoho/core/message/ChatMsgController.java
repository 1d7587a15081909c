package com.cyvenex.hoho.core.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VoteMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.SpeakerModel;
import com.cyvenex.hoho.model.WebPageCard;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;
import com.cyvenex.hoho.ui.activity.vote.VoteListActivity;
import com.cyvenex.hoho.ui.adapter.MessageAdapter;
import com.cyvenex.hoho.ui.adapter.viewholder.MessageViewHolder;
import com.cyvenex.hoho.ui.view.like.LikeBinder;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.SmileUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.WebPageFetcher;
import com.cyvenex.hoho.utils.span.SpanTextView;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.message.Protocol;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ChatMsgController implements EventCenter.EventListener, AudioPlayer.AudioPlayListener {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly constructed controller.
     */
    private static volatile ChatMsgController instance;
    /**
     * Figure id of the viewing user. It is passed to every LikeBinder and appended to a card's
     * figure id to form the contact cache key in bindIdCardMessage.
     */
    private String currentFigureId;
    /**
     * Overwritten by loadContact each time a user ID card is bound; it holds the cached contact
     * for the last such card, or null on a cache miss.
     */
    private Contact contact;
    /**
     * Written from a SyncApi callback inside fetchGroupInfo, so it is set off the UI thread and
     * holds only the most recently fetched group.
     */
    private LocalGroupDTO localGroup;
    /**
     * Assigned on the UI thread once fetchFigure's request succeeds; it stays at its previous
     * value when the request fails.
     */
    private FigureDTO figure;
    /**
     * Receives like taps from every LikeBinder that bindLikes creates.
     */
    private LikeListener likeListener;
    /**
     * Keyed by server message id. Each call to bindLikes for a message replaces the binder stored
     * for that id, so the map keeps one entry per message that had likes.
     */
    private Map<String, LikeBinder> likePopups = new HashMap<>();

    private int selectedIndex = -1;

    /**
     * Passed unchanged to every LikeBinder so like actions are tied to the current conversation.
     */
    private String conversationId;

    /**
     * Source of the message list scanned by the event and playback handlers. Its schedule methods
     * are the only way this class asks for rows to be redrawn or removed.
     */
    private MessageAdapter adapter;
    /**
     * Same object as activity. It is kept as a Context for resources and is cast back to Activity
     * for the image loaders.
     */
    private Context context;
    private Activity activity;

    /**
     * Shared audio state. playing tells whether the owning clip is currently sounding, and
     * playProgress is the last value AudioPlayer reported. playingClientMsgId is the client id of
     * the audio message that owns the player, or null when none does. bindAudioMessage reads all
     * three to choose the icon level and waveform progress for each row.
     */
    private boolean playing;
    private float playProgress;
    private String playingClientMsgId;
    /**
     * Handed to MessageNotifyUtils when link clicks are set up on text messages.
     */
    private View rootView;

    /**
     * Private, so getInstance is the only way to obtain a controller.
     */
    private ChatMsgController() {
    }

    /**
     * The first unsynchronized null check keeps later calls lock-free. The second check inside the
     * class lock makes sure two threads racing on the first call still create only one instance.
     */
    public static ChatMsgController getInstance() {
        if (instance == null) {
            synchronized (ChatMsgController.class) {
                if (instance == null) {
                    instance = new ChatMsgController();
                }
            }
        }
        return instance;
    }

    /**
     * Points the shared controller at a new chat screen and replaces every per-screen field. After
     * this call, bind calls and events use the new adapter and activity, and the previous screen's
     * ones are no longer referenced here. The controller then registers itself for send-success,
     * send-fail and lifetime events, which onEvent dispatches.
     */
    public void init(Activity newActivity, String newFigureId, String newConversationId, MessageAdapter newAdapter, LikeListener newLikeListener, View newRootView) {
        this.activity = newActivity;
        this.context = newActivity;
        this.currentFigureId = newFigureId;
        this.conversationId = newConversationId;
        this.adapter = newAdapter;
        this.likeListener = newLikeListener;
        this.rootView = newRootView;
        // Only constructed; no reference to the handler is kept, so whatever it does must come
        // from its constructor.
        new MessageEventHandler();
        EventCenter.getInstance().addListener(this, EventCenter.MSG_SEND_SUCCESS);
        EventCenter.getInstance().addListener(this, EventCenter.MSG_SEND_FAIL);
        EventCenter.getInstance().addListener(this, EventCenter.MSG_LIFE_TIME);
    }

    /**
     * Picks one of two layouts. If the whole text maps to a big emoji resource, the bubble is
     * hidden and only the large image shows; the reply row appears only for a quoted message that
     * already has a server id. Otherwise the text is drawn with smiley spans and clickable links,
     * and the edited badge and reply extras are bound. The method returns early, leaving the
     * holder untouched, when the message, its dialog object or the text content is null.
     */
    public void bindTextMessage(MessageViewHolder holder, MessageObj object, final MessageAdapter.MessageClickListener clickListener,
                                final MessageAdapter.MessageLongClickListener longClickListener) {
        if (object == null || object.dialogMessageObj == null)
            return;
        TextMessageEntity textMessageEntity = object.dialogMessageObj.textMessageEntity;
        if (textMessageEntity.contentValue == null)
            return;
        // A result of 0 means the content is not a single big emoji, which selects the ordinary
        // text layout below.
        int bigDefaultEmoji = SmileUtils.getInstance().getBigEmoji(textMessageEntity.contentValue);
        if (bigDefaultEmoji == 0) {
            holder.rlMainMessage.setVisibility(View.VISIBLE);
            holder.rlReplyToEmoji.setVisibility(View.GONE);
            holder.tvMainText.setVisibility(View.VISIBLE);
            holder.ivBigEmoji.setVisibility(View.GONE);

            // The cast assumes the text-message layout inflates a SpanTextView for tvMainText.
            SpanTextView textView = (SpanTextView) holder.tvMainText;
            textView.setOnClickListener(clickListener);
            textView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The view is tagged under R.id.long_click before the shared long-click
                    // listener runs, so later code that reads this tag can tell a long press
                    // happened. Returning true consumes the event, so Android fires no click after
                    // the long press.
                    v.setTag(R.id.long_click, true);
                    longClickListener.onLongClick(v);
                    return true;
                }
            });
            // SmileUtils turns smiley codes in the content into image spans. BufferType.SPANNABLE
            // keeps the text spannable, so the link setup on the next step can add its own spans.
            textView.setText(SmileUtils.getInstance().getSmiledText(
                    context, textMessageEntity.contentValue, 23), TextView.BufferType.SPANNABLE);

            MessageNotifyUtils.setupLinkClicks(textView, context, rootView, null, clickListener, true);
            holder.ivEditedLabel.setVisibility(textMessageEntity.hasEdited() ? View.VISIBLE : View.GONE);

            MessageExtras messageExtras = new MessageExtras(context);
            messageExtras.bindMessage(object, holder);

        } else {
            // Big-emoji layout: the bubble, text and reply row are all hidden first, and the reply
            // row is reopened below only for quotes.
            holder.tvMainText.setVisibility(View.GONE);
            holder.rlMainMessage.setVisibility(View.GONE);
            holder.rlReplyToEmoji.setVisibility(View.GONE);
            holder.ivBigEmoji.setVisibility(View.VISIBLE);
            ImageUtils.loadResourceImage(bigDefaultEmoji, holder.ivBigEmoji);
            // A quote without a server id shows no reply row and skips MessageExtras, so an unsent
            // quoted emoji draws as a bare image.
            if (object.dialogMessageObj.messageEntity().isQuote() && object.getMsgId() != null) {
                holder.rlReplyToEmoji.setVisibility(View.VISIBLE);
                MessageExtras messageExtras = new MessageExtras(context);
                messageExtras.bindMessage(object, holder);
            }
        }

        // Likes and send status are bound after either layout, so both the bubble and the
        // big-emoji forms get them.
        bindLikes(object, holder);
        bindMessageStatus(holder, object);

        //at逻辑处理
        if (object.dialogMessageObj.messageEntity().getAtFigureIds() != null &&
                object.dialogMessageObj.messageEntity().getAtFigureIds().size() != 0 && object.getMsgId() != null) {

            java.util.Map<java.lang.String, com.cyvenex.hoho.model.LocalGroupMemberDTO> map = new HashMap<>();
            LocalGroupMemberDTO data = new LocalGroupMemberDTO();
            data.setFigureId(39321+"");
            map.put(object.dialogMessageObj.messageEntity().getLocalFigureId(),data);
        }
    }

    /**
     * Binds a picture message. The view is sized first, then the image source is chosen by
     * direction and state. For a sent message (direction 0) the thumbnail file is used when it
     * exists, then any local path or URL, and otherwise the failure drawable. For a received
     * message, receiving shows the spinner, receive-fail shows the failure drawable, and any other
     * state loads the image. The method returns without changes if the message, its dialog object
     * or the image view is null.
     */
    public void bindImageMessage(MessageViewHolder holder, MessageObj messageObj) {
        if (messageObj == null || messageObj.dialogMessageObj == null || holder.chatImageView == null)
            return;
        ImageMessageEntity imageMessageEntity = messageObj.dialogMessageObj.imageMessageEntity;
        String localFilePath = imageMessageEntity.localFilePath;
        bindMessageStatus(holder, messageObj);
        // Width and height are joined as "width_height", for example "800_600", which setImageSize
        // splits back into two integers.
        setImageSize(imageMessageEntity.width + "_" + imageMessageEntity.height, holder.chatImageView,
                imageMessageEntity.isQuote());

        if (imageMessageEntity.getMsgDirect() == 0) {
            if (FileUtils2.getInstance().fileExists(imageMessageEntity.thumbnail)) {
                loadImage(holder, messageObj);
                // loadImage hides the spinner, so it is shown again here, after loading, for a
                // message still sending. Reversing these two steps would leave a sending image
                // without a spinner.
                if (messageObj.getMsgStatus() == MessageState.MSG_STATUS_SENDING.getValue()) {
                    holder.pb.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(localFilePath) || (!TextUtils.isEmpty(imageMessageEntity.url))) {
                loadImage(holder, messageObj);
            } else {
                ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView,
                        R.drawable.image_load_fail);
            }
        } else {
            int imageStatus = messageObj.getMsgStatus();
            if (imageStatus == MessageState.MSG_STATUS_RECEIVING.getValue()) {
                holder.pb.setVisibility(View.VISIBLE);
            } else if (imageStatus == MessageState.MSG_STATUS_RECEIVE_FAIL.getValue()) {
                holder.pb.setVisibility(View.GONE);
                ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView,
                        R.drawable.image_load_fail);
            } else {
                loadImage(holder, messageObj);
            }
        }
        if (imageMessageEntity.isQuote()) {
            // Quoted images sit flush in their frame. Unquoted ones get a half-dp inset on every
            // side.
            holder.rlMainPic.setPadding(0, 0, 0, 0);
        } else {
            holder.rlMainPic.setPadding(DeviceInfoUtil.dp2px(0.5f), DeviceInfoUtil.dp2px(0.5f), DeviceInfoUtil.dp2px(0.5f),
                    DeviceInfoUtil.dp2px(0.5f));
        }

        if (holder.ivEditedLabel != null) {
            holder.ivEditedLabel.setVisibility(imageMessageEntity.hasEdited() ? View.VISIBLE : View.GONE);
        }
        MessageExtras extras = new MessageExtras(context);
        extras.bindMessage(messageObj, holder);
        bindLikes(messageObj, holder);

    }

    /**
     * Binds a LaTeX formula as a bitmap, plus the same padding, edited badge, extras and likes as
     * images. It returns early if the message, its dialog object or mathView is null.
     */
    public void bindMathMessage(MessageViewHolder holder, MessageObj messageObj) {
        if (messageObj == null || messageObj.dialogMessageObj == null || holder.mathView == null)
            return;
        MathMessageEntity mathMessageEntity = messageObj.dialogMessageObj.mathMessageEntity;
        bindMessageStatus(holder, messageObj);

        // The bitmap is rendered only when the view's tag equals this message's client id. The tag
        // is not set in this method, so it must already carry the id or no formula is drawn.
        if (holder.mathView.getTag().equals(messageObj.getClientMsgId())) {
            holder.mathView.setImageBitmap(MathRenderer.renderLatex(mathMessageEntity.latex));
        }

        if (mathMessageEntity.isQuote()) {
            holder.rlMainPic.setPadding(0, 0, 0, 0);
        } else {
            holder.rlMainPic.setPadding(DeviceInfoUtil.dp2px(0.5f), DeviceInfoUtil.dp2px(0.5f),
                    DeviceInfoUtil.dp2px(0.5f),
                    DeviceInfoUtil.dp2px(0.5f));
        }
        if (holder.ivEditedLabel != null) {
            holder.ivEditedLabel.setVisibility(mathMessageEntity.hasEdited() ? View.VISIBLE : View.GONE);
        }
        MessageExtras extras = new MessageExtras(context);
        extras.bindMessage(messageObj, holder);
        bindLikes(messageObj, holder);
    }

    /**
     * Binds a sticker-style emoticon. The image view is tagged with the local path and sized like
     * an image, then loaded from the local file, from the URL, or replaced with the failure
     * drawable for sent messages. Received messages follow the same receiving / receive-fail /
     * load split as images. The edited badge is always hidden for emoticons.
     */
    public void bindEmoticonMessage(MessageViewHolder holder, MessageObj messageObj) {
        if (messageObj == null || messageObj.dialogMessageObj == null) {
            return;
        }
        EmoticonMessageEntity emoticonMessageEntity = messageObj.dialogMessageObj.emoticonMessageEntity;

        String localFilePath = emoticonMessageEntity.localFilePath;
        String size = emoticonMessageEntity.width + "_" + emoticonMessageEntity.height;
        // Checked after the entity is read but before anything touches the view, so a layout
        // without an image view binds nothing at all.
        if (holder.chatImageView == null)
            return;
        holder.chatImageView.setTag(localFilePath);

        setImageSize(size, holder.chatImageView, emoticonMessageEntity.isQuote());

        if (emoticonMessageEntity.getMsgDirect() == 0) {
            if (FileUtils2.getInstance().fileExists(localFilePath)) {
                loadImage(holder, messageObj);
            } else if (!TextUtils.isEmpty(emoticonMessageEntity.url)) {
                holder.pb.setVisibility(View.VISIBLE);
                loadImage(holder, messageObj);
            } else {
                holder.pb.setVisibility(View.GONE);
                ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView,
                        R.drawable.image_load_fail);
            }
        } else {
            int imageStatus = messageObj.getMsgStatus();
            if (imageStatus == MessageState.MSG_STATUS_RECEIVING.getValue()) {
                holder.pb.setVisibility(View.VISIBLE);
            } else if (imageStatus == MessageState.MSG_STATUS_RECEIVE_FAIL.getValue()) {
                holder.pb.setVisibility(View.GONE);
                ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView,
                        R.drawable.image_load_fail);
            } else {
                loadImage(holder, messageObj);
            }
        }
        if (holder.ivEditedLabel != null) {
            holder.ivEditedLabel.setVisibility(View.GONE);
        }
        MessageExtras extras = new MessageExtras();
        extras.bindMessage(messageObj, holder);
        bindLikes(messageObj, holder);
    }

    /**
     * Hides the spinner, then starts the image load that matches the content type. Images load
     * from the local path, then from the thumbnail, then through the cache-or-remote check.
     * Emoticons load from their local file, or else from their URL with the fixed scheme prefix.
     * Any other content type loads nothing.
     */
    private void loadImage(MessageViewHolder holder, MessageObj messageObj) {
        if (messageObj == null || messageObj.dialogMessageObj == null)
            return;
        if (holder.pb != null) {
            holder.pb.setVisibility(View.GONE);
        }
        // Both targets stay 0 unless the image exceeds the limit below; they are passed on to the
        // sized loader unchanged.
        int targetWidth = 0, targetHeight = 0;

        if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
            ImageMessageEntity imageMessage = messageObj.dialogMessageObj.imageMessageEntity;
            // 超大图片按原始比例缩放至 16384 以内加载
            if (imageMessage.width > 16384 || imageMessage.height > 16384) {
                // The longer side is scaled to exactly 16384 and the other side keeps the ratio.
                // For example, 20000 by 10000 gives 20000*16384/20000 = 16384 and
                // 10000*16384/20000 = 8192. The long cast keeps the product from overflowing int
                // for very large dimensions.
                int longest = Math.max(imageMessage.width, imageMessage.height);
                targetWidth = (int) ((long) imageMessage.width * 16384 / longest);
                targetHeight = (int) ((long) imageMessage.height * 16384 / longest);
            }

            if (!TextUtils.isEmpty(imageMessage.localFilePath)) {
                ImageUtils.loadDraweeImageSized((Activity) context, holder.chatImageView,
                        FileUtils2.messageDir, imageMessage.localFilePath, R.drawable.image_load_fail, targetWidth, targetHeight);
            } else if (!TextUtils.isEmpty(imageMessage.thumbnail)) {
                ImageUtils.loadDraweeImageSized((Activity) context, holder.chatImageView,
                        FileUtils2.messageDir, imageMessage.thumbnail, R.drawable.image_load_fail, targetWidth, targetHeight);
            } else {
                // Reached only when the entity has neither a local path nor a thumbnail. Whether
                // to use the cache or the network is then decided by file length.
                loadLocalOrRemoteImage(holder.chatImageView, imageMessage, targetWidth, targetHeight);
            }
        } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.EMOTICON) {
            EmoticonMessageEntity emojiBean = messageObj.dialogMessageObj.emoticonMessageEntity;
            if (!TextUtils.isEmpty(emojiBean.localFilePath)) {
                ImageUtils.loadDraweeImage((Activity) context, holder.chatImageView, FileUtils2.messageDir,
                        emojiBean.localFilePath, R.drawable.image_load_fail);
            } else {
                // With an empty directory, the URL with the scheme prefix is given to the loader
                // as the full source.
                ImageUtils.loadDraweeImage((Activity) context, holder.chatImageView, "",
                        "hoho://" + emojiBean.url, R.drawable.image_load_fail);
            }
        }
    }

    /**
     * Binds a voice message in one of two near-identical layouts: the reply layout for quotes and
     * the main layout otherwise. Each layout sizes its bubble from the duration and fetches the
     * audio file if it is not on disk. It then shows the unread dot, draws the waveform, shows the
     * play state from the shared fields and installs a play/pause click handler. Both layouts get
     * their width and duration text set, so switching a recycled holder between them shows correct
     * values. The position parameter is not used.
     */
    public void bindAudioMessage(MessageViewHolder holder, MessageObj object, int position) {
        if (object == null || object.dialogMessageObj == null)
            return;
        AudioMessageEntity audioEntity = object.dialogMessageObj.audioMessageEntity;
        int status = object.getMsgStatus();
        String time = audioEntity.duration + "";
        // The duration is passed as text and parsed back in setVoiceWidth. A 30-second clip gives
        // 124 + 30*100/60 = 174 dp.
        setVoiceWidth(holder.rlAudioOriginal, time);
        setVoiceWidth(holder.rlReplyToAudio, time);
        // The trailing double-quote mark serves as the seconds sign, so 30 is shown as 30".
        holder.tvMainText.setText(time + "\"");
        holder.tvReplyToAudioLength.setText(time + "\"");

        bindMessageStatus(holder, object);

        if (object.dialogMessageObj.messageEntity().isQuote()) {
            holder.rlAudioMain.setVisibility(View.GONE);
            holder.rlAudioMainReply.setVisibility(View.VISIBLE);

            // Below the read state, the download is keyed on localFilePath and the unread dot is
            // hidden. From the read state on, the check uses the voice cache path built from the
            // URL file name instead.
            if (status < MessageState.MSG_STATUS_READ.getValue()) {
                if (!FileUtils2.getInstance().fileExists(audioEntity.localFilePath)) {
                    FileUtils2.downloadFile(audioEntity.url,
                            FileUtils2.voiceCacheDir);
                }
                holder.ivReadStatusReply
                        .setVisibility(View.GONE);
            } else {
                // The dot shows only for read-or-later messages whose clip has never been played
                // (voicePlayStatus 0). Playing a clip sets that flag to 1.
                holder.ivReadStatusReply
                        .setVisibility(audioEntity.voicePlayStatus == 0 ? View.VISIBLE
                                : View.GONE);

                if (!FileUtils2.getInstance().fileExists(
                        FileUtils2.voiceCacheDir + FileUtils2
                                .getFileName(audioEntity.url))) {
                    FileUtils2.downloadFile(audioEntity.url,
                            FileUtils2.voiceCacheDir);
                }
            }

            if (!TextUtils.isEmpty(audioEntity.sampleData)) {
                // sampleData is Base64 text that decodes to the waveform bytes. An empty sample
                // gives a one-byte zero array, so the view always gets some data to draw.
                holder.waveformViewReply.setWaveform(Base64.decode(audioEntity.sampleData, Base64.DEFAULT));
            } else {
                holder.waveformViewReply.setWaveform(new byte[1]);
            }
            // Only the row that owns the player shows its icon level and progress. Every other row
            // is reset to level 0 and zero progress, so a recycled holder never keeps another
            // clip's state.
            if (audioEntity.getClientMessageID().equals(playingClientMsgId)) {
                if (playing) {
                    holder.ivReplyToAudio.setImageLevel(1);
                } else {
                    holder.ivReplyToAudio.setImageLevel(0);
                }
                holder.waveformViewReply.setProgress(playProgress);
            } else {
                holder.ivReplyToAudio.setImageLevel(0);
                holder.waveformViewReply.setProgress(0);
            }
            // In the reply layout the main edited badge is always hidden, and the reply badge
            // follows the entity.
            holder.ivEditedLabel.setVisibility(
                    View.GONE);
            holder.ivEditedLabelReply.setVisibility(audioEntity.hasEdited() ? View.VISIBLE : View.GONE);

            MessageExtras messageExtras = new MessageExtras(this.context);
            messageExtras.bindMessage(object, holder);

            bindLikes(object, holder);

            if (holder.ivReplyToAudio != null) {
                holder.ivReplyToAudio.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Tapping the clip that is playing pauses it and keeps it as the owner, so
                        // the next tap takes the resume branch.
                        if (AudioPlayer.getInstance().isPlaying() && audioEntity.getClientMessageID().equals(playingClientMsgId)) {
                            AudioPlayer.getInstance().pause();
                            holder.ivReplyToAudio.setImageLevel(0);
                            return;
                        } else if (AudioPlayer.getInstance().getCurrentPosition() > 0 && audioEntity.getClientMessageID().equals(playingClientMsgId)) {
                            playing = true;
                            AudioPlayer.getInstance().resume();
                            holder.ivReplyToAudio.setImageLevel(1);
                            return;
                        } else {
                            // Any other tap stops whatever is playing, then starts this clip from
                            // the beginning below.
                            AudioPlayer.getInstance().stop();
                        }
                        String playPath = null;
                        if (FileUtils2.getInstance().fileExists(audioEntity.localFilePath)) {
                            playPath = audioEntity.localFilePath;
                        } else {
                            // Falls back to the voice cache path built from the URL's file name,
                            // adding ".amr" when the path has no dot. For example, a name of abc
                            // becomes voiceCacheDir + "abc.amr".
                            playPath = FileUtils2.voiceCacheDir + FileUtils2.getFileName(audioEntity.url);
                            if (!playPath.contains(".")) {
                                playPath += ".amr";
                            }
                        }
                        File file = new File(playPath);
                        // File.length() is 0 for a missing file. Any file shorter than the
                        // expected size, such as a partial download, therefore makes the tap do
                        // nothing.
                        if (file.length() < audioEntity.size) return;
                        // The owner, flag and progress are set before play starts, so a progress
                        // callback that arrives right away finds this clip.
                        playingClientMsgId = audioEntity.getClientMessageID();
                        playing = true;
                        playProgress = 0;
                        AudioPlayer.getInstance().play(view.getContext(), playPath);
                        // The played mark is written both to the database and to the in-memory
                        // entity, which hides the unread dot on the next bind.
                        new MessageDao(context).markPlayed(object.getMsgId());
                        audioEntity.voicePlayStatus = 1;
                        // Registers this controller for stop, reset, next and progress callbacks,
                        // then asks for a refresh so every row redraws against the new owner.
                        AudioPlayer.getInstance().setPlayListener(ChatMsgController.this);
                        adapter.scheduleDataRefresh();
                    }
                });
            }
        } else {
            // Unquoted layout. It mirrors the reply branch using the main views: iv, waveformView
            // and ivReadStatus.
            holder.rlAudioMain.setVisibility(View.VISIBLE);
            holder.rlAudioMainReply.setVisibility(View.GONE);

            if (status < MessageState.MSG_STATUS_READ
                    .getValue()) {
                if (!FileUtils2.getInstance().fileExists(audioEntity.localFilePath)) {
                    FileUtils2.downloadFile(audioEntity.url,
                            FileUtils2.voiceCacheDir);
                }
                holder.ivReadStatus
                        .setVisibility(View.GONE);
            } else {
                holder.ivReadStatus
                        .setVisibility(audioEntity.voicePlayStatus == 0 ? View.VISIBLE
                                : View.GONE);

                if (!FileUtils2.getInstance().fileExists(
                        FileUtils2.voiceCacheDir + FileUtils2
                                .getFileName(audioEntity.url))) {
                    FileUtils2.downloadFile(audioEntity.url,
                            FileUtils2.voiceCacheDir);
                }
            }

            if (!TextUtils.isEmpty(audioEntity.sampleData)) {
                holder.waveformView.setWaveform(Base64.decode(audioEntity.sampleData, Base64.DEFAULT));
            } else {
                holder.waveformView.setWaveform(new byte[1]);
            }
            if (audioEntity.getClientMessageID().equals(playingClientMsgId)) {
                if (playing) {
                    holder.iv.setImageLevel(1);
                } else {
                    holder.iv.setImageLevel(0);
                }
                holder.waveformView.setProgress(playProgress);
            } else {
                holder.iv.setImageLevel(0);
                holder.waveformView.setProgress(0);
            }
            holder.ivEditedLabel.setVisibility(audioEntity.hasEdited() ? View.VISIBLE : View.GONE);
            holder.ivEditedLabelReply.setVisibility(View.GONE);

            MessageExtras messageExtras = new MessageExtras(this.context);
            messageExtras.bindMessage(object, holder);

            bindLikes(object, holder);

            if (holder.iv != null) {
                holder.iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (AudioPlayer.getInstance().isPlaying() && audioEntity.getClientMessageID().equals(playingClientMsgId)) {
                            AudioPlayer.getInstance().pause();
                            holder.iv.setImageLevel(0);
                            return;
                        } else if (AudioPlayer.getInstance().getCurrentPosition() > 0 && audioEntity.getClientMessageID().equals(playingClientMsgId)) {
                            playing = true;
                            AudioPlayer.getInstance().resume();
                            holder.iv.setImageLevel(1);
                            return;
                        } else {
                            AudioPlayer.getInstance().stop();
                        }
                        String playPath = null;
                        if (FileUtils2.getInstance().fileExists(audioEntity.localFilePath)) {
                            playPath = audioEntity.localFilePath;
                        } else {
                            playPath = FileUtils2.voiceCacheDir + FileUtils2.getFileName(audioEntity.url);
                            if (!playPath.contains(".")) {
                                playPath += ".amr";
                            }
                        }
                        File file = new File(playPath);
                        if (file.length() < audioEntity.size) return;
                        playingClientMsgId = audioEntity.getClientMessageID();
                        playing = true;
                        playProgress = 0;
                        AudioPlayer.getInstance().play(view.getContext(), playPath);
                        new MessageDao(context).markPlayed(object.getMsgId());
                        audioEntity.voicePlayStatus = 1;
                        AudioPlayer.getInstance().setPlayListener(ChatMsgController.this);
                        adapter.scheduleDataRefresh();
                    }
                });
            }
        }

    }

    /**
     * Binds a system notice line. A contact-request notice whose recipient is also the request's
     * initiator is hidden. Notice types "11" and "10" hide the whole row. "ISOLATED_ANCHOR" shows
     * the isolated-message row with a refresh icon, or a loading icon when the text equals the
     * loading tip. Any other notice shows its text in tvSysMsg. The method returns without changes
     * when the notice or its content is null or empty.
     */
    public void bindNoticeMessage(MessageViewHolder holder, NoticeMessageObj noticeMessageObj) {
        if (noticeMessageObj == null || TextUtils.isEmpty(noticeMessageObj.noticeContent))
            return;

        /*自己发起的好友申请通知,则隐藏*/
        if (noticeMessageObj.extras != null && noticeMessageObj.toFigureId.equals(
                noticeMessageObj.extras.get("initiator"))
                && noticeMessageObj.noticeType.equals(Protocol.NoticeType.APPLY_CONTECTS.name())) {
            // Both the text and its LinearLayout parent are hidden, so the row takes no space.
            holder.tvSysMsg.setVisibility(View.GONE);
            ((LinearLayout) holder.tvSysMsg.getParent()).setVisibility(View.GONE);
            return;
        }

        // Reset before the type checks, so a recycled holder shows the isolated row only when the
        // anchor branch turns it back on.
        holder.rlIsolatedMessage.setVisibility(View.GONE);

        String text = noticeMessageObj.noticeContent;
        if (noticeMessageObj.noticeType.equals("11") || noticeMessageObj.noticeType.equals("10")) {
            holder.tvSysMsg.setVisibility(View.GONE);
            ((LinearLayout) holder.tvSysMsg.getParent()).setVisibility(View.GONE);
        } else if (TextUtils.equals(noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
            holder.tvSysMsg.setVisibility(View.GONE);
            ((LinearLayout) holder.tvSysMsg.getParent()).setVisibility(View.VISIBLE);
            holder.rlIsolatedMessage.setVisibility(View.VISIBLE);
            // The loading drawable replaces the refresh icon only when the text exactly matches
            // the loading tip string.
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_refresh);
            if (TextUtils.equals(text, context.getString(R.string.tip_message_loading))) {
                drawable = context.getResources().getDrawable(R.drawable.common_loading3);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its intrinsic size first; without this the icon would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tvIsolatedMessage.setCompoundDrawables(drawable, null, null, null);
            holder.tvIsolatedMessage.setText(text);
        } else if (TextUtils.isEmpty(text)) {
            holder.tvSysMsg.setVisibility(View.GONE);
        } else if (holder.tvSysMsg != null) {
            holder.tvSysMsg.setVisibility(View.VISIBLE);
            ((LinearLayout) holder.tvSysMsg.getParent()).setVisibility(View.VISIBLE);
            holder.tvSysMsg.setText(text);
        }

    }

    /**
     * Binds a contact card. A card with a group id shows the channel id and group label and starts
     * a background group lookup. Otherwise it is a user card that shows the formatted id and goes
     * through the contact cache, with a network fetch on a miss. Either way, the avatar loads with
     * the default-avatar placeholder, and status, extras and likes are bound.
     */
    public void bindIdCardMessage(MessageViewHolder holder, MessageObj messageObj) {

        if (messageObj == null || messageObj.dialogMessageObj == null) {
            return;
        }

        IDCardMessageEntity cardMessageEntity = messageObj.dialogMessageObj.idCardMessageEntity;
        holder.tvMainText.setText(cardMessageEntity.title);
        if (!TextUtils.isEmpty(cardMessageEntity.cardGroupId)) {
            holder.tvSubTitle.setText(activity.getString(R.string.channel_id) + cardMessageEntity.cardGroupId);
            holder.cardType.setText(R.string.str_group_card);
            fetchGroupInfo(cardMessageEntity.cardGroupId);
        } else {
            holder.tvSubTitle.setText(String.format(context.getString(R.string.hoho_id_format), cardMessageEntity.cardFigureId));
            holder.cardType.setText(R.string.str_name_card_user);
            // The cache key is the card's figure id followed by the viewer's. For example, card
            // "100" seen by "200" looks up "100200".
            loadContact(cardMessageEntity.cardFigureId + currentFigureId, cardMessageEntity.cardFigureId);
        }

        ImageUtils
                .loadDraweeWithPlaceholder((Activity) context, holder.cardImage, cardMessageEntity.imgUrl,
                        R.drawable.default_avatar);

        MessageExtras extras = new MessageExtras(context);
        extras.bindMessage(messageObj, holder);

        bindMessageStatus(holder, messageObj);
        bindLikes(messageObj, holder);
    }

    /**
     * Binds a video thumbnail with its duration, upload progress and play icon. Nothing is bound
     * when the message, its dialog object or the image view is null. The thumbnail source is
     * chosen the same way as for images: for a sent message, the local thumbnail, then imgUrl as a
     * file, then imgUrl as a URL, then the failure drawable; for a received message, the receiving
     * / receive-fail / load split.
     */
    public void bindVideoMessage(MessageViewHolder holder, MessageObj object) {
        if (object != null && object.dialogMessageObj != null && holder.chatImageView != null) {
            VideoMessageEntity videoMessageEntity = object.dialogMessageObj.videoMessageEntity;
            String imgLocalPath = videoMessageEntity.imgLocalPath;
            String size = videoMessageEntity.width + "_" + videoMessageEntity.height;

            // Formatting in UTC stops the local time zone offset from shifting the value. For
            // example, a duration of 125 seconds becomes Date(125000), which prints as "02:05".
            SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
            durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            holder.tvDuration.setText(durationFormat.format(new Date(videoMessageEntity.duration * 1000)));

            holder.chatImageView.setTag(imgLocalPath);

            bindMessageStatus(holder, object);

            if (videoMessageEntity.getMsgDirect() == 0) { //发送方 三种状态 发送中 成功 失败
                // While sending, the circular bar shows completedSize in place of the play icon.
                // It does so only while completedSize has not passed size; otherwise the play icon
                // returns.
                if (videoMessageEntity.getMsgStatus() == MessageState.MSG_STATUS_SENDING.getValue()
                        && videoMessageEntity.completedSize <= videoMessageEntity.size) { //发送中

                    holder.circularPB.setProgress((int) videoMessageEntity.completedSize);
                    holder.circularPB.setVisibility(View.VISIBLE);
                    holder.ivPlay.setVisibility(View.GONE);
                } else {
                    holder.circularPB.setVisibility(View.GONE);
                    holder.ivPlay.setVisibility(View.VISIBLE);
                }
            } else { //接收方
                holder.circularPB.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.VISIBLE);
            }
            setImageSize(size, holder.chatImageView, videoMessageEntity.isQuote());

            if (videoMessageEntity.getMsgDirect() == 0) {
                if (FileUtils2.getInstance().fileExists(videoMessageEntity.imgLocalPath)) {
                    // loadVideoThumb hides the spinner again as its first load step, so the
                    // spinner is visible only until the load starts.
                    holder.pb.setVisibility(View.VISIBLE);
                    loadVideoThumb(holder, object);
                } else if (FileUtils2.getInstance().fileExists(videoMessageEntity.imgUrl)) {
                    holder.pb.setVisibility(View.VISIBLE);
                    loadVideoThumb(holder, object);
                } else if (!TextUtils.isEmpty(videoMessageEntity.imgUrl)) {
                    loadVideoThumb(holder, object);
                } else {
                    ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView,
                            R.drawable.image_load_fail);
                }
            } else {
                int imageStatus = object.getMsgStatus();
                if (imageStatus == MessageState.MSG_STATUS_RECEIVING.getValue()) {
                    holder.pb.setVisibility(View.VISIBLE);
                } else if (imageStatus == MessageState.MSG_STATUS_RECEIVE_FAIL.getValue()) {
                    holder.pb.setVisibility(View.GONE);
                    ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView,
                            R.drawable.image_load_fail);
                } else {
                    loadVideoThumb(holder, object);
                }
            }


            MessageExtras extras = new MessageExtras(context);
            extras.bindMessage(object, holder);
            bindLikes(object, holder);

        }
    }

    /**
     * Lays out and loads a video thumbnail. A quoted, non-emoticon message gets 7 dp side and
     * bottom margins and a 54 dp top margin, leaving room above for the quote. Its background is
     * gray below the read state and white from read on. Other messages get a transparent
     * background and no margins. The image then loads from imgLocalPath when set, else from
     * imgUrl.
     */
    private void loadVideoThumb(final MessageViewHolder holder, MessageObj messageObj) {
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (messageObj.dialogMessageObj.messageEntity().isQuote() && messageObj.dialogMessageObj.contentType != Protocol.ContentType.EMOTICON) {
            int height = DeviceInfoUtil.dp2px(54);
            rlParams.setMargins(DeviceInfoUtil.dp2px(7), height,
                    DeviceInfoUtil.dp2px(7),
                    DeviceInfoUtil.dp2px(7));

            if (messageObj.getMsgStatus() < MessageState.MSG_STATUS_READ.getValue()) {
                holder.rlPicture.setBackgroundResource(R.drawable.bg_msg_gray);
            } else {
                holder.rlPicture.setBackgroundResource(R.drawable.bg_msg_white);
            }
        } else {
            holder.rlPicture.setBackgroundResource(R.drawable.bg_none);
            holder.rlPicture.setBackgroundColor(Color.TRANSPARENT);
            rlParams.setMargins(0, 0, 0, 0);
        }
        // A new LayoutParams object replaces the old one on each bind, so margins from a
        // previously quoted row do not carry over.
        holder.rlMainPic.setLayoutParams(rlParams);


        holder.pb.setVisibility(View.GONE);
        VideoMessageEntity videoMessageEntity = messageObj.dialogMessageObj.videoMessageEntity;
        if (!TextUtils.isEmpty(videoMessageEntity.imgLocalPath)) {
            ImageUtils.loadDraweeImage((Activity) context, holder.chatImageView, FileUtils2.messageDir,
                    videoMessageEntity.imgLocalPath, R.drawable.image_load_fail);
        } else {
            ImageUtils.loadDraweeImage((Activity) context, holder.chatImageView, FileUtils2.messageDir,
                    videoMessageEntity.imgUrl, R.drawable.image_load_fail);
        }
    }

    /**
     * Binds a shared web page. A page flagged as containing video uses the video card with a
     * default image. Otherwise the title "loading" shows the placeholder until fetchWebPageCard
     * fills in real data, and any other title shows the title, summary and image card. The red
     * envelope, edited badge and topic author views are always hidden for news.
     */
    public void bindNewsMessage(MessageViewHolder holder, final MessageObj obj) {
        if (obj == null || obj.dialogMessageObj == null) {
            return;
        }

        NewsMessageEntity newsMessageEntity = obj.dialogMessageObj.newsMessageEntity;

        if (holder.pb != null) {
            holder.pb.setVisibility(View.GONE);
        }
        holder.ivRedEnvelop.setVisibility(View.GONE);
        holder.ivEditedLabel.setVisibility(View.GONE);
        holder.tvTopicAuthor.setVisibility(View.GONE);


        String titleStr = newsMessageEntity.title;
        String descStr = newsMessageEntity.summary;
        String imgUrl = newsMessageEntity.imgUrl;

        if (newsMessageEntity.containsVideo) {
            holder.linVideoPage.setVisibility(View.VISIBLE);
            holder.webPlaceholder.setVisibility(View.GONE);
            holder.llChatContent.setVisibility(View.GONE);
            if (holder.webPageTitle != null && !TextUtils.isEmpty(titleStr)) {
                holder.videoTitle.setText(titleStr);
            } else {
                holder.videoTitle.setText("");
            }
            if (holder.webPageImage != null && !TextUtils.isEmpty(imgUrl)) {
                ImageUtils.loadDraweeImage((Activity) context, holder.videoImage, "",
                        imgUrl, R.drawable.video_default);
            } else {
                ImageUtils.setImageResourceSafe(activity, holder.videoImage, R.drawable.video_default);
            }
        } else {
            holder.linVideoPage.setVisibility(View.GONE);

            // "loading" is compared exactly, so any other title, including null, shows the content
            // card.
            if (titleStr != null && titleStr.equals("loading")) { // 加载中
                holder.webPlaceholder.setVisibility(View.VISIBLE);
                holder.llChatContent.setVisibility(View.GONE);
            } else {
                holder.webPlaceholder.setVisibility(View.GONE);
                holder.llChatContent.setVisibility(View.VISIBLE);

                if (holder.webPageTitle != null) {
                    holder.webPageTitle.setText(titleStr);
                    holder.webPageSummary.setText(descStr);

                    if (!TextUtils.isEmpty(titleStr)) {
                        // Posted so it runs after layout, when getLineCount is known. The summary
                        // gets whatever is left of three lines: a one-line title leaves two and a
                        // two-line title leaves one.
                        holder.webPageTitle.post(new Runnable() {

                            @Override
                            public void run() {
                                holder.webPageSummary.setMaxLines(3 - holder.webPageTitle.getLineCount());
                            }
                        });
                    }
                }
                if (holder.webPageImage != null) {
                    // An empty image URL shows the no-image drawable directly rather than asking
                    // the loader for nothing.
                    if (TextUtils.isEmpty(imgUrl)) {
                        ImageUtils.setImageResourceSafe(activity, holder.webPageImage, R.drawable.topic_no_image1);
                    } else {
                        ImageUtils.loadDraweeImage((Activity) context, holder.webPageImage,
                                "", imgUrl, R.drawable.topic_no_image1);
                    }
                }
            }
        }
        bindMessageStatus(holder, obj);

        MessageExtras extras = new MessageExtras(context);
        extras.bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    /**
     * Binds a topic card. Title and summary colors switch to red when the topic carries a red
     * envelope. The placeholder image is chosen from the message id. A public or private icon is
     * set next to the author name depending on whether spreading is allowed.
     */
    public void bindTopicMessage(MessageViewHolder holder, MessageObj object) {
        if (object == null || object.dialogMessageObj == null) {
            return;
        }

        TopicMessageEntity topicMessageEntity = object.dialogMessageObj.topicMessageEntity;

        boolean containsRedEnv = false;
        if (!TextUtils.isEmpty(topicMessageEntity.containsRedEnvelop)) {
            // Only the exact string "true" turns on the red envelope style; null, empty or any
            // other value leaves it off.
            containsRedEnv = (topicMessageEntity.containsRedEnvelop.equals("true") ? true : false);
        }
        holder.pb.setVisibility(View.GONE);

        String titleStr = topicMessageEntity.title;
        String descStr = topicMessageEntity.summary;
        String imgUrl = topicMessageEntity.imgUrl;

        holder.webPlaceholder.setVisibility(View.GONE);
        holder.llChatContent.setVisibility(View.VISIBLE);
        holder.linVideoPage.setVisibility(View.GONE);

        // Both colors are set on every bind, so a recycled holder loses the red style when the
        // next topic has no envelope.
        holder.webPageTitle.setTextColor(containsRedEnv ?
                context.getResources().getColor(R.color.dot_unread_red) : context.getResources().getColor(R.color.tip_black));

        holder.webPageSummary.setTextColor(containsRedEnv ?
                context.getResources().getColor(R.color.red_topic_summary) : context.getResources().getColor(R.color.gray_50));

        holder.ivRedEnvelop.setVisibility(containsRedEnv ? View.VISIBLE : View.GONE);

        if (holder.webPageTitle != null) {
            holder.webPageTitle.setText(titleStr);
            holder.webPageSummary.setText(descStr);

            if (!TextUtils.isEmpty(titleStr)) {
                holder.webPageTitle.post(new Runnable() {

                    @Override
                    public void run() {
                        holder.webPageSummary.setMaxLines(3 - holder.webPageTitle.getLineCount());
                    }
                });
            }
        }

        String msgId = object.getMsgId();
        int len = msgId == null ? 0 : msgId.length();
        // The placeholder is picked from the last two characters of the message id. For example,
        // "...37" gives 37 % 14 = 9. An id that is missing, shorter than two characters or not
        // ending in two digits uses the first placeholder. The resource array needs at least 14
        // entries.
        String lastTwo = len < 2 ? "" : msgId.substring(len - 2);
        int value = !lastTwo.isEmpty() && TextUtils.isDigitsOnly(lastTwo) ? Integer.valueOf(lastTwo) % 14 : 0;
        ImageUtils.loadDraweeImage((Activity) context, holder.webPageImage, FileUtils2.imagesDir,
                imgUrl, ImageUtils.TOPIC_NO_IMAGE_RES[value]);

        Drawable drawable = null;
        // Only the exact value "Y" counts as public; every other value, including empty, gets the
        // private icon.
        if (!TextUtils.isEmpty(topicMessageEntity.allowSpread) && topicMessageEntity.allowSpread.equals("Y")) { //允许传播
            drawable = context.getResources().getDrawable(R.drawable.topic_public);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.topic_private);
        }
        // Bounds are needed because setCompoundDrawables does not measure the drawable itself.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.tvTopicAuthor.setCompoundDrawables(drawable, null, null, null);
        holder.tvTopicAuthor.setVisibility(View.VISIBLE);

        holder.tvTopicAuthor.setText(topicMessageEntity.authorFigureName);

        if (holder.ivEditedLabel != null) {
            holder.ivEditedLabel.setVisibility(topicMessageEntity.hasEdited() ? View.VISIBLE : View.GONE);
        }
        bindMessageStatus(holder, object);
        MessageExtras extras = new MessageExtras(context);
        extras.bindMessage(object, holder);
        bindLikes(object, holder);
    }

    /**
     * Binds a lecture-style message with its title, time text, joined speaker names and cover
     * image. The speakers field holds a JSON array that GsonUtil turns into SpeakerModel objects.
     */
    public void bindContinuityMessage(MessageViewHolder holder, MessageObj object) {
        if (holder.pb != null) {
            holder.pb.setVisibility(View.GONE);
        }
        String title;
        String time;
        String speakersName = "";
        String picUrl;
        ContinuityMessageEntity continuityMessageEntity = object.dialogMessageObj.continuityMessageEntity;
        List<SpeakerModel> speakers = GsonUtil.fromJsonArray(continuityMessageEntity.speakers, SpeakerModel.class);
        for (SpeakerModel speaker : speakers) {
            // Each name is prefixed with the separator and the first separator is removed
            // afterwards. For example, speakers A and B give "、A、B", then "A、B". An empty list
            // leaves "".
            speakersName += "、" + speaker.getName();
        }
        title = continuityMessageEntity.title;
        time = continuityMessageEntity.summary;
        picUrl = continuityMessageEntity.imgUrl;

        holder.tvLectureTitle.setText(title);
        holder.tvLectureTime.setText(time);
        holder.tvLectureName.setText(speakersName.replaceFirst("、", ""));

        ImageUtils.loadDraweeImage((Activity) context, holder.sdvLecture, FileUtils2.imagesDir,
                picUrl, R.drawable.bg_lecture_1);

        bindMessageStatus(holder, object);

        MessageExtras extras = new MessageExtras(context);
        extras.bindMessage(object, holder);
        bindLikes(object, holder);
    }

    /**
     * Binds a vote card with its title, a placeholder image chosen from the message id and a
     * status label.
     */
    public void bindVoteMessage(MessageViewHolder holder, MessageObj object) {
        if (object == null || object.dialogMessageObj == null)
            return;
        VoteMessageEntity voteMessageEntity = object.dialogMessageObj.voteMessageEntity;

        holder.voteTitle.setText(voteMessageEntity.title);

        String msgId = object.getMsgId();
        int len = msgId.length();
        String lastTwo = msgId.substring(len - 2);
        // Takes the last two characters of the id as a number modulo 14. For example, an id ending
        // in 45 gives 45 % 14 = 3, so the fourth placeholder is used.
        int value = Integer.valueOf(lastTwo) % 14;

        ImageUtils.loadDraweeImage((Activity) context, holder.voteImg, FileUtils2.messageDir,
                voteMessageEntity.imgUrl, ImageUtils.TOPIC_NO_IMAGE_RES[value]);

        holder.voteStatus.setVisibility(View.VISIBLE);
        // The status is upper-cased with Locale.ROOT, so the device locale cannot change the
        // letters before the enum lookup; Turkish dotted and dotless i is the usual case. The
        // label from the enum is appended after the vote type text.
        holder.voteStatus.setText(activity.getString(R.string.type_vote) + VoteListActivity.Status
                .valueOf(voteMessageEntity.status.toUpperCase(Locale.ROOT)).getLabel());

        MessageExtras extras = new MessageExtras(context);
        extras.bindMessage(object, holder);
        bindLikes(object, holder);
    }

    public void bindTodoMessage(MessageViewHolder holder, MessageObj object) {
        if (object == null || object.dialogMessageObj == null)
            return;
        TodoMessageEntity todoMessageEntity = object.dialogMessageObj.todoMessageEntity;
        holder.tvMainText.setText(todoMessageEntity.text);
        holder.tvTodoTip.setVisibility(View.VISIBLE);
        bindMessageStatus(holder, object);
        MessageExtras extras = new MessageExtras();
        extras.bindMessage(object, holder);
        bindLikes(object, holder);
    }

    /**
     * Binds a file message: the name, an icon chosen by extension, a status line with optional
     * progress, and a readable size. The method returns without changes if the message or its
     * dialog object is null.
     */
    public void bindFileMessage(MessageViewHolder holder, MessageObj object) {
        if (object == null || object.dialogMessageObj == null) return;
        FileMessageEntity fileMessageEntity = object.dialogMessageObj.fileMessageEntity;
        holder.tvFileTitle.setText(fileMessageEntity.name);
        if (fileMessageEntity.name != null) {
            // Everything after the last dot is taken as the extension. With no dot, lastIndexOf
            // gives -1 and the whole name is used. The match is case-sensitive, so "report.PDF"
            // yields "PDF" and falls to the default icon.
            String fileType = fileMessageEntity.name.substring(fileMessageEntity.name.lastIndexOf(".") + 1);
            switch (fileType) {
                case "pdf":
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_pdf);
                    break;
                case "doc":
                case "docx":
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_word);
                    break;
                case "ppt":
                case "pptx":
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_ppt);
                    break;
                case "xlsx":
                case "xls":
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_xlsx);
                    break;
                case "zip":
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_zip);
                    break;
                default:
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_default);

            }
        } else {
            ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_default);
        }

        // The stored status string is compared with each FileState's toString. A value matching
        // none of them leaves the status text and progress bar as the recycled holder had them.
        if (fileMessageEntity.fileStatus.equals(FileState.FILE_NOT_DOWNLOAD.toString())) {
            holder.tvFileStatus.setText(R.string.never_download);
            holder.cpbFile.setVisibility(View.GONE);
        } else if (fileMessageEntity.fileStatus.equals(FileState.FILE_DOWNLOAD_OK.toString())) {
            holder.tvFileStatus.setText(R.string.download_success);
            holder.cpbFile.setVisibility(View.GONE);
        } else if (fileMessageEntity.fileStatus.equals(FileState.FILE_DOWNLOADING.toString())) {
            holder.cpbFile.setVisibility(View.VISIBLE);
            // The bar's maximum is the file size and its progress is completedSize cast to int.
            // Download-failed and upload-failed keep the bar visible at the point where the
            // transfer stopped.
            holder.cpbFile.setMax(fileMessageEntity.size);
            holder.cpbFile.setProgress((int) fileMessageEntity.completedSize);
            holder.tvFileStatus.setText(R.string.str_downloading);
        } else if (fileMessageEntity.fileStatus.equals(FileState.FILE_DOWNLOAD_FAIL.toString())) {
            holder.cpbFile.setVisibility(View.VISIBLE);
            holder.cpbFile.setMax(fileMessageEntity.size);
            holder.cpbFile.setProgress((int) fileMessageEntity.completedSize);
            holder.tvFileStatus.setText(R.string.tip_download_fail);
        } else if (fileMessageEntity.fileStatus.equals(FileState.FILE_DOWNLOAD_CANCEL.toString())) {
            // The cancel states change only the text; the progress bar keeps whatever visibility
            // it had.
            holder.tvFileStatus.setText(R.string.download_cancel);
        } else if (fileMessageEntity.fileStatus.equals(FileState.FILE_UPLOAD_OK.toString())) {
            holder.cpbFile.setVisibility(View.GONE);
            holder.tvFileStatus.setText(R.string.upload_success);
        } else if (fileMessageEntity.fileStatus.equals(FileState.FILE_UPLOADING.toString())) {
            holder.cpbFile.setVisibility(View.VISIBLE);
            holder.cpbFile.setMax(fileMessageEntity.size);
            holder.cpbFile.setProgress((int) fileMessageEntity.completedSize);
            holder.tvFileStatus.setText(R.string.str_uploading);
        } else if (fileMessageEntity.fileStatus.equals(FileState.FILE_UPLOAD_CANCEL.toString())) {
            holder.tvFileStatus.setText(R.string.upload_cancel);
        } else if (fileMessageEntity.fileStatus.equals(FileState.FILE_UPLOAD_FAIL.toString())) {
            holder.cpbFile.setVisibility(View.VISIBLE);
            holder.cpbFile.setMax(fileMessageEntity.size);
            holder.cpbFile.setProgress((int) fileMessageEntity.completedSize);
            holder.tvFileStatus.setText(R.string.upload_fail);
        }
        // formatFileSize turns the byte count into a short string with units, using the context's
        // locale.
        String sizeStr = Formatter.formatFileSize(context, fileMessageEntity.size);
        holder.tvFileSize.setText(sizeStr);

        bindMessageStatus(holder, object);
        MessageExtras extras = new MessageExtras();
        extras.bindMessage(object, holder);
        bindLikes(object, holder);
    }

    /**
     * Binds a truth-or-dare style message. When returnType is "CHOICE", the options are listed as
     * stacked text rows. For any other type, a single action button is shown, labelled by type.
     * Image rounding is set last depending on quoting. The method returns without changes if the
     * message, dialog object or choice entity is null.
     */
    public void bindChoiceMessage(MessageViewHolder holder, MessageObj object) {
        if (object == null || object.dialogMessageObj == null || object.dialogMessageObj.choiceMessageEntity == null)
            return;
        ChoiceMessageEntity choiceMessageEntity = object.dialogMessageObj.choiceMessageEntity;
        String returnType = choiceMessageEntity.returnType;
        if (returnType.equals("CHOICE")) { // 真心话
            holder.btnChoiceDare.setVisibility(View.GONE);
            holder.llChoiceTruth.setVisibility(View.VISIBLE);
            holder.tvChoiceTitle.setText(choiceMessageEntity.titleDescription);
            // An image title shows and loads the image. A text title hides it. Any other title
            // type leaves the image view as it was.
            if (choiceMessageEntity.titleType == Protocol.ContentType.IMAGE) {
                holder.ivChoiceImage.setVisibility(View.VISIBLE);
                ImageUtils.loadDraweeImage((Activity) context, holder.ivChoiceImage, FileUtils2.messageDir,
                        choiceMessageEntity.imageTitle.getUrl(), R.drawable.default_image);
            } else if (choiceMessageEntity.titleType == Protocol.ContentType.TEXT) {
                holder.ivChoiceImage.setVisibility(View.GONE);
            }
            // Option rows are rebuilt on every bind, so a recycled holder never keeps the previous
            // message's options.
            holder.llChoiceTruth.removeAllViewsInLayout();
            for (int i = 0; i < choiceMessageEntity.items.size(); i++) {
                TextView tv = new TextView(context);
                tv.setPadding(DeviceInfoUtil.dp2px(10), DeviceInfoUtil.dp2px(10), DeviceInfoUtil.dp2px(10), DeviceInfoUtil.dp2px(10));

                tv.setBackgroundResource(R.drawable.bg_tv_truth_item);
                tv.setTextSize(15);
                tv.setTextColor(context.getResources().getColor(R.color.tip_black));
                // Only TEXT and JUMPTO items set text. Any other item type adds an empty row.
                if (choiceMessageEntity.items.get(i).getContentType() == Protocol.ContentType.TEXT) {
                    tv.setText(choiceMessageEntity.items.get(i).getTextItem());
                } else if (choiceMessageEntity.items.get(i).getContentType() == Protocol.ContentType.JUMPTO) {
                    tv.setText(choiceMessageEntity.items.get(i).getJumpToItem().getText());
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first row gets no top margin and each later row gets 7 dp, which spaces the
                // options evenly.
                if (i > 0) {
                    params.setMargins(0, DeviceInfoUtil.dp2px(7), 0, 0);
                }
                holder.llChoiceTruth.addView(tv, params);
            }
        } else {
            holder.btnChoiceDare.setVisibility(View.VISIBLE);
            holder.llChoiceTruth.setVisibility(View.GONE);
            holder.tvChoiceTitle.setText(choiceMessageEntity.titleDescription);
            ImageUtils.loadDraweeImage(activity, holder.ivChoiceImage, "", choiceMessageEntity.imageTitle == null ? "" : choiceMessageEntity.imageTitle.getUrl(), R.drawable.remote_control_enable);
            // The type string is mapped to an index, then to a label. An unknown type keeps -1,
            // matches no case, and leaves the button's previous text. JOIN_NETWORK and JOIN_GROUP
            // share the same label.
            int value = -1;
            switch (returnType) {
                case "TEXT":
                    value = 0;
                    break;
                case "IMAGE":
                    value = 1;
                    break;
                case "AUDIO":
                    value = 2;
                    break;
                case "PAINT":
                    value = 3;
                    break;
                case "connectBoard":
                    value = 4;
                    break;
                case "JOIN_NETWORK":
                    value = 5;
                    break;
                case "JOIN_GROUP":
                    value = 6;
                    break;
            }

            switch (value) {
                case 0:
                    holder.btnChoiceDare.setText(R.string.str_answer);
                    break;
                case 1:
                    holder.btnChoiceDare.setText(R.string.upload_picture);
                    break;
                case 2:
                    holder.btnChoiceDare.setText(R.string.send_audio);
                    break;
                case 3:
                    holder.btnChoiceDare.setText(R.string.str_graffiti);
                    break;
                case 4:
                    holder.btnChoiceDare.setText(R.string.str_connect);
                    break;
                case 5:
                    holder.btnChoiceDare.setText(R.string.immediately_to_join);
                    break;
                case 6:
                    holder.btnChoiceDare.setText(R.string.immediately_to_join);
                    break;
            }
        }

        // Fresco takes the radii as top-left, top-right, bottom-right, bottom-left. Quoted
        // messages get square corners; others round only the two top corners by 5 dp.
        if (choiceMessageEntity.isQuote()) {
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadii(0, 0, 0, 0)).build();
            holder.ivChoiceImage.setHierarchy(hierarchy);
        } else {
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadii(DeviceInfoUtil.dp2px(5), DeviceInfoUtil.dp2px(5), 0,
                            0)).build();
            holder.ivChoiceImage.setHierarchy(hierarchy);
        }

        bindMessageStatus(holder, object);

        MessageExtras extras = new MessageExtras();
        extras.bindMessage(object, holder);
        bindLikes(object, holder);
    }

    /**
     * Shows a fixed unknown-message tip in the text layout, with no status, extras or likes.
     */
    public void bindUnknownMessage(MessageViewHolder holder, MessageObj object) {
        if (object == null || object.dialogMessageObj == null)
            return;
        holder.rlMainMessage.setVisibility(View.VISIBLE);
        holder.rlReplyToEmoji.setVisibility(View.GONE);
        holder.tvMainText.setVisibility(View.VISIBLE);
        holder.ivBigEmoji.setVisibility(View.GONE);
        holder.tvMainText.setText(R.string.tip_unknown_message);
    }

    /**
     * Sets the lifetime ring and the sending spinner or retry icon. The ring is tagged with the
     * client id and set to the remaining lifetime. For sent messages, sending and receiving show
     * the spinner, OK shows neither, and fail or any other state shows the retry icon. Received
     * messages only hide the spinner. The message's dialog object must not be null.
     */
    public void bindMessageStatus(MessageViewHolder holder, MessageObj object) {
        if (holder.circleProgressView != null) {
            holder.circleProgressView.setTag(object.getClientMsgId());
            holder.circleProgressView.setProgress((int) object.getLeftLifeTime());
        }

        // 0: 发送方
        if (object.dialogMessageObj.getMsgDirect() == 0) {
            if (holder.pb != null && holder.ivRefresh != null) {
                if (object.getMsgStatus() == MessageState.MSG_STATUS_SENDING.getValue()) {
                    holder.pb.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the retry icon's space, so the bubble does
                    // not shift as the status changes.
                    holder.ivRefresh.setVisibility(View.INVISIBLE);
                } else if (object.getMsgStatus() == MessageState.MSG_STATUS_OK.getValue()) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRefresh.setVisibility(View.INVISIBLE);
                } else if (object.getMsgStatus() == MessageState.MSG_STATUS_FAIL.getValue()) {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRefresh.setVisibility(View.VISIBLE);
                } else if (object.getMsgStatus() == MessageState.MSG_STATUS_RECEIVING.getValue()) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.ivRefresh.setVisibility(View.INVISIBLE);
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.ivRefresh.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (holder.pb != null)
                holder.pb.setVisibility(View.GONE);
        }
    }

    /**
     * 设置图片大小
     */
    private void setImageSize(String imageSize, View imageView, boolean quote) {
        // Sizes the image view to fit in a box set by the image's own dimensions. The default is
        // an 84 dp square when the size string is missing or has no underscore. Quoted images keep
        // their longer side between 124 and 240 dp; others keep it between 84 and 135 dp. The
        // shorter side follows the ratio and is raised to the minimum if needed. Where 1 dp is 3
        // px, an unquoted 1000 by 500 image gets width 405, and its height of 405*500/1000 = 202
        // is raised to 252.
        int width = DeviceInfoUtil.dp2px(84);
        int height = DeviceInfoUtil.dp2px(84);
        if (imageSize != null && imageSize.contains("_")) {
            try {
                String[] size = imageSize.split("_");
                int widthLcoal = Integer.parseInt(size[0]);
                int heightLocal = Integer.parseInt(size[1]);
                Logger2.debug("yzw", "width " + widthLcoal + " height " + heightLocal);
                if (quote) {
                    // Pixel dimensions from the message are compared directly with dp-converted
                    // limits. A small image stays at its pixel size until it reaches the minimum.
                    if (widthLcoal > heightLocal) {
                        width = widthLcoal >= DeviceInfoUtil.dp2px(240) ? DeviceInfoUtil.dp2px(240) : widthLcoal;
                        width = width < DeviceInfoUtil.dp2px(124) ? DeviceInfoUtil.dp2px(124) : width;
                        height = width * heightLocal / widthLcoal < DeviceInfoUtil.dp2px(124) ? DeviceInfoUtil.dp2px(124) : width * heightLocal / widthLcoal;
                    } else {
                        height = heightLocal >= DeviceInfoUtil.dp2px(240) ? DeviceInfoUtil.dp2px(240) : heightLocal;
                        height = height < DeviceInfoUtil.dp2px(124) ? DeviceInfoUtil.dp2px(124) : height;
                        width = height * widthLcoal / heightLocal < DeviceInfoUtil.dp2px(124) ? DeviceInfoUtil.dp2px(124) : height * widthLcoal / heightLocal;
                    }
                } else {
                    if (widthLcoal > heightLocal) {
                        width = widthLcoal >= DeviceInfoUtil.dp2px(135) ? DeviceInfoUtil.dp2px(135) : widthLcoal;
                        width = width < DeviceInfoUtil.dp2px(84) ? DeviceInfoUtil.dp2px(84) : width;
                        height = width * heightLocal / widthLcoal < DeviceInfoUtil.dp2px(84) ? DeviceInfoUtil.dp2px(84) : width * heightLocal / widthLcoal;
                    } else {
                        height = heightLocal >= DeviceInfoUtil.dp2px(135) ? DeviceInfoUtil.dp2px(135) : heightLocal;
                        height = height < DeviceInfoUtil.dp2px(84) ? DeviceInfoUtil.dp2px(84) : height;
                        width = height * widthLcoal / heightLocal < DeviceInfoUtil.dp2px(84) ? DeviceInfoUtil.dp2px(84) : height * widthLcoal / heightLocal;
                    }
                }
                // Hardware layers are backed by GPU textures, which have a maximum size. Images
                // larger than 4096 px on either side are drawn with a software layer instead.
                if (widthLcoal > 4096 || heightLocal > 4096) {
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else {
                    imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Applied even when parsing failed, so every call leaves the view with an explicit size.
        ViewGroup.LayoutParams imgViewParams = imageView.getLayoutParams();
        imgViewParams.width = width;
        imgViewParams.height = height;
        imageView.setLayoutParams(imgViewParams);
    }

    /**
     * Uses the copy in imagesDir only when its length exactly equals the expected size. Otherwise,
     * including when the file is missing and its length is 0, the image loads from the network
     * with the scheme prefix.
     */
    private void loadLocalOrRemoteImage(SimpleDraweeView view, ImageMessageEntity imageItem,
                                        int width, int height) {
        String localPath = FileUtils2.imagesDir + FileUtils2.getFileName(imageItem.url);
        File file = new File(localPath);
        if (file.length() == imageItem.size) {
            ImageUtils
                    .loadDraweeImageSized((Activity) context, view, FileUtils2.imagesDir,
                            FileUtils2.getFileName(imageItem.url), R.drawable.image_load_fail, width, height);
        } else {
            ImageUtils.loadDraweeImageSized((Activity) context, view, "",
                    "hoho://" + imageItem.url, R.drawable.image_load_fail, width, height);
        }
    }

    private void setVoiceWidth(RelativeLayout layout, String time) {
        // Grows the bubble by 100 dp per minute of audio from a 124 dp base, so a 60-second clip
        // is 224 dp wide. There is no upper cap. A non-numeric duration is logged and the width is
        // left unchanged.
        try {
            int duration = Integer.parseInt(time);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = KeyboardUtils.dip2px(context, 124 + duration * 100 / 60);
            layout.setLayoutParams(params);
        } catch (Exception e) {
            Logger2.error("ChatMsgController", "setVoiceWidth error: " + e);
        }

    }

    /**
     * 点赞事件
     */
    private void bindLikes(final MessageObj object, MessageViewHolder holder) {

        // Shows or hides the like row. When there are likes, the method makes sure the list ends
        // with a "plus" item, builds a new LikeBinder that forwards taps to likeListener, and
        // stores it by message id. The plus item is appended to the entity's own list, so later
        // binds see it already last and do not add another.
        LikeBinder binder;
        if (object.dialogMessageObj.messageEntity().likeList == null ||
                object.dialogMessageObj.messageEntity().likeList.size() == 0) {
            holder.llLike.setVisibility(View.GONE);
        } else {
            holder.llLike.setVisibility(View.VISIBLE);
            //最后一个肯定是+
            if (!object.dialogMessageObj.messageEntity().getLikeList().get(
                    object.dialogMessageObj.messageEntity().getLikeList().size() - 1).type.equals("plus")) {
                object.dialogMessageObj.messageEntity().getLikeList().add(
                        new LikeItem.LikeItemBuilder().setType("plus").setSelected(false).build());
            }
            binder = new LikeBinder(context, holder, object.getMsgId(), object.dialogMessageObj.messageEntity().getLikeList(),
                    conversationId, currentFigureId, new LikeBinder.OnLikeClickListener() {
                @Override
                public void onLikeClick(String emojiType) {
                    likeListener.onLike(emojiType, object);
                }
            }, null);
            binder.setupAdapter();
            likePopups.put(object.getMsgId(), binder);
        }
    }

    /**
     * 消息发送成功、失败及进度事件
     */
    @Override
    public void onEvent(int eventCode, Object... data) {
        // MSG_LIFE_TIME goes to the countdown handler. Send success and fail go to the status
        // handler. Other codes are ignored.
        if (eventCode == EventCenter.MSG_LIFE_TIME) {
            onProgressEvent(data);
        } else if (eventCode == EventCenter.MSG_SEND_SUCCESS || eventCode == EventCenter.MSG_SEND_FAIL) {
            dispatchStatusEvent(eventCode, data);
        }
    }

    private void onProgressEvent(Object... data) {
        if (data != null) {
            // Expects the message id at index 0, the status "progress" or "end" at index 1, and
            // for progress a boxed Double holding the remaining time at index 2.
            String messageLocalKey = (String) data[0];
            String status = (String) data[1];
            if ("progress".equals(status)) {
                double leftTime = (double) data[2];

                int size = adapter.getItemCount();
                if (size > 0) {
                    // Searches from the newest message backwards and updates only the first match,
                    // both in the model and through the adapter's progress request.
                    for (int i = adapter.getMessages().size() - 1; i >= 0; i--) {
                        MessageObj msg = adapter.getMessages().get(i);
                        if (msg != null && messageLocalKey.equals(msg.getMsgId())) {
                            msg.setLeftLifeTime(leftTime);
                            adapter.scheduleProgress(i, leftTime);
                            break;
                        }
                    }
                }
            } else if ("end".equals(status)) {
                // "end" asks the adapter to remove the message by id. Any other status string is
                // ignored.
                adapter.scheduleRemove(messageLocalKey);
            }
        }
    }

    private void dispatchStatusEvent(int eventCode, Object... data) {
        if (data != null) {
            // Index 0 is the client id. Index 1 is the server id on success and the failure reason
            // on fail, and it must be non-null in both cases before anything changes.
            String msgId = (String) data[0];
            String messageServerKey = (String) data[1];
            if (msgId != null && messageServerKey != null) {
                if (eventCode == EventCenter.MSG_SEND_SUCCESS) {
                    updateMsgStatus(msgId, messageServerKey);
                } else if (eventCode == EventCenter.MSG_SEND_FAIL) {
                    updateFailMsgStatus(msgId, messageServerKey);
                }
            }
        }
    }

    /**
     * Marks the newest message with this client id as sent and replaces its id with the server's.
     * A web page message whose image URL is still empty is then sent to fetchWebPageCard on a new
     * thread. Any other match, and a web page that already has an image, gets a plain refresh.
     */
    private void updateMsgStatus(String clientMsgId, String serverMsgId) {
        int size = adapter.getItemCount();
        if (size > 0) {
            for (int i = adapter.getMessages().size() - 1; i >= 0; i--) {
                final MessageObj msg = adapter.getMessages().get(i);
                if (msg != null && msg.dialogMessageObj != null && clientMsgId.equals(msg.getClientMsgId())) {
                    msg.setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
                    // From here on the message is found by its server id, which the lifetime and
                    // like handlers match against.
                    msg.setMsgId(serverMsgId);

                    if (msg.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)) {
                        Logger2.error("WEB_PAGE", "网页消息发送成功");
                        if (!TextUtils.isEmpty(msg.dialogMessageObj.newsMessageEntity.imgUrl)) {
                            // 只有图片为空的时候需要再次去更新,否则只需要刷新页面
                            adapter.scheduleDataRefresh();
                            return;
                        }
                        // 获取解析网页的数据
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                fetchWebPageCard(msg);
                            }
                        }).start();

                        return;
                    }
                    Logger2.error("ChatMsgController", "updateMsgStatus: msgLocalKey = " + clientMsgId);
                    adapter.scheduleDataRefresh();
                    break;
                }
            }
        }
    }

    /**
     * Marks the newest message with this client id as failed and refreshes, which makes
     * bindMessageStatus show the retry icon. The reason argument is not used.
     */
    private void updateFailMsgStatus(String clientMsgId, String reason) {
        int size = adapter.getItemCount();
        for (int i = adapter.getMessages().size() - 1; i >= 0; i--) {
            MessageObj msg = adapter.getMessages().get(i);
            if (msg.dialogMessageObj != null && clientMsgId.equals(msg.getClientMsgId())) {
                msg.setMsgStatus(MessageState.MSG_STATUS_FAIL.getValue());
                Logger2.error("ChatMsgController", "updateFailMsgStatus success: msgLocalKey = " + clientMsgId);
                adapter.scheduleDataRefresh();
                return;
            }
        }
    }

    /**
     * Both outcomes pass their card to applyWebPageCard, so a failed fetch still replaces the
     * "loading" title with whatever the failure card holds.
     */
    private void fetchWebPageCard(final MessageObj msg) {
        NewsMessageEntity newsMessageEntity = msg.dialogMessageObj.newsMessageEntity;
        WebPageFetcher.getInstance().fetch(newsMessageEntity.url, "",
                new WebPageFetcher.WebPageCallback() {

                    @Override
                    public void onSuccess(WebPageCard obj) {
                        applyWebPageCard(msg, obj);
                    }

                    @Override
                    public void onFailure(WebPageCard obj) {
                        applyWebPageCard(msg, obj);
                    }
                });
    }

    /**
     * Copies the card's title, summary and image into the message, then refreshes on the UI
     * thread, stores the new content and sends it to the server. The fields are set before the
     * refresh is queued, so the redraw already shows the new card.
     */
    private void applyWebPageCard(final MessageObj messageObj, final WebPageCard cardObj) {

        messageObj.dialogMessageObj.newsMessageEntity.title = cardObj.getTitle();
        messageObj.dialogMessageObj.newsMessageEntity.summary = cardObj.getSummary();
        messageObj.dialogMessageObj.newsMessageEntity.imgUrl = cardObj.getImgUrl();

        // runOnUiThread runs at once when already on the main thread and otherwise posts, so the
        // adapter is only touched from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.scheduleDataRefresh();
            }
        });

        new MessageDao(context).updateMessageContent(messageObj);

        uploadWebPageCard(cardObj, messageObj);

    }

    /**
     * Encodes the card fields into a new message body and asks the server to replace the content
     * of this message, using the server message id and the ordinal of the content type. Neither
     * callback changes local state, because the local copy was updated before this call.
     */
    private void uploadWebPageCard(final WebPageCard cardObj, final MessageObj messageObj) {
        MessageContentHelper helper = MessageContentHelper.getInstance();
        String newContent = helper.encodeWebPage(cardObj.getUrl(), cardObj.getTitle(),
                cardObj.getSummary(), cardObj.getImgUrl(),
                cardObj.getSourceId(), cardObj.getUniqueId(),
                cardObj.isContainsVideo());
        Logger2.error("WEB_PAGE", "请求服务器更新," + newContent);

        SyncApi.getInstance().updateMessageContent(messageObj.dialogMessageObj.newsMessageEntity.getMessageID(), messageObj.dialogMessageObj.contentType.ordinal(), newContent, context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                handleUpdateResult((Boolean) data);
            }

            @Override
            public void failed(String msg, int code) {

            }

            public void handleUpdateResult(Boolean result) {

            }
        });

    }

    /**
     * Requests the group's details on the cached thread pool and stores them in localGroup from
     * the callback. A failed request leaves localGroup unchanged.
     */
    private void fetchGroupInfo(final String groupId) {

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getGroupInfo(groupId, activity, new SyncApi.CallBack() {
                    @Override
                    public void success(Object data) {
                        handleGroupDetail((GroupDetailDTO) data);
                    }

                    @Override
                    public void failed(String msg, int code) {

                    }

                    public void handleGroupDetail(GroupDetailDTO detailDTO) {
                        localGroup = new LocalGroupDTO(detailDTO.getGroup());
                    }
                });
            }
        });

    }

    /**
     * Stores the cache result in contact, including null. Only on a miss does it start a network
     * fetch of the figure.
     */
    private void loadContact(String localKey, final String hohoId) {
        contact = ContactManager.getInstance().getContact(localKey);
        if (contact == null) {
            fetchFigure(hohoId);
        }
    }

    /**
     * Fetches the figure on the cached pool and assigns it on the UI thread, so readers on the
     * main thread see a complete object.
     */
    private void fetchFigure(final String figureId) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().detail(figureId, context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object data) {
                        handleFigure((FigureDTO) data);
                    }

                    @Override
                    public void failed(String msg, int code) {

                    }

                    public void handleFigure(final FigureDTO figureDTO) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                figure = figureDTO;
                            }
                        });

                    }
                });
            }
        });

    }

    @Override
    public void onPlayStopped() {
        // Only the playing flag is cleared. playingClientMsgId stays set, so the row shows a
        // paused clip, and the next tap takes the resume branch when the player position is above
        // 0.
        playing = false;
    }

    @Override
    public void onPlayReset() {
        // Drops the owner and redraws, so every audio row goes back to icon level 0 and zero
        // progress.
        playingClientMsgId = null;
        playing = false;
        adapter.scheduleDataRefresh();
    }

    @Override
    public void onPlayNext() {
        // Finds the clip that just finished and plays the first later audio message never played
        // (voicePlayStatus 0). The scan does not break, so if the id appears twice the last match
        // wins. The adapter is refreshed on every path.
        List<MessageObj> messages = adapter.getMessages();
        int currentIndex = -1;
        for (int i = 0; i < messages.size(); i++) {
            MessageObj msg = messages.get(i);
            if (msg.dialogMessageObj != null && msg.dialogMessageObj.audioMessageEntity != null
                    && msg.dialogMessageObj.audioMessageEntity.getClientMessageID().equals(playingClientMsgId)) {
                currentIndex = i;
            }
        }
        // Cleared before the checks, so leaving early for "not found" or "was last" also leaves no
        // owner.
        playingClientMsgId = null;
        if (currentIndex == -1) {
            adapter.scheduleDataRefresh();
            return;
        }

        if (currentIndex == messages.size() - 1) {
            adapter.scheduleDataRefresh();
            return;
        }

        AudioMessageEntity nextAudio = null;
        for (int i = currentIndex + 1; i < messages.size(); i++) {
            if (messages.get(i).dialogMessageObj != null && messages.get(i).dialogMessageObj.audioMessageEntity != null
                    && messages.get(i).dialogMessageObj.audioMessageEntity.voicePlayStatus == 0) {
                nextAudio = messages.get(i).dialogMessageObj.audioMessageEntity;
                break;
            }
        }

        if (nextAudio == null) {
            playingClientMsgId = null;
        } else {
            // The owner is set before the file check, so a clip whose file is not fully present
            // becomes the owner without playing.
            playingClientMsgId = nextAudio.getClientMessageID();
            playing = true;

            String playPath = null;
            if (FileUtils2.getInstance().fileExists(nextAudio.localFilePath)) {
                playPath = nextAudio.localFilePath;
            } else {
                playPath = FileUtils2.voiceCacheDir + FileUtils2.getFileName(nextAudio.url);
                if (!playPath.contains(".")) {
                    playPath += ".amr";
                }
            }
            File file = new File(playPath);
            // Auto-play needs the file length to equal the expected size exactly, stricter than
            // the tap handler's at-least check. The player gets a null context here.
            if (file.length() == nextAudio.size) {
                AudioPlayer.getInstance().play(null, playPath);
                new MessageDao(context).markPlayed(nextAudio.getMessageID());
                nextAudio.voicePlayStatus = 1;
            }
        }

        adapter.scheduleDataRefresh();
    }

    @Override
    public void onPlayEmpty() {
    }

    /**
     * Stores the progress for the next bind and asks the adapter to redraw the owning row. The 0
     * passed along is not used as the waveform value, because bindAudioMessage reads playProgress.
     */
    @Override
    public void onPlayProgress(float progress) {
        playProgress = progress;
        List<MessageObj> messages = adapter.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            MessageObj msg = messages.get(i);
            if (msg.dialogMessageObj != null && msg.dialogMessageObj.audioMessageEntity != null
                    && msg.dialogMessageObj.audioMessageEntity.getClientMessageID().equals(playingClientMsgId)) {
                adapter.scheduleProgress(i, 0);
                break;
            }
        }
    }

    /**
     * Implemented by the screen passed to init. bindLikes calls onLike with the tapped emoji type
     * and the message it belongs to.
     */
    public interface LikeListener {
        public void onLike(String emojiType, MessageObj object);
    }

}
