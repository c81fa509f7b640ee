/*
 * Binds each AnswerCard to a numbered cell. The choose text shows the item's index, white on a
 * filled background once the item has a non-empty selection, and gray on a transparent background
 * otherwise.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.AnswerCard;

import java.util.ArrayList;
import java.util.List;

public class AnswerCardAdapter extends BaseQuickAdapter<AnswerCard,BaseViewHolder> {
    private List<AnswerCard> answerCards = new ArrayList<>();

    private Context mContext;

    @Override
    protected void convert(BaseViewHolder helper, AnswerCard item) {
        // Both branches set the color and the background, so a recycled cell never keeps the
        // previous item's answered look.
        if (!item.getMySelected().isEmpty() && !item.getMySelected().equals("")){
            helper.setTextColor(R.id.choose, Color.WHITE);
            helper.setBackgroundRes(R.id.choose, R.drawable.choosed_bg);
        }else {
            helper.setTextColor(R.id.choose, Color.parseColor("#666666"));    //设置该视图中某TextView的字体颜色为灰色
            helper.setBackgroundRes(R.id.choose, R.drawable.choosed_bg_trans);
        }
        helper.setText(R.id.choose,String.valueOf(item.getIndex()));
        Log.i("hh1",item.getMySelected());
        Log.i("hh2",""+item.getCorrecAnswer());
        Log.i("hh3",""+item.getIndex());
    }

    /**
     * data becomes the list BaseQuickAdapter displays, and context is kept in mContext.
     */
    public AnswerCardAdapter(Context context,int layoutResId, List<AnswerCard> data) {
        super(layoutResId,data);
        this.mContext = context;
    }

}
