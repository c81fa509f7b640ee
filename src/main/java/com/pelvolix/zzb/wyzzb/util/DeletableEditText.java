/*
 * Only the constructor used for XML inflation is defined, so this box is created from layouts, not
 * code.
 */
package com.pelvolix.zzb.wyzzb.util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The fill-in answer box.
 */
public class DeletableEditText extends AppCompatEditText {

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
