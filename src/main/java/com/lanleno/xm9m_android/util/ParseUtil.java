package com.lanleno.xm9m_android.util;

public class ParseUtil {
    /**
     * Strips commas and outer spaces, so " 1,234.5 " gives 1234.5. Null or unparsable input gives
     * 0.
     */
    public static double parseDouble(String str){
        double db=0;
        try {
            db=Double.parseDouble(str.trim().replaceAll(",",""));
        } catch (Exception e) {
        }
        return db;
    }
}
