// Stand-in for the AMap map SDK: a camera change (zoom delta and/or new target), made by
// CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final float zoomDelta;
    final LatLng target;

    CameraUpdate(float zoomDelta, LatLng target) {
        this.zoomDelta = zoomDelta;
        this.target = target;
    }
}
