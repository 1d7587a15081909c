/*
 * Shows group join requests. Each row has an avatar, name, formatted time, message, source and an
 * optional hint, plus allow and reject buttons. Button taps go to ApplyActionListener with only
 * the row position, and the host maps that back to a request through getApply. The context must be
 * a BaseActivity, because image loading casts it.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.GroupApplyDTO;

import java.util.LinkedList;
import java.util.List;

public class GroupApplyAdapter extends BaseAdapter {

    protected Context context;

    /**
     * Starts as an empty list, so the count is 0 before setApplies; setApplies may also pass null,
     * which getCount treats as empty.
     */
    private List<GroupApplyDTO> applies = new LinkedList<>();

    private LayoutInflater inflater;

    public ApplyActionListener listener;

    /**
     * With a null context, both context and inflater stay null, and getView needs both.
     */
    public GroupApplyAdapter(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setApplies(List<GroupApplyDTO> applies) {
        this.applies = applies;
    }

    @Override
    public int getCount() {
        return applies == null || applies.isEmpty() ? 0 : applies.size();
    }

    @Override
    public Object getItem(int position) {
        return getApply(position);
    }

    public GroupApplyDTO getApply(int position) {
        return applies == null ? null : applies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupApplyDTO apply = getApply(position);
        GroupApplyViewHolder holder;
        if (convertView == null) {
            holder = new GroupApplyViewHolder();
            // Inflates against the parent for layout params without attaching, since the list
            // attaches the row itself.
            convertView = inflater.inflate(R.layout.item_group_apply, parent, false);
            holder.avatar = (CircleImage) convertView.findViewById(R.id.iv_apply_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_apply_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_apply_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_apply_content);
            holder.source = (TextView) convertView.findViewById(R.id.tv_source);
            holder.notice = (TextView) convertView.findViewById(R.id.tv_notice);
            holder.allowButton = (Button) convertView.findViewById(R.id.btn_allow);
            holder.rejectButton = (Button) convertView.findViewById(R.id.btn_reject);
            convertView.setTag(holder);
        }else {
            holder = (GroupApplyViewHolder) convertView.getTag();
        }

        ImageUtils.loadImage((BaseActivity) context,holder.avatar,apply.getAvatarUrl(),R.drawable.default_avatar);
        holder.name.setText(apply.getRemarkName());
        holder.time.setText(DateUtils.formatTime(apply.getApplyTime()));
        holder.content.setText(apply.getApplyContent());
        // The source and hint are shown after localized label prefixes.
        holder.source.setText(context.getString(R.string.apply_source) + apply.getApplySource());
        // The notice is hidden explicitly when there is no hint, so a recycled row does not keep a
        // previous request's hint.
        if (!TextUtils.isEmpty(apply.getHint())) {
            holder.notice.setVisibility(View.VISIBLE);
            holder.notice.setText(context.getString(R.string.str_attention) + apply.getHint());
        } else {
            holder.notice.setVisibility(View.GONE);
        }
        // Listeners are rebound on each bind so the position matches the current row. The listener
        // is checked at tap time, so setting it after binding still works.
        holder.allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAllow(position);
                }
            }
        });
        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReject(position);
                }
            }
        });
        return convertView;
    }

    static class GroupApplyViewHolder {

        protected CircleImage avatar;

        private TextView name;

        private TextView time;

        private TextView content;

        TextView source;

        private TextView notice;

        private Button allowButton;

        private Button rejectButton;
    }

    public void setListener(ApplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * The host receives adapter positions and resolves the request with getApply.
     */
    public interface ApplyActionListener {

        void onAllow(int position);

        void onReject(int position);
    }
}
