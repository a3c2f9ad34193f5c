/*
 * A FrameLayout whose content is clipped to a rounded rectangle. The constructor sets the corner
 * radius and then installs an outline provider, which the framework queries for the view's shape.
 * Clip-to-outline then makes children draw inside that shape.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.gallarex.social.R;

public class RoundedFrameLayout extends FrameLayout {
   /**
    * Corner radius in pixels handed to the outline; readAttributes sets it to 13.
    */
   private int cornerRadius;

   public RoundedFrameLayout(Context context) {
      this(context, null);
   }

   public RoundedFrameLayout(Context context, AttributeSet attrs) {
      this(context, attrs, -1);
   }

   public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.readAttributes(context, attrs);
      this.setupOutline(context);
   }

   private void readAttributes(Context context, AttributeSet attributeSet) {
      TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.RoundedFrameLayout);
      this.cornerRadius = 13;
      attributes.recycle();
   }

   private void setupOutline(Context context) {
      this.setOutlineProvider(new ViewOutlineProvider() {
         @Override
         public void getOutline(View view, Outline outline) {
            // Uses the measured size, so the rounded shape matches the view's current dimensions
            // whenever the outline is recomputed.
            outline.setRoundRect(0, 0, RoundedFrameLayout.this.getMeasuredWidth(), RoundedFrameLayout.this.getMeasuredHeight(), RoundedFrameLayout.this.cornerRadius);
         }
      });
      // Without this flag the outline only shapes the shadow, and children would still draw square
      // corners.
      this.setClipToOutline(true);
   }
}
