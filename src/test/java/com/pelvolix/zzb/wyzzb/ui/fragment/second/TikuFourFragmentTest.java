/*
 * Checks that tapping each item of a home-screen category opens the screen its courseflag selects,
 * going back to the main screen between taps. The paper-material item instead shows a notice
 * dialog and leaves MainFragment on top.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.tap;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static com.pelvolix.zzb.wyzzb.AppHost.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;
import com.pelvolix.zzb.wyzzb.ui.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TikuFourFragmentTest {

    /** A tap on a category item routes by courseflag: 1 practice, 9 / 10 collection, 11 notice, other chapters. */
    @Test
    public void itemTapRoutesByCourseflag() {
        // The five items cover courseflag 1, 9, 10, 11 and 0, with 0 standing for the
        // other-chapters case of the routing rule.
        backend("{'tikucategory': [{'objectId': 'c1', 'name': '计算机基础', 'province_id': 'hQyK0001', 'isshow': '1', 'orderby': 1,"
                + " 'video': [{'name': '每日一练', 'courseflag': '1', 'isfree': '1'}, {'name': '我的收藏', 'courseflag': '9', 'isfree': '1'},"
                + " {'name': '错题本', 'courseflag': '10', 'isfree': '1'}, {'name': '纸质资料', 'courseflag': '11', 'isfree': '1'},"
                + " {'name': '历年真题', 'courseflag': '0', 'isfree': '1'}]}],"
                // the daily practice asks for the problems of chapterId = the item's category
                + " 'problem': [{'objectId': 'p1', 'chapterId': 'c1', 'index': 1, 'problem': '题目', 'choices': [{'content': 'A'}], 'answer': ['A']}]}");
        MainActivity activity = start();
        // Each item is tapped from MainFragment in turn; 我的收藏 and 错题本 lead to the same collection
        // screen.
        assertEquals(ComputerDailyFragment.class, tapAndBack(activity, "每日一练"));
        assertEquals(CollectionComputerFragment.class, tapAndBack(activity, "我的收藏"));
        assertEquals(CollectionComputerFragment.class, tapAndBack(activity, "错题本"));
        assertEquals(RealComputerFragment.class, tapAndBack(activity, "历年真题"));

        // This item is tapped directly, not through tapAndBack, because it opens a dialog rather
        // than a screen to go back from.
        tap(activity.getWindow().getDecorView(), "纸质资料");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("该资料目前仅提供电子书或者纸质版"));
        // The dialog does not replace the screen on top.
        assertEquals(MainFragment.class, top(activity).getClass());
    }

    /** Taps the item showing text, returns the class of the screen it opened and goes back. */
    private static Class<?> tapAndBack(MainActivity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
        Class<?> shown = top(activity).getClass();
        // Back and idle restore MainFragment before the next tap, so every item is found on the
        // main screen.
        activity.onBackPressed();
        idle();
        return shown;
    }
}
