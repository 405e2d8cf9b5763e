/*
 * Test helpers that drive the Robolectric main looper: a polling wait with a time limit, and a
 * click that drains queued work afterwards.
 */
package com.zenvafen.app;

import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class TestHelper {
    /** 让主线程和网络回调跑完，直到条件成立（最多 5 秒） */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // The looper is drained before each check so that posted callbacks can change the state;
        // the sleeps give network threads time to post back.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** 点击后空转主线程，butterknife 的防连点才复位 */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
