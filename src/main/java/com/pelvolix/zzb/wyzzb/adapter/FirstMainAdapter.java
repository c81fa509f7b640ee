/*
 * Binds product rows: price, name, state text, two button captions and a sales count, plus a logo
 * loaded from the item's remote file URL through Glide.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.good;

import java.util.List;

public class FirstMainAdapter extends BaseQuickAdapter<good, BaseViewHolder> {

    private Context mContext;

    public FirstMainAdapter(Context mContext, int layoutResId, List<good> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, good item) {
        // The price is prefixed with the currency sign, so a price of 12.5 shows as "￥12.5".
        holder.setText(R.id.price, ""+"￥"+item.getPrice());
        holder.setText(R.id.menu_name, item.getMenu_name());
        holder.setText(R.id.state1, item.getState1());

        holder.setText(R.id.button1, item.getButton1());
        holder.setText(R.id.button2, item.getButton2());

        Log.i("item.getSalesum",""+item.getSalesum());
        // Concatenating with "" passes a String. If getSalesum() is an int, passing it bare would
        // select the setText overload that treats the value as a string resource id.
        holder.setText(R.id.salesum,item.getSalesum()+"");
        // Views are recycled, so when there is no logo the view is cleared to stop an image from
        // an earlier row showing or finishing its load into this one.
        if(item.getMenu_logo()!=null){
            Glide.with(mContext).load(item.getMenu_logo().getFileUrl()).into((ImageView) holder.getView(R.id.menu_logo));
        }else{
            Glide.clear((ImageView) holder.getView(R.id.menu_logo));
        }
    }
}
