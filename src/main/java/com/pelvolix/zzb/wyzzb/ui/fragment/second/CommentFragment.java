/*
 * Shows the comments left on one problem and lets a logged-in user add a new one. newInstance
 * stores the problem in the arguments bundle. querydata reads it back, fetches that problem's
 * comments with each comment's user_id pointer expanded, sorts them by zan descending, and
 * rebuilds the adapter on every successful non-empty result. The bottom dialog opened from
 * btn_comment is wired by initViewDialog, whose send button saves a comment and then calls
 * querydata again. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView; a tab event for position 0 either refreshes or scrolls to the top, depending on
 * the scroll state kept by the list's scroll listener.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.CommentItemAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.MyUser;
import com.pelvolix.zzb.wyzzb.entity.comment;
import com.pelvolix.zzb.wyzzb.entity.problem;
import com.pelvolix.zzb.wyzzb.event.TabSelectedEvent;
import com.pelvolix.zzb.wyzzb.ui.view.dialog.BottomDialog;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommentFragment extends BaseBackFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which newInstance stores the problem; querydata and the send handler both
     * read it back, so all three must use the same key.
     */
    private static final String ARG_MSG = "arg_msg";
    //创建recyclerView对象
    private RecyclerView commentRecy;
    //创建数据集合
    private List<comment> comments = new ArrayList<>();
    //创建适配器
    private CommentItemAdapter commentAdapter;
    private Toolbar mToolbar;
    private TextView textView;
    private Button btn_comment;
    /**
     * 记录滑动的距离
     */
    private int mScrollTotal;
    /**
     * 判断是否滑动到顶部
     */
    private boolean mInAtTop = true;
    /**
     * Input of the comment dialog; it is assigned only when BottomDialog binds its view, so it
     * stays null until the dialog has been shown once.
     */
    private EditText mEditText;
    /**
     * Send button of the dialog; its enabled state follows whether mEditText is empty.
     */
    private TextView mButton;

    /**
     * The problem is kept in the arguments rather than in a field, so it is restored with the
     * fragment and is readable by querydata and the send handler.
     */
    public static CommentFragment newInstance(problem problemData) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MSG, problemData);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.second_fragment_comment, container, false);
        // Registration happens for each new view and is paired with the unregister in
        // onDestroyView; EventBus throws if a subscriber is registered twice without unregistering
        // in between.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        textView = view.findViewById(R.id.toolbar_title);
        commentRecy = view.findViewById(R.id.recy);
        btn_comment = view.findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        textView.setText("考生评论");
        initToolbarNav(mToolbar);
        // The query is asynchronous, so the list stays empty until the result arrives and the
        // adapter and layout manager are attached.
        querydata();
        // A new view's list starts at the top.
        mScrollTotal = 0;
        mInAtTop = true;
        commentRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling toward later items and negative when scrolling
                // back, so the running sum is the offset from the top; for example, scrolling down
                // 300 and then up 300 gives 0 and marks the list as at the top again.
                mScrollTotal += dy;
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }
            }
        });
    }

    private void initViewDialog(View view) {
        mEditText = view.findViewById(R.id.edit_text);
        mButton = view.findViewById(R.id.comment_btn);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables sending and uses the idle background; any character
                // enables the button and switches to the pressed background.
                if (TextUtils.isEmpty(s.toString())) {
                    mButton.setBackgroundResource(R.drawable.dialog_send_btn);
                    mButton.setEnabled(false);
                } else {
                    mButton.setBackgroundResource(R.drawable.dialog_send_btn_pressed);
                    mButton.setEnabled(true);
                }
            }
        });
        //延迟自动弹出键盘
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(mEditText, 0);
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment c = new comment();
                // Links the new comment to the same problem object that querydata filters on, so a
                // saved comment shows up in the next query.
                c.setProblem_id((problem) getArguments().getSerializable(ARG_MSG));
                // A null current user means no one is logged in; the comment is then neither
                // filled in nor saved.
                MyUser myUser = BmobUser.getCurrentUser(MyUser.class);
                if (myUser != null) {
                    c.setUser_id(myUser);
                    // New comments start with zero zan, which puts them after every comment with a
                    // higher zan in the -zan order used by querydata.
                    c.setZan(0);
                    // The text is checked again at click time; empty input shows a prompt instead
                    // of saving.
                    if (!TextUtils.isEmpty(mEditText.getText())) {
                        c.setContent(mEditText.getText().toString());
                        c.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e == null) {
                                    ToastUtils.showShortToast("脚印已留~");
                                    // Reloading after a successful save rebuilds the list so the
                                    // new comment appears.
                                    querydata();
                                } else {
                                    ToastUtils.showShortToast("评论失败哦~，请检查您的网络");
                                }
                            }
                        });
                    } else {
                        ToastUtils.showLongToast("您的评价能为其他同学提高复习效率哦");
                    }
                } else {
                    ToastUtils.showLongToast("请登录后再提交哦..");
                }
            }
        });
    }

    private void showCommentDialog() {
        // The dialog's views are wired through bindView, the only caller of initViewDialog; the
        // layout is comment_view, with a 0.6 dim and outside cancelling turned off.
        BottomDialog.create(_mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.comment_view)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        initViewDialog(v);
                    }
                })
                .setDimAmount(0.6f)
                .setCancelOutside(false)
                .setTag("comment")
                .show();
    }

    private void querydata() {
        final BmobQuery<comment> bmobQuery = new BmobQuery<>();
        // Matches on the problem object from the arguments, so only comments that point at that
        // problem are returned.
        bmobQuery.addWhereEqualTo("problem_id", (problem) getArguments().getSerializable(ARG_MSG));
        // include expands the user_id pointer, so the adapter can read the commenter's fields
        // without a second query.
        bmobQuery.include("user_id");
        // The leading minus makes the order descending, so the comments with the most zan come
        // first.
        bmobQuery.order("-zan");
        Log.i("problem_id", ((problem) getArguments().getSerializable(ARG_MSG)) + "");
        bmobQuery.findObjects(new FindListener<comment>() {
            @Override
            public void done(List<comment> list, BmobException e) {
                if (e == null) {
                    // An empty result leaves the current list untouched and only shows a prompt.
                    if (list.size() != 0) {
                        if (comments != null) {
                            comments.clear();
                        }
                        comments.addAll(list);
                        // A new adapter and layout manager are created on each successful load,
                        // replacing whatever the RecyclerView held before.
                        commentAdapter = new CommentItemAdapter(R.layout.comment_item, comments);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
                        commentRecy.setLayoutManager(linearLayoutManager);
                        commentRecy.setAdapter(commentAdapter);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showLongToast("还没有评论哦，来总结下该题再走呗");
                    }

                } else {
                    loge(e);
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        querydata();
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Only the event for tab position 0 is handled; events for other positions are ignored.
        if (event.position != 0) return;
        // Reselecting the tab refreshes when the list is already at the top and otherwise only
        // scrolls back, so one tap does one of the two, never both.
        if (mInAtTop) {
            onRefresh();
        } else {
            scrollToTop();
        }
    }

    private void scrollToTop() {
        commentRecy.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view stops events from reaching a fragment whose commentRecy
        // belongs to a destroyed view.
        EventBus.getDefault().unregister(this);
    }
}
