/*
 * Shows the customer's balance spending history in the same way as the income screen, but against
 * the expenditure URL and with a different row layout. requestData works only after getSuccessView
 * has set the view fields. It refreshes the token, fetches every record in one GET, writes the
 * spending total, and binds the records to a list. Any failure, rejected code or empty result
 * swaps the content view ll_all_view for the fallback view rl_normal_show. Each row also derives a
 * whole-number points figure from its amount.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.CustomerAccountHistoryBean;
import com.lanleno.xm9m_android.bean.CustomerAccountHistoryInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerAccountHistoryRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.util.ArrayList;
import java.util.List;

public class WalletPayFragment extends BaseFragment {

    private View view;
    private ListView lv_wallet_pay;
    private TextView tv_count_price_out;
    private View ll_all_view;
    private View rl_normal_show;
    /**
     * Holds the records from the last load that had any, copied out of the response. It is
     * replaced, not merged, on every such load.
     */
    private ArrayList<CustomerAccountHistoryInfoBean> data;

    @Override
    protected View getSuccessView() {
        // Inflated without a parent from the spending layout. The fields bound below are what the
        // request callbacks later update.
        view = View.inflate(Xm9mApplication.getContext(),R.layout.fragment_wallet_pay,null);
        lv_wallet_pay = (ListView) view.findViewById(R.id.lv_wallet_pay);
        tv_count_price_out = (TextView) view.findViewById(R.id.tv_count_price_out);
        ll_all_view = view.findViewById(R.id.ll_all_view);
        rl_normal_show = view.findViewById(R.id.rl_normal_show);
        return view;
    }

    @Override
    public void requestData() {
        // Until the layout exists, the call does nothing, so no callback can reach a null view
        // field.
        if (view != null) {
            //先刷新token
            User.refreshToken(new RefreshTokenListener() {
                @Override
                public void notLogin() {
                }

                @Override
                public void onSuccess() {
                    // Same request bean as the income screen (balance type, 1, Integer.MAX_VALUE),
                    // sent to the expenditure URL instead. A null URL from getUrl means nothing is
                    // sent.
                    String url = UserRequestUtil.getUrl(new CustomerAccountHistoryRequestBean(CustomerAccountHistoryRequestBean.ACCOUNT_TYPE_BALANCE, 1, Integer.MAX_VALUE), Url.CUSTOMER_ACCOUNT_EXPENDITURE_URL);
                    if (url != null) {
                        new OkHttpRequest.Builder().url(url).get(new ResultCallback<CustomerAccountHistoryBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // A network error shows the fallback view and leaves the total and
                                // the list as they were.
                                ll_all_view.setVisibility(View.GONE);
                                rl_normal_show.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResponse(CustomerAccountHistoryBean response) {
                                if (response != null) {
                                    // Only a response that parseCode accepts reveals the content
                                    // view and updates the total.
                                    if (UserRequestUtil.parseCode(response)) {
                                        ll_all_view.setVisibility(View.VISIBLE);
                                        rl_normal_show.setVisibility(View.GONE);
                                        String json = response.toString();
                                        LogUtil.e("-------支出---" + json);
                                        String totalAmount = response.getTotalAmount();
                                        // This label is set even when the list turns out empty,
                                        // but in that case it stays hidden, because the branch
                                        // below switches to the fallback view.
                                        tv_count_price_out.setText("累计支出(元)：" + totalAmount);
                                        // A null list and an empty list both end in the fallback
                                        // view. A list bound on an earlier load stays attached to
                                        // the ListView.
                                        if (response.getData() != null && response.getData().size() > 0) {
                                            //拿到service返回的json数据
                                            data = new ArrayList<>(response.getData());
                                            //给listview设置适配器
                                            WalletPayAdapter mWalletPayAdapter = new WalletPayAdapter(getContext(), data, R.layout.item_mywalle_out);
                                            lv_wallet_pay.setAdapter(mWalletPayAdapter);
                                        } else{
                                            ll_all_view.setVisibility(View.GONE);
                                            rl_normal_show.setVisibility(View.VISIBLE);
                                        }
                                    } else{
                                        ll_all_view.setVisibility(View.GONE);
                                        rl_normal_show.setVisibility(View.VISIBLE);
                                    }
                                } else{
                                    ll_all_view.setVisibility(View.GONE);
                                    rl_normal_show.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            });
        }
    }



    /**
     * 支出listview的适配器
     */
    public class WalletPayAdapter extends CommonAdapter<CustomerAccountHistoryInfoBean> {
        /**
         * Elements arrive untyped through the raw List and are read as
         * CustomerAccountHistoryInfoBean in convert.
         */
        public WalletPayAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder helper, CustomerAccountHistoryInfoBean customerAccountHistoryInfoBean) {
            // Rows whose entry is null get none of their four text fields set.
            if(customerAccountHistoryInfoBean!=null) {
                TextView tv_order_num = (TextView) helper.getView(R.id.tv_order_num);
                TextView tv_mywallet_out_time = (TextView) helper.getView(R.id.tv_mywallet_out_time);
                TextView tv_mywallet_out_money = (TextView) helper.getView(R.id.tv_mywallet_out_money);
                TextView tv_mywallet_jifen = (TextView) helper.getView(R.id.tv_mywallet_jifen);
                tv_order_num.setText(customerAccountHistoryInfoBean.getCode());
                tv_mywallet_out_time.setText(customerAccountHistoryInfoBean.getCreateDate());
                // The amount string is shown as sent, with a minus sign in front; "25.00" is shown
                // as "-25.00".
                tv_mywallet_out_money.setText("-"+customerAccountHistoryInfoBean.getAmount());
                // The amount must parse as a double. Double.valueOf throws NumberFormatException
                // on text that is not a number, and NullPointerException on null.
                double amount = Double.valueOf(customerAccountHistoryInfoBean.getAmount());
                LogUtil.e(amount+"----------");
                // The points figure is the amount times 100, truncated toward zero by the int
                // cast. For example, "1.5" gives 150.0, shown as 150, and "0.019" gives about 1.9,
                // shown as 1.
                tv_mywallet_jifen.setText("集分宝"+(int)(amount*100));
            }
        }
    }
}
