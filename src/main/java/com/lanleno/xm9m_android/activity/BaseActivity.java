/*
 * Registers every screen with the application object when it is created and removes it when it is
 * destroyed, so the application always holds the set of live screens.
 */
package com.lanleno.xm9m_android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanleno.xm9m_android.global.Xm9mApplication;

/**
 * 界面基类：打开时登记到Xm9mApplication，退出应用时一起关闭
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses that call super first are already registered
        // before they build their views.
        Xm9mApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A subclass that overrides onDestroy without calling super stays in the application's
        // list after it is gone.
        Xm9mApplication.getInstance().removeActivity(this);
    }
}
