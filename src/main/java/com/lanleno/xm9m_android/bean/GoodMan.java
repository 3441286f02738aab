/*
 * Holds a name and its pinyin; instances are ordered by comparing pinyin strings.
 */
package com.lanleno.xm9m_android.bean;

public class GoodMan implements Comparable<GoodMan> {
    public String mName;
    public String mPinyin;

    public GoodMan(String pinyin) {
        this.mPinyin = pinyin;
    }

    @Override
    public int compareTo(GoodMan another) {
        // Plain String ordering; both pinyin values must be non-null.
        return this.mPinyin.compareTo(another.mPinyin);
    }
}
