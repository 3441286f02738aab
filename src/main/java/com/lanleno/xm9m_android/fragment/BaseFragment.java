/*
 * Bases fragments whose view is a ContentPage. The page is built once, asks the subclass for its
 * content through getSuccessView and starts loading through requestData. success and error forward
 * results to that page.
 */
package com.lanleno.xm9m_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.CommonUtil;

public abstract class BaseFragment extends Fragment {

    protected ContentPage contentPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same ContentPage is kept when the view is recreated; a reused one is detached from
        // its old parent first, since a View can have only one parent.
        if (contentPage == null) {
            contentPage = new ContentPage(Xm9mApplication.getContext()) {
                @Override
                public View createSuccessView() {
                    return BaseFragment.this.getSuccessView();
                }

                @Override
                public void loadData() {
                    BaseFragment.this.requestData();
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(contentPage);
        }
        return contentPage;
    }

    public void success(Object result) {
        if (contentPage != null) {
            contentPage.success(result);
        }
    }

    public void error() {
        if (contentPage != null) {
            contentPage.error();
        }
    }

    protected abstract void requestData();

    protected abstract View getSuccessView();
}
