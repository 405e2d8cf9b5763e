/*
 * Template activity that sets the subclass layout, binds ButterKnife views, then calls initView
 * and initData in that order.
 */
package com.zenvafen.app;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        // Binding must come after setContentView, or the bound fields find no views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public abstract int initLayout();

    public abstract void initView();

    public abstract void initData();
}
