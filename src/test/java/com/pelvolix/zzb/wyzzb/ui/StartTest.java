/*
 * Checks that the main activity, started over seeded JSON rows, shows both tab labels and the
 * question-bank category with its item. It also checks that tapping the tab already on screen
 * reloads that tab's content from whatever data is seeded at that moment. Each test seeds rows
 * with backend, starts MainActivity with start and reads the visible texts from the decor view.
 * idle runs after each tab click so the reload has finished before the texts are read.
 */
package com.pelvolix.zzb.wyzzb.ui;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvolix.zzb.wyzjb.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTabsAndQuestionBankCategories() {
        // One category whose single item has a subtitle; its name, item name and subtitle must all
        // appear beside the two tab labels.
        backend("{'tikucategory': [{'objectId': 'c1', 'name': '计算机基础', 'province_id': 'hQyK0001', 'isshow': '1', 'orderby': 1,"
                + " 'video': [{'name': '每日一练', 'smalltite': '十道题', 'courseflag': '1', 'isfree': '1'}]}]}");
        MainActivity activity = start();
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("题库", "课程", "计算机基础", "每日一练", "十道题")));
    }

    /** Re-tapping the shown tab reloads its pages: the question bank (tab 0), then the courses (tab 1) only. */
    @Test
    public void retapReloadsQuestionBankAndCoursesTabShowsSections() {
        backend(data("旧分类", "计算机课程"));
        MainActivity activity = start();
        // Reseeding after start changes nothing on screen until a tab is tapped, so the category
        // name tells a reload apart from the first load.
        backend(data("新分类", "计算机课程"));
        activity.findViewById(R.id.tab_tiku).performClick();
        idle();
        List<String> shown = texts(activity.getWindow().getDecorView());
        // The course category must not show yet, because only the question-bank tab is open.
        assertTrue(shown.toString(), shown.contains("新分类") && !shown.contains("旧分类") && !shown.contains("计算机课程"));

        activity.findViewById(R.id.tab_course).performClick();
        idle();
        shown = texts(activity.getWindow().getDecorView());
        // '课程二' is not in the seeded data, so it comes from the courses page layout itself.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("计算机课程", "录播课", "课程二")));
        assertFalse(shown.toString(), shown.contains("新分类"));

        // Only the course name changes here; switching back to the question bank afterwards must
        // still show '新分类', so switching tabs does not reload the way a retap does.
        backend(data("旧分类", "英语课程"));
        activity.findViewById(R.id.tab_course).performClick();
        idle();
        shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("英语课程") && !shown.contains("计算机课程"));
        activity.findViewById(R.id.tab_tiku).performClick();
        idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("新分类"));
    }

    /**
     * Builds one 'tikucategory' row and one 'category' row, so a test can change the name shown on
     * either tab on its own.
     */
    private static String data(String tikuName, String courseName) {
        return "{'tikucategory': [{'objectId': 'c1', 'name': '" + tikuName + "', 'province_id': 'hQyK0001', 'isshow': '1', 'orderby': 1,"
                + " 'video': [{'name': '每日一练', 'courseflag': '1', 'isfree': '1'}]}],"
                + " 'category': [{'objectId': 'P0Vm666E', 'name': '" + courseName + "', 'province_id': 'hQyK0001', 'isshow': '1', 'orderby': 1,"
                + " 'video': [{'name': '录播课', 'courseflag': '2', 'isfree': '0'}]}]}";
    }
}
