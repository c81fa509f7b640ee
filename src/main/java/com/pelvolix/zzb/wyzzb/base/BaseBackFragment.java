/*
 * Base for pages pushed over others: it wires a toolbar's back arrow to the host activity's back
 * handling. It also gives subclasses one place to log Bmob errors with their code and message.
 */
package com.pelvolix.zzb.wyzzb.base;

import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import cn.bmob.v3.exception.BmobException;

import com.pelvolix.zzb.wyzjb.R;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * A page started over another one: swipe or the toolbar's back arrow returns.
 */
public class BaseBackFragment extends SwipeBackFragment {
    private static final String TAG = "BaseBackFragment";

    protected void initToolbarNav(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegating to the activity's back press makes the arrow follow the same path as
                // the system back key.
                _mActivity.onBackPressed();
            }
        });
    }

    public static void loge(BmobException e) {
        Log.e(TAG, "bmob error " + e.getErrorCode() + ": " + e.getMessage());
    }
}
