/*
 * Shows one vehicle's recorded positions for a chosen date range on an AMap map, next to the
 * device's own position as a blue dot. Two text views open a wheel date picker that writes
 * startTime and endTime as yyyy-MM-dd strings and rejects a start later than the end. The query
 * button sends both dates, with the "id" intent extra, to the findCarHistory endpoint and places
 * one marker per returned point. Location runs through the LocationSource callbacks registered in
 * initMap; deactivate, also called from onPause, releases the client so a later activate builds a
 * new one. Map view lifecycle calls are forwarded from the activity's own callbacks.
 */
package com.alvatix.HeFeiGongAn.myintegral;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import location.hykj.com.selecttimelib.SelectTimeWheelPopW;
import location.hykj.com.selecttimelib.SelectTimeWheelPopWOnClick;
import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆历史
 */

public class CarHistoryActvity extends PageBaseActivity implements LocationSource, AMapLocationListener {


    /**
     * Set by activate and cleared by deactivate; onLocationChanged and onResume pass a fix on only
     * while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener; // 定位监听器
    private AMapLocationClient locationClient; // 定位服务类。此类提供单次定位、持续定位、地理围栏、最后位置相关功能
    private AMapLocationClientOption clientOption; // 定位参数
    /**
     * Last successful fix, kept so onResume can give it to the listener again.
     */
    AMapLocation aMapLocation;
    private MapView mapView;
    private AMap aMap;

    /**
     * Accuracy circle border at alpha 180 of 255; the fill below at alpha 10 is nearly
     * transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Replaced by a new picker on every tap of either date field, so only the latest one is held.
     */
    SelectTimeWheelPopW selectTimeWheelPopW;


    @Override
    public int setContentViewID() {
        return R.layout.activity_car_history_actvity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map); // 获取地图控件引用
        // initMap calls getMap, so the map view must be created with the saved state first.
        mapView.onCreate(savedInstanceState); // 创建地图


