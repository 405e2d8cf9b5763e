/*
 * Shows the contacts tab: a header, shortcut rows to search, groups, phone contacts and the
 * company directory, and two lists filled from the server with the user's departments and frequent
 * contacts. initData sends both requests, and each callback parses the reply, replaces its backing
 * list and then builds a new adapter for its list view on the UI thread. Taps on list rows come
 * back through the two adapter click interfaces and open a department or contact screen with
 * intent extras. Pulling to refresh waits two seconds and reruns initData, and the phone contacts
 * row is gated by the READ_CONTACTS permission through EasyPermissions.
 */
package com.zenvafen.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.yunzai.app.setting.Settings;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.data.DeptInfo;
import com.zenvafen.app.data.LinkManInfo;
import com.zenvafen.app.linkman.DepartmentActivity;
import com.zenvafen.app.linkman.LinkManDetailsActivity;
import com.zenvafen.app.linkman.LinkManSearchActivity;
import com.zenvafen.app.linkman.MyGroupActivity;
import com.zenvafen.app.linkman.PhoneLinkManActivity;
import com.zenvafen.app.linkman.adapters.DepartmentListAdapter;
import com.zenvafen.app.linkman.adapters.LinkManListAdapter;
import com.zenvafen.app.linkman.selectlinkman.SelectLinkManDialog;
import com.zenvafen.app.network.NetWorkManager2;
import com.zenvafen.app.network.business2.oa.FrequentParam;
import com.zenvafen.app.network.business2.oa.MyDeptParam;
import com.zenvafen.app.network.data.FetchDataCallBack;
import com.zenvafen.app.network.data.OaDataV3;
import com.zenvafen.app.utils.ViewUtils;
import com.zenvafen.app.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

