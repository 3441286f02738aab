/*
 * Creates and versions the SQLite file that holds a single statistics table: onCreate builds the
 * table, and onUpgrade drops it and calls onCreate again, so any version change leaves the table
 * empty.
 */
package com.lanleno.xm9m_android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /*
    * 版本控制说明：
    * 每次数据库升级都要修改版本号+1，升级时删表重新建表，清除该表的所有数据
    * */

    public static final String DB_NAME = "database.db";
    /**
     * Android compares this value with the version stored in the database file; a file at version
     * 1 opened with 2 triggers onUpgrade(db, 1, 2).
     */
    public static final int DB_VERSION = 2;
    public static final String DB_STATISTICS_TABLE_NAME = "statistics";


    public DBHelper(Context context) {
        // A null cursor factory means the default cursor; the file is only opened when
        // getWritableDatabase or getReadableDatabase is first called.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // 统计表：_id 自增主键，sent 标记是否已发送，tagInteger1-10 / tagString1-10 为自定义字段

        db.execSQL("create table " + DB_STATISTICS_TABLE_NAME + "(" +
                "_id integer primary key autoincrement not null, " +
                "dateCreate integer, anonymous boolean, userId varchar, " +
                "actionType integer, label integer, pageId integer, tgtId integer, parentTgtId integer, " +
                "device varchar, tag integer, sent boolean not null, " +
                "tagInteger1 integer, tagInteger2 integer, tagInteger3 integer, tagInteger4 integer, tagInteger5 integer, " +
                "tagInteger6 integer, tagInteger7 integer, tagInteger8 integer, tagInteger9 integer, tagInteger10 integer, " +
                "tagString1 varchar, tagString2 varchar, tagString3 varchar, tagString4 varchar, tagString5 varchar, " +
                "tagString6 varchar, tagString7 varchar, tagString8 varchar, tagString9 varchar, tagString10 varchar" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // 结构变化，删除表，再重新建表，不保留旧结构数据
        db.execSQL("DROP TABLE " + DB_STATISTICS_TABLE_NAME);
        // Rebuilds the table with the current schema inside the upgrade transaction
        // SQLiteOpenHelper runs, so the table exists again but holds no rows.
        onCreate(db);
    }
}
