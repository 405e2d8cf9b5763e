/*
 * Application object that stores itself in a static field on creation and builds the shared
 * AppConfig once. It also gives the app toast, loading-dialog and hint-dialog helpers, with at
 * most one loading dialog tracked at a time.
 */
package com.zenvafen.app;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class AppApplication extends Application {
    /**
     * Null until Application.onCreate runs, so getInstance returns null if called earlier.
     */
    private static AppApplication instance;
    private AppConfig appConfig;
    private ProgressDialog loadingDialog;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appConfig = new AppConfig(this);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //加载框
    public void showLoadingDialog(String title, String message, Context context) {
        // A new loading dialog first dismisses the tracked one, so cancelLoadingDialog closes the
        // most recent.
        cancelLoadingDialog();
        loadingDialog = ProgressDialog.show(context, title, message);
    }

    public void cancelLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //提示框
    public void showHintDialog(String title, String message, Context context) {
        // The OK button has no listener, so tapping it only dismisses the dialog; the context must
        // be able to host a dialog, such as an activity.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }
}
