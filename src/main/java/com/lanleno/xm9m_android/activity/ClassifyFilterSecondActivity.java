/*
 * Lets the user pick brands from one screen: the first eight brands appear as logo tiles across
 * the top, and the rest fill an alphabetised ListView with a letter index bar beside it. onCreate
 * binds the views, then requestData either reuses the two lists kept in GlobalVariable or
 * downloads every brand in one request and splits them. Both paths end in initData, which paints
 * the tiles, sorts and shows the list, and wires the index bar. Picks live as the checked flag on
 * each BrandInfoBean, and the lists are the same objects GlobalVariable holds, so picks outlast
 * this screen until reset clears them.
 */
package com.lanleno.xm9m_android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.adapter.ClassifyFilterAdapter;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.BrandInfoListBean;
import com.lanleno.xm9m_android.bean.request.BrandListRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.view.QuickIndexBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 分类筛选 二
 */
public class ClassifyFilterSecondActivity extends BaseActivity implements View.OnClickListener {
    private ImageView filter_second_back1;   //返回
    private TextView filter_second_reset;  //重置
    private ListView filter_second_listview;  //listview
    private QuickIndexBar filtersecond_index_bar;  //右边字母
    private TextView filtersecond_textview;   //右边字母显示
    /**
     * Brands shown in the list, meaning everything after the hot brands. It is the same object as
     * GlobalVariable.classifyFilterListData, so sorting or checking here also changes the cache.
     */
    private ArrayList<BrandInfoBean> data;
    private BrandListRequestBean requestBean;
    private ClassifyFilterAdapter classifyFilterAdapter;
    /**
     * Hot brands taken off the front of the download, at most eight; tile i shows element i. Tiles
     * are filled and clickable only when it holds exactly eight.
     */
    private ArrayList<BrandInfoBean> headerData;

    private SimpleDraweeView filter_second_image1, filter_second_image2, filter_second_image3, filter_second_image4;   //热门品牌 图片1 2 3 4
    private SimpleDraweeView filter_second_image5, filter_second_image6, filter_second_image7, filter_second_image8;   //热门品牌 图片5 6 7 8

