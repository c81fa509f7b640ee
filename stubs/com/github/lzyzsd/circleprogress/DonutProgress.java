// Stand-in for the CircleProgress library's DonutProgress (com.github.lzyzsd.circleprogress): a ring with the
// percentage in the middle. The served 1.1.0 lacks setDonut_progress(String). Not the real library.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * No custom donut_* XML attributes are read here, unlike the library's view, which takes its
 * colors, stroke widths, text size and progress from them. This stub always uses fixed widths and
 * colors, 14sp text and a 60dp default size.
 */
public class DonutProgress extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(6 * density);
        backPaint.setColor(Color.parseColor("#e0e0e0"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setColor(Color.parseColor("#39ac69"));
        textPaint.setColor(Color.parseColor("#39ac69"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Sets the progress from its decimal text, clamped to 0..100 (unparsable text counts as 0). */
    public void setDonut_progress(String percent) {
        int value;
        try {
            value = Integer.parseInt(percent.trim());
        } catch (RuntimeException e) {
            value = 0;
        }
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (60 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = backPaint.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        rect.set(left + inset, top + inset, left + side - inset, top + side - inset);
        canvas.drawOval(rect, backPaint);
        canvas.drawArc(rect, -90, progress * 3.6f, false, arcPaint);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
