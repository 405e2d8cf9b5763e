/*
 * Base activity that builds a vertical root with a NavigationToolbar above the subclass layout,
 * binds views, and wires back and close to finish() before handing over to mCreate. Titles set
 * through setTitle go to both the window and the toolbar. An optional right "more" button opens a
 * popup menu whose rows are added with addMoreItem; the popup is created on first open and then
 * reused.
 */
package com.zenvafen.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvafen.app.view.actionbar.NavigationToolbar;

/**
 * 带标题栏的页面：标题栏在上，initContentViewId() 的内容在下
 */
public abstract class BaseNavigationActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    private NavigationToolbar navigationToolbar;
    private LinearLayout moreItemLayout;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        navigationToolbar = new NavigationToolbar(this);
        root.addView(navigationToolbar);
        // Inflating with root as parent attaches the subclass content directly below the toolbar.
        getLayoutInflater().inflate(initContentViewId(), root);
        setContentView(root);
        // Bound after setContentView so @Bind fields resolve, and before mCreate so subclasses can
        // use them there.
        ButterKnife.bind(this);
        // The menu container exists before mCreate, so addMoreItem may be called from it; rows
        // added after the popup is created still appear because the popup wraps this same layout.
        moreItemLayout = new LinearLayout(this);
        moreItemLayout.setOrientation(LinearLayout.VERTICAL);
        moreItemLayout.setBackgroundColor(0xFFFFFFFF);
        // Subclasses may override either hook to change what back or close does; the defaults
        // finish the page.
        initNavigationHeaderBar(navigationToolbar);
        initNavigationCloseBar(navigationToolbar);
        // Runs last, once the toolbar, bound views and default listeners are ready.
        mCreate(savedInstanceState);
    }

    protected abstract void mCreate(@Nullable Bundle savedInstanceState);

    protected abstract int initContentViewId();

    //默认返回键关闭页面
    protected void initNavigationHeaderBar(NavigationToolbar navigationToolbar) {
        navigationToolbar.setNavigationLeftItemBackOnClickLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //默认关闭键关闭页面
    protected void initNavigationCloseBar(NavigationToolbar navigationToolbar) {
        navigationToolbar.setNavigationLeftItemCloseOnClickLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        navigationToolbar.setTitle(title);
    }

    public void setShowNavigationRightItemMore(boolean show) {
        navigationToolbar.setNavigationRightItemMore(show, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreRightItemOnClick();
            }
        });
    }

    //默认弹出 addMoreItem 添加的菜单
    protected void moreRightItemOnClick() {
        if (popupWindow == null) {
            // Built only on the first open, with the focusable flag set to true, and reused on
            // later opens.
            popupWindow = new PopupWindow(moreItemLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // Dropped below the toolbar, aligned to its end edge, with zero offset.
        popupWindow.showAsDropDown(navigationToolbar, 0, 0, android.view.Gravity.END);
    }

    public void addMoreItem(String text, int iconRes, View.OnClickListener listener) {
        TextView item = new TextView(this);
        item.setText(text);
        item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // Padding values are raw pixels, not dp.
        item.setPadding(30, 20, 30, 20);
        item.setOnClickListener(listener);
        moreItemLayout.addView(item);
    }

    public void dismissPopWindow() {
        // Does nothing if the menu was never opened.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void addRightItem(String text, View.OnClickListener listener) {
        navigationToolbar.setNavigationRightItem(text, listener);
    }
}
