/*
 * Runs the app's main screen: a five-page ViewPager driven by a row of bottom radio buttons, a
 * title bar whose buttons change per page, a left drawer listing categories, and a right drawer of
 * sort options for the discover page. onCreate records a visit statistic, binds the views in
 * initView, and then initData wires the listeners, builds the pager, handles launch extras and
 * starts the category and message network loads. changePage sets the title-bar buttons for each
 * page and is reached both from tab taps in onClick and from swipes through onPageSelected. The
 * message icon depends on two static flags in Xm9mApplication, and the two message requests set
 * them independently. Each request's callback redraws the icon from both flags, so the result is
 * the same whichever request finishes last. The back key closes open overlays in a fixed order,
 * and only when none is open does it need a second press within two seconds to exit.
 */
package com.lanleno.xm9m_android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.AdModalBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.CategoryListBean;
import com.lanleno.xm9m_android.bean.CustomerMessageHasnewBean;
import com.lanleno.xm9m_android.bean.HasNewSystemMessageBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.VersionInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerMessageHasnewRequestBean;
import com.lanleno.xm9m_android.bean.request.HasNewSystemMessageRequestBean;
import com.lanleno.xm9m_android.fragment.AllLikeFragment;
import com.lanleno.xm9m_android.fragment.BrandSaleFragment;
import com.lanleno.xm9m_android.fragment.DiscoverFragment;
import com.lanleno.xm9m_android.fragment.FragmentFactory;
import com.lanleno.xm9m_android.fragment.UserCenterFragment;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.AppUtil;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.ShareUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as click and checked-change listener for every button, and onClick tells them
 * apart by view id. The checked-change callback has an empty body, so page switches come only from
 * onClick and onPageSelected.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the left category drawer and the right sort drawer. initData locks it closed, so a
     * drawer opens only through openDrawer calls from btnMenu and btnDiscoverFilter, not by an
     * edge swipe.
     */
    private DrawerLayout dlMain;
    private GridView gvMenu;
    private ImageView ivMenuClose;
    /**
     * dialogMainEvent is the full-screen overlay for the launch ad image; initData makes it
     * visible only when an AdModalBean is waiting at startup.
     */
    private RelativeLayout rlActionbarMain, dialogMainEvent;
    private RelativeLayout rlFilterDefault, rlFilterPrice, rlFilterDiscount, rlFilterEvent;
    private ImageView ivFilterDefaultChecked, ivFilterPriceChecked, ivFilterDiscountChecked, ivFilterEventChecked;
    private ImageView btnExitApp, btnMainEventClose;
    private TextView tvDialogTitle;
    private TextView tvUpdateDesc;
    private TextView btnUpdate;
    private LinearLayout llDialogLogin;
    private View viewDialogBg, viewBlack;
    private TextView btnLogin, btnRegister;
    /**
     * Index 0..3 of the sort option last checked in the right drawer, always one less than the
     * matching Setting.homeLabelShowType value.
     */
    private int rightIndex;

    /**
     * Category list from the last CATEGORY_URL response that had data. It stays null until then,
     * and btn_menu and addCategoryBeansFinishListener start a new load while it is null or empty.
     */
    private List<CategoryBean> categoryBeans;
    private CommonAdapter<CategoryBean> adapter;
    private SimpleDraweeView ivMainEvent;
    /**
     * Page index last passed to changePage; onClick reads it to decide what btn_menu and
     * btn_discover_filter do, with 0 meaning discover and 3 meaning brand.
     */
    private int currentPosition;

    /**
     * Slide animations for the bottom indicator bar, built in initData; both move the bar by its
     * own height over 300 ms.
     */
    private Animation indicator_in;
    private Animation indicator_out;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private RadioGroup rgMainIndicator;
    private RadioButton rbMainIndicatorDiscover, rbMainIndicatorCategory, rbMainIndicatorBrand, rbMainIndicatorLike, rbMainIndicatorUserCenter;
    private ImageView btnMenu, btnDiscoverFilter, btnBrandList, btnInfo, btnShare;
    public ImageView btnMessage;

    private TextView tvTitle;
    /**
     * Title text indexed by page position. Page 2 hides the title and page 4 sets it to an empty
     * string, so only indexes 0, 1 and 3 are ever shown.
     */
    private String[] titles = {"发现", "分类", "收藏", "品牌馆", "我的"};
    /**
     * Two-slot tab history written by setPosition: slot 0 holds the tab tapped before the latest
     * one, and slot 1 holds the latest.
     */
    private int[] positions = new int[2];

    private LinearLayout llMainIndicator;
    /**
     * Whether the bottom bar counts as shown. openBottomMenu acts only when this is false and
     * closeBottomMenu only when it is true, and in both cases only when no animation is running.
     */
    private boolean indicator_show = true;
    /**
     * True from an animation's start callback until its end callback. It blocks a second open or
     * close while the bar is sliding; setBottomMenuVisible and onActivityResult force it back to
     * false.
     */
    private boolean animationRunning = false;

    /**
     * Callbacks waiting for the category list. The list is created lazily and never cleared, so
     * every listener is called again on each later load, and a listener added twice is called
     * twice.
     */
    private ArrayList<CategoryBeansFinishListener> categoryBeansFinishListeners;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; a second press
     * within 2000 ms of it exits the app.
     */
    private long exitTime;
    /**
     * Only stored and returned for callers through its getter and setter; nothing else in this
     * class reads or changes it.
     */
    private int currentClassifyPosition;

    /**
     * Set when any started activity returns result code 1, and reset in onResume.
     */
    private boolean bigImgResult = false;

    /**
     * Two-tab switch shown in the title bar on page 2. Pink text plus a visible underline mark the
     * selected tab, following GlobalVariable.ALL_LIKE_CHECK_STYLE (true selects the all-likes
     * tab).
     */
    private LinearLayout allLikeLinearLayout ;
    private LinearLayout LinearAlllikeButton ;
    private TextView tvAlllike ;
    private View lineAlllike ;
    private LinearLayout LinearPriceChangeButton ;
    private TextView tvPriceChange ;
    private View linePriceChange ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged for the discover target, since the screen always opens on page 0 before any
        // launch extras can move it.
        StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_VISIT, 0, StatisticsBean.TARGET_ID_DISCOVER, 0);
        Xm9mApplication.statisticsDao.add(statisticsBean);

        // initView must run first: initData attaches listeners to, and changes the visibility of,
        // the views that initView looks up.
        initView();
        initData();

        LogUtil.e(statisticsBean.toString());
    }

    /**
     * Inflates activity_new_main and stores every view the class uses; until this runs all the
     * view fields are null.
     */
    private void initView() {
        setContentView(R.layout.activity_new_main);
        dlMain = (DrawerLayout) findViewById(R.id.dl_main);

        btnMenu = (ImageView) findViewById(R.id.btn_menu);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnDiscoverFilter = (ImageView) findViewById(R.id.btn_discover_filter);
        btnBrandList = (ImageView) findViewById(R.id.btn_brand_list);
        btnInfo = (ImageView) findViewById(R.id.btn_info);
        btnMessage = (ImageView) findViewById(R.id.btn_message);
        btnShare = (ImageView) findViewById(R.id.btn_share);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to two pages on each side of the current page attached, so while page 2 is
        // shown all five fragments stay alive in the pager.
        viewPager.setOffscreenPageLimit(2);
        llMainIndicator = (LinearLayout) findViewById(R.id.ll_main_indicator);
        rgMainIndicator = (RadioGroup) findViewById(R.id.rg_main_indicator);
        rbMainIndicatorDiscover = (RadioButton) findViewById(R.id.rb_main_indicator_discover);
        rbMainIndicatorCategory = (RadioButton) findViewById(R.id.rb_main_indicator_category);
        rbMainIndicatorBrand = (RadioButton) findViewById(R.id.rb_main_indicator_brand);
        rbMainIndicatorLike = (RadioButton) findViewById(R.id.rb_main_indicator_like);
        rbMainIndicatorUserCenter = (RadioButton) findViewById(R.id.rb_main_indicator_user_center);
        viewBlack = findViewById(R.id.view_black);

        rlFilterDefault = (RelativeLayout) findViewById(R.id.rl_filter_default);
        ivFilterDefaultChecked = (ImageView) findViewById(R.id.iv_filter_default_checked);
        rlFilterPrice = (RelativeLayout) findViewById(R.id.rl_filter_price);
        ivFilterPriceChecked = (ImageView) findViewById(R.id.iv_filter_price_checked);
        rlFilterDiscount = (RelativeLayout) findViewById(R.id.rl_filter_discount);
        ivFilterDiscountChecked = (ImageView) findViewById(R.id.iv_filter_discount_checked);
        rlFilterEvent = (RelativeLayout) findViewById(R.id.rl_filter_event);
        ivFilterEventChecked = (ImageView) findViewById(R.id.iv_filter_event_checked);
        ivMenuClose = (ImageView) findViewById(R.id.iv_menu_close);

        gvMenu = (GridView) findViewById(R.id.gv_menu);

        rlActionbarMain = (RelativeLayout) findViewById(R.id.rl_actionbar_main);
        llDialogLogin = (LinearLayout) findViewById(R.id.ll_dialog_login);
        viewDialogBg = findViewById(R.id.view_dialog_bg);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        dialogMainEvent = (RelativeLayout) findViewById(R.id.dialog_main_event);
        ivMainEvent = (SimpleDraweeView) findViewById(R.id.iv_main_event);
        btnMainEventClose = (ImageView) findViewById(R.id.btn_main_event_close);

        allLikeLinearLayout = (LinearLayout) findViewById(R.id.all_like_linear_layout);
        LinearAlllikeButton = (LinearLayout) findViewById(R.id.Linear_alllike_button);
        tvAlllike = (TextView) findViewById(R.id.tv_alllike);
        lineAlllike = findViewById(R.id.line_alllike);
        LinearPriceChangeButton = (LinearLayout) findViewById(R.id.Linear_price_change_button);
        tvPriceChange = (TextView) findViewById(R.id.tv_price_change);
        linePriceChange = findViewById(R.id.line_price_change);
    }

    /**
     * Listeners and the pager adapter are set up before changePage(0, true) and before the intent
     * handling, because both of those change views and can switch pages. The three network loads
     * start last.
     */
    private void initData() {
        // indicator_in moves the bar from one full bar height below (a y delta of 1.0 of its own
        // height) up to its resting place, and indicator_out makes the reverse move.
        indicator_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        indicator_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        indicator_in.setDuration(300);
        indicator_out.setDuration(300);

        // The drawers stay closed against user swipes, but the openDrawer calls in onClick still
        // open them.
        dlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // When the drawer layout receives the back key, an open drawer is closed (the left one is
        // checked first) and the event is consumed. Otherwise the event passes on to onKeyDown,
        // which makes the same drawer checks again.
        dlMain.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dlMain.isDrawerOpen(Gravity.LEFT)) {
                        dlMain.closeDrawer(Gravity.LEFT);
                        return true;
                    } else if (dlMain.isDrawerOpen(Gravity.RIGHT)) {
                        dlMain.closeDrawer(Gravity.RIGHT);
                        return true;
                    }
                }
                return false;
            }
        });
        //设置DrawerLayout阴影的颜色
        dlMain.setScrimColor(getResources().getColor(R.color.menu_background));

        // Every title-bar button, tab button, sort row and dialog control below shares this
        // activity as click listener.
        btnMenu.setOnClickListener(this);
        btnDiscoverFilter.setOnClickListener(this);
        btnBrandList.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        // These checked-change listeners reach the empty onCheckedChanged; the action for a tab
        // tap is taken in onClick.
        rbMainIndicatorDiscover.setOnCheckedChangeListener(this);
        rbMainIndicatorCategory.setOnCheckedChangeListener(this);
        rbMainIndicatorBrand.setOnCheckedChangeListener(this);
        rbMainIndicatorLike.setOnCheckedChangeListener(this);
        rbMainIndicatorUserCenter.setOnCheckedChangeListener(this);

        rbMainIndicatorDiscover.setOnClickListener(this);
        rbMainIndicatorCategory.setOnClickListener(this);
        rbMainIndicatorBrand.setOnClickListener(this);
        rbMainIndicatorLike.setOnClickListener(this);
        rbMainIndicatorUserCenter.setOnClickListener(this);

        rlFilterDefault.setOnClickListener(this);
        rlFilterPrice.setOnClickListener(this);
        rlFilterDiscount.setOnClickListener(this);
        rlFilterEvent.setOnClickListener(this);
        ivMenuClose.setOnClickListener(this);
        viewDialogBg.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        // Restores the saved sort choice. Setting.homeLabelShowType runs 1..4 while setRightMenu
        // takes 0..3, so a stored 2 (price) checks index 1. Passing false also closes the right
        // drawer, which is already closed at this point.
        setRightMenu(Setting.homeLabelShowType - 1, false);
        dialogMainEvent.setOnClickListener(this);
        btnMainEventClose.setOnClickListener(this);


        // Title taps only do something in DEBUG builds.
        tvTitle.setOnClickListener(this);
        LinearAlllikeButton.setOnClickListener(this);
        LinearPriceChangeButton.setOnClickListener(this);


        // Each page's fragment comes from FragmentFactory.create with its position.
        // FragmentPagerAdapter calls getItem only when its fragment manager does not already hold
        // a fragment for that position.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentFactory.create(position);
            }

            @Override
            public int getCount() {
                // Fixed at five to match the titles array and the five bottom radio buttons.
                return 5;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Shows the discover page. change is true, so the pager is also moved, although it is
        // already on item 0 here.
        changePage(0, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes arrive here. change is false because the pager has already moved, and
                // checking the matching radio button keeps the bottom bar in step. Page 2 maps to
                // the like button and page 3 to the brand button, the same order as titles.
                changePage(position, false);

                switch (position) {
                    case 0:
                        rbMainIndicatorDiscover.setChecked(true);
                        break;
                    case 1:
                        rbMainIndicatorCategory.setChecked(true);
                        break;
                    case 2:
                        rbMainIndicatorLike.setChecked(true);
                        break;
                    case 3:
                        rbMainIndicatorBrand.setChecked(true);
                        break;
                    case 4:
                        rbMainIndicatorUserCenter.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Launch extras are handled in priority order: a version update dialog first, otherwise a
        // pending ad overlay, otherwise the deep-link target. The collect-change view is checked
        // after all three branches.
        Intent intent = getIntent();
        if (intent != null) {
            // target 0 (the default) opens nothing more, 1 opens a special-subject detail for the
            // given code, and 2 opens an H5 page with the given url and title.
            int target = intent.getIntExtra("target", 0);
            VersionInfoBean versionInfoBean = intent.getParcelableExtra("versionInfoBean");

            if (versionInfoBean != null) {
                showDownLoadDialog(versionInfoBean);
            } else if (Xm9mApplication.getAdModalBean() != null) {
                final AdModalBean adModalBean = Xm9mApplication.getAdModalBean();
                // Cleared at once, so this ad overlay is shown for this creation only and not
                // again unless a new bean is set.
                Xm9mApplication.setAdModalBean(null);
                if (!TextUtils.isEmpty(adModalBean.getImageUrl())) {
                    // Strips any existing image parameters from the ad url and appends the string
                    // form of an ImageParameter built from 310, 325 and true.
                    ivMainEvent.setImageURI(Uri.parse(ImageParameter.clearParameter(adModalBean.getImageUrl()) + new ImageParameter(310, 325, true).toString()));
                }

                ivMainEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Xm9mApplication.setMainEventCount(2);
                        Intent h5EventIntent = new Intent(Xm9mApplication.getContext(), H5BrowserActivity.class);
                        h5EventIntent.putExtra("title", adModalBean.getTitle());
                        if (adModalBean.getHref() != null) {
                            // Adds the source and needId query parameters, joined with & when the
                            // href already has a query string and with ? otherwise. For example
                            // a/b?x=1 becomes a/b?x=1&source=android&needId=true, and a/b becomes
                            // a/b?source=android&needId=true. A null href leaves the url extra
                            // unset.
                            if (adModalBean.getHref().contains("?")) {
                                h5EventIntent.putExtra("url", adModalBean.getHref() + "&" + "source=android&needId=true");
                            } else {
                                h5EventIntent.putExtra("url", adModalBean.getHref() + "?" + "source=android&needId=true");
                            }
                        }
                        h5EventIntent.putExtra("isNewActivity", true);
                        NewMainActivity.this.startActivity(h5EventIntent);
                        dialogMainEvent.setVisibility(View.GONE);
                    }
                });

                // The overlay is made visible only after its click handler is set, so a tap always
                // has an action.
                dialogMainEvent.setVisibility(View.VISIBLE);
            } else {
                showGuide(1);
                switch (target) {
                    case 1:
                        // Passes state 2 and the code from the launching intent on to the subject
                        // detail page.
                        Intent subjectIntent = new Intent(Xm9mApplication.getContext(), SpecialSubjectDetailActivity.class);
                        subjectIntent.putExtra("state", 2);
                        subjectIntent.putExtra("code", intent.getStringExtra("code"));
                        startActivity(subjectIntent);
                        break;
                    case 2:
                        Intent h5Intent = new Intent(Xm9mApplication.getContext(), H5BrowserActivity.class);
                        h5Intent.putExtra("url", intent.getStringExtra("url"));
                        h5Intent.putExtra("title", intent.getStringExtra("title"));
                        h5Intent.putExtra("isNewActivity", true);
                        startActivity(h5Intent);
                        break;
                }
            }

            // Opening with view collect-change while logged in shows page 2 on its price-change
            // tab. The flag is cleared before changePage so that case 2 draws that tab as
            // selected.
            String view = intent.getStringExtra("view");
            if (User.isLogin() && "collect-change".equals(view)) {
                GlobalVariable.ALL_LIKE_CHECK_STYLE = false;
                changePage(2, true);
            }
        }

        // These three loads run in parallel, and their callbacks may arrive in any order.
        loadCategory();
        initHasNewMessage();
        initHasSystemMessage();
    }


    /**
     * Asks whether there are system messages newer than the stored last date, using the request
     * bean's toString as the whole url. The response sets Xm9mApplication.hasNewSystemMessage, and
     * the icon is then redrawn from that flag together with hasNewMessage, so a new customer
     * message keeps the icon lit even when no system message is new.
     */
    public void initHasSystemMessage() {
        HasNewSystemMessageRequestBean hasNewSystemMessageRequestBean = new HasNewSystemMessageRequestBean(Xm9mApplication.getMessageLastDate());
        String url = hasNewSystemMessageRequestBean.toString();
        LogUtil.e("----------------------------->系统消息请求bean<--------------------", url);
        // A failed request changes neither the flags nor the icon.
        new OkHttpRequest.Builder().url(url).get(new ResultCallback<HasNewSystemMessageBean>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(HasNewSystemMessageBean response) {
                if (response != null) {
                    LogUtil.e("**************>是否有消息<*************",response.isHasNew()+"");
                    if (response.isHasNew()) {
                        btnMessage.setImageResource(R.drawable.btn_message_has);
                        // The flag is set to the response value in both branches before the icon
                        // decision below reads it.
                        Xm9mApplication.hasNewSystemMessage = response.isHasNew();
                        UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
                        userCenterFragment.updateRedPoint();

                    }else {
                        Xm9mApplication.hasNewSystemMessage = response.isHasNew();
                        btnMessage.setImageResource(R.drawable.btn_message_none);

                    }
                    UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
                    userCenterFragment.updateRedPoint();
                }
                // Runs even when the response is null and redraws the icon from both flags. For
                // example, with hasNewMessage true and hasNewSystemMessage false the icon still
                // shows btn_message_has.
                UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
                if (Xm9mApplication.hasNewMessage || Xm9mApplication.hasNewSystemMessage) {
                    btnMessage.setImageResource(R.drawable.btn_message_has);
                    userCenterFragment.updateRedPoint();
                } else {
                    btnMessage.setImageResource(R.drawable.btn_message_none);
                    userCenterFragment.updateRedPoint();
                }

            }
        });
    }

    /**
     * Refreshes the token first and then asks for the customer message and order status since the
     * two stored last dates. Nothing is requested when the refresh reports notLogin or when
     * UserRequestUtil.getUrl returns null.
     */
    public void initHasNewMessage() {
        //先刷新token
            User.refreshToken(new RefreshTokenListener() {
                @Override
                public void onSuccess() {
                        String url = UserRequestUtil.getUrl(new CustomerMessageHasnewRequestBean(Xm9mApplication.getMessageCustomerLastDate()
                                , Xm9mApplication.getOrderCustomerLastDate()), Url.CUSTOMER_MESSAGE_HASNEW_URL);
                        if (url != null) {
                            new OkHttpRequest.Builder().url(url).get(new ResultCallback<CustomerMessageHasnewBean>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    LogUtil.e("error");
                                }

                                @Override
                                public void onResponse(CustomerMessageHasnewBean customerMessageHasnewBean) {
                                    // The flags are updated only when the response is non-null and
                                    // passes UserRequestUtil.parseCode; otherwise the code below
                                    // redraws the icon from the flags as they were.
                                    if (customerMessageHasnewBean != null && UserRequestUtil.parseCode(customerMessageHasnewBean)) {
                                        LogUtil.e("小红点",customerMessageHasnewBean.toString());
                                        // Both flags are stored in Xm9mApplication, and the icon
                                        // decision below reads hasNewMessage.
                                        Xm9mApplication.hasNewMessage = customerMessageHasnewBean.isHasNewMessage();
                                        Xm9mApplication.hasNewOrder = customerMessageHasnewBean.isHasNewOrder();
                                        if (customerMessageHasnewBean.isHasNewMessage() || Xm9mApplication.hasNewSystemMessage) {
                                            btnMessage.setImageResource(R.drawable.btn_message_has);
                                            UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
                                            userCenterFragment.updateRedPoint();
                                        }

                                    }
                                    // Final redraw from both flags. Because the system message
                                    // callback does the same, the icon ends up matching the
                                    // combined state whichever request returns last.
                                    UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
                                    if (Xm9mApplication.hasNewMessage || Xm9mApplication.hasNewSystemMessage) {
                                        btnMessage.setImageResource(R.drawable.btn_message_has);
                                        userCenterFragment.updateRedPoint();
                                    } else {
                                        btnMessage.setImageResource(R.drawable.btn_message_none);
                                        userCenterFragment.updateRedPoint();
                                    }
                                }
                            });
                        }
                }

                @Override
                public void notLogin() {

                }
            });
    }

    private void showGuide(int page) {
        switch (page) {
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable update dialog, so the back key and taps outside do not close it and
     * only its two buttons act.
     */
    private void showDownLoadDialog(final VersionInfoBean versionInfoBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Inflated without a parent and attached with zero spacing, so the custom layout fills the
        // dialog.
        View view = View.inflate(Xm9mApplication.getContext(), R.layout.dialog_download, null);

        btnExitApp = (ImageView) view.findViewById(R.id.btn_exit_app);
        tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvUpdateDesc = (TextView) view.findViewById(R.id.tv_update_desc);
        btnUpdate = (TextView) view.findViewById(R.id.btn_update);
        final AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog width is fixed at 280 dp, converted to pixels by DimensUtil.dp2px.
        lp.width = DimensUtil.dp2px(280);
        window.setAttributes(lp);
        tvDialogTitle.setText("美美衣橱v" + versionInfoBean.getOuterVersion() + "版本更新");
        // The description uses <br> for line breaks, and each one becomes a newline; getDesc must
        // not be null, since replaceAll is called on it directly.
        tvUpdateDesc.setText(versionInfoBean.getDesc().replaceAll("<br>", "\n"));
        btnExitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog for an optional update or in DEBUG builds; a
                // required update closes the whole app through Xm9mApplication.exit.
                if (Xm9mApplication.DEBUG || !versionInfoBean.isRequiredUpdate()) {
                    dialog.dismiss();
                    showGuide(1);
                } else {
                    Xm9mApplication.getInstance().exit();
                }
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the apk is downloaded and installed, and the update
                // button is handed to AppUtil along with the url and expected MD5.
                AppUtil.DownloadAndInstallApk(versionInfoBean.getApkUrl(), versionInfoBean.getFileMd5(), btnUpdate);
            }
        });
    }

    /**
     * Fetches the category list. On failure the left drawer is closed and every registered
     * listener receives null. On success with a non-empty list the grid is built or refreshed and
     * every listener receives the list. A null body or null data changes nothing and notifies
     * nobody; an empty list replaces categoryBeans but also notifies nobody.
     */
    public void loadCategory() {
        new OkHttpRequest.Builder().url(Url.CATEGORY_URL).get(new ResultCallback<CategoryListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e("load category error");
                dlMain.closeDrawer(Gravity.LEFT);
                if (categoryBeansFinishListeners != null && categoryBeansFinishListeners.size() > 0) {
                    for (CategoryBeansFinishListener categoryBeansFinishListener : categoryBeansFinishListeners) {
                        categoryBeansFinishListener.onCategoryBeansFinish(null);
                    }
                }
            }

            @Override
            public void onResponse(CategoryListBean categoryListBean) {
                if (categoryListBean != null && categoryListBean.getData() != null) {
                    categoryBeans = categoryListBean.getData();
                    LogUtil.e("json", categoryBeans.toString());
                    if (categoryBeans.size() > 0) {
                        initLeftMenu();
                        if (categoryBeansFinishListeners != null && categoryBeansFinishListeners.size() > 0) {
                            for (CategoryBeansFinishListener categoryBeansFinishListener : categoryBeansFinishListeners) {
                                categoryBeansFinishListener.onCategoryBeansFinish(categoryBeans);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the grid adapter on the first load and on later loads only calls
     * notifyDataSetChanged. The item click listener is set again on every call, replacing the
     * previous one.
     */
    private void initLeftMenu() {
        if (adapter == null) {
            adapter = new CommonAdapter<CategoryBean>(Xm9mApplication.getContext(), categoryBeans, R.layout.item_menu_grid) {
                @Override
                public void convert(ViewHolder holder, CategoryBean categoryBean) {
                    holder.setText(R.id.tv_menu_grid_item, categoryBean.getName());
                }
            };
            gvMenu.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Xm9mApplication.getContext(), ClassifyActivity.class);
                // Looks up the tapped category by position in categoryBeans, opens
                // ClassifyActivity with it, closes the drawer, and records a click statistic that
                // carries the category id.
                intent.putExtra("classifyBean", categoryBeans.get(position));
                NewMainActivity.this.startActivity(intent);
                dlMain.closeDrawer(Gravity.LEFT);
                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_CLASSIFY, StatisticsBean.TARGET_ID_LEFT_CLASSIFY_MENU, categoryBeans.get(position).getId());
                Xm9mApplication.statisticsDao.add(statisticsBean);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Single handler for every clickable view. A case may set needNotify, which tells the discover
     * fragment that the sort choice changed, and may build a statistics record. Both are acted on
     * once after the switch, so a new case only needs to set them.
     */
    @Override
    public void onClick(View v) {
        boolean needNotify = false;
        // Fetched before the switch because several cases close its filter panel before doing
        // their own work.
        DiscoverFragment discoverFragment = (DiscoverFragment) FragmentFactory.create(FragmentFactory.DISCOVER_FRAGMENT);
        StatisticsBean statisticsBean = null;
        switch (v.getId()) {
            case R.id.tv_title:
                // In DEBUG builds a title tap shows a toast saying whether statistics are sent and
                // which server Url.INTERFACE_HOST points to; other builds ignore the tap.
                if (Xm9mApplication.DEBUG) {
                    String sendStatistics;
                    if (Xm9mApplication.sendStatistics) {
                        sendStatistics = "发送统计";
                    } else {
                        sendStatistics = "不发送统计";
                    }

                    String serverName = "";
                    switch (Url.INTERFACE_HOST) {
                        case "http://203.0.113.10:8580/":
                            serverName = "正式测试服务器";
                            break;
                        case "http://10.1.1.10:8180/":
                            serverName = "测试服务器";
                            break;
                        default:
                            serverName = "正式服务器";
                            break;
                    }
                    Toast.makeText(this, "调试模式," + sendStatistics + "," + serverName, Toast.LENGTH_SHORT).show();
                }
                break;

            // Each sort row checks its own mark (index 0..3), stores the matching
            // Setting.homeLabelShowType (1..4), closes the right drawer through setRightMenu and
            // flags the discover fragment for a refresh.
            case R.id.rl_filter_default:
                setRightMenu(0, false);
                Setting.homeLabelShowType = 1;
                needNotify = true;
                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BUTTON, StatisticsBean.TARGET_ID_DISCOVER_FILTER_DEFAULT, 0);
                break;

            case R.id.rl_filter_price:
                setRightMenu(1, false);
                Setting.homeLabelShowType = 2;
                needNotify = true;
                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BUTTON, StatisticsBean.TARGET_ID_DISCOVER_FILTER_PRICE, 0);
                break;

            case R.id.rl_filter_discount:
                setRightMenu(2, false);
                Setting.homeLabelShowType = 3;
                needNotify = true;
                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BUTTON, StatisticsBean.TARGET_ID_DISCOVER_FILTER_DISCOUNT, 0);
                break;

            case R.id.rl_filter_event:
                setRightMenu(3, false);
                Setting.homeLabelShowType = 4;
                needNotify = true;
                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BUTTON, StatisticsBean.TARGET_ID_DISCOVER_FILTER_EVENT, 0);
                break;

            case R.id.btn_login:
                Intent loginIntent = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                // Request codes 10 and 11 have no case in onActivityResult; when either activity
                // returns, only the shared part runs, which shows the bottom bar again.
                startActivityForResult(loginIntent, 10);
                llDialogLogin.setVisibility(View.GONE);
                break;

            case R.id.btn_register:
                Intent registerIntent = new Intent(Xm9mApplication.getContext(), RegisterActivity.class);
                startActivityForResult(registerIntent, 11);
                llDialogLogin.setVisibility(View.GONE);
                break;

            case R.id.iv_menu_close:
                dlMain.closeDrawer(Gravity.LEFT);
                break;

            case R.id.btn_menu:
                // Retries the category load if the earlier load failed or returned nothing, and
                // closes the discover filter, and on the brand page its popup, before opening the
                // left drawer.
                if (categoryBeans == null || categoryBeans.size() == 0) {
                    loadCategory();
                }

                if (discoverFragment.getFilterIsShow()) {
                    discoverFragment.closeMainCLassifyFilterTop();
                }
                if (currentPosition == 3) {
                    BrandSaleFragment brandSaleFragment = (BrandSaleFragment) FragmentFactory.create(FragmentFactory.BRAND_SALE_FRAGMENT);
                    brandSaleFragment.closePopup();
                }
                dlMain.openDrawer(Gravity.LEFT);
                // Opening one drawer closes the other, so at most one drawer is open at a time.
                dlMain.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.btn_brand_list:
                Intent intent = new Intent(Xm9mApplication.getContext(), BrandPageActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_discover_filter:
                if (discoverFragment.getFilterIsShow()) {
                    discoverFragment.closeMainCLassifyFilterTop();
                }
                // On the discover page the filter button opens the right sort drawer. On the brand
                // page it starts BrandSaleFilterActivity with request code 2, and onActivityResult
                // passes result code 2 for that request back to the brand fragment. changePage
                // shows this button only on pages 0 and 3.
                if (currentPosition == 0) {
                    dlMain.openDrawer(Gravity.RIGHT);
                    dlMain.closeDrawer(Gravity.LEFT);
                } else if (currentPosition == 3) {
                    intent = new Intent(Xm9mApplication.getContext(), BrandSaleFilterActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;

            case R.id.btn_message:
                if (discoverFragment.getFilterIsShow()) {
                    discoverFragment.closeMainCLassifyFilterTop();
                }
                Xm9mApplication.messageCustomerClick();
                // Both drawers are closed before MessageActivity starts, so neither is still open
                // when the user comes back.
                dlMain.closeDrawer(Gravity.RIGHT);
                dlMain.closeDrawer(Gravity.LEFT);

                Intent messageIntent = new Intent(Xm9mApplication.getContext(), MessageActivity.class);
                startActivity(messageIntent);
                break;

            case R.id.btn_info:
                Intent browserIntent = new Intent(Xm9mApplication.getContext(), BaseBrowserActivity.class);
                browserIntent.putExtra("title", "关于我们");
                browserIntent.putExtra("url", Url.ABOUT);
                startActivity(browserIntent);
                break;

            case R.id.btn_share:
                ShareUtil.shareToWeChat(this);
                break;


            case R.id.Linear_alllike_button:
                // Selects the all-likes tab. The flag is set before reload so the fragment reloads
                // in that mode; 0xFFFF4474 colors the selected tab's text and 0xFF2D111A the other
                // tab's text.
                GlobalVariable.ALL_LIKE_CHECK_STYLE = true;
                tvAlllike.setTextColor(0xFFFF4474);
                lineAlllike.setVisibility(View.VISIBLE);
                tvPriceChange.setTextColor(0xFF2D111A);
                linePriceChange.setVisibility(View.GONE);
                ((AllLikeFragment) FragmentFactory.create(FragmentFactory.ALL_LIKE_FRAGMENT)).reload();
                break;


            case R.id.Linear_price_change_button:
                // Mirror of the case above: clearing the flag selects the price-change tab before
                // the like fragment reloads.
                GlobalVariable.ALL_LIKE_CHECK_STYLE = false;
                tvAlllike.setTextColor(0xFF2D111A);
                lineAlllike.setVisibility(View.GONE);
                tvPriceChange.setTextColor(0xFFFF4474);
                linePriceChange.setVisibility(View.VISIBLE);
                ((AllLikeFragment) FragmentFactory.create(FragmentFactory.ALL_LIKE_FRAGMENT)).reload();
                break;


            // Tab taps record the tab in the positions history and move the pager with change
            // true. When the page really changes, the pager then fires onPageSelected, which calls
            // changePage again with false.
            case R.id.rb_main_indicator_discover:
                setPosition(0);
                changePage(0, true);
                break;

            case R.id.rb_main_indicator_category:
                setPosition(1);
                changePage(1, true);
                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BUTTON, StatisticsBean.TARGET_ID_CLASSIFY_LIST, 0);
                break;

            case R.id.rb_main_indicator_like:
                setPosition(2);
                changePage(2, true);
                showGuide(2);
                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BUTTON, StatisticsBean.TARGET_ID_LIKE, 0);
                break;

            case R.id.rb_main_indicator_brand:
                setPosition(3);
                changePage(3, true);
                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BUTTON, StatisticsBean.TARGET_ID_BRAND_SALE, 0);
                break;

            case R.id.rb_main_indicator_user_center:
                setPosition(4);
                changePage(4, true);
                break;

            case R.id.view_dialog_bg:
                llDialogLogin.setVisibility(View.GONE);
                break;

            case R.id.btn_main_event_close:
                dialogMainEvent.setVisibility(View.GONE);
                break;

        }

        // Runs after any sort row tap, so the discover fragment picks up the new
        // Setting.homeLabelShowType.
        if (needNotify) {
            discoverFragment.notifyFilterChange();
        }

        if (statisticsBean != null) {
            Xm9mApplication.statisticsDao.add(statisticsBean);
        }
    }


    /**
     * Back closes the topmost open layer in this order: left drawer, right drawer, discover
     * filter, brand popup, login dialog, ad overlay. Only when none of them is open does the
     * double press apply. Every other key goes to the default handling, and back is always
     * reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        DiscoverFragment discoverFragment = (DiscoverFragment) FragmentFactory.create(FragmentFactory.DISCOVER_FRAGMENT);
        BrandSaleFragment brandSaleFragment = (BrandSaleFragment) FragmentFactory.create(FragmentFactory.BRAND_SALE_FRAGMENT);
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (dlMain.isDrawerOpen(Gravity.LEFT)) {
                dlMain.closeDrawer(Gravity.LEFT);
            } else if (dlMain.isDrawerOpen(Gravity.RIGHT)) {
                dlMain.closeDrawer(Gravity.RIGHT);
            } else if (discoverFragment != null && discoverFragment.getFilterIsShow()) {
                discoverFragment.closeMainCLassifyFilterTop();
            } else if (brandSaleFragment != null && brandSaleFragment.isPopupShow()) {
                brandSaleFragment.closePopup();
            } else if (llDialogLogin.getVisibility() == View.VISIBLE) {
                llDialogLogin.setVisibility(View.GONE);
            } else if (dialogMainEvent.getVisibility() == View.VISIBLE) {
                dialogMainEvent.setVisibility(View.GONE);
            } else {
                // The first press shows a toast and stores the time, and a second press within
                // 2000 ms exits. For example, presses at t=0 and t=1500 exit, while presses at t=0
                // and t=2500 only show the toast again and restart the window.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出美美衣橱", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    Xm9mApplication.getInstance().exit();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Hides every check mark first, then shows the one for index. An index outside 0..3 leaves all
     * of them hidden. With keepDrawerOpen false the right drawer is closed as well.
     */
    private void setRightMenu(int index, boolean keepDrawerOpen) {
        // rightIndex is stored even when index falls outside 0..3.
        rightIndex = index;
        hideAllHook();
        switch (index) {
            case 0:
                ivFilterDefaultChecked.setVisibility(View.VISIBLE);
                break;
            case 1:
                ivFilterPriceChecked.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivFilterDiscountChecked.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivFilterEventChecked.setVisibility(View.VISIBLE);
                break;
        }

        if (!keepDrawerOpen) {
            dlMain.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * INVISIBLE rather than GONE, so each row keeps its layout while its check mark is hidden.
     */
    private void hideAllHook() {
        ivFilterDefaultChecked.setVisibility(View.INVISIBLE);
        ivFilterPriceChecked.setVisibility(View.INVISIBLE);
        ivFilterDiscountChecked.setVisibility(View.INVISIBLE);
        ivFilterEventChecked.setVisibility(View.INVISIBLE);
    }

    /**
     * Shifts the latest tab into slot 0 before storing the new one, so getPosition returns the tab
     * tapped before the current one. Starting from {0, 0}, taps on 0 and then 3 leave {0, 3}, and
     * getPosition returns 0.
     */
    private void setPosition(int position) {
        positions[0] = positions[1];
        positions[1] = position;
    }

    private int getPosition() {
        return positions[0];
    }

    /**
     * 切换页面，并更新标题栏按钮和底部导航的显示
     */
    private void changePage(int position, boolean change) {
        // Stored first, so that onClick sees the new page even before the pager finishes moving.
        // With change true the pager is also moved; onPageSelected passes false because the pager
        // is already on that page.
        currentPosition = position;
        switch (position) {
            case 0:
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(titles[position]);
                btnDiscoverFilter.setVisibility(View.VISIBLE);
                btnMenu.setVisibility(View.VISIBLE);
                btnBrandList.setVisibility(View.GONE);
                llMainIndicator.setVisibility(View.VISIBLE);
                rlActionbarMain.setVisibility(View.VISIBLE);
                viewBlack.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.GONE);
                btnMessage.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.GONE);
                indicator_show = true;
                allLikeLinearLayout.setVisibility(View.GONE);
                break;

            case 1:
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(titles[position]);
                btnDiscoverFilter.setVisibility(View.GONE);
                btnMenu.setVisibility(View.GONE);
                btnBrandList.setVisibility(View.GONE);
                llMainIndicator.setVisibility(View.VISIBLE);
                rlActionbarMain.setVisibility(View.VISIBLE);
                viewBlack.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.GONE);
                btnMessage.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);
                indicator_show = true;
                allLikeLinearLayout.setVisibility(View.GONE);
                break;

            // The like page hides the title and shows the two-tab switch in its place, drawing the
            // switch from ALL_LIKE_CHECK_STYLE, and then calls judgment on the like fragment.
            case 2:
                allLikeLinearLayout.setVisibility(View.VISIBLE);
                if(GlobalVariable.ALL_LIKE_CHECK_STYLE){//全部喜欢
                    tvAlllike.setTextColor(0xFFFF4474);
                    lineAlllike.setVisibility(View.VISIBLE);

                    tvPriceChange.setTextColor(0xFF2D111A);
                    linePriceChange.setVisibility(View.GONE);
                }else{//降价通知
                    tvAlllike.setTextColor(0xFF2D111A);
                    lineAlllike.setVisibility(View.GONE);

                    tvPriceChange.setTextColor(0xFFFF4474);
                    linePriceChange.setVisibility(View.VISIBLE);
                }



                tvTitle.setVisibility(View.GONE);
                btnDiscoverFilter.setVisibility(View.GONE);
                btnMenu.setVisibility(View.VISIBLE);
                btnBrandList.setVisibility(View.GONE);
                llMainIndicator.setVisibility(View.VISIBLE);
                rlActionbarMain.setVisibility(View.VISIBLE);
                viewBlack.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.GONE);
                btnMessage.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);
                indicator_show = true;



                AllLikeFragment allLikeFragment = (AllLikeFragment) FragmentFactory.create(FragmentFactory.ALL_LIKE_FRAGMENT);
                allLikeFragment.judgment();
                break;

            case 3:
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(titles[position]);
                btnDiscoverFilter.setVisibility(View.VISIBLE);
                btnMenu.setVisibility(View.GONE);
                btnBrandList.setVisibility(View.VISIBLE);
                llMainIndicator.setVisibility(View.VISIBLE);
                rlActionbarMain.setVisibility(View.VISIBLE);
                viewBlack.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.GONE);
                btnMessage.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);
                indicator_show = true;
                allLikeLinearLayout.setVisibility(View.GONE);
                break;

            case 4:
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("");
                btnDiscoverFilter.setVisibility(View.GONE);
                btnMenu.setVisibility(View.GONE);
                btnBrandList.setVisibility(View.GONE);
                llMainIndicator.setVisibility(View.VISIBLE);
                rlActionbarMain.setVisibility(View.VISIBLE);
                // The user page hides viewBlack and the message button, shows the info and share
                // buttons, and asks the user fragment to request its data each time the page is
                // shown.
                viewBlack.setVisibility(View.GONE);
                btnInfo.setVisibility(View.VISIBLE);
                btnMessage.setVisibility(View.GONE);
                btnShare.setVisibility(View.VISIBLE);
                indicator_show = true;

                allLikeLinearLayout.setVisibility(View.GONE);

                UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
                userCenterFragment.requestData();
                break;
        }

        if (viewPager != null && change) {
            // Moves without smooth scrolling, so intermediate pages do not scroll past, for
            // example on a jump from page 0 to page 4.
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Slides the bar back in when it is hidden and no animation is running. indicator_show flips
     * as soon as the animation starts, while closeBottomMenu flips it only when its own animation
     * ends.
     */
    public void openBottomMenu() {
        if (!indicator_show && !animationRunning) {
            // The listener is set again on each call, and the bar is made visible in
            // onAnimationStart so it can be seen sliding up.
            indicator_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationRunning = true;
                    llMainIndicator.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            llMainIndicator.startAnimation(indicator_in);
            indicator_show = !indicator_show;
        }
    }

    /**
     * Slides the bar out and makes it GONE only in onAnimationEnd, so it stays laid out during the
     * animation; indicator_show changes at that same point.
     */
    public void closeBottomMenu() {
        if (indicator_show && !animationRunning) {
            indicator_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationRunning = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llMainIndicator.setVisibility(View.GONE);
                    indicator_show = !indicator_show;
                    animationRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            llMainIndicator.startAnimation(indicator_out);
        }
    }

    /**
     * Sets the bar's state at once without animation and clears animationRunning, which lets the
     * next open or close call run. INVISIBLE is treated like GONE, and any other value only clears
     * animationRunning.
     */
    public void setBottomMenuVisible(int visible) {
        switch (visible) {
            case View.VISIBLE:
                llMainIndicator.setVisibility(View.VISIBLE);
                indicator_show = true;
                break;
            case View.INVISIBLE:
            case View.GONE:
                llMainIndicator.setVisibility(View.GONE);
                indicator_show = false;
                break;
        }

        animationRunning = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity restores the bottom bar and resets its animation state, whatever
        // the request code.
        llMainIndicator.setVisibility(View.VISIBLE);
        indicator_show = true;
        animationRunning = false;
        if (resultCode == 1) {
            bigImgResult = true;
        }

        // Request code 2 is only used to start BrandSaleFilterActivity; a result code of 2 makes
        // the brand fragment run onFilterReturn.
        if (requestCode == 2 && resultCode == 2) {
            BrandSaleFragment brandSaleFragment = (BrandSaleFragment) FragmentFactory.create(FragmentFactory.BRAND_SALE_FRAGMENT);
            brandSaleFragment.onFilterReturn();
        }

    }

    /**
     * Returns null before the first load with data, and may return an empty list;
     * addCategoryBeansFinishListener gives a callback when the list arrives.
     */
    public List<CategoryBean> getCategoryBeans() {
        return categoryBeans;
    }

    /**
     * Registers the listener (null is ignored) and starts a load when no categories are held yet.
     * When categories are already loaded, the new listener is not called now, only on a later
     * load.
     */
    public void addCategoryBeansFinishListener(CategoryBeansFinishListener categoryBeansFinishListener) {
        if (categoryBeansFinishListeners == null) {
            categoryBeansFinishListeners = new ArrayList<>();
        }
        if (categoryBeansFinishListener != null) {
            categoryBeansFinishListeners.add(categoryBeansFinishListener);
        }

        if (categoryBeans == null || categoryBeans.size() == 0) {
            loadCategory();
        }
    }

    public int getCurrentClassifyPosition() {
        return currentClassifyPosition;
    }

    public void setCurrentClassifyPosition(int currentClassifyPosition) {
        this.currentClassifyPosition = currentClassifyPosition;
    }

    public ViewPager getMainViewPager() {
        return viewPager;
    }

    /**
     * Receives the list after a successful non-empty load, or null after a failed request.
     */
    public static interface CategoryBeansFinishListener {
        public void onCategoryBeansFinish(List<CategoryBean> categoryBeans);
    }

    /**
     * On every resume the like and user fragments reload whether or not the token refresh finds a
     * login. The customer message check runs only in the logged-in branch, and the system message
     * check runs in both cases.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bigImgResult) {
            bigImgResult = false;
        }
        LogUtil.e("abc:NewMian的onResume方法调用");
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                    AllLikeFragment allLikeFragment = (AllLikeFragment) FragmentFactory.create(FragmentFactory.ALL_LIKE_FRAGMENT);
                    allLikeFragment.reload();
                    UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
                    userCenterFragment.requestData();
                    initHasNewMessage();
            }

            @Override
            public void notLogin() {
                AllLikeFragment allLikeFragment = (AllLikeFragment) FragmentFactory.create(FragmentFactory.ALL_LIKE_FRAGMENT);
                allLikeFragment.reload();
                UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
                userCenterFragment.requestData();
            }
        });
        initHasSystemMessage();
    }

    /**
     * Shows the login prompt overlay; the back key, a tap on its background, or either of its
     * buttons hides it again.
     */
    public void showLoginDialog() {
        llDialogLogin.setVisibility(View.VISIBLE);
    }
}
