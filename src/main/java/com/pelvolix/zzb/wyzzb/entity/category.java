package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;

import java.util.List;

/**
 * A course (or, as tikucategory, question-bank) category of a province: a section title and its
 * items (video, embedded in the row).
 * Shown when isshow is "1", sorted by orderby.
 */
public class category extends BmobObject {
    private String name;
    private String province_id;
    private String isshow;
    private Integer orderby;
    private List<Video> video;

    public String getName() {
        return name;
    }

    public List<Video> getVideo() {
        return video;
    }
}
