/*
 * Builds every interface and H5 page address from one host string. The static block calls setHost
 * with the formal host when the class is first loaded, so all endpoint fields are filled before
 * other code reads them. setHost derives H5_HOST and each API address from INTERFACE_HOST through
 * api(). The request beans read these fields each time their toString runs, so a later setHost
 * redirects them too.
 */
package com.lanleno.xm9m_android.global;

/**
 * 服务器地址. The hosts come from settings (system properties) that default to this machine;
 * {@link #setHost(String)} rebuilds every endpoint on a new interface host.
 */
public class Url {

    /** Port of the default host on this machine (setting xm9m.port). */
    public static final String PORT = System.getProperty("xm9m.port", "8580");
    /** The formal server (serverUrl 0), the test server (1) and the formal-test server (2). */
    public static final String FORMAL_HOST = System.getProperty("xm9m.host", "http://127.0.0.1:" + PORT + "/");
    /**
     * Each test host falls back to FORMAL_HOST when its property is absent, so without settings
     * all three are the same address.
     */
    public static final String TEST_HOST = System.getProperty("xm9m.host.test", FORMAL_HOST);
    public static final String FORMAL_TEST_HOST = System.getProperty("xm9m.host.formaltest", FORMAL_HOST);
    /** 验证码签名用的密钥, shared with the server (setting xm9m.key). */
    public static String key = System.getProperty("xm9m.key", "xm9m-captcha-key");

    /**
     * Assigned only by setHost; api() reads it, so setHost must set it before building any
     * endpoint.
     */
    public static String INTERFACE_HOST;
    public static String H5_HOST;

    /**
     * Not final, because setHost reassigns them all; a value already copied into another variable
     * keeps the old host.
     */
    public static String VERSION_INFO_URL, SYS_CONFIG_URL, SPLASH, AD_MODAL_URL, AD_OPS_URL, BANNER;
    public static String PRODUCT_PRODUCTS_URL, CATEGORY_CUSTOM_PRODUCTS_URL, CATEGORY_URL, CATEGORY_CATEGORIES_CUSTOM_URL;
    public static String BRAND_BRANDS_CUSTOM_URL, BRAND_BRANDS_URL, BRAND_DETAIL_URL, BRAND_CATEGORYS_URL, BRAND_STYLES_URL;
    public static String DISCOVERY_PRODUCTS_URL, SUBJECT_LIST_URL, SUBJECT_PRODUCTS_URL;
    /**
     * MESSAGE_HASNEW_URL is not a separate endpoint; setHost makes it the same string as
     * CUSTOMER_MESSAGE_HASNEW_URL.
     */
    public static String MESSAGE_SYSTEM_URL, MESSAGE_ACTIVITY_URL, MESSAGE_HASNEW_URL, SYSTEM_MESSAGE_HASNEW_URL, CUSTOMER_MESSAGE_HASNEW_URL;
    public static String CAPTCHA_URL, CUSTOMER_LOGON_URL, CUSTOMER_REGISTER_URL, PWD_FORGET_UPDATE_URL, CUSTOMER_PWD_UPDATE_URL, TOKEN_REFRESH_URL;
    public static String CUSTOMER_INFO_GET_URL, CUSTOMER_NICK_UPDATE_URL, CUSTOMER_MESSAGE_URL;
    public static String CUSTOMER_SUBSCRIBE_ADD_URL, CUSTOMER_SUBSCRIBE_DELETE_URL, CUSTOMER_SUBSCRIBE_GET_URL, CUSTOMER_SUBSCRIBE_HAS_URL;
    public static String CUSTOMER_ORDER_ADD_URL, CUSTOMER_ORDER_GET_URL, CUSTOMER_ORDER_TRACK_URL;
    public static String CUSTOMER_ACCOUNT_REBATEAMOUNT_GET_URL, CUSTOMER_ACCOUNT_INCOME_URL, CUSTOMER_ACCOUNT_EXPENDITURE_URL;
    public static String CUSTOMER_ACCOUNT_BIND_UPDATE_URL, CUSTOMER_ACCOUNT_WITHDRAW_UPDATE_URL, CUSTOMER_ACTIVITY_ALI_INTEGRAL_URL;
    public static String STATISTICS_URL;

    // H5 页面
    public static String ABOUT, H5_FAQ, H5_NEW_HAND, H5_GOOD_PRODUCTS, REGISTER_AGREEMENT_URL, INDEX, APPLIST, SUBJECT;
    /**
     * Category values start with '?' and sort and order values with '&', so they join onto a page
     * address in that order; e.g. APPLIST + DRESS + SORT_BY_PRICE + SORT_ASC ends in
     * appList.html?nvzhuang&sort=price&orderType=asc.
     */
    public static final String DRESS = "?nvzhuang", SHOES = "?xiezi", BAG = "?bao", BEAUTY = "?meizhuang";
    public static final String SORT_BY_DEFAULT = "&sort=default", SORT_BY_VOLUME = "&sort=volume",
            SORT_BY_PRICE = "&sort=price", SORT_BY_DISCOUNT = "&sort=discount";
    public static final String SORT_ASC = "&orderType=asc", SORT_DESC = "&orderType=desc";
    /**
     * Unlike the sort constants, this carries no '?' or '&', so the caller supplies the separator.
     */
    public static final String ANDROID_TAG = "ds=android";
    public static final String LOAD_FINISH_TAG = "app://loadfinish";
    public static final String H5_DRAW_MONEY_JIFENBAO_TAG = "app_tag=draw_money_jifenbao";
    public static final String H5_GO_INDEX_TAG = "app_tag=go_index";
    /**
     * A javascript: URL, which a WebView runs as script in the current page instead of navigating.
     */
    public static final String JAVASCRIPT_LOAD_MORE = "javascript:loadMore()";

