/*
 * Shows one chapter's practice questions one at a time and records the user's answers. The
 * questions come from a Bmob query keyed by the second string passed to newInstance, and each
 * loaded problem gets an AnswerCard at the same position in three card lists. curIndex picks the
 * problem that initSubject draws: the stem, the question type, the options, the error-rate donut
 * and stars, the knowledge summary, the notes and the explanation. Taps on options, the
 * multi-choice submit button and the fill-in button write the answer string into the current card,
 * and moving to another question first stores a wrong answer locally through saveWaset. On
 * destroy, saveRecord replaces the chapter's saved cards and position in LitePal, and the next
 * load restores them.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.ChooseItemsAdapter;
import com.pelvolix.zzb.wyzzb.adapter.OnItemClickLitener;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.AnswerCard;
import com.pelvolix.zzb.wyzzb.entity.LocalProblems;
import com.pelvolix.zzb.wyzzb.entity.LocalProblemsRecord;
import com.pelvolix.zzb.wyzzb.entity.choices;
import com.pelvolix.zzb.wyzzb.entity.comment;
import com.pelvolix.zzb.wyzzb.entity.problem;
import com.pelvolix.zzb.wyzzb.ui.view.CustomLinearLayoutManager;
import com.pelvolix.zzb.wyzzb.util.DeletableEditText;
import com.pelvolix.zzb.wyzzb.util.ScreenshotUtil;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;
import com.pelvolix.zzb.wyzzb.util.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 专业综合   每日一练
 */
public class ComputerDailyFragment extends BaseBackFragment implements UMShareListener {

    /**
     * Key under which newInstance stores the string array. Entry 0 is the toolbar title, and entry
     * 1 is the chapter id used for the query and for the LitePal record lookups. onNewBundle also
     * reads entries 2 to 4.
     */
    private static final String ARG_MSG = "arg_msg";
    /**
     * Static, so it holds the Bundle from the latest newInstance call for every instance. Each
     * fragment reads the Bundle set on it through getArguments.
     */
    private static Bundle args;
    private Toolbar mToolbar;
    private TextView textView;
    private TextView next_btn;//下一题
    private TextView forword_btn;//上一题
    private Button answer_btn,btn_submit,report_error_btn,report_comment_btn;//提交答案
    /**
     * Five star images that setStart lights from the left to show the error-rate level of the
     * current question.
     */
    private ImageView image1,image2,image3,image4,image5;//难度星级
    private TextView tv_type,tv_title,tv_explain,tv_explain_btn,core_tv;//题目类型   题干  解析  解析按钮
    private TextView tv_record;//做题记录
    private  TextView tv_addwrong,answer_tv;//收藏 答案
    private DeletableEditText det_answer_input;//填空题答案输入框
    private RecyclerView mRecyclerView;
    private ChooseItemsAdapter mAdapter;
    private  LinearLayout prob;
    private TextView tv_submittest;//查看答题卡
    private LinearLayout sc_ly;
    private LinearLayout ly_edt;
    private TextView practice_knowledge_title;
    private LinearLayout ly_title;
    private LinearLayout ly_wrong;//解析区域
    private LinearLayout sumrel;
    /**
     * Shows the current question's error percentage, set as an integer string by initSubject.
     */
    private DonutProgress donutProgress;//错误率
    private View loadingView,viw;//等待框
    /**
     * The explanation button toggles this between 0 and 1, and 1 means the ly_wrong area is shown.
     * onNewBundle and the Option 2 check can set it to 1 directly.
     */
    private int isexplain = 0;//是否显示题解
    private Button share_to_friend;
    private NestedScrollView netscroll;
    private LinearLayout left_main_menu;
    /**
     * Read by the option click listener. While it is false, taps change the selection; when it is
     * true, a tap only shows a toast.
     */
    boolean isHandIn;

    private FrameLayout practice_summary_panel;//笔记
    private TextView practice_summary_text;
    private LinearLayout practice_explain_panel;//解析

    private LinearLayout header;
    private String title;//title名字
    /**
     * A 0-based position in problems and in each card list, so the record label shows curIndex +
     * 1. It is restored from the saved record on load and from entry 2 in onNewBundle.
     */
    private int curIndex;//当前题的标号

    /**
     * Filled once by the query callback in the server's index order. setIndex then renumbers each
     * problem to its list position.
     */
    private List<problem> problems = new ArrayList<>();//网上获取的problems
    private ShareAction mShareAction;//分享
    /**
     * "1" marks single-choice and true/false questions, where a tap selects one option and writes
     * its letter. "2" marks multi-choice, where taps only toggle flags and btn_submit writes the
     * letters. initSubject sets it for each question.
     */
    private String chooseflag = "";//选择框的种类
    private List<String> selectDatas = new ArrayList<>();//当前题选中的数据
    /**
     * The query callback fills all three card lists with the same AnswerCard object at each
     * position, so a setter called through any one list changes the card that all three see.
     * answerCards feeds the answer card screen, resultCards the result screen, and recordCards
     * saveRecord.
     */
    private List<AnswerCard> answerCards = new ArrayList<>();//当前做的题的数据
    private List<AnswerCard> resultCards = new ArrayList<>();//当前做的题的数据
    private List<AnswerCard> recordCards = new ArrayList<>();//当前做的题的数据
    /**
     * Assigned only from entry 4 in onNewBundle. A value of 2 opens the result card instead of the
     * answer card; initView also checks it, but only once, when the view is built.
     */
    private int Option;//是否查看答案
    /**
     * Options of the current question. This list is handed to the adapter when the adapter is
     * created, and initSubject clears and refills it for each question.
     */
    private List<choices> choices = new ArrayList<>();//当前题的选项

    public ComputerDailyFragment() {
    }

