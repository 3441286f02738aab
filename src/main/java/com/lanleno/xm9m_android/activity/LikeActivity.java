/*
 * Shows a swipeable deck of products and sends the user's like or dislike for each card to the
 * server. onCreate wires the views and calls requestData, which fetches one page of products using
 * the type and page kept on Xm9mApplication. Each successful response is merged into the data
 * list, items already swiped (counted by the application-wide like count) are dropped from its
 * front, and the rest are dealt into the CardSlidePanel. The panel's vanish callback records a
 * browse statistic, calls like or unLike by swipe direction and bumps that count, so the count and
 * the data list must stay in step. The show-new button resets the count, moves the type and page
 * on and requests again.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.BaseCodeBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.ProductsInfoBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeAddRequestBean;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeDeleteRequestBean;
import com.lanleno.xm9m_android.bean.request.DiscoveryProductsRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.ParseUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;
import com.lanleno.xm9m_android.view.card.CardSlidePanel;

import java.util.List;

public class LikeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Empty-state layout; it and llLikeCardLayout are toggled so that only one of the two is
     * visible after a load or after the last card.
     */
    private LinearLayout llLikeNone;
    private TextView btnAllLike;
    private TextView btnShowNew;
    private LinearLayout llLikeCardLayout;
    private CardSlidePanel imageSlidePanel;
    private LinearLayout cardBottomLayout;
    /**
     * Both swipe buttons are held pressed briefly after a swipe in their direction as visual
     * feedback.
     */
    private Button cardLeftBtn;
    private Button cardRightBtn;
    private ImageView btnBack;
    /**
     * Login prompt overlay, revealed by showLoginDialog and hidden from onClick.
     */
    private LinearLayout llDialogLogin;
    private View viewDialogBg;
    private TextView btnLogin;
    private TextView btnRegister;
    private ImageView ivLikeGuide;


    /**
     * Reused for every page request; requestData overwrites its type, page and page size each
     * time.
     */
    private DiscoveryProductsRequestBean requestBean;

    /**
     * True until the first non-empty deck is dealt; after that, new batches are appended to the
     * panel instead of replacing it.
     */
    private boolean firstRequest = true;
    /**
     * Every product loaded so far, after the front trimming in requestData, indexed like the card
     * indices the panel reports; null until the first successful response.
     */
    private List<ProductBean> data;
    /**
     * Index of the card the panel most recently reported as shown.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_like);

        llLikeNone = (LinearLayout) findViewById(R.id.ll_like_none);
        btnAllLike = (TextView) findViewById(R.id.btn_all_like);
        btnShowNew = (TextView) findViewById(R.id.btn_show_new);


        llLikeCardLayout = (LinearLayout) findViewById(R.id.ll_like_card_layout);
        imageSlidePanel = (CardSlidePanel) findViewById(R.id.image_slide_panel);
        cardBottomLayout = (LinearLayout) findViewById(R.id.card_bottom_layout);
        cardLeftBtn = (Button) findViewById(R.id.card_left_btn);
        cardRightBtn = (Button) findViewById(R.id.card_right_btn);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        llDialogLogin = (LinearLayout) findViewById(R.id.ll_dialog_login);
        viewDialogBg = findViewById(R.id.view_dialog_bg);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        ivLikeGuide = (ImageView) findViewById(R.id.iv_like_guide);

        // Taps on these views all go to onClick, which dispatches on view id; the guide image's
        // listener is replaced below when the guide is shown.
        viewDialogBg.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnAllLike.setOnClickListener(this);
        btnShowNew.setOnClickListener(this);
        ivLikeGuide.setOnClickListener(this);


        // Created before requestData because that method writes into it.
        requestBean = new DiscoveryProductsRequestBean();
        requestData();


        // The guide overlay appears until the user taps it once; the tap stores the flag in shared
        // preferences so later launches skip it, and apply writes it without blocking the tap.
        if (!Xm9mApplication.getSp().getBoolean("guide_like_show", false)) {
            ivLikeGuide.setVisibility(View.VISIBLE);
            ivLikeGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivLikeGuide.setVisibility(View.GONE);
                    Xm9mApplication.getSp().edit()
                            .putBoolean("guide_like_show", true)
                            .apply();

                }
            });
        }
    }

    /**
     * Fetches page getLikePage() of type getLikeType(), 30 items per page, by GET on the URL built
     * from the bean's toString. A null or empty response changes nothing, so the screen keeps what
     * it showed before; a network error only shows a toast.
     */
    public void requestData() {
        requestBean.setType(Xm9mApplication.getLikeType());
        requestBean.setCurrentPage(Xm9mApplication.getLikePage());
        requestBean.setPageSize(30);

        new OkHttpRequest.Builder()
                .url(requestBean.toString())
                .get(new ResultCallback<ProductsInfoBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(LikeActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ProductsInfoBean response) {
                        if (response != null
                                && response.getData() != null
                                && response.getData().size() > 0) {

                            // Read when the response arrives: how many cards have been swiped so
                            // far, kept on the application rather than on this screen.
                            int totalLikeCount = Xm9mApplication.getLikeCount();
                            // The first response becomes the list itself; later ones are appended,
                            // so indices from earlier batches keep pointing at the same products.
                            if (data == null) {
                                data = response.getData();
                            } else {
                                data.addAll(response.getData());
                            }

                            // If every loaded item has already been swiped, the empty state is
                            // shown instead of the deck, and those items are dropped so the next
                            // batch does not deal them again.
                            if (totalLikeCount == data.size()) {
                                data.clear();
                                llLikeNone.setVisibility(View.VISIBLE);
                                llLikeCardLayout.setVisibility(View.GONE);
                            } else {
                                // Drops already swiped items from the front, one per counted
                                // swipe; e.g. a count of 5 with 30 loaded leaves 25 cards. The
                                // size check stops the removals once the list is empty.
                                for (int i = 0; i < totalLikeCount; i++) {
                                    if (data.size() > 0) {
                                        data.remove(0);
                                        LogUtil.e("数据删除");
                                    }
                                }

                                // Reached when the count exceeded the list, e.g. 35 swipes against
                                // 30 items; an equal count is handled above.
                                if (data.size() == 0) {
                                    llLikeNone.setVisibility(View.VISIBLE);
                                    llLikeCardLayout.setVisibility(View.GONE);
                                } else {
                                    // The first deal hands the whole trimmed list to the panel;
                                    // later loads pass only the new batch, because the earlier
                                    // cards are already in the panel while data holds both.
                                    if (firstRequest) {
                                        firstRequest = false;
                                        imageSlidePanel.fillData(data);
                                    } else {
                                        imageSlidePanel.appendData(response.getData());
                                    }

                                    // Clears any pressed highlight left over from the last swipe
                                    // before the new cards appear.
                                    cardRightBtn.setPressed(false);
                                    cardLeftBtn.setPressed(false);

                                    // Set again on every successful load; the new listener
                                    // replaces the old one and reads the same data field, so it
                                    // sees appended items.
                                    imageSlidePanel.setCardSwitchListener(new CardSlidePanel.CardSwitchListener() {

                                        @Override
                                        public void onShow(int index) {
                                            position = index;
                                        }

                                        @Override
                                        public void onCardVanish(int index, int type) {
                                            LogUtil.e("index:" + index + "size:" + data.size());
                                            // type 1 means the card was liked
                                            if (!User.isLogin() && type == CardSlidePanel.VANISH_TYPE_RIGHT) {
                                                showLoginDialog();
                                            }

                                            // Swiping the last loaded card switches to the empty
                                            // state; e.g. with 25 cards, index 24 triggers it.
                                            if (index == data.size() - 1) {
                                                llLikeNone.setVisibility(View.VISIBLE);
                                                llLikeCardLayout.setVisibility(View.GONE);
                                            }

                                            // Every vanished card is logged as a product browse
                                            // event in the local statistics store, whichever way
                                            // it was swiped.
                                            ProductBean productBean = data.get(index);
                                            if (productBean != null) {
                                                StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_BROWSE, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_LIKE,
                                                        productBean.getId());
                                                Xm9mApplication.statisticsDao.add(statisticsBean);

                                                // A right swipe sends a subscribe request and
                                                // flashes the right button; any other vanish type
                                                // counts as a dislike.
                                                if (type == CardSlidePanel.VANISH_TYPE_RIGHT) {
                                                    like(productBean.getId(), ParseUtil.parseDouble(productBean.getWapPrice()),
                                                            productBean.getRebateRate(), productBean.getWapRebateAmount());

                                                    cardRightBtn.setPressed(true);
                                                    // The button stays pressed for 800 ms: the sleep
                                                    // runs on a worker thread so the UI thread is not
                                                    // blocked, and the reset is posted back to the main
                                                    // thread because Android views are only touched
                                                    // there.
                                                    Xm9mApplication.runOnNewThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            SystemClock.sleep(800);
                                                            Xm9mApplication.runOnMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    cardRightBtn.setPressed(false);
                                                                }
                                                            });
                                                        }
                                                    });
                                                } else {
                                                    // A left or any non-right swipe sends the delete
                                                    // request and flashes the left button the same way.
                                                    unLike(productBean.getId());

                                                    cardLeftBtn.setPressed(true);
                                                    Xm9mApplication.runOnNewThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            SystemClock.sleep(800);
                                                            Xm9mApplication.runOnMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    cardLeftBtn.setPressed(false);
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            }

                                            // Counted for every vanished card, even a null
                                            // product, so when the list is rebuilt requestData
                                            // skips exactly this many items from its front.
                                            Xm9mApplication.setLikeCount(Xm9mApplication.getLikeCount() + 1);
                                        }

                                        @Override
                                        public void onItemClick(View cardImageView, int index) {

                                        }

                                        @Override
                                        public void onNotLoginLikeButtonClick() {
                                            showLoginDialog();
                                        }
                                    });

                                    // The deck becomes visible only once the panel has its cards
                                    // and listener.
                                    llLikeCardLayout.setVisibility(View.VISIBLE);
                                    llLikeNone.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Adds the product to the customer's subscriptions. The token is refreshed first and the POST
     * is sent from onSuccess, so the access token is read after the refresh; the notLogin branch
     * does nothing. The request bean goes as JSON in the form field data.
     */
    public void like(long id, double price, String rebateRate, String rebateAmount) {
        final CustomerSubscribeAddRequestBean requestBean = new CustomerSubscribeAddRequestBean(id, price, rebateRate, rebateAmount);
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                new OkHttpRequest.Builder()
                        .url(Url.CUSTOMER_SUBSCRIBE_ADD_URL)
                        .addHeader("Content-type", "application/x-www-form-urlencoded")
                        .addParams("access_token", User.getAccess_token())
                        .addParams("data", new Gson().toJson(requestBean))
                        .post(new ResultCallback<BaseCodeBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtil.e("error");
                                Toast.makeText(LikeActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(BaseCodeBean response) {
                                LogUtil.e("response");
                                // The outcome is only logged: code 200 counts as success and any
                                // other code that passes parseCode as failure, and the deck is not
                                // changed either way.
                                if (response != null && UserRequestUtil.parseCode(response)) {
                                    switch (response.getCode()) {
                                        case 200:
                                            LogUtil.e("喜欢成功");
                                            break;
                                        default:
                                            LogUtil.e("喜欢失败");
                                            break;
                                    }
                                }
                            }
                        });
            }

            @Override
            public void notLogin() {
                //暂无
            }
        });
    }

    /**
     * Counterpart of like for a dislike: the same token refresh and form layout, sending only the
     * product id to the delete endpoint.
     */
    public void unLike(long id) {
        final CustomerSubscribeDeleteRequestBean requestBean = new CustomerSubscribeDeleteRequestBean(id);
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                new OkHttpRequest.Builder()
                        .url(Url.CUSTOMER_SUBSCRIBE_DELETE_URL)
                        .addHeader("Content-type", "application/x-www-form-urlencoded")
                        .addParams("access_token", User.getAccess_token())
                        .addParams("data", new Gson().toJson(requestBean))
                        .post(new ResultCallback<BaseCodeBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtil.e("error");
                                Toast.makeText(LikeActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(BaseCodeBean response) {
                                LogUtil.e("response");
                                if (response != null && UserRequestUtil.parseCode(response)) {
                                    switch (response.getCode()) {
                                        case 200:
                                            LogUtil.e("不喜欢成功");
                                            break;
                                        default:
                                            LogUtil.e("不喜欢失败");
                                            break;
                                    }
                                }
                            }
                        });
            }

            @Override
            public void notLogin() {
                //暂无
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button and the view-all-likes button both just close this screen.
            case R.id.btn_back:
            case R.id.btn_all_like:
                finish();
                break;
            case R.id.btn_login:
                // Login and register are started for results with request codes 10 and 11, and the
                // prompt is hidden at once.
                Intent loginIntent = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                startActivityForResult(loginIntent, 10);
                llDialogLogin.setVisibility(View.GONE);
                break;
            case R.id.btn_register:
                Intent registerIntent = new Intent(Xm9mApplication.getContext(), RegisterActivity.class);
                startActivityForResult(registerIntent, 11);
                llDialogLogin.setVisibility(View.GONE);
                break;
            // Tapping the dimmed backdrop dismisses the login prompt.
            case R.id.view_dialog_bg:
                llDialogLogin.setVisibility(View.GONE);
                break;
            case R.id.btn_show_new:
                // Both branches reset the swipe count and switch to type 2; only the page differs.
                // From type 1 the page restarts at 1, while on type 2 it advances, e.g. page 3
                // becomes 4. With the count at 0, the next response is dealt untrimmed.
                if (Xm9mApplication.getLikeType() == 1) {
                    Xm9mApplication.setLikeCount(0);
                    Xm9mApplication.setLikeType(2);
                    Xm9mApplication.setLikePage(1);
                } else {
                    Xm9mApplication.setLikeCount(0);
                    Xm9mApplication.setLikeType(2);
                    Xm9mApplication.setLikePage(Xm9mApplication.getLikePage() + 1);
                }

                cardRightBtn.setPressed(false);
                cardLeftBtn.setPressed(false);

                // If an earlier load already dealt cards, these are appended to the deck instead
                // of replacing it.
                requestData();
                break;
        }
    }

    /**
     * Only reveals the overlay; it is hidden again by its buttons or backdrop in onClick.
     */
    public void showLoginDialog() {
        llDialogLogin.setVisibility(View.VISIBLE);
    }
}
