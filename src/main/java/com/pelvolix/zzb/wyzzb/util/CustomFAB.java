package com.pelvolix.zzb.wyzzb.util;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * The round floating button of the course page (its look comes from the layout); the page hides
 * it while scrolling down and shows it again when scrolling up.
 */
public class CustomFAB extends AppCompatImageButton {

    public CustomFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
