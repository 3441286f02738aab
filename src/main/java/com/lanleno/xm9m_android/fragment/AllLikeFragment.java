/*
 * Shows the user's liked products as a two-column staggered grid, with pull-to-refresh, paging on
 * scroll, and a blank page for the logged-out or empty states. The items are kept in the shared
 * UserLikeData list. BaseFragment's ContentPage calls getSuccessView to inflate the layout and
 * wire the listeners. reload resets paging and the list, and requestData refreshes the token and
 * then fetches the page number held in UserLikeData.requestBean. Each parsed response adds to the
 * shared list, creates the adapter and layout manager on first use, and ends in judgment, which
 * picks between the grid and the blank page. canRequesting is cleared while a fetch is under way,
 * and canLoadMore is cleared once a page comes back empty.
 */
package com.lanleno.xm9m_android.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BigImgActivity;
import com.lanleno.xm9m_android.activity.LikeActivity;
import com.lanleno.xm9m_android.activity.LoginActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.TmallH5BrowserActivity;
import com.lanleno.xm9m_android.adapter.MyRecyclerAdapter;
import com.lanleno.xm9m_android.bean.CustomerSubscribeGetBean;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.SubscribeProductInfoBean;
import com.lanleno.xm9m_android.bean.request.CustomerSubscribeGetRequestBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.UserLikeData;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.TmallUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.util.ArrayList;

/**
 * 全部收藏的布局
 */
