/*
 * Shows a paged list of system messages fetched over HTTP, with pull-to-refresh and load-more.
 * getSuccessView builds the views and wires the refresh and load listeners. Each listener changes
 * the page number held in the shared request bean and then calls requestData. Its callback builds
 * the adapter on the first non-empty page, appends later pages to the same data list, or stops
 * load-more once a page comes back empty. The data list and the adapter stay null until the first
 * non-empty response, and onResponse picks its branch from that.
 */
package com.lanleno.xm9m_android.fragment;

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
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.MessageSystemBean;
import com.lanleno.xm9m_android.bean.MessageSystemListInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerMessageSystemRequestBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.RefreshLayout;

import java.util.List;

/**
 * @deprecated 这个Fragment废弃
 */
@Deprecated
public class MessageSystemFragment extends BaseFragment{
    /**
     * Null until the first non-empty response arrives, and onResponse uses that null to choose
     * between building the adapter and appending a page. A refresh clears this list but leaves it
     * non-null.
     */
    private List<MessageSystemBean> data;
    private BaseAdapter adapter;
    private RefreshLayout swipeContainer;
    /**
     * Holds the current page number, and its toString is used as the request URL, so every page
     * change made here changes the next request.
     */
    private CustomerMessageSystemRequestBean customerMessageSystemRequestBean;
    private List<MessageSystemBean> messageSystemBeanList;
    private LinearLayout llMessageSystemNoneMessage;
    private ListView listView;
    View view;

    @Override
    protected View getSuccessView() {
        view=View.inflate(Xm9mApplication.getContext(),R.layout.fragment_message_system,null);
        llMessageSystemNoneMessage= (LinearLayout) view.findViewById(R.id.ll_message_system_none_message);
        listView= (ListView) view.findViewById(R.id.list_view);
        swipeContainer = (RefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.main_color);
        // Built once per view, and both listeners change this same instance rather than creating a
        // new one.
        customerMessageSystemRequestBean=new CustomerMessageSystemRequestBean(2,1,15);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing rather than nulling keeps data non-null, so the refreshed first page
                // goes to the append branch of onResponse instead of rebuilding the adapter.
                if (data!=null) {
                    data.clear();
                }
                customerMessageSystemRequestBean.setCurrentPage(1);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The load listener is registered again here because onResponse removes it once an
                // empty page marks the end. Without this, load-more would stay disabled after a
                // refresh.
                swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        // Advances the page before requesting: with page 3 loaded, a load asks for
                        // page 4.
                        customerMessageSystemRequestBean.setCurrentPage(customerMessageSystemRequestBean.getCurrentPage() + 1);
                        requestData();
                    }
                });
                requestData();
            }
        });


        // First load-more wiring, the same as the one a refresh installs again.
        swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                customerMessageSystemRequestBean.setCurrentPage(customerMessageSystemRequestBean.getCurrentPage() + 1);
                requestData();
            }
        });
        return view;
    }

    @Override
    protected void requestData() {
        LogUtil.e("*********系统消息请求URL：**********"+customerMessageSystemRequestBean.toString());
        new OkHttpRequest.Builder()
                .url(customerMessageSystemRequestBean.toString())
                .get(new ResultCallback<MessageSystemListInfoBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Both indicators are stopped so a failed request does not leave the
                        // refresh or load spinner running.
                        Toast.makeText(Xm9mApplication.getContext(),
                                "网络连接失败，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                        swipeContainer.setRefreshing(false);
                        swipeContainer.setLoading(false);
                        error();
                    }
                    @Override
                    public void onResponse(final MessageSystemListInfoBean response) {
                        // First load: while data is still null, a non-empty page builds the
                        // adapter, and an empty or null response shows the no-message layout and
                        // hides the list container.
                        if (data == null) {
                            if (response != null && response.getData().size() > 0) {
                                LogUtil.e("*********系统消息bean的个数**********" + response.getTotalCount());
                                llMessageSystemNoneMessage.setVisibility(View.GONE);
                                swipeContainer.setVisibility(View.VISIBLE);

                                // The response's own list becomes data, so later addAll calls
                                // extend this list.
                                data = response.getData();

                                LogUtil.e("系统消息--本地集合个数",""+data.size());

                                adapter = new CommonAdapter<MessageSystemBean>(Xm9mApplication.getContext(),
                                        data, R.layout.item_message_system) {
                                    @Override
                                    public void convert(ViewHolder holder, final MessageSystemBean messageSystemBean) {
                                        TextView tvTime = holder.getView(R.id.tv_time);
                                        final TextView tvMessageSystemText = holder.getView(R.id.tv_message_system_text);
                                        RelativeLayout rlMessage = holder.getView(R.id.rl_message);
                                        final TextView tvShow = holder.getView(R.id.tv_show);
                                        final ImageView ivArrowsDown = holder.getView(R.id.iv_arrows_down);
                                        final ImageView ivArrowsUp = holder.getView(R.id.iv_arrows_up);
                                        tvTime.setText(messageSystemBean.getStartTime());
                                        tvMessageSystemText.setText(messageSystemBean.getContent());
                                        rlMessage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Whether the message is expanded is read from the
                                                // down arrow's visibility. Visible means collapsed,
                                                // so a click lifts the line limit; otherwise the
                                                // text goes back to two lines.
                                                if (ivArrowsDown.getVisibility() == View.VISIBLE) {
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
                                listView.setAdapter(adapter);
                                success("");
                            } else {
                                llMessageSystemNoneMessage.setVisibility(View.VISIBLE);
                                swipeContainer.setVisibility(View.GONE);
                            }
                        } else if (response.getData().isEmpty()) {
                            swipeContainer.setOnLoadListener(null);
                            Toast.makeText(Xm9mApplication.getContext(),
                                    "没有更多了！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Appends the page and redraws the list. After a refresh, this branch
                            // also receives the new first page.
                            data.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                        success("");
                        // Cleared when the page arrives, not right after queueing, so no second load starts meanwhile
                        swipeContainer.setRefreshing(false);
                        swipeContainer.setLoading(false);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // swipeContainer is only assigned in getSuccessView, so it can still be null if the
        // fragment pauses before its view is built. Both indicators are reset so neither is still
        // spinning when the fragment returns.
        if (swipeContainer != null) {
            swipeContainer.setLoading(false);
            swipeContainer.setRefreshing(false);
        }
    }
}
