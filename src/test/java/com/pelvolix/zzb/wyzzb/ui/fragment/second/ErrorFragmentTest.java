/*
 * Drives the error-report screen for one problem through its submit button, then checks both the
 * toast it shows and the feedback row the backend writes back to its data file. Each test loads
 * DATA through backend, opens a report page for problem p1, logs in where it needs a user, and
 * reads the written rows with saved.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.login;
import static com.pelvolix.zzb.wyzzb.AppHost.open;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.problem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorFragmentTest {
    /**
     * One problem p1 and one user u1; the user_id and problem_id expected in the saved row come
     * from these objectIds.
     */
    private static final String DATA = "{'problem': [{'objectId': 'p1', 'problem': 'Q'}],"
            + " '_User': [{'objectId': 'u1', 'username': '13800000000', 'password': '123456'}]}";

    private static View openReport() {
        problem p = new problem();
        p.setObjectId("p1");
        return open(start(), ErrorFragment.newInstance(p)).getView();
    }

    /**
     * Clicks submit and lets queued main-thread work run through idle before reading the latest
     * toast, so the text returned belongs to this submission.
     */
    private static String submit(View page) {
        page.findViewById(R.id.btn_login).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void reportWithTagsAndTextIsSaved() throws IOException {
        File file = backend(DATA);
        login("13800000000", "123456");
        View page = openReport();
        ViewGroup tags = page.findViewById(R.id.tagcontent);
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("试题报错", "题干中有错字", "答案有误", "其它原因")));
        tags.getChildAt(1).performClick();
        tags.getChildAt(2).performClick();
        tags.getChildAt(6).performClick();
        // Taps on children 1, 2, 6 and then 1 again leave children 2 and 6 selected, which are the
        // two names checked in tagcontent below.
        tags.getChildAt(1).performClick(); // a second tap unselects
        ((EditText) page.findViewById(R.id.content)).setText("B 也对");

        assertEquals("您提交成功！谢谢您的反馈", submit(page));
        JsonObject row = saved(file).getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("B 也对", row.get("content").getAsString());
        // tagcontent is compared as JSON text, so both the order and the count of the tags matter.
        assertEquals("[\"答案有误\",\"其它原因\"]", row.get("tagcontent").toString());
        assertEquals("u1", row.get("user_id").getAsString());
        assertEquals("p1", row.get("problem_id").getAsString());
    }

    @Test
    public void reportNeedsLoginTextAndTag() throws IOException {
        File file = backend(DATA);
        View page = openReport();
        ((EditText) page.findViewById(R.id.content)).setText("有错");
        ((ViewGroup) page.findViewById(R.id.tagcontent)).getChildAt(0).performClick();
        // No user is logged in yet, so the login prompt comes first even though text and a tag are
        // given.
        assertEquals("请登录后再提交哦..", submit(page));

        login("13800000000", "123456");
        ((EditText) page.findViewById(R.id.content)).setText("");
        assertEquals("请把您的意见告诉我们，谢谢！", submit(page));

        // A fresh page is opened because the old one still has child 0 selected; with no tag
        // chosen, the reason prompt shows.
        page = openReport();
        ((EditText) page.findViewById(R.id.content)).setText("有错");
        assertEquals("请选择原因，谢谢！", submit(page));
        // None of the three refused submissions wrote a feedback table.
        assertTrue(!saved(file).has("feedback"));
    }

    /** The backend's data file as written back. */
    public static JsonObject saved(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonObject();
    }
}