    //显示每日一练
    public static ComputerDailyFragment newInstance(String []string) {
        args = new Bundle();
        args.putStringArray(ARG_MSG,string);
        ComputerDailyFragment fragment =new ComputerDailyFragment();
        fragment.setArguments(args);
        return fragment;
       }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView binds every widget, sets the listeners and starts the data query. The inflated
        // view is then passed to attachToSwipeBack, whose result becomes the fragment's view.
        View view = inflater.inflate(R.layout.second_computer_daily, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }


    /**
     * Called by initSubject once a problem is drawn. The loading view therefore stays up while the
     * query runs, when the chapter has no problems, and when there is no network.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        // Scrolling is turned off on the custom manager so the outer NestedScrollView moves the
        // page, and auto-measure lets the list take the height of its items.
        mRecyclerView.setHasFixedSize(true);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(_mActivity);
        customLinearLayoutManager.setScrollEnabled(false);
        customLinearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(customLinearLayoutManager);
        image1 = (ImageView) view.findViewById(R.id.image1);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);
        image4 = (ImageView) view.findViewById(R.id.image4);
        image5 = (ImageView) view.findViewById(R.id.image5);
        loadingView = view.findViewById(R.id.loadingView);
        netscroll = (NestedScrollView) view.findViewById(R.id.netscroll);
        viw=view.findViewById(R.id.viw);
        share_to_friend = (Button) view.findViewById(R.id.share_to_friend);
        sumrel=(LinearLayout) view.findViewById(R.id.sumrel);
        donutProgress = (DonutProgress) view.findViewById(R.id.error_rate_progress);
        left_main_menu = (LinearLayout) view.findViewById(R.id.left_main_menu);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        textView = (TextView) view.findViewById(R.id.toolbar_title);
        sc_ly = (LinearLayout) view.findViewById(R.id.sc_ly);
        ly_title = (LinearLayout) view.findViewById(R.id.ly_title);
        ly_edt = (LinearLayout) view.findViewById(R.id.ly_edt);
        tv_record = (TextView) view.findViewById(R.id.tv_record);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        forword_btn = (TextView) view.findViewById(R.id.tv_up);
        next_btn = (TextView) view.findViewById(R.id.nextBtn);
        tv_submittest = (TextView) view.findViewById(R.id.tv_submittest);
        tv_explain_btn = (TextView) view.findViewById(R.id.tv_explain_btn);
        ly_wrong = (LinearLayout) view.findViewById(R.id.ly_wrong);
        prob = (LinearLayout) view.findViewById(R.id.prob);
        tv_addwrong = (TextView) view.findViewById(R.id.tv_addwrong);
        answer_tv=(TextView) view.findViewById(R.id.answer_tv);
        core_tv=(TextView) view.findViewById(R.id.core_tv);
        report_error_btn=(Button)view.findViewById(R.id.report_error_btn);
        practice_summary_panel=(FrameLayout) view.findViewById(R.id.practice_summary_panel);
        practice_summary_text=(TextView) view.findViewById(R.id.practice_summary_text);
        practice_explain_panel=(LinearLayout) view.findViewById(R.id.practice_explain_panel);
        practice_knowledge_title=(TextView) view.findViewById(R.id.practice_knowledge_title);
        btn_submit=(Button) view.findViewById(R.id.btn_submit);
        answer_btn=(Button) view.findViewById(R.id.answer_btn);
        det_answer_input=(DeletableEditText) view.findViewById(R.id.det_answer_input);
        report_comment_btn=(Button) view.findViewById(R.id.report_comment_btn);
        // Entry 0 of the arguments is the title; a missing argument array throws here.
        title = getArguments().getStringArray(ARG_MSG)[0];
        //设置章节名字
        textView.setText(title);
        initToolbarNav(mToolbar);
        //分享
        mShareAction = new ShareAction(_mActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The bitmap is taken when a platform is clicked, so it shows whichever
                        // question is drawn at that moment.
                        UMImage local2 = new UMImage(_mActivity, ScreenshotUtil.getBitmapByLY1(_mActivity, prob,sumrel));

                        local2.compressStyle = UMImage.CompressStyle.SCALE;
                        // A new ShareAction is built for each click, carrying the chosen platform
                        // and the callback below.
                        new ShareAction(_mActivity).withMedia(local2).setPlatform(share_media)
                                .setCallback(new UMShareListener() {//回调监听器
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                    }
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        // The WEIXIN_FAVORITE target gets its own toast. The
                                        // platforms listed in the next check get no success toast.
                                        if(platform.name().equals("WEIXIN_FAVORITE")){
                                            ToastUtils.showLongToast("收藏成功啦");
                                        }else{
                                            if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                                                ToastUtils.showLongToast("分享成功啦");
                                            }
                                        }
                                    }
                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        // Uses the same platform list as onResult: those platforms
                                        // get neither a failure toast nor a log line.
                                        if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                                            ToastUtils.showLongToast("分享失败啦");
                                            if(t!=null){
                                                Log.d("throw","throw:"+t.getMessage());
                                            }
                                        }
                                    }
                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        ToastUtils.showLongToast("分享取消了");
                                    }
                                }).share();
                    }
                });
        
        // Without a network the query is never started, so problems stays empty. The navigation,
        // answer card, explanation and collect controls are disabled, and the loading view is left
        // in place.
        if(Utils.hasNetwork(_mActivity)){
            //查询数据
            query(getArguments().getStringArray(ARG_MSG)[1]);
        }else {
            left_main_menu.setVisibility(View.GONE);
            ToastUtils.showShortToast("获取数据失败，请检查网络是否连接！");
            viw.setVisibility(View.GONE);
            forword_btn.setEnabled(false);
            next_btn.setEnabled(false);
            tv_submittest.setEnabled(false);
            tv_explain_btn.setEnabled(false);
            tv_addwrong.setEnabled(false);
        }

      report_error_btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Both report buttons pass the current problem object to the next fragment. They
              // need problems to hold a problem at curIndex, which is only true after a successful
              // load.
              start(ErrorFragment.newInstance(problems.get(curIndex)) );
          }
      });
        report_comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(CommentFragment.newInstance(problems.get(curIndex)) );
            }
        });
        share_to_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the board configured above; the image is built in the board's click
                // callback.
                mShareAction.open();

            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  allData = "";
                // The flags are read in A-to-E order, E only when the question has a fifth
                // option. For example, B and D selected give "BD". Nothing selected keeps the
                // previous answer and shows a toast.
                if (mAdapter.isSelected.get(0)) allData += "A";
                if (mAdapter.isSelected.get(1)) allData += "B";
                if (mAdapter.isSelected.get(2)) allData += "C";
                if (mAdapter.isSelected.get(3)) allData += "D";
                if (choices.size() > 4 && mAdapter.isSelected.get(4)) allData += "E";
                if (!allData.equals("")) {
                    answerCards.get(curIndex).setMySelected(allData);
                    resultCards.get(curIndex).setMySelected(allData);
                    recordCards.get(curIndex).setMySelected(allData);
                } else {
                    ToastUtils.showShortToast("请选择");
                }
            }
        });
        //解析按钮的点击事件
        tv_explain_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isexplain mirrors the button's selected state: the first tap shows ly_wrong and
                // colours the button, and the second tap hides it and restores the text colour.
                if (isexplain==0) {
                    isexplain=1;
                    tv_explain_btn.setTextColor(getResources().getColor(R.color.color_theme));
                    tv_explain_btn.setSelected(true); //选中
                    ly_wrong.setVisibility(View.VISIBLE);
                }else {
                    ly_wrong.setVisibility(View.GONE);
                    tv_explain_btn.setSelected(false); //反选
                    tv_explain_btn.setTextColor(getResources().getColor(R.color.text_color));
                    isexplain=0;
                }
            }
        });
        // Option 2 starts with the explanation open. Option is assigned only in onNewBundle, and
        // this check and the guard below run once, when the view is built.
        if(Option==2){
            isexplain=1;
            tv_explain_btn.setTextColor(getResources().getColor(R.color.color_theme));
            tv_explain_btn.setSelected(true); //选中
            ly_wrong.setVisibility(View.VISIBLE);
        }
        // The fill-in, collect, next, previous and answer card listeners are set only in this
        // branch. With Option 2 at view creation those controls get no listener.
        if(Option!=2) {
        //确定键添加答案
        answer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is refused with a toast. Any other text becomes the stored answer
                // exactly as typed, with no trimming.
                if (!det_answer_input.getText().toString().equals("")) {
                    answerCards.get(curIndex).setMySelected(det_answer_input.getText().toString());
                    resultCards.get(curIndex).setMySelected(det_answer_input.getText().toString());
                    recordCards.get(curIndex).setMySelected(det_answer_input.getText().toString());
                    ToastUtils.showShortToast("提交成功");
                }else {
                    ToastUtils.showShortToast("请填空");
                }
            }
        });
            //添加收藏
        tv_addwrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for a local row for this problem with errorflag "1", and saves one only
                // when none exists. A second tap on collect therefore adds no duplicate row and
                // shows no toast.
                List<LocalProblems> localProblems = DataSupport.select("ObjectId", "errorflag").where("ObjectId = ? and errorflag = ?", problems.get(curIndex).getObjectId(), "1").find(LocalProblems.class);
                if (localProblems.isEmpty() || localProblems.size() == 0) {
                    saveWaset(1);
                }
            }
        });
                //下一题
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last question the move is refused. Otherwise the current answer is
                // checked first, while curIndex still points at it, and only then does curIndex
                // move and initSubject redraw.
                if (curIndex == problems.size() - 1) {
                    ToastUtils.showShortToast("当前为最后一题");
                } else {
                    saveWrongproblem();
                    curIndex++;
                    mAdapter.notifyDataSetChanged();
                    initSubject();
                }
            }
        });
        //上一题
        forword_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as next: saveWrongproblem has to run before curIndex changes, or it
                // would judge the card of the question being moved to.
                if (curIndex == 0) {
                    ToastUtils.showShortToast("当前已是第1题");
                } else {
                    saveWrongproblem();
                    curIndex--;
                    mAdapter.notifyDataSetChanged();
                    initSubject();
                }
            }
        });
       tv_submittest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option is read at click time, so a value set later by onNewBundle takes effect
                // here. The card lists are ArrayLists, which are Serializable, so the cast
                // succeeds.
                if (Option==2){
                    start(ResultCardFragment.newInstance((Serializable) resultCards));
                }else{
                start(AnswerCardFragment.newInstance((Serializable) answerCards));
                }
            }
        });
    }
    }

    /**
     * Counts the comment rows whose problem_id matches the current problem and shows the count on
     * the comment button. For example, 5 gives "5评论" and 0 gives the plain label. On failure the
     * label keeps its old text and the error is logged.
     */
    private void querydata(String objectId) {
        final BmobQuery<comment> query = new BmobQuery<>();
        query.addWhereEqualTo("problem_id",problems.get(curIndex));
        query.include("user_id");
        query.count(comment.class, new CountListener() {
            @Override
            public void done(Integer count, BmobException e) {
                if(e==null){
                   if(count!=0){
                    report_comment_btn.setText(count+"评论");
                   }else {
                    report_comment_btn.setText("评论");
                   }


                }else{
                    android.util.Log.i("bmob","失败："+e.getMessage()+","+e.getErrorCode());
                }
            }
        });

    }

