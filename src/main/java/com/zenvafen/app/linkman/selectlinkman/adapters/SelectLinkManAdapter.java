/*
 * Adapter for a checkable contact list. Each row shows a name, a department and a checkbox drawn
 * from the item's checked flag; checkbox taps go to the registered listener, which owns the flag.
 */
package com.zenvafen.app.linkman.selectlinkman.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.data.LinkManInfo;

import java.util.List;

/**
 * 可勾选的联系人列表
 */
public class SelectLinkManAdapter extends ArrayAdapter<LinkManInfo> {
    private SelectLinkManInterface selectLinkManInterface;

    public SelectLinkManAdapter(Context context, String type, List<LinkManInfo> linkManInfos) {
        super(context, R.layout.item_select_linkman, R.id.tvName, linkManInfos);
    }

    public void setSelectLinkManInterface(SelectLinkManInterface selectLinkManInterface) {
        this.selectLinkManInterface = selectLinkManInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // super.getView inflates or recycles item_select_linkman and writes toString() into tvName
        // before the real name is set.
        convertView = super.getView(position, convertView, parent);
        final LinkManInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tvDept)).setText(info.getDeptName());
        CheckBox cbSelect = convertView.findViewById(R.id.cbSelect);
        // Always reset from the model, because a recycled row still carries the previous item's
        // check state.
        cbSelect.setChecked(info.isChecked());
        // A click listener is used instead of a checked-change listener, so the setChecked call
        // above never fires a callback. By the time onClick runs the box has already toggled, so
        // isChecked() gives the new state.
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
