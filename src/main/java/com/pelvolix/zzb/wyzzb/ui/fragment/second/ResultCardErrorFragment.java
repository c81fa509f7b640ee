/*
 * Builds an answer-report screen from a list of AnswerCard objects passed in as a serializable
 * argument. It counts the answers that match their correct answer, shows that count and the total,
 * picks one of three result images by score, and lays the cards out in a five-column grid. The
 * toolbar back button, the tv_all view and any grid cell each fill the shared arges array with the
 * first card's chapter id and a position (0, or the tapped cell), then start
 * CollectionAndErrorFragment. Every handler reads index 0 of the argument list, so the list must
 * not be empty when one is clicked.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.ResultCardAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.AnswerCard;

import java.io.Serializable;
import java.util.List;

public class ResultCardErrorFragment extends BaseBackFragment {

    private RecyclerView recyclerView;
    private Toolbar mToolbar;
    private TextView title,tv_all,correct_tv,tv_sum,tv_up;
    private String[] arges;
    protected LinearLayout left_main_menu;
    private ResultCardAdapter resultCardAdapter;
    /**
     * Bundle key under which newInstance stores the card list; every later read of the list uses
     * this same key.
     */
    private static final String ARG_MSG = "arg_msg";
    private ImageView new_report_failed;
    /**
     * Set by handlerAfterHandIn: sumcount is the number of cards and correctcount the number whose
     * selection equals the correct answer.
     */
    private int  sumcount =0,correctcount=0;
    /**
     * The argument must be a List of AnswerCard, since initView and the click handlers cast it
     * back to that type.
     */
    public static ResultCardErrorFragment newInstance(Serializable serializable) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MSG, serializable);
        ResultCardErrorFragment fragment = new ResultCardErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_answerresult, container, false);
        initView(rootView);
        return rootView;
    }
    private void initView(View rootView) {
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recycler_view);
        mToolbar=(Toolbar)rootView.findViewById(R.id.toolbar);
        title=(TextView)rootView.findViewById(R.id.toolbar_title);
        left_main_menu=(LinearLayout)rootView.findViewById(R.id.left_main_menu);
        tv_all=(TextView)rootView.findViewById(R.id.tv_all);
        correct_tv=(TextView)rootView.findViewById(R.id.correct_tv);
        tv_sum=(TextView)rootView.findViewById(R.id.tv_sum);
        new_report_failed=(ImageView) rootView.findViewById(R.id.new_report_failed);
        // Must run after the findViewById calls above, because handlerAfterHandIn writes to
        // new_report_failed, correct_tv and tv_sum.
        List<AnswerCard> handInbackdata=(List<AnswerCard>)getArguments().getSerializable(ARG_MSG);
        handlerAfterHandIn(handInbackdata);
        // Allocated once and overwritten by each click handler before being passed on, so all
        // three handlers share this array.
        arges = new String[5];
        title.setText("答题报告");
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AnswerCard> val=(List<AnswerCard>)getArguments().getSerializable(ARG_MSG);
                arges[0]="";
                arges[1]=val.get(0).getChapterId();
                arges[2]=String.valueOf(0);
                arges[3]="1";
                arges[4]="2";
                start(CollectionAndErrorFragment.newInstance(arges), SINGLETASK);
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
                List<AnswerCard> val=(List<AnswerCard>)getArguments().getSerializable(ARG_MSG);
                arges[0]="";
                arges[1]=val.get(0).getChapterId();
                arges[2]=String.valueOf(0);
                arges[3]="1";
                arges[4]="2";
                start(CollectionAndErrorFragment.newInstance(arges), SINGLETASK);
            }
        });
        resultCardAdapter =new ResultCardAdapter(getActivity(),R.layout.answercard_item,(List<AnswerCard>)getArguments().getSerializable(ARG_MSG));
        // Five cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(resultCardAdapter);
        resultCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<AnswerCard> val=(List<AnswerCard>)getArguments().getSerializable(ARG_MSG);
                arges[0]="";
                arges[1]=val.get(0).getChapterId();
                // Unlike the other two handlers, passes the tapped adapter position, so tapping
                // the fourth cell sends "3".
                arges[2]=String.valueOf(position);
                arges[3]="1";
                arges[4]="2";
                start(CollectionAndErrorFragment.newInstance(arges), SINGLETASK);
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }
    /**
     * Counts correct answers and updates the score views. Cards whose selection is the empty
     * string are skipped, so an unanswered card never counts as correct, even if its correct
     * answer is also empty. Returns the same list it was given.
     */
    protected List<AnswerCard> handlerAfterHandIn(List<AnswerCard> data){
      sumcount= data.size();
      correctcount=0;
      for(int i=data.size()-1;i>=0;i--){
          Log.i("result的值",i+"=="+data.get(i).getMySelected()+"==="+data.get(i).getCorrecAnswer());
          if(!data.get(i).getMySelected().equals(""))
          if(data.get(i).getMySelected().equals(data.get(i).getCorrecAnswer())){
              correctcount=correctcount+1;
          }
      }
        // Thresholds use integer division. For 10 cards the bar is 10/2+10/3 = 5+3 = 8, so 9 or 10
        // correct gives new_report_normal, and 6 to 8 gives new_report_smail (more than 10/2 = 5).
        // Five or fewer gives new_report_failed. With no cards both counts are 0 and the failed
        // image is shown.
        if(sumcount>=correctcount&&correctcount>(sumcount/2+sumcount/3)){
            new_report_failed.setImageResource(R.drawable.new_report_normal);
        }else if(sumcount>=(sumcount/2+sumcount/3)&&correctcount>sumcount/2){
            new_report_failed.setImageResource(R.drawable.new_report_smail);
        } else{
            new_report_failed.setImageResource(R.drawable.new_report_failed);
        }

      correct_tv.setText(String.valueOf(correctcount));
      tv_sum.setText(String.valueOf(sumcount));
        return  data;
    }
}
