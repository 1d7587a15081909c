/*
 * Binds chat message rows into a MessageViewHolder for GroupMessageAdapter, one bind method per
 * content type, and keeps those rows in step with send results and voice playback. init stores the
 * activity, the chat and group ids, the adapter and the like listener, then registers for
 * send-result events. onEvent sends those events to a backward scan of the adapter's messages,
 * which changes the message status and redraws the row. Voice playback state (current client id,
 * playing flag, progress) is shared between the icons and waveform set at bind time and the
 * AudioPlayer callbacks, which move on to the next unplayed voice message. Most bind methods end
 * with MessageExtras and bindLikes.
 */
package com.cyvenex.hoho.core.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.SpeakItemDao;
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
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.SpeakerModel;
import com.cyvenex.hoho.model.WebPageCard;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.ui.activity.CreateSubjectActivity_;
import com.cyvenex.hoho.ui.activity.LectureCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;
import com.cyvenex.hoho.ui.activity.vote.VoteListActivity;
import com.cyvenex.hoho.ui.adapter.GroupMessageAdapter;
import com.cyvenex.hoho.ui.adapter.viewholder.MessageViewHolder;
import com.cyvenex.hoho.ui.view.SpanLinkMovementMethod;
import com.cyvenex.hoho.ui.view.like.LikeBinder;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.AppContextUtils;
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

import hoho.appserv.common.service.facade.model.ContinuityDTO;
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

/**
 * Serves as the AudioPlayer listener, installed whenever a voice message starts playing, and as
 * the EventCenter listener for send results.
 */
public class GroupMessageController implements AudioPlayer.AudioPlayListener, EventCenter.EventListener {
    /**
     * Holds the same object as activity, typed as a Context for resource and string lookups; many
     * binds cast it back to Activity.
     */
    private Context context;
    private View rootView;
    /**
     * Holds the last figure returned by fetchFigure, assigned on the UI thread.
     */
    private FigureDTO figureDto;
    /**
     * Client message id of the voice message the player was last started on. bindAudioMessage and
     * the player callbacks compare against it to find that message's row; null when no message is
     * current.
     */
    private String playingClientMsgId;
    /**
     * True once playback starts or resumes; onPlayStopped and onPlayReset set it false. Read at
     * bind time to choose icon level 1 (playing) or 0.
     */
    private boolean isPlaying;
    /**
     * Latest value from onPlayProgress, drawn only on the current voice row's waveform; reset to 0
     * whenever a new message starts from the beginning.
     */
    private float playProgress;
    private boolean isGroupChat;
    /**
     * One LikeBinder per server message id, from the latest bindLikes call; rebinding the same id
     * replaces the entry.
     */
    private Map<String, LikeBinder> likeViews = new HashMap<>();
    private MessageExtras replyBar;
    private String groupId;
    private String chatId;
    private GroupMessageAdapter adapter;
    private LikeClickListener likeListener;
    private Activity activity;

    /**
     * Every bind method reads the context, activity, adapter and ids stored here, so init must run
     * first. It also registers for send-result events right away.
     */
    public void init(Activity activity, String chatId, String groupId, GroupMessageAdapter adapter, LikeClickListener likeListener,boolean isGroupChat,View rootView) {
        this.activity = activity;
        this.context = activity;
        this.chatId = chatId;
        this.groupId=groupId;
        this.likeListener = likeListener;
        this.adapter = adapter;
        this.rootView=rootView;
        this.isGroupChat=isGroupChat;
        registerEvents();
    }

    /**
     * Group chats listen for the group send results and other chats for the direct ones, so
     * onEvent receives only the pair that matches isGroupChat.
     */
    public void registerEvents(){
        if(isGroupChat){
            EventCenter.getInstance().addListener(this, EventCenter.GROUP_MSG_SEND_SUCCESS);
            EventCenter.getInstance().addListener(this, EventCenter.GROUP_MSG_SEND_FAIL);
        }else{
            EventCenter.getInstance().addListener(this, EventCenter.MSG_SEND_SUCCESS);
            EventCenter.getInstance().addListener(this, EventCenter.MSG_SEND_FAIL);
        }
    }

    /**
     * Removes the pair chosen by the current isGroupChat. It matches registerEvents as long as
     * init has not been called again with a different flag.
     */
    public void unregisterEvents(){
        if(isGroupChat){
            EventCenter.getInstance().removeListener(this, EventCenter.GROUP_MSG_SEND_SUCCESS);
            EventCenter.getInstance().removeListener(this, EventCenter.GROUP_MSG_SEND_FAIL);
        }else{
            EventCenter.getInstance().removeListener(this, EventCenter.MSG_SEND_SUCCESS);
            EventCenter.getInstance().removeListener(this, EventCenter.MSG_SEND_FAIL);
        }
    }

