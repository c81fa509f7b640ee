/*
 * Lists the chapters of one category, shows how far the user has got in each one from local
 * records, and opens ComputerDailyFragment for a chapter when the user may use it. newInstance
 * takes a string array whose element 0 is the title, element 1 the categoryid and element 2 the
 * is_rec value used in the query. querydata picks a cache policy, fetches chapters ordered by
 * orderby, and sets each chapter's recordsum from the LocalProblemsRecord saved for it. It then
 * rebuilds the adapter and its click handler. A click goes to login when no user is logged in, to
 * practice when the chapter is free or the user's computerku flag is "1", and otherwise to a
 * purchase dialog.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.account.LoginFragment;
import com.pelvolix.zzb.wyzzb.adapter.RealItemAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.LocalProblemsRecord;
import com.pelvolix.zzb.wyzzb.entity.MyUser;
import com.pelvolix.zzb.wyzzb.entity.chapter;
import com.pelvolix.zzb.wyzzb.event.TabSelectedEvent;
import com.pelvolix.zzb.wyzzb.ui.fragment.first.SchoolFirstDetailFragment;
import com.pelvolix.zzb.wyzzb.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * 按分类列出章节，点击后进入计算机题目练习
 */

public class RealComputerFragment extends BaseBackFragment {
    private static final String ARG_MSG = "arg_msg";
    //创建recyclerView对象
    private RecyclerView chapterRecy;
    //创建数据集合
    private List<chapter> chapters = new ArrayList<>();
    //创建适配器
    private RealItemAdapter chapterAdapter;
    /**
     * Argument array reused for every chapter click: the chapter's name, its objectId and "0" are
     * written into it before it is passed to ComputerDailyFragment.newInstance.
     */
    private String[] arges;
    private Toolbar mToolbar;
    private TextView textView;
    /**
     * 判断是否滑动到顶部
     */
    private boolean mInAtTop = true;
    /**
     * 记录滑动的距离
     */
    private int mScrollTotal;
    /**
     * Expects at least three elements: initView reads index 0 and querydata reads indexes 1 and 2,
     * so a shorter array fails with an index error.
     */
    public static RealComputerFragment newInstance(String[] s) {
        Bundle args = new Bundle();
        args.putStringArray(ARG_MSG, s);
        RealComputerFragment fragment = new RealComputerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.second_fragment_real, container, false);
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        textView = view.findViewById(R.id.toolbar_title);
        chapterRecy = view.findViewById(R.id.recy);
        // Allocated once per view; each click overwrites its three slots instead of making a new
        // array.
        arges = new String[3];
        textView.setText(getArguments().getStringArray(ARG_MSG)[0]);
        initToolbarNav(mToolbar);
        querydata();
        // A new view's list starts at the top.
        mScrollTotal = 0;
        mInAtTop = true;
        chapterRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling back up, so the sum is the offset from the first
                // item; for example, down 200 and then up 200 gives 0, which marks the list as at
                // the top.
                mScrollTotal += dy;
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }
            }
        });
    }

    private void querydata() {
        final BmobQuery<chapter> bmobQuery = new BmobQuery<>();
        // Both conditions must match, so only chapters of the given category with the given is_rec
        // value are returned, sorted ascending by orderby.
        bmobQuery.addWhereEqualTo("is_rec", getArguments().getStringArray(ARG_MSG)[2]);
        bmobQuery.addWhereEqualTo("categoryid", getArguments().getStringArray(ARG_MSG)[1]);
        bmobQuery.order("orderby");
        //判断是否有缓存，需在查询条件都设置完之后再调用
        boolean isCache = bmobQuery.hasCachedResult(chapter.class);
        // When a cached result exists, an online device still queries the network first and falls
        // back to the cache, while an offline device reads the cache first. When there is no
        // cache, the network is tried first.
        if (isCache) {
            if (Utils.hasNetwork(_mActivity)) {
                bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 先网络后缓存
            } else {
                bmobQuery.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 先缓存后网络
            }
        } else {
            bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 先网络后缓存
        }
        bmobQuery.findObjects(new FindListener<chapter>() {
            @Override
            public void done(List<chapter> list, BmobException e) {
                if (e == null) {
                    // An empty result leaves the previous list and adapter in place.
                    if (list.size() != 0) {
                        if (chapters != null) {
                            chapters.clear();
                        }
                        // Makes one local database lookup per chapter, by its objectId; chapters
                        // with no saved record get recordsum 0.
                        for (int i = 0; i < list.size(); i++) {
                            List<LocalProblemsRecord> locallists = DataSupport.
                                    where("chapterId = ?", list.get(i).getObjectId()).
                                    find(LocalProblemsRecord.class);
                            if (locallists.size() != 0) {
                                // Only the first matching record is used; its currentindex becomes
                                // the progress shown for the chapter.
                                list.get(i).setRecordsum(locallists.get(0).getCurrentindex());

                                Log.i("setRecordsum", locallists.get(0).getCurrentindex() + "");
                            } else {
                                list.get(i).setRecordsum(0);
                            }
                        }

                        chapters.addAll(list);
                        chapterAdapter = new RealItemAdapter(R.layout.item_simulate, chapters);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
                        chapterRecy.setLayoutManager(linearLayoutManager);
                        chapterRecy.setAdapter(chapterAdapter);
                        chapterAdapter.notifyDataSetChanged();
                        // The click listener is attached again to each new adapter, because the
                        // adapter is replaced on every load.
                        chapterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                arges[0] = chapterAdapter.getItem(position).getName();
                                arges[1] = chapterAdapter.getItem(position).getObjectId();
                                arges[2] = "0";
                                MyUser myUser = BmobUser.getCurrentUser(MyUser.class);
                                // When no user is logged in, the click goes to LoginFragment
                                // before the free or purchased checks are made.
                                if (myUser == null) {
                                    RealComputerFragment.this.start(LoginFragment.newInstance());
                                } else if (chapterAdapter.getItem(position).getIs_free() != null
                                        && chapterAdapter.getItem(position).getIs_free().equals("1")) {
                                    RealComputerFragment.this.start(ComputerDailyFragment.newInstance(arges));
                                } else if (myUser.getComputerku() != null
                                        && myUser.getComputerku().equals("1")) {
                                    RealComputerFragment.this.start(ComputerDailyFragment.newInstance(arges));
                                } else {
                                    // The third argument is passed to
                                    // SchoolFirstDetailFragment.newInstance if the user chooses to
                                    // buy.
                                    showTimeOutDialog("您还没有开通计算机题库权限哦，是否现在购买？", _mActivity, "JFgz666F");
                                }

                            }
                        });
                    }

                } else {
                    loge(e);
                }

            }
        });
    }

    /**
     * The view with id dialog_sure is labelled to cancel and only dismisses the dialog.
     * dialog_cancle is labelled to buy now; it dismisses the dialog and then starts
     * SchoolFirstDetailFragment with id.
     */
    public void showTimeOutDialog(String string, Context context, final String id) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.answer_dialog);
        TextView bt_sure = dialog.findViewById(R.id.dialog_sure);
        TextView tv_content = dialog.findViewById(R.id.dialog_content);
        TextView btn_cancle = dialog.findViewById(R.id.dialog_cancle);
        tv_content.setText(string);
        bt_sure.setText("取消");
        btn_cancle.setText("现在购买");
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                RealComputerFragment.this.start(SchoolFirstDetailFragment.newInstance(id));
            }
        });
        // A tap outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Only tab position 0 is handled; unlike the comment list, reselecting while already at
        // the top does nothing, because no refresh is made here.
        if (event.position != 0) return;
        if (!mInAtTop) {
            scrollToTop();
        }
    }
    private void scrollToTop() {
        chapterRecy.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView, so each new view registers once without
        // EventBus rejecting a repeat registration.
        EventBus.getDefault().unregister(this);
    }

}
