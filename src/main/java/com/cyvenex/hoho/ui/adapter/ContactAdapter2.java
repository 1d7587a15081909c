/*
 * Feeds a pinned-section list with swipeable rows holding either contacts or groups, chosen by
 * listMode (0 contacts, any other value groups). Rows come through AbstractHolderAdapter, so
 * newView only inflates item_blacklist and bindView fills the name, the left avatar from the
 * item's own URL and the right avatar from the FigureMode that ContactManager returns for the
 * item's figure id. Each row's menu view closes its SwipeLayout and reports the row position to an
 * OnMenuClickListener.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.ui.view.PinnedSectionListView;
import com.cyvenex.hoho.ui.view.swipeLayout.SwipeLayout;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter2 extends AbstractHolderAdapter implements PinnedSectionListView.PinnedSectionChecker {

    private Context context = null;
    private List<Contact> contacts = new ArrayList<>();
    private List<LocalGroupDTO> groups = new ArrayList<>();
    private OnMenuClickListener menuClickListener = null;
    /**
     * Starts at the int default 0, and setContacts puts it back to 0.
     */
    private int listMode;

    public ContactAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as given and switches to contact mode; nothing here asks the list
     * view to redraw.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        listMode = 0;
    }

    @Override
    public int getCount() {
        if (listMode == 0) {
            return contacts.size();
        } else {
            return groups.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (listMode == 0) {
            return contacts.get(position);
        } else {
            return groups.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position maps to the same id R.id.swipe, which bindView uses to find the row's
     * SwipeLayout.
     */
    @Override
    public int mapPosition(int position) {
        return R.id.swipe;
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_blacklist, parent, false);
    }

    /**
     * position is final so the click listener created below reports the row it was bound for; each
     * bind replaces the previous listener.
     */
    @Override
    public void bindView(final int position, View convertView) {
        CircleImage ivAvatar = (CircleImage) ViewUtils.findViewCached(convertView, R.id.contactitem_avatar_iv);
        TextView tvCtName = (TextView) ViewUtils.findViewCached(convertView, R.id.contactitem_nick);
        CircleImage ivAvatarRight = (CircleImage) ViewUtils.findViewCached(convertView, R.id.circleimage_contact);
        final SwipeLayout sl = (SwipeLayout) convertView.findViewById(mapPosition(position));

        if (listMode == 0) {
            Contact crt = contacts.get(position);
            // Null entries are skipped and leave the row's views untouched.
            if (crt != null) {
                tvCtName.setText(crt.getUIName());
                if (!TextUtils.isEmpty(crt.getAvatar())) {
                    // The image loader takes an Activity, so the context given to the constructor
                    // has to be one or this cast throws.
                    ImageUtils.loadImageWithPlaceholder((Activity) context, ivAvatar, crt.getAvatar(), R.drawable.default_avatar);
                } else {
                    ivAvatar.setImageResource(R.drawable.default_avatar);
                }
                // The right avatar always loads from the figure mode tied to the contact's
                // figureId, with default_avatar as placeholder.
                FigureMode figureMode = ContactManager.getInstance().getFigureMode(crt.figureId);
                ImageUtils.loadImageWithPlaceholder((Activity) context, ivAvatarRight, figureMode.getAvatarUrl(), R.drawable.default_avatar);
            }
        } else if (listMode == 1) {
            LocalGroupDTO group = groups.get(position);
            if (group != null) {
                tvCtName.setText(group.getGroupName());

                if (!TextUtils.isEmpty(group.getAvatarUrl())) {
                    ImageUtils.loadImageWithPlaceholder((Activity) context, ivAvatar, group.getAvatarUrl(), R.drawable.default_group_avatar);
                } else {
                    ivAvatar.setImageResource(R.drawable.default_avatar);
                }
                FigureMode figureMode = ContactManager.getInstance().getFigureMode(group.getFigureId());
                ImageUtils.loadImageWithPlaceholder((Activity) context, ivAvatarRight, figureMode.getAvatarUrl(), R.drawable.default_avatar);
            }
        }

        View menu = convertView.findViewById(R.id.ll_menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even closing the swipe.
                if (menuClickListener != null) {
                    sl.close();
                    menuClickListener.onMenuClick(v, position);
                }
            }
        });

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemPinned(int position) {
        // Only section rows (view type 1) are pinned; getItemViewType gives 0 for every entry.
        if (getItemViewType(position) == 1)
            return true;
        return false;
    }

    public interface OnMenuClickListener {
        void onMenuClick(View v, int position);
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

}
