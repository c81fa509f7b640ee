package com.pelvolix.zzb.wyzzb.entity;

import java.io.Serializable;

/**
 * One option of a problem, embedded in the problem row. Its letter comes from its position
 * (0 = A); content is the option text.
 */
public class choices implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
