/*
 * Shows each chapter as a row with its name, a question count and a CustomProgressBar with a
 * maximum of 100, and registers the report_comment_btn1 child for clicks. BaseQuickAdapter routes
 * such child clicks to onItemChildClick when this adapter is its child-click listener, and that
 * method toasts the tapped position.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.chapter;
import com.pelvolix.zzb.wyzzb.ui.view.CustomProgressBar;
import com.pelvolix.zzb.wyzzb.util.Utils;

import java.util.List;

public class CollectionItemAdapter extends BaseQuickAdapter<chapter, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Holds the bar of the row bound last; convert overwrites it on every bind.
     */
    private CustomProgressBar customProgressBar;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Toast.makeText(Utils.getContext(), "嵌套RecycleView item 收到: 点击了第 " + position + " 一次", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void convert(final BaseViewHolder helper, chapter item) {
        customProgressBar = helper.getView(R.id.cpb_progresbar2);
        customProgressBar.setMaxProgress(100);
        customProgressBar.setProgressColor(Color.parseColor("#00b2ff"));
        // Makes this button's taps arrive as child clicks carrying the row position.
        helper.addOnClickListener(R.id.report_comment_btn1);
        if (!item.getName().isEmpty() && !item.getName().equals("")){
            helper.setText(R.id.title, item.getName());    //设置该视图中某TextView的值
        }
        // Example: recordsum 12 gives the text 共12题 and a bar at 12 of 100, while 0 shows the text
        // 0 and an empty bar. Both branches set the bar, so a recycled row never keeps an old
        // value.
        if (item.getRecordsum() != 0){
            helper.setText(R.id.doc_item_purchase_price,"共"+item.getRecordsum()+"题");
            customProgressBar.setCurProgress(item.getRecordsum());
        }else {
            helper.setText(R.id.doc_item_purchase_price,"0");
            customProgressBar.setCurProgress(0);
        }
    }
    public CollectionItemAdapter(int layoutResId, List<chapter> data) {
        super(layoutResId,data);
    }
}
