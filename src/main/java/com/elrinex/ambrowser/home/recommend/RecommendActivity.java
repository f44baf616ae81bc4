/*
 * Hosts a two-tab pager, with a list of recommended sites first and a form to add a custom one
 * second; both fragments get this activity. The caller's selection listener passes through a
 * static field set by createIntent, which both fragments read when a site is chosen or added.
 */
package com.elrinex.ambrowser.home.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.elrinex.ambrowser.custom.adapter.TabPagerAdapter;
import com.elrinex.ambrowser.custom.view.CustomTabLayout.TabLayoutWithArrow;
import com.elrinex.ambrowser.sugar_model.Recommend;
import com.galdanix.browser.R;

public class RecommendActivity extends BaseChildActivity {
    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;
    private TabLayoutWithArrow tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.recommend.RecommendActivity");
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.recommend_activity);
        showTitle("Recommend");
        setupViewPager();
    }

    private void setupViewPager() {
        pager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayoutWithArrow) findViewById(R.id.layoutTabIndicator);
        // Page order sets tab order: index 0 is the list and index 1 the add form.
        // setupWithViewPager then takes the tab titles from these pages.
        pagerAdapter = new TabPagerAdapter(context, getSupportFragmentManager());
        pagerAdapter.addFragment(RecommendListFragment.newInstance(this), "Recommend");
        pagerAdapter.addFragment(AddRecommendFragment.newInstance(this), "Customize");
        pager.setAdapter(pagerAdapter);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.divider_dark));
        tabLayout.setSelectedTabIndicatorHeight(1);
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Receives the site chosen from the list or saved from the add form.
     */
    public interface OnRecommendSelectListener{
        void onRecommendSelected(Recommend recommend);
    }
    /**
     * Static, so it outlives this activity and holds whatever the last createIntent call in the
     * process passed, or null before any such call.
     */
    public static OnRecommendSelectListener listener;
    public static Intent createIntent(Context context, OnRecommendSelectListener l){
        Intent intent = new Intent(context, RecommendActivity.class);
        listener = l;
        return intent;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.recommend.RecommendActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.recommend.RecommendActivity");
        super.onStart();
    }
}
