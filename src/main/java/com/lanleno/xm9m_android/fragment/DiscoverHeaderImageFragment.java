/*
 * Shows a product image with up to six tappable labels placed around a point on it. getSuccessView
 * inflates the layout and, when a ProductBean has been set, scales the label point, loads the
 * image, and draws leader lines and a dot onto a transparent bitmap overlay. It then positions the
 * label text views to the left and right of that point. Tapping a label opens a classify or
 * special-subject screen according to the label's type and records a click statistic. Tapping the
 * image opens a large-image screen with the factory's shared product list and this fragment's
 * position.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BigImgActivity;
import com.lanleno.xm9m_android.activity.ClassifyActivity;
import com.lanleno.xm9m_android.activity.SpecialSubjectDetailActivity;
import com.lanleno.xm9m_android.bean.LabelBean;
import com.lanleno.xm9m_android.bean.Point;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.DimensUtil;

import java.util.List;

public class DiscoverHeaderImageFragment extends BaseFragment {
    /**
     * Indexes 0 to 5 map to the views right1, right2, left1, left2, right3 and left3, in that
     * order, both when filling them and in the click listener.
     */
    private List<LabelBean> labels;
    /**
     * 商品图片
     */
    private SimpleDraweeView ivBrandDetailItem;
    /**
     * 画布
     */
    private ImageView ivCanvas;
    /**
     * 个数
     */
    private int size;
    /**
     * 右上
     */
    private TextView tvRight1;
    /**
     * 右中
     */
    private TextView tvRight2;
    /**
     * 右下
     */
    private TextView tvRight3;
    /**
     * 左上
     */
    private TextView tvLeft1;
    /**
     * 左中
     */
    private TextView tvLeft2;
    /**
     * 左下
     */
    private TextView tvLeft3;
    /**
     * 商品数据
     */
    private ProductBean productBean;
    /**
     * 点击图片位置
     */
    private int position;
    /**
     * 点
     */
    private Point point;
    /**
     * 左边容器
     */
    private RelativeLayout rlContainerLeft;
    /**
     * 右边容器
     */
    private RelativeLayout rlContainerRight;
    /**
     * Root view, inflated again on each call to getSuccessView.
     */
    View view;

    /**
     * Nothing is fetched here; everything shown comes from the ProductBean set before the view is
     * built.
     */
    @Override
    protected void requestData() {

    }

    @Override
    protected View getSuccessView() {
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_discover_header_image, null);
        // Without a ProductBean the bare inflated layout is returned, with no image, labels or
        // overlay.
        if (productBean != null) {
            // A zero coordinate becomes 200, which maps to the 180dp centre. It writes into the
            // bean itself.
            if (productBean.getLabelX()==0) {
                productBean.setLabelX(200);
            }
            if (productBean.getLabelY()==0) {
                productBean.setLabelY(200);
            }
            // Label coordinates are on a 400 scale and map to the 360dp image in proportion:
            // labelX 200 gives 180dp, 100 gives 90dp and 300 gives 270dp.
            point = new Point(productBean.getLabelX() * 360 / 400, productBean.getLabelY() * 360 / 400);
            // getLabels must not return null, since size() is called on it straight away.
            labels = productBean.getLabels();
            size = labels.size();
            ivBrandDetailItem = (SimpleDraweeView) view.findViewById(R.id.iv_brand_detail_item);
            ivCanvas = (ImageView) view.findViewById(R.id.iv_canvas);
            rlContainerLeft = (RelativeLayout) view.findViewById(R.id.rl_container_left);
            tvLeft1 = (TextView) view.findViewById(R.id.tv_left_1);
            tvLeft2 = (TextView) view.findViewById(R.id.tv_left_2);
            tvLeft3 = (TextView) view.findViewById(R.id.tv_left_3);
            rlContainerRight = (RelativeLayout) view.findViewById(R.id.rl_container_right);
            tvRight1 = (TextView) view.findViewById(R.id.tv_right_1);
            tvRight2 = (TextView) view.findViewById(R.id.tv_right_2);
            tvRight3 = (TextView) view.findViewById(R.id.tv_right_3);
            // Asks for the image at 360dp square, in pixels, by appending this parameter string to
            // the URL after it has passed through clearParameter.
            ImageParameter imageParameter = new ImageParameter(DimensUtil.dp2px(360),
                    DimensUtil.dp2px(360));
            // A null image URL leaves the drawee empty but still wires up the labels and overlay.
            if (productBean.getImageUrl() != null) {
                ivBrandDetailItem.setImageURI(Uri.parse(ImageParameter.clearParameter(productBean.getImageUrl()) + imageParameter.toString()));
            }

            // One listener is shared by all six label views. It maps the tapped view id back to a
            // label index, which must match the index used to fill that view below; for example,
            // tv_right_3 shows labels.get(4).
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LabelBean bean = null;
                    switch (view.getId()) {
                        case R.id.tv_right_1:
                            bean = labels.get(0);
                            break;
                        case R.id.tv_right_2:
                            bean = labels.get(1);
                            break;
                        case R.id.tv_right_3:
                            bean = labels.get(4);
                            break;
                        case R.id.tv_left_1:
                            bean = labels.get(2);
                            break;
                        case R.id.tv_left_2:
                            bean = labels.get(3);
                            break;
                        case R.id.tv_left_3:
                            bean = labels.get(5);
                            break;
                    }
                    Intent intent = null;
                    StatisticsBean statisticsBean = null;

                    if (bean != null) {
                        // Type 1 opens ClassifyActivity and type 2 SpecialSubjectDetailActivity,
                        // each with a matching statistics label. Any other type leaves intent null
                        // and returns, so nothing is recorded.
                        switch (bean.getType()) {
                            case 1:
                                intent = new Intent(Xm9mApplication.getContext(), ClassifyActivity.class);
                                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_CLASSIFY, StatisticsBean.TARGET_ID_DISCOVER, bean.getId());
                                break;
                            case 2:
                                intent = new Intent(Xm9mApplication.getContext(), SpecialSubjectDetailActivity.class);
                                statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_SUBJECT, StatisticsBean.TARGET_ID_DISCOVER, bean.getId());
                                break;
                        }
                        if (intent == null) {
                            return;
                        }
                        intent.putExtra("state", 2);
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("code", bean.getCode());
                        intent.putExtra("imageUrl", bean.getImageUrl());
                        intent.putExtra("name", bean.getName());
                        // The screen is started from the application context rather than an
                        // Activity, which requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A label with an empty code returns here, before the statistic is stored
                        // or the screen opened, so tapping it does nothing.
                        if (TextUtils.isEmpty(bean.getCode())) {
                            return;
                        }
                    }
                    // The statistic is stored before the activity is started.
                    if (statisticsBean != null) {
                        Xm9mApplication.statisticsDao.add(statisticsBean);
                    }
                    if (intent != null) {
                        Xm9mApplication.getContext().startActivity(intent);
                    }
                }
            };
            /**
             * 点击大图显示第几张图片
             */
            ivBrandDetailItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is ignored until the factory's static product list has been set.
                    if (DiscoverHeaderImageFragmentFactory.productBeans!=null) {
                        Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
                        // position is the index this fragment was created for in the factory, sent
                        // together with the whole list under "data".
                        intent.putExtra("position", position);
                        intent.putExtra("state", 1);
                        intent.putExtra("data", DiscoverHeaderImageFragmentFactory.productBeans);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Xm9mApplication.getContext().startActivity(intent);
                        StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_DISCOVER, productBean.getId());
                        Xm9mApplication.statisticsDao.add(statisticsBean);
                    }
                }
            });
            // point was just assigned above, so this block runs whenever a ProductBean is present.
            if (point != null) {
                int pointX = point.getX();
                int pointY = point.getY();

                // Transparent overlay the size of the image, in pixels; ARGB_4444 uses two bytes
                // per pixel.
                Bitmap canvasBit = Bitmap.createBitmap(DimensUtil.dp2px(360), DimensUtil.dp2px(360), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(canvasBit);
                //通过Paint来绘制折线
                Paint paint = new Paint();
                // The colour already carries alpha 0xCC, which is 204 of 255 or about 80%;
                // setAlpha(204) sets the same value again.
                paint.setColor(0xCCFFFFFF);
                paint.setAlpha(204);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(DimensUtil.dp2px(2));

                // The left container runs from the image's left edge to 41dp before the point,
                // where the left leader lines end. The right container starts 40dp after the
                // point, where the right lines end. With pointX 180 the widths are 139dp and
                // 140dp, each plus one pixel.
                rlContainerLeft.getLayoutParams().width = DimensUtil.dp2px(pointX-41)+1;
                rlContainerRight.getLayoutParams().width = DimensUtil.dp2px(360-pointX-40)+1;

                // Each label's top sits 9dp above its leader line's horizontal run, which is half
                // the 18dp height set in setTopMargin, so the text is centred on the line. With
                // pointY 180, tvLeft1's line is at 165dp and its top at 156dp.
                setTopMargin(tvLeft1,pointY-15-9);
                setTopMargin(tvLeft2,pointY+15-9);
                setTopMargin(tvLeft3,pointY+46-9);
                setTopMargin(tvRight1,pointY-20-9);
                setTopMargin(tvRight2,pointY+11-9);
                setTopMargin(tvRight3,pointY+42-9);
                // Each label gets a two-segment leader: a diagonal from 4dp off the point to a
                // bend at ±20 or 23dp, then a horizontal run to the container edge. Labels fill in
                // the order right-top, right-middle, left-top, left-middle, right-bottom,
                // left-bottom. Views beyond size are not touched here.
                if (size >= 1) {
                    canvas.drawLine(DimensUtil.dp2px(pointX + 4), DimensUtil.dp2px(pointY - 4), DimensUtil.dp2px(pointX + 23), DimensUtil.dp2px(pointY - 20), paint);
                    canvas.drawLine(DimensUtil.dp2px(pointX + 23), DimensUtil.dp2px(pointY - 20), DimensUtil.dp2px(pointX + 40), DimensUtil.dp2px(pointY - 20), paint);
                    // Label names and click handlers are set only inside this block, so they
                    // appear only on the overlay path.
                    tvRight1.setText(labels.get(0).getName());
                    tvRight1.setVisibility(View.VISIBLE);
                    tvRight1.setOnClickListener(onClickListener);
                }
                if (size >= 2) {
                    canvas.drawLine(DimensUtil.dp2px(pointX + 4), DimensUtil.dp2px(pointY + 2), DimensUtil.dp2px(pointX + 23), DimensUtil.dp2px(pointY + 11), paint);
                    canvas.drawLine(DimensUtil.dp2px(pointX + 23), DimensUtil.dp2px(pointY + 11), DimensUtil.dp2px(pointX + 40), DimensUtil.dp2px(pointY + 11), paint);
                    tvRight2.setText(labels.get(1).getName());
                    tvRight2.setVisibility(View.VISIBLE);
                    tvRight2.setOnClickListener(onClickListener);
                }
                if (size >= 3) {
                    canvas.drawLine(DimensUtil.dp2px(pointX - 4), DimensUtil.dp2px(pointY - 4), DimensUtil.dp2px(pointX - 20), DimensUtil.dp2px(pointY - 15), paint);
                    canvas.drawLine(DimensUtil.dp2px(pointX - 20), DimensUtil.dp2px(pointY - 15), DimensUtil.dp2px(pointX - 41), DimensUtil.dp2px(pointY - 15), paint);
                    tvLeft1.setText(labels.get(2).getName());
                    tvLeft1.setVisibility(View.VISIBLE);
                    tvLeft1.setOnClickListener(onClickListener);
                }
                if (size >= 4) {
                    canvas.drawLine(DimensUtil.dp2px(pointX - 4), DimensUtil.dp2px(pointY + 2), DimensUtil.dp2px(pointX - 20), DimensUtil.dp2px(pointY + 15), paint);
                    canvas.drawLine(DimensUtil.dp2px(pointX - 20), DimensUtil.dp2px(pointY + 15), DimensUtil.dp2px(pointX - 41), DimensUtil.dp2px(pointY + 15), paint);
                    tvLeft2.setText(labels.get(3).getName());
                    tvLeft2.setVisibility(View.VISIBLE);
                    tvLeft2.setOnClickListener(onClickListener);
                }
                if (size >= 5) {
                    canvas.drawLine(DimensUtil.dp2px(pointX + 4), DimensUtil.dp2px(pointY + 4), DimensUtil.dp2px(pointX + 23), DimensUtil.dp2px(pointY + 42), paint);
                    canvas.drawLine(DimensUtil.dp2px(pointX + 23), DimensUtil.dp2px(pointY + 42), DimensUtil.dp2px(pointX + 40), DimensUtil.dp2px(pointY + 42), paint);
                    tvRight3.setText(labels.get(4).getName());
                    tvRight3.setVisibility(View.VISIBLE);
                    tvRight3.setOnClickListener(onClickListener);
                }
                if (size >= 6) {
                    canvas.drawLine(DimensUtil.dp2px(pointX - 4), DimensUtil.dp2px(pointY + 4), DimensUtil.dp2px(pointX - 20), DimensUtil.dp2px(pointY + 46), paint);
                    canvas.drawLine(DimensUtil.dp2px(pointX - 20), DimensUtil.dp2px(pointY + 46), DimensUtil.dp2px(pointX - 41), DimensUtil.dp2px(pointY + 46), paint);
                    tvLeft3.setText(labels.get(5).getName());
                    tvLeft3.setVisibility(View.VISIBLE);
                    tvLeft3.setOnClickListener(onClickListener);
                }

                //画圆点
                canvas.drawBitmap(BitmapFactory.decodeResource(Xm9mApplication.getContext().getResources(), R.drawable.main_label_circle), DimensUtil.dp2px(pointX - 8), DimensUtil.dp2px(pointY - 8), paint);
                //将canvas画布贴上到imageview控件上
                ivCanvas.setImageBitmap(canvasBit);
            }
        }
        return view;
    }

    /**
     * Any point passed to setPoint is overwritten in getSuccessView whenever a ProductBean is
     * present.
     */
    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * 点击事件监听
     */
    private View.OnClickListener onClickListener;

    /**
     * top is in dp and converted to pixels, then one pixel is taken off. The view's parent must
     * give it RelativeLayout.LayoutParams, or the cast fails.
     */
    private void setTopMargin(TextView textView, int top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.height=DimensUtil.dp2px(18);
        layoutParams.setMargins(0, DimensUtil.dp2px(top)-1, 0, 0);
        textView.setLayoutParams(layoutParams);
    }



    public ProductBean getProductBean() {
        return productBean;
    }

    /**
     * Must be called before the view is built. getSuccessView reads this bean and writes 200 into
     * any zero label coordinate.
     */
    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Set by the factory to the cache key and sent to the large-image screen on tap.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
