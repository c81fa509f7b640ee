/*
 * Displays a list of strings as single-title rows. Clicks go to an optional OnItemClickListener
 * with the row's current adapter position.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends RecyclerView.Adapter<PagerAdapter.MyViewHolder> {

    private List<String> mItems;
    private LayoutInflater mInflater;

    private OnItemClickListener mClickListener;

    public PagerAdapter(Context context) {

        mItems = new ArrayList<>();
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Replaces the contents of the adapter's own list, then notifies the RecyclerView so every row
     * is rebound with the new strings.
     */
    public void setDatas(List<String> data) {
        mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_pager, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        // One click listener per created holder; it stays valid across rebinds because it looks up
        // the position through the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is resolved when the click happens, not when the row was bound. A
                // missing listener makes the click do nothing.
                int position = holder.getAdapterPosition();
                if (mClickListener != null) {
                    mClickListener.onItemClick(position, v, holder);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The string at this index is shown as the title.
        String title = mItems.get(position);
        holder.tvTitle.setText(title);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);

        }
    }

}
