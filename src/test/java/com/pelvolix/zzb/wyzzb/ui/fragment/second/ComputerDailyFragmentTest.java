/*
 * Exercises the chapter practice page ComputerDailyFragment and holds helpers that the other
 * question tests import. p builds problem rows, practice opens chapter ch1, tap and click act on
 * views and then wait with idle, and option and text read views. The tests cover the four question
 * types, navigation limits, selection and submit rules, and favourites and wrong answers kept once
 * in LitePal's LocalProblems. They also check AnswerCard rows and a LocalProblemsRecord saved when
 * the page is left, the error-rate stars and the offline case.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.open;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.AnswerCard;
import com.pelvolix.zzb.wyzzb.entity.LocalProblems;
import com.pelvolix.zzb.wyzzb.entity.LocalProblemsRecord;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComputerDailyFragmentTest {

    /** Chapter ch1: single choice (A), multiple choice (B, D), true/false (A), fill-in (控制器). */
    private static final String DATA = "{'chapter': [{'objectId': 'ch1', 'name': '第一章', 'categoryid': 'cat1', 'orderby': 1}],"
            + " 'problem': [" + p(1, 4, "'A'", 20, 7) + "," + p(2, 4, "'B','D'", 0, 0) + "," + p(3, 2, "'A'", 0, 0) + ","
            + p(4, 0, "'控制器'", 0, 0) + "],"
            + " 'comment': [{'objectId': 'cm1', 'problem_id': 'p1', 'content': '好'}, {'objectId': 'cm2', 'problem_id': 'p1', 'content': '对'}]}";

    /** A problem row of chapter ch1 with n choices (none: fill-in). */
    static String p(int i, int n, String answer, int dosum, int wronsum) {
        // Options are named '选项1' to '选项n', and with n = 0 the 'choices' key is left out. answer
        // is pasted in raw, so it must be quoted JSON strings such as "'B','D'". For example, p(3,
        // 2, "'A'", 0, 0) gives p3 at index 3 with two options and answer A.
        String choices = "";
        for (int c = 1; c <= n; c++) {
            choices += (c > 1 ? "," : "") + "{'content': '选项" + c + "'}";
        }
        return "{'objectId': 'p" + i + "', 'chapterId': 'ch1', 'categoryid': 'cat1', 'index': " + i + ", 'problem': '题目" + i + "',"
                + (n > 0 ? " 'choices': [" + choices + "]," : "") + " 'answer': [" + answer + "], 'analysis': '解析" + i + "',"
                + " 'dosum': " + dosum + ", 'wronsum': " + wronsum + "}";
    }

    static ComputerDailyFragment practice(MainActivity activity) {
        // The arguments are the title, chapter id ch1 and three empty values; every row from p
        // belongs to ch1.
        return open(activity, ComputerDailyFragment.newInstance(new String[]{"第一章", "ch1", "", "", ""}));
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment f, int id) {
        // idle after each click lets work posted by the click finish before the next assert.
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** Taps the option at position (0 = A). */
    static void tap(Fragment f, int position) {
        option(f, position).performClick();
        idle();
    }

    static View option(Fragment f, int position) {
        // The view holder is null for a position that has not been laid out, which would throw
        // here.
        return ((RecyclerView) f.getView().findViewById(R.id.recy)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Local rows of errorflag flag (1 favourite, 2 wrong answer), of problem id when given. */
    static int rows(String flag, String... id) {
        // LitePal query on LocalProblems; the optional id narrows it to one problem, so a
        // duplicated row would make the count 2.
        return (id.length == 0 ? DataSupport.where("errorflag = ?", flag)
                : DataSupport.where("errorflag = ? and ObjectId = ?", flag, id[0])).find(LocalProblems.class).size();
    }

    @Test
    public void practiceShowsQuestionSelectsAndMoves() {
        backend(DATA);
        ComputerDailyFragment f = practice(start());
        assertEquals("第一章", text(f, R.id.toolbar_title));
        assertEquals("--单选题（本题1分）", text(f, R.id.tv_type));
        assertEquals("1/4", text(f, R.id.tv_record));
        assertEquals("2评论", text(f, R.id.report_comment_btn));
        assertTrue(texts(f.getView()).containsAll(Arrays.asList(" 题目1", "选项1", "选项4")));

        // In single choice, tapping A after B leaves only A selected.
        tap(f, 1);
        tap(f, 0);
        assertTrue(option(f, 0).isSelected());
        assertFalse(option(f, 1).isSelected());

        // The explain button toggles the analysis panel, which shows the answer in brackets.
        click(f, R.id.tv_explain_btn);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ly_wrong).getVisibility());
        assertTrue(texts(f.getView()).containsAll(Arrays.asList("解析1", "答案 [A]")));
        click(f, R.id.tv_explain_btn);
        assertEquals(View.GONE, f.getView().findViewById(R.id.ly_wrong).getVisibility());

        click(f, R.id.nextBtn);
        assertEquals("2/4", text(f, R.id.tv_record));
        assertEquals(" 题目2", text(f, R.id.tv_title));
        // p2 has no comments, so the button text drops the count.
        assertEquals("评论", text(f, R.id.report_comment_btn));
        click(f, R.id.tv_up);
        assertEquals("1/4", text(f, R.id.tv_record));
        // Going back restores the choice made on p1.
        assertTrue(option(f, 0).isSelected());
    }

    @Test
    public void typesAnswerStringsBoundsAndWrongAnswers() {
        backend(DATA);
        MainActivity activity = start();
        ComputerDailyFragment f = practice(activity);
        // On the first question, tv_up only toasts.
        click(f, R.id.tv_up);
        assertEquals("当前已是第1题", ShadowToast.getTextOfLatestToast());
        tap(f, 2);                                  // wrong: C for A
        click(f, R.id.nextBtn);
        assertEquals("--多选题（本题1分）", text(f, R.id.tv_type));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.btn_submit).getVisibility());
        // Multiple choice needs submit, which is refused with a toast while nothing is picked.
        click(f, R.id.btn_submit);
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        tap(f, 3);
        tap(f, 1);                                  // D then B: stored as "BD", right
        click(f, R.id.btn_submit);
        click(f, R.id.nextBtn);
        assertEquals("--判断题（本题1分）", text(f, R.id.tv_type));
        // The true/false question lists only its two options and shows no submit button.
        assertEquals(2, ((RecyclerView) f.getView().findViewById(R.id.recy)).getAdapter().getItemCount());
        assertEquals(View.GONE, f.getView().findViewById(R.id.btn_submit).getVisibility());
        click(f, R.id.nextBtn);
        assertEquals("--填空题（本题1分）", text(f, R.id.tv_type));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ly_edt).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.recy).getVisibility());
        // In fill-in, empty input is refused with a toast.
        click(f, R.id.answer_btn);
        assertEquals("请填空", ShadowToast.getTextOfLatestToast());
        ((TextView) f.getView().findViewById(R.id.det_answer_input)).setText("控制器");
        click(f, R.id.answer_btn);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        click(f, R.id.nextBtn);
        assertEquals("当前为最后一题", ShadowToast.getTextOfLatestToast());
        click(f, R.id.tv_up);                       // leaving the fill-in: exact answer, not wrong

        // Only p1 is stored as wrong: 'BD' matches p2's B and D, p3 was never answered and the
        // fill-in matched.
        assertEquals(1, rows("2", "p1"));
        assertEquals(1, rows("2"));
        activity.onBackPressed();
        idle();
        // Leaving saves one AnswerCard per problem; p3 was skipped, so its choice is the empty
        // string.
        List<String> saved = new ArrayList<>();
        for (AnswerCard card : DataSupport.where("chapterId = ?", "ch1").find(AnswerCard.class)) {
            saved.add(card.getMySelected());
        }
        assertEquals(Arrays.asList("C", "BD", "", "控制器"), saved);
    }

    @Test
    public void wrongAnswersAndFavouritesKeptOnce() {
        backend(DATA);
        ComputerDailyFragment f = practice(start());
        // A second tv_addwrong on the same problem must still leave a single favourite row.
        click(f, R.id.tv_addwrong);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        click(f, R.id.tv_addwrong);
        // Wrong answer B on p1, then leaving, coming back and leaving again, must still leave one
        // wrong row.
        tap(f, 1);
        click(f, R.id.nextBtn);
        click(f, R.id.tv_up);
        click(f, R.id.nextBtn);
        assertEquals(1, rows("1", "p1"));
        assertEquals(1, rows("2", "p1"));
    }

    @Test
    public void progressSavedOnLeavingAndRestored() {
        backend(DATA);
        MainActivity activity = start();
        ComputerDailyFragment f = practice(activity);
        // A on p1, B and D submitted on p2, then on to p3 before leaving.
        tap(f, 0);
        click(f, R.id.nextBtn);
        tap(f, 1);
        tap(f, 3);
        click(f, R.id.btn_submit);
        click(f, R.id.nextBtn);
        activity.onBackPressed();
        idle();
        List<LocalProblemsRecord> records = DataSupport.where("chapterId = ?", "ch1").find(LocalProblemsRecord.class);
        assertEquals(1, records.size());
        // One record for the chapter with index 2, which reopens at '3/4', so the index counts
        // from zero.
        assertEquals(2, records.get(0).getCurrentindex());

        f = practice(activity);
        assertEquals("3/4", text(f, R.id.tv_record));
        click(f, R.id.tv_up);
        assertTrue(option(f, 1).isSelected() && option(f, 3).isSelected());
        assertFalse(option(f, 0).isSelected());
        click(f, R.id.tv_up);
        assertTrue(option(f, 0).isSelected());

        activity.onBackPressed();                   // leaving on question 1 saves too, and all answers come back
        idle();
        f = practice(activity);
        assertEquals("1/4", text(f, R.id.tv_record));
        assertTrue(option(f, 0).isSelected());
        click(f, R.id.nextBtn);
        assertTrue(option(f, 1).isSelected() && option(f, 3).isSelected());
    }

    /** Five options with the last three right, then B, C and D: stored in full and marked again on return. */
    @Test
    public void multipleChoiceCombinationsStoredAndRestored() {
        // Picks C, D, E on five options and B, C, D on four must both be stored and restored in
        // full.
        backend("{'problem': [" + p(1, 5, "'C','D','E'", 0, 0) + "," + p(2, 4, "'B','C','D'", 0, 0) + "]}");
        ComputerDailyFragment f = practice(start());
        tap(f, 2);
        tap(f, 3);
        tap(f, 4);
        click(f, R.id.btn_submit);
        click(f, R.id.nextBtn);
        tap(f, 1);
        tap(f, 2);
        tap(f, 3);
        click(f, R.id.btn_submit);
        click(f, R.id.tv_up);
        // Both submissions match their answers, so no wrong-answer row exists.
        assertEquals(0, rows("2"));
        assertTrue(option(f, 2).isSelected() && option(f, 3).isSelected() && option(f, 4).isSelected());
        // The fill-in input stays empty on a choice question.
        assertEquals("", text(f, R.id.det_answer_input));
        click(f, R.id.nextBtn);
        assertTrue(option(f, 1).isSelected() && option(f, 2).isSelected() && option(f, 3).isSelected());
    }

    /** A chapter without problems hides the navigation; one that starts with a fill-in opens on it. */
    @Test
    public void emptyChapterAndFillInFirst() {
        // With no problems, the menu is hidden and the card button disabled.
        backend("{}");
        MainActivity activity = start();
        ComputerDailyFragment f = practice(activity);
        assertEquals(View.GONE, f.getView().findViewById(R.id.left_main_menu).getVisibility());
        assertFalse(f.getView().findViewById(R.id.tv_submittest).isEnabled());
        // Reseeding and reopening with p1 as a fill-in shows that type first.
        backend("{'problem': [" + p(1, 0, "'控制器'", 0, 0) + "," + p(2, 4, "'A'", 0, 0) + "]}");
        f = practice(activity);
        assertEquals("--填空题（本题1分）", text(f, R.id.tv_type));
        click(f, R.id.nextBtn);
        assertEquals("--单选题（本题1分）", text(f, R.id.tv_type));
    }

    @Test
    public void errorRateStars() {
        // Error rate is wronsum/dosum per problem: 7/20 = 35%, 0/0, 18/20 = 90%, 15/20 = 75%,
        // 12/20 = 60% and 6/20 = 30% give 2, 0, 5, 4, 3 and 1 selected stars; the band edges are
        // not pinned here.
        backend("{'problem': [" + p(1, 4, "'A'", 20, 7) + "," + p(2, 0, "'x'", 0, 0) + "," + p(3, 0, "'x'", 20, 18) + ","
                + p(4, 0, "'x'", 20, 15) + "," + p(5, 0, "'x'", 20, 12) + "," + p(6, 0, "'x'", 20, 6) + "]}");
        ComputerDailyFragment f = practice(start());
        List<Integer> stars = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            int n = 0;
            // Counts the selected views among the five star images.
            for (int id : new int[]{R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5}) {
                n += f.getView().findViewById(id).isSelected() ? 1 : 0;
            }
            stars.add(n);
            click(f, R.id.nextBtn);
        }
        assertEquals(Arrays.asList(2, 0, 5, 4, 3, 1), stars);
    }

    static void offline() {
        // Gives Robolectric's ConnectivityManager a disconnected wifi network as the active one,
        // so the app sees no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void offlineShowsMessage() {
        // Offline before start, the page shows the fetch-failure toast even with data seeded,
        // hides the menu and disables next.
        offline();
        backend(DATA);
        ComputerDailyFragment f = practice(start());
        assertEquals("获取数据失败，请检查网络是否连接！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, f.getView().findViewById(R.id.left_main_menu).getVisibility());
        assertFalse(f.getView().findViewById(R.id.nextBtn).isEnabled());
    }
}
