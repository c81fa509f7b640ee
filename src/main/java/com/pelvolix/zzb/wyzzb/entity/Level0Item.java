package com.pelvolix.zzb.wyzzb.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A section of a course outline (first level), expanding to its lessons.
 */
public class Level0Item extends AbstractExpandableItem<summary> implements MultiItemEntity {
    public String title;
    public String subTitle;

    public Level0Item(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public int getItemType() {
        return 0; // ExpandableItemAdapter.TYPE_LEVEL_0
    }
}
