/*
 * Fills a grid of slide cells where the first two positions are actions: position 0 is a back
 * button and position 1 shows one of two states depending on whether its item is "OFF". Later
 * positions load their string as an image from FileUtils2.worldDir and are numbered from 1.
 * bindItem sizes each cell square, sets grid margins and highlights the cell at selectedPosition.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.EmotionKeyboard;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

public class PptImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Activity activity;
    /**
     * -1 matches no position, so nothing is highlighted until setSelectedPosition stores an index;
     * the highlight then shows on the next bind.
     */
    private int selectedPosition = -1;
    private int screenWidth;

    public PptImageAdapter(List<String> data,Activity activity) {
        super(R.layout.item_ppt_image, data);
        this.activity = activity;
        // Read once from EmotionKeyboard's saved soft-input height and used only as the base for
        // cell size.
        screenWidth = EmotionKeyboard.create(this.activity).getSavedSoftInputHeight();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, String item) {
        View rlRoot = helper.getView(R.id.rl_root);
        int position = helper.getLayoutPosition();
        // Only above 400 px is the cell forced square: with 1080 and density 3, (1080 - 135) / 2
        // gives 472 px for both width and height.
        if (screenWidth > 400) {
            int w = (screenWidth - DeviceInfoUtil.dp2px(45.0F)) / 2;
            ViewGroup.LayoutParams layoutParams = rlRoot.getLayoutParams();
            layoutParams.height = w;
            layoutParams.width = w;
            rlRoot.setLayoutParams(layoutParams);
        }

        bindPosition(helper, position, item);
        // The cast needs the row to live in a RecyclerView laid out by GridLayoutManager. Odd
        // positions get a 3 dp top margin and positions above 1 a 3 dp left margin, so position 3
        // gets both.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) rlRoot.getLayoutParams();
        int top = 0;
        if (position % 2 == 1) {
            top = DeviceInfoUtil.dp2px(3.0F);
        }
        int left = 0;
        if (position > 1) {
            left = DeviceInfoUtil.dp2px(3.0F);
        }
        layoutParams.setMargins(left, top, 0, 0);
        rlRoot.setLayoutParams(layoutParams);
    }

    private void bindPosition(BaseViewHolder helper, int position, String item) {
        if (position == 0) {
            helper.getView(R.id.ll_action).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_image).setVisibility(View.GONE);
            helper.setText(R.id.tv_action, R.string.back);
            helper.setImageResource(R.id.iv_action, R.drawable.ppt_back);
        } else if (position == 1) {
            helper.getView(R.id.ll_action).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_image).setVisibility(View.GONE);
            if (item.equals("OFF")) {
                helper.setImageResource(R.id.iv_action, R.drawable.ppt_off);
                helper.setText(R.id.tv_action, R.string.anchor_mode_open);
            } else {
                helper.setImageResource(R.id.iv_action, R.drawable.ppt_on);
                helper.setText(R.id.tv_action, R.string.anchor_mode_close);
            }
        } else {
            helper.getView(R.id.ll_action).setVisibility(View.GONE);
            helper.getView(R.id.rl_image).setVisibility(View.VISIBLE);
            // Position 2 is labelled 1, since the two action cells come first.
            helper.setText(R.id.tv_index, "" + (position - 1));
            SimpleDraweeView sdvPhoto = (SimpleDraweeView) helper.getView(R.id.sdv_photo);
            ImageUtils.loadImage(activity, sdvPhoto, FileUtils2.worldDir, item, R.drawable.no_image);
        }

        if (position == selectedPosition) {
            // The selected cell gets blue_50, every other cell bg_input, so recycled rows lose a
            // stale highlight.
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.blue_50));
        } else {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_input));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
