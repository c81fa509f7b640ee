/*
 * Picks its page set from the tab argument, loads every page into one container and lets a
 * horizontal strip of titles switch between them. Tab 0 gets three question-bank pages and any
 * other value gets two course pages. Titles and pages are matched by index, so the two arrays must
 * keep the same length and order. mCurrent tracks the shown page and starts at 0, matching the
 * page loadMultipleRootFragment shows first.
 */
package com.pelvolix.zzb.wyzzb.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.PagerAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseMainFragment;
import com.pelvolix.zzb.wyzzb.listener.OnItemClickListener;
import com.pelvolix.zzb.wyzzb.ui.fragment.four.CourseForFiveFragment;
import com.pelvolix.zzb.wyzzb.ui.fragment.four.CourseFourFragment;
import com.pelvolix.zzb.wyzzb.ui.fragment.second.SecondFragment;
import com.pelvolix.zzb.wyzzb.ui.fragment.second.TikuFiveFragment;
import com.pelvolix.zzb.wyzzb.ui.fragment.second.TikuFourFragment;

import java.util.Arrays;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * One bottom tab of MainFragment: a title strip over its pages (tab 0 question bank, tab 1 courses).
 */
public class TabContainerFragment extends BaseMainFragment {
    private static final String ARG_TAB = "arg_tab";
    private SupportFragment[] mPages;
    private int mCurrent;

    public static TabContainerFragment newInstance(int tab) {
        Bundle args = new Bundle();
        args.putInt(ARG_TAB, tab);
        TabContainerFragment fragment = new TabContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        String[] titles;
        if (getArguments().getInt(ARG_TAB) == 0) {
            titles = new String[]{"题库", "题库二", "章节练习"};
            mPages = new SupportFragment[]{TikuFourFragment.newInstance(), TikuFiveFragment.newInstance(), SecondFragment.newInstance()};
        } else {
            titles = new String[]{"课程", "课程二"};
            mPages = new SupportFragment[]{CourseFourFragment.newInstance(), CourseForFiveFragment.newInstance()};
        }
        RecyclerView strip = view.findViewById(R.id.tab_strip);
        strip.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        PagerAdapter adapter = new PagerAdapter(_mActivity);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                // Tapping the page already shown does nothing. Otherwise the chosen page is shown,
                // the old one hidden, and only then does mCurrent move. For example, in tab 0
                // going from 0 to 2 shows SecondFragment and hides TikuFourFragment.
                if (position != mCurrent) {
                    showHideFragment(mPages[position], mPages[mCurrent]);
                    mCurrent = position;
                }
            }
        });
        strip.setAdapter(adapter);
        // The titles are in the same order as mPages, so this list decides which page each strip
        // position opens.
        adapter.setDatas(Arrays.asList(titles));
        // Every page is added up front with index 0 visible; the others are created but stay
        // hidden until picked.
        loadMultipleRootFragment(R.id.fl_page_container, 0, mPages);
        return view;
    }
}