    private ClassifyFilterAdapter.ViewHolder viewHolder;   //注意是ClassifyFilterAdapter中的 ViewHolder


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_filter_second);
        initView();
        requestData();
    }

    //网络请求数据
    private void requestData() {
        //如果内存中已有值
        data = GlobalVariable.classifyFilterListData;
        headerData = GlobalVariable.classifyFilterHeaderData;
        // The cache is used only when both lists are non-empty; otherwise a fresh download runs.
        // Example: a cached list of 0 rows with 8 header brands still triggers the request.
        if (data != null && data.size() != 0 && headerData != null && headerData.size() != 0) {
            initData();
        } else {  //如果没有 ，从网上进行请求数据
            requestBean = new BrandListRequestBean();
            // One page of Integer.MAX_VALUE rows asks for the whole brand list in a single call,
            // so the list and the index bar cover every brand with no paging.
            requestBean.setCurrentPage(1);
            requestBean.setPageSize(Integer.MAX_VALUE);
            requestBean.setCoupon(0);
            // The URL is the string form of requestBean.
            new OkHttpRequest.Builder()
                    .url(requestBean.toString())
                    .get(new ResultCallback<BrandInfoListBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // A failed request is told to the user; the header and list stay
                            // empty and nothing retries until the screen is opened again.
                            LogUtil.d("************请求错误***********");
                            Toast.makeText(ClassifyFilterSecondActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(BrandInfoListBean response) {
                            if (response != null && response.getData() != null && response.getData().size() > 0) {
                                // The new ArrayList keeps the removals below from touching the
                                // response's own list. The cache is pointed at this same object
                                // before the split, so after the loop it holds only the remainder.
                                data = new ArrayList<BrandInfoBean>(response.getData());
                                GlobalVariable.classifyFilterListData = data;
                                headerData = new ArrayList<BrandInfoBean>();
                                //前8个作为热门品牌
                                for (int i = 0; i < 8 && !data.isEmpty(); i++) {
                                    headerData.add(data.get(0));
                                    data.remove(0);
                                }
                                GlobalVariable.classifyFilterHeaderData = headerData;
                                initData();
                            } else {
                                // A null or empty reply leaves the screen blank and both cached
                                // lists unchanged.
                                LogUtil.d("**********未请求到数据****************");
                            }
                        }
                    });
        }
    }

    /**
     * 填写数据
     */
    private void initData() {
        // Tiles are filled only when there are exactly eight header brands. setBackground paints
        // each tile from its checked flag, so picks kept in the cache, or cleared by reset, show
        // correctly.
        if (headerData.size() == 8) {
            filter_second_image1.setImageURI(Uri.parse(headerData.get(0).getLogoImageUrl()));
            setBackground(filter_second_image1, 0);
            filter_second_image2.setImageURI(Uri.parse(headerData.get(1).getLogoImageUrl()));
            setBackground(filter_second_image2, 1);
            filter_second_image3.setImageURI(Uri.parse(headerData.get(2).getLogoImageUrl()));
            setBackground(filter_second_image3, 2);
            filter_second_image4.setImageURI(Uri.parse(headerData.get(3).getLogoImageUrl()));
            setBackground(filter_second_image4, 3);
            filter_second_image5.setImageURI(Uri.parse(headerData.get(4).getLogoImageUrl()));
            setBackground(filter_second_image5, 4);
            filter_second_image6.setImageURI(Uri.parse(headerData.get(5).getLogoImageUrl()));
            setBackground(filter_second_image6, 5);
            filter_second_image7.setImageURI(Uri.parse(headerData.get(6).getLogoImageUrl()));
            setBackground(filter_second_image7, 6);
            filter_second_image8.setImageURI(Uri.parse(headerData.get(7).getLogoImageUrl()));
            setBackground(filter_second_image8, 7);
        }

        //给集合data排序
        fillNameAndSort();

        // The adapter is built once; later calls, such as the one from reset, only ask it to
        // redraw.
        if (classifyFilterAdapter == null) {
            classifyFilterAdapter = new ClassifyFilterAdapter(data);
            filter_second_listview.setAdapter(classifyFilterAdapter);
        } else {
            classifyFilterAdapter.notifyDataSetChanged();
        }
        judgeNoContainsLetter();
        //右边快速索引
        filtersecond_index_bar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {

            // 在Bar的上面移动的时候回调
            @Override
            public void onLetterChange(String letter) {
                //展示弹窗
                showText(letter);
                // 跳转到当前首字母所在的品牌的位置
                for (int i = 0; i < data.size(); i++) {
                    // Scans from the top and stops at the first row whose key starts with the
                    // touched letter or with a non-letter character. The key is sortCode when
                    // present, else code, and only its first character is compared,
                    // case-sensitively. Example: letter "C" with rows keyed "Apple", "Canon"
                    // selects row 1.
                    BrandInfoBean brandInfoBean = data.get(i);
                    String firstPinyin;
                    if (brandInfoBean.getSortCode() != null) {
                        firstPinyin = String.valueOf(brandInfoBean.getSortCode().charAt(0));
                    } else {
                        firstPinyin = String.valueOf(brandInfoBean.getCode().charAt(0));
                    }
                    // 首字母相同或首字符不是字母时定位
                    if (TextUtils.equals(letter, firstPinyin) || isNotCase(firstPinyin.charAt(0))) {
                        filter_second_listview.setSelection(i);
                        break; // 跳出循环
                    }
                }
            }

            // 抬起时候回调
            @Override
            public void onIsShowText(Boolean isShow) {
                // Hides the letter bubble on lift whatever isShow holds.
                filtersecond_textview.setVisibility(View.GONE);
            }
        });
    }

    //找出集合中没有出现的首字母
    private void judgeNoContainsLetter() {
        // Only uppercase letters are listed and contains() is case-sensitive, so a brand keyed
        // "apple" does not count for A.
        String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z"};
        ArrayList<String> notContainsList = new ArrayList<String>();
        ArrayList<String> letterFromNetList = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            BrandInfoBean brandInfoBean = data.get(i);
            String firstPinyin;
            if (brandInfoBean.getSortCode() != null) {
                firstPinyin = String.valueOf(brandInfoBean.getSortCode().charAt(0));
            } else {
                firstPinyin = String.valueOf(brandInfoBean.getCode().charAt(0));
            }
            letterFromNetList.add(firstPinyin);
        }
        // Collects every letter that no brand starts with. Example: first letters A, B and Z leave
        // 23 letters for setUntouchLetter.
        for (int i = 0; i < LETTERS.length; i++) {
            if (!letterFromNetList.contains(LETTERS[i])) {
                notContainsList.add(LETTERS[i]);
            }
        }
        // With all 26 letters present nothing is passed, so the bar keeps whatever it was given
        // before.
        if (notContainsList != null && notContainsList.size() != 0) {
            filtersecond_index_bar.setUntouchLetter(notContainsList);
        }
    }

    //初始化控件
    private void initView() {
        filter_second_back1 = (ImageView) findViewById(R.id.filter_second_back1);
        filter_second_reset = (TextView) findViewById(R.id.filter_second_reset);
        filter_second_listview = (ListView) findViewById(R.id.filter_second_listview);
        filtersecond_index_bar = (QuickIndexBar) findViewById(R.id.filtersecond_index_bar);
        filtersecond_textview = (TextView) findViewById(R.id.filtersecond_textview);
        filter_second_image1 = (SimpleDraweeView) findViewById(R.id.filter_second_image1);
        filter_second_image2 = (SimpleDraweeView) findViewById(R.id.filter_second_image2);
        filter_second_image3 = (SimpleDraweeView) findViewById(R.id.filter_second_image3);
        filter_second_image4 = (SimpleDraweeView) findViewById(R.id.filter_second_image4);
        filter_second_image5 = (SimpleDraweeView) findViewById(R.id.filter_second_image5);
        filter_second_image6 = (SimpleDraweeView) findViewById(R.id.filter_second_image6);
        filter_second_image7 = (SimpleDraweeView) findViewById(R.id.filter_second_image7);
        filter_second_image8 = (SimpleDraweeView) findViewById(R.id.filter_second_image8);

        filter_second_back1.setOnClickListener(this);
        filter_second_reset.setOnClickListener(this);

        // All eight tiles share this activity's onClick, which maps each view id to its header
        // index.
        filter_second_image1.setOnClickListener(this);
        filter_second_image2.setOnClickListener(this);
        filter_second_image3.setOnClickListener(this);
        filter_second_image4.setOnClickListener(this);
        filter_second_image5.setOnClickListener(this);
        filter_second_image6.setOnClickListener(this);
        filter_second_image7.setOnClickListener(this);
        filter_second_image8.setOnClickListener(this);

        //设置点击状态变化
        filter_second_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes data directly; the checked flag is flipped and the
                // adapter is told to redraw.
                if (data.get(position).isChecked()) {
                    data.get(position).setIsChecked(false);
                } else {
                    data.get(position).setIsChecked(true);
                }
                classifyFilterAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_second_back1:
                finish();
                break;
            case R.id.filter_second_reset:
                // Reset works only once both lists are loaded. It clears every flag, then initData
                // repaints all tiles gray and redraws the rows.
                if (data != null && headerData != null) {
                    for (BrandInfoBean brandInfoBean : headerData) {
                        brandInfoBean.setIsChecked(false);
                    }
                    for (BrandInfoBean brandInfoBean : data) {
                        brandInfoBean.setIsChecked(false);
                    }
                    initData();
                }
                break;
            case R.id.filter_second_image1:
                selected(filter_second_image1, 0);
                break;
            case R.id.filter_second_image2:
                selected(filter_second_image2, 1);
                break;
            case R.id.filter_second_image3:
                selected(filter_second_image3, 2);
                break;
            case R.id.filter_second_image4:
                selected(filter_second_image4, 3);
                break;
            case R.id.filter_second_image5:
                selected(filter_second_image5, 4);
                break;
            case R.id.filter_second_image6:
                selected(filter_second_image6, 5);
                break;
            case R.id.filter_second_image7:
                selected(filter_second_image7, 6);
                break;
            case R.id.filter_second_image8:
                selected(filter_second_image8, 7);
                break;
            default:
                break;
        }
    }

    /**
     * 选择控件变换状态
     *
     * @param view
     */
    private void selected(View view, int i) {
        // Clicks do nothing until the header holds exactly eight brands. Otherwise the flag and
        // the border flip together, red when checked and gray when not, matching setBackground.
        if (headerData != null && headerData.size() == 8) {
            BrandInfoBean brandInfoBean = headerData.get(i);
            if (brandInfoBean.isChecked()) {
                view.setBackgroundResource(R.drawable.border_gray);
                brandInfoBean.setIsChecked(false);
            } else {
                view.setBackgroundResource(R.drawable.border_red);
                brandInfoBean.setIsChecked(true);
            }
        }
    }

    /**
     * 对data集合进行排序
     */
    private void fillNameAndSort() {
        Collections.sort(data);
    }

    /**
     * 判断字符是否不是英文字母
     *
     * @param firstLetter
     * @return
     */
    private boolean isNotCase(char firstLetter) {
        // Only ASCII letters count, so digits, symbols and Chinese characters return true.
        // Example: '3' gives true and 'b' gives false.
        if (firstLetter >= 'a' && firstLetter <= 'z' || firstLetter >= 'A' && firstLetter <= 'Z') {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 显示当前的字母在TextView中
     *
     * @param letter
     */
    protected void showText(String letter) {
        // Shown by onLetterChange while the finger moves over the bar, and hidden again in
        // onIsShowText.
        filtersecond_textview.setVisibility(View.VISIBLE);
        filtersecond_textview.setText(letter);
    }

    /**
     * 根据选中状态设置view的背景
     *
     * @param view
     */
    private void setBackground(View view, int i) {
        // Paints from the flag without changing it, unlike selected, which toggles. headerData
        // must hold index i.
        BrandInfoBean brandInfoBean = headerData.get(i);
        if (brandInfoBean.isChecked()) {
            view.setBackgroundResource(R.drawable.border_red);
        } else {
            view.setBackgroundResource(R.drawable.border_gray);
        }
    }

}
