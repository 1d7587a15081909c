/*
 * Binds a list of saved favorite messages to rows of one layout. Each row shows the sender's
 * avatar and nickname, the saved time, the source, the user's own avatar and a content area.
 * getView recycles rows through a view holder kept as the row's tag and fills the shared header
 * fields. It then hands the row to bindContent, which decodes the stored message by its
 * content-type string and shows only the matching views, with audio rows widened by setVoiceWidth
 * from their duration. The list comes from setFavorites, and row taps go to the listener given to
 * setOnFavoriteClickListener.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.model.LocalFavoriteDTO;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.SmileUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.LinkedList;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private static final String TAG = FavoriteAdapter.class.getSimpleName();

    /**
     * Used for the size conversion in setVoiceWidth and the file-size text; activity holds the
     * same object cast to Activity for image loading and string lookups.
     */
    protected Context context;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Read at click time, so it may be set before or after rows are bound; while it is null, taps
     * do nothing.
     */
    private OnFavoriteClickListener listener;

    /**
     * Starts empty so getCount is 0 before setFavorites is called; setFavorites replaces this
     * reference and may set null, which getCount also treats as 0.
     */
    private List<LocalFavoriteDTO> favorites = new LinkedList<>();

    @Override
    public Object getItem(int position) {
        return getFavorite(position);
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here; a
     * null context leaves context, activity and inflater unset.
     */
    public FavoriteAdapter(Context context) {
        if (context != null) {
            this.context = context;
            activity = (Activity) context;
            inflater = LayoutInflater.from(context);
        }

    }

    /**
     * Stores the caller's list itself and does not notify the list view, so callers call
     * notifyDataSetChanged after setting or changing it.
     */
    public void setFavorites(List<LocalFavoriteDTO> favorites) {
        this.favorites = favorites;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give a count of 0.
        return favorites != null && !favorites.isEmpty() ? favorites.size() : 0;
    }

    public LocalFavoriteDTO getFavorite(int position) {
        // Returns null only when the list is null; a position outside the list is passed to
        // List.get unchanged.
        return favorites == null ? null : favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocalFavoriteDTO favorite = getFavorite(position);

        FavoriteViewHolder favoriteViewHolder;
        // Views are looked up once when a row is inflated and cached in a holder set as the row's
        // tag. A recycled row reuses that holder, so every field bound below is set again on each
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_favorite, parent, false);
            favoriteViewHolder = new FavoriteViewHolder();
            favoriteViewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_contact_head);
            favoriteViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_contact_nickname);
            favoriteViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_msg_time);
            favoriteViewHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
            favoriteViewHolder.selfAvatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_self_head);
            favoriteViewHolder.messageView = (TextView) convertView.findViewById(R.id.tv_msg);
            favoriteViewHolder.messageImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_msg);
            favoriteViewHolder.emojiView = (SimpleDraweeView) convertView.findViewById(R.id.iv_emoji);
            favoriteViewHolder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_fav_voice);
            favoriteViewHolder.voiceLengthView = (TextView) convertView.findViewById(R.id.tv_voice_length);
            favoriteViewHolder.cardLayout = (RelativeLayout) convertView.findViewById(R.id.rl_card);
            favoriteViewHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_thumb);
            favoriteViewHolder.cardTitleView = (TextView) convertView.findViewById(R.id.tv_card_title);
            favoriteViewHolder.cardSourceView = (TextView) convertView.findViewById(R.id.tv_card_source);
            favoriteViewHolder.playView = (ImageView) convertView.findViewById(R.id.iv_play);
            convertView.setTag(favoriteViewHolder);
        } else {
            favoriteViewHolder = (FavoriteViewHolder) convertView.getTag();
        }

        // The sender's avatar and nickname are used when present, and each falls back to the
        // user's own value when empty; a favorite with an empty from-nickname shows the self
        // nickname.
        String headPic = TextUtils.isEmpty(favorite.getFromAvatarUrl()) ? favorite.getSelfAvatarUrl() : favorite.getFromAvatarUrl();
        ImageUtils.loadDraweeWithPlaceholder(activity, favoriteViewHolder.avatarView, headPic, R.drawable.default_avatar);

        String nickName = TextUtils.isEmpty(favorite.getFromNickName()) ? favorite.getSelfNickName() : favorite.getFromNickName();
        favoriteViewHolder.nicknameView.setText(nickName);

        // The stored creation time is formatted by DateUtils.formatMessageTime.
        favoriteViewHolder.timeView.setText(DateUtils.formatMessageTime(favorite.getCreateTime()));

        // For any known content type, bindContent sets the visibility of every content view before
        // the source text is filled.
        bindContent(favoriteViewHolder, favorite);

        // The source label is the localized prefix string followed directly by the source name,
        // with no separator added here.
        favoriteViewHolder.sourceView.setText(activity.getString(R.string.str_source) + favorite.getSourceName());

        ImageUtils.loadDraweeWithPlaceholder(activity, favoriteViewHolder.selfAvatarView, favorite.getSelfAvatarUrl(), R.drawable.default_avatar);

        // Returning false reports the long press as not handled.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // A new click listener is set on every bind because it captures this call's position and
        // favorite; keeping an older one would report the item the recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFavoriteClick(position, favorite);
                }
            }
        });

        return convertView;
    }

    /**
     * Chooses the content layout by comparing the content-type string with fixed values. Each
     * matching branch sets the visibility of all six content views, so a recycled row shows only
     * the current type's views. It then decodes the stored message with MessageContentHelper into
     * the matching protocol type. A type that matches no branch leaves all six views as they were.
     */
    private void bindContent(FavoriteViewHolder favoriteViewHolder, LocalFavoriteDTO favorite) {
        // Get content type
        if (favorite.getContentType().equals("0")) {
            // Text
            favoriteViewHolder.messageImageView.setVisibility(View.GONE);
            favoriteViewHolder.playView.setVisibility(View.GONE);
            favoriteViewHolder.voiceLayout.setVisibility(View.GONE);
            favoriteViewHolder.cardLayout.setVisibility(View.GONE);

            String text = MessageContentHelper.getInstance().decodeText(favorite.getMessageContent());
            // getBigEmoji gives 0 when the text is not shown as a single big emoji; any other
            // value is a drawable resource id, loaded into emojiView in place of the text.
            int imageId = SmileUtils.getInstance().getBigEmoji(text);

            if (imageId == 0) {
                favoriteViewHolder.messageView.setVisibility(View.VISIBLE);
                favoriteViewHolder.emojiView.setVisibility(View.GONE);
                favoriteViewHolder.messageView.setText(text);
            } else {
                favoriteViewHolder.messageView.setVisibility(View.GONE);
                favoriteViewHolder.emojiView.setVisibility(View.VISIBLE);
                ImageUtils.loadResourceImage(imageId, favoriteViewHolder.emojiView);

            }

        } else if (favorite.getContentType().equals("2")) {
            // Image
            favoriteViewHolder.messageView.setVisibility(View.GONE);
            favoriteViewHolder.emojiView.setVisibility(View.GONE);
            favoriteViewHolder.messageImageView.setVisibility(View.VISIBLE);
            favoriteViewHolder.playView.setVisibility(View.GONE);
            favoriteViewHolder.voiceLayout.setVisibility(View.GONE);
            favoriteViewHolder.cardLayout.setVisibility(View.GONE);

            Protocol.Image image = MessageContentHelper.getInstance().decodeImage(favorite.getMessageContent());
            // The image's url is preferred and imgUrl is used only when url is empty; the file is
            // cached under messageDir, with webpage_default shown as the placeholder.
            ImageUtils.loadImage(activity, (ImageView) favoriteViewHolder.messageImageView, FileUtils2.messageDir,
                    TextUtils.isEmpty(image.getUrl()) ? image.getImgUrl() : image.getUrl(), R.drawable.webpage_default);

        } else if (favorite.getContentType().equals("18")) {
            // maths
            favoriteViewHolder.messageView.setVisibility(View.GONE);
            favoriteViewHolder.emojiView.setVisibility(View.GONE);
            favoriteViewHolder.messageImageView.setVisibility(View.VISIBLE);
            favoriteViewHolder.playView.setVisibility(View.GONE);
            favoriteViewHolder.voiceLayout.setVisibility(View.GONE);
            favoriteViewHolder.cardLayout.setVisibility(View.GONE);

            Protocol.Formula formula = MessageContentHelper.getInstance().decodeFormula(favorite.getMessageContent());
            try {
                // The LaTeX source is drawn to a bitmap on the binding thread; any exception while
                // rendering is only logged, and no bitmap is set.
                Bitmap bitmap = MathRenderer.renderLatex(formula.getLatex());
                favoriteViewHolder.messageImageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                Logger2.error("math", "the math error");
            }

        } else if (favorite.getContentType().equals("4")) {
            // Video
            favoriteViewHolder.messageView.setVisibility(View.GONE);
            favoriteViewHolder.emojiView.setVisibility(View.GONE);
            favoriteViewHolder.messageImageView.setVisibility(View.VISIBLE);
            favoriteViewHolder.playView.setVisibility(View.VISIBLE);
            favoriteViewHolder.voiceLayout.setVisibility(View.GONE);
            favoriteViewHolder.cardLayout.setVisibility(View.GONE);

            Protocol.Video video = MessageContentHelper.getInstance().decodeVideo(favorite.getMessageContent());
            // Video rows show the thumbnail from imgUrl, with the play overlay made visible above.
            ImageUtils.loadImage(activity, (ImageView) favoriteViewHolder.messageImageView, FileUtils2.messageDir,
                    video.getImgUrl(), R.drawable.webpage_default);

        } else if (favorite.getContentType().equals("1")) {
            // Emoticon
            favoriteViewHolder.messageView.setVisibility(View.GONE);
            favoriteViewHolder.emojiView.setVisibility(View.GONE);
            favoriteViewHolder.messageImageView.setVisibility(View.VISIBLE);
            favoriteViewHolder.playView.setVisibility(View.GONE);
            favoriteViewHolder.voiceLayout.setVisibility(View.GONE);
            favoriteViewHolder.cardLayout.setVisibility(View.GONE);

            Protocol.Emoticon emoticon = MessageContentHelper.getInstance().decodeEmoticon(favorite.getMessageContent());
            // Emoticons use the message image view and the message cache directory, not emojiView.
            ImageUtils.loadImage(activity, (ImageView) favoriteViewHolder.messageImageView, FileUtils2.messageDir,
                    emoticon.getUrl(), R.drawable.webpage_default);

        } else if (favorite.getContentType().equals("3")) {
            // Audio
            favoriteViewHolder.messageView.setVisibility(View.GONE);
            favoriteViewHolder.emojiView.setVisibility(View.GONE);
            favoriteViewHolder.messageImageView.setVisibility(View.GONE);
            favoriteViewHolder.playView.setVisibility(View.GONE);
            favoriteViewHolder.voiceLayout.setVisibility(View.VISIBLE);
            favoriteViewHolder.cardLayout.setVisibility(View.GONE);

            Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(favorite.getMessageContent());
            // The duration is turned into a string for setVoiceWidth, which parses it back; the
            // label adds a trailing double quote, so 12 becomes 12".
            setVoiceWidth(favoriteViewHolder.voiceLayout, "" + audio.getDuration());
            favoriteViewHolder.voiceLengthView.setText(audio.getDuration() + "\"");

            // A download of the audio into the voice cache directory is requested each time the
            // row is bound.
            FileUtils2.downloadFile(audio.getUrl(), FileUtils2.voiceCacheDir);

        } else if (favorite.getContentType().equals("10")) {
            // Topic
            favoriteViewHolder.messageView.setVisibility(View.GONE);
            favoriteViewHolder.emojiView.setVisibility(View.GONE);
            favoriteViewHolder.messageImageView.setVisibility(View.GONE);
            favoriteViewHolder.playView.setVisibility(View.GONE);
            favoriteViewHolder.voiceLayout.setVisibility(View.GONE);
            favoriteViewHolder.cardLayout.setVisibility(View.VISIBLE);

            Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(favorite.getMessageContent());
            // Topic thumbnails are cached under worldDir rather than messageDir.
            ImageUtils.loadImage(activity, favoriteViewHolder.thumbView, FileUtils2.worldDir,
                    topic.getImgUrl(), R.drawable.webpage_default);
            favoriteViewHolder.cardTitleView.setText(topic.getTitle());
            // The card's second line shows the topic's source id as it is stored.
            favoriteViewHolder.cardSourceView.setText(topic.getSourceId());


        } else if (favorite.getContentType().equals("7")) {
            // WebPage
            favoriteViewHolder.messageView.setVisibility(View.GONE);
            favoriteViewHolder.emojiView.setVisibility(View.GONE);
            favoriteViewHolder.messageImageView.setVisibility(View.GONE);
            favoriteViewHolder.playView.setVisibility(View.GONE);
            favoriteViewHolder.voiceLayout.setVisibility(View.GONE);
            favoriteViewHolder.cardLayout.setVisibility(View.VISIBLE);

            Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(favorite.getMessageContent());
            // Web page thumbnails go through displayImage, which is given no cache directory or
            // placeholder.
            ImageUtils.displayImage(favoriteViewHolder.thumbView, webPage.getImgUrl());
            favoriteViewHolder.cardTitleView.setText(webPage.getTitle());
            favoriteViewHolder.cardSourceView.setText(webPage.getSourceId());

        } else if (favorite.getContentType().equals("5")) {
            // File
            favoriteViewHolder.messageView.setVisibility(View.GONE);
            favoriteViewHolder.emojiView.setVisibility(View.GONE);
            favoriteViewHolder.messageImageView.setVisibility(View.GONE);
            favoriteViewHolder.playView.setVisibility(View.GONE);
            favoriteViewHolder.voiceLayout.setVisibility(View.GONE);
            favoriteViewHolder.cardLayout.setVisibility(View.VISIBLE);

            Protocol.File file = MessageContentHelper.getInstance().decodeFile(favorite.getMessageContent());
            // The extension is everything after the last dot, so "a.b.docx" gives "docx". With no
            // dot, lastIndexOf gives -1, and adding 1 gives 0, so the whole name is used: "README"
            // stays "README".
            String fileType = file.getName().substring(file.getName().lastIndexOf(".")+1);
            favoriteViewHolder.thumbView.setImageDrawable(null);
            // The match is case-sensitive, so "REPORT.PDF" yields "PDF" and gets the default icon.
            switch (fileType) {
                case "doc":
                case "docx":
                    // The file icon is set as the background, not the image; the image is cleared
                    // above so a thumbnail left by a recycled row does not draw over it.
                    favoriteViewHolder.thumbView.setBackgroundResource(R.drawable.msg_file_word);
                    break;
                case "xls":
                case "xlsx":
                    favoriteViewHolder.thumbView.setBackgroundResource(R.drawable.msg_file_xlsx);
                    break;
                case "ppt":
                case "pptx":
                    favoriteViewHolder.thumbView.setBackgroundResource(R.drawable.msg_file_ppt);
                    break;
                case "pdf":
                    favoriteViewHolder.thumbView.setBackgroundResource(R.drawable.msg_file_pdf);
                    break;
                case "zip":
                    favoriteViewHolder.thumbView.setBackgroundResource(R.drawable.msg_file_zip);
                    break;
                default:
                    favoriteViewHolder.thumbView.setBackgroundResource(R.drawable.msg_file_default);
                    break;
            }

            favoriteViewHolder.cardTitleView.setText(file.getName());
            // The size is passed to Formatter.formatFileSize as a byte count, which renders it as
            // a localized human-readable size.
            favoriteViewHolder.cardSourceView.setText(Formatter.formatFileSize(context, file.getSize()));

        }
    }

    /**
     * change record layout width by the record length
     */
    private void setVoiceWidth(RelativeLayout layout, String timeLength) {
        try {
            // A value that does not parse as an int, or any other failure below, is caught and
            // logged, and the layout width is not changed.
            int len = Integer.parseInt(timeLength);

            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            // 85 dp base, plus 100 dp per 60 units of length
            int width = 85 + (len * 100 / 60);
            // Integer division applies: a length of 30 gives 85 + 3000 / 60 = 135 dp, and a length
            // of 7 gives 85 + 700 / 60 = 85 + 11 = 96 dp. KeyboardUtils.dpToPx converts the result
            // to pixels.
            lp.width = KeyboardUtils.dpToPx(context, width);
            layout.setLayoutParams(lp);
        } catch (Exception e) {
            Logger2.error(TAG, "setVoiceWidth -> e = " + e);
        }

    }

    /**
     * Holds the row's views, looked up once at inflation; getView creates it and reads it back
     * through the row's tag.
     */
    class FavoriteViewHolder {
        protected SimpleDraweeView avatarView;
        TextView nicknameView;
        SimpleDraweeView selfAvatarView;
        TextView messageView;
        TextView timeView;
        TextView sourceView;
        SimpleDraweeView messageImageView;
        SimpleDraweeView emojiView;
        ImageView thumbView;
        ImageView playView;
        RelativeLayout voiceLayout;
        RelativeLayout cardLayout;
        TextView cardTitleView;
        TextView cardSourceView;
        TextView voiceLengthView;
    }

    /**
     * May be called at any time, because each click reads the listener field when it happens.
     */
    public void setOnFavoriteClickListener(OnFavoriteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped row's position and the favorite that row was last bound with.
     */
    public interface OnFavoriteClickListener {
        void onFavoriteClick(int position, LocalFavoriteDTO favorite);
    }
}
