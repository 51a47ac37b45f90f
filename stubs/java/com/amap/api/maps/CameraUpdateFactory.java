// Stand-in for the AMap map SDK: makes CameraUpdates.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(amount, null);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(0f, latLng);
    }
}
