// Stand-in for BaseRecyclerViewAdapterHelper's multi-type adapter (com.chad.library.adapter.base.
// BaseMultiItemQuickAdapter): a layout per item type, and expand / collapse of IExpandable items.
// Not the real library.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    /** Puts the item's sub items right after it and marks it expanded; returns how many were added. */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        if (!(getItem(position) instanceof IExpandable)) {
            return 0;
        }
        IExpandable item = (IExpandable) getItem(position);
        if (item.isExpanded()) {
            return 0;
        }
        List<T> subs = item.getSubItems();
        int count = subs == null ? 0 : subs.size();
        item.setExpanded(true);
        if (count > 0) {
            mData.addAll(position + 1, subs);
            notifyItemRangeInserted(position + 1, count);
        }
        notifyItemChanged(position);
        return count;
    }

    /** Takes the sub items that expand put after the item away again; returns how many went. */
    public int collapse(int position) {
        if (!(getItem(position) instanceof IExpandable)) {
            return 0;
        }
        IExpandable item = (IExpandable) getItem(position);
        if (!item.isExpanded()) {
            return 0;
        }
        int count = item.getSubItems() == null ? 0 : Math.min(item.getSubItems().size(), mData.size() - position - 1);
        item.setExpanded(false);
        if (count > 0) {
            mData.subList(position + 1, position + 1 + count).clear();
            notifyItemRangeRemoved(position + 1, count);
        }
        notifyItemChanged(position);
        return count;
    }
}
