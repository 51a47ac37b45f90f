// Stand-in for the AMap location SDK: a system Location plus an error code and text.
package com.amap.api.location;

import android.location.Location;

import java.util.Locale;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "";

    /** 成功的定位结果，从系统位置复制，错误码 0 */
    public AMapLocation(Location location) {
        super(location);
    }

    /** 失败的定位结果 */
    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 没有地理编码：返回坐标文字 "纬度,经度"，失败时为 "" */
    public String getAddress() {
        if (errorCode != 0) {
            return "";
        }
        return String.format(Locale.US, "%.6f,%.6f", getLatitude(), getLongitude());
    }
}
