/*
 * Full-screen pager over a product list that often belongs to another screen. getData picks the
 * list by state: either this screen's own products or a static list held by the discover,
 * classify, brand or subject screen, so loaded pages are added straight into that screen's list.
 * onShow runs for each page shown, records a browse statistic and, on the last item, calls
 * loadMore. loadMore advances the page number in the shared request bean and picks the response
 * type by the bean's class. onLoaded appends the page and refreshes the adapter, while
 * PageCallback.onError moves the page number back. finish always returns the current position and
 * the request bean to the caller.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.BrandDetailBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.ProductsInfoBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.SubjectProductListBean;
import com.lanleno.xm9m_android.bean.SubscribeProductInfoBean;
import com.lanleno.xm9m_android.bean.request.BrandDetailRequestBean;
import com.lanleno.xm9m_android.bean.request.ProductProductsRequestBean;
import com.lanleno.xm9m_android.bean.request.ProductsRequestBean;
import com.lanleno.xm9m_android.bean.request.SubjectProductListRequestBean;
import com.lanleno.xm9m_android.fragment.DiscoverFragment;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.UserLikeData;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图页面：左右翻看列表里的商品，翻到最后一张时加载下一页。
 * extras：position 开始位置，state 数据来源（1 传入的data，2 精选，3 分类，4 品牌详情(旧)，
 * 5 专题，6 我的喜欢，7 品牌详情），requestBean 分页请求，parentPageId、parentTgtId 统计用。
 * 返回时 resultCode 1，带回 position 和 requestBean。
 */
public class BigImgActivity extends BaseActivity {

    /**
     * 精选页加载更多后用它刷新
     */
    public static PagerAdapter pagerAdapter;

    private ImageView btnBack;
    private TextView tvPage;
    private ViewPager viewPager;

