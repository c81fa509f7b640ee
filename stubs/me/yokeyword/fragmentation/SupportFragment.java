// Stand-in for the Fragmentation library's fragment (me.yokeyword.fragmentation.SupportFragment) on the support
// library 28 FragmentManager: start() stacks fragments in one container with the back stack, visibility and lazy
// init callbacks follow resume / pause / hide / show. Not the real library.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SupportFragment extends Fragment {

    public static final int STANDARD = 0;
    public static final int SINGLETASK = 2;

    protected SupportActivity _mActivity;
    private Bundle mNewBundle;
    private Bundle mSavedState;
    private boolean mResumed;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No animations here: the "enter animation" ends once the new view is in place.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    onEnterAnimationEnd(savedInstanceState);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    /** Visible = resumed, not hidden, with a view, and the parent (if any) visible; children follow. */
    private void updateVisible() {
        Fragment parent = getParentFragment();
        boolean visible = mResumed && !isHidden() && getView() != null
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible);
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof SupportFragment) {
                    ((SupportFragment) f).updateVisible();
                }
            }
        }
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /** The bundle handed to the existing instance when this one is started with SINGLETASK. */
    public void putNewBundle(Bundle newBundle) {
        mNewBundle = newBundle;
    }

    public void onNewBundle(Bundle args) {
    }

    protected void hideSoftInput() {
        if (_mActivity == null) {
            return;
        }
        View view = getView() != null ? getView() : _mActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    /**
     * Adds toFragment over this one (same FragmentManager and container, this one hidden, back returns).
     * SINGLETASK: when an instance of that class is already in the container, everything above it is
     * popped and it gets the new bundle (putNewBundle's, else toFragment's arguments).
     */
    public void start(SupportFragment toFragment, int launchMode) {
        FragmentManager fm = getFragmentManager();
        SupportFragment existing = null;
        if (launchMode == SINGLETASK) {
            for (Fragment f : fm.getFragments()) {
                if (f.getClass() == toFragment.getClass() && f.getId() == getId()) {
                    existing = (SupportFragment) f;
                }
            }
        }
        if (existing == null) {
            add(fm, getId(), this, toFragment);
            return;
        }
        if (existing != this && !fm.popBackStackImmediate(existing.getTag(), 0) && fm.getBackStackEntryCount() > 0) {
            // the instance is a root fragment (not in the back stack): pop every started one
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        existing.onNewBundle(toFragment.mNewBundle != null ? toFragment.mNewBundle : toFragment.getArguments());
    }

    /** Pops this fragment, then starts toFragment over the one below. */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        int containerId = getId();
        fm.popBackStackImmediate(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        SupportFragment below = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && f.getId() == containerId && !f.isHidden() && f.isAdded()) {
                below = (SupportFragment) f;
            }
        }
        add(fm, containerId, below, toFragment);
    }

    public void pop() {
        getFragmentManager().popBackStackImmediate();
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        load(getChildFragmentManager(), containerId, 0, toFragment);
    }

    /** Adds all of them to the container, the one at showPosition shown and the others hidden. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        load(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentTransaction t = getChildFragmentManager().beginTransaction().show(showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            t.hide(hideFragment);
        }
        t.commitNowAllowingStateLoss();
    }

    /** The visible top child may consume back; else this fragment's own child back stack is popped. */
    public boolean onBackPressedSupport() {
        if (!isAdded()) {
            return false;
        }
        FragmentManager cfm = getChildFragmentManager();
        SupportFragment top = topVisible(cfm);
        if (top != null && top.onBackPressedSupport()) {
            return true;
        }
        return cfm.getBackStackEntryCount() > 0 && cfm.popBackStackImmediate();
    }

    static SupportFragment topVisible(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    static void load(FragmentManager fm, int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction t = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            t.add(containerId, fragments[i], tag(fragments[i]));
            if (i != showPosition) {
                t.hide(fragments[i]);
            }
        }
        t.commitNowAllowingStateLoss();
    }

    private static void add(FragmentManager fm, int containerId, Fragment hide, SupportFragment toFragment) {
        String tag = tag(toFragment);
        FragmentTransaction t = fm.beginTransaction();
        if (hide != null) {
            t.hide(hide);
        }
        t.add(containerId, toFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    private static String tag(Fragment f) {
        return f.getClass().getName() + "@" + System.identityHashCode(f);
    }
}
