/*
 * ArrayAdapter over LinkManInfo that uses the two-line platform row, with the name in text1 and
 * the department in text2. Row clicks report position and contact through LinkManClickInterface.
 */
package com.zenvafen.app.linkman.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvafen.app.data.LinkManInfo;

import java.util.List;

/**
 * 联系人列表：姓名、部门
 */
public class LinkManListAdapter extends ArrayAdapter<LinkManInfo> {
    private LinkManClickInterface linkManClickInterface;

    public LinkManListAdapter(Context context, List<LinkManInfo> linkManInfos) {
        // text1 is given as the field id, so the base adapter binds toString() there before
        // getView overwrites it.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, linkManInfos);
    }

    public void setLinkManClickInterface(LinkManClickInterface linkManClickInterface) {
        this.linkManClickInterface = linkManClickInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final LinkManInfo linkManInfo = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(linkManInfo.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(linkManInfo.getDeptName());
        // Rebound on every call, so recycled rows report their current position and contact.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null-checked at click time; with no interface set, taps do nothing.
                if (linkManClickInterface != null) {
                    linkManClickInterface.LinkManClick(position, linkManInfo);
                }
            }
        });
        return view;
    }

    public interface LinkManClickInterface {
        void LinkManClick(int position, LinkManInfo linkManInfo);
    }
}
