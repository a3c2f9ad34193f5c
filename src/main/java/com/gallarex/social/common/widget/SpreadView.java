/*
 * Draws a pulsing ripple: a filled base circle with rings that expand outward from its edge while
 * fading. Each ring is the pair of entries at the same index in radii and alphas. onDraw both
 * paints the rings and advances them one step, then reschedules itself, so the animation keeps
 * running while the view is drawn. onSizeChanged supplies the centre point that the drawing uses.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gallarex.social.R;


import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {
   private float centerX;
   private float centerY;
   private int baseRadius = 100;
   private int alphaStep = 5;
   private Paint ringPaint;
   private int spreadLimit = 80;
   /**
    * Per-ring growth beyond baseRadius. It is kept index-aligned with alphas, so both lists must
    * always be added to and removed from together.
    */
   private List<Integer> radii = new ArrayList<>();
   private List<Integer> alphas = new ArrayList<>();
   private int frameDelay = 33;
   private Paint basePaint;

   public SpreadView(Context context) {
      this(context, null, 0);
   }

   public SpreadView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
      this.baseRadius = attributes.getInt(4, this.baseRadius);
      this.spreadLimit = attributes.getInt(3, this.spreadLimit);
      int baseColor = attributes.getColor(0, ContextCompat.getColor(context, R.color.accent));
      int ringColor = attributes.getColor(5, ContextCompat.getColor(context, R.color.accent));
      this.alphaStep = attributes.getInt(2, this.alphaStep);
      attributes.recycle();
      this.basePaint = new Paint();
      this.basePaint.setColor(baseColor);
      this.basePaint.setAntiAlias(true);
      // Starts with one ring at full opacity and zero offset, so onDraw always has a newest ring
      // to check.
      this.alphas.add(Integer.valueOf(255));
      this.radii.add(Integer.valueOf(0));
      Paint paint = new Paint();
      this.ringPaint = paint;
      paint.setAntiAlias(true);
      this.ringPaint.setAlpha(255);
      this.ringPaint.setColor(ringColor);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      for(int index = 0; index < this.radii.size(); ++index) {
         int alpha = this.alphas.get(index).intValue();
         this.ringPaint.setAlpha(alpha);
         int radius = this.radii.get(index).intValue();
         canvas.drawCircle(this.centerX, this.centerY, this.baseRadius + radius, this.ringPaint);
         // A ring stops advancing once its offset reaches 300. Alpha and offset both move by
         // alphaStep, so with the default of 5 the alpha goes 255, 250, and so on, and is held at
         // 1 rather than reaching zero or going negative.
         if(alpha > 0 && radius < 300) {
            int nextAlpha;
            if(alpha - this.alphaStep > 0) {
               nextAlpha = alpha - this.alphaStep;
            } else {
               nextAlpha = 1;
            }

            this.alphas.set(index, Integer.valueOf(nextAlpha));
            this.radii.set(index, Integer.valueOf(radius + this.alphaStep));
         }
      }

      // A new ring starts once the newest one has spread past spreadLimit. With the defaults of 5
      // and 80, its offset reaches 85 after 17 frames, so a new ring appears every 17 frames.
      if(this.radii.get(this.radii.size() - 1).intValue() > this.spreadLimit) {
         this.radii.add(Integer.valueOf(0));
         this.alphas.add(Integer.valueOf(255));
      }

      // At most one ring is added per frame, so dropping the oldest whenever there are 8 keeps the
      // list at seven.
      if(this.radii.size() >= 8) {
         this.alphas.remove(0);
         this.radii.remove(0);
      }

      // Drawn after the rings so the base circle covers their inner part.
      canvas.drawCircle(this.centerX, this.centerY, this.baseRadius, this.basePaint);
      // Queues the next frame about 33 ms later. Each draw queues another, which gives a
      // continuous loop of roughly 30 frames per second.
      this.postInvalidateDelayed(this.frameDelay);
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Integer halving: a width of 201 pixels puts the centre at 100.
      this.centerX = (float)(w / 2);
      this.centerY = (float)(h / 2);
   }
}
