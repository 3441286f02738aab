/*
 * Keeps the signed-in user's identity and token state in static fields, loaded from the app's
 * SharedPreferences when the class is first used and written back by login, setToken, setNickname
 * and setId. login stores a new session and derives expiry times from a lifetime in seconds;
 * exitUser reuses login with empty values to sign out. refreshToken checks expiry and, when
 * needed, runs requestRefreshToken on a worker thread that holds a shared lock until the request's
 * callback sets canUnlock, so concurrent callers queue behind one refresh. Listeners hear the
 * outcome through Xm9mApplication.runOnMainThread, and joinEvent runs its own request only after a
 * refresh reports success.
 */
package com.lanleno.xm9m_android.global;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.bean.CustomerActivityAliIntegralBean;
import com.lanleno.xm9m_android.bean.CustomerInfoBean;
import com.lanleno.xm9m_android.bean.TokenInfoBean;
import com.lanleno.xm9m_android.bean.TokenRefreshBean;
import com.lanleno.xm9m_android.bean.request.CustomerActivityAliIntegralRequestBean;
import com.lanleno.xm9m_android.bean.request.TokenRefreshRequestBean;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.RefreshTokenListener;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.UserRequestUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 当前用户
 * 获取用户相关信息
 * 以Token的获取，刷新并写入硬盘作为用户登录为标准
 * 硬盘中存取的不需修改的数据
 * 硬盘中存取的需要修改的使用使用Xm9mApplication.getSp()操作
 */
public class User {

    private static boolean isLogin = false;//是否已经登录
    /**
     * Each stored field is read once when the class loads, so Xm9mApplication.getSp() must already
     * work before anything first touches User; a missing key gives null or 0, which isLogin treats
     * as signed out.
     */
    private static String username = Xm9mApplication.getSp().getString("username", null);//用户名
    private static String nickname = Xm9mApplication.getSp().getString("nickname", null);//用户昵称
    private static String access_token = Xm9mApplication.getSp().getString("access_token", null);//token
    private static String refresh_token = Xm9mApplication.getSp().getString("refresh_token", null);//刷新用Token
    /**
     * Epoch milliseconds after which the access token counts as expired; 0 means no session, and
     * both refreshToken and isLogin key off it.
     */
    private static Long expires_time = Xm9mApplication.getSp().getLong("expires_time", 0);//Token过期时间
    /**
     * refreshToken decides on expires_time, not on this value; it is kept in memory and in storage
     * and exposed through getNeed_refresh_time.
     */
    private static Long need_refresh_time = Xm9mApplication.getSp().getLong("need_refresh_time", 0);//Token刷新时间
    private static Long refresh_expires_time = Xm9mApplication.getSp().getLong("refresh_expires_time", 0);//刷新Token失效时间
    /**
     * Stored under the key "UserId", unlike the other stored fields whose key matches the field
     * name.
     */
    private static long id = Xm9mApplication.getSp().getLong("UserId", 0);//用户ID
    /**
     * balance, alipay and bankCard are held in memory only; after a restart they stay empty until
     * setUserInfo fills them again.
     */
    private static double balance;//余额
    private static String alipay;//支付宝账号
    private static String bankCard;//银行卡账号

    /**
     * Taken by the refresh worker thread and held for the whole network round trip, so a second
     * refreshToken call waits here instead of sending a parallel refresh with the same refresh
     * token.
     */
    private static final Lock lock = new ReentrantLock();//锁（防止公共区域同时访问）
    /**
     * Handshake flag: requestRefreshToken's callbacks set it true when they finish, and the worker
     * thread holding the lock polls it before releasing.
     */
    private static boolean canUnlock = false;//是否可以解锁

    static {
        // Runs after the field initializers above, because static initializers execute in textual
        // order and isLogin reads those fields.
        isLogin();//初始化时进行登录验证
    }

    /**
     * All state is static; the private constructor blocks instances.
     */
    private User() {
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        User.username = username;
    }

    public static String getAccess_token() {
        return access_token;
    }

    /**
     * Changes the in-memory token only; unlike setNickname and setId nothing is written to
     * storage, so after a restart the stored value comes back.
     */
    public static void setAccess_token(String access_token) {
        User.access_token = access_token;
    }

    public static Long getExpires_time() {
        return expires_time;
    }

