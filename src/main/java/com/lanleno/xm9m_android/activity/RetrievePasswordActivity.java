/*
 * A password-reset screen: the user enters a phone number, asks for a verification code, then
 * submits the phone, code and new password as one request. The code button starts a 60-second
 * countdown through the `TimeCount` inner class. That countdown, and the button's text and
 * clickability, are shared between `onClick`, the captcha callback, `onDestroy` and `TimeCount`
 * itself. Submitting runs `checkInfo` first, then posts the data and keeps the confirm button
 * disabled until the request ends. If a user is already logged in when the screen resumes, it
 * closes itself.
 */
package com.lanleno.xm9m_android.activity;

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
import com.lanleno.xm9m_android.bean.request.PwdForgetUpdateRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.CaptchaUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.StringUtil;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivClose;
    private EditText etPhoneNum;
    private TextView btnGetCode;
    private EditText etCode;
    private EditText etPassword;
    private CheckBox cbShowPassword;
    private TextView btnConfirm;
    /**
     * The one live countdown for the code button. It is replaced on each valid code request and
     * cancelled on captcha failure or destruction, so only one timer writes to `btnGetCode` at a
     * time.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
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
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);

        ivClose.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sets the plain text class with the password variation, and unchecked
                // sets the visible-password variation.
                if(isChecked) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = etPassword.getText();
                    // Moves the cursor to the end of the existing text after the input type
                    // changes, so typing continues after the last character.
                    Selection.setSelection(etable, etable.length());
                } else {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = etPassword.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });

        //设置回车键响应,实现找回密码功能
        View.OnKeyListener onKeyListener = new View.OnKeyListener(){
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isReturn = false;
                // Reacts only to the key-down event of Enter, so one press submits once rather
                // than again on key-up. Returning true consumes the key so the field does not also
                // handle it.
                if(keyCode== KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){     //修改回车键功能
                    retrievePassword();
                    isReturn =true;
                }
                return isReturn;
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
            case R.id.btn_get_code :
                if(checkPhoneNum()){
                    // Cancels any countdown still running before starting a new one, so two timers
                    // never fight over the button text.
                    if (time != null) {
                        time.cancel();
                    }
                    // Runs for 60000 ms and ticks every 1000 ms, so the button counts down from
                    // about 59 seconds to 0.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    CaptchaUtil.requestCaptchaUtil(etPhoneNum.getText().toString(), 3, new CaptchaUtil.CaptchaResponseListener() {
                        @Override
                        public void onCaptchaResponse(int code) {
                            // Any response code other than 200 stops the countdown and restores
                            // the button at once. `cancel()` does not fire `onFinish`, so the
                            // reset is done here by hand.
                            if(code != 200 && time != null) {
                                time.cancel();
                                btnGetCode.setText("获取验证码");
                                btnGetCode.setClickable(true);
                            }
                        }
                    });
                }
                break;
            case R.id.iv_close :
                finish();
                break;
            case R.id.btn_confirm :
                retrievePassword();
                break;
            default:
                break;
        }
    }


    /**
     * 找回密码
     */
    private void retrievePassword() {
        if(!checkInfo()) {
            return;
        }
        // Blocks further clicks on the confirm button while the request is in flight. Both
        // callbacks below turn it back on.
        btnConfirm.setEnabled(false);
        btnConfirm.setText("找回中");
        //创建找回密码请求实体
        final PwdForgetUpdateRequestBean pwdForgetUpdateRequestBean = new PwdForgetUpdateRequestBean(etPhoneNum.getText().toString(),
                etCode.getText().toString(),
                etPassword.getText().toString());
        // The bean is serialized to JSON and sent as the single form field `data`, not as the
        // request body.
        String json = new Gson().toJson(pwdForgetUpdateRequestBean);
        //通过OkHttp提交数据
        new OkHttpRequest.Builder()
                .url(Url.PWD_FORGET_UPDATE_URL)
                .addHeader("Content-type", "application/x-www-form-urlencoded")
                .addParams("data", json)
                .post(new ResultCallback<BaseCodeBean>() {


                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("error");
                        Toast.makeText(RetrievePasswordActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        // On a network failure the button is restored so the user can retry.
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText("确定");
                    }

                    @Override
                    public void onResponse(BaseCodeBean codeBean) {
                        if(codeBean != null) {
                            // Each listed server code shows its own message: 200 shows success and
                            // closes the screen, 13 and 20 show their specific errors, and
                            // anything else shows the generic failure text.
                            switch (codeBean.getCode()) {
                                case 200:   //密码找回成功
                                    Toast.makeText(RetrievePasswordActivity.this, "密码找回成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                                case 13:
                                    Toast.makeText(RetrievePasswordActivity.this, "用户名不存在", Toast.LENGTH_SHORT).show();
                                    break;
                                case 20:  //验证码错误
                                    Toast.makeText(RetrievePasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(RetrievePasswordActivity.this, "密码找回失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else {
                            Toast.makeText(RetrievePasswordActivity.this, "密码找回失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every branch, including 200 where `finish()` has already been
                        // called, so the button is never left disabled.
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText("确定");
                    }

                });

    }


    /**
     * 检查信息
     * @return
     */
    private boolean checkInfo(){
        // Checks run in order (phone, then code, then password), and only the first failure shows
        // a toast. `checkPhoneNum` shows its own toast, so nothing more is added here when it
        // fails.
        boolean isCheck = false;
        if(checkPhoneNum()) {
            String code = etCode.getText().toString();
            String password = etPassword.getText().toString();
            // The code must be exactly 4 characters long; this line checks only the length.
            if(!TextUtils.isEmpty(code) && code.length() == 4) {
                // The password length is inclusive on both ends: 5 characters fails, while 6 and
                // 16 pass.
                if(!TextUtils.isEmpty(password) && password.length() >=6 && password.length() <= 16) {
                    isCheck = true;
                } else {
                    Toast.makeText(this, "密码为6-16个字符", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "验证码为4位数字", Toast.LENGTH_SHORT).show();
            }
        }
        return isCheck;
    }


    /**
     * 检查手机号
     * @return
     */
    private boolean checkPhoneNum() {
        boolean isCheck = false;
        String phoneNum = etPhoneNum.getText().toString();
        // Fails on empty input or when `StringUtil.isPhoneNum` rejects the text, and shows the
        // 11-digit hint in either case.
        if(!TextUtils.isEmpty(phoneNum) && StringUtil.isPhoneNum(phoneNum)) {
            isCheck = true;
        } else {
            Toast.makeText(this, "手机号码为11位数字", Toast.LENGTH_SHORT).show();
        }
        return isCheck;
    }


    // 发送验证码倒计时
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
        public void onTick(long millisUntilFinished){//计时过程显示
            btnGetCode.setClickable(false);
            // The remaining time is shown in whole seconds by integer division: 59400 ms displays
            // as 59. The button is made unclickable on each tick.
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // If a login happened while this screen was in the background, the reset flow is no longer
        // needed, so the screen closes.
        if(User.isLogin()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not keep updating views after the activity is
        // gone.
        if (time != null) {
            time.cancel();
        }
    }
}
