/*
 * Robolectric tests of the two face capture activities against a local server that starts once per
 * class. Without a licence, setup must end with a toast and a cancelled result. A finished capture
 * must return the best image in a faceSave bundle, with result code 567 for liveness and 568 for
 * detect. A comparison must finish with the server's yes or no under faceCompare.
 */
package com.zenvafen.app.faceplatform;

import android.app.Activity;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import oaserver.OaServer;

import static com.zenvafen.app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureTest {

    @BeforeClass
    public static void server() throws Exception {
        OaServer.start();
    }

    /**
     * Builds the image map the capture callbacks receive, holding only the bestImage0 entry.
     */
    private static HashMap<String, String> images(String image) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bestImage0", image);
        return map;
    }

    @Test
    public void captureWithoutLicenceClosesWithNoResult() {
        Activity activity = Robolectric.buildActivity(FaceLivenessExpActivity.class).setup().get();
        assertEquals("人脸识别授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // For the detect activity only finishing is asserted.
        assertTrue(Robolectric.buildActivity(FaceDetectExpActivity.class).setup().get().isFinishing());
    }

    @Test
    public void completedCaptureReturnsTheImage() {
        // Built without setup, so the lifecycle steps that end the activity without a licence
        // don't run before the callback is called directly.
        FaceLivenessExpActivity liveness = Robolectric.buildActivity(FaceLivenessExpActivity.class).get();
        liveness.onLivenessCompletion(FaceStatusEnum.OK, "ok", images("aW1hZ2Ux"));
        assertEquals(567, shadowOf(liveness).getResultCode());
        Object face = shadowOf(liveness).getResultIntent().getBundleExtra("faceSave").getSerializable("facedata");
        // The serialized face object must hold only an image field equal to the string passed in.
        assertEquals("{\"image\":\"aW1hZ2Ux\"}", new Gson().toJson(face));

        FaceDetectExpActivity detect = Robolectric.buildActivity(FaceDetectExpActivity.class).get();
        detect.onDetectCompletion(FaceStatusEnum.OK, "ok", images("ZGV0ZWN0"));
        assertEquals(568, shadowOf(detect).getResultCode());
        face = shadowOf(detect).getResultIntent().getBundleExtra("faceSave").getSerializable("facedata");
        assertEquals("{\"image\":\"ZGV0ZWN0\"}", new Gson().toJson(face));
    }

    @Test
    public void comparisonReturnsTheServerAnswer() throws Exception {
        // These arrays are read in pairs: the first image is expected to match user u001 on the
        // server and the second is not.
        String[] images = {"ZmFjZS13YW5nZmFuZw==", "b3RoZXI="};
        boolean[] expected = {true, false};
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceLivenessExpActivity.class)
                    .putExtra("isCompare", true).putExtra("compareUserId", "u001");
            final FaceLivenessExpActivity activity = Robolectric.buildActivity(FaceLivenessExpActivity.class, intent).get();
            activity.onLivenessCompletion(FaceStatusEnum.OK, "ok", images(images[i]));
            // The comparison goes over the network, so the test polls until the activity finishes
            // before it reads the result.
            assertTrue(waitFor(activity::isFinishing));
            assertEquals(567, shadowOf(activity).getResultCode());
            assertEquals(expected[i], shadowOf(activity).getResultIntent().getBundleExtra("faceCompare").getBoolean("status"));
        }
    }
}
