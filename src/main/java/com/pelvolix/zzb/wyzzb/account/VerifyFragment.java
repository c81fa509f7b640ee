/*
 * Runs the code-entry step of a phone sign-up: it reads a username and password from its
 * arguments, checks an SMS code with SMSSDK and, once the code passes, creates a Bmob user if none
 * with that username exists. initView wires the views, registers an EventHandler whose afterEvent
 * hands code-check results to afterSubmit and code-request results to afterGet, and starts a
 * countdown on the miao link. The time and counting fields are shared by countDown and afterGet,
 * so a resend restarts the count only when no run is active. View updates from these paths go
 * through runOnUIThread, and the handler registered in initView is unregistered in onDestroyView.
 */
package com.pelvolix.zzb.wyzzb.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.MyUser;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyFragment extends BaseBackFragment {
    private EditText mEtVerify;
    private Button mBtnLogin;
    private TextView ver;
    private TextView textView,miao;
    private Toolbar       mToolbar;
    /**
     * Seconds left on the resend countdown. countDown lowers it once per second, and both
     * countDown at zero and afterGet set it back to RETRY_INTERVAL.
     */
    private int time = 60;//倒计时
    /**
     * True while a countDown tick chain is scheduled. It keeps afterGet from starting a second
     * chain, which would make time drop twice per second.
     */
    private boolean counting;//倒计时是否在走

    /**
     * Bundle key for the String array whose element 0 is used as both phone number and username,
     * and element 1 as the password.
     */
    private static final String ARG_MSG = "arg_msg";
    private static final int RETRY_INTERVAL = 60;
    /**
     * Registered in initView and unregistered in onDestroyView, so SMSSDK results reach this
     * fragment while its view exists.
     */
    private EventHandler handler;//事件接收器

    /**
     * The array needs at least two elements, since sign-up reads index 0 and index 1.
     */
    public static VerifyFragment newInstance(String[] msg) {

        Bundle args = new Bundle();
        args.putStringArray(ARG_MSG, msg);
        VerifyFragment fragment = new VerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_verrify, container, false);
        initView(view);
        return view;
    }
    /**
     * 加载调用
     * @param view
     */
    private void initView(View view) {

        mEtVerify = (EditText) view.findViewById(R.id.et_verify);
        mBtnLogin = (Button) view.findViewById(R.id.btn_login);
        ver = (TextView) view.findViewById(R.id.ver);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        textView = (TextView) view.findViewById(R.id.toolbar_title);
        miao = (TextView) view.findViewById(R.id.miao);

        textView.setText("填写验证码");
        initToolbarNav(mToolbar);
        // Tapping the countdown text opens the resend dialog. countDown disables the link on each
        // tick and enables it again at zero.
        miao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1);
            }
        });
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; whitespace is passed to SMSSDK as
                // typed. The outcome does not come back here but later through the handler's
                // afterEvent.
                if (!mEtVerify.getText().toString().equals("")){
                    // Country code 86 with the stored phone number; the result is delivered to
                    // afterSubmit.
                    SMSSDK.submitVerificationCode("86", getArguments().getStringArray(ARG_MSG)[0], mEtVerify.getText().toString());//提交验证码
                }else {
                    ToastUtils.showShortToast("请输入验证码");
                }
            }
        });


        /**
         * 事件接收器
         */
        handler = new EventHandler(){
            /**
             * 在操作结束时被触发
             * @param event
             * @param result
             * @param data
             */
            public void afterEvent(int event, int result, Object data) {
                // Any other event is ignored. Both branches move their work through runOnUIThread
                // before they touch views or show toasts.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码
                    afterSubmit(result, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    afterGet(result, data);
                }
            }
        };
        SMSSDK.registerEventHandler(handler);//注册事件监听器
        // Starts the first run when the view is built. A later successful afterGet only resets
        // time while this run is still going, rather than starting another chain.
        countDown();
    }
    private void testGetCurrentUser() {
        String username = (String)BmobUser.getObjectByKey("username");
        String password = (String)BmobUser.getObjectByKey("password");
        Log.i("username",username+"pa"+password);
    }
    /**
     * On a correct code, signs up only if no user with this username exists yet. If the query
     * itself fails, its error is shown.
     */
    private void afterSubmit(final int result, final Object data) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Sign-up waits for the query to return. The username is msg[0] and the password
                // msg[1], and pop() leaves the page only when signUp succeeds.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    BmobQuery<MyUser> userBmobQuery = new BmobQuery<>();
                    //按用户名查找用户
                    userBmobQuery.addWhereEqualTo("username",getArguments().getStringArray(ARG_MSG)[0]);