    public void bindTextMessage(MessageViewHolder holder, final MessageObj obj,
                                GroupMessageAdapter.ContentClickListener mContentClickListener,
                                GroupMessageAdapter.ContentLongClickListener mContentLongClickListener) {
        // Returns early on a missing message object or null content, which leaves the holder
        // showing whatever it was last bound to.
        if (obj == null || obj.dialogMessageObj == null) return;
        TextMessageEntity msg = obj.dialogMessageObj.textMessageEntity;
        if (msg.contentValue == null) return;
        // A nonzero resource id means the whole content is one large emoji, which is drawn as an
        // image instead of text.
        int bigEmojiResId = SmileUtils.getInstance().getBigEmoji(msg.contentValue);
        if (bigEmojiResId == 0) {
            holder.rlMainMessage.setVisibility(View.VISIBLE);
            holder.rlReplyToEmoji.setVisibility(View.GONE);
            holder.tvMainText.setVisibility(View.VISIBLE);
            holder.ivBigEmoji.setVisibility(View.GONE);
            // The cast assumes that text rows inflate a SpanTextView for tvMainText.
            SpanTextView tvMain=(SpanTextView)holder.tvMainText;
            tvMain.setOnClickListener(mContentClickListener);
            tvMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long_click tag is set on the view before the long-click listener runs.
                    // Returning true consumes the gesture, so a click is not also performed for
                    // it.
                    v.setTag(R.id.long_click,true);
                    mContentLongClickListener.onLongClick(v);
                    return true;
                }
            });
            tvMain.setText(SmileUtils.getInstance().getSmiledText(context, msg.contentValue, 23), TextView.BufferType.SPANNABLE);
            MessageNotifyUtils.setupLinkClicks(tvMain,context,rootView,mContentClickListener,null,true);
            holder.ivEditedLabel.setVisibility(msg.hasEdited() ? View.VISIBLE : View.GONE);
            new MessageExtras(context).bindMessage(obj, holder);
        } else {
            holder.tvMainText.setVisibility(View.GONE);
            holder.rlMainMessage.setVisibility(View.GONE);
            holder.rlReplyToEmoji.setVisibility(View.GONE);
            holder.ivBigEmoji.setVisibility(View.VISIBLE);
            ImageUtils.loadResourceImage(bigEmojiResId, holder.ivBigEmoji);
            // In the big-emoji layout the reply header appears only for a quote that already has a
            // server message id; otherwise MessageExtras is not bound.
            if (obj.dialogMessageObj.messageEntity().isQuote()&&obj.getMsgId() != null) {
                holder.rlReplyToEmoji.setVisibility(View.VISIBLE);
                new MessageExtras(context).bindMessage(obj, holder);
            }
        }
        // Likes and status colour are applied in both layouts.
        bindLikes(obj, holder);
        applyStatusColor(holder, obj);
        if (obj.dialogMessageObj.messageEntity().getAtFigureIds() != null && obj.dialogMessageObj.messageEntity().getAtFigureIds().size() != 0&&obj.getMsgId() != null) {
            Map<String, LocalGroupMemberDTO> map = new HashMap<>();
            LocalGroupMemberDTO dto = new LocalGroupMemberDTO();
            dto.setFigureId(39321 + "");
            map.put(obj.dialogMessageObj.messageEntity().getLocalFigureId(), dto);
        }
    }

    /**
     * Sizes the image box first, then chooses a source by direction. For sent images, an existing
     * thumbnail file or any local path or URL loads the image, and the failure image shows only
     * when both the path and the URL are empty. Received images follow the receiving, failed or
     * done status.
     */
    public void bindImageMessage(final MessageViewHolder holder, final MessageObj obj) {
        if (obj == null || obj.dialogMessageObj == null || holder.chatImageView == null) return;
        ImageMessageEntity msg = obj.dialogMessageObj.imageMessageEntity;
        String localPath = msg.localFilePath;
        applyStatusColor(holder, obj);
        setImageSize(msg.width + "_" + msg.height, holder.chatImageView,msg.isQuote());
        if (msg.getMsgDirect() == 0) {//send
            if (FileUtils2.getInstance().fileExists(msg.thumbnail)) {
                loadImage(holder,obj);
                // The spinner is turned on after loadImage because loadImage hides it, so a
                // message that is still sending keeps the spinner visible.
                if (obj.getMsgStatus() == MessageState.MSG_STATUS_SENDING.getValue()) {
                    holder.pb.setVisibility(View.VISIBLE);
                }
            } else {
                if (TextUtils.isEmpty(localPath) && TextUtils.isEmpty(msg.url)) {
                    ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView, R.drawable.image_load_fail);
                } else {
                    loadImage(holder,obj);
                }
            }
        } else {
            int status = obj.getMsgStatus();
            if (status == MessageState.MSG_STATUS_RECEIVING.getValue()) {
                holder.pb.setVisibility(View.VISIBLE);
            } else if (status == MessageState.MSG_STATUS_RECEIVE_FAIL.getValue()) {
                holder.pb.setVisibility(View.GONE);
                ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView, R.drawable.image_load_fail);
            } else {
                loadImage(holder,obj);
            }
        }
        // Quoted images sit flush in their container; all others get a 0.5 dp inset on every side.
        if(msg.isQuote()){
            holder.rlMainPic.setPadding(0,0,0,0);
        }else {
            holder.rlMainPic.setPadding(DeviceInfoUtil.dp2px(0.5F),DeviceInfoUtil.dp2px(0.5F),DeviceInfoUtil.dp2px(0.5F),DeviceInfoUtil.dp2px(0.5F));
        }
        holder.ivEditedLabel.setVisibility(msg.hasEdited() ? View.VISIBLE : View.GONE);
        new MessageExtras(context).bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    public void bindMathMessage(final MessageViewHolder holder, final MessageObj obj) {
        if (obj == null || obj.dialogMessageObj == null || holder.mathView == null) return;
        final MathMessageEntity msg=obj.dialogMessageObj.mathMessageEntity;
        applyStatusColor(holder, obj);
        // Renders msg.latex to a bitmap only when the view's tag equals this message's client id;
        // otherwise the view keeps its current bitmap.
        if(holder.mathView.getTag().equals(obj.getClientMsgId())){
            holder.mathView.setImageBitmap(MathRenderer.renderLatex(msg.latex));
        }
        if(msg.isQuote()){
            holder.rlMainPic.setPadding(0,0,0,0);
        }else {
            holder.rlMainPic.setPadding(DeviceInfoUtil.dp2px(0.5F),DeviceInfoUtil.dp2px(0.5F),DeviceInfoUtil.dp2px(0.5F),DeviceInfoUtil.dp2px(0.5F));
        }
        holder.ivEditedLabel.setVisibility(msg.hasEdited() ? View.VISIBLE : View.GONE);
        new MessageExtras(context).bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    /**
     * Emoticons store their local path as the view tag and use the same size and status rules as
     * images. The edited label is always hidden for them.
     */
    public void bindEmoticonMessage(final MessageViewHolder holder, final MessageObj message) {
        if (message == null || message.dialogMessageObj == null) return;
        EmoticonMessageEntity msg = message.dialogMessageObj.emoticonMessageEntity;
        String localPath = msg.localFilePath;
        String size = msg.width + "_" + msg.height;
        if (holder.chatImageView == null) return;
        holder.chatImageView.setTag(localPath);
        setImageSize(size, holder.chatImageView,msg.isQuote());
        // A sent emoticon loads from its local file when that file exists, otherwise from its URL.
        // The failure image shows only when the URL is empty as well.
        if (msg.getMsgDirect() == 0) {
            if (FileUtils2.getInstance().fileExists(localPath)) {
                loadImage(holder, message);
            } else {
                if (!TextUtils.isEmpty(msg.url)) {
                    holder.pb.setVisibility(View.VISIBLE);
                    loadImage(holder, message);
                } else {
                    holder.pb.setVisibility(View.GONE);
                    ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView, R.drawable.image_load_fail);
                }
            }
        } else {
            int status = message.getMsgStatus();
            if (status == MessageState.MSG_STATUS_RECEIVING.getValue()) {
                holder.pb.setVisibility(View.VISIBLE);
            } else if (status == MessageState.MSG_STATUS_RECEIVE_FAIL.getValue()) {
                holder.pb.setVisibility(View.GONE);
                ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView, R.drawable.image_load_fail);
            } else {
                loadImage(holder, message);
            }
        }
        if (holder.ivEditedLabel != null) {
            holder.ivEditedLabel.setVisibility(View.GONE);
        }
        // Unlike most binds, this one builds MessageExtras with no context.
        new MessageExtras().bindMessage(message,holder);
        bindLikes(message,holder);
    }

    private void loadImage(final MessageViewHolder holder, final MessageObj message) {
        if (message == null || message.dialogMessageObj == null) return;

        if (holder.pb != null) {
            holder.pb.setVisibility(View.GONE);
        }

        if (message.dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
            final ImageMessageEntity msg = message.dialogMessageObj.imageMessageEntity;
            int draweeWidth = 0;
            int draweeHeight = 0;
            // Explicit decode sizes are passed only when either side exceeds 16384 pixels;
            // otherwise both stay 0. For example, 20000 by 1000 passes 20000 and 1000, while 4000
            // by 3000 passes 0 and 0.
            if (msg.width > 16384 || msg.height > 16384) {
                draweeWidth = msg.width;
                draweeHeight = msg.height;
            }

            if (!TextUtils.isEmpty(msg.localFilePath)) {
                ImageUtils.loadDraweeImageSized((Activity) context, holder.chatImageView, FileUtils2.messageDir, msg.localFilePath, R.drawable.image_load_fail, draweeWidth, draweeHeight);
            } else if (!TextUtils.isEmpty(msg.thumbnail)) {
                ImageUtils.loadDraweeImageSized((Activity) context, holder.chatImageView, FileUtils2.messageDir, msg.thumbnail, R.drawable.image_load_fail, draweeWidth, draweeHeight);
            } else {
                loadEntityImage(holder.chatImageView, msg, draweeWidth, draweeHeight);
            }
        } else if (message.dialogMessageObj.contentType == Protocol.ContentType.EMOTICON) {
            final EmoticonMessageEntity msg = message.dialogMessageObj.emoticonMessageEntity;
            if (!TextUtils.isEmpty(msg.localFilePath)) {
                ImageUtils.loadDraweeImage((Activity) context, holder.chatImageView, FileUtils2.messageDir, msg.localFilePath, R.drawable.image_load_fail);
            } else {
                ImageUtils.loadDraweeImage((Activity) context, holder.chatImageView, "", "hoho://" + msg.url, R.drawable.image_load_fail);
            }
        }
    }

    public void bindAudioMessage(final MessageViewHolder holder,
                                 final MessageObj obj, int position) {
        if (obj == null || obj.dialogMessageObj == null) return;
        // Voice rows have a plain layout and a quoted layout with parallel views and the same tap
        // logic. This method picks one, starts a download when the audio is not on disk, and
        // restores icon level and waveform progress from the shared playback fields.
        final AudioMessageEntity audio = obj.dialogMessageObj.audioMessageEntity;
        int msgStatus = obj.getMsgStatus();
        String length = audio.duration + "";
        // Both layouts get their width and duration label up front; the quote check below decides
        // which one is visible.
        setVoiceWidth(holder.rlAudioOriginal, length);
        setVoiceWidth(holder.rlReplyToAudio, length);
        holder.tvMainText.setText(audio.duration + "\"");
        holder.tvReplyToAudioLength.setText(audio.duration+"\"");
        applyStatusColor(holder, obj);
        if (obj.dialogMessageObj.messageEntity().isQuote()) {
            holder.rlAudioMain.setVisibility(View.GONE);
            holder.rlAudioMainReply.setVisibility(View.VISIBLE);
            // Below read status, the check is on localFilePath. From read status on, it is on the
            // URL-named copy in voiceCacheDir, which is also where the tap handler looks when the
            // local file is missing.
            if (msgStatus < MessageState.MSG_STATUS_READ.getValue()) {
                if (!FileUtils2.getInstance().fileExists(audio.localFilePath)) {
                    FileDownloadManager.getInstance().download(audio.url, FileUtils2.voiceCacheDir);
                }
                holder.ivReadStatusReply.setVisibility(View.GONE);
            } else {
                // The unread dot shows only for messages at read status or later whose
                // voicePlayStatus is still 0.
                holder.ivReadStatusReply.setVisibility(audio.voicePlayStatus == 0 ? View.VISIBLE : View.GONE);
                if (!FileUtils2.getInstance().fileExists(FileUtils2.voiceCacheDir + FileUtils2.getFileName(audio.url))) {
                    FileDownloadManager.getInstance().download(audio.url, FileUtils2.voiceCacheDir);
                }
            }
            if (!TextUtils.isEmpty(audio.sampleData)) {
                // sampleData is Base64 text decoded into waveform bytes; when it is empty, a
                // single zero byte is passed instead.
                holder.waveformViewReply.setWaveform(Base64.decode(audio.sampleData, Base64.DEFAULT));
            } else {
                holder.waveformViewReply.setWaveform(new byte[1]);
            }
            // Only the row whose client id equals playingClientMsgId reflects the player: level 1
            // while isPlaying, otherwise 0, plus the stored progress. Every other row is reset to
            // level 0 and progress 0.
            if (audio.getClientMessageID().equals(playingClientMsgId)) {
                if (isPlaying) {
                    holder.ivReplyToAudio.setImageLevel(1);
                } else {
                    holder.ivReplyToAudio.setImageLevel(0);
                }
                holder.waveformViewReply.setProgress(playProgress);
            } else {
                holder.ivReplyToAudio.setImageLevel(0);
                holder.waveformViewReply.setProgress(0);
            }
            holder.ivEditedLabel.setVisibility(View.GONE);
            holder.ivEditedLabelReply.setVisibility(audio.hasEdited() ? View.VISIBLE : View.GONE);
            new MessageExtras(context).bindMessage(obj, holder);
            bindLikes(obj, holder);
            // The touch listener only reports ACTION_DOWN to the adapter and returns false, so the
            // click listener set next still fires.
            if(holder.ivReplyToAudio!=null)
                holder.ivReplyToAudio.setOnTouchListener(new ActionDownTouchListener());
            holder.ivReplyToAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap has three cases. It pauses when the player is running and this is the
                    // current message. It resumes when the player holds a position above 0 for
                    // this message. Otherwise it stops whatever is playing and starts this file
                    // from the beginning.
                    if (AudioPlayer.getInstance().isPlaying() && audio.getClientMessageID().equals(playingClientMsgId)) {
                        AudioPlayer.getInstance().pause();
                        holder.ivReplyToAudio.setImageLevel(0);
                    } else if (AudioPlayer.getInstance().getPlayPosition() > 0 && audio.getClientMessageID().equals(playingClientMsgId)) {
                        isPlaying = true;
                        AudioPlayer.getInstance().resume();
                        holder.ivReplyToAudio.setImageLevel(1);
                    } else {
                        AudioPlayer.getInstance().stop();
                        String fileToPlay;
                        // The file to play is the local recording if present, else the URL-named
                        // cache copy; .amr is appended when the assembled path contains no dot
                        // anywhere.
                        if (FileUtils2.getInstance().fileExists(audio.localFilePath)) {
                            fileToPlay = audio.localFilePath;
                        } else {
                            fileToPlay = FileUtils2.voiceCacheDir + FileUtils2.getFileName(audio.url);
                            if (!fileToPlay.contains(".")) {
                                fileToPlay += ".amr";
                            }
                        }
                        File file = new File(fileToPlay);
                        // Playback starts only when the file is at least as long as the declared
                        // size. For example, a size of 12000 with 8000 bytes on disk makes the tap
                        // do nothing.
                        if (file.length() >= audio.size) {
                            // Playback state is set before play so the refresh below draws this
                            // row as current. The message is marked played in the database and in
                            // memory, which hides its unread dot. The controller becomes the
                            // player's listener for progress and completion.
                            playingClientMsgId = audio.getClientMessageID();
                            isPlaying = true;
                            playProgress = 0;
                            AudioPlayer.getInstance().play(v.getContext(), fileToPlay);
                            MessageDao messageDao = new MessageDao(context);
                            messageDao.markPlayed(obj.getMsgId());
                            audio.voicePlayStatus = 1;
                            AudioPlayer.getInstance().setListener(GroupMessageController.this);
                            adapter.requestRefresh();
                        }
                    }
                }
            });
        } else {
            // The plain layout mirrors the quoted one. It downloads through
            // FileUtils2.downloadFile instead of FileDownloadManager and drives iv, waveformView
            // and ivReadStatus.
            holder.rlAudioMain.setVisibility(View.VISIBLE);
            holder.rlAudioMainReply.setVisibility(View.GONE);
            if (msgStatus < MessageState.MSG_STATUS_READ.getValue()) {
                if (!FileUtils2.getInstance().fileExists(audio.localFilePath)) {
                    FileUtils2.downloadFile(audio.url, FileUtils2.voiceCacheDir);
                }
                holder.ivReadStatus.setVisibility(View.GONE);
            } else {
                holder.ivReadStatus.setVisibility(audio.voicePlayStatus == 0 ? View.VISIBLE : View.GONE);
                if (!FileUtils2.getInstance().fileExists(FileUtils2.voiceCacheDir + FileUtils2.getFileName(audio.url))) {
                    FileUtils2.downloadFile(audio.url, FileUtils2.voiceCacheDir);
                }
            }
            if (!TextUtils.isEmpty(audio.sampleData)) {
                holder.waveformView.setWaveform(Base64.decode(audio.sampleData, Base64.DEFAULT));
            } else {
                holder.waveformView.setWaveform(new byte[1]);
            }
            if (audio.getClientMessageID().equals(playingClientMsgId)) {
                if (isPlaying) {
                    holder.iv.setImageLevel(1);
                } else {
                    holder.iv.setImageLevel(0);
                }
                holder.waveformView.setProgress(playProgress);
            } else {
                holder.iv.setImageLevel(0);
                holder.waveformView.setProgress(0);
            }
            holder.ivEditedLabel.setVisibility(audio.hasEdited() ? View.VISIBLE : View.GONE);
            holder.ivEditedLabelReply.setVisibility(View.GONE);
            new MessageExtras(context).bindMessage(obj, holder);
            bindLikes(obj, holder);
            if(holder.iv!=null)
                holder.iv.setOnTouchListener(new ActionDownTouchListener());
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pause, resume or fresh-play logic as the quoted layout's handler,
                    // applied to iv.
                    if (AudioPlayer.getInstance().isPlaying() && audio.getClientMessageID().equals(playingClientMsgId)) {
                        AudioPlayer.getInstance().pause();
                        holder.iv.setImageLevel(0);
                    } else if (AudioPlayer.getInstance().getPlayPosition() > 0 && audio.getClientMessageID().equals(playingClientMsgId)) {
                        isPlaying = true;
                        AudioPlayer.getInstance().resume();
                        holder.iv.setImageLevel(1);
                    } else {
                        AudioPlayer.getInstance().stop();
                        String fileToPlay;
                        if (FileUtils2.getInstance().fileExists(audio.localFilePath)) {
                            fileToPlay = audio.localFilePath;
                        } else {
                            fileToPlay = FileUtils2.voiceCacheDir + FileUtils2.getFileName(audio.url);
                            if (!fileToPlay.contains(".")) {
                                fileToPlay += ".amr";
                            }
                        }
                        File file = new File(fileToPlay);
                        if (file.length() >= audio.size) {
                            playingClientMsgId = audio.getClientMessageID();
                            isPlaying = true;
                            playProgress = 0;
                            AudioPlayer.getInstance().play(v.getContext(), fileToPlay);
                            MessageDao messageDao = new MessageDao(context);
                            messageDao.markPlayed(obj.getMsgId());
                            audio.voicePlayStatus = 1;
                            AudioPlayer.getInstance().setListener(GroupMessageController.this);
                            adapter.requestRefresh();
                        }
                    }
                }
            });
        }
    }

    /**
     * Notice rows return early on a missing notice or empty text. Types 10 and 11 hide the whole
     * row. ISOLATED_ANCHOR shows a pull row, and inside-group notices show a tappable card. All
     * other notices show plain text, or text with a tappable tail for two fixed phrases.
     */
    public void bindNoticeMessage(final MessageViewHolder holder, final MessageObj obj) {
        NoticeMessageObj msg = obj.noticeMessageObj;
        if (msg == null) return;
        String text = msg.noticeContent;
        if(TextUtils.isEmpty(text)) return;
        holder.rlIsolatedMessage.setVisibility(View.GONE);
        // Hiding the parent LinearLayout as well removes the row's whole block, not just the text.
        if(TextUtils.equals(msg.noticeType,"11")|| TextUtils.equals(msg.noticeType,"10")){
            holder.tvSysMsg.setVisibility(View.GONE);
            ((LinearLayout)holder.tvSysMsg.getParent()).setVisibility(View.GONE);
            return;
        }
        holder.tvSysMsg.setVisibility(View.VISIBLE);
        ((LinearLayout)holder.tvSysMsg.getParent()).setVisibility(View.VISIBLE);
        /**
         * 隔离状态消息 显示
         */
        if (TextUtils.equals(msg.noticeType, "ISOLATED_ANCHOR")) {

            holder.rlIsolatedMessage.setVisibility(View.VISIBLE);
            holder.rlGroupChatNotice.setVisibility(View.GONE);
            holder.rlInsideChatMsg.setVisibility(View.GONE);

            // The default icon is the refresh drawable. When the text equals the loading tip
            // string, it switches to the loading drawable and both pull labels are selected.
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_refresh);

            if (TextUtils.equals(text, context.getString(R.string.tip_message_loading))) {
                drawable = context.getResources().getDrawable(R.drawable.common_loading3);
                holder.tvPullDown.setSelected(true);
                holder.tvPullUp.setSelected(true);
            } else {
                holder.tvPullUp.setVisibility(View.VISIBLE);
                holder.tvPullDown.setSelected(false);
                holder.tvPullUp.setSelected(false);
                holder.tvPullDown.setVisibility(View.VISIBLE);
            }
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tvIsolatedMessage.setCompoundDrawables(drawable, null, null, null);
            holder.tvIsolatedMessage.setText(text);
            return;
        }

        if(TextUtils.isEmpty(text)){
            holder.tvSysMsg.setVisibility(View.GONE);
            holder.tvSysMsgTime.setVisibility(View.GONE);
            return;
        }
        if(msg.isInsideGroupMsg){
            holder.rlGroupChatNotice.setVisibility(View.GONE);
            holder.rlInsideChatMsg.setVisibility(View.VISIBLE);
            holder.tvInsideChatMsg.setText(msg.noticeContent);
            holder.tvInsideChatTime.setText(DateUtils.formatTime(msg.time));
            holder.tvInsideChatTime.setOnTouchListener(new ActionDownTouchListener());
            // Tapping the time deletes the stored notices for this recipient, group and sender.
            // Tapping the card does the same and then opens the group chat for the group looked up
            // by fromFigureID.
            holder.tvInsideChatTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.error("ivInsideChatClear","clear");
                    new GroupMsgDBHandler().deleteNoticesFrom(msg.toFigureId,msg.groupID,msg.fromFigureID);
                }
            });
            holder.rlInsideChatMsg.setOnTouchListener(new ActionDownTouchListener());
            holder.rlInsideChatMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GroupMsgDBHandler().deleteNoticesFrom(msg.toFigureId,msg.groupID,msg.fromFigureID);
                    GroupChatActivity_.intent(context).group(GroupCache.getInstance().getGroup(msg.fromFigureID)).start();
                }
            });
        }else{
            holder.rlGroupChatNotice.setVisibility(View.VISIBLE);
            holder.rlInsideChatMsg.setVisibility(View.GONE);
            // When the text contains the fixed topic-setting phrase, the span runs from the first
            // occurrence of that phrase's opening character anywhere in the text to the end.
            // Tapping it opens topic creation for this group and recipient.
            if (text.contains("？点击设置#话题#")) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                int start = text.indexOf("点");
                int end = text.length();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        CreateSubjectActivity_.intent(context).groupId(msg.groupID).figureId(msg.toFigureId).start();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The span keeps the default link paint, then recolours it and turns off
                        // the underline.
                        ds.setColor(ContextCompat.getColor(context, R.color.reply_to_send_txt));
                        ds.setUnderlineText(false);      //设置下划线
                    }
                };
                ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // ClickableSpan taps reach onClick only through a link movement method, so one is
                // set on the TextView along with the spanned text.
                holder.tvSysMsg.setMovementMethod(SpanLinkMovementMethod.getInstance());
                holder.tvSysMsg.setText(ssb);
                holder.tvSysMsg.setOnTouchListener(new ActionDownTouchListener());
                // The time label is hidden for the topic phrase but shown for the lecture phrase
                // below.
                holder.tvSysMsgTime.setVisibility(View.GONE);
            } else if (text.contains("保存讲座")) {

                // For the lecture-saving phrase, the span likewise starts at the first occurrence
                // of that phrase's opening character.
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                int start = text.indexOf("保");
                int end = text.length();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Builds a continuity from the time getLatestSpeakItemTime returns for
                        // this group and notice time up to the notice time. It then opens lecture
                        // creation in type 2 with the group, the chat id, the notice and that
                        // continuity.
                        final SpeakItemDao speakItemDao = new SpeakItemDao();
                        long latestTime = speakItemDao.getLatestSpeakItemTime(msg.groupID,msg.time);
                        ContinuityDTO continuityDTO = StageSpeakHelper.getInstance().buildContinuity(msg.groupID,latestTime,msg.time);
                        LectureCreateActivity_.intent(context).type(2).
                                group(GroupCache.getInstance().getGroup(msg.groupID)).
                                chatId(chatId).
                                noticeMessage(msg).
                                continuity(continuityDTO).
                                start();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(context, R.color.reply_to_send_txt));
                        ds.setUnderlineText(false);      //设置下划线
                    }
                };
                ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tvSysMsg.setMovementMethod(SpanLinkMovementMethod.getInstance());
                holder.tvSysMsg.setText(ssb);
                holder.tvSysMsg.setOnTouchListener(new ActionDownTouchListener());
                holder.tvSysMsgTime.setVisibility(View.VISIBLE);
                holder.tvSysMsgTime.setText(DateUtils.formatTime(msg.time));
            } else {
                holder.tvSysMsgTime.setVisibility(View.VISIBLE);
                holder.tvSysMsgTime.setText(DateUtils.formatTime(msg.time));
                holder.tvSysMsg.setText(text);
            }
        }
    }

    public void bindIdCardMessage(final MessageViewHolder holder, final MessageObj obj) {
        if (obj == null || obj.dialogMessageObj == null) return;
        IDCardMessageEntity msg = obj.dialogMessageObj.idCardMessageEntity;
        holder.tvMainText.setText(msg.title);
        // A non-empty cardGroupId marks a group card that shows the channel id. Otherwise the card
        // is a user card showing the formatted id.
        if (!TextUtils.isEmpty(msg.cardGroupId)) {
            holder.tvSubTitle.setText(context.getString(R.string.channel_id) + msg.cardGroupId);
            holder.cardType.setText(R.string.str_group_card);
        } else {
            holder.tvSubTitle.setText(String.format(context.getString(R.string.hoho_id_format), msg.cardFigureId));
            holder.cardType.setText(R.string.str_name_card_user);
            // The cache key is cardFigureId with chatId appended (ids 1001 and c7 give 1001c7),
            // while the fetch itself uses the bare cardFigureId.
            fetchFigureIfMissing((msg.cardFigureId+chatId), msg.cardFigureId);
        }

        ImageUtils.loadDraweeWithPlaceholder((Activity) context, holder.cardImage, msg.imgUrl, R.drawable.default_avatar);
        applyStatusColor(holder, obj);
        bindLikes(obj, holder);
    }

    public void bindVideoMessage(final MessageViewHolder holder, final MessageObj message) {
        if (message == null || message.dialogMessageObj == null || holder.chatImageView == null)
            return;
        final VideoMessageEntity msg = message.dialogMessageObj.videoMessageEntity;
        String imgLocalPath = msg.imgLocalPath;
        String size = msg.width + "_" + msg.height;
        // Formats the seconds as a UTC time of day, so 75 gives 01:15. With the mm pattern,
        // durations of an hour or more wrap around: 3725 gives 02:05.
        SimpleDateFormat df = new SimpleDateFormat("mm:ss", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        holder.tvDuration.setText(df.format(new Date(msg.duration * 1000)));
        holder.chatImageView.setTag(imgLocalPath);
        applyStatusColor(holder, message);
        // The circular progress replaces the play icon only while a sent message is still sending
        // and completedSize has not passed size; the progress is completedSize cast to int.
        if (msg.getMsgDirect() == 0 && msg.getMsgStatus() == MessageState.MSG_STATUS_SENDING.getValue()
                && msg.completedSize <= msg.size) {
            holder.circularPB.setProgress((int) msg.completedSize);
            holder.circularPB.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.GONE);
        } else {
            holder.circularPB.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.VISIBLE);
        }
        setImageSize(size, holder.chatImageView,msg.isQuote());
        if (msg.getMsgDirect() == 0) {
            // Sent videos try the local poster, then imgUrl checked as a file, then imgUrl as a
            // remote source; the failure image shows only when imgUrl is empty. loadVideoImage
            // hides the spinner again.
            if (FileUtils2.getInstance().fileExists(msg.imgLocalPath)) {
                holder.pb.setVisibility(View.VISIBLE);
                loadVideoImage(holder, message);
            } else {
                if (FileUtils2.getInstance().fileExists(msg.imgUrl)) {
                    holder.pb.setVisibility(View.VISIBLE);
                    loadVideoImage(holder, message);
                } else {
                    if (!TextUtils.isEmpty(msg.imgUrl)) {
                        loadVideoImage(holder, message);
                    } else {
                        ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView, R.drawable.image_load_fail);
                    }
                }
            }
        } else {
            int status = message.getMsgStatus();
            if (status == MessageState.MSG_STATUS_RECEIVING.getValue()) {
                holder.pb.setVisibility(View.VISIBLE);
            } else if (status == MessageState.MSG_STATUS_RECEIVE_FAIL.getValue()) {
                holder.pb.setVisibility(View.GONE);
                ImageUtils.setImageResourceSafe((Activity) context, holder.chatImageView, R.drawable.image_load_fail);
            } else {
                loadVideoImage(holder, message);
            }
        }
        // Quoted videos lose the gray background and the inset; all others get the gray bubble and
        // a 0.5 dp inset.
        if(msg.isQuote()){
            holder.rlMainPic.setBackgroundResource(0);
            holder.rlMainPic.setPadding(0,0,0,0);
        }else{
            holder.rlMainPic.setBackgroundResource(R.drawable.bg_group_msg_gray);
            holder.rlMainPic.setPadding(DeviceInfoUtil.dp2px(0.5F),DeviceInfoUtil.dp2px(0.5F),DeviceInfoUtil.dp2px(0.5F),DeviceInfoUtil.dp2px(0.5F));
        }
        new MessageExtras(context).bindMessage(message, holder);
        bindLikes(message, holder);
    }

    private void loadVideoImage(final MessageViewHolder holder, final MessageObj message) {
        // The picture background is gray for quoted messages that are not emoticons and cleared
        // otherwise; setBackgroundColor(0) leaves it transparent.
        if (message.dialogMessageObj.messageEntity().isQuote()&&message.dialogMessageObj.contentType!= Protocol.ContentType.EMOTICON) {
            holder.rlPicture.setBackgroundResource(R.drawable.bg_group_msg_gray);
        } else {
            holder.rlPicture.setBackgroundResource(R.drawable.bg_none);
            holder.rlPicture.setBackgroundColor(0);
        }
        holder.pb.setVisibility(View.GONE);
        VideoMessageEntity msg = message.dialogMessageObj.videoMessageEntity;
            // The poster comes from imgLocalPath if it is set, else from imgUrl; both are resolved
            // against messageDir.
            if (!TextUtils.isEmpty(msg.imgLocalPath)) {
                ImageUtils.loadDraweeImage((Activity) context, holder.chatImageView, FileUtils2.messageDir, msg.imgLocalPath, R.drawable.image_load_fail);
            } else {
                ImageUtils.loadDraweeImage((Activity) context, holder.chatImageView, FileUtils2.messageDir, msg.imgUrl, R.drawable.image_load_fail);
            }
    }

    public void bindNewsMessage(MessageViewHolder holder, MessageObj obj) {

        if (obj == null || obj.dialogMessageObj == null) return;

        // News cards have three states: a video card when containsVideo is set, a placeholder
        // while the title is literally loading, and otherwise a full card with title, summary and
        // image. Red envelope, edited label and author are hidden here because bindTopicMessage
        // turns those views on.
        NewsMessageEntity msg = obj.dialogMessageObj.newsMessageEntity;
        holder.webPageTitle.setTextColor(context.getResources().getColor(R.color.tip_black));
        holder.webPageSummary.setTextColor(context.getResources().getColor(R.color.gray_50));
        holder.ivRedEnvelop.setVisibility(View.GONE);
        holder.ivEditedLabel.setVisibility(View.GONE);
        holder.tvTopicAuthor.setVisibility(View.GONE);
        String title = msg.title;
        String summary = msg.summary;
        String imgUrl = msg.imgUrl;
        if (msg.containsVideo) {
            holder.linVideoPage.setVisibility(View.VISIBLE);
            holder.webPlaceholder.setVisibility(View.GONE);
            holder.llChatContent.setVisibility(View.GONE);
            if (holder.webPageTitle != null && !TextUtils.isEmpty(title)) {
                holder.videoTitle.setText(title);
            } else {
                holder.videoTitle.setText("");
            }
            if (holder.webPageImage != null && !TextUtils.isEmpty(imgUrl)) {
                ImageUtils.loadDraweeImage((Activity) context, holder.videoImage, "", imgUrl, R.drawable.video_default);
            } else {
                ImageUtils.setImageResourceSafe(activity, holder.videoImage, R.drawable.video_default);
            }
        } else {
            holder.linVideoPage.setVisibility(View.GONE);
            if (title != null && "loading".equals(title)) {
                holder.webPlaceholder.setVisibility(View.VISIBLE);
                holder.llChatContent.setVisibility(View.GONE);
            } else {
                holder.webPlaceholder.setVisibility(View.GONE);
                holder.llChatContent.setVisibility(View.VISIBLE);
                if (holder.webPageTitle != null) {
                    holder.webPageTitle.setText(title);
                    holder.webPageSummary.setText(summary);
                    if (!TextUtils.isEmpty(title)) {
                        // post runs after layout, so getLineCount reflects the wrapped title. The
                        // summary gets whatever is left of three lines: a two-line title leaves
                        // one summary line and a three-line title leaves zero.
                        holder.webPageTitle.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.webPageSummary.setMaxLines(3 - holder.webPageTitle.getLineCount());
                            }
                        });
                    }
                }
                if (holder.webPageImage != null) {
                    // Picks a placeholder image from the last two characters of the message id,
                    // modulo 14. For example an id ending in "37" gives 37 % 14 = 9. An id that is
                    // missing or does not end in two digits, such as a client id while sending,
                    // uses the first placeholder.
                    int index = topicPlaceholderIndex(obj.getMsgId());
                    // With no image URL, the placeholder is set directly instead of being used as
                    // the fallback for a load.
                    if (TextUtils.isEmpty(imgUrl)){
                        ImageUtils.setImageResourceSafe(activity, holder.webPageImage, ImageUtils.TOPIC_NO_IMAGE_RES[index]);
                    }else {
                        ImageUtils.loadDraweeImage((Activity) context, holder.webPageImage, "", imgUrl, ImageUtils.TOPIC_NO_IMAGE_RES[index]);
                    }
                }
            }
        }
        applyStatusColor(holder, obj);
        new MessageExtras(context).bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    public void bindTopicMessage(MessageViewHolder holder, MessageObj obj) {
        if (obj == null || obj.dialogMessageObj == null) return;

        final TopicMessageEntity msg = obj.dialogMessageObj.topicMessageEntity;
        boolean containsRedEnvelop = false;
        // containsRedEnvelop is a string, and only the exact value true switches title and summary
        // to red colours and shows the envelope icon.
        if (!TextUtils.isEmpty(msg.containsRedEnvelop)) {
            if (msg.containsRedEnvelop.equals("true")) {
                containsRedEnvelop = true;
            }
        }
        String title = msg.title;
        String summary = msg.summary;
        String imgUrl = msg.imgUrl;
        holder.webPlaceholder.setVisibility(View.GONE);
        holder.llChatContent.setVisibility(View.VISIBLE);
        holder.linVideoPage.setVisibility(View.GONE);
        holder.webPageTitle.setTextColor(containsRedEnvelop?context.getResources().getColor(R.color.dot_unread_red):context.getResources().getColor(R.color.tip_black));
        holder.webPageSummary.setTextColor(containsRedEnvelop?context.getResources().getColor(R.color.red_topic_summary):context.getResources().getColor(R.color.gray_50));
        holder.ivRedEnvelop.setVisibility(containsRedEnvelop?View.VISIBLE:View.GONE);
        if (holder.webPageTitle != null) {
            holder.webPageTitle.setText(title);
            holder.webPageSummary.setText(summary);
            if (!TextUtils.isEmpty(title)) {
                holder.webPageTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.webPageSummary.setMaxLines(3 - holder.webPageTitle.getLineCount());
                    }
                });
            }
        }
        // Unlike news, the topic image always goes through loadDraweeImage against imagesDir, with
        // the placeholder as fallback, even when imgUrl is empty.
        int index = topicPlaceholderIndex(obj.getMsgId());
        ImageUtils.loadDraweeImage((Activity) context, holder.webPageImage, FileUtils2.imagesDir, imgUrl, ImageUtils.TOPIC_NO_IMAGE_RES[index]);
        Drawable allowSpread;
        // allowSpread equal to Y picks the public icon shown before the author name; any other
        // value, including null, picks the private icon.
        if(!TextUtils.isEmpty(msg.allowSpread) && msg.allowSpread.equals("Y")){
            allowSpread=context.getResources().getDrawable(R.drawable.topic_public);
        }else{
            allowSpread=context.getResources().getDrawable(R.drawable.topic_private);
        }
        allowSpread.setBounds(0, 0, allowSpread.getIntrinsicWidth(), allowSpread.getIntrinsicHeight());
        holder.tvTopicAuthor.setCompoundDrawables(allowSpread, null, null, null);
        holder.tvTopicAuthor.setVisibility(View.VISIBLE);
        holder.tvTopicAuthor.setText(msg.authorFigureName);
        if(holder.ivEditedLabel!=null)
        holder.ivEditedLabel.setVisibility(msg.hasEdited() ? View.VISIBLE : View.GONE);
        applyStatusColor(holder, obj);
        new MessageExtras(context).bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    /**
     * The guards keep substring from getting a negative index and keep Integer.valueOf away from
     * empty or non-digit text. For example, 56 gives 0 and 13 gives 13, so the index always falls
     * between 0 and 13.
     */
    private static int topicPlaceholderIndex(String msgId) {
        String lastTwo = msgId == null || msgId.length() < 2 ? "" : msgId.substring(msgId.length() - 2);
        return !lastTwo.isEmpty() && TextUtils.isDigitsOnly(lastTwo) ? Integer.valueOf(lastTwo) % 14 : 0;
    }

    public void bindContinuityMessage(MessageViewHolder holder, MessageObj obj) {
        final ContinuityMessageEntity msg = obj.dialogMessageObj.continuityMessageEntity;
        // speakers is a JSON array of SpeakerModel. Each name is prefixed with the separator and
        // the first separator is then removed, so A and B give A、B and an empty list gives an
        // empty string.
        List<SpeakerModel> speakerModels = GsonUtil.fromJsonArray(msg.speakers,SpeakerModel.class);
        String speakers = "";
        for(SpeakerModel model:speakerModels){
            speakers += "、" + model.getName();
        }
        holder.tvLectureTitle.setText(msg.title);
        holder.tvLectureTime.setText(msg.summary);
        holder.tvLectureName.setText(speakers.replaceFirst("、",""));
        ImageUtils.loadProcessedImage(holder.sdvLecture, msg.imgUrl, 10);
        holder.ivEditedLabel.setVisibility(msg.hasEdited() ? View.VISIBLE : View.GONE);
        applyStatusColor(holder, obj);
        new MessageExtras(context).bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    public void bindVoteMessage(MessageViewHolder holder, MessageObj obj) {
        if (obj == null || obj.dialogMessageObj == null) return;

        final VoteMessageEntity msg = obj.dialogMessageObj.voteMessageEntity;
        holder.voteTitle.setText(msg.title);
        int index = topicPlaceholderIndex(obj.getMsgId());
        ImageUtils.loadDraweeImage((Activity) context, holder.voteImg, FileUtils2.messageDir, msg.imgUrl, ImageUtils.TOPIC_NO_IMAGE_RES[index]);
        holder.voteStatus.setVisibility(View.VISIBLE);
        // The label is the vote type string plus the label of the Status constant whose name is
        // msg.status in upper case. valueOf throws IllegalArgumentException when no constant
        // matches. Locale.ROOT keeps the upper-casing independent of the device language.
        holder.voteStatus.setText(activity.getString(R.string.type_vote) + (VoteListActivity.Status.valueOf(msg.status.toUpperCase(Locale.ROOT)).getLabel()));

        new MessageExtras(context).bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    public void bindTodoMessage(MessageViewHolder holder, MessageObj obj) {
        if (obj == null || obj.dialogMessageObj == null) return;

        TodoMessageEntity entity = obj.dialogMessageObj.todoMessageEntity;
        holder.tvMainText.setText(entity.text);
        holder.tvTodoTip.setVisibility(View.VISIBLE);
        applyStatusColor(holder, obj);
        new MessageExtras().bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    public void bindFileMessage(MessageViewHolder holder, MessageObj obj) {
        if (obj == null || obj.dialogMessageObj == null) return;

        FileMessageEntity msg = obj.dialogMessageObj.fileMessageEntity;
        holder.tvFileTitle.setText(msg.name);
        if (msg.name != null) {
            // The icon comes from the text after the last dot, compared case-sensitively.
            // report.pdf gets the PDF icon, while report.PDF and a name with no dot such as README
            // fall to the default.
            String fileType = msg.name.substring(msg.name.lastIndexOf(".") + 1);
            switch (fileType) {
                case "pdf":
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_pdf);
                    break;
                case "ppt":
                case "pptx":
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_ppt);
                    break;
                case "xls":
                case "xlsx":
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_xlsx);
                    break;
                case "doc":
                case "docx":
                    ImageUtils.setImageResourceSafe(activity, holder.ivFile, R.drawable.msg_file_word);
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
        // fileStatus is compared with FileState toString values, so it must be non-null. The
        // cancel states leave cpbFile's visibility as it was, and a value matching no branch sets
        // no status text.
        if (msg.fileStatus.equals(FileState.FILE_NOT_DOWNLOAD.toString())) {
            holder.tvFileStatus.setText(R.string.never_download);
            holder.cpbFile.setVisibility(View.GONE);
        } else if (msg.fileStatus.equals(FileState.FILE_DOWNLOAD_OK.toString())) {
            holder.tvFileStatus.setText(R.string.download_success);
            holder.cpbFile.setVisibility(View.GONE);
        } else if (msg.fileStatus.equals(FileState.FILE_DOWNLOADING.toString())) {
            holder.cpbFile.setVisibility(View.VISIBLE);
            // Progress bars use size as the maximum and completedSize cast to int as the progress.
            holder.cpbFile.setMax(msg.size);
            holder.cpbFile.setProgress((int) msg.completedSize);
            holder.tvFileStatus.setText(R.string.str_downloading);
        } else if (msg.fileStatus.equals(FileState.FILE_DOWNLOAD_FAIL.toString())) {
            holder.cpbFile.setVisibility(View.VISIBLE);
            holder.cpbFile.setMax(msg.size);
            holder.cpbFile.setProgress((int) msg.completedSize);
            holder.tvFileStatus.setText(R.string.tip_download_fail);
        } else if (msg.fileStatus.equals(FileState.FILE_DOWNLOAD_CANCEL.toString())) {
            holder.tvFileStatus.setText(R.string.download_cancel);
        } else if (msg.fileStatus.equals(FileState.FILE_UPLOAD_OK.toString())) {
            holder.cpbFile.setVisibility(View.GONE);
            holder.tvFileStatus.setText(R.string.upload_success);
        } else if (msg.fileStatus.equals(FileState.FILE_UPLOADING.toString())) {
            holder.cpbFile.setVisibility(View.VISIBLE);
            holder.cpbFile.setMax(msg.size);
            holder.cpbFile.setProgress((int) msg.completedSize);
            holder.tvFileStatus.setText(R.string.str_uploading);
        } else if (msg.fileStatus.equals(FileState.FILE_UPLOAD_CANCEL.toString())) {
            holder.tvFileStatus.setText(R.string.upload_cancel);
        } else if (msg.fileStatus.equals(FileState.FILE_UPLOAD_FAIL.toString())) {
            holder.cpbFile.setVisibility(View.VISIBLE);
            holder.cpbFile.setMax(msg.size);
            holder.cpbFile.setProgress((int) msg.completedSize);
            holder.tvFileStatus.setText(R.string.upload_fail);
        }
        // Formatter.formatFileSize turns the byte count into a short readable size text for the
        // current locale.
        holder.tvFileSize.setText(Formatter.formatFileSize(context, msg.size));
        applyStatusColor(holder, obj);
        new MessageExtras().bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    public void bindChoiceMessage(MessageViewHolder holder, MessageObj obj) {
        if (obj == null || obj.dialogMessageObj == null || obj.dialogMessageObj.choiceMessageEntity == null)
            return;

        ChoiceMessageEntity msg = obj.dialogMessageObj.choiceMessageEntity;
        // returnType CHOICE builds a list of options; any other value shows a single action button
        // whose label depends on the type.
        if (msg.returnType.equals("CHOICE")) {
            holder.btnChoiceDare.setVisibility(View.GONE);
            holder.llChoiceTruth.setVisibility(View.VISIBLE);

            holder.tvChoiceTitle.setText(msg.titleDescription);
            // The title image is loaded only for IMAGE titles and hidden for TEXT; other title
            // types leave its visibility as it was.
            if (msg.titleType == Protocol.ContentType.IMAGE) {
                holder.ivChoiceImage.setVisibility(View.VISIBLE);
                ImageUtils.loadDraweeImage((Activity) context, holder.ivChoiceImage, FileUtils2.messageDir,
                        msg.imageTitle.getUrl(), R.drawable.default_image);
            } else if (msg.titleType == Protocol.ContentType.TEXT) {
                holder.ivChoiceImage.setVisibility(View.GONE);
            }

            // Old option views are removed first so a reused row does not keep earlier options;
            // the addView calls below request the new layout.
            holder.llChoiceTruth.removeAllViewsInLayout();

            if(msg.items==null||msg.items.size()==0){
                holder.llChoiceTruth.setVisibility(View.GONE);
            }
            for (int i = 0; msg.items != null && i < msg.items.size(); i++) {
                TextView textView = new TextView(context);
                textView.setPadding(DeviceInfoUtil.dp2px(10), DeviceInfoUtil.dp2px(10),
                        DeviceInfoUtil.dp2px(10), DeviceInfoUtil.dp2px(10));
                textView.setBackgroundResource(R.drawable.bg_tv_truth_item);
                textView.setTextSize(15);
                textView.setTextColor(context.getResources().getColor(R.color.tip_black));
                // TEXT items show their text and JUMPTO items show the jump target's text; an item
                // of any other type adds an empty option.
                if(msg.items.get(i).getContentType()== Protocol.ContentType.TEXT) {
                    textView.setText(msg.items.get(i).getTextItem());
                }else if(msg.items.get(i).getContentType()== Protocol.ContentType.JUMPTO){
                    textView.setText(msg.items.get(i).getJumpToItem().getText());
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every option after the first gets a 7 dp top margin.
                if (i > 0)
                    layoutParams.setMargins(0, DeviceInfoUtil.dp2px(7), 0, 0);
                holder.llChoiceTruth.addView(textView, layoutParams);
            }
        } else{
            holder.btnChoiceDare.setVisibility(View.VISIBLE);
            holder.llChoiceTruth.setVisibility(View.GONE);
            holder.tvChoiceTitle.setText(msg.titleDescription);

            ImageUtils.loadDraweeImage(activity, holder.ivChoiceImage, "",
                    msg.imageTitle == null ? "" : msg.imageTitle.getUrl(), R.drawable.remote_control_enable);

            // An unknown return type leaves the button text unchanged.
            switch (msg.returnType) {
                case "TEXT":
                    holder.btnChoiceDare.setText(R.string.str_answer);
                    break;
                case "AUDIO":
                    holder.btnChoiceDare.setText(R.string.send_audio);
                    break;
                case "IMAGE":
                    holder.btnChoiceDare.setText(R.string.upload_picture);
                    break;
                case "PAINT":
                    holder.btnChoiceDare.setText(R.string.str_graffiti);
                    break;
                case "connectBoard":
                    holder.btnChoiceDare.setText(R.string.str_connect);
                    break;
                default:
                    break;
            }
        }

        // Quoted choices use square image corners. All others round only the top-left and
        // top-right corners by 5 dp, because fromCornersRadii takes top-left, top-right,
        // bottom-right and bottom-left in that order.
        if (msg.isQuote()) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadii(0, 0, 0, 0);
            GenericDraweeHierarchyBuilder builder =
                    GenericDraweeHierarchyBuilder.newInstance(context.getResources());
            GenericDraweeHierarchy hierarchy = builder
                    .setRoundingParams(roundingParams)
                    .build();
            holder.ivChoiceImage.setHierarchy(hierarchy);
        }else{
            RoundingParams roundingParams = RoundingParams.fromCornersRadii(DeviceInfoUtil.dp2px(5), DeviceInfoUtil.dp2px(5), 0, 0);
            GenericDraweeHierarchyBuilder builder =
                    GenericDraweeHierarchyBuilder.newInstance(context.getResources());
            GenericDraweeHierarchy hierarchy = builder
                    .setRoundingParams(roundingParams)
                    .build();
            holder.ivChoiceImage.setHierarchy(hierarchy);
        }

        applyStatusColor(holder, obj);
        new MessageExtras().bindMessage(obj, holder);
        bindLikes(obj, holder);
    }

    public void bindSubjectMessage(MessageViewHolder holder, MessageObj obj) {
        // Fills the subject image and title from topicMessageEntity through the holder's lookups
        // by view id.
        String imgUrl = obj.dialogMessageObj.topicMessageEntity.imgUrl;
        ImageUtils.loadDraweeImage((Activity) context, (DraweeView) holder.getView(R.id.iv_subject), "", imgUrl, R.drawable.image_load_fail);
        holder.setText(R.id.tv_subject_title,obj.dialogMessageObj.topicMessageEntity.title);
    }

    public void bindUnknownMessage(MessageViewHolder holder, MessageObj msg) {
        if (msg == null || msg.dialogMessageObj == null) return;

        // Uses the plain text layout with the big emoji hidden and shows the unknown-message tip.
        holder.rlMainMessage.setVisibility(View.VISIBLE);
        holder.rlReplyToEmoji.setVisibility(View.GONE);
        holder.tvMainText.setVisibility(View.VISIBLE);
        holder.ivBigEmoji.setVisibility(View.GONE);
        holder.tvMainText.setText(R.string.tip_unknown_message);
    }

    public void applyStatusColor(MessageViewHolder holder, MessageObj msg) {
        // Only sent messages (direction 0) change colour: text is gray while sending and black
        // otherwise, and tvReplyToAudioLength follows for quotes. For received messages the
        // spinner is hidden, so callers that want it shown must set it after this call.
        if (msg.dialogMessageObj.getMsgDirect() == 0) {//send
            if (msg.dialogMessageObj.contentType == Protocol.ContentType.TEXT && holder.tvMainText != null) {
                if (msg.getMsgStatus() == MessageState.MSG_STATUS_SENDING.getValue()) {
                    holder.tvMainText.setTextColor(context.getResources().getColor(R.color.gray_50));
                    if (msg.dialogMessageObj.messageEntity().isQuote()&&holder.tvReplyToAudioLength!=null) {
                        holder.tvReplyToAudioLength.setTextColor(context.getResources().getColor(R.color.gray_50));
                    }
                } else if (msg.getMsgStatus() == MessageState.MSG_STATUS_OK.getValue()) {
                    holder.tvMainText.setTextColor(context.getResources().getColor(R.color.black));
                    if (msg.dialogMessageObj.messageEntity().isQuote()&&holder.tvReplyToAudioLength!=null) {
                        holder.tvReplyToAudioLength.setTextColor(context.getResources().getColor(R.color.black));
                    }
                } else {
                    holder.tvMainText.setTextColor(context.getResources().getColor(R.color.black));
                    if (msg.dialogMessageObj.messageEntity().isQuote()&&holder.tvReplyToAudioLength!=null) {
                        holder.tvReplyToAudioLength.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
            if (holder.ivRefresh != null) {
                // The retry icon shows for any sent status other than sending and OK, for example
                // failed.
                holder.ivRefresh.setVisibility(msg.getMsgStatus() == MessageState.MSG_STATUS_SENDING.getValue() || msg.getMsgStatus() == MessageState.MSG_STATUS_OK.getValue() ? View.GONE : View.VISIBLE);
            }
        } else {
            if (holder.pb != null) {
                holder.pb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses width_height and fits the box within limits, keeping the aspect ratio where possible.
     * Quoted images put the long side between 124 and 240 dp, all others between 84 and 135 dp.
     * The short side is raised to the minimum if scaling left it smaller. Input that fails to
     * parse keeps the default 84 by 84 dp box.
     */
    private void setImageSize(String size, View iv,boolean isQuote) {
        int w = DeviceInfoUtil.dp2px(84);
        int h = DeviceInfoUtil.dp2px(84);
        if (size != null && size.contains("_")) {
            try {
                String[] sizes = size.split("_");
                int width = Integer.parseInt(sizes[0]);
                int height = Integer.parseInt(sizes[1]);
                if(isQuote){
                    if(width>height){
                        int finalWidth=width>=DeviceInfoUtil.dp2px(240)?DeviceInfoUtil.dp2px(240):width;
                        finalWidth=finalWidth<DeviceInfoUtil.dp2px(124)?DeviceInfoUtil.dp2px(124):finalWidth;
                        w=finalWidth;
                        h=(finalWidth * height) / width<DeviceInfoUtil.dp2px(124)?DeviceInfoUtil.dp2px(124):(finalWidth * height) / width;
                    }else{
                        int finalHeight=height>=DeviceInfoUtil.dp2px(240)?DeviceInfoUtil.dp2px(240):height;
                        finalHeight=finalHeight<DeviceInfoUtil.dp2px(124)?DeviceInfoUtil.dp2px(124):finalHeight;
                        h=finalHeight;
                        w=(finalHeight * width) / height<DeviceInfoUtil.dp2px(124)?DeviceInfoUtil.dp2px(124):(finalHeight * width) / height;
                    }
                }else{
                    // With dp2px(135)=270 and dp2px(84)=168: 800_600 caps the width at 270 and
                    // gives a height of 270*600/800=202. 100_50 raises the width to 168 and lifts
                    // the computed height of 84 to 168. Equal sides take the height branch.
                    if(width>height){
                        int finalWidth=width>=DeviceInfoUtil.dp2px(135)?DeviceInfoUtil.dp2px(135):width;
                        finalWidth=finalWidth<DeviceInfoUtil.dp2px(84)?DeviceInfoUtil.dp2px(84):finalWidth;
                        w=finalWidth;
                        h=(finalWidth * height) / width<DeviceInfoUtil.dp2px(84)?DeviceInfoUtil.dp2px(84):(finalWidth * height) / width;
                    }else{
                        int finalHeight=height>=DeviceInfoUtil.dp2px(135)?DeviceInfoUtil.dp2px(135):height;
                        finalHeight=finalHeight<DeviceInfoUtil.dp2px(84)?DeviceInfoUtil.dp2px(84):finalHeight;
                        h=finalHeight;
                        w=(finalHeight * width) / height<DeviceInfoUtil.dp2px(84)?DeviceInfoUtil.dp2px(84):(finalHeight * width) / height;
                    }
                }
                // Sources up to 4096 on both sides get a hardware layer and larger ones a software
                // layer; this uses the raw source size, not the box size.
                if (width <= 4096 && height <= 4096) {
                    iv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    iv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = w;
        params.height = h;
        iv.setLayoutParams(params);
    }

    private void loadEntityImage(SimpleDraweeView iv, ImageMessageEntity imageMsg, int draweeWidth, int draweeHeight) {
        String imgPath = FileUtils2.imagesDir + FileUtils2.getFileName(imageMsg.url);
        File imgFile = new File(imgPath);
        if (imgFile.length() == imageMsg.size) {
            ImageUtils.loadDraweeImageSized((Activity) context, iv, FileUtils2.imagesDir, FileUtils2.getFileName(imageMsg.url), R.drawable.image_load_fail, draweeWidth, draweeHeight);
        } else {
            ImageUtils.loadDraweeImageSized((Activity) context, iv, "", "hoho://" + imageMsg.url, R.drawable.image_load_fail, draweeWidth, draweeHeight);
        }
    }

    private void setVoiceWidth(RelativeLayout rl, String duration) {
        try {
            // The width in dp is seconds*100/60+124 with integer division, then converted by
            // KeyboardUtils.toPx: 10 s gives 140, 30 s gives 174 and 60 s gives 224. A non-numeric
            // duration is logged and the width left as it was.
            int seconds = Integer.parseInt(duration);
            ViewGroup.LayoutParams params = rl.getLayoutParams();
            params.width = KeyboardUtils.toPx(context, seconds * 100 / 60 + 124);
            rl.setLayoutParams(params);
        } catch (Exception e) {
            Logger2.error("GroupMsgController", "setVoiceWidth error: " + e);
        }
    }


    public void setReplyBar(MessageExtras replyBar) {
        this.replyBar = replyBar;
    }

    /**
     * Receives the like type tapped in a row together with the message it belongs to.
     */
    public interface LikeClickListener {
         void onLikeClick(String likeItemType, final MessageObj obj);
    }

    private void bindLikes(final MessageObj obj, MessageViewHolder holder) {
        // A null or empty like list hides the like bar. Otherwise a plus entry is appended to the
        // message's own list when the last item is not already plus, so repeated binds add it only
        // once.
        if (obj.dialogMessageObj.messageEntity().likeList == null || obj.dialogMessageObj.messageEntity().likeList.size() == 0) {
            holder.llLike.setVisibility(View.GONE);
        } else {
            holder.llLike.setVisibility(View.VISIBLE);
            if (!obj.dialogMessageObj.messageEntity().getLikeList().get(obj.dialogMessageObj.messageEntity().getLikeList().size() - 1).type.equals("plus")) {
                obj.dialogMessageObj.messageEntity().getLikeList().add(new LikeItem.LikeItemBuilder().setType("plus").setSelected(false).build());
            }
            // A new LikeBinder is built on every bind and replaces any earlier one for this
            // message id in likeViews.
            LikeBinder likeViewHelper = new LikeBinder(context, holder, obj.getMsgId(),
                    obj.dialogMessageObj.messageEntity().getLikeList(), groupId, chatId,
                    new LikeBinder.OnLikeClickListener() {
                        @Override
                        public void onLikeClick(String t) {
                            // Forwards the tapped type and this message to the listener stored by
                            // init.
                            likeListener.onLikeClick(t, obj);
                        }
                    }, new GroupMessageController.ActionDownTouchListener());
            likeViewHelper.setupAdapter();
            likeViews.put(obj.getMsgId(), likeViewHelper);
        }
    }

    @Override
    public void onEvent(int msg, Object... args) {
        // Only the four send-result events reach dispatchStatusUpdate, and registerEvents
        // subscribes to two of them depending on the chat type.
        if (msg == EventCenter.MSG_SEND_SUCCESS || msg == EventCenter.MSG_SEND_FAIL||msg == EventCenter.GROUP_MSG_SEND_SUCCESS ||msg == EventCenter.GROUP_MSG_SEND_FAIL) {
            dispatchStatusUpdate(msg, args);
        }
    }

    private void dispatchStatusUpdate(int msg, Object... args) {
        if (args != null) {
            // args must hold at least two String entries: the client message id, then the server
            // id. Either one being null ends the update.
            String msgLocalKey = (String) args[0];
            String uniqueId = (String) args[1];
            if (msgLocalKey == null || uniqueId == null)
                return;
            if (msg == EventCenter.MSG_SEND_SUCCESS || msg == EventCenter.GROUP_MSG_SEND_SUCCESS) {
                updateSendSuccess(msgLocalKey, uniqueId);
            } else if (msg == EventCenter.MSG_SEND_FAIL || msg == EventCenter.GROUP_MSG_SEND_FAIL) {
                updateSendFail(msgLocalKey, uniqueId);
            }
        }
    }

    /**
     * On success, the newest message with this client id gets status OK and its server id. A web
     * page message whose card has no image is not redrawn here; it is fetched on a new thread
     * whose callback refreshes the list. Any other message redraws just its row.
     */
    private void updateSendSuccess(String msgLocalKey, String uniqueId) {
        int count = adapter.getItemCount();
        if (count > 0) {
            // Scans the messages from newest to oldest; the loop stops at the first message whose
            // client id matches msgLocalKey.
            for (int i = adapter.getMessages().size() - 1; i >= 0; i--) {
                final MessageObj obj = adapter.getMessages().get(i);
                if (obj != null && obj.dialogMessageObj != null && msgLocalKey.equals(obj.getClientMsgId())) {
                    obj.setMsgStatus(MessageState.MSG_STATUS_OK.getValue());
                    obj.setMsgId(uniqueId);
                    final int index = i;
                    if (obj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)) {
                        Logger2.error("GroupMsgController", "updateMsgStatus Web page");
                        if(!TextUtils.isEmpty(obj.dialogMessageObj.newsMessageEntity.imgUrl)){
                            adapter.notifyItemChangedAt(index);
                        }else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    fetchWebPage(obj);
                                }
                            }).start();
                        }
                        break;
                    } else {
                        Logger2.error("GroupMsgController", "updateMsgStatus: msgLocalKey = " + msgLocalKey);
                        adapter.notifyItemChangedAt(index);
                        break;
                    }
                }
            }
        }
    }

    private void updateSendFail(String msgLocalKey, String uniqueId) {
        int count = adapter.getItemCount();
        // Same backward scan as updateSendSuccess; unlike that method it does not check obj for
        // null, and it keeps the local id because the send failed.
        for (int i = adapter.getMessages().size() - 1; i >= 0; i--) {
            MessageObj obj = adapter.getMessages().get(i);
            if (obj.dialogMessageObj != null && msgLocalKey.equals(obj.getClientMsgId())) {
                // Only the status changes to failed, which makes applyStatusColor show the retry
                // icon on the redraw.
                obj.setMsgStatus(MessageState.MSG_STATUS_FAIL.getValue());
                Logger2.error("GroupMsgController", "updateFailMsgStatus success: msgLocalKey = " + msgLocalKey);
                adapter.notifyItemChangedAt(i);
                break;
            }
        }
    }

    private void fetchWebPage(final MessageObj message) {
        NewsMessageEntity msg = message.dialogMessageObj.newsMessageEntity;
        // Both the first load and a later update of the card go through applyWebPageCard, so a
        // message can be updated, saved and synced twice.
        WebPageFetcher.getInstance().fetch(msg.url, "", new WebPageFetcher.WebPageCallback() {
            @Override
            public void onWebPageLoaded(WebPageCard webPageCard) {
                applyWebPageCard(message, webPageCard);
            }

            @Override
            public void onWebPageUpdated(WebPageCard webPageCard) {
                applyWebPageCard(message, webPageCard);
            }
        });
    }

    private void applyWebPageCard(MessageObj message, WebPageCard card) {
        // A null card is ignored. Otherwise the card's title, summary and image replace the
        // message's, and the refresh is posted to the UI thread because this can run off it. The
        // content is then saved to the database and sent to the server.
        if (card != null) {
            message.dialogMessageObj.newsMessageEntity.title = card.getTitle();
            message.dialogMessageObj.newsMessageEntity.summary = card.getSummary();
            message.dialogMessageObj.newsMessageEntity.imgUrl = card.getImgUrl();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.requestRefresh();
                }
            });
            MessageDao messageDao = new MessageDao(context);
            messageDao.updateMessageContent(message);
            syncWebPageCard(card, message);
        }
    }


    private void syncWebPageCard(WebPageCard card, final MessageObj message) {
        // Encodes the card as web page content and pushes it under the message id with the content
        // type's ordinal; both result callbacks ignore the outcome.
        String content = MessageContentHelper.getInstance().encodeWebPage(
                card.getUrl(), card.getTitle(), card.getSummary(), card.getImgUrl(),
                card.getSourceId(), card.getUniqueId(), card.isContainsVideo());

        SyncApi.getInstance().updateMessageContent(message.dialogMessageObj.newsMessageEntity.getMessageID(),
                message.dialogMessageObj.contentType.ordinal(), content, context, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean aBoolean) {

            }

            @Override
            public void failed(String errMsg, int statusCode) {

            }
        });
    }

    private void fetchFigureIfMissing(String figureId,String figureIdForCard) {

        // figureId is only the cache key, and figureIdForCard is the id actually fetched. The
        // fetch runs on every bind that finds no cached contact.
        if (ContactManager.getInstance().getContact(figureId) == null) {
            fetchFigure(figureIdForCard);
        }
    }

    private void fetchFigure(final String peerFigureId) {
        // The request starts on the cached thread pool. The returned figure is stored in figureDto
        // on the UI thread, and failures are ignored.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().detail(peerFigureId, context, new SyncApi.CallBack<FigureDTO>() {

                    @Override
                    public void success(FigureDTO figureDTO) {
                        handleFigure(figureDTO);
                    }

                    public void handleFigure(final FigureDTO figureDTO) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                figureDto = figureDTO;
                            }
                        });
                    }

                    @Override
                    public void failed(String errMsg, int statusCode) {

                    }
                });
            }
        });
    }
    private class ActionDownTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Marks the adapter as touched on ACTION_DOWN and returns false, so the view's own
            // click and long-click handling still runs.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    adapter.setTouched(true);
                    break;
            }
            return false;
        }

    }

    /**
     * AudioPlay
     */
    @Override
    public void onPlayNext() {
        // Finds the row just played (the last matching index), then the first later voice message
        // whose voicePlayStatus is 0, and plays it. Unlike a tap, auto-play needs the file length
        // to equal size exactly and marks the message played by the entity's message id. If there
        // is no current row, no later unplayed one, or the current row is last, it clears the
        // current id and refreshes.
        List<MessageObj> msgList = adapter.getMessages();
        AudioMessageEntity msgAudio = null;
        int playIndex = -1;
        for (int i = 0; i < msgList.size(); i++) {
            MessageObj messageObj = msgList.get(i);
            if (messageObj.dialogMessageObj != null
                    && messageObj.dialogMessageObj.audioMessageEntity != null
                    && messageObj.dialogMessageObj.audioMessageEntity.getClientMessageID().equals(playingClientMsgId)) {
                playIndex = i;
            }
        }
        playingClientMsgId = null;
        if (playIndex == -1) {
            adapter.requestRefresh();
            return;
        }
        // For example, with voice rows at 3, 5 and 7 and row 3 just played, row 5 plays if its
        // voicePlayStatus is 0; otherwise row 7 is tried.
        if (playIndex != msgList.size() - 1) {
            for (int i = playIndex + 1; i < msgList.size(); i++) {
                if (msgList.get(i).dialogMessageObj != null
                        && msgList.get(i).dialogMessageObj.audioMessageEntity != null
                        && msgList.get(i).dialogMessageObj.audioMessageEntity.voicePlayStatus == 0) {
                    msgAudio = msgList.get(i).dialogMessageObj.audioMessageEntity;
                    break;
                }
            }
            if (msgAudio != null) {
                playingClientMsgId = msgAudio.getClientMessageID();
                isPlaying = true;
                String fileToPlay;
                if (FileUtils2.getInstance().fileExists(msgAudio.localFilePath)) {
                    fileToPlay = msgAudio.localFilePath;
                } else {
                    fileToPlay = FileUtils2.voiceCacheDir + FileUtils2.getFileName(msgAudio.url);
                    if (!fileToPlay.contains(".")) {
                        fileToPlay += ".amr";
                    }
                }
                File file = new File(fileToPlay);
                if (file.length() == msgAudio.size) {
                    // play receives a null Context here, whereas the tap handler passes the view's
                    // context.
                    AudioPlayer.getInstance().play(null, fileToPlay);
                    MessageDao messageDao = new MessageDao(context);
                    messageDao.markPlayed(msgAudio.getMessageID());
                    msgAudio.voicePlayStatus = 1;
                }
            } else {
                playingClientMsgId = null;
            }
            adapter.requestRefresh();
        } else {
            adapter.requestRefresh();
        }
    }

    @Override
    public void onPlayReset() {
        // Clears the current message and the playing flag, so every voice row redraws at level 0
        // with zero progress.
        playingClientMsgId = null;
        isPlaying = false;
        adapter.requestRefresh();
    }

    @Override
    public void onPlayStopped() {
        // Only the flag changes. The current id stays, so the row keeps its progress with the play
        // icon, and a tap resumes while the player still holds a position.
        isPlaying = false;
    }

    @Override
    public void onPlayEmpty() {

    }

    @Override
    public void onPlayProgress(float progress) {
        // Stores the progress, then redraws only the first row whose client id matches; the notify
        // is posted to the UI thread. Progress with no matching row changes nothing on screen.
        playProgress = progress;
        List<MessageObj> msgList = adapter.getMessages();
        int msgIndex = -1;
        for (int i = 0; i < msgList.size(); i++) {
            MessageObj messageObj = msgList.get(i);
            if (messageObj.dialogMessageObj != null
                    && messageObj.dialogMessageObj.audioMessageEntity != null
                    && messageObj.dialogMessageObj.audioMessageEntity.getClientMessageID().equals(playingClientMsgId)) {
                msgIndex = i;
                break;
            }
        }
        if (msgIndex != -1) {
            final int position = msgIndex;
            AppContextUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(position);
                }
            });
        }
    }
}
