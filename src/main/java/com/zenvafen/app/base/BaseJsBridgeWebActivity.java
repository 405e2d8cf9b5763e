/*
 * Hosts a DSBridge web view that loads a URL from the launching intent and lets page scripts call
 * into native features. Subclasses register the script handlers in initJsBridge. Those handlers
 * store a CompletionHandler, and the native work later answers through it with JSON built by
 * JsBridgeData: contact selection, activity results, Baidu location, Wi-Fi scans or face capture.
 * mCreate runs its setup in a fixed order, finds views before bridge registration and settings,
 * and loads the URL last. Lifecycle callbacks pause, resume and tear down the web view, and page
 * file uploads go through a system content picker started with request code 0.
 */
package com.zenvafen.app.base;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.location.BDLocation;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yunzai.app.setting.Settings;
import com.zenvafen.app.R;
import com.zenvafen.app.data.FaceCollectionInfo;
import com.zenvafen.app.data.LinkManInfo;
import com.zenvafen.app.data.LocationInfo;
import com.zenvafen.app.data.WebLinkmanInfo;
import com.zenvafen.app.faceplatform.FaceDetectExpActivity;
import com.zenvafen.app.faceplatform.FaceLivenessExpActivity;
import com.zenvafen.app.linkman.selectlinkman.SelectLinkManDialog;
import com.zenvafen.app.utils.BdLocationUtil;
import com.zenvafen.app.utils.WifiSearcher;
import com.zenvafen.app.view.WebMoreToolsDialog;
import com.zenvafen.app.view.actionbar.NavigationToolbar;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import wendu.dsbridge.SuperFileViewActivity;
import wendu.dsbridge.appointment.CompletionHandler;
import wendu.dsbridge.appointment.JsBridgeData;
import wendu.dsbridge.view.DWebView;
import wendu.dsbridge.view.LineProgressBar;

/**
 * Abstract base for bridge-driven web screens; before calling myPermissionRequest or
 * StartFaceCollection, a subclass's handler sets the public fields locationType, bssids, live,
 * isCompare and compareUserId and stores the reply handler.
 */
