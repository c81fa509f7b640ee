package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A lesson of a course outline (second level): title, the video id it plays (titleid),
 * isfree ("1" free, "0" paid) and the chapter it belongs to (chapterid).
 */
public class summary extends BmobObject implements MultiItemEntity {
    private String title;
    private String titleid;
    private String isfree;
    private String chapterid;

    public String getTitle() {
        return title;
    }

    public String getTitleid() {
        return titleid;
    }

    public String getIsfree() {
        return isfree;
    }

    @Override
    public int getItemType() {
        return 1; // ExpandableItemAdapter.TYPE_LEVEL_1
    }
}
