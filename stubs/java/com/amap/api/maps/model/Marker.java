// Stand-in for the AMap map SDK: a marker added to the map.
package com.amap.api.maps.model;

public class Marker {

    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
