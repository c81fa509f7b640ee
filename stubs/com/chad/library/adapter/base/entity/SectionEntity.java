// Stand-in for BaseRecyclerViewAdapterHelper's section item (com.chad.library.adapter.base.entity.SectionEntity):
// either a header with its text or a content row holding t. Not the real library.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
