/*
 * Shows article rows, each with a title and content text, in a RecyclerView. It keeps its own list
 * and reports clicks through an OnItemClickListener given by the caller.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity._Article;
import com.pelvolix.zzb.wyzzb.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FourCourseAdapter extends RecyclerView.Adapter<FourCourseAdapter.MyViewHolder> {

    /**
     * The adapter's own copy of the items; setDatas replaces its contents but never the list
     * object itself.
     */
    private List<_Article> mItems;
    private LayoutInflater mInflater;

    private OnItemClickListener mClickListener;

    public FourCourseAdapter(Context context) {
        mItems = new ArrayList<>();
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Copies the given items into the adapter's list. It does not notify the RecyclerView, so the
     * caller must refresh it after calling. A null argument would make addAll throw.
     */
    public void setDatas(List<_Article> data) {
        mItems.clear();
        mItems.addAll(data);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_section_content, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        // The listener is attached once per holder when it is created, not on every bind, and it
        // finds the row through the holder at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time so it matches the item after any inserts or
                // removals. It is passed on even when no listener is set.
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

        // The position is an index into mItems, so it must be below getItemCount().
        _Article item = mItems.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvContent.setText(item.getContent());


    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public _Article getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Looks up the two text views once at creation, so binding only sets their text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvContent;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv);
            tvContent= itemView.findViewById(R.id.tv_info);
        }
    }

}
