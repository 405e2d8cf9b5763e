/*
 * List adapter for contacts already picked. It shows each name and forwards a row tap, with the
 * row's position and item, to the registered listener.
 */
package com.zenvafen.app.linkman.selectlinkman.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.data.LinkManInfo;

import java.util.List;

/**
 * 已选联系人列表，点一行移除
 */
public class DelSelectedLinkManAdapter extends ArrayAdapter<LinkManInfo> {
    private DelSelectedLinkManInterface delSelectedLinkManInterface;

    public DelSelectedLinkManAdapter(Context context, List<LinkManInfo> linkManInfos) {
        // ArrayAdapter inflates item_del_selected_linkman and fills tvName from toString();
        // getView then replaces that text with getName().
        super(context, R.layout.item_del_selected_linkman, R.id.tvName, linkManInfos);
    }

    public void setDelSelectedLinkManInterface(DelSelectedLinkManInterface delSelectedLinkManInterface) {
        this.delSelectedLinkManInterface = delSelectedLinkManInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        final LinkManInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(info.getName());
        // The listener is set again on every getView call, so a recycled row reports the item it
        // shows now, not the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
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
