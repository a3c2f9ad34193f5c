/*
 * An AndroidX ViewPager whose paging can be switched off. While scrollable is false it neither
 * intercepts nor handles touches, so swipes go to the pages' children and the pager never moves by
 * touch.
 */
package com.gallarex.social.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class ViewPager extends androidx.viewpager.widget.ViewPager {
   /**
    * Set to true by the constructor. setScrollable can change it at any time, and the change
    * applies from the next touch event.
    */
   private boolean scrollable;

   public final boolean getScrollable() {
      return this.scrollable;
   }

   public final void setScrollable(boolean scrollable) {
      this.scrollable = scrollable;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      boolean intercepted = false;
      if(this.scrollable) {
         try {
            intercepted = super.onInterceptTouchEvent(ev);
         } catch (Exception e) {
            // errors from the pager's touch handling are ignored
         }
      }

      return intercepted;
   }

   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   public boolean onTouchEvent(MotionEvent ev) {
      // Returning false when disabled tells the parent that the event was not consumed.
      return this.scrollable?super.onTouchEvent(ev):false;
   }

   public ViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.scrollable = true;
   }
}
