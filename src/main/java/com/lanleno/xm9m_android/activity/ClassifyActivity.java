/*
 * Shows one category's products in a paged grid, loaded by HTTP GET from the URL that
 * requestBean's toString() builds, with sort and filter choices written into that bean before each
 * reload. initView reads the category from the launching intent, builds the request, adds a grid
 * header with the banner, item count and one set of sort buttons, and issues the first request. A
 * second, floating set of sort buttons appears once the grid scrolls, and each set mirrors its
 * choice into the other. Sorting, pull-to-refresh, paging and the filter screen all reset or
 * advance the page number and then call requestData. requestData's reply either builds a new list
 * and adapter (when data is null) or appends to the existing list. Filter choices live in
 * GlobalVariable; they are snapshotted before the filter screen opens so a cancel can restore
 * them, and they are reset in onDestroy.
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
import android.widget.RelativeLayout;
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
import com.lanleno.xm9m_android.bean.request.CategoryCustomProductsRequestBean;
import com.lanleno.xm9m_android.bean.request.ProductProductsRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.GridViewWithHeaderAndFooter;
import com.lanleno.xm9m_android.view.RefreshLayout;
import com.lanleno.xm9m_android.view.SortButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表界面
 */
public class ClassifyActivity extends BaseActivity
{
	/**
	 * Static list the adapter shows. When it is null, the next reply starts a new list and
	 * adapter; when it is non-null, each reply is appended. It is nulled on create, on each sort
	 * change and on destroy, so one instance's items do not carry into another's first load.
	 */
	public static ArrayList<ProductBean> data;
	private TextView tvIntroduction;
	
	private RadioButton radioDefault;
	private RadioButton radioVolume;
	private SortButton radioPrice;
	private RadioButton radioNewest;
	/**
	 * Holds the page, page size, sort, order, brand and price filters. Its toString() is the
	 * request URL, which requestData captures and compares to drop stale replies. It is replaced
	 * by the bean the big-image viewer returns.
	 */
	private ProductProductsRequestBean requestBean;
	private View backTable;
	private RadioGroup relativeRadiogroup;
	private ImageView upToTop;
	private ImageView image_header_back;
	private ImageView imageHeaderFilter;
	private RelativeLayout relativeFourbutton;
	CategoryBean classifyBean;
	private TextView bt_new;
	private TextView bt_hot;
	private View bg_new_top;
	private View bg_hot_top;
	private SortButton sbSortPrice;
	private SimpleDraweeView imageView;
	private RefreshLayout swipeContainer;
	private RadioButton buttonNew;
	private RadioGroup headerRadiogroup;
	private SortButton.OnStateChangeListener onStateChangeListener;

	private CommonAdapter<ProductBean> adapter;
	/**
	 * Values held in currentSort. notifySortChange maps only default, volume down, price down,
	 * price up and newest down to request values; any other value leaves the bean's sort and order
	 * unchanged.
	 */
	public static final int BY_DEFAULT = 0, BY_VOLUEM_DOWN = 1,
			BY_VOLUEM_UP = 2, BY_PRICE_DOWN = 3, BY_PRICE_UP = 4,
			BY_NEWEST_DOWN = 5,BY_NEWEST_UP=6;
	// 为TRUE时表示标题栏显示
	private boolean isBackTableShow = false;
	private GridViewWithHeaderAndFooter gridView;

	/**
	 * Taken from the intent. It picks the custom-products request type and the selection-classify
	 * statistics page id instead of the plain classify ones.
	 */
	private boolean isSelection = false;

