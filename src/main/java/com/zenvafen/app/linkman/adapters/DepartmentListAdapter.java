package com.zenvafen.app.linkman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.app.data.DeptInfo;

import java.util.List;

/**
 * 部门列表
 */
public class DepartmentListAdapter extends BaseAdapter {
    private Context context;
    private List<DeptInfo> deptInfos;
    private DepartmentClickInterface departmentClickInterface;

    public DepartmentListAdapter(Context context, List<DeptInfo> deptInfos) {
        this.context = context;
        this.deptInfos = deptInfos;
    }

    public void setDepartmentClickInterface(DepartmentClickInterface departmentClickInterface) {
        this.departmentClickInterface = departmentClickInterface;
    }

    @Override
    public int getCount() {
        return deptInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return deptInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final DeptInfo deptInfo = deptInfos.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(deptInfo.getDeptName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (departmentClickInterface != null) {
                    departmentClickInterface.DepartmentClick(deptInfo);
                }
            }
        });
        return convertView;
    }

    public interface DepartmentClickInterface {
        void DepartmentClick(DeptInfo deptInfo);
    }
}
