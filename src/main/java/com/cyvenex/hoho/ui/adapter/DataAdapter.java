/*
 * Declares the contract of a list adapter: a row count, row views built or reused from a convert
 * view, a drop-down view, and data-set observer registration.
 */
package com.cyvenex.hoho.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface DataAdapter {

    int getCount();

    View getView(int position, View convertView, ViewGroup parent);

    View getDropDownView(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
