package com.zenvafen.app.linkman.selectlinkman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.data.LinkManInfo;

import java.util.List;

/**
 * 已选联系人列表，点一行移除
 */
public class DelSelectedLinkManAdapter extends BaseAdapter {
    private Context context;
    private List<LinkManInfo> linkManInfos;
    private DelSelectedLinkManInterface delSelectedLinkManInterface;

    public DelSelectedLinkManAdapter(Context context, List<LinkManInfo> linkManInfos) {
        this.context = context;
        this.linkManInfos = linkManInfos;
    }

    public void setDelSelectedLinkManInterface(DelSelectedLinkManInterface delSelectedLinkManInterface) {
        this.delSelectedLinkManInterface = delSelectedLinkManInterface;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_del_selected_linkman, parent, false);
        }
        final LinkManInfo info = linkManInfos.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(info.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delSelectedLinkManInterface != null) {
                    delSelectedLinkManInterface.DelSelectedLinkManClick(position, info);
                }
            }
        });
        return convertView;
    }

    public interface DelSelectedLinkManInterface {
        void DelSelectedLinkManClick(int position, LinkManInfo linkManInfo);
    }
}
