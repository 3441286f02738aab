/*
 * Lets a logged-in user change their password using a verification code requested for their
 * account username. The get-code button starts a 60-second TimeCount countdown and asks
 * CaptchaUtil for a code, and it rolls the button back if that request fails. Confirm, or Enter in
 * either field, runs checkInfo, refreshes the token and posts the username, code and new password
 * as JSON. The shared time field is cancelled before each new countdown and again in onDestroy. A
 * 200 reply logs the user out and opens LoginActivity; any other outcome shows a toast and
 * re-enables confirm.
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
import com.lanleno.xm9m_android.bean.request.CustomerPwdUpdateRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.CaptchaUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.StringUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

/**
 * 修改密码页
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivClose;
    private TextView tvPhoneNum, btnGetCode, btnConfirm;
    private EditText etCode, etPassword;
    private CheckBox cbShowPassword;
    /**
     * Holds the running countdown so that a later get-code click, a failed code request or
     * onDestroy can cancel it; it stays null until the first get-code click.
     */
    private TimeCount time;    //验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initView();
        initData();
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        cbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
    }

    private void initData() {
        // Without a login there is no username to mask or send, so the screen closes.
        if(User.isLogin()) {
            tvPhoneNum.setText(StringUtil.hideContent(User.getUsername(), 3, 4));
        }else{
            finish();
        }

        ivClose.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked masks the text and unchecked shows it. After each input-type change the
                // cursor is put back at the end of the existing text, so typing continues from
                // there.
                if (isChecked) {
                    //设置EditText文本为隐藏的
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable et = etPassword.getText();
                    Selection.setSelection(et, et.length());
                } else {
                    //设置EditText文本为可见的
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable et = etPassword.getText();
                    Selection.setSelection(et, et.length());
                }
            }
        });

        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN submits, so one Enter press sends
                // one request and not a second one on key up. Returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    changePassword();
                    return true;
                } else {
                    return false;
                }
            }
        };
        // Both fields share one listener, so Enter in either the code field or the password field
        // submits the form the same way the confirm button does.
        etPassword.setOnKeyListener(onKeyListener);
        etCode.setOnKeyListener(onKeyListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                // Cancelling any earlier timer first keeps two countdowns from writing to the
                // button at the same time.
                if (time != null) {
                    time.cancel();
                }
                // 60000 ms in total with 1000 ms ticks gives a 60-second countdown. The button is
                // made unclickable in onTick rather than here, so it locks once the first tick
                // arrives.
                time = new TimeCount(60000, 1000);
                time.start();
                CaptchaUtil.requestCaptchaUtil(User.getUsername(), 2, new CaptchaUtil.CaptchaResponseListener() {
                    @Override
                    public void onCaptchaResponse(int code) {
                        switch (code) {
                            case 200:    //正确获取返回的验证码结果

                                break;
                            // cancel() stops the timer without calling onFinish, so the button's
                            // text and clickability have to be restored by hand here.
                            default:    //获取验证码失败，恢复按钮
                                if(time!=null){
                                    time.cancel();
                                    btnGetCode.setText("获取验证码");
                                    btnGetCode.setClickable(true);
                                }
                                break;
                        }
                    }
                });
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_confirm:
                changePassword();
                break;
            default:
                break;
        }
    }

    //修改密码
    private void changePassword() {
        // Nothing is sent unless checkInfo passes; checkInfo shows its own toast when it fails.
        if (checkInfo()) {
            // Confirm stays disabled while the request is in flight, so repeated taps or Enter
            // presses don't send duplicates. onError, onResponse and notLogin each enable it again
            // and set its text back to 确定.
            btnConfirm.setEnabled(false);
            btnConfirm.setText("修改中");
            // The bean is built from the fields before the token refresh, so the request sends the
            // values present at submission even if the user edits them during the refresh.
            final CustomerPwdUpdateRequestBean requestBean = new CustomerPwdUpdateRequestBean(User.getUsername(), etCode.getText().toString(), etPassword.getText().toString());
            // The access token is read inside onSuccess, after the refresh, so the request carries
            // the refreshed token.
            User.refreshToken(new RefreshTokenListener() {
                @Override
                public void onSuccess() {
                    new OkHttpRequest.Builder().url(Url.CUSTOMER_PWD_UPDATE_URL)
                            .addHeader("Content-type", "application/x-www-form-urlencoded")
                            .addParams("access_token", User.getAccess_token())
                            .addParams("data", new Gson().toJson(requestBean))
                            .post(new ResultCallback<BaseCodeBean>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    LogUtil.e("error");
                                    Toast.makeText(ChangePasswordActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                                    btnConfirm.setEnabled(true);
                                    btnConfirm.setText("确定");
                                }

                                @Override
                                public void onResponse(BaseCodeBean response) {
                                    LogUtil.e("response");
                                    // A null response and a response that
                                    // UserRequestUtil.parseCode rejects both end in the generic
                                    // failure toast; only a parsed response reaches the code
                                    // switch.
                                    if (response != null) {
                                        if (UserRequestUtil.parseCode(response)) {
                                            switch (response.getCode()) {
                                                case 200:    //修改密码成功
                                                    LogUtil.e("修改密码成功");
                                                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                                                    // On success the local user is logged out and
                                                    // LoginActivity is opened, so the user has to sign
                                                    // in again with the new password. The button reset
                                                    // after the switch still runs before the activity
                                                    // goes away.
                                                    User.exitUser();
                                                    Intent intent = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                    break;
                                                case 20:    //验证码错误
                                                    Toast.makeText(ChangePasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                                                    break;
                                                default:    //修改密码失败
                                                    Toast.makeText(ChangePasswordActivity.this, "密码修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                                    break;
                                            }
                                        } else {
                                            Toast.makeText(ChangePasswordActivity.this, "密码修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(ChangePasswordActivity.this, "密码修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                    btnConfirm.setEnabled(true);
                                    btnConfirm.setText("确定");
                                }
                            });
                }

                @Override
                public void notLogin() {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setText("确定");
                }
            });
        }
    }

    //判断数据的有效性
    private boolean checkInfo() {
        // The code is checked first, and only one toast is shown, for the first rule that fails.
        // The code must be exactly 4 characters long. The password must be 6 to 16 characters
        // inclusive, so "abcdef" passes and a 17-character password does not. For example, code
        // "123" with password "abc" fails on the code length (3 is not 4) and shows only the code
        // message.
        boolean valid = false;
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();

        if (!TextUtils.isEmpty(code) && code.length() == 4) {
            if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16) {
                valid = true;
            } else {
                Toast.makeText(this, "密码为6-16个字符", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "验证码为4位数字", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops further onTick or onFinish calls from touching this
        // activity's views after it is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            btnGetCode.setText("获取验证码");
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setClickable(false);
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
