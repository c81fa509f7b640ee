/*
 * Host activity that loads MainFragment as the root page into its container on a fresh start.
 */
package com.pelvolix.zzb.wyzzb.ui;

import android.os.Bundle;

import com.pelvolix.zzb.wyzjb.R;

import me.yokeyword.fragmentation.SupportActivity;

public class MainActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the existing root, so loading it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
    }
}
