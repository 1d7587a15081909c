/*
 * Shows one saved favorite message: the sender's avatar, name and time, the source name, the
 * user's own avatar, and a body chosen by the favorite's content type. renderContent decodes the
 * stored content with MessageContentHelper and makes the matching text, image, video or voice view
 * visible. Voice playback goes through the shared AudioPlayer, with this activity as listener so
 * onPlayCompleted can reset the play icon, while toggleVoicePlayback keeps the playing flag and
 * the progress animation in step. Video plays only from a file already on the device, found
 * through the message database or the video cache.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.model.LocalFavoriteDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

public class FavoritesDetailActivity extends BaseActivity implements AudioPlayer.AudioPlayerListener {

    TopView topView;


    ImageView avatarImage;

    TextView nicknameText;

    TextView timeText;

    RelativeLayout contentLayout;

    TextView messageText;

    ImageView messageImage;

    RelativeLayout voiceLayout;

    ImageView voiceIcon;

    View voiceLengthView;

    TextView voiceEndTime;

    View voiceProgress;

    TextView sourceText;

    CircleImage avatarCircle;

    VideoView videoView;

    /**
     * Set from the "favDto" extra before onAuthStarted; every render step dereferences it.
     */
    LocalFavoriteDTO favorite;


    /**
     * True while voice playback started from this screen is running; toggleVoicePlayback flips it
     * and onPlayCompleted clears it.
     */
    private boolean playing = false;

    /**
     * Runs once views and favorite are bound; fills the header from favorite and then renders the
     * body.
     */
    void onAuthStarted() {
        topView.setAppTitle(R.string.str_favorite);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        ImageUtils.loadImageWithPlaceholder(this, avatarImage, favorite.getFromAvatarUrl(), R.drawable.default_avatar);
        nicknameText.setText(favorite.getFromNickName());
        timeText.setText(DateUtils.formatTime(favorite.getTime()));
        sourceText.setText(favorite.getSourceName());
        ImageUtils.loadImageWithPlaceholder(this, avatarCircle, favorite.getSelfAvatarUrl(), R.drawable.default_avatar);

        renderContent(favorite);

    }

    // Shows the view matching the favorite's content type code
    private void renderContent(LocalFavoriteDTO dto) {
        // Each branch makes only its own view visible: "0" is decoded as text, "2" as an image,
        // "18" as a formula, "4" as a video, "1" as an emoticon and "3" as audio. Any other code
        // leaves the body empty. Text is rendered as HTML.
        if (dto.getContentType().equals("0")) {

            messageText.setVisibility(View.VISIBLE);


            String text = MessageContentHelper.getInstance().decodeText(dto.getMessageContent());
            messageText.setText(Html.fromHtml(text));

        } else if (dto.getContentType().equals("2")) {

            messageImage.setVisibility(View.VISIBLE);

            Protocol.Image image = MessageContentHelper.getInstance().decodeImage(dto.getMessageContent());

            // Uses the image's url and falls back to imgUrl only when url is empty; the loaded
            // file is cached under messageDir.
            ImageUtils.loadImage(activity, messageImage, FileUtils2.messageDir,
                    TextUtils.isEmpty(image.getUrl()) ? image.getImgUrl() : image.getUrl(), R.drawable.webpage_default);

        } else if (dto.getContentType().equals("18")) {

            messageImage.setVisibility(View.VISIBLE);

            Protocol.Formula formula = MessageContentHelper.getInstance().decodeFormula(dto.getMessageContent());

            // Renders the LaTeX to a bitmap; on failure only a log line is written and the image
            // view stays empty.
            try {
                messageImage.setImageBitmap(MathRenderer.renderLatex(formula.getLatex()));
            } catch (Exception e) {
                Logger2.error("math", "the math error");
            }

        } else if (dto.getContentType().equals("4")) {

            videoView.setVisibility(View.VISIBLE);
            // The width is set before playback so the video fits within the side margins.
            adjustVideoWidth();

            playVideo(MessageContentHelper.getInstance().decodeVideo(dto.getMessageContent()));

        } else if (dto.getContentType().equals("1")) {

            messageImage.setVisibility(View.VISIBLE);

            Protocol.Emoticon emoticon = MessageContentHelper.getInstance().decodeEmoticon(dto.getMessageContent());

            ImageUtils.loadImage(activity, messageImage, FileUtils2.messageDir, emoticon.getUrl(), R.drawable.webpage_default);

        } else if (dto.getContentType().equals("3")) {

            voiceLayout.setVisibility(View.VISIBLE);

            final Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(dto.getMessageContent());

            // The duration is passed as text and parsed back in setVoiceWidth.
            setVoiceWidth(voiceLengthView, "" + audio.getDuration());

            // Formats seconds as m:ss, so 7 gives "0:07" and 42 gives "0:42"; for 60 or more the
            // label is left as it is.
            if (audio.getDuration() < 10) {
                voiceEndTime.setText("0:0" + audio.getDuration());
            } else if (audio.getDuration() < 60) {
                voiceEndTime.setText("0:" + audio.getDuration());
            }

            // Stops audio still playing from elsewhere before this screen claims the shared
            // player.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }

            voiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleVoicePlayback(audio);
                }
            });

            // Registers this activity so AudioPlayer calls onPlayCompleted when playback ends.
            AudioPlayer.getInstance().setListener(this);

        }
    }

    private void toggleVoicePlayback(Protocol.Audio audio) {

        // The local path is the voice cache directory plus the URL's file name; ".amr" is appended
        // when the path contains no dot at all.
        String voicePath = FileUtils2.voiceCacheDir + FileUtils2.getFileName(audio.getUrl());

        if (!voicePath.contains(".")) {
            voicePath = voicePath + ".amr";
        }

        // Starting shows the pause icon, plays the file and runs the progress bar for the clip's
        // duration; stopping undoes each of these steps.
        if (!playing) {
            playing = true;

            voiceIcon.setBackground(null);
            voiceIcon.setBackground(getResources().getDrawable(R.drawable.suspend_voice));

            AudioPlayer.getInstance().play(this, voicePath);
            animateVoiceProgress(true, audio.getDuration());

        } else {
            playing = false;
            voiceIcon.setBackground(null);
            voiceIcon.setBackground(getResources().getDrawable(R.drawable.play_voice));

            AudioPlayer.getInstance().stop();
            animateVoiceProgress(false, audio.getDuration());


        }
    }


    /**
     * Does nothing when no local file is found; playback starts only after the player reports it
     * is prepared.
     */
    private void playVideo(Protocol.Video video) {


        String videoPath = resolveVideoPath(video);

        if (FileUtils2.getInstance().fileExists(videoPath)) {
            videoView.setVideoPath(videoPath);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    FavoritesDetailActivity.this.videoView.start();

                }
            });
        }

    }

    // Prefers the stored message's local file, then the downloaded video cache
    private String resolveVideoPath(Protocol.Video video) {
        // Looks up group messages when the favorite has a group id and direct messages otherwise.
        // A non-empty localPath on the entity wins; if there is none, the cached file in videosDir
        // is used when it exists. Returns null when neither is found.
        String videoPath = null;

        MessageObj dbMsg = null;

        if (!TextUtils.isEmpty(favorite.getGroupId())) {
            dbMsg = new GroupMsgDBHandler().getMessageByKey(favorite.getMessageId());
        } else {
            dbMsg = new MessageDBHandler().loadMessage(favorite.getMessageId());
        }

        if (dbMsg != null) {
            VideoMessageEntity entity = dbMsg.dialogMessageObj.videoMessageEntity;
            if (!TextUtils.isEmpty(entity.localPath)) {
                videoPath = entity.localPath;
            }
        }

        if (videoPath == null) {
            String path = FileUtils2.videosDir + FileUtils2.getFileName(video.getUrl());
            if (FileUtils2.getInstance().fileExists(path)) {
                videoPath = path;
            }
        }

        return videoPath;
    }

    @Override
    public void onPlayCompleted() {
        // Resets the flag and the icon so the next tap starts playback again; the progress
        // animation ends by itself because its length equals the clip's duration.
        playing = false;
        voiceIcon.setBackground(null);
        voiceIcon.setBackground(getResources().getDrawable(R.drawable.play_voice));

    }


    /**
     * Slides the progress view across the full width of the voice bar over duration seconds, so 12
     * s gives 12000 ms. setFillAfter(false) returns the view to the start when done, and stopping
     * clears the animation running on the view.
     */
    private void animateVoiceProgress(boolean start, int duration) {
        TranslateAnimation animation = new TranslateAnimation(0f, voiceLengthView.getWidth(), 0f, 0f);
        if (start) {
            animation.setDuration(duration * 1000);
            animation.setFillAfter(false);
            voiceProgress.startAnimation(animation);
        } else {
            animation.cancel();
            voiceProgress.clearAnimation();
        }
    }

    /**
     * Width in dp is 85 plus 100 per minute of audio, using integer division: 30 s gives 85+50=135
     * dp and 7 s gives 85+11=96 dp. A value that fails to parse is logged and the width is left
     * unchanged.
     */
    private void setVoiceWidth(View view, String duration) {
        try {
            int time = Integer.parseInt(duration);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = KeyboardUtils.dipToPx(this, 85 + time * 100 / 60);
            view.setLayoutParams(lp);
        } catch (Exception e) {
            com.cyvenex.mobile.common.log.Logger2.error(tag, "setVoiceWidth -> e = " + e);
        }
    }

    private void adjustVideoWidth() {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

        // Screen width less 11 dp on each side; at density 3 a 1080 px screen gives 1080-66=1014
        // px.
        layoutParams.width = DeviceInfoUtil.getScreenWidth(this) - DeviceInfoUtil.dp2px(11) * 2;

        videoView.setLayoutParams(layoutParams);
    }
}
