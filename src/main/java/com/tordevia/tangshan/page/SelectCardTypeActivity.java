/*
 * Offers two card choices; tapping one opens the air recharge page with the choice passed as "0"
 * for the ke_piao layout or "1" for the yue_piao layout, then closes this page.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.PageNavigator;

import com.tordevia.tangshan.base.BaseNfcActivity;

import com.tordevia.tangshan.R;

public class SelectCardTypeActivity extends BaseNfcActivity {

    public Context context;

    public RelativeLayout firstOptionLayout;
    public RelativeLayout secondOptionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_select_cardtype);
        context = SelectCardTypeActivity.this;

        firstOptionLayout = (RelativeLayout) findViewById(R.id.ke_piao);
        secondOptionLayout = (RelativeLayout) findViewById(R.id.yue_piao);

        firstOptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // finish runs right after starting the next page, so pressing back there does not
                // return to this chooser.
                PageNavigator.startAirRecharge(context, "0");
                finish();
            }
        });

        secondOptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                PageNavigator.startAirRecharge(context, "1");
                finish();

            }
        });

    }
}
