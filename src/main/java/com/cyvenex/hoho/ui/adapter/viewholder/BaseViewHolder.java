package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenex.hoho.ui.activity.BaseActivity;

/**
 * Row holder bound to one model object: subclasses look up their views in findViews, attach
 * listeners in setListeners and show the model in updateView.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected final View rootView;
    protected final BaseActivity activity;
    private Object model;

    public BaseViewHolder(View itemView, BaseActivity activity) {
        super(itemView);
        this.rootView = itemView;
        this.activity = activity;
        // Both hooks run inside the constructor, before a subclass's own field initializers.
        // Overrides must not rely on those fields.
        findViews(itemView);
        setListeners();
    }

    protected void findViews(View rootView) {
    }

    protected void setListeners() {
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public void updateView(int position) {
    }

    /**
     * Does nothing here. A subclass that sets this holder as a click listener overrides it.
     */
    @Override
    public void onClick(View v) {
    }
}
