/*
 * Shows the signed-in user's liked products in a two-column staggered grid, with pull-to-refresh
 * and paging as the user scrolls. onResume refreshes the login token and then calls initData.
 * initData clears the shared UserLikeData.data list and sends two independent requests:
 * requestSecondData fetches a page of liked products into that list, and a hot-brands request
 * whose response builds the adapter over UserLikeData.data and installs the layout manager. Paging
 * state is kept in UserLikeData.requestBean's current page together with the isLoadMore and
 * isRequesting flags, and every new page is appended to UserLikeData.data.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.MyRecyclerAdapter;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.CustomerSubscribeGetBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.SubscribeProductInfoBean;
import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeGetRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.UserLikeData;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.TmallUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.util.ArrayList;

/**
 * @title 全部喜欢
 * @describe 全部喜欢
 */
@Deprecated
public class AllLikeActivity extends BaseActivity {

    private RecyclerView alllike_recyclerview;
    private MyRecyclerAdapter myRecyclerAdapter;
    /**
     * Up to the first six hot brands from the header request; its size decides whether the adapter
     * is created.
     */
    private ArrayList<BrandInfoBean> headerData;
    /**
     * Full hot-brand list from the latest header response.
     */
    private ArrayList<BrandInfoBean> data;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced on every header response; the scroll listener reads it to find the last visible
     * item in each of its two columns.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Cleared when a page of liked products comes back empty, and set back to true on resume or
     * pull-to-refresh.
     */
    private boolean isLoadMore = true;
    /**
     * False while a liked-products request is in flight, so repeated scroll events do not start
     * duplicate requests.
     */
    private boolean isRequesting = true;
    /**
     * Set when the promotion button is tapped, so that only the next onResume skips reloading the
     * list.
     */
    private boolean isCouponBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_all_like);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the promotion screen skips the reload; any other resume resets paging to
        // page 1 and rebuilds the list.
        if (!isCouponBack) {
            isLoadMore = true;
            isRequesting = true;
            UserLikeData.requestBean.setCurrentPage(1);
            // The token is refreshed before any request; if the user is not logged in, the screen
            // shows a message and closes instead of loading.
            User.refreshToken(new RefreshTokenListener() {
                @Override
                public void onSuccess() {
                    initData();
                }

                @Override
                public void notLogin() {
                    Toast.makeText(AllLikeActivity.this, "登录失败，请重新登陆", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else {
            // Cleared here so that only the single resume after the promotion screen is skipped.
            isCouponBack = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        alllike_recyclerview = (RecyclerView) findViewById(R.id.alllike_recyclerview);
        alllike_recyclerview.setHasFixedSize(true);
        //下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 停止刷新
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // This listener resets paging to page 1 and reloads everything, in the same way a normal
        // resume does.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 停止刷新
                swipeRefreshLayout.setRefreshing(false);
                LogUtil.e("**我要下拉刷新啦**");
                isLoadMore = true;
                isRequesting = true;
                UserLikeData.requestBean.setCurrentPage(1);
                initData();

            }
        });

        //上拉加载更多
        alllike_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // One position is returned per span; the layout manager is built with two columns,
                // so both entries are compared to find the furthest item.
                int[] arr = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                int lastitem = Math.max(arr[0], arr[1]);
                LogUtil.e("lastitem:" + lastitem + "-------myRecyclerAdapter.getItemCount():" + myRecyclerAdapter.getItemCount());
                // Loading starts only while scrolling down near the end; for example, with 20
                // items a last visible position of 16 to 19 triggers it.
                if (dy > 0 && lastitem > myRecyclerAdapter.getItemCount() - 5) {
                    LogUtil.e("**我要上拉加载**");
                    if (isLoadMore) {
                        LogUtil.e("可以加载**");
                        if (isRequesting) {
                            // The page is advanced before the call because requestSecondData reads
                            // the page number from the shared request bean.
                            UserLikeData.requestBean.setCurrentPage(UserLikeData.requestBean.getCurrentPage() + 1);
                            LogUtil.e("可以请求**");
                            requestSecondData();
                        }
                    }
                }

            }
        });

    }

    private void initData() {
        // Clearing rather than replacing keeps UserLikeData.data non-null, so requestSecondData
        // appends the first page to the emptied list.
        if (UserLikeData.data == null) {
            UserLikeData.data = new ArrayList<SubscribeProductInfoBean>();
        } else {
            UserLikeData.data.clear();
        }
        LogUtil.e("-----UserLikeData.data先设置成null----");
        // The liked-products request and the header request below run independently, so their
        // responses can arrive in either order.
        requestSecondData();

        //热门加载头布局
        BrandListRequestBean requestBean = new BrandListRequestBean();
        // Asks for page 1 of brands, six per page, with coupon set to 0, sorted by hottest in
        // descending order; the bean's toString() is used as the request URL.
        requestBean.setCurrentPage(1);
        requestBean.setPageSize(6);
        requestBean.setCoupon(0);
        requestBean.setSort("hottest");
        requestBean.setOrderType("desc");
        String requestParam =
                requestBean.toString();

        new OkHttpRequest.Builder().url(requestParam).get(new ResultCallback<BrandInfoListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(Xm9mApplication.getContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BrandInfoListBean response) {
                if (response != null && response.getData() != null) {
                    data = new ArrayList<BrandInfoBean>(response.getData());
                    headerData = new ArrayList<BrandInfoBean>();
                    if (data.size() > 0) {
                        // Copies at most six brands; for example, 10 brands give 6 and 4 brands
                        // give 4.
                        for (int j = 0; j < 6 && j < data.size(); j++) {
                            headerData.add(data.get(j));
                        }
                        LogUtil.e("GYX-headerData的大小-----------" + headerData.size());
                    } else {
                        // An empty brand list is reported as a network failure, and headerData
                        // stays empty, so no adapter is created.
                        Toast.makeText(Xm9mApplication.getContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    LogUtil.e("GYX-UserLikeData.data.size()-----" + UserLikeData.data.size());
                    // The adapter displays UserLikeData.data, not the brand lists; those lists
                    // only gate whether it is built.
                    if (UserLikeData.data != null && headerData.size() > 0) {
                        myRecyclerAdapter = new MyRecyclerAdapter(Xm9mApplication.getContext(), UserLikeData.data);
                        alllike_recyclerview.setAdapter(myRecyclerAdapter);
                    }

                    //设置布局管理器
                    staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    //设置列表布局管理器
                    alllike_recyclerview.setLayoutManager(staggeredGridLayoutManager);
                    if (myRecyclerAdapter != null) {
                        //设置item监听（此处是点击事件）
                        myRecyclerAdapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                //设置传多个对象
                                Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
                                // The click position is shifted down by one to index into
                                // UserLikeData.data, as onCouponClick does; for example, position
                                // 3 maps to index 2.
                                intent.putExtra("position", position - 1);
                                LogUtil.e("------------------" + position);
                                intent.putExtra("parentPageId", StatisticsBean.TARGET_ID_LIKE);
                                intent.putExtra("state", 6);

                                // Request code 1 is used; state 6 and the like-page id are passed
                                // along for the image screen.
                                AllLikeActivity.this.startActivityForResult(intent, 1);
                            }

                            @Override
                            public void onCouponClick(View view, int position) {
                                //促销按钮
                                if (UserLikeData.data == null || UserLikeData.data.size() < position - 1) {
                                    return;
                                }
                                // Marked before opening the promotion screen, so coming back does
                                // not clear and reload the list.
                                isCouponBack = true;
                                SubscribeProductInfoBean subscribeProductInfoBean = UserLikeData.data.get(position - 1);
                                if (subscribeProductInfoBean != null) {
                                    ProductBean productInfo = subscribeProductInfoBean.getProductInfo();
                                    // Promotions are shown only when the product has an open iid.
                                    if (productInfo != null && productInfo.getOpenIid() != null) {
                                        TmallUtil.showPromotions(AllLikeActivity.this, productInfo.getOpenIid());
                                    }
                                }

                            }
                        });
                    }
                }

            }
        });


    }


    private void requestSecondData() {
        // Reset to true only when a response arrives, which blocks further scroll-triggered loads
        // until then.
        isRequesting = false;
        CustomerSubscribeGetRequestBean customerRequestBean = UserLikeData.requestBean;
        // The URL is built from the shared request bean; a null result is treated as not logged in
        // and closes the screen.
        String requestParam = UserRequestUtil.getUrl(customerRequestBean, Url.CUSTOMER_SUBSCRIBE_GET_URL);
        LogUtil.e("用户喜欢请求bean*******：" + requestParam);

        if (requestParam != null) {

            new OkHttpRequest.Builder().url(requestParam).get(new ResultCallback<CustomerSubscribeGetBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(Xm9mApplication.getContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    // A failed product request hides the whole list until a later load succeeds.
                    swipeRefreshLayout.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(CustomerSubscribeGetBean response) {
                    if (response != null) {
                        // A response with a bad code is treated as a login failure, and the screen
                        // closes.
                        boolean isCodeOk = UserRequestUtil.parseCode(response);//先判断code的值
                        if (isCodeOk) {
                            // Shows the list again in case an earlier failure hid it.
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            if (response.getData() != null) {
                                if (response.getData().size() > 0) {
                                    // Builds a new list only when none exists; otherwise the new
                                    // page is appended below.
                                    if (UserLikeData.data == null) {
                                        LogUtil.e("开始本地为空的时候-------");
                                        UserLikeData.data = new ArrayList<SubscribeProductInfoBean>(response.getData());
                                        if (myRecyclerAdapter != null) {
                                            myRecyclerAdapter.notifyDataSetChanged();
                                            LogUtil.e("~~~~~~设配器刷新数据");
                                        }
                                        isRequesting = true;
                                    } else {
                                        LogUtil.e("给本地添加数据的时候-------");
                                        // Pages accumulate; for example, a first page of 20 and a
                                        // second page of 20 give 40 items.
                                        UserLikeData.data.addAll(response.getData());
                                        if (myRecyclerAdapter != null) {
                                            myRecyclerAdapter.notifyDataSetChanged();
                                            LogUtil.e("~~~~~~设配器刷新数据");
                                        }
                                        isRequesting = true;
                                    }
                                    LogUtil.e("请求回来的个数*******：" + response.getData().size());
                                    LogUtil.e("本地的个数---------:" + UserLikeData.data.size());
                                } else {
                                    // An empty page ends paging. isRequesting is restored only
                                    // when the list is also empty, so with items already shown, no
                                    // scroll loads start until the next resume or refresh.
                                    isLoadMore = false;
                                    LogUtil.e("response.getData().size()=====" + response.getData().size());
                                    Toast.makeText(Xm9mApplication.getContext(), "没有更多了！", Toast.LENGTH_SHORT).show();
                                    if (UserLikeData.data.size() == 0) {
                                        LogUtil.e("---000开始本地为空的时候-------");
                                        if (myRecyclerAdapter != null) {
                                            myRecyclerAdapter.notifyDataSetChanged();
                                            LogUtil.e("~~000~~~~设配器刷新数据");
                                        }
                                        isRequesting = true;
                                    }
                                }
                            }


                        } else {
                            Toast.makeText(AllLikeActivity.this, "登录失败，请重新登陆", Toast.LENGTH_SHORT).show();
                            finish();
                        }


                    }

                }
            });

        } else {
            Toast.makeText(this, "登录失败，请重新登陆", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
