/*
 * Drives the course tab and the chapter outline over seeded categories, chapters, lessons and
 * users. Each tap is checked for where it leads: the login page, a toast, the not-yet-a-student
 * dialog, the outline fragment or an AdvancedPlayActivity intent. login switches the current user
 * partway through, and that user decides each outcome. getNextStartedActivity takes the next
 * started intent off the queue, so a null after a dialog shows that nothing was launched.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.four;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.login;
import static com.pelvolix.zzb.wyzzb.AppHost.open;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.tap;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static com.pelvolix.zzb.wyzzb.AppHost.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.account.LoginFragment;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * u1 has no purchase flags; u2 has 'computerlesson' and 'englishlesson' set to '1', so u1 gets
     * the purchase dialog and u2 reaches the player.
     */
    private static final String USERS = " '_User': [{'objectId': 'u1', 'username': '13800000000', 'password': '123456'},"
            + " {'objectId': 'u2', 'username': '13900000000', 'password': '123456', 'computerlesson': '1', 'englishlesson': '1'}]";
    /**
     * Start of the purchase dialog message; it is checked with contains, so the rest of the text
     * may vary.
     */
    private static final String NOT_BOUGHT = "您还不是我们的课程学员";

    /** Both course pages: a live course (flag 5) checks login, free and the subject's purchase; others open the outline; the FAB's QQ link. */
    @Test
    public void coursePagesRouteLiveCoursesAndOutlines() {
        // The computer category holds a paid live course with a liveid, a free live course without
        // one and a recorded course (flag 2). The English category is under another province and
        // holds one paid live course. The only chapter belongs to the computer category.
        backend("{'category': [{'objectId': 'P0Vm666E', 'name': '计算机课程', 'province_id': 'hQyK0001', 'isshow': '1', 'orderby': 1,"
                + " 'video': [{'name': '计算机直播', 'courseflag': '5', 'isfree': '0', 'liveid': 'live1'},"
                + " {'name': '公开直播', 'courseflag': '5', 'isfree': '1'}, {'name': '录播课', 'courseflag': '2', 'isfree': '0'}]},"
                + " {'objectId': 'Mzl0jjjm', 'name': '英语课程', 'province_id': 'W4a6222M', 'isshow': '1', 'orderby': 1,"
                + " 'video': [{'name': '英语直播', 'courseflag': '5', 'isfree': '0', 'liveid': 'live2'}]}],"
                + " 'chapter': [{'objectId': 'ch1', 'name': '第一章 计算机概述', 'categoryid': 'P0Vm666E', 'orderby': 1}]," + USERS + "}");
        // Makes Robolectric check each started intent against the manifest, so starting an
        // activity that is not declared throws instead of passing silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start();
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.tab_course).performClick();
        idle();

        // With nobody logged in, a paid live course puts LoginFragment on top before any purchase
        // check.
        tap(root, "计算机直播");
        assertEquals(LoginFragment.class, top(activity).getClass());
        activity.onBackPressed();
        idle();

        login("13800000000", "123456");
        // The free live course skips the purchase check and only shows the not-started toast; it
        // has no liveid in the data.
        tap(root, "公开直播");
        assertEquals("直播还未开始哦~请稍等", ShadowToast.getTextOfLatestToast());
        // u1 lacks 'computerlesson', so the paid course shows the dialog and starts nothing.
        tap(root, "计算机直播");
        assertTrue(dialogTexts().get(0).contains(NOT_BOUGHT));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A course whose flag is not 5 opens the chapter outline, which shows the category's
        // chapter.
        tap(root, "录播课");
        assertEquals(CourseExpandableFragment.class, top(activity).getClass());
        assertTrue(texts(root).contains("第一章 计算机概述"));
        activity.onBackPressed();
        idle();

        // With no QQ app to handle the link, the FAB only shows the install hint.
        activity.findViewById(R.id.fab).performClick();
        assertEquals("请检查是否已安装QQ，并安装QQ", ShadowToast.getTextOfLatestToast());

        // '课程二' switches to the section that lists the English category; u1 is still logged in and
        // lacks 'englishlesson'.
        tap(root, "课程二");
        tap(root, "英语直播");
        assertTrue(dialogTexts().get(0).contains(NOT_BOUGHT));
        ShadowDialog.getLatestDialog().dismiss();
        login("13900000000", "123456");
        tap(root, "英语直播");
        // u2 owns the subject, so the player starts with the course name and its liveid as the
        // 'arges' array.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvancedPlayActivity.class.getName(), player.getComponent().getClassName());
        assertArrayEquals(new String[]{"英语直播", "live2"}, player.getStringArrayExtra("arges"));
    }

    /** The outline: chapters expand and collapse; a free lesson plays; a paid one needs login and the category's purchase; the player shows the lesson. */
    @Test
    public void outlineExpandsAndChecksPaidLessons() {
        // One chapter with a free lesson s1 and a paid lesson s2; titleid is the id passed on to
        // the player.
        backend("{'chapter': [{'objectId': 'ch1', 'name': '第一章', 'categoryid': 'P0Vm666E', 'orderby': 1}],"
                + " 'summary': [{'objectId': 's1', 'title': '试听课', 'titleid': 'v1', 'isfree': '1', 'chapterid': 'ch1'},"
                + " {'objectId': 's2', 'title': '付费课', 'titleid': 'v2', 'isfree': '0', 'chapterid': 'ch1'}]," + USERS + "}");
        MainActivity activity = start();
        // The arguments are title, category id and '2'; the header shows the title and the lesson
        // count '共2节'.
        open(activity, CourseExpandableFragment.newInstance(new String[]{"计算机课程", "P0Vm666E", "2"}));
        View root = activity.getWindow().getDecorView();
        assertTrue(texts(root).contains("计算机课程"));
        assertTrue(texts(root).contains("共2节"));
        // Chapters start collapsed, so lesson titles stay hidden until the chapter is tapped.
        assertFalse(texts(root).contains("试听课"));

        tap(root, "第一章");
        assertTrue(texts(root).contains("付费课"));
        tap(root, "试听课");
        Intent free = shadowOf(activity).getNextStartedActivity();
        // A free lesson plays without login; the extras are the title followed by its titleid
        // twice.
        assertArrayEquals(new String[]{"试听课", "v1", "v1"}, free.getStringArrayExtra("arges"));

        tap(root, "付费课");
        // Without login the paid lesson only toasts, before any purchase check.
        assertEquals("请您先登录哦~", ShadowToast.getTextOfLatestToast());
        login("13800000000", "123456");
        tap(root, "付费课");
        // u1 lacks the category's purchase flag, so the dialog shows and no activity is queued.
        assertTrue(dialogTexts().get(0).contains(NOT_BOUGHT));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(activity).getNextStartedActivity());
        login("13900000000", "123456");
        tap(root, "付费课");
        Intent paid = shadowOf(activity).getNextStartedActivity();
        assertEquals("付费课", paid.getStringArrayExtra("arges")[0]);

        // Builds the player from the captured intent to check that it puts the lesson title in its
        // toolbar.
        AdvancedPlayActivity player = Robolectric.buildActivity(AdvancedPlayActivity.class, paid).setup().get();
        assertEquals("付费课", ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());

        // A second tap on the chapter collapses it again.
        tap(root, "第一章");
        assertFalse(texts(root).contains("付费课"));
    }

    /**
     * Asserts that the latest dialog is still showing before reading the texts under its content
     * view, so a dialog that has been closed fails here.
     */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.findViewById(R.id.dialog_content));
    }
}
