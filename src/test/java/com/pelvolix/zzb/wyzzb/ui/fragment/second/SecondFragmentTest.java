/*
 * Exercises the chapter-practice tab: the subject pop-up, the chapter list of the chosen subject,
 * and where a tap on a chapter's practice button leads depending on login state and on whether the
 * chapter is free or paid. It also covers the share board that unlocks a paid chapter and the
 * screenshot share inside practice. The static helpers openChapterPage, pickSubject and tapChapter
 * are reused by other tests in this package and expect that order: open the page, pick a subject,
 * then tap rows.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.find;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.login;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.tap;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static com.pelvolix.zzb.wyzzb.AppHost.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.account.LoginFragment;
import com.pelvolix.zzb.wyzzb.entity.LocalProblemsRecord;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;
import com.pelvolix.zzb.wyzzb.ui.fragment.first.SchoolFirstDetailFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondFragmentTest {
    /**
     * Subjects t1 and t2 are listed but t3, with is_rec '0', is not; they are ordered by orderby,
     * so English comes before computing. Of the catB chapters, chB3 has isshow 0 and is hidden.
     */
    private static final String DATA = "{'tiku': ["
            + "{'objectId': 't1', 'kemu': '计算机', 'chapterid': 'catA', 'is_rec': '1', 'orderby': 2},"
            + "{'objectId': 't2', 'kemu': '英语', 'chapterid': 'catB', 'is_rec': '1', 'orderby': 1},"
            + "{'objectId': 't3', 'kemu': '旧科目', 'chapterid': 'catC', 'is_rec': '0', 'orderby': 0}],"
            + "'chapter': ["
            + "{'objectId': 'chA1', 'name': '计算机概述', 'categoryid': 'catA', 'is_rec': '0', 'isshow': 1},"
            + "{'objectId': 'chB1', 'name': '词汇', 'categoryid': 'catB', 'is_rec': '0', 'isshow': 1, 'is_free': '0', 'count': 5},"
            + "{'objectId': 'chB2', 'name': '语法', 'categoryid': 'catB', 'is_rec': '0', 'isshow': 1, 'is_free': '1', 'count': 2},"
            + "{'objectId': 'chB3', 'name': '下线章节', 'categoryid': 'catB', 'is_rec': '0', 'isshow': 0}],"
            + "'problem': [{'objectId': 'p1', 'chapterId': 'chB2', 'index': 1, 'problem': 'Which is a noun?',"
            + " 'choices': [{'content': 'run'}, {'content': 'book'}], 'answer': ['B'], 'analysis': 'book'}],"
            + "'_User': [{'objectId': 'u1', 'username': '13800000000', 'password': '123456'}]}";

    @Test
    public void subjectChaptersShowProgressAndGateByLoginAndPurchase() {
        backend(DATA);
        // A record at index 3 for chB1 makes 词汇 read 3/5; 语法 has no record and reads 0/2.
        LocalProblemsRecord record = new LocalProblemsRecord();
        record.setChapterId("chB1");
        record.setCurrentindex(3);
        record.save();
        MainActivity activity = start();
        View page = openChapterPage(activity);

        assertEquals(Arrays.asList("英语", "计算机"), pickSubject(activity, 0));
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("英语", "词汇", "3/5", "语法", "0/2")));
        assertTrue(shown.toString(), !shown.contains("下线章节") && !shown.contains("计算机概述"));

        // No user is logged in yet, so the paid chapter leads to LoginFragment first.
        tapChapter(page, "词汇");
        assertTrue(top(activity) instanceof LoginFragment);
        activity.onBackPressed();
        idle();
        login("13800000000", "123456");
        tapChapter(page, "词汇");
        Dialog dialog = ShadowDialog.getLatestDialog();
        shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("分享免费开通", "现在购买")));
        // Cancelling the purchase dialog moves to SchoolFirstDetailFragment.
        dialog.findViewById(R.id.dialog_cancle).performClick();
        idle();
        assertTrue(top(activity) instanceof SchoolFirstDetailFragment);
    }

    @Test
    public void shareToUnlockBoardAndScreenshotShareOpenTheChooser() {
        backend(DATA);
        login("13800000000", "123456");
        MainActivity activity = start();
        View page = openChapterPage(activity);
        pickSubject(activity, 0);

        tapChapter(page, "词汇");
        // The confirm button of the purchase dialog opens the share board.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        idle();
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.<CharSequence>asList("QQ", "QZONE", "WEIXIN_CIRCLE"), Arrays.asList(board.getItems()));
        board.clickOnItem(0);
        idle();
        Intent sent = chosen(activity);
        // Item 0 sends a text share through the chooser, and the toast that follows reports
        // success.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://shouji.baidu.com/software/23819873.html"));
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());

        // a free chapter opens practice, whose share button sends a screenshot of the question
        tapChapter(page, "语法");
        assertTrue(top(activity) instanceof ComputerDailyFragment);
        top(activity).getView().findViewById(R.id.share_to_friend).performClick();
        idle();
        // Item 2 of the board opened from practice sends an image/png stream whose path ends in
        // .png, instead of text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        sent = chosen(activity);
        assertEquals("image/png", sent.getType());
        assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(".png"));
    }

    static View openChapterPage(MainActivity activity) {
        // Switches tabs by tapping the tab's text, then returns the parent of the subject
        // selector, so texts on the page cover both the header and the chapter rows.
        tap(activity.getWindow().getDecorView(), "章节练习");
        return ((View) activity.findViewById(R.id.supplier_list_product).getParent());
    }

    /** Opens the subject pop-up, picks the subject at position and returns the subjects it showed. */
    static List<String> pickSubject(MainActivity activity, int position) {
        activity.findViewById(R.id.supplier_list_product).performClick();
        idle();
        // The pop-up is found as the application's latest popup window, so this lookup must come
        // right after the click that opened it.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwin_supplier_list_lv);
        // The subjects are read before the click, while the pop-up still lists them.
        List<String> subjects = texts(list);
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
        return subjects;
    }

    private static Intent chosen(MainActivity activity) {
        // getNextStartedActivity takes the started intent off Robolectric's queue, so each share
        // is checked once and in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Taps the "做题" button of the chapter row showing name. */
    public static void tapChapter(View page, String name) {
        View row = find(page, name);
        // Walks up from the text view until an ancestor holds the practice button; that ancestor
        // is the chapter's row. Stopping at the first match taps the right row even though every
        // row uses the same button id.
        while (row.findViewById(R.id.report_comment_btn1) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.report_comment_btn1).performClick();
        idle();
    }
}
