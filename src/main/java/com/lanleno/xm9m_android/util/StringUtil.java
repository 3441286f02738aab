/*
 * Static, stateless string helpers: regex checks for phone numbers, Chinese names, ID numbers and
 * Alipay accounts, joining product ids, masking part of a string, and copying text to the
 * clipboard with a confirmation toast.
 */
package com.lanleno.xm9m_android.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 验证手机号码
     *
     * @param phoneNum
     * @return
     */
    public static boolean isPhoneNum(String phoneNum) {
        // Matches exactly 11 digits starting with 1. phoneNum must not be null, since
        // Pattern.matcher throws on null.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }

    /**
     * 拼接商品编号字符串
     *
     * @param productBeans
     * @return
     */
    public static String getIds(List<ProductBean> productBeans) {
        // Stays null, not an empty string, for a null or empty list.
        String ids = null;
        if (productBeans != null && productBeans.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (ProductBean productBean : productBeans) {
                sb.append(productBean.getId() + ",");
            }
            // Drops the comma appended after the last id, so ids 3 and 7 give "3,7".
            sb.delete(sb.length() - 1, sb.length());
            ids = sb.toString();
        }
        return ids;
    }

    /**
     * 复制字符串
     *
     * @param content
     */
    public static void copyString(String content) {
        ClipboardManager cm = (ClipboardManager) Xm9mApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
        Toast.makeText(Xm9mApplication.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证中文姓名
     *
     * @param name
     * @return
     */
    public static boolean isName(String name) {
        // Accepts 2 to 7 characters, all from the common CJK ideograph range, so any Latin letter,
        // digit or space fails.
        Pattern p = Pattern.compile("^([\\u4e00-\\u9fa5]){2,7}$");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * 验证证件号码
     *
     * @param idCard
     * @return
     */
    public static boolean isIDCard(String idCard) {
        // Accepts 15 digits, 18 digits, or 17 digits followed by X or x.
        Pattern p = Pattern.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$");
        Matcher m = p.matcher(idCard);
        return m.matches();
    }

    /**
     * 隐藏内容
     *
     * @param srcStr          原字符串
     * @param beforeNum       头部显示个数
     * @param afterNum        尾部显示个数
     * @return
     */
    public static String hideContent(String srcStr, int beforeNum, int afterNum) {
        if (srcStr == null) {
            return null;
        }
        if (srcStr.length() <= beforeNum + afterNum) {
            return srcStr;
        }
        // With an '@' after the first character, only the part before it is masked, keeping
        // afterNum characters before the '@': "abcd@x" with 1 and 1 gives "a**d@x". Otherwise the
        // whole string is masked: "13812345678" with 3 and 4 gives "138****5678".
        int i = srcStr.indexOf("@");
        if (i > 0) {
            StringBuilder sb = new StringBuilder(srcStr);
            for (int j = beforeNum; j < i - afterNum; j++) {
                sb.setCharAt(j, '*');
            }
            return sb.toString();
        } else {
            StringBuilder sb = new StringBuilder(srcStr);
            for (int j = beforeNum; j < srcStr.length() - afterNum; j++) {
                sb.setCharAt(j, '*');
            }
            return sb.toString();
        }
    }

    /**
     * 判断支付宝账号，支付宝账号和手机号码均判断
     *
     * @return
     */
    public static boolean isAlipay(String alipay) {
        Pattern pPhone = Pattern.compile("^1\\d{10}$");
        Matcher mPhone = pPhone.matcher(alipay);
        boolean isPhone = mPhone.matches();

        // The email form allows one or two dot segments of 2 or 3 characters at the end, so a
        // domain ending in .com.cn passes while one ending in .info does not.
        Pattern pEmail = Pattern.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$");
        Matcher mEmail = pEmail.matcher(alipay);
        boolean isEmail = mEmail.matches();

        return (isPhone || isEmail);
    }

}
