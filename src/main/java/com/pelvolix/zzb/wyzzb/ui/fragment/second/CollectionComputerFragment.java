/*
 * Lists the chapters of one category that have locally stored problems with a given errorflag, and
 * opens a chapter on tap. The string-array argument holds the toolbar title at index 0, the
 * category id for the Bmob filter at index 1, and the errorflag value at index 2, which is both
 * matched in LitePal and forwarded. querydata fetches the chapters from Bmob ordered by orderby,
 * then counts the matching LocalProblems rows for each chapter, drops chapters with none, and sets
 * up the adapter inside the callback. A scroll listener tracks the list offset, so a
 * TabSelectedEvent for tab 0 scrolls back to the top only when the list is not already there.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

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
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.CollectionItemAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.LocalProblems;
import com.pelvolix.zzb.wyzzb.entity.chapter;
import com.pelvolix.zzb.wyzzb.event.TabSelectedEvent;
import com.pelvolix.zzb.wyzzb.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class CollectionComputerFragment extends BaseBackFragment {

    private static final String ARG_MSG = "arg_msg";
    private RecyclerView chapterRecy;
    private CollectionItemAdapter chapterAdapter;
    private List<chapter> chapters = new ArrayList<>();
    private Toolbar mToolbar;
    private TextView textView;
    private String[] arges;

    /**
     * 记录Recy滚动的总距离
     */
    private int mScrollTotal;
    private boolean mInAtTop = true;

    /**
     * msg must hold at least three entries, because indexes 0 to 2 are read and a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static CollectionComputerFragment newInstance(String[] msg) {
        Bundle args = new Bundle();
        args.putStringArray(ARG_MSG, msg);
        CollectionComputerFragment fragment = new CollectionComputerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.second_fragment_collection, container, false);
        // This is paired with the unregister in onDestroyView; EventBus throws if the same
        // subscriber is registered twice, so the two calls must stay in matching lifecycle
        // methods.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    /**
     * 初始化布局，关联点击事件
     */
    private void initView(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        textView = view.findViewById(R.id.toolbar_title);
        chapterRecy = view.findViewById(R.id.recy);
        arges = new String[4];
        textView.setText(getArguments().getStringArray(ARG_MSG)[0]);
        initToolbarNav(mToolbar);

        // Results arrive through the listener callback, so the list has no adapter until the first
        // successful, non-empty response.
        querydata();
        //记录列表是否位于顶部
        // A new view's list starts at the top.
        mScrollTotal = 0;
        mInAtTop = true;
        chapterRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy deltas accumulate, so scrolling down 300 px and back up 300 px returns the
                // total to 0, which counts as the top.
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
        BmobQuery<chapter> bmobQuery = new BmobQuery<>(); //代表一个查询，泛型参数为你想要查询的类。
        bmobQuery.addWhereEqualTo("categoryid", getArguments().getStringArray(ARG_MSG)[1]); //字符串的查询
        bmobQuery.order("orderby");

        Log.i("querydata", getArguments().getStringArray(ARG_MSG)[1] + "==is_rec" + getArguments().getStringArray(ARG_MSG)[2]);
        // With a cached result, the query goes to the network first when online and uses the cache
        // first when offline; with no cache, it always goes to the network first.
        boolean isCache = bmobQuery.hasCachedResult(chapter.class);
        if (isCache) {
            //判断是否有网络
            if (Utils.hasNetwork(_mActivity)) {

                bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE); //有网络-再次去网络
            } else {

                bmobQuery.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK); //先用缓存-再次去网络
            }
        } else {

            bmobQuery.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
        }
        bmobQuery.findObjects(new FindListener<chapter>() {
            @Override
            public void done(List<chapter> object, BmobException e) {
                if (e == null) {
                    // An empty result leaves the current list and adapter as they are.
                    if (object.size() != 0) {
                        if (chapters != null) {
                            chapters.clear();
                        }
                        // Walking from the last index down lets remove(k) drop an entry without
                        // shifting the indexes still to be visited; with size 3, removing index 2
                        // leaves indexes 0 and 1 in place.
                        for (int k = object.size() - 1; k >= 0; k--) {
                            // Only rows whose chapterId equals this chapter's objectId and whose
                            // errorflag equals argument index 2 are counted.
                            List<LocalProblems> kemusl = DataSupport
                                    .select("chapterId", "errorflag")
                                    .where("chapterId = ? and errorflag = ?", object.get(k).getObjectId(), getArguments().getStringArray(ARG_MSG)[2])
                                    .find(LocalProblems.class);

                            if (kemusl.size() > 0) {
                                // The match count is kept on the chapter through setRecordsum;
                                // chapters with zero matches are removed below instead.
                                object.get(k).setRecordsum(kemusl.size());

                            } else {
                                Log.i("remove", k + "");
                                object.remove(k);
                            }
                        }
                        chapters.addAll(object);
                        // Each successful, non-empty response builds a fresh adapter and layout
                        // manager from the rebuilt list.
                        chapterAdapter = new CollectionItemAdapter(R.layout.item_collection, chapters);
                        LinearLayoutManager manager1 = new LinearLayoutManager(_mActivity);

                        chapterRecy.setLayoutManager(manager1);
                        chapterRecy.setAdapter(chapterAdapter);
                        chapterAdapter.notifyDataSetChanged();
                        //点击跳转
                        chapterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                // The array passed on holds the chapter name, its objectId, "0",
                                // and the errorflag from argument index 2.
                                arges[0] = chapterAdapter.getItem(position).getName();

                                arges[1] = chapterAdapter.getItem(position).getObjectId();
                                arges[2] = "0";
                                arges[3] = getArguments().getStringArray(ARG_MSG)[2];
                                CollectionComputerFragment.this.start(CollectionAndErrorFragment.newInstance(arges));
                            }
                        });
                    }

                } else {
                    loge(e);
                }
            }
        });
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Only selection of tab 0 is handled; events for other tabs are ignored.
        if (event.position != 0) return;
        if (!mInAtTop) {//滚动到顶部
            scrollToTop();
        }
    }

    private void scrollToTop() {
        chapterRecy.smoothScrollToPosition(0);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
