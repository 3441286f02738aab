package com.lanleno.xm9m_android.util;

import android.net.Uri;

import com.google.gson.Gson;
import com.lanleno.xm9m_android.bean.BaseCodeBean;
import com.lanleno.xm9m_android.bean.request.BaseCustomerRequestBean;
import com.lanleno.xm9m_android.global.User;

public class UserRequestUtil {

    /**
     * 获取参数
     * @param requestBean
     *
     * @return 格式为 ?access_token=access_token&data=requestBean对应的json数据（已转码），未登录时为null
     */
    public static String getParam(BaseCustomerRequestBean requestBean) {
        // This returns null when logged out. A null bean gives only "?access_token=T", and
        // otherwise "&data=" is followed by the bean's JSON, percent-encoded.
        return User.isLogin() ? (requestBean != null ? "?access_token=" + User.getAccess_token() + "&data=" + Uri.encode(new Gson().toJson(requestBean)) : "?access_token=" + User.getAccess_token()) : null;
    }

    /**
     * 获取Url，基础url+参数
     * @param requestBean
     * @param url
     * @return
     */
    public static String getUrl(BaseCustomerRequestBean requestBean, String url) {
        String param = getParam(requestBean);
        // A null url and a logged-out user both yield null, so callers must check before
        // requesting.
        if (url == null || param == null) {
            return null;
        }
        return url + param;
    }


    /**
     * 解析错误码，遇到403和invalid_token时刷新token并返回false
     *
     * @param bean
     * @return
     */
    public static boolean parseCode(BaseCodeBean bean) {
        // A null bean counts as valid and returns true.
        if (bean != null) {
            int code = bean.getCode();
            String error = bean.getError();
            // Either condition alone triggers, and the error text is compared ignoring case. A
            // refresh is started and false tells the caller to drop this response.
            if (code == 403 || "invalid_token".equalsIgnoreCase(error)) {
                User.refreshToken(true, null);
                return false;
            }
        }
        return true;
    }

    /**
     * 解析错误码，遇到403和invalid_token时返回false，但是不刷新
     * @param bean
     * @return
     */
    public static boolean parseCodeNotRefresh(BaseCodeBean bean) {
        if (bean != null) {
            int code = bean.getCode();
            String error = bean.getError();
            // This is the same test as parseCode, but no refresh is started.
            if (code == 403 || "invalid_token".equalsIgnoreCase(error)) {
                return false;
            }
        }
        return true;
    }

}
