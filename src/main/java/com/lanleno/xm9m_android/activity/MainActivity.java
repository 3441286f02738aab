/*
 * Hosts the app's main screen: a five-tab ViewPager of web-page fragments, a left drawer menu, and
 * shortcut images and links that open list or browser screens. initData wires the pager, the tab
 * indicator and every click listener once the views exist. It then keeps currentWebView pointing
 * at the selected page's WebView so that tab reselect, the single/double layout toggle and
 * onResume all act on that page. Umeng update and analytics calls run at creation and on
 * resume/pause, while the application object registers the activity and handles double-back exit.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TabPageIndicator.OnTabReselectedListener;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.UrlBean;
import com.lanleno.xm9m_android.fragment.WebViewFragment;
import com.lanleno.xm9m_android.fragment.WebViewFragmentFactory;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.WebViewUtil;

public class MainActivity extends FragmentActivity implements OnClickListener {

	private ImageView btnMenu, btnChange, imgOff3, imgTop10, imgTrailer, imgSpecial;// 主页一些按钮
	private TextView tvAbout, tvContact;
	private RelativeLayout rlMenuAll, rlMenuDress, rlMenuShoes, rlMenuBag, rlMenuBeauty;
	private DrawerLayout dlMain;// 左侧菜单面板
	private TabPageIndicator indicator;
	private ViewPager viewPager;
	/**
	 * Tab titles in pager order; getCount returns its length (5), and the drawer rows in onClick
	 * jump to indices 0–4 in this same order.
	 */
	private static final String[] TITLES = {"全部", "女装","鞋子","包包","美妆"};
	private TabPageIndicatorAdapter adapter;
	/**
	 * Set in initData and on every page selection, then read by tab reselect, the btn_change
	 * toggle and onResume; it is null until initData has run.
	 */
	private WebView currentWebView;// 当前WebView
	/**
	 * Starting at 0 makes the first back press always land more than 2000 ms later, so it only
	 * shows the toast.
	 */
	private long exitTime = 0;// 退出时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the application's list holds this activity
		// only while it is alive.
		Xm9mApplication.getInstance().addActivity(this);
		UmengUpdateAgent.update(this);// 友盟自动更新
		// initView must run first: it calls setContentView and fills every view field that
		// initData dereferences.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Xm9mApplication.getInstance().removeActivity(this);
	}

	private void initView() {
		setContentView(R.layout.activity_main);
		btnMenu = (ImageView) findViewById(R.id.btn_menu);
		btnChange = (ImageView) findViewById(R.id.btn_change);
		dlMain = (DrawerLayout) findViewById(R.id.dl_main);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		rlMenuAll = (RelativeLayout) findViewById(R.id.rl_menu_all);
		rlMenuDress = (RelativeLayout) findViewById(R.id.rl_menu_dress);
		rlMenuShoes = (RelativeLayout) findViewById(R.id.rl_menu_shoes);
		rlMenuBag = (RelativeLayout) findViewById(R.id.rl_menu_bag);
		rlMenuBeauty = (RelativeLayout) findViewById(R.id.rl_menu_beauty);
		imgOff3 = (ImageView) findViewById(R.id.img_off3);
		imgTop10 = (ImageView) findViewById(R.id.img_top10);
		imgTrailer = (ImageView) findViewById(R.id.img_trailer);
		imgSpecial = (ImageView) findViewById(R.id.img_special);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		tvContact = (TextView) findViewById(R.id.tv_contact);
	}

	private void initData() {
		// Locked closed, the drawer cannot be opened by an edge swipe, only by the
		// openDrawer/closeDrawer calls in this class.
		dlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// 点击按钮开/关闭左侧菜单面板
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dlMain.isDrawerOpen(Gravity.LEFT)) {
					dlMain.closeDrawer(Gravity.LEFT);
				} else {
					dlMain.openDrawer(Gravity.LEFT);
				}
			}
		});
		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		// 初始页面处于重新加载状态时刷新
		WebViewFragment currentFragment = (WebViewFragment) adapter.getItem(viewPager.getCurrentItem());
		// currentWebView has to be filled before any page change, because the reselect and
		// btn_change handlers use it without a null check.
		currentWebView = currentFragment.getWebView();
		if (currentFragment.getRlReload().getVisibility() == View.VISIBLE) {
			WebViewUtil.refreshWebView(currentWebView);
		}
		// indicator的标题的监听
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// 切换页面时更新当前WebView，需要重新加载时刷新
				WebViewFragment currentFragment = (WebViewFragment) adapter.getItem(position);
				currentWebView = currentFragment.getWebView();
				if (currentFragment.getRlReload().getVisibility() == View.VISIBLE) {
					WebViewUtil.refreshWebView(currentWebView);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// indicator重复点击回到页面顶部
		indicator.setOnTabReselectedListener(new OnTabReselectedListener() {

			@Override
			public void onTabReselected(int position) {
				// Scrolls the WebView of the most recently selected page back to its top-left
				// origin.
				currentWebView.scrollTo(0, 0);
			}
		});

		// A View keeps a single click listener, so this replaces the anonymous one above. From
		// here on, btn_menu clicks go to onClick, whose btn_menu case toggles the drawer the same
		// way.
		btnMenu.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		rlMenuAll.setOnClickListener(this);
		rlMenuDress.setOnClickListener(this);
		rlMenuShoes.setOnClickListener(this);
		rlMenuBag.setOnClickListener(this);
		rlMenuBeauty.setOnClickListener(this);
		imgOff3.setOnClickListener(this);
		imgTop10.setOnClickListener(this);
		imgTrailer.setOnClickListener(this);
		imgSpecial.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		tvContact.setOnClickListener(this);
	}

	/**
	 * Supplies one fragment per TITLES entry and uses the same array for the indicator's tab
	 * labels.
	 */
	private class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call goes to the factory with the page index. initData and onPageSelected also
			// call this directly to reach a page's WebView and reload panel.
			return WebViewFragmentFactory.create(position);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

	}

	@Override
	public void onClick(View v) {

		// Stays null for the menu, toggle and drawer-row cases, so the launch block after the
		// switch runs only for the six shortcut items.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_menu:
			if (dlMain.isDrawerOpen(Gravity.LEFT)) {
				dlMain.closeDrawer(Gravity.LEFT);
			} else {
				dlMain.openDrawer(Gravity.LEFT);
			}
			break;
		case R.id.btn_change:
			// 切换单列双列
			Xm9mApplication.setIsOne(!Xm9mApplication.getIsOne());
			WebViewUtil.refreshWebView(currentWebView);
			// 切换按钮图标
			changeBtn(btnChange);
			break;
		case R.id.rl_menu_all:
			// Selecting a page here also fires onPageSelected through the indicator, which updates
			// currentWebView.
			viewPager.setCurrentItem(0);
			dlMain.closeDrawer(Gravity.LEFT);
			break;
		case R.id.rl_menu_dress:
			viewPager.setCurrentItem(1);
			dlMain.closeDrawer(Gravity.LEFT);
			break;
		case R.id.rl_menu_shoes:
			viewPager.setCurrentItem(2);
			dlMain.closeDrawer(Gravity.LEFT);
			break;
		case R.id.rl_menu_bag:
			viewPager.setCurrentItem(3);
			dlMain.closeDrawer(Gravity.LEFT);
			break;
		case R.id.rl_menu_beauty:
			viewPager.setCurrentItem(4);
			dlMain.closeDrawer(Gravity.LEFT);
			break;
		case R.id.img_off3:
			intent = new Intent(getApplicationContext(), CommodityListActivity.class);
			intent.putExtra("bean", new UrlBean("三折封顶", "http://m.shop.example/appList.html?discount3"));
			break;
		case R.id.img_top10:
			intent = new Intent(getApplicationContext(), CommodityListActivity.class);
			intent.putExtra("bean", new UrlBean("每日十件", "http://m.shop.example/appList.html?meirishijian"));
			break;
		case R.id.img_trailer:
			intent = new Intent(getApplicationContext(), CommodityListActivity.class);
			intent.putExtra("bean", new UrlBean("明日预告", "http://m.shop.example/appList.html?tomorrow"));
			break;
		case R.id.img_special:
			intent = new Intent(getApplicationContext(), CommodityListActivity.class);
			intent.putExtra("bean", new UrlBean("9块9", "http://m.shop.example/appList.html?9k9"));
			break;
		case R.id.tv_about:
			intent = new Intent(getApplicationContext(), BaseBrowserActivity.class);
			intent.putExtra("bean", new UrlBean("关于我们", "http://m.shop.example/aboutus.html?app"));
			break;
		case R.id.tv_contact:
			intent = new Intent(getApplicationContext(), BaseBrowserActivity.class);
			intent.putExtra("bean", new UrlBean("联系我们", "http://m.shop.example/contactus.html?app"));
			break;

		default:
			break;
		}
		// For the launch cases, this copies the bean's title and url into their own extras, starts
		// the screen with request code 0 and shuts the drawer.
		if (intent != null) {
			// The UrlBean went under "bean", which no screen reads; CommodityListActivity and BaseBrowserActivity read "title" and "url"
			UrlBean bean = (UrlBean) intent.getSerializableExtra("bean");
			intent.putExtra("title", bean.getTitle()).putExtra("url", bean.getUrl());
			startActivityForResult(intent, 0);
			dlMain.closeDrawer(Gravity.LEFT);
		}
	};

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 菜单打开时关闭菜单
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open drawer and consumes the key, without touching exitTime.
			if (dlMain.isDrawerOpen(Gravity.LEFT)) {
				dlMain.closeDrawer(Gravity.LEFT);
				return true;
			} else if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出想买就买", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				return true;
			}
			// Reached only on a second back press within 2000 ms; the event still passes on to
			// super afterwards.
			Xm9mApplication.getInstance().exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 从其他界面返回时按需刷新页面
		if (WebViewUtil.needRefreshWebView(currentWebView)) {
			WebViewUtil.refreshWebView(currentWebView);
		}
		// Re-syncs the toggle icon with the shared flag held by Xm9mApplication each time the
		// screen comes back.
		changeBtn(btnChange);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void changeBtn(ImageView btnChange) {
		// The icon shows the current state: the single drawable when getIsOne() is true, the
		// double drawable otherwise.
		if (Xm9mApplication.getIsOne()) {
			btnChange.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_change_single));
		} else {
			btnChange.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_change_double));
		}
	}

	private void clearSelect() {
		rlMenuAll.setBackgroundResource(R.drawable.selector_menu_bg);
		rlMenuDress.setBackgroundResource(R.drawable.selector_menu_bg);
		rlMenuShoes.setBackgroundResource(R.drawable.selector_menu_bg);
		rlMenuBag.setBackgroundResource(R.drawable.selector_menu_bg);
		rlMenuBeauty.setBackgroundResource(R.drawable.selector_menu_bg);
	}

	/**
	 * Reference point for the last touch, set on ACTION_DOWN and moved forward on each
	 * vertical-dominant ACTION_MOVE.
	 */
	private float inX;
	private float inY;

	// 横向滑动不小于纵向滑动时拦截触摸事件
	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
		// Returning true without calling super stops the event here, so no view in the window
		// receives that move.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			inX = ev.getX();
			inY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float outX = ev.getX();
			float outY = ev.getY();
			// Example: down at (100,100), move to (130,110): 30 ≥ 10, so the move is swallowed. A
			// move to (105,140) gives 5 < 40 and is dispatched. A move with no displacement (0 ≥
			// 0) is also swallowed.
			if (Math.abs(inX - outX) >= Math.abs(inY - outY)) {
				return true;
			} else {
				// For vertical drags, resetting the reference makes each move compare against the
				// previous move rather than the original down point.
				inX = ev.getX();
				inY = ev.getY();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 恢复状态时关闭当前界面并重新打开主界面
		finish();
		Xm9mApplication.openMain();
	}
}
