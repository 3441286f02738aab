/*
 * Shows up to three product cards stacked in a FrameLayout and lets the user swipe the top one off
 * to the left or right, or send it off with the two buttons found around the panel. dataList holds
 * all products and showIndex points at the one on top; renderCards rebuilds the visible stack from
 * these two values whenever either changes. A drag moves the top card, which then either leaves
 * through vanish or returns through moveBack; animating blocks new drags and button presses until
 * the animation ends. onVanished then advances showIndex and reports both indexes.
 */
package com.lanleno.xm9m_android.view.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.DimensUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片滑动面板：一叠商品卡片，右滑喜欢，左滑不喜欢，滑出后显示下一张。
 * 同一界面里的card_left_btn / card_right_btn按钮也能让最上面的卡片滑出。
 */
public class CardSlidePanel extends FrameLayout {

    public static final int VANISH_TYPE_LEFT = 0;//左滑：不喜欢
    public static final int VANISH_TYPE_RIGHT = 1;//右滑：喜欢

    private static final int VIEW_COUNT = 3;//最多叠几张

    private List<ProductBean> dataList = new ArrayList<>();//全部商品，index对应回调里的index
    private int showIndex;//最上面卡片的index
    /**
     * Views are reused by depth: depth 0 always uses cardPool.get(0), so after each swipe the same
     * views are rebound to the next products rather than moved down the stack.
     */
    private List<View> cardPool = new ArrayList<>();//卡片，第k张用cardPool.get(k)
    private List<View> cards = new ArrayList<>();//正在显示的卡片，0为最上面
    private CardSwitchListener cardSwitchListener;

