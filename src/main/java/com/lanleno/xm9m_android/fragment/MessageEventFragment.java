/*
 * Shows activity messages in a paged list with pull-to-refresh and load-more, without any login or
 * token step. The request bean's toString is used directly as the request URL, so paging changes
 * reach the server only through its current page. The first non-empty response creates data and
 * the adapter; later responses either append rows or, when empty, switch load-more off. Refresh
 * clears the list, goes back to page 1 and installs the load-more listener again before
 * requesting. Each row shows an image, a start time and content text, and opens its click URL in
 * H5BrowserActivity.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.H5BrowserActivity;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.MessageActivityBean;
import com.lanleno.xm9m_android.bean.MessageActivityListInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerMessageActivityRequestBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.RefreshLayout;

import java.util.List;

/**
 * 消息与通知的活动
 */
public class MessageEventFragment extends BaseFragment {
    private LinearLayout llMessageEventNoneMessage;
    private ListView listView;

    private CustomerMessageActivityRequestBean customerMessageActivityRequestBean;
    /**
     * Null until the first non-empty page, then shared with the adapter; whether it is null
     * decides between the first-load and append branches.
     */
    private List<MessageActivityBean> data;

    private View view;

    private RefreshLayout swipeContainer;
    private CommonAdapter<MessageActivityBean> adapter;
    private List<MessageActivityBean> messageActivityBeanList;


    @Override
    protected View getSuccessView() {
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_message_event, null);

        llMessageEventNoneMessage = (LinearLayout) view.findViewById(R.id.ll_message_event_none_message);
        listView = (ListView) view.findViewById(R.id.list_view);
/**
 * 分页和刷新有关
 */
        swipeContainer = (RefreshLayout) view.findViewById(R.id.swipe_container);

        swipeContainer.setColorSchemeResources(R.color.main_color);


        // requestData sends this bean's toString as the URL, so the page set on it by the
        // listeners is what gets requested.
        customerMessageActivityRequestBean = new CustomerMessageActivityRequestBean(2, 1, 15);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Clears the list in place instead of setting it to null, so the adapter is kept and
            // the page-1 response is appended to the emptied list.
            @Override
            public void onRefresh() {
                //下拉刷新的时候先清空集合
                if (data != null) {
                    data.clear();
                }
                customerMessageActivityRequestBean.setCurrentPage(1);
                if (adapter != null) {
                    //通知listview更新item
                    adapter.notifyDataSetChanged();
                }
                // Installed again here because an empty page sets the load listener to null, which
                // would leave load-more off after a refresh.
                swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        customerMessageActivityRequestBean.setCurrentPage(customerMessageActivityRequestBean.getCurrentPage() + 1);
                        requestData();
                    }
                });

                requestData();
            }
        });
        swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Moves to the next page before requesting; the page is not stepped back if the
                // request fails.
                customerMessageActivityRequestBean.setCurrentPage(customerMessageActivityRequestBean.getCurrentPage() + 1);
                requestData();
            }
        });
        return view;
    }

    @Override
    protected void requestData() {
        LogUtil.e("*********活动消息的URL：--------" + customerMessageActivityRequestBean.toString());
        // The URL comes from the bean's toString, so the current page and the other constructor
        // values all come from the bean.
        new OkHttpRequest.Builder().url(customerMessageActivityRequestBean.toString()).get(new ResultCallback<MessageActivityListInfoBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // Stops both indicators so a new refresh or load can start, then shows the
                // fragment's error state.
                Toast.makeText(Xm9mApplication.getContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                swipeContainer.setRefreshing(false);
                swipeContainer.setLoading(false);
                MessageEventFragment.this.error();
            }

            @Override
            public void onResponse(final MessageActivityListInfoBean response) {

                if (data == null) {
                    LogUtil.e("*********活动消息的bean个数--------" + response.getTotalCount());
                    LogUtil.e("*********活动消息的beanjson串--------" + new Gson().toJson(response));
                    // An empty first page shows the no-messages panel and leaves data null, so the
                    // next response is again treated as a first load.
                    if (response.getData() != null && response.getData().size() > 0) {
                        llMessageEventNoneMessage.setVisibility(View.GONE);
                        swipeContainer.setVisibility(View.VISIBLE);
                        // From here the adapter and later pages use this same list.
                        data = response.getData();
                        LogUtil.e("活动--本地数据-大小", data.size() + "");
                        adapter = new CommonAdapter<MessageActivityBean>(Xm9mApplication.getContext(), data, R.layout.item_message_event) {
                            @Override
                            public void convert(ViewHolder holder, MessageActivityBean messageActivityBean) {
                                SimpleDraweeView ivMessage = holder.getView(R.id.iv_message);
                                TextView tvTime = holder.getView(R.id.tv_time);
                                TextView tvMessage = holder.getView(R.id.tv_message);
                                LinearLayout llMessage = holder.getView(R.id.ll_message);

                                // Each field is set from the bean; a null field empties its view,
                                // which a recycled row may have filled for another message.
                                if (messageActivityBean.getImgUrl() != null) {
                                    //显示图片
                                    ivMessage.setImageURI(Uri.parse(messageActivityBean.getImgUrl()));
                                } else {
                                    // Passing null clears the image, so a recycled row does not
                                    // keep the picture of another message.
                                    ivMessage.setImageURI(null);
                                }

                                if (messageActivityBean.getStartTime() != null) {
                                    tvTime.setText(messageActivityBean.getStartTime());

                                } else {
                                    tvTime.setText("");
                                }

                                if (messageActivityBean.getContent() != null) {
                                    tvMessage.setText(messageActivityBean.getContent());
                                } else {
                                    tvMessage.setText("");
                                }

                                // Rows without a click URL lose any listener a recycled row had.
                                // The URL is copied into a final local so the listener can use it.
                                if (messageActivityBean.getClickUrl() != null) {

                                    //点击在内置浏览器中打开活动页面
                                    final String clickUrl = messageActivityBean.getClickUrl();
                                    llMessage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(Xm9mApplication.getContext(), H5BrowserActivity.class);
                                            intent.putExtra("title", "活动消息");
                                            intent.putExtra("url", clickUrl);
                                            // The browser activity reads the title, the URL and
                                            // the isNewActivity flag from these extras.
                                            intent.putExtra("isNewActivity", true);
                                            LogUtil.e(clickUrl + "----点击的地址");
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    llMessage.setOnClickListener(null);
                                }




                            }


                        };
                        // The adapter is created once; later pages only add to data and call
                        // notifyDataSetChanged.
                        listView.setAdapter(adapter);

                    } else {
                        llMessageEventNoneMessage.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.GONE);
                    }
                } else if (response.getData().isEmpty()) {
                    //没有数据了
                    swipeContainer.setOnLoadListener(null);
                } else {
                    //在这里添加完数据发个通知就可以了。
                    data.addAll(response.getData());
                    // Redraws the list after the new rows are added to the shared list.
                    adapter.notifyDataSetChanged();
                }
                // Runs for every response, including an empty first page or an empty later page.
                success("");
                // Cleared here, not right after queueing
                swipeContainer.setRefreshing(false);
                swipeContainer.setLoading(false);
            }
        });
    }


    /**
     * Stops any spinning indicator when the fragment pauses; the field is null if the view was
     * never created.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeContainer != null) {
            swipeContainer.setLoading(false);
            swipeContainer.setRefreshing(false);
        }
    }
}
