/*
 * Two-tab screen that pairs a consumption-records fragment with a recharge-records fragment in a
 * ViewPager. The tab titles are set in the same order as the fragments, and the first tab is
 * selected.
 */
package com.tordevia.tangshan.activity.monthly;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bill.ConsumerRecordFragment;
import app.bill.RechargeRecordFragment;

import com.example.indicatorlib.views.TabLayout;
import com.tordevia.tangshan.base.BaseTotalBarActivity;

import java.util.ArrayList;
import java.util.List;

import res.AppResources;

import app.ui.FragmentListPagerAdapter;

/**
 * 功能描述：乘骑记录&充值记录
 */
public class RecordsActivity extends BaseTotalBarActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_records;
    }

    @Override
    public void initView() {
        setToolbarTitle(getString(AppResources.StringRes.yun_records));

        tabLayout = findViewById(AppResources.IdRes.tab_layout);
        viewPager = findViewById(AppResources.IdRes.vp_riding_recharge_record);

        // The title order must match the order in which fragments are added below: the first title
        // labels the consumption fragment and the second the recharge fragment.
        tabLayout.setTitles(new String[]{getString(AppResources.StringRes.consume_records), getString(AppResources.StringRes.purchase_recharge)});

        List<Fragment> list = new ArrayList<>();
        // Both fragments receive this same empty Bundle, so this screen passes no argument values
        // to either one.
        Bundle b = new Bundle();
        ConsumerRecordFragment consumerRecordFragment = new ConsumerRecordFragment();
        consumerRecordFragment.setArguments(b);
        RechargeRecordFragment rechargeRecordFragment = new RechargeRecordFragment();
        rechargeRecordFragment.setArguments(b);
        list.add(consumerRecordFragment);
        list.add(rechargeRecordFragment);

        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(fragmentListPagerAdapter);
        // The adapter is set before the tabs are tied to the pager, and index 0 starts on the
        // consumption records.
        tabLayout.setViewPager(viewPager, 0);
    }
}
