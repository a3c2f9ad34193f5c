// Stand-in for AMap location (com.amap.api:location): see AMapLocationClient.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/** A platform fix, with the place names the platform Geocoder knows ("" when none). */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    int locationType;
    String province = "", city = "", district = "", aoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * Only location types 1 and 5 arise here, chosen by the platform provider's name, and place
     * names come from the platform Geocoder; AMap itself also reports cached and cell-tower types.
     */
    AMapLocation(Location fix, Address place) {
        super(fix);
        // AMap's types: 1 GPS, 5 Wi-Fi (network)
        locationType = android.location.LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 5;
        if (place != null) {
            province = orEmpty(place.getAdminArea());
            city = orEmpty(place.getLocality());
            district = orEmpty(place.getSubLocality());
            aoiName = orEmpty(place.getFeatureName());
        }
    }

    static AMapLocation error(int code, String info) {
        AMapLocation l = new AMapLocation("");
        l.errorCode = code;
        l.errorInfo = info;
        return l;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAoiName() {
        return aoiName;
    }
}
