/*
 * Fetches the customer's orders with first request argument 0 and shows them in a list, or shows
 * an empty panel when the fetch fails or returns no rows. getSuccessView inflates the layout and
 * keeps its views in fields. requestData runs only once that view exists: it shows the empty
 * panel, refreshes the login token, then fetches the orders and, if there are rows, swaps in the
 * list with a new OrderInvalidAdapter. A missing login closes the host activity. The bottom image
 * opens order search, and each row's text link opens the feedback screen.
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
import com.lanleno.xm9m_android.activity.FeedbackActivity;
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

public class OrderInvalidFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; it stays null until getSuccessView runs, and requestData checks
     * it so that it never touches the other view fields while they are still null.
     */
    private View                            view;
    private ImageView                       iv_myorder_invalid_bottom;
    private ListView                        invalidListView;
    private View                            ll_none_order;
    /**
     * A copy of the latest non-null order list from the server, replaced on each successful load
     * and given to the adapter.
     */
    private ArrayList<CustomerOrderInfoBean> datas;
    /**
     * Rebuilt on every load that returns rows rather than updated in place.
     */
    private OrderInvalidAdapter                mAdapter;

    @Override
    protected View getSuccessView() {
        // Inflated with the application context and no parent, so no container's layout parameters
        // are applied to the root.
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_order_invalid, null);
        // A software layer turns off hardware acceleration for this view tree.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        invalidListView = (ListView) view.findViewById(R.id.lv_myorder_invalid);
        iv_myorder_invalid_bottom = (ImageView) view.findViewById(R.id.iv_myorder_invalid_bottom);
        iv_myorder_invalid_bottom.setOnClickListener(this);
        ll_none_order = view.findViewById(R.id.ll_none_order);
        invalidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        return view;
    }

    @Override
    public void requestData() {
        // Before getSuccessView has run, the call does nothing at all instead of failing on null
        // views.
        if (view != null) {
            // Show the empty state first. A load that ends without data (null URL, rejected code,
            // null data list) leaves it on screen.
            ll_none_order.setVisibility(View.VISIBLE);
            invalidListView.setVisibility(View.INVISIBLE);
            User.refreshToken(new RefreshTokenListener() {
                @Override
                public void onSuccess() {
                    // The request is built only after the token refresh reports success. A null
                    // URL ends the load silently, with the empty panel still showing.
                    String url = UserRequestUtil.getUrl(new CustomerOrderGetRequestBean(0, 1, Integer.MAX_VALUE), Url.CUSTOMER_ORDER_GET_URL);
                    if (url != null) {
                        new OkHttpRequest.Builder().url(url).get(new ResultCallback<CustomerOrderBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // A failed request falls back to the same empty panel.
                                ll_none_order.setVisibility(View.VISIBLE);
                                invalidListView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onResponse(CustomerOrderBean response) {
                                if (response != null) {
                                    // If parseCode rejects the response, nothing changes here, so
                                    // the panel set at the start of requestData stays.
                                    if (UserRequestUtil.parseCode(response)) {
                                        if (response.getData() != null) {
                                            LogUtil.e("-----无效订单--OrderInvalidFragment", response.toString());
                                            // The copy keeps later changes to the response's own
                                            // list from reaching the adapter.
                                            datas = new ArrayList<CustomerOrderInfoBean>(response.getData());
                                            if (datas.size() > 0) {
                                                ll_none_order.setVisibility(View.GONE);
                                                invalidListView.setVisibility(View.VISIBLE);
                                                // The new adapter replaces any earlier one. It gets
                                                // the application context, not the activity.
                                                mAdapter = new OrderInvalidAdapter(Xm9mApplication.getContext(), datas, R.layout.item_order_invalid);
                                                LogUtil.e(invalidListView.toString());
                                                invalidListView.setAdapter(mAdapter);
                                            } else {
                                                // An empty list looks the same as a failed load:
                                                // panel shown, list hidden.
                                                ll_none_order.setVisibility(View.VISIBLE);
                                                invalidListView.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                } else {
                                    // A null response is handled like an error.
                                    ll_none_order.setVisibility(View.VISIBLE);
                                    invalidListView.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                }

                @Override
                public void notLogin() {
                    // getActivity returns null once the fragment is detached, which can happen
                    // before this callback arrives.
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
        // The fragment is registered only on the bottom image, so v is not checked.
        Intent intent = new Intent(Xm9mApplication.getContext(), OrderSearchActivity.class);
        startActivity(intent);
    }


    public class OrderInvalidAdapter extends CommonAdapter<CustomerOrderInfoBean> {

        public OrderInvalidAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        /**
         * Fills one row. The creation day is followed by 下单, and the order id follows 订单号：. A null
         * image URL empties the image view, which a recycled row may have filled for another order.
         */
        @Override
        public void convert(ViewHolder holder, CustomerOrderInfoBean orderInfoBean) {
            TextView tv_myorder_timal = holder.getView(R.id.tv_myorder_timal);
            TextView tv_myorder_time = holder.getView(R.id.tv_myorder_time);
            TextView tv_myorder_num = holder.getView(R.id.tv_myorder_num);
            TextView tv_myorder_shensu = holder.getView(R.id.tv_myorder_shensu);
            SimpleDraweeView iv_myorder_image = holder.getView(R.id.iv_myorder_image);

            tv_myorder_timal.setText(orderInfoBean.getStoreName());
            tv_myorder_time.setText(TimeUtil.getDay(orderInfoBean.getCreateDate()) + "下单");
            tv_myorder_num.setText("订单号：" + orderInfoBean.getOrderId());
            if (orderInfoBean.getImageUrl() != null) {
                iv_myorder_image.setImageURI(Uri.parse(orderInfoBean.getImageUrl()));
            } else {
                iv_myorder_image.setImageURI(null);
            }
            // Each bind sets a fresh listener, which replaces the one a recycled row carried. The
            // feedback screen is opened without any data from this order.
            tv_myorder_shensu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Xm9mApplication.getContext(), FeedbackActivity.class);
                    startActivity(intent);
                }
            });

        }
    }
}
