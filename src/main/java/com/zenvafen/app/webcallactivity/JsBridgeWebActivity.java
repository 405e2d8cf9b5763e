/*
 * Registers five objects on the web view under the namespaces the page calls. Each turns a page
 * request into fields on the activity and then starts a native flow. The asynchronous calls store
 * the page's CompletionHandler through setCompletionHandler and set locationType before starting
 * it: 1 for location, 2 for the Wi-Fi check and 3 for face capture. Upload instead starts an
 * activity for a result, keyed by a request code.
 */
package com.zenvafen.app.webcallactivity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.zenvafen.app.base.BaseJsBridgeWebActivity;
import com.zenvafen.app.linkman.selectlinkman.SelectLinkManDialog;
import com.zenvafen.app.webcallactivity.webcallupload.WebCallUploadMovieActivity;
import com.zenvafen.app.webcallactivity.webcallupload.WebCallUploadMovieActivityV5;

import org.json.JSONArray;
import org.json.JSONObject;

import wendu.dsbridge.appointment.CompletionHandler;

/**
 * 桥接网页：注册网页可调用的 NavigationBar、Linkman、Location、Face、Upload
 */
public class JsBridgeWebActivity extends BaseJsBridgeWebActivity {

    @Override
    protected void initJsBridge() {
        // Each namespace must equal the part before the last dot in the name the page calls, as in
        // Location.getLocation.
        dWebView.addJavascriptObject(new NavigationBar(), "NavigationBar");
        dWebView.addJavascriptObject(new Linkman(), "Linkman");
        dWebView.addJavascriptObject(new Location(), "Location");
        dWebView.addJavascriptObject(new Face(), "Face");
        dWebView.addJavascriptObject(new Upload(), "Upload");
    }

    public class NavigationBar {
        @JavascriptInterface
        public void setTitle(Object title) {
            // String.valueOf turns a null title from the page into the text "null"; the title goes
            // both to setActivityTitle and to the activity's own setTitle.
            setActivityTitle(String.valueOf(title));
            JsBridgeWebActivity.this.setTitle(String.valueOf(title));
        }

        @JavascriptInterface
        public void setMenuItem(Object text) {
            setMenuItemText(String.valueOf(text));
        }

        @JavascriptInterface
        public void showShare(Object show) {
            // Only a Boolean true turns sharing on; the string "true", a number or null all leave
            // it false.
            isShowShare = Boolean.TRUE.equals(show);
        }
    }

    public class Linkman {
        @JavascriptInterface
        public void select(Object args, CompletionHandler<String> handler) {
            // The handler is stored before the dialog opens, so it is already in place when the
            // selection flow runs.
            setCompletionHandler(handler);
            new SelectLinkManDialog(JsBridgeWebActivity.this).show();
        }
    }

    public class Location {
        @JavascriptInterface
        public void getLocation(Object args, CompletionHandler<String> handler) {
            setCompletionHandler(handler);
            locationType = 1;
            myPermissionRequest();
        }

        //{bssids: [...]}，扫到其一即为 true
        @JavascriptInterface
        public void checkWifi(Object args, CompletionHandler<String> handler) {
            setCompletionHandler(handler);
            locationType = 2;
            // Clearing first keeps BSSIDs from an earlier call out of this check.
            bssids.clear();
            // args must be a JSONObject or the cast throws; a missing or non-array bssids key
            // leaves the list empty.
            JSONArray list = ((JSONObject) args).optJSONArray("bssids");
            for (int i = 0; list != null && i < list.length(); i++) {
                // For example {bssids:["a","b"]} adds the two strings "a" and "b".
                bssids.add(list.optString(i));
            }
            myPermissionRequest();
        }
    }

    public class Face {
        //{live: 是否活体}
        @JavascriptInterface
        public void collect(Object args, CompletionHandler<String> handler) {
            // A plain collection with no comparison: a missing live key means false, and the user
            // id is empty.
            start(handler, ((JSONObject) args).optBoolean("live"), false, "");
        }

        //{userId}：活体采集后与该用户比对
        @JavascriptInterface
        public void compare(Object args, CompletionHandler<String> handler) {
            // A comparison always forces live capture; a missing userId becomes an empty string
            // through optString.
            start(handler, true, true, ((JSONObject) args).optString("userId"));
        }

        /**
         * Both face calls share this method; every mode field is written on the activity before
         * StartFaceCollection runs.
         */
        private void start(CompletionHandler<String> handler, boolean live, boolean isCompare, String userId) {
            setCompletionHandler(handler);
            locationType = 3;
            JsBridgeWebActivity.this.live = live;
            JsBridgeWebActivity.this.isCompare = isCompare;
            compareUserId = userId;
            StartFaceCollection();
        }
    }

    public class Upload {
        //结果交给网页的 Upload.movieResult
        @JavascriptInterface
        public void movie(Object args) {
            // This method takes only args, so the bridge calls it synchronously and replies with
            // code 0 and no data.
            start(WebCallUploadMovieActivity.class, args, RESULT_MOVIE_CODE);
        }

        @JavascriptInterface
        public void movieV5(Object args, CompletionHandler<String> handler) {
            setCompletionHandler(handler);
            start(WebCallUploadMovieActivityV5.class, args, RESULT_MOVIE_CODE_V5);
        }

        private void start(Class<?> cls, Object args, int requestCode) {
            Bundle bundle = new Bundle();
            // A missing limitMinute becomes 0 through optInt; the value travels inside a Bundle
            // under the extra "bundle".
            bundle.putInt("limitMinute", ((JSONObject) args).optInt("limitMinute"));
            startActivityForResult(new Intent(JsBridgeWebActivity.this, cls).putExtra("bundle", bundle), requestCode);
        }
    }
}
