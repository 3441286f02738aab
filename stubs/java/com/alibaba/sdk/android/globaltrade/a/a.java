// Stands in for an internal of the Alibaba trade SDK (the global item detail url template, named
// com.alibaba.sdk.android.globaltrade.a.a.b as the globaltrade files read it), which is not available
// here. A plain stand-in: any format taking the item id and the encoded params; it is never fetched.
package com.alibaba.sdk.android.globaltrade.a;

public class a {
    public static String b = "http://127.0.0.1/item/detail?id=%s&%s";
}
