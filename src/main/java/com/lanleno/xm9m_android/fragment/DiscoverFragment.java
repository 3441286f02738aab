/*
 * Builds a discover screen: a list whose header holds three ad sections from the ad endpoint, and
 * whose rows each show nine products from a paged product request. A category filter bar slides in
 * once the header scrolls away. getSuccessView inflates and wires the views, and initHeader adds
 * the ad header and requests it. requestData fetches the current page into the shared static data
 * list and, until it succeeds, the category list that setFilter turns into checkable labels.
 * Refresh and filter changes go through reload, which resets to page one, clears data and fetches
 * products and header again. The filter keeps a draft selection, checkedListTop, that commit
 * copies into the applied selection, checkedList, from which changeFilter builds the request's
 * category codes.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BigImgActivity;
import com.lanleno.xm9m_android.activity.H5BrowserActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.TmallH5BrowserActivity;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.bean.ADImageBean;
import com.lanleno.xm9m_android.bean.AdOpsBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.CategoryListBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.ProductsInfoBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.request.ProductProductsRequestBean;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.MyListView;
import com.lanleno.xm9m_android.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static product list read by the adapter nine entries per row. Being static, it is reachable
     * as DiscoverFragment.data from any code and outlives a single fragment instance;
     * getSuccessView replaces it with a new empty list each time the view is built.
     */
    public static ArrayList<ProductBean> data;
    /**
     * List adapter whose rows each cover nine consecutive entries of data.
     */
    private BaseAdapter adapter;
    /**
     * Set while the slide-in or slide-out animation of rlCategoryFilter is running, so
     * openCategoryFilter and closeCategoryFilter ignore scroll events until it ends.
     */
    private boolean animationRunning = false;
    /**
     * Pseudo-category with id 0 meaning "no filter"; setFilter puts it at index 0 of
     * categoryBeans, and both selections fall back to it whenever they would become empty.
     */
    private CategoryBean allCategoryBean;
    /**
     * Applied category selection, shown in rvMainClassifyFilter and turned into request category
     * codes by changeFilter; never left empty by the code that edits it.
     */
    private ArrayList<CategoryBean> checkedList;
    private RecyclerView rvMainClassifyFilter;
    private ImageView ivMainClassifyFilterOpen;
    private LinearLayout llMainClassifyFilterTop;
    private ImageView ivMainClassifyFilterCloseTop;
    private ImageView ivMainClassifyFilterOpenDefault;
    private GridView gridViewTop;
    private CommonAdapter<CategoryBean> gridViewTopAdapter;
    private RecyclerView rvMainClassifyFilterTop;
    private RecyclerView.Adapter checkedTopAdapter;
    /**
     * Draft selection edited in the open filter panel; openMainClassifyFilterTop copies
     * checkedList into it and the commit button copies it back.
     */
    private ArrayList<CategoryBean> checkedListTop;
    private TextView tvCancel;
    private TextView tvCommit;
    private TextView tvMainClassifyFilterOpenDefault;
    private LinearLayout llMainClassifyFilter;
    /**
     * Categories from the server, with allCategoryBean inserted at index 0 by setFilter; several
     * handlers rely on index 0 being that entry.
     */
    private List<CategoryBean> categoryBeans;
    private RelativeLayout llMainClassifyFilterOpen;
    private NewMainActivity newMainActivity;
    private RecyclerView.Adapter checkedAdapter;
    /**
     * Paging and filter state for product requests; its toString is used as the request URL, it is
     * handed to the big-image screen, and onActivityResult can replace it with the one that screen
     * returns.
     */
    private ProductProductsRequestBean requestBean;
    private RelativeLayout rlCategoryFilter;
    /**
     * True while the category filter bar counts as shown; openCategoryFilter sets it when the
     * slide-in starts, closeCategoryFilter clears it only when the slide-out ends.
     */
    private boolean categoryFilterShow = false;
    private Animation indicator_in;
    private Animation indicator_out;
    private View view;
    private ListView listView;
    private RefreshLayout swipe_container;

    /**
     * Last ad response that passed the checks in requestHeader; while it is null, every
     * requestData call also requests the header.
     */
    private AdOpsBean headerData;
    private View header;
    private LinearLayout llIndicatorContainer;
    private ViewPager viewpagerAd1;
    private SimpleDraweeView ivAd31;
    private SimpleDraweeView ivAd32;
    /**
     * Banner images shown in the auto-cycling pager of the first header section.
     */
    private List<ADImageBean> headerData1;
    /**
     * Images from getOpR1C3, shown in the horizontal strip of the second header section.
     */
    private List<ADImageBean> headerData2;
    /**
     * Images from getOpR1C1; only the first two are shown, in the two fixed slots of the third
     * section.
     */
    private List<ADImageBean> headerData3;
    /**
     * One drawee view per banner, rebuilt on each accepted header load; the pager adapter maps its
     * positions onto this list by modulo.
     */
    private List<SimpleDraweeView> headerAd1List;
    private PagerAdapter headerAd1PagerAdapter;
    private RelativeLayout rlAd1;
    private LinearLayout llAd3;
    private RecyclerView rvAd2;
    /**
     * Shared by all nine tiles of every row; each tile carries its product index as its tag.
     */
    private View.OnClickListener productClickListener;
    private View.OnClickListener comingSoonClickListener;
    private ImageView upToTop;

    /**
     * Inflates fragment_discover, looks up the filter and list views, sets up paging, the row
     * adapter, the ad header, the filter bar animations and scroll handling, then returns the root
     * view.
     */
    @Override
    protected View getSuccessView() {
        // The cast makes this fragment usable only inside NewMainActivity, whose bottom menu the
        // filter panel hides and shows.
        newMainActivity = (NewMainActivity) getActivity();
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_discover, null);
        rvMainClassifyFilter = (RecyclerView) view.findViewById(R.id.rv_main_classify_filter);
        ivMainClassifyFilterOpen = (ImageView) view.findViewById(R.id.iv_main_classify_filter_open);
        llMainClassifyFilterTop = (LinearLayout) view.findViewById(R.id.ll_main_classify_filter_top);
        rvMainClassifyFilterTop = (RecyclerView) view.findViewById(R.id.rv_main_classify_filter_top);
        ivMainClassifyFilterCloseTop = (ImageView) view.findViewById(R.id.iv_main_classify_filter_close_top);
        ivMainClassifyFilterOpenDefault = (ImageView) view.findViewById(R.id.iv_main_classify_filter_open_default);
        gridViewTop = (GridView) view.findViewById(R.id.grid_view_top);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCommit = (TextView) view.findViewById(R.id.tv_commit);


        tvMainClassifyFilterOpenDefault = (TextView) view.findViewById(R.id.tv_main_classify_filter_open_default);
        llMainClassifyFilter = (LinearLayout) view.findViewById(R.id.ll_main_classify_filter);
        llMainClassifyFilterOpen = (RelativeLayout) view.findViewById(R.id.ll_main_classify_filter_open);
        rlCategoryFilter = (RelativeLayout) view.findViewById(R.id.rl_category_filter);

        // Starts at page 1 with 72 products per page, which is exactly eight rows of nine.
        requestBean = new ProductProductsRequestBean();
        requestBean.setCurrentPage(1);
        requestBean.setPageSize(72);
        // The name "全部女装" is also compared as a string in the label handlers of setFilter, so
        // changing this text here alone would break those checks.
        allCategoryBean = new CategoryBean(0L, null, "全部女装", null, null);
        allCategoryBean.setIsChecked(true);

        // Replaces the shared static list so a rebuilt view starts empty.
        data = new ArrayList<>();
        swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ListView) view.findViewById(R.id.listView);

        upToTop = (ImageView) view.findViewById(R.id.up_to_top);
        upToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the ad header, so this jumps to the very top of the list.
                listView.setSelection(0);
            }
        });

        swipe_container.setColorSchemeResources(R.color.main_color);
        // Pull-to-refresh restarts from page one through reload.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                reload();
            }
        });
        // Loading more advances the page first, so requestData fetches the next page and appends
        // it to data.
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {

                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });

        // Same page-advancing listener; reload installs it again because requestData removes it
        // once a short or empty page shows there is nothing more to load.
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });

        // Lets the refresh spinner travel from the top edge down to 50 dp.
        swipe_container.setProgressViewOffset(false, 0, DimensUtil.dp2px(50));

        //大图片点击监听
        productClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is the product's index in data, set in getView as row times nine plus
                // slot; for example the fifth tile of row 2 has tag 22.
                int position = (int) v.getTag();

                // With big images enabled, opens the big-image pager at this index with the
                // current requestBean; request code 1 is what onActivityResult checks to scroll
                // back to the viewed product.
                if (Setting.bigImageIsShow) {

                    Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("state", 2);
                    intent.putExtra("requestBean", requestBean);
                    intent.putExtra("parentPageId", StatisticsBean.TARGET_ID_DISCOVER);
                    startActivityForResult(intent, 1);
                } else {

                    // Otherwise the product itself is passed to the browser screen.
                    Intent intent = new Intent(Xm9mApplication.getContext(), TmallH5BrowserActivity.class);
                    intent.putExtra("product", data.get(position));
                    startActivity(intent);
                }
                // The click is recorded in both branches, with the product id as the statistics
                // target.
                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_DISCOVER, data.get(position).getId());
                Xm9mApplication.statisticsDao.add(statisticsBean);
                LogUtil.e(statisticsBean.toString());
            }
        };

        comingSoonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(Xm9mApplication.getContext(), "更多大牌女装，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        };

        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // Integer division drops any tail short of a full row; for example 72 products
                // give 8 rows, and 75 would also give 8 with three not shown. requestData trims
                // pages to whole rows, so the tail is normally empty.
                return data.size() / 9;
            }

            @Override
            public int getViewTypeCount() {
                // Two types let the ListView hand back only recycled views of the same layout as
                // the row being drawn.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                // Even rows use the left layout and odd rows the right one, alternating the side
                // of the large tile.
                return position % 2;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A recycled view already has the layout of this row's type, because
                // getViewTypeCount and getItemViewType separate the two layouts.
                View v = null;
                if (convertView != null) {

                    v = convertView;
                } else {

                    int viewType = getItemViewType(position);
                    switch (viewType) {
                        case 0:

                            v = View.inflate(Xm9mApplication.getContext(), R.layout.item_discover_left, null);
                            break;
                        case 1:

                            v = View.inflate(Xm9mApplication.getContext(), R.layout.item_discover_right, null);
                            break;
                    }
                }

                if (v != null) {

                    // The holder is cached in the row root's tag, while the nine tile views below
                    // carry product indices as their own tags, so the two uses do not clash.
                    ViewHolder holder = ViewHolder.getHolder(v);

                    // Row p reads entries 9p to 9p+8; for example row 2 reads entries 18 to 26, so
                    // data must hold at least 9(p+1) entries.
                    ProductBean productBean1 = data.get(position * 9);
                    ProductBean productBean2 = data.get(position * 9 + 1);
                    ProductBean productBean3 = data.get(position * 9 + 2);
                    ProductBean productBean4 = data.get(position * 9 + 3);
                    ProductBean productBean5 = data.get(position * 9 + 4);
                    ProductBean productBean6 = data.get(position * 9 + 5);
                    ProductBean productBean7 = data.get(position * 9 + 6);
                    ProductBean productBean8 = data.get(position * 9 + 7);
                    ProductBean productBean9 = data.get(position * 9 + 8);

                    holder.rl_discover_1.setTag(position * 9);
                    holder.rl_discover_2.setTag(position * 9 + 1);
                    holder.rl_discover_3.setTag(position * 9 + 2);
                    holder.rl_discover_4.setTag(position * 9 + 3);
                    holder.rl_discover_5.setTag(position * 9 + 4);
                    holder.rl_discover_6.setTag(position * 9 + 5);
                    holder.rl_discover_7.setTag(position * 9 + 6);
                    holder.rl_discover_8.setTag(position * 9 + 7);
                    holder.rl_discover_9.setTag(position * 9 + 8);

                    // Each small tile asks for a 118 by 120 image with the product's watermark
                    // settings, by appending the ImageParameter string to the product's image URL.
                    holder.iv_discover_1.setImageURI(Uri.parse(productBean1.getImageUrl() + new ImageParameter(118, 120, true, productBean1.getWatermarkObject(), productBean1.getWatermarkPosition()).toString()));

                    holder.iv_discover_2.setImageURI(Uri.parse(productBean2.getImageUrl() + new ImageParameter(118, 120, true, productBean2.getWatermarkObject(), productBean2.getWatermarkPosition()).toString()));
                    holder.iv_discover_3.setImageURI(Uri.parse(productBean3.getImageUrl() + new ImageParameter(118, 120, true, productBean3.getWatermarkObject(), productBean3.getWatermarkPosition()).toString()));
                    // The large 239 by 243 tile is slot 4 on left rows and slot 6 on right rows,
                    // matching the two item layouts.
                    switch (getItemViewType(position)) {
                        case 0:
                            holder.iv_discover_4.setImageURI(Uri.parse(productBean4.getImageUrl() + new ImageParameter(239, 243, true, productBean4.getWatermarkObject(), productBean4.getWatermarkPosition()).toString()));
                            holder.iv_discover_5.setImageURI(Uri.parse(productBean5.getImageUrl() + new ImageParameter(118, 120, true, productBean5.getWatermarkObject(), productBean5.getWatermarkPosition()).toString()));
                            holder.iv_discover_6.setImageURI(Uri.parse(productBean6.getImageUrl() + new ImageParameter(118, 120, true, productBean6.getWatermarkObject(), productBean6.getWatermarkPosition()).toString()));
                            break;
                        case 1:
                            holder.iv_discover_4.setImageURI(Uri.parse(productBean4.getImageUrl() + new ImageParameter(118, 120, true, productBean4.getWatermarkObject(), productBean4.getWatermarkPosition()).toString()));
                            holder.iv_discover_5.setImageURI(Uri.parse(productBean5.getImageUrl() + new ImageParameter(118, 120, true, productBean5.getWatermarkObject(), productBean5.getWatermarkPosition()).toString()));
                            holder.iv_discover_6.setImageURI(Uri.parse(productBean6.getImageUrl() + new ImageParameter(239, 243, true, productBean6.getWatermarkObject(), productBean6.getWatermarkPosition()).toString()));
                            break;
                    }
                    holder.iv_discover_7.setImageURI(Uri.parse(productBean7.getImageUrl() + new ImageParameter(118, 120, true, productBean7.getWatermarkObject(), productBean7.getWatermarkPosition()).toString()));
                    holder.iv_discover_8.setImageURI(Uri.parse(productBean8.getImageUrl() + new ImageParameter(118, 120, true, productBean8.getWatermarkObject(), productBean8.getWatermarkPosition()).toString()));
                    holder.iv_discover_9.setImageURI(Uri.parse(productBean9.getImageUrl() + new ImageParameter(118, 120, true, productBean9.getWatermarkObject(), productBean9.getWatermarkPosition()).toString()));

                    holder.rl_discover_1.setOnClickListener(productClickListener);
                    holder.rl_discover_2.setOnClickListener(productClickListener);
                    holder.rl_discover_3.setOnClickListener(productClickListener);
                    holder.rl_discover_4.setOnClickListener(productClickListener);
                    holder.rl_discover_5.setOnClickListener(productClickListener);
                    holder.rl_discover_6.setOnClickListener(productClickListener);
                    holder.rl_discover_7.setOnClickListener(productClickListener);
                    holder.rl_discover_8.setOnClickListener(productClickListener);
                    holder.rl_discover_9.setOnClickListener(productClickListener);

                    // The "new" badge is shown only for products flagged as today's; the else
                    // branch is needed because recycled rows keep the previous visibility.
                    if (productBean1.isTodayProduct()) {
                        holder.ivNew1.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivNew1.setVisibility(View.GONE);
                    }
                    if (productBean2.isTodayProduct()) {
                        holder.ivNew2.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivNew2.setVisibility(View.GONE);
                    }
                    if (productBean3.isTodayProduct()) {
                        holder.ivNew3.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivNew3.setVisibility(View.GONE);
                    }
                    if (productBean4.isTodayProduct()) {
                        holder.ivNew4.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivNew4.setVisibility(View.GONE);
                    }
                    if (productBean5.isTodayProduct()) {
                        holder.ivNew5.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivNew5.setVisibility(View.GONE);
                    }
                    if (productBean6.isTodayProduct()) {
                        holder.ivNew6.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivNew6.setVisibility(View.GONE);
                    }
                    if (productBean7.isTodayProduct()) {
                        holder.ivNew7.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivNew7.setVisibility(View.GONE);
                    }
                    if (productBean8.isTodayProduct()) {
                        holder.ivNew8.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivNew8.setVisibility(View.GONE);
                    }
                    if (productBean9.isTodayProduct()) {
                        holder.ivNew9.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivNew9.setVisibility(View.GONE);
                    }

                    // Collects the nine price containers so the label mode switch below can toggle
                    // them together.
                    ArrayList<RelativeLayout> prices = new ArrayList<>();
                    prices.add(holder.llPrice1);
                    prices.add(holder.llPrice2);
                    prices.add(holder.llPrice3);
                    prices.add(holder.llPrice4);
                    prices.add(holder.llPrice5);
                    prices.add(holder.llPrice6);
                    prices.add(holder.llPrice7);
                    prices.add(holder.llPrice8);
                    prices.add(holder.llPrice9);

                    // Price text is the WAP price after a "￥" sign, and the rebate text is the WAP
                    // rebate amount as given.
                    holder.tvPrice1.setText("￥" + productBean1.getWapPrice());
                    holder.tvPrice2.setText("￥" + productBean2.getWapPrice());
                    holder.tvPrice3.setText("￥" + productBean3.getWapPrice());
                    holder.tvPrice4.setText("￥" + productBean4.getWapPrice());
                    holder.tvPrice5.setText("￥" + productBean5.getWapPrice());
                    holder.tvPrice6.setText("￥" + productBean6.getWapPrice());
                    holder.tvPrice7.setText("￥" + productBean7.getWapPrice());
                    holder.tvPrice8.setText("￥" + productBean8.getWapPrice());
                    holder.tvPrice9.setText("￥" + productBean9.getWapPrice());

                    holder.tvRebate1.setText(productBean1.getWapRebateAmount());
                    holder.tvRebate2.setText(productBean2.getWapRebateAmount());
                    holder.tvRebate3.setText(productBean3.getWapRebateAmount());
                    holder.tvRebate4.setText(productBean4.getWapRebateAmount());
                    holder.tvRebate5.setText(productBean5.getWapRebateAmount());
                    holder.tvRebate6.setText(productBean6.getWapRebateAmount());
                    holder.tvRebate7.setText(productBean7.getWapRebateAmount());
                    holder.tvRebate8.setText(productBean8.getWapRebateAmount());
                    holder.tvRebate9.setText(productBean9.getWapRebateAmount());

                    ArrayList<TextView> discounts = new ArrayList<>();
                    discounts.add(holder.tv_discount_1);
                    discounts.add(holder.tv_discount_2);
                    discounts.add(holder.tv_discount_3);
                    discounts.add(holder.tv_discount_4);
                    discounts.add(holder.tv_discount_5);
                    discounts.add(holder.tv_discount_6);
                    discounts.add(holder.tv_discount_7);
                    discounts.add(holder.tv_discount_8);
                    discounts.add(holder.tv_discount_9);

                    // A discount of exactly the string "10" is shown as "一口价"; any other value
                    // gets "折" appended, for example "8.5" becomes "8.5折". The comparison is on
                    // the text, so only "10" itself takes the first branch.
                    if ("10".equals(productBean1.getWapDiscount())) {
                        holder.tv_discount_1.setText("一口价");
                    } else {
                        holder.tv_discount_1.setText(productBean1.getWapDiscount() + "折");
                    }
                    if ("10".equals(productBean2.getWapDiscount())) {
                        holder.tv_discount_2.setText("一口价");
                    } else {
                        holder.tv_discount_2.setText(productBean2.getWapDiscount() + "折");
                    }
                    if ("10".equals(productBean3.getWapDiscount())) {
                        holder.tv_discount_3.setText("一口价");
                    } else {
                        holder.tv_discount_3.setText(productBean3.getWapDiscount() + "折");
                    }
                    if ("10".equals(productBean4.getWapDiscount())) {
                        holder.tv_discount_4.setText("一口价");
                    } else {
                        holder.tv_discount_4.setText(productBean4.getWapDiscount() + "折");
                    }
                    if ("10".equals(productBean5.getWapDiscount())) {
                        holder.tv_discount_5.setText("一口价");
                    } else {
                        holder.tv_discount_5.setText(productBean5.getWapDiscount() + "折");
                    }
                    if ("10".equals(productBean6.getWapDiscount())) {
                        holder.tv_discount_6.setText("一口价");
                    } else {
                        holder.tv_discount_6.setText(productBean6.getWapDiscount() + "折");
                    }
                    if ("10".equals(productBean7.getWapDiscount())) {
                        holder.tv_discount_7.setText("一口价");
                    } else {
                        holder.tv_discount_7.setText(productBean7.getWapDiscount() + "折");
                    }
                    if ("10".equals(productBean8.getWapDiscount())) {
                        holder.tv_discount_8.setText("一口价");
                    } else {
                        holder.tv_discount_8.setText(productBean8.getWapDiscount() + "折");
                    }
                    if ("10".equals(productBean9.getWapDiscount())) {
                        holder.tv_discount_9.setText("一口价");
                    } else {
                        holder.tv_discount_9.setText(productBean9.getWapDiscount() + "折");
                    }

                    ArrayList<TextView> events = new ArrayList<>();
                    events.add(holder.tv_event_1);
                    events.add(holder.tv_event_2);
                    events.add(holder.tv_event_3);
                    events.add(holder.tv_event_4);
                    events.add(holder.tv_event_5);
                    events.add(holder.tv_event_6);
                    events.add(holder.tv_event_7);
                    events.add(holder.tv_event_8);
                    events.add(holder.tv_event_9);

                    // With a coupon the label reads "减" plus the coupon denomination plus "元";
                    // without one it reads "暂无活动".
                    if (productBean1.getCoupon() != null) {
                        holder.tv_event_1.setText("减" + productBean1.getCoupon().getDenominations() + "元");
                    } else {
                        holder.tv_event_1.setText("暂无活动");
                    }
                    if (productBean2.getCoupon() != null) {
                        holder.tv_event_2.setText("减" + productBean2.getCoupon().getDenominations() + "元");
                    } else {
                        holder.tv_event_2.setText("暂无活动");
                    }
                    if (productBean3.getCoupon() != null) {
                        holder.tv_event_3.setText("减" + productBean3.getCoupon().getDenominations() + "元");
                    } else {
                        holder.tv_event_3.setText("暂无活动");
                    }
                    if (productBean4.getCoupon() != null) {
                        holder.tv_event_4.setText("减" + productBean4.getCoupon().getDenominations() + "元");
                    } else {
                        holder.tv_event_4.setText("暂无活动");
                    }
                    if (productBean5.getCoupon() != null) {
                        holder.tv_event_5.setText("减" + productBean5.getCoupon().getDenominations() + "元");
                    } else {
                        holder.tv_event_5.setText("暂无活动");
                    }
                    if (productBean6.getCoupon() != null) {
                        holder.tv_event_6.setText("减" + productBean6.getCoupon().getDenominations() + "元");
                    } else {
                        holder.tv_event_6.setText("暂无活动");
                    }
                    if (productBean7.getCoupon() != null) {
                        holder.tv_event_7.setText("减" + productBean7.getCoupon().getDenominations() + "元");
                    } else {
                        holder.tv_event_7.setText("暂无活动");
                    }
                    if (productBean8.getCoupon() != null) {
                        holder.tv_event_8.setText("减" + productBean8.getCoupon().getDenominations() + "元");
                    } else {
                        holder.tv_event_8.setText("暂无活动");
                    }
                    if (productBean9.getCoupon() != null) {
                        holder.tv_event_9.setText("减" + productBean9.getCoupon().getDenominations() + "元");
                    } else {
                        holder.tv_event_9.setText("暂无活动");
                    }

                    // Setting.homeLabelShowType picks the one label group shown under each tile: 1
                    // hides all, 2 prices, 3 discounts, 4 coupon events. Any other value changes
                    // no visibility, so a recycled row keeps what it had.
                    switch (Setting.homeLabelShowType) {
                        case 1://全部隐藏
                            for (RelativeLayout price : prices) {
                                price.setVisibility(View.GONE);
                            }
                            for (TextView discount : discounts) {
                                discount.setVisibility(View.GONE);
                            }
                            for (TextView event : events) {
                                event.setVisibility(View.GONE);
                            }
                            break;
                        case 2://显示价格
                            for (RelativeLayout price : prices) {
                                price.setVisibility(View.VISIBLE);
                            }
                            for (TextView discount : discounts) {
                                discount.setVisibility(View.GONE);
                            }
                            for (TextView event : events) {
                                event.setVisibility(View.GONE);
                            }
                            break;
                        case 3://显示折扣
                            for (RelativeLayout price : prices) {
                                price.setVisibility(View.GONE);
                            }
                            for (TextView discount : discounts) {
                                discount.setVisibility(View.VISIBLE);
                            }
                            for (TextView event : events) {
                                event.setVisibility(View.GONE);
                            }
                            break;
                        case 4://显示活动
                            for (RelativeLayout price : prices) {
                                price.setVisibility(View.GONE);
                            }
                            for (TextView discount : discounts) {
                                discount.setVisibility(View.GONE);
                            }
                            for (TextView event : events) {
                                event.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }

                return v;
            }
        };

        // The header is added before setAdapter because ListView on older platform versions only
        // accepts header views added before its adapter is set.
        initHeader();
        listView.setAdapter(adapter);

        //动画
        indicator_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        indicator_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        indicator_in.setDuration(300);
        indicator_out.setDuration(300);

        ((MyListView) listView).setOnScrollListener(new MyListView.OnScrollListener() {

            @Override
            public void onScroll() {

                // Position 0 is the header and positions 1 onward are rows, so the up button shows
                // once the third row or later is at the top.
                if (listView.getFirstVisiblePosition() > 2) {

                    upToTop.setVisibility(View.VISIBLE);
                } else {

                    upToTop.setVisibility(View.GONE);
                }

                // As soon as the header leaves the top the filter bar slides in, and it slides out
                // when the header comes back.
                if (listView.getFirstVisiblePosition() > 0) {

                    openCategoryFilter();
                } else {

                    closeCategoryFilter();
                }
            }
        });

        // Attaches click handlers and layout managers now; the label adapters are created later by
        // setFilter once categories arrive.
        initFilter();

        return view;
    }

    /**
     * Inflates the ad header, keeps references to its three sections, adds it to the list and
     * starts loading its content.
     */
    private void initHeader() {

        header = View.inflate(Xm9mApplication.getContext(), R.layout.discover_header_ad, null);

        viewpagerAd1 = (ViewPager) header.findViewById(R.id.viewpager_ad_1);
        llIndicatorContainer = (LinearLayout) header.findViewById(R.id.ll_indicator_container);
        ivAd31 = (SimpleDraweeView) header.findViewById(R.id.iv_ad_3_1);
        ivAd32 = (SimpleDraweeView) header.findViewById(R.id.iv_ad_3_2);
        rlAd1 = (RelativeLayout) header.findViewById(R.id.rl_ad_1);
        llAd3 = (LinearLayout) header.findViewById(R.id.ll_ad_3);
        rvAd2 = (RecyclerView) header.findViewById(R.id.rv_ad2);

        listView.addHeaderView(header);

        requestHeader();
    }

    /**
     * Fetches the ad configuration and, if it is complete, fills the banner pager, the horizontal
     * strip and the two fixed images.
     */
    private void requestHeader() {

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url(Url.AD_OPS_URL);
        builder.get(new ResultCallback<AdOpsBean>() {

            @Override
            public void onError(Request request, Exception e) {

                // A failed header request only stops the spinners; whatever the header showed
                // before stays.
                swipe_container.setRefreshing(false);
                swipe_container.setLoading(false);
            }

            @Override
            public void onResponse(AdOpsBean response) {

                // The response is taken only when all three lists are present and non-empty;
                // otherwise the header is left unchanged, and the code after this block still
                // runs.
                if (response != null && response.getBanners() != null && response.getBanners().size() > 0
                        && response.getOpR1C3() != null && response.getOpR1C3().size() > 0
                        && response.getOpR1C1() != null && response.getOpR1C1().size() > 0) {

                    headerData = response;
                    headerData1 = response.getBanners();
                    headerData2 = response.getOpR1C3();
                    headerData3 = response.getOpR1C1();

                    //-------------------------------第一栏-----------------
                    headerAd1List = new ArrayList<>();
                    // A banner with no image URL still gets a page in the pager, but without an
                    // image or click handler.
                    for (ADImageBean adImageBean : headerData1) {

                        SimpleDraweeView sdv = (SimpleDraweeView) View.inflate(Xm9mApplication.getContext(), R.layout.view_discover_header_ad_1, null);
                        if (adImageBean.getImageUrl() != null) {

                            // Any existing query parameters are stripped from the ad URL before
                            // the 360 by 180 size parameters are appended.
                            sdv.setImageURI(Uri.parse(ImageParameter.clearParameter(adImageBean.getImageUrl()) + new ImageParameter(360, 180, true).toString()));
                            setAdClick(sdv, adImageBean, 1);
                        }
                        headerAd1List.add(sdv);
                    }

                    // The first section is made visible only once there is at least one banner.
                    if (headerAd1List.size() > 0) {

                        setHeaderAd1Indicator(0);
                        rlAd1.setVisibility(View.VISIBLE);
                    }

                    // After a reload the pager may sit on a large index, so the modulo maps it
                    // back to the banner actually shown.
                    if (viewpagerAd1 != null) {
                        setHeaderAd1Indicator(viewpagerAd1.getCurrentItem() % headerAd1List.size());
                    }
                    // Each header load adds this listener, so the one of the load before is dropped.
                    viewpagerAd1.clearOnPageChangeListeners();
                    viewpagerAd1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {

                            // Pager positions can run far past the banner count, so the modulo
                            // turns them into a dot index.
                            setHeaderAd1Indicator(position % headerAd1List.size());
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            // With three or more banners any scroll restarts the 4 second
                            // countdown, so automatic advancing waits a full interval after each
                            // movement.
                            if (headerAd1List != null && headerAd1List.size() >= 3) {

                                resetTimer();
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                            // Swipe refresh stays disabled while the pager is being dragged or
                            // settling, so a horizontal swipe is not taken as a pull to refresh.
                            enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                        }
                    });

                    // On later loads the existing adapter is told to reread headerAd1List, and the
                    // pager keeps its current index.
                    if (headerAd1PagerAdapter != null) {

                        headerAd1PagerAdapter.notifyDataSetChanged();
                        setHeaderAd1Indicator(viewpagerAd1.getCurrentItem() % headerAd1List.size());
                    } else {

                        headerAd1PagerAdapter = new PagerAdapter() {

                            @Override
                            public boolean isViewFromObject(View view, Object object) {
                                return view == object;
                            }

                            @Override
                            public int getCount() {
                                // With three or more banners the pager gets Integer.MAX_VALUE
                                // pages so it can cycle endlessly; with one or two it has exactly
                                // that many pages, and no timer is started.
                                return headerAd1List != null && headerAd1List.size() >= 3 ? Integer.MAX_VALUE : headerAd1List.size();
                            }

                            // Views are never removed here; instantiateItem instead detaches a
                            // view from its previous parent before adding it, because the same few
                            // views serve many positions.
                            @Override
                            public void destroyItem(ViewGroup container, int position, Object object) {
                            }

                            @Override
                            public Object instantiateItem(ViewGroup container, int position) {

                                // For example with 3 banners, position 29999 maps to 29999 % 3 =
                                // 2, the third banner.
                                View view = headerAd1List.get(position % headerAd1List.size());
                                ViewGroup group = (ViewGroup) view.getParent();
                                if (group != null) {
                                    group.removeView(view);
                                }

                                container.addView(view);

                                return view;
                            }
                        };

                        viewpagerAd1.setAdapter(headerAd1PagerAdapter);
                        if (headerAd1List != null && headerAd1List.size() >= 3) {

                            // Starting at size times 10000 minus 1 leaves ample room to swipe
                            // backwards; with 3 banners this is 29999, the last banner, and the
                            // first timer tick at once advances to 30000, banner 0.
                            viewpagerAd1.setCurrentItem(headerAd1List.size() * 10000 - 1);
                            setTimer();
                        }
                    }

                    //--------------------------------第二栏---------------------
                    if (headerData2.size() > 0) {

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Xm9mApplication.getContext());
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rvAd2.setLayoutManager(linearLayoutManager);
                        rvAd2.setAdapter(new RecyclerView.Adapter<MyViewHolder>() {

                            @Override
                            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                                View itemView = LayoutInflater.from(Xm9mApplication.getContext()).inflate(R.layout.view_ad2_simple_drawee_view, parent, false);
                                return new MyViewHolder(itemView);
                            }

                            @Override
                            public void onBindViewHolder(MyViewHolder holder, int position) {

                                if (position == 0) {

                                    // The first image gets 5 dp on both sides and later ones only
                                    // on the right, so every gap in the strip is 5 dp.
                                    holder.simpleDraweeView.setPadding(DimensUtil.dp2px(5), 0, DimensUtil.dp2px(5), 0);
                                } else {

                                    holder.simpleDraweeView.setPadding(0, 0, DimensUtil.dp2px(5), 0);
                                }

                                // Strip images are requested at 100 by 110 after stripping the ad
                                // URL's own parameters.
                                holder.simpleDraweeView.setImageURI(Uri.parse(ImageParameter.clearParameter(headerData2.get(position).getImageUrl()) + new ImageParameter(100, 110, true).toString()));
                                setAdClick(holder.simpleDraweeView, headerData2.get(position), 2);
                            }

                            @Override
                            public int getItemCount() {
                                return headerData2.size();
                            }
                        });
                        rvAd2.addOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // As with the pager, swipe refresh is off while the strip scrolls
                                // and back on when it is idle.
                                enableDisableSwipeRefresh(newState == RecyclerView.SCROLL_STATE_IDLE);
                            }
                        });
                        rvAd2.setVisibility(View.VISIBLE);
                    }

                    //---------------------------------第三栏-------------------
                    if (headerData3.size() > 0) {
                        // The third section is shown whenever it has at least one entry, even if
                        // only one slot has an image.
                        llAd3.setVisibility(View.VISIBLE);
                    }
                    if (headerData3.size() > 0 && headerData3.get(0).getImageUrl() != null) {

                        ivAd31.setImageURI(Uri.parse(ImageParameter.clearParameter(headerData3.get(0).getImageUrl()) + new ImageParameter(360, 150, true).toString()));
                        setAdClick(ivAd31, headerData3.get(0), 3);
                    } else {
                        ivAd31.setImageURI(Uri.parse("res://com.lanleno.xm9m_android/2130837582"));
                        ivAd31.setOnClickListener(comingSoonClickListener);
                    }

                    // Slot two does the same with the second entry, so a single entry leaves this
                    // slot on the placeholder.
                    if (headerData3.size() > 1 && headerData3.get(1).getImageUrl() != null) {

                        ivAd32.setImageURI(Uri.parse(ImageParameter.clearParameter(headerData3.get(1).getImageUrl()) + new ImageParameter(360, 150, true).toString()));
                        setAdClick(ivAd32, headerData3.get(1), 3);
                    } else {
                        ivAd32.setImageURI(Uri.parse("res://com.lanleno.xm9m_android/2130837582"));
                        ivAd32.setOnClickListener(comingSoonClickListener);
                    }

                }

                // success("") is called even when the response failed the checks above, and both
                // spinners are stopped.
                success("");

                swipe_container.setRefreshing(false);
                swipe_container.setLoading(false);
            }
        });
    }

    /**
     * Rebuilds the dot row from scratch with the dot at position checked; nothing is drawn for a
     * single banner. Positions above the banner count are reduced by modulo first.
     */
    private void setHeaderAd1Indicator(int position) {

        if (llIndicatorContainer != null && headerAd1List != null && headerAd1List.size() > 1) {

            if (position > headerAd1List.size()) {

                position = position % headerAd1List.size();
            }

            llIndicatorContainer.removeAllViews();
            for (int i = 0; i < headerAd1List.size(); i++) {

                ImageView imageView = new ImageView(Xm9mApplication.getContext());
                if (position == i) {
                    imageView.setImageResource(R.drawable.shape_viewpager_indicator_ad1_checked);
                } else {
                    imageView.setImageResource(R.drawable.shape_viewpager_indicator_ad1_unchecked);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each dot has a 3 dp right margin as spacing.
                layoutParams.setMargins(0, 0, DimensUtil.dp2px(3), 0);

                imageView.setLayoutParams(layoutParams);

                llIndicatorContainer.addView(imageView);
            }
        }
    }

    /**
     * Opens the ad's page in the in-app browser on click and records the click; type is the header
     * section number, 1 to 3.
     */
    private void setAdClick(View view, final ADImageBean bean, final int type) {

        if (view != null && bean != null) {

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Xm9mApplication.getContext(), H5BrowserActivity.class);

                    intent.putExtra("title", bean.getTitle());
                    // Page id and statistics target are the section number plus 18, so sections 1,
                    // 2 and 3 use 19, 20 and 21.
                    intent.putExtra("pageId", type + 18);
                    intent.putExtra("adId", bean.getId());
                    intent.putExtra("isNewActivity", true);
                    if (bean.getHref() != null) {

                        // The source and needId parameters are appended with "&" when the href
                        // already has a query string and with "?" otherwise; with a null href no
                        // url extra is set.
                        if (bean.getHref().contains("?")) {

                            intent.putExtra("url", bean.getHref() + "&source=android&needId=true");
                        } else {

                            intent.putExtra("url", bean.getHref() + "?source=android&needId=true");
                        }
                    }

                    // The activity is started from the application context rather than an
                    // activity, which requires the new-task flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Xm9mApplication.getContext().startActivity(intent);

                    StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_AD, type + 18, bean.getId());
                    Xm9mApplication.statisticsDao.add(statisticsBean);
                }
            });
        }
    }

    // 打开分类过滤器
    public void openCategoryFilter() {

        // Runs only when the bar is hidden and no animation is in progress; the listener is
        // replaced on each call so it always refers to this run.
        if (!categoryFilterShow && !animationRunning) {

            indicator_in.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                    animationRunning = true;
                    // The bar becomes visible when the animation starts, so it slides in from
                    // above instead of appearing in place.
                    rlCategoryFilter.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rlCategoryFilter.startAnimation(indicator_in);
            // The shown flag flips right away, so further scroll events during the slide-in do not
            // start it again.
            categoryFilterShow = !categoryFilterShow;
        }
    }

    // 关闭分类过滤器
    public void closeCategoryFilter() {

        // Runs only when the bar is shown and idle; unlike opening, the shown flag is cleared only
        // after the slide-out ends.
        if (categoryFilterShow && !animationRunning) {

            indicator_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                    animationRunning = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The guard makes the end step run only once per started slide-out, after
                    // which the bar is hidden and open is allowed again.
                    if (animationRunning) {

                        rlCategoryFilter.setVisibility(View.INVISIBLE);
                        categoryFilterShow = !categoryFilterShow;
                        animationRunning = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rlCategoryFilter.startAnimation(indicator_out);
        }
    }

    /**
     * Used by the horizontal pager and strip in the header to stop pull-to-refresh from taking
     * over their gestures while they move.
     */
    private void enableDisableSwipeRefresh(boolean enable) {

        if (swipe_container != null) {

            swipe_container.setEnabled(enable);
        }
    }

    /**
     * All six filter buttons route to onClick of this fragment; both label strips scroll
     * horizontally.
     */
    private void initFilter() {

        ivMainClassifyFilterOpen.setOnClickListener(this);
        ivMainClassifyFilterCloseTop.setOnClickListener(this);
        ivMainClassifyFilterOpenDefault.setOnClickListener(this);
        tvMainClassifyFilterOpenDefault.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvCommit.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Xm9mApplication.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMainClassifyFilterTop.setLayoutManager(linearLayoutManager);

        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(Xm9mApplication.getContext());
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMainClassifyFilter.setLayoutManager(filterLayoutManager);
    }

    /**
     * Restarts the feed from page one: empties the list at once, puts back the load-more listener,
     * requests products and the header again, and records a refresh.
     */
    public void reload() {

        if (requestBean != null) {
            requestBean.setCurrentPage(1);
        }

        if (data != null) {

            data.clear();
            // Notifying right after clearing keeps the adapter from reading rows of a list that no
            // longer has them.
            adapter.notifyDataSetChanged();
        }

        // requestData removes the load-more listener on the last page, so a fresh start must
        // install it again.
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {

                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });

        requestData();//请求数据
        requestHeader();

        StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_REFRESH, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_DISCOVER, 0);
        Xm9mApplication.statisticsDao.add(statisticsBean);
    }

    /**
     * Requests the current page of products and, until they arrive, the categories; also requests
     * the header while none has been accepted.
     */
    @Override
    protected void requestData() {

        if (headerData == null) {

            requestHeader();
        }

        swipe_container.setRefreshing(true);

        if (requestBean != null) {

            // The request URL is the string form of requestBean, which carries page, page size and
            // category codes.
            OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                    .url(requestBean.toString());
            builder.get(new ResultCallback<ProductsInfoBean>() {

                @Override
                public void onError(Request request, Exception e) {

                    // On failure error() is called and both spinners stop; data keeps what it had.
                    error();
                    swipe_container.setRefreshing(false);
                    swipe_container.setLoading(false);
                }

                @Override
                public void onResponse(ProductsInfoBean response) {

                    // This branch only runs when data was set to null, for example through
                    // setData; the page then becomes the whole list.
                    if (data == null) {
                        data = new ArrayList<>(response.getData());


                        checkImageUrl(data);

                        adapter.notifyDataSetChanged();
                    } else {

                        if (response != null && response.getData() != null) {

                            // An empty page means the end: load-more is removed and "没有更多了！" is
                            // shown. Zero is a multiple of nine, so the check below does not show
                            // the toast a second time.
                            if (response.getData().isEmpty()) {

                                swipe_container.setOnLoadListener(null);
                                Toast.makeText(Xm9mApplication.getContext(), "没有更多了！", Toast.LENGTH_SHORT).show();
                            }

                            List<ProductBean> products = response.getData();

                            // A page that is not a whole number of rows also counts as the last
                            // one. For example 40 products give index 4, so the first 36 are kept;
                            // with fewer than nine, index is 0 and the page is kept whole.
                            if (products.size() % 9 != 0) {

                                int index = products.size() / 9;
                                if (index > 0) {

                                    List<ProductBean> list = products;
                                    products = new ArrayList<>();
                                    for (int i = 0; i < index * 9; i++) {

                                        products.add(list.get(i));
                                    }
                                }

                                swipe_container.setOnLoadListener(null);
                                Toast.makeText(Xm9mApplication.getContext(), "没有更多了！", Toast.LENGTH_SHORT).show();
                            }

                            // Image URLs are cut at '@' before adding, so the size parameters
                            // appended in getView are not mixed with ones the server sent.
                            checkImageUrl(products);

                            data.addAll(products);


                            adapter.notifyDataSetChanged();
                            // The big-image pager works from the same data list, so it is told
                            // about appended products too.
                            if (BigImgActivity.pagerAdapter != null) {
                                BigImgActivity.pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    swipe_container.setLoading(false);
                    swipe_container.setRefreshing(false);


                    success("");
                }
            });
        }

        // Categories are requested on each requestData call until a non-empty list has arrived; an
        // empty or failed response calls error().
        if (categoryBeans == null || categoryBeans.size() == 0) {

            OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                    .url(Url.CATEGORY_URL);
            builder.get(new ResultCallback<CategoryListBean>() {

                @Override
                public void onError(Request request, Exception e) {

                    error();
                }

                @Override
                public void onResponse(CategoryListBean categoryListBean) {

                    if (categoryListBean == null || categoryListBean.getData() == null || categoryListBean.getData().size() == 0) {

                        error();
                    } else {

                        DiscoverFragment.this.categoryBeans = categoryListBean.getData();
                        setFilter();

                        success("");
                    }
                }
            });
        }
    }

    /**
     * Builds the filter adapters from categoryBeans: a checkbox grid editing the draft selection,
     * a strip of draft labels, and a strip of applied labels. Both selections restart with only
     * allCategoryBean checked.
     */
    private void setFilter() {

        // The "all" entry is added only once, even if categories were loaded again, and always at
        // index 0.
        if (!categoryBeans.contains(allCategoryBean)) {

            categoryBeans.add(0, allCategoryBean);
        }

        checkedList = new ArrayList<>();
        checkedList.add(allCategoryBean);

        // 顶部栏布局
        checkedListTop = new ArrayList<>();
        checkedListTop.add(allCategoryBean);

        gridViewTopAdapter = new CommonAdapter<CategoryBean>(Xm9mApplication.getContext(), categoryBeans, R.layout.item_main_classify_label) {

            @Override
            public void convert(com.lanleno.xm9m_android.adapter.ViewHolder holder, final CategoryBean categoryBean) {

                holder.setText(R.id.cb_label, categoryBean.getName());
                CheckBox cbLabel = (CheckBox) holder.getView(R.id.cb_label);
                // The listener is detached before setChecked so restoring a recycled checkbox's
                // state does not run the selection logic.
                cbLabel.setOnCheckedChangeListener(null);
                cbLabel.setChecked(categoryBean.getIsChecked());

                cbLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Checking a category unchecks "all" at index 0, and checking "all"
                        // unchecks the rest; the new choice goes to the front of the draft. For
                        // example {all}, then check A gives {A}, then B gives {B, A}, then "all"
                        // gives {all}.
                        if (isChecked) {

                            if (!buttonView.getText().equals("全部女装")) {

                                categoryBeans.get(0).setIsChecked(false);
                                checkedListTop.remove(categoryBeans.get(0));
                            } else {

                                for (int i = 1; i < categoryBeans.size(); i++) {

                                    categoryBeans.get(i).setIsChecked(false);
                                    checkedListTop.remove(categoryBeans.get(i));
                                }
                            }

                            categoryBean.setIsChecked(true);
                            checkedListTop.add(0, categoryBean);
                        } else {

                            categoryBean.setIsChecked(false);
                            checkedListTop.remove(categoryBean);

                            // Unchecking the last category brings back "all", so the draft is
                            // never empty.
                            if (checkedListTop.size() == 0) {

                                categoryBeans.get(0).setIsChecked(true);
                                checkedListTop.add(categoryBeans.get(0));
                            }
                        }
                        // Both the grid and the draft strip are refreshed so checkbox states and
                        // labels stay in step.
                        notifyDataSetChanged();
                        checkedTopAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        gridViewTop.setAdapter(gridViewTopAdapter);

        // Draft strip: the "all" label has no close button, while any other label removes itself
        // from the draft on tap.
        checkedTopAdapter = new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View v = View.inflate(Xm9mApplication.getContext(), R.layout.item_main_classify_label_top, null);
                return new TopLabelViewHolder(v);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

                TopLabelViewHolder topLabelViewHolder = (TopLabelViewHolder) holder;

                topLabelViewHolder.tvLabel.setText(checkedListTop.get(position).getName());

                if (checkedListTop.get(position).getName().equals("全部女装")) {

                    topLabelViewHolder.ivLabelClose.setVisibility(View.GONE);
                    topLabelViewHolder.ivLabelClose.setOnClickListener(null);
                    topLabelViewHolder.tvLabel.setOnClickListener(null);
                } else {

                    topLabelViewHolder.ivLabelClose.setVisibility(View.VISIBLE);

                    View.OnClickListener onClickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // position is the one captured at bind time, so the strip is fully
                            // refreshed after each removal to rebind the remaining labels with
                            // their new positions.
                            checkedListTop.get(position).setIsChecked(false);
                            checkedListTop.remove(position);

                            // Removing the last label brings back "all" at index 0 of
                            // categoryBeans.
                            if (checkedListTop.size() == 0) {

                                categoryBeans.get(0).setIsChecked(true);
                                checkedListTop.add(categoryBeans.get(0));
                            }

                            gridViewTopAdapter.notifyDataSetChanged();
                            notifyDataSetChanged();
                        }
                    };

                    topLabelViewHolder.ivLabelClose.setOnClickListener(onClickListener);
                    topLabelViewHolder.tvLabel.setOnClickListener(onClickListener);
                }
            }

            @Override
            public int getItemCount() {

                return checkedListTop.size();
            }

            class TopLabelViewHolder extends RecyclerView.ViewHolder {

                private TextView tvLabel;
                private ImageView ivLabelClose;

                public TopLabelViewHolder(View itemView) {

                    super(itemView);
                    tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
                    ivLabelClose = (ImageView) itemView.findViewById(R.id.iv_label_close);
                }
            }
        };
        rvMainClassifyFilterTop.setAdapter(checkedTopAdapter);

        // Applied strip: removing a label here takes effect immediately, without the commit
        // button.
        checkedAdapter = new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View v = View.inflate(Xm9mApplication.getContext(), R.layout.item_main_classify_label_top, null);
                return new LabelViewHolder(v);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

                LabelViewHolder labelViewHolder = (LabelViewHolder) holder;

                labelViewHolder.tvLabel.setText(checkedList.get(position).getName());

                if (checkedList.get(position).getName().equals("全部女装")) {

                    labelViewHolder.ivLabelClose.setVisibility(View.GONE);
                    labelViewHolder.ivLabelClose.setOnClickListener(null);
                    labelViewHolder.tvLabel.setOnClickListener(null);
                } else {

                    labelViewHolder.ivLabelClose.setVisibility(View.VISIBLE);
                    View.OnClickListener onClickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            checkedList.get(position).setIsChecked(false);
                            checkedList.remove(position);

                            // As in the draft, an emptied selection falls back to "all".
                            if (checkedList.size() == 0) {

                                categoryBeans.get(0).setIsChecked(true);
                                checkedList.add(categoryBeans.get(0));
                            }

                            notifyDataSetChanged();
                            // Closing the panel syncs checkbox states to the new applied list, and
                            // changeFilter reloads the feed with it.
                            closeMainCLassifyFilterTop();
                            changeFilter();
                        }
                    };

                    labelViewHolder.ivLabelClose.setOnClickListener(onClickListener);
                    labelViewHolder.tvLabel.setOnClickListener(onClickListener);
                }
            }

            @Override
            public int getItemCount() {

                return checkedList.size();
            }

            class LabelViewHolder extends RecyclerView.ViewHolder {

                private TextView tvLabel;
                private ImageView ivLabelClose;

                public LabelViewHolder(View itemView) {

                    super(itemView);
                    tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
                    ivLabelClose = (ImageView) itemView.findViewById(R.id.iv_label_close);
                }
            }
        };
        rvMainClassifyFilter.setAdapter(checkedAdapter);
    }

    /**
     * Scrolls back to the header with zero duration, so the jump is effectively immediate.
     */
    public void scrollToTop() {

        if (listView != null) {

            listView.smoothScrollToPositionFromTop(0, 0, 0);
        }
    }


    /**
     * Cuts each image URL at its first '@', for example "a.jpg@100w" becomes "a.jpg"; URLs without
     * '@' are left as they are. Changes the beans in place.
     */
    public static void checkImageUrl(List<ProductBean> productBeans) {

        for (ProductBean productBean : productBeans) {

            String imageUrl = productBean.getImageUrl();
            int index = imageUrl.indexOf("@");
            if (index != -1) {
                productBean.setImageUrl(imageUrl.substring(0, index));
            }
        }
    }
    /**
     * 滤镜改变
     */
    public void notifyFilterChange() {

        // Redraws the rows so settings read in getView, such as Setting.homeLabelShowType and the
        // big-image switch, take effect.
        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns the static list shared by every instance.
     */
    public ArrayList<ProductBean> getData() {
        return data;
    }

    /**
     * Replaces the static list for every instance; if null is passed, the next product response
     * rebuilds it from that response alone.
     */
    public void setData(ArrayList<ProductBean> data) {
        DiscoverFragment.data = data;
    }

    /**
     * Handles the return from the big-image screen, started with request code 1 from
     * productClickListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 carries the last viewed product index and the possibly advanced
        // requestBean, so later load-more calls continue from the page that screen reached.
        if (requestCode == 1 && resultCode == 1 && data != null) {

            int position = data.getIntExtra("position", 0);
            requestBean = (ProductProductsRequestBean) data.getParcelableExtra("requestBean");

            if (listView != null) {

                adapter.notifyDataSetChanged();
                // The row is the index divided by nine plus the header count; for example index 20
                // with one header scrolls to list position 3.
                listView.smoothScrollToPosition(position / 9 + listView.getHeaderViewsCount());
            }
        }

        // The rows are redrawn on every result, since products may have been appended while the
        // other screen was open.
        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Routes the filter buttons: three open the panel, close and cancel discard the draft, commit
     * applies it.
     */
    @Override
    public void onClick(View v) {

        StatisticsBean statisticsBean;
        switch (v.getId()) {
            case R.id.tv_main_classify_filter_open_default:
            case R.id.iv_main_classify_filter_open_default:
            case R.id.iv_main_classify_filter_open:

                // Opening the panel is recorded as a button click for the filter.
                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BUTTON, StatisticsBean.TARGET_ID_DISCOVER_FRAGMENT_FILTER, 0);
                Xm9mApplication.statisticsDao.add(statisticsBean);
                openMainClassifyFilterTop();
                break;
            case R.id.iv_main_classify_filter_close_top:
            case R.id.tv_cancel:

                // Closing without committing leaves checkedList unchanged, and
                // closeMainCLassifyFilterTop resets the checkboxes to it.
                closeMainCLassifyFilterTop();
                break;
            case R.id.tv_commit:

                // The draft becomes the applied selection, then the panel closes and the feed
                // reloads with the new codes.
                checkedList.clear();
                checkedList.addAll(checkedListTop);
                checkedAdapter.notifyDataSetChanged();
                closeMainCLassifyFilterTop();
                changeFilter();
                break;
        }
    }

    //顶部筛选栏打开
    public void openMainClassifyFilterTop() {

        // Shows the panel over the list, hides the activity's bottom menu and starts the draft as
        // a copy of the applied selection. Needs setFilter to have run first, since the draft list
        // is created there.
        llMainClassifyFilterTop.setVisibility(View.VISIBLE);
        newMainActivity.setBottomMenuVisible(View.GONE);
        checkedListTop.clear();
        checkedListTop.addAll(checkedList);
        checkedTopAdapter.notifyDataSetChanged();
    }

    //顶部筛选栏关闭
    public void closeMainCLassifyFilterTop() {

        // Syncs every category's checked flag to the applied selection, which undoes any unsaved
        // draft changes in the grid.
        for (CategoryBean categoryBean : categoryBeans) {

            if (checkedList.contains(categoryBean)) {
                categoryBean.setIsChecked(true);
            } else {
                categoryBean.setIsChecked(false);
            }
        }
        gridViewTopAdapter.notifyDataSetChanged();
        llMainClassifyFilterTop.setVisibility(View.GONE);
        newMainActivity.setBottomMenuVisible(View.VISIBLE);
        // With only "all" applied the plain open button row is shown; with any real category the
        // applied label strip is shown instead.
        if (checkedList.size() <= 1 && checkedList.contains(allCategoryBean)) {

            llMainClassifyFilterOpen.setVisibility(View.VISIBLE);
            llMainClassifyFilter.setVisibility(View.GONE);
        } else {

            llMainClassifyFilterOpen.setVisibility(View.GONE);
            llMainClassifyFilter.setVisibility(View.VISIBLE);
        }
        checkedAdapter.notifyDataSetChanged();
    }

    /**
     * True only while the filter panel is visible.
     */
    public boolean getFilterIsShow() {

        return llMainClassifyFilterTop != null && llMainClassifyFilterTop.getVisibility() == View.VISIBLE;
    }

    //筛选标签改变
    private void changeFilter() {

        // Joins the applied category codes with commas and drops the trailing comma, for example
        // codes a and b give "a,b"; with "all" applied the codes are set to null, meaning no
        // category filter.
        StringBuffer sb = new StringBuffer();

        if (checkedList.contains(allCategoryBean)) {

            sb = null;
        } else {

            for (CategoryBean categoryBean : checkedList) {

                sb.append(categoryBean.getCode() + ",");
            }
            sb.delete(sb.length() - 1, sb.length());
        }

        if (sb == null) {
            requestBean.setCategoryCodes(null);
        } else {
            requestBean.setCategoryCodes(sb.toString());
        }

        // reload then sets the page to 1 before requesting again.
        requestBean.setCurrentPage(0);

        reload();
    }

    /**
     * The timer is cancelled only with three or more banners, the only case in which requestHeader
     * or onResume starts it; the spinners are also stopped.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (headerAd1List != null && headerAd1List.size() >= 3) {

            timer.cancel();
        }
        if (swipe_container != null) {

            swipe_container.setLoading(false);
            swipe_container.setRefreshing(false);
        }
    }

    /**
     * With three or more banners, auto-advancing resumes with a full 4 second delay before the
     * first step.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (headerAd1List != null && headerAd1List.size() >= 3) {

            resetTimer();
        }
    }

    /**
     * Does nothing until getSuccessView has built the view, since reload uses the list and its
     * adapter.
     */
    public void refreshAll() {

        if (view != null) {

            requestBean.setCurrentPage(0);
            reload();
        }
    }

    /**
     * Drives banner auto-advancing; replaced by a new Timer each time it is restarted, because a
     * cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Interval between automatic banner steps, in milliseconds.
     */
    private long changeTime = 4000L;

    /**
     * Restarts auto-advancing with the first step right away and then every 4 seconds.
     */
    private void setTimer() {

        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the timer's own thread, so the page change is posted to the
                // main thread where the ViewPager may be changed.
                Xm9mApplication.runOnMainThread(runnable);
            }
        }, 0, changeTime);
    }

    /**
     * Restarts auto-advancing with the first step only after a full interval, so a user's scroll
     * is not followed at once by a jump.
     */
    private void resetTimer() {

        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                Xm9mApplication.runOnMainThread(runnable);
            }
        }, changeTime, changeTime);
    }

    /**
     * Moves the pager one page forward with animation; with the Integer.MAX_VALUE page count this
     * keeps cycling through the banners.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (viewpagerAd1 != null) {
                viewpagerAd1.setCurrentItem(viewpagerAd1.getCurrentItem() + 1, true);
            }
        }
    };

    /**
     * Holds the views of the nine tiles of one row; both item layouts must define every id looked
     * up here, since the same holder serves both row types.
     */
    static class ViewHolder {

        RelativeLayout rl_discover_1;
        RelativeLayout rl_discover_2;
        RelativeLayout rl_discover_3;
        RelativeLayout rl_discover_4;
        RelativeLayout rl_discover_5;
        RelativeLayout rl_discover_6;
        RelativeLayout rl_discover_7;
        RelativeLayout rl_discover_8;
        RelativeLayout rl_discover_9;
        SimpleDraweeView iv_discover_1;
        SimpleDraweeView iv_discover_2;
        SimpleDraweeView iv_discover_3;
        SimpleDraweeView iv_discover_4;
        SimpleDraweeView iv_discover_5;
        SimpleDraweeView iv_discover_6;
        SimpleDraweeView iv_discover_7;
        SimpleDraweeView iv_discover_8;
        SimpleDraweeView iv_discover_9;
        TextView tv_event_1;
        TextView tv_event_2;
        TextView tv_event_3;
        TextView tv_event_4;
        TextView tv_event_5;
        TextView tv_event_6;
        TextView tv_event_7;
        TextView tv_event_8;
        TextView tv_event_9;
        TextView tv_discount_1;
        TextView tv_discount_2;
        TextView tv_discount_3;
        TextView tv_discount_4;
        TextView tv_discount_5;
        TextView tv_discount_6;
        TextView tv_discount_7;
        TextView tv_discount_8;
        TextView tv_discount_9;

        private ImageView ivNew1;
        private RelativeLayout llPrice1;
        private TextView tvPrice1;
        private TextView tvRebate1;

        private ImageView ivNew2;
        private RelativeLayout llPrice2;
        private TextView tvPrice2;
        private TextView tvRebate2;

        private ImageView ivNew3;
        private RelativeLayout llPrice3;
        private TextView tvPrice3;
        private TextView tvRebate3;

        private ImageView ivNew4;
        private RelativeLayout llPrice4;
        private TextView tvPrice4;
        private TextView tvRebate4;

        private ImageView ivNew5;
        private RelativeLayout llPrice5;
        private TextView tvPrice5;
        private TextView tvRebate5;

        private ImageView ivNew6;
        private RelativeLayout llPrice6;
        private TextView tvPrice6;
        private TextView tvRebate6;

        private ImageView ivNew7;
        private RelativeLayout llPrice7;
        private TextView tvPrice7;
        private TextView tvRebate7;

        private ImageView ivNew8;
        private RelativeLayout llPrice8;
        private TextView tvPrice8;
        private TextView tvRebate8;

        private ImageView ivNew9;
        private RelativeLayout llPrice9;
        private TextView tvPrice9;
        private TextView tvRebate9;

        public ViewHolder(View v) {

            rl_discover_1 = (RelativeLayout) v.findViewById(R.id.rl_discover_1);
            rl_discover_2 = (RelativeLayout) v.findViewById(R.id.rl_discover_2);
            rl_discover_3 = (RelativeLayout) v.findViewById(R.id.rl_discover_3);
            rl_discover_4 = (RelativeLayout) v.findViewById(R.id.rl_discover_4);
            rl_discover_5 = (RelativeLayout) v.findViewById(R.id.rl_discover_5);
            rl_discover_6 = (RelativeLayout) v.findViewById(R.id.rl_discover_6);
            rl_discover_7 = (RelativeLayout) v.findViewById(R.id.rl_discover_7);
            rl_discover_8 = (RelativeLayout) v.findViewById(R.id.rl_discover_8);
            rl_discover_9 = (RelativeLayout) v.findViewById(R.id.rl_discover_9);
            iv_discover_1 = (SimpleDraweeView) v.findViewById(R.id.iv_discover_1);
            iv_discover_2 = (SimpleDraweeView) v.findViewById(R.id.iv_discover_2);
            iv_discover_3 = (SimpleDraweeView) v.findViewById(R.id.iv_discover_3);
            iv_discover_4 = (SimpleDraweeView) v.findViewById(R.id.iv_discover_4);
            iv_discover_5 = (SimpleDraweeView) v.findViewById(R.id.iv_discover_5);
            iv_discover_6 = (SimpleDraweeView) v.findViewById(R.id.iv_discover_6);
            iv_discover_7 = (SimpleDraweeView) v.findViewById(R.id.iv_discover_7);
            iv_discover_8 = (SimpleDraweeView) v.findViewById(R.id.iv_discover_8);
            iv_discover_9 = (SimpleDraweeView) v.findViewById(R.id.iv_discover_9);

            ivNew1 = (ImageView) v.findViewById(R.id.iv_new_1);
            ivNew2 = (ImageView) v.findViewById(R.id.iv_new_2);
            ivNew3 = (ImageView) v.findViewById(R.id.iv_new_3);
            ivNew4 = (ImageView) v.findViewById(R.id.iv_new_4);
            ivNew5 = (ImageView) v.findViewById(R.id.iv_new_5);
            ivNew6 = (ImageView) v.findViewById(R.id.iv_new_6);
            ivNew7 = (ImageView) v.findViewById(R.id.iv_new_7);
            ivNew8 = (ImageView) v.findViewById(R.id.iv_new_8);
            ivNew9 = (ImageView) v.findViewById(R.id.iv_new_9);

            llPrice1 = (RelativeLayout) v.findViewById(R.id.ll_price_1);
            llPrice2 = (RelativeLayout) v.findViewById(R.id.ll_price_2);
            llPrice3 = (RelativeLayout) v.findViewById(R.id.ll_price_3);
            llPrice4 = (RelativeLayout) v.findViewById(R.id.ll_price_4);
            llPrice5 = (RelativeLayout) v.findViewById(R.id.ll_price_5);
            llPrice6 = (RelativeLayout) v.findViewById(R.id.ll_price_6);
            llPrice7 = (RelativeLayout) v.findViewById(R.id.ll_price_7);
            llPrice8 = (RelativeLayout) v.findViewById(R.id.ll_price_8);
            llPrice9 = (RelativeLayout) v.findViewById(R.id.ll_price_9);

            tvPrice1 = (TextView) v.findViewById(R.id.tv_price_1);
            tvPrice2 = (TextView) v.findViewById(R.id.tv_price_2);
            tvPrice3 = (TextView) v.findViewById(R.id.tv_price_3);
            tvPrice4 = (TextView) v.findViewById(R.id.tv_price_4);
            tvPrice5 = (TextView) v.findViewById(R.id.tv_price_5);
            tvPrice6 = (TextView) v.findViewById(R.id.tv_price_6);
            tvPrice7 = (TextView) v.findViewById(R.id.tv_price_7);
            tvPrice8 = (TextView) v.findViewById(R.id.tv_price_8);
            tvPrice9 = (TextView) v.findViewById(R.id.tv_price_9);

            tv_discount_1 = (TextView) v.findViewById(R.id.tv_discount_1);
            tv_discount_2 = (TextView) v.findViewById(R.id.tv_discount_2);
            tv_discount_3 = (TextView) v.findViewById(R.id.tv_discount_3);
            tv_discount_4 = (TextView) v.findViewById(R.id.tv_discount_4);
            tv_discount_5 = (TextView) v.findViewById(R.id.tv_discount_5);
            tv_discount_6 = (TextView) v.findViewById(R.id.tv_discount_6);
            tv_discount_7 = (TextView) v.findViewById(R.id.tv_discount_7);
            tv_discount_8 = (TextView) v.findViewById(R.id.tv_discount_8);
            tv_discount_9 = (TextView) v.findViewById(R.id.tv_discount_9);

            tv_event_1 = (TextView) v.findViewById(R.id.tv_event_1);
            tv_event_2 = (TextView) v.findViewById(R.id.tv_event_2);
            tv_event_3 = (TextView) v.findViewById(R.id.tv_event_3);
            tv_event_4 = (TextView) v.findViewById(R.id.tv_event_4);
            tv_event_5 = (TextView) v.findViewById(R.id.tv_event_5);
            tv_event_6 = (TextView) v.findViewById(R.id.tv_event_6);
            tv_event_7 = (TextView) v.findViewById(R.id.tv_event_7);
            tv_event_8 = (TextView) v.findViewById(R.id.tv_event_8);
            tv_event_9 = (TextView) v.findViewById(R.id.tv_event_9);

            tvRebate1 = (TextView) v.findViewById(R.id.tv_rebate_1);
            tvRebate2 = (TextView) v.findViewById(R.id.tv_rebate_2);
            tvRebate3 = (TextView) v.findViewById(R.id.tv_rebate_3);
            tvRebate4 = (TextView) v.findViewById(R.id.tv_rebate_4);
            tvRebate5 = (TextView) v.findViewById(R.id.tv_rebate_5);
            tvRebate6 = (TextView) v.findViewById(R.id.tv_rebate_6);
            tvRebate7 = (TextView) v.findViewById(R.id.tv_rebate_7);
            tvRebate8 = (TextView) v.findViewById(R.id.tv_rebate_8);
            tvRebate9 = (TextView) v.findViewById(R.id.tv_rebate_9);
        }

        /**
         * The holder is created on first use and stored in the row root's tag, so each recycled
         * row looks its views up only once.
         */
        public static ViewHolder getHolder(View convertView) {

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Holds one image of the second header strip; the inflated item layout's root must itself be a
     * SimpleDraweeView, because the constructor casts it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView simpleDraweeView;

        public MyViewHolder(View v) {

            super(v);
            simpleDraweeView = (SimpleDraweeView) v;
        }

        public SimpleDraweeView getSimpleDraweeView() {

            return simpleDraweeView;
        }
    }
}
