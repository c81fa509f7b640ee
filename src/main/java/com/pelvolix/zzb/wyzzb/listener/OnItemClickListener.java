/*
 * Tap callback reporting the position, the tapped view and its holder.
 */
package com.pelvolix.zzb.wyzzb.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view, RecyclerView.ViewHolder vh);
}
