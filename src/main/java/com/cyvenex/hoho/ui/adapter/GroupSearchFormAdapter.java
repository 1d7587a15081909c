/*
 * Binds web-form search results into rows that look different for groups and for other types. Rows
 * of type "group" get a white background and a plain title; others get a tinted background, with
 * the current keyword highlighted in the title. Whether a summary exists decides between a single
 * centered title and a three-part layout with title, count and summary. A tap anywhere on the row
 * goes to the OnFormItemClickListener with the entry.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.SpanUtils;

import hoho.appserv.common.service.facade.model.WebformDTO;

import java.util.List;

public class GroupSearchFormAdapter extends BaseQuickAdapter<WebformDTO, BaseViewHolder> {

    private Activity activity;

    private String keyword;

    private OnFormItemClickListener listener;

    public GroupSearchFormAdapter(List<WebformDTO> data, Activity activity) {
        super(R.layout.item_group_search_with_form, data);
        this.activity = activity;
    }

    /**
     * The keyword is read during binding, so a new one shows only on rows bound after it is set.
     * Visible rows need a notify call to redraw.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, WebformDTO item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final WebformDTO item) {
        View rlBody = helper.getView(R.id.rl_item);
        rlBody.setBackgroundColor(TextUtils.equals(item.getType(), "group")? AppContextUtils.getColor2(R.color.white) : AppContextUtils.getColor2(R.color.white_10));
        SimpleDraweeView ivAvatar = helper.getView(R.id.ci_big_avatar);
        ImageUtils.loadDraweeImageWithDefault(activity, ivAvatar, item.getAvatarUrl(), R.drawable.default_group_avatar);
        // With no summary, only the centered title is visible. With a summary, the centered title
        // is hidden and the name, count and summary are shown.
        if (TextUtils.isEmpty(item.getSummary())) {
          helper.getView(R.id.tv_group_name).setVisibility(View.GONE);
          helper.getView(R.id.tv_group_num).setVisibility(View.GONE);
          helper.getView(R.id.tv_extra).setVisibility(View.GONE);
          helper.getView(R.id.tv_center_name).setVisibility(View.VISIBLE);
          helper.setText(R.id.tv_center_name, buildTitle(item));
        } else {
          helper.getView(R.id.tv_center_name).setVisibility(View.GONE);
          helper.getView(R.id.tv_group_name).setVisibility(View.VISIBLE);
          helper.getView(R.id.tv_group_num).setVisibility(View.VISIBLE);
          helper.getView(R.id.tv_extra).setVisibility(View.VISIBLE);
          // An empty count yields an empty string rather than "()", while a count of 8 shows as
          // (8).
          helper.setText(R.id.tv_group_name, buildTitle(item))
          .setText(R.id.tv_group_num, TextUtils.isEmpty(item.getCount())? "" : "(" +item.getCount()+")")
          .setText(R.id.tv_extra, item.getSummary());
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             if (listener != null) {
                 listener.onItemClick(item);
             }
          }
        });
    }

    private SpannableString buildTitle(WebformDTO item) {
        SpannableString spannableTitle;
        // Group titles are not highlighted. Titles of other types go through SpanUtils.highlight
        // with the current keyword.
        if (TextUtils.equals(item.getType(), "group")) {
            spannableTitle = SpannableString.valueOf(item.getTitle());
        } else {
            spannableTitle = SpanUtils.highlight(AppContextUtils.getColor2(R.color.bind_wx_phone), item.getTitle(), keyword);
        }
        return spannableTitle;
    }

    public void setOnFormItemClickListener(OnFormItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnFormItemClickListener {
        void onItemClick(WebformDTO item);
    }

}
