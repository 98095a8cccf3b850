/*
 * Offers two ways to recharge: the ke_piao layout opens the card-number fill page and the yue_piao
 * layout opens the page started by startGetYuePiaoInfo, and either tap closes this page
 * afterwards.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.PageNavigator;

import com.tordevia.tangshan.base.BaseNfcActivity;

import com.tordevia.tangshan.R;

/**
 * 选择充值方式界面
 */
public class SelectFillTypeActivity extends BaseNfcActivity  {

    public Context context;

    public RelativeLayout firstOptionLayout;
    public RelativeLayout secondOptionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_select_filltype);
        context = SelectFillTypeActivity.this;

        // The layout ids match those of the card-type chooser, but here the two rows lead to
        // different pages rather than one page with a type flag.
        firstOptionLayout = (RelativeLayout) findViewById(R.id.ke_piao);
        secondOptionLayout = (RelativeLayout) findViewById(R.id.yue_piao);


        firstOptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // No data is passed on; the next page is started with only the context.
                PageNavigator.startAirRechargeCardNoFill(context);
                finish();
            }
        });

        secondOptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                PageNavigator.startGetYuePiaoInfo(context);
                finish();

            }
        });

    }
}
