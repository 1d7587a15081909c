/*
 * Shows each token of the list as an emoticon image in a grid cell. A long press opens a popup
 * holding the same image at twice the cell's size at the window's top-left corner, and the popup
 * stays until dismissPreview is called. The adapter must serve an AdapterView, since getView casts
 * its parent to one to install the long-press listener.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.fragment.ChatBaseFaceFragment;
import com.cyvenex.hoho.utils.SmileUtils;

import java.util.List;

/**
 * Grid of small expressions (SmileUtils tokens) for the input bar; a long press shows an enlarged
 * preview until the finger lifts (dismissPreview). Rows take no touch of their own: the grid's
 * item listeners get the tap and the long press.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    private Context context;
    private ChatBaseFaceFragment.OnExpressionClickListener listener;
    private PopupWindow preview;

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects,
                             ChatBaseFaceFragment.OnExpressionClickListener listener) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent for its layout params but not attached,
            // because the AdapterView adds the returned view itself; recycled rows skip this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_expression, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        final String name = getItem(position);
        final int resId = SmileUtils.getInstance().getEmoticonRes(name);
        imageView.setImageResource(resId);
        ((AdapterView<?>) parent).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> grid, View view, int position, long id) {
                // Takes the position passed to the callback rather than the one from the getView
                // call that created this listener, so whichever listener was set last still
                // previews the cell that was pressed.
                showPreview(view, SmileUtils.getInstance().getEmoticonRes(getItem(position)));
                // Returning true consumes the long press, so the grid does not also report an item
                // click when the finger lifts.
                return true;
            }
        });
        return convertView;
    }

    private void showPreview(View anchor, int resId) {
        // Any popup still showing is dismissed first, so at most one preview exists at a time.
        dismissPreview();
        ImageView big = new ImageView(context);
        big.setImageResource(resId);
        // A 60x60 cell gives a 120x120 popup.
        preview = new PopupWindow(big, anchor.getWidth() * 2, anchor.getHeight() * 2);
        preview.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public void dismissPreview() {
        if (preview != null && preview.isShowing()) {
            preview.dismiss();
        }
        // The field is cleared even when the popup was already hidden, so repeated calls do
        // nothing.
        preview = null;
    }
}
