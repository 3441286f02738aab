/*
 * Shows a paged list of brands under up to three list headers: an optional auto-advancing banner
 * carousel, a row of sort tabs, and a line with the daily update time. requestData sends the query
 * held in the shared requestBean and then either appends the answer to data or, when data is null
 * or isReload is set, replaces the list with a new adapter. Sort tabs, pull-to-refresh, load-more
 * and the style filter all change requestBean first and then call requestData. A floating copy of
 * the sort tabs appears once the list scrolls, and each row checks the matching button in the
 * other. A java.util.Timer posts the carousel step to the main thread; it is stopped while the
 * banner popup is open or the fragment is paused. setHasBanner and setRequestBean must be called
 * before the view is built, because getSuccessView reads both.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BrandDetailActivity;
import com.lanleno.xm9m_android.activity.BrowserActivity;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.ADImageBean;
import com.lanleno.xm9m_android.bean.ADImageListBean;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.BrandStylesBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.MyListView;
import com.lanleno.xm9m_android.view.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BrandSaleFragment extends BaseFragment {


    private ImageButton btn_left;
    private ImageButton btn_right;
    private ViewPager viewPager;
    /**
     * Loaded brands in list order. When null, the next answer replaces the list and builds a new
     * adapter; when emptied but non-null, the next answer is appended into the existing adapter.
     */
    private List<BrandInfoBean> data;
    private ImageView toTop;
    /**
     * Carousel views, one per banner. popupBannerList holds a second view per banner, because a
     * view can sit in only one parent.
     */
    private List<SimpleDraweeView> bannerList;
    private TextView tv_update_time;
    private View third_header;
    private RadioGroup radioGroupBrandfragment;
    private RadioButton radioZonghe, radioEvent, radioRebate;
    private TextView tv_num, tv_show;
    /**
     * Headers are added in the order banner (optional), sort tabs, update time, so brand rows
     * start at position 3 with a banner and at position 2 without.
     */
    private MyListView listView;
    private CommonAdapter<BrandInfoBean> listAdapter;
    private GenericDraweeHierarchy hierarchy;
    private View view;
    private PopupWindow popupWindow;
    private ImageButton btnPopupClose;
    private View popupContent;
    /**
     * Single query state shared by every loader. Its toString() is both the request URL and the
     * key used to drop answers to outdated queries.
     */
    private BrandListRequestBean requestBean;
    /**
     * Floating copy of the sort tabs. It is a plain LinearLayout, so its buttons and the header's
     * RadioGroup are kept in step by the click handlers.
     */
    private LinearLayout radioGroupSecondBrandfragment;
    private RadioButton radioSecondZonghe, radioSecondEvent, radioSecondRebate;
    private List<SimpleDraweeView> popupBannerList;
    private ListView popupListView;
    private View popup_show;
    /**
     * Drives the carousel. A cancelled Timer cannot accept new tasks, so every restart replaces it
     * with a new instance.
     */
    private Timer timer = new Timer();
    private RefreshLayout swipe_container;
    private GenericDraweeHierarchyBuilder builder;
    private View head_banner;
    /**
     * Time of the last accepted arrow click, shared by both arrows for a 500 ms debounce.
     */
    private long lastClick = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // viewPager is only assigned when hasBanner is set, but the timer is restarted on
            // every resume either way. With fewer than three banners the pager is finite and the
            // step wraps round to the first page.
            if (viewPager != null && viewPager.getAdapter() != null) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount(), true);
            }
        }
    };
    private List<ADImageBean> ADImageBeanList;
    private BannerAdapter bannerAdapter;
    private View top;
    /**
     * Carousel step interval, in milliseconds.
     */
    private long changeTime = 4000;
    /**
     * Decides whether the banner header exists, and with it the header offset used by the item
     * click handler.
     */
    private boolean hasBanner;
    /**
     * True only between opening the popup and closePopup; closePopup does nothing while it is
     * false.
     */
    private boolean isPopupShow = false;
    /**
     * Set only after a banner answer with at least one entry. An empty answer leaves it false, so
     * the next requestData fetches banners again.
     */
    private boolean bannerFinish = false;
    private int lastVisibleItemPosition = 0;
    /**
     * Makes the next list answer replace data instead of appending to it; it is cleared when that
     * answer is used.
     */
    private boolean isReload = false;
    private boolean hasChange;

    @Override
    protected View getSuccessView() {
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_brand_sale, null);
        swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (MyListView) view.findViewById(R.id.listView);
        top = view.findViewById(R.id.top);
        toTop = (ImageView) view.findViewById(R.id.to_top);
        toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
        // Default query: all categories (unless setRequestBean gave a category), hottest first,
        // descending, 30 items per page starting at page 1.
        if (requestBean == null) {
            requestBean = new BrandListRequestBean();
            requestBean.setCategoryCode("all");
        }
        // These overwrite any values in a bean passed through setRequestBean, so only fields not
        // set here, such as the category, carry over.
        requestBean.setSort("hottest");
        requestBean.setOrderType("desc");
        requestBean.setCurrentPage(1);
        requestBean.setPageSize(30);
        requestBean.setCoupon(0);
        // The order of the addHeaderView calls fixes the header positions that the item click
        // handler subtracts.
        if (hasBanner) {
            initBanner();
        }
        addThirdHeader();
        View head_update_time = View.inflate(Xm9mApplication.getContext(), R.layout.item_brand_main_head_update_time, null);
        tv_update_time = (TextView) head_update_time.findViewById(R.id.tv_update_time);
        listView.addHeaderView(head_update_time);
        swipe_container.setColorSchemeResources(R.color.main_color);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more advances the page and fetches. The answer is appended because data is
                // non-null and isReload is false.
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrandInfoBean brandInfo;
                // With a banner, positions 0 to 2 are the banner, sort tabs and update time, so
                // position 3 maps to data index 0. Without a banner the offset is 2.
                if (hasBanner) {
                    if (position < 3)
                        return;
                    brandInfo = data.get(position - 3);
                } else {
                    if (position < 2)
                        return;
                    brandInfo = data.get(position - 2);
                }
                Intent intent = new Intent(Xm9mApplication.getContext(), BrandDetailActivity.class);
                intent.putExtra("brandCode", brandInfo.getCode());
                intent.putExtra("categoryCode", requestBean.getCategoryCode());
                intent.putExtra("brandInfo", brandInfo);
                startActivity(intent);

                // Each brand click is stored as a statistics event carrying the brand's id.
                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BRAND, StatisticsBean.TARGET_ID_BRAND_SALE, brandInfo.getId());
                Xm9mApplication.statisticsDao.add(statisticsBean);
                LogUtil.e(statisticsBean.toString());
            }
        });
        // addThirdHeader has already run, so both tab rows exist before their listeners refer to
        // each other.
        initSecondRadioGroup();
        return view;
    }

    private void initSecondRadioGroup() {
        radioGroupSecondBrandfragment = (LinearLayout) view.findViewById(R.id.radio_group_second_brandfragment);
        radioSecondZonghe = (RadioButton) view.findViewById(R.id.radio_second_zonghe);
        radioSecondEvent = (RadioButton) view.findViewById(R.id.radio_second_event);
        radioSecondRebate = (RadioButton) view.findViewById(R.id.radio_second_rebate);
        listView.setOnScrollListener(new MyListView.OnScrollListener() {
            @Override
            public void onScroll() {
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                // The floating sort row shows once the first header (position 0) has scrolled
                // fully off screen; the to-top button appears from position 6.
                if (firstVisiblePosition >= 1) {
                    radioGroupSecondBrandfragment.setVisibility(View.VISIBLE);
                } else {
                    radioGroupSecondBrandfragment.setVisibility(View.GONE);
                }
                if (firstVisiblePosition >= 6) {
                    toTop.setVisibility(View.VISIBLE);
                } else {
                    toTop.setVisibility(View.GONE);
                }
            }
        });
        radioSecondZonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked does not fire the other button's OnClickListener, so mirroring the
                // header tab here starts no second request.
                radioZonghe.setChecked(true);
                requestBean.setSort("hottest");
                LogUtil.e("综合--", requestBean.toString());
                LogUtil.e("请求网络----", "请求网络----");
                // The list is emptied rather than nulled, so the page-1 answer is appended into
                // the current adapter. The load listener is installed again because an empty page
                // removes it.
                if (data != null) data.clear();
                if (listAdapter != null) listAdapter.notifyDataSetChanged();
                requestBean.setCurrentPage(1);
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
        });
        // Same restart as the first tab, with sort key activity.
        radioSecondEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioEvent.setChecked(true);
                requestBean.setSort("activity");
                LogUtil.e("活动--", requestBean.toString());
                LogUtil.e("请求网络----", "请求网络----");
                if (data != null) data.clear();
                if (listAdapter != null) listAdapter.notifyDataSetChanged();
                requestBean.setCurrentPage(1);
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
        });
        // Same restart again, with sort key rebate.
        radioSecondRebate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioRebate.setChecked(true);
                requestBean.setSort("rebate");
                LogUtil.e("返现--", requestBean.toString());
                LogUtil.e("请求网络----", "请求网络----");
                if (data != null) data.clear();
                if (listAdapter != null) listAdapter.notifyDataSetChanged();
                requestBean.setCurrentPage(1);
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
        });
        requestBean.setCurrentPage(1);
        // Leaves data null, so the first answer after the view is built takes the replace branch
        // and creates listAdapter.
        data = null;
        // The same load-more listener is installed again wherever the list restarts, because
        // reaching the end sets it to null.
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });
    }

    @Override
    protected void requestData() {
        // Refreshing the label on every load keeps it correct across the 09:00 boundary.
        initTime();
        // Banners are fetched alongside the list until one non-empty banner answer has been
        // loaded.
        if (hasBanner && !bannerFinish) {
            requestBanner();
        }
        swipe_container.setRefreshing(true);
        if (requestBean != null) {
            // Captured so the callback can tell whether the query changed while this request was
            // in flight.
            final String url = requestBean.toString();
            new OkHttpRequest.Builder().url(url).get(new ResultCallback<BrandInfoListBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    // After a failed first page (e.g. a refresh) the error page's reload asks for
                    // page 1 again, and that answer must replace the list, not follow it.
                    isReload = requestBean.getCurrentPage() == 1;
                    BrandSaleFragment.this.error();
                    swipe_container.setRefreshing(false);
                    swipe_container.setLoading(false);
                }

                @Override
                public void onResponse(BrandInfoListBean response) {
                    // An answer to a query that a sort or filter change has since replaced is
                    // dropped; the answer to the current query follows.
                    if (!url.equals(requestBean.toString())) {
                        return;
                    }
                    // Append branch: used for load-more pages, and for page 1 after a tab or
                    // filter change has emptied data. An empty page marks the end, so the load
                    // listener is removed until a restart installs it again.
                    if (data != null && !isReload) {
                        if (response.getData().isEmpty()) {
                            swipe_container.setOnLoadListener(null);
                            Toast.makeText(Xm9mApplication.getContext(), "没有更多了！", Toast.LENGTH_SHORT).show();
                        }
                        data.addAll(response.getData());
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // Replace branch: used for the first load, pull-to-refresh, and a retry
                        // after a failed first page. The new adapter is built on the answer's own
                        // list, so data and the adapter share one list.
                        isReload = false;
                        if (response != null) {
                            data = response.getData();
                            listAdapter = new CommonAdapter<BrandInfoBean>(Xm9mApplication.getContext(), data, R.layout.item_brand_main_list) {
                                @Override
                                public void convert(ViewHolder holder, BrandInfoBean brandInfo) {
                                    if (!TextUtils.isEmpty(brandInfo.getMainImageUrl())) {
                                        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.iv_brand_main_item);
                                        simpleDraweeView.setImageURI(Uri.parse(brandInfo.getMainImageUrl() + new ImageParameter(360, 169, true).toString()));
                                    }
                                    if (!TextUtils.isEmpty(brandInfo.getName())) {
                                        holder.getView(R.id.tv_name).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_name, brandInfo.getName());
                                    } else {
                                        holder.getView(R.id.tv_name).setVisibility(View.GONE);
                                    }
                                    // The rebate range shows only when both bounds exist; for
                                    // example, min 5 and max 20 give "5%-20%".
                                    if (brandInfo.getMinRebate() != null && brandInfo.getMaxRebate() != null) {
                                        holder.setVisible(R.id.iv_rebate, true);
                                        holder.setVisible(R.id.tv_rebate, true);
                                        holder.setText(R.id.tv_rebate, brandInfo.getMinRebate() + "%-" + brandInfo.getMaxRebate() + "%");
                                    } else {
                                        holder.setVisible(R.id.iv_rebate, false);
                                        holder.setVisible(R.id.tv_rebate, false);
                                    }
                                    holder.setText(R.id.tv_volume, "月销量" + brandInfo.getVolume() + "件");
                                }
                            };
                            listView.setAdapter(listAdapter);
                        }
                    }
                    swipe_container.setRefreshing(false);
                    swipe_container.setLoading(false);
                }
            });
        }
        // Reported right after the request is queued, before any answer arrives.
        success("");
    }

    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String date;
        // The label assumes a daily refresh at 09:00. At 08:30 it shows the previous day's date;
        // from 09:00 it shows today's.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 9) {
            date = dateFormat.format(new Date(System.currentTimeMillis()));
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            date = dateFormat.format(calendar.getTime());
        }
        LogUtil.e("date:", date);
        // Guards calls made before the update-time header has been inflated.
        if (tv_update_time != null) {
            tv_update_time.setText("更新于" + date + " 09:00");
        }
    }

    private void addThirdHeader() {
        third_header = View.inflate(Xm9mApplication.getContext(), R.layout.item_brand_main_head_third, null);
        radioGroupBrandfragment = (RadioGroup) third_header.findViewById(R.id.radio_group_brandfragment);
        radioZonghe = (RadioButton) third_header.findViewById(R.id.radio_zonghe);
        radioEvent = (RadioButton) third_header.findViewById(R.id.radio_event);
        radioRebate = (RadioButton) third_header.findViewById(R.id.radio_rebate);
        // Added after the banner header if there is one, so it is header 1 with a banner and
        // header 0 without.
        listView.addHeaderView(third_header);
        initSort();
    }

    private void initSort() {
        radioZonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the choice onto the floating row, then restarts the list the same way
                // that row's handlers do.
                radioSecondZonghe.setChecked(true);
                requestBean.setSort("hottest");
                LogUtil.e("综合--", requestBean.toString());
                if (data != null) data.clear();
                if (listAdapter != null) listAdapter.notifyDataSetChanged();
                requestBean.setCurrentPage(1);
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
        });
        // Same restart, with sort key activity.
        radioEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSecondEvent.setChecked(true);
                requestBean.setSort("activity");
                LogUtil.e("活动--", requestBean.toString());
                if (data != null) data.clear();
                if (listAdapter != null) listAdapter.notifyDataSetChanged();
                requestBean.setCurrentPage(1);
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
        });
        // Same restart, with sort key rebate.
        radioRebate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSecondRebate.setChecked(true);
                requestBean.setSort("rebate");
                LogUtil.e("返现--", requestBean.toString());
                if (data != null) data.clear();
                if (listAdapter != null) listAdapter.notifyDataSetChanged();
                requestBean.setCurrentPage(1);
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
        });
        // initSecondRadioGroup repeats these three steps right after this.
        requestBean.setCurrentPage(1);
        data = null;
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });
    }

    private void initBanner() {
        head_banner = View.inflate(Xm9mApplication.getContext(), R.layout.item_brand_main_head_banner, null);
        viewPager = (ViewPager) head_banner.findViewById(R.id.viewPager);
        tv_show = (TextView) head_banner.findViewById(R.id.tv_show);
        tv_num = (TextView) head_banner.findViewById(R.id.tv_num);
        btn_left = (ImageButton) head_banner.findViewById(R.id.btn_left);
        btn_right = (ImageButton) head_banner.findViewById(R.id.btn_right);
        // Added before the other headers, so the banner is header 0.
        listView.addHeaderView(head_banner);
        popup_show = head_banner.findViewById(R.id.popup_show);
        // Created empty here and filled by requestBanner. The popup adapter reads popupBannerList
        // whenever the popup list draws.
        ADImageBeanList = new ArrayList<>();
        bannerList = new ArrayList<>();
        popupBannerList = new ArrayList<>();
        builder = new GenericDraweeHierarchyBuilder(getResources());
        hierarchy = builder.build();
        hierarchy.setPlaceholderImage(R.drawable.banner_loading);
    }

    private void requestBanner() {
        new OkHttpRequest.Builder().url(Url.BANNER).get(new ResultCallback<ADImageListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // The error page's reload asks for the list's first page again, which must then
                // replace the list, not follow it.
                isReload = requestBean.getCurrentPage() == 1;
                BrandSaleFragment.this.error();
            }

            @Override
            public void onResponse(final ADImageListBean bannerBeans) {
                // Drops views from an earlier answer, so a repeated fetch does not stack duplicate
                // banners.
                if (bannerList.size() != 0 || popupBannerList.size() != 0) {
                    bannerList.clear();
                    popupBannerList.clear();
                }

                // With no entries, the pager gets no adapter and bannerFinish stays false.
                if (bannerBeans != null && bannerBeans.getData() != null && bannerBeans.getData().size() > 0) {
                    ADImageBeanList = bannerBeans.getData();
                    if (ADImageBeanList != null && ADImageBeanList.size() != 0) {
                        // Two views per banner: one for the pager and one for the popup list.
                        for (final ADImageBean adImageBean : ADImageBeanList) {
                            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) View.inflate(Xm9mApplication.getContext(), R.layout.view_simple_drawee_view, null);
                            simpleDraweeView.setImageURI(Uri.parse(ImageParameter.clearParameter(adImageBean.getImageUrl()) + new ImageParameter(360, 125, true).toString()));
                            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = adImageBean.getHref();
                                    if (url != null) {
                                        Intent intent;
                                        // A link containing ?brand= opens the brand page, and the
                                        // text after its last occurrence becomes the brand code.
                                        // The 7 skipped characters are "?brand=" itself, so
                                        // "...?brand=abc" gives "abc". Any other link opens in
                                        // BrowserActivity.
                                        if (url.contains("?brand=")) {
                                            intent = new Intent(Xm9mApplication.getContext(), BrandDetailActivity.class);
                                            intent.putExtra("brandCode", url.substring(url.lastIndexOf("?brand=") + 7));
                                        } else {
                                            intent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                                            intent.putExtra("url", url);
                                        }
                                        // Required because the activity is started from the
                                        // application context, not from an activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Xm9mApplication.getContext().startActivity(intent);
                                    }
                                }
                            });
                            // Each view gets its own hierarchy, built from the shared builder with
                            // the loading placeholder.
                            GenericDraweeHierarchy hierarchy = builder.build();
                            hierarchy.setPlaceholderImage(R.drawable.banner_loading);
                            simpleDraweeView.setHierarchy(hierarchy);
                            bannerList.add(simpleDraweeView);

                            SimpleDraweeView popupDraweeView = (SimpleDraweeView) View.inflate(Xm9mApplication.getContext(), R.layout.view_simple_drawee_view, null);
                            popupDraweeView.setImageURI(Uri.parse(ImageParameter.clearParameter(adImageBean.getImageUrl()) + new ImageParameter(360, 125, true).toString()));
                            popupDraweeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = adImageBean.getHref();
                                    if (url != null) {
                                        Intent intent;
                                        if (url.contains("?brand=")) {
                                            intent = new Intent(Xm9mApplication.getContext(), BrandDetailActivity.class);
                                            intent.putExtra("brandCode", url.substring(url.lastIndexOf("?brand=") + 7));
                                        } else {
                                            intent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                                            intent.putExtra("url", url);
                                        }
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Xm9mApplication.getContext().startActivity(intent);
                                    }
                                }
                            });
                            GenericDraweeHierarchy popupHierarchy = builder.build();
                            popupHierarchy.setPlaceholderImage(R.drawable.banner_loading);
                            popupDraweeView.setHierarchy(popupHierarchy);
                            popupBannerList.add(popupDraweeView);
                        }
                        bannerAdapter = new BannerAdapter();
                        viewPager.setAdapter(bannerAdapter);
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // Any scroll, including the timer's own step, restarts the delay,
                                // so auto-advance waits a full interval after a manual swipe.
                                resetTimer();
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Maps the pager position back to a banner. With 4 banners,
                                // position 40001 shows "2/4".
                                tv_num.setText(position % bannerList.size() + 1 + "/" + bannerList.size());
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                // Pull-to-refresh is disabled while the pager is being dragged or
                                // settling, so a sideways swipe does not start a refresh.
                                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                            }
                        });
                        tv_num.setText(viewPager.getCurrentItem() % bannerList.size() + 1 + "/" + bannerList.size());
                        btn_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long current = System.currentTimeMillis();
                                // Clicks less than 500 ms after the last accepted one, on either
                                // arrow, are ignored.
                                if ((current - lastClick) >= 500) {
                                    lastClick = current;
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                                }
                            }
                        });
                        btn_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long current = System.currentTimeMillis();
                                if ((current - lastClick) >= 500) {
                                    lastClick = current;
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                }
                            }
                        });
                        popup_show.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initPopupWindow();
                                isPopupShow = true;
                            }
                        });
                        // Starts deep in the endless range so swiping left also works. With 4
                        // banners, item 39999 (banner 4) is chosen, and setTimer's immediate first
                        // tick moves to 40000, which is banner 1. With fewer than three banners
                        // the pager clamps the item to its last page, and the first tick wraps
                        // round to page 0.
                        viewPager.setCurrentItem(bannerList.size() * 10000 - 1, false);
                        // setTimer fires its first step at once, unlike resetTimer.
                        setTimer();
                        bannerFinish = true;
                    }
                }
            }
        });
    }

    private void initPopupWindow() {
        // The window, its list and its adapter are built once and reused on later opens.
        if (popupWindow == null) {
            popupContent = View.inflate(Xm9mApplication.getContext(), R.layout.popup_list, null);
            popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupListView = (ListView) popupContent.findViewById(R.id.popuplistview);
            btnPopupClose = (ImageButton) popupContent.findViewById(R.id.btn_popup_close);
            // Colour value 0 gives a fully transparent background.
            ColorDrawable cd = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            btnPopupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopup();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            View popup_title = View.inflate(Xm9mApplication.getContext(), R.layout.popup_title, null);
            // Guards against adding the title header a second time.
            if (popupListView.getHeaderViewsCount() == 0)
                popupListView.addHeaderView(popup_title);
            popupListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // The title header is not counted here; ListView adds it on top of this count.
                    return popupBannerList.size();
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
                    // Returns the prepared view for that position and ignores convertView, so each
                    // banner keeps its own view.
                    SimpleDraweeView simpleDraweeView = popupBannerList.get(position);
                    int measuredWidth = popupListView.getMeasuredWidth();
                    // Height is width divided by 2.88; for example, a list 1080 px wide gives rows
                    // 375 px high.
                    int height = (int) (measuredWidth / 2.88);
                    simpleDraweeView.setMinimumHeight(height);
                    // 1 dp of bottom padding leaves a thin gap between banners.
                    int dp2px = DimensUtil.dp2px(Xm9mApplication.getContext(), 1);
                    simpleDraweeView.setPadding(0, 0, 0, dp2px);
                    return simpleDraweeView;
                }
            });
        }
        // Shown below the top view. The carousel timer is stopped while the popup is open, and
        // closePopup restarts it.
        popupWindow.showAsDropDown(top);
        if (timer != null) {
            timer.cancel();
        }
        popupWindow.update();
    }

    /**
     * Pull-to-refresh. isReload makes the page-1 answer replace the list and build a new adapter,
     * and the load listener is installed again because the end-of-list state is reset.
     */
    private void reload() {
        isReload = true;
        if (requestBean != null) {
            requestBean.setCurrentPage(1);
        }
        swipe_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
                requestData();
            }
        });
        requestData();
    }

    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public void setRequestBean(BrandListRequestBean requestBean) {
        this.requestBean = requestBean;
    }

    /**
     * Runs the step at once and then every changeTime ms. The task runs on the Timer's own thread,
     * so the step is posted to the main thread, where the pager may be changed.
     */
    private void setTimer() {
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Xm9mApplication.runOnMainThread(runnable);
            }
        }, 0, changeTime);
    }

    /**
     * Same schedule, but the first step comes only after changeTime. Used after a scroll, on
     * resume, and when the popup closes.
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

    private void enableDisableSwipeRefresh(boolean enable) {
        if (swipe_container != null) {
            swipe_container.setEnabled(enable);
        }
    }

    public boolean isPopupShow() {
        return isPopupShow;
    }

    public void closePopup() {
        // Restarts the carousel timer that initPopupWindow cancelled.
        if (popupWindow != null && isPopupShow) {
            popupWindow.dismiss();
            isPopupShow = false;
            resetTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // closePopup restarts the timer, so the cancel below must come after it to keep the
        // carousel stopped while paused.
        closePopup();
        timer.cancel();
        if (swipe_container != null) {
            swipe_container.setLoading(false);
            swipe_container.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel after onPause. Without a banner the step finds no pager adapter
        // and does nothing.
        resetTimer();
    }

    public void scrollToTop() {
        if (listView != null) {
            // A duration of 0 makes the scroll immediate.
            listView.smoothScrollToPositionFromTop(0, 0, 0);
        }
    }

    /**
     * Rebuilds styleCodes from the shared style selection and restarts the list at page 1. Does
     * nothing before the view exists or when the selection is empty.
     */
    public void onFilterReturn() {
        LogUtil.e("品牌风格筛选返回");
        if (view != null && GlobalVariable.brandStylesBeans != null && requestBean != null && GlobalVariable.brandStylesBeans.size() > 0) {
            StringBuffer sb = new StringBuffer();
            // When entry 0 is checked, nothing is collected and styleCodes becomes null, as it
            // also does when no entry is checked. Otherwise the checked codes are joined; for
            // example, A and B checked give "A,B".
            if (!GlobalVariable.brandStylesBeans.get(0).isChecked()) {
                for (BrandStylesBean brandStylesBean : GlobalVariable.brandStylesBeans) {
                    if (brandStylesBean.isChecked()) {
                        sb.append(brandStylesBean.getCode() + ",");
                    }
                }
            }
            // Removes the trailing comma left by the loop.
            if (sb.length() >= 1) {
                sb.delete(sb.length() - 1, sb.length());
            }
            if (sb.length() == 0) {
                requestBean.setStyleCodes(null);
            } else {
                requestBean.setStyleCodes(sb.toString());
            }
            // Same restart as a tab change: the list is emptied, the page is set to 1 and the load
            // listener is installed again.
            if (data != null) data.clear();
            if (listAdapter != null) listAdapter.notifyDataSetChanged();
            requestBean.setCurrentPage(1);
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared style selection so it does not carry over to a later instance.
        GlobalVariable.brandStylesBeans = null;
    }

    /**
     * Endless carousel: the pager claims Integer.MAX_VALUE pages and maps each position onto
     * bannerList by modulo, so every banner view stands in for many positions. With fewer than
     * three banners it stays finite: the current page and its two neighbours would otherwise need
     * the same view at once.
     */
    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerList.size() >= 3 ? Integer.MAX_VALUE : bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the banner view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One banner view serves many positions and destroyItem leaves pages attached, so the
            // view is detached from any current parent before it is added.
            View view = bannerList.get(position % bannerList.size());
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }
    }
}
