/*
 * Shows a full-screen dialog that lists a copy of the given contacts, lets the user remove entries
 * one at a time, and reports the removed ones when the user confirms. The constructor copies the
 * list, and onCreate binds the views and attaches an adapter over that copy. The adapter calls
 * DelSelectedLinkManClick for each removal, which shrinks the shown list and records the removed
 * item. Tapping OK hands the recorded items to the registered DelConfirmInterface and closes the
 * dialog; back closes it without reporting.
 */
package com.zenvafen.app.linkman.selectlinkman;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvafen.app.R;
import com.zenvafen.app.data.LinkManInfo;
import com.zenvafen.app.linkman.selectlinkman.adapters.DelSelectedLinkManAdapter;

import java.util.ArrayList;
import java.util.List;

public class DelSelectedLinkManDialog extends Dialog implements DelSelectedLinkManAdapter.DelSelectedLinkManInterface {
    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Bind(R.id.tvOk)
    TextView tvOk;
    @Bind(R.id.ivBack)
    ImageView ivBack;
    @Bind(R.id.lvSelected)
    ListView lvSelected;

    private DelSelectedLinkManAdapter delSelectedLinkManAdapter;
    /**
     * A separate list object filled from the caller's list, so removals here leave the caller's
     * list unchanged; the adapter is built over this same instance.
     */
    private List<LinkManInfo> checkedLinkManInfos = new ArrayList<>();

    private Context context;
    /**
     * Contacts removed so far, in removal order; they are passed on only when OK is tapped.
     */
    private List<LinkManInfo> delLinkManInfos = new ArrayList<>();

    public DelConfirmInterface getDelConfirmInterface() {
        return delConfirmInterface;
    }

    public void setDelConfirmInterface(DelConfirmInterface delConfirmInterface) {
        this.delConfirmInterface = delConfirmInterface;
    }

    private DelConfirmInterface delConfirmInterface;

    @OnClick({R.id.ivBack, R.id.tvOk})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                this.dismiss();
                break;
            case R.id.tvOk:
                // The removals are reported only on this path; closing through back drops them.
                delConfirmInterface.DelConfirmClick(delLinkManInfos);
                this.dismiss();
                break;
        }
    }

    public DelSelectedLinkManDialog(@NonNull Context context, List<LinkManInfo> selectedLinkManInfos) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        checkedLinkManInfos.addAll(selectedLinkManInfos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_del_selectedlinkman);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding must follow setContentView so the annotated views exist before initData reads
        // them.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        tvTitle.setText("已选联系人");
        tvOk.setVisibility(View.VISIBLE);
        initCheckedList();
    }

    private void initCheckedList() {
        delSelectedLinkManAdapter = new DelSelectedLinkManAdapter(context, checkedLinkManInfos);
        delSelectedLinkManAdapter.setDelSelectedLinkManInterface(this);
        lvSelected.setAdapter(delSelectedLinkManAdapter);
    }

    @Override
    public void DelSelectedLinkManClick(int position, LinkManInfo linkManInfo) {
        // Removal is by position, so position must index checkedLinkManInfos as the adapter shows
        // it; notifying right after keeps the list view in step.
        checkedLinkManInfos.remove(position);
        delSelectedLinkManAdapter.notifyDataSetChanged();
        delLinkManInfos.add(linkManInfo);
    }

    public interface DelConfirmInterface {
        void DelConfirmClick(List<LinkManInfo> delLinkManInfos);
    }
}
