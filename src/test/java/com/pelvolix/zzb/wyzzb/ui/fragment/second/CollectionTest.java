/*
 * Covers the favourites book and the wrong-answer book. A practice run stores one favourite and
 * one wrong answer locally; the book list for the category then shows the chapter with its count,
 * and its button opens CollectionAndErrorFragment on the stored problems. The tests check that
 * fragment's answer card and hand-in, restored multiple-choice picks, and controls disabled for a
 * chapter with nothing stored or when offline. They also check that removing a wrong answer
 * deletes only that local row.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.open;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static com.pelvolix.zzb.wyzzb.AppHost.top;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.AnswerCardTest.cell;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.AnswerCardTest.handIn;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.click;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.offline;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.p;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.option;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.practice;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.rows;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.tap;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * Two chapters of cat1, but p puts every problem in ch1, so each book lists only the first
     * chapter.
     */
    private static final String DATA = "{'chapter': [{'objectId': 'ch1', 'name': '第一章', 'categoryid': 'cat1', 'orderby': 1},"
            + " {'objectId': 'ch2', 'name': '第二章', 'categoryid': 'cat1', 'orderby': 2}],"
            + " 'problem': [" + p(1, 4, "'A'", 0, 0) + "," + p(2, 4, "'B'", 0, 0) + "," + p(3, 4, "'C'", 0, 0) + "]}";

    /** Practice chapter ch1: favourite problem 1, answer problem 2 wrongly and move on, then leave. */
    static MainActivity practised() {
        // tv_addwrong favourites problem 1; A on problem 2 (answer B) is wrong and is stored as a
        // wrong answer on moving on; back then leaves the practice page.
        backend(DATA);
        MainActivity activity = start();
        ComputerDailyFragment f = practice(activity);
        click(f, R.id.tv_addwrong);
        click(f, R.id.nextBtn);
        tap(f, 0);
        click(f, R.id.nextBtn);
        activity.onBackPressed();
        idle();
        return activity;
    }

    /** Opens the book (flag "1" favourites, "2" wrong answers) and taps the first chapter's button. */
    static Fragment book(MainActivity activity, String title, String flag) {
        // The arguments are title, category id and flag; each book here must show one chapter row
        // holding one problem ('共1题').
        CollectionComputerFragment list = open(activity, CollectionComputerFragment.newInstance(new String[]{title, "cat1", flag}));
        assertEquals(title, text(list, R.id.toolbar_title));
        assertEquals(1, ((RecyclerView) list.getView().findViewById(R.id.recy)).getAdapter().getItemCount());
        assertTrue(texts(list.getView()).containsAll(Arrays.asList("第一章", "共1题")));
        // report_comment_btn1 in the chapter row opens that chapter's stored problems.
        option(list, 0).findViewById(R.id.report_comment_btn1).performClick();
        idle();
        return top(activity);
    }

    @Test
    public void favouritesAnswerCardAndHandIn() {
        MainActivity activity = practised();
        Fragment f = book(activity, "我的收藏", "1");
        assertEquals(CollectionAndErrorFragment.class, f.getClass());
        assertEquals("第一章", text(f, R.id.toolbar_title));
        // Only problem 1 was favourited, so the counter reads 1/1 and the action offers '取消收藏'.
        assertEquals("1/1", text(f, R.id.tv_record));
        assertEquals(" 题目1", text(f, R.id.tv_title));
        assertEquals("取消收藏", text(f, R.id.actionbar_right_menu));
        // A is right for p1, so the result later reads 1 out of 1.
        tap(f, 0);

        click(f, R.id.tv_submittest);
        Fragment card = top(activity);
        // The books use their own card and result fragments rather than AnswerCardFragment.
        assertEquals(AnswerCardErrorFragment.class, card.getClass());
        cell(card, 0).performClick();
        idle();
        assertSame(f, top(activity));

        click(f, R.id.tv_submittest);
        handIn(top(activity));
        Fragment result = top(activity);
        assertEquals(ResultCardErrorFragment.class, result.getClass());
        assertEquals("1", text(result, R.id.correct_tv));
        assertEquals("1", text(result, R.id.tv_sum));
    }

    /** Favourites: a fill-in without answer first, then B, C and D marked again on return; none saved; offline. */
    @Test
    public void favouritesOfEveryKindEmptyAndOffline() {
        // p1 is a fill-in with no 'answer' key; p2 has four options with B, C and D right; both
        // are favourited from practice.
        backend("{'problem': [{'objectId': 'p1', 'chapterId': 'ch1', 'index': 1, 'problem': '题目1'}," + p(2, 4, "'B','C','D'", 0, 0) + "]}");
        MainActivity activity = start();
        Fragment f = practice(activity);
        click(f, R.id.tv_addwrong);
        click(f, R.id.nextBtn);
        click(f, R.id.tv_addwrong);
        // The arguments are title, chapter id, '', flag '1' and ''; p1 has no answer, so the
        // answer text reports it as incomplete.
        f = open(activity, CollectionAndErrorFragment.newInstance(new String[]{"第一章", "ch1", "", "1", ""}));
        assertEquals("答案不完整，请联系客服", text(f, R.id.answer_tv));
        click(f, R.id.nextBtn);
        tap(f, 1);
        tap(f, 2);
        tap(f, 3);
        // After B, C and D are submitted, leaving with tv_up and coming back must show all three
        // still selected.
        click(f, R.id.btn_submit);
        click(f, R.id.tv_up);
        click(f, R.id.nextBtn);
        assertTrue(option(f, 1).isSelected() && option(f, 2).isSelected() && option(f, 3).isSelected());

        // ch2 holds no favourites, so the menu is hidden and the action and card buttons are
        // disabled.
        f = open(activity, CollectionAndErrorFragment.newInstance(new String[]{"第二章", "ch2", "", "1", ""}));
        assertEquals(View.GONE, f.getView().findViewById(R.id.left_main_menu).getVisibility());
        assertFalse(f.getView().findViewById(R.id.actionbar_right_menu).isEnabled());
        assertFalse(f.getView().findViewById(R.id.tv_submittest).isEnabled());
        // Offline, even ch1 with its favourites leaves the action button disabled.
        offline();
        f = open(activity, CollectionAndErrorFragment.newInstance(new String[]{"第一章", "ch1", "", "1", ""}));
        assertFalse(f.getView().findViewById(R.id.actionbar_right_menu).isEnabled());
    }

    @Test
    public void wrongAnswerBookRemovesProblem() {
        MainActivity activity = practised();
        Fragment f = book(activity, "错题本", "2");
        // Only the wrongly answered problem 2 is in the wrong-answer book, and its action reads
        // '移除'.
        assertEquals(" 题目2", text(f, R.id.tv_title));
        assertEquals("移除", text(f, R.id.actionbar_right_menu));
        click(f, R.id.actionbar_right_menu);
        // Removing it deletes the wrong-answer row but keeps p1's favourite row.
        assertEquals(0, rows("2"));
        assertEquals(1, rows("1", "p1"));

        // Reopened, the list no longer shows the chapter, because it has no wrong answers left.
        CollectionComputerFragment list = open(activity, CollectionComputerFragment.newInstance(new String[]{"错题本", "cat1", "2"}));
        assertFalse(texts(list.getView()).contains("第一章"));
    }
}
