/*
 * Drives a grid for picking media. Positions 0 and 1 are action cells for taking a photo and
 * choosing a document photo. Every later position shows the thumbnail of the PhotoModel at the
 * same list index, and video entries show a duration instead of a check area. Every tap goes to
 * the one listener with an action code and the holder, so the caller handles selection and
 * navigation. The item count is the list size, so list entries 0 and 1 occupy the action cells and
 * are never drawn as photos.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.fresco.HohoFresco;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

    Context context;
    private List<PhotoModel> photos;
    private int columns;
    /**
     * Receives code 0 for take photo, 1 for select image, 2 for the check area and 3 for a
     * thumbnail tap. Clicks call it without a null check, so it must be non-null.
     */
    private OnPhotoActionListener listener;

    public interface OnPhotoActionListener {
        void onPhotoAction(int index, PhotoViewHolder holder);
    }

    public PhotoGridAdapter(Context context, List<PhotoModel> photos, int columns, OnPhotoActionListener listener) {
        this.context=context;
        this.photos = photos;
        this.columns = columns;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count includes the two action cells, which take list positions 0 and 1.
        return photos.size();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_input_image, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        // The cast requires the RecyclerView to use GridLayoutManager layout params.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.rootLayout.getLayoutParams();

        // Positions after 1 get a 3dp left margin, and odd positions get a 2dp top margin. For
        // example, 0 gets (0,0), 1 gets (0,2dp), 2 gets (3dp,0) and 3 gets (3dp,2dp). All four
        // margins are set on each bind, so a recycled cell is reset.
        layoutParams.setMargins(position > 1 ? DeviceInfoUtil.dp2px(3.0F) : 0, position % 2 == 1 ? DeviceInfoUtil.dp2px(2.0F) : 0, 0, 0);
        holder.rootLayout.setLayoutParams(layoutParams);

        // Everything is hidden first, so a holder recycled from the other kind of cell shows only
        // the parts chosen below.
        holder.durationText.setVisibility(View.GONE);
        holder.headerLayout.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);

        // the first two cells are the "take photo" and "select image" actions
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);

            holder.headText.setText(context.getString(R.string.take_a_photo));
            holder.headIcon.setImageResource(R.drawable.input_take_photo);
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoAction(0, holder);
                }
            });
        } else if (position == 1) {
            holder.headerLayout.setVisibility(View.VISIBLE);

            holder.headText.setText(context.getString(R.string.doc_photo));
            holder.headIcon.setImageResource(R.drawable.input_select_image);
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoAction(1, holder);
                }
            });
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);

            // The list index equals the adapter position, so list index 2 is the first thumbnail.
            PhotoModel photo = photos.get(position);
            if(photo instanceof LocalVideoModel){
                holder.durationText.setVisibility(View.VISIBLE);
                LocalVideoModel localVideoModel = (LocalVideoModel)photo;
                holder.durationText.setText(localVideoModel.getDuration());
                // The check area is hidden for videos, so code 2 is never raised for them from
                // this cell.
                holder.checkLayout.setVisibility(View.GONE);
            }else{
                holder.durationText.setVisibility(View.GONE);
                holder.checkLayout.setVisibility(View.VISIBLE);


            }

            // A null entry gets no thumbnail, check state or tap listeners in this binding.
            if (photo != null) {
                loadThumbnail(holder.photoView, photo);

                // The check box only mirrors the model. Changing the selection is left to the
                // listener on code 2, which receives the holder and can reach its public checkBox.
                holder.checkBox.setChecked(photo.isChecked());

                holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPhotoAction(2, holder);
                    }
                });

                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPhotoAction(3, holder);
                    }
                });
            }
        }
    }

    /**
     * rootLayout and checkBox are public so that listener code outside the package can reach them
     * through the holder it is given.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;
        LinearLayout headerLayout;
        ImageView headIcon;
        TextView headText;

        RelativeLayout itemLayout;
        SimpleDraweeView photoView;
        RelativeLayout checkLayout;
        public CheckBox checkBox;
        TextView durationText;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_input_image);

            headerLayout = (LinearLayout) itemView.findViewById(R.id.ll_input_image_head);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_head);
            headText = (TextView) itemView.findViewById(R.id.tv_head);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_input_image_item);
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_photo);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.rl_check);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_photo);
            durationText = (TextView) itemView.findViewById(R.id.durationTxt);
        }
    }

    public void loadThumbnail(SimpleDraweeView simpleDraweeView, PhotoModel photo) {
        // Each thumbnail is decoded at a fixed 85dp square, whatever the actual cell size.
        int width = DeviceInfoUtil.dp2px(85.0F);
        int height = width;

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file://" + photo.getOriginalPath()))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        // Passing the old controller lets the view reuse it when a recycled cell gets a new image.
        simpleDraweeView.setController(HohoFresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build());
    }
}
