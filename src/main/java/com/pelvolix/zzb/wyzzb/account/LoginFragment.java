/*
 * Reads a phone number and password from two fields and either logs in against the Bmob user table
 * or starts registration. Login builds a BmobUser whose username is the phone and calls the
 * backend asynchronously. Registration applies the same empty-field check, then asks SMSSDK to
 * send a code to that phone and opens VerifyFragment. The keyboard is hidden whenever the page
 * stops being visible.
 */
package com.pelvolix.zzb.wyzzb.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.smssdk.SMSSDK;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;

/**
 * 登录：手机号 + 密码。注册时先发短信验证码，再到 VerifyFragment 填写验证码完成注册。
 */
public class LoginFragment extends BaseBackFragment {
    private EditText mEtPhone;
    private EditText mEtPassword;
    private Toolbar mToolbar;
    private TextView textView;

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_login, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        textView = (TextView) view.findViewById(R.id.toolbar_title);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        mEtPassword = (EditText) view.findViewById(R.id.et_password);
        Button btnLogin = (Button) view.findViewById(R.id.btn_login);
        TextView tvRegister = (TextView) view.findViewById(R.id.tv_register);

        textView.setText("登录");
        initToolbarNav(mToolbar);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void login() {
        // The phone is trimmed but the password is not, so a password with leading or trailing
        // spaces is sent as typed, and a phone made only of spaces counts as empty.
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (phone.equals("") || password.equals("")) {
            ToastUtils.showShortToast("请输入手机号和密码");
            return;
        }
        BmobUser user = new BmobUser();
        user.setUsername(phone);
        user.setPassword(password);
        // The callback runs later. On success pop() closes this page and returns to whatever
        // started it. Any exception, network errors included, is logged with its code and shown as
        // the same wrong-credentials message.
        user.login(new SaveListener<BmobUser>() {
            @Override
            public void done(BmobUser bmobUser, BmobException e) {
                if (e == null) {
                    ToastUtils.showShortToast("登录成功");
                    pop();
                } else {
                    loge(e);
                    ToastUtils.showShortToast("手机号或密码错误");
                }
            }
        });
    }

    //注册：发送验证码后进入填写验证码页面，手机号即用户名
    private void register() {
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (phone.equals("") || password.equals("")) {
            ToastUtils.showShortToast("请输入手机号和密码");
            return;
        }
        // The code request is issued and the verification page is opened at once, without waiting
        // for the SMS result. The phone and password travel on as a two-element array, phone
        // first.
        SMSSDK.getVerificationCode("86", phone);
        start(VerifyFragment.newInstance(new String[]{phone, password}));
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard when another page covers this one or it is popped, so it does not
        // stay open over the next page.
        hideSoftInput();
    }
}
