// Stand-in for the Fragmentation swipe-back fragment (me.yokeyword.fragmentation_swipeback.SwipeBackFragment):
// no swipe gesture, the view is used as it is. Not the real library.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    public View attachToSwipeBack(View view) {
        return view;
    }
}
