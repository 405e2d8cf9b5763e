package com.zenvafen.app.linkman.selectlinkman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.data.LinkManInfo;

import java.util.List;

/**
 * 可勾选的联系人列表
 */
public class SelectLinkManAdapter extends BaseAdapter {
    private Context context;
    //列表来源，如 "Department"
    private String type;
    private List<LinkManInfo> linkManInfos;
    private SelectLinkManInterface selectLinkManInterface;

    public SelectLinkManAdapter(Context context, String type, List<LinkManInfo> linkManInfos) {
        this.context = context;
        this.type = type;
        this.linkManInfos = linkManInfos;
    }

    public void setSelectLinkManInterface(SelectLinkManInterface selectLinkManInterface) {
        this.selectLinkManInterface = selectLinkManInterface;
    }

    @Override
    public int getCount() {
        return linkManInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return linkManInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_linkman, parent, false);
        }
        final LinkManInfo info = linkManInfos.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tvDept)).setText(info.getDeptName());
        CheckBox cbSelect = convertView.findViewById(R.id.cbSelect);
        cbSelect.setChecked(info.isChecked());
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectLinkManInterface != null) {
                    selectLinkManInterface.LinkManClick(info, position, ((CheckBox) v).isChecked());
                }
            }
        });
        return convertView;
    }

    public interface SelectLinkManInterface {
        void LinkManClick(LinkManInfo linkManInfo, int position, boolean isChecked);
    }
}
