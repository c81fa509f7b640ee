/*
 * Opens the product detail fragment for one id out of two seeded goods. It then checks from the
 * visible texts that the page title, that good's name and its price with a '￥' prefix appear, and
 * the other good's name does not.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.first;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.open;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoolFirstDetailFragmentTest {

    /** The product page shows the good with the given id: its name and price, not the other goods. */
    @Test
    public void showsThatGoodsNameAndPrice() {
        backend("{'good': [{'objectId': 'g1', 'menu_name': '计算机全程班', 'price': 299, 'salesum': 12},"
                + " {'objectId': 'g2', 'menu_name': '英语冲刺班', 'price': 199, 'salesum': 3}]}");
        // newInstance takes the objectId; 'g2' is the second row, so a page that just took the
        // first row would show the wrong name and fail the assertFalse.
        SchoolFirstDetailFragment page = open(start(), SchoolFirstDetailFragment.newInstance("g2"));
        List<String> shown = texts(page.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("商品详情", "英语冲刺班", "￥199")));
        assertFalse(shown.toString(), shown.contains("计算机全程班"));
    }
}