public class AllLikeFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView alllike_recyclerview;

    /**
     * Cleared when a response page holds no items, so reaching the bottom of the grid stops asking
     * for more pages; a non-empty page or a reload sets it again.
     */
    private boolean canLoadMore = true;
    /**
     * False from the moment a token refresh succeeds until the fetch answers, fails or cannot
     * build its URL; both the paging scroll listener and requestData check it before fetching.
     */
    private boolean canRequesting = true;
    private MyRecyclerAdapter myRecyclerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    /**
     * Assigned only inside onResponse, when the adapter is first created; both scroll listeners
     * read it to find the visible positions.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private View rootRelative;
    private TextView btn_go_discover_or_login;
    private TextView btn_go_todayrecommend;
    private ImageView upToTop;
    private TextView text1;
    private TextView text2;
    /**
     * Set to true each time a coupon button in the grid is tapped.
     */
    private boolean isCouponBack = false;
    /**
     * Host activity, used for the off-shelf toast and to switch the main pager; the cast in
     * getSuccessView requires the host to be a NewMainActivity.
     */
    private NewMainActivity newMainActivity;

    @Override
    protected View getSuccessView() {
        // Called by BaseFragment's ContentPage to build the content; reload, requestData and
        // judgment all return early until rootView is set here.
        rootView = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_all_like,
                null);
        initView();
        newMainActivity = (NewMainActivity) getActivity();
        return rootView;
    }

    private void initView() {
        alllike_recyclerview = (RecyclerView) rootView.findViewById(R.id.alllike_recyclerview);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring on item updates.
        alllike_recyclerview.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        rootRelative = rootView.findViewById(R.id.root_relative);
        btn_go_discover_or_login = (TextView) rootView.findViewById(R.id.btn_go_discover_or_login);
        btn_go_todayrecommend = (TextView) rootView.findViewById(R.id.btn_go_todayrecommend);
        upToTop = (ImageView) rootView.findViewById(R.id.up_to_top);
        text1 = (TextView) rootView.findViewById(R.id.text1);
        text2 = (TextView) rootView.findViewById(R.id.text2);
        btn_go_discover_or_login.setOnClickListener(this);
        btn_go_todayrecommend.setOnClickListener(this);
        upToTop.setOnClickListener(this);
        //点击上滑跳到顶部的按钮的之后 进行的滚动监听的操作
        alllike_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the first span's first visible position is checked: once it reaches 7 (for
                // example item 9 at the top of the left column) the up-to-top button shows, and
                // below 7 it is hidden again.
                int[] firstVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItemPositions[0] >= 7) {
                    upToTop.setVisibility(View.VISIBLE);
                } else {
                    upToTop.setVisibility(View.GONE);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                LogUtil.e("dev**我要下拉刷新啦**");
                reload();
            }
        });
        // Paging trigger: a downward scroll (dy > 0) that shows one of the last five items raises
        // the page number in the shared request bean and then fetches that page.
        alllike_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] visibleItems = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                // The grid has two spans, so the larger last-visible position is taken; with 20
                // items and last positions 14 and 16, 16 > 15 starts a load.
                int lastitem = Math.max(visibleItems[0], visibleItems[1]);
                if (dy > 0 && lastitem > myRecyclerAdapter.getItemCount() - 5) {
                    LogUtil.e("dev:**我要上拉加载**");
                    if (canLoadMore) {
                        LogUtil.e("dev:可以加载**");
                        if (canRequesting) {
                            // The page is advanced here rather than inside requestData, so reload
                            // and pull-to-refresh can call requestData for page 1 without moving
                            // it on.
                            UserLikeData.requestBean.setCurrentPage(UserLikeData.requestBean.getCurrentPage() + 1);
                            LogUtil.e("dev:可以请求**");
                            requestData();
                        }
                    }
                }
            }
        });
    }

    //瀑布流刷新
    public void reload() {
        // Does nothing before the view exists. judgment runs while the old list is still present,
        // then the flags are reset and the shared list is cleared in place. Because it is not set
        // to null, the next response goes through the append branch of onResponse onto the now
        // empty list.
        if (rootView != null) {
            LogUtil.e("瀑布流reload方法调用");
            judgment();
            canLoadMore = true;
            canRequesting = true;
            UserLikeData.requestBean.setCurrentPage(1);
            if (UserLikeData.data != null) {
                UserLikeData.data.clear();
            }
            if (myRecyclerAdapter != null) {
                // Redraws the grid as empty before page 1 is fetched.
                myRecyclerAdapter.notifyDataSetChanged();
            }
            requestData();
            //同时调用userCenter判断登录与否
            UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
            userCenterFragment.judgeLogin();
        }
    }

    public void requestData() {
        // The fetch starts only after User.refreshToken calls onSuccess; when notLogin is called
        // instead, nothing is changed here.
        if (rootView != null && canRequesting) {
            User.refreshToken(new RefreshTokenListener() {
                @Override
                public void notLogin() {

                }

                @Override
                public void onSuccess() {
                    // Cleared before the URL is built so that scroll events do not start another
                    // fetch; the null-URL branch, onError and onResponse each set it back to true.
                    canRequesting = false;
                    CustomerSubscribeGetRequestBean requestBean = UserLikeData.requestBean;
                    // The same ALL_LIKE_CHECK_STYLE flag that chooses type 1 or type 2 here also
                    // picks the blank-page texts in judgment.
                    if (GlobalVariable.ALL_LIKE_CHECK_STYLE) {
                        requestBean.setType(1);
                        LogUtil.e("设置请求bean参数为全部*************");
                    } else {
                        requestBean.setType(2);
                        LogUtil.e("设置请求bean参数为变动************");
                    }
                    String url = UserRequestUtil.getUrl(requestBean, Url.CUSTOMER_SUBSCRIBE_GET_URL);
                    // With a null URL no request is sent, so the flag is released at once in the
                    // else branch.
                    if (url != null) {
                        new OkHttpRequest.Builder().url(url)
                                .get(new ResultCallback<CustomerSubscribeGetBean>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        // Stops the pull-to-refresh spinner, shows a network
                                        // failure toast, releases the request flag and reports the
                                        // failure to the ContentPage through BaseFragment.error.
                                        swipeRefreshLayout.setRefreshing(false);
                                        Toast.makeText(Xm9mApplication.getContext(), "网络连接失败，请稍后再试", Toast.LENGTH_SHORT)
                                                .show();
                                        canRequesting = true;
                                        error();
                                    }

                                    @Override
                                    public void onResponse(CustomerSubscribeGetBean response) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        // A response that fails parseCode or has null data leaves
                                        // the list and canLoadMore as they were; in every case the
                                        // user center, the blank page and the request flag are
                                        // updated after this block.
                                        if (response != null && UserRequestUtil.parseCode(response)) {
                                            if (response.getData() != null) {
                                                if (response.getData().size() > 0) {
                                                    // The list is built from the first page only while
                                                    // the shared list is null; after reload it is empty
                                                    // rather than null, so later pages go to the append
                                                    // branch below.
                                                    if (UserLikeData.data == null) {
                                                        UserLikeData.data = new ArrayList<>(response.getData());
                                                        //适配器数据设置进去
                                                        if (myRecyclerAdapter == null) {
                                                            myRecyclerAdapter = new MyRecyclerAdapter(Xm9mApplication.getContext(), UserLikeData.data);
                                                            alllike_recyclerview.setAdapter(myRecyclerAdapter);
                                                            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                                                                    StaggeredGridLayoutManager.VERTICAL);
                                                            alllike_recyclerview.setLayoutManager(staggeredGridLayoutManager);
                                                            alllike_recyclerview.setItemAnimator(null);
                                                            if (myRecyclerAdapter != null) {
                                                                myRecyclerAdapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickLitener() {
                                                                    @Override
                                                                    public void onItemClick(View view, int position) {
                                                                        // Adapter positions are one ahead of the list, so
                                                                        // position - 1 is the index into UserLikeData.data;
                                                                        // position 3 opens the third liked product.
                                                                        if (UserLikeData.data.get(position - 1).getProductInfo().isAvailable()) {
                                                                            // An available product opens BigImgActivity with its
                                                                            // list index and request code 1 when
                                                                            // Setting.bigImageIsShow is set, or otherwise
                                                                            // TmallH5BrowserActivity with the product itself; an
                                                                            // unavailable product only shows an off-shelf toast.
                                                                            if (Setting.bigImageIsShow) {
                                                                                Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
                                                                                intent.putExtra("position", position - 1);
                                                                                intent.putExtra("parentPageId", StatisticsBean.TARGET_ID_LIKE);
                                                                                intent.putExtra("state", 6);
                                                                                startActivityForResult(intent, 1);
                                                                            } else {
                                                                                Intent intent = new Intent(Xm9mApplication.getContext(), TmallH5BrowserActivity.class);
                                                                                intent.putExtra("product", UserLikeData.data.get(position - 1).getProductInfo());
                                                                                startActivity(intent);
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(newMainActivity, "此商品已下架", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCouponClick(View view, int position) {

                                                                        // Runs only while the shared list exists; it shows
                                                                        // the product's promotions through TmallUtil with
                                                                        // its getOpenIid value, and skips this when the
                                                                        // entry, its product info or that value is null.
                                                                        if (UserLikeData.data != null && UserLikeData.data.size() >= position - 1) {
                                                                            isCouponBack = true;
                                                                            SubscribeProductInfoBean subscribeProductInfoBean = UserLikeData.data.get(position - 1);
                                                                            if (subscribeProductInfoBean != null) {
                                                                                ProductBean productInfo = subscribeProductInfoBean.getProductInfo();
                                                                                if (productInfo != null && productInfo.getOpenIid() != null) {
                                                                                    TmallUtil.showPromotions(getActivity(), productInfo.getOpenIid());
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                        if (myRecyclerAdapter != null) {
                                                            myRecyclerAdapter.notifyDataSetChanged();
                                                        }
                                                    } else {
                                                        //加载更多就直接添加数据
                                                        UserLikeData.data.addAll(response.getData());
                                                        // Same one-time setup and listeners as the
                                                        // first-page branch, reached when the shared list
                                                        // already exists but this fragment has not made an
                                                        // adapter yet.
                                                        if (myRecyclerAdapter == null) {
                                                            myRecyclerAdapter = new MyRecyclerAdapter(Xm9mApplication.getContext(), UserLikeData.data);
                                                            alllike_recyclerview.setAdapter(myRecyclerAdapter);
                                                            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                                                                    StaggeredGridLayoutManager.VERTICAL);
                                                            alllike_recyclerview.setLayoutManager(staggeredGridLayoutManager);
                                                            alllike_recyclerview.setItemAnimator(null);
                                                            if (myRecyclerAdapter != null) {
                                                                myRecyclerAdapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickLitener() {
                                                                    @Override
                                                                    public void onItemClick(View view, int position) {
                                                                        if (UserLikeData.data.get(position - 1).getProductInfo().isAvailable()) {
                                                                            if (Setting.bigImageIsShow) {
                                                                                Intent intent = new Intent(Xm9mApplication.getContext(), BigImgActivity.class);
                                                                                intent.putExtra("position", position - 1);
                                                                                intent.putExtra("parentPageId", StatisticsBean.TARGET_ID_LIKE);
                                                                                intent.putExtra("state", 6);
                                                                                startActivityForResult(intent, 1);
                                                                            } else {
                                                                                Intent intent = new Intent(Xm9mApplication.getContext(), TmallH5BrowserActivity.class);
                                                                                intent.putExtra("product", UserLikeData.data.get(position - 1).getProductInfo());
                                                                                startActivity(intent);
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(newMainActivity, "此商品已下架", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCouponClick(View view, int position) {
                                                                        // Mirrors the coupon handler in the first-page
                                                                        // branch: position - 1 indexes the shared list, and
                                                                        // promotions open only for a non-null getOpenIid
                                                                        // value.
                                                                        if (UserLikeData.data != null && UserLikeData.data.size() >= position - 1) {
                                                                            isCouponBack = true;
                                                                            SubscribeProductInfoBean subscribeProductInfoBean = UserLikeData.data.get(position - 1);
                                                                            if (subscribeProductInfoBean != null) {
                                                                                ProductBean productInfo = subscribeProductInfoBean.getProductInfo();
                                                                                if (productInfo != null && productInfo.getOpenIid() != null) {
                                                                                    TmallUtil.showPromotions(getActivity(), productInfo.getOpenIid());
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                        if (myRecyclerAdapter != null) {
                                                            myRecyclerAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                    // A non-empty page keeps paging on for the next
                                                    // bottom scroll.
                                                    canLoadMore = true;
                                                } else {
                                                    // An empty page ends paging until reload; if the
                                                    // shared list is empty as well, the adapter is
                                                    // refreshed so the grid shows no items.
                                                    canLoadMore = false;
                                                    if (UserLikeData.data != null && UserLikeData.data.size() == 0) {
                                                        if (myRecyclerAdapter != null) {
                                                            myRecyclerAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Runs on every response that reaches onResponse, whatever
                                        // it holds, so the user center and the blank page follow
                                        // the latest login state and list size.
                                        UserCenterFragment userCenterFragment = (UserCenterFragment) FragmentFactory.create(FragmentFactory.USER_CENTER_FRAGMENT);
                                        userCenterFragment.judgeLogin();
                                        judgment();
                                        // Released last, after judgment has updated the page, so
                                        // the next bottom scroll can request another page.
                                        canRequesting = true;
                                    }
                                });
                    } else {
                        canRequesting = true;
                    }
                }
            });
        }
    }

    /**
     * Redraws the grid from the shared list without fetching; it does nothing until a non-empty
     * page has created the adapter.
     */
    public void notifyData() {
        if (myRecyclerAdapter != null) {
            myRecyclerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_to_top:
                //回到顶部
                alllike_recyclerview.scrollToPosition(0);
                break;
            case R.id.btn_go_todayrecommend:
                Intent intent = new Intent(Xm9mApplication.getContext(),
                        LikeActivity.class);
                // The activity is started from the application context rather than an Activity,
                // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Xm9mApplication.getContext().startActivity(intent);
                break;
            case R.id.btn_go_discover_or_login:
                //登录 发现两种情况
                if (!User.isLogin()) {
                    Intent loginIntent = new Intent(Xm9mApplication.getContext(),
                            LoginActivity.class);
                    // Login is started for a result with request code 10, so this fragment is told
                    // when the login screen closes.
                    startActivityForResult(loginIntent,
                            10);
                } else {
                    // When logged in, the button reads as the discover button and switches the
                    // main pager to its first page.
                    btn_go_discover_or_login.setText("去发现转转");
                    if (newMainActivity != null) {
                        newMainActivity.getMainViewPager().setCurrentItem(0);
                    }
                }
                break;
        }
    }

    public void judgment() {
        // Chooses between the blank page (rootRelative) and the grid from the login state and the
        // shared list, and sets the prompt texts for the current style; it does nothing before the
        // view exists.
        if (rootView != null) {
            if (!User.isLogin()) {
                // Both styles show the same login prompt when logged out; the button is set to
                // lead to login.
                if (GlobalVariable.ALL_LIKE_CHECK_STYLE) {
                    text1.setText("亲，登录后才能看到自己收藏的记录哦");
                    text2.setText("当然，也可以先去今日推荐看看");
                } else {
                    text1.setText("亲，登录后才能看到自己收藏的记录哦");
                    text2.setText("当然，也可以先去今日推荐看看");
                }
                btn_go_discover_or_login.setText("去登录");
                //文字提示界面
                rootRelative.setVisibility(View.VISIBLE);
                upToTop.setVisibility(View.GONE);
                //盖掉本身瀑布流
                swipeRefreshLayout.setVisibility(View.GONE);
                alllike_recyclerview.setVisibility(View.GONE);
                LogUtil.e("显示空白页");
            } else {
                // Logged in, the style picks the texts: one pair for the full list and another for
                // the list of changed products.
                if (GlobalVariable.ALL_LIKE_CHECK_STYLE) {
                    text1.setText("一个收藏的都没有，不要这么悲催吧");
                    text2.setText("不要紧，世界那么大，我们一起去转转吧");
                } else {
                    text1.setText("亲~只有收藏的商品降价或返现变动");
                    text2.setText("才出现在这里哦，so..先逛逛其他新发现吧~");
                }
                // With a null list only the button text changes; the visibility of the blank page,
                // grid and up-to-top button stays as it was.
                if (UserLikeData.data != null) {
                    LogUtil.e("数据不为空************");
                    // An empty list after login shows the blank page with the discover button,
                    // hiding the grid and the up-to-top button.
                    if (UserLikeData.data.size() == 0) {
                        rootRelative.setVisibility(View.VISIBLE);
                        btn_go_discover_or_login.setText("去发现转转");
                        upToTop.setVisibility(View.GONE);
                        //盖掉本身瀑布流
                        swipeRefreshLayout.setVisibility(View.GONE);
                        alllike_recyclerview.setVisibility(View.GONE);
                        LogUtil.e("已经登陆，但是没有数据，或者数据为零，就更换为去发现看看");
                    } else {
                        rootRelative.setVisibility(View.GONE);  //如果已经登陆有数据的话，就把原本的这个blankpage盖掉，显示本身瀑布流
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        alllike_recyclerview.setVisibility(View.VISIBLE);
                        LogUtil.e("显示瀑布流");
                    }
                } else {
                    LogUtil.e("已经登陆*********但是数据为空*********");
                    btn_go_discover_or_login.setText("去发现转转");
                }
            }
        }
    }

}
