// Stand-in for AMap location SDK's AMapLocationClient (AMap's location service can't be had): startLocation
// reports, on the main looper, the newest last location Android's LocationManager holds, else the
// default coordinates in Constant.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.lanmerio.adviser.common.constant.Constant;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        Location last = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
        } catch (SecurityException e) {
            // no location permission: fall back to the default point
        }
        if (last == null) {
            last = new Location("default");
            last.setLatitude(Double.parseDouble(Constant.LAT));
            last.setLongitude(Double.parseDouble(Constant.LONG));
        }
        final AMapLocation location = new AMapLocation(last);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }
}
