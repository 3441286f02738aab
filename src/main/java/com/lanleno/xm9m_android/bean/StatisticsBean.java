/*
 * Models one user-action statistics event and its database row. Three constructors build a new
 * event from an action type, a label, a page id and target ids, and they fill in the user from the
 * current login state. The twelve-argument constructor and createByCursor instead rebuild a stored
 * row, including its id, creation time, sent flag and tag. The ACTION_TYPE_, LABEL_ and TARGET_ID_
 * constants supply the int codes that callers pass in.
 */
package com.lanleno.xm9m_android.bean;

import android.database.Cursor;

import com.lanleno.xm9m_android.global.User;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.DBUtil;

public class StatisticsBean {
    /**
     * Action codes 1 to 4 and label codes 1 to 7 are consecutive, and the events store these int
     * values, not the names.
     */
    public static final int ACTION_TYPE_BROWSE = 1;        // 浏览
    public static final int ACTION_TYPE_CLICK = 2;         // 点击
    public static final int ACTION_TYPE_VISIT = 3;         // 访问
    public static final int ACTION_TYPE_REFRESH = 4;       // 刷新


    public static final int LABEL_BUTTON = 1;              // 按钮
    public static final int LABEL_BRAND = 2;               // 品牌
    public static final int LABEL_PRODUCT = 3;             // 商品
    public static final int LABEL_CLASSIFY = 4;            // 分类
    public static final int LABEL_SUBJECT = 5;             // 专题
    public static final int LABEL_AD = 6;                  // 广告
    public static final int LABEL_SELECTION_CLASSIFY = 7;  // 新分类


    /**
     * The TARGET_ID_ values cover 1 to 23, each used once, but they are not declared in numeric
     * order because 22 and 23 sit among the lower numbers. A new distinct code would therefore be
     * 24. BRAND_DETAIL (1) and BRAND_PAGE_DETAIL (11) share the same comment but are separate
     * codes.
     */
    public static final int TARGET_ID_BRAND_DETAIL = 1;             // 品牌详情页
    public static final int TARGET_ID_BIG_IMG = 2;                  // 大图
    public static final int TARGET_ID_BRAND_SALE = 3;               // 品牌特卖
    public static final int TARGET_ID_DISCOVER = 4;                 // 精选
    public static final int TARGET_ID_CLASSIFY_LIST = 5;            // 分类列表
    public static final int TARGET_ID_CLASSIFY_DETAIL = 6;          // 分类详情页
    public static final int TARGET_ID_LEFT_CLASSIFY_MENU = 7;       // 左侧分类主菜单
    public static final int TARGET_ID_SELECTION_CLASSIFY_LIST = 22; // 新分类列表
    public static final int TARGET_ID_BRAND_PAGE = 8;               // 品牌列表
    public static final int TARGET_ID_SUBJECT_LIST = 9;             // 专题列表
    public static final int TARGET_ID_SUBJECT_DETAILT = 10;          // 专题详情页
    public static final int TARGET_ID_SELECTION_CLASSIFY_DETAIL = 23;// 新分类详情页
    public static final int TARGET_ID_BRAND_PAGE_DETAIL = 11;        // 品牌详情页


    public static final int TARGET_ID_DISCOVER_FRAGMENT_FILTER = 12; // 精选筛选页
    public static final int TARGET_ID_DISCOVER_FILTER_DEFAULT = 13;  // 精选筛选-默认
    public static final int TARGET_ID_DISCOVER_FILTER_PRICE = 14;    // 精选筛选-价格
    public static final int TARGET_ID_DISCOVER_FILTER_DISCOUNT = 15; // 精选筛选-折扣
    public static final int TARGET_ID_DISCOVER_FILTER_EVENT = 16;    // 精选筛选-活动


    public static final int TARGET_ID_SPLASH_IMAGE = 17;    // 开屏广告
    public static final int TARGET_ID_LIKE = 18;    // 猜你喜欢


    public static final int TARGET_ID_AD_MAIN_1 = 19;    // 首页广告位1
    public static final int TARGET_ID_AD_MAIN_2 = 20;    // 首页广告位2
    public static final int TARGET_ID_AD_MAIN_3 = 21;    // 首页广告位3


    /**
     * Row id read from the _id column; it stays 0 for events built by the action constructors.
     */
    private int _id;
    /**
     * Creation time, which the action constructors do not set, so it stays 0 until assigned.
     */
    private long dateCreate;
    /**
     * True when no user was logged in at construction, and in that case userId holds
     * Xm9mApplication.UUID.
     */
    private boolean anonymous;
    /**
     * For a logged-in user this is User.getId() turned into text by string concatenation, so an id
     * of 42 becomes "42".
     */
    private String userId;
    private int actionType;
    private int label;
    private int pageId;
    private long tgtId;
    private long parentTgtId;
    private int parentPageId;
    /**
     * Neither sent nor tag is set by the action constructors, so a new event starts unsent with a
     * tag of 0.
     */
    private boolean sent;
    private int tag;


    public StatisticsBean() {
    }

