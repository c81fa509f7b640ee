/*
 * Binds a list of question options to rows and reports row taps through OnItemClickLitener,
 * leaving the choice logic to the listener's owner. Selection lives in the public isSelected map,
 * filled with false for every index at construction. The owner flips entries and refreshes, and
 * onBindViewHolder then redraws the letter badge, its colour and the row's selected state.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.choices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The options of a question, one row each: the letter by position (0 = A) and the option text.
 * isSelected maps a position to whether that option is picked; the caller changes it and
 * refreshes, and a picked row shows the filled letter and the selected state.
 */
public class ChooseItemsAdapter extends RecyclerView.Adapter<ChooseItemsAdapter.ViewHolder> {

    public Map<Integer, Boolean> isSelected = new HashMap<>();
    private List<choices> mData;
    private OnItemClickLitener mOnItemClickLitener;

    public ChooseItemsAdapter(List<choices> data) {
        mData = data;
        // The map is filled once, for the list size given here. Positions added to the list later
        // have no entry and bind as unselected.
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // One listener is made per created holder. It asks the holder for its current adapter
        // position at tap time, so a recycled row reports its present index. Taps made before a
        // listener is set are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Boolean.TRUE.equals treats a missing entry as unselected instead of failing on unboxing
        // null. The letter is computed from the position, so position 2 gives 'C'.
        boolean selected = Boolean.TRUE.equals(isSelected.get(position));
        holder.letter.setText(String.valueOf((char) ('A' + position)));
        holder.content.setText(mData.get(position).getContent());
        holder.itemView.setSelected(selected);
        holder.letter.setBackgroundResource(selected ? R.drawable.choosed_bg : R.drawable.choosed_bg_trans);
        holder.letter.setTextColor(selected ? Color.WHITE : Color.parseColor("#666666"));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView letter;
        TextView content;

        ViewHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.choose_letter);
            content = itemView.findViewById(R.id.choose_content);
        }
    }
}
