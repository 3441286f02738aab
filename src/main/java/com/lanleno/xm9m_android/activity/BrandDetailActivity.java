/*
 * Shows one brand's header and a paged product grid. It reads a brand code and optional brand info
 * from the launching intent, builds a request for page 1 with 72 items in default descending
 * order, and fetches it. Responses fill the header (if the intent lacked it) and a grid adapter
 * over the static `data` list. Pull-to-refresh, load-more, the sort buttons and the filter
 * screen's result all change `requestBean` and call `requestData`, which numbers each request so
 * that only the latest answer is applied. Fling gestures hide or show the brand header, and filter
 * choices travel through `GlobalVariable` fields, which are cleared on destroy.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.BrandDetailBean;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.CouponBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.request.BrandDetailRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.RefreshLayout;
import com.lanleno.xm9m_android.view.SortButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The BY_* constants are the values of `currentSort`; `notifySortChange` turns each one into a
 * sort key and an order ("default"/"volume"/"price"/"discount" with "asc" or "desc").
 */
public class BrandDetailActivity extends BaseActivity implements View.OnClickListener {

    // 默认排序
    public static final int BY_DEFAULT = 0;
    // 销量降序
    public static final int BY_COUNT_DOWN = 1;
    // 销量升序
    public static final int BY_COUNT_UP = 2;
    // 价格降序
    public static final int BY_PRICE_DOWN = 3;
    // 价格升序
    public static final int BY_PRICE_UP = 4;
    // 折扣降序
    public static final int BY_DISCOUNT_DOWN = 5;
    // 折扣升序
    public static final int BY_DISCOUNT_UP = 6;

    private ImageView btnBack;//返回按钮
    private SimpleDraweeView iv_logo;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_brand_detail_info;
    private LinearLayout ll_brand_detail_close_info;
    private RelativeLayout rl_brand_detail_info;
    private LinearLayout ll_star_container;
    private GridView gridView;
    private RadioButton rb_sort_default;
    private RadioButton sb_sort_count;
    private SortButton sb_sort_price;

    private BrandInfoBean brandInfo;
    private BrandDetailBean brandDetailBean;
    private RefreshLayout swipe_container;

    /**
     * True while the description is expanded to unlimited lines; `closeInfo` and `openInfo` keep
     * it in step with the close link's visibility.
     */
    private boolean isShowInfo;//简介是否显示
    /**
     * True while the whole header block is hidden by an upward fling; a downward fling, the
     * up-to-top button, a sort change or a viewer result shows it again and clears this flag.
     */
    private boolean infoClose;
    private ImageView upToTop;//置顶按钮
    private List<CouponBean> coupons;
    /**
     * Holds the current page, page size, sort, order, category and price range; its `toString()`
     * is used directly as the request URL, so every change here changes the next fetch.
     */
    private BrandDetailRequestBean requestBean;
    /**
     * Static, so it outlives this instance; `initView` and `notifySortChange` set it to null, and
     * a null value makes the next response build a fresh list and adapter instead of appending.
     */
    public static ArrayList<ProductBean> data = null;
    private CommonAdapter<ProductBean> adapter;

