/*
 * Builds two tab labels and two TabContainerFragment roots, then loads both into one container
 * with the first one shown. It switches between them with show and hide, so each tab keeps its own
 * state. mCurrent is the shown index and drives both the switch and the label colours. Tapping the
 * tab that is already shown posts a TabSelectedEvent instead of switching.
 */
package com.pelvolix.zzb.wyzzb.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.event.TabSelectedEvent;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom tabs: 0 question bank, 1 courses. Each tab is a TabContainerFragment; screens opened from
 * their pages cover the whole window through startBrotherFragment.
 */
public class MainFragment extends SupportFragment {
    private final SupportFragment[] mTabs = new SupportFragment[2];
    private TextView[] mTabViews;
    private int mCurrent;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mTabViews = new TextView[]{view.findViewById(R.id.tab_tiku), view.findViewById(R.id.tab_course)};
        for (int i = 0; i < mTabViews.length; i++) {
            final int position = i;
            mTabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
        }
        mTabs[0] = TabContainerFragment.newInstance(0);
        mTabs[1] = TabContainerFragment.newInstance(1);
        // Both tabs are added now and index 0 is shown; later switches only hide and show them and
        // never recreate them.
        loadMultipleRootFragment(R.id.fl_tab_container, 0, mTabs);
        showTabColors();
        return view;
    }

    private void selectTab(int position) {
        // 再次点击当前tab时通知其页面（刷新或回到顶部）
        if (position == mCurrent) {
            EventBus.getDefault().post(new TabSelectedEvent(position));
            return;
        }
        // Show the new tab and hide the old one before mCurrent changes, since the old index is
        // still needed here. For example, going from 0 to 1 shows mTabs[1] and hides mTabs[0].
        showHideFragment(mTabs[position], mTabs[mCurrent]);
        mCurrent = position;
        showTabColors();
    }

    private void showTabColors() {
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setTextColor(i == mCurrent ? getResources().getColor(R.color.color_theme) : Color.parseColor("#666666"));
        }
    }

    /**
     * Starts the fragment over the whole screen, above the bottom tabs.
     */
    public void startBrotherFragment(SupportFragment targetFragment) {
        // start is called on this fragment, not on the tab's page, so the target is placed at
        // MainFragment's level and covers the tab bar.
        start(targetFragment);
    }
}
