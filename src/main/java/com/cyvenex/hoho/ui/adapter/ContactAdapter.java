/*
 * Renders a contact list in which some entries are markers rather than people. A Contact whose
 * isRegister text equals the unregistered or registered string becomes a section title, one equal
 * to the invite string becomes a batch-invite row, and every other entry becomes a contact row.
 * Contact rows show a loaded avatar for contacts linked to a figure id and a text avatar
 * otherwise, and their button calls onSayHello or onInvite. All taps go to an
 * OnContactActionListener set through setListener and are ignored until one is set. A non-null
 * LocalGroupDTO only changes the button label for linked contacts.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import java.util.List;

/**联系人列表适配器
 */
public class ContactAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference, with markers and contacts mixed in display order.
     */
    private List<Contact> contacts;
    protected Context context;
    protected LayoutInflater inflater;
    private String sortKey;

    /**
     * Non-null when the list is shown for a group; it only decides whether linked contacts show
     * the say-hello or the invite label.
     */
    private LocalGroupDTO group;

    static class ViewHolder {
        TextView sortTitleView;
        RelativeLayout contactLayout;
        ImageView avatarView;
        TextView avatarTextView;
        TextView nameView;
        TextView inviteButton;
        RelativeLayout batchInviteLayout;
    }

    public interface OnContactActionListener {
        void onBatchInvite();
        void onInvite(int position);

        void onContactClick(int position);

        void onSayHello(int position);
    }

    private OnContactActionListener listener;

    /**
     * With a null context nothing is stored, leaving contacts and inflater null; getCount then
     * returns 0, so the list view never asks for a row.
     */
    public ContactAdapter(List<Contact> user, Context context, LocalGroupDTO group) {
        if (context != null) {
            sortKey = UserPrefs.getFigureId();
            this.contacts = user;
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.group = group;
        }
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return contacts == null || contacts.isEmpty() ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public Contact getContact(int position) {
        // Returns null only when there is no list; a position outside a non-null list still
        // throws.
        return contacts == null ? null : contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates the layout and caches all child views in the tag;
        // recycled rows reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contact_item_phone, parent, false);
            holder.sortTitleView = (TextView) convertView.findViewById(R.id.tv_sort_title);
            holder.contactLayout = (RelativeLayout) convertView.findViewById(R.id.ll_phone_contact);
            holder.batchInviteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_batch_invite);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_contact_phone_avatar);
            holder.avatarTextView = (TextView) convertView.findViewById(R.id.tv_contact_phone_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_phone_name);
            holder.inviteButton = (TextView) convertView.findViewById(R.id.btn_contact_phone_invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Contact contact = getContact(position);
        // Marker rows are recognised by comparing isRegister with localized string resources, so
        // marker entries must be built from the same resources. For example, an entry whose
        // isRegister equals str_registered is drawn as a title showing that text.
        if ((contact.isRegister != null && TextUtils.equals(contact.isRegister, context.getString(R.string.str_unregister)))
                || (contact.isRegister != null && TextUtils.equals(contact.isRegister, context.getString(R.string.str_registered)))
                ) {
            // Titles are not clickable; when this view is later reused for a contact,
            // setOnClickListener in the contact branch makes it clickable again.
            convertView.setClickable(false);
            holder.batchInviteLayout.setVisibility(View.GONE);
            holder.sortTitleView.setVisibility(View.VISIBLE);
            holder.sortTitleView.setText(contact.isRegister);
            holder.contactLayout.setVisibility(View.GONE);
        } else if (contact.isRegister != null && TextUtils.equals(contact.isRegister, context.getString(R.string.str_invite))) {
            holder.sortTitleView.setVisibility(View.GONE);
            holder.contactLayout.setVisibility(View.GONE);
            holder.batchInviteLayout.setVisibility(View.VISIBLE);
            // The listener field is read at click time, so a listener set after binding still
            // takes effect.
            holder.batchInviteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBatchInvite();
                    }
                }
            });
        } else {
            // Each branch sets the visibility of all three sections because a recycled view may
            // come from any of the other row types.
            holder.contactLayout.setVisibility(View.VISIBLE);
            holder.sortTitleView.setVisibility(View.GONE);
            holder.batchInviteLayout.setVisibility(View.GONE);
            holder.nameView.setText(contact.getUIName());
            // A non-null figure id marks a contact linked to an account; such contacts get the
            // loaded avatar instead of the text avatar.
            if (contact.contactFigureId != null) {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.avatarTextView.setVisibility(View.GONE);
                // The cast requires the context to be an Activity.
                ImageUtils.loadImageWithPlaceholder((Activity) context, holder.avatarView, contact.hhImagePath, R.drawable.default_avatar);
                if (group == null) {
                    holder.inviteButton.setText(R.string.say_hello);
                } else {
                    holder.inviteButton.setText(R.string.str_invite);
                }
                // Linked contacts call onSayHello even when the group label reads invite.
                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSayHello(position);
                        }
                    }
                });
            } else {
                // Unlinked contacts show the text avatar; its text is not set in this method.
                holder.avatarView.setVisibility(View.GONE);
                holder.avatarTextView.setVisibility(View.VISIBLE);
                holder.inviteButton.setText(R.string.str_invite);
                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onInvite(position);
                        }
                    }
                });
            }
            // The whole row reports onContactClick, separately from the button's own callback.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContactClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Can be set or replaced at any time; null turns every callback off.
     */
    public void setListener(OnContactActionListener listener) {
        this.listener = listener;
    }
}
