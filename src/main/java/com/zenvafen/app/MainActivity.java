/*
 * Launch activity that shows the contacts fragment across the whole content area, passing the
 * title through the "title" argument that BaseFragment reads.
 */
package com.zenvafen.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenvafen.app.fragment.LinkmanFragment;

/**
 * 启动页：通讯录
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            LinkmanFragment fragment = new LinkmanFragment();
            Bundle args = new Bundle();
            args.putString("title", "通讯录");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
