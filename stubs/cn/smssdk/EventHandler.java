// Stand-in for the MobSMS SDK (cn.smssdk): a plain SMS gateway that "sends" each code by logging it. Not the real SDK.
package cn.smssdk;

/** Receives SMSSDK results on the main thread. */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
