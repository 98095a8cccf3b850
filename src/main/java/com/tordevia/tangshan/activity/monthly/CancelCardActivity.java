package com.tordevia.tangshan.activity.monthly;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import client.HttpBuilder;

import com.google.gson.Gson;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;

import dialog.ConfirmDialog2;

import http.HttpCall;
import http.MediaTypes;

import java.util.HashMap;

import app.net.ApiUrls;
import app.net.RequestSigner;
import app.net.ResponseCallback;

import res.AppResources;

import app.util.AppConfig;
import app.util.ToastUtil;

/**
 * 功能描述：月票：注销卡片
 */
public class CancelCardActivity extends BaseTotalBarActivity {

    private Context context;
    private TextView cardNoText;
    private Button cancelButton;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return AppResources.layout.activity_cancel_card;
    }

    @Override
    public void initView() {
        context = this;

        setToolbarTitle(getString(AppResources.string.yun_cancel_card1));

        cardNoText = findViewById(AppResources.id.tv_card_no);
        // The card number comes from the static CloudMonthlyTicket.cardId, so it has to be set
        // before this page opens.
        cardNoText.setText(String.format(
                getString(AppResources.string.yun_card_no), CloudMonthlyTicket.cardId));

        cancelButton = findViewById(AppResources.id.btn_cancel_card);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                // A negative click only closes the dialog. The cancel request starts only after a
                // positive click has dismissed the dialog.
                dialog.setTitle("提示").setContent("申请退卡后7个工作日内审核，当月余额不可退。确定要退卡？").setListener(new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        cancelCard();
                    }
                }).show();
            }
        });
    }

    /**
     * 退卡申请
     */
    private void cancelCard() {

        showLoading();
        // The current time in milliseconds is the sign data handed to the signer, so every request
        // carries a fresh value.
        String signData = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityId);
        params.put("cardId", CloudMonthlyTicket.cardId);

        // Sign only after all fields are put. The returned map replaces params and is what gets
        // serialized to JSON.
        params = RequestSigner.getInstance().signParams(signData, params);
        HttpBuilder.instance().url(ApiUrls.cardCancel)
                .body(new Gson().toJson(params))
                .mediaType(MediaTypes.parse("application/json; charset=utf-8"))
                .build().enqueue(new ResponseCallback() {
            @Override
            public void onFailure(HttpCall call, Exception e, int id) {

                // Loading is dismissed first on both the failure and the content path, so the
                // spinner ends however the call ends.
                dismissLoading();
                ToastUtil.showLongText(context, getString(AppResources.string.service_abnormal));
            }

            @Override
            public void onContent(String content) {

                dismissLoading();
                QrCommonResponse response = new Gson().fromJson(content, QrCommonResponse.class);
                // Only state 200 counts as success and closes the page. Any other state shows the
                // server message and keeps the page open.
                if (response.getState() == 200) {
                    ToastUtil.showLongText(context, getString(AppResources.string.cancel_card_success));
                    // 退卡成功，关闭当前页面
                    finish();

                } else {
                    ToastUtil.showLongText(context, response.getMsg());
                }
            }
        });
    }

}
