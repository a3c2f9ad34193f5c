// Stand-in for MultiSlider (io.apptik.widget:multislider), which is served only as an AAR.
// A horizontal range slider with two thumbs over 0..100; dragging moves the nearest thumb, and every
// value change is reported to the OnThumbValueChangeListener. Thumbs do not cross.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiSlider extends View {
    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    /**
     * This Thumb only has setValue; the library's Thumb also has getValue and other accessors.
     */
    public class Thumb {
        private int value;

        public Thumb setValue(int value) {
            setThumbValue(this, value);
            return this;
        }
    }

    /**
     * The range is fixed at 0..100 with two thumbs, and the AttributeSet is only passed to View;
     * the library's MultiSlider reads its range and thumb count from attributes and has setMin and
     * setMax.
     */
    private final int min = 0;
    private final int max = 100;
    private final List<Thumb> thumbs = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnThumbValueChangeListener listener;
    private Thumb dragged;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        Thumb low = new Thumb();
        low.value = min;
        Thumb high = new Thumb();
        high.value = max;
        thumbs.add(low);
        thumbs.add(high);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    private void setThumbValue(Thumb thumb, int value) {
        int i = thumbs.indexOf(thumb);
        int low = i > 0 ? thumbs.get(i - 1).value : min;
        int high = i < thumbs.size() - 1 ? thumbs.get(i + 1).value : max;
        value = Math.max(low, Math.min(high, value));
        if (value == thumb.value) return;
        thumb.value = value;
        invalidate();
        if (listener != null) listener.onValueChanged(this, thumb, i, value);
    }

    private float radius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    private float xOf(int value) {
        float left = getPaddingLeft() + radius(), right = getWidth() - getPaddingRight() - radius();
        return left + (right - left) * (value - min) / (max - min);
    }

    private int valueAt(float x) {
        float left = getPaddingLeft() + radius(), right = getWidth() - getPaddingRight() - radius();
        if (right <= left) return min;
        return Math.round(min + (x - left) / (right - left) * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (2 * radius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(xOf(min), cy, xOf(max), cy, trackPaint);
        for (Thumb t : thumbs) canvas.drawCircle(xOf(t.value), cy, radius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearest thumb; when both sit on one value, the upper one for a touch above it
                dragged = thumbs.get(0);
                for (Thumb t : thumbs) {
                    if (Math.abs(t.value - value) < Math.abs(dragged.value - value)
                            || (t.value == dragged.value && value > t.value)) dragged = t;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                setThumbValue(dragged, value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) setThumbValue(dragged, value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
