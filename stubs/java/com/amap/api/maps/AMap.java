// Stand-in for the AMap map SDK: keeps the camera, ui settings and location source of a MapView;
// markers and the "my location" icon become ImageView children of the MapView.
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<ImageView> markerViews = new ArrayList<ImageView>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private ImageView myLocationView;

    // 定位源通过它报告位置：记下位置，显示定位图标，镜头移过去
    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    myLocation = location;
                    showMyLocation();
                    camera = new CameraPosition(
                            new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom);
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Zoom changes are added here without limit, whereas the SDK keeps the zoom inside its
     * supported levels.
     */
    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        camera = new CameraPosition(target, camera.zoom + update.zoomDelta);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        boolean was = myLocationEnabled;
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(locationListener);
        } else if (was) {
            locationSource.deactivate();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (myLocation != null) {
            showMyLocation();
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * The icon is centred in the MapView whatever the position and anchor, whereas the SDK draws
     * it at the marker's coordinates.
     */
    public Marker addMarker(MarkerOptions options) {
        ImageView view = newIconView(options.getIcon());
        mapView.addView(view);
        markerViews.add(view);
        return new Marker(options.getPosition());
    }

    /** 清除标记（定位图标保留） */
    public void clear() {
        for (ImageView view : markerViews) {
            mapView.removeView(view);
        }
        markerViews.clear();
    }

    void resume() {
        if (myLocationEnabled && locationSource != null) {
            locationSource.activate(locationListener);
        }
    }

    private void showMyLocation() {
        if (myLocationStyle == null || myLocationStyle.getMyLocationIcon() == null) {
            return;
        }
        if (myLocationView != null) {
            mapView.removeView(myLocationView);
        }
        myLocationView = newIconView(myLocationStyle.getMyLocationIcon());
        mapView.addView(myLocationView);
    }

    private ImageView newIconView(BitmapDescriptor icon) {
        ImageView view = new ImageView(mapView.getContext());
        if (icon != null) {
            if (icon.getBitmap() != null) {
                view.setImageBitmap(icon.getBitmap());
            } else {
                view.setImageResource(icon.getResourceId());
            }
        }
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }
}
