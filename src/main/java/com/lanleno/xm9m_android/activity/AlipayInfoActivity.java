/*
 * Screen that binds an Alipay account to the logged-in user. The user's phone number, which is the
 * stored username, receives an SMS code. The code and the account are then sent to the bind
 * endpoint. Tapping "get code" starts a 60-second countdown that locks the button, and a failed
 * code request stops it early. Tapping "bind" checks the input, refreshes the access token and
 * only then posts the bind request. Every outcome except success resets the bind button, and on
 * success the activity closes.
 */
package com.lanleno.xm9m_android.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.BaseCodeBean;
import com.lanleno.xm9m_android.bean.request.CustomerAccountBindUpdateRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.CaptchaUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.StringUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

public class AlipayInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack;

    //账户信息
    private TextView tvUserInfo;

    //支付宝账户
    private EditText etAlipay;

    //手机号
    private TextView tvPhoneNum;
    //获取验证码
    private TextView btnGetCode;
    //验证码
    private EditText etCode;
    //确认
    private TextView btnBind;

    /**
     * A new countdown is created on each get-code tap; this field holds the most recent one so the
     * response callback can cancel it.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_alipay_info);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvUserInfo = (TextView) findViewById(R.id.tv_user_info);
        etAlipay = (EditText) findViewById(R.id.et_alipay);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        etCode = (EditText) findViewById(R.id.et_code);
        btnBind = (TextView) findViewById(R.id.btn_bind);
    }

    private void initData() {

        btnBack.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);

        // When an account is already bound, the header reads as not changeable and the stored
        // account fills the field.
        if (!TextUtils.isEmpty(User.getAlipay())) {
            tvUserInfo.setText("个人信息 (不可更改)");
            etAlipay.setText(User.getAlipay());
            Editable etext = etAlipay.getText();
            // A selection whose start and end equal the text length puts the cursor after the last
            // character.
            Selection.setSelection(etext, User.getAlipay().length());
        }

        tvPhoneNum.setText(User.getUsername());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_get_code:
                // Nothing happens without a stored username, because that value is the number the
                // code is sent to.
                if (!TextUtils.isEmpty(User.getUsername())) {
                    // 60000 ms with 1000 ms ticks. The countdown starts before the request, so the
                    // button is locked while the response is pending.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    CaptchaUtil.requestCaptchaUtil(User.getUsername(), 4, new CaptchaUtil.CaptchaResponseListener() {
                        @Override
                        public void onCaptchaResponse(int errorCode) {
                            // Any code other than 200 stops the countdown and makes the button
                            // clickable again at once, instead of after 60 seconds.
                            if (errorCode != 200 && time != null) {
                                time.cancel();
                                btnGetCode.setText("获取验证码");
                                btnGetCode.setClickable(true);
                            }
                        }
                    });
                }
                break;

            case R.id.btn_bind:
                // Checks run in order: the account format first, then a non-empty code. Only the
                // first failure shows a toast.
                if (!StringUtil.isAlipay(etAlipay.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号或邮箱进行绑定", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    requestBindAlipay(etAlipay.getText().toString().trim(), etCode.getText().toString().trim());
                }
                break;
        }
    }

    private void requestBindAlipay(String alipay, String captcha) {
        // The button is locked until the request finishes. onError, onResponse and notLogin each
        // unlock it.
        btnBind.setText("绑定中");
        btnBind.setClickable(false);
        final CustomerAccountBindUpdateRequestBean requestBean = new CustomerAccountBindUpdateRequestBean(1, null, null, alipay, captcha);

        // The token is refreshed before posting, so the access_token read in onSuccess is the
        // current one.
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                new OkHttpRequest.Builder().url(Url.CUSTOMER_ACCOUNT_BIND_UPDATE_URL)
                        .addHeader("Content-type", "application/x-www-form-urlencoded")
                        .addParams("access_token", User.getAccess_token())
                        .addParams("data", new Gson().toJson(requestBean))
                        .post(new ResultCallback<BaseCodeBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtil.e("error");
                                Toast.makeText(AlipayInfoActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                btnBind.setText("绑定");
                                btnBind.setClickable(true);
                            }

                            @Override
                            public void onResponse(BaseCodeBean response) {
                                LogUtil.e("response");
                                if (response != null) {
                                    // parseCode must accept the response before the code is read.
                                    // Only 200 counts as success.
                                    if (UserRequestUtil.parseCode(response)) {
                                        switch (response.getCode()) {
                                            case 200:
                                                LogUtil.e("绑定成功");
                                                Toast.makeText(AlipayInfoActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                                // finish() does not stop the button reset below it,
                                                // which still runs.
                                                AlipayInfoActivity.this.finish();
                                                break;

                                            default:
                                                LogUtil.e("绑定失败");
                                                Toast.makeText(AlipayInfoActivity.this, "绑定失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    } else {
                                        Toast.makeText(AlipayInfoActivity.this, "绑定失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(AlipayInfoActivity.this, "绑定失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    LogUtil.e("绑定返回为空");
                                }
                                btnBind.setText("绑定");
                                btnBind.setClickable(true);
                            }
                        });
            }

            @Override
            public void notLogin() {
                btnBind.setText("绑定");
                btnBind.setClickable(true);
            }
        });
    }

    //倒计时
    class TimeCount extends CountDownTimer {

        /**
         * The first argument is the total time in ms and the second the tick interval, as used
         * above (60000, 1000).
         */
        public TimeCount(long millisInFuture, long countDownInterval) {//参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btnGetCode.setText("获取验证码");
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btnGetCode.setClickable(false);
            // Integer division drops the remainder; for example, 42700 ms left shows "42秒".
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }


}
