/*
 * Provides a full-screen contact search dialog that queries users by name page by page and lets
 * the user tick results to build a selection. Each non-blank edit, or the keyboard search action,
 * clears the results, resets page to 0, stores the trimmed text as searchKey and calls
 * queryBaseUserInfoByName, which appends the matches to searchlinkManInfos. Scrolling to the end
 * triggers onLoad, which fetches the next page. Ticks arrive through LinkManClick, which updates
 * selectlinkManInfos and the count on the OK label. OK passes a non-empty selection to
 * SelectSearchLinkManInterface; an empty one only shows a hint toast.
 */
package com.zenvafen.app.linkman.selectlinkman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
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
import com.zenvafen.app.network.business2.oa.QueryBaseUserInfoByNameParam;
import com.zenvafen.app.network.data.FetchDataCallBack;
import com.zenvafen.app.network.data.OaDataV3;
import com.zenvafen.app.view.ClearableEditText;
import com.zenvafen.app.view.LoadListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectLinkManSearchDialog extends Dialog implements LoadListView.IloadListener, SelectLinkManAdapter.SelectLinkManInterface {

    @Bind(R.id.ivBack)
    ImageView ivBack;

    @Bind(R.id.tvOk)
    TextView tvOk;
    @Bind(R.id.ivNoData)
    ImageView ivNoData;
    @Bind(R.id.mClearEditText)
    ClearableEditText mClearEditText;

    @Bind(R.id.lvSearchLinkMan)
    LoadListView lvSearchLinkMan;

    private SelectLinkManAdapter searchLinkManAdapter;

    /**
     * page is zero-based and advanced by onLoad; size is the fixed page length sent with every
     * request.
     */
    private int page = 0;
    private int size = 20;
    /**
     * Empty until the first search, and while it is empty onLoad ends loading without fetching.
     */
    private String searchKey = "";

    private List<LinkManInfo> searchlinkManInfos = new ArrayList<>();
    /**
     * Ticked contacts are kept across searches, because a new search clears only
     * searchlinkManInfos.
     */
    private List<LinkManInfo> selectlinkManInfos = new ArrayList<>();

    private Activity context;

    public SelectSearchLinkManInterface getSelectSearchLinkManInterface() {
        return selectSearchLinkManInterface;
    }

    public void setSelectSearchLinkManInterface(SelectSearchLinkManInterface selectSearchLinkManInterface) {
        this.selectSearchLinkManInterface = selectSearchLinkManInterface;
    }

    private SelectSearchLinkManInterface selectSearchLinkManInterface;

    @OnClick({R.id.ivBack, R.id.tvOk})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                this.dismiss();
                break;
            case R.id.tvOk:
                // With nothing selected the dialog stays open, so the user can keep searching.
                if (selectlinkManInfos.size() > 0) {
                    selectSearchLinkManInterface.SearchLinkManClick(selectlinkManInfos);
                    this.dismiss();
                } else {
                    AppApplication.getInstance().showToast(context.getResources().getString(R.string.hint_select_friend));
                }
                break;
        }
    }

    public SelectLinkManSearchDialog(@NonNull Activity context) {
        super(context, R.style.NoAnimationDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selectlinkman_search);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        mClearEditText.addTextChangedListener(new MyTextWatcher());
        // Focus is requested when the dialog opens so typing can start at once.
        mClearEditText.setFocusable(true);
        mClearEditText.setFocusableInTouchMode(true);
        mClearEditText.requestFocus();
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    toggleSoftKeyboard(context, mClearEditText, false);
                    // A blank query only hides the keyboard and leaves the earlier results on
                    // screen.
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                        searchlinkManInfos.clear();
                        page = 0;
                        searchKey = mClearEditText.getText().toString().trim();
                        queryBaseUserInfoByName();
                    }
                    return true;
                }
                return false;
            }
        });
        // The constructor adds nothing to the selection, so the label shows a count of 0 here.
        removeDuplicate(selectlinkManInfos);
        tvOk.setText(context.getResources().getString(R.string.btn_ok) + "(" + selectlinkManInfos.size() + ")");
        initSearchList();
    }

    private void queryBaseUserInfoByName() {

        QueryBaseUserInfoByNameParam queryBaseUserInfoByNameParam = new QueryBaseUserInfoByNameParam();
        queryBaseUserInfoByNameParam.setSize(size);
        queryBaseUserInfoByNameParam.setSearchKey(searchKey);
        queryBaseUserInfoByNameParam.setPage(page);
        // key records the query this request was sent for. success compares it with the current
        // searchKey and drops replies to older queries: typing "ab" and then "abc" sends two
        // requests, and a late "ab" reply is ignored.
        final String key = searchKey;
        NetWorkManager2.share().fetchApiV3(queryBaseUserInfoByNameParam, new FetchDataCallBack() {
            @Override
            public void fail(final String errMsg) {
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        // Stepping back lets the next onLoad ask for the failed page again; the
                        // clamp keeps a failed first page at 0.
                        page = Math.max(page - 1, 0);
                        lvSearchLinkMan.loadComplete();
                    }
                });
            }

            @Override
            public void success(String result) {
                if (!key.equals(searchKey)) return;
                OaDataV3 oaDataV3 = NetWorkManager2.fromJson(result, new TypeToken<OaDataV3<List<LinkManInfo>>>() {
                });
                // Results are only added when the code is 2000.
                if (oaDataV3.getErr_code() == 2000) {
                    // The TypeToken makes the data a List of LinkManInfo, so the cast holds; an
                    // empty page adds nothing.
                    if (((List<LinkManInfo>) oaDataV3.getData()).size() > 0) {
                        // Replies arrive on the UI thread (NetWorkManager2 posts them there).
                        searchlinkManInfos.addAll((List<LinkManInfo>) oaDataV3.getData());
                    }
                }
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        searchLinkManAdapter.notifyDataSetChanged();
                        // With no results, the placeholder image replaces the list.
                        if (searchlinkManInfos.size() == 0) {
                            ivNoData.setVisibility(View.VISIBLE);
                            lvSearchLinkMan.setVisibility(View.GONE);
                        } else {
                            ivNoData.setVisibility(View.GONE);
                            lvSearchLinkMan.setVisibility(View.VISIBLE);
                        }
                        // loadComplete is called only while a load-more is in progress, so a fresh
                        // search does not end a load that never started.
                        if (lvSearchLinkMan.isLoading()) {
                            lvSearchLinkMan.loadComplete();
                        }
                    }
                });
            }
        });
    }

    private void initSearchList() {
        searchLinkManAdapter = new SelectLinkManAdapter(context, "Department", searchlinkManInfos);
        searchLinkManAdapter.setSelectLinkManInterface(this);
        lvSearchLinkMan.setAdapter(searchLinkManAdapter);
        // Registers this dialog as the list's load listener, so reaching the end of the list calls
        // onLoad.
        lvSearchLinkMan.setInterface(this);
    }

    @Override
    public void onLoad() {
        // Waits two seconds before fetching. The new Handler posts back to the looper of the
        // calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(searchKey)) {
                    // For example, once page 0 has been shown, the next request asks for page 1.
                    page = page + 1;
                    queryBaseUserInfoByName();
                } else {
                    lvSearchLinkMan.loadComplete();
                }
            }
        }, 2000);
    }

    @Override
    public void LinkManClick(LinkManInfo linkManInfo, int position, boolean isChecked) {
        if (isChecked == true) {
            selectlinkManInfos.add(linkManInfo);
        } else {
            // Unticking removes every entry with the same userId. The i-- recheck covers the
            // element that shifts into slot i: for [A, B, A], A at 0 is removed, index 0 is
            // checked again, then the A now at 1 is removed, leaving [B].
            if (selectlinkManInfos != null && selectlinkManInfos.size() > 0) {
                for (int i = 0; i < selectlinkManInfos.size(); i++) {
                    if (selectlinkManInfos.get(i).getUserId().equals(linkManInfo.getUserId())) {
                        selectlinkManInfos.remove(i--);
                    }
                }
            }
        }
        // position indexes searchlinkManInfos; storing the checked flag there keeps the row's tick
        // after the list is redrawn.
        searchlinkManInfos.get(position).setChecked(isChecked);
        searchLinkManAdapter.notifyDataSetChanged();

        // Whether duplicates are found depends on how LinkManInfo defines equals and hashCode; the
        // order of the selection may change.
        removeDuplicate(selectlinkManInfos);
        tvOk.setText(context.getResources().getString(R.string.btn_ok) + "(" + selectlinkManInfos.size() + ")");

    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text starts no search and keeps the previous results.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                searchlinkManInfos.clear();
                page = 0;
                searchKey = s.toString().trim();
                queryBaseUserInfoByName();
            }

        }
    }

    /**
     * 打开或者关闭软键盘
     */
    public static void toggleSoftKeyboard(Context context, View view, boolean flag) {
        // With flag set, the view takes focus and the keyboard is shown implicitly; otherwise the
        // keyboard is hidden using the view's window token.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface SelectSearchLinkManInterface {
        void SearchLinkManClick(List<LinkManInfo> li);
    }

    /**
     * Removes duplicates in place by copying the list into a HashSet, clearing it and refilling
     * it, so references held by callers stay valid; the new order follows the set's iteration, and
     * the same list is returned.
     */
    public static List removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }
}
