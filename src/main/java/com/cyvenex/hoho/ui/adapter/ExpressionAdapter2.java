/*
 * Shows reaction items (LikeItem) as cells with an icon and a count, using one of two row layouts
 * depending on whether cells get a framed background. getView inflates or reuses a row through a
 * ViewHolder. Four reserved type strings map to fixed drawables. Any other type string is looked
 * up as a drawable resource by name and loaded through loadIcon. The holder keeps the container's
 * inflated layout params so that a row resized for the "plus" cell can be put back to its normal
 * size when it is reused.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpressionAdapter2 extends ArrayAdapter<LikeItem> {

	public static final String TAG = ExpressionAdapter.class.getSimpleName();
	private List<LikeItem> items = new ArrayList<>();
	private Context context;
	/**
	 * Chooses both the inflated layout and whether selection changes the background and count
	 * colour; it is fixed per adapter instance.
	 */
	private boolean useBackground = true;

	/**
	 * Leaves useBackground at its default of true, so rows use the framed layout and selection
	 * styling.
	 */
	public ExpressionAdapter2(Context context, int textViewResourceId,
                              List<LikeItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;

	}
    public ExpressionAdapter2(Context context, int textViewResourceId,
                              List<LikeItem> objects, boolean useBackground) {
        super(context, textViewResourceId, objects);
        this.useBackground = useBackground;
        this.context = context;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		// Only a fresh row is inflated; a reused convertView already carries a ViewHolder in its
		// tag from this branch.
		if (convertView == null) {
		    if(useBackground){
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_menu_reply_emoji, parent, false);
            }else {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_menu_reply_emoji_no_background, parent, false);
            }
			holder = new ViewHolder();
			holder.iconView = (SimpleDraweeView) view.findViewById(R.id.iv_expression);
			holder.countView = (TextView)view.findViewById(R.id.tv_count);
			holder.container = (RelativeLayout)view.findViewById(R.id.ll_reply_expression);
			// Keeps the params object the layout was inflated with, so later binds can tell
			// whether the "plus" branch swapped in its own params.
			holder.containerParams = holder.container.getLayoutParams();
			view.setTag(holder);
		} else {
			view = convertView;
            holder = (ViewHolder) view.getTag();
		}
		LikeItem like = getItem(position);
		if(like != null){
			// The count is always written first; the "plus" branch below then clears it, so reused
			// rows never show a stale number.
			holder.countView.setText(""+like.time);
			// Compares by reference: only a row that was last bound as "plus" carries different
			// params, and it gets its inflated size back here.
			if (holder.container.getLayoutParams() != holder.containerParams) {
				holder.container.setLayoutParams(holder.containerParams);
			}
			String type = like.type;
			// With a null or empty type the icon, background and colours are left as they were.
			if (!TextUtils.isEmpty(type)) {
                if(type.equals("reference") || type.equals("forward") || type.equals("favorite") || type.equals("plus" )){
                    if(type.equals("reference")){
                        if(like.selected){
                            holder.iconView.setImageResource(R.drawable.like_reply_click);
                        }else {
                            holder.iconView.setImageResource(R.drawable.like_reply);
                        }
                    }
                    if(type.equals("forward")){
                        if(like.selected){
                            holder.iconView.setImageResource(R.drawable.like_share_click);
                        }else {
                            holder.iconView.setImageResource(R.drawable.like_share);
                        }
                    }
                    if(type.equals("favorite")){
                        if(like.selected){
                            holder.iconView.setImageResource(R.drawable.like_collect_click);
                        }else {
                            holder.iconView.setImageResource(R.drawable.like_collect);
                        }
                    }
                    if(type.equals("plus" )){
                        holder.countView.setText("");
                        // The plus cell gets a fixed width of 31dp and keeps the current height.
                        // The inflated layout params are restored when the row is recycled for another type.
                        holder.container.setLayoutParams(new RelativeLayout.LayoutParams(DeviceInfoUtil.dp2px(31f),holder.container.getLayoutParams().height));
                        holder.iconView.setImageResource(R.drawable.like_add);
                    }
                }else {
                    // The type string is used as a drawable resource name in this app's package;
                    // an unknown name gives identifier 0 from getIdentifier.
                    int emojiResId = getContext().getResources().getIdentifier(type,
                            "drawable", context.getPackageName());
                    loadIcon(emojiResId,holder.iconView);
                }
				// Applies to every non-empty type, including the reserved ones: selected cells get
				// the clicked background and stroke-coloured count text, others get the default
				// pair.
				if(useBackground){
                    if(like.selected){
                        holder.container.setBackgroundResource(R.drawable.bg_menu_reply_emoji_clicked);
                        holder.countView.setTextColor(context.getResources().getColor(R.color.bg_like_item_stroke_click));
                    }else {
                        holder.container.setBackgroundResource(R.drawable.bg_menu_reply_emoji);
                        holder.countView.setTextColor(context.getResources().getColor(R.color.app_text_color6));
                    }
                }
			}
		}

        return view;
	}

	/**
	 * Casts the context to Activity, so the adapter must be built with an Activity context. The
	 * resource id is also stored as the image view's tag, which is separate from the row's
	 * ViewHolder tag.
	 */
	public void loadIcon(int iconId, SimpleDraweeView imageView){
		ImageUtils.setImageResourceSafe((Activity)context, imageView, iconId);
		imageView.setTag(iconId);
	}

	class ViewHolder {
		SimpleDraweeView iconView;
		TextView countView;
		RelativeLayout container;
		ViewGroup.LayoutParams containerParams;
	}

}
