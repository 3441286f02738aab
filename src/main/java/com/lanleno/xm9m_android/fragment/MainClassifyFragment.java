/*
 * Hosts three child pages (classify, brand page and special subject) in a ViewPager and keeps an
 * action bar's radio buttons and indicator views in step with the selected page. getSuccessView
 * inflates the layout, builds a FragmentPagerAdapter backed by FragmentFactory, and registers a
 * page listener that reports each selected index to NewMainActivity. requestData is empty, so this
 * fragment loads nothing itself and leaves loading to its pages.
 */
package com.lanleno.xm9m_android.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.NewMainActivity;
import com.lanleno.xm9m_android.global.Xm9mApplication;

/**
 * 分类父层界面
 */
@Deprecated
public class MainClassifyFragment extends BaseFragment {
    private View view;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Host activity that stores the selected page index.
     */
    private NewMainActivity activity;

    /**
     * Indexed by page: 0 classify, 1 brand page, 2 special subject.
     */
    private RadioButton rbActionbarClassify, rbActionbarBrandPage, rbActionbarSpecial;
    /**
     * Indicator views in the same page order; only the one for the selected page is visible.
     */
    private View viewActionbarClassify, viewActionbarBrandPage, viewActionbarSpecial;

    @Override
    protected View getSuccessView() {
        view = View.inflate(Xm9mApplication.getContext(), R.layout.fragment_main_classify, null);
        viewPager = (ViewPager) view.findViewById(R.id.main_classify_view_pager);
        activity = (NewMainActivity) getActivity();

        // Uses the child fragment manager because these pages are nested inside this fragment;
        // FragmentPagerAdapter keeps pages it has built and calls getItem only for positions it
        // has not created yet.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Any position outside 0 to 2 would return null, but getCount of 3 keeps the pager
                // from asking for one.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = FragmentFactory.create(FragmentFactory.CLASSIFY_FRAGMENT);
                        break;
                    case 1:
                        fragment = FragmentFactory.create(FragmentFactory.BRAND_PAGE_FRAGMENT);
                        break;
                    case 2:
                        fragment = FragmentFactory.create(FragmentFactory.SPECIAL_SUBJECT_FRAGMENT);
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The activity gets the index on every selection, whether it comes from a swipe or
                // from code.
                activity.setCurrentClassifyPosition(position);
                // Each case checks one radio button and shows only its indicator, hiding the other
                // two with INVISIBLE so the bar keeps its layout.
                switch (position) {
                    case 0:
                        rbActionbarClassify.setChecked(true);
                        viewActionbarClassify.setVisibility(View.VISIBLE);
                        viewActionbarBrandPage.setVisibility(View.INVISIBLE);
                        viewActionbarSpecial.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        rbActionbarBrandPage.setChecked(true);
                        viewActionbarClassify.setVisibility(View.INVISIBLE);
                        viewActionbarBrandPage.setVisibility(View.VISIBLE);
                        viewActionbarSpecial.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        rbActionbarSpecial.setChecked(true);
                        viewActionbarClassify.setVisibility(View.INVISIBLE);
                        viewActionbarBrandPage.setVisibility(View.INVISIBLE);
                        viewActionbarSpecial.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * Left empty because the child pages do their own loading.
     */
    @Override
    protected void requestData() {

    }

    /**
     * Exposes the pager so outside code can switch pages.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }
}