public abstract class BaseJsBridgeWebActivity extends BaseNavigationActivity implements
        EasyPermissions.PermissionCallbacks,
        SelectLinkManDialog.SelectFinishedInterface,
        SelectLinkManDialog.SelectDismissInterface,
        WebMoreToolsDialog.OnClickListener {

    private static final int BAIDU_ACCESS_COARSE_LOCATION = 100;
    private static final int PERMISSIONS_ACCESS_COARSE_LOCATION = 111;
    /**
     * Tested against the result code in onActivityResult, so the launched screen must return this
     * value as its result code.
     */
    private static final int RESULT_IMAGE_CODE = 1128;
    /**
     * Tested against the request code in onActivityResult; the V5 variant answers through
     * completionHandler instead of pushing to a page handler with callHandler.
     */
    protected static final int RESULT_MOVIE_CODE = 66;
    protected static final int RESULT_MOVIE_CODE_V5 = 99;
    private static final int RESULT_SCAN_CODE = 1028;//扫码回调
    /**
     * V5 codes reply to the pending bridge call through completionHandler; the non-V5 codes push
     * the result to a named page handler instead.
     */
    private static final int RESULT_SCAN_CODE_V5 = 1020;//扫码回调
    private static final int RESULT_IMAGE_CODE_V5 = 985;//照片回调
    public DWebView dWebView;
    private String menuItemTitle;
    private String activityTitle;
    private RelativeLayout webLayout;
    public boolean isShowShare = false;
    /**
     * One pending reply slot shared by every native feature; a second request stored before the
     * first finishes overwrites it, and most paths set it to null after replying so a reply is
     * sent once.
     */
    public CompletionHandler<String> completionHandler; //后台回调使用

    /**
     * Also picks the branch onPermissionsGranted takes, so a face request must leave this at a
     * value other than 1 or 2.
     */
    public int locationType = 1; //1 为百度定位，2 为wifi检索，其他为人脸采集
    /**
     * Entries are matched as substrings of scanned BSSIDs in getLocationContainApSearch.
     */
    public ArrayList<String> bssids = new ArrayList<>();

    /**
     * Unboxed in StartFaceCollection and onPermissionsGranted, so it must be set before face
     * collection or a NullPointerException is thrown.
     */
    public Boolean live;
    /**
     * Chooses which bundle is read from the request-567 result: the compare status when true, the
     * collected face data when false.
     */
    public Boolean isCompare = false;
    public String compareUserId = "";
    private LineProgressBar lineProgressBar;
    /**
     * Pending callback from the single-file chooser hooks; it must receive exactly one value, then
     * is cleared in onActivityResult.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback from onShowFileChooser, cleared the same way as uploadFile.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private String url;

    @Override
    protected void initNavigationHeaderBar(NavigationToolbar navigationToolbar) {
        // The back arrow does not finish the activity directly; it injects a BACK key so onKeyDown
        // can step back through web history first.
        navigationToolbar.setNavigationLeftItemBackOnClickLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instrumentation.sendKeyDownUpSync cannot run on the main thread, so the key is
                // sent from a new thread.
                new Thread() {
                    public void run() {
                        try {
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);//模拟driod系统内置键值发送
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
        initHardwareAccelerate();
        initView();
        initJsBridge();
        initWebSetting();
        // The direct "url" extra wins; the "url" inside the "bundle" extra is used only when the
        // direct one is null or empty.
        this.url = getIntent().getStringExtra("url");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            if (TextUtils.isEmpty(this.url)) {
                this.url = bundle.getString("url");
            }
        }
        dWebView.loadUrl(this.url);
    }

    private void initWebSetting() {
        dWebView.getSettings().setAllowFileAccess(true);
        dWebView.getSettings().setBlockNetworkImage(false);
        dWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        dWebView.getSettings().setDomStorageEnabled(true);
        dWebView.getSettings().setAppCacheEnabled(true);
        dWebView.getSettings().setDatabaseEnabled(true);
        // App cache lives under the app's external files dir "WebCache"; the size limit below is
        // 1024 * 1024 * 10 = 10,485,760 bytes.
        dWebView.getSettings().setAppCachePath(getExternalFilesDir("WebCache").getPath());
        dWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        dWebView.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
        dWebView.getSettings().setDisplayZoomControls(false); //隐藏webview缩放按钮
        dWebView.getSettings().setSupportMultipleWindows(false);
        String userAgent = dWebView.getSettings().getUserAgentString();
        // Appends "; yunzai" so pages can tell they run inside this app.
        dWebView.getSettings().setUserAgentString(userAgent + "; yunzai");
        // Downloads are not saved by the web view; url, content disposition, MIME type and length
        // are handed to SuperFileViewActivity to open the file.
        dWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent(BaseJsBridgeWebActivity.this, SuperFileViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("contentDisposition", contentDisposition);
                intent.putExtra("mimeType", mimeType);
                intent.putExtra("contentLength", contentLength);
                startActivity(intent);
            }
        });
        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // SSL errors whose text contains the given marker are cancelled here; all others
                // go to the default handling.
                if (sslError.toString().contains("示例网络")) {
                    sslErrorHandler.cancel();
                } else {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // A title set through setActivityTitle takes priority, so the page title is
                // applied only when none was set.
                if (activityTitle != null) {
                    return;
                }
                String title = webView.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only http and https load in this view; returning true for any other scheme means
                // the view skips the URL and nothing here opens it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;//在此WebView中加载
                } else {
                    return true;
                }
            }
        });
        dWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once loading reaches 100 and reappears with the current value for
                // any lower progress.
                if (newProgress == 100) {
                    lineProgressBar.setVisibility(View.GONE);
                } else {
                    lineProgressBar.setVisibility(View.VISIBLE);
                    lineProgressBar.setProgress(newProgress);
                }
            }

            // Each chooser hook stores its callback and opens the same picker; the chosen file
            // comes back in onActivityResult under request code 0.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                // Returning true tells the web view this activity owns filePathCallback and will
                // call onReceiveValue on it.
                return true;
            }

        });
    }


    /**
     * Offers any openable content of any MIME type; request code 0 is what onActivityResult
     * matches for uploads.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "文件"), 0);
    }

    public CompletionHandler<String> getCompletionHandler() {
        return completionHandler;
    }

    public void setCompletionHandler(CompletionHandler<String> completionHandler) {
        this.completionHandler = completionHandler;
    }

    @Override
    public void SelectFinishedReturn(List<LinkManInfo> selectedAccount) {
        if (completionHandler != null) {
            List<WebLinkmanInfo> webLinkmanInfos = new ArrayList<>();
            for (int i = 0; i < selectedAccount.size(); i++) {
                LinkManInfo linkManInfo = selectedAccount.get(i);
                webLinkmanInfos.add(new WebLinkmanInfo(linkManInfo.getAccount(), linkManInfo.getName(), linkManInfo.getUserId(),
                        linkManInfo.getDeptId(), linkManInfo.getDeptName()));
            }
            completionHandler.complete(new JsBridgeData(true, "ok", webLinkmanInfos).toJSONString());
            completionHandler = null;
        }
    }

    @Override
    public void selectDismiss() {
        completionHandler = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (uploadFile != null) {
                    // Gives null when no data came back, otherwise the picked Uri.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }

                if (uploadFiles != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    // The single picked Uri is wrapped in a one-element array, as the multi-file
                    // callback expects.
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                // Answering null on cancel completes the page's chooser request, so the page can
                // open the chooser again.
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        } else if (resultCode == RESULT_SCAN_CODE) {
            String qrCodeResult = data.getStringExtra("qrcode_result");
            // Pushes the scan text to the page handler rather than replying to a stored bridge
            // call.
            dWebView.callHandler("CodeScan.qrCodeScanResult", new Object[]{new JsBridgeData(true, "ok", qrCodeResult).toJSONString()});
        } else if (resultCode == RESULT_IMAGE_CODE) {
            Bundle photo = data.getBundleExtra("Upload.photoResult");
            dWebView.callHandler("Upload.photoResult", new Object[]{new JsBridgeData(true, "ok", photo.getSerializable("data")).toJSONString()});
        } else if (requestCode == RESULT_MOVIE_CODE) {
            Bundle movie = data.getBundleExtra("Upload.movieResult");
            dWebView.callHandler("Upload.movieResult", new Object[]{new JsBridgeData(true, "ok", movie.getSerializable("data")).toJSONString()});
        } else if (resultCode == RESULT_SCAN_CODE_V5) {
            String qrCodeResult = data.getStringExtra("qrcode_result");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", qrCodeResult).toJSONString());
            }
        } else if (resultCode == RESULT_IMAGE_CODE_V5) {
            Bundle photo = data.getBundleExtra("Upload.photoResult");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", photo.getSerializable("data")).toJSONString());
            }
        } else if (requestCode == RESULT_MOVIE_CODE_V5) {
            Bundle movie = data.getBundleExtra("Upload.movieResult");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", movie.getSerializable("data")).toJSONString());
            }
        } else if (requestCode == 9901) {//alipay
            if (completionHandler != null) {
                String payResult = data.getStringExtra("alipay_result");
                completionHandler.complete(new JsBridgeData(true, "ok", payResult).toJSONString());
            }
        } else if (requestCode == 9902) {//wechatpay
            if (completionHandler != null) {
                // Falls back to -3 when the result intent carries no "wechat_pay_key" extra.
                Integer resultkey = data.getIntExtra("wechat_pay_key", -3);
                completionHandler.complete(new JsBridgeData(true, "ok", resultkey).toJSONString());
            }
        } else if (requestCode == 567) {
            if (isCompare) {
                Bundle compareResult = data.getBundleExtra("faceCompare");
                if (completionHandler != null) {
                    completionHandler.complete(new JsBridgeData(true, "ok", compareResult.getBoolean("status")).toJSONString());
                }
            } else {
                Bundle photo = data.getBundleExtra("faceSave");
                FaceCollectionInfo faceCollectionInfo = (FaceCollectionInfo) photo.getSerializable("facedata");
                if (completionHandler != null) {
                    completionHandler.complete(new JsBridgeData(true, "ok", faceCollectionInfo).toJSONString());
                }
            }
        } else if (requestCode == 568) {
            Bundle photo = data.getBundleExtra("faceSave");
            FaceCollectionInfo faceCollectionInfo = (FaceCollectionInfo) photo.getSerializable("facedata");
            if (completionHandler != null) {
                completionHandler.complete(new JsBridgeData(true, "ok", faceCollectionInfo).toJSONString());
            }
        }
        // Runs after every result, file picks included, so any pending bridge call is dropped once
        // any activity returns.
        completionHandler = null;
    }

    private void initView() {
        dWebView = findViewById(R.id.dsbridge_dwebview);
        webLayout = findViewById(R.id.web_view_content);
        // The progress bar is built in code and added to the web layout at 4 dp high, spanning the
        // full width.
        lineProgressBar = new LineProgressBar(webLayout.getContext());
        lineProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(webLayout.getContext(), 4)));
        lineProgressBar.setColor(ContextCompat.getColor(this, R.color.dsbridge_superWebColorPrimary));
        lineProgressBar.setProgress(0);
        webLayout.addView(lineProgressBar);

        // Adds a refresh entry to the toolbar's more menu that reloads the page and closes the
        // popup.
        setShowNavigationRightItemMore(true);
        addMoreItem("刷新", R.drawable.ic_refresh_black_32dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWeb();
                dismissPopWindow();
            }
        });
    }

    private int dp2px(Context context, float dpValue) {
        // Converts dp to pixels with rounding; for example 4 dp at density 1.33 gives 5.32 + 0.5 =
        // 5.82, truncated to 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initHardwareAccelerate() {
        // Any failure to set the flag is ignored and the window keeps its default acceleration.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
    }

    /**
     * Called after initView, so dWebView exists, and before settings are applied and the URL is
     * loaded.
     */
    protected abstract void initJsBridge();

    @Override
    protected int initContentViewId() {
        return R.layout.activity_base_js_bridge_web;
    }

    @Override
    protected void onPause() {
        // Pauses page execution and timers while the activity is hidden; onResume restarts both.
        dWebView.onPause();
        dWebView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        dWebView.onResume();
        dWebView.resumeTimers();
        super.onResume();
    }

    public void setMenuItemText(String menuItemTitle) {
        // Replaces the more button with a text item whose tap calls the page handler with no
        // arguments.
        this.menuItemTitle = menuItemTitle;
        setShowNavigationRightItemMore(false);
        addRightItem(this.menuItemTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dWebView.callHandler("NavigationBar.navigationBarMenuMenuItemOnclickListener", new Object[]{});
            }
        });
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    protected void refreshWeb() {
        // Stops any load, reloads, then runs a pause and resume cycle on the view and its timers.
        dWebView.stopLoading();
        dWebView.reload();
        dWebView.onPause();
        dWebView.pauseTimers();
        dWebView.onResume();
        dWebView.resumeTimers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK steps back through web history while there is any; only with no history does the
        // default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dWebView != null && dWebView.canGoBack()) {
                dWebView.stopLoading();
                dWebView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Listeners and script objects are detached and the view is paused before it is removed
        // from the layout and destroyed.
        dWebView.stopLoading();
        dWebView.setDownloadListener(null);
        dWebView.removeAllJavascriptObject();
        dWebView.onPause();
        dWebView.pauseTimers();
        webLayout.removeView(dWebView);
        dWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void moreRightItemOnClick() {
        // When isShowShare is set, the dialog adds copy, share and open-in-browser entries, each
        // given the current page URL.
        if (isShowShare) {
            WebMoreToolsDialog.share(this)
                    .setOnClickListener(this)
                    .refresh()
                    .copyUrl(dWebView.getUrl())
                    .shareToQQ(dWebView.getUrl())
                    .shareToWeChat(dWebView.getUrl())
                    .openWithBrowser(dWebView.getUrl())
                    .show();
        } else {
            WebMoreToolsDialog.share(this)
                    .setOnClickListener(this)
                    .refresh()
                    .show();
        }
    }

    @Override
    public void onWebMoreToolClick(int position) {
        // Position 0 is the refresh entry; other positions do nothing here.
        if (position == 0) {
            refreshWeb();
        }
    }

    //申请定位和wifi权限
    public void myPermissionRequest() {
        // locationType 1 asks only for coarse location; any other value also asks for Wi-Fi state
        // permissions. If all are already held the action runs at once; otherwise they are
        // requested with code 0 and onPermissionsGranted resumes it.
        String[] permissions;
        if (locationType == 1) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE
            };
        }

        if (EasyPermissions.hasPermissions(this, permissions)) {
            if (locationType == 1) {
                myLocation();
            } else {
                getLocationContainApSearch();
            }
        } else {
            // Do not have permissions, request them now
            if (locationType == 1) {
                EasyPermissions.requestPermissions(this, "为了您有更好的体验，请App允许使用定位权限！", 0, permissions);
            } else {
                EasyPermissions.requestPermissions(this, "为了您有更好的体验，请App允许使用Wifi和定位等权限！", 0, permissions);
            }
        }
    }

    private void myLocation() {
        // Only a network-based fix counts as success; any other location type replies failure, a
        // null location sends no reply, and the handler is not cleared here.
        BdLocationUtil.getInstance().requestLocation(new BdLocationUtil.MyLocationListener() {
            @Override
            public void myLocation(BDLocation bdLocation) {
                if (bdLocation == null) return;
                if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    String address = bdLocation.getAddrStr();  //获取详细地址信息
                    double longitude = bdLocation.getLongitude();    //获取经度
                    double latitude = bdLocation.getLatitude();    //获取纬度
                    if (completionHandler != null) {
                        LocationInfo locationInfo = new LocationInfo();
                        locationInfo.setAddress(address);
                        locationInfo.setLatitude(latitude);
                        locationInfo.setLongitude(longitude);
                        completionHandler.complete(new JsBridgeData(true, "ok", locationInfo).toJSONString());
                    }
                } else if (completionHandler != null) {
                    completionHandler.complete(new JsBridgeData(false, "定位失败", null).toJSONString());
                }
            }
        });
    }

    /**
     * A scan failure replies ok with false. A success replies true if any scanned BSSID contains
     * any bssids entry, such as entry "aa:bb:cc" matching BSSID "aa:bb:cc:11:22:33"; otherwise it
     * replies false.
     */
    public void getLocationContainApSearch() {
        WifiSearcher wifiSearcher = new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType error) {
                completionHandler.complete(new JsBridgeData(true, "ok", false).toJSONString());
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> wifiList) {
                boolean resultFromWifi = false;
                for (ScanResult scanResult : wifiList) {
                    for (String bssid : bssids) {
                        if (scanResult.BSSID.contains(bssid)) {//支持子网判断
                            completionHandler.complete(new JsBridgeData(true, "ok", true).toJSONString());
                            resultFromWifi = true;
                        }
                    }
                }
                if (!resultFromWifi) {
                    completionHandler.complete(new JsBridgeData(true, "ok", false).toJSONString());
                }
            }
        });
        wifiSearcher.search();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The same grant callback serves location, Wi-Fi and camera requests, so locationType
        // alone decides which action resumes.
        if (locationType == 1) {
            myLocation();
        } else if (locationType == 2) {
            getLocationContainApSearch();
        } else {
            initLib();
            // Mirrors StartFaceCollection: liveness with compare extras under request 567,
            // otherwise plain detection under 568.
            if (live) {
                setFaceConfig();
                Intent intent = new Intent(BaseJsBridgeWebActivity.this, FaceLivenessExpActivity.class);
                intent.putExtra("isCompare", isCompare);
                intent.putExtra("compareUserId", compareUserId);
                startActivityForResult(intent, 567);
            } else {
                Intent intent = new Intent(BaseJsBridgeWebActivity.this, FaceDetectExpActivity.class);
                startActivityForResult(intent, 568);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only shows a toast; the pending completionHandler receives no reply.
        Toast.makeText(this, "请求权限失败", Toast.LENGTH_SHORT).show();
    }

    public void StartFaceCollection() {
        // Only CAMERA is checked; when it is missing, the flow continues in onPermissionsGranted
        // after the user grants it.
        String[] permissions = {
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            initLib();
            // Liveness mode configures the SDK first and passes compare settings; its result
            // returns under 567, while plain detection returns under 568.
            if (live) {
                setFaceConfig();
                Intent intent = new Intent(BaseJsBridgeWebActivity.this, FaceLivenessExpActivity.class);
                intent.putExtra("isCompare", isCompare);
                intent.putExtra("compareUserId", compareUserId);

                startActivityForResult(intent, 567);
            } else {
                Intent intent = new Intent(BaseJsBridgeWebActivity.this, FaceDetectExpActivity.class);
                intent.putExtra("compareUserId", compareUserId);
                startActivityForResult(intent, 568);
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "为了您有更好的体验，请App允许使用相机等权限！", 0, permissions);
        }
    }

    // 初始化
    private void initLib() {
        // The license id and file name come from the Settings singleton; this runs before every
        // face screen is launched.
        FaceSDKManager.getInstance().initialize(this, Settings.getInstance().licenseId(),
                Settings.getInstance().licenseFileName());
    }

    /**
     * Applied only before the liveness screen: seven liveness actions in random order plus quality
     * thresholds, written back to the SDK's shared config.
     */
    private void setFaceConfig() {
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        FaceConfig livenessConfig = FaceSDKManager.getInstance().getFaceConfig();
        livenessConfig.setLivenessTypeList(livenessList);
        livenessConfig.setLivenessRandom(true);
        livenessConfig.setBlurnessValue(0.5f);
        livenessConfig.setBrightnessValue(40.0f);
        livenessConfig.setCropFaceValue(400);
        livenessConfig.setHeadPitchValue(10);
        livenessConfig.setHeadRollValue(10);
        livenessConfig.setHeadYawValue(10);
        livenessConfig.setMinFaceSize(200);
        livenessConfig.setNotFaceValue(0.6f);
        livenessConfig.setOcclusionValue(0.5f);
        livenessConfig.setCheckFaceQuality(true);
        livenessConfig.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(livenessConfig);
    }
}
