/*
 * Base for list adapters whose rows are tracked by a ViewHolderHelper built on this adapter.
 * getView creates a row through newView and attaches it to the helper, or refreshes a recycled row
 * with its new position, then hands the row to bindView.
 */
package com.cyvenex.hoho.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvenex.hoho.ui.view.PositionMapper;
import com.cyvenex.hoho.ui.view.ViewHolderHelper;
import com.cyvenex.hoho.ui.view.ViewMarker;

public abstract class AbstractHolderAdapter extends BaseAdapter implements PositionMapper, ViewMarker {

    protected ViewHolderHelper viewHolderHelper = new ViewHolderHelper(this);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(position, parent);
            viewHolderHelper.attach(convertView, position);
        } else {
            viewHolderHelper.refresh(convertView, position);
        }
        // Binding runs after attach or refresh, so subclasses see the helper already updated for
        // this position.
        bindView(position, convertView);
        return convertView;
    }

    public abstract View newView(int position, ViewGroup parent);

    public abstract void bindView(int position, View view);


}
