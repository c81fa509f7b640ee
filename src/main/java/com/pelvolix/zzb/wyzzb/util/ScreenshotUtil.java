package com.pelvolix.zzb.wyzzb.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class ScreenshotUtil {

    /**
     * Draws v1 and, under it, v2 into one bitmap on a white background, as they are laid out now.
     */
    public static Bitmap getBitmapByLY1(Activity activity, View v1, View v2) {
        int width = Math.max(1, Math.max(v1.getWidth(), v2.getWidth()));
        int height = Math.max(1, v1.getHeight() + v2.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v1.draw(canvas);
        canvas.translate(0, v1.getHeight());
        v2.draw(canvas);
        return bitmap;
    }
}
