/*
 * Runs a filter screen for a brand's detail list, where the user either picks one of three preset
 * price ranges or types a minimum and maximum, and ticks categories in a grid. State is read from
 * and written back to static fields on GlobalVariable. Closing without confirming returns result
 * 3; confirming stores the filter and returns 2. The checkedItem and systemChangeCount fields keep
 * the preset buttons and the text fields in step. Categories come from the cached global list or,
 * if that is empty, are fetched for the brand code, with an "all" entry at index 0 that excludes
 * the others when checked.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.BrandCategorysBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.PriceConditionBean;
import com.lanleno.xm9m_android.bean.PriceFilterBean;
import com.lanleno.xm9m_android.bean.request.BrandCategorysRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 品牌专区详情筛选列表
 * </pre>
 */
public class BrandDetailFilterActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnReset;//重置按钮
    private ImageView btnClose;//关闭按钮
    private EditText etPriceMin;//最小值
    private EditText etPriceMax;//最大值
    private TextView btnPrice1, btnPrice2, btnPrice3;
    /**
     * Which preset is highlighted: 0 means none, and 1 to 3 mean index 0 to 2 of priceConditions.
     * It drives changePriceButton and is written back to the conditions' checked flags on confirm.
     */
    private int checkedItem = 0;
    /**
     * How many upcoming onTextChanged calls come from code rather than the user and must not clear
     * the preset. A preset click sets it to 2, one for each price field.
     */
    private int systemChangeCount = 0;
    private Button btnSure;//确定按钮
    private GridView gridView;
    private MyAdapter myAdapter;
    private String brandCode;//品牌id
    /**
     * The same list the grid adapter shows and mutates in place; after a fetch, index 0 is the
     * synthetic "全部" entry that the adapter and reset rely on.
     */
    private List<CategoryBean> categoryBeans;
    private LinearLayout llPrice;

    /**
     * A reference to the global list rather than a copy, so setIsChecked on confirm updates the
     * shared conditions directly.
     */
    private List<PriceConditionBean> priceConditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default result, so leaving by back or close reports 3; only the confirm button
        // replaces it with 2.
        setResult(3);
        // initData uses the views looked up here, so initView must run first.
        initView();
        initData();

    }


    private void initView() {
        setContentView(R.layout.activity_brand_detail_filter);
        btnReset = (TextView) findViewById(R.id.btn_reset);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        etPriceMin = (EditText) findViewById(R.id.et_price_min);
        etPriceMax = (EditText) findViewById(R.id.et_price_max);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        btnPrice1 = (TextView) findViewById(R.id.btn_price_1);
        btnPrice2 = (TextView) findViewById(R.id.btn_price_2);
        btnPrice3 = (TextView) findViewById(R.id.btn_price_3);
        gridView = (GridView) findViewById(R.id.grid_view);
        btnSure = (Button) findViewById(R.id.btn_sure);
    }

    private void initData() {
        Intent intent = getIntent();
        priceConditions = GlobalVariable.priceConditions;
        // With fewer than three conditions the whole preset row is hidden, because the code below
        // always reads indices 0 to 2.
        if (priceConditions == null || priceConditions.size() < 3) {
            llPrice.setVisibility(View.GONE);
        } else {
            btnPrice1.setText("￥"+priceConditions.get(0).getMin() + "~" + "￥"+priceConditions.get(0).getMax());
            btnPrice2.setText("￥"+priceConditions.get(1).getMin() + "~" + "￥"+priceConditions.get(1).getMax());
            btnPrice3.setText("￥"+priceConditions.get(2).getMin() + "~" + "￥"+priceConditions.get(2).getMax());
            btnPrice1.setOnClickListener(this);
            btnPrice2.setOnClickListener(this);
            btnPrice3.setOnClickListener(this);
            // Restores the highlight saved by an earlier confirm; if several flags were set, the
            // first one in the list wins.
            if (priceConditions.get(0).isChecked()) {
                checkedItem = 1;
                changePriceButton();
            } else if (priceConditions.get(1).isChecked()) {
                checkedItem = 2;
                changePriceButton();
            } else if (priceConditions.get(2).isChecked()) {
                checkedItem = 3;
                changePriceButton();
            }
        }
        if (intent != null) {
            brandCode = intent.getStringExtra("brandCode");
        }
        // Refills the fields from the last confirmed filter, for example a min of 50 becomes "50".
        // This runs before the watcher is attached, so these setText calls do not reset
        // checkedItem.
        if (GlobalVariable.brandDetailPriceFilterBean != null) {
            if (GlobalVariable.brandDetailPriceFilterBean.getMinPrice() != null) {
                etPriceMin.setText(GlobalVariable.brandDetailPriceFilterBean.getMinPrice() + "");
            }
            if (GlobalVariable.brandDetailPriceFilterBean.getMaxPrice() != null) {
                etPriceMax.setText(GlobalVariable.brandDetailPriceFilterBean.getMaxPrice() + "");
            }
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 程序设置价格时不取消选中的价格区间，用户手动输入时取消
                if (systemChangeCount > 0) {
                    systemChangeCount--;
                } else {
                    checkedItem = 0;
                    changePriceButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etPriceMin.addTextChangedListener(textWatcher);
        etPriceMax.addTextChangedListener(textWatcher);

        //设置监听器
        btnReset.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnPrice1.setOnClickListener(this);
        btnPrice2.setOnClickListener(this);
        btnPrice3.setOnClickListener(this);

        // When the cache has entries, the adapter works on that same list object and its beans.
        categoryBeans = GlobalVariable.brandDetaileClassifyFilterData;
        if (null == categoryBeans || categoryBeans.size() == 0) {
            // Fetches the brand's categories, with the request URL built from the request bean's
            // string form.
            BrandCategorysRequestBean brandCategorysRequestBean = new BrandCategorysRequestBean(brandCode);
            new OkHttpRequest.Builder().url(brandCategorysRequestBean.toString())
                    .get(new ResultCallback<BrandCategorysBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtil.e("load category error");
                        }

                        @Override
                        public void onResponse(BrandCategorysBean brandCategorysBean) {
                            // A null body or null data leaves the grid without an adapter; reset
                            // then only clears the price part.
                            if (brandCategorysBean == null || brandCategorysBean.getData() == null) {

                            } else {
                                categoryBeans = brandCategorysBean.getData();
                                // The synthetic "全部" entry goes first and starts checked, so with
                                // no other choice the filter means every category.
                                CategoryBean allCategory = new CategoryBean(0L, null, "全部", null, null, 0, null);

                                allCategory.setIsChecked(true);
                                categoryBeans.add(0, allCategory);
                                // Caches a new list, but the beans inside it are the same objects
                                // the adapter toggles.
                                GlobalVariable.brandDetaileClassifyFilterData = new ArrayList<>(categoryBeans);
                                myAdapter = new MyAdapter(Xm9mApplication.getContext(), categoryBeans, R.layout.item_brandpage_detialfilter_grid);
                                gridView.setAdapter(myAdapter);
                            }
                        }
                    });
        } else {
            myAdapter = new MyAdapter(Xm9mApplication.getContext(), categoryBeans, R.layout.item_brandpage_detialfilter_grid);
            gridView.setAdapter(myAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                //重置最小值和最大值
                checkedItem = 0;
                etPriceMin.setText("");
                etPriceMax.setText("");
                changePriceButton();
                //重置选项
                if (categoryBeans != null && !categoryBeans.isEmpty()) {
                    categoryBeans.get(0).setIsChecked(true);
                    for (int i = 1; i < categoryBeans.size(); i++) {
                        categoryBeans.get(i).setIsChecked(false);
                    }
                }
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_sure:
                //保存筛选数据
                PriceFilterBean priceFilterBean = new PriceFilterBean();
                // Each bound is parsed independently. Empty, non-numeric or out-of-int-range text
                // leaves that bound null, for example "abc" gives no minimum.
                String strMin = etPriceMin.getText().toString();
                String strMax = etPriceMax.getText().toString();
                if (!TextUtils.isEmpty(strMin)) {
                    try {
                        priceFilterBean.setMinPrice(Integer.parseInt(strMin));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(strMax)) {
                    try {
                        priceFilterBean.setMaxPrice(Integer.parseInt(strMax));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Reversed bounds are swapped rather than rejected: min 300 and max 100 become min
                // 100 and max 300.
                if (priceFilterBean.getMinPrice() != null && priceFilterBean.getMaxPrice() != null) {
                    if (priceFilterBean.getMinPrice() > priceFilterBean.getMaxPrice()) {
                        Integer temp = priceFilterBean.getMinPrice();
                        priceFilterBean.setMinPrice(priceFilterBean.getMaxPrice());
                        priceFilterBean.setMaxPrice(temp);
                    }
                }
                // Mirrors checkedItem onto the three conditions so initData can restore the
                // highlighted preset next time.
                if (priceConditions != null && priceConditions.size() >= 3) {
                    switch (checkedItem) {
                        case 0:
                            priceConditions.get(0).setIsChecked(false);
                            priceConditions.get(1).setIsChecked(false);
                            priceConditions.get(2).setIsChecked(false);
                            break;
                        case 1:
                            priceConditions.get(0).setIsChecked(true);
                            priceConditions.get(1).setIsChecked(false);
                            priceConditions.get(2).setIsChecked(false);
                            break;
                        case 2:
                            priceConditions.get(0).setIsChecked(false);
                            priceConditions.get(1).setIsChecked(true);
                            priceConditions.get(2).setIsChecked(false);
                            break;
                        case 3:
                            priceConditions.get(0).setIsChecked(false);
                            priceConditions.get(1).setIsChecked(false);
                            priceConditions.get(2).setIsChecked(true);
                            break;
                    }
                }
                // The price filter is stored even when both bounds are null, which means no price
                // limit.
                GlobalVariable.brandDetailPriceFilterBean = priceFilterBean;
                if (categoryBeans != null) {
                    // A new list is stored, though it holds the same bean objects.
                    GlobalVariable.brandDetaileClassifyFilterData = new ArrayList<>(categoryBeans);
                }
                // A result of 2 tells the caller that a new filter was confirmed.
                setResult(2);
                finish();
                break;
            case R.id.btn_price_1:
                // The two setText calls below each fire the watcher once, and a count of 2 makes
                // the watcher skip both so the preset stays selected.
                systemChangeCount = 2;
                // Clicking the already selected preset deselects it: with checkedItem 1, a click
                // sets it to 0 and empties both fields.
                if (checkedItem == 1) {
                    checkedItem = 0;

                    etPriceMin.setText("");
                    etPriceMax.setText("");
                } else {
                    checkedItem = 1;

                    // Fills the fields with the preset's bounds, turned into text by string
                    // concatenation.
                    etPriceMin.setText(priceConditions.get(0).getMin() + "");
                    etPriceMax.setText(priceConditions.get(0).getMax() + "");
                }
                changePriceButton();
                break;
            case R.id.btn_price_2:
                // Same toggle as the first preset, using condition index 1.
                systemChangeCount = 2;
                if (checkedItem == 2) {
                    checkedItem = 0;

                    etPriceMin.setText("");
                    etPriceMax.setText("");
                } else {
                    checkedItem = 2;

                    etPriceMin.setText(priceConditions.get(1).getMin() + "");
                    etPriceMax.setText(priceConditions.get(1).getMax() + "");
                }
                changePriceButton();
                break;
            case R.id.btn_price_3:
                // Same toggle as the first preset, using condition index 2.
                systemChangeCount = 2;
                if (checkedItem == 3) {
                    checkedItem = 0;

                    etPriceMin.setText("");
                    etPriceMax.setText("");
                } else {
                    checkedItem = 3;

                    etPriceMin.setText(priceConditions.get(2).getMin() + "");
                    etPriceMax.setText(priceConditions.get(2).getMax() + "");
                }
                changePriceButton();
                break;
            default:
                break;
        }
    }


    /**
     * Paints the chosen preset with a solid colour and white text and the others with the drawable
     * background and grey text. Values other than 0 to 3 change nothing.
     */
    private void changePriceButton() {
        switch (checkedItem) {
            case 0:
                btnPrice1.setBackgroundResource(R.drawable.classify_button_bg);
                btnPrice1.setTextColor(0xffb1b1b1);
                btnPrice2.setBackgroundResource(R.drawable.classify_button_bg);
                btnPrice2.setTextColor(0xffb1b1b1);
                btnPrice3.setBackgroundResource(R.drawable.classify_button_bg);
                btnPrice3.setTextColor(0xffb1b1b1);
                break;
            case 1:
                btnPrice1.setBackgroundColor(0xffff4474);
                btnPrice1.setTextColor(0xffffffff);
                btnPrice2.setBackgroundResource(R.drawable.classify_button_bg);
                btnPrice2.setTextColor(0xffb1b1b1);
                btnPrice3.setBackgroundResource(R.drawable.classify_button_bg);
                btnPrice3.setTextColor(0xffb1b1b1);
                break;
            case 2:
                btnPrice1.setBackgroundResource(R.drawable.classify_button_bg);
                btnPrice1.setTextColor(0xffb1b1b1);
                btnPrice2.setBackgroundColor(0xffff4474);
                btnPrice2.setTextColor(0xffffffff);
                btnPrice3.setBackgroundResource(R.drawable.classify_button_bg);
                btnPrice3.setTextColor(0xffb1b1b1);
                break;
            case 3:
                btnPrice1.setBackgroundResource(R.drawable.classify_button_bg);
                btnPrice1.setTextColor(0xffb1b1b1);
                btnPrice2.setBackgroundResource(R.drawable.classify_button_bg);
                btnPrice2.setTextColor(0xffb1b1b1);
                btnPrice3.setBackgroundColor(0xffff4474);
                btnPrice3.setTextColor(0xffffffff);
                break;
        }
    }

    /**
     * Binds each CategoryBean to a checkbox row with an optional tag, and makes the first row
     * exclude the rest.
     */
    private class MyAdapter extends CommonAdapter<CategoryBean> {
        /**
         * @param context
         * @param datas    数据源
         * @param layoutId 布局文件
         */
        public MyAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final CategoryBean categoryBean) {
            // A null item returns early, so a reused row keeps whatever it showed before.
            if (categoryBean == null) {
                return;
            }
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.item_brandpage_detialfilter_checkbox);
            checkBox.setText(categoryBean.getName());
            TextView tvItemClassifyTag = (TextView) holder.getView(R.id.tv_item_classify_tag);
            // Mark 1 and mark 2 show a tag and any other mark hides it; the hide is needed because
            // rows are reused.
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
            checkBox.setOnCheckedChangeListener(null); // a reused row still holds the listener of the item it showed before
            // Row 0 is treated as the "全部" entry. Checking it unchecks every other bean and
            // redraws the grid, while unchecking it only records false, so nothing may end up
            // checked.
            if (holder.getPosition() == 0) {
                // The state is set before the new listener is attached, so binding the row does
                // not fire a handler.
                checkBox.setChecked(categoryBean.getIsChecked());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        categoryBean.setIsChecked(isChecked);
                        if (isChecked) {
                            for (int i = 1; i < categoryBeans.size(); i++) {
                                categoryBeans.get(i).setIsChecked(false);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                checkBox.setChecked(categoryBean.getIsChecked());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        categoryBean.setIsChecked(isChecked);
                        if (isChecked) {
                            // Checking any single category unchecks "全部" and redraws; unchecking a
                            // category records false only and does not re-check "全部".
                            categoryBeans.get(0).setIsChecked(false);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

}
