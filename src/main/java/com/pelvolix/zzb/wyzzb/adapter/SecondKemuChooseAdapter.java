/*
 * Fills a popup list with one plain string per row.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvolix.zzb.wyzjb.R;

import java.util.List;

public class SecondKemuChooseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;

    public SecondKemuChooseAdapter(Context mContext, int layoutResId, List<String> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

        // Each string is shown as given, with no formatting.
        holder.setText(R.id.listview_popwind_tv, item);

    }
}
