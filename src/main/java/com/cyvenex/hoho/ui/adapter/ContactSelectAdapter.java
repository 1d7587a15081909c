/*
 * Shows a checkable contact list grouped by index letter and collects the figure ids of the
 * checked contacts. A row shows its letter header only when its alpha differs from the previous
 * row's, so the list must already be sorted by alpha for each letter to appear once. Tapping
 * anywhere on a row toggles the contact's contactFigureId in selectedIds and re-syncs the check
 * box. getSelectedIds returns that live set.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Contacts sorted by their index letter, each with a check box; a letter heads the first contact
 * of its section. getSelectedIds gives the checked contacts' figure ids.
 */
public class ContactSelectAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Contact> contacts;
    /**
     * Insertion-ordered, so ids come back in the order they were checked. Because it is a set,
     * contacts sharing one figure id toggle together.
     */
    private final Set<String> selectedIds = new LinkedHashSet<>();

    public ContactSelectAdapter(Activity activity, List<Contact> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_contact_select2, parent, false);
        }
        final Contact contact = contacts.get(position);
        TextView sortTitle = (TextView) convertView.findViewById(R.id.tv_sort_title);
        // For example, with alphas A, A, B, positions 0 and 2 show their header and position 1
        // hides it.
        boolean first = position == 0 || !TextUtils.equals(contacts.get(position - 1).alpha, contact.alpha);
        sortTitle.setVisibility(first ? View.VISIBLE : View.GONE);
        sortTitle.setText(contact.alpha);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getUIName());
        ImageUtils.loadImageWithPlaceholder(activity, (ImageView) convertView.findViewById(R.id.iv_avatar), contact.getAvatar(), R.drawable.default_avatar);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_select);
        // Set from the selection on every bind, because convertView may be a recycled row that
        // showed another contact.
        check.setChecked(selectedIds.contains(contact.contactFigureId));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the id was absent, so one call both unchecks a checked
                // contact and detects the case that needs an add.
                if (!selectedIds.remove(contact.contactFigureId)) {
                    selectedIds.add(contact.contactFigureId);
                }
                check.setChecked(selectedIds.contains(contact.contactFigureId));
            }
        });
        return convertView;
    }
}
