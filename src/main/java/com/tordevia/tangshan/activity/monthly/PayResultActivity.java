/*
 * Shows the outcome of a payment from the "result" intent extra and offers one button back to the
 * monthly-ticket screen. Only the exact string "1" counts as success. Any other value, or a
 * missing extra, shows the failure layout and the back-to-main label. The button reopens
 * CloudMonthlyTicket with the current user's id and phone and closes this screen.
 */
package com.tordevia.tangshan.activity.monthly;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordevia.tangshan.base.BaseTotalBarActivity;

import res.AppResources;

import app.util.AppConfig;

/**
 * 功能描述：支付结果
 */
public class PayResultActivity extends BaseTotalBarActivity{

    /**
     * When an intent is present, initView makes exactly one of these two layouts visible.
     */
    private LinearLayout paySuccessLayout, payFailLayout;
    private Button mainButton;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_pay_result;
    }

    @Override
    public void initView() {

        setToolbarTitle(getString(AppResources.StringRes.pay_result));

        paySuccessLayout = findViewById(AppResources.IdRes.ll_pay_success);
        payFailLayout = findViewById(AppResources.IdRes.ll_pay_fail);
        mainButton = findViewById(AppResources.IdRes.btn_to_main);

        Intent i = getIntent();
        if (i != null) {
            String payResult = i.getStringExtra("result");
            // For example, PurchaseOrderDetail puts "1" after a completed order, so it arrives
            // here with the success layout and the to-use label; a null extra falls to the else
            // branch.
            if ("1".equals(payResult)) {
                paySuccessLayout.setVisibility(View.VISIBLE);
                payFailLayout.setVisibility(View.GONE);

                mainButton.setText(getString(AppResources.StringRes.to_use));
            } else {
                paySuccessLayout.setVisibility(View.GONE);
                payFailLayout.setVisibility(View.VISIBLE);

                mainButton.setText(getString(AppResources.StringRes.to_main));
            }
        }

        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both outcomes bring the open CloudMonthlyTicket, with the current user, back to the
                // front; it refreshes on resume. finish removes this page so that back does not
                // return to the result.
                Intent i = new Intent(PayResultActivity.this, CloudMonthlyTicket.class);
                // CLEAR_TOP with SINGLE_TOP removes the screens above an existing
                // CloudMonthlyTicket and reuses it instead of stacking a new copy; a reused
                // instance receives these extras through onNewIntent, not through a fresh
                // onCreate.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("userId", AppConfig.userId);
                i.putExtra("formal", false);
                i.putExtra("phoneNo", AppConfig.userPhone);
                startActivity(i);
                finish();
            }
        });
    }
}
