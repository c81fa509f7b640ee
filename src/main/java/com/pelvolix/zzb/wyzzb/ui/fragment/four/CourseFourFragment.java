/*
 * Shows a two-column list of course categories fetched from a Bmob backend, each category as a
 * header row followed by its videos. Taps lead to a course page, a login page, a live player or a
 * notice dialog. initView wires swipe-to-refresh, the scroll listener and the floating button,
 * then calls querydata. onRefresh and a tab-reselect event call querydata again, and each
 * successful call builds and installs a new adapter. The scroll listener keeps mScrollTotal and
 * mInAtTop current so the tab event can choose between reloading and scrolling up. EventBus
 * registration in onCreateView is paired with unregistration in onDestroyView.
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

public class CourseFourFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener {
    private FourCourseAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CustomFAB mFab;
    /**
     * True while the list's accumulated vertical offset is zero or less; onTabSelectedEvent reads
     * it to decide between reloading and scrolling up.
     */
    private boolean mInAtTop = true;
    /**
     * Running sum of every dy the scroll listener reports, used as the pixel offset from the top
     * of the list.
     */
    private int mScrollTotal;
    private String title;

    /**
     * Factory with an empty argument bundle; the fragment reads no arguments, so callers pass
     * nothing.
     */
    public static CourseFourFragment newInstance() {
        Bundle args = new Bundle();
        CourseFourFragment fragment = new CourseFourFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.four_fragment_main, container, false);
        // Registration happens once per view creation. EventBus rejects registering the same
        // subscriber twice, so onDestroyView must unregister before the view can be created again.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mFab = (CustomFAB) view.findViewById(R.id.fab);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
         /*设置RecyclerView管理器*/
        mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        //下拉刷新
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        //RecyclerView
        // A new view's list starts at the top.
        mScrollTotal = 0;
        mInAtTop = true;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Summing dy gives the offset without asking the layout manager. For example,
                // scrolling down 120 and then up 120 brings the total back to 0, which marks the
                // list as at the top again.
                mScrollTotal += dy;
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }
                // Moves of 5 pixels or less either way leave the button unchanged, so small
                // jitters do not make it flicker. Larger downward moves hide it and larger upward
                // moves show it.
                if (dy > 5) {//向下滚动
                    mFab.setVisibility(View.GONE);
                } else if (dy < -5) {//向上滚动
                    mFab.setVisibility(View.VISIBLE);
                }
            }
        });
        //FloatingActionButton
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a chat through a custom URI scheme. If no installed app handles the
                    // scheme, startActivity throws, and the catch turns that into a long toast
                    // asking the user to install the required app.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast("请检查是否已安装QQ，并安装QQ");
                }
            }
        });
        // The first load runs as soon as the views are wired, not in onLazyInitView.
        querydata();
    }

    /**
     * Queries visible categories for one fixed province id, sorted by the orderby field. It
     * subscribes a handler that turns the result into sectioned rows and sets a new adapter on the
     * list.
     */
    private void querydata() {
        BmobQuery<category> query = new BmobQuery<category>();
        query.addWhereEqualTo("province_id", "hQyK0001");
        query.addWhereEqualTo("isshow", "1");
        query.order("orderby");
        // With a cached result, the query goes to the network first when online and to the cache
        // first when offline. With no cached result, the network is tried first either way,
        // because the cache has nothing to offer.
        boolean isCache = query.hasCachedResult(category.class);
        if (isCache) {
            if (Utils.hasNetwork(_mActivity)) {
                query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 先从网络获取数据，如果没有，再从本地缓存获取
            } else {
                query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);    // 先从缓存取数据，如果没有，再从网络获取。
            }
        } else {
            query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);    // 先从网络获取数据，如果没有，再从本地缓存获取
        }
        Subscriber<List<category>> subscriber = new Subscriber<List<category>>() {
            @Override
            public void onCompleted() {
                // Both terminal callbacks stop the spinner, so a refresh started by the swipe
                // gesture or by the tab event ends on success as well as on failure.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mRefreshLayout.setRefreshing(false);
                // On failure a short toast asks the user to check the network connection. The
                // current list stays on screen, because the adapter is only replaced in onNext.
                ToastUtils.showShortToast("获取数据失败，请检查网络是否连接！");
            }

            @Override
            public void onNext(final List<category> list) {
                mRefreshLayout.setRefreshing(true);
                // An empty result just stops the spinner and keeps the old adapter, so an empty
                // server answer does not clear the list.
                if (list.size() == 0) {
                    mRefreshLayout.setRefreshing(false);
                } else {
                    // Flattens the categories into one list: each category adds a header row
                    // holding its name, then one content row per video. For example, two
                    // categories with three and zero videos give 1 + 3 + 1 + 0 = 5 rows.
                    final List<MySection> sectionList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        MySection section1 = new MySection(true, list.get(i).getName());
                        sectionList.add(section1);
                        for (int j = 0; j < list.get(i).getVideo().size(); j++) {
                            Log.i("coursefour2", "" + list.get(i).getVideo().get(j).getIsfree());
                            // Each Video copies the remote video's image, name, subtitle, course
                            // flag, free flag and live id. It takes the owning category's objectId
                            // as its category id, which the click handler later matches against
                            // fixed ids.
                            Video video1 = new Video(list.get(i).getVideo().get(j).getImg(), list.get(i).getVideo().get(j).getName(),
                                    list.get(i).getVideo().get(j).getSmalltite(),
                                    list.get(i).getVideo().get(j).getCourseflag(), list.get(i).getObjectId(),
                                    list.get(i).getVideo().get(j).getIsfree(),list.get(i).getVideo().get(j).getLiveid());
                            MySection section = new MySection(video1);
                            sectionList.add(section);
                        }
                    }
                    SectionAdapter sectionAdapter = new SectionAdapter(R.layout.item_section_content,
                            R.layout.def_section_head, sectionList);
                    sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                            // The click position indexes sectionList directly because that list is
                            // the data the adapter was built from. Header rows fall through and do
                            // nothing.
                            MySection mySection = sectionList.get(i);
                            if (!mySection.isHeader) {
                                // info carries name, category id and course flag, in that order,
                                // to CourseExpandableFragment for items whose course flag is not
                                // "5".
                                String[] info = new String[3];
                                info[0] = mySection.t.getName();
                                info[1] = mySection.t.getCategoryid();
                                info[2] = mySection.t.getCourseflag();
                                // Items with course flag "5" go through the login and access
                                // checks below and end in the live player or a message. Course
                                // flag, free flag and category id are compared by calling equals
                                // on them, so they must be non-null for items that reach these
                                // checks.
                                if (mySection.t.getCourseflag().equals("5")) {
                                    MyUser user = BmobUser.getCurrentUser(MyUser.class);
                                    // With no logged-in user the login page opens. The double
                                    // getParentFragment cast assumes this fragment sits exactly
                                    // two levels below MainFragment.
                                    if (user == null) {
                                        ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(LoginFragment.newInstance());
                                    } else {
                                        // Free items, marked "1", need only a live id. A null live
                                        // id means the stream has not started, which is shown as a
                                        // toast instead of opening the player.
                                        if (mySection.t.getIsfree().equals("1")) {
                                            if (mySection.t.getLiveid() == null) {
                                                ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                            } else {
                                                // The player receives a two-element string array
                                                // under the key "arges": the item name first, then
                                                // the live id.
                                                String[] arges = new String[2];
                                                arges[0] = mySection.t.getName();
                                                arges[1] = mySection.t.getLiveid();
                                                Bundle mBundle = new Bundle();
                                                mBundle.putStringArray("arges", arges);
                                                Intent intent = new Intent();
                                                intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                                intent.putExtras(mBundle);
                                                startActivity(intent);
                                            }
                                        } else {
                                            // For paid items, the category id picks which purchase
                                            // flag on the user must equal "1". Each of the four
                                            // known ids is paired with one flag, and the live-id
                                            // check then works as it does for free items.
                                            if (mySection.t.getCategoryid().equals("P0Vm666E")) {
                                                // Checking for null before equals means a user whose
                                                // flag was never set gets the enrollment dialog
                                                // instead of a crash.
                                                if (user.getComputerlesson() != null && user.getComputerlesson().equals("1")) {
                                                    if (mySection.t.getLiveid() == null) {
                                                        ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                                    } else {
                                                        String[] arges = new String[2];
                                                        arges[0] = mySection.t.getName();
                                                        arges[1] = mySection.t.getLiveid();
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putStringArray("arges", arges);
                                                        Intent intent = new Intent();
                                                        intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                                        intent.putExtras(mBundle);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    // The dialog tells the user they are not enrolled in
                                                    // this course and can buy it in the shop.
                                                    showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                                }
                                            } else if (mySection.t.getCategoryid().equals("Mzl0jjjm")) {
                                                if (user.getEnglishlesson() != null && user.getEnglishlesson().equals("1")) {
                                                    if (mySection.t.getLiveid() == null) {
                                                        ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                                    } else {
                                                        String[] arges = new String[2];
                                                        arges[0] = mySection.t.getName();
                                                        arges[1] = mySection.t.getLiveid();
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putStringArray("arges", arges);
                                                        Intent intent = new Intent();
                                                        intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                                        intent.putExtras(mBundle);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                                }
                                            } else if (mySection.t.getCategoryid().equals("Ozj3111N")) {
                                                if (user.getMathlesson() != null && user.getMathlesson().equals("1")) {
                                                    if (mySection.t.getLiveid() == null) {
                                                        ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                                    } else {
                                                        String[] arges = new String[2];
                                                        arges[0] = mySection.t.getName();
                                                        arges[1] = mySection.t.getLiveid();
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putStringArray("arges", arges);
                                                        Intent intent = new Intent();
                                                        intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                                        intent.putExtras(mBundle);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                                }
                                            } else  if (mySection.t.getCategoryid().equals("m5l3DDDb")) {
                                                if (user.getChineselesson() != null && user.getChineselesson().equals("1")) {
                                                    if (mySection.t.getLiveid() == null) {
                                                        ToastUtils.showLongToast("直播还未开始哦~请稍等");
                                                    } else {
                                                        String[] arges = new String[2];
                                                        arges[0] = mySection.t.getName();
                                                        arges[1] = mySection.t.getLiveid();
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putStringArray("arges", arges);
                                                        Intent intent = new Intent();
                                                        intent.setClass(_mActivity, AdvancedPlayActivity.class);
                                                        intent.putExtras(mBundle);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                                }
                                            } else {
                                                // A category id matching none of the four branches
                                                // gets the enrollment dialog regardless of which
                                                // flags the user holds.
                                                showTimeOutDialog("您还不是我们的课程学员哦，您可以到商城自助下单购买哦？", _mActivity, "");
                                            }
                                        }
                                    }
                                } else
                                    ((MainFragment) getParentFragment().getParentFragment())
                                            .startBrotherFragment(CourseExpandableFragment.newInstance(info));
                            }
                        }
                    });
                    // A fresh SectionAdapter is set after each non-empty query, so the sectionList
                    // captured by its click listener matches the rows on screen.
                    mRecyclerView.setAdapter(sectionAdapter);
                }
            }
        };
        // Nothing is fetched until this subscribe call. The subscriber then receives the list in
        // onNext, followed by onCompleted or onError.
        query.findObjectsObservable(category.class).subscribe(subscriber);
    }

    /**
     * Shows a notice with one visible button. The "sure" view is relabelled and then hidden, so
     * only the cancel view, labelled as an acknowledgement, closes the dialog by tap.
     */
    public void showTimeOutDialog( String content, final Context context, String extra) {
        final Dialog builder = new Dialog(context, R.style.dialog);
        builder.setContentView(R.layout.answer_dialog);
        TextView sure_dialog = (TextView) builder.findViewById(R.id.dialog_sure);
        TextView content_dialog = (TextView) builder.findViewById(R.id.dialog_content);
        TextView cancle_dialog = (TextView) builder.findViewById(R.id.dialog_cancle);
        content_dialog.setText(content);
        sure_dialog.setText("取消");
        sure_dialog.setVisibility(View.GONE);
        cancle_dialog.setText("知道了");
        sure_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        cancle_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // Touching outside does not close the dialog, so the user must tap the acknowledgement
        // button or use the back key.
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // A swipe reruns the whole query. The spinner the gesture started is stopped by the
        // subscriber's callbacks.
        querydata();
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // The course pages sit on MainFragment's tab 1.
        switch (event.position) {
            case 1:
                // Reselecting the tab while at the top shows the spinner and reloads. When
                // scrolled down it only scrolls up, and once the top is reached a second reselect
                // reloads.
                if (mInAtTop) {
                    mRefreshLayout.setRefreshing(true);
                    onRefresh();
                } else {
                    scrollToTop();
                }
                break;
            default:
                break;
        }
    }

    private void scrollToTop() {
        // The smooth scroll reports negative dy values, which drive mScrollTotal back to zero so
        // mInAtTop becomes true at the top. Large upward steps also bring the floating button
        // back.
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops tab events from reaching a view that no longer exists and lets the
        // next onCreateView register again.
        EventBus.getDefault().unregister(this);
    }
}
