// Stand-in for BaseRecyclerViewAdapterHelper's expandable item (com.chad.library.adapter.base.entity.IExpandable).
// Not the real library.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
