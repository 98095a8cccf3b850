/*
 * Invoice detail screen that inflates its layout and does nothing more, since initData and
 * initView are both empty.
 */
package com.tordevia.tangshan.activity.monthly;

import com.tordevia.tangshan.base.BaseTotalBarActivity;

import res.AppResources;

/**
 * @description: 发票详情
 */
public class InvoiceDetailActivity extends BaseTotalBarActivity {

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_invoice_detail;
    }

    @Override
    public void initView() {

    }
}
