package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;

/**
 * A subject of the question bank (kemu) and the category id its chapters carry (chapterid).
 * Shown in the subject pop-up when is_rec is "1", sorted by orderby.
 */
public class tiku extends BmobObject {
    private String kemu;
    private String chapterid;
    private String is_rec;
    private Integer orderby;

    public String getKemu() {
        return kemu;
    }

    public String getChapterid() {
        return chapterid;
    }
}
