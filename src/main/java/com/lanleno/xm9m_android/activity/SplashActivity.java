/*
 * Shows a full-screen launch screen, fires four background requests (update check, system config,
 * splash event image, main-page modal ad), and after a fixed delay leads the user to
 * NewMainActivity, passing through a guide image and an event image when needed. The request
 * callbacks fill fields (versionInfoBean, adImageBean, isShowEvent) and application-wide values
 * that the delayed threads read later, so the event image appears only if the splash response
 * arrives before the wait ends. Each exit starts NewMainActivity, attaches versionInfoBean when a
 * newer version was found, and finishes this activity; isOut records that the exit happened. The
 * Back key is swallowed while this screen is up.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.umeng.message.UmengRegistrar;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.ADImageBean;
import com.lanleno.xm9m_android.bean.ADImageListBean;
import com.lanleno.xm9m_android.bean.AdModalBean;
import com.lanleno.xm9m_android.bean.CodeBean;
import com.lanleno.xm9m_android.bean.ConfigsBean;
import com.lanleno.xm9m_android.bean.NameValueBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.VersionInfoBean;
import com.lanleno.xm9m_android.bean.request.VersionInfoRequestBean;
import com.lanleno.xm9m_android.global.Setting;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.other.ImageParameter;
import com.lanleno.xm9m_android.util.AppUtil;
import com.lanleno.xm9m_android.util.JsonUtil;
import com.lanleno.xm9m_android.util.LogUtil;
import com.lanleno.xm9m_android.util.NetworkUtil;

public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds the background thread in initData sleeps before deciding what to show;
     * loadNetSplash must answer within this window for the event image to appear.
     */
    private long defaultTime = 3000;
    private long netTime = 3000;

    private SimpleDraweeView ivSplash, ivGuide,ivEvent;
    private TextView tvSplashTime;
    private RelativeLayout btnSplashSkip;

    /**
     * Set once NewMainActivity has been started; the event countdown and the image-failure
     * listener check it so they do not start the main screen after a tap already did.
     */
    private boolean isOut = false;
    /**
     * True until the guide image has been tapped once, derived in onCreate from the "guide_splash"
     * preference.
     */
    private boolean isShowGuide = false;
    /**
     * Set by the splash response when the event image should be shown on this launch; read after
     * the delay and again when the guide is tapped.
     */
    private boolean isShowEvent = false;

    /**
     * First entry of the splash list, or null if the response was empty or failed.
     */
    private ADImageBean adImageBean;
    /**
     * Kept only when the server reports a newer version; handed to the main screen as the
     * "versionInfoBean" extra.
     */
    private VersionInfoBean versionInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //清除缓存的apk
        AppUtil.deleteApk();
        //获取设备token
        String device_token = UmengRegistrar.getRegistrationId(this);
        Log.e("xm9m_device_token", device_token);
        Log.e("channel", Xm9mApplication.channel);
        // The preference is written only by the guide's click handler, so the guide keeps
        // appearing on every launch until the user taps it.
        isShowGuide = !Xm9mApplication.getSp().getBoolean("guide_splash", false);
        // initView must run before initData, whose delayed threads and callbacks touch the views;
        // the three requests run in parallel and only fill fields that are read later.
        initView();
        requestUpdate();
        requestSetting();
        requestMainEvent();
        initData();
    }

    /**
     * 请求更新
     */
    private void requestUpdate() {
        // Errors are ignored, leaving versionInfoBean null so the main screen starts without
        // update data.
        new OkHttpRequest.Builder()
                .url(new VersionInfoRequestBean().toString())
                .get(new ResultCallback<VersionInfoBean>() {

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(VersionInfoBean versionInfoBean) {
                        if (versionInfoBean != null) {
                            int thisVersion = AppUtil.getVersionCode();
                            // Only a strictly higher number counts: server inner version 12
                            // against installed 11 stores the bean, while 11 against 11 leaves it
                            // null.
                            if (versionInfoBean.getInnerVersion() > thisVersion) {
                                SplashActivity.this.versionInfoBean = versionInfoBean;
                            }
                        }
                    }
                });
    }

    //请求系统配置信息
    private void requestSetting() {

        // Each config entry whose name matches a case updates a static field in Setting; entries
        // with other names are skipped by the switch.
        new OkHttpRequest.Builder()
                .url(Url.SYS_CONFIG_URL)
                .get(new ResultCallback<ConfigsBean>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(ConfigsBean configsBean) {
                        if (configsBean != null) {
                            LogUtil.e("json", configsBean.toString());
                            if (configsBean.getConfigs() != null && configsBean.getConfigs().size() > 0) {
                                for (NameValueBean nameValueBean : configsBean.getConfigs()) {
                                    switch (nameValueBean.getName()) {

                                        case "HOME_LABEL_SHOW_TYPE":
                                            Setting.homeLabelShowType =
                                                    Integer.parseInt(nameValueBean.getValue());
                                            break;
                                        case "BIG_IMAGE_CLICK_TYPE":
                                            Setting.bigImageClickType = Integer.parseInt(nameValueBean.getValue());
                                            break;
                                        case "BIG_IMAGE_IS_SHOW":
                                            // Only the value "0" turns the flag off; any other
                                            // value leaves Setting's current value unchanged, so
                                            // this response can switch the option off but never
                                            // back on.
                                            if ("0".equals(nameValueBean.getValue())) {
                                                Setting.bigImageIsShow = false;
                                            }
                                            break;
                                        case "WEB_VIEW_SHOW_LOGIN":
                                            if ("0".equals(nameValueBean.getValue())) {
                                                Setting.WebViewShowLogin = false;
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                });

    }

    //加载控件
    private void initView() {
        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.activity_splash);
        ivSplash = (SimpleDraweeView) findViewById(R.id.iv_splash);
        ivGuide = (SimpleDraweeView) findViewById(R.id.iv_guide);
        ivEvent = (SimpleDraweeView) findViewById(R.id.iv_event);
        btnSplashSkip = (RelativeLayout) findViewById(R.id.btn_splash_skip);
        tvSplashTime = (TextView) findViewById(R.id.tv_splash_time);
    }

    private void initData() {

        // With no connection the toast is the only reaction; the timers below still run and the
        // requests end in their error handlers.
        if (!NetworkUtil.isNetworkConnected()) {
            Toast.makeText(this, "网络异常,请检查网络连接！", Toast.LENGTH_SHORT).show();
        }

        loadNetSplash();//加载闪屏的数据,并保存

        // After the delay the guide is shown and then waits for a tap; no timer leaves the guide
        // screen.
        if (isShowGuide) {

            //如果应该显示引导页图片
            Xm9mApplication.runOnNewThread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(defaultTime);
                    Xm9mApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showGuide();
                        }
                    });
                }
            });

        } else {
            // goToMainActivity posts its work to the UI thread itself, so it can be called
            // straight from this background thread, while showEvent changes views and must be
            // posted.
            Xm9mApplication.runOnNewThread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(defaultTime);
                    if (isShowEvent) {
                        Xm9mApplication.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showEvent();
                            }
                        });
                    } else {
                        goToMainActivity();
                    }
                }
            });

        }

    }

    //显示活动图
    private void showEvent() {
        // Replaces the splash image with the event image and makes the skip button lead to the
        // main screen at any time.
        LogUtil.e("显示活动图");
        ivEvent.setVisibility(View.VISIBLE);
        ivSplash.setVisibility(View.GONE);

        btnSplashSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainActivity();
            }
        });

        // isShowEvent is only set after adImageBean is assigned, so when showEvent is reached
        // through that flag the bean is present.
        if (adImageBean != null) {
            // The countdown starts only once the final image is set, so a slow download lengthens
            // the time on this screen.
            ControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo,
                                            Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // The worker thread posts each label to the main thread and sleeps 1000 ms
                    // between them, showing "3", "2", "1" and then "0" about three seconds after
                    // the image appeared, and then leaves unless a tap or the skip button already
                    // did.
                    Xm9mApplication.runOnNewThread(new Runnable() {
                        @Override
                        public void run() {
                            Xm9mApplication.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnSplashSkip.setVisibility(View.VISIBLE);
                                    tvSplashTime.setText("3");
                                }
                            });
                            SystemClock.sleep(1000);
                            Xm9mApplication.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvSplashTime.setText("2");
                                }
                            });
                            SystemClock.sleep(1000);
                            Xm9mApplication.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvSplashTime.setText("1");
                                }
                            });
                            SystemClock.sleep(1000);
                            Xm9mApplication.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvSplashTime.setText("0");
                                }
                            });
                            if (!isOut) {
                                goToMainActivity();
                            }
                        }
                    });

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // A failed load gives back the showing counted in loadNetSplash, so the same
                    // event image gets another chance on a later launch.
                    Xm9mApplication.setSplashEventCount(Xm9mApplication.getSplashEventCount() - 1);
                    if (!isOut) {
                        goToMainActivity();
                    }

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);

                }
            };

            // The image URL has its parameters stripped by ImageParameter.clearParameter, then the
            // string form of new ImageParameter(360, 640, true) is appended before Fresco loads
            // it.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(ImageParameter.clearParameter(adImageBean
                            .getImageUrl())
                            + new ImageParameter(360, 640, true)))
                    .setControllerListener(listener)
                    .build();
            ivEvent.setController(controller);

            // The href decides where a tap leads; with a null href the event image has no click
            // handler.
            if (adImageBean.getHref() != null) {
                final String url = adImageBean.getHref();
                // Every "subject:" and every backslash is removed and the rest is parsed as JSON,
                // so subject:{\"code\":\"abc\"} becomes {"code":"abc"} and the main screen opens
                // with target 1 and that code.
                if (url.contains("subject:")) {//专题
                    String code = url;
                    code = code.replaceAll("subject:", "");
                    code = code.replaceAll("\\\\", "");
                    final CodeBean codeBean = JsonUtil.parseJsonToBean(code, CodeBean.class);
                    LogUtil.e("code", codeBean.getCode());
                    ivEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SplashActivity.this, NewMainActivity.class);
                            intent.putExtra("target", 1);
                            intent.putExtra("code", codeBean.getCode());
                            if (versionInfoBean != null) {
                                intent.putExtra("versionInfoBean", versionInfoBean);
                            }
                            // Writing count 2 marks this event id as used up, since loadNetSplash
                            // shows the same id only while its count is below 2.
                            Xm9mApplication.setSplashEventCount(2);
                            StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_SUBJECT, StatisticsBean.TARGET_ID_SPLASH_IMAGE, 0);
                            Xm9mApplication.statisticsDao.add(statisticsBean);
                            startActivity(intent);
                            finish();
                            // isOut is set so the countdown thread, still sleeping, does not start
                            // a second main screen.
                            isOut = true;
                        }
                    });
                    LogUtil.e("欢迎页点击跳转主题");
                } else {//网页
                    ivEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SplashActivity.this, NewMainActivity.class);
                            intent.putExtra("target", 2);
                            if (url != null) {
                                if (url.contains("?")) {
                                    intent.putExtra("url", url + "&source=android&needId=true");
                                } else {
                                    intent.putExtra("url", url + "?source=android&needId=true");
                                }
                            }
                            intent.putExtra("title", adImageBean.getTitle());
                            if (versionInfoBean != null) {
                                intent.putExtra("versionInfoBean", versionInfoBean);
                            }
                            Xm9mApplication.setSplashEventCount(2);
                            StatisticsBean statisticsBean = new StatisticsBean(StatisticsBean.ACTION_TYPE_CLICK, StatisticsBean.LABEL_BUTTON, StatisticsBean.TARGET_ID_SPLASH_IMAGE, 0);
                            Xm9mApplication.statisticsDao.add(statisticsBean);
                            startActivity(intent);
                            finish();
                            isOut = true;
                        }
                    });
                    LogUtil.e("欢迎页点击跳转H5");
                }
            }
        }
    }

    //显示引导页
    private void showGuide() {
        // Hides the splash and event images and shows the guide image from a bundled resource URI;
        // a tap saves the preference and moves on.
        LogUtil.e("显示欢迎页引导");
        ivSplash.setVisibility(View.GONE);
        ivGuide.setVisibility(View.VISIBLE);
        ivEvent.setVisibility(View.GONE);
        ivGuide.setImageURI(Uri
                .parse("res://com.lanleno.xm9m_android/2130837864"));
        //监听用户点击事件，开始显示主页面
        ivGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Xm9mApplication.getSp().edit()
                        .putBoolean("guide_splash", true)
                        .apply();
                // isShowEvent is read at tap time, so a splash response that arrived while the
                // guide was up still gets its event image shown.
                if (isShowEvent) {
                    Xm9mApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showEvent();
                        }
                    });

                } else {
                    goToMainActivity();
                }
            }
        });

    }

    //加载闪屏信息
    private void loadNetSplash() {

        // Only the first list entry is used; an empty or failed response leaves adImageBean null
        // and isShowEvent false.
        new OkHttpRequest.Builder()
                .url(Url.SPLASH)
                .get(new ResultCallback<ADImageListBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("欢迎页读取失败");
                    }

                    @Override
                    public void onResponse(ADImageListBean adImageListBean) {
                        if (adImageListBean == null || adImageListBean.getData() == null || adImageListBean.getData().size() < 1) {
                            LogUtil.e("欢迎页无数据");
                            return;
                        }
                        adImageBean = adImageListBean.getData().get(0);
                        //判断是否需要显示，即每次显示2次

                        if (adImageBean.getImageUrl() != null) {
                            // Each event id is shown at most twice, counted in Xm9mApplication: a
                            // new id 7 resets the count to 1 and shows; the next launch with id 7
                            // raises it to 2 and shows; the launch after that finds 2, which is
                            // not below 2, and skips. An entry without an image URL is never
                            // shown.
                            if (Xm9mApplication.getSplashEventId() == adImageBean.getId()) {
                                if (Xm9mApplication.getSplashEventCount() < 2) {

                                    Xm9mApplication.setSplashEventCount(Xm9mApplication.getSplashEventCount() + 1);
                                    isShowEvent = true;
                                }
                            } else {

                                Xm9mApplication.setSplashEventId(adImageBean.getId());
                                Xm9mApplication.setSplashEventCount(1);
                                isShowEvent = true;
                            }
                        }
                    }
                });


    }

    //进入主页
    private void goToMainActivity() {
        // Posting to the UI thread lets background threads call this method; isOut is set before
        // the activity is started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isOut = true;
                Intent intent = new Intent(SplashActivity.this, NewMainActivity.class);
                if (versionInfoBean != null) {
                    intent.putExtra("versionInfoBean", versionInfoBean);
                }
                startActivity(intent);
                finish();
                LogUtil.e("欢迎页跳转");
            }
        });
    }

    private void defaultGoToMain() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(defaultTime);
                goToMainActivity();
            }
        }).start();
    }

    //屏蔽返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so the launch screen cannot be dismissed; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Applies the same two-showings-per-id rule as loadNetSplash, but stores the modal ad in
     * Xm9mApplication for the main screen instead of setting a flag here.
     */
    private void requestMainEvent() {
        new OkHttpRequest.Builder()
                .url(Url.AD_MODAL_URL)
                .get(new ResultCallback<AdModalBean>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(AdModalBean adModalBean) {
                        if (adModalBean != null) {
                            LogUtil.e("json", adModalBean.toString());
                            if (Xm9mApplication.getMainEventId() == adModalBean.getId()) {//如果事件id相同
                                if (Xm9mApplication.getMainEventCount() < 2) {
                                    Xm9mApplication.setMainEventCount(Xm9mApplication.getMainEventCount() + 1);
                                    Xm9mApplication.setAdModalBean(adModalBean);

                                }
                            } else {
                                Xm9mApplication.setMainEventId(adModalBean.getId());
                                Xm9mApplication.setMainEventCount(1);
                                Xm9mApplication.setAdModalBean(adModalBean);
                            }
                        }
                    }
                });
    }
}
