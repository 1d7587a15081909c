/*
 * Backs a contact picker list: each row shows a letter header (only on the first row of its
 * letter), an avatar, a name and a checkbox. Tapping a row adds the contact to selectedContacts or
 * removes it, then recomputes targetFigures, the figure ids shared by every selected contact.
 * getView uses that set to lock rows whose figures share nothing with it, unless selectAll is on
 * or a search keyword is active. figureIds and counts keep the selected contacts' figure ids laid
 * end to end, with the length of each run, so the shared set can be rebuilt after a removal. The
 * user's own row and rows for existing group members cannot be toggled.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactPinyinAdapter extends BaseAdapter implements View.OnClickListener,
        SectionIndexer {
    /**
     * Read directly by getCount, getView and the section lookups, so it must be non-null and each
     * contact's alpha must be non-empty, because its first char is read.
     */
    private List<Contact> contacts = null;
    /**
     * When true, every row is bound as selectable whatever its figures.
     */
    private boolean selectAll = false;
    /**
     * Keyed by contactId; getView derives each checkbox's checked state from this map, so recycled
     * rows show the right state.
     */
    public HashMap<String, Contact> selectedContacts = new HashMap<String, Contact>();
    /**
     * Written with position to true or false on each tap in this class.
     */
    public HashMap<Integer, Boolean> checkedPositions = new HashMap<Integer, Boolean>();
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Figure ids of the selected contacts, concatenated in selection order; counts holds each
     * contact's run length so the runs can be split apart again.
     */
    private ArrayList<String> figureIds = new ArrayList<String>();
    private ArrayList<Integer> counts = new ArrayList<Integer>();
    /**
     * Figure ids common to all selected contacts; it is empty when nothing is selected, which
     * leaves every row selectable.
     */
    private ArrayList<String> targetFigures = new ArrayList<String>();
    private Context context;

    public ContactPinyinAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Contact mContent = contacts.get(position);
        ContactPinyinViewHolder viewHolderTag = null;
        // Inflates and caches the child views only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            viewHolderTag = new ContactPinyinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list_pinyin, null);
            viewHolderTag.title = (TextView) convertView.findViewById(R.id.title);
            viewHolderTag.avatar = (SimpleDraweeView) convertView.findViewById(R.id.rember_img);
            viewHolderTag.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolderTag.checkBox = (CheckBox) convertView.findViewById(R.id.ckx_member_select);
            viewHolderTag.itemLayout = (LinearLayout) convertView.findViewById(R.id.chk_item);
            convertView.setTag(viewHolderTag);
        } else {
            viewHolderTag = (ContactPinyinViewHolder) convertView.getTag();
        }

        boolean isSelectEnable = true;
        ArrayList<FigureMode> figureModes = new ArrayList<FigureMode>(ContactManager.getInstance().getFigureModesByContact(mContent.contactFigureId).values());
        if (selectAll)
        {
            isSelectEnable = true;
        }
        else
        {
            // With no search keyword, a row is selectable only if its contact shares a figure id
            // with targetFigures; while searching, every row stays selectable.
            if (TextUtils.isEmpty(ContactManager.getInstance().getSearchKeyword()))
            {
                ArrayList<String> figureIds = new ArrayList<>();
                for (int j = 0; j < figureModes.size(); j++)
                {
                    FigureMode figureMode = figureModes.get(j);
                    if (figureMode != null)
                    {
                        figureIds.add(figureMode.getFigureId());
                    }
                }
                isSelectEnable = appendCommonFigures(figureIds, targetFigures);
            }
            else
            {
                isSelectEnable = true;
            }
        }

        final ContactPinyinViewHolder holder = viewHolderTag;

        // Section is the char code of the first alpha char. Example: rows 3 and 4 both start with
        // 'B' (66); getPositionForSection(66) returns 3, so only row 3 shows the 'B' header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
        	viewHolderTag.catalog.setVisibility(View.VISIBLE);
            viewHolderTag.catalog.setText(mContent.alpha);
        } else {
        	viewHolderTag.catalog.setVisibility(View.GONE);
        }
        holder.title.setText(mContent.getUIName());

        // 判断是否是自己和已经是群成员
        final String userId = UserPrefs.getUserId();
        // Own and member rows get the grey box but keep their isSelected flag; onClick rejects
        // them by its own checks instead.
        if (mContent.contactUserId.equals(userId)) {
            holder.checkBox.setBackgroundResource(R.drawable.mul_grey);
        } else if (mContent.isGroupMember) {
            holder.checkBox.setBackgroundResource(R.drawable.mul_grey);
        } else if (!isSelectEnable)
        {
            // Here isSelected acts as a lock: setting it true makes onClick ignore taps on a row
            // with no figure in common. Enabled rows reset it to false, so each bind re-derives
            // the flag on the model.
            holder.checkBox.setBackgroundResource(R.drawable.check_unable);
            mContent.isSelected = true;
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.group_multiple);
            mContent.isSelected = false;
        }

        ImageUtils.loadImage((Activity) context, holder.avatar, mContent.getAvatar(), R.drawable.default_avatar);

        if (selectedContacts.containsKey(mContent.contactId)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // A new listener is set on each bind so that it captures this row's position, contact and
        // holder.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  if (mContent.isGroupMember
                          || mContent.contactUserId.equals(userId)) {
                     return;
                  }
                  if (mContent.isSelected){
                	  return;
                  }

          		 // Deselect branch; the selecting branch follows in the else.
          		 if (selectedContacts.containsKey(mContent.contactId)) {
	                     selectedContacts.remove(mContent.contactId);
	                     checkedPositions.put(position,false);
	                     holder.checkBox.setChecked(false);
                         // Deselecting rebuilds the figures and counts from the remaining
                         // selections. Then the common set is rebuilt from those per-selection runs.
                         ArrayList<FigureMode> tempFigures = new ArrayList<FigureMode>(ContactManager.getInstance().getFigureModesByContact(mContent.contactFigureId).values());


                         // Rebuilds figureIds and counts from the remaining selections in the
                         // map's iteration order. Both lists are filled in the same loop, so the
                         // runs stay aligned.
                         figureIds.clear();
                         counts.clear();
                         for (Contact selected : selectedContacts.values())
                         {
                             ArrayList<FigureMode> selectedModes = new ArrayList<FigureMode>(ContactManager.getInstance().getFigureModesByContact(selected.contactFigureId).values());
                             for (int i = 0;i < selectedModes.size();i++)
                             {
                                 figureIds.add(selectedModes.get(i).getFigureId());
                             }
                             counts.add(selectedModes.size());
                         }

                         ArrayList<String> oldFigures = new ArrayList<String>(figureIds);
                         int offsetCount = figureIds.size();
                         // Walks the runs from last to first, slicing each by its count and
                         // intersecting. Example: runs [a,b] and [b,c] give figureIds [a,b,b,c]
                         // and counts [2,2]. Slice [b,c] leaves [b,b,c], and slice [a,b] leaves
                         // [b,b], so duplicates survive. With no selections left, the result is
                         // empty.
                         for (int ii = counts.size() - 1;ii >= 0;ii--)
                         {
                             int count = counts.get(ii);
                             int startPosition = offsetCount - count;
                             oldFigures.retainAll(figureIds.subList(startPosition, offsetCount));
                             offsetCount = startPosition;
                         }

                         // Resets the shared set to what is still common.
                         targetFigures.clear();
                         targetFigures.addAll(oldFigures);

                         //  全面刷新
                          for (int i = 0;i < contacts.size();i++)
                          {
                              Contact tempContact = contacts.get(i);
                              tempContact.isSelected = false;
                          }

                         notifyDataSetChanged();
	                     return;
				    }
          		 else
          		 {
                     // Select branch: records the tap and appends this contact's figure run.
                     checkedPositions.put(position,true);
                     selectedContacts.put(mContent.contactId, mContent);
                     holder.checkBox.setChecked(true);
                     ArrayList<FigureMode> figureModes = new ArrayList<FigureMode>(ContactManager.getInstance().getFigureModesByContact(mContent.contactFigureId).values());

                     int count = figureModes.size();
                     ArrayList<String> tempCo = new ArrayList<String>();
                     for (int i = 0;i < count;i++)
                     {
                         FigureMode tempMode = figureModes.get(i);

                         figureIds.add(tempMode.getFigureId());
                         tempCo.add(tempMode.getFigureId());
                     }

                     // The first selection seeds the shared set with its own ids; each later one
                     // narrows it, e.g. target [a,b] with a new contact [b,c] gives [b].
                     if (selectedContacts.size() == 1)
                     {
                         targetFigures.addAll(tempCo);
                     }

                     targetFigures.retainAll(tempCo);
                     // The count is appended in step with the ids added above, so the runs line up
                     // for a later deselect.
                     counts.add(count);

                     for (int i = 0;i < contacts.size();i++)
                     {
                         Contact tempContact = contacts.get(i);

                         tempContact.isSelected = false;
                     }

                     notifyDataSetChanged();
          			 return;
          		 }
              }
          });

        return convertView;
    }

    /**
     * Returns false only when old is non-empty and shares no id with figures; otherwise true. When
     * they overlap, it also writes the shared ids comma-joined into stringBuffer, e.g. figures
     * [x,y] with old [y] gives true and "y".
     */
    public boolean appendCommonFigures(List<String> figures, List<String> old)
    {
        boolean isAppend = true;
        ArrayList<String> common = new ArrayList<String>(figures);
        common.retainAll(old);

        if (old.size() == 0)
        {
            isAppend = true;
        }
        else
        {
            if (common.size() > 0)
            {
                stringBuffer.setLength(0);

                for (int i = 0;i < common.size();i++)
                {
                    stringBuffer.append(common.get(i) + ",");
                }
                // Drops the trailing comma left by the loop; this is reached only when at least
                // one id was appended.
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(","));

                isAppend = true;
            }
            else
            {
                isAppend = false;
            }
        }

        return isAppend;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased first alpha char equals the section
        // code; returns -1 if none matches.
        for (int i = 0; i < getCount(); i++) {
            char first = contacts.get(i).alpha.toUpperCase().charAt(0);
            if (first == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uses the raw first char of alpha as the section code; positions past the end map to 0.
        return position < contacts.size() ?
                contacts.get(position).alpha.charAt(0) : 0;
    }

    final class ContactPinyinViewHolder {
        SimpleDraweeView avatar;
        TextView title;
        TextView catalog;
        CheckBox checkBox;
        LinearLayout itemLayout;
    }

    /**
     * Takes effect on the next bind; no refresh is triggered here.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }
}
