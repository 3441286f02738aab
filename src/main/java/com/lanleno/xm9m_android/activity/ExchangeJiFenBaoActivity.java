/*
 * Lets a logged-in user convert part of their account balance into JiFenBao points credited to
 * their Alipay account, and shows the outcome in one of two overlay panels in the layout. The
 * balance, input hint and Alipay account are first filled from cached User values, then reloaded
 * from the server on create, on every resume and after either result panel is closed. A conversion
 * parses the typed amount and checks it against 1 and the cached balance. It then refreshes the
 * token and posts a form request. The exchanging flag and the button label block a second
 * submission until a reply, an error or a not-logged-in result arrives.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.BaseCodeBean;
import com.lanleno.xm9m_android.bean.CustomerInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerAccountWithdrawUpdateRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.EditTextUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.text.DecimalFormat;

/**
 * Acts as the single click listener for the seven clickable views, and onClick dispatches on the
 * view id.
 */
public class ExchangeJiFenBaoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnBack;
    private TextView tvBalance;
    private EditText etNum;
    private TextView tvAlipay;
    private ImageView btnEditAlipay;
    private TextView btnExchange;
    private TextView tvSubNum;
    private TextView tvAddNum;
    private TextView tvSuccessfulText;
    private TextView btnSuccessfulClose;
    private TextView tvErrorText;
    private TextView btnErrorClose;
    private RelativeLayout dialogSuccessful;
    private RelativeLayout dialogError;

    /**
     * Holds the last amount that was parsed. exchangeJiFenBao gets the amount as a final
     * parameter, so its callbacks use the value that was submitted.
     */
    private double num;
    /**
     * Set true before the token refresh and cleared on every callback path (error, any reply
     * including null, not logged in). While it is true, exchangeClick ignores both the button and
     * Enter.
     */
    private boolean exchanging;            //正在兑换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // onResume runs right after onCreate and calls requestBalance again, so two fetches go out
        // when the screen opens.
        requestBalance();
    }

    private void initView() {
        setContentView(R.layout.activity_exchange_ji_fen_bao);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        etNum = (EditText) findViewById(R.id.et_num);
        tvAlipay = (TextView) findViewById(R.id.tv_alipay);
        btnEditAlipay = (ImageView) findViewById(R.id.btn_edit_alipay);
        btnExchange = (TextView) findViewById(R.id.btn_exchange);
        tvSubNum = (TextView) findViewById(R.id.tv_sub_num);
        tvAddNum = (TextView) findViewById(R.id.tv_add_num);
        tvSuccessfulText = (TextView) findViewById(R.id.tv_successful_text);
        btnSuccessfulClose = (TextView) findViewById(R.id.btn_successful_close);
        tvErrorText = (TextView) findViewById(R.id.tv_error_text);
        btnErrorClose = (TextView) findViewById(R.id.btn_error_close);
        dialogSuccessful = (RelativeLayout) findViewById(R.id.dialog_successful);
        dialogError = (RelativeLayout) findViewById(R.id.dialog_error);
    }

    private void initData() {
        // Cached values fill the screen before any server reply arrives. DecimalFormat "0.00"
        // shows 12.5 as "12.50" and 0 as "0.00".
        tvBalance.setText(new DecimalFormat("0.00").format(User.getBalance()));
        etNum.setHint("最多为" + new DecimalFormat("0.00").format(User.getBalance()) + "元");
        tvAlipay.setText(User.getAlipay());

        btnEditAlipay.setOnClickListener(this);
        btnExchange.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSuccessfulClose.setOnClickListener(this);
        btnErrorClose.setOnClickListener(this);
        dialogSuccessful.setOnClickListener(this);
        dialogError.setOnClickListener(this);

        EditTextUtil.setPricePoint(etNum);

        // Enter on key-down submits just like the exchange button. Returning false for every other
        // key lets the EditText handle it as usual.
        etNum.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    exchangeClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_edit_alipay:
                // No result is awaited here. On return, onResume calls requestBalance, which
                // rewrites the Alipay text from the server.
                Intent intent = new Intent(Xm9mApplication.getContext(), AlipayInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_exchange:
                exchangeClick();
                break;
            // Tapping the panel itself works the same as tapping its close button. The balance is
            // then reloaded so the screen reflects the outcome.
            case R.id.dialog_successful:
            case R.id.btn_successful_close:
                dialogSuccessful.setVisibility(View.GONE);
                requestBalance();
                break;
            case R.id.dialog_error:
            case R.id.btn_error_close:
                dialogError.setVisibility(View.GONE);
                requestBalance();
                break;
        }

    }

    /**
     * Parses, checks and submits the typed amount. It does nothing while a conversion is in
     * flight.
     */
    private void exchangeClick() {
        if (!exchanging) {
            String numStr = etNum.getText().toString().trim();
            if (!TextUtils.isEmpty(numStr)) {
                num = Double.parseDouble(numStr);
                if (checkNum(num)) {
                    // The field is emptied as soon as the amount passes the check, before the
                    // server answers, so after a failure the user must type it again.
                    etNum.setText("");
                    exchangeJiFenBao(num);
                } else {
                    Toast.makeText(this, "金额错误，请重新输入", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Empty or blank input gets the same toast as an out-of-range amount.
                Toast.makeText(this, "金额错误，请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 刷新并显示用户余额
     */
    public void requestBalance() {
        // The customer-info request is sent only after the token refresh succeeds. A null URL from
        // UserRequestUtil.getUrl skips the request.
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                String url = UserRequestUtil.getUrl(null, Url.CUSTOMER_INFO_GET_URL);
                if (url != null) {
                    new OkHttpRequest.Builder()
                            .url(url)
                            .get(new ResultCallback<CustomerInfoBean>() {
                                // Network errors are ignored, and the previously shown values
                                // stay.
                                @Override
                                public void onError(Request request, Exception e) {
                                }

                                @Override
                                public void onResponse(CustomerInfoBean response) {
                                    // Only a reply that parseCode accepts updates User. The three
                                    // views are then rewritten from User so the screen matches the
                                    // cache.
                                    if (response != null && UserRequestUtil.parseCode(response)) {
                                        User.setUserInfo(response);
                                        tvBalance.setText(new DecimalFormat("0.00").format(User.getBalance()));
                                        etNum.setHint("最多为" + new DecimalFormat("0.00").format(User.getBalance()) + "元");
                                        tvAlipay.setText(User.getAlipay());
                                    }
                                }
                            });
                }
            }

            @Override
            public void notLogin() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from AlipayInfoActivity.
        requestBalance();
    }

    private boolean checkNum(double num) {
        // Accepts 1 up to the cached balance, both ends included. For example, with a balance of
        // 20.00, the amounts 0.5 and 20.01 fail, while 1 and 20 pass. Reply codes 40 and 41 report
        // the same two limits from the server.
        return num >= 1 && num <= User.getBalance();
    }

    /**
     * 兑换集分宝
     */
    private void exchangeJiFenBao(final double num) {
        // The lock and the label change happen before any asynchronous step, so clicks from this
        // point on are ignored.
        exchanging = true;
        btnExchange.setText("兑换中");
        // The amount is sent as a string built by concatenating a double. For example, 5.5 becomes
        // "5.5" and 20 becomes "20.0".
        final CustomerAccountWithdrawUpdateRequestBean requestBean = new CustomerAccountWithdrawUpdateRequestBean(1, "" + num);

        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                // Posts a form body containing the token and the request bean as Gson JSON in
                // "data". The URL constant is used directly, not through UserRequestUtil.getUrl.
                new OkHttpRequest.Builder()
                        .url(Url.CUSTOMER_ACCOUNT_WITHDRAW_UPDATE_URL)
                        .addHeader("Content-type", "application/x-www-form-urlencoded")
                        .addParams("access_token", User.getAccess_token())
                        .addParams("data", new Gson().toJson(requestBean))
                        .post(new ResultCallback<BaseCodeBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // A transport failure opens the error panel with the point count
                                // and then unlocks the button.
                                LogUtil.e("error");
                                // The JiFenBao count is the yuan amount times 100, rounded to a
                                // whole number, e.g. 5.5 gives 550 and 1.15 gives 115.
                                tvErrorText.setText("抱歉，您申请的" + Math.round(num * 100) + "个集分宝由于系统延时暂时没能成功兑现，30分钟后再试。");
                                dialogError.setVisibility(View.VISIBLE);
                                exchanging = false;
                                btnExchange.setText("兑换");
                            }

                            @Override
                            public void onResponse(BaseCodeBean response) {
                                LogUtil.e("response");
                                // A null reply shows nothing, but the lock is still released
                                // below.
                                if (response != null) {
                                    if (UserRequestUtil.parseCode(response)) {
                                        // The code picks the outcome. 200 opens the success panel,
                                        // 40, 41, 42, 43 and 46 only show a toast, 44 shows a
                                        // toast and also opens the error panel, and any other code
                                        // opens the error panel.
                                        switch (response.getCode()) {
                                            case 200:
                                                LogUtil.e("提现成功");
                                                // The success panel shows the amount deducted and
                                                // the points added. For example, 5.5 gives "-5.50"
                                                // and "+550集分宝".
                                                tvSubNum.setText("-" + new DecimalFormat("0.00").format(num));
                                                tvAddNum.setText("+" + Math.round(num * 100) + "集分宝");
                                                tvSuccessfulText.setText("恭喜，您已在美美衣橱【我的钱包】中兑换为" + Math.round(num * 100) + "个集分宝到您的支付宝，在支付宝中可以进行查看并使用，祝您购物愉快。");
                                                dialogSuccessful.setVisibility(View.VISIBLE);
                                                break;
                                            case 40:
                                                LogUtil.e("提现余额不足");
                                                Toast.makeText(ExchangeJiFenBaoActivity.this, "提现失败，余额不足", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 41:
                                                LogUtil.e("提现金额不足一元");
                                                Toast.makeText(ExchangeJiFenBaoActivity.this, "提现失败，提现金额不足一元", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 42:
                                                LogUtil.e("不支持该方式提现");
                                                Toast.makeText(ExchangeJiFenBaoActivity.this, "提现失败，不支持该方式提现", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 43:
                                                LogUtil.e("未绑定支付宝");
                                                Toast.makeText(ExchangeJiFenBaoActivity.this, "提现失败，未绑定支付宝", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 46:
                                                LogUtil.e("支付宝账号错误");
                                                Toast.makeText(ExchangeJiFenBaoActivity.this, "提现失败，支付宝账号错误", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 44:
                                                LogUtil.e("服务器繁忙");
                                                Toast.makeText(ExchangeJiFenBaoActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                                                tvErrorText.setText("抱歉，您申请的" + Math.round(num * 100) + "个集分宝由于系统延时暂时没能成功兑现，30分钟后再试。");
                                                dialogError.setVisibility(View.VISIBLE);
                                                break;
                                            default:
                                                LogUtil.e("提现失败");
                                                tvErrorText.setText("抱歉，您申请的" + Math.round(num * 100) + "个集分宝由于系统延时暂时没能成功兑现，30分钟后再试。");
                                                dialogError.setVisibility(View.VISIBLE);
                                                break;
                                        }
                                    } else {
                                        // A reply that parseCode rejects is handled like a
                                        // transport error.
                                        tvErrorText.setText("抱歉，您申请的" + Math.round(num * 100) + "个集分宝由于系统延时暂时没能成功兑现，30分钟后再试。");
                                        dialogError.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Reached after every reply, null or not, so the lock is never
                                // kept past a response.
                                exchanging = false;
                                btnExchange.setText("兑换");
                            }
                        });
            }

            @Override
            public void notLogin() {
                // Without this, a failed token refresh would leave the button on "兑换中" for good.
                exchanging = false;
                btnExchange.setText("兑换");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open panel, success before error, and consumes the key. Only when
        // neither panel is visible does Back go to the default handling, which finishes the
        // activity. Unlike the close buttons, closing a panel with Back does not call
        // requestBalance.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogSuccessful.getVisibility() == View.VISIBLE) {
                dialogSuccessful.setVisibility(View.GONE);
            } else if (dialogError.getVisibility() == View.VISIBLE) {
                dialogError.setVisibility(View.GONE);
            } else {
                return super.onKeyDown(keyCode, event);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
