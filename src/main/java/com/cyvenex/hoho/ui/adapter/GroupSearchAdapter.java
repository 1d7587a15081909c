/*
 * Feeds a ListView of recommended groups. Each row shows avatar, name, owner and member count,
 * plus a button whose text and click handler depend on whether the user has already joined. Join
 * state comes from the in-memory GroupCache. The row's GroupDTO is stored as the button's tag, so
 * the OnGroupSearchListener callbacks can read the tapped group from the view. A ScrollHandler
 * that holds the adapter weakly can move the list selection to the last item.
 */
package com.cyvenex.hoho.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupRecommendResponse;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupSearchAdapter extends BaseAdapter {

    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount works before setItems. setItems only replaces the
     * reference, so callers must call notifyDataSetChanged afterwards.
     */
    private List<GroupRecommendResponse> items = new LinkedList<>();
    private ScrollHandler handler;
    private ListView listView;
    private OnGroupSearchListener listener;


    public GroupSearchAdapter(ListView lv_search, BaseActivity baseActivity, OnGroupSearchListener listener) {
        this.listView = lv_search;
        this.activity = baseActivity;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        handler = new ScrollHandler(this);
    }

    public void setItems(List<GroupRecommendResponse> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry skips all binding and returns convertView unchanged.
        GroupRecommendResponse item = items.get(position);
        if (item != null) {
            ViewHolder vh;
            // View lookups run only when a row is first inflated. After that, the holder is kept
            // in the view tag and reused.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_group_search, null);
                vh.avatar = (CircleImage) convertView.findViewById(R.id.ci_search_group_avatar);
                vh.groupName = (TextView) convertView.findViewById(R.id.tv_search_group_name);
                vh.groupType = (TextView) convertView.findViewById(R.id.tv_search_group_type);
                vh.ownerName = (TextView) convertView.findViewById(R.id.tv_group_owner_name);
                vh.joinButton = (TextView) convertView.findViewById(R.id.tv_search_join);
                vh.memberCount = (TextView) convertView.findViewById(R.id.tv_group_member_count);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            ImageUtils.loadDraweeImageWithDefault(activity, vh.avatar, item.getGroup().getAvatarUrl(), R.drawable.default_group_avatar);
            vh.groupName.setText(item.getGroup().getGroupName());
            // The type label is hidden but keeps its space, since INVISIBLE, unlike GONE, still
            // takes part in layout.
            vh.groupType.setVisibility(View.INVISIBLE);
            vh.ownerName.setText(String.format(activity.getString(R.string.str_group_owner), item.getGroupOwnerNickName()));
            vh.joinButton.setClickable(true);
            // Text and click handler are set on every bind because a recycled button may still
            // carry the other state.
            if (isJoinedGroup(item.getGroup())) {
                vh.joinButton.setText(R.string.goto_group);
                vh.joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.goToGroup(v);
                    }
                });
            } else {
                vh.joinButton.setText(R.string.str_join);
                vh.joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.joinClick(v);
                    }
                });
            }
            // The tag is set after isJoinedGroup runs, so it carries the figure ID copied from the
            // cached local group when there is one.
            vh.joinButton.setTag(item.getGroup());
            vh.memberCount.setText("(" +item.getGroup().getMemberCount() +")");
        }
        return convertView;
    }

    /**
     * Looks the group up in GroupCache by ID, and on a hit also writes the cached figure ID into
     * the passed DTO. A cached group whose status is DISMISS counts as not joined; otherwise it
     * counts as joined only when its join status is empty. A group with no cache entry is not
     * joined.
     */
    private boolean isJoinedGroup(GroupDTO groupDTO) {
        boolean isJoined = false;
        String groupId = groupDTO.getGroupId();
        Map<String, LocalGroupDTO> groupMap = GroupCache.getInstance().getGroupMap();
        for (Map.Entry<String, LocalGroupDTO> entry : groupMap.entrySet()){
            if (entry.getKey().equals(groupId)) {
                LocalGroupDTO localGroupDTO = entry.getValue();
                groupDTO.setFigureId(localGroupDTO.getFigureId());
                isJoined = localGroupDTO.getStatus().equals("DISMISS")? false : TextUtils.isEmpty(localGroupDTO.getJoinStatus());
                break;
            }
        }
        return isJoined;
    }

    private static class ViewHolder {
        public CircleImage avatar;
        public TextView groupName;
        public TextView groupType;
        public TextView ownerName;
        public TextView memberCount;
        public TextView joinButton;
    }

    private static class ScrollHandler extends Handler {
        /**
         * The reference is weak so a pending message does not keep the adapter, and through it the
         * ListView and activity, from being collected.
         */
        WeakReference<GroupSearchAdapter> adapterRef;

        ScrollHandler(GroupSearchAdapter adapter) {
            adapterRef = new WeakReference<GroupSearchAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupSearchAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Only messages whose what is 10 are handled. Any other code is ignored, as is
                // every message that arrives after the adapter is gone.
                switch (msg.what) {
                    // scroll to the last item
                    case 10:
                        // This guard prevents setSelection(-1) on an empty list.
                        if (adapter.items.size() > 0) {
                            adapter.listView.setSelection(adapter.items.size() - 1);
                        }
                        break;
                }
            }
        }
    }

    public interface OnGroupSearchListener {
        void goToGroup(View view);

        void joinClick(View view);
    }
}
