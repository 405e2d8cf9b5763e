/*
 * Shows one contact's name, account and department as three list rows, loaded from the details API
 * by the "targetUserId" extra.
 */
package com.zenvafen.app.linkman;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.zenvafen.app.R;
import com.zenvafen.app.base.BaseNavigationActivity;
import com.zenvafen.app.data.LinkManInfo;
import com.zenvafen.app.network.NetWorkManager2;
import com.zenvafen.app.network.business2.oa.LinkManDetailsParam;
import com.zenvafen.app.network.data.FetchDataCallBack;
import com.zenvafen.app.network.data.OaDataV3;

import java.util.Arrays;

/**
 * 联系人详情：姓名、账号、部门
 */
public class LinkManDetailsActivity extends BaseNavigationActivity {
    @Bind(R.id.lvList)
    ListView lvList;

    @Override
    protected int initContentViewId() {
        return R.layout.activity_linkman_list;
    }

    @Override
    protected void mCreate(@Nullable Bundle savedInstanceState) {
        setTitle("联系人详情");
        LinkManDetailsParam linkManDetailsParam = new LinkManDetailsParam();
        linkManDetailsParam.setTargetUserId(getIntent().getStringExtra("targetUserId"));
        NetWorkManager2.share().fetchApiV3(linkManDetailsParam, new FetchDataCallBack() {
            @Override
            public void fail(String errMsg) {
                Toast.makeText(LinkManDetailsActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String json) {
                OaDataV3<LinkManInfo> oaData = NetWorkManager2.fromJson(json, new TypeToken<OaDataV3<LinkManInfo>>() {
                });
                // Needs err_code 2000 and non-null data; otherwise the list stays empty, and only
                // transport failures show a toast.
                if (oaData.getErr_code() == 2000 && oaData.getData() != null) {
                    LinkManInfo info = oaData.getData();
                    // String concatenation turns a null field into the text null, so a missing
                    // account shows as its label followed by null.
                    lvList.setAdapter(new ArrayAdapter<>(LinkManDetailsActivity.this, android.R.layout.simple_list_item_1,
                            Arrays.asList("姓名：" + info.getName(), "账号：" + info.getAccount(), "部门：" + info.getDeptName())));
                }
            }
        });
    }
}
