/*
 * Sends a request for a logged-in user and reports the outcome through three abstract hooks that a
 * subclass supplies: needLogin, error and response. get appends the query string from
 * UserRequestUtil to the URL. post sends the access token and the bean's JSON as form fields. Both
 * methods check login first, so needLogin fires only when no user is logged in. A null bean, a
 * null query string or a network failure ends in error, and a parsed result of type T goes to
 * response.
 */
package com.lanleno.xm9m_android.http;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.bean.request.BaseCustomerRequestBean;
import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.UserRequestUtil;

public abstract class CustomerRequest<T>{
    /**
     * The request is sent only when the parameter string is non-null. param is appended directly
     * to url, and no separator is added here.
     */
    public void get(BaseCustomerRequestBean requestBean,String url) {
        if (User.isLogin() && requestBean != null){
            String param=UserRequestUtil.getParam(requestBean);
            if (param!=null){
                new OkHttpRequest.Builder()
                        .url(url+param)
                        .get(new ResultCallback<T>(){
                            @Override
                            public void onError(Request request, Exception e) {
                                CustomerRequest.this.error();
                            }

                            @Override
                            public void onResponse(T response) {
                                CustomerRequest.this.response(response);
                            }
                        });
            }else {
                error();
            }
        }else {
            // Login is checked again to tell the two failure causes apart, and a missing login
            // takes priority over a null bean.
            if (!User.isLogin()){
                needLogin();
            }else {
                error();
            }
        }
    }

    public void post(BaseCustomerRequestBean requestBean, String url){
        if (User.isLogin() && requestBean != null) {
            new OkHttpRequest.Builder()
                    .url(url)
                    .addHeader("Content-type", "application/x-www-form-urlencoded")
                    .addParams("access_token", User.getAccess_token())
                    .addParams("data", new Gson().toJson(requestBean))
                    .post(new ResultCallback<T>(){
                        @Override
                        public void onError(Request request, Exception e) {
                            CustomerRequest.this.error();
                        }

                        @Override
                        public void onResponse(T response) {
                            CustomerRequest.this.response(response);
                        }
                    });
        } else{
            if (!User.isLogin()) {
                needLogin();
            } else {
                error();
            }
        }
    }

    /**
     * Called when no user is logged in. No request is made in that case.
     */
    public abstract void needLogin();

    public abstract void error();

    public abstract void response(T response);
}
