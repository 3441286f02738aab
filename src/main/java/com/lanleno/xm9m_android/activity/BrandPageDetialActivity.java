/*
 * Shows one brand's products in a paged, pull-to-refresh grid, with a header holding the brand
 * image and name and hot/new sort buttons. Every load goes through requestData, which sends
 * requestBean's string form as a GET URL and either builds the adapter (first page) or appends to
 * the shared static list data. Sorting, refresh and category filtering all mutate the same
 * requestBean, clear the list, reset to page 1, re-arm the load-more listener and request again.
 * The filter screen and the big-image screen exchange state through static fields here,
 * GlobalVariable and activity results.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.ProductsInfoBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.request.ProductProductsRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.GridViewWithHeaderAndFooter;
import com.lanleno.xm9m_android.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BrandPageDetialActivity extends BaseActivity {
    private RadioButton buttonHot;
    private RadioButton buttonNew;
    private TextView bt_hot;
    private TextView bt_new;
    private View bgHot;
    private View bgNew;
    private View bg_hot_top;
    private View bg_new_top;
    private TextView brandpage_detial_textview;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * One request object for the whole screen; page, sort and category codes are changed in place
     * on it and its toString is the request URL.
     */
    private ProductProductsRequestBean requestBean;
    private RefreshLayout swipeContainer;
    private BrandInfoBean brandInfoBean;


    private SimpleDraweeView imageView;
    private TextView tvIntroduction;
    private ImageParameter topImageParameter;
    private ImageParameter itemImageParameter;
    private ImageView image_header_back;
    private ImageView imageHeaderFilter;
    private ImageView imageHeaderFilterTop;
    private CommonAdapter<ProductBean> adapter;
    /**
     * Copies of GlobalVariable's filter list taken just before the filter screen opens, so a
     * result code 3 can restore them.
     */
    public static ArrayList<CategoryBean> brandPageFilterData;
    /**
     * Saved GlobalVariable.brandPageFilter, restored together with brandPageFilterData on result
     * code 3.
     */
    public static int brandPageFilter;
    /**
     * Public static product list shared with other screens; it is the adapter's backing list once
     * created, so it is cleared and appended to rather than replaced.
     */
    public static ArrayList<ProductBean> data;
    private View backTable;
    private boolean isBackTableShow = false;
    // Number of the latest request; an answer to an earlier one (a sort or filter since changed) is dropped.
    private int requestCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Builds the views and listeners, reads the brand from the intent and, if present, sends the
     * first request.
     */
    private void initView() {
        // Static, so a list left by an earlier instance must be dropped; a null list is what makes
        // the first response build the adapter.
        data = null;
        setContentView(R.layout.activity_classify);
        tvIntroduction = (TextView) findViewById(R.id.tv_introduction);
        topImageParameter = new ImageParameter();
        // The top image URL gets this size appended via toString after clearParameter strips any
        // existing parameters; item images use 118×118 the same way.
        topImageParameter.setWidthDp(640);
        topImageParameter.setHeightDp(300);
        itemImageParameter = new ImageParameter();
        itemImageParameter.setWidthDp(118);
        itemImageParameter.setHeightDp(118);
        backTable = findViewById(R.id.back_table);
        ImageView image_back_second = (ImageView) backTable.findViewById(R.id.image_back_second);
        imageHeaderFilterTop = (ImageView) findViewById(R.id.image_header_filter_top);
        imageHeaderFilter = (ImageView) findViewById(R.id.image_header_filter);
        image_back_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandPageDetialActivity.this.finish();
            }
        });
        imageHeaderFilterTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list of clones, so edits on the filter screen to GlobalVariable's beans
                // do not reach this snapshot.
                brandPageFilterData = new ArrayList<>();
                if (GlobalVariable.brandPageFilterData != null) {
                    for (CategoryBean categoryBean : GlobalVariable.brandPageFilterData) {
                        brandPageFilterData.add(categoryBean.clone());
                    }
                }
                brandPageFilter = GlobalVariable.brandPageFilter;
                Intent intent = new Intent(Xm9mApplication.getContext(), BrandPageDetialFilterActivity.class);
                intent.putExtra("brandCode", brandInfoBean.getCode());
                // Request code 2 is answered in onActivityResult with result 2 (apply filter) or 3
                // (restore snapshot).
                startActivityForResult(intent, 2);
            }
        });
        image_header_back = (ImageView) findViewById(R.id.image_header_back);
        image_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandPageDetialActivity.this.finish();
            }
        });
        imageHeaderFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandPageFilterData = new ArrayList<>();
                if (GlobalVariable.brandPageFilterData != null) {
                    for (CategoryBean categoryBean : GlobalVariable.brandPageFilterData) {
                        brandPageFilterData.add(categoryBean.clone());
                    }
                }
                brandPageFilter = GlobalVariable.brandPageFilter;
                Intent intent = new Intent(Xm9mApplication.getContext(), BrandPageDetialFilterActivity.class);
                intent.putExtra("brandCode", brandInfoBean.getCode());
                startActivityForResult(intent, 2);
            }
        });
        swipeContainer = (RefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.main_color);
        swipeContainer.setProgressViewOffset(false, 0, DimensUtil.dp2px(Xm9mApplication.getContext(), 40));
        // Pull-to-refresh clears the list in place and restarts at page 1; because data is not
        // null afterwards, the reply is appended in the else branch of onResponse.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (data != null) {
                    data.clear();

                }
                requestBean.setCurrentPage(1);
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                // Reinstalled because an empty later page sets the load listener to null; without
                // this, paging would stay off after a refresh.
                swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                        requestData();
                    }
                });
                requestData();
            }
        });
        // Load-more bumps the page before requesting; onError steps it back so the same page is
        // tried again.
        swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            brandInfoBean = intent.getParcelableExtra("brandInfoBean");
        }

        if (brandInfoBean != null) {
            // Starts from the brand's code with sort "hottest"; the page field starts at 1 and is
            // reset to 1 on every sort, refresh or filter change.
            requestBean = new ProductProductsRequestBean(brandInfoBean.getCode(),
                    null, 1, 63, "hottest", "desc");
            LogUtil.e(requestBean.toString());
            gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.activity_classify_gridview);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
                    if (data != null) {
                        // Opens the big-image screen with the current request and position under
                        // request code 1, then records a product click with the brand as parent.
                        ProductBean product = data.get(position);
                        intent.putExtra("position", position);
                        intent.putExtra("state", 4);
                        intent.putExtra("requestBean", requestBean);
                        intent.putExtra("fromBrandPage", true);
                        intent.putExtra("parentPageId", StatisticsBean.TARGET_ID_BRAND_PAGE_DETAIL);
                        intent.putExtra("parentTgtId", brandInfoBean.getId());
                        startActivityForResult(intent, 1);
//                        发送点击商品的统计综述
                        StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_BRAND_PAGE_DETAIL, product.getId(), brandInfoBean.getId());
                        Xm9mApplication.statisticsDao.add(statisticsBean);
                    }
                }
            });


            // The header scrolls with the grid, so its views are looked up from the inflated
            // header, not from the activity layout.
            View header = LayoutInflater.from(this).inflate(R.layout.item_brandpagerdetial_header, null);
            gridView.addHeaderView(header);
            bgHot = header.findViewById(R.id.bg_hot);
            bgNew = header.findViewById(R.id.bg_new);
            brandpage_detial_textview = (TextView) header.findViewById(R.id.brandpage_detial_textview);
            imageView = (SimpleDraweeView) header.findViewById(R.id.no_login_header_iv);
            if (brandInfoBean.getMainImageUrl() != null) {
                // Only set when the brand has an image URL; otherwise the view keeps its default.
                imageView.setImageURI(Uri.parse(ImageParameter.clearParameter(brandInfoBean.getMainImageUrl()) + topImageParameter.toString()));
            }
            if (brandInfoBean.getName() != null) {
                tvIntroduction.setText(brandInfoBean.getName());
                brandpage_detial_textview.setText(brandInfoBean.getName());
            }
            buttonHot = (RadioButton) header.findViewById(R.id.button_hot);
            buttonNew = (RadioButton) header.findViewById(R.id.button_new);
            RadioGroup radioGroup = (RadioGroup) header.findViewById(R.id.header_radiogroup);
            // Both sort cases clear the list, set the sort key, reset to page 1, stop any load in
            // progress and re-arm paging before requesting, so pages of the old sort are never
            // mixed with the new one.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.button_hot:
                            bgHot.setVisibility(View.VISIBLE);
                            bgNew.setVisibility(View.INVISIBLE);
                            if (data != null) {
                                data.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            requestBean.setSort("hottest");
                            requestBean.setCurrentPage(1);
                            // Stops a running load-more state so the new first page is not taken
                            // for one.
                            swipeContainer.setLoading(false);
                            swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                @Override
                                public void onLoad() {
                                    requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                                    requestData();
                                }
                            });
                            requestData();
                            break;
                        case R.id.button_new:
                            bgHot.setVisibility(View.INVISIBLE);
                            bgNew.setVisibility(View.VISIBLE);
                            if (data != null) {
                                data.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            requestBean.setSort("newest");
                            requestBean.setCurrentPage(1);
                            swipeContainer.setLoading(false);
                            swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                @Override
                                public void onLoad() {
                                    requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                                    requestData();
                                }
                            });
                            requestData();
                            break;
                    }
                }
            });
            gridView.smoothScrollToPosition(7);
            // First load; data is null here, so its reply creates the adapter.
            requestData();

        }
        // When the header scrolls out of view (first visible position above 0), the back table
        // replaces the header's back and filter buttons; scrolling back to the top reverses it.
        gridView.setOnGridViewListener(new GridViewWithHeaderAndFooter.OnGridViewListener() {
            @Override
            public void onViewChanged() {
                int firstVisiblePosition = gridView.getFirstVisiblePosition();
                if (firstVisiblePosition > 0) {
                    backTable.setVisibility(View.VISIBLE);
                    isBackTableShow = true;
                    image_header_back.setVisibility(View.GONE);
                    imageHeaderFilter.setVisibility(View.GONE);
                } else {
                    backTable.setVisibility(View.GONE);
                    isBackTableShow = false;
                    image_header_back.setVisibility(View.VISIBLE);
                    imageHeaderFilter.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Shows the refresh spinner, sends the current request and routes the reply by whether the
     * list exists, whether the page is empty and the page number; both callbacks end by clearing
     * the refresh and load states.
     */
    private void requestData() {
        // Posted to the view so the spinner starts after the layout is ready, even on the first
        // call from onCreate.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
        // Each call takes a new number; a callback compares it with requestCount, so only the
        // latest request updates the screen.
        final int count = ++requestCount;
        // The whole URL comes from requestBean.toString(), so any change to the bean changes the
        // next request.
        new OkHttpRequest.Builder().url(requestBean.toString()).get(new ResultCallback<ProductsInfoBean>() {
            @Override
            public void onError(Request request, Exception e) {
                if (count != requestCount) {
                    return;
                }
                // A failed next page is asked for again on the next load.
                if (requestBean.getCurrentPage() > 1) {
                    requestBean.setCurrentPage(requestBean.getCurrentPage() - 1);
                }
                Toast.makeText(BrandPageDetialActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                        swipeContainer.setLoading(false);
                    }
                });
            }

            @Override
            public void onResponse(ProductsInfoBean response) {
                if (count != requestCount) {
                    return;
                }
                // A null data field changes nothing in the list, but the spinners below are still
                // stopped.
                if (response.getData() != null) {
                    List<ProductBean> productBeans = response.getData();
                    // First page only. It also creates the adapter, so an empty first page shows
                    // an empty grid and does not trigger the "no more" toast; nor does an empty
                    // first page after a refresh, sort or filter cleared the list.
                    if (data == null) {
                        data = new ArrayList<ProductBean>(productBeans);
                        adapter = new CommonAdapter<ProductBean>(Xm9mApplication.getContext(), data,
                                R.layout.item_classify_gridview) {
                            @Override
                            public void convert(ViewHolder holder, ProductBean productBean) {
                                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.item_gridview_image);
                                if (productBean.getImageUrl() != null) {
                                    simpleDraweeView.setImageURI(Uri.parse(ImageParameter
                                            .clearParameter(productBean.getImageUrl()) +
                                            itemImageParameter.toString()));
                                }
//                                小图左上角
                                if (productBean.isTodayProduct()) {
                                    holder.setVisible(R.id.iv_new, true);
                                } else {
                                    holder.setVisible(R.id.iv_new, false);
                                }
                                // Price shown with a yuan sign; a discount of exactly "10" shows
                                // the fixed-price label, otherwise the value plus "折", e.g. "8.5"
                                // gives "8.5折".
                                holder.setText(R.id.tv_price, "￥" + productBean.getWapPrice());
                                holder.setText(R.id.tv_rebate, productBean.getWapRebateAmount());
                                if (("10").equals(productBean.getWapDiscount())) {
                                    holder.setText(R.id.tv_discount, "一口价");
                                } else {
                                    holder.setText(R.id.tv_discount, productBean.getWapDiscount() + "折");
                                }
                                // A coupon shows "减<denominations>元"; without one the "no event"
                                // text is shown.
                                if (productBean.getCoupon() != null) {
                                    holder.setText(R.id.tv_event, "减" + productBean.getCoupon().getDenominations() + "元");
                                } else {
                                    holder.setText(R.id.tv_event, "暂无活动");
                                }
                                // Display mode set by the filter screen: 1 hides price, discount
                                // and event; 2 shows only price; 3 only discount; 4 only event;
                                // any other value leaves visibility as the recycled view had it.
                                switch (GlobalVariable.brandPageFilter) {
                                    case 1: {
                                        holder.setVisible(R.id.ll_price, false);
                                        holder.setVisible(R.id.tv_discount, false);
                                        holder.setVisible(R.id.tv_event, false);
                                    }
                                    break;
                                    case 2: {
                                        holder.setVisible(R.id.ll_price, true);
                                        holder.setVisible(R.id.tv_discount, false);
                                        holder.setVisible(R.id.tv_event, false);
                                    }
                                    break;
                                    case 3: {
                                        holder.setVisible(R.id.ll_price, false);
                                        holder.setVisible(R.id.tv_discount, true);
                                        holder.setVisible(R.id.tv_event, false);
                                    }
                                    break;
                                    case 4: {
                                        holder.setVisible(R.id.ll_price, false);
                                        holder.setVisible(R.id.tv_discount, false);
                                        holder.setVisible(R.id.tv_event, true);
                                    }
                                    break;
                                }
                            }
                        };
                        gridView.setAdapter(adapter);
                    } else if (response.getData().isEmpty() && requestBean.getCurrentPage() > 1) {
                        swipeContainer.setOnLoadListener(null);
                        Toast.makeText(Xm9mApplication.getContext(), "没有更多了！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Appends to the same list the adapter holds, so notifying is enough to
                        // show the new items.
                        data.addAll(response.getData());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Reached on every current response, including the "no more" case and a null data
                // field, so the spinner never stays on.
                swipeContainer.setRefreshing(false);
                swipeContainer.setLoading(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                // Takes the request back from the big-image screen, so its page number carries on
                // from there for the next load.
                requestBean = data.getParcelableExtra("requestBean");
                if (gridView != null) {
                    adapter.notifyDataSetChanged();
                    // Scrolls to the start of the row after the viewed item's group of three, e.g.
                    // position 7 gives (7/3+1)*3 = (2+1)*3 = 9.
                    gridView.smoothScrollToPosition((position / 3 + 1) * 3);
                }
            }
        }
//            从筛选页面回来,并且页面上做了筛选视图变更
        if (requestCode == 2 && resultCode == 2) {
            // Result 2 with filter data reloads with the checked categories; with none, only the
            // cells are redrawn, so a changed display mode takes effect.
            if (GlobalVariable.brandPageFilterData != null) {
                changeFilter();
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
//            从筛选页面回来,没有做视图变更
        if (requestCode == 2 && resultCode == 3) {
            // Result 3 puts back the snapshot taken before opening the filter screen, undoing any
            // changes to the globals made there.
            GlobalVariable.brandPageFilter = brandPageFilter;
            GlobalVariable.brandPageFilterData = brandPageFilterData;
        }

    }

    /**
     * Joins the codes of checked categories with commas into the request, then reloads from page 1
     * the same way a sort change does.
     */
    private void changeFilter() {
        StringBuffer sb = new StringBuffer();
        for (CategoryBean categoryBean : GlobalVariable.brandPageFilterData) {
            if (categoryBean.getIsChecked()) {
                sb.append(categoryBean.getCode() + ",");
            }
        }
        // Removes the trailing comma, e.g. checked codes a and b give "a,b," and then "a,b".
        if (sb.length() >= 1) {
            sb.delete(sb.length() - 1, sb.length());
        }
        // With nothing checked the category codes are set to null rather than an empty string.
        if (sb.length() == 0) {
            requestBean.setCategoryCodes(null);
        } else {
            requestBean.setCategoryCodes(sb.toString());
        }
        if (data != null) {
            data.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestBean.setCurrentPage(1);
        swipeContainer.setLoading(false);
        swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });
        requestData();
    }

    /**
     * Resets the shared filter state to mode 2 with no categories and drops the static list, so
     * the next brand page starts fresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalVariable.brandPageFilter = 2;
        GlobalVariable.brandPageFilterData = null;
        data=null;
    }
}
