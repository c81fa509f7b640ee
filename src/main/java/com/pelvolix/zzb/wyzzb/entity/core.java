package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;

/**
 * A knowledge point (考点) that problems point to through coreid; summary is its text.
 */
public class core extends BmobObject {
    private String summary;

    public String getSummary() {
        return summary;
    }
}
