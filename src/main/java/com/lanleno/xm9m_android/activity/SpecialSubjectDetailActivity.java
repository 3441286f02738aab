/*
 * Shows a subject's header (image, title, up to four description lines) above a paged grid of its
 * products, loaded over HTTP with a SubjectProductListRequestBean that holds page number and sort.
 * initView reads the subject from the intent, builds the header and listeners, and starts the
 * first request. Pull-to-refresh, the hot/new radio group and load-more all change requestBean and
 * then call requestData. The callback fills the header, then either builds the static data list
 * and adapter on the first answer or appends later pages. Product clicks open BigImgActivity,
 * which can hand back an updated requestBean and a position to scroll to.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.CommonAdapter;
import com.lanleno.xm9m_android.adapter.ViewHolder;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.SubjectInfoBean;
import com.lanleno.xm9m_android.bean.SubjectProductListBean;
import com.lanleno.xm9m_android.bean.request.SubjectProductListRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.GridViewWithHeaderAndFooter;
import com.lanleno.xm9m_android.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SpecialSubjectDetailActivity extends BaseActivity {
    /**
     * Set when the intent's subject already gave an inner image, so the image from a server answer
     * does not replace it.
     */
    private  boolean isSetTopImage = false;
    private TextView tvIntroduction;
    private SubjectProductListRequestBean requestBean;
    /**
     * Size parameters appended to image URLs: 360x180 dp for the header image and 118x118 dp for
     * each product cell.
     */
    private ImageParameter topImageParameter;
    private ImageParameter itemImageParameter;
    private CommonAdapter<ProductBean> adapter;
    SubjectInfoBean subjectInfoBean;
    private View backTable;
    private ImageView image_header_back;
    private RefreshLayout swipeContainer;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Static, so the list outlives this instance; initView and onDestroy both set it to null, and
     * null tells onResponse to build a fresh list and adapter.
     */
    public static ArrayList<ProductBean> data;
    private View bgHot;
    private View bgNew;
    private SimpleDraweeView imageView;
    private TextView tvTitle;
    private TextView tvDesc1;
    private TextView tvDesc2;
    private TextView tvDesc3;
    private TextView tvDesc4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Resets the shared list first so products left from an earlier screen are not appended
        // to.
        data = null;
        setContentView(R.layout.activity_special_subject_detail);
        tvIntroduction= (TextView) findViewById(R.id.tv_introduction);

        topImageParameter = new ImageParameter();
        topImageParameter.setWidthDp(360);
        topImageParameter.setHeightDp(180);

        itemImageParameter = new ImageParameter();
        itemImageParameter.setWidthDp(118);
        itemImageParameter.setHeightDp(118);

        backTable = findViewById(R.id.back_table);
        ImageView image_back_second = (ImageView) backTable.findViewById(R.id.image_back_second);
        image_back_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialSubjectDetailActivity.this.finish();
            }
        });
        image_header_back = (ImageView) findViewById(R.id.image_header_back);
        image_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialSubjectDetailActivity.this.finish();
            }
        });

        swipeContainer = (RefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.main_color);
        // Moves the refresh spinner 40 dp down from the top.
        swipeContainer.setProgressViewOffset(false, 0, DimensUtil.dp2px(Xm9mApplication.getContext(), 40));
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the list but keeps it non-null, so the page-1 answer goes
                // through onResponse's append branch. The load listener is set again because an
                // empty page removes it.
                if (data!=null){
                    data.clear();
                }
                requestBean.setCurrentPage(1);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        // Same next-page step as the load listener set below.
                        requestBean.setCurrentPage(requestBean.getCurrentPage()+1);
                        requestData();
                    }
                });
                requestData();
            }
        });
        // Load-more asks for the next page; onError gives the page number back if that request
        // fails.
        swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestBean.setCurrentPage(requestBean.getCurrentPage()+1);
                requestData();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // State 2 carries only the subject code and image URL, so a minimal SubjectInfoBean is
            // built from them with the other fields empty or zero; any other state expects a whole
            // parcelable SubjectInfoBean. Without a bean no header is added and no request is
            // made.
            int state = intent.getIntExtra("state", 0);
            if (state == 2) {
                String subjectCode = intent.getStringExtra("code");
                String subjectImage = intent.getStringExtra("imageUrl");
                subjectInfoBean = new SubjectInfoBean(0L, subjectCode, "", "", "", subjectImage, "",0,0);
            }else {
                subjectInfoBean = getIntent().getParcelableExtra("subjectInfoBean");
            }
        }
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.activity_classify_gridview);
        if (subjectInfoBean != null) {
            // Starts at page 1 with the "hottest" sort; the radio group switches the sort later.
            requestBean = new SubjectProductListRequestBean(1, 63, subjectInfoBean.getCode(), "hottest", "desc");
            LogUtil.e(requestBean.toString());

            //头部数据
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
                    // The list stays null until the first answer arrives, so clicks before then do
                    // nothing.
                    if (data != null) {
                        ProductBean productBean = data.get(position);
                        intent.putExtra("position", position);
                        intent.putExtra("state", 5);
                        // The detail screen gets the current requestBean so it can keep paging the
                        // same query; request code 1 pairs with the result handled in
                        // onActivityResult.
                        intent.putExtra("requestBean", requestBean);
                        intent.putExtra("parentPageId",StatisticsBean.TARGET_ID_SUBJECT_DETAILT);
                        intent.putExtra("parentTgtId",subjectInfoBean.getId());
                        startActivityForResult(intent,1);
                        //统计 点击商品(专题)
                        StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK,StatisticsBean.LABEL_PRODUCT,StatisticsBean.TARGET_ID_SUBJECT_DETAILT,productBean.getId(),subjectInfoBean.getId());
                        Xm9mApplication.statisticsDao.add(statisticsBean);
                    }

                }
            });
            View header = View.inflate(Xm9mApplication.getContext(), R.layout.item_subject_detail_header, null);
            gridView.addHeaderView(header);
            bgHot = header.findViewById(R.id.bg_hot);
            bgNew = header.findViewById(R.id.bg_new);
            imageView = (SimpleDraweeView) header.findViewById(R.id.no_login_header_iv);
            tvTitle = (TextView) header.findViewById(R.id.tv_title);
            tvDesc1 = (TextView) header.findViewById(R.id.tv_desc_1);
            tvDesc2 = (TextView) header.findViewById(R.id.tv_desc_2);
            tvDesc3 = (TextView) header.findViewById(R.id.tv_desc_3);
            tvDesc4 = (TextView) header.findViewById(R.id.tv_desc_4);

            if (subjectInfoBean.getInnerImgUrl()!=null){
                // The header image URL is the inner image passed through
                // ImageParameter.clearParameter with the header size parameters appended.
                imageView.setImageURI(Uri.parse(ImageParameter.clearParameter(subjectInfoBean.getInnerImgUrl())+ topImageParameter.toString()));
                isSetTopImage = true;
            }
            if (subjectInfoBean.getName()!=null){
                tvIntroduction.setText(subjectInfoBean.getName());
                tvTitle.setText(subjectInfoBean.getName());
            }

            RadioGroup radioGroup = (RadioGroup) header.findViewById(R.id.header_radiogroup);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Both tabs keep the same order: move the highlight, empty the list and
                    // redraw, set the sort, go back to page 1, stop any load in progress, re-add
                    // the load listener an earlier empty page may have removed, then request.
                    switch (checkedId) {
                        case R.id.button_hot:
                            bgHot.setVisibility(View.VISIBLE);
                            bgNew.setVisibility(View.INVISIBLE);
                            if (data != null) {
                                data.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            requestBean.setSort("hottest");
                            requestBean.setCurrentPage(1);
                            swipeContainer.setLoading(false);
                            swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                @Override
                                public void onLoad() {
                                    requestBean.setCurrentPage(requestBean.getCurrentPage()+1);
                                    requestData();
                                }
                            });
                            requestData();
                            break;
                        case R.id.button_new:
                            bgHot.setVisibility(View.INVISIBLE);
                            bgNew.setVisibility(View.VISIBLE);
                            if (data != null) {
                                data.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            requestBean.setSort("newest");
                            requestBean.setCurrentPage(1);
                            swipeContainer.setLoading(false);
                            swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                @Override
                                public void onLoad() {
                                    requestBean.setCurrentPage(requestBean.getCurrentPage()+1);
                                    requestData();
                                }
                            });
                            requestData();
                            break;
                    }
                }
            });
            gridView.smoothScrollToPosition(7);
            requestData();
        }

        gridView.setOnGridViewListener(new GridViewWithHeaderAndFooter.OnGridViewListener() {
            @Override
            public void onViewChanged() {
                // Position 0 is the header row; once it scrolls off, the back bar replaces the
                // back image shown over the header.
                int firstVisiblePosition = gridView.getFirstVisiblePosition();
                if (firstVisiblePosition>0){
                    backTable.setVisibility(View.VISIBLE);
                    image_header_back.setVisibility(View.GONE);
                }else {
                    backTable.setVisibility(View.GONE);
                    image_header_back.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void requestData() {
        // The spinner is switched on through post, so it runs from the UI thread's queue after the
        // current work rather than during it.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
        // The request URL is kept so both callbacks can tell whether requestBean still describes
        // this request.
        final String url = requestBean.toString();
        new OkHttpRequest.Builder().url(url).get(new ResultCallback<SubjectProductListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the list is kept and both the refresh and load indicators are
                // stopped. A failed next page is given back, so the next pull asks for it again.
                if (url.equals(requestBean.toString()) && requestBean.getCurrentPage() > 1) {
                    requestBean.setCurrentPage(requestBean.getCurrentPage() - 1);
                }
                Toast.makeText(SpecialSubjectDetailActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                        swipeContainer.setLoading(false);
                    }
                });
            }

            @Override
            public void onResponse(SubjectProductListBean subjectProductListBean) {
                // A late answer for a page or sort no longer asked for is dropped.
                if (!url.equals(requestBean.toString())) {
                    return;
                }
                if (subjectProductListBean != null) {
                    SubjectInfoBean subjectInfo = subjectProductListBean.getSubjectInfo();
                    if (subjectInfo!=null){
                        if (subjectInfo.getName()!=null){
                            tvTitle.setText(subjectInfo.getName());
                            tvIntroduction.setText(subjectInfo.getName());
                        }
                        if (!isSetTopImage&&subjectInfo.getInnerImgUrl()!=null){
                            imageView.setImageURI(Uri.parse(ImageParameter.clearParameter(subjectInfo.getInnerImgUrl())+ topImageParameter.toString()));
                        }
                        String desc = subjectInfo.getDesc();
                        if (desc!=null){
                            String[] split = desc.split("<br>");
                            if (split.length>=1){
                                tvDesc1.setText(split[0]);
                            }
                            if (split.length>=2){
                                tvDesc2.setText(split[1]);
                            }
                            if (split.length>=3){
                                tvDesc3.setText(split[2]);
                            }
                            if (split.length>=4){
                                tvDesc4.setText(split[3]);
                            }
                        }
                    }
                    if (subjectProductListBean.getData() != null) {

                        List<ProductBean> productBeans = subjectProductListBean.getData();
                        // First answer: the list and adapter are built here and set on the grid
                        // once; later answers reuse them.
                        if (data == null) {
                            data = new ArrayList<ProductBean>(productBeans);
                            // Each cell shows the product image, a new-today mark, price, rebate,
                            // discount and coupon text; GlobalVariable.classifyFilter then picks
                            // which of the price row, discount and event stay visible.
                            adapter = new CommonAdapter<ProductBean>(Xm9mApplication.getContext(), data, R.layout.item_classify_gridview) {
                                @Override
                                public void convert(ViewHolder holder, ProductBean productBean) {
                                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.item_gridview_image);
                                    if (productBean.getImageUrl() != null) {
                                        simpleDraweeView.setImageURI(Uri.parse(ImageParameter.clearParameter(productBean.getImageUrl()) + itemImageParameter.toString()));
                                    }
                                    if (productBean.isTodayProduct()){
                                        holder.setVisible(R.id.iv_new,true);
                                    }else {
                                        holder.setVisible(R.id.iv_new,false);
                                    }
                                    holder.setText(R.id.tv_price, "￥" + productBean.getWapPrice());
                                    holder.setText(R.id.tv_rebate, productBean.getWapRebateAmount());
                                    // A discount of "10" shows a fixed label instead of a number;
                                    // any other value is shown with a suffix, e.g. "8" becomes "8"
                                    // plus the suffix.
                                    if ("10".equals(productBean.getWapDiscount())) {
                                        holder.setText(R.id.tv_discount, "一口价");
                                    } else {
                                        holder.setText(R.id.tv_discount, productBean.getWapDiscount() + "折");
                                    }
                                    if (productBean.getCoupon() != null) {
                                        holder.setText(R.id.tv_event, "减" + productBean.getCoupon().getDenominations() + "元");
                                    } else {
                                        holder.setText(R.id.tv_event, "暂无活动");
                                    }
                                    // Values 1 to 4 leave at most one of the three fields visible,
                                    // and 1 hides all three; any other value changes no
                                    // visibility.
                                    switch (GlobalVariable.classifyFilter) {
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
                        } else {
                            // An empty page ends paging: the load listener is removed until a
                            // refresh or tab change sets it again. An empty page 1 after a refresh
                            // lands here too, since the list is then non-null.
                            if (subjectProductListBean.getData().isEmpty()) {
                                swipeContainer.setOnLoadListener(null);
                                Toast.makeText(Xm9mApplication.getContext(), "没有更多了！", Toast.LENGTH_SHORT).show();
                            } else {
                                data.addAll(subjectProductListBean.getData());
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                // Both indicators stop even when the body is null; a stale answer returns before
                // this and leaves them to the current request.
                swipeContainer.setRefreshing(false);
                swipeContainer.setLoading(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 brings back the last viewed position and its requestBean, which may be on
        // a later page, so the next load-more continues from there.
        if (requestCode == 1 && resultCode == 1) {
            if (data!=null){
                int position = data.getIntExtra("position", 0);
                requestBean = data.getParcelableExtra("requestBean");
                if (gridView != null) {
                    adapter.notifyDataSetChanged();
                    // Scrolls to the first cell of the row after the viewed one, three cells per
                    // row: position 4 gives (4/3+1)*3 = 6.
                    int scrollPosition = (position / 3 + 1) * 3;
                    gridView.smoothScrollToPosition(scrollPosition);
                }
            }
        }
        // Request and result code 2 only redraw the grid.
        if (requestCode == 2&&resultCode == 2) {
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static list so it does not hold products after the screen is gone.
        data = null;
    }
}
