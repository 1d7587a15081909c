/*
 * Declares the views a chat message row may contain: sender avatar and name, text, big emoji,
 * pictures, audio with waveform, files with progress, votes, choices, cards, web pages, videos,
 * lectures, system messages and reply-to previews. The constructor looks nothing up, so every
 * field starts null until it is assigned.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.ui.view.CircleProgressView;
import com.cyvenex.hoho.ui.view.CircularProgressBar;
import com.cyvenex.hoho.ui.view.ExpandGridView;
import com.cyvenex.hoho.ui.view.SeekBarWaveformView;

public class MessageViewHolder extends com.chad.library.adapter.base.BaseViewHolder {
    public SimpleDraweeView ivHead;
    public TextView tvUserId;
    public ImageView webPlaceholder;
    public LinearLayout itemMessage;
    public RelativeLayout llChatContent;
    public TextView tvSubTitle;
    public ImageView ivEditedLabel;
    public TextView tvSysMsg;
    public RelativeLayout rlMainMessage;
    public SimpleDraweeView chatImageView;
    public SimpleDraweeView ivChoiceImage;
    public TextView tvIsolatedMessage;
    public RelativeLayout rlIsolatedMessage;
    public ProgressBar pb;
    public ImageView ivRefresh;
    public RelativeLayout rlMainPic;
    public ImageView mathView;
    public ImageView ivPlay;//语音播放/暂停按钮
    /**
     * iv and ivRedEnvelop are two separate ImageView fields sharing one declaration.
     */
    public ImageView iv, ivRedEnvelop;
    public SeekBarWaveformView waveformView;

    public ImageView ivReadStatus;
    /**
     * Reply-to group: a tip line, a container, an image, video and audio icons, a user name and a
     * message-type text.
     */
    public View replyToTipLine;
    public RelativeLayout rlReplyToMessage;
    public SimpleDraweeView ivReplyTo;
    public ImageView ivReplyToVideo;
    public ImageView ivReplyToAudio;
    public TextView tvReplyToUserName;
    public TextView tvReplyToMsgType;
    public RelativeLayout rlInsideChatMsg;
    public TextView tvInsideChatMsg;
    public TextView tvFileTitle;
    public TextView tvFileStatus;
    public TextView tvFileSize;
    public LinearLayout llChoiceTruth;
    public TextView tvChoiceTitle;
    public TextView voteStatus;
    public TextView voteTitle;
    public LinearLayout linVideoPage;
    public SimpleDraweeView voteImg;
    public TextView tvTopicAuthor;
    //语音聊天
    public TextView tvDuration;
    public RelativeLayout rlAudioMain;
    /**
     * Fields ending in Reply pair with same-named fields without it, e.g. waveformViewReply with
     * waveformView and ivReadStatusReply with ivReadStatus.
     */
    public RelativeLayout rlAudioMainReply;
    public RelativeLayout rlAudioOriginal;
    public ImageView ivReadStatusReply;
    public RelativeLayout rlGroupChatNotice;
    public ImageView tvTodoTip;
    public SeekBarWaveformView waveformViewReply;
    //简单的动画显示正在上传
    public ImageView ivLoading;
    public SimpleDraweeView ivFile;
    /**
     * Three progress views: circleProgressView and cpbFile share the CircleProgressView type,
     * circularPB is a CircularProgressBar, and pb above is a plain ProgressBar.
     */
    public CircleProgressView circleProgressView;
    public CircularProgressBar circularPB;
    public CircleProgressView cpbFile;
    public TextView time;
    public TextView tvInsideChatTime;
    public SimpleDraweeView cardImage;
    public TextView cardType;
    public LinearLayout llLike;
    public ExpandGridView gvLike;
    public TextView tvLectureTitle;

    //朋友圈的tag
    public TextView tvPullUp;
    public TextView tvPullDown;

    public Button btnChoiceDare;
    public TextView tvSysMsgTime;

    public SimpleDraweeView sdvLecture;
    public TextView tvLectureTime;
    public TextView tvLectureName;
    public TextView tvLectureCount;

    public RelativeLayout rlChoiceContent;
    public SimpleDraweeView ivBigEmoji;
    public TextView tvMainText;
    public TextView videoTitle;
    public SimpleDraweeView videoImage;
    /**
     * Emoji reply-to group: it parallels the general reply-to fields, with ivReplyToEmojiVideo
     * declared further down.
     */
    public RelativeLayout rlReplyToEmoji;
    public View replyToEmojiTipLine;
    public SimpleDraweeView ivReplyToEmoji;
    public TextView tvReplyToEmojiUserName;
    public TextView tvReplyToEmojiMsgType;
    public RelativeLayout rlCard;
    public RelativeLayout rlPicture;
    public TextView webPageSummary;
    public SimpleDraweeView webPageImage;
    public TextView webPageTitle;
    public ImageView ivEditedLabelReply;
    /**
     * Audio reply-to container and its length text.
     */
    public RelativeLayout rlReplyToAudio;
    public TextView tvReplyToAudioLength;
    public ImageView ivReplyToEmojiVideo;
    /**
     * File message containers; tvFileTitle, tvFileStatus, tvFileSize and ivFile above hold the
     * file's details.
     */
    public RelativeLayout rlLayoutFile;
    public RelativeLayout rlMainFile;


    public MessageViewHolder(View itemView) {
        super(itemView);

    }
}
