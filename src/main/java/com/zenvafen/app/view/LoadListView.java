/*
 * ListView that asks its listener for more data once it is scrolled to the end and comes to rest,
 * showing a loading footer while it waits. isLoading blocks further requests until the caller
 * calls loadComplete().
 */
package com.zenvafen.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部时回调 onLoad() 加载下一页，加载中显示底部提示，直到 loadComplete()
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    private TextView footer;
    private boolean isLoading;
    private int lastVisibleItem;
    private int totalItemCount;
    private IloadListener iloadListener;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText("正在加载...");
        footer.setPadding(0, 20, 0, 20);
        footer.setVisibility(View.GONE);
        // Added in the constructor, before any adapter is set, and not selectable. It counts in
        // totalItemCount.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when the last row, the footer, is visible and the list has stopped. For example,
        // first 8 plus visible 5 gives 13, with 13 items in total.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem >= totalItemCount && !isLoading && iloadListener != null) {
            isLoading = true;
            footer.setVisibility(View.VISIBLE);
            iloadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position one past the last visible row; the footer is counted too.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public void loadComplete() {
        // Must be called after each load, or no further onLoad will fire.
        isLoading = false;
        footer.setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setInterface(IloadListener iloadListener) {
        this.iloadListener = iloadListener;
    }

    public interface IloadListener {
        void onLoad();
    }
}
