/*
 * Runs one Wi-Fi scan and reports through the listener exactly once, ended by either the
 * scan-results broadcast or a 10-second timeout, whichever comes first. search() turns Wi-Fi on if
 * needed, registers the receiver, arms the timeout and starts the scan. finish() removes the
 * receiver and the timeout, then picks the success or the failure callback.
 */
package com.zenvafen.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 扫描一次 Wi-Fi：扫描结果广播带回结果则成功，没有结果或超时则失败
 */
public class WifiSearcher {
    private static final long TIMEOUT = 10000;
    private final Context context;
    private final SearchWifiListener listener;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first finish() call, so whichever of broadcast and timeout comes later is
     * ignored. Both run on the main thread, so no locking is needed.
     */
    private boolean finished;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            List<ScanResult> results = wifiManager.getScanResults();
            if (results == null || results.isEmpty()) {
                finish(ErrorType.NO_WIFI_FOUND, null);
            } else {
                finish(null, results);
            }
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(ErrorType.SEARCH_WIFI_TIMEOUT, null);
        }
    };

    public WifiSearcher(Context context, SearchWifiListener listener) {
        // The application context keeps the registration from holding on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void search() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // Registered and timed before startScan, so a fast result broadcast is not missed.
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        handler.postDelayed(timeout, TIMEOUT);
        wifiManager.startScan();
    }

    private void finish(ErrorType error, List<ScanResult> results) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(timeout);
        // Unregistered only once; the finished guard stops a second call from throwing.
        context.unregisterReceiver(receiver);
        if (error != null) {
            listener.onSearchWifiFailed(error);
        } else {
            listener.onSearchWifiSuccess(results);
        }
    }

    public enum ErrorType {
        SEARCH_WIFI_TIMEOUT, NO_WIFI_FOUND
    }

    public interface SearchWifiListener {
        void onSearchWifiFailed(ErrorType errorType);

        void onSearchWifiSuccess(List<ScanResult> results);
    }
}