    /**
     * Chooses the list in getData; any value other than 2, 3, 4, 5 and 7 uses products.
     */
    private int state;
    private List<ProductBean> products;//state 1、6 的商品
    private Parcelable requestBean;//分页请求，没有时为空的ProductProductsRequestBean
    private boolean canLoad;//有分页请求才加载更多
    /**
     * True while a next-page request is in flight, so showing the last item again sends no second
     * request; onLoaded and onError clear it.
     */
    private boolean isLoading;
    /**
     * Passed as parent page and parent target into every browse and click statistic recorded here.
     */
    private int parentPageId;
    private long parentTgtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvPage = (TextView) findViewById(R.id.tv_page);
        viewPager = (ViewPager) findViewById(R.id.vp_big_img);
        initData();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        // Without a position extra the pager starts at the first item.
        int position = intent.getIntExtra("position", 0);
        state = intent.getIntExtra("state", 1);
        parentPageId = intent.getIntExtra("parentPageId", 0);
        parentTgtId = intent.getLongExtra("parentTgtId", 0);
        requestBean = intent.getParcelableExtra("requestBean");
        // canLoad is taken before the fallback below, so a screen opened without a request bean
        // never loads more pages, yet finish still returns a non-null bean.
        canLoad = requestBean != null;
        if (requestBean == null) {
            requestBean = new ProductProductsRequestBean();
        }
        if (state == 6) {
            // 我的喜欢：取出每条收藏的商品
            products = new ArrayList<>();
            // With no liked data loaded, state 6 shows an empty pager.
            if (UserLikeData.data != null) {
                for (SubscribeProductInfoBean bean : UserLikeData.data) {
                    products.add(bean.getProductInfo());
                }
            }
        } else {
            // The data extra is read for every other state, but getData shows it only for states
            // outside 2, 3, 4, 5 and 7.
            products = (List<ProductBean>) intent.getSerializableExtra("data");
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Also stored in the static field, which onDestroy sets back to null, so outside callers
        // must check it before use.
        pagerAdapter = new BigImgAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The start position is set before the listener is added, so this jump fires no
        // onPageSelected; the explicit onShow call below records the first page instead.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onShow(position);
            }
        });
        // Uses the pager's current item rather than the extra, so the recorded page is the one the
        // pager actually shows.
        onShow(viewPager.getCurrentItem());
    }

    // 当前页面的商品列表
    private List<ProductBean> getData() {
        // Called on every show, count and bind, so it always reads the owning screen's current
        // list rather than a snapshot; if that list is null, the pager shows nothing.
        switch (state) {
            case 2:
                return DiscoverFragment.data;
            case 3:
                return ClassifyActivity.data;
            case 4:
                return BrandPageDetialActivity.data;
            case 5:
                return SpecialSubjectDetailActivity.data;
            case 7:
                return BrandDetailActivity.data;
            default:
                return products;
        }
    }

    // 显示第position个商品：统计浏览，最后一个时加载下一页
    private void onShow(int position) {
        List<ProductBean> data = getData();
        // A null list or an index past its end shows nothing and records no statistic.
        if (data == null || position >= data.size()) {
            return;
        }
        // Example: index 4 of a 20-item list shows 5/20.
        tvPage.setText((position + 1) + "/" + data.size());
        StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_BROWSE, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_BIG_IMG, data.get(position).getId(), parentTgtId, parentPageId);
        Xm9mApplication.statisticsDao.add(statisticsBean);
        // Example: index 19 of 20 items asks for the next page; loadMore itself ignores the call
        // while loading is off or a request is pending.
        if (position == data.size() - 1) {
            loadMore();
        }
    }

    // 请求下一页，和列表页用同一个请求
    private void loadMore() {
        if (!canLoad || isLoading) {
            return;
        }
        isLoading = true;
        // Every bean that gets this far is used as a ProductsRequestBean, and its page number is
        // advanced before the URL is built.
        ProductsRequestBean pageBean = (ProductsRequestBean) requestBean;
        // The page moves forward in place on the shared bean, so the caller gets the advanced page
        // back through finish. Example: page 3 becomes 4, and a failed request returns it to 3.
        pageBean.setCurrentPage(pageBean.getCurrentPage() + 1);
        // The bean's toString is the full request URL, including the new page number.
        String url = requestBean.toString();
        LogUtil.e("BigImg load more:" + url);
        // Brand detail responses nest products under getProductsInfo, while subject lists and the
        // rest carry them in getData, so each needs its own response type.
        if (requestBean instanceof BrandDetailRequestBean) {
            new OkHttpRequest.Builder().url(url).get(new PageCallback<BrandDetailBean>() {
                @Override
                public void onResponse(BrandDetailBean response) {
                    // A null response or missing products info is passed on as an empty page,
                    // which ends loading.
                    onLoaded(response == null || response.getProductsInfo() == null
                            ? null : response.getProductsInfo().getData());
                }
            });
        } else if (requestBean instanceof SubjectProductListRequestBean) {
            new OkHttpRequest.Builder().url(url).get(new PageCallback<SubjectProductListBean>() {
                @Override
                public void onResponse(SubjectProductListBean response) {
                    onLoaded(response == null ? null : response.getData());
                }
            });
        } else {
            new OkHttpRequest.Builder().url(url).get(new PageCallback<ProductsInfoBean>() {
                @Override
                public void onResponse(ProductsInfoBean response) {
                    onLoaded(response == null ? null : response.getData());
                }
            });
        }
    }

    // 下一页的回调：失败时页码退回，下次再试
    private abstract class PageCallback<T> extends ResultCallback<T> {
        @Override
        public void onError(Request request, Exception e) {
            isLoading = false;
            ProductsRequestBean pageBean = (ProductsRequestBean) requestBean;
            pageBean.setCurrentPage(pageBean.getCurrentPage() - 1);
            // The application context is used, so the toast does not depend on this screen still
            // being shown.
            Toast.makeText(Xm9mApplication.getContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    // 加到列表后面；空页表示没有更多了
    private void onLoaded(List<ProductBean> page) {
        // Cleared on every path, including the empty one, but only canLoad decides whether a later
        // call may load again.
        isLoading = false;
        List<ProductBean> data = getData();
        // A null or empty page, or a list that no longer exists, ends loading for the rest of this
        // screen's life.
        if (page == null || page.isEmpty() || data == null) {
            canLoad = false;
            Toast.makeText(Xm9mApplication.getContext(), "没有更多了！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (state == 2) {
            // 精选按9个一行显示，和精选页一样只留整行，不满一页就不再加载
            if (page.size() % 9 != 0) {
                canLoad = false;
                if (page.size() / 9 > 0) {
                    // Copying the sublist into a new ArrayList keeps the appended items
                    // independent of the response's list.
                    page = new ArrayList<>(page.subList(0, page.size() / 9 * 9));
                }
            }
            DiscoverFragment.checkImageUrl(page);
        }
        // For states 2, 3, 4, 5 and 7 this appends to the owning screen's static list, so that
        // screen sees the new items too.
        data.addAll(page);
        pagerAdapter.notifyDataSetChanged();
        // Example: on item 20 of 20, adding 18 items shows 20/38.
        tvPage.setText((viewPager.getCurrentItem() + 1) + "/" + data.size());
    }

    // 点大图：按服务器设置回到列表或打开商品详情
    private void onImageClick(int position) {
        // The product is looked up in the live list when the image is clicked, using the position
        // captured when its page was built.
        ProductBean productBean = getData().get(position);
        StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_BIG_IMG, productBean.getId(), parentTgtId, parentPageId);
        Xm9mApplication.statisticsDao.add(statisticsBean);
        // A value of 1 closes the pager, which returns the current position through finish; any
        // other value opens TmallH5BrowserActivity with the product.
        if (Setting.bigImageClickType == 1) {
            finish();
        } else {
            Intent intent = new Intent(Xm9mApplication.getContext(), TmallH5BrowserActivity.class);
            intent.putExtra("product", productBean);
            startActivity(intent);
        }
    }

    /**
     * 返回时总是带回当前位置和分页请求
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("position", viewPager.getCurrentItem());
        // The bean carries any page number advanced here, so the caller can keep paging from where
        // this screen stopped.
        intent.putExtra("requestBean", requestBean);
        // Result code 1 is set on every exit, whether from the back button, an image click or the
        // system back key, since all of them go through finish.
        setResult(1, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops outside code from holding this destroyed screen's
        // adapter.
        pagerAdapter = null;
    }

    /**
     * 每页一个商品：大图、名称、价格、返利
     */
    private class BigImgAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts the live list each time, so after notifyDataSetChanged the pager sees
            // appended items.
            List<ProductBean> data = getData();
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(Xm9mApplication.getContext(), R.layout.item_big_img, null);
            SimpleDraweeView ivBigImg = (SimpleDraweeView) view.findViewById(R.id.iv_big_img);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
            TextView tvRebate = (TextView) view.findViewById(R.id.tv_rebate);

            // position indexes the same list that getCount measured.
            ProductBean productBean = getData().get(position);
            ivBigImg.getHierarchy().setPlaceholderImage(R.drawable.loading_product);
            // The image URL's own parameters are stripped and replaced by those built by
            // ImageParameter with the product's watermark settings. A null URL leaves only the
            // placeholder.
            if (productBean.getImageUrl() != null) {
                ivBigImg.setImageURI(Uri.parse(ImageParameter.clearParameter(productBean.getImageUrl())
                        + new ImageParameter(360, 360, true, productBean.getWatermarkObject(),
                        productBean.getWatermarkPosition()).toString()));
            }
            tvName.setText(productBean.getName());
            tvPrice.setText("￥" + productBean.getWapPrice());
            // "-"表示没有返利
            if (TextUtils.isEmpty(productBean.getWapRebateAmount()) || "-".equals(productBean.getWapRebateAmount())) {
                tvRebate.setVisibility(View.GONE);
            } else {
                tvRebate.setText("返" + productBean.getWapRebateAmount());
            }
            ivBigImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final position is captured for each page, so every image reports its own
                    // product.
                    onImageClick(position);
                }
            });
            // The view must be in the container before it is returned; destroyItem removes this
            // same object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
