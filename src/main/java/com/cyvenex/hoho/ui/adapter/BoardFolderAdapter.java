/*
 * Binds BoardFolder entries into item_board_write_folder rows, showing the name, the item count in
 * parentheses and the formatted total size; convert forwards to the overridable bindFolderItem.
 */
package com.cyvenex.hoho.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFolder;
import com.cyvenex.hoho.utils.FileUtils2;

import java.util.List;

/**
 * 白板文件夹适配器
 */
public class BoardFolderAdapter extends BaseQuickAdapter<BoardFolder, BaseViewHolder> {

    public BoardFolderAdapter(List data) {
        super(R.layout.item_board_write_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoardFolder item) {
        bindFolderItem(helper, item);
    }

    protected void bindFolderItem(BaseViewHolder helper, BoardFolder item) {
        // The count is joined to an empty string before formatting, so 12 shows as "(12)".
        helper.setText(R.id.tv_file_name, item.name)
                .setText(R.id.tv_file_count, String.format("(%s)", item.count + ""))
                .setText(R.id.tv_file_size, FileUtils2.formatSize(item.size));

        // Same last-row divider swap as the file list: divider_2 only on the final position,
        // divider_1 everywhere else.
        helper.getView(R.id.divider_1).setVisibility(helper.getLayoutPosition() == getData().size() - 1
                ? View.GONE : View.VISIBLE);
        helper.getView(R.id.divider_2).setVisibility(helper.getLayoutPosition() != getData().size() - 1
                ? View.GONE : View.VISIBLE);
    }

}
