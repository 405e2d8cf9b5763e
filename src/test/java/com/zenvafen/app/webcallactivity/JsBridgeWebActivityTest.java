/*
 * Tests JsBridgeWebActivity by acting as its web page. Each test opens the activity on a local
 * OaServer URL and calls bridge methods through the WebView's _dsbridge JavaScript interface. It
 * then reads the script the activity evaluates in answer. Answers from other screens are simulated
 * by taking the started-for-result intent and feeding a result back through receiveResult. The
 * main looper is idled after each step so that posted work, including the reply script, has run
 * before the script is read.
 */
package com.zenvafen.app.webcallactivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.data.FaceCollectionInfo;
import com.zenvafen.app.utils.DeviceServicesTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Collections;

import oaserver.OaServer;

import static com.zenvafen.app.TestHelper.click;
import static com.zenvafen.app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeWebActivityTest {
    private JsBridgeWebActivity page;
    private ShadowWebView web;

    @BeforeClass
    public static void server() throws Exception {
        OaServer.start();
    }

    @Before
    public void open() {
        // Location, Wi-Fi and camera permissions are granted before the activity is built, so
        // every bridge call in these tests runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsBridgeWebActivity.class).putExtra("url", "http://127.0.0.1:18765/p");
        page = Robolectric.buildActivity(JsBridgeWebActivity.class, intent).setup().get();
        // The view is cast to WebView so that its Robolectric shadow can report the loaded URL,
        // the registered JavaScript interfaces and the last evaluated script.
        web = shadowOf((WebView) page.dWebView.getView());
    }

    /** 网页经 _dsbridge 调用，返回随后执行的脚本 */
    private String call(String method, String data) throws Exception {
        // The bridge's call method is found by reflection because only the interface object is
        // reachable. The argument puts data under "data" and names "cb" as _dscbstub, so the reply
        // is a window.cb(...) call. For example, call("Location.getLocation", "{}") sends
        // {"data":{},"_dscbstub":"cb"}.
        Object bridge = web.getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }

    /**
     * Pops the next started-for-result intent and checks its request code. It then returns
     * resultCode with an Intent holding bundle under key, so the activity's onActivityResult runs
     * as if the other screen had answered. The script evaluated in reply is returned.
     */
    private String result(int requestCode, int resultCode, String key, Bundle bundle) {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(page).receiveResult(started.intent, resultCode, new Intent().putExtra(key, bundle));
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void navigationBarCallsAndMoreTools() throws Exception {
        assertEquals("http://127.0.0.1:18765/p", web.getLastLoadedUrl());
        call("NavigationBar.setTitle", "\"请假申请\"");
        // The shadow WebView loads nothing, so page completion is signalled by hand before the
        // title set through the bridge is read.
        web.getWebViewClient().onPageFinished((WebView) page.dWebView.getView(), "http://127.0.0.1:18765/p");
        assertEquals("请假申请", ((TextView) page.findViewById(R.id.tvNavigationTitle)).getText().toString());

        call("NavigationBar.showShare", "true");
        // After showShare, the More button opens a dialog with five tools. Clicking index 4, the
        // last one, must start an ACTION_VIEW activity.
        click(page.findViewById(R.id.tvNavigationMore));
        ListView tools = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(5, tools.getCount());
        shadowOf(tools).performItemClick(4);
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        call("NavigationBar.setMenuItem", "\"提交\"");
        click(page.findViewById(R.id.tvNavigationRight));
        // The right-hand menu item answers the page with a script that names the NavigationBar
        // click listener.
        assertTrue(web.getLastEvaluatedJavascript().contains("NavigationBar.navigationBarMenuMenuItemOnclickListener"));

        // onActivityResult is protected on Activity, so it is invoked by reflection. This delivers
        // a scan result with request code 7 and result code 1028 without any started intent to
        // answer.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(page, 7, 1028, new Intent().putExtra("qrcode_result", "ABC123"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().contains("CodeScan.qrCodeScanResult"));
        assertTrue(web.getLastEvaluatedJavascript().contains("ABC123"));
    }

    @Test
    public void linkmanSelectAnswersPickedPeople() throws Exception {
        call("Linkman.select", "{}");
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.lvFrequent);
        // The picker's list fills later, so waitFor polls until it holds three entries.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        // Rows 0 and 1 are ticked through views taken from the adapter, then OK sends the picked
        // people to the page.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.cbSelect));
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.cbSelect));
        click(picker.findViewById(R.id.tvOk));
        String answer = web.getLastEvaluatedJavascript();
        // The callback's argument is a JSON string, which is why the quotes are escaped. The check
        // expects success true and the two ticked people in row order, each with account, name,
        // userId, deptId and deptName.
        assertTrue(answer.startsWith("window.cb(\"{\\\"success\\\":true,"));
        assertTrue(answer.contains("{\\\"account\\\":\\\"lina\\\",\\\"name\\\":\\\"李娜\\\",\\\"userId\\\":\\\"u002\\\",\\\"deptId\\\":\\\"d1\\\",\\\"deptName\\\":\\\"总经办\\\"},{\\\"account\\\":\\\"liuyang\\\""));
    }

    @Test
    @Config(shadows = DeviceServicesTest.FixedGeocoder.class)
    public void locationAndWifiChecks() throws Exception {
        // With no last known location, the first call must report success false.
        assertTrue(call("Location.getLocation", "{}").contains("\\\"success\\\":false"));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // After a network fix at 31.25, 121.5 is set, the answer must hold FixedGeocoder's address
        // line together with those coordinates.
        assertTrue(call("Location.getLocation", "{}").contains("\\\"address\\\":\\\"上海市黄浦区人民大道200号\\\",\\\"latitude\\\":31.25,\\\"longitude\\\":121.5"));

        WifiManager wifi = (WifiManager) page.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // One access point is scanned. Its BSSID starts with a4:56:02 and not with ff:ff:ff.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("OA", "a4:56:02:11:22:33", "", -50, 2412)));
        String[] bssids = {"a4:56:02", "ff:ff:ff"};
        for (String bssid : bssids) {
            call("Location.checkWifi", "{\"bssids\":[\"" + bssid + "\"]}");
            page.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // bssid == bssids[0] compares references, which is true only on the first pass because
            // the loop walks the same array. So the page must answer data true for the matching
            // prefix and false for the other. Each check needs the scan-results broadcast sent
            // just above.
            assertTrue(web.getLastEvaluatedJavascript().contains("\\\"data\\\":" + (bssid == bssids[0])));
        }
    }

    @Test
    public void faceResultsReachThePage() throws Exception {
        call("Face.collect", "{\"live\":false}");
        Bundle face = new Bundle();
        face.putSerializable("facedata", new FaceCollectionInfo("ZmFjZQ"));
        // Request and result code 568 carry a FaceCollectionInfo under facedata in the faceSave
        // bundle, and its string must come back to the page as data.image.
        assertTrue(result(568, 568, "faceSave", face).contains("\\\"data\\\":{\\\"image\\\":\\\"ZmFjZQ\\\"}"));

        call("Face.compare", "{\"userId\":\"u001\"}");
        // peek leaves the intent in place so that result() can pop it. Face.compare must pass
        // userId on as the compareUserId extra.
        assertEquals("u001", shadowOf(page).peekNextStartedActivityForResult().intent.getStringExtra("compareUserId"));
        Bundle status = new Bundle();
        status.putBoolean("status", true);
        assertTrue(result(567, 567, "faceCompare", status).contains("\\\"data\\\":true"));
    }

    @Test
    public void uploadResultsReachThePage() throws Exception {
        call("Upload.movie", "{\"limitMinute\":3}");
        // limitMinute is forwarded inside the started intent's "bundle" extra.
        assertEquals(3, shadowOf(page).peekNextStartedActivityForResult().intent.getBundleExtra("bundle").getInt("limitMinute"));
        Bundle movie = new Bundle();
        movie.putSerializable("data", "m1");
        String script = result(66, 66, "Upload.movieResult", movie);
        // This reply is not a callback. Its single argument is a JSON object whose "data" is a
        // string holding a JSON array, and that array's first element is JSON text whose "data" is
        // the movie value m1. substring cuts out the text between the first '(' and the final
        // character.
        JSONObject message = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
        assertEquals("Upload.movieResult", message.getString("method"));
        assertEquals("m1", new JSONObject(new JSONArray((String) message.get("data")).getString(0)).getString("data"));

        call("Upload.movieV5", "{}");
        // Upload.movieV5 answers under request code 99 through the ordinary window.cb callback
        // instead.
        assertTrue(result(99, 99, "Upload.movieResult", movie).startsWith("window.cb("));
    }
}
