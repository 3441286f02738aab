/*
 * Registers a new account from a phone number, an SMS verification code and a password. The code
 * button checks the phone number, starts a 60-second TimeCount that disables the button and shows
 * the seconds left, and asks CaptchaUtil to send the code. The countdown is cancelled early if
 * that request does not return 200. register validates all three fields through checkInfo and
 * posts them as a JSON string in the form field data. On success it hands the credentials to
 * LoginActivity for automatic login, and the screen closes itself on resume whenever a user is
 * already logged in.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.BaseCodeBean;
import com.lanleno.xm9m_android.bean.request.CustomerRegisterRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.CaptchaUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.StringUtil;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivClose;

    private EditText etPhoneNum;

    private TextView btnGetCode;

    private EditText etCode;

    private EditText etPassword;

    private CheckBox cbShowPassword;

    private TextView btnRegister;

    private TextView tvProtocol;

    private TextView btnLogin;

    /**
     * Countdown for the code button; it is kept in a field so that a new request or onDestroy can
     * cancel the running one.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView looks up the views.
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        cbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);

        ivClose.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);

        // Switches the password field between the password and visible-password variations
        // depending on the checkbox. The caret is then placed after the last character, so the
        // user keeps typing at the end once the input type changes.
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable text = etPassword.getText();
                    Selection.setSelection(text, text.length());
                }else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable text = etPassword.getText();
                    Selection.setSelection(text, text.length());
                }
            }
        });

        // One listener is shared by all three fields, so pressing Enter in any of them tries to
        // register. Only key-down is acted on, so one press sends one request.
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed =false;
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    register();
                    consumed = true;
                }
                return consumed;
            }
        };
        etPhoneNum.setOnKeyListener(onKeyListener);
        etPassword.setOnKeyListener(onKeyListener);
        etCode.setOnKeyListener(onKeyListener);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                if (checkPhoneNum()) {
                    // Any running countdown is cancelled before a new 60000 ms one starts, ticking
                    // every 1000 ms. This keeps two timers from writing to the button at the same
                    // time.
                    if (time != null) {
                        time.cancel();
                    }
                    time = new TimeCount(60000, 1000);
                    time.start();
                    CaptchaUtil.requestCaptchaUtil(etPhoneNum.getText().toString(),
                            1, new CaptchaUtil.CaptchaResponseListener() {
                        @Override
                        public void onCaptchaResponse(int code) {
                            // Any code other than 200 stops the countdown at once and restores the
                            // button so the user can retry; a 200 lets the countdown run its full
                            // minute.
                            if (code != 200 && time != null) {
                                time.cancel();
                                btnGetCode.setText("获取验证码");
                                btnGetCode.setClickable(true);
                            }
                        }
                    });
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_login:
                Intent intent = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                startActivityForResult(intent, 10);
                finish();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.tv_protocol:
                // Opens the user agreement in the in-app browser, with the title and the agreement
                // URL passed as extras.
                Intent agreementIntent = new Intent(Xm9mApplication.getContext(),
                        BaseBrowserActivity.class);
                agreementIntent.putExtra("title", "美美衣橱用户协议");
                agreementIntent.putExtra("url", Url.REGISTER_AGREEMENT_URL);
                startActivity(agreementIntent);
                break;
        }
    }

    /**
     * Runs only when checkInfo passes. The register button is disabled and relabelled until the
     * callback re-enables it, which keeps a second tap from sending a duplicate request. The bean
     * is final so that the success branch can read back the mobile number and password.
     */
    private void register() {
        if (checkInfo()) {
            btnRegister.setEnabled(false);
            btnRegister.setText("注册中");
            final CustomerRegisterRequestBean customerRegisterRequestBean = new CustomerRegisterRequestBean(
                    etPhoneNum.getText().toString(),
                    etPassword.getText().toString(),
                    etCode.getText().toString());
            // The bean is serialised with Gson and sent as the single form field data, which
            // matches the form-urlencoded header.
            String json = new Gson().toJson(customerRegisterRequestBean);
            new OkHttpRequest.Builder()
                    .url(Url.CUSTOMER_REGISTER_URL)
                    .addHeader("Content-type", "application/x-www-form-urlencoded")
                    .addParams("data", json)
                    .post(new ResultCallback<BaseCodeBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtil.e("error");
                            Toast.makeText(RegisterActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            btnRegister.setEnabled(true);
                            btnRegister.setText("完成注册");
                        }

                        @Override
                        public void onResponse(BaseCodeBean codeBean) {
                            if (codeBean != null) {
                                // The server's result code picks the message: 200 is success, 12
                                // and 20 get their own toasts, and any other code or a null body
                                // shows a generic failure.
                                switch (codeBean.getCode()) {
                                    case 12:
                                        //用户名已存在
                                        Toast.makeText(RegisterActivity.this, "用户名已存在", Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                    case 20:
                                        //验证码错误
                                        Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                    case 200:
                                        Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
                                                .show();
                                        LogUtil.e("userInfo", customerRegisterRequestBean.getMobile());
                                        // On success, LoginActivity starts in the auto-login state
                                        // with the new mobile number and password. Result code 10
                                        // is set before this screen finishes.
                                        Intent intent = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                                        intent.putExtra("state", LoginActivity.STATE_AUTO_LOGIN);
                                        intent.putExtra("username", customerRegisterRequestBean.getMobile());
                                        intent.putExtra("password", customerRegisterRequestBean.getPassword());
                                        startActivity(intent);
                                        setResult(10);
                                        finish();
                                        break;
                                    default:
                                        Toast.makeText(RegisterActivity.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                }
                            } else {
                                Toast.makeText(RegisterActivity.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // Reached after every response branch, including success where the
                            // activity is already finishing, so the button is restored in every
                            // case.
                            btnRegister.setEnabled(true);
                            btnRegister.setText("完成注册");
                        }
                    });

        }
    }

    /**
     * Checks the phone number, the code and the password in that order, and stops at the first
     * failure with one toast. The code must be exactly 4 characters and the password 6 to 16. For
     * example, a 5-character password fails and a 16-character one passes. Only the lengths are
     * checked here.
     */
    private boolean checkInfo() {
        boolean isCheckSuccess = false;
        if (checkPhoneNum()) {
            String checkCode = etCode.getText().toString();
            String password = etPassword.getText().toString();
            if (TextUtils.isEmpty(checkCode) || checkCode.length() != 4) {
                Toast.makeText(this, "验证码为4位数字", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
                Toast.makeText(this, "密码为6-16个字符", Toast.LENGTH_SHORT).show();
            } else {
                isCheckSuccess = true;
            }
        }
        return isCheckSuccess;
    }

    /**
     * Empty text, or any text that StringUtil.isPhoneNum rejects, shows a toast and returns false.
     */
    private boolean checkPhoneNum() {
        boolean isCheckSuccess = false;
        String phoneNum = etPhoneNum.getText().toString();
        if (TextUtils.isEmpty(phoneNum) || !StringUtil.isPhoneNum(phoneNum)) {
            Toast.makeText(this, "手机号码为11位数字", Toast.LENGTH_SHORT).show();
        } else {
            isCheckSuccess = true;
        }
        return isCheckSuccess;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(User.isLogin()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * An inner class, so onTick and onFinish can write to btnGetCode. Each tick disables the
     * button and shows the whole seconds left. Integer division truncates, so 59999 ms shows 59.
     * onFinish restores the label and makes the button clickable again.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btnGetCode.setText("获取验证码");
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btnGetCode.setClickable(false);
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