        initMap();  // 初始化地图

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // startTime and endTime start empty and are reset to empty when a picked range is
                // rejected, so an empty string means not chosen.
                if(startTime.equals("")){

                    showToast("请选择开始时间");

                }else {

                    if(endTime.equals("")){

                        showToast("请选择结束时间");


                    }else{
                        // 查询这段时间内车辆的位置，每个位置一个标记，镜头移到最后一个
                        MyApplication.showLoading(CarHistoryActvity.this);
                        // The vehicle id is the extra set by the car list; the dates go out
                        // exactly as the picker built them.
                        OkHttpUtils.get().url(AppConfig.FindCarUrl + "vehicle/findCarHistory")
                                .addParams("id", getIntent().getStringExtra("id"))
                                .addParams("startTime", startTime)
                                .addParams("endTime", endTime)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                MyApplication.dismissLoading(getApplicationContext());
                                showToast("服务器繁忙");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                MyApplication.dismissLoading(getApplicationContext());
                                // Old markers are removed before parsing, so an error code or an
                                // empty result also leaves the map cleared.
                                clearMark();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A non-zero code means the query was refused; the server's
                                    // msg text is shown as is.
                                    if (jsonObject.getInt("code") != 0) {
                                        showToast(jsonObject.getString("msg"));
                                        return;
                                    }
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    if (data.length() == 0) {
                                        showToast("该时间段内没有车辆位置");
                                        return;
                                    }
                                    // One bitmap is decoded once and shared by every marker.
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.gps_point);
                                    LatLng latLng = null;
                                    for (int i = 0; i < data.length(); i++) {
                                        // Each element needs numeric latitude and longitude; a
                                        // missing field throws JSONException, shows the busy
                                        // toast, and keeps the markers already drawn.
                                        latLng = new LatLng(data.getJSONObject(i).getDouble("latitude"), data.getJSONObject(i).getDouble("longitude"));
                                        drawMarkerOnMap(latLng, bitmap);
                                    }
                                    // latLng holds the last element after the loop and is not
                                    // null, because the empty case returned earlier; for points A,
                                    // B, C the camera centres on C at the current zoom.
                                    changeCamera(CameraUpdateFactory.newLatLng(latLng));
                                } catch (JSONException e) {
                                    showToast("服务器繁忙");
                                }
                            }
                        });
                    }



                }





            }
        });

        tv_start = (TextView) findViewById(R.id.tv_start);

         tv_start.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {


                 selectTimeWheelPopW = new SelectTimeWheelPopW();
                 selectTimeWheelPopW.showPopw(CarHistoryActvity.this, 0, -1, v, 0, new SelectTimeWheelPopWOnClick() {
                     @Override
                     public void sureOnClick(int year, int month, int day, int hour, int min) {

                         String str_month="";

                         // Zero-padding turns month 3 and day 7 into 03 and 07, matching the
                         // yyyy-MM-dd pattern parsed below.
                         if(month<10){

                             str_month="0"+month;

                         }else{

                             str_month=month+"";

                         }

                         String str_day="";

                         if(day<10){

                             str_day="0"+day;

                         }else{

                             str_day=day+"";

                         }

                         // Assigned before validation; if rejected it goes back to empty, so the
                         // query button refuses to run.
                         startTime=year+"-"+str_month+"-"+str_day;




                         if(!endTime.equals("")){


                             SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd" );
                             try {


                                 Date date_start= sdf.parse(startTime);
                                 Date date_end= sdf.parse(endTime);

                                 // Only a start strictly after the end is rejected; both parse to
                                 // midnight, so the same day for both passes as a one-day range.
                                 if(date_start.getTime()>date_end.getTime()){

                                     showToast("结束时间应当在开始时间之后，请重新选择开始时间");
                                     startTime="";


                                 }else{


                                     tv_start.setText(startTime);

                                 }





                             } catch (ParseException e) {
                                 e.printStackTrace();
                             }




                         }else{

                             // With no end chosen there is nothing to compare, so the start is
                             // accepted directly.
                             tv_start.setText(startTime);



                         }








                     }

                     @Override
                     public void cancleOnClick() {

                     }
                 });

            }
        });





         tv_end= (TextView) findViewById(R.id.tv_end);

         tv_end.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 selectTimeWheelPopW = new SelectTimeWheelPopW();
                 selectTimeWheelPopW.showPopw(CarHistoryActvity.this, 0, -1, v, 0, new SelectTimeWheelPopWOnClick() {
                     @Override
                     public void sureOnClick(int year, int month, int day, int hour, int min) {

                         String str_month="";

                         if(month<10){

                             str_month="0"+month;

                         }else{

                             str_month=month+"";

                         }

                         String str_day="";

                         if(day<10){

                             str_day="0"+day;

                         }else{

                             str_day=day+"";

                         }

                         // Mirrors the start picker, except that a start later than the end clears
                         // endTime instead of startTime.
                         endTime=year+"-"+str_month+"-"+str_day;


                         if(!startTime.equals("")){


                             SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd" );
                             try {


                                 Date date_start= sdf.parse(startTime);
                                 Date date_end= sdf.parse(endTime);

                                 if(date_start.getTime()>date_end.getTime()){

                                     showToast("结束时间应当在开始时间之后，请重新选择结束时间");

                                     endTime="";


                                 }else{

                                     tv_end.setText(endTime);

                                 }

                             } catch (ParseException e) {
                                 e.printStackTrace();
                             }


                         }else{

                             tv_end.setText(endTime);



                         }

                     }

                     @Override
                     public void cancleOnClick() {

                     }
                 });

            }
        });













    }

    TextView tv_start,tv_end;
    /**
     * Empty means not chosen; both pickers and the query button test for it.
     */
    String startTime="";
    String endTime="";

    private void changeCamera(CameraUpdate update) {
        // Moves without animation; used only to centre on the last history point.
        aMap.moveCamera(update);
    }

    /**
     * Anchor (0.5, 1.0) puts the bottom centre of the icon on the position. Returns null when the
     * map or position is missing; the caller ignores the returned marker.
     */
    private Marker drawMarkerOnMap(LatLng locationLatlng, Bitmap markerBitmap) {

        if (aMap != null) {

            if (locationLatlng != null) {

                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1.0f)
                        .position(locationLatlng)
                        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));

                return aMap.addMarker(markerOptions);

            }

        }

        return null;

    }


    private void initMap() {

        // The gesture lock and the zoomBy(6) step run only when the map is first fetched, while
        // the settings below are reapplied on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setRotateGesturesEnabled(false);// 不允许旋转
            aMap.moveCamera(CameraUpdateFactory.zoomBy(6f));// 定位地图缩放的比例
        }
        // clearMark uses aMap, so it must follow the check that assigns it.
        clearMark();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);// 缩放按钮
        settings.setLogoBottomMargin(-50);// 隐藏logo
        settings.setTiltGesturesEnabled(false);// 禁止倾斜角

        // Registering this activity as the location source before enabling my-location lets the
        // map call activate with its listener.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();// 自定义实现方法
        myLocationStyle
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
// 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
//自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
// 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
// 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);

    }

    // 激活定位
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A client that is already running is kept, but the new listener still replaces mListener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            clientOption = new AMapLocationClientOption();
            /**
             * 设置定位监听
             */
            locationClient.setLocationListener(this);
            /**
             * 设置为高精度定位模式
             */
            clientOption.setNeedAddress(true);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            /**
             * 设置定位参数
             */
            clientOption.setOnceLocationLatest(true);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }

    // 停止定位
    @Override
    public void deactivate() {
        mListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            // onDestroy releases the client, so the field is nulled below and activate must build
            // a new one.
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    // 清除图标
    private void clearMark() {
        aMap.clear();
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            // Error code 0 is success; any other code is only logged, and location keeps running
            // until a fix succeeds or deactivate is called.
            if (aLocation != null && aLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aLocation);// 显示系统小蓝点
                // 可在其中解析当前信息
                aMapLocation = aLocation;
                // Stops after the first good fix, so the blue dot does not follow later movement.
                locationClient.stopLocation();

            } else {
                String errText = "定位失败," + aLocation.getErrorCode() + ": " + aLocation.getErrorInfo();
                Log.e("AMapErr", errText);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (aMap != null) {
            // Runs on every resume, removing history markers drawn before the pause.
            clearMark();
        }
        // 监听器在 onPause 中被清空，首次定位前也没有位置
        if (mListener != null && aMapLocation != null) {
            mListener.onLocationChanged(aMapLocation);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Releases the location client while the screen is not visible.
        deactivate();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases a client that deactivate has not already nulled.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

}
