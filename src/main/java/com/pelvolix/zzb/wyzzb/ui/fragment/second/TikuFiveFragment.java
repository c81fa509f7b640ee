/*
 * Shows a refreshable four-column grid of tikucategory records, where each category name is a
 * header row followed by one row per video it holds, and opens a different screen for a tapped
 * video depending on its courseflag. querydata builds a filtered, ordered Bmob query, picks a
 * cache policy from the cache and network state, and on each result rebuilds a SectionAdapter from
 * scratch. Both the pull-to-refresh gesture and a TabSelectedEvent for position 0 rerun querydata.
 * A scroll listener keeps mScrollTotal and mInAtTop current, so the tab event can choose between
 * reloading and scrolling back up.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.FourCourseAdapter;
import com.pelvolix.zzb.wyzzb.adapter.SectionAdapter;
import com.pelvolix.zzb.wyzzb.entity.MySection;
import com.pelvolix.zzb.wyzzb.entity.Video;
import com.pelvolix.zzb.wyzzb.entity.tikucategory;
import com.pelvolix.zzb.wyzzb.event.TabSelectedEvent;
import com.pelvolix.zzb.wyzzb.ui.MainFragment;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;
import com.pelvolix.zzb.wyzzb.util.Utils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * The fragment is its own refresh listener, so a swipe on mRefreshLayout lands in onRefresh.
 */
