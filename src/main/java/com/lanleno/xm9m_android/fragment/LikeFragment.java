/*
 * Shows a swipeable deck of products where a right swipe sends a like and a left swipe a dislike,
 * while a global counter in Xm9mApplication tracks how many swipes remain. getSuccessView inflates
 * the layout, builds a request for the first page of 30 items and calls requestData. requestData
 * fetches the list once, trims it against that counter and hands it to CardSlidePanel. The panel's
 * vanish callback then records a browse statistic, posts through like or unLike, and decrements
 * the counter; when the last card goes, the empty layout replaces the deck. Both like and unLike
 * refresh the token before posting, and they only log the server's answer.
 */
package com.lanleno.xm9m_android.fragment;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.NewMainActivity;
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

/**
 * 爱推界面
 */
@Deprecated
public class LikeFragment extends BaseFragment {
    /**
     * Host activity, used to reach the main ViewPager and to show the login dialog.
     */
    private NewMainActivity newMainActivity;
    /**
     * Request for the product page; requestData passes its toString() straight in as the URL.
     */
    private DiscoveryProductsRequestBean requestBean;
    /**
     * Cards currently in the deck; the indices from CardSlidePanel callbacks index into this list,
     * which is why trimming happens before fillData.
     */
    private List<ProductBean> data;
    private View view;

    /**
     * Empty-state layout; it and llLikeCardLayout are always toggled together so only one of them
     * shows.
     */
    private LinearLayout llLikeNone;
    private TextView btnAllLike;
    private LinearLayout llLikeCardLayout;
    private CardSlidePanel imageSlidePanel;
    private LinearLayout cardBottomLayout;
    private Button cardLeftBtn;
    private Button cardRightBtn;
    /**
     * Index of the card most recently reported by onShow.
     */
    private int position;

    @Override
    protected View getSuccessView() {
        newMainActivity = (NewMainActivity) getActivity();
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_like, null);
        llLikeNone = (LinearLayout) view.findViewById(R.id.ll_like_none);
        btnAllLike = (TextView) view.findViewById(R.id.btn_all_like);
        llLikeCardLayout = (LinearLayout) view.findViewById(R.id.ll_like_card_layout);
        imageSlidePanel = (CardSlidePanel) view.findViewById(R.id.image_slide_panel);
        cardBottomLayout = (LinearLayout) view.findViewById(R.id.card_bottom_layout);
        cardLeftBtn = (Button) view.findViewById(R.id.card_left_btn);
        cardRightBtn = (Button) view.findViewById(R.id.card_right_btn);
        // Fixed to page 1 with 30 items, and 30 is also the threshold that requestData trims
        // against.
        requestBean = new DiscoveryProductsRequestBean();
        requestBean.setCurrentPage(1);
        requestBean.setPageSize(30);
        // Called only after every view is found, because the response callback writes to these
        // fields.
        requestData();

        btnAllLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all-like button leaves this screen by moving the main pager to page 0, and
                // does nothing if the activity has no pager yet.
                ViewPager viewPager = newMainActivity.getMainViewPager();
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        return view;
    }

    @Override
    public void requestData() {
        // Does nothing before getSuccessView has built the view, and nothing while data still
        // holds cards, so repeated calls neither refetch nor reset the deck.
        if (view != null) {
            if (data == null || data.size() == 0) {
                new OkHttpRequest.Builder().url(requestBean.toString()).get(new ResultCallback<ProductsInfoBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        error();
                    }

                    @Override
                    public void onResponse(ProductsInfoBean response) {
                        if (response != null) {
                            // A null or empty response leaves both layouts as they were.
                            if (response.getData() != null && response.getData().size() > 0) {
                                // Number of swipes left; onCardVanish lowers it by one per card,
                                // so it carries over between fetches.
                                int totalLikeCount = Xm9mApplication.getLikeCount();
                                data = response.getData();
                                if (totalLikeCount == 0) {
                                    llLikeNone.setVisibility(View.VISIBLE);
                                    llLikeCardLayout.setVisibility(View.GONE);
                                } else {
                                    // Drops items from the front so that, for a full page of 30,
                                    // only totalLikeCount remain: with a count of 12, 18 are
                                    // removed, leaving 12. If only 20 arrived, 18 are still
                                    // removed, leaving 2. A count of 30 or more keeps the whole
                                    // page.
                                    if (totalLikeCount < 30) {
                                        for (int i = 0; i < (30 - totalLikeCount); i++) {
                                            if (data.size() > 0) {
                                                data.remove(0);
                                            }
                                        }
                                    }
                                    // Trimming can empty the list, e.g. a count of 5 with only 4
                                    // items returned removes all 4.
                                    if (data.size() == 0) {
                                        llLikeNone.setVisibility(View.VISIBLE);
                                        llLikeCardLayout.setVisibility(View.GONE);
                                    } else {
                                        imageSlidePanel.fillData(data);
                                        imageSlidePanel.setCardSwitchListener(new CardSlidePanel.CardSwitchListener() {

                                            @Override
                                            public void onShow(int index) {
                                                LikeFragment.this.position = index;
                                            }

                                            @Override
                                            public void onCardVanish(int index, int type) {
                                                // A right swipe while logged out opens the login
                                                // dialog, yet the code below still calls like for
                                                // that card.
                                                if (!User.isLogin()) {
                                                    if (type == CardSlidePanel.VANISH_TYPE_RIGHT) {
                                                        newMainActivity.showLoginDialog();
                                                    }
                                                }
                                                // When the last card vanishes, the empty layout
                                                // takes over, and the rest of this handler still
                                                // runs for that card.
                                                if (index == (data.size() - 1)) {
                                                    llLikeNone.setVisibility(View.VISIBLE);
                                                    llLikeCardLayout.setVisibility(View.GONE);
                                                }
                                                ProductBean productBean = data.get(index);
                                                if (productBean != null) {
                                                    // Every vanished card, in either direction, is
                                                    // stored as a browse of that product.
                                                    StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_BROWSE, StatisticsBean.LABEL_PRODUCT, StatisticsBean.TARGET_ID_LIKE, productBean.getId());
                                                    Xm9mApplication.statisticsDao.add(statisticsBean);

                                                    // Right means like; the price string is parsed to a
                                                    // double, while the rebate fields are passed on as
                                                    // strings.
                                                    if (type == CardSlidePanel.VANISH_TYPE_RIGHT) {
                                                        //向右滑动表示喜欢，向左滑动表示不喜欢
                                                        //发送喜欢请求
                                                        like(productBean.getId(), ParseUtil.parseDouble(productBean.getWapPrice()),
                                                                productBean.getRebateRate(), productBean.getWapRebateAmount());
                                                        // The right button is shown pressed as feedback for
                                                        // the swipe.
                                                        cardRightBtn.setPressed(true);

                                                        // The release waits 800 ms on a worker thread so the
                                                        // main thread is not blocked, then hops back to the
                                                        // main thread because views may only be changed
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
                                                        //发送不喜欢请求
                                                        unLike(productBean.getId());
                                                    }
                                                }
                                                // The counter drops by one per card whatever the
                                                // direction, and even when productBean is null, so
                                                // the next fetch trims more.
                                                Xm9mApplication.setLikeCount(Xm9mApplication.getLikeCount() - 1);
                                            }

                                            @Override
                                            public void onItemClick(View cardImageView, int index) {

                                            }

                                            @Override
                                            public void onNotLoginLikeButtonClick() {
                                                // The panel's own like button, pressed while logged
                                                // out, only brings up the login dialog.
                                                newMainActivity.showLoginDialog();
                                            }
                                        });
                                        llLikeCardLayout.setVisibility(View.VISIBLE);
                                        llLikeNone.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    //喜欢
    public void like(long id, double price, String rebateRate, String rebateAmount) {
        // Declared final so the token callback can serialise it later.
        final CustomerSubscribeAddRequestBean requestBean =
                new CustomerSubscribeAddRequestBean(id, price, rebateRate, rebateAmount);
        // The POST is built only inside onSuccess of the token refresh; if the refresh calls
        // notLogin instead, no request is sent.
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                // Form-encoded body with two fields: the current access token and the request bean
                // as JSON.
                new OkHttpRequest.Builder().url(Url.CUSTOMER_SUBSCRIBE_ADD_URL)
                        .addHeader("Content-type", "application/x-www-form-urlencoded")
                        .addParams("access_token", User.getAccess_token())
                        .addParams("data", new Gson().toJson(requestBean))
                        .post(new ResultCallback<BaseCodeBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtil.e("error");
                            }

                            @Override
                            public void onResponse(BaseCodeBean response) {
                                LogUtil.e("response");
                                // The code switch is reached only when the response is non-null
                                // and UserRequestUtil.parseCode accepts it; 200 logs success, any
                                // other code logs failure, and nothing on screen changes either
                                // way.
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

            }
        });
    }

    //不喜欢
    public void unLike(long id) {
        // Declared final so the token callback can serialise it later; only the product id goes
        // into it.
        final CustomerSubscribeDeleteRequestBean requestBean = new CustomerSubscribeDeleteRequestBean(id);
        // Same flow as like: the delete request is sent only after the token refresh succeeds.
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                new OkHttpRequest.Builder().url(Url.CUSTOMER_SUBSCRIBE_DELETE_URL)
                        .addHeader("Content-type", "application/x-www-form-urlencoded")
                        .addParams("access_token", User.getAccess_token())
                        .addParams("data", new Gson().toJson(requestBean))
                        .post(new ResultCallback<BaseCodeBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtil.e("error");
                            }

                            @Override
                            public void onResponse(BaseCodeBean response) {
                                LogUtil.e("response");
                                // As in like, the outcome is only logged.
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

            }
        });
    }
}
