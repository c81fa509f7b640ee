// Stand-in for the Umeng share SDK (com.umeng.socialize): a plain share service over Android's ACTION_SEND. Not the real SDK.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** An image to share, from a drawable resource or a Bitmap. */
public class UMImage {
    public enum CompressStyle { SCALE, QUALITY }

    /** SCALE shrinks images larger than MAX_SIDE before they are shared. */
    public CompressStyle compressStyle = CompressStyle.QUALITY;
    private static final int MAX_SIDE = 1280;
    private final Context context;
    private final int resId;
    private final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.resId = 0;
        this.bitmap = bitmap;
    }

    /** The image as a Bitmap (null when it can't be had), shrunk when compressStyle is SCALE. */
    public Bitmap asBitmap() {
        Bitmap b = bitmap != null ? bitmap : resId != 0 ? BitmapFactory.decodeResource(context.getResources(), resId) : null;
        if (b != null && compressStyle == CompressStyle.SCALE && Math.max(b.getWidth(), b.getHeight()) > MAX_SIDE) {
            float f = (float) MAX_SIDE / Math.max(b.getWidth(), b.getHeight());
            b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * f), Math.round(b.getHeight() * f), true);
        }
        return b;
    }
}