public class TikuFiveFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar mToolbar;
    private TextView textView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private FourCourseAdapter mAdapter;

    private String title;
    /**
     * True while the list sits at its top; onTabSelectedEvent reads it to choose between reloading
     * and scrolling up.
     */
    private boolean mInAtTop = true;
    /**
     * Running sum of every vertical scroll delta since initView; zero or below counts as the top.
     */
    private int mScrollTotal;


    /**
     * Creates the fragment with an empty argument Bundle; this class never reads anything from it.
     */
    public static TikuFiveFragment newInstance() {
        Bundle args = new Bundle();
        TikuFiveFragment fragment = new TikuFiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.second_new_fragment_main, container, false);
        // Registration happens once per view creation and is undone in onDestroyView, which keeps
        // the pair balanced; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        // Four columns per grid row.
        mRecyclerView.setLayoutManager(new GridLayoutManager
                (_mActivity, 4));
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);

        // A new view's list starts at the top.
        mScrollTotal = 0;
        mInAtTop = true;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //item移动的时候这里计算是否滑动到了顶部
                mScrollTotal += dy;
                // Example: scrolling down 300 px and then up 300 px makes the sum 300 and then 0,
                // so the list counts as at the top again; sums below zero also count as the top.
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }
            }
        });

        // Loads data as soon as the view exists, so the grid fills without a swipe.
        querydata();
    }

    private void querydata() {
        BmobQuery<tikucategory> query = new BmobQuery<>();
        // Only records whose province_id and isshow equal these strings are fetched, sorted by the
        // orderby column.
        query.addWhereEqualTo("province_id", "W4a6222M");
        query.addWhereEqualTo("isshow", "1");
        query.order("orderby");


        // Asks whether the cache already holds a result for this query; the branches below then
        // pick network-first or cache-first.
        boolean isCache = query.hasCachedResult(tikucategory.class);
        if (isCache) {
            // Cache-first is chosen only when a cached result exists and Utils.hasNetwork reports
            // no connection; every other case tries the network first.
            if (Utils.hasNetwork(_mActivity)) {
                query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 有缓存且有网络时，设置策略为NETWORK_ELSE_CACHE
            } else {
                query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 有缓存但无网络时，设置策略为CACHE_ELSE_NETWORK
            }
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }
        // The RxJava observable delivers the list to onNext and then ends with onCompleted or
        // onError; both of those endings stop the spinner.
        query.findObjectsObservable(tikucategory.class)
                .subscribe(new Subscriber<List<tikucategory>>() {
                    @Override
                    public void onCompleted() {
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the current adapter, if there is one, stays in place; only
                        // the spinner stops and a toast is shown.
                        mRefreshLayout.setRefreshing(false);
                        ToastUtils.showShortToast("获取数据失败，请检查网络是否连接！");
                    }

                    @Override
                    public void onNext(final List<tikucategory> list) {
                        // Turns the spinner on while rows are rebuilt; onCompleted switches it off
                        // afterwards.
                        mRefreshLayout.setRefreshing(true);

                        // An empty result leaves the previous adapter and its rows on screen.
                        if (list.size() != 0) {

                            // Flattens the categories into one list: two categories holding 3 and
                            // 1 videos give header, 3 items, header, 1 item, six rows in all.
                            final List<MySection> sectionList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                sectionList.add(new MySection(true, list.get(i).getName()));

                                // getVideo() must be non-null for every category; each video is
                                // copied into a new Video that also carries the parent category's
                                // objectId.
                                for (int j = 0; j < list.get(i).getVideo().size(); j++) {
                                    // Logs each video's isfree value under the tag coursefour2.
                                    Log.i("coursefour2", "" + list.get(i).getVideo().get(j).getIsfree());
                                    sectionList.add(new MySection(new Video(list.get(i).getVideo().get(j).getImg(), list.get(i).getVideo().get(j).getName(), list.get(i).getVideo().get(j).getSmalltite(), list.get(i).getVideo().get(j).getCourseflag(), list.get(i).getObjectId(), list.get(i).getVideo().get(j).getIsfree(), list.get(i).getVideo().get(j).getLiveid())));

                                }
                            }


                            // A new adapter is built on every load, so a refresh replaces the
                            // whole list instead of merging into it; item rows and header rows use
                            // separate layouts.
                            SectionAdapter adapter = new SectionAdapter(R.layout.item_second_content, R.layout.def_second_head, sectionList);

                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The click position indexes sectionList directly, so the
                                    // adapter rows must keep sectionList's order one to one.
                                    MySection section = sectionList.get(position);
                                    // Header rows do nothing when tapped; only video rows
                                    // navigate.
                                    if (!section.isHeader) {
                                        // The three entries are name, category id and courseflag.
                                        // Some branches below overwrite the third entry before
                                        // passing the array on.
                                        String[] info = {section.t.getName(), section.t.getCategoryid(), section.t.getCourseflag()};
                                        // Routing by courseflag: "1" opens ComputerDailyFragment;
                                        // "10" and "9" open CollectionComputerFragment with the
                                        // third entry set to "2" and "1"; "11" shows a notice; any
                                        // other value opens RealComputerFragment. Example: flag
                                        // "9" sends {name, id, "1"}. The grandparent fragment must
                                        // be a MainFragment, or the cast fails.
                                        if (section.t.getCourseflag().equals("1")) {
                                            ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(ComputerDailyFragment.newInstance(info));

                                        } else if (section.t.getCourseflag().equals("10")) {
                                            info[2] = "2";
                                            ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(CollectionComputerFragment.newInstance(info));

                                        } else if (section.t.getCourseflag().equals("9")) {
                                            info[2] = "1";
                                            ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(CollectionComputerFragment.newInstance(info));
                                        } else if (section.t.getCourseflag().equals("11")) {
                                            // Flag "11" opens no screen; the dialog offers a
                                            // dismiss button and a contact button instead.
                                            showTimeOutDialog("提醒", _mActivity, "该资料目前仅提供电子书或者纸质版");

                                        } else {
                                            ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(RealComputerFragment.newInstance(info));
                                        }


                                    }

                                }
                            });
                            // Setting the adapter replaces the previous one, so its rows and click
                            // listener go together.
                            mRecyclerView.setAdapter(adapter);


                        } else {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Builds a two-button dialog from answer_dialog with string as its body. The first button only
     * closes the dialog. The second closes it and then tries to open a chat through an external
     * URI scheme.
     */
    public void showTimeOutDialog(String title, Context context, final String string) {
        final Dialog builder = new Dialog(context, R.style.dialog);
        builder.setContentView(R.layout.answer_dialog);
        TextView dialog_sure = (TextView) builder.findViewById(R.id.dialog_sure);
        TextView dialog_content = (TextView) builder.findViewById(R.id.dialog_content);
        TextView dialog_cancle = (TextView) builder.findViewById(R.id.dialog_cancle);
        dialog_content.setText(string);
        dialog_sure.setText("知道了");
        dialog_cancle.setText("联系客服");
        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();

            }
        });
        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                try {
                    String qq = "123456789";// 要联系的qq号码
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";//uin是发送过去的qq号码
                    // If no installed app handles the mqqwpa scheme, startActivity throws
                    // ActivityNotFoundException, and the catch turns that into a toast instead of
                    // a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast("请检查是否已安装QQ，并安装QQ");
                }

            }
        });


        // 设置参数
        builder.setCanceledOnTouchOutside(false);
        // Taps outside the dialog leave it open, so its buttons are the way to close it.
        builder.show();
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }


    @Override
    public void onRefresh() {
        // Also reached from onTabSelectedEvent; each call issues a fresh query and replaces the
        // adapter.
        querydata();
    }

    // 这里实现在第一个tab时，再次点击首页时，置顶时的效果
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Only events for tab position 0 are handled; events for other tabs are ignored.
        if (event.position != 0) return;

        if (mInAtTop) {
            // The spinner is switched on by hand because calling onRefresh directly does not
            // animate the SwipeRefreshLayout the way a swipe does.
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            // Away from the top, a tap only scrolls up; a later tap, once the list is at the top,
            // reloads.
            scrollToTop();
        }
    }

    // 滚回顶部
    private void scrollToTop() {
        // The smooth scroll fires onScrolled with negative dy values, which bring mScrollTotal
        // back to zero and set mInAtTop again.
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so tab events stop reaching a fragment whose
        // views are gone.
        EventBus.getDefault().unregister(this);
    }
}
