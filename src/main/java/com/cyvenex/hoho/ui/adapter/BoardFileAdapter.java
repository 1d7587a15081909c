/*
 * Binds BoardFileInfo entries into item_board_file rows for a BaseQuickAdapter list: name,
 * formatted size, a divider chosen by whether the row is last, and a preview picked by file
 * extension. Document and audio types get fixed drawables, while video and image types load a
 * thumbnail through a BoardImageLoader obtained for the constructor's path. convert only forwards
 * to bindFileItem, which subclasses can override.
 */
package com.cyvenex.hoho.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.StringMatchUtils;
import com.cyvenex.hoho.utils.board.BoardImageLoader;

import java.util.List;

/**
 * 白板文件适配器
 */
public class BoardFileAdapter extends BaseQuickAdapter<BoardFileInfo, BaseViewHolder> {

    /**
     * Loader fetched through getInstance(path); its centralized flag is set from previewEnabled in
     * the constructor.
     */
    private BoardImageLoader imageLoader;

    public BoardFileAdapter(List<BoardFileInfo> data,
                            String path,
                            boolean previewEnabled) {
        super(R.layout.item_board_file, data);
        imageLoader = BoardImageLoader.getInstance(path);
        imageLoader.setCentralized(previewEnabled);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoardFileInfo item) {
        bindFileItem(helper, item);
    }

    protected void bindFileItem(BaseViewHolder helper, BoardFileInfo item) {
        helper.setText(R.id.tv_file_name, item.name)
                .setText(R.id.tv_file_size, FileUtils2.formatSize(item.size));

        // Exactly one of the two dividers shows: divider_2 on the row whose layout position equals
        // the last data index, divider_1 on every other row. With 3 items, positions 0 and 1 show
        // divider_1 and position 2 shows divider_2.
        helper.getView(R.id.divider_1).setVisibility(helper.getLayoutPosition() == getData().size() - 1
                ? View.GONE : View.VISIBLE);
        helper.getView(R.id.divider_2).setVisibility(helper.getLayoutPosition() != getData().size() - 1
                ? View.GONE : View.VISIBLE);

        bindPreview(helper, item.path);

    }

    private void bindPreview(BaseViewHolder helper, String path) {
        ImageView iv_view = (ImageView) helper.getView(R.id.iv_file);
        ImageView sdv_view = (ImageView) helper.getView(R.id.sdv_view);

        // Reset both image views and the video badge first, since a recycled row may still carry
        // the state of a gif or video row.
        iv_view.setVisibility(View.VISIBLE);
        sdv_view.setVisibility(View.GONE);
        helper.setVisible(R.id.iv_video, false);

        // Placeholder that stays when no branch below replaces it.
        iv_view.setImageResource(R.drawable.webpage_default);

        String ext = FileUtils2.getFileExtension(path);

        if (StringMatchUtils.anyEquals(ext, "txt")) {
            iv_view.setImageResource(R.drawable.file_txt);
        } else if (StringMatchUtils.anyEquals(ext, "ppt", "pptx")) {
            iv_view.setImageResource(R.drawable.file_ppt);
        } else if (StringMatchUtils.anyEquals(ext, "doc", "docx")) {
            iv_view.setImageResource(R.drawable.file_word);
        } else if (StringMatchUtils.anyEquals(ext, "pdf")) {
            iv_view.setImageResource(R.drawable.file_pdf);
        } else if (StringMatchUtils.anyEquals(ext, "xls", "xlsx")) {
            iv_view.setImageResource(R.drawable.file_xls);
        } else if (StringMatchUtils.anyEquals(ext, "mp3", "mp3", "ogg", "amr")) {
            iv_view.setImageResource(R.drawable.file_music);
        } else if (StringMatchUtils.anyEquals(ext, "mp4", "3gp", "rmvb")) {
            // Videos keep iv_file, show the play badge and start from topic_image_default while
            // the thumbnail from getThumbnailPath loads.
            helper.setVisible(R.id.iv_video, true);
            iv_view.setImageResource(R.drawable.topic_image_default);
            imageLoader.loadImage(iv_view, FileUtils2.getThumbnailPath(path));
        } else if (StringMatchUtils.anyEquals(ext, "png", "jpg", "jpeg", "gif")) {
            iv_view.setTag(FileUtils2.getThumbnailPath(path));
            if (TextUtils.equals((CharSequence) iv_view.getTag(), FileUtils2.getThumbnailPath(path))) {
                // Gifs are shown in sdv_view and other stills in iv_file; the unused view is
                // hidden.
                if (TextUtils.equals("gif", ext)) {
                    iv_view.setVisibility(View.GONE);
                    sdv_view.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(sdv_view, FileUtils2.getThumbnailPath(path));
                } else {
                    sdv_view.setVisibility(View.GONE);
                    iv_view.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(iv_view, FileUtils2.getThumbnailPath(path));
                }
            } else {
                sdv_view.setVisibility(View.GONE);
                iv_view.setVisibility(View.VISIBLE);
                iv_view.setImageResource(R.drawable.webpage_default);
            }
        } else {
            // Extensions matching no branch get the file_unknow icon.
            iv_view.setImageResource(R.drawable.file_unknow);
        }

    }

}
