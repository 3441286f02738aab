/*
 * Two-tab message screen. Tab taps and swipes both end in selectPage, which recolours the tabs and
 * marks the chosen tab as seen so its unread marker clears. Pages come from FragmentFactory, and
 * onResume also goes through FragmentFactory to reload the customer-message page each time the
 * screen comes back. onActivityResult sets a flag that makes the next onResume skip that reload
 * once.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.fragment.BaseFragment;
import com.lanleno.xm9m_android.fragment.FragmentFactory;
import com.lanleno.xm9m_android.fragment.MessageCustomerFragment;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;

/**
 * 消息与通知：活动消息（FragmentFactory 13）和我的消息（FragmentFactory 14）两页
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView btnMessageEvent, btnMessageCustomer;
    private View viewIndicatorEvent, viewIndicatorCustomer;
    private ViewPager vpMessageViewpager;
    /**
     * Set by onActivityResult and consumed by the next onResume; this works because Android
     * delivers a result before onResume when the screen comes back.
     */
    private boolean reloadedByResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initData();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnMessageEvent = (TextView) findViewById(R.id.btn_message_event);
        viewIndicatorEvent = findViewById(R.id.view_indicator_event);
        btnMessageCustomer = (TextView) findViewById(R.id.btn_message_customer);
        viewIndicatorCustomer = findViewById(R.id.view_indicator_customer);
        vpMessageViewpager = (ViewPager) findViewById(R.id.vp_message_viewpager);
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnMessageEvent.setOnClickListener(this);
        btnMessageCustomer.setOnClickListener(this);

        // Swipes reach selectPage through this listener, and tab taps reach it too, because
        // setCurrentItem in onClick also fires onPageSelected.
        vpMessageViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A FragmentStatePagerAdapter may destroy pages and ask for them again, so getItem can run
        // more than once for a position.
        vpMessageViewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Positions other than 0 and 1 would return null; getCount keeps the pager from
                // asking for them.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = FragmentFactory.create(FragmentFactory.MESSAGE_EVENT_FRAGMENT);
                        break;
                    case 1:
                        fragment = FragmentFactory.create(FragmentFactory.MESSAGE_CUSTOMER_FRAGMENT);
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Must stay in step with the switch above and with selectPage, which treats every
                // non-zero position as the customer tab.
                return 2;
            }
        });

        // 第一页不会回调onPageSelected，这里记一次
        selectPage(0);
    }

    /**
     * 切换标签，并记下看过消息的时间（小红点按这个时间判断）
     */
    private void selectPage(int position) {
        // Each branch sets both tabs' colours and indicators, so the result does not depend on
        // which tab was selected before.
        if (position == 0) {
            btnMessageEvent.setTextColor(0xffED5660);
            btnMessageCustomer.setTextColor(0xff717171);
            viewIndicatorEvent.setVisibility(View.VISIBLE);
            viewIndicatorCustomer.setVisibility(View.GONE);
            // 看过活动消息
            Xm9mApplication.setMessageLastDate(System.currentTimeMillis());
            // The event tab is marked read both by time and by this flag every time it is
            // selected, including the initial selectPage(0) call.
            Xm9mApplication.hasNewSystemMessage = false;
        } else {
            btnMessageEvent.setTextColor(0xff717171);
            btnMessageCustomer.setTextColor(0xffED5660);
            viewIndicatorEvent.setVisibility(View.GONE);
            viewIndicatorCustomer.setVisibility(View.VISIBLE);
            // 看过我的消息，未登录时登录回来由MessageCustomerFragment记录
            if (User.isLogin()) {
                Xm9mApplication.messageCustomerClick();
            }
        }
    }

    /**
     * 登录页带结果回来时，我的消息已在自己的onActivityResult里重新加载，这次onResume不再加载
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result sets the flag, whatever its requestCode or resultCode.
        reloadedByResult = true;
    }

    /**
     * 每次回到这里都重新加载我的消息（页面按进程缓存，只在第一次显示时自己加载）
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Example: coming back from login runs onActivityResult, then onResume sees the flag,
        // clears it and skips the reload; the next plain return reloads again.
        if (reloadedByResult) {
            reloadedByResult = false;
        } else {
            ((MessageCustomerFragment) FragmentFactory.create(FragmentFactory.MESSAGE_CUSTOMER_FRAGMENT)).reload();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_message_event:
                // Only the page is switched here; the resulting onPageSelected updates the tabs
                // and the read markers.
                vpMessageViewpager.setCurrentItem(0);
                break;
            case R.id.btn_message_customer:
                vpMessageViewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
