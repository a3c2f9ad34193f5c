package com.gallarex.social.common.util2;

import com.amap.api.location.AMapLocationClient;
import com.gallarex.social.common.internal.APP;

public class LocationHelper {
    public interface LocationCallback{
        public void onLocationChanged(String title,String city,float lng,float lat);
        public void onError(String err);
    }
    private LocationCallback callback;
    public com.amap.api.location.b locationOption = null;
    /**
     * Ignores a null location. When E() returns 0, the callback gets title, city and coordinates.
     * Any other value goes to onError with F().
     */
    public com.amap.api.location.c locationListener = new com.amap.api.location.c(){
        @Override
        public void a(com.amap.api.location.a amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.E() == 0){
                    amapLocation.e0();
                    String title = amapLocation.g0();
                    String city = amapLocation.y();
                    amapLocation.D();
                    // Narrowed to float, about 7 significant digits, so 116.397128 becomes roughly
                    // 116.39713.
                    float lng = (float) amapLocation.getLongitude();
                    float lat = (float) amapLocation.getLatitude();
                    // The callback is read at delivery time, so setCallback may come after
                    // startLocation. With none set, results are dropped.
                    if(callback != null){
                        callback.onLocationChanged(title,city,lng,lat);
                    }
                } else {
                    //定位失败
                    if(callback != null){
                        callback.onError(amapLocation.F());
                    }
                }
            }
        }
    };

    public void destroyLocation(){
        // Does nothing before startLocation.
        if (null != locationClient) {
            locationClient.f();
        }
    }
    public AMapLocationClient locationClient = null;

    //启动定位
    public void startLocation(){
        //初始化client
        locationClient = new AMapLocationClient(APP.Companion.getAppContext());
        // The client built above replaces any earlier one, which is not stopped or released here.
        locationClient.c(locationListener);
        //设置定位参数
        locationOption = new com.amap.api.location.b();
        // 设置定位模式为高精度模式
        locationOption.E(com.amap.api.location.b.b_2.Hight_Accuracy);
        locationOption.d0(true);
        locationClient.d(locationOption);
        locationClient.e();
    }

    public void stopLocation(){
        if(locationClient != null){
            locationClient.b();
        }

    }

    public void setCallback(LocationCallback callback){
        this.callback = callback;
    }

}
