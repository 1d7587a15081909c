/*
 * Feeds an alphabetical contact list that pins letter headers and supports jumping by letter.
 * Contacts and header rows share one list; an entry whose type is 1 is drawn as a non-clickable
 * header showing its alpha, and every other entry is drawn as a contact row. Through the three
 * setters the caller supplies the rows, the header positions and the letters. Positions and
 * letters must line up index by index, since getPositionForSection and getSectionForPosition map
 * one onto the other. The setters do not notify, so the caller must call notifyDataSetChanged
 * after using them.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.view.PinnedSectionListView;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Alphabetical contact list: rows of type 1 are letter headers, rows of type 0 are contacts.
 * The header positions and letters come from the caller and back the side-bar index.
 */
public class ContactAdapter3 extends BaseAdapter implements SectionIndexer, PinnedSectionListView.PinnedSectionChecker {

    /**
     * View type values. TYPE_SECTION is also the Contact.type value that marks a header row.
     */
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_SECTION = 1;

    private final Context context;
    private final boolean showFigure;
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Adapter position of each header row, ascending and index-aligned with sections.
     */
    private List<Integer> positions = new ArrayList<>();
    private List<String> sections = new ArrayList<>();

    public ContactAdapter3(Context context) {
        this(context, false);
    }

    /**
     * @param showFigure also show the avatar of the own figure the contact belongs to
     */
    public ContactAdapter3(Context context, boolean showFigure) {
        this.context = context;
        this.showFigure = showFigure;
    }

    public void setContacts(List<Contact> contacts) {
        // Null becomes an empty list, so getCount and getView never meet null; the same holds for
        // the next two setters.
        this.contacts = contacts == null ? new ArrayList<Contact>() : contacts;
    }

    public void setPositions(List<Integer> positions) {
        this.positions = positions == null ? new ArrayList<Integer>() : positions;
    }

    public void setSections(List<String> sections) {
        this.sections = sections == null ? new ArrayList<String>() : sections;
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
    public int getViewTypeCount() {
        // Two view types let the list recycle header views only for headers and contact views only
        // for contacts.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 counts as a contact, so entries with unknown types still render as
        // contacts.
        return contacts.get(position).type == TYPE_SECTION ? TYPE_SECTION : TYPE_CONTACT;
    }

    @Override
    public boolean isItemPinned(int position) {
        return getItemViewType(position) == TYPE_SECTION;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable; only contact rows are.
        return getItemViewType(position) == TYPE_CONTACT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact contact = contacts.get(position);
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_contact3_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_section)).setText(contact.alpha);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact3, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_contact_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.tv_contact_name);
        ImageView figureAvatar = (ImageView) convertView.findViewById(R.id.iv_figure_avatar);
        name.setText(contact.getUIName());
        ImageUtils.loadImageWithPlaceholder(context, avatar, contact.getAvatar(), R.drawable.default_avatar);
        // The figure is looked up only when showFigure is set. A null result hides the second
        // avatar.
        FigureMode figure = showFigure ? ContactManager.getInstance().getFigureMode(contact.figureId) : null;
        if (figure != null) {
            figureAvatar.setVisibility(View.VISIBLE);
            ImageUtils.loadImageWithPlaceholder(context, figureAvatar, figure.getAvatarUrl(), R.drawable.default_avatar);
        } else {
            // Hiding it explicitly resets a recycled row that showed a figure before.
            figureAvatar.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An out-of-range section index jumps to the top instead of throwing.
        if (sectionIndex < 0 || sectionIndex >= positions.size()) {
            return 0;
        }
        return positions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Keeps the last header at or before position, which relies on positions being ascending.
        // For example, with positions [0, 5, 9], position 7 gives section 1. An empty positions
        // list gives 0.
        int section = 0;
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i) <= position) {
                section = i;
            }
        }
        return section;
    }
}
