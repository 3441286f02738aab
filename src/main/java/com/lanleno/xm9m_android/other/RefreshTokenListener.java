/*
 * A callback with two outcomes: a success case and a not-logged-in case.
 */
package com.lanleno.xm9m_android.other;

public interface RefreshTokenListener {
    void onSuccess();
    void notLogin();
}
