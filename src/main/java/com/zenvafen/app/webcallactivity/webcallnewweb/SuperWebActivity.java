/*
 * Hosts one web page in a bridge-enabled web view and reports how long the user spent reading it.
 * mCreate reads a "bundle" extra, rejects anything whose openType is not "web", and loads the
 * given url. The web view's clients drive a thin progress bar, start a chronometer when the first
 * page finishes, and send file-chooser requests to a system picker whose answer comes back in
 * onActivityResult, which also forwards scan, photo and movie results to the page. Leaving through
 * the close button, or through the back key once the web history is empty, runs upReadTime, which
 * posts the elapsed seconds with the id and type and then finishes.
 */
package com.zenvafen.app.webcallactivity.webcallnewweb;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.base.BaseNavigationActivity;
import com.zenvafen.app.network.NetWorkCallBack;
import com.zenvafen.app.network.NetWorkManager;
import com.zenvafen.app.network.business.UpReadTime;
import com.zenvafen.app.view.actionbar.NavigationToolbar;

import java.util.Objects;

import wendu.dsbridge.SuperFileViewActivity;
import wendu.dsbridge.appointment.CompletionHandler;
import wendu.dsbridge.appointment.JsBridgeData;
import wendu.dsbridge.view.DWebView;
import wendu.dsbridge.view.LineProgressBar;

public class SuperWebActivity extends BaseNavigationActivity {

    /**
     * Result codes checked in onActivityResult; the plain ones answer the page through
     * callHandler, and the V5 ones complete the pending completionHandler instead.
     */
    private static final int RESULT_IMAGE_CODE = 1128;
    private static final int RESULT_IMAGE_CODE_V5 = 985;
    private static final int RESULT_MOVIE_CODE = 66;
    private static final int RESULT_MOVIE_CODE_V5 = 99;
    private static final int RESULT_SCAN_CODE = 1028;
    private final  int RESULT_SCAN_CODE_V5= 1020;


    public DWebView dWebView;
    private RelativeLayout webLayout;
    private LineProgressBar lineProgressBar;
    /**
     * Pending reply to an asynchronous bridge call; the V5 result branches complete it, and
     * onActivityResult clears it after every result, so it answers at most once.
     */
    public CompletionHandler<String> completionHandler;
    private String url;
    private String title;
    private String id;
    private String type;

    /**
     * Pending file-chooser callbacks, a single-Uri and a Uri-array form; whichever is set is
     * answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    private String activityTitle;
    /**
     * Makes sure the read timer is started only by the first page that finishes loading, not by
     * later navigations inside the view.
     */
    private boolean isFirstWeb = true;
    @Bind(R.id.super_web_timer)
    Chronometer super_web_timer;

