/*
 * Collects a phone number and password, checks them locally and posts them with the push
 * registration id to the logon endpoint. On code 200 with both token and user info, it stores the
 * session through User.login, may join the main event, sets result 10 and closes. Every other path
 * leaves the default result 11 and re-enables the login button. The screen can also log in by
 * itself when started with the auto-login state and credentials, and it closes on resume whenever
 * a user is already logged in.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.message.UmengRegistrar;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.CustomerLogonBean;
import com.lanleno.xm9m_android.bean.TokenInfoBean;
import com.lanleno.xm9m_android.bean.UserInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerLogonRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.StringUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value of the state extra that asks this screen to fill in the given credentials and log in
     * straight away.
     */
    public static final int STATE_AUTO_LOGIN = 0x001;
    private ImageView ivBack;
    private EditText etPhoneNum;
    private ImageView ivTextClear;
    private EditText etPassword;
    private CheckBox cbShowPassword;
    private TextView tvForgetPassword;
    private TextView btnLogin;
    private TextView btnRegister;
    private RelativeLayout btnLoginTaobao;


    /**
     * The launching intent, kept after initIntent reads its extras.
     */
    private Intent intent;
    /**
     * Taken from the hasJifenbao extra; when true, a successful login also joins the event given
     * by getMainEventId.
     */
    private boolean hasJifenbao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default result for every exit except a successful login, which replaces it with 10
        // before finishing, and the register button, which leaves the result to the register
        // screen.
        setResult(11);
        setContentView(R.layout.activity_login);
        // Order matters: initIntent may fill the fields and call login, so the views and listeners
        // must exist first.
        initView();
        initData();
        initIntent();
    }

    private void initIntent() {
        intent = getIntent();
        if (intent != null) {
            // A missing state extra defaults to 0, which matches no case, so a normal launch only
            // reads hasJifenbao. Auto-login runs only when both the username and password extras
            // are present, and it still goes through checkInfo.
            int state = intent.getIntExtra("state", 0);
            switch (state) {
                case STATE_AUTO_LOGIN:
                    String username = intent.getStringExtra("username");
                    String password = intent.getStringExtra("password");
                    if (username != null && password != null) {
                        etPhoneNum.setText(username);
                        etPassword.setText(password);
                        login();
                    }
                    break;
            }

            hasJifenbao = intent.getBooleanExtra("hasJifenbao", false);
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);
        etPassword = (EditText) findViewById(R.id.et_password);
        cbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        btnLoginTaobao = (RelativeLayout) findViewById(R.id.btn_login_taobao);

        ivBack.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLoginTaobao.setOnClickListener(this);

        // The clear icon is visible only while the phone field holds text.
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    ivTextClear.setVisibility(View.GONE);
                } else {
                    ivTextClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Checked applies the masked password type and unchecked the visible-password type; either
        // way the cursor is then put back at the end of the text.
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable text = etPassword.getText();
                    Selection.setSelection(text, text.length());
                } else {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable text = etPassword.getText();
                    Selection.setSelection(text, text.length());
                }
            }
        });


        // Enter on either field submits. Only ACTION_DOWN triggers it, so one key press sends one
        // login, and other keys return false so normal typing is unaffected.
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    login();
                    result = true;
                }
                return result;
            }
        };
        etPhoneNum.setOnKeyListener(onKeyListener);
        etPassword.setOnKeyListener(onKeyListener);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_text_clear:
                // Emptying the field also hides the clear icon through the text watcher.
                etPhoneNum.setText("");
                break;
            case R.id.tv_forget_password:
                // Password recovery opens on top, and this screen stays open beneath it.
                Intent forgetIntent = new Intent(Xm9mApplication.getContext(), RetrievePasswordActivity.class);
                startActivity(forgetIntent);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                Intent registerIntent = new Intent(Xm9mApplication.getContext(), RegisterActivity.class);
                // This screen closes, so the register screen's result goes to this screen's caller.
                registerIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(registerIntent);
                finish();
                break;
        }
    }

    /**
     * Shows only a toast when checkInfo fails. Otherwise the button is disabled and relabelled
     * while the request is in flight, so repeated taps or Enter presses cannot send duplicates;
     * every response and error path re-enables it.
     */
    private void login() {
        LogUtil.e("登录");
        if (checkInfo()) {
            btnLogin.setEnabled(false);
            btnLogin.setText("登录中");
            // The Umeng push registration id is sent along with the phone number and password.
            final CustomerLogonRequestBean customerLogonRequestBean = new CustomerLogonRequestBean(etPhoneNum.getText().toString(), etPassword.getText().toString(), UmengRegistrar.getRegistrationId(this));
            String json = new Gson().toJson(customerLogonRequestBean);

            new OkHttpRequest.Builder()
                    .url(Url.CUSTOMER_LOGON_URL)
                    .addHeader("Content-type", "application/x-www-form-urlencoded")
                    .addParams("data", json)
                    .post(new ResultCallback<CustomerLogonBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtil.e("error");
                            Toast.makeText(LoginActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            btnLogin.setEnabled(true);
                            btnLogin.setText("登录");
                        }

                        @Override
                        public void onResponse(CustomerLogonBean customerLogonBean) {
                            if (customerLogonBean != null) {
                                // Code 13 is shown as a missing account and 10 as a wrong
                                // password; any code other than these and 200 gets the generic
                                // failure toast.
                                switch (customerLogonBean.getCode()) {
                                    case 13:
                                        Toast.makeText(LoginActivity.this, "账号不存在", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 10:
                                        Toast.makeText(LoginActivity.this, "密码不正确", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 200:
                                        // Success needs both token and user info; without them the
                                        // generic failure toast is shown even for code 200.
                                        if (customerLogonBean.getTokenInfo() != null && customerLogonBean.getUserInfo() != null) {
                                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                            LogUtil.e("userInfo", customerLogonRequestBean.getUsername());
                                            LogUtil.e("logonBean", String.valueOf(customerLogonBean.getCode()));

                                            TokenInfoBean tokenInfo = customerLogonBean.getTokenInfo();
                                            UserInfoBean userInfo = customerLogonBean.getUserInfo();

                                            if (tokenInfo != null && userInfo != null) {
                                                // The stored username is the phone number typed in,
                                                // not a value from the server; id, nick, tokens and
                                                // expiry come from the response.
                                                User.login(userInfo.getId(), customerLogonRequestBean.getUsername(), userInfo.getNick(),
                                                        tokenInfo.getAccess_token(), tokenInfo.getRefresh_token(), tokenInfo.getExpires_in());


                                                // The main event is joined only when the launcher
                                                // set hasJifenbao.
                                                if (hasJifenbao) {
                                                    LogUtil.e("给集分宝");
                                                    User.joinEvent(Xm9mApplication.getMainEventId(), null);
                                                } else {
                                                    LogUtil.e("不给集分宝");
                                                }

                                                // Result 10 replaces the default 11 set in onCreate,
                                                // so the caller can tell that the login completed.
                                                setResult(10);
                                                finish();
                                            } else {
                                                Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    default:
                                        Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                        break;

                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                            // Runs after every response, including success, where the screen is
                            // already finishing.
                            btnLogin.setEnabled(true);
                            btnLogin.setText("登录");
                        }
                    });


        }
    }

    /**
     * Validates locally and reports only the first problem found. The phone must be non-empty and
     * pass StringUtil.isPhoneNum; the password must be 6 to 16 characters inclusive, e.g. 5 is
     * rejected and 16 accepted.
     */
    private boolean checkInfo() {
        String phoneNum = etPhoneNum.getText().toString();
        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(phoneNum) || !StringUtil.isPhoneNum(phoneNum)) {
            Toast.makeText(LoginActivity.this, "手机号码为11位数字", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
            Toast.makeText(LoginActivity.this, "密码为6-16个字符", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen whenever it resumes while a user is logged in, keeping whatever result
        // is set: 10 after this screen's own login, otherwise 11.
        if (User.isLogin()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the Alibaba SDK's CallbackContext after the default
        // handling.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
}
