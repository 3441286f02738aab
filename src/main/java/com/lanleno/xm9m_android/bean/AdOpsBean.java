/*
 * Groups four lists of ADImageBean for the ad slots named banners, opR1C3, opR1C1 and prefectures,
 * with a no-argument constructor, an all-fields constructor and a getter and setter for each list.
 */
package com.lanleno.xm9m_android.bean;

import java.util.List;

public class AdOpsBean {
    /**
     * The constructor and setters store each list by reference, so later changes made through the
     * caller's list show up here; a list never assigned stays null.
     */
    private List<ADImageBean> banners;     // banner推荐
    private List<ADImageBean> opR1C3;   // 第一行第三列
    private List<ADImageBean> opR1C1;   // 第一行第一列
    private List<ADImageBean> prefectures;

    public AdOpsBean() {
    }

    public AdOpsBean(List<ADImageBean> banners, List<ADImageBean> opR1C3, List<ADImageBean> opR1C1, List<ADImageBean> prefectures) {
        this.banners = banners;
        this.opR1C3 = opR1C3;
        this.opR1C1 = opR1C1;
        this.prefectures = prefectures;
    }

    public List<ADImageBean> getBanners() {
        return banners;
    }

    public void setBanners(List<ADImageBean> banners) {
        this.banners = banners;
    }

    public List<ADImageBean> getOpR1C3() {
        return opR1C3;
    }

    public void setOpR1C3(List<ADImageBean> opR1C3) {
        this.opR1C3 = opR1C3;
    }

    public List<ADImageBean> getOpR1C1() {
        return opR1C1;
    }

    public void setOpR1C1(List<ADImageBean> opR1C1) {
        this.opR1C1 = opR1C1;
    }

    public List<ADImageBean> getPrefectures() {
        return prefectures;
    }

    public void setPrefectures(List<ADImageBean> prefectures) {
        this.prefectures = prefectures;
    }

    @Override
    public String toString() {
        // A null list prints as the text null rather than failing, because string concatenation
        // turns null into "null".
        return "AdOpsBean{" +
                "banners=" + banners +
                ", opR1C3=" + opR1C3 +
                ", opR1C1=" + opR1C1 +
                ", prefectures=" + prefectures +
                '}';
    }
}
