package com.pelvolix.zzb.wyzzb.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of a sectioned list: a header with a title, or one Video.
 */
public class MySection extends SectionEntity<Video> {

    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MySection(Video video) {
        super(video);
    }
}
