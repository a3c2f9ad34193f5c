/*
 * Runs a single low-power location fix through the AMap client and passes the result to a Kotlin
 * callback. startLocation builds a fresh option in battery-saving, one-shot mode, creates a client
 * on the application context, attaches a listener and starts it. The fields keep the latest option
 * and client so that the next call and getClient can reach them. With a null context the call does
 * nothing, and its onResult is never invoked.
 */
package com.gallarex.social.common.internal;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lookup per call: each result goes to onResult, after which onDestroy() and stopLocation() are called on the client
 * that delivered it. A new call first stops and destroys the earlier client.
 */
public final class LocationService {
    /**
     * Null until the first startLocation with a non-null context; after that it holds the most
     * recently created client.
     */
    private AMapLocationClient locationClient;
    private com.amap.api.location.AMapLocationClientOption locationOption;

    /**
     * A later call on the same instance stops the earlier client, so the earlier onResult may
     * never fire if that client had not yet delivered.
     */
    public final void startLocation(Context context, Function1<? super com.amap.api.location.AMapLocation, Unit> onResult) {
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        if (context != null) {
            // Each call replaces the option and client. An earlier client is stopped and destroyed.
            if (this.locationClient != null) {
                this.locationClient.stopLocation();
                this.locationClient.onDestroy();
            }
            this.locationOption = new com.amap.api.location.AMapLocationClientOption();
            com.amap.api.location.AMapLocationClientOption option = this.locationOption;
            if (option == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationOption");
                throw null;
            }
            // Battery_Saving gives up precision to save power, and setOnceLocation asks for a
            // single fix.
            option.setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            com.amap.api.location.AMapLocationClientOption option2 = this.locationOption;
            if (option2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationOption");
                throw null;
            }
            option2.setOnceLocation(true);
            // The client gets the application context, so it does not keep the caller's context.
            this.locationClient = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClient aMapLocationClient = this.locationClient;
            if (aMapLocationClient == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationClient");
                throw null;
            }
            com.amap.api.location.AMapLocationClientOption option3 = this.locationOption;
            if (option3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationOption");
                throw null;
            }
            aMapLocationClient.setLocationOption(option3);
            AMapLocationClient aMapLocationClient2 = this.locationClient;
            if (aMapLocationClient2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationClient");
                throw null;
            }
            aMapLocationClient2.setLocationListener(new com.amap.api.location.AMapLocationListener() {
                @Override
                public final void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
                    // The fix is null-checked before it reaches onResult, so a null fix throws
                    // here.
                    Intrinsics.checkNotNullExpressionValue(aMapLocation, "it");
                    onResult.invoke(aMapLocation);
                    // The client that delivered this result, not a newer one from a later call.
                    aMapLocationClient2.onDestroy();
                    aMapLocationClient2.stopLocation();
                }
            });
            AMapLocationClient aMapLocationClient3 = this.locationClient;
            if (aMapLocationClient3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLocationClient");
                throw null;
            }
            aMapLocationClient3.startLocation();
        }
    }

    /**
     * Static accessor to the current client. It throws UninitializedPropertyAccessException until
     * a startLocation call with a non-null context has created one.
     */
    public static final AMapLocationClient getClient(LocationService locationService) {
        AMapLocationClient aMapLocationClient = locationService.locationClient;
        if (aMapLocationClient != null) {
            return aMapLocationClient;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLocationClient");
        throw null;
    }
}
