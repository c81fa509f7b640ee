// Stand-in for BaseRecyclerViewAdapterHelper's multi-type item (com.chad.library.adapter.base.entity.MultiItemEntity).
// Not the real library.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
