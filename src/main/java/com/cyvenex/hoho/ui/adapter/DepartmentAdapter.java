/*
 * Binds each department's name and member count into its row. It registers the row area, the
 * rename button and the delete button as child clicks, which the screen receives through the base
 * adapter's child-click listener and tells apart by view id.
 */
package com.cyvenex.hoho.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;

import java.util.List;

/**
 * A company's departments with their member counts; the row, "rename" and "delete" are child
 * clicks for the screen.
 */
public class DepartmentAdapter extends BaseQuickAdapter<CompanyDepartmentDTO, BaseViewHolder> {

    public DepartmentAdapter(List<CompanyDepartmentDTO> data) {
        super(R.layout.item_company_department2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyDepartmentDTO item) {
        // String.valueOf makes the count into text. BaseViewHolder also has an int overload of
        // setText that takes a string resource id.
        helper.setText(R.id.tv_department_name, item.getDepartment())
                .setText(R.id.tv_member_count, String.valueOf(item.getMemberCount()))
                .addOnClickListener(R.id.ll_top)
                .addOnClickListener(R.id.tv_department_name_change)
                .addOnClickListener(R.id.tv_delete);
    }
}
