/*
 * Contact search: each edit of the box with non-blank trimmed text requests page 0 of up to 20
 * matches by name. Results show as name plus department, and a tapped row opens
 * LinkManDetailsActivity for that contact.
 */
package com.zenvafen.app.linkman;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.zenvafen.app.R;
import com.zenvafen.app.base.BaseNavigationActivity;
import com.zenvafen.app.data.LinkManInfo;
import com.zenvafen.app.network.NetWorkManager2;
import com.zenvafen.app.network.business2.oa.QueryBaseUserInfoByNameParam;
import com.zenvafen.app.network.data.FetchDataCallBack;
import com.zenvafen.app.network.data.OaDataV3;
import com.zenvafen.app.view.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 按姓名搜索联系人（第一页），点人看详情
 */
public class LinkManSearchActivity extends BaseNavigationActivity {
    @Bind(R.id.etSearch)
    ClearableEditText etSearch;
    @Bind(R.id.lvList)
    ListView lvList;

    /**
     * Replaced on each successful search so it stays aligned with the rows shown; the row tapped
     * at position i is linkManInfos.get(i).
     */
    private List<LinkManInfo> linkManInfos = new ArrayList<>();

    @Override
    protected int initContentViewId() {
        return R.layout.activity_linkman_list;
    }

    @Override
    protected void mCreate(@Nullable Bundle savedInstanceState) {
        setTitle("搜索联系人");
        // Made visible here; the other screens that share this layout do not touch it.
        etSearch.setVisibility(View.VISIBLE);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box holding only spaces sends nothing, and clearing the box leaves
                // the previous results on screen.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    // One request goes out per text change, so typing "abc" sends three searches:
                    // "a", "ab" and "abc".
                    search(s.toString().trim());
                }
            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(LinkManSearchActivity.this, LinkManDetailsActivity.class)
                        .putExtra("targetUserId", linkManInfos.get(position).getUserId()));
            }
        });
    }

    private void search(String searchKey) {
        QueryBaseUserInfoByNameParam param = new QueryBaseUserInfoByNameParam();
        param.setSearchKey(searchKey);
        // Only page 0 with size 20 is ever requested; later pages are not loaded.
        param.setPage(0);
        param.setSize(20);
        NetWorkManager2.share().fetchApiV3(param, new FetchDataCallBack() {
            @Override
            public void fail(String errMsg) {
                Toast.makeText(LinkManSearchActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String json) {
                OaDataV3<List<LinkManInfo>> oaData = NetWorkManager2.fromJson(json, new TypeToken<OaDataV3<List<LinkManInfo>>>() {
                });
                // Only err_code 2000 updates the list; other codes keep the previous results.
                if (oaData.getErr_code() == 2000) {
                    linkManInfos = oaData.getData();
                    List<String> names = new ArrayList<>();
                    for (LinkManInfo info : linkManInfos) {
                        names.add(info.getName() + "  " + info.getDeptName());
                    }
                    lvList.setAdapter(new ArrayAdapter<>(LinkManSearchActivity.this, android.R.layout.simple_list_item_1, names));
                }
            }
        });
    }
}
