/*
 * Shows one order's details and a three-step progress timeline from a CustomerOrderInfoBean passed
 * in the Intent as the parcelable extra "orderInfo". judgeView sets the image, order id and store
 * name, then asks OrderUtil.parseState for the order's state. Three states are handled: ordered,
 * received and rebated. Each later state fills in more of the timeline and highlights more steps
 * with 0xffED5660. Views the chosen state does not touch keep their look from the layout.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.CustomerOrderInfoBean;
import com.lanleno.xm9m_android.util.OrderUtil;
import com.lanleno.xm9m_android.util.TimeUtil;

public class OrderInfoActivity extends BaseActivity {

    private ImageView btnBack;
    /**
     * One time label for each timeline step: the create date, the receipt date and the rebate
     * date.
     */
    private TextView tvOrderState1Time, tvOrderState2Time, tvOrderState3Time;

    private SimpleDraweeView ivOrderImage;
    private TextView tvOrderId, tvOrderPrice, tvOrderTime;

    private ImageView ivTmallIcon;
    private TextView tvStoreName;

    private TextView tvOrderState;

    private ImageView ivOrderInfoState, ivOrderState2, ivOrderState3;
    private TextView tvOrderInfoState, tvOrderState2, tvOrderState3;
    private TextView tvOrderInfo1, tvOrderInfo2, tvOrderInfoRebateState;
    private View view23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_order_info);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        ivOrderImage = (SimpleDraweeView) findViewById(R.id.iv_order_image);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        ivTmallIcon = (ImageView) findViewById(R.id.iv_tmall_icon);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvOrderState = (TextView) findViewById(R.id.tv_order_state);
        ivOrderInfoState = (ImageView) findViewById(R.id.iv_order_info_state);
        tvOrderInfoState = (TextView) findViewById(R.id.tv_order_info_state);
        tvOrderInfo1 = (TextView) findViewById(R.id.tv_order_info_1);
        tvOrderInfo2 = (TextView) findViewById(R.id.tv_order_info_2);
        tvOrderInfoRebateState = (TextView) findViewById(R.id.tv_order_info_rebate_state);
        tvOrderState1Time = (TextView) findViewById(R.id.tv_order_state_1_time);
        ivOrderState2 = (ImageView) findViewById(R.id.iv_order_state_2);
        tvOrderState2 = (TextView) findViewById(R.id.tv_order_state_2);
        tvOrderState2Time = (TextView) findViewById(R.id.tv_order_state_2_time);
        view23 = findViewById(R.id.view_2_3);
        ivOrderState3 = (ImageView) findViewById(R.id.iv_order_state_3);
        tvOrderState3 = (TextView) findViewById(R.id.tv_order_state_3);
        tvOrderState3Time = (TextView) findViewById(R.id.tv_order_state_3_time);

    }

    private void initData() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra or a missing bean leaves every view as the layout defines it, and
            // only the back button works.
            CustomerOrderInfoBean orderInfo = intent.getParcelableExtra("orderInfo");
            if (orderInfo != null) {
                judgeView(orderInfo);
            }
        }
    }

    private void judgeView(CustomerOrderInfoBean orderInfo) {
        // Repeats the null check made by initData, so judgeView can also be called on its own with
        // a null bean.
        if (orderInfo != null) {
            int state = OrderUtil.parseState(orderInfo);
            // The image is loaded only when a URL is present; otherwise the SimpleDraweeView keeps
            // whatever the layout gives it.
            if (orderInfo.getImageUrl() != null) {
                ivOrderImage.setImageURI(Uri.parse(orderInfo.getImageUrl()));
            }
            tvOrderId.setText("订单号：" + orderInfo.getOrderId());
            tvStoreName.setText(orderInfo.getStoreName());
            // A state other than the three OrderUtil constants matches no case, so price, time and
            // timeline stay at their layout defaults while the image, order id and store name are
            // still shown.
            switch (state) {
            // Ordered but not yet received: only the first step's time is filled, and steps two
            // and three stay unhighlighted.
            case OrderUtil.STATE_HAVE_ORDER://已下单，未收货
                tvOrderPrice.setText("待返金额≈￥" + orderInfo.getRebateAmount());
                tvOrderTime.setText(TimeUtil.getDay(orderInfo.getCreateDate()) + "下单");
                tvOrderState.setText("未收货");
                tvOrderState1Time.setText(TimeUtil.getNoneYear(orderInfo.getCreateDate()));
                break;
            // Received: the price line still shows the expected rebate amount, the time line uses
            // the receipt date, and step two is marked done with its time filled.
            case OrderUtil.STATE_HAVE_RECEIVE://已收货，待返现
                tvOrderPrice.setText("待返金额≈￥" + orderInfo.getRebateAmount());
                tvOrderTime.setText(TimeUtil.getDay(orderInfo.getReceiptDate()) + "收货");
                tvOrderState.setText("已收货");

                ivOrderInfoState.setImageResource(R.drawable.order_state_done_small);
                tvOrderInfoState.setText("已收货");
                tvOrderInfoState.setTextColor(0xffED5660);
                tvOrderInfo1.setText("已确认收货，返现将在1-5个工作日内");
                tvOrderInfo2.setText("到账，到账时我们将会进行通知。");
                tvOrderInfoRebateState.setText("等待返现");

                ivOrderState2.setImageResource(R.drawable.order_state_done_big);
                tvOrderState2.setTextColor(0xffED5660);

                tvOrderState1Time.setText(TimeUtil.getNoneYear(orderInfo.getCreateDate()));
                tvOrderState2Time.setText(TimeUtil.getNoneYear(orderInfo.getReceiptDate()));
                break;
            // Rebated: the price line switches to the paid rebate and is highlighted, the time
            // line uses the rebate date, and all three steps get times.
            case OrderUtil.STATE_HAVE_REBATE://已收货，已返现
                tvOrderPrice.setText("已返金额：￥" + orderInfo.getRebateAmount());
                tvOrderPrice.setTextColor(0xffED5660);
                tvOrderTime.setText(TimeUtil.getDay(orderInfo.getRebateDate()) + "返现");
                tvOrderState.setText("已收货");

                ivOrderInfoState.setImageResource(R.drawable.order_state_done_small);
                tvOrderInfoState.setText("已返现");
                tvOrderInfoState.setTextColor(0xffED5660);
                tvOrderInfo1.setText("订单" + orderInfo.getOrderId() + "返现已完成");
                tvOrderInfo2.setText("已经返回账户余额中，请到【我的】查看余额");
                tvOrderInfoRebateState.setText("已返现");

                ivOrderState2.setImageResource(R.drawable.order_state_done_big);
                tvOrderState2.setTextColor(0xffED5660);
                ivOrderState3.setImageResource(R.drawable.order_state_done_big);
                tvOrderState3.setTextColor(0xffED5660);
                // The view between steps two and three is coloured only in the rebated state, so
                // the link to step three lights up once that step is reached.
                view23.setBackgroundColor(0xffED5660);

                tvOrderState1Time.setText(TimeUtil.getNoneYear(orderInfo.getCreateDate()));
                tvOrderState2Time.setText(TimeUtil.getNoneYear(orderInfo.getReceiptDate()));
                tvOrderState3Time.setText(TimeUtil.getNoneYear(orderInfo.getRebateDate()));
                break;
            }
        }
    }

}
