package com.pelvolix.zzb.wyzzb.ui.view.label;

import java.util.List;

public interface OnTagSelectListener {
    /**
     * Called after a tap with the positions of all selected tags, in ascending order.
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
