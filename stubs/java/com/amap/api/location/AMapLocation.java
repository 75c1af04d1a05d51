// Stand-in for AMap location SDK's AMapLocation: a position with the address and city code of the
// nearest place in the stand-in's place file.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

public class AMapLocation extends Location {
    private String address;
    private String cityCode;

    public AMapLocation(Location location) {
        super(location);
        PoiItem near = PoiData.nearest(new LatLonPoint(getLatitude(), getLongitude()));
        address = PoiData.address(near);
        cityCode = near.getCityCode();
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }
}