    public static void setExpires_time(Long expires_time) {
        User.expires_time = expires_time;
    }

    public static String getRefresh_token() {
        return refresh_token;
    }

    public static void setRefresh_token(String refresh_token) {
        User.refresh_token = refresh_token;
    }

    public static String getNickname() {
        return nickname;
    }

    public static void setNickname(String nickname) {
        User.nickname = nickname;
        // apply() writes to storage asynchronously, but the field is already updated, so readers
        // in this process see the new nickname at once.
        Xm9mApplication.getSp().edit().putString("nickname", nickname).apply();
    }

    public static Long getNeed_refresh_time() {
        return need_refresh_time;
    }

    public static void setNeed_refresh_time(Long need_refresh_time) {
        User.need_refresh_time = need_refresh_time;
    }

    public static Long getRefresh_expires_time() {
        return refresh_expires_time;
    }

    public static void setRefresh_expires_time(Long refresh_expires_time) {
        User.refresh_expires_time = refresh_expires_time;
    }

    public static long getId() {
        return id;
    }

    public static void setId(long id) {
        User.id = id;
        Xm9mApplication.getSp().edit().putLong("UserId", id).apply();
    }

    public static double getBalance() {
        return balance;
    }

    public static void setBalance(double balance) {
        User.balance = balance;
    }

    public static String getAlipay() {
        return alipay;
    }

    public static void setAlipay(String alipay) {
        User.alipay = alipay;
    }

    public static String getBankCard() {
        return bankCard;
    }

    public static void setBankCard(String bankCard) {
        User.bankCard = bankCard;
    }

    /**
     * 获取当前用户是否已经登录
     *
     * @return 已经登录返回true，未登录返回false
     */
    public static boolean isLogin() {
        // All five must be set; for example after exitUser, id is 0 and expires_time is 0, so the
        // result is false.
        isLogin = (id != 0 && username != null && access_token != null
                && refresh_token != null && expires_time != 0);
        LogUtil.e("isLogin", "" + isLogin);
        return isLogin;
    }

    /**
     * Only overwrites the cached flag; the next isLogin() call recomputes it from the fields and
     * discards this value.
     */
    public static void setIsLogin(boolean isLogin) {
        User.isLogin = isLogin;
    }

    /**
     * 用户登录或者刷新用户数据时使用
     *
     * @param id            用户ID
     * @param username      用户名
     * @param nickname      用户昵称
     * @param access_token  请求Token
     * @param refresh_token 刷新用Token
     * @param expires_in    token有效时间(秒)
     */
    public static void login(long id, String username, String nickname, String access_token, String refresh_token, long expires_in) {
        // Resets the profile fields through setUserInfo, which also persists the id and nickname,
        // before the values passed in are assigned and stored below.
        setUserInfo(new CustomerInfoBean(id, null, null, null, null, null, null, null));
        Xm9mApplication.setMessageCustomerLastDate(0);
        Xm9mApplication.setOrderCustomerLastDate(0);
        User.id = id;
        User.username = username;
        User.nickname = nickname;
        User.access_token = access_token;
        User.refresh_token = refresh_token;
        // A zero lifetime, as passed by exitUser, zeroes all three times, which makes isLogin
        // false.
        if (expires_in != 0) {
            User.expires_time = System.currentTimeMillis() + expires_in * (1000) - 1000;//获取Token时间再加上Token过期时间减去一秒钟为Token过期时间，防止因为时间计算误差引起的的误差
            // Worked example: expires_in 7200 gives expires_time now+7,199,000 ms and
            // need_refresh_time now+7,200,000−1,440,000 = now+5,760,000 ms.
            User.need_refresh_time = System.currentTimeMillis() + expires_in * (1000) - expires_in * (200);//获取Token时间再加上Token过期时间的80%为Token刷新时间
            // The window is 2,592,000,000 ms; the 30L keeps the product in long arithmetic, since
            // it is larger than the int maximum.
            User.refresh_expires_time = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;//以当前时间后的30天为刷新Token失效时间
        } else {
            User.expires_time = 0L;
            User.need_refresh_time = 0L;
            User.refresh_expires_time = 0L;
        }
        //获得存储对象并将数据写入到硬盘
        SharedPreferences.Editor edit = Xm9mApplication.getSp().edit();
        // putString with a null value removes the key in SharedPreferences, so exitUser's null
        // arguments clear these entries.
        edit.putString("username", username);
        edit.putString("nickname", nickname);
        edit.putString("access_token", access_token);
        edit.putString("refresh_token", refresh_token);
        edit.putLong("expires_time", User.expires_time);
        edit.putLong("need_refresh_time", User.need_refresh_time);
        edit.putLong("refresh_expires_time", User.refresh_expires_time);
        edit.putLong("UserId", id);
        // All keys go out in one asynchronous write; the static fields are already set above, so
        // isLogin() below sees the new session at once.
        edit.apply();
        isLogin();
    }

