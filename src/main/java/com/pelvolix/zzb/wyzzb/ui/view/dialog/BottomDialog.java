/*
 * A DialogFragment that is set up through chained setters after create and opened by show() with
 * the stored FragmentManager and tag. When its view is created, it inflates the layout resource
 * and hands the view to the ViewListener for wiring. onStart then turns the window into a white,
 * full-width panel pinned to the bottom, using the chosen dim amount. The setters must run before
 * show, since their values are read only once the dialog starts.
 */
package com.pelvolix.zzb.wyzzb.ui.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog along the bottom edge of the screen, full width, showing the given layout; the
 * ViewListener wires up the inflated view.
 */
public class BottomDialog extends DialogFragment {

    /**
     * Receives the freshly inflated root, so the caller can find child views and attach listeners.
     */
    public interface ViewListener {
        void bindView(View v);
    }

    private FragmentManager mFragmentManager;
    private int mLayoutRes;
    private ViewListener mViewListener;
    private float mDimAmount = 0.2f;
    private boolean mCancelOutside = true;
    private String mTag = "BottomDialog";

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancelOutside) {
        mCancelOutside = cancelOutside;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    public BottomDialog show() {
        show(mFragmentManager, mTag);
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title area, so only the inflated layout shows.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(mCancelOutside);
        View v = inflater.inflate(mLayoutRes, container, false);
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // These window settings are applied in onStart, when the dialog window exists, so the
        // panel spans the screen edge to edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(mDimAmount);
        // ADJUST_RESIZE resizes the window when the soft keyboard opens, keeping input fields in
        // the layout visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
