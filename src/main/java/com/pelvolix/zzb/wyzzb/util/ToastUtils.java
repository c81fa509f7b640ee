/*
 * Shows toasts through the context stored by Utils, so Utils.init must have run before either
 * method is called.
 */
package com.pelvolix.zzb.wyzzb.util;

import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
