/*
 * Shows a course's chapters as an expandable list, with each chapter's summaries under it.
 * onCreateView sets the title from argument [0] and calls querydata. querydata asks the Bmob
 * backend for the chapters whose categoryid is argument [1], sorted by orderby, then sends one
 * summary query per chapter. The replies share an array of slots and a countdown, and the reply
 * that brings the countdown to zero passes the filled array to show, which sets the adapter.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.four;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.ExpandableItemAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.Level0Item;
import com.pelvolix.zzb.wyzzb.entity.chapter;
import com.pelvolix.zzb.wyzzb.entity.summary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 课程目录：一级为章节（chapter），展开为各小节（summary）。
 * 参数：{课程名, categoryid, courseflag}
 */
public class CourseExpandableFragment extends BaseBackFragment {
    private static final String ARG_MSG = "arg_msg";
    private RecyclerView mRecy;
    private Toolbar mToolbar;
    private TextView textView;

    /**
     * The array is kept whole under ARG_MSG; onCreateView, querydata and show read indexes 0 and
     * 1, so it needs at least two entries.
     */
    public static CourseExpandableFragment newInstance(String[] s) {
        Bundle args = new Bundle();
        args.putStringArray(ARG_MSG, s);
        CourseExpandableFragment fragment = new CourseExpandableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.four_fragment_expandable, container, false);
        mToolbar = view.findViewById(R.id.toolbar);
        textView = view.findViewById(R.id.toolbar_title);
        mRecy = view.findViewById(R.id.recy);
        textView.setText(getArguments().getStringArray(ARG_MSG)[0]);
        initToolbarNav(mToolbar);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        querydata();
        return view;
    }

    //先查章节，再逐章查小节；全部返回后按章节顺序显示
    private void querydata() {
        BmobQuery<chapter> query = new BmobQuery<>();
        query.addWhereEqualTo("categoryid", getArguments().getStringArray(ARG_MSG)[1]);
        query.order("orderby");
        query.findObjects(new FindListener<chapter>() {
            @Override
            public void done(List<chapter> list, BmobException e) {
                // A failed chapter query only logs and returns, so no adapter is set and the list
                // stays empty.
                if (e != null) {
                    loge(e);
                    return;
                }
                // Each reply writes to its own index, so the list keeps the query's chapter order
                // whatever order the replies arrive in.
                final Level0Item[] items = new Level0Item[list.size()];
                // A one-element array lets the anonymous listeners decrement the count of chapters
                // still waiting for their summaries.
                final int[] left = {list.size()};
                // With no chapters, no summary query runs to reach zero, so show is called here
                // with the empty array.
                if (list.size() == 0) {
                    show(items);
                }
                for (int i = 0; i < list.size(); i++) {
                    final int index = i;
                    final chapter c = list.get(i);
                    BmobQuery<summary> sq = new BmobQuery<>();
                    sq.addWhereEqualTo("chapterid", c.getObjectId());
                    sq.findObjects(new FindListener<summary>() {
                        @Override
                        public void done(List<summary> subs, BmobException e) {
                            // A failed summary query still counts down with an empty list, so one
                            // failure cannot stall the page; that chapter shows 共0节.
                            if (e != null) {
                                loge(e);
                                subs = new ArrayList<>();
                            }
                            Level0Item lv0 = new Level0Item(c.getName(), "共" + subs.size() + "节");
                            for (summary s : subs) {
                                lv0.addSubItem(s);
                            }
                            items[index] = lv0;
                            // Only the reply that takes the count from 1 to 0 calls show; with
                            // three chapters, the third reply to arrive shows all three.
                            if (--left[0] == 0) {
                                show(items);
                            }
                        }
                    });
                }
            }
        });
    }

    private void show(Level0Item[] items) {
        // Copying into an ArrayList gives the adapter a resizable list instead of the fixed-size
        // Arrays.asList view.
        List<MultiItemEntity> data = new ArrayList<MultiItemEntity>(Arrays.asList(items));
        mRecy.setAdapter(new ExpandableItemAdapter(data, _mActivity, getArguments().getStringArray(ARG_MSG)[1]));
    }
}
