/*
 * Builds a category screen with three sections: eight featured category images, a four-column grid
 * of hot categories shown as ListView rows, and seven hot brands, each filled from its own server
 * list. getSuccessView inflates the layout and binds every widget into fields, and requestData
 * then fills the three sections. For each section it reuses a list already held in a field when
 * that list is large enough, and requests the list otherwise. The held lists are read by index in
 * setSelectionCategory, setHotClassify and setHotBrand, so a list must be stored before its helper
 * runs. finishPage is reset at the start of requestData and raised once per section that loads;
 * the section that brings it to 3 calls success(""), and the others call error().
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BrandDetailActivity;
import com.lanleno.xm9m_android.activity.BrandPageActivity;
import com.lanleno.xm9m_android.activity.ClassifyActivity;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.CategoryListBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;

import java.util.List;

public class NewClassifyFragment extends BaseFragment {

    private ScrollView scrollView;
    /**
     * Root view inflated in getSuccessView. Inside the adapter, getView declares a local named
     * view that shadows this field.
     */
    private View view;

    // 类目
    private List<CategoryBean> categoryBeans;
    // 精选类目
    private List<CategoryBean> selectionCategoryBeans;
    // 品牌信息
    private List<BrandInfoBean> brandInfoBeans;

    // 请求数据完成标识
    private int finishPage;

    // 精选类目
    private LinearLayout lvSelectionClassify;
    /**
     * The eight featured slots are filled in order from selectionCategoryBeans indices 0 to 7, and
     * only after a list of at least eight entries is stored.
     */
    private SimpleDraweeView ivSelection1;
    private SimpleDraweeView ivSelection2;
    private SimpleDraweeView ivSelection3;
    private SimpleDraweeView ivSelection4;
    private SimpleDraweeView ivSelection5;
    private SimpleDraweeView ivSelection6;
    private SimpleDraweeView ivSelection7;
    private SimpleDraweeView ivSelection8;

    // 热门类目列表
    private LinearLayout lvHotClassify;
    /**
     * Each row of this list holds four hot categories. Its adapter is set only in the hot-category
     * response callback, so the list stays empty until that response arrives.
     */
    private ListView listView;
    
    // 热门品牌
    private LinearLayout lvHotBrand;
    /**
     * Seven hot-brand cells, each made of a container, a logo and a text view. Cell n shows
     * brandInfoBeans index n-1.
     */
    private LinearLayout llHotBrand1;
    private SimpleDraweeView ivHotBrand1;
    private TextView tvHotBrand1;
    private LinearLayout llHotBrand2;
    private SimpleDraweeView ivHotBrand2;
    private TextView tvHotBrand2;
    private LinearLayout llHotBrand3;
    private SimpleDraweeView ivHotBrand3;
    private TextView tvHotBrand3;
    private LinearLayout llHotBrand4;
    private SimpleDraweeView ivHotBrand4;
    private TextView tvHotBrand4;
    private LinearLayout llHotBrand5;
    private SimpleDraweeView ivHotBrand5;
    private TextView tvHotBrand5;
    private LinearLayout llHotBrand6;
    private SimpleDraweeView ivHotBrand6;
    private TextView tvHotBrand6;
    private LinearLayout llHotBrand7;
    private SimpleDraweeView ivHotBrand7;
    private TextView tvHotBrand7;

    // 查看更多品牌按钮
    private LinearLayout btnMore;
    @Override
    protected View getSuccessView() {
        // Inflated with the application context from Xm9mApplication. The callbacks in requestData
        // use the fields looked up below, so they depend on this method having run first.
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_new_classify, null);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        
        // 精选类目
        lvSelectionClassify = (LinearLayout) view.findViewById(R.id.lv_selection_classify);
        ivSelection1 = (SimpleDraweeView) view.findViewById(R.id.iv_selection_1);
        ivSelection2 = (SimpleDraweeView) view.findViewById(R.id.iv_selection_2);
        ivSelection3 = (SimpleDraweeView) view.findViewById(R.id.iv_selection_3);
        ivSelection4 = (SimpleDraweeView) view.findViewById(R.id.iv_selection_4);
        ivSelection5 = (SimpleDraweeView) view.findViewById(R.id.iv_selection_5);
        ivSelection6 = (SimpleDraweeView) view.findViewById(R.id.iv_selection_6);
        ivSelection7 = (SimpleDraweeView) view.findViewById(R.id.iv_selection_7);
        ivSelection8 = (SimpleDraweeView) view.findViewById(R.id.iv_selection_8);
        
        // 热门类目列表
        lvHotClassify = (LinearLayout) view.findViewById(R.id.lv_hot_classify);
        listView = (ListView) view.findViewById(R.id.list_view);
        
        // 热门品牌
        lvHotBrand = (LinearLayout) view.findViewById(R.id.lv_hot_brand);
        llHotBrand1 = (LinearLayout) view.findViewById(R.id.ll_hot_brand_1);
        ivHotBrand1 = (SimpleDraweeView) view.findViewById(R.id.iv_hot_brand_1);
        tvHotBrand1 = (TextView) view.findViewById(R.id.tv_hot_brand_1);
        llHotBrand2 = (LinearLayout) view.findViewById(R.id.ll_hot_brand_2);
        ivHotBrand2 = (SimpleDraweeView) view.findViewById(R.id.iv_hot_brand_2);
        tvHotBrand2 = (TextView) view.findViewById(R.id.tv_hot_brand_2);
        llHotBrand3 = (LinearLayout) view.findViewById(R.id.ll_hot_brand_3);
        ivHotBrand3 = (SimpleDraweeView) view.findViewById(R.id.iv_hot_brand_3);
        tvHotBrand3 = (TextView) view.findViewById(R.id.tv_hot_brand_3);
        llHotBrand4 = (LinearLayout) view.findViewById(R.id.ll_hot_brand_4);
        ivHotBrand4 = (SimpleDraweeView) view.findViewById(R.id.iv_hot_brand_4);
        tvHotBrand4 = (TextView) view.findViewById(R.id.tv_hot_brand_4);
        llHotBrand5 = (LinearLayout) view.findViewById(R.id.ll_hot_brand_5);
        ivHotBrand5 = (SimpleDraweeView) view.findViewById(R.id.iv_hot_brand_5);
        tvHotBrand5 = (TextView) view.findViewById(R.id.tv_hot_brand_5);
        llHotBrand6 = (LinearLayout) view.findViewById(R.id.ll_hot_brand_6);
        ivHotBrand6 = (SimpleDraweeView) view.findViewById(R.id.iv_hot_brand_6);
        tvHotBrand6 = (TextView) view.findViewById(R.id.tv_hot_brand_6);
        llHotBrand7 = (LinearLayout) view.findViewById(R.id.ll_hot_brand_7);
        ivHotBrand7 = (SimpleDraweeView) view.findViewById(R.id.iv_hot_brand_7);
        tvHotBrand7 = (TextView) view.findViewById(R.id.tv_hot_brand_7);

        // 查看更多品牌按钮
        btnMore = (LinearLayout) view.findViewById(R.id.btn_more);

        // The list sits inside the ScrollView. Keeping it unfocusable and scrolling to 0,0 is
        // meant to keep the page starting at its top rather than at the list.
        listView.setFocusable(false);

        // 将ScrollView滚动到顶部
        scrollView.smoothScrollTo(0, 0);
        
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full brand page with no extras. The intent is built with the
                // application context and the NEW_TASK flag.
                Intent intent = new Intent(Xm9mApplication.getContext(), BrandPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    protected void requestData() {
        // Reset on every call. Each of the three sections below adds one to it as it loads,
        // whether from held data or from a fresh response.
        finishPage = 0;
        
        // 加载精选分类
        if ((selectionCategoryBeans != null) && (selectionCategoryBeans.size() >= 8)) {
            // A featured list held from an earlier load is reused only if it still has the eight
            // entries the slots need; the slots keep the bindings made back then. This is the
            // first section checked, so the counter is 1 after this step and the else branch runs.
            finishPage++;
            if (finishPage == 3) {
                // 加载成功
                success("");
            } else {
                error();
            }
        } else {
            OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
            builder.url(Url.CATEGORY_CATEGORIES_CUSTOM_URL).get(new ResultCallback<CategoryListBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtil.e("load category error");
    
                    // Clearing the field makes the next requestData request the list again instead
                    // of reusing it.
                    selectionCategoryBeans = null;
                    
                    // The whole featured section is hidden with GONE, so it takes no space in the
                    // ScrollView.
                    lvSelectionClassify.setVisibility(View.GONE);
                    
                    error();
                }
    
                @Override
                public void onResponse(CategoryListBean response) {
                    // A response with fewer than eight entries cannot fill the eight slots, so it
                    // is handled like a failure: the list is cleared and the section is hidden.
                    if ((response != null) && (response.getData() != null) && (response.getData().size() >= 8)) {
                        // Stored before the helper calls, because setSelectionCategory reads this
                        // field by index.
                        selectionCategoryBeans = response.getData();
    
                        setSelectionCategory(ivSelection1, 0);
                        setSelectionCategory(ivSelection2, 1);
                        setSelectionCategory(ivSelection3, 2);
                        setSelectionCategory(ivSelection4, 3);
                        setSelectionCategory(ivSelection5, 4);
                        setSelectionCategory(ivSelection6, 5);
                        setSelectionCategory(ivSelection7, 6);
                        setSelectionCategory(ivSelection8, 7);
    
                        lvSelectionClassify.setVisibility(View.VISIBLE);
                        
                        // Counts the featured section as loaded. Only the increment that reaches
                        // 3, after the other two sections have also counted, calls success.
                        finishPage++;
                        if (finishPage == 3) {
                            // 加载成功
                            success("");
                        } else {
                            error();
                        }
                    } else {
                        // With the field set to null, the cache check at the top of requestData
                        // fails next time, so the list is fetched again.
                        selectionCategoryBeans = null;
    
                        lvSelectionClassify.setVisibility(View.GONE);
                        
                        error();
                    }
                }
            });
        }

        // 加载热门分类
        if ((categoryBeans != null) && (categoryBeans.size() != 0)) {
            // Any non-empty held list is reused, and the adapter set when it was loaded stays on
            // the ListView.
            finishPage++;
            if (finishPage == 3) {
                // 加载成功
                success("");
            } else {
                error();
            }
        } else {
            OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
            builder.url(Url.CATEGORY_URL).get(new ResultCallback<CategoryListBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtil.e("load category error");

                    categoryBeans = null;

                    lvHotClassify.setVisibility(View.GONE);
                    
                    error();
                }

                @Override
                public void onResponse(CategoryListBean response) {
                    // Unlike the other two sections, this one sets no minimum size. An empty list
                    // gives zero rows and the section is still shown, but because its size is 0
                    // the next requestData requests it again.
                    if ((response != null) && (response.getData() != null)) {
                        categoryBeans = response.getData();
                        
                        // 行数
                        int count = categoryBeans.size() / 4;
                        // Each row holds four categories, and a remainder adds one partial tail
                        // row. For example, 10 categories give 10/4 = 2 full rows plus 1 tail row,
                        // so count is 3; 8 categories give exactly 2 rows.
                        if (categoryBeans.size() % 4 > 0) {
                            // 尾行
                            count ++;
                        }
                        
                        // getCount returns this fixed row count. The anonymous adapter captures
                        // this final copy, so it does not change if categoryBeans is later
                        // replaced.
                        final int finalCount = count;
                        listView.setAdapter(new BaseAdapter() {

                            @Override
                            public int getCount() {
                                return finalCount;
                            }

                            @Override
                            public Object getItem(int position) {
                                // No item objects are exposed. getView reads categoryBeans
                                // directly, using the row position.
                                return null;
                            }

                            @Override
                            public long getItemId(int position) {
                                return 0;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // A fresh row is inflated on every call and convertView is never
                                // reused. Slots hidden in a tail row therefore never carry over
                                // into a full row.
                                View view = View.inflate(Xm9mApplication.getContext(), R.layout.item_new_classify, null);
                                
                                // 热门分类
                                RelativeLayout rlHotClassify1 = (RelativeLayout) view.findViewById(R.id.rl_item_classify_1);
                                SimpleDraweeView ivHotClassify1 = (SimpleDraweeView) view.findViewById(R.id.iv_item_classify_1);
                                TextView tvHotClassify1 = (TextView) view.findViewById(R.id.tv_item_classify_1);
                                TextView tvHotClassifyTag1 = (TextView) view.findViewById(R.id.tv_item_classify_tag_1);
                                RelativeLayout rlHotClassify2 = (RelativeLayout) view.findViewById(R.id.rl_item_classify_2);
                                SimpleDraweeView ivHotClassify2 = (SimpleDraweeView) view.findViewById(R.id.iv_item_classify_2);
                                TextView tvHotClassify2 = (TextView) view.findViewById(R.id.tv_item_classify_2);
                                TextView tvHotClassifyTag2 = (TextView) view.findViewById(R.id.tv_item_classify_tag_2);
                                View viewHotClassify2 = view.findViewById(R.id.view_item_classify_2);
                                RelativeLayout rlHotClassify3 = (RelativeLayout) view.findViewById(R.id.rl_item_classify_3);
                                SimpleDraweeView ivHotClassify3 = (SimpleDraweeView) view.findViewById(R.id.iv_item_classify_3);
                                TextView tvHotClassify3 = (TextView) view.findViewById(R.id.tv_item_classify_3);
                                TextView tvHotClassifyTag3 = (TextView) view.findViewById(R.id.tv_item_classify_tag_3);
                                View viewHotClassify3 = view.findViewById(R.id.view_item_classify_3);
                                RelativeLayout rlHotClassify4 = (RelativeLayout) view.findViewById(R.id.rl_item_classify_4);
                                SimpleDraweeView ivHotClassify4 = (SimpleDraweeView) view.findViewById(R.id.iv_item_classify_4);
                                TextView tvHotClassify4 = (TextView) view.findViewById(R.id.tv_item_classify_4);
                                TextView tvHotClassifyTag4 = (TextView) view.findViewById(R.id.tv_item_classify_tag_4);
                                
                                // Rows below size/4 are full and show indices position*4 to
                                // position*4+3. With 10 categories, row 1 shows indices 4 to 7,
                                // and row 2, the tail, takes the else branch. When size%4 is 0, no
                                // row reaches the else branch, because count equals size/4.
                                if (position < (categoryBeans.size() / 4)) {
                                    setHotClassify(rlHotClassify1, ivHotClassify1, tvHotClassify1, tvHotClassifyTag1, (position * 4));
                                    setHotClassify(rlHotClassify2, ivHotClassify2, tvHotClassify2, tvHotClassifyTag2, (position * 4) + 1);
                                    setHotClassify(rlHotClassify3, ivHotClassify3, tvHotClassify3, tvHotClassifyTag3, (position * 4) + 2);
                                    setHotClassify(rlHotClassify4, ivHotClassify4, tvHotClassify4, tvHotClassifyTag4, (position * 4) + 3);
                                } else {
                                    // The remainder sets how many tail slots are filled. The rest
                                    // are made INVISIBLE, which unlike GONE keeps their layout
                                    // space. With 10 categories the remainder is 2, so row 2 fills
                                    // slots 1 and 2 with indices 8 and 9 and hides slots 3 and 4.
                                    if ((categoryBeans.size() % 4) == 1) {
                                        setHotClassify(rlHotClassify1, ivHotClassify1, tvHotClassify1, tvHotClassifyTag1, (position * 4));
                                        
                                        // view_item_classify_2 and view_item_classify_3 are hidden
                                        // along with slots 2 and 3; slot 4 has no such view.
                                        viewHotClassify2.setVisibility(View.INVISIBLE);
                                        viewHotClassify3.setVisibility(View.INVISIBLE);
                                        rlHotClassify2.setVisibility(View.INVISIBLE);
                                        rlHotClassify3.setVisibility(View.INVISIBLE);
                                        rlHotClassify4.setVisibility(View.INVISIBLE);
                                    } else if ((categoryBeans.size() % 4) == 2) {
                                        setHotClassify(rlHotClassify1, ivHotClassify1, tvHotClassify1, tvHotClassifyTag1, (position * 4));
                                        setHotClassify(rlHotClassify2, ivHotClassify2, tvHotClassify2, tvHotClassifyTag2, (position * 4) + 1);
                                        
                                        viewHotClassify3.setVisibility(View.INVISIBLE);
                                        rlHotClassify3.setVisibility(View.INVISIBLE);
                                        rlHotClassify4.setVisibility(View.INVISIBLE);
                                    } else if ((categoryBeans.size() % 4) == 3) {
                                        setHotClassify(rlHotClassify1, ivHotClassify1, tvHotClassify1, tvHotClassifyTag1, (position * 4));
                                        setHotClassify(rlHotClassify2, ivHotClassify2, tvHotClassify2, tvHotClassifyTag2, (position * 4) + 1);
                                        setHotClassify(rlHotClassify3, ivHotClassify3, tvHotClassify3, tvHotClassifyTag3, (position * 4) + 2);
                                        
                                        // With a remainder of 3, only slot 4 is hidden, and
                                        // view_item_classify_3 stays visible.
                                        rlHotClassify4.setVisibility(View.INVISIBLE);
                                    }
                                }

                                return view;
                            }
                            
                        });
                        
                        // The section is shown only after the adapter is in place.
                        lvHotClassify.setVisibility(View.VISIBLE);

                        finishPage++;
                        if (finishPage == 3) {
                            // 加载成功
                            success("");
                        } else {
                            error();
                        }
                    } else {
                        // Reached only when the response or its data is null, since an empty list
                        // is accepted above.
                        categoryBeans = null;

                        lvHotClassify.setVisibility(View.GONE);
                        
                        error();
                    }
                }
            });
        }

        // 加载热门品牌
        if ((brandInfoBeans != null) && brandInfoBeans.size() >= 7) {
            // A held brand list is reused only if it has at least the seven entries the cells
            // read.
            finishPage++;
            if (finishPage == 3) {
                // 加载成功
                success("");
            } else {
                error();
            }
        } else {
            OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
            builder.url(Url.BRAND_BRANDS_CUSTOM_URL).get(new ResultCallback<BrandInfoListBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtil.e("load category error");

                    brandInfoBeans = null;

                    lvHotBrand.setVisibility(View.GONE);

                    error();
                }

                @Override
                public void onResponse(BrandInfoListBean response) {
                    // Seven cells need seven entries. A shorter list hides the section and clears
                    // the field, so it is requested again next time.
                    if ((response != null) && (response.getData() != null) && (response.getData().size() >= 7)) {
                        // Stored before setHotBrand runs, because that helper reads this field by
                        // index.
                        brandInfoBeans = response.getData();

                        setHotBrand(llHotBrand1, ivHotBrand1, tvHotBrand1, 0);
                        setHotBrand(llHotBrand2, ivHotBrand2, tvHotBrand2, 1);
                        setHotBrand(llHotBrand3, ivHotBrand3, tvHotBrand3, 2);
                        setHotBrand(llHotBrand4, ivHotBrand4, tvHotBrand4, 3);
                        setHotBrand(llHotBrand5, ivHotBrand5, tvHotBrand5, 4);
                        setHotBrand(llHotBrand6, ivHotBrand6, tvHotBrand6, 5);
                        setHotBrand(llHotBrand7, ivHotBrand7, tvHotBrand7, 6);

                        lvHotBrand.setVisibility(View.VISIBLE);
                        
                        // Counts the brand section as loaded, in the same way as the other two
                        // sections.
                        finishPage++;
                        if (finishPage == 3) {
                            // 加载成功
                            success("");
                        } else {
                            error();
                        }
                    } else {
                        // Clearing the field forces a new request on the next requestData call.
                        brandInfoBeans = null;

                        lvHotBrand.setVisibility(View.GONE);

                        error();
                    }
                }
            });
        }
    }
    
    /**
     * Fills one slot of a hot-category row from categoryBeans at the given index and makes the
     * slot open that category. getView's row arithmetic keeps the index below
     * categoryBeans.size(). A null entry leaves the slot as inflated, with no text and no click
     * listener.
     */
    private void setHotClassify(RelativeLayout rlItemClassify, SimpleDraweeView ivItemClassify, TextView tvItemClassify, TextView tvItemClassifyTag, int position) {
        if (categoryBeans.get(position) != null) {
            final CategoryBean categoryBean = categoryBeans.get(position);

            // A null or empty image URL leaves the image as the layout defines it.
            if (!TextUtils.isEmpty(categoryBean.getSmImgUrl())) {
                Uri uri = Uri.parse(categoryBean.getSmImgUrl());
                ivItemClassify.setImageURI(uri);
            }
            
            tvItemClassify.setText(categoryBean.getName());

            // Mark 1 and mark 2 each show their own tag text; any other mark value hides the tag
            // with GONE.
            switch (categoryBean.getMark()) {
                case 1:
                    tvItemClassifyTag.setText("应季");
                    tvItemClassifyTag.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvItemClassifyTag.setText("反季");
                    tvItemClassifyTag.setVisibility(View.VISIBLE);
                    break;
                default:
                    tvItemClassifyTag.setVisibility(View.GONE);
                    break;
            }
            
            // The listener captures this final bean, so each slot opens the category it was bound
            // to, even after categoryBeans is replaced.
            rlItemClassify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Xm9mApplication.getContext(), ClassifyActivity.class);
                    // The whole bean is put into the intent, so CategoryBean has to be
                    // Serializable or Parcelable.
                    intent.putExtra("classifyBean", categoryBean);
    
                    // 统计
                    StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_CLASSIFY, StatisticsBean.TARGET_ID_CLASSIFY_LIST, categoryBean.getId());
                    // The click is recorded through statisticsDao before the category screen
                    // opens. The label and target constants mark it as coming from the
                    // hot-category list.
                    Xm9mApplication.statisticsDao.add(statisticsBean);
                    
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Fills one hot-brand cell from brandInfoBeans at the given index and makes the cell open that
     * brand's detail screen. It is called only with indices 0 to 6, after the list has been
     * checked to hold at least seven entries. A null entry leaves the cell unbound.
     */
    private void setHotBrand(LinearLayout llHotBrand, SimpleDraweeView ivHotBrand, TextView tvHotBrand, int position) {
        if (brandInfoBeans.get(position) != null) {
            final BrandInfoBean brandInfoBean = brandInfoBeans.get(position);

            if (!TextUtils.isEmpty(brandInfoBean.getLogoImageUrl())) {
                Uri uri = Uri.parse(brandInfoBean.getLogoImageUrl());
                ivHotBrand.setImageURI(uri);
            }

            // The cell's text comes from the brand's getActivity value, not from a brand name.
            tvHotBrand.setText(brandInfoBean.getActivity());

            llHotBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Xm9mApplication.getContext(), BrandDetailActivity.class);
                    // Both the brand code and the whole bean are passed, so BrandInfoBean must
                    // also be storable as an intent extra.
                    intent.putExtra("brandCode", brandInfoBean.getCode());
                    intent.putExtra("brandInfo", brandInfoBean);
                    
                    // 统计
                    StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BRAND, StatisticsBean.TARGET_ID_BRAND_PAGE, brandInfoBean.getId());
                    // Recorded with the brand label and brand-page target before the detail screen
                    // starts.
                    Xm9mApplication.statisticsDao.add(statisticsBean);
                    
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds one featured slot from selectionCategoryBeans at the given index. A featured slot has
     * only an image and a click listener, with no text or tag, and a null entry leaves it unbound.
     */
    private void setSelectionCategory(SimpleDraweeView simpleDraweeView, int position) {
        if (selectionCategoryBeans.get(position) != null) {
            final CategoryBean categoryBean = selectionCategoryBeans.get(position);

            if (!TextUtils.isEmpty(categoryBean.getSmImgUrl())) {
                Uri uri = Uri.parse(categoryBean.getSmImgUrl());
                simpleDraweeView.setImageURI(uri);
            }

            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Xm9mApplication.getContext(), ClassifyActivity.class);
                    intent.putExtra("classifyBean", categoryBean);
                    // This flag separates a featured click from a hot-category click, which sends
                    // only classifyBean to the same ClassifyActivity.
                    intent.putExtra("isSelection", true);
    
                    // 统计
                    StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_SELECTION_CLASSIFY, StatisticsBean.TARGET_ID_SELECTION_CLASSIFY_LIST, categoryBean.getId());
                    // Logged with the featured-category label and target, so these clicks are
                    // counted apart from hot-category clicks.
                    Xm9mApplication.statisticsDao.add(statisticsBean);
                    
                    startActivity(intent);
                }
            });
        }
    }

}
