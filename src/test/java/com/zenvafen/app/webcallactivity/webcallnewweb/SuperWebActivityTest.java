/*
 * Tests SuperWebActivity, the reading screen opened from a Bundle holding openType, title, url, id
 * and type, and the SuperFileViewActivity it hands downloads to. A local OaServer serves pages and
 * files, takes uploads and records read-time reports, which one test reads through the static
 * server field. The tests cover loading and the timer view, closing on an unsupported or missing
 * bundle, reporting reading time on close, downloading a file to the viewer and answering the web
 * file chooser.
 */
package com.zenvafen.app.webcallactivity.webcallnewweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvafen.app.R;
import com.zenvafen.app.data.FileInfo;
import com.zenvafen.app.network.FileNetWorkCallBack;
import com.zenvafen.app.network.NetWorkManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import oaserver.OaServer;
import wendu.dsbridge.SuperFileViewActivity;

import static com.zenvafen.app.TestHelper.click;
import static com.zenvafen.app.TestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuperWebActivityTest {
    /**
     * Kept so that closePostsReadTimeThenFinishes can read server.readings.
     */
    private static OaServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = OaServer.start();
    }

    /**
     * setup() runs the lifecycle through resume before the activity is returned. Only openType
     * differs between tests.
     */
    private SuperWebActivity open(String openType) {
        Bundle bundle = new Bundle();
        bundle.putString("openType", openType);
        bundle.putString("title", "安全制度");
        bundle.putString("url", "http://127.0.0.1:18765/read/r7");
        bundle.putString("id", "r7");
        bundle.putString("type", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperWebActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(SuperWebActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(SuperWebActivity activity) {
        return shadowOf((WebView) activity.dWebView.getView());
    }

    @Test
    public void webBundleLoadsUrlUnderTitleAndStartsTimerWhenLoaded() {
        SuperWebActivity activity = open("web");
        assertEquals("安全制度", ((android.widget.TextView) activity.findViewById(R.id.tvNavigationTitle)).getText().toString());
        assertEquals("http://127.0.0.1:18765/read/r7", web(activity).getLastLoadedUrl());
        View timer = activity.findViewById(R.id.super_web_timer);
        // The timer stays GONE until the page reports that it has finished loading.
        assertEquals(View.GONE, timer.getVisibility());

        web(activity).getWebViewClient().onPageFinished((WebView) activity.dWebView.getView(), "http://127.0.0.1:18765/read/r7");
        assertEquals(View.VISIBLE, timer.getVisibility());
    }

    @Test
    public void otherOpenTypeOrNoBundleCloses() {
        // openType pdf closes the screen with a toast, and a launch with no bundle extra at all
        // closes it too.
        assertTrue(open("pdf").isFinishing());
        assertEquals("暂不支持次类型读物", ShadowToast.getTextOfLatestToast());
        assertTrue(Robolectric.buildActivity(SuperWebActivity.class).setup().get().isFinishing());
    }

    @Test
    public void closePostsReadTimeThenFinishes() throws Exception {
        // A screen closed before any page has loaded must still finish.
        final SuperWebActivity early = open("web");
        click(early.findViewById(R.id.tvNavigationClose));
        assertTrue(waitFor(early::isFinishing));
        final SuperWebActivity activity = open("web");
        // Robolectric 不派发窗口可见，计时器要窗口可见才走
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        web(activity).getWebViewClient().onPageFinished((WebView) activity.dWebView.getView(), "http://127.0.0.1:18765/read/r7");
        // Advances the main-looper clock by 3,665.5 s, which is 61 min 5.5 s. The report is then
        // accepted with readTime anywhere from 3664 to 3666 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_665_500));
        // The index of the next report is taken now, so only a report posted after this point is
        // checked, whatever earlier steps added.
        int before = server.readings.size();

        click(activity.findViewById(R.id.tvNavigationClose));
        assertTrue(waitFor(activity::isFinishing));
        JsonObject reading = server.readings.get(before);
        // resourceUid and readType must echo the bundle's id r7 and type 2.
        assertEquals("u001", reading.get("userId").getAsString());
        assertEquals("r7", reading.get("resourceUid").getAsString());
        assertEquals("2", reading.get("readType").getAsString());
        int seconds = reading.get("readTime").getAsInt();
        assertTrue("readTime " + seconds, seconds >= 3664 && seconds <= 3666);
    }

    @Test
    public void downloadIsFetchedAndHandedToViewer() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.pdf");
        Files.write(source.toPath(), "pdf-bytes".getBytes());
        final AtomicReference<FileInfo> uploaded = new AtomicReference<>();
        // The file is uploaded first so that the server holds it, and its download URL is then
        // read from the FileInfo's Gson tree.
        NetWorkManager.getInstance().uploadFile("http://127.0.0.1:18765/file/upload", RuntimeEnvironment.getApplication(), 0,
                Uri.parse(source.getPath()), new FileNetWorkCallBack<FileInfo>() {
                    public void success(FileInfo object) {
                        uploaded.set(object);
                    }

                    public void fail(String msg) {
                    }
                });
        assertTrue(waitFor(() -> uploaded.get() != null));
        String url = new Gson().toJsonTree(uploaded.get()).getAsJsonObject().get("url").getAsString();

        SuperWebActivity page = open("web");
        // Fires the WebView's download event for that URL with a Content-Disposition naming
        // plan.pdf. The 9 is the byte length of "pdf-bytes".
        web(page).getDownloadListener().onDownloadStart(url, "", "attachment; filename=plan.pdf", "application/pdf", 9);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(SuperFileViewActivity.class.getName(), download.getComponent().getClassName());

        final Activity viewer = Robolectric.buildActivity(SuperFileViewActivity.class, download).setup().get();
        // The viewer must fetch the file, finish, and start ACTION_VIEW for application/pdf with
        // read permission granted. The plan.pdf saved in its files directory must equal the
        // uploaded bytes.
        assertTrue(waitFor(viewer::isFinishing));
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals("pdf-bytes".getBytes(), Files.readAllBytes(new File(viewer.getFilesDir(), "plan.pdf").toPath()));

        // An unknown file URL must close the viewer with the download-failed toast.
        final Activity missing = Robolectric.buildActivity(SuperFileViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:18765/file/get/none")).setup().get();
        assertTrue(waitFor(missing::isFinishing));
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChooserAnswersChosenUriOrNull() {
        SuperWebActivity activity = open("web");
        // received starts as a non-null marker, so the later assertNull shows that the callback
        // really ran with null after the cancel.
        final Object[] received = {"none"};
        android.webkit.ValueCallback<Uri[]> callback = value -> received[0] = value;
        web(activity).getWebChromeClient().onShowFileChooser((WebView) activity.dWebView.getView(), callback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser uses request code 0. An OK result with data must reach the callback as a
        // one-element Uri array.
        assertEquals(0, chooser.requestCode);
        Uri chosen = Uri.parse("content://docs/report.doc");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertArrayEquals(new Uri[]{chosen}, (Uri[]) received[0]);

        web(activity).getWebChromeClient().onShowFileChooser((WebView) activity.dWebView.getView(), callback, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }
}
