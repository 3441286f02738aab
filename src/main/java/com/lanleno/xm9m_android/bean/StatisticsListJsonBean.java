/*
 * Wraps a list of statistics records as the single object uploaded to the server, converting the
 * database beans one by one through StatisticsJsonBean.createByJson.
 */
package com.lanleno.xm9m_android.bean;

import java.util.ArrayList;
import java.util.List;

public class StatisticsListJsonBean {
    private List<StatisticsJsonBean> datas;

    public StatisticsListJsonBean() {
    }

    public StatisticsListJsonBean(List<StatisticsJsonBean> datas) {
        this.datas = datas;
    }

    public List<StatisticsJsonBean> getDatas() {
        return datas;
    }

    public void setDatas(List<StatisticsJsonBean> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        return "StatisticsListJsonBean{" +
                "datas=" + datas +
                '}';
    }

    /**
     * 工具类，传入List集合 ，返回需要上传服务器Json Bean
     */
    public static StatisticsListJsonBean createByList(List<StatisticsBean> statisticsBeans) {
        // A null list gives null, while an empty list gives a wrapper whose datas list is empty.
        if (statisticsBeans == null) {
            return null;
        }

        StatisticsListJsonBean data = new StatisticsListJsonBean();
        List<StatisticsJsonBean> statisticsJsonBeans = new ArrayList<>();

        // Input order is kept, and a null element becomes a null element in the output because
        // createByJson returns null for it.
        for (StatisticsBean statisticsBean : statisticsBeans) {
            StatisticsJsonBean bean = StatisticsJsonBean.createByJson(statisticsBean);
            statisticsJsonBeans.add(bean);
        }

        data.setDatas(statisticsJsonBeans);
        return data;
    }
}
