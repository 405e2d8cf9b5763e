/*
 * ArrayAdapter that shows each DeptInfo's name in a single-line platform row and reports row
 * clicks through DepartmentClickInterface.
 */
package com.zenvafen.app.linkman.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvafen.app.data.DeptInfo;

import java.util.List;

/**
 * 部门列表
 */
public class DepartmentListAdapter extends ArrayAdapter<DeptInfo> {
    private DepartmentClickInterface departmentClickInterface;

    public DepartmentListAdapter(Context context, List<DeptInfo> deptInfos) {
        super(context, android.R.layout.simple_list_item_1, deptInfos);
    }

    public void setDepartmentClickInterface(DepartmentClickInterface departmentClickInterface) {
        this.departmentClickInterface = departmentClickInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter reuses convertView and binds toString(); the name set just after
        // replaces that text.
        View view = super.getView(position, convertView, parent);
        final DeptInfo deptInfo = getItem(position);
        ((TextView) view).setText(deptInfo.getDeptName());
        // A new listener replaces the old one on each bind, so a recycled row reports the
        // department it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so the interface may be set after the adapter is
                // attached; with none set, taps do nothing.
                if (departmentClickInterface != null) {
                    departmentClickInterface.DepartmentClick(deptInfo);
                }
            }
        });
        return view;
    }

    public interface DepartmentClickInterface {
        void DepartmentClick(DeptInfo deptInfo);
    }
}
