// Stand-in for MobTools' ResHelper (com.mob.tools.utils), used with the MobSMS stand-in: resource ids by name. Not the real library.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    public static int getStringRes(Context context, String name) {
        return getRes(context, "string", name);
    }

    public static int getStyleRes(Context context, String name) {
        return getRes(context, "style", name);
    }

    public static int getColorRes(Context context, String name) {
        return getRes(context, "color", name);
    }

    /** The id of the app's resource of that type and name, 0 when missing. */
    private static int getRes(Context context, String type, String name) {
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
