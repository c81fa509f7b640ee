/*
 * Read-only backend object carrying an article's title and body text; no setters are defined.
 */
package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;

/**
 * An article: title and text.
 */
public class _Article extends BmobObject {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