    private boolean animating;//卡片正在飞出或回位
    private boolean dragging;//正在拖动
    private float downX, downY;
    private int touchSlop;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Flings count only at eight times the system minimum fling speed, so a slow release does
        // not throw the card.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 找到同一界面里的左右按钮
        View leftBtn = findAround(R.id.card_left_btn);
        View rightBtn = findAround(R.id.card_right_btn);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vanish(VANISH_TYPE_LEFT);
                }
            });
        }
        if (rightBtn != null) {
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 未登录点喜欢先去登录
                    if (!User.isLogin()) {
                        if (cardSwitchListener != null) {
                            cardSwitchListener.onNotLoginLikeButtonClick();
                        }
                        return;
                    }
                    vanish(VANISH_TYPE_RIGHT);
                }
            });
        }
    }

    // 从自己往外一层层找id
    private View findAround(int id) {
        // Searches its own subtree first, then each ancestor's whole subtree in turn, so the
        // nearest matching id wins; returns null if no ancestor up to the root has it.
        View view = findViewById(id);
        ViewParent parent = getParent();
        while (view == null && parent instanceof View) {
            view = ((View) parent).findViewById(id);
            parent = parent.getParent();
        }
        return view;
    }

    /**
     * 填充数据，从第一张开始显示
     */
    public void fillData(List<ProductBean> data) {
        // The list is copied, so later changes to the caller's list do not reach the panel until
        // fillData or appendData is called again.
        dataList = new ArrayList<>(data);
        showIndex = 0;
        renderCards();
        if (cardSwitchListener != null && showIndex < dataList.size()) {
            cardSwitchListener.onShow(showIndex);
        }
    }

    /**
     * 在后面追加数据
     */
    public void appendData(List<ProductBean> data) {
        // True when every earlier card has been swiped away; e.g. 5 products with showIndex 5,
        // then 3 appended, makes product 5 the new top, which then needs its onShow.
        boolean wasEmpty = showIndex >= dataList.size();
        dataList.addAll(data);
        renderCards();
        if (wasEmpty && cardSwitchListener != null && showIndex < dataList.size()) {
            cardSwitchListener.onShow(showIndex);
        }
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    // 按showIndex重新摆放卡片
    private void renderCards() {
        for (View card : cards) {
            removeView(card);
        }
        cards.clear();
        // With 10 products and showIndex 8, count is 2; once every product has been shown it is 0
        // and the stack stays empty.
        int count = Math.min(VIEW_COUNT, dataList.size() - showIndex);
        // 从下面一张开始加，最上面的最后加；卡片放在布局里原有子控件的下面
        for (int k = count - 1; k >= 0; k--) {
            View card = getCard(k);
            bindCard(card, dataList.get(showIndex + k), showIndex + k);
            // Reused views may still carry the offset and tilt of an earlier fly-out or drag, so
            // both are reset here.
            card.setTranslationX(0);
            card.setRotation(0);
            // Deeper cards shrink by 5% and drop 10dp per level: depths 0, 1 and 2 get scales 1,
            // 0.95 and 0.9.
            card.setScaleX(1 - 0.05f * k);
            card.setScaleY(1 - 0.05f * k);
            card.setTranslationY(DimensUtil.dp2px(getContext(), 10) * k);
            // Child index count-1-k puts the deepest card at 0 and the top card at count-1, so the
            // top card draws over the others but under any children that follow them in the
            // layout.
            addView(card, count - 1 - k);
            cards.add(0, card);
        }
    }

    private View getCard(int k) {
        while (cardPool.size() <= k) {
            cardPool.add(createCard());
        }
        return cardPool.get(k);
    }

    // 卡片：图片、名称、价格
    private View createCard() {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DimensUtil.dp2px(getContext(), 6));
        background.setStroke(1, 0xffdddddd);
        card.setBackgroundDrawable(background);
        int padding = DimensUtil.dp2px(getContext(), 8);
        card.setPadding(padding, padding, padding, padding);

        SimpleDraweeView image = new SimpleDraweeView(getContext());
        image.getHierarchy().setPlaceholderImage(R.drawable.loading_product);
        // Height 0 with weight 1 lets the image take whatever space the name and price leave.
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView name = new TextView(getContext());
        name.setTextColor(0xff333333);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setPadding(0, padding, 0, 0);
        card.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView price = new TextView(getContext());
        price.setTextColor(0xffED5660);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        price.setPadding(0, padding / 2, 0, 0);
        card.addView(price, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        int margin = DimensUtil.dp2px(getContext(), 15);
        params.setMargins(margin, margin, margin, margin * 2);
        card.setLayoutParams(params);
        card.setTag(new CardHolder(image, name, price));
        return card;
    }

    private void bindCard(View card, ProductBean productBean, final int index) {
        CardHolder holder = (CardHolder) card.getTag();
        if (productBean.getImageUrl() != null) {
            // The URL is first stripped of its existing parameters, then given new ones for a
            // 320x320 request that carries the product's watermark fields.
            holder.image.setImageURI(Uri.parse(ImageParameter.clearParameter(productBean.getImageUrl())
                    + new ImageParameter(320, 320, true, productBean.getWatermarkObject(),
                    productBean.getWatermarkPosition()).toString()));
        }
        holder.name.setText(productBean.getName());
        holder.price.setText("￥" + productBean.getWapPrice());
        // The listener is replaced on every bind, so the index it reports follows the product the
        // reused view currently shows.
        holder.image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardSwitchListener != null) {
                    cardSwitchListener.onItemClick(v, index);
                }
            }
        });
    }

    // 最上面的卡片飞出
    private void vanish(final int type) {
        // A second swipe or button press during an animation is dropped, not queued.
        if (animating || cards.isEmpty()) {
            return;
        }
        animating = true;
        View top = cards.get(0);
        // The card travels 1.5 times the larger of the panel width and 360dp, e.g. 1.5 × 1080 =
        // 1620 px for a 1080 px panel on a 3x screen, which takes it well past the panel edge.
        float distance = Math.max(getWidth(), DimensUtil.dp2px(getContext(), 360)) * 1.5f;
        top.animate()
                .translationX(type == VANISH_TYPE_RIGHT ? distance : -distance)
                .rotation(type == VANISH_TYPE_RIGHT ? 20 : -20)
                .setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        onVanished(type);
                    }
                });
    }

    // 飞出后显示下一张
    private void onVanished(int type) {
        // Reporting happens after renderCards, so the listener already sees the next card in place
        // and input is accepted again.
        animating = false;
        int index = showIndex;
        showIndex++;
        renderCards();
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(index, type);
            if (showIndex < dataList.size()) {
                cardSwitchListener.onShow(showIndex);
            }
        }
    }

    // 没滑够，回到原位
    private void moveBack() {
        if (cards.isEmpty()) {
            return;
        }
        animating = true;
        cards.get(0).animate()
                .translationX(0)
                .rotation(0)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // 横向拖动时由面板处理
                if (!animating && !cards.isEmpty() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Stops ancestors such as a scrolling container from taking over the rest of
                    // this drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cards.isEmpty() || animating) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        View top = cards.get(0);
        // dx is measured from the down point recorded here or in onInterceptTouchEvent; at
        // ACTION_DOWN nothing reads it before downX is reset.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    // Tilt grows with drag distance: dragging half of a 1080 px panel gives 540 /
                    // 1080 × 15 = 7.5 degrees; max(…, 1) avoids dividing by zero before layout.
                    top.setRotation(dx / Math.max(getWidth(), 1) * 15);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // The tracker is released at the end of every gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    // 滑过四分之一宽度或快速甩出则飞出
                    if (Math.abs(dx) > getWidth() / 4 || (Math.abs(velocityX) > minFlingVelocity && velocityX * dx > 0)) {
                        vanish(dx > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT);
                    } else {
                        moveBack();
                    }
                }
                break;
        }
        return true;
    }

    private static class CardHolder {
        SimpleDraweeView image;
        TextView name;
        TextView price;

        CardHolder(SimpleDraweeView image, TextView name, TextView price) {
            this.image = image;
            this.name = name;
            this.price = price;
        }
    }

    /**
     * 卡片切换回调
     */
    public interface CardSwitchListener {
        //index这张卡片到了最上面
        void onShow(int index);

        //index这张卡片飞出，type 1右滑喜欢，0左滑不喜欢
        void onCardVanish(int index, int type);

        //点了卡片的图片
        void onItemClick(View cardImageView, int index);

        //未登录时点了喜欢按钮
        void onNotLoginLikeButtonClick();
    }
}
