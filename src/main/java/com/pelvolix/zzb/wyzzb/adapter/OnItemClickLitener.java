/*
 * Callback for a tapped option row, with its view and adapter position.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.view.View;

public interface OnItemClickLitener {
    void onItemClick(View view, int position);
}
