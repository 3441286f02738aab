/*
 * Shows the logged-in user's balance and rebate amount above two pages, earning and pay, with two
 * help overlays that open over the screen. On creation it checks login: a logged-out user is sent
 * to LoginActivity for result, while a logged-in user with the hasJifenbao extra joins the main
 * event and then reloads. requestData runs on every onResume. It refreshes the token, then fetches
 * customer info and the rebate amount, and asks both wallet fragments to reload. Back presses and
 * the overlays' own taps close an open overlay before the screen itself can close.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.CustomerAccountRebateamountGetBean;
import com.lanleno.xm9m_android.bean.CustomerInfoBean;
import com.lanleno.xm9m_android.fragment.BaseFragment;
import com.lanleno.xm9m_android.fragment.FragmentFactory;
import com.lanleno.xm9m_android.fragment.WalletEarningFragment;
import com.lanleno.xm9m_android.fragment.WalletPayFragment;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.text.DecimalFormat;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack, btnHelp1, btnHelp2;
    private TextView tvBalance, btnUseBalance, tvRebateamount;

    private TextView btnEarning, btnPay;
    private View viewIndicatorEarning, viewIndicatorPay;

    private ViewPager viewPager;
    /**
     * Help overlays laid over the wallet; they are shown or hidden only through their visibility
     * and are not separate dialogs.
     */
    private RelativeLayout dialogHelp1, dialogHelp2;
    private ImageView btnDailogHelp1Close, btnDailogHelp2Close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // The layout is set here, before any findViewById call, because those lookups return null
        // until a content view exists.
        setContentView(R.layout.activity_my_wallet);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnHelp1 = (ImageView) findViewById(R.id.btn_help1);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        btnUseBalance = (TextView) findViewById(R.id.btn_use_balance);
        tvRebateamount = (TextView) findViewById(R.id.tv_rebateamount);
        btnHelp2 = (ImageView) findViewById(R.id.btn_help2);
        btnEarning = (TextView) findViewById(R.id.btn_earning);
        viewIndicatorEarning = findViewById(R.id.view_indicator_earning);
        btnPay = (TextView) findViewById(R.id.btn_pay);
        viewIndicatorPay = findViewById(R.id.view_indicator_pay);

        dialogHelp1 = (RelativeLayout) findViewById(R.id.dialog_help1);
        btnDailogHelp1Close = (ImageView) findViewById(R.id.btn_dailog_help1_close);
        dialogHelp2 = (RelativeLayout) findViewById(R.id.dialog_help2);
        btnDailogHelp2Close = (ImageView) findViewById(R.id.btn_dailog_help2_close);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initData() {
        Intent inIntent = getIntent();
        if (inIntent != null) {
            // The flag is read once and defaults to false; it is passed on to LoginActivity so the
            // login flow sees the same value.
            boolean hasJifenbao = inIntent.getBooleanExtra("hasJifenbao", false);
            if (!User.isLogin()) {
                Intent intent = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                intent.putExtra("hasJifenbao", hasJifenbao);
                // Request code 1 is matched in onActivityResult, where result code 11 closes this
                // screen as well.
                startActivityForResult(intent, 1);
            } else {
                if (hasJifenbao) {
                    // Only a user who is already logged in and arrives with hasJifenbao joins the
                    // main event, and requestData runs again once the join succeeds, on top of the
                    // call that onResume makes.
                    User.joinEvent(Xm9mApplication.getMainEventId(), new User.JoinEventListener() {

                        @Override
                        public void onJoinEventSuccessful() {
                            requestData();
                        }
                    });
                }
            }
        }

        btnBack.setOnClickListener(this);
        btnHelp1.setOnClickListener(this);
        btnHelp2.setOnClickListener(this);
        btnDailogHelp1Close.setOnClickListener(this);
        btnDailogHelp2Close.setOnClickListener(this);
        btnEarning.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnUseBalance.setOnClickListener(this);
        dialogHelp1.setOnClickListener(this);
        dialogHelp2.setOnClickListener(this);

        // Shows the cached balance at once, before any network reply, using the pattern "0.00",
        // which always prints two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
        tvBalance.setText(new DecimalFormat("0.00").format(User.getBalance()));

        // Position 0 highlights the earning tab with 0xffED5660 and greys the pay tab to
        // 0xff222222; any other position does the reverse, which covers position 1, the only other
        // page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    btnEarning.setTextColor(0xffED5660);
                    btnPay.setTextColor(0xff222222);
                    viewIndicatorEarning.setVisibility(View.VISIBLE);
                    viewIndicatorPay.setVisibility(View.GONE);
                } else {
                    btnEarning.setTextColor(0xff222222);
                    btnPay.setTextColor(0xffED5660);
                    viewIndicatorEarning.setVisibility(View.GONE);
                    viewIndicatorPay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // getCount returns 2, so getItem only sees positions 0 and 1; the same positions are used
        // by the tab clicks in onClick.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                switch (position) {
                case 0:
                    fragment = FragmentFactory.create(FragmentFactory.WALLET_EARNING_FRAGMENT);
                    break;
                case 1:
                    fragment = FragmentFactory.create(FragmentFactory.WALLET_PAY_FRAGMENT);
                    break;
                }

                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    private void requestData() {
        // Logged-out users get no request at all, so nothing here overwrites the cached balance
        // shown in initData.
        if (User.isLogin()) {

            // Both HTTP calls are made only inside onSuccess, after the token refresh; if the
            // listener reports notLogin, the screen closes instead.
            User.refreshToken(new RefreshTokenListener() {

                @Override
                public void onSuccess() {
                    // A null URL from UserRequestUtil skips that request; the balance request and
                    // the rebate request below are checked separately, so either can be skipped on
                    // its own.
                    String url = UserRequestUtil.getUrl(null, Url.CUSTOMER_INFO_GET_URL);
                    if (url != null) {
                        new OkHttpRequest.Builder().url(url).get(new ResultCallback<CustomerInfoBean>() {

                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(CustomerInfoBean response) {
                                if (response != null) {
                                    // Stores the user info and redraws the balance only when
                                    // parseCode accepts the response; a rejected response or a
                                    // network error leaves the screen as it was.
                                    if (UserRequestUtil.parseCode(response)) {
                                        User.setUserInfo(response);
                                        tvBalance.setText(new DecimalFormat("0.00").format(User.getBalance()));
                                    }
                                }
                            }
                        });
                    }

                    String rebateAmountUrl = UserRequestUtil.getUrl(null, Url.CUSTOMER_ACCOUNT_REBATEAMOUNT_GET_URL);
                    if (rebateAmountUrl != null) {
                        new OkHttpRequest.Builder().url(rebateAmountUrl).get(new ResultCallback<CustomerAccountRebateamountGetBean>() {

                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(CustomerAccountRebateamountGetBean response) {
                                if (response != null) {
                                    // The rebate amount is shown as the response gives it, without
                                    // the "0.00" formatting used for the balance.
                                    tvRebateamount.setText(response.getRebateAmount());
                                }
                            }
                        });
                    }
                }

                @Override
                public void notLogin() {
                    // When the token refresh finds no login, the wallet closes rather than showing
                    // stale data.
                    finish();
                }

            });

            // These reloads sit outside the token callback, so they are started right after
            // refreshToken is called rather than after it succeeds.
            WalletEarningFragment earningFragment =
                    (WalletEarningFragment) FragmentFactory.create(FragmentFactory.WALLET_EARNING_FRAGMENT);
            earningFragment.requestData();

            WalletPayFragment payFragment = (WalletPayFragment) FragmentFactory.create(FragmentFactory.WALLET_PAY_FRAGMENT);
            payFragment.requestData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_help1:
            dialogHelp1.setVisibility(View.VISIBLE);
            break;
        case R.id.btn_use_balance:
            Intent intent = new Intent(Xm9mApplication.getContext(), UseBalanceActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_help2:
            dialogHelp2.setVisibility(View.VISIBLE);
            break;
        case R.id.btn_earning:
            viewPager.setCurrentItem(0);
            break;
        case R.id.btn_pay:
            viewPager.setCurrentItem(1);
            break;
        // Tapping the overlay itself or its close icon hides it, so a tap anywhere on the overlay
        // dismisses it.
        case R.id.dialog_help1:
        case R.id.btn_dailog_help1_close:
            dialogHelp1.setVisibility(View.GONE);
            break;
        case R.id.dialog_help2:
        case R.id.btn_dailog_help2_close:
            dialogHelp2.setVisibility(View.GONE);
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this is also the first data load, and it repeats each time
        // the user returns, for example after LoginActivity or UseBalanceActivity.
        requestData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open help overlay first, checking the first overlay before the second,
        // and returns true to consume the key. Only when neither overlay is shown does back fall
        // through to the default handling, which closes the activity.
        boolean isReturn = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isReturn = true;
            if (dialogHelp1.getVisibility() == View.VISIBLE) {
                dialogHelp1.setVisibility(View.GONE);
            } else if (dialogHelp2.getVisibility() == View.VISIBLE) {
                dialogHelp2.setVisibility(View.GONE);
            } else {
                isReturn = super.onKeyDown(keyCode, event);
            }
        } else {
            isReturn = super.onKeyDown(keyCode, event);
        }

        return isReturn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, including a plain back out of login, leaves the wallet
        // open.
        if (requestCode == 1 && resultCode == 11) {
            finish();
        }
    }

}
