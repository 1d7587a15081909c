/*
 * Adapts a department list for a Spinner. The closed spinner and its drop-down use the platform's
 * simple spinner layouts, and both paths share bind. bind inflates a view when none is recycled
 * and writes the department name into the layout's text1 view. getDepartmentAt gives callers the
 * typed item for a selected position.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;

import java.util.List;

/**
 * Department names for a spinner.
 */
public class DepartmentNameAdapter extends BaseAdapter {

    private final Context context;
    private final List<CompanyDepartmentDTO> departments;

    public DepartmentNameAdapter(Context context, List<CompanyDepartmentDTO> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return getDepartmentAt(position);
    }

    public CompanyDepartmentDTO getDepartmentAt(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the compact platform item layout.
        return bind(convertView, parent, android.R.layout.simple_spinner_item, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(convertView, parent, android.R.layout.simple_spinner_dropdown_item, position);
    }

    /**
     * Both platform layouts contain android.R.id.text1, which is why one binder serves the closed
     * view and the drop-down alike.
     */
    private View bind(View convertView, ViewGroup parent, int layout, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getDepartmentAt(position).getDepartment());
        return convertView;
    }
}
