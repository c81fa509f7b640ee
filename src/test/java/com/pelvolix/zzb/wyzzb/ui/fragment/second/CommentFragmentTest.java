/*
 * Tests the comment page of one problem: a list filtered to that problem and ordered by likes,
 * liking a comment, and writing one through the bottom dialog. saved reads the seeded file back to
 * check what was stored. The second test covers the empty-list toast, the login check on sending
 * and the send button disabled for empty text. openComments must run before write, because write
 * finds the dialog through the activity that openComments sets.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.login;
import static com.pelvolix.zzb.wyzzb.AppHost.open;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ErrorFragmentTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.problem;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {
    /**
     * u1 logs in with its password; u2 has a different password and only appears as a comment
     * author.
     */
    private static final String USERS = "'_User': [{'objectId': 'u1', 'username': '13800000000', 'password': '123456'},"
            + " {'objectId': 'u2', 'username': '13900000000', 'password': 'x'}]";
    /**
     * Two comments on p1, with 2 and 9 likes in that order, and one on p2 with the most likes, so
     * both the ordering and the filter are visible.
     */
    private static final String DATA = "{" + USERS + ", 'comment': ["
            + "{'objectId': 'c1', 'content': '先排除错项', 'zan': 2, 'user_id': 'u1', 'problem_id': 'p1'},"
            + "{'objectId': 'c2', 'content': '记住1946', 'zan': 9, 'user_id': 'u2', 'problem_id': 'p1'},"
            + "{'objectId': 'c3', 'content': '别的题', 'zan': 50, 'user_id': 'u2', 'problem_id': 'p2'}]}";

    private MainActivity activity;

    private View openComments() {
        problem p = new problem();
        p.setObjectId("p1");
        activity = start();
        // Only the objectId is set on the problem, so the page has to find its comments by that
        // id.
        return open(activity, CommentFragment.newInstance(p)).getView();
    }

    /** Opens the bottom dialog, types text and returns the send button. */
    private View write(View page, String text) {
        page.findViewById(R.id.btn_comment).performClick();
        idle();
        // The dialog is the DialogFragment tagged 'comment'; idle lets it show before it is looked
        // up.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("comment")).getView();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        return dialog.findViewById(R.id.comment_btn);
    }

    @Test
    public void commentsByLikesLikeAndWrite() throws IOException {
        File file = backend(DATA);
        login("13800000000", "123456");
        View page = openComments();
        // Each row yields its texts in the order name, content, date, likes, so the second row
        // starts at index 4; dates are not compared.
        List<String> shown = texts(page.findViewById(R.id.recy)); // a row: name, text, date, likes
        assertEquals(Arrays.asList("13900000000", "记住1946", "9", "13800000000", "先排除错项", "2"),
                Arrays.asList(shown.get(0), shown.get(1), shown.get(3), shown.get(4), shown.get(5), shown.get(7)));
        assertFalse(shown.contains("别的题"));

        ((RecyclerView) page.findViewById(R.id.recy)).getChildAt(0).findViewById(R.id.item_action_fav).performClick();
        idle();
        assertEquals("成功点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(10, saved(file).getAsJsonArray("comment").get(1).getAsJsonObject().get("zan").getAsInt());

        write(page, "ENIAC 是 1946 年").performClick();
        idle();
        assertEquals("脚印已留~", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(page).contains("ENIAC 是 1946 年"));
        // The new comment is appended as the fourth row with the logged-in user u1, the problem id
        // and zero likes.
        JsonObject row = saved(file).getAsJsonArray("comment").get(3).getAsJsonObject();
        assertEquals("ENIAC 是 1946 年", row.get("content").getAsString());
        assertEquals("u1|p1|0", row.get("user_id").getAsString() + "|" + row.get("problem_id").getAsString()
                + "|" + row.get("zan").getAsInt());
    }

    @Test
    public void emptyListLoginAndEmptyTextChecks() throws IOException {
        File file = backend("{" + USERS + "}");
        View page = openComments();
        // With no 'comment' rows, the page only toasts.
        assertEquals("还没有评论哦，来总结下该题再走呗", ShadowToast.getTextOfLatestToast());

        View send = write(page, "有道理");
        // Text alone enables send; the login check runs on click.
        assertTrue(send.isEnabled());
        send.performClick();
        idle();
        assertEquals("请登录后再提交哦..", ShadowToast.getTextOfLatestToast());
        ((EditText) ((View) send.getParent()).findViewById(R.id.edit_text)).setText("");
        assertFalse(send.isEnabled());
        // Neither the refused send nor the cleared text added a 'comment' array to the file.
        assertFalse(saved(file).has("comment"));
    }
}
