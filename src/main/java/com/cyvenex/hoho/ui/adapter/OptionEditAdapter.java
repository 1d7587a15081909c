/*
 * Backs an editable list of vote options in which each row has a delete button, a text field and a
 * picture. Each row's listeners are made once, when the view is created, and read the row's
 * current position from the holder. Text edits therefore write straight into the shared options
 * list, and picture taps record selectedPosition before starting the photo picker for a result.
 * Row 0 is hidden, rows 0 and 1 cannot be deleted, and the deletion itself is left to the
 * registered OnOptionActionListener. setOptions supplies the list that every other method reads.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.OptionDTO;

import java.util.List;

public class OptionEditAdapter extends BaseAdapter {

    private Context context;
    private List<OptionDTO> options;
    /**
     * Set by a picture tap just before the photo picker starts, and exposed through
     * getSelectedPosition.
     */
    private int selectedPosition;
    private OnOptionActionListener listener = null;

    public OptionEditAdapter(Context context) {
        this.context = context;
    }

    /**
     * Receives delete taps, only for rows past position 1, together with the row's current
     * position.
     */
    public interface OnOptionActionListener {
        void onDeleteClick(View v, int position);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    public OptionDTO getOption(int position){
        return options.get(position);
    }

    /**
     * The list is kept by reference, so text typed into rows changes the caller's OptionDTO
     * objects.
     */
    public void setOptions(List<OptionDTO> options) {
        this.options = options;
    }

    /**
     * position is rewritten on every getView call, and the listeners created along with the holder
     * read it when an event fires.
     */
    class ViewHolder {
        int position;
        ImageView deleteButton;
        EditText content;
        SimpleDraweeView picture;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        OptionDTO option = options.get(position);
        // Gives each option an index one less than its row, so the hidden row 0 gets "-1" and the
        // first visible row gets "0".
        option.setOptionIndex("" + (position - 1));
        if (view == null) {
            final ViewHolder created = new ViewHolder();
            holder = created;
            view = LayoutInflater.from(context).inflate(R.layout.item_vote_edit, viewGroup, false);
            holder.deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            // Listeners made here read the position currently bound to this view from its holder,
            // so after recycling they act on the row now bound.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 0 and 1 are never passed on, which matches the invisible delete
                    // button on those rows.
                    if (listener != null && created.position > 1) {
                        listener.onDeleteClick(v, created.position);
                    }
                }
            });

            holder.content = (EditText) view.findViewById(R.id.et_content);
            // Exactly one watcher is attached per created view and it is never removed, so
            // rebinding depends on holder.position being current.
            holder.content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Writes back to the option currently bound to this view.
                    options.get(created.position).setOptionName(editable.toString());
                }
            });
            holder.picture = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row before starting the picker in single-select mode; the
                    // context must be an Activity for startActivityForResult.
                    selectedPosition = created.position;
                    Intent intent = new Intent(context, PhotoSelectorActivity.class);
                    intent.putExtra("SINGLE_PHOTO", "single-select");
                    ((Activity) context).startActivityForResult(intent, 8);
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // This must be set before the setText call below, because the watcher that setText fires
        // uses this position to pick the option.
        holder.position = position;
        // Row 0 stays in the list but is collapsed with GONE, so the visible rows start at
        // position 1.
        if (position == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // The hint number follows the row position, e.g. row 2 shows the choice hint followed by
        // 2.
        holder.content.setHint(context.getString(R.string.tip_choice) + position);
        // A row without an image gets the default drawable, so a recycled view does not keep
        // another option's picture.
        if (!TextUtils.isEmpty(option.getImage())) {
            ImageUtils.loadDraweeImage((Activity) context, holder.picture, "",
                    option.getImage(), R.drawable.default_image);
        } else {
            holder.picture.setImageResource(R.drawable.webpage_default);
        }
        // INVISIBLE rather than GONE keeps the space of the delete button on rows 0 and 1, so
        // their layout matches deletable rows.
        holder.deleteButton.setVisibility((position == 0) || (position == 1) ? View.INVISIBLE : View.VISIBLE);
        // This setText also fires the text watcher, which writes the name back to this same option.
        holder.content.setText(option.getOptionName());

        return view;
    }

    public void setOnOptionActionListener(OnOptionActionListener listener) {
        this.listener = listener;
    }
}
