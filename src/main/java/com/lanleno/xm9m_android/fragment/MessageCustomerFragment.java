/*
 * Shows the logged-in user's customer messages in a paged list with pull-to-refresh and load-more,
 * and requests only after the user's token has been refreshed. getSuccessView inflates the layout
 * and wires three triggers: refresh calls reload, load-more moves requestBean one page on and
 * calls requestData, and the login button opens LoginActivity. requestData builds the URL from
 * requestBean, and its response handler either creates data and the adapter on the first non-empty
 * page, or, for later pages, appends rows, steps the page back, or stops further loading.
 * judgeView then shows one of three panels (not logged in, no messages, list) from the login state
 * and the size of data. The callbacks share data, adapter and the page number in requestBean.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.LoginActivity;
import com.lanleno.xm9m_android.activity.MyOrderActivity;
import com.lanleno.xm9m_android.activity.MyWalletActivity;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.CustomerMessageBean;
import com.lanleno.xm9m_android.bean.CustomerMessageInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerMessageRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;
import com.lanleno.xm9m_android.view.RefreshLayout;

import java.util.List;

/**
 * 消息与通知的客户
 */
public class MessageCustomerFragment extends BaseFragment {

    private LinearLayout llMessageSystemNoneMessage;
    private LinearLayout llMessageCustomerNotLogin;
    private ListView listView;
    /**
     * Holds the page number shared by every trigger: load-more adds one before requesting, reload
     * sets it to 1, and a failed later page takes one off again, never below 1.
     */
    private CustomerMessageRequestBean requestBean;

    /**
     * Stays null until the first successful non-empty page, whose list is then handed to the
     * adapter; later pages are added to this same reference. Whether it is null decides which
     * branch onResponse takes.
     */
    private List<CustomerMessageInfoBean> data;
    private TextView btnLogin;
    private RefreshLayout swipeContainer;
    /**
     * Set by getSuccessView; reload, judgeView and onActivityResult do nothing while it is still
     * null, so they cannot touch views that were never found.
     */
    View view;
    private BaseAdapter adapter;

    @Override
    protected View getSuccessView() {
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_message_customer, null);

        llMessageSystemNoneMessage = (LinearLayout) view.findViewById(R.id.ll_message_system_none_message);
        listView = (ListView) view.findViewById(R.id.list_view);
        llMessageCustomerNotLogin = (LinearLayout) view.findViewById(R.id.ll_message_customer_not_login);
        btnLogin = (TextView) view.findViewById(R.id.btn_login);

        /**
         * 分页和刷新有关
         */
        swipeContainer = (RefreshLayout) view.findViewById(R.id.swipe_container);

        swipeContainer.setColorSchemeResources(R.color.main_color);

