/*
 * Builds and runs HTTP calls on one shared OkHttpClient and delivers the results through
 * ResultCallback on the main thread. A Builder collects the url, headers, form parameters and
 * download target; get, post or download then turns them into an OkHttp Request via newRequest and
 * enqueues it. Text responses go through parse, which uses the callback's mType to return either
 * the raw body or a Gson-built object, while downloads stream to a file and report progress. Every
 * outcome, including exceptions thrown inside the response handlers, is passed to the main thread
 * by sendResponse, sendError or sendProgress through Xm9mApplication.runOnMainThread.
 */
package com.lanleno.xm9m_android.http.request;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求：GET、表单POST和下载，共用一个OkHttpClient，回调在主线程
 */
public class OkHttpRequest {

    /**
     * All requests share this client, so they reuse one connection pool and one dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    public static class Builder {
        private String url;
        /**
         * LinkedHashMap keeps insertion order, so headers and form fields are sent in the order
         * they were added. Adding a key twice keeps only the last value.
         */
        private Map<String, String> headers = new LinkedHashMap<>();
        private Map<String, String> params = new LinkedHashMap<>();
        private String destFileDir;
        private String destFileName;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder destFileDir(String destFileDir) {
            this.destFileDir = destFileDir;
            return this;
        }

        public Builder destFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        public <T> void get(ResultCallback<T> callback) {
            // params are ignored for GET, so any query must already be part of url.
            enqueue(newRequest().build(), callback);
        }

        // 参数以表单方式提交
        public <T> void post(ResultCallback<T> callback) {
            // An empty params map produces an empty form body, which is still sent as a POST.
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            enqueue(newRequest().post(form.build()).build(), callback);
        }

        // 下载到 destFileDir/destFileName，结果为文件
        public <T> void download(final ResultCallback<T> callback) {
            // The target path is fixed when download is called, so later Builder changes do not
            // affect this download.
            final File file = new File(destFileDir, destFileName);
            final Request request = newRequest().build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    sendError(callback, request, e);
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        // A non-2xx status becomes an error, and no file is written for it.
                        if (!response.isSuccessful()) {
                            throw new IOException("download failed: " + response.code());
                        }
                        if (file.getParentFile() != null) {
                            // The return value of mkdirs is ignored, so a failure to create the
                            // folder surfaces when FileOutputStream opens the file.
                            file.getParentFile().mkdirs();
                        }
                        // contentLength is -1 when the server sends no length. In that case the
                        // check below skips progress reporting entirely.
                        long total = response.body().contentLength();
                        long sum = 0;
                        byte[] buf = new byte[8192];
                        InputStream is = response.body().byteStream();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                if (total > 0) {
                                    // For example, after 8192 of 32768 bytes the progress is 0.25.
                                    // Each buffer read posts one progress message to the main
                                    // thread.
                                    sendProgress(callback, (float) sum / total);
                                }
                            }
                            fos.flush();
                        } finally {
                            // Both streams are closed even when a write fails. The exception then
                            // reaches the outer catch and is reported through onError.
                            fos.close();
                            is.close();
                        }
                        // The File itself is the result, so the callback's T must accept a File.
                        sendResponse(callback, file);
                    } catch (Exception e) {
                        sendError(callback, request, e);
                    }
                }
            });
        }

        private Request.Builder newRequest() {
            // url中的json参数是原样拼接的，按URI规则转义 { } 等字符
            Request.Builder builder = new Request.Builder().url(HttpUrl.parse(url).uri().toString());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            return builder;
        }
    }

    // 发送请求，按回调的泛型类型解析结果
    private static <T> void enqueue(final Request request, final ResultCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendError(callback, request, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The whole body is read into memory, and the status code is not checked here,
                    // so non-2xx bodies are parsed like successful ones.
                    String body = response.body().string();
                    Object result = parse(body, callback.mType);
                    // Gson returns null for an empty body, so an empty reply is reported through
                    // onError together with the status code.
                    if (result == null) {
                        throw new IOException("empty response: " + response.code());
                    }
                    sendResponse(callback, result);
                } catch (Exception e) {
                    // This catch also covers body read errors and Gson parse exceptions.
                    sendError(callback, request, e);
                }
            }
        });
    }

    // String、Object或泛型变量时返回原始内容
    private static Object parse(String body, Type type) {
        // Type variables, wildcards and generic arrays are neither a Class nor a
        // ParameterizedType, so they also get the raw string. For example,
        // ResultCallback<List<AdModalBean>> is parsed by Gson, but ResultCallback<String> is not.
        if (type == String.class || type == Object.class || !(type instanceof Class || type instanceof ParameterizedType)) {
            return body;
        }
        return gson.fromJson(body, type);
    }

    private static <T> void sendResponse(final ResultCallback<T> callback, final Object result) {
        Xm9mApplication.runOnMainThread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // The cast is unchecked, so a mismatch between T and the parsed value appears as a
                // ClassCastException when the subclass's onResponse receives it.
                callback.onResponse((T) result);
            }
        });
    }

    private static void sendError(final ResultCallback<?> callback, final Request request, final Exception e) {
        Xm9mApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private static void sendProgress(final ResultCallback<?> callback, final float progress) {
        Xm9mApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.inProgress(progress);
            }
        });
    }
}
