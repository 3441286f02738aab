/*
 * Loads the product category list from Url.CATEGORY_URL and shows it in a grid. Tapping a category
 * records a click statistic and opens ClassifyActivity with that category. getSuccessView sets up
 * Fresco, the layout and the click handler, while requestData fills categoryBeans and the adapter.
 * The click handler reads categoryBeans by position, so taps depend on a completed response.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.ClassifyActivity;
import com.lanleno.xm9m_android.adapter.ClassifyAdapter;
import com.lanleno.xm9m_android.bean.CategoryBean;
import com.lanleno.xm9m_android.bean.CategoryListBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;

import java.util.List;

// 分类
@Deprecated
public class ClassifyFragment extends BaseFragment {

    private GridView framelayout_calssify_gridview;

    private ClassifyAdapter classifyAdapter;

    private List<CategoryBean> categoryBeans;

    private View view;

    @Override
    protected View getSuccessView() {
        // Runs on every call to getSuccessView, before the layout is inflated and before the
        // adapter is built.
        Fresco.initialize(Xm9mApplication.getContext());
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_classify, null);
        framelayout_calssify_gridview = (GridView) view.findViewById(R.id.framelayout_calssify_gridview);
        framelayout_calssify_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Xm9mApplication.getContext(), ClassifyActivity.class);
                // 传递参数
                intent.putExtra("classifyBean", categoryBeans.get(position));
                // The click is recorded before ClassifyActivity starts, keyed by the tapped
                // category's id.
                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_CLASSIFY, StatisticsBean.TARGET_ID_CLASSIFY_LIST, categoryBeans.get(position).getId());
                Xm9mApplication.statisticsDao.add(statisticsBean);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void requestData() {
        new OkHttpRequest.Builder().url(Url.CATEGORY_URL)
                .get(new ResultCallback<CategoryListBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("load category error");
                        error();
                    }

                    @Override
                    public void onResponse(CategoryListBean categoryListBean) {

                        // A null body or a null list both show the error state. An empty list
                        // still reaches success(""), so the grid simply stays empty.
                        if (categoryListBean != null && categoryListBean.getData() != null) {
                            categoryBeans = categoryListBean.getData();
                            // Logs the whole category list at error level on every successful
                            // load.
                            LogUtil.e("json---------", categoryBeans.toString());
                            classifyAdapter = new ClassifyAdapter(Xm9mApplication.getContext(), categoryBeans, R.layout.item_classify_grid);
                            framelayout_calssify_gridview.setAdapter(classifyAdapter);
                            success("");
                        } else {
                            error();
                        }
                    }
                });
    }


}