    static {
        // This block must stay below the host constants: FORMAL_HOST comes from
        // System.getProperty, not a compile-time constant, so it would still be null if the block
        // ran before its initializer.
        setHost(FORMAL_HOST);
    }

    /** Points every endpoint at the given interface host (ends with '/'). */
    public static void setHost(String host) {
        INTERFACE_HOST = host;
        H5_HOST = host + "h5/";
        // Each call yields host + name + "/1.0/", so with host H this gives H +
        // "mm.version.info.get/1.0/".
        VERSION_INFO_URL = api("mm.version.info.get");
        SYS_CONFIG_URL = api("mm.sys.configs.get");
        SPLASH = api("mm.ad.splash.get");
        AD_MODAL_URL = api("mm.ad.modal.get");
        AD_OPS_URL = api("mm.ad.ops.get");
        BANNER = api("mm.ad.banner.get");
        PRODUCT_PRODUCTS_URL = api("mm.product.products.get");
        CATEGORY_CUSTOM_PRODUCTS_URL = api("mm.category.custom.products.get");
        CATEGORY_URL = api("mm.category.categories.get");
        CATEGORY_CATEGORIES_CUSTOM_URL = api("mm.category.categories.custom.get");
        BRAND_BRANDS_CUSTOM_URL = api("mm.brand.brands.custom.get");
        BRAND_BRANDS_URL = api("mm.brand.brands.get");
        BRAND_DETAIL_URL = api("mm.brand.detail.get");
        BRAND_CATEGORYS_URL = api("mm.brand.categorys.get");
        BRAND_STYLES_URL = api("mm.brand.styles.get");
        DISCOVERY_PRODUCTS_URL = api("mm.discovery.products.get");
        SUBJECT_LIST_URL = api("mm.subject.subjects.get");
        SUBJECT_PRODUCTS_URL = api("mm.subject.products.get");
        MESSAGE_SYSTEM_URL = api("mm.message.system.get");
        MESSAGE_ACTIVITY_URL = api("mm.message.activity.get");
        SYSTEM_MESSAGE_HASNEW_URL = api("mm.message.system.hasnew");
        CUSTOMER_MESSAGE_HASNEW_URL = api("mm.customer.message.hasnew");
        // Assigned after CUSTOMER_MESSAGE_HASNEW_URL so it copies the address for the new host,
        // not the previous one.
        MESSAGE_HASNEW_URL = CUSTOMER_MESSAGE_HASNEW_URL;
        // This is the only API address that does not end in '/': with host H it becomes H +
        // "mm.captcha.send/1.0/?".
        CAPTCHA_URL = api("mm.captcha.send") + "?";
        CUSTOMER_LOGON_URL = api("mm.customer.logon");
        CUSTOMER_REGISTER_URL = api("mm.customer.register");
        PWD_FORGET_UPDATE_URL = api("mm.customer.pwd.forget.update");
        CUSTOMER_PWD_UPDATE_URL = api("mm.customer.pwd.update");
        TOKEN_REFRESH_URL = api("mm.token.refresh");
        CUSTOMER_INFO_GET_URL = api("mm.customer.info.get");
        CUSTOMER_NICK_UPDATE_URL = api("mm.customer.nick.update");
        CUSTOMER_MESSAGE_URL = api("mm.customer.message.get");
        CUSTOMER_SUBSCRIBE_ADD_URL = api("mm.customer.subscribe.add");
        CUSTOMER_SUBSCRIBE_DELETE_URL = api("mm.customer.subscribe.delete");
        CUSTOMER_SUBSCRIBE_GET_URL = api("mm.customer.subscribe.get");
        CUSTOMER_SUBSCRIBE_HAS_URL = api("mm.customer.subscribe.has");
        CUSTOMER_ORDER_ADD_URL = api("mm.customer.order.add");
        CUSTOMER_ORDER_GET_URL = api("mm.customer.order.get");
        CUSTOMER_ORDER_TRACK_URL = api("mm.customer.order.track");
        CUSTOMER_ACCOUNT_REBATEAMOUNT_GET_URL = api("mm.customer.account.rebateamount.get");
        CUSTOMER_ACCOUNT_INCOME_URL = api("mm.customer.account.income");
        CUSTOMER_ACCOUNT_EXPENDITURE_URL = api("mm.customer.account.expenditure");
        CUSTOMER_ACCOUNT_BIND_UPDATE_URL = api("mm.customer.account.bind.update");
        CUSTOMER_ACCOUNT_WITHDRAW_UPDATE_URL = api("mm.customer.account.withdraw.update");
        CUSTOMER_ACTIVITY_ALI_INTEGRAL_URL = api("mm.customer.activity.aliintegral");
        STATISTICS_URL = api("mm.statistics.add");
        // H5 pages hang off H5_HOST as plain file names with no version segment, so with host H
        // this is H + "h5/aboutus.html".
        ABOUT = H5_HOST + "aboutus.html";
        H5_FAQ = H5_HOST + "faq.html";
        H5_NEW_HAND = H5_HOST + "newhand.html";
        H5_GOOD_PRODUCTS = H5_HOST + "goodproducts.html";
        REGISTER_AGREEMENT_URL = H5_HOST + "agreement.html";
        INDEX = H5_HOST + "appIndex.html";
        APPLIST = H5_HOST + "appList.html";
        SUBJECT = H5_HOST + "subject.html";
    }

    /**
     * Reads INTERFACE_HOST at each call and appends a fixed 1.0 version segment. No separator is
     * added after the host, so a host ending in ":1" with no slash would give
     * ":1mm.token.refresh/1.0/".
     */
    private static String api(String name) {
        return INTERFACE_HOST + name + "/1.0/";
    }
}
