/*
 * Holds one statistics record in the shape uploaded to the server, with the event time as a
 * formatted string instead of a number. createByJson builds it from a StatisticsBean read from the
 * database. Most fields are copied across, while device model, channel and the upload tag come
 * from Xm9mApplication's static values, and the data source is fixed.
 * StatisticsListJsonBean.createByList gathers records built this way into the list sent up.
 */
package com.lanleno.xm9m_android.bean;

import com.lanleno.xm9m_android.global.Xm9mApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统计信息(上传给服务器的)
 */
public class StatisticsJsonBean {

    /**
     * Event time as text in the yyyy-MM-dd HH:mm:ss pattern when filled by createByJson; the
     * source record keeps it as epoch milliseconds.
     */
    private String dateCreate;
    private String userId;// 用户Id 非必须
    private boolean anonymous; // 是否匿名用户

    private int actionType; // 操作类型
    private int label;// 检测统计数据切面
    private int dataSource; // 数据来源
    private int pageId;//操作所在的操作界面
    private long tgtId;//操作的对象Id
    private long parentTgtId;//操作的父对象Id
    private int parentPageId;//当前统计的父页面的标识

    private String device;//设备 手机MODEL
    /**
     * Stays 0 unless createByJson sets it to 2 in a debug build.
     */
    private int tag;//上传给服务器包的标记
    private String channel;//渠道

    public StatisticsJsonBean() {
    }

    /**
     * Sets every field directly, with no formatting and no defaults, so the caller must pass an
     * already formatted time string.
     */
    public StatisticsJsonBean(String dateCreate, String userId, boolean anonymous, int actionType, int label
            , int dataSource, int pageId, long tgtId, long parentTgtId, int parentPageId, String device, int tag, String channel) {
        this.dateCreate = dateCreate;
        this.userId = userId;
        this.anonymous = anonymous;
        this.actionType = actionType;
        this.label = label;
        this.dataSource = dataSource;
        this.pageId = pageId;
        this.tgtId = tgtId;
        this.parentTgtId = parentTgtId;
        this.parentPageId = parentPageId;
        this.device = device;
        this.tag = tag;
        this.channel = channel;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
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

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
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

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(int parentPageId) {
        this.parentPageId = parentPageId;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields; string fields are wrapped in single quotes, so a null one
        // shows as 'null'.
        return "StatisticsJsonBean{" +
                "dateCreate='" + dateCreate + '\'' +
                ", userId='" + userId + '\'' +
                ", anonymous=" + anonymous +
                ", actionType=" + actionType +
                ", label=" + label +
                ", dataSource=" + dataSource +
                ", pageId=" + pageId +
                ", tgtId=" + tgtId +
                ", parentTgtId=" + parentTgtId +
                ", parentPageId=" + parentPageId +
                ", device='" + device + '\'' +
                ", tag=" + tag +
                ", channel='" + channel + '\'' +
                '}';
    }

    /**
     * 工具类，从数据库bean转json bean
     */
    public static StatisticsJsonBean createByJson(StatisticsBean statisticsBean) {
        // A null record yields null rather than an empty bean, so callers that collect results can
        // end up holding null entries.
        if (statisticsBean == null) {
            return null;
        }

        StatisticsJsonBean bean = new StatisticsJsonBean();
        // A new formatter is made on each call, since SimpleDateFormat keeps internal state and is
        // not safe to share across threads; it formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The stored value is taken as milliseconds since the epoch, e.g. 0 becomes 1970-01-01
        // 00:00:00 when the default zone is UTC.
        bean.setDateCreate(sdf.format(new Date(statisticsBean.getDateCreate())));
        bean.setAnonymous(statisticsBean.isAnonymous());
        // userId is copied even when the record is anonymous; the anonymous flag travels alongside
        // it.
        bean.setUserId(statisticsBean.getUserId());
        bean.setActionType(statisticsBean.getActionType());
        bean.setLabel(statisticsBean.getLabel());
        // Data source is fixed to 3 for every record, whatever the source bean held.
        bean.setDataSource(3);
        bean.setPageId(statisticsBean.getPageId());
        bean.setTgtId(statisticsBean.getTgtId());
        bean.setParentTgtId(statisticsBean.getParentTgtId());

        // Device and channel are read from application-wide static values at conversion time, not
        // from the stored record.
        bean.setDevice(Xm9mApplication.MODEL);
        bean.setChannel(Xm9mApplication.channel);
        bean.setParentPageId(statisticsBean.getParentPageId());

        // Only debug builds mark the tag; release builds leave the default 0.
        if (Xm9mApplication.DEBUG) {
            bean.setTag(2);
        }
        return bean;
    }
}
