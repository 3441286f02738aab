/*
 * Reads an integer column by name and treats only the value 1 as true.
 */
package com.lanleno.xm9m_android.util;

import android.database.Cursor;

public class DBUtil {
    public static boolean getBoolean(Cursor cursor,String columnString){
        int value=cursor.getInt(cursor.getColumnIndex(columnString));
        return value==1;
    }
}
