/*
 * Requests a verification code for a phone number and reports the result as a toast and an
 * optional listener call. The request URL is the CaptchaRequestBean's toString followed by a
 * signature and a timestamp. The signature is the MD5 of three values joined in order: the bean's
 * JSON, the current time in whole seconds, and Url.key.
 */
package com.lanleno.xm9m_android.util;

import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.bean.CaptchaBean;
import com.lanleno.xm9m_android.bean.request.CaptchaRequestBean;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;

public class CaptchaUtil {


    public static void requestCaptchaUtil(String phoneNumber, final int type, final CaptchaResponseListener listener) {
        // A null phone number sends nothing and calls no listener.
        if (phoneNumber != null) {
            final CaptchaRequestBean captchaRequestBean = new CaptchaRequestBean(phoneNumber, type, 1);
            LogUtil.e("请求验证码", captchaRequestBean.toString());
            Long currentTime = System.currentTimeMillis();
            LogUtil.e("请求验证码****", new Gson().toJson(captchaRequestBean));
            // The signed time is currentTime / 1000 in whole seconds, while the st parameter
            // carries the full millisecond value.
            String sign = MD5Util.getStringMD5(new Gson().toJson(captchaRequestBean) + (currentTime / 1000) + Url.key);
            new OkHttpRequest.Builder()
                    .url(captchaRequestBean.toString() + "&sign=" + sign + "&st=" + currentTime)
                    .get(new ResultCallback<CaptchaBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(Xm9mApplication.getContext(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(CaptchaBean response) {
                            if (response != null) {//200:发送成功;12:用户名已存在;13:用户不存在;21:验证码已发送
                                // Codes 12 and 13 show a message only for one type each: code 12
                                // for type 1 and code 13 for type 3. Other types get no toast for
                                // these codes.
                                switch (response.getCode()) {
                                    case 200:
                                        Toast.makeText(Xm9mApplication.getContext(), "验证码已发送，请查收", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 21:
                                        Toast.makeText(Xm9mApplication.getContext(), "验证码已发送，请不要重复发送", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 12:
                                        if (type == 1) {
                                            Toast.makeText(Xm9mApplication.getContext(), "用户名已存在", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 13:
                                        if (type == 3) {
                                            Toast.makeText(Xm9mApplication.getContext(), "用户不存在", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    default:
                                        Toast.makeText(Xm9mApplication.getContext(), "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                                // The listener gets the raw code for every non-null response,
                                // including responses that showed no toast. It is not called on a
                                // network error or a null response.
                                if (listener != null) {
                                    listener.onCaptchaResponse(response.getCode());
                                }
                            } else {
                                Toast.makeText(Xm9mApplication.getContext(), "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    public interface CaptchaResponseListener {
        void onCaptchaResponse(int code);
    }
}
