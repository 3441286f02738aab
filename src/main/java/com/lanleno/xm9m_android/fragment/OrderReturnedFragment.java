/*
 * Fetches the customer's orders with first request argument 2 and lists them. Each row shows the
 * store, order day, order id, rebate amount and rebate date. An empty panel is shown instead when
 * the fetch fails or returns no rows. getSuccessView inflates the layout and wires the views.
 * requestData needs that view to exist: it shows the panel, refreshes the login token, fetches,
 * and sets a new OrderReturnedAdapter over a copy of the rows. Tapping a row opens
 * OrderInfoActivity with that row's bean under the orderInfo extra. The bottom image opens order
 * search, and a missing login closes the host activity.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.OrderInfoActivity;
import com.lanleno.xm9m_android.activity.OrderSearchActivity;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.CustomerOrderBean;
import com.lanleno.xm9m_android.bean.CustomerOrderInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerOrderGetRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.TimeUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderReturnedFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null until getSuccessView runs; requestData skips all work while it is null.
     */
    private View                               view;
    private ListView                           lv_myorder_returned;
    private OrderReturnedAdapter               mAdapter;
    private ImageView                          iv_myorder_bottom;
    private View                               ll_none_order;
    /**
     * Shared by the load callback, which replaces it, and the item click handler, which reads it
     * by position.
     */
    private ArrayList<CustomerOrderInfoBean>   datas;

    @Override
    protected View getSuccessView() {
        // Inflated with the application context and no parent view.
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_order_returned, null);
        // Disables hardware acceleration for this view tree.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lv_myorder_returned = (ListView) view.findViewById(R.id.lv_myorder_returned);
        iv_myorder_bottom = (ImageView) view.findViewById(R.id.iv_myorder_bottom);
        ll_none_order = view.findViewById(R.id.ll_none_order);
        // This fragment's onClick handles only this image.
        iv_myorder_bottom.setOnClickListener(this);
        lv_myorder_returned.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas directly, so datas must remain the same list the adapter
                // shows. Taps only arrive after an adapter is set, and by then datas is non-empty.
                Intent intent = new Intent(Xm9mApplication.getContext(),OrderInfoActivity.class);
                intent.putExtra("orderInfo", datas.get(position));
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void requestData() {
        if (view != null) {
            // Start from the empty state. Loads that end early (null URL, rejected code, null
            // data) leave it visible.
            ll_none_order.setVisibility(View.VISIBLE);
            lv_myorder_returned.setVisibility(View.INVISIBLE);
            User.refreshToken(new RefreshTokenListener() {
                @Override
                public void onSuccess() {
                    // This runs only after the token refresh reports success, and the request
                    // differs from the sibling fragments only in its first argument. A null URL
                    // leaves the empty panel in place.
                    String url = UserRequestUtil.getUrl(new CustomerOrderGetRequestBean(2, 1, Integer.MAX_VALUE), Url.CUSTOMER_ORDER_GET_URL);
                    if (url != null) {
                        new OkHttpRequest.Builder().url(url).get(new ResultCallback<CustomerOrderBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // Network or parse failures show the empty panel.
                                ll_none_order.setVisibility(View.VISIBLE);
                                lv_myorder_returned.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onResponse(CustomerOrderBean response) {
                                if (response != null) {
                                    // A response whose code parseCode rejects changes nothing, so
                                    // the panel set earlier stays.
                                    if (UserRequestUtil.parseCode(response)) {
                                        if (response.getData() != null) {
                                            LogUtil.e("-----已返订单--OrderReturnedFragment", response.toString());
                                            // A new list is copied from the response, so the click
                                            // handler and the adapter share the same list.
                                            datas = new ArrayList<CustomerOrderInfoBean>(response.getData());
                                            if (datas.size() > 0) {
                                                ll_none_order.setVisibility(View.GONE);
                                                lv_myorder_returned.setVisibility(View.VISIBLE);
                                                // A new adapter is made on each successful load,
                                                // replacing the previous one.
                                                mAdapter = new OrderReturnedAdapter(Xm9mApplication.getContext(), datas, R.layout.item_order_returned);
                                                lv_myorder_returned.setAdapter(mAdapter);
                                            } else {
                                                // Zero rows are shown the same way as a failure.
                                                ll_none_order.setVisibility(View.VISIBLE);
                                                lv_myorder_returned.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                } else {
                                    // A null response gets the empty panel.
                                    ll_none_order.setVisibility(View.VISIBLE);
                                    lv_myorder_returned.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                }

                @Override
                public void notLogin() {
                    // Null when the fragment is no longer attached, in which case nothing is
                    // finished.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // The bottom image is the only view using this listener, so the view is not checked.
        Intent intent = new Intent(Xm9mApplication.getContext(), OrderSearchActivity.class);
        startActivity(intent);
    }

    /**
     * This is a separate nested class from the similar adapter in OrderStayBackFragment. It
     * also shows the rebate date.
     */
    public class OrderReturnedAdapter extends CommonAdapter<CustomerOrderInfoBean> {

        /**
         * Takes a raw List and passes it to CommonAdapter unchanged.
         */
        public OrderReturnedAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CustomerOrderInfoBean orderInfoBean) {
            TextView tv_myorder_timal = holder.getView(R.id.tv_myorder_timal);
            TextView tv_myorder_time = holder.getView(R.id.tv_myorder_time);
            TextView tv_myorder_num = holder.getView(R.id.tv_myorder_num);
            TextView tv_myorder_money = holder.getView(R.id.tv_myorder_money);
            TextView tv_myorder_returnedmoney = holder.getView(R.id.tv_myorder_returnedmoney);
            SimpleDraweeView  iv_myorder_image = holder.getView(R.id.iv_myorder_image);

            tv_myorder_timal.setText(orderInfoBean.getStoreName());
            // The creation date is turned into a day string by TimeUtil.getDay, then followed by
            // 下单.
            tv_myorder_time.setText(TimeUtil.getDay(orderInfoBean.getCreateDate()) + "下单");
            tv_myorder_num.setText("订单号：" + orderInfoBean.getOrderId());
            // The amount is joined in by string concatenation, so its own string form sets the
            // format. For example, an amount of 12.5 reads 已返金额：￥12.5.
            tv_myorder_money.setText("已返金额：￥" + orderInfoBean.getRebateAmount());
            // The rebate date is joined as given, with no TimeUtil formatting, unlike the creation
            // date above.
            tv_myorder_returnedmoney.setText(orderInfoBean.getRebateDate() + "已到账");
            // Only a non-null URL is parsed, because Uri.parse does not accept null.
            if (orderInfoBean.getImageUrl() != null) {
                iv_myorder_image.setImageURI(Uri.parse(orderInfoBean.getImageUrl()));
            }
        }
    }
}
