// Stand-in for the Umeng share SDK (com.umeng.socialize): a plain share service over Android's ACTION_SEND. Not the real SDK.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
