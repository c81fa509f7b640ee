/*
 * Draws a horizontal progress bar. Each setter stores its value and calls invalidate, and onDraw
 * paints a grey rounded track across the full width, then a rounded fill of the same height over
 * it.
 */
package com.pelvolix.zzb.wyzzb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat rounded bar: a grey track filled from the left to curProgress / maxProgress (a value above
 * the maximum shows a full bar).
 */
public class CustomProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int maxProgress = 100;
    private int curProgress;
    private int progressColor = Color.BLUE;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // A corner radius of half the height gives both bars fully round ends.
        float r = h / 2;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawRoundRect(rect, r, r, paint);
        // Nothing is filled when max or current is zero or less, which also keeps the division
        // below from dividing by zero.
        if (maxProgress > 0 && curProgress > 0) {
            // The value is capped at max and then scaled to the width: 30 of 100 on a 200-pixel
            // view fills 60 pixels, and 150 of 100 fills all 200.
            rect.right = getWidth() * Math.min(curProgress, maxProgress) / (float) maxProgress;
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