	private ImageView imageHeaderFilterTop;
	/**
	 * Deep copies of the global filter state, taken just before the filter screen opens. A result
	 * code of 3 writes them back, undoing edits that screen made to GlobalVariable.
	 */
	public ArrayList<BrandInfoBean> classifyFilterHeaderData;
	public ArrayList<BrandInfoBean> classifyFilterListData;
	public int classifyFilter;
	private TextView tvCount;
	private RadioButton sbSortVolume;
	private RadioButton sbSortNewest;
	private ImageParameter topImageParameter;
	/**
	 * True until the first reply arrives. An error while it is still true closes the screen, since
	 * nothing has been shown yet.
	 */
	private boolean firstIn=true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
	}
	/**
	 * Order matters here. The floating bar's listeners are wired before the header exists, and
	 * their callbacks reach header buttons that are only assigned further down, when classifyBean
	 * is non-null. requestBean is also built only in that branch, and refresh, load and sort all
	 * use it.
	 */
	private void initView()
	{
		// Drops any list a previous instance left in the static field, so the first reply builds a
		// fresh adapter.
		data=null;
		setContentView(R.layout.activity_classify);
		tvIntroduction = (TextView) findViewById(R.id.tv_introduction);
		topImageParameter= new ImageParameter();
		topImageParameter.setWidthDp(360);
		topImageParameter.setHeightDp(240);
		
		backTable = findViewById(R.id.back_table);
		relativeFourbutton = (RelativeLayout) findViewById(R.id.relative_fourbutton);
		relativeRadiogroup = (RadioGroup) findViewById(R.id.relative_radiogroup);
		// The floating sort bar starts hidden; the grid's scroll listener shows it once the first
		// visible position passes 0.
		relativeFourbutton.setVisibility(View.GONE);
		radioDefault = (RadioButton) findViewById(R.id.radio_default);
		radioVolume = (RadioButton) findViewById(R.id.radio_volume);
		radioPrice = (SortButton) findViewById(R.id.radio_price);
		radioNewest = (RadioButton) findViewById(R.id.radio_newest);
		upToTop = (ImageView) findViewById(R.id.up_to_top);
		// 两组价格排序按钮保持状态同步
		onStateChangeListener = new SortButton.OnStateChangeListener()
		{
			@Override
			public void onUnChecked(SortButton sortButton)
			{
				// Unchecking only clears the twin button; the sort is not changed and no reload
				// happens.
				switch (sortButton.getId())
				{
				case R.id.sb_sort_price://带sortButton的listView
					radioPrice.setState(SortButton.STATE_UNCHECKED);
					radioPrice.setChecked(false);
					break;
				case R.id.radio_price:
					sbSortPrice.setState(SortButton.STATE_UNCHECKED);
					sbSortPrice.setChecked(false);
					break ;
				}
			}
			@Override
			public void onCheckedDown(SortButton sortButton)
			{
				// Both branches set the same sort and differ only in which twin they update. The
				// reload runs once, after the switch.
				switch (sortButton.getId())
				{
				case R.id.sb_sort_price:
					radioPrice.setState(SortButton.STATE_CHECKED_DOWN);
					radioPrice.setChecked(true);
					
					currentSort=BY_PRICE_DOWN;
					break ;
				case R.id.radio_price:
					sbSortPrice.setState(SortButton.STATE_CHECKED_DOWN);
					sbSortPrice.setChecked(true);
					currentSort=BY_PRICE_DOWN;
					break ;
				}
				notifySortChange();
			}
			@Override
			public void onCheckedUp(SortButton sortButton)
			{
				switch (sortButton.getId())
				{
				case R.id.sb_sort_price:
					radioPrice.setState(SortButton.STATE_CHECKED_UP);
					radioPrice.setChecked(true);
					sbSortPrice.setChecked(true);
					currentSort=BY_PRICE_UP;
					break ;
				case R.id.radio_price:
					sbSortPrice.setState(SortButton.STATE_CHECKED_UP);
					sbSortPrice.setChecked(true);
					radioPrice.setChecked(true);
					currentSort=BY_PRICE_UP;
					break ;
				}
				notifySortChange();
			}
		};
		// Mirrors a floating-bar choice into the header group. setChecked does not fire click
		// listeners, so mirroring only copies the checked state and does not trigger a second
		// reload. Price is kept in step by the shared SortButton listener instead.
		relativeRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
					case R.id.radio_default:
						rbSortDefault.setChecked(true);
						break;
					case R.id.radio_volume:
						sbSortVolume.setChecked(true);
						break;
					case R.id.radio_newest:
						sbSortNewest.setChecked(true);
						break;
				}
			}
		});
		
		// Click listeners on the floating buttons set currentSort; initHeaderSort wires the header
		// buttons the same way.
		initSort();
		ImageView image_back_second=	(ImageView) backTable.findViewById(R.id.image_back_second);
		imageHeaderFilterTop =(ImageView) findViewById(R.id.image_header_filter_top);
		image_back_second.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		imageHeaderFilterTop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The snapshot clones each global brand bean, so edits the filter screen makes to
				// the global lists leave these copies untouched for a cancel to restore.
				Intent intent = new Intent(Xm9mApplication.getContext(), ClassifyFilterActivity.class);
				classifyFilterHeaderData = new ArrayList<BrandInfoBean>();
				if(GlobalVariable.classifyFilterHeaderData!=null) {
					for(BrandInfoBean brandInfoBean : GlobalVariable.classifyFilterHeaderData){
						classifyFilterHeaderData.add(brandInfoBean.clone());
					}
				}

				classifyFilterListData = new ArrayList<BrandInfoBean>();
				if(GlobalVariable.classifyFilterListData!=null) {
					for (BrandInfoBean brandInfoBean : GlobalVariable.classifyFilterListData) {
						classifyFilterListData.add(brandInfoBean.clone());
					}
				}

				classifyFilter = GlobalVariable.classifyFilter;

				// Publishes the category's price ranges for the filter screen to offer.
				if (classifyBean != null && classifyBean.getPriceConditions() != null) {
					GlobalVariable.priceConditions = classifyBean.getPriceConditions();
				}
				// Request code 2: result 2 (apply) and result 3 (cancel) are handled in
				// onActivityResult.
				startActivityForResult(intent, 2);
			}
		});

		image_header_back = (ImageView) findViewById(R.id.image_header_back);
		image_header_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		imageHeaderFilter =(ImageView) findViewById(R.id.image_header_filter);
		// Same steps as the floating filter icon: snapshot the filters, publish the price ranges,
		// open the filter screen.
		imageHeaderFilter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Xm9mApplication.getContext(), ClassifyFilterActivity.class);
				classifyFilterHeaderData = new ArrayList<BrandInfoBean>();
				if(GlobalVariable.classifyFilterHeaderData!=null) {
					for(BrandInfoBean brandInfoBean : GlobalVariable.classifyFilterHeaderData){
						classifyFilterHeaderData.add(brandInfoBean.clone());
					}
				}

				classifyFilterListData = new ArrayList<BrandInfoBean>();
				if(GlobalVariable.classifyFilterListData!=null) {
					for (BrandInfoBean brandInfoBean : GlobalVariable.classifyFilterListData) {
						classifyFilterListData.add(brandInfoBean.clone());
					}
				}

				classifyFilter = GlobalVariable.classifyFilter;

				if (classifyBean != null && classifyBean.getPriceConditions() != null) {
					GlobalVariable.priceConditions = classifyBean.getPriceConditions();
				}
				startActivityForResult(intent, 2);
			}
		});
		
		swipeContainer = (RefreshLayout) findViewById(R.id.swipe_container);
		swipeContainer.setColorSchemeResources(R.color.main_color);
		// Draws the spinner 40 dp down, converted to pixels for this device.
		swipeContainer.setProgressViewOffset(false, 0, DimensUtil.dp2px(Xm9mApplication.getContext(), 40));
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh() {
				// Clears the list rather than nulling it, so the refreshed first page is appended
				// to the list the adapter already holds. If that page comes back empty, onResponse
				// treats it as the end and removes the load listener.
				if(data != null)
				{
					data.clear();
				}
				requestBean.setCurrentPage(1);
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				// Reinstalled because an earlier empty page may have set the load listener to
				// null.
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


		// Each load asks for the next page; onError steps the page back if that request fails.
		swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
				requestData();
			}
		});
		
		
		
		
		
		
		// With state 2, the category is built from separate extras, with an empty fourth field and
		// id 0 if none is given. Any other state expects a parcelable CategoryBean.
		Intent intent =getIntent();
		if(intent!=null)
		{
			int state = intent.getIntExtra("state",0);
			if(state==2) {
				String code = intent.getStringExtra("code");
				String imageUrl = intent.getStringExtra("imageUrl");
				String name = intent.getStringExtra("name");
				long id = intent.getLongExtra("id",0);
				classifyBean = new CategoryBean(id,code,name,"",imageUrl);
			}else{
				classifyBean = intent.getParcelableExtra("classifyBean");
			}
			isSelection = intent.getBooleanExtra("isSelection",false);
		}
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.activity_classify_gridview);
		// Without a category, no request bean, header, item click or first load is set up.
		if(classifyBean != null)
		{
			if(isSelection){
				// First page, 63 items per page, sorted by hottest, descending.
				requestBean = new CategoryCustomProductsRequestBean(null,classifyBean.getCode(), 1, 63, "hottest", "desc");
			}else{
				requestBean = new ProductProductsRequestBean(null,classifyBean.getCode(), 1, 63, "hottest", "desc");
			}
			LogUtil.e(requestBean.toString());

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id)
				{
					// Clicks do nothing while data is null, that is, before a first reply or right
					// after a sort change.
					if(data != null){
						ProductBean product = data.get(position);
						// With big images on, the viewer gets the position and the request bean so
						// it can keep paging, and it returns them under request code 1. Otherwise
						// the product opens in the browser screen.
						if(Setting.bigImageIsShow){
							Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
							intent.putExtra("position",  position);
							intent.putExtra("state",  3);//表示从分类中过来的，请求数据是分页方式
							intent.putExtra("requestBean",  requestBean);
							if(isSelection){
								intent.putExtra("parentPageId", StatisticsBean.TARGET_ID_SELECTION_CLASSIFY_DETAIL);
							}else{
								intent.putExtra("parentPageId", StatisticsBean.TARGET_ID_CLASSIFY_DETAIL);
							}
							intent.putExtra("parentTgtId",  classifyBean.getId());
							startActivityForResult(intent, 1);
						}else{
							Intent intent = new Intent(Xm9mApplication.getContext(), TmallH5BrowserActivity.class);
							intent.putExtra("product",  product);
							startActivity(intent);
						}
						// Every handled click is recorded, with the page id chosen by isSelection
						// and the category id as the parent.
						StatisticsBean statisticsBean;
						if(isSelection){
							statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_SELECTION_CLASSIFY_DETAIL, product.getId(), classifyBean.getId());
						}else{
							statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_CLASSIFY_DETAIL, product.getId(), classifyBean.getId());
						}
						Xm9mApplication.statisticsDao.add(statisticsBean);
						}
				}
			});
			//----------------设置界面头部---------------
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View header = layoutInflater.inflate(R.layout.item_classify_header, null);
			// The header scrolls with the grid; once the first visible position passes 0, the
			// floating bar takes over its role.
			gridView.addHeaderView(header);
			imageView = (SimpleDraweeView) header.findViewById(R.id.no_login_header_iv);
			if(classifyBean.getBigImgUrl() != null)
			{
				// Query parameters are stripped from the image URL before the 360 by 240 dp banner
				// size is appended.
				imageView.setImageURI(Uri.parse(ImageParameter.clearParameter(classifyBean.getBigImgUrl()) + topImageParameter.toString()));
			}
			if(classifyBean.getName() != null)
			{
				tvIntroduction.setText( classifyBean.getName());
			}
			tvCount=(TextView) header.findViewById(R.id.tv_count);
			headerRadiogroup=(RadioGroup) header.findViewById(R.id.header_radiogroup);
			rbSortDefault=(RadioButton) header.findViewById(R.id.rb_sort_default);
			sbSortVolume=(RadioButton) header.findViewById(R.id.sb_sort_volume);
			sbSortPrice=(SortButton) header.findViewById(R.id.sb_sort_price);
			sbSortNewest=(RadioButton) header.findViewById(R.id.sb_sort_newest);
			// Header-to-floating mirror, the reverse of the listener on relativeRadiogroup; it
			// copies only the checked state.
			headerRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					switch (checkedId)
					{
						case R.id.rb_sort_default:
							radioDefault.setChecked(true);
							break;

						case R.id.sb_sort_volume:

							radioVolume.setChecked(true);

							break;

						case R.id.sb_sort_newest:
							radioNewest.setChecked(true);
							break;

					}
				}
			});
			initHeaderSort();
			// First load, run only when a category was supplied.
			requestData();
		}
		
		gridView.setOnGridViewListener(new GridViewWithHeaderAndFooter.OnGridViewListener()
		{
			@Override
			public void onViewChanged()
			{
				int firstPosition = gridView.getFirstVisiblePosition();
				// A first visible position of 16 shows the back-to-top button; 15 hides it.
				if (firstPosition > 15)
				{
					upToTop.setVisibility(View.VISIBLE);
				} else {
					upToTop.setVisibility(View.GONE);
				}
				// Past 0, the header is partly scrolled away, so the floating back and sort bars
				// replace the header's own back and filter icons.
				if (firstPosition > 0)
				{
					backTable.setVisibility(View.VISIBLE);
					relativeFourbutton.setVisibility(View.VISIBLE);
					isBackTableShow = true;
					image_header_back.setVisibility(View.GONE);
					imageHeaderFilter.setVisibility(View.GONE);
				}
				else
				{
					backTable.setVisibility(View.GONE);
					relativeFourbutton.setVisibility(View.GONE);
					isBackTableShow = false;
					image_header_back.setVisibility(View.VISIBLE);
					imageHeaderFilter.setVisibility(View.VISIBLE);
				}
			}
		});
		upToTop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gridView.setSelection(0);
			}
		});

	}
	
	
	/**
	 * Last chosen sort; set by the click and price-state listeners, read only by notifySortChange.
	 */
	private int currentSort = BY_DEFAULT;
	private RadioButton rbSortDefault;

	/**
	 * Floating-bar buttons: each click sets its sort and reloads, even when that button was
	 * already checked.
	 */
	private void initSort()
	{
		radioDefault.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v)
			{
				currentSort = BY_DEFAULT;
				notifySortChange();
			}
		});
		radioVolume.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentSort = BY_VOLUEM_DOWN;
				notifySortChange();
			}
		});
		radioNewest.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v)
			{
				currentSort = BY_NEWEST_DOWN;
				notifySortChange();
			}
		});
		radioPrice.setOnStateChangeListener(onStateChangeListener);
	}
	/**
	 * Header buttons: the same clicks as initSort. Both price buttons share onStateChangeListener
	 * so they report through one path.
	 */
	private void initHeaderSort()
	{
		rbSortDefault.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentSort = BY_DEFAULT;
				notifySortChange();
			}
		});
		sbSortVolume.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentSort = BY_VOLUEM_DOWN;
				notifySortChange();
			}
		});
		sbSortNewest.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentSort = BY_NEWEST_DOWN;
				notifySortChange();
			}
		});

		sbSortPrice.setOnStateChangeListener(onStateChangeListener);

	}
	/**
	 * Writes currentSort into the bean, then restarts from the first page.
	 */
	private void notifySortChange(){
		switch (currentSort)
		{
			case BY_DEFAULT:
				requestBean.setSort("default");
				requestBean.setOrderType("desc");
				break;
			case BY_VOLUEM_DOWN:
				requestBean.setSort("volume");
				requestBean.setOrderType("desc");
				break;
			case BY_PRICE_DOWN:
				requestBean.setSort("price");
				requestBean.setOrderType("desc");
				break;
			case BY_PRICE_UP:
				requestBean.setSort("price");
				requestBean.setOrderType("asc");
				break;
			case BY_NEWEST_DOWN:
				requestBean.setSort("newest");
				requestBean.setOrderType("desc");
				break;
			default:
				break;
		}
		requestBean.setCurrentPage(1);
		// Nulled so the reply builds a new list and adapter instead of appending to items in the
		// old order.
		data = null;
		// Restored in case an earlier empty page removed it.
		swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
				requestData();
			}
		});
		gridView.scrollTo(0, 0);
		requestData();
	}

	/**
	 * Shows the spinner, then GETs the bean's current URL. The URL is captured so both callbacks
	 * can tell whether the bean moved on (a newer page, sort or filter) while this call was in
	 * flight.
	 */
	private void requestData()
	{
		swipeContainer.post(new Runnable() {
			@Override
			public void run() {
				swipeContainer.setRefreshing(true);
			}
		});
		final String url = requestBean.toString();
		new OkHttpRequest.Builder().url(url).get(new ResultCallback<ProductsInfoBean>()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				Toast.makeText(ClassifyActivity.this, "网络连接失败，请稍后再试",  Toast.LENGTH_SHORT).show();
				swipeContainer.post(new Runnable() {
					@Override
					public void run()
					{
						swipeContainer.setRefreshing(false);
						swipeContainer.setLoading(false);
					}
				});
				// A failed next page is given back, so the next pull asks for it again.
				if (url.equals(requestBean.toString()) && requestBean.getCurrentPage() > 1)
				{
					requestBean.setCurrentPage(requestBean.getCurrentPage() - 1);
				}
				// Only a failure before any response closes the screen. Later failures toast and
				// stop the spinners.
				if(firstIn){
					finish();
				}
			}
			
			@Override
			public void onResponse(final ProductsInfoBean response)
			{
				// Cleared before the stale check, so even a dropped reply ends the close-on-error
				// phase.
				firstIn=false;
				// A late answer for a page, sort or filter no longer asked for is dropped.
				if (!url.equals(requestBean.toString()))
				{
					// Returning here leaves the spinners to whichever request is current.
					return;
				}
				// A reply with null data leaves the list untouched; the spinners still stop below.
				if (response.getData() != null)
				{
					tvCount.setText(response.getTotalCount()+"件相关");
					List<ProductBean> productBeans = response.getData();
					if (data == null)
					{
						// The page is copied into a new list. The first reply after create, a sort
						// change or a failed reload therefore starts the adapter over.
						data = new ArrayList<ProductBean>(productBeans);
						adapter = new CommonAdapter<ProductBean>(Xm9mApplication.getContext(),
								data, R.layout.item_classify_gridview)
						{
							@Override
							public void convert(ViewHolder holder, ProductBean productBean)
							{
								final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.item_gridview_image);
								if (productBean.getImageUrl() != null)
								{
									// Thumbnail at 118 by 118 with the product's watermark
									// settings, after stripping the URL's own parameters.
									simpleDraweeView.setImageURI(Uri.parse(ImageParameter.clearParameter(productBean.getImageUrl()) + new ImageParameter(118,118,true,productBean.getWatermarkObject(),productBean.getWatermarkPosition()).toString()));
								}
								if (productBean.isTodayProduct())
								{
									holder.setVisible(R.id.iv_new, true);
								}
								else
								{
									holder.setVisible(R.id.iv_new, false);
								}
								holder.setText(R.id.tv_price, "￥" + productBean.getWapPrice());
								holder.setText(R.id.tv_rebate,  productBean.getWapRebateAmount());
								// The string "10" shows the fixed-price label; any other value is
								// followed by the discount character, so "8.5" shows as "8.5折".
								if("10".equals(productBean.getWapDiscount())){
									holder.setText(R.id.tv_discount,   "一口价");
								}else{
									holder.setText(R.id.tv_discount,  productBean.getWapDiscount() + "折");
								}
								if(productBean.getCoupon() != null){
									holder.setText(R.id.tv_event,  "减" + productBean.getCoupon().getDenominations() + "元");
								}else{
									holder.setText(R.id.tv_event, "暂无活动" );
								}

								// The filter screen's display mode picks which line shows: 1 none
								// of price, discount or event; 2 price; 3 discount; 4 event. Other
								// values leave visibility as the layout or the recycled row had
								// it. onDestroy resets the mode to 2.
								switch (GlobalVariable.classifyFilter)
								{
									case 1:
										holder.setVisible(R.id.ll_price, false);
										holder.setVisible(R.id.tv_discount, false);
										holder.setVisible(R.id.tv_event, false);
										break;
									case 2:
										holder.setVisible(R.id.ll_price, true);
										holder.setVisible(R.id.tv_discount, false);
										holder.setVisible(R.id.tv_event, false);
										break;
									case 3:
										holder.setVisible(R.id.ll_price, false);
										holder.setVisible(R.id.tv_discount, true);
										holder.setVisible(R.id.tv_event, false);
										break;
									case 4:
										holder.setVisible(R.id.ll_price, false);
										holder.setVisible(R.id.tv_discount, false);
										holder.setVisible(R.id.tv_event, true);
										break;
								}

							}
						};
						gridView.setAdapter(adapter);
					} else
					{
						// An empty page while a list exists is taken as the end. The load listener
						// is removed until a sort, refresh or filter reinstalls it.
						if (response.getData().isEmpty()) {
							swipeContainer.setOnLoadListener(null);
							Toast.makeText(Xm9mApplication.getContext(), "没有更多了！", Toast.LENGTH_SHORT).show();
						} else {
							data.addAll(response.getData());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				swipeContainer.setRefreshing(false);
				swipeContainer.setLoading(false);
			}
		});

	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the big-image viewer: its returned bean replaces ours, so paging continues
		// from the page it reached.
		if (requestCode == 1 && resultCode == 1 && data != null)
		{
			int position = data.getIntExtra("position", 0);
			requestBean=  data.getParcelableExtra("requestBean");
			if (gridView != null)
			{
				adapter.notifyDataSetChanged();
				// Scrolls to the next multiple of three above position: 7 gives (7/3+1)*3 = 9, and
				// 6 also gives 9.
				gridView.smoothScrollToPosition((position / 3 + 1) * 3);
			}
		}
		if(requestCode ==2 && resultCode==2){
			// && binds tighter than ||, so filters are applied when both brand lists exist or a
			// price filter exists. Otherwise only the display mode may have changed, and a redraw
			// is enough.
			if(GlobalVariable.classifyFilterHeaderData!=null&&GlobalVariable.classifyFilterListData!=null||GlobalVariable.classifyPriceFilterBean!=null){
				changeFilter();
			}else{
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			

		}
		// Cancel: restores the snapshots taken when the filter screen opened.
		if(requestCode == 2&&resultCode ==3){
			GlobalVariable.classifyFilterHeaderData = classifyFilterHeaderData;
			GlobalVariable.classifyFilterListData = classifyFilterListData;
			GlobalVariable.classifyFilter = classifyFilter;
		}
	}

	/**
	 * Copies the brand and price filters from GlobalVariable into the bean and reloads from page
	 * 1.
	 */
	private void changeFilter(){
		if(GlobalVariable.classifyFilterHeaderData!=null&&GlobalVariable.classifyFilterListData!=null){
			// Checked brand codes from both lists are joined with commas: checked A and B give
			// "A,B,", which is trimmed to "A,B". With none checked, null is sent and no brand
			// filter applies.
			StringBuffer sb = new StringBuffer();
			for (BrandInfoBean brandInfoBean : GlobalVariable.classifyFilterHeaderData) {
				if (brandInfoBean.isChecked()) {
					sb.append(brandInfoBean.getCode() + ",");
				}
			}
			for (BrandInfoBean brandInfoBean : GlobalVariable.classifyFilterListData) {
				if (brandInfoBean.isChecked()) {
					sb.append(brandInfoBean.getCode() + ",");
				}
			}
			if (sb.length() >= 1) {
				sb.delete(sb.length() - 1, sb.length());
			}
			if (sb.length() == 0) {
				requestBean.setBrandCodes(null);
			} else {
				requestBean.setBrandCodes(sb.toString());
			}
		}

		// Price bounds are set only when a price filter exists; otherwise the bounds already on
		// the bean stay.
		if(GlobalVariable.classifyPriceFilterBean!=null){
			requestBean.setMinPrice(GlobalVariable.classifyPriceFilterBean.getMinPrice());
			requestBean.setMaxPrice(GlobalVariable.classifyPriceFilterBean.getMaxPrice());
		}
		
		// Cleared, not nulled, so the new first page is appended to the list the adapter already
		// holds. A list that a failed sort reload left null is built anew by the response.
		if (data != null)
		{
			data.clear();
		}
		adapter.notifyDataSetChanged();
		requestBean.setCurrentPage(1);
		// Stops any load-more in progress before the list restarts.
		swipeContainer.setLoading(false);			
		// Reinstalled in case an earlier empty page removed it.
		swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener(){
			@Override
			public void onLoad() {
				requestBean.setCurrentPage(requestBean.getCurrentPage() + 1);
				requestData();
			}
		});
		requestData();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The filter state is global and outlives this screen, so it is reset for the next
		// category: display mode back to 2, and brands, price filter and price ranges cleared.
		GlobalVariable.classifyFilter =2;
		GlobalVariable.classifyFilterListData = null;
		GlobalVariable.classifyFilterHeaderData = null;
		GlobalVariable.classifyPriceFilterBean =null;
		GlobalVariable.priceConditions=null;
		// Unchecks the first three price ranges on this category's bean. The size check of at
		// least three keeps get(2) in range.
		if(classifyBean!=null&&classifyBean.getPriceConditions()!=null&& classifyBean.getPriceConditions().size()>=3){
			classifyBean.getPriceConditions().get(0).setIsChecked(false);
			classifyBean.getPriceConditions().get(1).setIsChecked(false);
			classifyBean.getPriceConditions().get(2).setIsChecked(false);
		}
		// The static list is dropped along with the screen.
		data = null;
	}
}
