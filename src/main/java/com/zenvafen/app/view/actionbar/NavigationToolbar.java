/*
 * A title bar view that inflates its own layout into itself and binds five text views through
 * ButterKnife: back, close, title, a right text item and a right "more" item. Each setter then
 * changes text or visibility or attaches a click listener on one of those bound views, so the
 * constructor must have bound them before any setter is called.
 */
package com.zenvafen.app.view.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvafen.app.R;

/**
 * 标题栏：返回、关闭、标题、右侧文字项、右侧“更多”
 */
public class NavigationToolbar extends RelativeLayout {
    @Bind(R.id.tvNavigationBack)
    TextView tvNavigationBack;
    @Bind(R.id.tvNavigationClose)
    TextView tvNavigationClose;
    @Bind(R.id.tvNavigationTitle)
    TextView tvNavigationTitle;
    @Bind(R.id.tvNavigationRight)
    TextView tvNavigationRight;
    @Bind(R.id.tvNavigationMore)
    TextView tvNavigationMore;

    public NavigationToolbar(Context context) {
        super(context);
        // Inflating with this view as the root must come before bind, because ButterKnife looks up
        // the @Bind ids among the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_navigation_toolbar, this);
        ButterKnife.bind(this);
    }

    public void setNavigationLeftItemBackOnClickLis(OnClickListener listener) {
        tvNavigationBack.setOnClickListener(listener);
    }

    public void setNavigationLeftItemCloseShow(boolean show) {
        tvNavigationClose.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNavigationLeftItemCloseOnClickLis(OnClickListener listener) {
        tvNavigationClose.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        tvNavigationTitle.setText(title);
    }

    public void setNavigationRightItem(String text, OnClickListener listener) {
        tvNavigationRight.setText(text);
        // Setting text always makes the right item visible, and no setter here hides it again.
        tvNavigationRight.setVisibility(VISIBLE);
        tvNavigationRight.setOnClickListener(listener);
    }

    public void setNavigationRightItemMore(boolean show, OnClickListener listener) {
        tvNavigationMore.setVisibility(show ? VISIBLE : GONE);
        // The listener is attached even when show is false, so it sits on a view that is gone.
        tvNavigationMore.setOnClickListener(listener);
    }
}
