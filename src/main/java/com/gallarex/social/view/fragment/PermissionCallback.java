/*
 * Permission request that, when granted, calls selectTab on its ContainerFragment2 with the number
 * given to the constructor; proceed and cancel do nothing.
 */
package com.gallarex.social.view.fragment;

import java.lang.ref.WeakReference;

final class PermissionCallback implements permissions.dispatcher.GrantableRequest {
   private final WeakReference<ContainerFragment2> target;
   private final int requestCode;

   @Override
   public void grant() {
      // The fragment is held weakly, so once it has been collected grant does nothing.
      ContainerFragment2 targetFragment = this.target.get();
      if (targetFragment != null) {
         targetFragment.selectTab(this.requestCode);
      }

   }

   // Only grant() is ever called.
   @Override
   public void proceed() {
   }

   @Override
   public void cancel() {
   }

   public PermissionCallback(ContainerFragment2 target, int requestCode) {
      this.requestCode = requestCode;
      this.target = new WeakReference<>(target);
   }

}
