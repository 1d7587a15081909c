/*
 * Binds one row of a group list: the group name, the group avatar read from the local group
 * database by id, and the avatar of the model's figure looked up through ContactManager. findViews
 * caches three views, updateView fills them from the LocalGroupDTO model, and a tap on the row
 * opens that group's chat.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.utils.ImageUtils;

public class SameGroupViewHolder extends BaseViewHolder {
    private TextView mTvGroupName;
    private SimpleDraweeView mCiGroupIcon;
    private SimpleDraweeView mCiCurrentRole;

    public SameGroupViewHolder(View itemView, BaseActivity activity) {
        super(itemView, activity);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        mCiGroupIcon = (SimpleDraweeView) rootView.findViewById(R.id.group_icon);
        mTvGroupName = (TextView) rootView.findViewById(R.id.tv_group_name);
        mCiCurrentRole = (SimpleDraweeView) rootView.findViewById(R.id.ci_current_role);
    }

    @Override
    public LocalGroupDTO getModel() {
        // Narrows the base model by cast; any other model type throws ClassCastException.
        return (LocalGroupDTO) super.getModel();
    }

    @Override
    public void updateView(int position) {
        super.updateView(position);
        LocalGroupDTO model = getModel();
        // A null model or an empty group id skips binding entirely, leaving whatever the views
        // showed before.
        if (model != null && !TextUtils.isEmpty(model.getGroupId())) {
            // Null or empty names display as "", e.g. a groupName of null gives an empty text.
            mTvGroupName.setText(TextUtils.isEmpty(model.getGroupName()) ? "" : model.getGroupName());
            // The avatar comes from a fresh LocalGroupDao lookup by group id, not from the model's
            // own fields.
            LocalGroupDTO group = new LocalGroupDao(activity).getGroup(model.getGroupId());
            String groupIconUrl = group.getAvatarUrl();
            ImageUtils.loadImage(activity, mCiGroupIcon, groupIconUrl, R.drawable.default_group_avatar);
            //当前身份
            String currentLocalRole = ContactManager.getInstance().getFigure(model.getFigureId()).getAvatarUrl();
            ImageUtils.loadImage(activity, mCiCurrentRole, currentLocalRole, R.drawable.default_avatar);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Registers this holder on the whole row, so a tap anywhere reaches onClick.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //跳转群
        LocalGroupDTO model = getModel();
        // Passes the row's model to GroupChatActivity_ through the AndroidAnnotations intent
        // builder and starts it.
        GroupChatActivity_.intent(activity).localGroupDTO(model).start();
    }
}
