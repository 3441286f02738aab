/*
 * Builds the user-center tab and, after checking the user's login state, shows either a logged-out
 * panel with a login entry or a logged-in panel with the username, nickname and balance. Taps on
 * any row go to one onClick, which picks the screen to open by view id. Red dots come from static
 * flags on Xm9mApplication, and the profile text comes from the global User, which requestData
 * refreshes from the server. getSuccessView must run before judgeLogin or requestData does
 * anything, because both do nothing while view is null. Renaming goes from showEditNameDialog to
 * setNick, then a token refresh and a POST, and on success it updates User, the name label and the
 * dialog.
 */
package com.lanleno.xm9m_android.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.BaseBrowserActivity;
import com.lanleno.xm9m_android.activity.FeedbackActivity;
import com.lanleno.xm9m_android.activity.LoginActivity;
import com.lanleno.xm9m_android.activity.MessageActivity;
import com.lanleno.xm9m_android.activity.MyOrderActivity;
import com.lanleno.xm9m_android.activity.MyWalletActivity;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.activity.SettingActivity;
import com.lanleno.xm9m_android.bean.BaseCodeBean;
import com.lanleno.xm9m_android.bean.CustomerInfoBean;
import com.lanleno.xm9m_android.bean.CustomerMessageHasnewBean;
import com.lanleno.xm9m_android.bean.request.CustomerMessageHasnewRequestBean;
import com.lanleno.xm9m_android.bean.request.CustomerNickUpdateRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.DimensUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.StringUtil;
import com.lanleno.xm9m_android.util.ToastUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * "我的"部分
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    private ArrayList<SimpleDraweeView> userPics;//数据 
    private View user_feedback;//意见反馈
    private View user_order;//我的订单
    private View user_moneybag;//我的钱包
    private View user_like;//我的Mogo
    private View user_message;//消息中心
    private View user_setting;//设置
    /**
     * Root of the inflated layout. It stays null until getSuccessView runs, and judgeLogin and
     * requestData use it as their "view exists" guard.
     */
    private View view;
    private View user_no_login;//用户未登录下的页面
    private View user_have_login;//用户登录进来的页面;
    private TextView user_name;
    private TextView user_num;
    private TextView btn_user_leftmoney;//钱包余额
    private TextView user_login_tv;
    private ImageView no_login_header_iv;
    private ImageView have_login_header_iv;
    private View user_editname;
    /**
     * Public, unlike the other widgets. updateRedPoint checks it for null because it is only
     * assigned inside getSuccessView.
     */
    public ImageView ivUserMessageHasNew;
    private EditText userEditname;
    private ImageView userEditnameClean;
    private TextView userEditnameCancel;
    private TextView userEditnameSure;
    /**
     * The most recently shown nickname dialog. Cancel and a successful setNick dismiss it, and
     * each call to showEditNameDialog replaces it.
     */
    private AlertDialog dialog;
    /**
     * Cached host activity. Only the user_like branch of onClick reads it, and that branch checks
     * it for null first.
     */
    private NewMainActivity newMainActivity;
    private View user_problem;
    private ImageView ivUserOrderHasNew;
    private RelativeLayout userNewHand;
    private RelativeLayout userGoodProducts;


    @Override
    protected View getSuccessView() {
        // The cast assumes the host is NewMainActivity; any other host throws ClassCastException
        // here.
        newMainActivity = (NewMainActivity) getActivity();
        // Inflated with the application context and no parent, so the layout's root params are not
        // applied against a container.
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_usercenter, null);
        //没有登录时
        user_no_login = view.findViewById(R.id.user_no_login);
        no_login_header_iv = (ImageView) view.findViewById(R.id.no_login_header_iv);
        user_login_tv = (TextView) view.findViewById(R.id.user_login_tv);
        //登陆后的view
        user_have_login = view.findViewById(R.id.user_have_login);
        have_login_header_iv = (ImageView) view.findViewById(R.id.have_login_header_iv);
        user_name = (TextView) view.findViewById(R.id.user_name);
        user_editname = view.findViewById(R.id.user_editname);
        user_num = (TextView) view.findViewById(R.id.user_num);
        btn_user_leftmoney = (TextView) view.findViewById(R.id.btn_user_leftmoney);
        user_order = view.findViewById(R.id.user_order);
        user_moneybag = view.findViewById(R.id.user_moneybag);
        user_like = view.findViewById(R.id.user_like);
        user_message = view.findViewById(R.id.user_message);
        user_setting = view.findViewById(R.id.user_setting);
        user_problem = view.findViewById(R.id.user_problem);
        user_feedback = view.findViewById(R.id.user_feedback);
        ivUserMessageHasNew = (ImageView) view.findViewById(R.id.iv_user_message_has_new);
        ivUserOrderHasNew = (ImageView) view.findViewById(R.id.iv_user_order_has_new);
        userNewHand = (RelativeLayout) view.findViewById(R.id.user_new_hand);
        userGoodProducts = (RelativeLayout) view.findViewById(R.id.user_good_products);
        userPics = new ArrayList<SimpleDraweeView>();
        //设置点击监听事件
        user_order.setOnClickListener(this);
        user_moneybag.setOnClickListener(this);
        user_problem.setOnClickListener(this);
        user_feedback.setOnClickListener(this);
        user_message.setOnClickListener(this);
        user_like.setOnClickListener(this);
        user_setting.setOnClickListener(this);
        user_login_tv.setOnClickListener(this);
        user_editname.setOnClickListener(this);
        no_login_header_iv.setOnClickListener(this);
        have_login_header_iv.setOnClickListener(this);
        btn_user_leftmoney.setOnClickListener(this);
        userNewHand.setOnClickListener(this);
        userGoodProducts.setOnClickListener(this);
        // This call must come after view is assigned, because judgeLogin returns without doing
        // anything while view is null.
        judgeLogin(); //根据登录状态初始化展示内容
        //判断是否有新信息,有的话就显示小红点
        updateRedPoint();
        return view;
    }

    /**
     * The message dot is shown when either message flag is true, for example false and true gives
     * VISIBLE. The order dot follows hasNewOrder alone. The null checks let this run before
     * getSuccessView has bound the widgets.
     */
    public void updateRedPoint() {
        if (ivUserMessageHasNew != null) {
            if (Xm9mApplication.hasNewMessage || Xm9mApplication.hasNewSystemMessage) {
                ivUserMessageHasNew.setVisibility(View.VISIBLE);
            } else {
                ivUserMessageHasNew.setVisibility(View.GONE);
            }
        }
        if (ivUserOrderHasNew != null) {
            if (Xm9mApplication.hasNewOrder) {
                ivUserOrderHasNew.setVisibility(View.VISIBLE);
            } else {
                ivUserOrderHasNew.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestData() {
        // If called before the view is built, nothing happens, neither the token refresh nor the
        // repaint.
        if (view != null) {
            //如果用户在线，刷新用户的用户名和余额
            User.refreshToken(new RefreshTokenListener() {
                @Override
                public void onSuccess() {
                    // With a null parameter bean only the endpoint goes into the URL. A null
                    // result skips the request silently and leaves the labels as they are.
                    String userInfoUrl = UserRequestUtil.getUrl(null, Url.CUSTOMER_INFO_GET_URL);
                    if (userInfoUrl != null) {
                        new OkHttpRequest.Builder()
                                .url(userInfoUrl)
                                .get(new ResultCallback<CustomerInfoBean>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                    }

                                    @Override
                                    public void onResponse(CustomerInfoBean response) {
                                        // The response is stored in User before the labels are
                                        // set, so later judgeLogin calls read the refreshed
                                        // nickname and balance too.
                                        if (response != null && UserRequestUtil.parseCode(response)) {
                                            User.setUserInfo(response);
                                            user_name.setText(User.getNickname());
                                            // The pattern "0.00" always gives two decimals, for
                                            // example 3 becomes "3.00" and 12.5 becomes "12.50".
                                            // The JDK's default HALF_EVEN rounding turns 0.125
                                            // into "0.12".
                                            btn_user_leftmoney.setText("余额：" + new DecimalFormat("0.00").format(User.getBalance()));
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void notLogin() {

                }
            });
            // Called right after refreshToken, so it paints from the User values held at that
            // moment. The info callback, whenever it fires, sets the name and balance labels
            // again.
            judgeLogin();
        }
    }

    /**
     * Switches between the two panels. The logged-in branch shows the username in user_num and the
     * nickname in user_name. The logged-out branch only hides that panel and leaves its old text
     * in place.
     */
    public void judgeLogin() {
        if (view != null) {
            if (User.isLogin()) {//如果登录的话展示登陆后的界面
                LogUtil.e("用户中心----已经登陆了");
                user_have_login.setVisibility(View.VISIBLE);
                user_no_login.setVisibility(View.GONE);
                user_num.setText(User.getUsername());
                user_name.setText(User.getNickname());
                btn_user_leftmoney.setText("余额：" + new DecimalFormat("0.00").format(User.getBalance()));
            } else {//如果没登录展示登录前界面
                LogUtil.e("用户中心----未登陆");
                user_have_login.setVisibility(View.GONE);
                user_no_login.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // getActivity() is null once the fragment is detached, so a click arriving then would fail
        // at the next line.
        NewMainActivity mainActivity = (NewMainActivity) getActivity();
        mainActivity.getMainViewPager();
        Intent intentLogin, intentSetting, intentFeedback, intentMyorder, intentMessage;
        switch (v.getId()) {
            //昵称修改框
            case R.id.have_login_header_iv:
                showEditNameDialog();
                break;
            case R.id.user_editname:
                showEditNameDialog();
                break;
            // Opens the wallet without checking login, unlike the user_moneybag row below.
            case R.id.btn_user_leftmoney://我的钱包余额
                Intent intentLeftmoney = new Intent(Xm9mApplication.getContext(), MyWalletActivity.class);
                startActivity(intentLeftmoney);
                break;

            // The header image and the text link in the logged-out panel both open the login
            // screen.
            case R.id.no_login_header_iv:
                Intent intentLogin_iv = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                startActivity(intentLogin_iv);
                break;
            case R.id.user_login_tv:
                intentLogin = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                startActivity(intentLogin);
                break;
            // When logged in, the order dot is hidden at once and
            // Xm9mApplication.orderCustomerClick is called. When logged out, login opens instead
            // and the dot and flag stay untouched.
            case R.id.user_order:
                if (User.isLogin()) {
                    intentMyorder = new Intent(Xm9mApplication.getContext(), MyOrderActivity.class);
                    startActivity(intentMyorder);
                    ivUserOrderHasNew.setVisibility(View.GONE);
                    Xm9mApplication.orderCustomerClick();
                } else {
                    intentLogin = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                    startActivity(intentLogin);
                }
                break;
            case R.id.user_moneybag:
                if (User.isLogin()) {
                    Intent intentMywallet = new Intent(Xm9mApplication.getContext(), MyWalletActivity.class);
                    startActivity(intentMywallet);
                } else {
                    intentLogin = new Intent(Xm9mApplication.getContext(), LoginActivity.class);
                    startActivity(intentLogin);
                }
                break;
            // Switches the host's main pager to index 2 instead of starting an activity.
            case R.id.user_like:
                if (newMainActivity!=null){
                    newMainActivity.getMainViewPager().setCurrentItem(2);
                }
                break;
            // The message center opens whether or not the user is logged in, but
            // messageCustomerClick runs only when logged in. The message dot is not hidden here,
            // unlike the order dot.
            case R.id.user_message:
                intentMessage = new Intent(Xm9mApplication.getContext(), MessageActivity.class);
                startActivity(intentMessage);
                if (User.isLogin()) {
                    Xm9mApplication.messageCustomerClick();
                }
                break;
            case R.id.user_setting:
                intentSetting = new Intent(Xm9mApplication.getContext(), SettingActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.user_feedback:
                intentFeedback = new Intent(Xm9mApplication.getContext(), FeedbackActivity.class);
                startActivity(intentFeedback);
                break;
            // The last three rows all open BaseBrowserActivity and pass a "title" and a "url"
            // extra; only the values differ.
            case R.id.user_problem:
                Intent browserIntent = new Intent(Xm9mApplication.getContext(), BaseBrowserActivity.class);
                browserIntent.putExtra("title", "常见问题");
                browserIntent.putExtra("url", Url.H5_FAQ);
                startActivity(browserIntent);
                break;
            case R.id.user_new_hand:
                Intent newHandIntent = new Intent(Xm9mApplication.getContext(), BaseBrowserActivity.class);
                newHandIntent.putExtra("title", "新手攻略");
                newHandIntent.putExtra("url", Url.H5_NEW_HAND);
                startActivity(newHandIntent);
                break;
            case R.id.user_good_products:
                Intent goodProductsIntent = new Intent(Xm9mApplication.getContext(), BaseBrowserActivity.class);
                goodProductsIntent.putExtra("title", "正品保证");
                goodProductsIntent.putExtra("url", Url.H5_GOOD_PRODUCTS);
                startActivity(goodProductsIntent);
                break;
        }
    }

    /**
     * Builds a new dialog on each call and overwrites the four dialog widget fields. The listeners
     * set up below close over those fields.
     */
    private void showEditNameDialog() {
        String maskedName = StringUtil.hideContent("王小明", 0, 1);
        LogUtil.e(maskedName);
        String maskedIdNumber = StringUtil.hideContent("000000199001010000", 4, 4);
        LogUtil.e(maskedIdNumber);
        String maskedPhone = StringUtil.hideContent("10000000000", 3, 3);
        LogUtil.e(maskedPhone);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View editname_view = View.inflate(Xm9mApplication.getContext(), R.layout.dialog_user_editname, null);
        userEditname = (EditText) editname_view.findViewById(R.id.user_editname);
        userEditnameClean = (ImageView) editname_view.findViewById(R.id.user_editname_clean);
        userEditnameCancel = (TextView) editname_view.findViewById(R.id.user_editname_cancel);
        userEditnameSure = (TextView) editname_view.findViewById(R.id.user_editname_sure);

        // Shows the clear button only while the field has text. Before the first edit, its
        // visibility is whatever the layout sets.
        userEditname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入框为空时隐藏清除按钮
                if (s.length() == 0) {
                    userEditnameClean.setVisibility(View.GONE);
                } else {
                    userEditnameClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The current nickname goes in as a hint, not as text, so the field starts empty and Sure
        // with no typing shows the "enter a nickname" toast.
        String before_name = user_name.getText().toString().trim();
        userEditname.setHint(before_name);
        userEditname.setHintTextColor(0xFFA1A1A1);
        // Clearing with setText("") fires onTextChanged with length 0, which hides the clear
        // button again.
        userEditnameClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userEditname.setText("");
            }
        });
        userEditnameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        userEditnameSure.setOnClickListener(new View.OnClickListener() {
            private String nowName;

            @Override
            public void onClick(View v) {

                // The input is trimmed first, so "  " counts as empty and "  Tom " is sent as
                // "Tom".
                nowName = userEditname.getText().toString().trim();
                if (nowName.length() != 0) {
                    // The dialog stays open here; only the 200 branch in setNick dismisses it, so
                    // a failed save lets the user try again.
                    setNick(nowName);
                } else {
                    ToastUtil.showToast("请输入要修改的昵称");
                }
            }

        });
        dialog = builder.create();
        // Zero padding on all four sides lets the custom layout fill the dialog's content area.
        dialog.setView(editname_view, 0, 0, 0, 0);
        // 显示对话框
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(56);
        // The dialog is 280×170 dp and shifted 110 dp on y, each value converted through
        // DimensUtil.dp2px.
        lp.width = DimensUtil.dp2px(280.0F); // 宽度
        lp.height = DimensUtil.dp2px(170.0F); // 高度
        lp.y = DimensUtil.dp2px(110.0F); // 新位置Y坐标
        dialogWindow.setAttributes(lp);
    }

    /**
     * Refreshes the token first, then POSTs the new nickname as a form. nowName is final so the
     * nested callbacks can use it for the local update after success.
     */
    private void setNick(final String nowName) {
        final CustomerNickUpdateRequestBean requestBean = new CustomerNickUpdateRequestBean(nowName);
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                // The fixed endpoint is used as is; the token travels as the "access_token" form
                // field, not in the URL.
                new OkHttpRequest.Builder()
                        .url(Url.CUSTOMER_NICK_UPDATE_URL)
                        .addHeader("Content-type", "application/x-www-form-urlencoded")
                        .addParams("access_token", User.getAccess_token())
                        .addParams("data", (new Gson()).toJson(requestBean))
                        .post(new ResultCallback<BaseCodeBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtil.e("error");
                                // A transport failure shows the same retry toast as a rejected
                                // response and leaves the dialog open.
                                Toast.makeText(Xm9mApplication.getContext(), "昵称修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(BaseCodeBean response) {
                                LogUtil.e("response");
                                // Three failure cases share one toast: a null body, a body
                                // parseCode rejects, and an accepted body whose code is not 200.
                                if (response != null) {
                                    if (UserRequestUtil.parseCode(response)) {
                                        switch (response.getCode()) {
                                            // Only code 200 counts as success. User is updated
                                            // before the label so that later judgeLogin calls also
                                            // show the new nickname, and the dialog is closed
                                            // last.
                                            case 200:
                                                Toast.makeText(Xm9mApplication.getContext(), "昵称修改成功", Toast.LENGTH_SHORT).show();
                                                //修改全局User
                                                User.setNickname(nowName);
                                                user_name.setText(nowName);
                                                // The null check covers reaching this callback
                                                // without any dialog having been created.
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                break;
                                            default:
                                                Toast.makeText(Xm9mApplication.getContext(), "昵称修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    } else {
                                        Toast.makeText(Xm9mApplication.getContext(), "昵称修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Xm9mApplication.getContext(), "昵称修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }

            @Override
            public void notLogin() {
                LogUtil.e("needLogin");
                Toast.makeText(Xm9mApplication.getContext(), "昵称修改失败，需要重新登录", Toast.LENGTH_SHORT).show();
                judgeLogin();
            }
        });
    }

    private void initHasNewMessage() {
        User.refreshToken(new RefreshTokenListener() {
            @Override
            public void onSuccess() {
                String url = UserRequestUtil.getUrl(new CustomerMessageHasnewRequestBean(Xm9mApplication.getMessageCustomerLastDate(),
                        Xm9mApplication.getOrderCustomerLastDate()), Url.CUSTOMER_MESSAGE_HASNEW_URL);
                if (url != null) {
                    new OkHttpRequest.Builder()
                            .url(url)
                            .get(new ResultCallback<CustomerMessageHasnewBean>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    LogUtil.e("error");
                                }

                                @Override
                                public void onResponse(CustomerMessageHasnewBean customerMessageHasnewBean) {
                                    if (customerMessageHasnewBean != null && UserRequestUtil.parseCode(customerMessageHasnewBean)) {
                                        LogUtil.e("小红点", customerMessageHasnewBean.toString());
                                        if (customerMessageHasnewBean.isHasNewMessage() || Xm9mApplication.hasNewSystemMessage) {
                                            NewMainActivity activity = (NewMainActivity) getActivity();
                                            activity.btnMessage.setImageResource(R.drawable.btn_message_has);
                                        } else {
                                            NewMainActivity activity = (NewMainActivity) getActivity();
                                            activity.btnMessage.setImageResource(R.drawable.btn_message_none);
                                        }
                                        Xm9mApplication.hasNewMessage = customerMessageHasnewBean.isHasNewMessage();
                                        Xm9mApplication.hasNewOrder = customerMessageHasnewBean.isHasNewOrder();
                                        updateRedPoint();
                                    } 
                                }
                            });
                }
            }

            @Override
            public void notLogin() {

            }
        });
        if (Xm9mApplication.hasNewSystemMessage) {
            ivUserMessageHasNew.setVisibility(View.VISIBLE);
            NewMainActivity activity = (NewMainActivity) getActivity();
            activity.btnMessage.setImageResource(R.drawable.btn_message_has);
        } else {
            ivUserMessageHasNew.setVisibility(View.GONE);
            NewMainActivity activity = (NewMainActivity) getActivity();
            activity.btnMessage.setImageResource(R.drawable.btn_message_none);
        }
    }
}
