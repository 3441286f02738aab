/*
 * Searches for a customer's order by the number typed into a text field and shows the matching
 * orders in a list. A search starts from the search button or the Enter key and goes through
 * searchOrder. searchOrder refreshes the user token, builds the tracking URL from the order number
 * and sends a GET request. The response callback calls judgeView to show one of three panels and,
 * on a hit, refills the shared data list behind the adapter. Tapping a row opens the order detail
 * screen with that row's bean. initView must run before initData, because initData attaches the
 * adapter and listeners to the views that initView looks up.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.CustomerOrderBean;
import com.lanleno.xm9m_android.bean.CustomerOrderInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerOrderTrackRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.OrderUtil;
import com.lanleno.xm9m_android.util.TimeUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单查询界面
 */

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for judgeView's state argument; each one selects which of the three panels is
     * visible.
     */
    public static final int STATE_DEFAULT = 1;      //初始状态

    public static final int STATE_HAS_ORDER = 2;    //存在订单

    public static final int STATE_NONE = 3;         //不存在订单

    private ImageView btnBack;

    private EditText etOrderId;

    private ImageView btnSearch;

    private LinearLayout llSearchOrderStateDefault;

    private LinearLayout llSearchOrderStateHas;

    private LinearLayout llSearchOrderStateNone;

    /**
     * Message line inside the not-found panel; judgeView rewrites it for every not-found result.
     */
    private TextView tvSearchOrderStateNone;

    private ListView listView;
    private CommonAdapter<CustomerOrderInfoBean> adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List<CustomerOrderInfoBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }

    private void initView() {
        // The layout is set first because every findViewById below looks up a view inside it.
        setContentView(R.layout.activity_order_search);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        etOrderId = (EditText) findViewById(R.id.et_order_id);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        llSearchOrderStateDefault = (LinearLayout) findViewById(R.id.ll_search_order_state_default);
        llSearchOrderStateHas = (LinearLayout) findViewById(R.id.ll_search_order_state_has);
        llSearchOrderStateNone = (LinearLayout) findViewById(R.id.ll_search_order_state_none);
        tvSearchOrderStateNone = (TextView) findViewById(R.id.tv_search_order_state_none);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void initData() {

        data = new ArrayList<>();
        // convert binds each row with the store name, image, order number, order day and a rebate
        // line that depends on the order state.
        adapter = new CommonAdapter<CustomerOrderInfoBean>(Xm9mApplication.getContext(),
                data, R.layout.item_order_search) {
            @Override
            public void convert(ViewHolder holder, CustomerOrderInfoBean orderInfoBean) {
                holder.setText(R.id.tv_store_name, orderInfoBean.getStoreName());
                // With no image URL the image view is cleared, so a recycled row shows no other
                // order's image.
                if(orderInfoBean.getImageUrl() != null){
                    SimpleDraweeView ivOrderImage = holder.getView(R.id.iv_order_image);
                    ivOrderImage.setImageURI(Uri.parse(orderInfoBean.getImageUrl()));
                } else {
                    ((SimpleDraweeView) holder.getView(R.id.iv_order_image)).setImageURI(null);
                }
                // Draws the dashed divider with a software layer instead of the hardware renderer.
                holder.getView(R.id.view_dashed).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                holder.setText(R.id.tv_order_id, "订单号：" + orderInfoBean.getOrderId());
                holder.setText(R.id.tv_order_time, TimeUtil.getDay(orderInfoBean.getCreateDate())+"下单");
                // parseState maps the bean to one of OrderUtil's states. The ordered and received
                // states both show the pending amount in dark grey. A completed rebate shows the
                // paid amount in red. Any other state leaves the state and price views as they
                // were.
                int orderState = OrderUtil.parseState(orderInfoBean);
                switch (orderState){
                    case OrderUtil.STATE_HAVE_ORDER:
                        //未返现
                        holder.setText(R.id.tv_order_state, "未确认收货");
                        holder.setText(R.id.tv_order_price, "待返金额≈￥" +orderInfoBean.getRebateAmount());
                        holder.setTextColor(R.id.tv_order_price, 0xff222222);
                        break;
                    case OrderUtil.STATE_HAVE_RECEIVE:
                        //未返到现金
                        holder.setText(R.id.tv_order_state, "已确认收货");
                        holder.setText(R.id.tv_order_price, "待返金额≈￥" +orderInfoBean.getRebateAmount());
                        holder.setTextColor(R.id.tv_order_price, 0xff222222);
                        break;
                    case OrderUtil.STATE_HAVE_REBATE:
                        //成功返现
                        holder.setText(R.id.tv_order_state, "已确认收货");
                        holder.setText(R.id.tv_order_price, "已返金额：" +orderInfoBean.getRebateAmount());
                        holder.setTextColor(R.id.tv_order_price, 0xffed5660);
                        break;
                    default:
                        break;
                }
            }
        };
        listView.setAdapter(adapter);

        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // Passes the tapped row's bean to OrderInfoActivity under the orderInfo extra; putExtra
        // with a bean only compiles if it is Serializable or Parcelable.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(data != null && data.size() >= position){
                    Intent intent = new Intent(Xm9mApplication.getContext(), OrderInfoActivity.class);
                    intent.putExtra("orderInfo", data.get(position));
                    startActivity(intent);
                }

            }
        });

        // Enter in the order field runs the same search as the button. Only the key-down event
        // triggers it, so one press does not search a second time on key-up.
        etOrderId.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchOrder();
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                searchOrder();
                break;
        }
    }

    /**
     * Empty input resets to the default panel and empties the list without sending any request.
     * Non-empty input is parsed to a long, and the request is sent only after the token refresh
     * succeeds. The number is kept final so the callbacks can read it.
     */
    private void searchOrder() {
        if (TextUtils.isEmpty(etOrderId.getText().toString())) {
            Toast.makeText(OrderSearchActivity.this, "请输入订单号", Toast.LENGTH_SHORT).show();
            judgeView(OrderSearchActivity.STATE_DEFAULT, null);
            // The list is emptied while its panel is hidden; the adapter is not notified here.
            data.clear();
        } else {
            final long orderId = Long.parseLong(etOrderId.getText().toString());


            // The request is built inside onSuccess so that it uses the refreshed token. When the
            // user is not logged in, notLogin does nothing and no search runs.
            User.refreshToken(new RefreshTokenListener() {
                @Override
                public void onSuccess() {
                    String url = UserRequestUtil.getUrl(new CustomerOrderTrackRequestBean(orderId),
                            Url.CUSTOMER_ORDER_TRACK_URL);
                    // A null URL from getUrl means no request is sent and the panels stay as they
                    // were.
                    if (url != null) {
                        new OkHttpRequest.Builder()
                                .url(url)
                                .get(new ResultCallback<CustomerOrderBean>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        Toast.makeText(OrderSearchActivity.this, "网络连接失败，请稍后重试",
                                                Toast.LENGTH_SHORT).show();
                                        // A network failure falls back to the default panel rather
                                        // than the not-found panel, and the previous rows stay in
                                        // data.
                                        judgeView(OrderSearchActivity.STATE_DEFAULT, null);
                                    }

                                    @Override
                                    public void onResponse(CustomerOrderBean response) {
                                        // A search counts as found only with a non-null, non-empty
                                        // data list and parseCode returning true;
                                        // everything else shows the not-found panel.
                                        if (response != null && response.getData() != null
                                                && response.getData().size() != 0
                                                && UserRequestUtil.parseCode(response)) {
                                            // The found panel is shown first. The rows are then
                                            // cleared and refilled from the response, and the
                                            // adapter redraws.
                                            judgeView(OrderSearchActivity.STATE_HAS_ORDER, null);
                                            data.clear();
                                            data.addAll(response.getData());
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A bean holding only the searched number lets
                                            // judgeView name it in the message; for example,
                                            // searching 12345 puts 12345 between the prefix and
                                            // the suffix.
                                            CustomerOrderInfoBean customerOrderInfoBean = new CustomerOrderInfoBean();
                                            customerOrderInfoBean.setOrderId(orderId);
                                            judgeView(OrderSearchActivity.STATE_NONE, customerOrderInfoBean);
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

    /**
     * Makes exactly one of the default, found and not-found panels visible. For STATE_NONE it also
     * writes the message, including the order number when a bean is given and a generic text when
     * it is null. A state value outside the three constants changes nothing.
     */
    public void judgeView(int state, CustomerOrderInfoBean orderInfoBean) {
        switch (state) {
            case STATE_DEFAULT:
                llSearchOrderStateDefault.setVisibility(View.VISIBLE);
                llSearchOrderStateHas.setVisibility(View.GONE);
                llSearchOrderStateNone.setVisibility(View.GONE);
                break;
            case STATE_HAS_ORDER:
                llSearchOrderStateDefault.setVisibility(View.GONE);
                llSearchOrderStateHas.setVisibility(View.VISIBLE);
                llSearchOrderStateNone.setVisibility(View.GONE);
                break;
            case STATE_NONE:
                if (orderInfoBean != null) {
                    tvSearchOrderStateNone.setText("订单号 " + orderInfoBean.getOrderId() + " 没有获取到");
                } else {
                    tvSearchOrderStateNone.setText("订单号没有获取到");
                }
                llSearchOrderStateDefault.setVisibility(View.GONE);
                llSearchOrderStateHas.setVisibility(View.GONE);
                llSearchOrderStateNone.setVisibility(View.VISIBLE);
                break;
        }
    }
}
