package com.pelvolix.zzb.wyzzb.base;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A page shown inside a main tab.
 */
public class BaseMainFragment extends SupportFragment {
}
