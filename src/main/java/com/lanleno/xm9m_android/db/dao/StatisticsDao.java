/*
 * Stores tracked user actions as rows of the statistics table and tracks whether each was sent:
 * add inserts a row marked unsent, queryNoSent returns unsent rows, updateSent flags a row by its
 * _id, and deleteSent removes flagged rows. All instances share one static helper and database
 * handle, opened by the first constructor and reused until closeDB closes it. Each write runs in
 * its own transaction.
 */
package com.lanleno.xm9m_android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanleno.xm9m_android.bean.StatisticsBean;
import com.lanleno.xm9m_android.db.DBHelper;
import com.lanleno.xm9m_android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDao {

    private static DBHelper helper;
    /**
     * Shared by every StatisticsDao instance, so closing it through one instance closes it for all
     * of them.
     */
    private static SQLiteDatabase db;

    public StatisticsDao(Context context) {
        // Opens the database only once; later constructors reuse it and ignore their context,
        // unless closeDB has closed it.
        if (helper == null || db == null || !db.isOpen()) {
            helper = new DBHelper(context);
            db = helper.getWritableDatabase();
        }
    }

    public void add(StatisticsBean statistics) {
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            // The creation time is taken at insert, in milliseconds since the epoch, not from the
            // bean.
            cv.put("dateCreate", System.currentTimeMillis());
            cv.put("anonymous", statistics.isAnonymous());
            cv.put("userId", statistics.getUserId());
            cv.put("actionType", statistics.getActionType());
            cv.put("label", statistics.getLabel());
            cv.put("pageId", statistics.getPageId());
            cv.put("tgtId", statistics.getTgtId());
            cv.put("parentTgtId", statistics.getParentTgtId());
            // SQLite stores Boolean values as 1 or 0, so a new row holds sent = 0, which
            // queryNoSent matches.
            cv.put("sent", false);

            // The bean's parent page id goes into the first custom integer column, since the
            // schema has no column of that name.
            cv.put("tagInteger1", statistics.getParentPageId());

            LogUtil.e("add:" + cv.toString());
            // The "_id" null-column argument only matters for empty values, which cannot occur
            // here because dateCreate and sent are always set.
            db.insert(DBHelper.DB_STATISTICS_TABLE_NAME, "_id", cv);
            db.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful was reached; an exception before it rolls
            // the insert back.
            db.endTransaction();
        }
    }

    public void deleteById(int id) {
        db.beginTransaction();
        try {
            // The id becomes a string bind argument, e.g. 42 becomes "42"; if no row matches,
            // nothing is deleted.
            db.delete(DBHelper.DB_STATISTICS_TABLE_NAME, "_id=?", new String[]{id + ""});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteSent() {
        db.beginTransaction();
        try {
            // Matches rows whose flag updateSent(id, true) stored as 1.
            db.delete(DBHelper.DB_STATISTICS_TABLE_NAME, "sent=?", new String[]{"1"});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clear() {
        db.beginTransaction();
        try {
            // A null where clause deletes every row but keeps the table.
            db.delete(DBHelper.DB_STATISTICS_TABLE_NAME, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateSent(int id, boolean sent) {
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("sent", sent);

            db.update(DBHelper.DB_STATISTICS_TABLE_NAME, cv, "_id=?", new String[]{id + ""});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<StatisticsBean> queryAll() {
        return query(null, null, null, null, null, null, null);
    }

    public List<StatisticsBean> queryNoSent() {
        return query(null, "sent=?", new String[]{"0"}, null, null, null, null);
    }

    public List<StatisticsBean> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<StatisticsBean> statisticsBeans = new ArrayList<>();
        // Null arguments mean all columns, no filter, grouping or limit, and SQLite's default row
        // order.
        Cursor cursor = db.query(DBHelper.DB_STATISTICS_TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            statisticsBeans.add(StatisticsBean.createByCursor(cursor));
        }
        cursor.close();

        return statisticsBeans;
    }

    public void closeDB() {
        db.close();
    }
}
