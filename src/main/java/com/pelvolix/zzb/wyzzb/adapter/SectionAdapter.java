/*
 * Binds a sectioned video list: header items show their header text, and the other items show a
 * Video's image, name and short title. The base section adapter decides which of the two bind
 * methods each item gets.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.MySection;
import com.pelvolix.zzb.wyzzb.entity.Video;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    /**
     * The list is raw-typed, so its elements must be MySection items; the two layout ids are for
     * content rows and header rows.
     */
    public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        // Called for header items; only the header text is shown.
        helper.setText(R.id.header,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        // Content items carry their Video in the section's t field.
        Video video = item.t;
        // mContext comes from the base adapter, and the image source is whatever getImg() returns.
        Glide.with(mContext).load(video.getImg()).into((ImageView) helper.getView(R.id.iv));
        helper.setText(R.id.tv,video.getName())
                .setText(R.id.tv_info,video.getSmalltite());
    }
}
