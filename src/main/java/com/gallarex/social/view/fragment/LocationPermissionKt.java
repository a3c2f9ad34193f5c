/*
 * Gates ContainerFragment2.selectTab behind the coarse-location permission.
 * selectPageWithPermissionCheck selects the tab at once if the permission is held. Otherwise it
 * stores a PermissionCallback in pendingAction and requests the permission with request code 3.
 * onLocationPermissionResult must then receive that result: on a grant it runs the stored
 * callback, and on a denial it calls showPermissionDenied.
 */
package com.gallarex.social.view.fragment;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

public final class LocationPermissionKt {
   /**
    * Only one request can wait at a time: a second call before the result replaces it, and the
    * result clears it.
    */
   private static permissions.dispatcher.GrantableRequest pendingAction;
   private static final int REQUEST_SELECT_PAGE_LOCATION = 3;
   private static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};

   public static final void selectPageWithPermissionCheck(ContainerFragment2 $this$selectPageWithPermissionCheck, int page) {
      FragmentActivity activity = $this$selectPageWithPermissionCheck.requireActivity();
      String[] permissions = LOCATION_PERMISSIONS;
      if (PermissionUtils.hasSelfPermissions(activity, Arrays.copyOf(permissions, permissions.length))) {
         $this$selectPageWithPermissionCheck.selectTab(page);
      } else {
         pendingAction = new PermissionCallback($this$selectPageWithPermissionCheck, page);
         $this$selectPageWithPermissionCheck.requestPermissions(permissions, REQUEST_SELECT_PAGE_LOCATION);
      }

   }

   public static final void onLocationPermissionResult(ContainerFragment2 $this$onRequestPermissionsResult, int requestCode, int[] grantResults) {
      switch(requestCode) {
      case REQUEST_SELECT_PAGE_LOCATION:
         if (permissions.dispatcher.PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
            permissions.dispatcher.GrantableRequest action = pendingAction;
            if (action != null) {
               action.grant();
            }
         } else {
            $this$onRequestPermissionsResult.showPermissionDenied();
         }

         // Cleared on grant and denial alike; other request codes leave it untouched.
         pendingAction = null;
      default:
      }
   }
}
