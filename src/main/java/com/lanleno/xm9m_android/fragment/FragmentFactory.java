/*
 * Maps fixed integer ids to BaseFragment subclasses and caches each created fragment in a static
 * map. Every later create call with the same id returns that same instance for the life of the
 * process. Only the constants below are recognised; any other id yields null and nothing is
 * cached.
 */
package com.lanleno.xm9m_android.fragment;

import java.util.HashMap;

/**
 * Fragment工厂类
 */
public class FragmentFactory {
    /**
     * Private constructor, so the class is used only through its static members.
     */
    private FragmentFactory() {
    }

    /**
     * 发现
     */
    public final static int DISCOVER_FRAGMENT = 0;
    /**
     * 分类
     */
    public final static int NEW_CLASSIFY_FRAGMENT = 1;
    /**
     * 全部喜欢
     */
    public final static int ALL_LIKE_FRAGMENT = 2;
    /**
     * 品牌人气
     */
    public final static int BRAND_SALE_FRAGMENT = 3;
    /**
     * 用户中心
     */
    public final static int USER_CENTER_FRAGMENT = 4;
    /**
     * 旧的分类Fragment
     */
    public final static int CLASSIFY_FRAGMENT = 5;
    /**
     * 品牌页面
     */
    public final static int BRAND_PAGE_FRAGMENT = 6;
    /**
     * 专题
     */
    public final static int SPECIAL_SUBJECT_FRAGMENT = 7;
    public final static int ORDER_STAY_BACK_FRAGMENT = 8;
    public final static int ORDER_RETURNED_FRAGMENT = 9;
    public final static int ORDER_INVALID_FRAGMENT = 10;
    public final static int WALLET_EARNING_FRAGMENT = 11;
    public final static int WALLET_PAY_FRAGMENT = 12;
    public final static int MESSAGE_EVENT_FRAGMENT = 13;
    public final static int MESSAGE_CUSTOMER_FRAGMENT = 14;
    /**
     * Fragment集合
     */
    private static HashMap<Integer, BaseFragment> cache = new HashMap<>();
    /**
     * 提供Fragment
     */
    public static BaseFragment create(int position) {
        // A cached fragment is returned as is, without being set up again.
        BaseFragment fragment = cache.get(position);
        if (fragment == null) {
            switch (position) {
                case NEW_CLASSIFY_FRAGMENT:
                    fragment = new NewClassifyFragment();
                    break;
                case DISCOVER_FRAGMENT:
                    fragment = new DiscoverFragment();
                    break;
                case ALL_LIKE_FRAGMENT:
                    fragment = new AllLikeFragment();
                    break;
                case BRAND_SALE_FRAGMENT:
                    // The brand-sale fragment is the only one configured at creation, with a
                    // banner shown and change turned off. Since it is cached, these settings apply
                    // only the first time.
                    BrandSaleFragment brandSaleFragment=new BrandSaleFragment();
                    brandSaleFragment.setHasBanner(true);
                    brandSaleFragment.setHasChange(false);
                    fragment =brandSaleFragment;
                    break;
                case USER_CENTER_FRAGMENT:
                    fragment = new UserCenterFragment();
                    break;
                case CLASSIFY_FRAGMENT:
                     fragment = new ClassifyFragment();
                    break;
                case BRAND_PAGE_FRAGMENT:
                    fragment = new BrandPageFragment();
                    break;
                case SPECIAL_SUBJECT_FRAGMENT:
                    fragment = new SpecialSubjectFragment();
                    break;
                case ORDER_STAY_BACK_FRAGMENT:
                    fragment = new OrderStayBackFragment();
                    break;
                case ORDER_RETURNED_FRAGMENT:
                    fragment = new OrderReturnedFragment();
                    break;
                case ORDER_INVALID_FRAGMENT:
                    fragment = new OrderInvalidFragment();
                    break;
                case WALLET_EARNING_FRAGMENT:
                    fragment = new WalletEarningFragment();
                    break;
                case WALLET_PAY_FRAGMENT:
                    fragment = new WalletPayFragment();
                    break;
                case MESSAGE_EVENT_FRAGMENT:
                    fragment = new MessageEventFragment();
                    break;
                case MESSAGE_CUSTOMER_FRAGMENT:
                    fragment = new MessageCustomerFragment();
                    break;
            }
            // An id outside the constants leaves fragment null, so nothing is cached and the
            // caller receives null.
            if (fragment != null) {
                cache.put(position, fragment);
            }
        }
        return fragment;
    }
}
