/*
 * Form for invoice information. It binds the company or personal choice, the company name, tax
 * number and email inputs, the two total texts and a commit button. Its only behaviour is to make
 * the two checkboxes act as a single choice between company and personal. The toolbar title is set
 * to an empty string.
 */
package com.tordevia.tangshan.activity.monthly;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tordevia.tangshan.base.BaseTotalBarActivity;

import res.AppResources;

/**
 * @description: 开票信息
 */
public class InvoiceInfoActivity extends BaseTotalBarActivity {

    private Context context;
    private CheckBox companyCheckBox;
    private CheckBox personalCheckBox;
    private EditText companyNameInput;
    private EditText companyTaxInput;
    private EditText emailInput;
    private TextView totalMoneyText;
    private TextView totalInvoiceText;
    private Button commitButton;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_invoice_info;
    }

    @Override
    public void initView() {
        context = this;
        // An empty string leaves the toolbar showing no title text.
        setToolbarTitle("");

        companyCheckBox = findViewById(AppResources.IdRes.checkbox_company_is_select);
        personalCheckBox = findViewById(AppResources.IdRes.checkbox_personal_is_select);
        companyNameInput = findViewById(AppResources.IdRes.et_input_company_name);
        companyTaxInput = findViewById(AppResources.IdRes.et_input_company_tax);
        emailInput = findViewById(AppResources.IdRes.et_input_email);
        totalMoneyText = findViewById(AppResources.IdRes.tv_total_money);
        totalInvoiceText = findViewById(AppResources.IdRes.tv_total_invoice);
        commitButton = findViewById(AppResources.IdRes.btn_commit);

        // A click always leaves this box checked and clears the other, so the pair acts like radio
        // buttons: tapping a box that is already checked does not uncheck it, because
        // setChecked(true) overrides the toggle that the click has just made.
        companyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyCheckBox.setChecked(true);
                personalCheckBox.setChecked(false);
            }
        });

        // Mirrors the company handler; without clearing the company box here, both boxes could end
        // up checked at once.
        personalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personalCheckBox.setChecked(true);
                companyCheckBox.setChecked(false);
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }
}
