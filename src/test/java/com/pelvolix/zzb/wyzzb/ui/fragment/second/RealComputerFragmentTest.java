/*
 * Checks the computer chapter list: which chapters of a category it shows, the done/total progress
 * beside each, and how a tap on a paid chapter is gated by a per-subject flag on the _User row.
 * data builds the backend JSON with the flags spliced into that row. The second test also goes
 * through the English list from SecondFragmentTest to show that each flag unlocks only its own
 * list.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.login;
import static com.pelvolix.zzb.wyzzb.AppHost.open;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static com.pelvolix.zzb.wyzzb.AppHost.top;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.SecondFragmentTest.pickSubject;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.SecondFragmentTest.tapChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.LocalProblemsRecord;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;
import com.pelvolix.zzb.wyzzb.ui.fragment.first.SchoolFirstDetailFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RealComputerFragmentTest {
    /** Computer chapters of category catA; English ones (the SecondFragment list) of catB; each paid one has a problem. */
    private static String data(String flags) {
        // Only catA chapters belong to the list that openList opens. c3 has is_rec '1' and is
        // absent from the first test's expected texts, while c1 and c2 appear in orderby order,
        // not in row order.
        return "{'chapter': ["
                + "{'objectId': 'c2', 'name': '第二章 网络', 'categoryid': 'catA', 'is_rec': '0', 'orderby': 2, 'is_free': '0', 'count': 4},"
                + "{'objectId': 'c1', 'name': '第一章 概述', 'categoryid': 'catA', 'is_rec': '0', 'orderby': 1, 'is_free': '1', 'count': 2},"
                + "{'objectId': 'c3', 'name': '真题', 'categoryid': 'catA', 'is_rec': '1', 'orderby': 3, 'is_free': '1', 'count': 9},"
                + "{'objectId': 'e1', 'name': '词汇', 'categoryid': 'catB', 'is_rec': '0', 'isshow': 1, 'is_free': '0', 'count': 5}],"
                + "'tiku': [{'objectId': 't2', 'kemu': '英语', 'chapterid': 'catB', 'is_rec': '1', 'orderby': 1}],"
                + "'problem': [" + problem("c1") + "," + problem("c2") + "," + problem("e1") + "],"
                + "'_User': [{'objectId': 'u1', 'username': '13800000000', 'password': '123456'" + flags + "}]}";
    }

    private static String problem(String chapter) {
        // Each problem gets objectId 'p' plus its chapter, so c1 gives pc1, and each holds two
        // choices with answer A.
        return "{'objectId': 'p" + chapter + "', 'chapterId': '" + chapter + "', 'index': 1, 'problem': 'Q',"
                + " 'choices': [{'content': 'a'}, {'content': 'b'}], 'answer': ['A'], 'analysis': 'x'}";
    }

    private static RealComputerFragment openList(MainActivity activity) {
        // The first argument is shown as the list title, and catA selects the chapters.
        return open(activity, RealComputerFragment.newInstance(new String[]{"计算机基础", "catA", "0"}));
    }

    @Test
    public void chapterListShowsProgressAndGatesPaidChapters() {
        backend(data(""));
        login("13800000000", "123456");
        // A saved record with currentindex 1 for c2 makes its row read 1/4 against its count of 4;
        // c1 has no record and reads 0/2.
        LocalProblemsRecord record = new LocalProblemsRecord();
        record.setChapterId("c2");
        record.setCurrentindex(1);
        record.save();
        MainActivity activity = start();
        View page = openList(activity).getView();
        List<String> shown = texts(page);
        assertEquals(Arrays.asList("计算机基础", "第一章 概述", "0/2", "做题", "第二章 网络", "1/4", "做题"), shown);

        tapChapter(page, "第一章 概述");
        assertTrue(top(activity) instanceof ComputerDailyFragment);
        // Going back and idling returns to the list, so the same page view can be tapped again.
        activity.onBackPressed();
        idle();
        tapChapter(page, "第二章 网络");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您还没有开通计算机题库权限哦，是否现在购买？"));
        // The confirm button only closes the dialog here; it is the cancel button below that opens
        // SchoolFirstDetailFragment.
        dialog.findViewById(R.id.dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        tapChapter(page, "第二章 网络");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        idle();
        assertTrue(top(activity) instanceof SchoolFirstDetailFragment);
    }

    @Test
    public void eachListUnlocksPaidChaptersByItsOwnSubjectFlag() {
        // computerku opens the computer list only
        backend(data(", 'computerku': '1'"));
        login("13800000000", "123456");
        MainActivity activity = start();
        View english = SecondFragmentTest.openChapterPage(activity);
        // Position 0 is English, the only tiku row in this data.
        pickSubject(activity, 0);
        tapChapter(english, "词汇");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tapChapter(openList(activity).getView(), "第二章 网络");
        assertTrue(top(activity) instanceof ComputerDailyFragment);

        // englishku opens the English list (SecondFragment) only
        backend(data(", 'englishku': '1'"));
        login("13800000000", "123456");
        activity = start();
        english = SecondFragmentTest.openChapterPage(activity);
        pickSubject(activity, 0);
        tapChapter(english, "词汇");
        assertTrue(top(activity) instanceof ComputerDailyFragment);
        // The earlier dialog is kept so the check below proves that the computer tap opened a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        tapChapter(openList(activity).getView(), "第二章 网络");
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }
}
