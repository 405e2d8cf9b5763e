package com.zenvafen.app.linkman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.app.data.LinkManInfo;

import java.util.List;

/**
 * 联系人列表：姓名、部门
 */
public class LinkManListAdapter extends BaseAdapter {
    private Context context;
    private List<LinkManInfo> linkManInfos;
    private LinkManClickInterface linkManClickInterface;

    public LinkManListAdapter(Context context, List<LinkManInfo> linkManInfos) {
        this.context = context;
        this.linkManInfos = linkManInfos;
    }

    public void setLinkManClickInterface(LinkManClickInterface linkManClickInterface) {
        this.linkManClickInterface = linkManClickInterface;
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final LinkManInfo linkManInfo = linkManInfos.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(linkManInfo.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(linkManInfo.getDeptName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkManClickInterface != null) {
                    linkManClickInterface.LinkManClick(position, linkManInfo);
                }
            }
        });
        return convertView;
    }

    public interface LinkManClickInterface {
        void LinkManClick(int position, LinkManInfo linkManInfo);
    }
}