public class LinkmanFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks,
        SwipeRefreshLayout.OnRefreshListener, LinkManListAdapter.LinkManClickInterface,
        DepartmentListAdapter.DepartmentClickInterface {

    @Bind(R.id.headLayout)
    LinearLayout headLayout;
    @Bind(R.id.searchLayout)
    LinearLayout searchLayout;
    @Bind(R.id.myGroupLayout)
    LinearLayout myGroupLayout;
    @Bind(R.id.phoneLinkManLayout)
    LinearLayout phoneLinkManLayout;
    @Bind(R.id.lvDepartment)
    ListViewForScrollView lvDepartment;
    @Bind(R.id.schoolLayout)
    RelativeLayout schoolLayout;
    @Bind(R.id.lvLinkMan)
    ListViewForScrollView lvLinkMan;
    @Bind(R.id.swipe_fresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.tvLinkManName)
    TextView tvLinkManName;
    @Bind(R.id.tvLinkManNameTitle)
    TextView tvLinkManNameTitle;
    @Bind(R.id.tvTitle)
    TextView tvTitle;


    private LinkManListAdapter linkManListAdapter;
    private DepartmentListAdapter departmentListAdapter;
    private List<DeptInfo> deptInfos = new ArrayList<>();
    private List<LinkManInfo> linkManInfos = new ArrayList<>();
    @Bind(R.id.btnTest)
    Button btnTest;

    /**
     * Single handler for the four shortcut rows bound by Butter Knife; the clicked view's id picks
     * the screen to open.
     */
    @OnClick({R.id.searchLayout, R.id.myGroupLayout, R.id.phoneLinkManLayout, R.id.schoolLayout})
    void click(View view) {
        switch (view.getId()) {
            case R.id.searchLayout: //搜索
                startActivity(LinkManSearchActivity.class);
                break;
            case R.id.myGroupLayout: //我的群组
                startActivity(MyGroupActivity.class);
                break;
            case R.id.phoneLinkManLayout: //手机联系人
                String[] permission = {Manifest.permission.READ_CONTACTS};
                // If the permission is already held, the screen opens at once and the method
                // returns; otherwise the rationale dialog is shown with request code 0, and the
                // outcome arrives in onPermissionsGranted or onPermissionsDenied.
                if (EasyPermissions.hasPermissions(Objects.requireNonNull(getActivity()), permission)) {
                    startActivity(PhoneLinkManActivity.class);
                    return;
                }
                EasyPermissions.requestPermissions(
                        this,
                        "为了您有更好的体验，请App允许使用读取联系人权限！",
                        0,
                        permission);
                break;
            case R.id.schoolLayout: //公司通信录
                // Opens the directory root with the app short name as title and an empty deptId
                // and type, whereas DepartmentClick passes the tapped department's own values
                // under the same keys.
                Intent intent = new Intent(getActivity(), DepartmentActivity.class);
                intent.putExtra("title", Settings.getInstance().appShortName());
                intent.putExtra("deptId", "");
                intent.putExtra("type", "");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_linkman;
    }

    @Override
    protected void initView() {
        // TODO: 这里能不能提取出来?
        ViewGroup.LayoutParams layoutParams = headLayout.getLayoutParams();
        // Header height is the status bar height plus 49dp in pixels; for example, a 72px status
        // bar at density 3 gives 72 + 147 = 219px.
        layoutParams.height = ViewUtils.getStatusBarHeight(Objects.requireNonNull(getContext())) + ViewUtils.dp2px(49f, getContext());
        headLayout.setLayoutParams(layoutParams);

        tvLinkManName.setText(Settings.getInstance().appShortName());
        tvLinkManNameTitle.setText(Settings.getInstance().appShortName());


        mStatusBarView.setBackgroundColor(getResources().getColor(R.color.checkColor));
        refreshLayout.setColorSchemeResources(R.color.checkColor);

        // Without a title from the base fragment, the whole header, including its title text, is
        // hidden.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            headLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Besides loading, initData hides the status bar view, so a refresh that calls it again
        // keeps that view hidden.
        mStatusBarView.setVisibility(View.GONE);
        getMyDept();
        getFrequent();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this);

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test button opens the contact picker dialog on the hosting activity.
                new SelectLinkManDialog(Objects.requireNonNull(getActivity())).show();
            }
        });
    }

    /*显示部门列表*/
    private void showMyDepartmentList() {
        // A new adapter is made on each load over the current deptInfos list, so that field must
        // be assigned before this runs.
        departmentListAdapter = new DepartmentListAdapter(getActivity(), deptInfos);
        departmentListAdapter.setDepartmentClickInterface(this);
        lvDepartment.setAdapter(departmentListAdapter);
    }

    /*获取部门列表*/
    private void getMyDept() {
        MyDeptParam myDeptParam = new MyDeptParam();
        // The request is keyed by the logged-in user's id from the app config.
        myDeptParam.setUserId(AppApplication.getInstance().getAppConfig().getUserInfo().getUserId());
        NetWorkManager2.share().fetchApiV3(myDeptParam, new FetchDataCallBack() {
            @Override
            public void fail(final String errMsg) {
                // Failure text comes straight from the network layer and is shown as is.
                if (!isAdded()) return;
                // The isAdded check above ends the callback once the fragment has left its
                // activity, so getActivity has an activity to return here.
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void success(String json) {
                if (!isAdded()) return;
                // The anonymous TypeToken keeps the generic type List<DeptInfo>, so the data field
                // is parsed into DeptInfo objects, which the unchecked cast below relies on.
                OaDataV3 oaData = NetWorkManager2.fromJson(json, new TypeToken<OaDataV3<List<DeptInfo>>>() {
                });
                // Only err_code 2000 updates the list; any other code is dropped with no toast,
                // and the previous list stays on screen.
                if (oaData.getErr_code() == 2000) {
                    // A new list is built rather than clearing the old one, so the adapter still
                    // bound until showMyDepartmentList runs keeps its own unchanged list in the
                    // meantime.
                    deptInfos = new ArrayList<>();
                    deptInfos.addAll((List<DeptInfo>) oaData.getData());
                    // success() may run off the main thread, so the adapter is swapped on the UI
                    // thread.
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMyDepartmentList();
                        }
                    });
                }
            }
        });
    }

    /*显示联系人列表*/
    private void showFrequentList() {
        // Same pattern as the department list: a fresh adapter over the newly assigned
        // linkManInfos.
        linkManListAdapter = new LinkManListAdapter(getActivity(), linkManInfos);
        linkManListAdapter.setLinkManClickInterface(this);
        lvLinkMan.setAdapter(linkManListAdapter);
    }

    /*获取联系人列表*/
    private void getFrequent() {
        FrequentParam frequentParam = new FrequentParam();
        frequentParam.setUserId(AppApplication.getInstance().getAppConfig().getUserInfo().getUserId());
        NetWorkManager2.share().fetchApiV3(frequentParam, new FetchDataCallBack() {
            @Override
            public void fail(final String errMsg) {
                if (!isAdded()) return;
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void success(String json) {
                if (!isAdded()) return;
                OaDataV3 oaData = NetWorkManager2.fromJson(json, new TypeToken<OaDataV3<List<LinkManInfo>>>() {
                });
                // As with departments, only err_code 2000 replaces the frequent contact list, and
                // other codes are dropped silently.
                if (oaData.getErr_code() == 2000) {
                    linkManInfos = new ArrayList<>();
                    linkManInfos.addAll((List<LinkManInfo>) oaData.getData());
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFrequentList();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void LinkManClick(int position, LinkManInfo linkManInfo) {
        Intent intent = new Intent(getActivity(), LinkManDetailsActivity.class);
        // The detail screen receives only the contact's user id, under targetUserId.
        intent.putExtra("targetUserId", linkManInfo.getUserId());
        startActivity(intent);
    }

    @Override
    public void DepartmentClick(DeptInfo deptInfo) {
        // Opens a nested department screen titled with the department name and carrying its id and
        // type.
        Intent intent = new Intent(getActivity(), DepartmentActivity.class);
        intent.putExtra("title", deptInfo.getDeptName());
        intent.putExtra("deptId", deptInfo.getDeptId());
        intent.putExtra("type", deptInfo.getType());
        startActivity(intent);
    }

    /**
     * 跳转Activity的方法
     */
    private void startActivity(Class cls) {
        // Overload taking a class, used for screens that need no extras.
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onRefresh() {
        // After a fixed 2000 ms delay both lists are requested again and the spinner is cleared at
        // once, without waiting for the replies.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 2000);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Called after the READ_CONTACTS request is granted; it opens the same screen as the row
        // tap does when the permission is already held.
        startActivity(PhoneLinkManActivity.class);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // On denial, a hint dialog explains that reading contacts is needed, and no screen opens.
        AppApplication.getInstance().showHintDialog(getResources().getString(R.string.text_hint),
                getResources().getString(R.string.hint_read_contacts), getActivity());
    }
}
