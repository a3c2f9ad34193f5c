/*
 * An AndroidX SwipeRefreshLayout whose refresh spinner uses the app's accent colour. It is built
 * only through the two-argument constructor, as used by XML inflation.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gallarex.social.R;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
   public SwipeRefreshLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.setColorSchemeResources(R.color.accent);
   }
}
