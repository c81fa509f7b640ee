/*
 * Checks the answer card and result card of chapter practice. It covers the grid colours for
 * answered, unanswered, right and wrong cells, jumping from a cell back to its question, and
 * handing in through the confirm dialog. It also covers the per-problem done and wrong counters
 * written back to the seeded file, and the result picture chosen by score. CollectionTest reuses
 * the static helpers cell, colours and handIn; the practice helpers here come from
 * ComputerDailyFragmentTest.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.open;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.top;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.click;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.p;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.practice;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.tap;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.AnswerCard;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnswerCardTest {

    /** The cell at position of the grid on fragment f. */
    static View cell(Fragment f, int position) {
        // The view holder is null for a position that has not been laid out, which would throw
        // here.
        return ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawables behind the grid's cells: "bg" answered, "trans" not, "true" / "false" marked. */
    static List<String> colours(Fragment f) {
        List<String> out = new ArrayList<>();
        // Takes the item count from the adapter and maps each cell's 'choose' background by the
        // resource it was created from; '?' marks any other drawable, so a mismatch shows up in
        // the assert message.
        int n = ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            int res = shadowOf(cell(f, i).findViewById(R.id.choose).getBackground()).getCreatedFromResId();
            out.add(res == R.drawable.choosed_bg ? "bg" : res == R.drawable.choosed_bg_trans ? "trans"
                    : res == R.drawable.choosed_bg_true ? "true" : res == R.drawable.choosed_bg_false ? "false" : "?");
        }
        return out;
    }

    /** Taps hand-in on the answer card f and confirms in the dialog. */
    static void handIn(Fragment f) {
        // On the card, left_main_menu is the hand-in button; the dialog's 'dialog_cancle' button
        // carries '确认', so that button is the one that confirms.
        click(f, R.id.left_main_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定交卷吗？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("确认", ((TextView) dialog.findViewById(R.id.dialog_cancle)).getText().toString());
        dialog.findViewById(R.id.dialog_cancle).performClick();
        idle();
    }

    /**
     * Resource id the ImageView's drawable was created from, used to tell which result picture was
     * set.
     */
    static int resId(Fragment f, int imageViewId) {
        return shadowOf(((ImageView) f.getView().findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Parses the file backend returned and gives 'dosum/wronsum' for the problem with that
     * objectId, or null when no row matches.
     */
    static String counts(File data, String id) throws IOException {
        for (JsonElement row : JsonParser.parseReader(new FileReader(data)).getAsJsonObject().getAsJsonArray("problem")) {
            JsonObject o = row.getAsJsonObject();
            if (o.get("objectId").getAsString().equals(id)) {
                return o.get("dosum") + "/" + o.get("wronsum");
            }
        }
        return null;
    }

    @Test
    public void answerCardHandInAndReview() throws IOException {
        // p2 starts at dosum 4 and wronsum 1, so the checks can show the counters are added to
        // rather than overwritten.
        File data = backend("{'problem': [" + p(1, 4, "'A'", 0, 0) + "," + p(2, 4, "'B'", 4, 1) + "," + p(3, 4, "'C'", 0, 0) + "]}");
        MainActivity activity = start();
        ComputerDailyFragment practice = practice(activity);
        // A on p1 is right and A on p2 is wrong (its answer is B); p3 is reached but left
        // unanswered.
        tap(practice, 0);
        click(practice, R.id.nextBtn);
        tap(practice, 0);
        click(practice, R.id.nextBtn);

        click(practice, R.id.tv_submittest);
        Fragment card = top(activity);
        assertEquals(AnswerCardFragment.class, card.getClass());
        assertEquals("答题卡", text(card, R.id.toolbar_title));
        // The card marks the two answered cells only, with no right or wrong shown before hand-in.
        assertEquals(Arrays.asList("bg", "bg", "trans"), colours(card));
        cell(card, 0).performClick();
        idle();
        // Tapping a cell pops the card and shows that question: cell 0 gives '1/3'.
        assertSame(practice, top(activity));
        assertEquals("1/3", text(practice, R.id.tv_record));

        click(practice, R.id.tv_submittest);
        handIn(top(activity));
        Fragment result = top(activity);
        assertEquals(ResultCardFragment.class, result.getClass());
        // One right out of three gives the 'failed' picture.
        assertEquals("1", text(result, R.id.correct_tv));
        assertEquals("3", text(result, R.id.tv_sum));
        assertEquals(R.drawable.new_report_failed, resId(result, R.id.new_report_failed));
        assertEquals(Arrays.asList("true", "false", "trans"), colours(result));
        // Hand-in adds one done to each answered problem and one wrong to the wrong one: p1 goes
        // from 0/0 to 1/0 and p2 from 4/1 to 5/2, while unanswered p3 stays 0/0.
        assertEquals("1/0", counts(data, "p1"));
        assertEquals("5/2", counts(data, "p2"));
        assertEquals("0/0", counts(data, "p3"));
        ((RecyclerView) result.getView().findViewById(R.id.recycler_view)).getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(Arrays.asList("true", "false", "trans"), colours(result));
        assertEquals("5/2", counts(data, "p2"));

        // Cell 1 opens question 2 with its analysis panel 'ly_wrong' visible.
        cell(result, 1).performClick();
        idle();
        assertSame(practice, top(activity));
        assertEquals("2/3", text(practice, R.id.tv_record));
        assertEquals(View.VISIBLE, practice.getView().findViewById(R.id.ly_wrong).getVisibility());
    }

    @Test
    public void scoreBands() {
        // No rows are needed, because the result cards here are built directly from AnswerCard
        // objects.
        backend("{}");
        MainActivity activity = start();
        int[] bands = new int[3];
        // Ten cards each, with 9, 7 and 5 right: 9 gives 'normal', 7 gives 'smail' and 5 gives
        // 'failed'; the exact band edges between them are not pinned here.
        int[] correct = {9, 7, 5};
        for (int b = 0; b < 3; b++) {
            ArrayList<AnswerCard> cards = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                AnswerCard card = new AnswerCard();
                card.setIndex(i + 1);
                card.setChapterId("ch1");
                card.setCorrecAnswer("A");
                card.setMySelected(i < correct[b] ? "A" : "B");
                cards.add(card);
            }
            ResultCardFragment result = open(activity, ResultCardFragment.newInstance(cards));
            assertEquals(String.valueOf(correct[b]), text(result, R.id.correct_tv));
            bands[b] = resId(result, R.id.new_report_failed);
        }
        assertEquals(R.drawable.new_report_normal, bands[0]);
        assertEquals(R.drawable.new_report_smail, bands[1]);
        assertEquals(R.drawable.new_report_failed, bands[2]);
    }
}