    @Override
    protected void initNavigationCloseBar(NavigationToolbar navigationToolbar) {
        // The close button does not finish at once; upReadTime uploads the reading time first and
        // finishes afterwards.
        navigationToolbar.setNavigationLeftItemCloseOnClickLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upReadTime();
            }
        });
    }

    @Override
    protected void initNavigationHeaderBar(NavigationToolbar navigationToolbar) {
        navigationToolbar.setNavigationLeftItemBackOnClickLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Synthetic key events through Instrumentation cannot be sent from the main
                // thread, so a worker thread injects a back press, which then reaches onKeyDown
                // like a hardware back key.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                            Log.e("runtime", "error");
                        }
                    }
                }.start();
            }
        });
        navigationToolbar.setNavigationLeftItemCloseShow(true);
    }

    @Override
    protected void mCreate(@Nullable Bundle savedInstanceState) {
        // The views must be bound and the web view configured before the bundle is checked,
        // because loadUrl at the end needs a ready dWebView.
        initHardwareAccelerate();
        initView();
        initWebSetting();
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
            return;
        }
        String openType = bundle.getString("openType");
        // Objects.equals also treats a missing openType as unsupported, so a null value shows the
        // toast and finishes instead of throwing.
        if (!Objects.equals(openType, "web")) {
            AppApplication.getInstance().showToast("暂不支持次类型读物");
            finish();
            return;
        }
        //获取标题
        title = bundle.getString("title");
        if (TextUtils.isEmpty(title)) {
            setTitle("web");
        } else {
            setTitle(title);
        }
        //获取链接
        url = bundle.getString("url");
        //获取id
        id = bundle.getString("id");
        //获取阅读类型
        type = bundle.getString("type");
        // The id and type read above are kept only for the later upload in upReadTime.
        dWebView.loadUrl(url);
    }

    private void initWebSetting() {
        //允许访问文件
        dWebView.getSettings().setAllowFileAccess(true);
        //图片可加载
        dWebView.getSettings().setBlockNetworkImage(false);
        //缓存的设置
        dWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        dWebView.getSettings().setDomStorageEnabled(true);
        dWebView.getSettings().setAppCacheEnabled(true);
        dWebView.getSettings().setDatabaseEnabled(true);
        // The app cache lives in the app's external files directory under "WebCache" and is capped
        // at 10 * 1024 * 1024 = 10485760 bytes.
        dWebView.getSettings().setAppCachePath(this.getExternalFilesDir("WebCache").getPath());
        dWebView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
        //设置缩放
        dWebView.getSettings().setBuiltInZoomControls(true);
        dWebView.getSettings().setDisplayZoomControls(false);
        dWebView.getSettings().setSupportMultipleWindows(false);
        //在UserAgent后追加标识，供h5页面识别
        String userAgent = dWebView.getSettings().getUserAgentString();
        dWebView.getSettings().setUserAgentString(userAgent + "; yunzai");
        //下载交给文件预览页处理
        dWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(SuperWebActivity.this, SuperFileViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("contentDisposition", contentDisposition);
                intent.putExtra("mimeType", mimetype);
                intent.putExtra("contentLength", contentLength);
                SuperWebActivity.this.startActivity(intent);
            }
        });
        dWebView.setWebViewClient(new WebViewClient() {
            //Https证书错误一律取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels loading when the error's text contains this marker; every other
                // certificate error is left to the default handling in the superclass.
                if (error.toString().contains("示例信息")) {
                    handler.cancel();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The chronometer's base is set to the current elapsed time, so the count starts
                // at zero when the first page is shown; null format makes it show the plain
                // elapsed time.
                if (isFirstWeb) {
                    super_web_timer.setVisibility(View.VISIBLE);
                    super_web_timer.setBase(SystemClock.elapsedRealtime());
                    super_web_timer.setFormat(null);
                    super_web_timer.start();
                    isFirstWeb = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the view load http and https links itself; any other scheme
                // returns true, so the view does not load it.
                if (url.startsWith("http://") ||
                        url.startsWith("https://")) {
                    return false;
                }
                return true;
            }
        });
        dWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar is hidden once progress reaches 100 and shown again for any lower value,
                // so each new navigation makes it reappear.
                if (i == 100) {
                    lineProgressBar.setVisibility(View.GONE);
                } else {
                    lineProgressBar.setVisibility(View.VISIBLE);
                    lineProgressBar.setProgress(i);
                }
            }

            // Each chooser entry point stores its callback before opening the picker, so only the
            // most recent request is answered when the result comes back.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsgs,
                                        String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = uploadMsgs;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallbacks, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + valueCallbacks.toString());
                uploadFiles = valueCallbacks;
                openFileChooseProcess();
                // Returning true tells the view that this activity now owns the callback and will
                // call onReceiveValue, even with null, from onActivityResult.
                return true;
            }
        });
    }

    private void openFileChooseProcess() {
        // Accepts any openable content of any MIME type; request code 0 is how onActivityResult
        // recognizes the picker's answer.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "文件"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success with request code 0, the picked Uri is handed to whichever callback is
        // pending, wrapped in a one-element array for the multi-file form; a missing intent yields
        // null.
        if (resultCode == Activity.RESULT_OK) { // 选择文件成功
            if (requestCode == 0) { //getFile
                if (null != uploadFile) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (null != uploadFiles) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }else if (resultCode == RESULT_SCAN_CODE) {
            String content = data.getStringExtra("qrcode_result");
            dWebView.callHandler("CodeScan.qrCodeScanResult", new Object[]{new JsBridgeData(true, "ok", content).toJSONString()});
        } else if (resultCode == RESULT_IMAGE_CODE) {
            Bundle photo = data.getBundleExtra("Upload.photoResult");
            dWebView.callHandler("Upload.photoResult", new Object[]{new JsBridgeData(true, "ok", photo.getSerializable("data")).toJSONString()});
        } else if (requestCode == RESULT_MOVIE_CODE) {
            Bundle movie = data.getBundleExtra("Upload.movieResult");
            dWebView.callHandler("Upload.movieResult", new Object[]{new JsBridgeData(true, "ok", movie.getSerializable("data")).toJSONString()});
        }else if (resultCode == RESULT_SCAN_CODE_V5){
            String content = data.getStringExtra("qrcode_result");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", content).toJSONString());
            }
        }else if (resultCode == RESULT_IMAGE_CODE_V5){
            Bundle photo = data.getBundleExtra("Upload.photoResult");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", photo.getSerializable("data")).toJSONString());
            }
        }else if (requestCode == RESULT_MOVIE_CODE_V5){
            Bundle movie = data.getBundleExtra("Upload.movieResult");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", movie.getSerializable("data")).toJSONString());
            }
        }
        // Cleared for every result, whether or not a branch used it.
        completionHandler = null;
    }

    private void initView() {
        dWebView = findViewById(R.id.super_web_webview);
        webLayout = findViewById(R.id.super_web_framelayout);
        //进度条
        lineProgressBar = new LineProgressBar(webLayout.getContext());
        lineProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(webLayout.getContext(), 4)));
        lineProgressBar.setColor(ContextCompat.getColor(this, R.color.dsbridge_superWebColorPrimary));
        lineProgressBar.setProgress(0);
        webLayout.addView(lineProgressBar);
        setShowNavigationRightItemMore(false);
    }

    /**
     * @param context 上下文
     * @param dpValue 需要转换的dp值
     * @return px值
     * @功能描述 : 做了一个dip与px之间的转换
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating, e.g. 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initHardwareAccelerate() {
        try {
            // Any failure while setting the hardware acceleration flag is ignored, so the page
            // still opens without it.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        dWebView.onPause();
        dWebView.pauseTimers();
        // Stopping the chronometer freezes its shown time while the activity is paused; its base
        // does not move, which is why onRestart rebuilds it.
        super_web_timer.stop();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // The base is recomputed from the frozen text so that time spent stopped is not counted,
        // e.g. text "02:10" gives a base 130000 ms before now and counting resumes at 2:10.
        super_web_timer.setBase(convertStrTimeToLong(super_web_timer.getText().toString()));
        super_web_timer.start();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        dWebView.onResume();
        dWebView.resumeTimers();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the web history; only when there is none does it start the upload,
            // and the key is consumed in both cases so the activity does not close before the
            // upload ends.
            if (dWebView != null && dWebView.canGoBack()) {
                dWebView.stopLoading();
                dWebView.goBack();
                return true;
            } else {
                upReadTime();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the download listener and bridge objects are released, then the
        // view is paused and detached from the layout before destroy is called.
        dWebView.stopLoading();
        dWebView.setDownloadListener(null);
        dWebView.removeAllJavascriptObject();
        dWebView.onPause();
        dWebView.pauseTimers();
        webLayout.removeView(dWebView);
        dWebView.destroy();
        super.onDestroy();
    }

    //根据timer的计时转换时间
    protected long convertStrTimeToLong(String strTime) {
        // Accepts "MM:SS" or "H:MM:SS" and returns elapsedRealtime minus that duration, e.g.
        // "01:30" gives now minus 90000 ms; any other shape counts as zero, and non-numeric parts
        // make parseInt throw.
        String[] timeArray = strTime.split(":");
        long longTime = 0;
        if (timeArray.length == 2) {
            longTime = 1000 * Integer.parseInt(timeArray[0]) * 60 + 1000 * Integer.parseInt(timeArray[1]);
        } else if (timeArray.length == 3) {
            longTime = 1000 * Integer.parseInt(timeArray[0]) * 3600 + 1000 * Integer.parseInt(timeArray[1]) * 60 + 1000 * Integer.parseInt(timeArray[2]);
        }
        return SystemClock.elapsedRealtime() - longTime;
    }

    private void upReadTime() {
        // The loading dialog stays up until one of the branches below cancels it.
        AppApplication.getInstance().showLoadingDialog("", "", this);
        String resourceUid = id;
        String readType = type;
        if (super_web_timer != null) {
            String readTime = super_web_timer.getText().toString();
            // Subtracting the base from the current time gives the duration back, e.g. "01:30"
            // gives 90000 ms, and integer division gives 90 seconds, sent as the string "90".
            int readTimeSeconds = (int) ((SystemClock.elapsedRealtime() - convertStrTimeToLong(readTime)) / 1000);
            readTime = String.valueOf(readTimeSeconds);
            UpReadTime.UpReadTimeRequest upReadTimeRequest = new UpReadTime.UpReadTimeRequest(AppApplication.getInstance().getAppConfig().getUserInfo().getUserId(), resourceUid, readTime, readType);
            String urlPre = AppApplication.getInstance().getAppConfig().getAppConfigOnline("oa_host");
            // With no oa_host value the dialog is dismissed and the activity stays open; an empty
            // value finishes without uploading.
            if (urlPre == null) {
                AppApplication.getInstance().cancelLoadingDialog();
                return;
            } else if (TextUtils.isEmpty(urlPre)) {
                AppApplication.getInstance().cancelLoadingDialog();
                finish();
            } else {
                // The upload goes to oa_host plus a fixed path, and both success and failure
                // dismiss the dialog and finish through runOnUiThread, so a failed upload still
                // closes the page.
                NetWorkManager.getInstance().postReadTime(upReadTimeRequest, urlPre + "/trainManage/trainPhoneRead/insertSecond", new NetWorkCallBack() {
                    @Override
                    public void success(Object data, String message) {
                        Log.i(TAG, "success: 视频时间上传成功");
                        SuperWebActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppApplication.getInstance().cancelLoadingDialog();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void fail(String message) {
                        Log.i(TAG, "fail: " + message);
                        SuperWebActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppApplication.getInstance().cancelLoadingDialog();
                                finish();
                            }
                        });
                    }
                });
            }
        } else {
            // Without a chronometer there is nothing to upload, so the dialog is dismissed and the
            // activity finishes.
            AppApplication.getInstance().cancelLoadingDialog();
            finish();
        }
    }

    @Override
    protected int initContentViewId() {
        // The layout has to provide the web view, the frame layout and the chronometer that
        // initView and the @Bind field look up.
        return R.layout.activity_super_web;
    }
}
