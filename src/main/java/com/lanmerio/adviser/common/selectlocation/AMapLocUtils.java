/*
 * Starts an AMap location client in high-accuracy mode with address lookup and passes each fix to
 * the caller's listener. With once true, the client is stopped and destroyed on the first
 * callback, before the listener runs. With once false, the client keeps reporting after each
 * callback.
 */
package com.lanmerio.adviser.common.selectlocation;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：取当前位置（once 为 true 时只定位一次）
 */
public class AMapLocUtils {

    public interface LonLatListener {
        void getLonLat(AMapLocation aMapLocation);
    }

    public void getLonLat(Context context, final boolean once, final LonLatListener listener) {
        final AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(once)
                .setNeedAddress(true));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stopping before the listener runs means the one-shot client is already shut down
                // even if the listener throws.
                if (once) {
                    client.stopLocation();
                    client.onDestroy();
                }
                // The location is passed on whatever its error state, so callers must check it
                // themselves.
                listener.getLonLat(location);
            }
        });
        client.startLocation();
    }
}
