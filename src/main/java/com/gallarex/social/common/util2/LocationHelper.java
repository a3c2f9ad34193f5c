/*
 * Wraps a one-shot, high-accuracy AMap location fix and hands the result to a LocationCallback.
 * Call setCallback before startLocation, because a result that arrives with no callback set is
 * dropped. startLocation creates a new client on the application context on every call and stores
 * it in locationClient. stopLocation and destroyLocation act on that latest client.
 */
package com.gallarex.social.common.util2;

import com.amap.api.location.AMapLocationClient;
import com.gallarex.social.common.internal.APP;

public class LocationHelper {
    public interface LocationCallback{
        public void onLocationChanged(String title,String city,float lng,float lat);
        public void onError(String err);
    }
    private LocationCallback callback;
    public com.amap.api.location.AMapLocationClientOption locationOption = null;
    /**
     * Ignores a null location. When getErrorCode() returns 0, the callback gets title, city and coordinates.
     * Any other value goes to onError with getErrorInfo().
     */
    public com.amap.api.location.AMapLocationListener locationListener = new com.amap.api.location.AMapLocationListener(){
        @Override
        public void onLocationChanged(com.amap.api.location.AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0){
                    amapLocation.getLocationType();
                    String title = amapLocation.getAoiName();
                    String city = amapLocation.getCity();
                    amapLocation.getDistrict();
                    // Coordinates are narrowed from double to float. For longitudes between 64 and
                    // 128 degrees, a float moves in steps of about 0.0000076 degree.
                    float lng = (float) amapLocation.getLongitude();
                    float lat = (float) amapLocation.getLatitude();
                    if(callback != null){
                        callback.onLocationChanged(title,city,lng,lat);
                    }
                } else {
                    //定位失败
                    if(callback != null){
                        callback.onError(amapLocation.getErrorInfo());
                    }
                }
            }
        }
    };

    /**
     * Releases the latest client. A later startLocation builds a new one.
     */
    public void destroyLocation(){
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }
    public AMapLocationClient locationClient = null;

    //启动定位
    public void startLocation(){
        //初始化client
        locationClient = new AMapLocationClient(APP.Companion.getAppContext());
        locationClient.setLocationListener(locationListener);
        //设置定位参数
        locationOption = new com.amap.api.location.AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    public void stopLocation(){
        if(locationClient != null){
            locationClient.stopLocation();
        }

    }

    public void setCallback(LocationCallback callback){
        this.callback = callback;
    }

}
