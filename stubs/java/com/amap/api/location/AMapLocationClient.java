// Stand-in for the AMap location SDK: startLocation() reports the system LocationManager's last
// known location (gps, then network) once, on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** 没有可用位置时的错误码 */
    static final int ERROR_NO_LOCATION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private Runnable pending;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // The option is only stored: the location mode and address settings, which the SDK acts
        // on, change nothing in this stub.
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Unlike the SDK, no new fix is requested, so an empty cache on both providers ends in
        // ERROR_NO_LOCATION.
        Location last = lastKnown(manager, LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
        }
        final AMapLocation result = last != null ? new AMapLocation(last)
                : new AMapLocation(ERROR_NO_LOCATION, "无法获取位置，请打开定位服务并允许定位权限");
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        };
        handler.post(pending);
    }

    /** 取消还未送出的定位结果 */
    public void stopLocation() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        if (manager == null) {
            return null;
        }
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }
}
