/*
 * Holds references to every sub-view of one editable topic item, looked up once in the
 * constructor. There is a text area, plus separate containers for image, voice, video, the three
 * card kinds, pay, red envelope and template content. Binding code decides which containers to
 * show for an item's kind. Any id the inflated layout lacks leaves its field null.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.CircleProgressView;
import com.cyvenex.hoho.ui.view.PayMoneyView;
import com.cyvenex.hoho.ui.view.SeekBarWaveformView;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

/**
 * One item of a topic being edited (topic_item_layout): index, and one panel per kind (text, image, voice,
 * video, card of web page/group/file, charge, red envelope, template web page).
 */
public class TopicItemHolder extends RecyclerView.ViewHolder {

    /**
     * Item number and the text content area.
     */
    public TextView itemIndex;
    public RelativeLayout rlItemContent;
    public TextView itemText;

    /**
     * Image panel: its container, the picture and the round progress view drawn over it.
     */
    public RelativeLayout rlItemImage;
    public ImageView itemImage;
    public CircleProgressView cpvImage;

    /**
     * Voice panel: outer and inner containers, play icon, waveform seek bar, length label and the
     * uploading spinner.
     */
    public RelativeLayout rlItemVoice;
    public RelativeLayout rlMainVoice;
    public ImageView ivVoice;
    public SeekBarWaveformView waveView;
    public TextView tvLength;
    public ProgressBar pbUploading;

    /**
     * Video panel: its container, the preview image and a round progress view.
     */
    public RelativeLayout rlItemVideo;
    public ImageView ivVideo;
    public CircleProgressView cpvVideo;

    /**
     * Card container holding three alternative layouts: web page (title, text, author, image,
     * cardAllow), group (image, title, text) and file (image, title, text, progress).
     */
    public LinearLayout itemCard;
    public RelativeLayout rlCardWeb;
    public TextView cardTitle;
    public TextView cardText;
    public TextView cardAuthor;
    public ImageView cardImage;
    public ImageView cardAllow;
    public RelativeLayout rlCardGroup;
    public ImageView groupImage;
    public TextView groupTitle;
    public TextView groupText;
    public RelativeLayout rlCardFile;
    public ImageView fileImage;
    public TextView fileTitle;
    public TextView fileText;
    public CircleProgressView cpvFile;

    /**
     * Payment view, red-envelope container with its detail text, and the web view used for
     * template items.
     */
    public PayMoneyView itemPay;
    public RelativeLayout itemRedEnvelop;
    public TextView tvRedEnvelopDetail;
    public BBWebCore itemTemplate;

    public TopicItemHolder(View itemView) {
        super(itemView);

        // Each lookup's cast must match the view class declared in the layout, or construction
        // throws ClassCastException.
        itemIndex = (TextView) itemView.findViewById(R.id.tv_item_index);
        rlItemContent = (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
        itemText = (TextView) itemView.findViewById(R.id.tv_item_text);

        rlItemImage = (RelativeLayout) itemView.findViewById(R.id.rl_item_image);
        itemImage = (ImageView) itemView.findViewById(R.id.iv_item_image);
        cpvImage = (CircleProgressView) itemView.findViewById(R.id.cpv_image);

        rlItemVoice = (RelativeLayout) itemView.findViewById(R.id.rl_item_voice);
        rlMainVoice = (RelativeLayout) itemView.findViewById(R.id.rl_main_voice);
        ivVoice = (ImageView) itemView.findViewById(R.id.iv_voice);
        waveView = (SeekBarWaveformView) itemView.findViewById(R.id.wv_wave);
        tvLength = (TextView) itemView.findViewById(R.id.tv_length);
        pbUploading = (ProgressBar) itemView.findViewById(R.id.pb_uploading);

        rlItemVideo = (RelativeLayout) itemView.findViewById(R.id.rl_item_video);
        ivVideo = (ImageView) itemView.findViewById(R.id.iv_video);
        cpvVideo = (CircleProgressView) itemView.findViewById(R.id.cpv_video);

        itemCard = (LinearLayout) itemView.findViewById(R.id.ll_item_card);
        rlCardWeb = (RelativeLayout) itemView.findViewById(R.id.rl_card_web);
        cardTitle = (TextView) itemView.findViewById(R.id.tv_card_title);
        cardText = (TextView) itemView.findViewById(R.id.tv_card_text);
        cardAuthor = (TextView) itemView.findViewById(R.id.tv_card_author);
        cardImage = (ImageView) itemView.findViewById(R.id.iv_card_image);
        cardAllow = (ImageView) itemView.findViewById(R.id.iv_card_allow);
        rlCardGroup = (RelativeLayout) itemView.findViewById(R.id.rl_card_group);
        groupImage = (ImageView) itemView.findViewById(R.id.iv_group_image);
        groupTitle = (TextView) itemView.findViewById(R.id.tv_group_title);
        groupText = (TextView) itemView.findViewById(R.id.tv_group_text);
        rlCardFile = (RelativeLayout) itemView.findViewById(R.id.rl_card_file);
        fileImage = (ImageView) itemView.findViewById(R.id.iv_file_image);
        fileTitle = (TextView) itemView.findViewById(R.id.tv_file_title);
        fileText = (TextView) itemView.findViewById(R.id.tv_file_text);
        cpvFile = (CircleProgressView) itemView.findViewById(R.id.cpv_file);

        itemPay = (PayMoneyView) itemView.findViewById(R.id.pay_item);
        itemRedEnvelop = (RelativeLayout) itemView.findViewById(R.id.rl_item_red_envelop);
        tvRedEnvelopDetail = (TextView) itemView.findViewById(R.id.tv_red_envelop_detail);
        itemTemplate = (BBWebCore) itemView.findViewById(R.id.wv_item_template);
    }
}
