/*
 * Department browser that loads the subdepartments and members of the "deptId" extra and lists
 * subdepartments first, then members, by name. Tapping a department opens another
 * DepartmentActivity for it, and tapping a person opens LinkManDetailsActivity. Each level is a
 * new activity instance, so back returns to the parent department.
 */
package com.zenvafen.app.linkman;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.zenvafen.app.R;
import com.zenvafen.app.base.BaseNavigationActivity;
import com.zenvafen.app.data.DeptInfo;
import com.zenvafen.app.data.LinkManInfo;
import com.zenvafen.app.network.NetWorkManager2;
import com.zenvafen.app.network.business2.oa.DepartmentParam;
import com.zenvafen.app.network.data.FetchDataCallBack;
import com.zenvafen.app.network.data.OaDataV3;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门：下级部门和成员；点部门进入下级，点人看详情
 */
public class DepartmentActivity extends BaseNavigationActivity {
    @Bind(R.id.lvList)
    ListView lvList;

    /**
     * Mixed DeptInfo and LinkManInfo rows in display order; index i matches list position i.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    protected int initContentViewId() {
        return R.layout.activity_linkman_list;
    }

    @Override
    protected void mCreate(@Nullable Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes items directly, which works because names and items are filled
                // in the same order; any row that is not a DeptInfo is cast to LinkManInfo.
                Object item = items.get(position);
                if (item instanceof DeptInfo) {
                    DeptInfo deptInfo = (DeptInfo) item;
                    // The child reads title for its toolbar and deptId for its request; type is
                    // passed along as well.
                    startActivity(new Intent(DepartmentActivity.this, DepartmentActivity.class)
                            .putExtra("title", deptInfo.getDeptName())
                            .putExtra("deptId", deptInfo.getDeptId())
                            .putExtra("type", deptInfo.getType()));
                } else {
                    startActivity(new Intent(DepartmentActivity.this, LinkManDetailsActivity.class)
                            .putExtra("targetUserId", ((LinkManInfo) item).getUserId()));
                }
            }
        });
        // Requested once per screen creation; items are only appended on success.
        getMembers();
    }

    private void getMembers() {
        DepartmentParam departmentParam = new DepartmentParam();
        departmentParam.setDeptId(getIntent().getStringExtra("deptId"));
        NetWorkManager2.share().fetchApiV3(departmentParam, new FetchDataCallBack() {
            @Override
            public void fail(String errMsg) {
                Toast.makeText(DepartmentActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String json) {
                OaDataV3<Members> oaData = NetWorkManager2.fromJson(json, new TypeToken<OaDataV3<Members>>() {
                });
                // Only err_code 2000 fills the list; other codes leave it empty with no message,
                // while transport failures show a toast.
                if (oaData.getErr_code() == 2000) {
                    List<String> names = new ArrayList<>();
                    // Example: 2 depts and 3 users give rows 0 and 1 as departments and rows 2 to
                    // 4 as people.
                    for (DeptInfo deptInfo : oaData.getData().depts) {
                        items.add(deptInfo);
                        names.add(deptInfo.getDeptName());
                    }
                    for (LinkManInfo linkManInfo : oaData.getData().users) {
                        items.add(linkManInfo);
                        names.add(linkManInfo.getName());
                    }
                    lvList.setAdapter(new ArrayAdapter<>(DepartmentActivity.this, android.R.layout.simple_list_item_1, names));
                }
            }
        });
    }

    //下级部门和成员
    static class Members {
        /**
         * Filled by NetWorkManager2.fromJson from the response data.
         */
        List<DeptInfo> depts;
        List<LinkManInfo> users;
    }
}
