/*
 * Shows the user's orders as three swipeable pages, in the order stay-back, returned and invalid,
 * under three tab labels that each have an indicator view. The ViewPager drives the tab styling:
 * tapping a tab only changes the current page, and the page-change listener then recolours the
 * labels and shows the matching indicator. The pages come from FragmentFactory through a
 * FragmentStatePagerAdapter. requestData asks FragmentFactory for the same three order fragments
 * and tells each to reload. It runs on every onResume and from the refresh icon.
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
import com.lanleno.xm9m_android.fragment.OrderInvalidFragment;
import com.lanleno.xm9m_android.fragment.OrderReturnedFragment;
import com.lanleno.xm9m_android.fragment.OrderStayBackFragment;
import com.lanleno.xm9m_android.global.Xm9mApplication;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vpMyorderViewpager;
    private ImageView btnBack, ivTakeOrder, ivMyorderRefresh;

    private TextView btnStaybackOrder, btnReturnedOrder, btnInvalidOrder;
    /**
     * Only one of these indicators is visible at a time, and it marks the page that onPageSelected
     * last reported.
     */
    private View viewIndicatorStayback, viewIndicatorReturned, viewIndicatorInvalid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // initView must run before initData, because initData attaches listeners to the views that
        // initView looks up; in the other order those fields would still be null.
        initView();
        initData();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        ivMyorderRefresh = (ImageView) findViewById(R.id.iv_myorder_refresh);
        btnStaybackOrder = (TextView) findViewById(R.id.btn_stayback_order);
        viewIndicatorStayback = findViewById(R.id.view_indicator_stayback);
        btnReturnedOrder = (TextView) findViewById(R.id.btn_returned_order);
        viewIndicatorReturned = findViewById(R.id.view_indicator_returned);
        btnInvalidOrder = (TextView) findViewById(R.id.btn_invalid_order);
        viewIndicatorInvalid = findViewById(R.id.view_indicator_invalid);
        ivTakeOrder = (ImageView) findViewById(R.id.iv_take_order);
        vpMyorderViewpager = (ViewPager) findViewById(R.id.vp_myorder_viewpager);
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        ivMyorderRefresh.setOnClickListener(this);
        btnStaybackOrder.setOnClickListener(this);
        btnReturnedOrder.setOnClickListener(this);
        btnInvalidOrder.setOnClickListener(this);
        ivTakeOrder.setOnClickListener(this);

        // ViewPager does not call onPageSelected for the page shown first, so the tabs' starting
        // look comes from the layout and this listener only handles later changes.
        vpMyorderViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the stay-back tab. It gets text colour 0xffED5660, the other two
                // labels get 0xff717171, and only its indicator stays visible; positions 1 and 2
                // repeat this for their own tab.
                if (position == 0) {
                    btnStaybackOrder.setTextColor(0xffED5660);
                    btnReturnedOrder.setTextColor(0xff717171);
                    btnInvalidOrder.setTextColor(0xff717171);
                    viewIndicatorStayback.setVisibility(View.VISIBLE);
                    viewIndicatorReturned.setVisibility(View.GONE);
                    viewIndicatorInvalid.setVisibility(View.GONE);
                }
                if (position == 1) {
                    btnStaybackOrder.setTextColor(0xff717171);
                    btnReturnedOrder.setTextColor(0xffED5660);
                    btnInvalidOrder.setTextColor(0xff717171);
                    viewIndicatorStayback.setVisibility(View.GONE);
                    viewIndicatorReturned.setVisibility(View.VISIBLE);
                    viewIndicatorInvalid.setVisibility(View.GONE);
                }
                if (position == 2) {
                    btnStaybackOrder.setTextColor(0xff717171);
                    btnReturnedOrder.setTextColor(0xff717171);
                    btnInvalidOrder.setTextColor(0xffED5660);
                    viewIndicatorStayback.setVisibility(View.GONE);
                    viewIndicatorReturned.setVisibility(View.GONE);
                    viewIndicatorInvalid.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // FragmentStatePagerAdapter may drop off-screen page fragments and ask getItem for them
        // again later, so getItem must be able to rebuild any position on demand.
        vpMyorderViewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                // Positions map to factory keys in the same order as the tabs and onPageSelected
                // use. A position outside 0..2 would return null, but getCount keeps positions
                // within that range.
                switch (position) {
                case 0:
                    fragment = FragmentFactory.create(FragmentFactory.ORDER_STAY_BACK_FRAGMENT);
                    break;
                case 1:
                    fragment = FragmentFactory.create(FragmentFactory.ORDER_RETURNED_FRAGMENT);
                    break;
                case 2:
                    fragment = FragmentFactory.create(FragmentFactory.ORDER_INVALID_FRAGMENT);
                    break;
                }

                return fragment;
            }

            @Override
            public int getCount() {
                // Must stay equal to the number of cases in getItem and tabs in onPageSelected;
                // raising it alone would hand the pager a null fragment.
                return 3;
            }
        });
    }

    /**
     * Uses the same factory keys the adapter uses, and the casts assume each key yields the
     * matching fragment class, otherwise a ClassCastException is thrown.
     */
    private void requestData() {
        OrderStayBackFragment stayBackFragment =
                (OrderStayBackFragment) FragmentFactory.create(FragmentFactory.ORDER_STAY_BACK_FRAGMENT);
        stayBackFragment.requestData();

        OrderReturnedFragment returnedFragment =
                (OrderReturnedFragment) FragmentFactory.create(FragmentFactory.ORDER_RETURNED_FRAGMENT);
        returnedFragment.requestData();

        OrderInvalidFragment invalidFragment =
                (OrderInvalidFragment) FragmentFactory.create(FragmentFactory.ORDER_INVALID_FRAGMENT);
        invalidFragment.requestData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.iv_myorder_refresh:
            requestData();
            break;
        case R.id.btn_stayback_order:
            // Tab clicks only move the pager; the colour and indicator changes come from
            // onPageSelected, so the two stay in step whether the user taps or swipes.
            vpMyorderViewpager.setCurrentItem(0);
            break;
        case R.id.btn_returned_order:
            vpMyorderViewpager.setCurrentItem(1);
            break;
        case R.id.btn_invalid_order:
            vpMyorderViewpager.setCurrentItem(2);
            break;
        case R.id.iv_take_order:
            // Builds the Intent from the application context rather than the activity, and starts
            // it without waiting for a result.
            Intent intent = new Intent(Xm9mApplication.getContext(), OrderSearchActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the order lists load on first display and again each
        // time the user comes back to this screen.
        requestData();
    }
}
