/*
 * Uploads the statistics records that are not yet marked sent, then deletes the sent ones and
 * stops the service. onCreate starts all of this on a thread from Xm9mApplication.runOnNewThread,
 * so each start of the service makes one pass. Unsent rows from StatisticsDao are converted to
 * JSON beans and posted together as one form field, and a successful response marks exactly those
 * rows sent. In a debug build with sending turned off, the rows are marked sent without any
 * upload, so they do not pile up.
 */
package com.lanleno.xm9m_android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.bean.ResponseBean;
import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.bean.StatisticsJsonBean;
import com.lanleno.xm9m_android.bean.StatisticsListJsonBean;
import com.lanleno.xm9m_android.db.dao.StatisticsDao;
import com.lanleno.xm9m_android.global.Url;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;
import com.lanleno.xm9m_android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticsService extends Service {
    @Override
    public void onCreate() {
        Xm9mApplication.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                final StatisticsDao statisticsDao = Xm9mApplication.statisticsDao;
                List<StatisticsJsonBean> statisticsJsonBeans = new ArrayList<StatisticsJsonBean>();
                // The wrapper holds the same list that the loop below fills, so the list is
                // complete by the time it is serialized.
                final StatisticsListJsonBean statisticsListJsonBean = new StatisticsListJsonBean(statisticsJsonBeans);
                final List<StatisticsBean> statisticsList = statisticsDao.queryNoSent();
                for (StatisticsBean statisticsBean : statisticsList) {
                    statisticsJsonBeans.add(StatisticsJsonBean.createByJson(statisticsBean));
                }
                if (statisticsList.size() > 0) {
                    String json = new Gson().toJson(statisticsListJsonBean);
                    LogUtil.e("统计发送", json);
                    // The upload is skipped only when both hold: the build is a debug build and
                    // sendStatistics is off.
                    if(!(Xm9mApplication.DEBUG&&!Xm9mApplication.sendStatistics)) {
                        new OkHttpRequest.Builder()
                                .url(Url.STATISTICS_URL)
                                .addHeader("Content-type", "application/x-www-form-urlencoded")
                                .addParams("data", json)
                                .post(new ResultCallback<ResponseBean>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        LogUtil.e("error");
                                    }

                                    @Override
                                    public void onResponse(ResponseBean response) {
                                        // statisticsList was captured before the request, so only
                                        // the rows that were part of this upload are marked sent.
                                        if (response.isSuccessful()) {
                                            for (StatisticsBean statisticsBean : statisticsList) {
                                                statisticsDao.updateSent(statisticsBean.get_id(), true);
                                            }
                                        } else {
                                            LogUtil.e("error", response.getMessage());
                                        }
                                    }
                                });
                        LogUtil.e("统计信息", "发送");
                    }else {
                        for (StatisticsBean statisticsBean : statisticsList) {
                            statisticsDao.updateSent(statisticsBean.get_id(), true);
                        }
                        LogUtil.e("统计信息","不发送");
                    }
                }
                // The post is asynchronous, so this line runs before its callback does. Rows that
                // the callback marks sent are removed on a later pass.
                statisticsDao.deleteSent();
                // The service stops once the pass has started and does not wait for the upload
                // response.
                StatisticsService.this.stopSelf();
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started and never bound.
        return null;
    }
}
