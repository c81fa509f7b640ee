/*
 * Keeps one application context in a static field for code without a context, and checks the
 * network.
 */
package com.pelvolix.zzb.wyzzb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds the application context for code that has none at hand.
 */
public class Utils {
    private static Context context;

    public static void init(Context ctx) {
        // The application context is kept rather than ctx, so an activity passed in is not held by
        // the static field.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean hasNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
