/*
 * Shows an answer sheet in which each card's number is coloured by its result: correct, wrong or
 * unanswered. When an answered card is bound for the first time, it also sends increments of the
 * problem's attempt and wrong-answer counters to Bmob. The answerCards list records which cards
 * have already been sent, so it is shared state across every convert() call.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.AnswerCard;
import com.pelvolix.zzb.wyzzb.entity.problem;

import java.util.ArrayList;
import java.util.List;

public class ResultCardAdapter extends BaseQuickAdapter<AnswerCard, BaseViewHolder> {

    private Context mContext;
    // Cards whose counters were already sent, so a rebind does not count them again.
    private List<AnswerCard> answerCards = new ArrayList<>();

    public ResultCardAdapter(Context mContext, int layoutResId, List<AnswerCard> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, AnswerCard item) {
        // An empty selection means the question was not answered. Such a card gets the neutral
        // style and sends nothing.
        if (!item.getMySelected().equals("")) {
            // The membership test uses AnswerCard.equals, so whether a card counts as already sent
            // depends on that method.
            boolean counted = answerCards.contains(item);
            if (!counted) answerCards.add(item);
            // A fresh problem object used only to queue counter increments for the remote row with
            // this card's problem id.
            problem newproblem = new problem();

            // For a selected answer of "B" and a correct answer of "A", wronsum and dosum are both
            // queued for increment. A matching answer queues only dosum.
            if (item.getMySelected().equals(item.getCorrecAnswer())) {
                holder.setTextColor(R.id.choose, Color.WHITE);
                holder.setBackgroundRes(R.id.choose, R.drawable.choosed_bg_true);
            } else {
                newproblem.increment("wronsum");
                holder.setTextColor(R.id.choose, Color.WHITE);
                holder.setBackgroundRes(R.id.choose, R.drawable.choosed_bg_false);
            }
            Log.i("dosum", "" + item.getIndex());
            newproblem.increment("dosum");
            // The queued increments are sent only on the card's first bind; later rebinds still
            // restyle the card but update nothing.
            if (!counted) newproblem.update(item.getProblemid(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                }
            });
        } else {
            // Unanswered cards use grey text on a transparent background.
            holder.setTextColor(R.id.choose, Color.parseColor("#666666"));
            holder.setBackgroundRes(R.id.choose, R.drawable.choosed_bg_trans);

        }
        // The label is the card's index, set for every state.
        holder.setText(R.id.choose, String.valueOf(item.getIndex()));
    }
}
