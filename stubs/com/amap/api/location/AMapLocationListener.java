// Stand-in for AMap location (com.amap.api:location): the served 5.5.0 jar gives no fix under Robolectric
// (no callback at all, even with its service bound and platform fixes simulated), so this reports the
// platform LocationManager's fix instead.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
