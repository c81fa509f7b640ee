/*
 * Shows a two-column grid of course categories and their videos, loaded by a Bmob query, and
 * routes a tap on a video to a course page, a login page, a purchase prompt or a live player.
 * onCreateView inflates the layout, registers with EventBus and calls initView. initView wires
 * pull-to-refresh, scroll tracking and the floating button, then runs querydata. querydata runs
 * again from onRefresh and from a tab event, and each run builds a fresh SectionAdapter from the
 * results. The scroll listener keeps mInAtTop current, and onTabSelectedEvent reads it to choose
 * between reloading and scrolling back up.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.four;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.account.LoginFragment;
import com.pelvolix.zzb.wyzzb.adapter.FourCourseAdapter;
import com.pelvolix.zzb.wyzzb.adapter.SectionAdapter;
import com.pelvolix.zzb.wyzzb.entity.MySection;
import com.pelvolix.zzb.wyzzb.entity.MyUser;
import com.pelvolix.zzb.wyzzb.entity.Video;
import com.pelvolix.zzb.wyzzb.entity.category;
import com.pelvolix.zzb.wyzzb.event.TabSelectedEvent;
import com.pelvolix.zzb.wyzzb.ui.MainFragment;
import com.pelvolix.zzb.wyzzb.util.CustomFAB;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;
import com.pelvolix.zzb.wyzzb.util.Utils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class CourseForFiveFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshLayout;
    private CustomFAB mFab;
    private RecyclerView mRecyclerView;
    private FourCourseAdapter mAdapter;
    /**
     * True while the list is scrolled to its top; written by the scroll listener and read by
     * onTabSelectedEvent.
     */
    private boolean mInAtTop = true;
    private String title;

    /**
     * Running sum of every vertical scroll delta since the view was built; zero or less means the
     * first row is back in place.
     */
    private int mScrollTotal;

    /**
     * Builds the fragment with an empty argument bundle, so no screen state is passed in.
     */
    public static CourseForFiveFragment newInstance() {

        Bundle args = new Bundle();
        CourseForFiveFragment fragment = new CourseForFiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.four_fragment_main, container, false);
        // Registering here pairs with the unregister in onDestroyView, so each created view holds
        // one registration; EventBus throws if an already registered subscriber registers again.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }


    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mFab = (CustomFAB) view.findViewById(R.id.fab);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2));

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);

        // A new view's list starts at the top.
        mScrollTotal = 0;
        mInAtTop = true;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolling down 120 and then up 120 brings the sum back to 0, so the
                // list counts as at the top again.
                mScrollTotal += dy;
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }

                // Moves of 5 pixels or less in either direction leave the button as it is, so
                // small jitters don't make it flicker.
                if (dy > 5) {
                    mFab.setVisibility(View.GONE);
                } else if (dy < -5) {
                    mFab.setVisibility(View.VISIBLE);
                }
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a chat through a custom URI scheme; if no installed app handles it,
                    // startActivity throws and the catch shows a toast instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&" + "uin=123456789&version=1")));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast("请检查是否已安装QQ，并安装QQ");
                }
            }
        });

        querydata();
    }

    private void querydata() {
        BmobQuery<category> query = new BmobQuery<>();

        query.addWhereEqualTo("province_id", "W4a6222M");//按渠道ID筛选
        query.addWhereEqualTo("isshow", "1");//只查询显示的栏目
        // Results come back sorted by the category's orderby field, and that order becomes the
        // order of the sections in the grid.
        query.order("orderby");
//有缓存时：有网络则优先网络，无网络则优先缓存；无缓存时优先网络
        if (query.hasCachedResult(category.class)) {
            if (Utils.hasNetwork(_mActivity)) {
                query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
            } else {
                query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
            }
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        }

        // onCompleted and onError both clear the spinner, so a pull-to-refresh stops spinning
        // whether the query succeeds or fails.
        query.findObjectsObservable(category.class).subscribe(new Subscriber<List<category>>() {
            @Override
            public void onCompleted() {
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mRefreshLayout.setRefreshing(false);
                ToastUtils.showShortToast("获取数据失败，请检查网络是否连接！");
            }

            @Override
            public void onNext(final List<category> object) {
                // The spinner stays on while the list is built; an empty result clears it at once,
                // and a non-empty one leaves clearing it to onCompleted.
                mRefreshLayout.setRefreshing(true);
                if (object.size() == 0) {
                    mRefreshLayout.setRefreshing(false);
                } else {
                    // Flattens the results into one list of a header per category followed by its
                    // videos; for example, categories with 3 and 1 videos give 6 entries: H, V, V,
                    // V, H, V.
                    final List<MySection> sectionList = new ArrayList<>();
                    for (int i = 0; i < object.size(); i++) {
                        sectionList.add(new MySection(true, object.get(i).getName()));
                        for (int i1 = 0; i1 < object.get(i).getVideo().size(); i1++) {
                            Log.i("coursefour2", object.get(i).getVideo().get(i1).getIsfree() + "");
                            // Each Video gets its own fields plus the parent category's objectId,
                            // which the click handler later reads as getCategoryid.
                            Video video = new Video(object.get(i).getVideo().get(i1).getImg(), object.get(i).getVideo().get(i1).getName(),
                                    object.get(i).getVideo().get(i1).getSmalltite(), object.get(i).getVideo().get(i1).getCourseflag(),
                                    object.get(i).getObjectId(), object.get(i).getVideo().get(i1).getIsfree(), object.get(i).getVideo().get(i1).getLiveid());
                            sectionList.add(new MySection(video));
                        }
                    }
                    // A new adapter is built on every query and replaces the previous one, so a
                    // refresh redraws the whole grid.
                    SectionAdapter adapter = new SectionAdapter(R.layout.item_section_content, R.layout.def_section_head, sectionList);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The click position indexes sectionList directly, so the adapter must
                            // show exactly this list in this order with no extra rows.
                            MySection s = sectionList.get(position);
                            if (!s.isHeader) {
                                // This array is only used by the non-live branch below, which
                                // passes name, category id and course flag to the course page.
                                String[] arges = {s.t.getName(), s.t.getCategoryid(), s.t.getCourseflag()};
                                if (s.t.getCourseflag().equals("5")) {//课程是直播课程

                                    MyUser user = BmobUser.getCurrentUser(MyUser.class);//获取当前用户信息
                                    // Casts the fragment two levels up to MainFragment, so this
                                    // screen must be nested in that order for the login page to
                                    // open.
                                    if (user == null) {//如果当前用户没有登录
                                        ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(LoginFragment.newInstance());
                                    } else {//当前用户已登录
                                        // A course whose isfree value is "1" skips every purchase
                                        // check; any other value goes through the category checks.
                                        if (!s.t.getIsfree().equals("1")) {//收费课程，未开通对应课程则提示需要购买
                                            // Each known category id checks its own per-user flag;
                                            // the flag must equal "1", and a null or any other
                                            // value shows the purchase dialog.
                                            if (s.t.getCategoryid().equals("P0Vm666E")) {//计算机课程
                                                if (user.getComputerlesson() == null || !user.getComputerlesson().equals("1")) {
                                                    showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                                } else {
                                                    // A null live id means there is no stream yet, so a
                                                    // toast is shown in place of the player.
                                                    if (s.t.getLiveid() == null) {
                                                        ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                                    } else {
                                                        // The player receives the video name and live id as
                                                        // a string array under the extras key "arges".
                                                        String[] arges_live2 = {s.t.getName(), s.t.getLiveid()};
                                                        Bundle bundle = new Bundle();
                                                        bundle.putStringArray("arges", arges_live2);
                                                        Intent intent = new Intent();
                                                        intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    }
                                                }
                                            } else if (s.t.getCategoryid().equals("Mzl0jjjm")) {//英语课程
                                                if (user.getEnglishlesson() == null || !user.getEnglishlesson().equals("1")) {
                                                    showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                                } else {
                                                    if (s.t.getLiveid() == null) {
                                                        ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                                    } else {
                                                        String[] arges_live2 = {s.t.getName(), s.t.getLiveid()};
                                                        Bundle bundle = new Bundle();
                                                        bundle.putStringArray("arges", arges_live2);
                                                        Intent intent = new Intent();
                                                        intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    }
                                                }
                                            } else if (s.t.getCategoryid().equals("Ozj3111N")) {//数学课程
                                                if (user.getMathlesson() == null || !user.getMathlesson().equals("1")) {
                                                    showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                                } else {
                                                    if (s.t.getLiveid() == null) {
                                                        ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                                    } else {
                                                        String[] arges_live2 = {s.t.getName(), s.t.getLiveid()};
                                                        Bundle bundle = new Bundle();
                                                        bundle.putStringArray("arges", arges_live2);
                                                        Intent intent = new Intent();
                                                        intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    }
                                                }
                                            } else if (s.t.getCategoryid().equals("m5l3DDDb")) {//语文课程
                                                if (user.getChineselesson() == null || !user.getChineselesson().equals("1")) {
                                                    showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                                } else {
                                                    if (s.t.getLiveid() == null) {
                                                        ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                                    } else {
                                                        String[] arges_live2 = {s.t.getName(), s.t.getLiveid()};
                                                        Bundle bundle = new Bundle();
                                                        bundle.putStringArray("arges", arges_live2);
                                                        Intent intent = new Intent();
                                                        intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    }
                                                }
                                            } else {
                                                // A paid course in any category not matched above
                                                // always shows the purchase prompt, even for a
                                                // logged-in user.
                                                showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                            }
                                        } else {//免费课程
                                            if (s.t.getLiveid() == null) {
                                                ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                                // Returning here ends the click handler, so the
                                                // player is not started without a live id.
                                                return;
                                            }
                                            String[] arges_live = {s.t.getName(), s.t.getLiveid()};
                                            Bundle bundle = new Bundle();
                                            bundle.putStringArray("arges", arges_live);
                                            Intent intent = new Intent();
                                            intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }
                                } else {//课程不是直播课
                                    ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(CourseExpandableFragment.newInstance(arges));
                                }
                            }

                        }
                    });

                    mRecyclerView.setAdapter(adapter);
                }
            }
        });
    }


    /**
     * 提示dialog
     */
    public void showTimeOutDialog(String msg, final Context context, String url) {
        // Builds a modal dialog that shows the message and a single contact button; the url
        // argument is not read.
        final Dialog builder = new Dialog(context, R.style.dialog);
        builder.setContentView(R.layout.answer_dialog);
        TextView dialog_sure = (TextView) builder.findViewById(R.id.dialog_sure);
        TextView dialog_content = (TextView) builder.findViewById(R.id.dialog_content);
        TextView dialog_cancle = (TextView) builder.findViewById(R.id.dialog_cancle);
        dialog_content.setText(msg);
        dialog_sure.setText("取消");
        // The confirm button is hidden, so the contact button is the only control; the back key
        // can still close the dialog.
        dialog_sure.setVisibility(View.GONE);
        dialog_cancle.setText("联系客服");
        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the chat app is launched, so it is gone even if the
                // launch fails and a toast is shown.
                builder.dismiss();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&" + "uin=123456789&version=1")));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast("请检查是否已安装QQ，并安装QQ");
                }
            }
        });
        // Taps outside the dialog are ignored, so the prompt stays until the user acts on it.
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Only calls the superclass; loading is started from initView instead.
        super.onLazyInitView(savedInstanceState);
    }


    @Override
    public void onRefresh() {
        // Used both by the swipe gesture and by onTabSelectedEvent; each call runs the full query
        // again and rebuilds the adapter.
        querydata();
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // The course pages sit on MainFragment's tab 1.
        if (event.position != 1) return;
        // Example: reselecting the tab while scrolled down only scrolls back up, and reselecting
        // it again once at the top reloads the data.
        if (mInAtTop) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            scrollToTop();
        }
    }

    private void scrollToTop() {
        // During the smooth scroll, onScrolled keeps updating mScrollTotal, and reaching 0 sets
        // mInAtTop back to true.
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering when the view is destroyed stops events from reaching views that no longer
        // exist, and lets the next onCreateView register again without error.
        EventBus.getDefault().unregister(this);
    }

}
