/*
 * Shows a grid answer card for the list of AnswerCard items passed in as a serialized argument,
 * five cells per row. newInstance stores the list in the arguments bundle, and initView reads that
 * same list back for the adapter, the cell-tap handler and the submit dialog. Tapping a cell opens
 * CollectionAndErrorFragment with a string array built from the list and the tapped position. The
 * left menu button asks for confirmation and then replaces this screen with
 * ResultCardErrorFragment built from the same list. The fragment has to be created through
 * newInstance, because getArguments is used here without a null check.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.AnswerCardAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.AnswerCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerCardErrorFragment extends BaseBackFragment {

    private static final String ARG_MSG = "arg_msg";

    private TextView title;
    private LinearLayout l_setting_logout;

    private Toolbar mToolbar;
    protected LinearLayout left_main_menu;
    private RecyclerView recyclerView;
    private AnswerCardAdapter answerCardAdapter;
    private List<AnswerCard> resultup = new ArrayList<>();
    private String[] arges;


    /**
     * The value is cast back to List<AnswerCard> in initView and in the dialog, so any other
     * Serializable fails with a ClassCastException once the view is built.
     */
    public static AnswerCardErrorFragment newInstance(Serializable msg) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MSG, msg);
        AnswerCardErrorFragment fragment = new AnswerCardErrorFragment();
        fragment.setArguments(args);
        return fragment;    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answercard, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        l_setting_logout = view.findViewById(R.id.l_setting_logout);
        recyclerView = view.findViewById(R.id.recycler_view);

        mToolbar = view.findViewById(R.id.toolbar);
        title = view.findViewById(R.id.toolbar_title);
        left_main_menu = view.findViewById(R.id.left_main_menu);
        // The array is created once per view and its slots are rewritten on every cell tap.
        arges = new String[6];
        title.setText("答题卡");
        initToolbarNav(mToolbar);
        left_main_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeOutDialog();
            }
        });
        final List<AnswerCard> results = (List<AnswerCard>) getArguments().getSerializable(ARG_MSG);
        answerCardAdapter = new AnswerCardAdapter(getActivity(), R.layout.answercard_item, results);
        // With a span count of 5, for example, 12 cards lay out as rows of 5, 5 and 2.
        GridLayoutManager manager1 = new GridLayoutManager(getActivity(), 5);

        recyclerView.setLayoutManager(manager1);
        recyclerView.setAdapter(answerCardAdapter);
        answerCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                arges[0] = "";

                // The chapter id always comes from the first card, whichever cell was tapped, so
                // an empty list throws IndexOutOfBoundsException here.
                arges[1] = ((List<AnswerCard>) getArguments().getSerializable(ARG_MSG)).get(0).getChapterId();

                // The zero-based position is sent, so tapping the seventh cell sends "6".
                arges[2] = String.valueOf(position);

                arges[3] ="0";

                arges[4] = "0";
                Log.i("curIndex2", String.valueOf(position) + "?" + arges[2]);

                AnswerCardErrorFragment.this.start(CollectionAndErrorFragment.newInstance(arges), SINGLETASK
                );
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    protected void showTimeOutDialog() {
        // Outside touches are disabled further down, so only the two buttons or the back key close
        // the dialog.
        final Dialog builder = new Dialog(getActivity(), R.style.dialog);

        builder.setContentView(R.layout.answer_dialog);

        final TextView sure_del = (TextView) builder.findViewById(R.id.dialog_sure);
        final TextView content = (TextView) builder.findViewById(R.id.dialog_content);
        final TextView cancle = (TextView) builder.findViewById(R.id.dialog_cancle);
        content.setText("确定交卷吗？");
        // The view with id dialog_sure is labelled as the cancel action and only dismisses the
        // dialog, while dialog_cancle is labelled as the confirm action and submits.
        sure_del.setText("取消");
        cancle.setText("确认");
        sure_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // The dialog is dismissed before navigating, and startWithPop removes this answer
                // card from the stack, so going back from the result does not return here.
                AnswerCardErrorFragment.this.startWithPop(ResultCardErrorFragment.newInstance(getArguments().getSerializable(ARG_MSG)));
            }
        });
        builder.setCanceledOnTouchOutside(false);

        builder.show();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard whenever this screen stops being visible, so it does not stay open
        // over the next screen.
        hideSoftInput();
    }
}
