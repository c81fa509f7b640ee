// Stand-in for the MobSMS SDK (cn.smssdk): a plain SMS gateway that "sends" each code by logging it. Not the real SDK.
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {
    private static final SMSLog INSTANCE = new SMSLog();

    public static SMSLog getInstance() {
        return INSTANCE;
    }

    public void w(Throwable t) {
        Log.w("SMSSDK", t);
    }
}
