/*
 * Gets one location fix, with address details, from the location SDK. Each request builds its own
 * LocationClient, and the listener stops that client on the first fix before passing the location
 * on. The shared instance holds no state, so overlapping requests use separate clients.
 */
package com.zenvafen.app.utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvafen.app.AppApplication;

/**
 * 百度定位：定位一次后停止
 */
public class BdLocationUtil {
    private static final BdLocationUtil instance = new BdLocationUtil();

    public static BdLocationUtil getInstance() {
        return instance;
    }

    public void requestLocation(final MyLocationListener listener) {
        final LocationClient client = new LocationClient(AppApplication.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped before delivery, so updates end after the first fix.
                client.stop();
                listener.myLocation(location);
            }
        });
        client.start();
    }

    public interface MyLocationListener {
        void myLocation(BDLocation bdLocation);
    }
}
