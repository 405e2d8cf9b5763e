package com.zenvafen.app.webcallactivity.webcallupload;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.zenvafen.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import oaserver.OaServer;

import static com.zenvafen.app.TestHelper.click;
import static com.zenvafen.app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebCallUploadMovieActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        OaServer.start();
    }

    /** 打开页面（或用已开的页面），在它启动的选择器里选中一个给定时长的视频文件 */
    private Activity pick(Object screen, String name, byte[] bytes, long millis) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        // The shadow retriever knows nothing of the file, so the duration in milliseconds is
        // registered under its path for the screen to read.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        Activity activity = screen instanceof Activity ? (Activity) screen : Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
        // peek leaves the chooser intent pending, so a later pick on an already open activity
        // answers the same chooser again.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).peekNextStartedActivityForResult();
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return activity;
    }

    @Test
    public void uploadedVideoIsReturnedWithServerFileInfo() throws Exception {
        Class<?>[] screens = {WebCallUploadMovieActivity.class, WebCallUploadMovieActivityV5.class};
        // Result codes expected from the plain screen and the V5 screen, by index.
        int[] codes = {66, 99};
        for (int i = 0; i < 2; i++) {
            // 125,400 ms must come back as lengthOfTime "125", in whole seconds. "video-bytes" is
            // 11 bytes, which matches size 11.
            final Activity activity = pick(screens[i], "meeting.mp4", "video-bytes".getBytes(), 125_400);
            // OK is pressed only after the uploading layout has gone, that is, once the upload has
            // ended.
            assertTrue(waitFor(() -> activity.findViewById(R.id.uploadingLayout).getVisibility() == View.GONE));
            click(activity.findViewById(R.id.tvOk));

            assertTrue(activity.isFinishing());
            assertEquals(codes[i], shadowOf(activity).getResultCode());
            Object info = shadowOf(activity).getResultIntent().getBundleExtra("Upload.movieResult").getSerializable("data");
            String json = new Gson().toJson(info);
            assertTrue(json, json.contains("\"name\":\"meeting.mp4\",\"size\":11,\"url\":\"http://127.0.0.1:18765/file/get/f"));
            assertTrue(json, json.contains("\"lengthOfTime\":\"125\""));
            assertTrue(json, json.contains("\"hostUrl\":\"http://127.0.0.1:18765\""));
        }
    }

    @Test
    public void tooLongVideoIsRefusedEvenOnRetry() throws Exception {
        for (Class<?> screen : new Class<?>[]{WebCallUploadMovieActivity.class, WebCallUploadMovieActivityV5.class}) {
            // 5 * 60_000 + 1000 ms is 5 min 1 s, one second over the limit named in the toast.
            Activity activity = pick(screen, "long.mp4", "long".getBytes(), 5 * 60_000 + 1000);
            assertEquals("允许上传的最长分钟数: 5分钟", ShadowToast.getTextOfLatestToast());

            click(activity.findViewById(R.id.tvUploadAgain));
            // waitFor on a condition that never holds is used only to let its wait run out. Its
            // result is ignored. After that, OK must still answer with the uploading toast and
            // leave the screen open.
            waitFor(() -> false);
            click(activity.findViewById(R.id.tvOk));
            assertEquals("正在上传...", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void refusedUploadIsToastedAndOffersRetry() throws Exception {
        final Activity activity = pick(WebCallUploadMovieActivity.class, "old.mp4", "old".getBytes(), 3000);
        Thread.sleep(1000);
        // The second pick answers the same pending chooser with an empty file.
        pick(activity, "empty.mp4", new byte[0], 3000);
        activity.findViewById(R.id.tvOk).performClick();
        assertEquals("正在上传...", ShadowToast.getTextOfLatestToast());

        // Pressing OK first toasts that the upload is running. After the refusal, the retry button
        // shows with the empty-file toast, and a later OK asks for a new choice instead of
        // finishing the screen.
        assertTrue(waitFor(() -> activity.findViewById(R.id.tvUploadAgain).getVisibility() == View.VISIBLE));
        assertEquals("文件为空", ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.tvOk));
        assertEquals("上传失败，请重新选择上传", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