        // requestData reads this bean, so getSuccessView must have run before any request is made.
        requestBean = new CustomerMessageRequestBean(1, 20);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through reload, which resets the page and the list before
                // requesting.
                reload();
            }
        });

        swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page moves on before the request; if that page comes back refused,
                // onResponse steps it back, so the next load-more asks for the same page again.
                // Example: page 2 is loaded, load-more sets 3, the response fails and the page
                // returns to 2.
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                // Request code 10 is not checked when the result comes back. Any returning result
                // re-runs judgeView and reloads from the first page.
                startActivityForResult(loginIntent, 10);
            }
        });
        return view;
    }

    @Override
    protected void requestData() {
        // The message request is sent only from onSuccess of this listener; notLogin sends nothing
        // and only refreshes the panels.
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                LogUtil.e("*********系统消息请求URL：**********" + requestBean.toString());

                // A null URL skips the request, and the panels are then chosen by judgeView alone.
                String url = UserRequestUtil.getUrl(requestBean, Url.CUSTOMER_MESSAGE_URL);
                if (url != null) {
                    LogUtil.e("messageCustomerUrl:" + url);
                    new OkHttpRequest.Builder().url(url).get(new ResultCallback<CustomerMessageBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // On a network error both refresh and load indicators are stopped so
                            // the user can try again, and the fragment's error state is shown.
                            Toast.makeText(Xm9mApplication.getContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            swipeContainer.setRefreshing(false);
                            swipeContainer.setLoading(false);
                            MessageCustomerFragment.this.error();
                        }

                        @Override
                        public void onResponse(final CustomerMessageBean response) {
                            // A null list means no page has been shown yet, so this branch builds
                            // the adapter. Otherwise the response is a later page: a refused code
                            // or a null list steps the page back, an empty list ends paging, and
                            // anything else is appended.
                            if (data == null) {
                                // A refused first response shows the empty panel and leaves data
                                // null, so the next response is again handled as a first load.
                                if (UserRequestUtil.parseCode(response)) {
                                    // The response itself can be null here, so it is checked
                                    // before getData is called.
                                    if (response != null && response.getData() != null && response.getData().size() > 0) {
                                        LogUtil.e("*********个人消息bean的个数**********" + response.getTotalCount());
                                        llMessageSystemNoneMessage.setVisibility(View.GONE);
                                        swipeContainer.setVisibility(View.VISIBLE);
                                        // From here data and the adapter refer to the same list,
                                        // which reload and later pages change in place.
                                        data = response.getData();
                                        LogUtil.e("系统消息--本地集合个数", data.size() + "");
                                        adapter = new CommonAdapter<CustomerMessageInfoBean>(Xm9mApplication.getContext(), data, R.layout.item_message_customer) {
                                            @Override
                                            public void convert(ViewHolder holder, CustomerMessageInfoBean messageInfoBean) {
                                                //拿到需要控制点开展开收起的控件
                                                final TextView tvTime = holder.getView(R.id.tv_time);
                                                final TextView tvMessageSystemText = holder.getView(R.id.tv_message_system_text);

                                                //整个条目的点击区域
                                                RelativeLayout rlMessage = holder.getView(R.id.rl_message);

                                                final TextView tvShow = holder.getView(R.id.tv_show);
                                                final ImageView ivArrowsDown = holder.getView(R.id.iv_arrows_down);
                                                final ImageView ivArrowsUp = holder.getView(R.id.iv_arrows_up);


                                                //不同的信息显示不同的信息
                                                switch (messageInfoBean.getMessageType()) {
                                                    // Message types 1 and 4 open MyOrderActivity and
                                                    // also call orderCustomerClick; types 2, 3 and 5
                                                    // open MyWalletActivity. Any other type sets neither
                                                    // a title nor a click listener.
                                                    case 1:
                                                        holder.setText(R.id.tv_message_customer_title, "【您有一笔待返订单已跟单】");
                                                        rlMessage.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(Xm9mApplication.getContext(), MyOrderActivity.class);
                                                                getActivity().startActivity(intent);
                                                                Xm9mApplication.orderCustomerClick();

                                                            }
                                                        });

                                                        break;
                                                    case 2:
                                                        holder.setText(R.id.tv_message_customer_title, "【您有一笔订单返现已到账】");
                                                        rlMessage.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(Xm9mApplication.getContext(), MyWalletActivity.class);
                                                                getActivity().startActivity(intent);
                                                            }
                                                        });

                                                        break;
                                                    case 3:
                                                        holder.setText(R.id.tv_message_customer_title, "【您刚刚申请的提现已成功】");
                                                        rlMessage.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(Xm9mApplication.getContext(), MyWalletActivity.class);
                                                                getActivity().startActivity(intent);
                                                            }
                                                        });

                                                        break;
                                                    case 4:
                                                        holder.setText(R.id.tv_message_customer_title, "【美美衣橱订单失效提醒】");
                                                        rlMessage.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(Xm9mApplication.getContext(), MyOrderActivity.class);
                                                                getActivity().startActivity(intent);
                                                                Xm9mApplication.orderCustomerClick();
                                                            }
                                                        });

                                                        break;
                                                    case 5:
                                                        holder.setText(R.id.tv_message_customer_title, "【美美衣橱订单确认收货提醒】");
                                                        rlMessage.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(Xm9mApplication.getContext(), MyWalletActivity.class);
                                                                getActivity().startActivity(intent);
                                                            }
                                                        });

                                                        break;
                                                    default:
                                                        break;
                                                }

                                                // The creation date is shown as sent; in the content
                                                // each <br> tag becomes a line break.
                                                tvTime.setText(messageInfoBean.getCreateDate());

                                                //展示时替换回车
                                                tvMessageSystemText.setText(messageInfoBean.getContent().replaceAll("<br>", "\n"));
                                                // A recycled row may still be expanded for the message it showed before
                                                tvMessageSystemText.setMaxLines(2);
                                                // Down arrow shown with the up arrow hidden marks
                                                // the collapsed state that the toggle below reads.
                                                ivArrowsDown.setVisibility(View.VISIBLE);
                                                ivArrowsUp.setVisibility(View.GONE);
                                                tvShow.setText("展开详情");

                                                //根据箭头的可见状态切换展开和收起
                                                tvShow.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // There is no separate expanded flag: the down
                                                        // arrow's visibility is the state, so it has to
                                                        // agree with the two-line limit set when the row is
                                                        // bound.
                                                        if (ivArrowsDown.getVisibility() == View.VISIBLE) {
                                                            //设置展开
                                                            tvMessageSystemText.setMaxLines(Integer.MAX_VALUE);
                                                            ivArrowsDown.setVisibility(View.GONE);
                                                            ivArrowsUp.setVisibility(View.VISIBLE);
                                                            tvShow.setText("收起详情");

                                                        } else {
                                                            tvMessageSystemText.setMaxLines(2);
                                                            ivArrowsDown.setVisibility(View.VISIBLE);
                                                            ivArrowsUp.setVisibility(View.GONE);
                                                            tvShow.setText("展开详情");
                                                        }


                                                    }
                                                });
                                            }
                                        };
                                        // The adapter is created once, on the first non-empty
                                        // page; later pages reuse it through notifyDataSetChanged.
                                        listView.setAdapter(adapter);


                                        success("");
                                    } else {
                                        // An empty first page shows the no-messages panel and
                                        // leaves data null.
                                        llMessageSystemNoneMessage.setVisibility(View.VISIBLE);
                                        swipeContainer.setVisibility(View.GONE);
                                    }
                                } else {
                                    llMessageSystemNoneMessage.setVisibility(View.VISIBLE);
                                    swipeContainer.setVisibility(View.GONE);
                                }

                            } else if (!UserRequestUtil.parseCode(response) || response.getData() == null) {
                                // This page did not come (e.g. a refused token): the page goes back, so
                                // the next load asks for it again.
                                requestBean.setCurrentPage(Math.max(1, requestBean.getCurrentPage() - 1));
                            } else if (response.getData().isEmpty()) {
                                //没有数据了
                                swipeContainer.setOnLoadListener(null);
                            } else {
                                //在这里添加完数据发个通知就可以了。
                                data.addAll(response.getData());
                                // Redraws the list after the new rows are added to the shared
                                // list.
                                adapter.notifyDataSetChanged();
                            }
                            // Runs for every response path, including refused and empty pages, not
                            // only when rows were added.
                            success("");

                            // Settles the final panel from the current data. Example: a refresh
                            // whose first page is empty leaves the cleared list with size 0, so
                            // the no-messages panel is shown.
                            judgeView();

                            // Both indicators are stopped only after the response has been
                            // handled, whatever branch ran.
                            swipeContainer.setRefreshing(false);
                            swipeContainer.setLoading(false);
                        }
                    });
                } else {
                    // Without a URL there is no response, so the panels are updated here instead.
                    judgeView();
                }
            }

            @Override
            public void notLogin() {
                // Without a login no request is made, and judgeView shows the not-logged-in panel.
                judgeView();
            }


        });
    }

    /**
     * 从第一页重新加载
     */
    public void reload() {
        // Clears the list instead of setting it to null, so the adapter is kept and the page-1
        // response goes through the append branch.
        if (view != null) {
            //下拉刷新的时候先清空集合
            if (data != null) {
                data.clear();
            }
            requestBean.setCurrentPage(1);
            if (adapter != null) {
                //通知listview更新item
                adapter.notifyDataSetChanged();
            }
            // The listener is installed again because an earlier empty page may have set it to
            // null, which ends load-more.
            swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                    requestData();
                }
            });

            requestData();
        }

    }

    /**
     * 判断显示哪一种布局
     */
    public void judgeView() {
        // Login state comes first: without a login the not-logged-in panel is shown whatever data
        // holds; with one, an empty or null list shows the no-messages panel.
        if (view != null) {
            if (!User.isLogin()) {
                llMessageCustomerNotLogin.setVisibility(View.VISIBLE);
                llMessageSystemNoneMessage.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.GONE);

            } else {
                if (data == null || data.size() == 0) {
                    llMessageCustomerNotLogin.setVisibility(View.GONE);
                    llMessageSystemNoneMessage.setVisibility(View.VISIBLE);
                    swipeContainer.setVisibility(View.GONE);
                } else {
                    llMessageCustomerNotLogin.setVisibility(View.GONE);
                    llMessageSystemNoneMessage.setVisibility(View.GONE);
                    swipeContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any spinning indicator when the fragment pauses; the field is null if the view was
        // never created.
        if (swipeContainer != null) {
            swipeContainer.setLoading(false);
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Any result, whatever its request code, updates the panels at once and then reloads from the
     * first page; the click counter is only called when a login now exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (view != null) {
            judgeView();
            reload();
            if (User.isLogin()) {
                Xm9mApplication.messageCustomerClick();
            }
        }
    }
}