    /**
     * 退出登录
     */
    public static void exitUser() {
        // Reuses login with id 0, null strings and lifetime 0, which clears and persists every
        // session field and leaves isLogin false.
        login(0, null, null, null, null, 0);
        setUserInfo(new CustomerInfoBean(0, null, null, null, null, null, null, null));
        // setUserInfo changes balance only for a non-null balance string, so it is zeroed here
        // directly.
        setBalance(0);
        Xm9mApplication.setMessageCustomerLastDate(0);
        Xm9mApplication.setOrderCustomerLastDate(0);
        Xm9mApplication.hasNewMessage = false;
        Xm9mApplication.hasNewOrder = false;
    }

    /**
     * 判断并刷新Token
     *
     * @param mustRefresh          是否强制刷新
     * @param refreshTokenListener Token刷新监听器
     */
    public static void refreshToken(boolean mustRefresh, final RefreshTokenListener refreshTokenListener) {
        if (isLogin()) {//如果已经登录
            LogUtil.e("Token刷新", "需要刷新----01");
            // A one-element array so the anonymous Runnable can update the captured time, since a
            // captured local must be effectively final.
            final long[] timeMillis = {System.currentTimeMillis()};//获取当前时间
            Log.e("====>>expires_time:", expires_time + "");
            // Cheap first check without the lock; a token that has not expired, with mustRefresh
            // false, skips the thread entirely and posts onSuccess.
            if (timeMillis[0] > expires_time || mustRefresh) {//如果当前时间大于Token过期时间或者强制刷新
                // The wait happens on this new thread, not the caller's, because it may block on
                // the lock and then poll for the whole request time.
                new Thread(new Runnable() {//在新线程中进行时间等待
                    @Override
                    public void run() {
                        lock.lock();//加锁
                        // Re-read after taking the lock: if another caller refreshed while this
                        // one waited, expires_time is now in the future and the else branch
                        // reports success without a second request.
                        timeMillis[0] = System.currentTimeMillis();//更新时间
                        LogUtil.e("====>>expires_time:" + expires_time + " current time:" + timeMillis[0] + " result: " + (timeMillis[0] > expires_time));
                        // The expires_time != 0 test covers a refresh ahead in the queue that
                        // ended in exitUser: the cleared session then falls to the else branch
                        // instead of sending another refresh.
                        if ((expires_time != 0 && timeMillis[0] > expires_time) || mustRefresh) {//确保Token过期
                            LogUtil.e("Token刷新", "需要刷新");
                            // needExit is true here, so a rejected refresh signs the user out,
                            // while a network error only reports notLogin.
                            requestRefreshToken(true, refreshTokenListener);//请求刷新
                            do {
                                // Release depends on one of requestRefreshToken's callbacks
                                // running; the lock is given up at most about 100 ms after
                                // canUnlock turns true.
                                SystemClock.sleep(100);//每100毫秒判断一次canUnlock的状态
                            } while (!canUnlock);//Token刷新完成之前一直处于等待状态
                            // Reset before unlocking: a refresh that took the
                            // lock in between could lose its own reply's true and wait for ever.
                            canUnlock = false;
                            // Unlocked from the same thread that locked, as ReentrantLock
                            // requires; that is why the callback signals through canUnlock instead
                            // of unlocking itself.
                            lock.unlock();//解锁
                        } else {//如果时间没有到达过期时间
                            if (refreshTokenListener != null) {
                                Xm9mApplication.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshTokenListener.onSuccess();
                                    }
                                });
                            }
                            // This branch only posts onSuccess, so it unlocks at once without
                            // waiting on canUnlock.
                            lock.unlock();//解锁
                        }
                    }
                }).start();
            } else {
                LogUtil.e("Token刷新", "未到需要刷新时间");
                if (refreshTokenListener != null) {
                    Xm9mApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshTokenListener.onSuccess();
                        }
                    });
                }
            }
        } else {//如果未登录
            if (refreshTokenListener != null) {
                Xm9mApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTokenListener.notLogin();
                    }
                });
            }
        }
    }

    /**
     * 判断并刷新Token
     *
     * @param refreshTokenListener Token刷新监听器
     */
    public static void refreshToken(final RefreshTokenListener refreshTokenListener) {
        // Non-forced: a request is sent only if expires_time has passed.
        refreshToken(false, refreshTokenListener);
    }

    /**
     * 判断并刷新Token
     */
    public static void refreshToken() {
        // Non-forced check with no listener; any refresh result is only logged and stored.
        refreshToken(null);
    }

    /**
     * 请求刷新Token
     *
     * @param needExit Token刷新失败是否退出登录
     */
    public static void requestRefreshToken(final boolean needExit, final RefreshTokenListener refreshTokenListener) {
        // Sends the refresh_token current at call time; refreshToken's lock keeps a second request
        // from using the same token before setToken replaces it.
        TokenRefreshRequestBean requestBean = new TokenRefreshRequestBean(refresh_token);//组装请求数据
        String json = new Gson().toJson(requestBean);//将请求数据转换为Json格式
        new OkHttpRequest.Builder()//新建一个网络请求实例
                .url(Url.TOKEN_REFRESH_URL)//设置请求地址
                .addHeader("Content-type", "application/x-www-form-urlencoded")//添加请求头
                .addParams("data", json)//设置参数
                .post(new ResultCallback<TokenRefreshBean>() {//开始网络请求,结果以TokenRefreshBean类型方式返回
                    @Override
                    public void onError(Request request, Exception e) {//网络请求异常
                        LogUtil.e("error");
                        if (refreshTokenListener != null) {
                            Xm9mApplication.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshTokenListener.notLogin();
                                }
                            });
                        }
                        // Both callbacks end by setting this, releasing the worker thread waiting
                        // in refreshToken.
                        canUnlock = true;//刷新结束
                        LogUtil.e("刷新结束。。。 err");
                    }

                    @Override
                    public void onResponse(TokenRefreshBean tokenRefreshBean) {
                        if (tokenRefreshBean != null) {//判断是否有返回值
                            // Only code 200 counts as success; any other code, a failed
                            // parseCodeNotRefresh check or a null body take the same failure path:
                            // exitUser and a toast when needExit, otherwise onSuccess with the old
                            // tokens left in place.
                            if (UserRequestUtil.parseCodeNotRefresh(tokenRefreshBean)) {
                                switch (tokenRefreshBean.getCode()) {
                                    case 200:
                                        // A 200 reply without tokenInfo still posts onSuccess,
                                        // keeping the old tokens.
                                        if (tokenRefreshBean.getTokenInfo() != null) {
                                            TokenInfoBean tokenInfo = tokenRefreshBean.getTokenInfo();
                                            setToken(tokenInfo);//更新新的Token到当前类
                                        }
                                        if (refreshTokenListener != null) {
                                            Xm9mApplication.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshTokenListener.onSuccess();
                                                }
                                            });
                                        }
                                        break;
                                    default:
                                        LogUtil.e("error refresh token");
                                        if (needExit) {
                                            exitUser();//刷新Token失败退出登录
                                            Toast.makeText(Xm9mApplication.getContext(), "用户验证失败，请重新登录", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (refreshTokenListener != null) {
                                                Xm9mApplication.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refreshTokenListener.onSuccess();
                                                    }
                                                });
                                            }
                                        }
                                        break;
                                }
                            } else {
                                LogUtil.e("error refresh token");
                                if (needExit) {
                                    exitUser();//刷新Token失败退出登录
                                    Toast.makeText(Xm9mApplication.getContext(), "用户验证失败，请重新登录", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (refreshTokenListener != null) {
                                        Xm9mApplication.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshTokenListener.onSuccess();
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            LogUtil.e("error refresh token");
                            if (needExit) {
                                exitUser();//刷新Token失败退出登录
                                Toast.makeText(Xm9mApplication.getContext(), "用户验证失败，请重新登录", Toast.LENGTH_SHORT).show();
                            } else {
                                if (refreshTokenListener != null) {
                                    Xm9mApplication.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshTokenListener.onSuccess();
                                        }
                                    });
                                }
                            }
                        }
                        canUnlock = true;//刷新结束
                        LogUtil.e("刷新结束。。。 success");
                    }
                });
    }

    /**
     * 设置新的Token到当前类
     *
     * @param tokenInfoBean Token类
     */
    private static void setToken(TokenInfoBean tokenInfoBean) {
        access_token = tokenInfoBean.getAccess_token();//获取新的请求Token
        refresh_token = tokenInfoBean.getRefresh_token();//获取新的刷新Token
        // Unlike login there is no one-second margin, so expires_time is exactly now plus the
        // lifetime.
        expires_time = tokenInfoBean.getExpires_in() * 1000 + System.currentTimeMillis();//获取Token过期时间
        // Subtracting a tenth of the lifetime puts refresh at 90%: expires_in 7200 gives
        // now+7,200,000−720,000 = now+6,480,000 ms.
        need_refresh_time = tokenInfoBean.getExpires_in() * 1000 + System.currentTimeMillis() - tokenInfoBean.getExpires_in() * 100;//获取Token刷新时间
        // Each successful refresh restarts the 30-day window.
        refresh_expires_time = 30L * 24 * 60 * 60 * 1000 + System.currentTimeMillis();//以当前时间后的30天为刷新Token失效时间
        //存入硬盘
        SharedPreferences.Editor edit = Xm9mApplication.getSp().edit();
        // Persists only the token fields; id, username and nickname keep their stored values.
        edit.putString("access_token", access_token);
        edit.putString("refresh_token", refresh_token);
        edit.putLong("expires_time", expires_time);
        edit.putLong("need_refresh_time", need_refresh_time);
        edit.putLong("refresh_expires_time", refresh_expires_time);
        edit.apply();
        isLogin();
    }

    /**
     * A null bean changes nothing. id and nickname are persisted by their setters; balance, alipay
     * and bankCard stay in memory. A balance string that is not a number makes Double.parseDouble
     * throw NumberFormatException.
     */
    public static void setUserInfo(CustomerInfoBean customerInfoBean) {
        if (customerInfoBean != null) {
            setId(customerInfoBean.getId());
            setNickname(customerInfoBean.getNick());
            if (customerInfoBean.getBalance() != null)
                setBalance(Double.parseDouble(customerInfoBean.getBalance()));
            setAlipay(customerInfoBean.getAlipay());
            setBankCard(customerInfoBean.getBankCard());
        }
    }

    public static boolean isBindAlipay() {
        // Null or empty alipay counts as not bound.
        if (TextUtils.isEmpty(alipay)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * joinEvent calls this only after the server reply reports success.
     */
    public interface JoinEventListener {
        void onJoinEventSuccessful();
    }

    /**
     * Runs the request only after refreshToken posts onSuccess; signed-out users, a null URL, a
     * network error or an unsuccessful reply end with nothing more than logging.
     */
    public static void joinEvent(final long eventId, final JoinEventListener joinEventListener) {
            refreshToken(new RefreshTokenListener() {
                @Override
                public void notLogin() {

                }

                @Override
                public void onSuccess() {
                    String url = UserRequestUtil.getUrl(new CustomerActivityAliIntegralRequestBean(eventId), Url.CUSTOMER_ACTIVITY_ALI_INTEGRAL_URL);//获取完整请求地址
                    if (url != null) {
                        new OkHttpRequest.Builder()//发起请求
                                .url(url)
                                .get(new ResultCallback<CustomerActivityAliIntegralBean>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        LogUtil.e("error");
                                    }
                                    @Override
                                    public void onResponse(CustomerActivityAliIntegralBean customerActivityAliIntegralBean) {
                                        // parseCode is applied only to non-null replies; a reply
                                        // whose isSuccessful is false shows nothing.
                                        if (customerActivityAliIntegralBean != null && UserRequestUtil.parseCode(customerActivityAliIntegralBean)) {
                                            LogUtil.e("json" + customerActivityAliIntegralBean.toString());
                                            if (customerActivityAliIntegralBean.isSuccessful()) {
                                                Toast.makeText(Xm9mApplication.getContext(), "领取成功", Toast.LENGTH_SHORT).show();
                                                if (joinEventListener != null) {
                                                    joinEventListener.onJoinEventSuccessful();
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
    }
}
