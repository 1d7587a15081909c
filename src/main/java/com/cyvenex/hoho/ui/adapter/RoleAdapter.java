/*
 * A RecyclerView adapter that lists figures in item_choose_role rows, each showing an avatar and a
 * figure name. Every row created gets the adapter as its click listener. bindRole stores the row's
 * position in its tag, and onClick forwards the view and that position to the optional
 * OnItemClickListener2.
 */
package com.cyvenex.hoho.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

public class RoleAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<FigureMode> figures;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener2 listener;
    private ChooseRoleActivity activity;

    public RoleAdapter(ChooseRoleActivity activity, List<FigureMode> figures) {
        this.activity = activity;
        this.figures = figures;
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows.
        return figures == null || figures.size() == 0 ? 0 : figures.size();
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener!= null) {
            // The tag holds the position from the row's latest bind.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRoleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRole((RoleViewHolder) holder, position);
    }

    public void bindRole(RoleViewHolder holder, int position) {
        holder.itemView.setTag(position);
        if (figures == null || figures.size() == 0) {

        } else {
            FigureMode figureMode = figures.get(position);
            // A null entry leaves the avatar and name from the row's previous bind in place.
            if (figureMode != null) {
                ImageUtils.loadDraweeWithPlaceholder(activity, holder.avatar, figureMode.getAvatarUrl(), R.drawable.default_avatar);
                holder.name.setText(figureMode.getFigureName());
            }
        }
    }

    public RoleViewHolder createRoleViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_role, parent, false);
        view.setOnClickListener(this);
        return new RoleViewHolder(view);
    }

    /**
     * Looks up the avatar and name views once, when the holder is created.
     */
    public static class RoleViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        public RoleViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