    private int infoHeight;
    private ViewGroup.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before `initData`, which writes into them and attaches their
        // listeners.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    // 初始化View
    private void initView() {
        // Drops any list left in the static field by an earlier instance, so the first response
        // here builds a new adapter.
        data = null;
        setContentView(R.layout.activity_brand_detail);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        gridView = (GridView) findViewById(R.id.gridView);
        tv_brand_detail_info = (TextView) findViewById(R.id.tv_brand_detail_info);
        ll_brand_detail_close_info = (LinearLayout) findViewById(R.id.ll_brand_detail_close_info);
        rl_brand_detail_info = (RelativeLayout) findViewById(R.id.rl_brand_detail_info);
        ll_star_container = (LinearLayout) findViewById(R.id.ll_star_container);
        rb_sort_default = (RadioButton) findViewById(R.id.rb_sort_default);
        sb_sort_count = (RadioButton) findViewById(R.id.sb_sort_count);
        sb_sort_price = (SortButton) findViewById(R.id.sb_sort_price);
        buttonFilter = findViewById(R.id.text_filter);
        buttonFilter.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_logo = (SimpleDraweeView) findViewById(R.id.iv_logo);
        swipe_container = (RefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.main_color);
        upToTop = (ImageView) findViewById(R.id.up_to_top);
        // Shows the header again, then posts the jump to item 0 so it runs after the header's
        // visibility change has been laid out.
        upToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_brand_detail_info.setVisibility(View.VISIBLE);
                infoClose = false;
                rl_brand_detail_info.post(new Runnable() {
                    @Override
                    public void run() {
                        gridView.setSelection(0);
                        upToTop.setVisibility(View.GONE);
                    }
                });
            }
        });
    }



    // 初始化ｖｉｅｗ数据
    private void initData() {
        final Intent intent = getIntent();

        // Without an intent `requestBean` stays null, and the later `requestData` call reads it.
        if (intent != null) {
            requestBean = new BrandDetailRequestBean();
            String brandCode = intent.getStringExtra("brandCode");
            if (!TextUtils.isEmpty(brandCode)) {
                // The brand code is sent in lower case; an empty code leaves it unset on the
                // request.
                requestBean.setBrandCode(brandCode.toLowerCase());
            }
            requestBean.setCurrentPage(1);
            requestBean.setPageSize(72);
            requestBean.setSort("default");
            requestBean.setOrderType("desc");

            // May be null; in that case the header fields are filled from the first response that
            // carries brand info.
            brandInfo = intent.getParcelableExtra("brandInfo");

        }
        if (brandInfo != null) {
            if (!TextUtils.isEmpty(brandInfo.getTitle())) {
                tv_title.setText(brandInfo.getTitle());
            }
            if (!TextUtils.isEmpty(brandInfo.getName())) {
                tv_name.setText(brandInfo.getName());
            }

            // Drawn even when no other header text is present; `setHotStar` rebuilds the stars
            // each time it is called.
            setHotStar(brandInfo.getHeat());

            if (!TextUtils.isEmpty(brandInfo.getLogoImageUrl())) {
                iv_logo.setImageURI(Uri.parse(brandInfo.getLogoImageUrl()));
            }

            if (!TextUtils.isEmpty(brandInfo.getDescription())) {
                tv_brand_detail_info.setText(brandInfo.getDescription().trim());
            }
        }
        btnBack.setOnClickListener(this);
        tv_brand_detail_info.setOnClickListener(this);
        // A description under 60 characters gets a do-nothing listener, so tapping it never
        // expands it; longer text toggles between expanded and two lines through `onClick`. This
        // replaces the listener set just above.
        if(tv_brand_detail_info.getText().length()<60){
            tv_brand_detail_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else {
            tv_brand_detail_info.setOnClickListener(this);
        }
        ll_brand_detail_close_info.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive before the first response has filled `data` are ignored.
                if (data != null) {
                    ProductBean product = data.get(position);
                    // A page opened from a banner link has brand info only once a response brought it
                    long brandId = brandInfo != null ? brandInfo.getId() : 0;
                    LogUtil.e("brandInfo.getId()"+brandId);
                    // 添加统计关联数据
                    StatisticsBean statisticsBean = new StatisticsBean(
                            StatisticsBean.ACTION_TYPE_CLICK,
                            StatisticsBean.LABEL_PRODUCT,
                            StatisticsBean.TARGET_ID_BRAND_DETAIL,
                            product.getId(),
                            brandId);
                    // The click is recorded before leaving the page, with the brand id or 0 as the
                    // related target.
                    Xm9mApplication.statisticsDao.add(statisticsBean);
                    // Chooses between the in-app big-image viewer, which receives the position and
                    // the current request so it can carry on paging, and a browser page for the
                    // single product. The viewer is started for result code 1, which
                    // `onActivityResult` handles.
                    if (Setting.bigImageIsShow) {
                        Intent intent = new Intent(Xm9mApplication.getContext(),
                                BigImgActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("state", 7);
                        intent.putExtra("requestBean", requestBean);
                        intent.putExtra("fromBrandPage",true);

                        intent.putExtra("parentPageId", StatisticsBean.TARGET_ID_BRAND_PAGE_DETAIL);
                        intent.putExtra("parentTgtId",brandId);
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(Xm9mApplication.getContext(), TmallH5BrowserActivity.class);
                        intent.putExtra("product", product);
                        startActivity(intent);
                    }
                }
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(Xm9mApplication.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The up-to-top button appears once more than 15 items have scrolled past; at 15
                // or fewer it is hidden.
                int firstVisiblePosition = gridView.getFirstVisiblePosition();

                if (firstVisiblePosition > 15) {
                    upToTop.setVisibility(View.VISIBLE);
                } else {
                    upToTop.setVisibility(View.GONE);

                }
                // 上滑
                if (e1.getY() - e2.getY() >= DimensUtil.dp2px(Xm9mApplication.getContext(), 20)) {
                    if (!infoClose && gridView.getFirstVisiblePosition() > 0) {
                        closeInfo();
                        rl_brand_detail_info.setVisibility(View.GONE);
                        infoClose = true;
                    }
                }
                // 下滑
                if (e2.getY() - e1.getY() >= DimensUtil.dp2px(Xm9mApplication.getContext(), 20)) {
                    if (infoClose) {
                        rl_brand_detail_info.setVisibility(View.VISIBLE);
                        infoClose = false;

                    }
                }


                // Returning false leaves the fling unconsumed, so the grid still scrolls normally.
                return false;
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The grid's own touch handling still runs because the gesture callbacks all
                // report false.
                return gestureDetector.onTouchEvent(event);
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // `isReload` makes the page-1 response replace the list rather than append to it.
                // The load listener is installed again because an empty or failed page may have
                // set it to null.
                isReload = true;
                requestBean.setCurrentPage(1);
                swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                        requestData();
                    }
                });
                requestData();
            }
        });
        // Each load-more asks for the page after the current one; `onError` steps the number back
        // if that page fails.
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });
        initSort();
        requestData();
    }

    // 请求数据
    private boolean isReload = false;
    // Number of the latest request; an answer to an earlier one (a sort or filter since changed) is dropped.
    private int requestCount;

    private void requestData() {

        // The spinner is started in a posted runnable so it shows even when this runs before the
        // layout is ready.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
            }
        });
        // Captures this request's number; both callbacks compare it with `requestCount` to skip
        // answers that a later sort, filter or page request has overtaken.
        final int count = ++requestCount;
        new OkHttpRequest.Builder().url(requestBean.toString())
                .get(new ResultCallback<BrandDetailBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (count != requestCount) {
                            return;
                        }

                        // A failed request clears the pending-refresh flag and stops both
                        // indicators. The current data stays in place, and a failed next page is
                        // asked for again on the next load.
                        isReload = false;
                        // For example, if page 3 fails, the page goes back to 2, and the next load
                        // asks for 3 again; page 1 is never reduced.
                        if (requestBean.getCurrentPage() > 1) {
                            requestBean.setCurrentPage(requestBean.getCurrentPage() - 1);
                        }
                        Toast.makeText(BrandDetailActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        swipe_container.post(new Runnable() {
                            @Override
                            public void run() {
                                swipe_container.setRefreshing(false);
                                swipe_container.setLoading(false);
                            }
                        });

                    }

                    @Override
                    public void onResponse(BrandDetailBean response) {
                        if (count != requestCount) {
                            return;
                        }
                        // Brand info from the response is used only when none came with the
                        // intent, so intent-supplied header text is never overwritten.
                        if (response.getBrandInfo() != null && brandInfo == null) {
                            brandInfo = response.getBrandInfo();

                            if (!TextUtils.isEmpty(brandInfo.getTitle())) {
                                tv_title.setText(brandInfo.getTitle());
                            }
                            if (!TextUtils.isEmpty(brandInfo.getName())) {
                                tv_name.setText(brandInfo.getName());
                            }

                            setHotStar(brandInfo.getHeat());

                            if (!TextUtils.isEmpty(brandInfo.getLogoImageUrl())) {
                                iv_logo.setImageURI(Uri.parse(brandInfo.getLogoImageUrl()));
                            }

                            if (!TextUtils.isEmpty(brandInfo.getDescription())) {
                                tv_brand_detail_info.setText(brandInfo.getDescription().trim());
                            }
                        }

                        // Coupons are replaced only when the response carries a list, so an answer
                        // without one keeps the earlier list.
                        if (response.getBrandInfo() != null && response.getBrandInfo().getCoupons() != null) {
                            coupons = response.getBrandInfo().getCoupons();
                        }

                        // The description may have just changed, so the under-60-characters rule
                        // for whether it can expand is checked again.
                        if(tv_brand_detail_info.getText().length()<60){
                            tv_brand_detail_info.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }else {
                            tv_brand_detail_info.setOnClickListener(BrandDetailActivity.this);
                        }

                        if (response.getProductsInfo() != null && response.getProductsInfo().getData() != null) {

                            // A new list and adapter are built on the first load, after a sort
                            // change (which nulls `data`) and on pull-to-refresh; otherwise the
                            // page is appended to the existing list.
                            if (data == null || isReload) {
                                isReload = false;
                                // The page is copied into a new ArrayList, so later `addAll` calls
                                // grow this list and not the response's.
                                data = new ArrayList<>(response.getProductsInfo().getData());

                                adapter = new CommonAdapter<ProductBean>(
                                        Xm9mApplication.getContext(), data,
                                        R.layout.item_brand_detail_list) {
                                    @Override
                                    public void convert(ViewHolder holder, ProductBean product) {

                                        SimpleDraweeView simpleDraweeView = holder
                                                .getView(R.id.iv_brand_detail_item);
                                        ImageParameter imageParameter = new ImageParameter(178,
                                                165, true, product.getWatermarkObject(),
                                                product.getWatermarkPosition());
                                        // Any parameters already on the product's image URL are
                                        // stripped, and the size and watermark parameters built
                                        // above are appended in their place.
                                        simpleDraweeView.setImageURI(Uri.parse(ImageParameter
                                                .clearParameter(product.getImageUrl())
                                                + imageParameter.toString()));
                                        holder.setText(R.id.tv_brand_detail_item_title,
                                                product.getName());
                                        holder.setText(R.id.tv_brand_detail_item_price, "￥" + product.getWapPrice());

                                        // The rebate amount and its icon show only when the value
                                        // is non-empty and is not "-".
                                        if (!TextUtils.isEmpty(product.getWapRebateAmount()) && !"-".equals(product.getWapRebateAmount())) {
                                            holder.setText(R.id.tv_rebate_price, product.getWapRebateAmount());
                                            holder.setVisible(R.id.iv_brand_detail_item_rebate, true);
                                            holder.setVisible(R.id.tv_rebate_price, true);
                                        } else {
                                            holder.setVisible(R.id.iv_brand_detail_item_rebate, false);
                                            holder.setVisible(R.id.tv_rebate_price, false);
                                        }
                                        CouponBean coupon = product.getCoupon();
                                        if(coupon!=null){
                                            holder.setVisible(R.id.tv_brand_detail_item_discount,true);
                                            holder.setText(R.id.tv_brand_detail_item_discount, "领券减"+coupon.getDenominations());
                                        }else{
                                            holder.setVisible(R.id.tv_brand_detail_item_discount,false);
                                            holder.setText(R.id.tv_brand_detail_item_discount, "");
                                        }


                                    }

                                };
                                gridView.setAdapter(adapter);
                            } else {
                                // An empty page ends paging by removing the load listener; the
                                // page counter stays at the empty page's number.
                                if (response.getProductsInfo().getData().isEmpty()) {
                                    swipe_container.setOnLoadListener(null);
                                    Toast.makeText(BrandDetailActivity.this, "没有更多了！", Toast.LENGTH_SHORT).show();
                                } else {
                                    data.addAll(response.getProductsInfo().getData());
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // A response without product data also removes the load listener, so
                            // paging stops until a refresh, sort or filter installs it again.
                            swipe_container.setOnLoadListener(null);
                            Toast.makeText(BrandDetailActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        // Both indicators are stopped here for every applied response, whichever
                        // branch ran above.
                        swipe_container.setRefreshing(false);
                        swipe_container.setLoading(false);
                    }
                });

    }

    // 初始化排序
    private void initSort() {
        // A radio button fires for both checking and unchecking, so only the check triggers a new
        // sort.
        rb_sort_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentSort = BY_DEFAULT;
                    notifySortChange();
                }
            }
        });
        sb_sort_count.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentSort = BY_COUNT_DOWN;
                    notifySortChange();
                }
            }
        });

        // 价格状态变更监听器
        SortButton.OnStateChangeListener onStateChangeListener = new SortButton.OnStateChangeListener() {
            @Override
            public void onUnChecked(SortButton sortButton) {
            }

            // The price button's descending and ascending states each set a price sort; its
            // unchecked state does nothing and starts no request.
            @Override
            public void onCheckedDown(SortButton sortButton) {
                switch (sortButton.getId()) {
                    //降序
                    case R.id.sb_sort_price:
                        currentSort = BY_PRICE_DOWN;
                        break;
                }
                notifySortChange();
            }

            @Override
            public void onCheckedUp(SortButton sortButton) {
                switch (sortButton.getId()) {
                    // 升序
                    case R.id.sb_sort_price:
                        currentSort = BY_PRICE_UP;
                        break;
                }
                notifySortChange();
            }
        };
        sb_sort_price.setOnStateChangeListener(onStateChangeListener);
    }

    private View buttonFilter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_brand_detail_info:
                if (isShowInfo) {
                    closeInfo();
                } else {
                    openInfo();
                }
                break;
            case R.id.ll_brand_detail_close_info:
                closeInfo();
                break;
            case R.id.text_filter:
                Intent intent = new Intent(Xm9mApplication.getContext(), BrandDetailFilterActivity.class);
                // Price conditions are handed over through a global field. The brand code is null
                // when no brand info has arrived yet. Result code 2 from this screen leads to
                // `changeFilter`.
                if (brandInfo != null && brandInfo.getPriceConditions() != null) {
                    GlobalVariable.priceConditions = brandInfo.getPriceConditions();
                }
                intent.putExtra("brandCode", brandInfo != null ? brandInfo.getCode() : null);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Collapses the description to two lines and hides the close link.
     */
    private void closeInfo() {
        tv_brand_detail_info.setMaxLines(2);
        ll_brand_detail_close_info.setVisibility(View.GONE);
        isShowInfo = false;
    }

    //    打开简介
    private void openInfo() {
        // Removes the line limit and shows the close link so the text can be folded again.
        tv_brand_detail_info.setMaxLines(Integer.MAX_VALUE);
        ll_brand_detail_close_info.setVisibility(View.VISIBLE);
        isShowInfo = true;
    }

    //    设置热度星星
    private void setHotStar(int starNum) {
        ll_star_container.removeAllViews();

        for (int i = 1; i <= 5; i++) {
            ImageView star = new ImageView(Xm9mApplication.getContext());
            if (starNum >= i) {
                star.setImageResource(R.drawable.star_red);
            } else {
                star.setImageResource(R.drawable.star_gray);

            }
            star.setPadding(0, 0, DimensUtil
                    .dp2px(Xm9mApplication.getContext(), 3), 0);
            ll_star_container.addView(star);
        }
    }
    private int currentSort = BY_DEFAULT;
    private void notifySortChange(){
        // A value outside BY_* matches no case and leaves the sort and order as they were, but the
        // reload below still runs.
        switch (currentSort) {
            // 默认排序
            case BY_DEFAULT:
                requestBean.setSort("default");
                requestBean.setOrderType("desc");
                break;
            // 销量降序
            case BY_COUNT_DOWN:
                requestBean.setSort("volume");
                requestBean.setOrderType("desc");
                break;
            // 销量升序
            case BY_COUNT_UP:
                requestBean.setSort("volume");
                requestBean.setOrderType("asc");
                break;
            // 价格降序
            case BY_PRICE_DOWN:
                requestBean.setSort("price");
                requestBean.setOrderType("desc");
                break;
            // 价格升序
            case BY_PRICE_UP:
                requestBean.setSort("price");
                requestBean.setOrderType("asc");
                break;
            // 折扣降序
            case BY_DISCOUNT_DOWN:
                requestBean.setSort("discount");
                requestBean.setOrderType("desc");
                break;
            // 折扣升序
            case BY_DISCOUNT_UP:
                requestBean.setSort("discount");
                requestBean.setOrderType("asc");
                break;
        }

        // A new order starts again from page 1, and nulling `data` makes the answer build a new
        // list and adapter instead of appending to the old order.
        requestBean.setCurrentPage(1);

        data = null;
        // Installed afresh because an earlier empty page may have removed the load listener.
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage()+1);
                requestData();
            }
        });
        // Before the new request goes out, the grid is scrolled back and the header is reset to
        // visible and collapsed.
        gridView.scrollTo(0, 0);
        closeInfo();
        rl_brand_detail_info.setVisibility(View.VISIBLE);
        infoClose = false;
        requestData();
    }
    public BrandDetailRequestBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(BrandDetailRequestBean requestBean) {
        this.requestBean = requestBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1 && data != null) {

            closeInfo();
            rl_brand_detail_info.setVisibility(View.VISIBLE);
            infoClose = false;
            int position = data.getIntExtra("position", 0);
            requestBean = data.getParcelableExtra("requestBean");
            if (gridView != null) {
                adapter.notifyDataSetChanged();
                gridView.smoothScrollToPosition(position);
            }

        } else if (requestCode == 2 && resultCode == 2) {

            changeFilter();

        }

    }

    /**
     * Turns the global category and price choices into request fields, clears the current list and
     * fetches page 1 again.
     */
    private void changeFilter() {
        if (GlobalVariable.brandDetaileClassifyFilterData != null && GlobalVariable.brandDetaileClassifyFilterData.size() > 0) {

            StringBuffer sb = new StringBuffer();
            // When the first entry is checked, no codes are collected and the category filter is
            // cleared. Otherwise, for example, entries A and C checked out of A, B, C give "A,".
            if (!GlobalVariable.brandDetaileClassifyFilterData.get(0).getIsChecked()) {
                for (CategoryBean categoryBean : GlobalVariable.brandDetaileClassifyFilterData) {
                    if (categoryBean.getIsChecked()) {
                        sb.append(categoryBean.getCode() + ",");
                    }
                }
            }

            // Removes the trailing comma, so "A,C," becomes "A,C".
            if (sb.length() >= 1) {
                sb.delete(sb.length() - 1, sb.length());
            }
            if (sb.length() == 0) {
                requestBean.setCategoryCode(null);
            } else {
                requestBean.setCategoryCode(sb.toString());
            }
        }
        // Minimum and maximum price are copied as they are, whenever a price filter object exists.
        if (GlobalVariable.brandDetailPriceFilterBean != null) {
            requestBean.setMinPrice(GlobalVariable.brandDetailPriceFilterBean.getMinPrice());
            requestBean.setMaxPrice(GlobalVariable.brandDetailPriceFilterBean.getMaxPrice());
        }
        // Clears the list in place instead of nulling it. The page-1 response then takes the
        // append branch and fills the adapter's existing list. An empty first page shows the "no
        // more" toast and stops paging. With nothing loaded yet (a failed first load, or a sort
        // whose answer has not come) data is null and the response builds the list.
        if (data != null) {
            this.data.clear();
            adapter.notifyDataSetChanged();
        }

        requestBean.setCurrentPage(1);

        // Stops a pending load indicator and installs the load listener again, since the earlier
        // paging may have ended on an empty page.
        swipe_container.setLoading(false);
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });
        requestData();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The filter choices live in static globals, so they are cleared here so that the next
        // brand page starts unfiltered.
        GlobalVariable.brandDetailPriceFilterBean = null;
        GlobalVariable.brandDetaileClassifyFilterData = null;
        GlobalVariable.priceConditions = null;

        // Unchecks the first three price conditions of this brand's info. The size check of at
        // least 3 keeps `get(2)` from throwing on shorter lists.
        if (brandInfo!=null&&brandInfo.getPriceConditions()!=null && brandInfo.getPriceConditions().size() >= 3) {

            brandInfo.getPriceConditions().get(0).setIsChecked(false);
            brandInfo.getPriceConditions().get(1).setIsChecked(false);
            brandInfo.getPriceConditions().get(2).setIsChecked(false);
        }
    }
}
