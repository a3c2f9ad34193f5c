// Stand-in for AMap location (com.amap.api:location): the served 5.5.0 jar gives no fix under Robolectric
// (no callback at all, even with its service bound and platform fixes simulated). This client reports
// the platform LocationManager's fix instead, on the main thread, as AMap does.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    // AMap's error codes: no location permission; no network and GPS off; no fix in time
    static final int ERROR_PERMISSION = 12, ERROR_NO_PROVIDER = 13, ERROR_TIMEOUT = 4;
    static final long TIMEOUT_MS = 30_000;

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = this::report;
    private final Runnable timeout = () -> deliver(AMapLocation.error(ERROR_TIMEOUT, "定位超时"));

    public AMapLocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The providers' last fix if there is one; once: else the next fix (or an error after 30 s);
     * continuous: then every next fix.
     */
    public void startLocation() {
        stopLocation();
        started = true;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            main.post(() -> deliver(AMapLocation.error(ERROR_PERMISSION, "缺少定位权限")));
            return;
        }
        List<String> providers = new ArrayList<>();
        for (String p : providers()) if (manager.isProviderEnabled(p)) providers.add(p);
        if (providers.isEmpty()) {
            main.post(() -> deliver(AMapLocation.error(ERROR_NO_PROVIDER, "定位服务未开启")));
            return;
        }
        for (String p : providers) {
            Location last = manager.getLastKnownLocation(p);
            if (last != null) {
                main.post(() -> report(last));
                if (option.once) return;
                break;
            }
        }
        if (option.once) main.postDelayed(timeout, TIMEOUT_MS);
        for (String p : providers) manager.requestLocationUpdates(p, option.once ? 0 : option.interval, 0, updates, Looper.getMainLooper());
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private List<String> providers() {
        // Battery saving asks the network first; like the app's own "location on" check, either
        // provider will do.
        switch (option.mode) {
            case Battery_Saving:
                return List.of(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER);
            case Device_Sensors:
                return List.of(LocationManager.GPS_PROVIDER);
            default:
                return List.of(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
        }
    }

    private void report(Location fix) {
        Address place = null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) place = found.get(0);
        } catch (IOException e) {
            // no place names then
        }
        deliver(new AMapLocation(fix, place));
    }

    private void deliver(AMapLocation location) {
        if (!started) return;
        if (option.once) stopLocation();
        if (listener != null) listener.onLocationChanged(location);
    }
}
