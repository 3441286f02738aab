/*
 * Shows a brand directory: eight featured brand logos above an alphabetised list with a letter
 * index bar. onCreate binds the views, then initData either reuses the static lists from an
 * earlier load or fetches every brand in one GET request. The first eight brands of the response
 * become the header, and the rest are sorted and listed. Both paths mark letters with no brands on
 * the index bar and install a listener that scrolls to a letter. Tapping a logo or a row opens
 * BrandDetailActivity and logs a click, and a failed request shows an overlay that retries when
 * tapped.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.NameAdapter;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.QuickIndexBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 品牌页面
 */
public class BrandPageActivity extends BaseActivity implements View.OnClickListener {

    private ListView brandpage_lv;
    private QuickIndexBar index_bar;
    private TextView tv_index;
    private NameAdapter nameAdapter;
    private BrandListRequestBean requestBean;
    /**
     * Static, so the sorted list outlives this activity instance, and a later instance skips the
     * network request. It holds only the brands left after the first eight were moved to
     * headerData.
     */
    private static ArrayList<BrandInfoBean> data;
    /**
     * The eight featured logos. They are filled only when headerData has exactly eight entries,
     * and onClick maps each view id to the header index with the same number.
     */
    private SimpleDraweeView ivBrandImage1, ivBrandImage2, ivBrandImage3, ivBrandImage4, ivBrandImage5, ivBrandImage6, ivBrandImage7, ivBrandImage8;
    /**
     * Static like data. It stays null when the response has fewer than eight brands, so initData
     * fetches again on every creation in that case.
     */
    private static ArrayList<BrandInfoBean> headerData;
    /**
     * Error overlay. error() makes it visible and onResponse hides it.
     */
    private FrameLayout include;
    private ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandpage);
        // initView must run first, because both branches of initData write to the views it looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        // The cache is used only if both lists are non-empty. For example, a previous load of 5
        // brands left headerData null, so this falls through to a new request.
        if(data != null && data.size() != 0 && headerData != null && headerData.size() != 0){
            if(headerData.size() == 8){
                ivBrandImage1.setImageURI(Uri.parse(headerData.get(0).getLogoImageUrl()));
                ivBrandImage2.setImageURI(Uri.parse(headerData.get(1).getLogoImageUrl()));
                ivBrandImage3.setImageURI(Uri.parse(headerData.get(2).getLogoImageUrl()));
                ivBrandImage4.setImageURI(Uri.parse(headerData.get(3).getLogoImageUrl()));
                ivBrandImage5.setImageURI(Uri.parse(headerData.get(4).getLogoImageUrl()));
                ivBrandImage6.setImageURI(Uri.parse(headerData.get(5).getLogoImageUrl()));
                ivBrandImage7.setImageURI(Uri.parse(headerData.get(6).getLogoImageUrl()));
                ivBrandImage8.setImageURI(Uri.parse(headerData.get(7).getLogoImageUrl()));
            }
            //获取按拼音排序的首字母
            fillNameAndSort();
            if(nameAdapter == null){
                nameAdapter = new NameAdapter(data);
                brandpage_lv.setAdapter(new NameAdapter(data));
            }else{
                nameAdapter.notifyDataSetChanged();
            }
            judgeNoContainsLetter();
            index_bar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
                @Override
                public void onLetterChange(String letter) {
                    //点击字母显示和跳转
                    showText(letter);
                    //根据letter获取集合中的位置
                    for(int i = 0; i < data.size(); i++){
                        BrandInfoBean brandInfoBean = data.get(i);
                        String firstPinyin;
                        // A null sortCode falls back to the brand code. Either string must be
                        // non-empty, or charAt(0) throws.
                        if(brandInfoBean.getSortCode() != null){
                            firstPinyin = String.valueOf(brandInfoBean.getSortCode().charAt(0));
                        }else{
                            firstPinyin = String.valueOf(brandInfoBean.getCode().charAt(0));
                        }

                        if(TextUtils.equals(letter, firstPinyin) ||  isNotCase(firstPinyin.charAt(0))){
                            //让listview在集合中对应位置的首字母对其
                            brandpage_lv.setSelection(i);
                            break;
                        }
                    }
                }
                @Override
                public void onIsShowText(Boolean isShow) {
                    // Hides the bubble whatever isShow says. showText is what makes it visible.
                    tv_index.setVisibility(View.GONE);
                }
            });
        }else{
            requestBean = new BrandListRequestBean();
            requestBean.setCurrentPage(1);
            // Integer.MAX_VALUE as the page size requests every brand on page 1, so no paging is
            // done.
            requestBean.setPageSize(Integer.MAX_VALUE);
            requestBean.setCoupon(0);
            requestBean.setSort("hottest");
            requestBean.setOrderType("desc");
            new OkHttpRequest.Builder()
                    .url(requestBean.toString())
                    .get(new ResultCallback<BrandInfoListBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            error();
                        }
                        @Override
                        public void onResponse(BrandInfoListBean response) {
                            LogUtil.e("测试网络请求************", "" + response);
                            // A null response leaves the screen unchanged, including the overlay
                            // if it was visible.
                            if (response != null) {
                                include.setVisibility(View.GONE);
                                // Copies the response list, so the removals below change only this
                                // copy.
                                data = new ArrayList<>(response.getData());
                                // With fewer than eight brands the header stays empty and all of
                                // them are listed.
                                if(data.size() >= 8){
                                    headerData = new ArrayList<BrandInfoBean>();
                                    for(int i = 0; i < 8; i++){
                                        // Always takes index 0 and then removes it, so header
                                        // slots 0 to 7 keep the server's first eight brands in
                                        // order. With 10 brands, 2 remain in data.
                                        headerData.add(data.get(0));
                                        data.remove(0);
                                    }
                                    if(headerData.size() == 8){
                                        ivBrandImage1.setImageURI(Uri.parse(headerData.get(0).getLogoImageUrl()));
                                        ivBrandImage2.setImageURI(Uri.parse(headerData.get(1).getLogoImageUrl()));
                                        ivBrandImage3.setImageURI(Uri.parse(headerData.get(2).getLogoImageUrl()));
                                        ivBrandImage4.setImageURI(Uri.parse(headerData.get(3).getLogoImageUrl()));
                                        ivBrandImage5.setImageURI(Uri.parse(headerData.get(4).getLogoImageUrl()));
                                        ivBrandImage6.setImageURI(Uri.parse(headerData.get(5).getLogoImageUrl()));
                                        ivBrandImage7.setImageURI(Uri.parse(headerData.get(6).getLogoImageUrl()));
                                        ivBrandImage8.setImageURI(Uri.parse(headerData.get(7).getLogoImageUrl()));
                                    }
                                }
                                    //获取按拼音排序的首字母
                                    fillNameAndSort();
                                    if(nameAdapter == null){
                                        nameAdapter = new NameAdapter(data);
                                        brandpage_lv.setAdapter(new NameAdapter(data));
                                    }else{
                                        nameAdapter.notifyDataSetChanged();
                                    }
                                    judgeNoContainsLetter();
                                    index_bar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
                                        @Override
                                        public void onLetterChange(String letter) {
                                            //点击字母显示和跳转
                                            showText(letter);
                                            //根据letter获取集合中的位置
                                            for(int i = 0; i < data.size(); i++){
                                                BrandInfoBean brandInfoBean = data.get(i);
                                                String firstPinyin;
                                                if(brandInfoBean.getSortCode() != null){
                                                    firstPinyin = String.valueOf(brandInfoBean.getSortCode().charAt(0));
                                                }else{
                                                    firstPinyin = String.valueOf(brandInfoBean.getCode().charAt(0));
                                                }

                                                if(TextUtils.equals(letter, firstPinyin) ||  isNotCase(firstPinyin.charAt(0))){
                                                    //让listview在集合中对应位置的首字母对其
                                                    brandpage_lv.setSelection(i);
                                                    break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onIsShowText(Boolean isShow) {
                                            tv_index.setVisibility(View.GONE);
                                        }
                                    });
                            }
                        }
                    });
        }
    }

    /**
     * Collects each row's first character and passes every uppercase A–Z letter that none of them
     * equals to the index bar. With brands only under A and C, the other 24 letters are passed.
     */
    private void judgeNoContainsLetter() {
        String[] LETTERS = new String[]{
                "A","B","C","D","E","F","G","H",
                "I","J","K","L","M","N","O","P",
                "Q","R","S","T","U","V","W","X",
                "Y","Z"
        };
        ArrayList<String> notContainsList = new ArrayList<>();
        ArrayList<String> letterFromNetList = new ArrayList<>();
        for(int i = 0; i < data.size(); i++){
            BrandInfoBean brandInfoBean = data.get(i);
            String firstPinyin;
            if(brandInfoBean.getSortCode() != null){
                firstPinyin = String.valueOf(brandInfoBean.getSortCode().charAt(0));
            }else{
                firstPinyin = String.valueOf(brandInfoBean.getCode().charAt(0));
            }
            letterFromNetList.add(firstPinyin);
        }
        for(int i = 0; i < LETTERS.length; i++){
            // The comparison is case-sensitive, so a row starting with "a" does not mark "A" as
            // present.
            if(!letterFromNetList.contains(LETTERS[i])){
                notContainsList.add(LETTERS[i]);
            }
        }
        // If all 26 letters occur, setUntouchLetter is not called at all.
        if(notContainsList == null || notContainsList.size() == 0){
            return;
        }else{
            index_bar.setUntouchLetter(notContainsList);
        }
    }

    private void error() {
        include.setVisibility(View.VISIBLE);
        // Each failure installs a listener that reruns initData. Because the cache check still
        // fails, that issues a new request.
        include.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initView() {
        brandpage_lv = (ListView) findViewById(R.id.brandpage_lv);
        index_bar = (QuickIndexBar) findViewById(R.id.index_bar);
        tv_index = (TextView) findViewById(R.id.tv_index);
        include = (FrameLayout) findViewById(R.id.include);

        ivBrandImage1 = (SimpleDraweeView) findViewById(R.id.iv_brand_image_1);
        ivBrandImage2 = (SimpleDraweeView) findViewById(R.id.iv_brand_image_2);
        ivBrandImage3 = (SimpleDraweeView) findViewById(R.id.iv_brand_image_3);
        ivBrandImage4 = (SimpleDraweeView) findViewById(R.id.iv_brand_image_4);
        ivBrandImage5 = (SimpleDraweeView) findViewById(R.id.iv_brand_image_5);
        ivBrandImage6 = (SimpleDraweeView) findViewById(R.id.iv_brand_image_6);
        ivBrandImage7 = (SimpleDraweeView) findViewById(R.id.iv_brand_image_7);
        ivBrandImage8 = (SimpleDraweeView) findViewById(R.id.iv_brand_image_8);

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
                // Position indexes data directly. This matches the rows because the adapter was
                // built from the same list after the header was split off and the list was sorted.
                BrandInfoBean brandInfoBean = data.get(position);
                intent.putExtra("brandCode",brandInfoBean.getCode());
                intent.putExtra("brandInfo", brandInfoBean);
                startActivity(intent);
                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BRAND, StatisticsBean.TARGET_ID_BRAND_PAGE, brandInfoBean.getId());
                // The statistic is recorded after the detail screen is started, keyed by the
                // brand's id.
                Xm9mApplication.statisticsDao.add(statisticsBean);
            }
        });

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void fillNameAndSort() {
        Collections.sort(data);
    }
    // 判断一个字符是Ascill字符还是其它字符（如汉，日，韩文字符）
    private boolean isNotCase(char c) {
        if (c >= 'a' && c <= 'z')
            return false;
        if (c >= 'A' && c <= 'Z')
            return false;

        return true;
    }
    /**
     * Shows the tapped letter in the bubble. onIsShowText hides it again.
     */
    protected void showText(String letter) {
        tv_index.setVisibility(View.VISIBLE);
        tv_index.setText(letter);
    }

    @Override
    public void onClick(View v) {
        // Logo taps do nothing until a full eight-brand header exists.
        if (headerData != null && headerData.size() == 8) {
            Intent intent = new Intent(Xm9mApplication.getContext(), BrandDetailActivity.class);
            BrandInfoBean brandInfoBean = null;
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
            // An id not handled by the switch leaves brandInfoBean null, so no screen is opened
            // and nothing is logged.
            if(brandInfoBean != null) {
                intent.putExtra("brandCode",brandInfoBean.getCode());
                intent.putExtra("brandInfo", brandInfoBean);
                startActivity(intent);
                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BRAND, StatisticsBean.TARGET_ID_BRAND_PAGE, brandInfoBean.getId());
                Xm9mApplication.statisticsDao.add(statisticsBean);
            }
        }
    }
}