//执行查询方法
                    userBmobQuery.findObjects(new FindListener<MyUser>() {
                        @Override
                        public void done(List<MyUser> object, BmobException e) {
                            if(e==null){
                                if(object.size()==0){
                                    BmobUser user = new BmobUser();
                                    //设置用户名，注意：用户名是必须要填写的
                                    user.setUsername(getArguments().getStringArray(ARG_MSG)[0]);
                                    user.setPassword(getArguments().getStringArray(ARG_MSG)[1]);
                                    user.signUp(new SaveListener<MyUser>() {
                                        @Override
                                        public void done(MyUser s, BmobException e) {
                                            if (e == null) {
                                                ToastUtils.showShortToast("注册成功");
                                                pop();
                                            } else {
                                                ToastUtils.showShortToast(e.toString());
                                            }
                                        }
                                    });
                                }else {
                                    ToastUtils.showShortToast("用户已存在，请重新注册");
                                }
                            }else {
                                ToastUtils.showShortToast(e.toString());
                            }
                        }
                    });

                } else {
                    ((Throwable) data).printStackTrace();
                    // The SDK error message is parsed as JSON, and its status picks a resource
                    // named smssdk_error_detail_ plus the status. For example, status 600 looks up
                    // smssdk_error_detail_600.
                    Throwable throwable = (Throwable) data;
                    String msg = throwable.getMessage();
                    int resId = 0;
                    try {
                        JSONObject object = new JSONObject(msg);
                        int status = object.getInt("status");
                        resId = ResHelper.getStringRes(_mActivity,
                                "smssdk_error_detail_" + status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // resId stays 0 when the message is not JSON or no resource has that name, and
                    // then the general wrong-code text is used. Nothing is shown if that resource
                    // is missing too.
                    if (resId == 0) {//取不到错误提示的时候，使用通用提示
                        resId = ResHelper.getStringRes(_mActivity,
                                "smssdk_virificaition_code_wrong");
                    }
                    if (resId > 0) {
                        Toast.makeText(_mActivity, resId, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    private void afterGet(final int result, final Object data) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    int resId = ResHelper.getStringRes(_mActivity,
                            "smssdk_virificaition_code_sent");
                    if (resId > 0) {
                        Toast.makeText(_mActivity, resId, Toast.LENGTH_SHORT).show();
                    }
                    int receive_code_hint = ResHelper.getStringRes(_mActivity,
                            "smssdk_receive_msg");
                    if (receive_code_hint > 0) {
                        // Formatted with time before the reset below, so the hint shows the
                        // remaining seconds of the current count.
                        String text = getContext().getString(receive_code_hint, time);
                        miao.setText(Html.fromHtml(text));
                    }
                    // Reset before countDown so the new run starts from the full interval. A
                    // countdown still running, such as the one the page starts, goes on from there.
                    time = RETRY_INTERVAL;
                    if (!counting) {
                        countDown();
                    }
                } else {
                    // The request failed, so the resend link is given back.
                    miao.setEnabled(true);
                    ((Throwable)data).printStackTrace();
                    // A non-empty detail field in the JSON message is shown as it is and ends the
                    // handling. Otherwise status chooses the fallback text.
                    Throwable throwable = (Throwable) data;

                    int status = 0;
                    try {
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");
                        status = object.optInt("status");
                        if (!TextUtils.isEmpty(des)) {
                            Toast.makeText(_mActivity, des, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        SMSLog.getInstance().w(e);
                    }
                    int resId;
                    // status stays 0 when the message is not JSON or has no status, which gives
                    // the network-error text. A status of 400 or more looks up smssdk_error_desc_
                    // plus the status.
                    if (status >= 400) {
                        resId = ResHelper.getStringRes(_mActivity,
                                "smssdk_error_desc_" + status);
                    }else {
                        resId = ResHelper.getStringRes(_mActivity,
                                "smssdk_network_error");
                    }
                    if (resId > 0) {
                        Toast.makeText(_mActivity, resId, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    //倒计时 60秒
    private void countDown() {
        // Set before the first tick is posted, so an afterGet arriving within the first second
        // sees a run in progress.
        counting = true;
        runOnUIThread(new Runnable() {
            public void run() {
                // Once the view is destroyed the chain ends, so no tick touches its dead views.
                if (getView() == null) {
                    counting = false;
                    return;
                }
                // Trace from 60: the first tick, one second after the call, shows 59. The tick
                // that reaches 0 is the sixtieth, at sixty seconds.
                time--;
                // At zero the not-received tip is shown and the link is enabled for a resend. time
                // is reset so the next run starts from 60, and no further tick is posted.
                if (time == 0) {
                    int resId = ResHelper.getStringRes(getContext(),
                            "smssdk_unreceive_identify_code");
                    if (resId > 0) {
                        String unreceivedTip = _mActivity.getString(resId, time);
                        miao.setText(Html.fromHtml(unreceivedTip));
                    }
                    miao.setEnabled(true);
                    time = RETRY_INTERVAL;
                    counting = false;
                } else {
                    int resId = ResHelper.getStringRes(_mActivity,
                            "smssdk_receive_msg");
                    if (resId > 0) {
                        String receive_msg = _mActivity.getString(resId, time);
                        miao.setText(Html.fromHtml(receive_msg));

                    }
                    miao.setEnabled(false);
                    // Reposts this same Runnable one second later, which is what forms the
                    // per-second chain.
                    runOnUIThread(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Only mode 1 does anything. If the dialog style resource is not found, no dialog appears and
     * the link keeps its state.
     */
    private void showDialog(int mode) {
        if (mode == 1) {
            int style = ResHelper.getStyleRes(_mActivity, "dialog");
            if (style > 0){
                final Dialog dialog = new Dialog(getContext(), style);
                TextView tv = new TextView(getContext());
                int resId;
                if (mode == 1) {
                    resId = ResHelper.getStringRes(_mActivity, "smssdk_resend_identify_code");
                } else {
                    resId = ResHelper.getStringRes(_mActivity,"smssdk_send_sounds_identify_code");
                }
                if (resId > 0) {
                    tv.setText(resId);
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                int colorTheme = ResHelper.getColorRes(_mActivity, "color_theme");
                if (colorTheme > 0) {
                    tv.setTextColor(getContext().getResources().getColor(colorTheme));
                }
                int dp10 = ResHelper.dipToPx(getContext(), 10);
                tv.setPadding(dp10, dp10, dp10, dp10);
                dialog.setContentView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Disabled until afterGet restarts the countdown, or enables it again if the
                        // request fails.
                        miao.setEnabled(false);
                        // The outcome of this request reaches afterGet through the registered
                        // handler.
                        SMSSDK.getVerificationCode("86", getArguments().getStringArray(ARG_MSG)[0], "");
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                // Cancelling the dialog, by a tap outside or by Back, re-enables the link because
                // no request was made.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        miao.setEnabled(true);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Hands r to UIHandler as the callback of an empty message, so r runs when UIHandler handles
     * that message rather than at once.
     */
    private void runOnUIThread(Runnable r) {
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                r.run();
                return false;
            }
        });
    }

    /**
     * Same as the one-argument form, but delivered after delay milliseconds. countDown uses it
     * with 1000 for each tick.
     */
    public void runOnUIThread(Runnable r, long delay) {
        UIHandler.sendEmptyMessageDelayed(0, delay, new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                r.run();
                return false;
            }
        });
    }
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Closes the soft keyboard when this fragment stops being visible.
        hideSoftInput();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handler registered in initView goes with its view.
        SMSSDK.unregisterEventHandler(handler);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
