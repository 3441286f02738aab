/*
 * Shows a paged list of subject images with pull-to-refresh and pull-up loading; tapping an image
 * opens a detail screen and records a click statistic. getSuccessView builds the list and keeps a
 * request object starting at page 1, which the refresh and load listeners change before calling
 * requestData. requestData fetches the URL made from that request object. The first answer with
 * data creates the adapter around the returned list, and later answers are appended to that same
 * list. An empty page removes the load listener until the next refresh installs it again.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.SpecialSubjectDetailActivity;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.SubjectInfoBean;
import com.lanleno.xm9m_android.bean.SubjectListBean;
import com.lanleno.xm9m_android.bean.request.SubjectListRequestBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.view.RefreshLayout;

import java.util.List;

@Deprecated
public class SpecialSubjectFragment extends BaseFragment {

    private ListView listView;

    private RefreshLayout swipeContainer;

    private SubjectListRequestBean requestBean;

    private CommonAdapter<SubjectInfoBean> adapter;

    private List<SubjectInfoBean> data;

    @Override
    protected View getSuccessView() {
        View view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_special, null);
        listView = (ListView) view.findViewById(R.id.listView);

        // Shared by the refresh and load callbacks, which change its page number in place.
        requestBean = new SubjectListRequestBean(1, 20);
        swipeContainer = (RefreshLayout) view.findViewById(R.id.swipe_container);

        //设置颜色
        swipeContainer.setColorSchemeResources(R.color.main_color);

        //下拉刷新
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared, not set to null, so it stays the one the adapter holds; the
                // refreshed page then goes through the append branch of onResponse instead of
                // building a new adapter.
                if (data != null) data.clear();
                requestBean.setCurrentPage(1);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // Installed again because an empty page in onResponse sets the load listener to
                // null; without this, loading more would stay off after a refresh.
                swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        // Each load asks for the next page, e.g. page 3 becomes 4 before the
                        // request is sent.
                        requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                        requestData();
                    }
                });
                requestData();
            }
        });

        //上拉加载
        swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });

        return view;
    }

    @Override
    protected void requestData() {
        // Posted to the view's message queue so the spinner is switched on from the UI thread
        // rather than right in this call.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });

        // The URL comes from requestBean.toString() at call time, so a page change made just
        // before this call is part of the request.
        new OkHttpRequest.Builder().url(requestBean.toString())
                .get(new ResultCallback<SubjectListBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(Xm9mApplication.getContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();

                        // Both indicators are reset because the request may have come from either
                        // a refresh or a load.
                        swipeContainer.setRefreshing(false);
                        swipeContainer.setLoading(false);

                        error();
                    }

                    @Override
                    public void onResponse(SubjectListBean response) {
                        if (response.getData() != null) {
                            // Only for the first answer with data: the adapter wraps the response
                            // list itself, so the later addAll on data changes what the list
                            // shows.
                            if (data == null) {
                                data = response.getData();
                                adapter = new CommonAdapter<SubjectInfoBean>(Xm9mApplication.getContext(), data, R.layout.item_special_subject_iv) {
                                    @Override
                                    public void convert(ViewHolder holder, final SubjectInfoBean subjectInfoBean) {
                                        SimpleDraweeView ivSpecialSubjectListItem = (SimpleDraweeView) holder.getView(R.id.iv_special_subject_list_item);
                                        // A null URL leaves the image view without a new image.
                                        if (subjectInfoBean.getImgUrl() != null)
                                            ivSpecialSubjectListItem.setImageURI(Uri.parse(subjectInfoBean.getImgUrl()));
                                        ivSpecialSubjectListItem.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Xm9mApplication.getContext(), SpecialSubjectDetailActivity.class);
                                                intent.putExtra("subjectInfoBean", subjectInfoBean);
                                                startActivity(intent);
                                                // getId() is unboxed here, so the subject needs a
                                                // non-null id.
                                                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_SUBJECT, StatisticsBean.TARGET_ID_SUBJECT_LIST, subjectInfoBean.getId().longValue());
                                                Xm9mApplication.statisticsDao.add(statisticsBean);
                                            }
                                        });
                                    }
                                };
                                listView.setAdapter(adapter);
                            } else {
                                if (response.getData().isEmpty()) {
                                    // An empty page is taken as the end of the list; removing the
                                    // listener stops further page increments until a refresh.
                                    swipeContainer.setOnLoadListener(null);
                                    Toast.makeText(Xm9mApplication.getContext(), "没有更多了！", Toast.LENGTH_SHORT).show();
                                } else {
                                    data.addAll(response.getData());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Reached for the first page and for appended pages; a null data field
                            // goes to error() instead.
                            success("");
                        } else
                            error();
                        // Runs after both success and error so neither indicator stays on.
                        swipeContainer.setRefreshing(false);
                        swipeContainer.setLoading(false);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null check because onPause can come before getSuccessView has created the layout.
        if (swipeContainer != null){
            swipeContainer.setLoading(false);
            swipeContainer.setRefreshing(false);
        }
    }
}
