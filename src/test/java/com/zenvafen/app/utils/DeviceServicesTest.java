/*
 * Tests WifiSearcher under Robolectric by running two searches, one with a single scanned access
 * point and one with none, and recording every listener callback in order. The nested
 * FixedGeocoder shadow is also used by JsBridgeWebActivityTest through @Config, so reverse
 * geocoding there gives a known address.
 */
package com.zenvafen.app.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** 地理编码服务的替身：任何坐标都答同一地址 */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Ignores latitude, longitude and maxResults. Every lookup returns a one-element list
         * whose first address line is fixed, so tests can compare the page's address text exactly.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "上海市黄浦区人民大道200号");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void scanWithResultsSucceedsAndEmptyScanFails() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final List<Object> answers = new ArrayList<>();
        WifiSearcher.SearchWifiListener listener = new WifiSearcher.SearchWifiListener() {
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                answers.add(errorType);
            }

            public void onSearchWifiSuccess(List<ScanResult> results) {
                answers.add(results.get(0).BSSID);
            }
        };
        // Wi-Fi starts off so the assertion after search() can show that the search turns it on.
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("OA", "a4:56:02:11:22:33", "", -50, 2412)));
        new WifiSearcher(context, listener).search();
        assertTrue(wifi.isWifiEnabled());
        // Results reach the listener only after this broadcast is delivered and the main looper is
        // idled.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The second search repeats the same steps over an empty scan list, and the test expects
        // it to fail with NO_WIFI_FOUND.
        shadowOf(wifi).setScanResults(new ArrayList<>());
        new WifiSearcher(context, listener).search();
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // answers keeps callback order. The list shows that the first search succeeded with the
        // scanned BSSID and that the second failed.
        assertEquals(List.of("a4:56:02:11:22:33", WifiSearcher.ErrorType.NO_WIFI_FOUND), answers);
    }
}
