/*
 * Builds a home screen with an auto-advancing banner carousel fetched over HTTP above a WebView
 * page, wrapped in a bottom-detecting scroll view and a swipe-to-refresh layout. The constructor
 * inflates the layout and wires listeners, and onCreate starts the first load. requestData
 * replaces the WebView and fetches the banner list; its response sizes the banner area and hands
 * over to initBanner, which builds the pager and popup views and starts the carousel timer. Two
 * FinishControler objects track the banner request and the WebView load, and the refresh spinner
 * stops only after both report finished. reload clears all banner state and runs the same load
 * path again.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BrowserActivity;
import com.lanleno.xm9m_android.activity.CommodityListActivity;
import com.lanleno.xm9m_android.bean.BannerBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.FinishControler;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.WebViewUtil;
import com.lanleno.xm9m_android.view.BottomScrollView;
import com.lanleno.xm9m_android.view.ScrollWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainPageFragment extends Fragment {
    private View view;
    private ViewPager viewPager;
    private BottomScrollView sv_container;
    private ImageButton btn_left;
    private ImageButton btn_right;
    private List<SimpleDraweeView> bannerList;
    private List<SimpleDraweeView> popupBannerList;
    private BannerAdapter bannerAdapter;
    private RelativeLayout rl_banner_container;
    private TextView tv_num;
    private ImageButton btn_show;
    private ListView popupListView;
    private ImageButton btnPopupClose;
    private View top;
    private FrameLayout fl_container;
    private WebView webView;
    private LinearLayout ll_container;
    private int height;
    private SwipeRefreshLayout srl_container;
    private RelativeLayout rl_reload;
    /**
     * Replaced rather than reused on every restart, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private Timer timer = new Timer();
    private List<BannerBean> bannerBeanList;
    private GenericDraweeHierarchyBuilder builder;
    private GenericDraweeHierarchy hierarchy;
    /**
     * Shared by the left and right arrow buttons, so the 500 ms debounce applies across both of
     * them together.
     */
    private long lastClick = 0;
    /**
     * Posted to the main thread by the timer tasks, because the pager may only be changed on the
     * UI thread.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Relies on the endless count of BannerAdapter; only a finite count (fewer than three
            // banners) wraps back to the first page.
            if (viewPager.getAdapter() != null)
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount(), true);
        }
    };
    private View popupContent;
    private PopupWindow popupWindow;
    private boolean isPopupShow = false;
    /**
     * Reports when the banner request has ended; with webviewFinishControler it decides when the
     * refresh spinner stops.
     */
    private FinishControler bannerFinishControler = new FinishControler();
    private FinishControler webviewFinishControler = new FinishControler();
    /**
     * Auto-advance period in milliseconds; resetTimer also waits this long before the first
     * advance after user input.
     */
    private long changeTime = 3000L;
    private boolean isFirst = true;
    private int loadCount = 0;
    private Toast toast = Toast.makeText(Xm9mApplication.getContext(), "load:" + loadCount++, Toast.LENGTH_SHORT);

    /**
     * The whole view tree is built here with the application context, so it exists before
     * onCreateView runs and later calls of onCreateView return the same instance.
     */
    public MainPageFragment() {
        initView();
        sv_container.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // Asks the page for its next batch by calling its JavaScript appGetData at the
                // bottom, only while the global loadDone flag is set; the flag is cleared first so
                // repeated bottom events do nothing until it is set again.
                if (height != sv_container.getMeasuredHeight() && isBottom && GlobalVariable.loadDone) {
                    GlobalVariable.loadDone = false;
                    LogUtil.e("ScrollView", "加载");
                    webView.loadUrl("javascript:appGetData()");
                }
            }
        });
        bannerBeanList = new ArrayList();
        bannerList = new ArrayList<>();
        popupBannerList = new ArrayList<>();
        srl_container.setColorSchemeResources(R.color.main_color);
        srl_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // Each controller's listener checks the other one, so the spinner stops when the later of
        // the two finishes, whichever order they end in.
        bannerFinishControler.setOnFinishListener(new FinishControler.OnFinishListener() {
            @Override
            public void onFinish() {
                if (webviewFinishControler.isFinish()) {
                    srl_container.setRefreshing(false);
                }
            }
        });
        webviewFinishControler.setOnFinishListener(new FinishControler.OnFinishListener() {
            @Override
            public void onFinish() {
                if (bannerFinishControler.isFinish()) {
                    srl_container.setRefreshing(false);
                }
            }
        });
        rl_reload.setOnClickListener(new View.OnClickListener() {

            // A separate click time from the field of the same name, so reload clicks are
            // debounced on their own.
            private long lastClick;

            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Ignores clicks less than 500 ms after the last accepted one, which keeps rapid
                // taps from starting overlapping reloads.
                if (currentTime - lastClick >= 500) {
                    lastClick = currentTime;
                    reload();
                }
            }
        });
    }

    public void initView() {
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_mainpage, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        sv_container = (BottomScrollView) view.findViewById(R.id.sv_container);
        btn_left = (ImageButton) view.findViewById(R.id.btn_left);
        btn_right = (ImageButton) view.findViewById(R.id.btn_right);
        rl_banner_container = (RelativeLayout) view.findViewById(R.id.rl_banner_container);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        btn_show = (ImageButton) view.findViewById(R.id.btn_show);
        top = view.findViewById(R.id.top);
        fl_container = (FrameLayout) view.findViewById(R.id.fl_container);
        srl_container = (SwipeRefreshLayout) view.findViewById(R.id.srl_container);
        rl_reload = (RelativeLayout) view.findViewById(R.id.rl_reload);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        // A ScrollWebView is added by code instead of from the layout, so recreateWebView can swap
        // it in the same frame later.
        webView = new ScrollWebView(Xm9mApplication.getContext());
        fl_container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in the constructor; nothing is inflated here.
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up here because getResources needs an attached fragment; initBanner relies on this
        // builder and only runs from the response of the request started below.
        builder = new GenericDraweeHierarchyBuilder(getResources());
        hierarchy = builder.build();
        hierarchy.setPlaceholderImage(R.drawable.banner_loading);
        // bannerBeanList is already an empty list from the constructor, so in practice this asks
        // whether any banners are loaded yet.
        if (bannerBeanList == null || bannerBeanList.size() == 0) {
            requestData();
        }
    }

    private void requestData() {
        // Each load starts with a new WebView, so the page and the banners load together.
        recreateWebView();
        LogUtil.e("sv_container", sv_container.getHeight() + "");
        LogUtil.e("ll_container", ll_container.getHeight() + "");
        LogUtil.e("rl_banner_container", rl_banner_container.getHeight() + "");
        LogUtil.e("webview", webView.getHeight() + "");
        // Posted so that setRefreshing runs later from the view's message queue instead of inside
        // the current call.
        srl_container.post(new Runnable() {
            @Override
            public void run() {
                srl_container.setRefreshing(true);
            }
        });
        // Marked unfinished before the request, so a WebView that finishes first cannot stop the
        // spinner on its own.
        bannerFinishControler.setFinish(false);
        new OkHttpRequest.Builder()
                .url("http://api.shop.example/services/public/point/mobile/banner")
                .get(new ResultCallback<List<BannerBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the banner area is hidden, and the request still counts as
                        // finished so the spinner can stop.
                        rl_banner_container.setVisibility(View.GONE);
                        bannerFinishControler.setFinish(true);
                    }

                    @Override
                    public void onResponse(List<BannerBean> bannerBeans) {
                        bannerFinishControler.setFinish(true);
                        // Banners are built only when none exist; a response that arrives while
                        // banners are already shown is ignored, and reload empties both lists so
                        // that a refresh passes this check.
                        if (bannerList.size() == 0 && popupBannerList.size() == 0) {
                            WindowManager wm = (WindowManager) Xm9mApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                            Point point = new Point();
                            wm.getDefaultDisplay().getSize(point);
                            int width = point.x;
                            // Keeps the banner area at a fixed aspect ratio of screen width to
                            // height: a 1080 px wide screen gives 1080 / 2.62 ≈ 412.2, cast to 412
                            // px.
                            float height = width / 2.62f;
                            rl_banner_container.getLayoutParams().height = (int) height;
                            rl_banner_container.requestLayout();

                            MainPageFragment.this.bannerBeanList = bannerBeans;
                            rl_banner_container.setVisibility(View.VISIBLE);
                            initBanner();
                        }
                    }
                });

    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Returns at once with no banners, so an empty response leaves the pager without an adapter
     * and the timer unstarted.
     */
    private void initBanner() {
        if (bannerBeanList == null || bannerBeanList.size() == 0) {
            return;
        }
        // Each banner gets two separate views, one for the pager and one for the popup list,
        // because a view can have only one parent at a time.
        for (final BannerBean bannerBean : bannerBeanList) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) View.inflate(Xm9mApplication.getContext(), R.layout.view_simple_drawee_view, null);
            simpleDraweeView.setImageURI(Uri.parse(bannerBean.getImageUrl()));
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    String url = bannerBean.getHref();
                    // Hrefs containing taobao.com, or with no query part, open in BrowserActivity.
                    // Otherwise the query from the question mark onward is appended to the app
                    // list page; for example "?id=5" becomes that page plus "?id=5", opened in
                    // CommodityListActivity with the banner title.
                    if (url.contains("taobao.com")) {
                        intent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                        intent.putExtra("url", url);
                    } else {
                        int index = url.indexOf("?");
                        if (index == -1) {
                            intent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                            intent.putExtra("url", url);
                        } else {
                            String id = url.substring(index);
                            url = "http://m.shop.example/appList.html" + id;

                            intent = new Intent(Xm9mApplication.getContext(), CommodityListActivity.class);
                            intent.putExtra("title", bannerBean.getTitle());
                            intent.putExtra("url", url);
                        }
                    }
                    // Required because the activity is started from the application context rather
                    // than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Xm9mApplication.getContext().startActivity(intent);
                }
            });
            // Each view gets its own hierarchy from the shared builder, carrying the loading
            // placeholder.
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchy.setPlaceholderImage(R.drawable.banner_loading);
            simpleDraweeView.setHierarchy(hierarchy);
            bannerList.add(simpleDraweeView);

            // Same image and click routing as the pager view above, but a separate instance for
            // the popup list.
            SimpleDraweeView popupDraweeView = (SimpleDraweeView) View.inflate(Xm9mApplication.getContext(), R.layout.view_simple_drawee_view, null);
            popupDraweeView.setImageURI(Uri.parse(bannerBean.getImageUrl()));
            popupDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    String url = bannerBean.getHref();
                    if (url.contains("taobao.com")) {
                        intent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                        intent.putExtra("url", url);
                    } else {
                        int index = url.indexOf("?");
                        if (index == -1) {
                            intent = new Intent(Xm9mApplication.getContext(), BrowserActivity.class);
                            intent.putExtra("url", url);
                        } else {
                            String id = url.substring(index);
                            url = "http://m.shop.example/appList.html" + id;
                            intent = new Intent(Xm9mApplication.getContext(), CommodityListActivity.class);
                            intent.putExtra("title", bannerBean.getTitle());
                            intent.putExtra("url", url);
                        }
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Xm9mApplication.getContext().startActivity(intent);
                }
            });
            GenericDraweeHierarchy popupHierarchy = builder.build();
            popupHierarchy.setPlaceholderImage(R.drawable.banner_loading);
            popupDraweeView.setHierarchy(popupHierarchy);
            popupBannerList.add(popupDraweeView);
        }

        // Built anew on each call, so after a reload the pager reads the lists rebuilt above.
        bannerAdapter = new BannerAdapter();
        viewPager.setAdapter(bannerAdapter);
        // A reload builds the banners again, so the listener of the earlier build is dropped.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any page movement, including the timer's own smooth scroll, restarts the
                // countdown with a full period.
                resetTimer();
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the endless position back to a banner number: with 4 banners, position
                // 39999 gives 39999 % 4 + 1 = 4, shown as "4/4".
                tv_num.setText(Html.fromHtml("<font color='#0f0f0f'>" + (position % bannerList.size() + 1) + "</font>" + "/" +
                        bannerList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Swipe-to-refresh is disabled while the pager is being dragged or is settling, so
                // a horizontal swipe does not also start a refresh.
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        // Written once for the position the pager holds now; the jump at the end of this method
        // then updates it through onPageSelected.
        tv_num.setText(Html.fromHtml("<font color='#0f0f0f'>" + (viewPager.getCurrentItem() % bannerList.size() + 1) + "</font>" + "/" +
                bannerList.size()));

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClick >= 500) {
                    lastClick = currentTime;
                    // Moves one page with the default animation and restarts the timer, so the
                    // next automatic move comes a full period later.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    resetTimer();
                }
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClick >= 500) {
                    lastClick = currentTime;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    resetTimer();
                }
            }
        });
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on first use only; later clicks show the same window again.
                initPopupWindow();
                isPopupShow = true;
            }
        });
        // Start far into the endless pager so it can be swiped both ways
        viewPager.setCurrentItem(bannerList.size() * 10000 - 1, false);
        // setTimer fires at once. With 4 banners the pager starts at 39999 (banner 4), and the
        // first tick moves it to 40000, which is banner 1.
        setTimer();
    }

    private void initPopupWindow() {
        // Created lazily once and reused; the list adapter reads popupBannerList at call time
        // rather than keeping its own copy.
        if (popupWindow == null) {
            popupContent = View.inflate(Xm9mApplication.getContext(), R.layout.popup_list, null);
            popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupListView = (ListView) popupContent.findViewById(R.id.popuplistview);
            btnPopupClose = (ImageButton) popupContent.findViewById(R.id.btn_popup_close);
            // A transparent background drawable for the popup.
            ColorDrawable cd = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(cd);
            //点击外部不会消失
            popupWindow.setOutsideTouchable(false);
            //能否得到焦点
            popupWindow.setFocusable(false);
            btnPopupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    isPopupShow = false;
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            View popup_title = View.inflate(Xm9mApplication.getContext(), R.layout.popup_title, null);
            // Guards against a second header if this setup ever runs again on the same list.
            if (popupListView.getHeaderViewsCount() == 0) {
                popupListView.addHeaderView(popup_title);
            }
            popupListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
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
                    SimpleDraweeView simpleDraweeView = popupBannerList.get(position);
                    // Uses the same 2.62 width-to-height ratio as the pager area, based on the
                    // list's measured width; convertView is ignored because each row is its own
                    // stored banner view.
                    int width = popupListView.getMeasuredWidth();
                    int height = (int) (width / 2.62);
                    simpleDraweeView.setMinimumHeight(height);
                    return simpleDraweeView;
                }
            });
        }
        // Anchored below the top view and filling the space beneath it.
        popupWindow.showAsDropDown(top);
        popupWindow.update();
    }

    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports an effectively endless page count so the pager can keep moving right. Every
            // position maps back onto the real banners by modulo in instantiateItem. Fewer than
            // three banners stay finite, as the current page and its two neighbours would
            // otherwise need the same view at once.
            return bannerList.size() >= 3 ? Integer.MAX_VALUE : bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the banner views themselves, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With endless positions the same view is asked for at many positions, so it is first
            // taken out of whatever container holds it, since adding a view that has a parent
            // throws.
            View view = bannerList.get(position % bannerList.size());
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }
    }

    /**
     * Starts auto-advance with no initial delay, so the first move happens as soon as the banners
     * are set up.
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
     * Like setTimer, but waits a full changeTime before the first advance; used after user
     * interaction and on resume.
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

    public ScrollView getScrollView() {
        return sv_container;
    }

    public boolean isPopupShow() {
        return isPopupShow;
    }

    /**
     * Dismisses only a popup that exists and is marked shown, so it can be called at any time,
     * including from onPause.
     */
    public void closePopup() {
        if (popupWindow != null) {
            if (isPopupShow) {
                popupWindow.dismiss();
                isPopupShow = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closePopup();
        // Stops auto-advance while paused; onResume builds a new timer through resetTimer.
        timer.cancel();
        // A refresh still running when the fragment pauses would otherwise leave the spinner
        // showing on return.
        srl_container.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resetTimer();
    }

    public FinishControler getBannerFinishControler() {
        return bannerFinishControler;
    }

    public FinishControler getWebviewFinishControler() {
        return webviewFinishControler;
    }

    public RelativeLayout getRl_reload() {
        return rl_reload;
    }

    /**
     * Clears every banner list first, so the response check in requestData accepts the new data
     * and initBanner builds fresh views.
     */
    private void reload() {
        bannerBeanList.clear();
        bannerList.clear();
        popupBannerList.clear();
        // Detaches the old adapter, whose counts would now read the emptied list.
        viewPager.setAdapter(null);
        bannerFinishControler.setFinish(false);
        // Both controllers are reset, so the spinner waits for the new banner request and the new
        // page load.
        webviewFinishControler.setFinish(false);
        rl_banner_container.setVisibility(View.GONE);
        requestData();
        // The URL is read from the WebView that requestData has just created and set up, then
        // loaded again after a blank load.
        String url = webView.getUrl();
        webView.loadUrl("");
        webView.loadUrl(url);
    }

    /**
     * Swaps in a new ScrollWebView in the same frame and sets it up with the index page, the
     * reload view, the WebView controller and the scroll view; getWebView returns the new instance
     * from here on.
     */
    public void recreateWebView() {
        fl_container.removeView(webView);
        webView = new ScrollWebView(Xm9mApplication.getContext());
        fl_container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebViewUtil.initWebView(getWebView(), "http://m.shop.example/appIndex.html?nobanner", null, null,
                getRl_reload(), getWebviewFinishControler(), (BottomScrollView) getScrollView());
        webView.setFocusable(false);
    }

    /**
     * Null-checked because the page listener that calls this can run at any time during scrolling.
     */
    private void enableDisableSwipeRefresh(boolean enable) {
        if (srl_container != null) {
            srl_container.setEnabled(enable);
        }
    }
}
