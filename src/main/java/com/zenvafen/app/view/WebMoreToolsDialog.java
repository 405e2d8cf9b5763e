/*
 * Builds a list of web actions in call order and shows it as an AlertDialog. On a tap, the
 * listener first gets the item's index, then the label picks the built-in action: copy to the
 * clipboard, send text to QQ or WeChat, or open in a browser. The refresh item has no built-in
 * action, so only the listener handles it. The dialog closes by itself after a tap, as AlertDialog
 * item lists do.
 */
package com.zenvafen.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页的“更多”菜单：按添加顺序列出，点一项先回调位置，再做该项的事，然后关闭
 */
public class WebMoreToolsDialog {
    private final Activity activity;
    private final List<String> tools = new ArrayList<>();
    /**
     * Overwritten by each add call, so every action uses the url passed last. refresh() passes the
     * current value, so it leaves the url unchanged.
     */
    private String url;
    private OnClickListener onClickListener;

    private WebMoreToolsDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new instance on each call; nothing is shared between menus.
     */
    public static WebMoreToolsDialog share(Activity activity) {
        return new WebMoreToolsDialog(activity);
    }

    public WebMoreToolsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public WebMoreToolsDialog refresh() {
        return add("刷新", url);
    }

    public WebMoreToolsDialog copyUrl(String url) {
        return add("复制链接", url);
    }

    public WebMoreToolsDialog shareToQQ(String url) {
        return add("分享到QQ", url);
    }

    public WebMoreToolsDialog shareToWeChat(String url) {
        return add("分享到微信", url);
    }

    public WebMoreToolsDialog openWithBrowser(String url) {
        return add("在浏览器打开", url);
    }

    private WebMoreToolsDialog add(String tool, String url) {
        tools.add(tool);
        this.url = url;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(activity).setItems(tools.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onClickListener != null) {
                    // The index follows add order; for example, refresh() then copyUrl() puts copy
                    // at index 1.
                    onClickListener.onWebMoreToolClick(which);
                }
                // startActivity throws ActivityNotFoundException when no app, or not the target
                // package, can take the intent; that becomes a toast.
                try {
                    // The switch is on the label string, so the labels here and in the builder
                    // methods must match exactly.
                    switch (tools.get(which)) {
                        case "复制链接":
                            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("url", url));
                            Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
                            break;
                        case "分享到QQ":
                            send("com.tencent.mobileqq");
                            break;
                        case "分享到微信":
                            send("com.tencent.mm");
                            break;
                        case "在浏览器打开":
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            break;
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    private void send(String packageName) {
        // setPackage limits the share to that one app. If that app is absent, startActivity
        // throws, and show() catches it.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName).setType("text/plain");
        activity.startActivity(intent.putExtra(Intent.EXTRA_TEXT, url));
    }

    public interface OnClickListener {
        void onWebMoreToolClick(int position);
    }
}
