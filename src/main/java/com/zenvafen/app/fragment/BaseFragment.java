/*
 * Base fragment that builds a vertical root with a status-bar-height placeholder above the
 * subclass layout. It binds views to that root and runs initView, initData and initListener in
 * that order before returning it. Permission results are forwarded to EasyPermissions.
 */
package com.zenvafen.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zenvafen.app.utils.ViewUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 页面碎片：状态栏高的占位 mStatusBarView 在上，getLayoutId() 的内容在下
 */
public abstract class BaseFragment extends Fragment {
    protected View mStatusBarView;
    protected String title;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing key leave title null; it is read before the init hooks so
        // they can use it.
        title = getArguments() == null ? null : getArguments().getString("title");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mStatusBarView = new View(getContext());
        root.addView(mStatusBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getStatusBarHeight(getContext()));
        inflater.inflate(getLayoutId(), root);
        // Bound to root explicitly because the fragment has no view yet; getView() stays null
        // until this method returns, including during the init hooks.
        ButterKnife.bind(this, root);
        initView();
        initData();
        initListener();
        return root;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions deliver the results to this fragment's permission callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
