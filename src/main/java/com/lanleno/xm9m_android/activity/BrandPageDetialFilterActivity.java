/*
 * Shows a sort-and-category filter screen for a brand page: four radio buttons pick a sort mode
 * and a grid of check boxes picks categories. The sort mode lives in the shared static
 * GlobalVariable.brandPageFilter (1 default, 2 price, 3 discount, 4 event). initView reads it once
 * to check the matching button, and onCheckedChanged writes it whenever a button becomes checked.
 * Categories come from GlobalVariable.brandPageFilterData or, when that is null or empty, from a
 * request built from the brandCode extra. Each check box writes its state back into its
 * CategoryBean, and the screen finishes with result code 2 on confirm and 3 otherwise.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.BrandCategorysBean;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.request.BrandCategorysRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/*
*     @props brandpage 二级筛选 Activity
*
* */
@Deprecated
public class BrandPageDetialFilterActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private ImageView brandfilter_imageview_close;// brandpage 二级筛选界面 关闭按钮
    private TextView brandfilter_reset;// 二级筛选界面 重置按钮
    private RadioButton brandfilter_button_default; // brandpage 二级筛选界面  综合排序 按钮
    private RadioButton brandfilter_button_price; // brandpage 二级筛选界面  售价 按钮
    private RadioButton brandfilter_button_discount; // brandpage 二级筛选界面  折扣 按钮
    private RadioButton brandfilter_button_event; // brandpage 二级筛选界面  活动 按钮

    private GridView brandpage_detialfilter_gridview; // brandpage 二级筛选界面 内容 gridview
    private Button brandfilter_button_sure; // brandpage 二级筛选界面 确定按钮

    /**
     * When taken from the cache this is the same list object as
     * GlobalVariable.brandPageFilterData. After a fetch it is the response list, while the global
     * holds a copy that shares the same CategoryBean objects, so checked flags show up in both.
     */
    private List<CategoryBean> categoryBeans;
    private MyAdapter myAdapter;

    /**
     * Read from the "brandCode" extra and used only to build the category request; it stays null
     * when the intent has no such extra.
     */
    private String brandCode; // 上一个页面传值

    private int brandPageFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand_page_detial_filter);
        // Result code 3 is what the caller receives when the screen closes any way other than the
        // confirm button, which replaces it with 2.
        setResult(3);
        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        if (intent != null){
            brandCode = intent.getStringExtra("brandCode");
        }

        brandfilter_button_default = (RadioButton) findViewById(R.id.brandfilter_button_default);
        brandfilter_button_price = (RadioButton) findViewById(R.id.brandfilter_button_price);
        brandfilter_button_discount = (RadioButton) findViewById(R.id.brandfilter_button_discount);
        brandfilter_button_event = (RadioButton) findViewById(R.id.brandfilter_button_event);

        brandfilter_button_sure = (Button) findViewById(R.id.brandfilter_button_sure);
        brandfilter_reset = (TextView) findViewById(R.id.brandfilter_reset);
        brandfilter_imageview_close = (ImageView) findViewById(R.id.brandfilter_imageview_close);
        brandpage_detialfilter_gridview = (GridView) findViewById(R.id.brandpage_detialfilter_gridview);

        // Restores the previous sort choice; a value outside 1 to 4 leaves all four buttons
        // unchecked. This runs before the check listeners are attached, so restoring the buttons
        // does not write the global back.
        switch (GlobalVariable.brandPageFilter){
            case 1:
                brandfilter_button_default.setChecked(true);
                break;
            case 2:
                brandfilter_button_price.setChecked(true);
                break;
            case 3:
                brandfilter_button_discount.setChecked(true);
                break;
            case 4:
                brandfilter_button_event.setChecked(true);
                break;
            default:
                break;
        }

        brandfilter_imageview_close.setOnClickListener(this);
        brandfilter_reset.setOnClickListener(this);
        brandfilter_button_sure.setOnClickListener(this);

        brandfilter_button_default.setOnCheckedChangeListener(this);
        brandfilter_button_price.setOnCheckedChangeListener(this);
        brandfilter_button_discount.setOnCheckedChangeListener(this);
        brandfilter_button_event.setOnCheckedChangeListener(this);

        // Reusing cached categories keeps the user's earlier check marks; only a null or empty
        // cache triggers a network load.
        categoryBeans = GlobalVariable.brandPageFilterData;
        if (categoryBeans == null || categoryBeans.size() == 0){
            BrandCategorysRequestBean requestBean = new BrandCategorysRequestBean(brandCode);
        new OkHttpRequest.Builder()
            .url(requestBean.toString())
            .get(new ResultCallback<BrandCategorysBean>() {
                @Override
                public void onError(Request request, Exception e) {

                    LogUtil.e("load category error");

                }

                @Override
                public void onResponse(BrandCategorysBean brandCategorysBean) {

                    // A missing body or data list leaves the grid without an adapter, so it stays
                    // empty.
                    if (brandCategorysBean == null || brandCategorysBean.getData() == null){
                        return;
                    }

                    categoryBeans = brandCategorysBean.getData();
                    // The copy is cached for the next time the screen opens; its elements are the
                    // same beans that the adapter toggles.
                    GlobalVariable.brandPageFilterData= new ArrayList<CategoryBean>(categoryBeans);
                    myAdapter= new MyAdapter(Xm9mApplication.getContext(),
                            categoryBeans,
                            R.layout.item_brandpage_detialfilter_grid);
                    brandpage_detialfilter_gridview.setAdapter(myAdapter);
                }
            });

        }else {
            myAdapter= new MyAdapter(Xm9mApplication.getContext(),
                    categoryBeans,
                    R.layout.item_brandpage_detialfilter_grid);
            brandpage_detialfilter_gridview.setAdapter(myAdapter);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Checking the default button sets the global sort mode to 1 through onCheckedChanged.
            // Every category flag is then cleared, and the grid is redrawn to show the cleared
            // boxes.
            case R.id.brandfilter_reset:
                brandfilter_button_default.setChecked(true);
                if (categoryBeans != null) {
                    for (CategoryBean categoryBean : categoryBeans) {
                        categoryBean.setIsChecked(false);
                        myAdapter.notifyDataSetChanged();
                    }
                }

                break;
            // Leaves with the result code 3 set in onCreate; a sort mode already written to the
            // global is kept.
            case R.id.brandfilter_imageview_close:
                finish();
                break;
            case R.id.brandfilter_button_sure:
                // Code 2 tells the caller to apply the filter; the choices themselves travel only
                // through GlobalVariable, since no data intent is attached.
                setResult(2);
                finish();
                break;

            default:
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the button gaining its check is handled, so each change writes the global once; for
        // example, checking the price button sets it to 2.
        if (isChecked){
            switch (buttonView.getId()){
                case R.id.brandfilter_button_default:
                    GlobalVariable.brandPageFilter = 1;
                    break;
                case R.id.brandfilter_button_price:
                    GlobalVariable.brandPageFilter = 2;
                    break;
                case R.id.brandfilter_button_discount:
                    GlobalVariable.brandPageFilter = 3;
                    break;
                case R.id.brandfilter_button_event:
                    GlobalVariable.brandPageFilter = 4;
                    break;

                default:
                    break;
            }

        }


    }

    /**
     * Binds each CategoryBean to one check box of an item_brandpage_detialfilter_grid row.
     */
    private class MyAdapter extends CommonAdapter<CategoryBean> {


        public MyAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final CategoryBean categoryBean) {

            if (categoryBean != null){
            CheckBox checkBox = (CheckBox) holder.getView(R.id.item_brandpage_detialfilter_checkbox);

            checkBox.setText(categoryBean.getName());
            checkBox.setOnCheckedChangeListener(null); // a reused row still holds the listener of the item it showed before
            checkBox.setChecked(categoryBean.getIsChecked());//取得ischeck属性，既是否选中
            // Each toggle goes straight into the bean, so the state survives row recycling and is
            // what reset and the cached global list see.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    categoryBean.setIsChecked(isChecked);
                }
            });
        }
        }
    }
}
