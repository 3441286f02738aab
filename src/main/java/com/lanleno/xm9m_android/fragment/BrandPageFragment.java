/*
 * Shows a brand page: eight featured brand logos above an alphabetically indexed list of the
 * remaining brands. requestData fetches all brands sorted by hottest and moves the first eight
 * into headerData for the logo views. It then sorts the rest, binds them to the list, and wires
 * the QuickIndexBar to scroll that list. Logo clicks go through onClick to
 * BrandPageDetialActivity, and list clicks go to BrandDetailActivity; both record a click
 * StatisticsBean through Xm9mApplication.statisticsDao. headerData and the bound list are only set
 * up by a response carrying at least eight brands.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BrandDetailActivity;
import com.lanleno.xm9m_android.activity.BrandPageDetialActivity;
import com.lanleno.xm9m_android.adapter.NameAdapter;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.view.QuickIndexBar;

import java.util.ArrayList;
import java.util.Collections;

@Deprecated
public class BrandPageFragment extends BaseFragment implements View.OnClickListener {
    private BrandListRequestBean requestBean;
    /**
     * The first eight brands of the response, in response order. Index i belongs to
     * ivBrandImage(i+1).
     */
    private ArrayList<BrandInfoBean> headerData;
    private SimpleDraweeView ivBrandImage1;
    private SimpleDraweeView ivBrandImage2;
    private SimpleDraweeView ivBrandImage3;
    private SimpleDraweeView ivBrandImage4;
    private SimpleDraweeView ivBrandImage5;
    private SimpleDraweeView ivBrandImage6;
    private SimpleDraweeView ivBrandImage7;
    private SimpleDraweeView ivBrandImage8;
    /**
     * The brands after the first eight, sorted. It backs both the list adapter and the index-bar
     * lookup, so its indexes are list positions.
     */
    private ArrayList<BrandInfoBean> data;
    private ListView brandpage_lv;
    private QuickIndexBar index_bar;
    /**
     * Used only to schedule hiding of tv_index after a letter is shown.
     */
    private Handler mHandler = new Handler();
    private TextView tv_index;

    @Override
    protected View getSuccessView() {
        View view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_brandpage, null);
        brandpage_lv = (ListView) view.findViewById(R.id.brandpage_lv);
        index_bar = (QuickIndexBar) view.findViewById(R.id.index_bar);
        tv_index = (TextView) view.findViewById(R.id.tv_index);
        ivBrandImage1 = (SimpleDraweeView) view.findViewById(R.id.iv_brand_image_1);
        ivBrandImage2 = (SimpleDraweeView) view.findViewById(R.id.iv_brand_image_2);
        ivBrandImage3 = (SimpleDraweeView) view.findViewById(R.id.iv_brand_image_3);
        ivBrandImage4 = (SimpleDraweeView) view.findViewById(R.id.iv_brand_image_4);
        ivBrandImage5 = (SimpleDraweeView) view.findViewById(R.id.iv_brand_image_5);
        ivBrandImage6 = (SimpleDraweeView) view.findViewById(R.id.iv_brand_image_6);
        ivBrandImage7 = (SimpleDraweeView) view.findViewById(R.id.iv_brand_image_7);
        ivBrandImage8 = (SimpleDraweeView) view.findViewById(R.id.iv_brand_image_8);
        // All eight logos share this fragment's onClick, which tells them apart by view id.
        ivBrandImage1.setOnClickListener(this);
        ivBrandImage2.setOnClickListener(this);
        ivBrandImage3.setOnClickListener(this);
        ivBrandImage4.setOnClickListener(this);
        ivBrandImage5.setOnClickListener(this);
        ivBrandImage6.setOnClickListener(this);
        ivBrandImage7.setOnClickListener(this);
        ivBrandImage8.setOnClickListener(this);
        brandpage_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Xm9mApplication.getContext(), BrandDetailActivity.class);
                // The position indexes data after the header brands were removed and the rest
                // sorted, which is the same list handed to NameAdapter.
                BrandInfoBean brandInfoBean = data.get(position);
                intent.putExtra("brandCode", brandInfoBean.getCode());
                // requestBean is created fresh in requestData, which never sets a category code on
                // it, so this forwards whatever the bean holds by default.
                intent.putExtra("categoryCode", requestBean.getCategoryCode());
                intent.putExtra("brandInfo", brandInfoBean);
                startActivity(intent);
                // The statistic is recorded after the activity is started, keyed by the brand id
                // with the brand-page target.
                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BRAND, StatisticsBean.TARGET_ID_BRAND_PAGE, brandInfoBean.getId());
                Xm9mApplication.statisticsDao.add(statisticsBean);
            }
        });


        return view;
    }

    @Override
    protected void requestData() {
        // A fresh bean is built on each call, so repeated loads carry over no earlier paging or
        // sort settings.
        requestBean = new BrandListRequestBean();
        requestBean.setCurrentPage(1);
        // Page 1 with an Integer.MAX_VALUE page size returns every brand at once. Sorting by
        // hottest descending makes the first eight the top of that order.
        requestBean.setPageSize(Integer.MAX_VALUE);
        requestBean.setCoupon(0);
        requestBean.setSort("hottest");
        requestBean.setOrderType("desc");

        new OkHttpRequest.Builder().url(requestBean.toString()).get
                (new ResultCallback<BrandInfoListBean>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        error();
                    }

                    @Override
                    public void onResponse(BrandInfoListBean response) {


                        if (response != null) {
                            // Copies into a new ArrayList so that removing the header brands does
                            // not touch the response's own list.
                            data = new ArrayList<BrandInfoBean>(response.getData());
                            // With fewer than eight brands nothing is bound: no logos, no list and
                            // no index listener. headerData then stays null, so logo clicks do
                            // nothing.
                            if (data.size() >= 8) {
                                headerData=new ArrayList<>();
                                // Index 0 is always removed, so each pass takes the next brand.
                                // With 20 brands, headerData ends up holding brands 0 to 7 and
                                // data keeps the other 12.
                                for (int i = 0; i < 8; i++) {
                                    headerData.add(data.get(0));
                                    data.remove(0);
                                }

                                if (headerData.size() == 8) {
                                    ivBrandImage1.setImageURI(Uri.parse(headerData.get(0).getLogoImageUrl()));
                                    ivBrandImage2.setImageURI(Uri.parse(headerData.get(1).getLogoImageUrl()));
                                    ivBrandImage3.setImageURI(Uri.parse(headerData.get(2).getLogoImageUrl()));
                                    ivBrandImage4.setImageURI(Uri.parse(headerData.get(3).getLogoImageUrl()));
                                    ivBrandImage5.setImageURI(Uri.parse(headerData.get(4).getLogoImageUrl()));
                                    ivBrandImage6.setImageURI(Uri.parse(headerData.get(5).getLogoImageUrl()));
                                    ivBrandImage7.setImageURI(Uri.parse(headerData.get(6).getLogoImageUrl()));
                                    ivBrandImage8.setImageURI(Uri.parse(headerData.get(7).getLogoImageUrl()));
                                }

                                // Sorting happens after the header split, so only the list brands
                                // are reordered; the featured eight keep their response order.
                                fillNameAndSort();

                                brandpage_lv.setAdapter(new NameAdapter(data));
                                index_bar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
                                    // 当字母改变的时候会调用 参1 为你所点中的字母
                                    @Override
                                    public void onLetterChange(String letter) {
                                        //当滑动到某一字母再listView中通过对比找到所对应的listView得条目id，再让他显示到最顶端，就是获取条目，在call回来得时候，拿到每条数据，取出所对象的拼音首字母。
                                        //和传过来得字母作比较。有就setSelection跳转到当前位置。就是把他显示到顶部
                                        showText(letter);
                                        // Scans for the first brand whose code starts with exactly
                                        // the touched letter, or whose code starts with a
                                        // character outside A-Z and a-z, and scrolls it to the
                                        // top. The comparison is case-sensitive, so "A" does not
                                        // match a code starting with "a". Whichever qualifying
                                        // entry comes first in the list wins.
                                        for (int i = 0; i < data.size(); i++) {
                                            BrandInfoBean brandInfoBean = data.get(i);
                                            // The first character of the brand code is compared,
                                            // not the brand name. An empty code makes charAt(0)
                                            // throw StringIndexOutOfBoundsException.
                                            String firstPinyin = String.valueOf(brandInfoBean.getCode().charAt(0));
                                            if (TextUtils.equals(letter, firstPinyin) ||
                                                    isNotCase(firstPinyin.charAt(0))) {
                                                brandpage_lv.setSelection(i);
                                                break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onIsShowText(Boolean isShow) {
                                    }
                                });


                            }

                        }
                        // Called for every response, including a null one or one with fewer than
                        // eight brands.
                        success("");
                    }
                });
    }

    private void fillNameAndSort() {
        // Sorts data in place by BrandInfoBean's natural ordering, so BrandInfoBean must implement
        // Comparable.
        Collections.sort(data);// 排序
    }

    /**
     * 判断字母是否不是A-Z从a-z
     */
    private boolean isNotCase(char c) {

        // In ASCII, 97 to 122 are 'a' to 'z' and 65 to 90 are 'A' to 'Z'. So '3' or a Chinese
        // character gives true, and 'k' gives false.
        return !((c >= 97 && c <= 122) || (c >= 65 && c <= 90));
    }

    protected void showText(String letter) {
        tv_index.setVisibility(View.VISIBLE);
        tv_index.setText(letter);
        // 取消之前还未执行的隐藏任务
        mHandler.removeCallbacksAndMessages(null);
        // Because every pending hide is cleared first, rapid changes keep the bubble up. A letter
        // at 0 ms and another at 300 ms hides it at 800 ms, not at 500 ms.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                tv_index.setVisibility(View.GONE);

            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // Logo clicks are ignored until a response has filled headerData with exactly eight
        // brands.
        if (headerData != null && headerData.size() == 8) {
            Intent intent = new Intent(Xm9mApplication.getContext(), BrandPageDetialActivity.class);
            BrandInfoBean brandInfoBean = null;
            // Maps each logo id to its headerData slot. An id not listed leaves brandInfoBean
            // null, and nothing happens.
            switch (v.getId()) {
                case R.id.iv_brand_image_1:
                    brandInfoBean = headerData.get(0);
                    break;
                case R.id.iv_brand_image_2:
                    brandInfoBean = headerData.get(1);
                    break;
                case R.id.iv_brand_image_3:
                    brandInfoBean = headerData.get(2);
                    break;
                case R.id.iv_brand_image_4:
                    brandInfoBean = headerData.get(3);
                    break;
                case R.id.iv_brand_image_5:
                    brandInfoBean = headerData.get(4);
                    break;
                case R.id.iv_brand_image_6:
                    brandInfoBean = headerData.get(5);
                    break;
                case R.id.iv_brand_image_7:
                    brandInfoBean = headerData.get(6);
                    break;
                case R.id.iv_brand_image_8:
                    brandInfoBean = headerData.get(7);
                    break;
            }
            if (brandInfoBean != null) {
                // This path passes only the bean, under the key brandInfoBean. The list path
                // instead also passes brandCode and categoryCode and uses the key brandInfo.
                intent.putExtra("brandInfoBean", brandInfoBean);
                startActivity(intent);
                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BRAND, StatisticsBean.TARGET_ID_BRAND_PAGE, brandInfoBean.getId());
                Xm9mApplication.statisticsDao.add(statisticsBean);
            }
        }
    }

}
