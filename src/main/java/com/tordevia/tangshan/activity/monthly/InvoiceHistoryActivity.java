/*
 * Invoice history screen that inflates the invoice-detail layout and sets nothing else, because
 * initData and initView are both empty.
 */
package com.tordevia.tangshan.activity.monthly;

import com.tordevia.tangshan.base.BaseTotalBarActivity;

import res.AppResources;

public class InvoiceHistoryActivity extends BaseTotalBarActivity {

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
