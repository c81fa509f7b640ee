/*
 * Binds chapter rows, each showing a name, a "done/total" counter and a progress bar. It
 * implements the library's item and child click callbacks; the child callback shows a toast with
 * the clicked position.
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

public class RealItemAdapter extends BaseQuickAdapter<chapter, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Holds the progress bar of the most recently bound row only, because each convert() call
     * overwrites it.
     */
    private CustomProgressBar customProgressBar;

    public RealItemAdapter(int layoutResId, List<chapter> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, chapter item) {
        // The bar is reconfigured on every bind, with a maximum of 100 and a fixed colour, because
        // recycled views may come from any row.
        customProgressBar = helper.getView(R.id.cpb_progresbar2);
        customProgressBar.setMaxProgress(100);
        customProgressBar.setProgressColor(Color.parseColor("#00b2ff"));

        // Registers the button as a child-click target, so taps on it reach the adapter's
        // OnItemChildClickListener with the row position.
        helper.addOnClickListener(R.id.report_comment_btn1);
        // The title is only set for a non-empty name; otherwise the recycled view keeps its
        // previous text.
        if (!item.getName().isEmpty() && !item.getName().equals("")) {
            helper.setText(R.id.title, item.getName());
        }

        if (item.getRecordsum() != 0) {


            // For recordsum 3 and count 10, the row shows "3/10" and the bar is set to 3 on its
            // 0–100 scale.
            helper.setText(R.id.doc_item_purchase_price, item.getRecordsum() + "/" + item.getCount());
            customProgressBar.setCurProgress(item.getRecordsum());
        } else {
            // For a zero recordsum, the row shows "0/" followed by the count, and the bar is reset
            // to empty.
            helper.setText(R.id.doc_item_purchase_price, "0/" + item.getCount());
            customProgressBar.setCurProgress(0);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Shows a short toast with the position of the row whose registered child view was tapped.
        Toast.makeText(Utils.getContext(), "嵌套RecycleView item 收到: 点击了第 " + position + " 一次", Toast.LENGTH_SHORT).show();
    }
}
