/*
 * Shows, one at a time, the problems of one chapter that were saved on the device under a given
 * flag, lets the user answer them, and keeps each answer in AnswerCard objects. newInstance packs
 * five strings into the arguments. initView binds the views and listeners and, when online, calls
 * query, whose callback fetches the chapter's problems from Bmob, drops those with no matching
 * LocalProblems row, builds the answer cards and the option adapter, and then calls initSubject.
 * initSubject redraws everything for curIndex; the previous and next buttons and onNewBundle
 * change curIndex and call it again. The problems list, curIndex, choices and mAdapter.isSelected
 * are shared by every handler, so anything that uses answerCards or mAdapter works only after
 * query's callback has filled them.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.pelvolix.zzb.wyzzb.util.ToastUtils;
import com.pelvolix.zzb.wyzzb.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 练习
 */

public class CollectionAndErrorFragment extends BaseBackFragment {
    /**
     * Key of the String array argument, read by position: 0 is the toolbar title, 1 the chapter id
     * used by query and saveRecord, 2 an index to jump to and 4 the Option value (both read in
     * onNewBundle, where "" leaves the current value), and 3 the LocalProblems errorflag, "1" or
     * "2", that selects which saved problems are shown and which rows the right menu deletes.
     */
    private static final String ARG_MSG = "arg_msg";

    private View loadingView;
    private View viw;
    private Toolbar mToolbar;
    private TextView textView;
    private LinearLayout left_main_menu;
    private String title;
    private RecyclerView mRecyclerView;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    private TextView tv_explain;
    private TextView tv_explain_btn;
    private TextView tv_title;
    private TextView tv_type;
    private TextView tv_record;
    private TextView tv_addwrong;

    private List<problem> problems = new ArrayList<>();
    private int curIndex;//当前显示第几道题，对应problems中的index
    /**
     * Answer mode chosen by initSubject for the current problem: "1" makes option taps
     * single-select and store the letter at once, "2" makes them toggle and leaves storing to
     * btn_submit, and any other value, including the initial "", makes taps change nothing.
     */
    private String chooseflag = "";
    private List<String> selectDatas = new ArrayList<>();
    /**
     * query adds the same AnswerCard object at the same position of answerCards, resultCards and
     * recordCards, so a setter called through any one list changes all three; they differ only in
     * where they are handed: the answer-card screen, the result-card screen and saveRecord.
     */
    private List<AnswerCard> answerCards = new ArrayList<>();
    private List<AnswerCard> resultCards = new ArrayList<>();
    private List<AnswerCard> recordCards = new ArrayList<>();
    private LinearLayout ly_title;
    private LinearLayout ly_edt;
    private TextView tv_submittest;
    /**
     * Static, so each newInstance call replaces it, but each call builds a new Bundle, and a
     * fragment made earlier keeps the one passed to its setArguments.
     */
    private static Bundle args;
    private LinearLayout ly_wrong;
    private TextView core_tv;
    private LinearLayout practice_explain_panel;
    private TextView tv_up;
    private TextView answer_tv;
    private TextView nextBtn;
    private TextView practice_summary_text;
    private Button report_error_btn;
    private Button report_comment_btn;
    private TextView practice_knowledge_title;
    private Button btn_submit;
    private FrameLayout practice_summary_panel;
    private ChooseItemsAdapter mAdapter;
    private DonutProgress donutProgress;
    private List<choices> choices = new ArrayList<>();
    private LinearLayout sc_ly;
    private TextView actionbar_right_menu;
    private Button answer_btn;
    private DeletableEditText det_answer_input;
    /**
     * 1 while the explanation panel ly_wrong is shown, 0 while it is hidden; the explanation
     * button toggles it, and initView or onNewBundle may set it to 1.
     */
    private int isexplain;
    private int errororshow;
    /**
     * Set only in onNewBundle from argument 4; 2 opens the explanation panel when the view is
     * built and sends the answer-card button to the result-card screen, and any value other than 2
     * at initView time installs the answering listeners.
     */
    private int Option;
    /**
     * While false, taps on options change the selection; while true they only show a toast and
     * leave the selection as it is.
     */
    boolean isHandIn;

