/*
 * Shows the user's balance and enables a button that exchanges it for jifenbao once it reaches 1.
 * judgeView reads the balance from User and sets the button colours, hint text and canExchange;
 * onClick acts on canExchange. onResume refreshes the token, fetches customer info, stores it in
 * User and runs judgeView again, so the screen shows the server's balance each time it comes back
 * into view, for example after an exchange.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.CustomerInfoBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.text.DecimalFormat;

public class UseBalanceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnBack;
    private TextView tvBalance;
    private RelativeLayout btnExchangeJifenbao;
    /**
     * Written only by judgeView; while false, tapping the exchange button does nothing.
     */
    private boolean canExchange = false;
    private TextView tvExchangeJifenbao,tvBalanceHint;
    private ImageView ivExchangeJifenbao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_use_balance);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvBalance= (TextView) findViewById(R.id.tv_balance);
        btnExchangeJifenbao= (RelativeLayout) findViewById(R.id.btn_exchange_jifenbao);
        tvExchangeJifenbao= (TextView) findViewById(R.id.tv_exchange_jifenbao);
        ivExchangeJifenbao = (ImageView) findViewById(R.id.iv_exchange_jifenbao);
        tvBalanceHint= (TextView) findViewById(R.id.tv_balance_hint);
    }

    private void initData() {
        // judgeView runs before the listeners are attached, so canExchange already matches the
        // balance when a tap becomes possible.
        judgeView();
        btnBack.setOnClickListener(this);
        btnExchangeJifenbao.setOnClickListener(this);

    }

    //判断显示内容
    private void judgeView() {
        // The "0.00" pattern always prints two decimals, so a balance of 0.5 shows as "0.50".
        tvBalance.setText(new DecimalFormat("0.00").format(User.getBalance()));
        // The threshold is inclusive: a balance of exactly 1.00 enables the exchange.
        if (User.getBalance() >= 1) {

            btnExchangeJifenbao.setBackgroundResource(R.drawable.usebalance_colorful_btn_bg);
            ivExchangeJifenbao.setImageResource(R.drawable.usebalance_colorful_log);
            tvExchangeJifenbao.setTextColor(0xFFED5660);
            // The jifenbao count is the balance times 100, rounded to a whole number. For
            // example, 2.5 gives 250 and 1.13 gives 113.
            tvBalanceHint.setText("您可使用的余额为￥" + new DecimalFormat("0.00").format(User.getBalance()) + "，可以兑换" + Math.round(User.getBalance() * 100) + "个集分宝，满￥1元即可兑换集分宝。");
            canExchange = true;

        } else {
            btnExchangeJifenbao.setBackgroundResource(R.drawable.usebalance_dark_btn_bg);
            ivExchangeJifenbao.setImageResource(R.drawable.usebalance_dark_log);
            tvExchangeJifenbao.setTextColor(0xFF9B9B9B);
            tvBalanceHint.setText("您可使用的余额为￥" + new DecimalFormat("0.00").format(User.getBalance()) + "，无法兑换集分宝，满￥1元即可兑换集分宝。");
            canExchange = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_exchange_jifenbao:
                if (canExchange) {
                    // Users without a bound Alipay account go to the account-info screen first
                    // instead of the exchange screen.
                    if (User.isBindAlipay()) {
                        Intent intent = new Intent(Xm9mApplication.getContext(), ExchangeJiFenBaoActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Xm9mApplication.getContext(), AlipayInfoActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user is not logged in nothing is fetched and the cached balance stays on
        // screen; a null URL from UserRequestUtil also skips the request.
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                String url = UserRequestUtil.getUrl(null, Url.CUSTOMER_INFO_GET_URL);
                if (url != null) {
                    new OkHttpRequest.Builder()
                            .url(url)
                            .get(new ResultCallback<CustomerInfoBean>() {

                                @Override
                                public void onError(Request request, Exception e) {
                                }

                                @Override
                                public void onResponse(CustomerInfoBean response) {
                                    // User is overwritten and the view re-evaluated only when the
                                    // response exists and parseCode accepts it; failures keep the
                                    // old values.
                                    if (response != null && UserRequestUtil.parseCode(response)) {
                                        User.setUserInfo(response);
                                        judgeView();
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
}
