/*
 * Full-screen contact picker. It loads the current user's frequent contacts into a checkable list
 * and keeps a separate selected list, which the checkboxes, a search dialog and a removal dialog
 * all edit. Every change to the selected list is followed by updateChecked() or showCount(), so
 * the frequent rows' checked flags and both counters stay in step with it. Pressing OK hands the
 * host Activity a copy of the selected list if it implements SelectFinishedInterface, then
 * dismisses. Any dismissal notifies the host through SelectDismissInterface.
 */
package com.zenvafen.app.linkman.selectlinkman;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.data.LinkManInfo;
import com.zenvafen.app.linkman.selectlinkman.adapters.SelectLinkManAdapter;
import com.zenvafen.app.network.NetWorkManager2;
import com.zenvafen.app.network.business2.oa.FrequentParam;
import com.zenvafen.app.network.data.FetchDataCallBack;
import com.zenvafen.app.network.data.OaDataV3;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人：常用联系人可勾选，可搜索添加、查看并移除已选，确定后交给 Activity
 */
public class SelectLinkManDialog extends Dialog implements SelectLinkManAdapter.SelectLinkManInterface,
        SelectLinkManSearchDialog.SelectSearchLinkManInterface, DelSelectedLinkManDialog.DelConfirmInterface {
    @Bind(R.id.ivBack)
    ImageView ivBack;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvOk)
    TextView tvOk;
    @Bind(R.id.tvSelected)
    TextView tvSelected;
    @Bind(R.id.lvFrequent)
    ListView lvFrequent;

    /**
     * Kept as an Activity rather than a plain Context because the host is checked for the two
     * callback interfaces and is used to open the child dialogs.
     */
    private Activity context;
    private SelectLinkManAdapter selectLinkManAdapter;
    /**
     * Backs the adapter directly, so it is refilled in place rather than replaced and the adapter
     * keeps seeing the same list.
     */
    private List<LinkManInfo> frequentLinkManInfos = new ArrayList<>();
    /**
     * Insertion order is pick order. Membership goes through List.contains, remove and removeAll,
     * which use LinkManInfo.equals, so a person from the frequent list and the same person from
     * search count once only if equals matches them.
     */
    private List<LinkManInfo> selectedLinkManInfos = new ArrayList<>();

    public SelectLinkManDialog(@NonNull Activity context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    @OnClick({R.id.ivBack, R.id.tvOk, R.id.searchLayout, R.id.tvSelected})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                dismiss();
                break;
            case R.id.tvOk:
                // The host gets a new list object, so later edits here cannot change it. dismiss()
                // follows, so the host sees SelectFinishedReturn before selectDismiss.
                if (context instanceof SelectFinishedInterface) {
                    ((SelectFinishedInterface) context).SelectFinishedReturn(new ArrayList<>(selectedLinkManInfos));
                }
                dismiss();
                break;
            case R.id.searchLayout: //搜索添加
                SelectLinkManSearchDialog searchDialog = new SelectLinkManSearchDialog(context);
                searchDialog.setSelectSearchLinkManInterface(this);
                searchDialog.show();
                break;
            case R.id.tvSelected: //已选，可移除
                // The removed people come back through DelConfirmClick, which drops them and
                // refreshes the checkmarks.
                DelSelectedLinkManDialog delDialog = new DelSelectedLinkManDialog(context, selectedLinkManInfos);
                delDialog.setDelConfirmInterface(this);
                delDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selectlinkman);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding must come after setContentView because the @Bind views are looked up in that
        // layout.
        ButterKnife.bind(this);
        tvTitle.setText("选择联系人");
        tvOk.setVisibility(View.VISIBLE);
        selectLinkManAdapter = new SelectLinkManAdapter(context, "Frequent", frequentLinkManInfos);
        selectLinkManAdapter.setSelectLinkManInterface(this);
        lvFrequent.setAdapter(selectLinkManAdapter);
        // Registered once here, so every way of closing reaches the host: back, OK, or a system
        // dismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof SelectDismissInterface) {
                    ((SelectDismissInterface) context).selectDismiss();
                }
            }
        });
        // Shows a count of 0 at once, before the frequent list arrives.
        showCount();
        getFrequent();
    }

    /*获取常用联系人*/
    private void getFrequent() {
        FrequentParam frequentParam = new FrequentParam();
        frequentParam.setUserId(AppApplication.getInstance().getAppConfig().getUserInfo().getUserId());
        NetWorkManager2.share().fetchApiV3(frequentParam, new FetchDataCallBack() {
            @Override
            public void fail(String errMsg) {
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String json) {
                OaDataV3<List<LinkManInfo>> oaData = NetWorkManager2.fromJson(json, new TypeToken<OaDataV3<List<LinkManInfo>>>() {
                });
                // Only code 2000 counts as success. Any other code leaves the list as it was and
                // shows no message; transport errors reach fail() and show a toast.
                if (oaData.getErr_code() == 2000) {
                    frequentLinkManInfos.clear();
                    frequentLinkManInfos.addAll(oaData.getData());
                    // Recomputes the checkmarks so that people already picked through search
                    // before the list arrived show as checked.
                    updateChecked();
                }
            }
        });
    }

    private void showCount() {
        String ok = context.getResources().getString(R.string.btn_ok);
        tvOk.setText(ok + "(" + selectedLinkManInfos.size() + ")");
        tvSelected.setText("已选(" + selectedLinkManInfos.size() + ")");
    }

    //常用联系人勾选变化
    @Override
    public void LinkManClick(LinkManInfo linkManInfo, int position, boolean isChecked) {
        linkManInfo.setChecked(isChecked);
        // Removing first, then adding back only when checked, keeps one entry per person. Checking
        // twice never duplicates, and a person checked again moves to the end of the pick order.
        selectedLinkManInfos.remove(linkManInfo);
        if (isChecked) {
            selectedLinkManInfos.add(linkManInfo);
        }
        showCount();
    }

    //搜索页选中的人加入已选
    @Override
    public void SearchLinkManClick(List<LinkManInfo> li) {
        // Skips people already selected. For example, picking A and B in search when A is already
        // checked adds only B.
        for (LinkManInfo info : li) {
            if (!selectedLinkManInfos.contains(info)) {
                selectedLinkManInfos.add(info);
            }
        }
        updateChecked();
    }

    //已选页移除的人
    @Override
    public void DelConfirmClick(List<LinkManInfo> delLinkManInfos) {
        // removeAll drops every equal entry; updateChecked then unchecks the matching frequent
        // rows.
        selectedLinkManInfos.removeAll(delLinkManInfos);
        updateChecked();
    }

    /**
     * Derives each frequent row's flag from the selected list instead of tracking it separately,
     * then redraws the list and the counts. Call it after any bulk change to the selected list.
     */
    private void updateChecked() {
        for (LinkManInfo info : frequentLinkManInfos) {
            info.setChecked(selectedLinkManInfos.contains(info));
        }
        selectLinkManAdapter.notifyDataSetChanged();
        showCount();
    }

    public interface SelectFinishedInterface {
        void SelectFinishedReturn(List<LinkManInfo> selectedAccount);
    }

    public interface SelectDismissInterface {
        void selectDismiss();
    }
}
