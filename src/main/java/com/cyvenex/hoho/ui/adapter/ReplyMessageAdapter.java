/*
 * Lists chat messages in an ArrayAdapter-backed list, showing the sender name, avatar and time
 * plus one content view: plain text, a large emoji, an image or a voice clip. getView reuses rows
 * through MessageViewHolder2, which is stored as the view's tag, and picks the sender's display
 * data. setMessageContent then chooses the content view, and for audio bindAudioMessage sizes the
 * bubble, starts any needed download and wires up playback. The figureId field, set by the
 * constructor or by setFigureId, decides whether a message shows the local figure's name and
 * avatar or the sender data carried in the message.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.manager.ContactManager;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.SmileUtils;

import hoho.message.Protocol;

import java.util.List;

public class ReplyMessageAdapter extends ArrayAdapter<MessageObj> {
    private Context context;
    /**
     * Messages from this figure are shown with the FigureMode held by ContactManager instead of
     * the nickname and avatar in the message.
     */
    private String figureId;

    public ReplyMessageAdapter(Context context, int textViewResourceId, List<MessageObj> objects, String figureId) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.figureId = figureId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageObj imMessage = getItem(position);
        MessageViewHolder2 holder = null;
        // On first use the row layout is inflated and its views are cached in a holder; later
        // calls take the holder from the tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_reply_message, parent, false);
            holder = new MessageViewHolder2();
            holder.avatarView = (CircleImage) convertView.findViewById(R.id.ci_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_message);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.bigEmojiView = (SimpleDraweeView) convertView.findViewById(R.id.iv_big_emoji);
            holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voice_layout);
            holder.voiceIconView = (ImageView) convertView.findViewById(R.id.iv_voice);
            holder.voiceLengthView = (TextView) convertView.findViewById(R.id.tv_length);

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder2) convertView.getTag();
        }


        if (imMessage != null) {
            // TextUtils.equals treats two nulls as equal, so a message with no figure id matches a
            // null figureId.
            if (TextUtils.equals(imMessage.dialogMessageObj.messageEntity().getFigureId(), figureId)) {
                FigureMode figureMode = ContactManager.getInstance().getFigureMode(figureId);
                // When no FigureMode is found, the name and avatar are left as they were on the
                // reused row.
                if (figureMode != null) {
                    holder.nameView.setText(figureMode.getFigureName());
                    ImageUtils.loadImageWithPlaceholder((Activity) context, holder.avatarView, figureMode.getAvatarUrl(),
                            R.drawable.default_avatar);
                }

            } else {
                holder.nameView.setText(imMessage.dialogMessageObj.messageEntity().getNickName());
                ImageUtils.loadImageWithPlaceholder((Activity) context, holder.avatarView,
                        imMessage.dialogMessageObj.messageEntity().getAvatarUrl(), R.drawable.default_avatar);
            }
            setMessageContent(imMessage, holder);
            holder.timeView.setText(DateUtils.formatTime(imMessage.getServeTime()));
        }
        return convertView;
    }


    /**
     * Each branch makes exactly one of the four content views visible and hides the other three,
     * because a recycled row may still show the previous message's view. Content types other than
     * TEXT, IMAGE and AUDIO leave all visibilities untouched.
     */
    private void setMessageContent(final MessageObj imMessage, final MessageViewHolder2 holder) {


        if (imMessage.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT)) {
            int largeEmotionId = SmileUtils.getInstance().getBigEmoji(imMessage.dialogMessageObj.textMessageEntity.contentValue);
            // getBigEmoji returns 0 when the text is not a large emoji, so 0 means ordinary text.
            // Any other value is handed to loadDraweeResource.
            if (largeEmotionId == 0) {
                holder.messageView.setVisibility(View.VISIBLE);
                holder.bigEmojiView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.messageView.setText(imMessage.dialogMessageObj.textMessageEntity.contentValue);
            } else {
                holder.bigEmojiView.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                ImageUtils.loadDraweeResource((Activity) context, holder.bigEmojiView, largeEmotionId);
            }
        } else if (imMessage.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.messageView.setVisibility(View.GONE);
            holder.bigEmojiView.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);

            // A local file path, when present, takes priority; a null or empty local path falls
            // back to the remote url.
            String imagePath = TextUtils.isEmpty(imMessage.dialogMessageObj.imageMessageEntity.localFilePath) ? imMessage.dialogMessageObj.imageMessageEntity.url : imMessage.dialogMessageObj.imageMessageEntity.localFilePath;
            ImageUtils.loadImage((Activity) context, holder.imageView, FileUtils2.messageDir, imagePath, R.drawable.default_image);

        } else if (imMessage.dialogMessageObj.contentType.equals(Protocol.ContentType.AUDIO)) {
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.messageView.setVisibility(View.GONE);
            holder.bigEmojiView.setVisibility(View.GONE);

            bindAudioMessage(imMessage, holder);

        }
    }

    /**
     * 音频消息
     */
    private void bindAudioMessage(final MessageObj imMessage, final MessageViewHolder2 holder) {
        final AudioMessageEntity audio = imMessage.dialogMessageObj.audioMessageEntity;
        // The message status decides which path is checked for an existing download further down.
        int msgState = imMessage.getMsgStatus();

        // 如果还没下载，先下载
        int playLength = audio.duration;

        /**
         * 设置length
         * 100/60 = dp/length
         * width = 20dp + 65dp +length
         */
        ViewGroup.LayoutParams lp = holder.voiceLayout.getLayoutParams();
        // Width is 85 dp plus duration*100/60 with integer division, then converted to pixels. For
        // example, 30 seconds gives 50 + 85 = 135 dp, and 7 seconds gives 11 + 85 = 96 dp.
        int width = KeyboardUtils.dpToPx(context, playLength * 100 / 60 + 85);
        lp.width = width;

        holder.voiceLayout.setLayoutParams(lp);
        // Shown as the number of seconds followed by a double quote, e.g. 30".
        holder.voiceLengthView.setText(playLength + "\"");

        // Below the read state the entity's localFilePath is checked; from the read state onward
        // the cache path built from the url's file name is checked. In both cases a missing file
        // starts a download into voiceCacheDir.
        if (msgState < MessageState.MSG_STATUS_READ.getValue()) {
            if (!FileUtils2.getInstance().fileExists(audio.localFilePath)) {
                FileUtils2.downloadFile(audio.url, FileUtils2.voiceCacheDir);
            }
        } else {
            if (!FileUtils2.getInstance().fileExists(FileUtils2.voiceCacheDir + FileUtils2.getFileName(audio.url))) {
                FileUtils2.downloadFile(audio.url, FileUtils2.voiceCacheDir);
            }
        }

        if (holder.voiceIconView != null) {

            holder.voiceIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps in the animated drawable and starts it; the cast assumes voice_lf_bg
                    // is an AnimationDrawable.
                    holder.voiceIconView.setImageResource(R.drawable.voice_lf_bg);
                    AnimationDrawable mAnimationDrawable = (AnimationDrawable) holder.voiceIconView.getDrawable();
                    mAnimationDrawable.start();

                    // Stops any clip already playing, so the shared AudioPlayer plays one clip at
                    // a time.
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stop();
                    }

                    if (FileUtils2.getInstance().fileExists(audio.localFilePath)) {
                        AudioPlayer.getInstance().play(v.getContext(), audio.localFilePath);
                    } else {

                        // Falls back to the cached copy, and a file name with no dot gets ".amr"
                        // appended, e.g. "abc" becomes voiceCacheDir + "abc.amr".
                        String voicePath = FileUtils2.voiceCacheDir + FileUtils2.getFileName(audio.url);
                        if (!voicePath.contains(".")) {
                            voicePath += ".amr";
                        }

                        AudioPlayer.getInstance().play(v.getContext(), voicePath);

                    }

                    // Records in the database that this message has been played.
                    new MessageDao(context).markPlayed(imMessage.getMsgId());

                    // voicePlayStatus is 1 while playing and is set to 2 by onPlayEnd below.
                    audio.voicePlayStatus = 1;

                    // This replaces any listener set earlier on the shared player, so only the
                    // icon from the most recent click is reset when playback ends.
                    AudioPlayer.getInstance().setListener(new AudioPlayer.AudioPlayerListener() {
                        @Override
                        public void onPlayEnd() {
                            audio.voicePlayStatus = 2;
                            holder.voiceIconView.setImageResource(R.drawable.audio_left_progress_3);
                        }
                    });
                }
            });
        }
    }

    /**
     * Changing the figure does not refresh the list; callers must notify the adapter afterwards.
     */
    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    class MessageViewHolder2 {
        CircleImage avatarView;
        TextView nameView;
        TextView messageView;
        TextView timeView;
        ImageView imageView;
        SimpleDraweeView bigEmojiView;
        RelativeLayout voiceLayout;
        ImageView voiceIconView;
        TextView voiceLengthView;
    }
}
