/*
 * A RoundedImageView that is always measured square, with the side taken from the width
 * constraint.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SquareImageView extends RoundedImageView {
   public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      Intrinsics.checkParameterIsNotNull(context, "context");
   }

   // Default-argument constructor: bit 2 drops attrs, bit 4 drops defStyle
   public SquareImageView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
   }

   public SquareImageView(Context context) {
      // Mask 6 replaces both attrs and defStyle, giving null and 0.
      this(context, null, 0, 6, null);
   }

   public SquareImageView(Context context, AttributeSet attrs) {
      // Mask 4 keeps attrs and sets defStyle to 0.
      this(context, attrs, 0, 4, null);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Passing the width spec in place of the height spec discards the parent's height
      // constraint, so the height is measured with the width's mode and size.
      super.onMeasure(widthMeasureSpec, widthMeasureSpec);
   }
}
