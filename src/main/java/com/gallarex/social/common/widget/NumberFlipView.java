/*
 * Draws an integer as a row of digits and can cross-fade each digit that differs between startNum
 * and targetNum. Each onDraw rebuilds currentDigits from startNum and targetDigits from targetNum,
 * then draws digit by digit from a left edge near the view centre. flipProgress, oldDigitOffset
 * and newDigitOffset set the fade and the vertical shift. setStartNum gives both numbers the same
 * value, so every digit then draws once at full opacity.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NumberFlipView extends View {
    private int startNum;
    private int targetNum;

    private List<String> currentDigits = new ArrayList<>();
    private List<String> targetDigits = new ArrayList<>();

    private android.graphics.Paint textPaint;

    public void setStartNum(int startNum) {
        this.startNum = startNum;
        this.targetNum = startNum;
    }


    private Rect textBounds = new Rect();

    private float flipProgress; // 动画进度

    private float oldDigitOffset; // 旧数字偏移量
    private float newDigitOffset; // 新数字偏移量

    public NumberFlipView(Context context) {
        super(context, null);
        textPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG | android.graphics.Paint.DITHER_FLAG);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both lists are cleared and refilled on every frame, so they always follow the current
        // fields.
        currentDigits.clear();
        targetDigits.clear();

        textPaint.setTextSize(60);
        String targetNumString = String.valueOf(startNum);

        for (int i = 0; i < targetNumString.length(); i++) {
            currentDigits.add(String.valueOf(targetNumString.charAt(i)));
        }

        String targetNumStr = String.valueOf(targetNum);

        for (int i = 0; i < targetNumString.length(); i++) {
            targetDigits.add(String.valueOf(targetNumStr.charAt(i)));
        }


        textPaint.getTextBounds(String.valueOf(startNum), 0, String.valueOf(startNum).length(), textBounds);
        // This is the width of the whole number plus 80 pixels, and half of it is taken off the
        // view centre to give the row's left edge. With a view 400 wide and a number measuring
        // 100, the row starts at 200 - 90 = 110.
        int defaultSlotWidth = textBounds.width() + 80;

        float xOffset = 0;


        for (int i = 0; i < currentDigits.size(); i++) {
            textPaint.getTextBounds(String.valueOf(currentDigits.get(i)), 0, String.valueOf(currentDigits.get(i)).length(), textBounds);

            int slotWidth = textBounds.width();

            // 设置旧数字透明度
            if (currentDigits.get(i).equals(targetDigits.get(i))) {
                textPaint.setAlpha(255);
                canvas.drawText(currentDigits.get(i), getWidth() / 2 - defaultSlotWidth / 2 + xOffset, getHeight() / 2 + textBounds.height() / 2, textPaint);

            } else {
                int alpha = (int) (255 * (1.0f - flipProgress));
                textPaint.setAlpha(alpha);
                canvas.drawText(targetDigits.get(i), getWidth() / 2 - defaultSlotWidth / 2 + xOffset, getHeight() / 2 + oldDigitOffset + textBounds.height() / 2, textPaint);
                // 设置新数字透明度
                int newAlpha = (int) (255 * flipProgress);
                textPaint.setAlpha(newAlpha);
                canvas.drawText(currentDigits.get(i), getWidth() / 2 - defaultSlotWidth / 2 + xOffset, getHeight() / 2 + newDigitOffset + textBounds.height() / 2, textPaint);
            }


            // The next digit starts after this digit's own measured width plus a 5-pixel gap.
            xOffset += slotWidth + 5;
        }
    }

}
