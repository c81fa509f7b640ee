/*
 * Shows a refreshable four-column grid of tikucategory records, where each category name is a
 * header row followed by that category's videos, and routes a tapped video to a screen chosen by
 * its courseflag. querydata builds a filtered, ordered Bmob query, picks a cache policy from the
 * cache and network state, and on each result builds a fresh SectionAdapter. Pull-to-refresh and a
 * TabSelectedEvent for position 0 both rerun querydata. A scroll listener keeps mScrollTotal and
 * mInAtTop current, so the tab event either reloads or scrolls back to the top.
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
 * Implements the refresh listener itself, so swipes on mRefreshLayout call onRefresh here.
 */
public class TikuFourFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar mToolbar;
    private TextView textView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private FourCourseAdapter mAdapter;

    private String title;
    /**
     * Whether the list is at its top; onTabSelectedEvent uses it to choose between reload and
     * scroll.
     */
    private boolean mInAtTop = true;
    /**
     * Sum of all vertical scroll deltas since initView reset it; zero or less means the top.
     */
    private int mScrollTotal;


    /**
     * Creates the fragment with an empty argument Bundle, which this class never reads.
     */
    public static TikuFourFragment newInstance() {
        Bundle args = new Bundle();
        TikuFourFragment fragment = new TikuFourFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.second_new_fragment_main, container, false);
        // Paired with the unregister in onDestroyView, so a recreated view registers again without
        // a duplicate, which EventBus would reject.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        // Lays the grid out four columns wide.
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
                // Example: 200 px down and then 200 px up gives a sum of 200 and then 0, which
                // marks the top again; negative sums also count as the top.
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }
            }
        });

        // Loads immediately, so the grid fills without a swipe.
        querydata();
    }

    private void querydata() {
        BmobQuery<tikucategory> query = new BmobQuery<>();
        // Fetches only records whose province_id and isshow equal these strings, sorted by
        // orderby.
        query.addWhereEqualTo("province_id", "hQyK0001");
        query.addWhereEqualTo("isshow", "1");
        query.order("orderby");


        // Checks for a cached result of this query, which decides between network-first and
        // cache-first below.
        boolean isCache = query.hasCachedResult(tikucategory.class);
        if (isCache) {
            // Cache-first is used only with a cached result and no connection reported by
            // Utils.hasNetwork; otherwise the network is tried first.
            if (Utils.hasNetwork(_mActivity)) {
                query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 有缓存且有网络时，设置策略为NETWORK_ELSE_CACHE
            } else {
                query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 有缓存但无网络时，设置策略为CACHE_ELSE_NETWORK
            }
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 如果没有缓存的话，则设置策略为NETWORK_ELSE_CACHE
        }
        // The observable hands the list to onNext and then calls onCompleted or onError; each of
        // those endings stops the spinner.
        query.findObjectsObservable(tikucategory.class)
                .subscribe(new Subscriber<List<tikucategory>>() {
                    @Override
                    public void onCompleted() {
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load keeps whatever adapter is already shown; only the spinner
                        // stops and a toast appears.
                        mRefreshLayout.setRefreshing(false);
                        ToastUtils.showShortToast("获取数据失败，请检查网络是否连接！");
                    }

                    @Override
                    public void onNext(final List<tikucategory> list) {
                        // Shows the spinner while the rows are rebuilt; onCompleted hides it after
                        // that.
                        mRefreshLayout.setRefreshing(true);

                        // With no records, the previous rows stay on screen.
                        if (list.size() != 0) {

                            // Builds one flat list, a header and then its items for each category:
                            // 2 categories with 2 and 4 videos give 8 rows.
                            final List<MySection> sectionList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                sectionList.add(new MySection(true, list.get(i).getName()));

                                // Each category's getVideo() must be non-null; every video becomes
                                // a Video that also holds the category's objectId.
                                for (int j = 0; j < list.get(i).getVideo().size(); j++) {
                                    // Logs the isfree value of each video under the tag
                                    // coursefour2.
                                    Log.i("coursefour2", "" + list.get(i).getVideo().get(j).getIsfree());
                                    sectionList.add(new MySection(new Video(list.get(i).getVideo().get(j).getImg(), list.get(i).getVideo().get(j).getName(), list.get(i).getVideo().get(j).getSmalltite(), list.get(i).getVideo().get(j).getCourseflag(), list.get(i).getObjectId(), list.get(i).getVideo().get(j).getIsfree(), list.get(i).getVideo().get(j).getLiveid())));
                                }
                            }


                            // Builds a new adapter on each load, so refreshes replace the list
                            // wholesale; headers and items use separate layouts.
                            SectionAdapter adapter = new SectionAdapter(R.layout.item_second_content, R.layout.def_second_head, sectionList);

                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The position is used directly as an index into
                                    // sectionList, so rows and its entries must stay aligned.
                                    MySection section = sectionList.get(position);
                                    // Taps on header rows are ignored.
                                    if (!section.isHeader) {
                                        // The entries are name, category id and courseflag, in
                                        // that order. Flags "10" and "9" replace the third entry.
                                        String[] info = {section.t.getName(), section.t.getCategoryid(), section.t.getCourseflag()};
                                        // Routing by courseflag: "1" opens ComputerDailyFragment;
                                        // "10" and "9" open CollectionComputerFragment with the
                                        // third entry "2" or "1"; "11" shows a notice; anything
                                        // else opens RealComputerFragment. Example: flag "10"
                                        // sends {name, id, "2"}. This needs a MainFragment as
                                        // grandparent, or the cast fails.
                                        if (section.t.getCourseflag().equals("1")) {
                                            ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(ComputerDailyFragment.newInstance(info));

                                        } else if (section.t.getCourseflag().equals("10")) {
                                            info[2] = "2";
                                            ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(CollectionComputerFragment.newInstance(info));

                                        } else if (section.t.getCourseflag().equals("9")) {
                                            info[2] = "1";
                                            ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(CollectionComputerFragment.newInstance(info));
                                        } else if (section.t.getCourseflag().equals("11")) {
                                            // No screen opens for flag "11"; the dialog offers
                                            // dismissing or contacting support instead.
                                            showTimeOutDialog("提醒", _mActivity, "该资料目前仅提供电子书或者纸质版");

                                        } else {
                                            ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(RealComputerFragment.newInstance(info));
                                        }


                                    }

                                }
                            });
                            // Replacing the adapter drops the old rows and their click listener
                            // together.
                            mRecyclerView.setAdapter(adapter);


                        } else {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                });


    }

    /**
     * Inflates answer_dialog with string as its text. The first button closes the dialog. The
     * second closes it and then launches a chat URI in an external app.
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
                    // When no app handles the mqqwpa scheme, startActivity throws
                    // ActivityNotFoundException, which the catch turns into a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast("请检查是否已安装QQ，并安装QQ");
                }

            }
        });


        // 设置参数
        builder.setCanceledOnTouchOutside(false);
        // Outside taps do not close the dialog, so its buttons are the way out.
        builder.show();
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }


    @Override
    public void onRefresh() {
        // Also called from onTabSelectedEvent; every call queries again and swaps the adapter.
        querydata();
    }

    // 这里实现在第一个tab时，再次点击首页时，置顶时的效果
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Ignores events for any tab other than position 0.
        if (event.position != 0) return;

        if (mInAtTop) {
            // Shows the spinner by hand, because a direct onRefresh call does not animate it the
            // way a swipe does.
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            // When the list is scrolled down, the first tap only returns it to the top; a
            // following tap reloads.
            scrollToTop();
        }
    }

    // 滚回顶部
    private void scrollToTop() {
        // Scrolling up fires onScrolled with negative dy, which returns mScrollTotal to zero and
        // sets mInAtTop.
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onCreateView, so events stop once the views are destroyed.
        EventBus.getDefault().unregister(this);
    }
}