    /**
     * Runs before leaving a question. An answered card whose answer differs from the correct
     * answer string is stored locally with errorflag "2", unless a row with that flag already
     * exists for the problem. The comparison is exact: an answer list ["B","D"] gives "BD", and
     * the multi-choice button builds letters in A-to-E order, so picking D then B still matches. A
     * fill-in answer with an extra space does not match.
     */
    private void saveWrongproblem(){
        if(!answerCards.get(curIndex).getMySelected().equals("")&&answerCards.get(curIndex).getMySelected()!=null){
            if(!answerCards.get(curIndex).getMySelected().equals(answerCards.get(curIndex).getCorrecAnswer())) {
                List<LocalProblems> localProblems = DataSupport.select("ObjectId", "errorflag").where("ObjectId = ? and errorflag = ?", problems.get(curIndex).getObjectId(), "2").find(LocalProblems.class);
                if (localProblems.isEmpty() || localProblems.size() == 0) {
                    saveWaset(2);
                }
            }
        }
    }

    /**
     * Loads up to 1000 problems for the chapter, sorted by their index field. The coreid pointer
     * is included so that initSubject can read its summary.
     */
    private void query(final String chapterId) {
        BmobQuery<problem> query = new BmobQuery<>();
        query.addWhereEqualTo("chapterId", chapterId);
        android.util.Log.i("chapterId",""+chapterId);
        query.include("coreid");
        query.order("index");
        query.setLimit(1000);
        // With a cached result and a network, the network is tried first and the cache is used if
        // it fails; offline, the cache comes first. Without a cached result the network is tried
        // first either way.
        if (query.hasCachedResult(problem.class)) {
            if(Utils.hasNetwork(_mActivity)){
                query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
            }else{
                query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
            }
            //先判断是否有缓存，再决定缓存策略
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        }

        // The callback fills the lists, builds the adapter, restores progress and draws the
        // question, in that order, because initSubject reads mAdapter and the card at curIndex.
        query.findObjects(new FindListener<problem>() {
            @Override
            public void done(List<problem> problemList, BmobException e) {
                if (e == null) {
                    if(problemList!=null&&!problemList.isEmpty()){
                        problems.addAll(problemList);
                        //为每道题创建一张答题卡
                        for (int i = 0; i < problems.size(); i++) {
                            // Each problem is renumbered 0 to n-1 and gets a card with a 1-based
                            // index, so problem 0 gets card 1. The correct answer starts empty,
                            // and initSubject sets it when the question is shown.
                            problems.get(i).setIndex(i);
                            AnswerCard answerCard = new AnswerCard();
                            answerCard.setIndex(i + 1);
                            answerCard.setChapterId(chapterId);
                            answerCard.setCorrecAnswer("");
                            answerCard.setMySelected("");
                            answerCards.add(answerCard);
                            resultCards.add(answerCard);
                            recordCards.add(answerCard);
                        }
                        // An empty list takes the branch below. A fill-in first problem has no
                        // choices, so the adapter starts with none.
                        if (problems.get(0).getChoices() != null) {
                            choices.addAll(problems.get(0).getChoices());
                        }
                        // The adapter is built once, over the first problem's options. Later
                        // questions reuse it, with initSubject refilling choices.
                        mAdapter = new ChooseItemsAdapter(choices);
                        mRecyclerView.setAdapter(mAdapter);
                            //查询做题记录
                            List<LocalProblemsRecord> localProblemsRecords = DataSupport.where("chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]).find(LocalProblemsRecord.class);
                            if (localProblemsRecords.size() > 0) {
                                curIndex = localProblemsRecords.get(0).getCurrentindex();
                                //查询答案
                                List<AnswerCard> answerCardrecord = DataSupport.where("chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]).find(AnswerCard.class);
                                for (int i = 0; i < answerCardrecord.size(); i++) {
                                    android.util.Log.i("queryAnswerCardrecord",i+"=="+answerCardrecord.get(i).getIndex()+"=="+answerCardrecord.get(i).getMySelected());
                                    // The saved card's 1-based index is turned back into a
                                    // list position. A saved card with index 3 fills
                                    // answerCards position 2. Every saved card is read.
                                    answerCards.get(answerCardrecord.get(i).getIndex()-1).setMySelected(answerCardrecord.get(i).getMySelected());
                                }
                                initSubject();

                            } else {
                                // With no saved progress, the first question is shown.
                                curIndex = 0;
                            }
                        initSubject();

                        //选项的点击事件
                        mAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (!isHandIn) {
                                    // Single mode: tapping an unselected option clears every other
                                    // flag, selects it, and writes A to D into the card for
                                    // positions 0 to 3. Tapping the selected option clears its
                                    // flag.
                                    if (chooseflag.equals("1")) {
                                        if (!mAdapter.isSelected.get(position)) {
                                            for (int i = 0; i < mAdapter.isSelected.size(); i++) {
                                                if (position == i) {
                                                    mAdapter.isSelected.put(position, true);
                                                    if(position==0){
                                                        answerCards.get(curIndex).setMySelected("A");
                                                        resultCards.get(curIndex).setMySelected("A");
                                                        recordCards.get(curIndex).setMySelected("A");
                                                    }else if(position==1){
                                                        answerCards.get(curIndex).setMySelected("B");
                                                        resultCards.get(curIndex).setMySelected("B");
                                                        recordCards.get(curIndex).setMySelected("B");
                                                    }else if(position==2){
                                                        answerCards.get(curIndex).setMySelected("C");
                                                        resultCards.get(curIndex).setMySelected("C");
                                                        recordCards.get(curIndex).setMySelected("C");
                                                    }else if(position==3){
                                                        answerCards.get(curIndex).setMySelected("D");
                                                        resultCards.get(curIndex).setMySelected("D");
                                                        recordCards.get(curIndex).setMySelected("D");
                                                    }
                                                } else {
                                                    mAdapter.isSelected.put(i, false);
                                                }
                                            }
                                        } else {
                                            mAdapter.isSelected.put(position, false);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    } else if (chooseflag.equals("2")) {
                                        if (!mAdapter.isSelected.get(position)) {
                                            mAdapter.isSelected.put(position, true);
                                        } else {
                                            mAdapter.isSelected.put(position, false);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        mAdapter.notifyItemChanged(position);

                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showShortToast("请选择");
                                }
                            }

                        });
                    }else{
                        // An empty result hides the menu and the divider view. The loading view
                        // stays, since initSubject is never reached.
                        left_main_menu.setVisibility(View.GONE);
                        viw.setVisibility(View.GONE);
                        // No cards to show, so the answer card stays shut, as offline.
                        tv_submittest.setEnabled(false);
                    }
                }else{
                    // On a query error the exception is logged through the base class and the same
                    // two views are hidden.
                    BaseBackFragment.loge(e);
                    left_main_menu.setVisibility(View.GONE);
                    viw.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Lights the first star images for counts 1 to 5; for example, 3 selects image1 to image3 and
     * clears image4 and image5. A count of 0, or any value outside 0 to 5, clears all five.
     */
    private void setStart(int star) {
        switch (star) {
            case 0:
                image1.setSelected(false);
                image2.setSelected(false);
                image3.setSelected(false);
                image4.setSelected(false);
                image5.setSelected(false);
                break;
            case 1:
                image1.setSelected(true);
                image2.setSelected(false);
                image3.setSelected(false);
                image4.setSelected(false);
                image5.setSelected(false);
                break;
            case 2:
                image1.setSelected(true);
                image2.setSelected(true);
                image3.setSelected(false);
                image4.setSelected(false);
                image5.setSelected(false);
                break;
            case 3:
                image1.setSelected(true);
                image2.setSelected(true);
                image3.setSelected(true);
                image4.setSelected(false);
                image5.setSelected(false);
                break;
            case 4:
                image1.setSelected(true);
                image2.setSelected(true);
                image3.setSelected(true);
                image4.setSelected(true);
                image5.setSelected(false);
                break;
            case 5:
                image1.setSelected(true);
                image2.setSelected(true);
                image3.setSelected(true);
                image4.setSelected(true);
                image5.setSelected(true);
                break;
            default:
                image1.setSelected(false);
                image2.setSelected(false);
                image3.setSelected(false);
                image4.setSelected(false);
                image5.setSelected(false);
                break;
        }
    }

    //开始答题啦啦啦
    private void initSubject() {
        // With no problems, the title shows a placeholder naming the four question types and every
        // input is hidden. The loading view is left as it is.
        if (problems.isEmpty() || problems == null || problems.equals("")) {
            ly_title.setVisibility(View.GONE);
            tv_title.setText("单项选择题、多项选择题、填空题、判断题");
            mRecyclerView.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            ly_edt.setVisibility(View.GONE);
            answer_btn.setVisibility(View.GONE);
        } else {
            hideLoading();
            sc_ly.setVisibility(View.VISIBLE);
            ly_title.setVisibility(View.VISIBLE);
            // choices is cleared before each draw and refilled only in the choice branches below.
            // A fill-in question therefore leaves it empty, which initmyselected uses to send the
            // stored answer to the text box.
            if (choices != null) {
                choices.clear();
            }
            // The rate is computed only when the done count is set and not 0, which keeps div from
            // dividing by zero.
            if (problems.get(curIndex).getDosum() != null && !problems.get(curIndex).getDosum().equals("") && problems.get(curIndex).getDosum() != 0) {
                if (problems.get(curIndex).getWronsum() != null) {
                    // The wrong count times 100 is divided by the done count, rounded to 2 places
                    // and cut to an int. For example, 3 wrong out of 8 gives 37.5, shown as 37,
                    // which seterrorrate turns into 2 stars.
                    int level = (int) div(problems.get(curIndex).getWronsum() * 100, problems.get(curIndex).getDosum(), 2);
                    seterrorrate(level);
                    donutProgress.setDonut_progress(level + "");
                } else {
                    donutProgress.setDonut_progress(0 + "");
                }
            } else {
                donutProgress.setDonut_progress(0 + "");
                seterrorrate(0);
            }
            tv_title.setText(" " + problems.get(curIndex).getProblem().trim());
            // Integer addition runs before the string join, so curIndex 2 with 20 problems shows
            // "3/20".
            tv_record.setText(curIndex + 1 + "/" + problems.size());
            if (problems.get(curIndex).getAnswer() != null) {
                answer_tv.setText("答案 " + problems.get(curIndex).getAnswer().toString());
            } else {
                answer_tv.setText("答案不完整，请联系客服");
            }
            // The problem's objectId is written into its card each time the question is drawn, so
            // cards of questions never shown keep no problem id.
            answerCards.get(curIndex).setProblemid(problems.get(curIndex).getObjectId());
            resultCards.get(curIndex).setProblemid(problems.get(curIndex).getObjectId());
            recordCards.get(curIndex).setProblemid(problems.get(curIndex).getObjectId());
            // Refreshes the comment count for the question now shown.
            querydata(problems.get(curIndex).getObjectId());
            // The knowledge block shows only when the problem has a coreid with a summary. The
            // note and explanation panels below likewise show only when their text is present.
            if (problems.get(curIndex).getCoreid() != null) {
                if (problems.get(curIndex).getCoreid().getSummary() != null) {
                    practice_knowledge_title.setVisibility(View.VISIBLE);
                    core_tv.setVisibility(View.VISIBLE);
                    core_tv.setText(problems.get(curIndex).getCoreid().getSummary());
                } else {
                    core_tv.setVisibility(View.GONE);
                    practice_knowledge_title.setVisibility(View.GONE);
                }
            }else{
                core_tv.setVisibility(View.GONE);
                practice_knowledge_title.setVisibility(View.GONE);
            }
            if (problems.get(curIndex).getSummary() != null) {
                practice_summary_panel.setVisibility(View.VISIBLE);
                practice_summary_text.setText(problems.get(curIndex).getSummary());
            } else {
                practice_summary_panel.setVisibility(View.GONE);
            }
            if (problems.get(curIndex).getAnalysis() != null) {
                practice_explain_panel.setVisibility(View.VISIBLE);
                tv_explain.setText(problems.get(curIndex).getAnalysis());
            } else {
                practice_explain_panel.setVisibility(View.GONE);
            }
            if(!"".equals(problems.get(curIndex).getAnswer())||problems.get(curIndex).getAnswer()!=null){
                // The correct answer is the answer list joined with no separator; for example,
                // ["A","C"] becomes "AC", which matches the letter strings the option handlers
                // store.
                answerCards.get(curIndex).setCorrecAnswer(listToString(problems.get(curIndex).getAnswer()));
                resultCards.get(curIndex).setCorrecAnswer(listToString(problems.get(curIndex).getAnswer()));
                recordCards.get(curIndex).setCorrecAnswer(listToString(problems.get(curIndex).getAnswer()));
            }
            //选择题
            if (problems.get(curIndex).getChoices() != null && problems.get(curIndex).getAnswer() != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                if (problems.get(curIndex).getAnswer().size() == 1 && (problems.get(curIndex).getChoices().size() == 4)) {
                    tv_type.setText("--单选题（本题1分）");
                    chooseflag = "1";
                    choices.addAll(problems.get(curIndex).getChoices());
                    // The flags for this question's option positions are reset to false before the
                    // stored answer is replayed, so they start unselected.
                    for (int j = 0; j < problems.get(curIndex).getChoices().size(); j++) {
                        mAdapter.isSelected.put(j, false);
                    }
                    btn_submit.setVisibility(View.GONE);
                    ly_edt.setVisibility(View.GONE);
                } else if (problems.get(curIndex).getAnswer().size() > 1 && (problems.get(curIndex).getChoices().size() >= 4)) {
                    tv_type.setText("--多选题（本题1分）");
                    chooseflag = "2";
                    android.util.Log.i("chooseflag",chooseflag);
                    choices.addAll(problems.get(curIndex).getChoices());
                    for (int j = 0; j < problems.get(curIndex).getChoices().size(); j++) {
                        mAdapter.isSelected.put(j, false);
                    }
                    ly_edt.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.VISIBLE);
                } else if ((problems.get(curIndex).getChoices().size()) == 2) {
                    tv_type.setText("--判断题（本题1分）");
                    chooseflag = "1";
                    choices.addAll(problems.get(curIndex).getChoices());
                    for (int j = 0; j < problems.get(curIndex).getChoices().size(); j++) {
                        mAdapter.isSelected.put(j, false);
                    }
                    btn_submit.setVisibility(View.GONE);
                    ly_edt.setVisibility(View.GONE);
                }
                if(mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if(mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
                ly_edt.setVisibility(View.VISIBLE);
                tv_type.setText("--填空题（本题1分）");
                mRecyclerView.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
            }
            // The stored answer string is replayed onto the option flags. A string that is not a run
            // of option letters is written into the fill-in box.
            initmyselected(answerCards.get(curIndex).getMySelected());
        }
    }


    /**
     * Maps an error percentage to stars: 90 and above gives 5, 75 to 89 gives 4, 60 to 74 gives 3,
     * 35 to 59 gives 2, 1 to 34 gives 1, and 0 or below gives 0. For example, 37 gives 2.
     */
    private void seterrorrate(int progress) {
        if (progress >= 90) {
            setStart(5);
        } else if (progress < 90 && progress >= 75) {
            setStart(4);
        } else if (progress < 75 && progress >= 60) {
            setStart(3);
        } else if (progress < 60 && progress >= 35) {
            setStart(2);
        } else if (progress < 35 && progress > 0) {
            setStart(1);
        } else {
            setStart(0);
        }
    }


    /**
     * The listed letter combinations mark their options. In the default branch any other run of
     * option letters on a choice question, such as "BCD" or "CDE", marks each letter's option; other
     * strings, including "", go to the fill-in box. A switch on a null String throws.
     */
    private void initmyselected(String mySelected) {
        switch (mySelected) {
            case "A":
                mAdapter.isSelected.put(0, true);
                mAdapter.notifyItemChanged(0);
                mAdapter.notifyDataSetChanged();
                android.util.Log.i("isSelectedi3", "1true" );
                break;
            case "B":
                mAdapter.isSelected.put(1, true);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyDataSetChanged();
                android.util.Log.i("isSelectedi3", "1true" );
                break;
            case "C":
                mAdapter.isSelected.put(2, true);
                mAdapter.notifyItemChanged(2);
                mAdapter.notifyDataSetChanged();
                break;
            case "D":
                mAdapter.isSelected.put(3, true);
                mAdapter.notifyItemChanged(3);
                mAdapter.notifyDataSetChanged();
                break;
            case "AB":
                mAdapter.isSelected.put(0, true);
                mAdapter.isSelected.put(1, true);
                mAdapter.notifyItemChanged(0);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyDataSetChanged();
                break;
            case "AC":
                mAdapter.isSelected.put(0, true);
                mAdapter.isSelected.put(2, true);
                mAdapter.notifyItemChanged(0);
                mAdapter.notifyItemChanged(2);
                mAdapter.notifyDataSetChanged();
                break;
            case "AD":
                mAdapter.isSelected.put(0, true);
                mAdapter.isSelected.put(3, true);
                mAdapter.notifyItemChanged(0);
                mAdapter.notifyItemChanged(3);
                mAdapter.notifyDataSetChanged();
                break;
            case "ABCD":
                mAdapter.isSelected.put(0, true);
                mAdapter.isSelected.put(1, true);
                mAdapter.isSelected.put(2, true);
                mAdapter.isSelected.put(3, true);
                mAdapter.notifyItemChanged(0);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyItemChanged(2);
                mAdapter.notifyItemChanged(3);
                mAdapter.notifyDataSetChanged();
                break;
            case "ABC":
                mAdapter.isSelected.put(0, true);
                mAdapter.isSelected.put(1, true);
                mAdapter.isSelected.put(2, true);
                mAdapter.notifyItemChanged(0);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyItemChanged(2);
                break;
            case "ABD":
                mAdapter.isSelected.put(0, true);
                mAdapter.isSelected.put(1, true);
                mAdapter.isSelected.put(3, true);
                mAdapter.notifyItemChanged(0);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyItemChanged(3);
                break;
            case "ACD":
                mAdapter.isSelected.put(0, true);
                mAdapter.isSelected.put(2, true);
                mAdapter.isSelected.put(3, true);
                mAdapter.notifyItemChanged(0);
                mAdapter.notifyItemChanged(2);
                mAdapter.notifyItemChanged(3);
                break;
            case "BD":
                mAdapter.isSelected.put(1, true);
                mAdapter.isSelected.put(3, true);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyItemChanged(3);
                mAdapter.notifyDataSetChanged();
                break;
            case "BC":
                mAdapter.isSelected.put(1, true);
                mAdapter.isSelected.put(2, true);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyItemChanged(2);
                mAdapter.notifyDataSetChanged();
                break;
            case "CD":
                mAdapter.isSelected.put(2, true);
                mAdapter.isSelected.put(3, true);
                mAdapter.notifyItemChanged(2);
                mAdapter.notifyItemChanged(3);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                // Each letter becomes its option position by subtracting 'A', so "CE" selects
                // positions 2 and 4.
                if (!choices.isEmpty() && mySelected.matches("[A-E]+")) {
                    for (char letter : mySelected.toCharArray()) {
                        mAdapter.isSelected.put(letter - 'A', true);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // Reads the card at curIndex rather than the parameter; initSubject passes that
                // same card's answer, so the two match.
                det_answer_input.setText(answerCards.get(curIndex).getMySelected());
                android.util.Log.i("isSelectedi5", "1true=" +answerCards.get(curIndex).getMySelected());
                break;
        }
    }

    //答案集合转换为字符串
    public static String listToString(List<String> list) {
        // Appends each element in list order with no separator. A null or empty list gives "".
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i));
                } else {
                    sb.append(list.get(i));
                }
            }
            android.util.Log.i("listtostring", sb.toString());
        }
        return sb.toString();
    }


    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // ADJUST_RESIZE resizes the window when the soft keyboard opens, so the fill-in box and
        // its button can stay in view.
        _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }



    @Override
    public void onStart() {
        super.onStart();
        android.util.Log.i("init", "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        android.util.Log.i("init", "onResume()");

    }

    @Override
    public void onSupportVisible() {
        //这里可以处理延迟加载的操作
        super.onSupportVisible();
        android.util.Log.i("init", "onSupportVisible()");
    }

    @Override
    public void onPause() {
        super.onPause();
        android.util.Log.i("init", "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        android.util.Log.i("init", "onStop()");
    }

    @Override
    public void onDestroy() {

        // Progress is saved when the fragment is destroyed. saveRecord reads problems, curIndex
        // and the arguments, all of which are still held after super.onDestroy.
        super.onDestroy();
        saveRecord();
            android.util.Log.i("init", "onDestroy()");
    }

    @Override
    public void putNewBundle(Bundle newBundle) {
        super.putNewBundle(newBundle);
        android.util.Log.i("init", "onNewBundle" + title + curIndex);
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // The new bundle replaces the arguments, so later reads of entry 1 in saveRecord use its
        // chapter id. It must hold at least five entries, and entries 2 and 4, when not empty,
        // must parse as integers or parseInt throws.
        setArguments(args);
        android.util.Log.i("yslectedarray5", ""+getArguments().getStringArray(ARG_MSG)[1]);
        android.util.Log.i("yslectedarray5", ""+getArguments().getStringArray(ARG_MSG)[1]);
        if (!getArguments().getStringArray(ARG_MSG)[2].equals("")) {
            // Entry 2 moves to that question, and it must be below problems.size() for initSubject
            // to draw it.
            curIndex = Integer.parseInt(getArguments().getStringArray(ARG_MSG)[2]);
        }
        // An entry 3 equal to "1" opens the explanation the same way the button's first tap does.
        // Any other value leaves the explanation as it is.
        if (getArguments().getStringArray(ARG_MSG)[3].equals("1")) {
            isexplain = 1;
            tv_explain_btn.setTextColor(getResources().getColor(R.color.color_theme));
            tv_explain_btn.setSelected(true); //选中
            ly_wrong.setVisibility(View.VISIBLE);
        }
        if (!getArguments().getStringArray(ARG_MSG)[4].equals("")) {
            Option = Integer.parseInt(getArguments().getStringArray(ARG_MSG)[4]);
        }
        // Redraws at the new curIndex without running saveWrongproblem for the question being
        // left.
        initSubject();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }


    protected  void saveWaset(int errorsfalg){
        // Copies the current problem into a new LocalProblems row, flagged "1" for a collected
        // question or "2" for a wrongly answered one, and saves it. Only flag 1 shows a toast, for
        // success or failure. Any other flag value saves a row with no flag set.
        LocalProblems localProblems = new LocalProblems();
        // Each field is copied unless it equals the empty string; the category and chapter
        // pointers unless they are unset. Other fields that are not strings are always copied.
        if (!"".equals(problems.get(curIndex).getAnalysis())) {
            localProblems.setAnalysis(problems.get(curIndex).getAnalysis());
        }
        if (!"".equals(problems.get(curIndex).getAnswer())) {
            localProblems.setAnswer(problems.get(curIndex).getAnswer());
        }
        if (problems.get(curIndex).getCategoryid() != null) {
            localProblems.setCategoryid(problems.get(curIndex).getCategoryid().getObjectId());
        }
        if (problems.get(curIndex).getChapterId() != null) {
            localProblems.setChapterId(problems.get(curIndex).getChapterId().getObjectId());
        }
        if (!"".equals(problems.get(curIndex).getChoices())) {
            localProblems.setChoices(problems.get(curIndex).getChoices());
        }
        if (!"".equals(problems.get(curIndex).getCount())) {
            localProblems.setCount(problems.get(curIndex).getCount());
        }
        if (errorsfalg == 1) {
            localProblems.setErrorflag("1");
        } else if (errorsfalg == 2) {
            localProblems.setErrorflag("2");
        }
        if (!"".equals(problems.get(curIndex).getIndex())) {
            localProblems.setIndex(problems.get(curIndex).getIndex());
        }
        if (!"".equals(problems.get(curIndex).getObjectId())) {
            localProblems.setObjectId(problems.get(curIndex).getObjectId());
        }
        if (!"".equals(problems.get(curIndex).getProblem())) {
            localProblems.setProblem(problems.get(curIndex).getProblem());
        }
        // LitePal's save returns false when the row could not be stored.
        boolean flag = localProblems.save();
        if (flag) {
            if(errorsfalg==1){
                ToastUtils.showShortToast("收藏成功");
            }

        } else {
            if(errorsfalg==1){
                ToastUtils.showShortToast("收藏失败");
            }
        }
    }

    //精确除法，保留scale位小数
    public static double div(double v1, double v2, int scale)
    {
        // A negative scale is refused before any division.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        else
        {
            // Both operands go through Double.toString so BigDecimal sees the short decimal form,
            // such as 0.1, rather than the full binary expansion. A zero divisor makes
            // BigDecimal.divide throw ArithmeticException.
            BigDecimal b1=new BigDecimal(Double.toString(v1));
            BigDecimal b2=new BigDecimal(Double.toString(v2));
            // Rounds half up. For example, div(2, 3, 2) returns 0.67 and div(1, 8, 2) returns 0.13.
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }
    /**
     * Replaces the chapter's saved progress. The existing LocalProblemsRecord and AnswerCard rows
     * for entry 1 are deleted, the cards in recordCards are saved, and a new record holding
     * curIndex and those cards is saved. Nothing is written when no problems were loaded, so a
     * failed or offline load leaves earlier progress alone.
     */
    protected  void saveRecord(){
         //保存当前做的记录
        if (!problems.isEmpty()) {
            android.util.Log.i("yslectedarray4", ""+getArguments().getStringArray(ARG_MSG)[1]);
            List<LocalProblemsRecord> localProblemss = DataSupport.where("chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]).find(LocalProblemsRecord.class);
            if (localProblemss.size() != 0) {
                // Deleting first means that, after the new record is saved, the chapter has one
                // record, which the load reads as its first match.
                DataSupport.deleteAll(LocalProblemsRecord.class, "chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]);
            }else{
                android.util.Log.i("yslectedarray7",localProblemss.size()+"="+getArguments().getStringArray(ARG_MSG)[1]);
            }
            // This local list hides the answerCards field and holds only the rows found in the
            // database.
            List<AnswerCard> answerCards = DataSupport.where("chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]).find(AnswerCard.class);
            if(answerCards.size()!=0){
                DataSupport.deleteAll(AnswerCard.class, "chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]);
            }else{
                android.util.Log.i("yslectedarray8",answerCards.size()+"="+getArguments().getStringArray(ARG_MSG)[1]);
            }
            LocalProblemsRecord localProblemsRecord = new LocalProblemsRecord();
            if (!problems.isEmpty()) {
                android.util.Log.i("yslectedarray2", ""+getArguments().getStringArray(ARG_MSG)[1]);
                localProblemsRecord.setChapterId(getArguments().getStringArray(ARG_MSG)[1]);
                localProblemsRecord.setCurrentindex(curIndex);
                // LitePal stores an association only for objects that are already saved, so the
                // cards are saved before the record that lists them.
                DataSupport.saveAll(recordCards);
                for(int i=0;i<recordCards.size();i++){
                    localProblemsRecord.getAnswerCards().add(recordCards.get(i));
                    android.util.Log.i("yslectedarray",recordCards.get(i).getIndex()+"="+recordCards.get(i).getMySelected());
                }
                android.util.Log.i("yslectedarray1", ""+curIndex);
            }
            android.util.Log.i("yslectedarray1", ""+curIndex);
            localProblemsRecord.save();
        }
    }

    /**
     * Same toast rules as the share callback in initView: a WEIXIN_FAVORITE result gets the
     * collected toast, and the listed platforms get no success or failure toast.
     */
    @Override
        public void onResult(SHARE_MEDIA platform) {
            if(platform.name().equals("WEIXIN_FAVORITE")){
                ToastUtils.showLongToast("收藏成功啦");
            }else{
                if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                    ToastUtils.showLongToast("分享成功啦");
                }
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                ToastUtils.showLongToast("分享失败啦");
                if(t!=null){
                    Log.d("throw","throw:"+t.getMessage());
                }
            }

        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share shows a toast whatever the platform.
            ToastUtils.showLongToast("分享取消了");
        }
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

}
