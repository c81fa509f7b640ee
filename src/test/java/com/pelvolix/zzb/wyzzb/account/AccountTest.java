/*
 * Robolectric tests of the log-in and SMS sign-up pages against data written by AppHost.backend.
 * Each test starts MainActivity, reaches a page by opening or tapping, fills in fields and clicks.
 * It then checks the newest toast, the top fragment, the current user or the saved data file.
 * Countdowns are driven by idling the main looper for set durations, and codes are read back from
 * the SMSSDK log tag.
 */
package com.pelvolix.zzb.wyzzb.account;

import static com.pelvolix.zzb.wyzzb.AppHost.backend;
import static com.pelvolix.zzb.wyzzb.AppHost.idle;
import static com.pelvolix.zzb.wyzzb.AppHost.open;
import static com.pelvolix.zzb.wyzzb.AppHost.start;
import static com.pelvolix.zzb.wyzzb.AppHost.top;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.ErrorFragmentTest.saved;
import static com.pelvolix.zzb.wyzzb.ui.fragment.second.SecondFragmentTest.tapChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.MyUser;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;
import com.pelvolix.zzb.wyzzb.ui.fragment.second.ComputerDailyFragment;
import com.pelvolix.zzb.wyzzb.ui.fragment.second.RealComputerFragment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One known user, plus one chapter in catA with one problem, so the chapter list has a row to
     * tap.
     */
    private static final String DATA = "{'_User': [{'objectId': 'u1', 'username': '13800000000', 'password': '123456'}],"
            + " 'chapter': [{'objectId': 'c1', 'name': '第一章', 'categoryid': 'catA', 'is_rec': '0', 'is_free': '1', 'count': 1}],"
            + " 'problem': [{'objectId': 'p1', 'chapterId': 'c1', 'index': 1, 'problem': 'Q',"
            + " 'choices': [{'content': 'a'}, {'content': 'b'}], 'answer': ['A'], 'analysis': 'x'}]}";

    private static void type(View page, String phone, String password) {
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
    }

    /**
     * Returns the newest toast text; a click that shows no toast returns the previous one, so
     * consecutive expected texts differ.
     */
    private static String click(View page, int id) {
        page.findViewById(id).performClick();
        later();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Expects a logged-out tap on the chapter to open the log-in page, and a successful log-in to
     * return to the list, where the same tap then opens the daily page.
     */
    @Test
    public void logInChecksPasswordThenLetsTheSenderThrough() {
        backend(DATA);
        MainActivity activity = start();
        View list = open(activity, RealComputerFragment.newInstance(new String[]{"计算机", "catA", "0"})).getView();
        tapChapter(list, "第一章");
        View login = top(activity).getView();
        assertTrue(top(activity) instanceof LoginFragment);

        // Empty fields, then a wrong password, then the right one: no user is current until the
        // last click.
        assertEquals("请输入手机号和密码", click(login, R.id.btn_login));
        type(login, "13800000000", "654321");
        assertEquals("手机号或密码错误", click(login, R.id.btn_login));
        assertTrue(BmobUser.getCurrentUser(MyUser.class) == null);
        type(login, "13800000000", "123456");
        assertEquals("登录成功", click(login, R.id.btn_login));
        assertTrue(top(activity) instanceof RealComputerFragment);
        tapChapter(list, "第一章");
        assertTrue(top(activity) instanceof ComputerDailyFragment);
    }

    @Test
    public void signUpBySmsCode() throws IOException {
        File file = backend(DATA);
        MainActivity activity = start();
        // a taken number: the right code still does not sign up (this code page stays under the next one)
        View verify = register(activity, "13800000000");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.et_verify)).setText(code());
        assertEquals("用户已存在，请重新注册", click(verify, R.id.btn_login));

        verify = register(activity, "13912345678");
        TextView miao = verify.findViewById(R.id.miao);
        // A new number starts a countdown that already reads 59; 10.5 seconds later it reads 49,
        // one step per second.
        assertEquals("59 秒后可重新获取验证码", miao.getText().toString());
        assertFalse(miao.isEnabled());
        EditText input = verify.findViewById(R.id.et_verify);
        assertEquals("", input.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals("49 秒后可重新获取验证码", miao.getText().toString());
        input.setText("");
        assertEquals("请输入验证码", click(verify, R.id.btn_login));
        // Picks a code that surely differs from the one sent, so the wrong-code message cannot be
        // hit by chance.
        input.setText("0000".equals(code()) ? "1111" : "0000");
        assertEquals("验证码错误，请重新输入", click(verify, R.id.btn_login));

        // Tapping the countdown text opens a dialog whose first content view is the resend option.
        miao.performClick();
        Dialog resend = ShadowDialog.getLatestDialog();
        View tv = ((ViewGroup) resend.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("重新发送验证码", ((TextView) tv).getText().toString());
        tv.performClick();
        later();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Three SMSSDK logs: one from each register call and one from the resend.
        assertEquals(3, ShadowLog.getLogsForTag("SMSSDK").size());

        // The latest code is the resent one; it signs up, and the new user is saved after the one
        // in DATA.
        input.setText(code());
        assertEquals("注册成功", click(verify, R.id.btn_login));
        assertTrue(top(activity) instanceof LoginFragment);
        assertEquals("13912345678", BmobUser.getCurrentUser(MyUser.class).getUsername());
        assertEquals("13912345678", saved(file).getAsJsonArray("_User").get(1).getAsJsonObject().get("username").getAsString());
    }

    /** A code page left early stops counting and hears no later sign-up; a failed resend gives the link back. */
    @Test
    public void leftCodePageAndFailedResend() throws IOException {
        File file = backend(DATA);
        MainActivity activity = start();
        TextView miao = register(activity, "13912345678").findViewById(R.id.miao);
        // Five idle seconds after leaving, the text still reads 59, so the countdown stopped with
        // the page.
        activity.onBackPressed();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("59 秒后可重新获取验证码", miao.getText().toString());
        View verify = register(activity, "13955555555");
        ((EditText) verify.findViewById(R.id.et_verify)).setText(code());
        assertEquals("注册成功", click(verify, R.id.btn_login));
        // Two users means the left page did not also sign up when the second number did.
        assertEquals(2, saved(file).getAsJsonArray("_User").size());

        // An empty phone number makes the resend fail; after 61 seconds the countdown is over and
        // the link can be tapped.
        miao = open(activity, VerifyFragment.newInstance(new String[]{"", "pw1234"})).getView().findViewById(R.id.miao);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        miao.performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The link stays disabled while the resend is pending and is enabled again after the
        // failure reply.
        assertFalse(miao.isEnabled());
        later();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(miao.isEnabled());
        activity.onBackPressed();                   // its handler goes too, so later tests do not hear it
        idle();
    }

    /** Registers phone from a new log-in page and returns the code page once the code has come. */
    private static View register(MainActivity activity, String phone) {
        // A fresh log-in page each call, with password pw1234; the extra 1.1 seconds lets the code
        // arrive and the code page open.
        View login = open(activity, LoginFragment.newInstance()).getView();
        type(login, phone, "pw1234");
        login.findViewById(R.id.tv_register).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(top(activity) instanceof VerifyFragment);
        return top(activity).getView();
    }

    /** Lets the SMS gateway stand-in answer. */
    private static void later() {
        // 400 ms covers the delayed reply; idle then runs what that reply posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
    }

    /** The last code the SMS stand-in sent. */
    private static String code() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String msg = logs.get(logs.size() - 1).msg;
        // The code is the last four characters of the newest SMSSDK message.
        return msg.substring(msg.length() - 4);
    }
}
