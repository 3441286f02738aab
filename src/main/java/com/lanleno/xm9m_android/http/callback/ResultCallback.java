/*
 * Base class for request callbacks: the subclass fixes T, and the constructor records that type
 * argument in mType so that OkHttpRequest can decide how to turn the response body into the value
 * passed to onResponse.
 */
package com.lanleno.xm9m_android.http.callback;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求回调，都在主线程调用
 * 结果类型取自子类的泛型参数：String、Object或泛型变量时得到原始内容（下载时为文件），其他类型用Gson解析
 */
public abstract class ResultCallback<T> {

    public final Type mType;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            mType = Object.class;
        }
    }

    // 网络错误、解析失败或内容为空
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    // 下载进度 0..1
    public void inProgress(float progress) {
    }
}
