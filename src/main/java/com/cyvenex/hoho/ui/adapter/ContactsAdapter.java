/*
 * Binds a RecyclerView whose rows show either contacts or local groups in one shared row layout,
 * each row with an avatar, a name and a role image. Callers fill it through setContacts or
 * setGroups. When the contacts list is non-null it wins over groups, for both the count and the
 * binding. Each row's root layout carries the bound Contact or LocalGroupDTO as its tag and sends
 * clicks through the adapter to the single listener, which can read that tag from the clicked
 * view.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.manager.ContactManager;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;
import java.util.Map;

public class ContactsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<Contact> contacts;
    private List<LocalGroupDTO> groups;
    /**
     * This map reference is fetched from ContactManager once, when the adapter is created, and
     * only the group branch of the binding looks figures up in it.
     */
    private Map<String, FigureMode> figureModes = ContactManager.getInstance().getFigureModes();
    private OnRecyclerItemClickListener listener;
    /**
     * Every image load casts this to Activity, so the adapter must be built with an Activity.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContactViewHolder((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    public ContactsAdapter(Context context, OnRecyclerItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Setting the list does not notify the RecyclerView, so callers must trigger a refresh
     * themselves.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setGroups(List<LocalGroupDTO> groups) {
        this.groups = groups;
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_common_contacts_item, parent, false);
        return new ContactViewHolder(view);
    }

    /**
     * Both branches set the same views (avatar, name, role visibility, role image, click and tag),
     * so a recycled row never keeps another row's content.
     */
    public void bindContactViewHolder(final ContactViewHolder holder, int position) {
        if (contacts != null) {
            Contact contact = contacts.get(position);
            ImageUtils.loadDraweeWithPlaceholder((Activity) context, holder.avatarView, contact.getAvatar(),
                    R.drawable.default_avatar);
            // The remark takes priority, and a contact with a null remark shows its username
            // instead.
            holder.nicknameView.setText(contact.hhReMarks != null ? contact.hhReMarks : contact.username);
            holder.roleView.setVisibility(View.VISIBLE);
            // Contact figures are looked up through ContactManager at bind time, while groups use
            // the map held in figureModes.
            FigureMode fm = ContactManager.getInstance().getFigureMode(contact.figureId);

            String imageUrl = fm != null ? fm.getAvatarUrl() : "";
            // A missing figure or a null or empty avatar url both end up as "", so the loader gets
            // an empty url together with default_avatar as the placeholder.
            ImageUtils.loadDraweeWithPlaceholder((Activity) context, holder.roleView, TextUtils.isEmpty(imageUrl) ? "" :
                    imageUrl, R.drawable.default_avatar);

            // The adapter itself is the click listener, and the tag set on the next line is how
            // the receiver of onClick tells which item was tapped.
            holder.rootLayout.setOnClickListener(this);
            holder.rootLayout.setTag(contact);
        } else if (groups != null) {
            LocalGroupDTO group = groups.get(position);
            ImageUtils.loadDraweeWithPlaceholder((Activity) context, holder.avatarView, group.getAvatarUrl(),
                    R.drawable.default_avatar);
            holder.nicknameView.setText(group.getGroupName());
            holder.roleView.setVisibility(View.VISIBLE);
            // A group whose figure id is not in the map passes on "", leaving the placeholder to show.
            FigureMode fm = figureModes.get(group.getFigureId());
            String imageUrl = fm != null ? fm.getAvatarUrl() : "";
            ImageUtils.loadDraweeWithPlaceholder((Activity) context, holder.roleView, TextUtils.isEmpty(imageUrl) ? "" :
                    imageUrl, R.drawable.default_avatar);

            holder.rootLayout.setOnClickListener(this);
            holder.rootLayout.setTag(group);
        }
    }


    @Override
    public int getItemCount() {
        // Contacts are counted first, then groups, else 0; for example, 3 contacts and 5 groups
        // give 3.
        return contacts != null ? contacts.size() : groups != null ? groups.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Forwards the root layout view unchanged. The listener passed to the constructor is
        // called directly, so it must be non-null.
        listener.onRecyclerItemClick(v);
    }

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClick(View view);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        SimpleDraweeView avatarView;
        TextView nicknameView;
        SimpleDraweeView roleView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_contacts_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_contacts_nickname);
            roleView = (SimpleDraweeView) itemView.findViewById(R.id.ci_current_role);
        }

        @Override
        public String toString() {
            // Returns the current nickname text in single quotes with a leading space, e.g. "
            // 'abc'".
            return " '" + nicknameView.getText() + "'";
        }
    }


}
