/*
 * Lists the current user's groups by name, sending the user id from AppConfig's user_id property
 * in a MyGroupParam request.
 */
package com.zenvafen.app.linkman;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.base.BaseNavigationActivity;
import com.zenvafen.app.network.NetWorkManager2;
import com.zenvafen.app.network.business2.oa.MyGroupParam;
import com.zenvafen.app.network.data.FetchDataCallBack;
import com.zenvafen.app.network.data.OaDataV3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的群组
 */
public class MyGroupActivity extends BaseNavigationActivity {
    @Bind(R.id.lvList)
    ListView lvList;

    @Override
    protected int initContentViewId() {
        return R.layout.activity_linkman_list;
    }

    @Override
    protected void mCreate(@Nullable Bundle savedInstanceState) {
        setTitle("我的群组");
        MyGroupParam myGroupParam = new MyGroupParam();
        // If config loading failed, this id is null and is sent as null.
        myGroupParam.setUserId(AppApplication.getInstance().getAppConfig().getUserInfo().getUserId());
        NetWorkManager2.share().fetchApiV3(myGroupParam, new FetchDataCallBack() {
            @Override
            public void fail(String errMsg) {
                Toast.makeText(MyGroupActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String json) {
                // Each group is parsed as a generic map, so only the groupName key is read and
                // other fields are ignored.
                OaDataV3<List<Map<String, Object>>> oaData = NetWorkManager2.fromJson(json, new TypeToken<OaDataV3<List<Map<String, Object>>>>() {
                });
                // Only err_code 2000 fills the list; transport failures show a toast.
                if (oaData.getErr_code() == 2000) {
                    List<String> names = new ArrayList<>();
                    for (Map<String, Object> group : oaData.getData()) {
                        // String.valueOf turns a missing groupName into the text "null" rather
                        // than throwing.
                        names.add(String.valueOf(group.get("groupName")));
                    }
                    lvList.setAdapter(new ArrayAdapter<>(MyGroupActivity.this, android.R.layout.simple_list_item_1, names));
                }
            }
        });
    }
}
