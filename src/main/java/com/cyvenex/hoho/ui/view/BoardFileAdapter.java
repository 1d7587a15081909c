/*
 * Shows board files as a grid of thumbnails. Each cell hides its divider on every fourth layout
 * position and loads its image through the BoardImageLoader returned for the key given to the
 * constructor.
 */
package com.cyvenex.hoho.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.board.BoardImageLoader;

import java.util.List;

public class BoardFileAdapter extends BaseQuickAdapter {

    short state = 0;
    private final BoardImageLoader thumbnailLoader;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindFileInfo(baseViewHolder,(BoardFileInfo)o);
    }

    /**
     * The loader is fetched by key and the cache flag is passed to its setCentralized, so the flag
     * is set on that loader object rather than kept by this adapter.
     */
    public BoardFileAdapter(List<BoardFileInfo> data,String key,boolean cache) {
        super(R.layout.item_image,data);
        thumbnailLoader = BoardImageLoader.getInstance(key);
        thumbnailLoader.setCentralized(cache);
    }

    protected void bindFileInfo(BaseViewHolder baseViewHolder,BoardFileInfo fileInfo) {
        // Positions 0, 4, 8 and so on hide the divider; position 5 gives 5 % 4 = 1, so its divider
        // shows.
        baseViewHolder.getView(R.id.divider).setVisibility(baseViewHolder.getLayoutPosition()%4==0?View.GONE:View.VISIBLE);
        ImageView imageView = (ImageView)baseViewHolder.getView(R.id.iv);
        imageView.setTag(fileInfo.path);
        if (TextUtils.equals((CharSequence) imageView.getTag(), fileInfo.path)) {
            // FileUtils2.toImageUri turns the stored path into the URI the loader takes.
            thumbnailLoader.loadImage((ImageView) baseViewHolder.getView(R.id.iv), FileUtils2.toImageUri(fileInfo.path));
        }else{
            imageView.setImageResource(R.drawable.webpage_default);
        }
    }

}