    /**
     * Leaves parentTgtId and parentPageId at 0. For example, (ACTION_TYPE_CLICK, LABEL_BRAND,
     * TARGET_ID_BRAND_DETAIL, 42) gives actionType 2, label 2, pageId 1 and tgtId 42.
     */
    public StatisticsBean(int actionType, int label, int pageId, long tgtId) {
        // Login is checked once, here, so the event keeps the identity of that moment even if the
        // login state changes later.
        if (User.isLogin()) {
            anonymous = false;
            userId = "" + User.getId();
        } else {
            anonymous = true;
            userId = Xm9mApplication.UUID;
        }
        this.actionType = actionType;
        this.label = label;
        this.pageId = pageId;
        this.tgtId = tgtId;
    }

    /**
     * Adds parentTgtId to the four-argument form. All three action constructors repeat the same
     * login check, so any change to it must be made in all three.
     */
    public StatisticsBean(int actionType, int label, int pageId, long tgtId, long parentTgtId) {
        if (User.isLogin()) {
            anonymous = false;
            userId = "" + User.getId();
        } else {
            anonymous = true;
            userId = Xm9mApplication.UUID;
        }
        this.actionType = actionType;
        this.label = label;
        this.pageId = pageId;
        this.tgtId = tgtId;
        this.parentTgtId = parentTgtId;
    }

    /**
     * Sets every action field, including parentPageId, while _id, dateCreate, sent and tag keep
     * their defaults.
     */
    public StatisticsBean(int actionType, int label, int pageId, long tgtId, long parentTgtId, int parentPageId) {
        if (User.isLogin()) {
            anonymous = false;
            userId = "" + User.getId();
        } else {
            anonymous = true;
            userId = Xm9mApplication.UUID;
        }
        this.actionType = actionType;
        this.label = label;
        this.pageId = pageId;
        this.tgtId = tgtId;
        this.parentTgtId = parentTgtId;
        this.parentPageId = parentPageId;
    }

    /**
     * Copies all twelve values without a login lookup, so it can rebuild a stored row exactly as
     * it was.
     */
    public StatisticsBean(int _id, long dateCreate, boolean anonymous, String userId, int actionType, int label, int pageId, long tgtId, long parentTgtId, int parentPageId, boolean sent, int tag) {
        this._id = _id;
        this.dateCreate = dateCreate;
        this.anonymous = anonymous;
        this.userId = userId;
        this.actionType = actionType;
        this.label = label;
        this.pageId = pageId;
        this.tgtId = tgtId;
        this.parentTgtId = parentTgtId;
        this.parentPageId = parentPageId;
        this.sent = sent;
        this.tag = tag;
    }

    // parentPageId is stored in the "tagInteger1" column
    public static StatisticsBean createByCursor(Cursor cursor) {
        // Reads the cursor's current row, so the cursor must already be positioned on a row. The
        // no-argument constructor is used so that no login check runs and every field comes from
        // its column.
        StatisticsBean statistics = new StatisticsBean();
        // getColumnIndex returns -1 when a column is missing, so each name here must match the
        // table's column exactly.
        statistics.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
        statistics.setDateCreate(cursor.getLong(cursor.getColumnIndex("dateCreate")));
        // The boolean fields go through DBUtil.getBoolean by column name instead of through
        // getColumnIndex.
        statistics.setAnonymous(DBUtil.getBoolean(cursor, "anonymous"));
        statistics.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        statistics.setActionType(cursor.getInt(cursor.getColumnIndex("actionType")));
        statistics.setLabel(cursor.getInt(cursor.getColumnIndex("label")));
        statistics.setPageId(cursor.getInt(cursor.getColumnIndex("pageId")));
        statistics.setTgtId(cursor.getLong(cursor.getColumnIndex("tgtId")));
        statistics.setParentTgtId(cursor.getLong(cursor.getColumnIndex("parentTgtId")));
        statistics.setParentPageId(cursor.getInt(cursor.getColumnIndex("tagInteger1")));
        statistics.setSent(DBUtil.getBoolean(cursor, "sent"));
        statistics.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
        return statistics;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(long dateCreate) {
        this.dateCreate = dateCreate;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public long getTgtId() {
        return tgtId;
    }

    public void setTgtId(long tgtId) {
        this.tgtId = tgtId;
    }

    public long getParentTgtId() {
        return parentTgtId;
    }

    public void setParentTgtId(long parentTgtId) {
        this.parentTgtId = parentTgtId;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(int parentPageId) {
        this.parentPageId = parentPageId;
    }

    @Override
    public String toString() {
        return "StatisticsBean{" +
                "_id=" + _id +
                ", dateCreate=" + dateCreate +
                ", anonymous=" + anonymous +
                ", userId='" + userId + '\'' +
                ", actionType=" + actionType +
                ", label=" + label +
                ", pageId=" + pageId +
                ", tgtId=" + tgtId +
                ", parentTgtId=" + parentTgtId +
                ", parentPageId=" + parentPageId +
                ", sent=" + sent +
                ", tag=" + tag +
                '}';
    }

}
