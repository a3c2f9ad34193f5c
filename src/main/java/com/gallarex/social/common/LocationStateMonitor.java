/*
 * Reports whether device location is available each time the location providers change. The
 * constructor stores the context and listener and at once registers a broadcast receiver for the
 * providers-changed action, so monitoring starts as soon as the object exists. Each matching
 * broadcast calls isLocationEnabled and passes the result to the listener. stop() unregisters the
 * receiver and drops the context; registration happens only in the constructor, so a stopped
 * instance cannot be restarted.
 */
package com.gallarex.social.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

public class LocationStateMonitor {
    private String providersChangedAction = "android.location.PROVIDERS_CHANGED"; //GPS状态监听action
    private Context context;
    private LocationChangeReceiver receiver;
    private OnLocationStateChangedListener listener;

    public LocationStateMonitor(Context context, OnLocationStateChangedListener listener) {
        this.context = context;
        this.listener = listener;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(providersChangedAction);
        receiver = new LocationChangeReceiver();
        // Registering here, inside the constructor, is why every instance must later be released
        // through stop().
        context.registerReceiver(receiver, filter); //动态注册广播
    }

    /**
     * Returns true when either the GPS or the network provider is enabled; for example, GPS off
     * and network on gives true, and only both off gives false.
     */
    public boolean isLocationEnabled(Context context) {

        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isGPS_Provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNETWORK_Provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPS_Provider || isNETWORK_Provider) {
            return true;
        } else {
            return false;
        }
    }

    class LocationChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener set, a broadcast is received but nothing is reported.
            if (intent.getAction().matches(providersChangedAction) && null != listener) {
                listener.onLocationStateChanged(isLocationEnabled(context));//回调当前GPS状态
            }
        }
    }

    public void stop() {
        if (null != receiver) {
            context.unregisterReceiver(receiver);//销毁广播
        }
        if (null != context) {
            context = null;
        }
    }

    public interface OnLocationStateChangedListener {
        /**
         * Called when the location providers have changed
         *
         * @param enabled whether GPS or network location is enabled
         */
        void onLocationStateChanged(boolean enabled);
    }
}
