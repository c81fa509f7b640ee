package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;

/**
 * A chapter of a question bank: count problems, free when is_free is "1". categoryid is the id of
 * the bank it belongs to, is_rec and isshow filter it, orderby sorts it.
 * recordsum is filled on the device (progress or number of kept problems) and never stored.
 */
public class chapter extends BmobObject {
    private String name;
    private String is_free;
    private Integer count;
    private String categoryid;
    private String is_rec;
    private Integer isshow;
    private Integer orderby;
    private transient int recordsum;

    public String getName() {
        return name;
    }

    public String getIs_free() {
        return is_free;
    }

    public Integer getCount() {
        return count;
    }

    public int getRecordsum() {
        return recordsum;
    }

    public void setRecordsum(int recordsum) {
        this.recordsum = recordsum;
    }
}
