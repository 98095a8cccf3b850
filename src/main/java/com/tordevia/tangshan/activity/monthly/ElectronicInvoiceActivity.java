/*
 * Electronic invoice hub screen. It sets the toolbar title and a right-hand title that opens the
 * invoice history. It also looks up the list and total views, and sends taps on the next text to
 * the invoice-information screen. Taps from both views arrive at the single onClick of this
 * activity.
 */
package com.tordevia.tangshan.activity.monthly;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevia.tangshan.base.BaseTotalBarActivity;

import res.AppResources;

/**
 * @description: 电子发票
 */
public class ElectronicInvoiceActivity extends BaseTotalBarActivity implements View.OnClickListener {

    private Context context;
    private TextView historyText;
    private RecyclerView recyclerView;
    private TextView totalText, nextText;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_electronice_invoice;
    }

    @Override
    public void initView() {
        context = this;
        setToolbarTitle(getString(AppResources.StringRes.invoice));
        setRightTitle(getString(AppResources.StringRes.invoice_history));
        // The right-title view comes from the base class after setRightTitle, so it has to be
        // fetched after that call; onClick expects this view to carry the right_title id.
        historyText = getRightTitleView();

        recyclerView = findViewById(AppResources.IdRes.recycle_view);
        totalText = findViewById(AppResources.IdRes.tv_invoice_total);
        nextText = findViewById(AppResources.IdRes.tv_next);

        // The activity is the listener for both views, and onClick tells them apart only by view
        // id.
        historyText.setOnClickListener(this);
        nextText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The next button opens the invoice information, the history title the invoice history.
        if (viewId == AppResources.IdRes.tv_next) {
            // 进入开票信息页面
            Intent i = new Intent(ElectronicInvoiceActivity.this, InvoiceInfoActivity.class);
            startActivity(i);
        } else if (viewId == AppResources.IdRes.right_title) {
            startActivity(new Intent(ElectronicInvoiceActivity.this, InvoiceHistoryActivity.class));
        }
    }
}
