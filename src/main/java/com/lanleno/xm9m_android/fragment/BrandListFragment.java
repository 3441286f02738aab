/*
 * Shows a grid of brands for one category and opens a detail screen when a brand is tapped.
 * getSuccessView builds the layout and wires the grid click. requestData fetches the whole list
 * using the held BrandListRequestBean, then builds a fresh adapter over the response list. Taps
 * index that same data list by position, so they depend on a response having arrived. The request
 * bean comes from outside through setRequestBean, and without one no request is sent.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BrandDetailActivity;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.CouponBean;
import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;

import java.util.List;

@Deprecated
public class BrandListFragment extends BaseFragment {

    /**
     * BrandListFragmentFactory sets this at creation. Its category code is also forwarded to the
     * detail screen on every tap.
     */
    private BrandListRequestBean requestBean;
    private SwipeRefreshLayout swipeContainer;
    private GridView gridView;
    private CommonAdapter<BrandInfoBean> gridAdapter;
    /**
     * The latest response list. The click handler reads it by grid position, so it must stay the
     * same list that was given to the adapter.
     */
    private List<BrandInfoBean> data;

    @Override
    protected View getSuccessView() {
        View view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_brand_list, null);
        // 得到刷新控件
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.main_color);
        // Returning true consumes every touch before SwipeRefreshLayout can handle it, so the user
        // cannot pull to refresh. The spinner is driven only from requestData.
        swipeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly into data, because the adapter was built over that
                // exact list.
                BrandInfoBean brandInfo = data.get(position);
                Intent intent = new Intent(Xm9mApplication.getContext(), BrandDetailActivity.class);
                // The detail screen receives the brand code, the category code taken from the
                // request bean, and the whole brand bean.
                intent.putExtra("brandCode", brandInfo.getCode());
                intent.putExtra("categoryCode", requestBean.getCategoryCode());
                intent.putExtra("brandInfo", brandInfo);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void requestData() {
        // Posting defers the call to the view's message queue, so the spinner is switched on after
        // the view's pending work rather than inside this call.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
        if (requestBean != null) {
            // Requests page 1 with a page size of Integer.MAX_VALUE, so the whole category arrives
            // in one response and no paging follows.
            requestBean.setCurrentPage(1);
            requestBean.setPageSize(Integer.MAX_VALUE);
            requestBean.setCoupon(0);
            // The bean's string form serves as the request URL.
            new OkHttpRequest.Builder().url(requestBean.toString()).get
                    (new ResultCallback<BrandInfoListBean>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            error();
                            swipeContainer.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(BrandInfoListBean response) {
                            data = response.getData();
                            // Each response gets a new adapter instead of an update to the old
                            // one, so a reload replaces the grid contents completely.
                            gridAdapter = new CommonAdapter<BrandInfoBean>(Xm9mApplication.getContext(), data, R.layout.item_brand_list) {
                                @Override
                                public void convert(ViewHolder holder, BrandInfoBean brandInfo) {

                                    // With an empty logo URL the image view is not touched.
                                    if (!TextUtils.isEmpty(brandInfo.getLogoImageUrl())) {
                                        SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_brand_list_item);
                                        simpleDraweeView.setImageURI(Uri.parse(brandInfo.getLogoImageUrl()));
                                    }
                                    if (!TextUtils.isEmpty(brandInfo.getName())) {
                                        holder.getView(R.id.tv_name).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_name, brandInfo.getName());
                                    } else {
                                        holder.getView(R.id.tv_name).setVisibility(View.GONE);
                                    }
                                    // Only the first coupon is shown. For a coupon with condition
                                    // 200 and denominations 50, the label reads 满200减50. A null or
                                    // empty coupon list hides the label.
                                    if (brandInfo.getCoupons() != null && brandInfo.getCoupons().size() > 0) {
                                        CouponBean couponBean = brandInfo.getCoupons().get(0);
                                        holder.getView(R.id.tv_coupon).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_coupon, "满" + couponBean.getCondition() + "减" + couponBean.getDenominations());
                                    } else {
                                        holder.getView(R.id.tv_coupon).setVisibility(View.GONE);
                                    }

                                }
                            };
                            gridView.setAdapter(gridAdapter);
                            swipeContainer.setRefreshing(false);
                        }
                    });
        }
    }

    public BrandListRequestBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(BrandListRequestBean requestBean) {
        this.requestBean = requestBean;
    }
}
