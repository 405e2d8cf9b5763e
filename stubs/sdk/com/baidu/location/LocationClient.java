// 百度定位 SDK 的替身：取 Android 最近一次网络定位，地址由 Geocoder 得出；没有定位时回报失败类型
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private BDAbstractLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        // Posts one result on the main thread from Android's cached network fix, whereas the real
        // SDK actively locates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onReceiveLocation(locate());
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location fix = null;
        try {
            fix = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException ignored) {
        }
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        result.locType = BDLocation.TypeNetWorkLocation;
        // Raw Android coordinates, not converted to GCJ-02 or BD-09 as the real SDK reports.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        if (option.isNeedAddress) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    result.addrStr = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
