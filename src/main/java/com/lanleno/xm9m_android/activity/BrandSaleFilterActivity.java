/*
 * Shows a grid of brand styles as check boxes, where the user can pick several styles or a single
 * leading "全部" (all) entry. The list comes from GlobalVariable.brandStylesBeans or, when that is
 * null or empty, from Url.BRAND_STYLES_URL; in that case the all entry is inserted at index 0 and
 * checked. The adapter keeps the all entry and the specific styles mutually exclusive, and reset
 * returns to only the all entry checked. Confirm stores a copy of the list in the global and
 * finishes with result code 2; any other exit leaves result code 3.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.BrandStylesBean;
import com.lanleno.xm9m_android.bean.BrandStylesListBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BrandSaleFilterActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnReset;
    private ImageView btnClose;
    private Button btnSure;
    private GridView gridView;

    private MyAdapter myAdapter;
    /**
     * The code treats index 0 as the all entry, which onResponse places there.
     */
    private List<BrandStylesBean> brandStylesBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preset so that closing without confirming returns 3; confirm overrides it with 2.
        setResult(3);
        initView();
        initData();

    }

    private void initView() {

        setContentView(R.layout.activity_brand_sale_filter);
        btnReset = (TextView) findViewById(R.id.btn_reset);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        gridView = (GridView) findViewById(R.id.grid_view);
        btnSure = (Button) findViewById(R.id.btn_sure);

        btnReset.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    private void initData() {

        brandStylesBeans = GlobalVariable.brandStylesBeans;
        // A cached list keeps the earlier selection, and no all entry is inserted on this path.
        if (brandStylesBeans == null || brandStylesBeans.size() == 0) {
            new OkHttpRequest.Builder()
                    .url(Url.BRAND_STYLES_URL)
                    .get(new ResultCallback<BrandStylesListBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtil.e("load brand styles error");
                        }

                        @Override
                        public void onResponse(BrandStylesListBean brandStylesListBean) {
                            if (brandStylesListBean == null || brandStylesListBean.getData() == null) {
                                return;
                            }

                            brandStylesBeans = brandStylesListBean.getData();
                            // The all entry starts checked, which is the same state that reset
                            // restores.
                            BrandStylesBean styles = new BrandStylesBean(null, null, "全部");
                            styles.setIsChecked(true);
                            brandStylesBeans.add(0, styles);

                            // Caches a copy that shares the bean objects, so later toggles are
                            // visible through the global even before confirm.
                            GlobalVariable.brandStylesBeans = new ArrayList<BrandStylesBean>(brandStylesBeans);
                            myAdapter = new MyAdapter(Xm9mApplication.getContext(),
                                    brandStylesBeans,
                                    R.layout.item_brandpage_detialfilter_grid);
                            gridView.setAdapter(myAdapter);
                        }
                    });
        } else {
            myAdapter = new MyAdapter(Xm9mApplication.getContext(),
                    brandStylesBeans,
                    R.layout.item_brandpage_detialfilter_grid);
            gridView.setAdapter(myAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                if (brandStylesBeans != null) {
                    // Example: with [全部, A, B] and A checked, reset leaves only 全部 checked. The
                    // notify below is guarded because the adapter stays null until data arrives.
                    brandStylesBeans.get(0).setIsChecked(true);
                    for (int i = 1; i < brandStylesBeans.size(); i++) {
                        brandStylesBeans.get(i).setIsChecked(false);
                    }
                }
                if (myAdapter != null)
                    myAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_sure:
                // Replaces the global with a fresh list holding the same beans and their current
                // checked flags.
                if (brandStylesBeans != null)
                    GlobalVariable.brandStylesBeans = new ArrayList<BrandStylesBean>(brandStylesBeans);
                setResult(2);
                finish();
                break;
            default:
                break;
        }
    }

    private class MyAdapter extends CommonAdapter<BrandStylesBean> {

        public MyAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final BrandStylesBean brandStylesBean) {

            if (brandStylesBean != null) {

                CheckBox checkBox = (CheckBox) holder.getView(R.id.item_brandpage_detialfilter_checkbox);
                checkBox.setText(brandStylesBean.getName());
                checkBox.setOnCheckedChangeListener(null); // a reused row still holds the listener of the item it showed before
                // Only the row at position 0 gets the listener that clears the specific styles;
                // every other row gets the one that unchecks index 0.
                if (holder.getPosition() == 0) {
                    checkBox.setChecked(brandStylesBean.isChecked());//取得ischeck属性，既是否选中
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            brandStylesBean.setIsChecked(isChecked);
                            // Checking all clears every specific style, while unchecking it
                            // changes nothing else, so the list can end with nothing checked. The
                            // redraw does not fire these callbacks again, because convert detaches
                            // each listener before setting the state.
                            if (isChecked) {
                                for (int i = 1; i < brandStylesBeans.size(); i++) {
                                    brandStylesBeans.get(i).setIsChecked(false);
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    checkBox.setChecked(brandStylesBean.isChecked());//取得ischeck属性，既是否选中
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            brandStylesBean.setIsChecked(isChecked);
                            // Example: with 全部 checked, checking A unchecks 全部 and redraws,
                            // leaving A as the only checked entry.
                            if (isChecked) {
                                brandStylesBeans.get(0).setIsChecked(false);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }
}