    /**
     * msgs must hold at least five strings, since initView reads positions 0, 1 and 3 and
     * onNewBundle reads 2, 3 and 4; indexing past the end throws.
     */
    public static CollectionAndErrorFragment newInstance(String[] msgs) {
        args = new Bundle();
        args.putStringArray(ARG_MSG, msgs);
        CollectionAndErrorFragment fragment = new CollectionAndErrorFragment();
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
        // initView runs before the view is wrapped for swipe-back, so every field it binds is set
        // before any listener can fire.
        View view = inflater.inflate(R.layout.second_computer_daily, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    /**
     * Called only from initSubject when it has a problem to show, so the loading view stays
     * visible offline, after a failed query and when no saved problems remain.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Binds every view, starts the network load and installs listeners; the listeners read
     * curIndex and problems at click time, so they act on whatever problem initSubject last drew.
     */
    private void initView(View view) {
        mRecyclerView = ((RecyclerView) view.findViewById(R.id.recy));
        mRecyclerView.setHasFixedSize(true);
        // Scrolling is switched off on this manager and auto-measure on, so the option list is
        // laid out at the full height of its items.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(_mActivity);
        layoutManager.setScrollEnabled(false);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        image1 = (ImageView) view.findViewById(R.id.image1);
        image2 = (ImageView) view.findViewById(R.id.image2);
        image3 = (ImageView) view.findViewById(R.id.image3);
        image4 = (ImageView) view.findViewById(R.id.image4);
        image5 = (ImageView) view.findViewById(R.id.image5);
        loadingView = view.findViewById(R.id.loadingView);
        viw = view.findViewById(R.id.viw);
        donutProgress = (DonutProgress) view.findViewById(R.id.error_rate_progress);
        left_main_menu = (LinearLayout) view.findViewById(R.id.left_main_menu);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        textView = (TextView) view.findViewById(R.id.toolbar_title);
        actionbar_right_menu = ((TextView) view.findViewById(R.id.actionbar_right_menu));
        sc_ly = (LinearLayout) view.findViewById(R.id.sc_ly);
        ly_title = ((LinearLayout) view.findViewById(R.id.ly_title));
        ly_edt = ((LinearLayout) view.findViewById(R.id.ly_edt));
        tv_record = ((TextView) view.findViewById(R.id.tv_record));
        tv_type = ((TextView) view.findViewById(R.id.tv_type));
        tv_title = ((TextView) view.findViewById(R.id.tv_title));
        tv_explain = ((TextView) view.findViewById(R.id.tv_explain));
        tv_up = ((TextView) view.findViewById(R.id.tv_up));
        nextBtn = ((TextView) view.findViewById(R.id.nextBtn));
        tv_submittest = ((TextView) view.findViewById(R.id.tv_submittest));
        tv_explain_btn = ((TextView) view.findViewById(R.id.tv_explain_btn));
        ly_wrong = ((LinearLayout) view.findViewById(R.id.ly_wrong));
        tv_addwrong = ((TextView) view.findViewById(R.id.tv_addwrong));
        answer_tv = ((TextView) view.findViewById(R.id.answer_tv));
        core_tv = ((TextView) view.findViewById(R.id.core_tv));
        report_error_btn = (Button) view.findViewById(R.id.report_error_btn);
        practice_summary_panel = (FrameLayout) view.findViewById(R.id.practice_summary_panel);
        practice_summary_text = (TextView) view.findViewById(R.id.practice_summary_text);
        practice_explain_panel = (LinearLayout) view.findViewById(R.id.practice_explain_panel);
        practice_knowledge_title = (TextView) view.findViewById(R.id.practice_knowledge_title);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        answer_btn = ((Button) view.findViewById(R.id.answer_btn));
        det_answer_input = ((DeletableEditText) view.findViewById(R.id.det_answer_input));
        report_comment_btn = (Button) view.findViewById(R.id.report_comment_btn);
        // Argument 0 becomes the toolbar title and is also what putNewBundle logs.
        title = getArguments().getStringArray(ARG_MSG)[0];
        textView.setText(title);
        // Without a network no query runs and problems stays empty. Navigation, submit,
        // explanation, favourite and remove controls are disabled.
        if (Utils.hasNetwork(_mActivity)) {
            query(getArguments().getStringArray(ARG_MSG)[1]);
        } else {
            left_main_menu.setVisibility(View.GONE);
            viw.setVisibility(View.GONE);
            tv_up.setEnabled(false);
            nextBtn.setEnabled(false);
            tv_submittest.setEnabled(false);
            tv_explain_btn.setEnabled(false);
            tv_addwrong.setEnabled(false);
            actionbar_right_menu.setEnabled(false);
        }
        // The right menu's label follows the saved-problem flag; any flag other than "1" or "2"
        // keeps the layout's own text, and the click handler then deletes nothing.
        if(getArguments().getStringArray(ARG_MSG)[3].equals("1")){
            actionbar_right_menu.setText("取消收藏");
        }
        else if(getArguments().getStringArray(ARG_MSG)[3].equals("2")){
            actionbar_right_menu.setText("移除");
        }
        initToolbarNav(mToolbar);
        // Deletes from LitePal the current problem's row under the flag being viewed; the
        // in-memory problems list and the screen are left as they are. When the filtered list
        // comes back empty this menu is disabled, so the handler is not reached with no problems.
        actionbar_right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getArguments().getStringArray(ARG_MSG)[3].equals("1")){
                    DataSupport.deleteAll(LocalProblems.class,"ObjectId = ? and errorflag = ?",problems.get(curIndex).getObjectId(),"1");
                }
                else if(getArguments().getStringArray(ARG_MSG)[3].equals("2")){
                    DataSupport.deleteAll(LocalProblems.class,"ObjectId = ? and errorflag = ?",problems.get(curIndex).getObjectId(),"2");
                }
            }
        });
        // Error reports and comments each open a new screen carrying the problem currently shown.
        report_error_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(ErrorFragment.newInstance(problems.get(curIndex)));
            }
        });
        report_comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(CommentFragment.newInstance(problems.get(curIndex)));
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myanswer = "";
                // Letters are appended in A–E order whatever order the options were tapped, so
                // picking C then A gives "AC", which initmyselected can restore. Positions 0–3
                // are read, and 4 when the problem has a fifth option; the map must hold entries
                // for all of them.
                if (mAdapter.isSelected.get(0)) {
                    myanswer = myanswer + "A";
                }
                if (mAdapter.isSelected.get(1)) {
                    myanswer = myanswer + "B";
                }
                if (mAdapter.isSelected.get(2)) {
                    myanswer = myanswer + "C";
                }
                if (mAdapter.isSelected.get(3)) {
                    myanswer = myanswer + "D";
                }
                if (choices.size() > 4 && mAdapter.isSelected.get(4)) {
                    myanswer = myanswer + "E";
                }
                // Nothing is stored when no option is ticked, so an earlier answer for this
                // problem stays in the cards.
                if (!myanswer.equals("")) {
                    answerCards.get(curIndex).setMySelected(myanswer);
                    resultCards.get(curIndex).setMySelected(myanswer);
                    recordCards.get(curIndex).setMySelected(myanswer);
                } else {
                    ToastUtils.showShortToast("请选择");
                }


            }
        });
        // Toggles the explanation panel; isexplain records which state the button's colour and
        // selection now show.
        tv_explain_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isexplain == 0) {
                    isexplain = 1;
                    tv_explain_btn.setTextColor(getResources().getColor(R.color.color_theme));
                    tv_explain_btn.setSelected(true);
                    ly_wrong.setVisibility(View.VISIBLE);
                } else {
                    ly_wrong.setVisibility(View.GONE);
                    tv_explain_btn.setSelected(false);
                    tv_explain_btn.setTextColor(getResources().getColor(R.color.text_color));
                    isexplain = 0;
                }

            }
        });
        // Option is still its default here unless onNewBundle ran before this view was built, so
        // this branch and the block below see 2 only in that case.
        if(Option == 2){
            isexplain = 1;
            tv_explain_btn.setTextColor(getResources().getColor(R.color.color_theme));
            tv_explain_btn.setSelected(true);
            ly_wrong.setVisibility(View.VISIBLE);
        }

        //未提交时可用
        if (Option != 2) {
            // Stores the fill-in text as the answer; an empty box only shows a toast and keeps any
            // earlier answer.
            answer_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(det_answer_input.getText().toString().equals(""))) {
                        answerCards.get(curIndex).setMySelected(det_answer_input.getText().toString());
                        resultCards.get(curIndex).setMySelected(det_answer_input.getText().toString());
                        recordCards.get(curIndex).setMySelected(det_answer_input.getText().toString());
                        ToastUtils.showShortToast("提交成功");
                    } else {
                        ToastUtils.showShortToast("请填空");
                    }

                }
            });
            // Saves the current problem as a favourite (flag 1) unless a row with this ObjectId
            // and flag 1 already exists, in which case only a toast is shown.
            tv_addwrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<LocalProblems> list = DataSupport.select("ObjectId", "errorflag").where("ObjectId = ? and errorflag = ?", problems.get(curIndex).getObjectId(), "1").find(LocalProblems.class);
                    if (list.isEmpty() || list.size() == 0) {
                        saveWaset(1);
                    } else {
                        ToastUtils.showShortToast("已存在");
                    }
                }
            });
            // Moving past the last problem is refused with a toast; otherwise curIndex advances
            // and initSubject redraws, which also restores the answer stored for the new problem.
            nextBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (curIndex == problems.size() - 1) {
                        ToastUtils.showShortToast("当前为最后一题");
                    } else {
                        curIndex++;
                        mAdapter.notifyDataSetChanged();
                        initSubject();
                    }
                }
            });

            // Mirrors the next button, bounded at index 0.
            tv_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (curIndex == 0) {
                        ToastUtils.showShortToast("当前已是第1题");
                    } else {
                        curIndex--;
                        mAdapter.notifyDataSetChanged();
                        initSubject();
                    }

                }
            });

            // Option is read at click time, so a later onNewBundle that sets it to 2 switches this
            // button to the result-card screen.
            tv_submittest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (Option == 2) {
                        start(ResultCardErrorFragment.newInstance((Serializable) resultCards));
                    } else {
                        start(AnswerCardErrorFragment.newInstance((Serializable) answerCards));
                    }
                }
            });
        }
    }

    /**
     * Shows the current problem's comment count on the comment button; the count runs
     * asynchronously, and the callback writes the button text whenever it returns.
     */
    private void querydata(String id) {
        BmobQuery<comment> query = new BmobQuery<comment>();
        // Comments are matched by a problem_id that points at the problem object at curIndex when
        // the query is built.
        query.addWhereEqualTo("problem_id", problems.get(curIndex));
        query.include("user_id");//级联查询
        query.count(comment.class, new CountListener() {
            @Override
            public void done(Integer count, BmobException e) {
                // A count of 0 shows the bare label; a failed count is only logged and leaves the
                // previous text.
                if (e == null) {
                    if (count != 0) {
                        report_comment_btn.setText(count + "评论");
                    } else {
                        report_comment_btn.setText("评论");
                    }
                } else {
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * Adds the current problem to the wrong-answer store (flag 2) when an answer has been stored,
     * it differs from the correct answer, and no flag-2 row for it exists yet; the user sees
     * nothing either way.
     */
    private void saveWrongproblem() {
        if (!(answerCards.get(curIndex).getMySelected().equals(""))) {
            if (answerCards.get(curIndex).getMySelected() != null) {
                // The comparison is exact: a stored "AC" matches a correct answer list ["A","C"],
                // which listToString joins to "AC", but not ["C","A"], so the answer list has to
                // be in A–E order.
                if (!(answerCards.get(curIndex).getMySelected().equals(answerCards.get(curIndex).getCorrecAnswer()))) {
                    List<LocalProblems> list = DataSupport.select("ObjectId", "errorflag").where("ObjectId = ? and errorflag = ?", problems.get(curIndex).getObjectId(), "2").find(LocalProblems.class);
                    if (list.isEmpty() || list.size() == 0) {
                        saveWaset(2);
                    }
                }
            }

        }

    }

    /**
     * Loads up to 1000 problems of the chapter, sorted by their index field, with each problem's
     * coreid object included so initSubject can read its summary.
     */
    private void query(String chapterid) {
        BmobQuery<problem> query = new BmobQuery<>();
        query.addWhereEqualTo("chapterId", chapterid);
        query.include("coreid");
        query.order("index");
        query.setLimit(1000);
        // With a cached result the network is tried first when online and the cache first when
        // offline; with none, the network is tried before the cache. query is called only after
        // hasNetwork returned true, so the cache-first branch applies only if the network drops
        // between the two checks.
        boolean isCache = query.hasCachedResult(problem.class);
        if (isCache) {
            if (Utils.hasNetwork(_mActivity)) {
                query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
            } else {
                query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
            }
        } else {

            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        }

        // Runs once the query finishes; everything that depends on problems, the answer cards or
        // mAdapter is set up here.
        query.findObjects(new FindListener<problem>() {

            @Override
            public void done(List<problem> list, BmobException e) {
                if (e == null) {
                    if (list != null) {
                        // Walks backwards so remove(i) shifts only elements already checked: with
                        // three problems where the middle one has no saved row, i=2 is kept, i=1
                        // is removed, and i=0 is then checked at its unchanged position.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            // Keeps a problem only if LitePal holds a row with its ObjectId and
                            // the flag from argument 3, so the screen lists just the favourites or
                            // just the wrong answers of this chapter.
                            List<LocalProblems> localProblems = DataSupport.select("ObjectId", "errorflag").where("ObjectId = ? and errorflag = ?", list.get(i).getObjectId(), getArguments().getStringArray(ARG_MSG)[3]).find(LocalProblems.class);
                            if (localProblems.size() == 0) {
                                list.remove(i);
                            }
                        }
                        problems.addAll(list);
                        if (problems.isEmpty()) {
                            // No saved problems remain for the chapter: as with a null list, the
                            // navigation bar and its divider are hidden; the remove menu and the
                            // answer card are disabled.
                            left_main_menu.setVisibility(View.GONE);
                            viw.setVisibility(View.GONE);
                            actionbar_right_menu.setEnabled(false);
                            tv_submittest.setEnabled(false);
                            return;
                        }

                        // One card per problem, numbered from 1; the correct answer and problem id
                        // are set only when initSubject shows that problem, so cards of problems
                        // never opened keep an empty correct answer.
                        for (int i = 0; i < problems.size(); i++) {
                            AnswerCard answerCard = new AnswerCard();
                            int num = i + 1;
                            answerCard.setIndex(num);
                            answerCard.setChapterId(chapterid);
                            answerCard.setCorrecAnswer("");
                            answerCard.setMySelected("");
                            answerCards.add(answerCard);
                            resultCards.add(answerCard);
                            recordCards.add(answerCard);
                        }
                        // A fill-in first problem has no choices, so the adapter starts with none.
                        if (problems.get(0).getChoices() != null) {
                            choices.addAll(problems.get(0).getChoices());
                        }
                        // The adapter is created once; for each problem initSubject clears and
                        // refills choices, resets isSelected and then notifies it.
                        mAdapter = new ChooseItemsAdapter(choices);
                        mRecyclerView.setAdapter(mAdapter);
                        initSubject();

                        // The mode set by initSubject decides whether a tap replaces the selection
                        // or toggles it.
                        mAdapter.setOnItemClickLitener(new OnItemClickLitener() {

                            @Override
                            public void onItemClick(View view, int position) {
                                if (!isHandIn) {
                                    // Single-choice and true/false mode: tapping an unselected
                                    // option selects it, clears every other entry in isSelected
                                    // and stores its letter at once; tapping the selected option
                                    // only clears it, and the stored letter stays.
                                    if (chooseflag.equals("1")) {
                                        if (!(mAdapter.isSelected.get(position))) {
                                            for (int i = 0; i < mAdapter.isSelected.size(); i++) {
                                                if (position == i) {
                                                    mAdapter.isSelected.put(position, true);
                                                    // Position maps to letter as 0→A up to 3→D; a tap at
                                                    // position 4 is selected on screen but stores no
                                                    // letter.
                                                    if (position == 0) {
                                                        answerCards.get(curIndex).setMySelected("A");
                                                        resultCards.get(curIndex).setMySelected("A");
                                                        recordCards.get(curIndex).setMySelected("A");
                                                    } else if (position == 1) {
                                                        answerCards.get(curIndex).setMySelected("B");
                                                        resultCards.get(curIndex).setMySelected("B");
                                                        recordCards.get(curIndex).setMySelected("B");
                                                    } else if (position == 2) {
                                                        answerCards.get(curIndex).setMySelected("C");
                                                        resultCards.get(curIndex).setMySelected("C");
                                                        recordCards.get(curIndex).setMySelected("C");
                                                    } else if (position == 3) {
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
                                        if (!(mAdapter.isSelected.get(position))) {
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
                    } else {
                        // A null list hides the navigation bar and its divider, and problems stays
                        // empty.
                        left_main_menu.setVisibility(View.GONE);
                        viw.setVisibility(View.GONE);
                    }

                } else {
                    // On a query error the failure is logged and navigation is hidden; initSubject
                    // is not called.
                    loge(e);
                    left_main_menu.setVisibility(View.GONE);
                    viw.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Lights the first num of the five star images and clears the rest; 0 and any value outside
     * 1–5 clear all five.
     */
    private void setStart(int num) {
        switch (num) {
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

    /**
     * 处理主题
     */
    private void initSubject() {
        // With no problems loaded, as when onNewBundle arrives before query's callback, a
        // placeholder title listing the four problem types is shown and all answer inputs are
        // hidden.
        if (problems.isEmpty() || problems == null || problems.equals("")) {
            ly_title.setVisibility(View.GONE);
            tv_title.setText("单项选择题、多项选择题、填空题、判断题");
            mRecyclerView.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            ly_edt.setVisibility(View.GONE);
            answer_btn.setVisibility(View.GONE);
        } else {
            // From here on problems.get(curIndex) and answerCards.get(curIndex) are used
            // throughout, so curIndex must be within both lists, which query's callback builds to
            // the same length.
            hideLoading();
            sc_ly.setVisibility(View.VISIBLE);
            ly_title.setVisibility(View.VISIBLE);
            if (choices != null) {
                // choices is emptied before the type checks below refill it, so a problem that
                // matches no choice type shows an empty option list.
                choices.clear();
            }
            // A missing or zero attempt count shows a 0% ring and no stars, and keeps div from
            // being called with a zero divisor.
            if (problems.get(curIndex).getDosum() == null || problems.get(curIndex).getDosum().equals("") || problems.get(curIndex).getDosum() == 0) {
                donutProgress.setDonut_progress("0");
                seterrorrate(0);
            } else {
                if (problems.get(curIndex).getWronsum() != null) {
                    // Error rate as a whole percentage: with 3 wrong out of 8 attempts, div(300,
                    // 8, 2) gives 37.5, the cast gives 37, and seterrorrate lights two stars. A
                    // missing wrong count sets the ring to 0 but leaves the stars untouched.
                    int progress = (int) div(100 * problems.get(curIndex).getWronsum(), problems.get(curIndex).getDosum(), 2);
                    seterrorrate(progress);
                    donutProgress.setDonut_progress(progress + "");
                } else {
                    donutProgress.setDonut_progress("0");
                }
            }
            tv_title.setText(" " + problems.get(curIndex).getProblem().trim());
            // Position is shown 1-based, e.g. "3/10" for curIndex 2 of ten problems.
            tv_record.setText((curIndex + 1) + "/" + problems.size());
            if (problems.get(curIndex).getAnswer() != null) {
                answer_tv.setText("答案 " + problems.get(curIndex).getAnswer().toString());
            } else {
                answer_tv.setText("答案不完整，请联系客服");
            }
            answerCards.get(curIndex).setProblemid(problems.get(curIndex).getObjectId());
            resultCards.get(curIndex).setProblemid(problems.get(curIndex).getObjectId());
            recordCards.get(curIndex).setProblemid(problems.get(curIndex).getObjectId());
            // The comment count is refreshed each time a problem is drawn.
            querydata(problems.get(curIndex).getObjectId());
            // The knowledge-point heading and text appear only when the problem has a coreid with
            // a summary.
            if (problems.get(curIndex).getCoreid() != null) {
                if (problems.get(curIndex).getCoreid().getSummary() != null) {
                    practice_knowledge_title.setVisibility(View.VISIBLE);
                    core_tv.setVisibility(View.VISIBLE);
                    core_tv.setText(problems.get(curIndex).getCoreid().getSummary());
                } else {
                    core_tv.setVisibility(View.GONE);
                    practice_knowledge_title.setVisibility(View.GONE);
                }
            } else {
                core_tv.setVisibility(View.GONE);
                practice_knowledge_title.setVisibility(View.GONE);
            }
            // The summary and analysis panels are each shown only when the problem carries that
            // text.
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
            if (!("".equals(problems.get(curIndex).getAnswer())) || problems.get(curIndex).getAnswer() != null) {
                // listToString joins the answer letters without separators and gives "" for a null
                // or empty list, so such problems get an empty correct answer.
                answerCards.get(curIndex).setCorrecAnswer(listToString(problems.get(curIndex).getAnswer()));
                resultCards.get(curIndex).setCorrecAnswer(listToString(problems.get(curIndex).getAnswer()));
                recordCards.get(curIndex).setCorrecAnswer(listToString(problems.get(curIndex).getAnswer()));
            }
            // A problem is treated as a choice problem only when it has both choices and an answer
            // list; otherwise it is shown as fill-in.
            if (problems.get(curIndex).getChoices() != null && problems.get(curIndex).getAnswer() != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                // Single choice needs exactly one answer and exactly four options; isSelected
                // entries 0–3 are reset so no earlier tick carries over.
                if (problems.get(curIndex).getAnswer().size() == 1 && problems.get(curIndex).getChoices().size() == 4) {
                    tv_type.setText("--单选题（本题1分）");
                    chooseflag = "1";
                    choices.addAll(problems.get(curIndex).getChoices());
                    for (int i = 0; i < problems.get(curIndex).getChoices().size(); i++) {
                        mAdapter.isSelected.put(i, false);
                    }

                    btn_submit.setVisibility(View.GONE);
                    ly_edt.setVisibility(View.GONE);
                } else if (problems.get(curIndex).getAnswer().size() > 1 && problems.get(curIndex).getChoices().size() >= 4) {
                    tv_type.setText("--多选题（本题1分）");
                    chooseflag = "2";
                    Log.i("chooseflag", chooseflag);
                    choices.addAll(problems.get(curIndex).getChoices());
                    for (int i = 0; i < problems.get(curIndex).getChoices().size(); i++) {
                        mAdapter.isSelected.put(i, false);
                    }
                    ly_edt.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.VISIBLE);
                } else if (problems.get(curIndex).getChoices().size() == 2) {
                    tv_type.setText("--判断题（本题1分）");
                    chooseflag = "1";
                    choices.addAll(problems.get(curIndex).getChoices());
                    for (int i = 0; i < problems.get(curIndex).getChoices().size(); i++) {
                        mAdapter.isSelected.put(i, false);
                    }

                    btn_submit.setVisibility(View.GONE);
                    ly_edt.setVisibility(View.GONE);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Fill-in: the option list is hidden and the text box shown; initmyselected below
                // fills the box.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                ly_edt.setVisibility(View.VISIBLE);

                tv_type.setText("--填空题（本题1分）");
                mRecyclerView.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);

            }
            // This must run after the branch above, which has just set every isSelected entry to
            // false; it then re-marks the letters already stored for this problem. A stored answer
            // that is not a run of option letters, including "", goes to the text box instead.
            initmyselected(answerCards.get(curIndex).getMySelected());
        }

    }

    /**
     * Maps the error percentage to stars: 90 and up give 5, 75–89 give 4, 60–74 give 3, 35–59 give
     * 2, 1–34 give 1, and 0 or less give none; for example 37 gives 2.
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
     * Restores a stored answer on screen: option letters tick the matching entries of isSelected,
     * and anything else is written into the fill-in box. It expects initSubject to have just
     * cleared the isSelected entries.
     */
    private void initmyselected(String myanswer) {
        // The listed combinations are matched before the default and whatever choices holds,
        // whereas the default ticks options only when choices is non-empty.
        switch (myanswer) {
            default:
                // Any other run of option letters on a choice problem, such as "BCD" or "CDE",
                // marks each letter's option.
                if (!choices.isEmpty() && myanswer.matches("[A-E]+")) {
                    for (char letter : myanswer.toCharArray()) {
                        // The letter's offset from 'A' gives the position: "CDE" ticks 2, 3 and 4.
                        mAdapter.isSelected.put(letter - 'A', true);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // Covers "" and any text that is not a run of A–E letters, so moving to a problem
                // with no answer yet empties the box.
                det_answer_input.setText(answerCards.get(curIndex).getMySelected());
                Log.i("isSelectedi5", "1true=" + answerCards.get(curIndex).getMySelected());
                break;
            case "A":
                mAdapter.isSelected.put(0, true);
                mAdapter.notifyItemChanged(0);
                mAdapter.notifyDataSetChanged();
                Log.i("isSelectedi3", "1true");
                break;
            case "B":
                mAdapter.isSelected.put(1, true);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyDataSetChanged();
                Log.i("isSelectedi3", "1true");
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
            case "BC":
                mAdapter.isSelected.put(1, true);
                mAdapter.isSelected.put(2, true);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyItemChanged(2);
                mAdapter.notifyDataSetChanged();
                break;
            case "BD":
                mAdapter.isSelected.put(1, true);
                mAdapter.isSelected.put(3, true);
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyItemChanged(3);
                mAdapter.notifyDataSetChanged();
                break;
            case "CD":
                mAdapter.isSelected.put(2, true);
                mAdapter.isSelected.put(3, true);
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
        }
    }

    /**
     * Joins the elements in list order with no separator, e.g. ["A","C"] gives "AC"; a null or
     * empty list gives "". The result becomes the card's correct answer that saveWrongproblem
     * compares against the stored selection.
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i));
                } else {
                    sb.append(list.get(i));
                }
            }
            Log.i("listtostring", sb.toString());
        }
        return sb.toString();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Adjust-resize makes the window shrink when the soft keyboard opens, so the layout with
        // the fill-in box is resized rather than covered.
        _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The lifecycle overrides below only log and call through to the base class.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i("init", "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("init", "onResume()");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Log.i("init", "onSupportVisible()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("init", "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("init", "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("init", "onDestroy()");
    }

    @Override
    public void putNewBundle(Bundle newBundle) {
        super.putNewBundle(newBundle);
        // Logs the title and current index when a new bundle is delivered; onNewBundle applies it.
        Log.i("init", "onNewBundle" + title + curIndex);
    }

    /**
     * Reapplies a bundle delivered to this existing fragment: it replaces the arguments, may jump
     * to another index, open the explanation and set Option, then redraws with initSubject.
     */
    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // From here on every read of getArguments, including the right-menu handler and
        // saveRecord, sees the new array.
        setArguments(args);
        if(!getArguments().getStringArray(ARG_MSG)[2].equals("")){
            // Argument 2 must be a decimal integer within the problems range once problems are
            // loaded; a non-numeric value throws NumberFormatException, and an out-of-range one
            // makes problems.get in initSubject throw.
            curIndex = Integer.parseInt(getArguments().getStringArray(ARG_MSG)[2]);
        }
        // Flag "1" opens the explanation panel straight away.
        if(getArguments().getStringArray(ARG_MSG)[3].equals("1")){
            isexplain = 1;
            tv_explain_btn.setTextColor(getResources().getColor(R.color.color_theme));
            tv_explain_btn.setSelected(true);
            ly_wrong.setVisibility(View.VISIBLE);
        }
        // A new Option does not add or remove the listeners set up in initView; only handlers that
        // read Option at click time see it.
        if(!getArguments().getStringArray(ARG_MSG)[4].equals("")){
            Option = Integer.parseInt(getArguments().getStringArray(ARG_MSG)[4]);
        }
        initSubject();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Copies the current problem into a new LocalProblems row with errorflag "1" (favourite) or
     * "2" (wrong answer); any other flag leaves errorflag unset. This method does not check for
     * duplicates, so each caller first looks up an existing row.
     */
    protected void saveWaset(final int flag) {
        LocalProblems localProblems = new LocalProblems();
        if (!"".equals(problems.get(curIndex).getAnalysis())) {
            localProblems.setAnalysis(problems.get(curIndex).getAnalysis());
        }
        if (!"".equals(problems.get(curIndex).getAnswer())) {
            localProblems.setAnswer(problems.get(curIndex).getAnswer());
        }
        // Category and chapter are stored as their objectIds, and only when the linked object is
        // present.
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
        if (flag == 1) {
            localProblems.setErrorflag("1");
        } else if (flag == 2) {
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

        // Only favourites report the outcome; a flag-2 save succeeds or fails silently.
        boolean issave = localProblems.save();
        if (issave) {
            if (flag == 1) {
                ToastUtils.showShortToast("收藏成功");
            }
        } else {
            if (flag == 1) {
                ToastUtils.showShortToast("收藏失败");
            }
        }
    }

    /*
     * 除法运算 当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入
     *
     * @param d1 被除数
     *
     * @param d2 除数
     *
     * @param scale 表示表示需要精确到小数点以后几位。
     *
     * @return 两个参数的商
     */

    public static double div(double d1, double d2, int scale) {
        // 当然在此之前，你要判断分母是否为0，
        // 为0你可以根据实际需求做相应的处理
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Each double goes through Double.toString so the BigDecimal holds its short decimal form
        // rather than the exact binary value; a zero d2 makes divide throw ArithmeticException.
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        // Rounds half up to scale digits: div(100, 3, 2) gives 33.33 and div(2, 3, 2) gives 0.67.
        return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Replaces the chapter's saved progress with the current position and the answer cards, so
     * this method leaves a single record for the chapter.
     */
    protected void saveRecord() {
        // Nothing is saved while the first problem is shown.
        if (curIndex != 0) {
            // The chapter's old record and card rows, keyed by argument 1, are deleted first.
            List<LocalProblemsRecord> localProblemsrecords = DataSupport.where("chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]).find(LocalProblemsRecord.class);
            if (localProblemsrecords.size() != 0) {
                DataSupport.deleteAll(LocalProblemsRecord.class, "chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]);
            }
            List<AnswerCard> localanswerCards = DataSupport.where("chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]).find(AnswerCard.class);
            if (localanswerCards.size() != 0) {
                DataSupport.deleteAll(AnswerCard.class, "chapterId = ?", getArguments().getStringArray(ARG_MSG)[1]);
            }
            LocalProblemsRecord localProblemsrecord = new LocalProblemsRecord();
            if (!problems.isEmpty()) {
                localProblemsrecord.setChapterId(getArguments().getStringArray(ARG_MSG)[1]);
                localProblemsrecord.setCurrentindex(curIndex);
                // The cards are saved before the record that lists them, and each is logged with
                // its number and stored answer.
                DataSupport.saveAll(recordCards);
                for (int i = 0; i < recordCards.size(); i++) {
                    localProblemsrecord.getAnswerCards().add(recordCards.get(i));
                    Log.i("yslectedarray", recordCards.get(i).getIndex() + "=" + recordCards.get(i).getMySelected());
                }

            }

            // The record is saved even when problems is empty, and then has no chapter id, index
            // or cards.
            localProblemsrecord.save();
        }

    }


}
