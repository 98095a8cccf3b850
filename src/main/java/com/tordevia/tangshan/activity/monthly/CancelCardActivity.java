/*
 * Screen for applying to cancel the current monthly-ticket card. It shows the card number held in
 * CloudMonthlyTicket.cardId and asks for confirmation in a dialog. Only the positive choice sends
 * the signed cancel request. A reply whose state is 200 closes the screen; any other state shows
 * the server's message and keeps the screen open.
 */
package com.tordevia.tangshan.activity.monthly;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import request.HttpBuilder;

import com.google.gson.Gson;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;

import dialog.ConfirmDialog2;

import okhttp3.Call;
import okhttp3.MediaType;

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

    /**
     * Holds the activity itself, so the anonymous listeners and the network callback can use it
     * for the dialog and the toasts.
     */
    private Context context;
    private TextView cardNoText;
    private Button cancelButton;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_cancel_card;
    }

    @Override
    public void initView() {
        context = this;

        setToolbarTitle(getString(AppResources.StringRes.yun_cancel_card1));

        cardNoText = findViewById(AppResources.IdRes.tv_card_no);
        // The number comes from the static field on CloudMonthlyTicket, so that screen must have
        // set it before this one opens; the string resource supplies the format it is placed into.
        cardNoText.setText(String.format(
                getString(AppResources.StringRes.yun_card_no), CloudMonthlyTicket.cardId));

        cancelButton = findViewById(AppResources.IdRes.btn_cancel_card);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                // The negative choice only closes the dialog; the positive choice closes it and
                // then starts the cancel request.
                dialog.setTitle("提示").setMessage("申请退卡后7个工作日内审核，当月余额不可退。确定要退卡？").setConfirmListener(new ConfirmDialog2.ConfirmListener() {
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

        // Both callbacks dismiss the loading indicator before anything else, so a failed request
        // clears it as well as a finished one.
        showLoading();
        // The current time in milliseconds is handed to the signer with the parameters; signParams
        // returns the map that is actually sent, which replaces the one built here.
        String signData = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityId);
        params.put("cardId", CloudMonthlyTicket.cardId);

        params = RequestSigner.getInstance().signParams(signData, params);
        // The signed map goes out as a JSON body, for example {"userId":…,"cityId":…,"cardId":…}
        // plus whatever fields the signer adds.
        HttpBuilder.postString().setUrl(ApiUrls.cardCancel)
                .setContent(new Gson().toJson(params))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {

                dismissLoading();
                // A transport failure shows only a generic service-abnormal toast and leaves the
                // screen open, so the user can try again.
                ToastUtil.showLongText(context, getString(AppResources.StringRes.service_abnormal));
            }

            @Override
            public void onContent(String content) {

                dismissLoading();
                QrCommonResponse response = new Gson().fromJson(content, QrCommonResponse.class);
                // 200 is the only state treated as success; the Gson parse expects the body to be
                // a QrCommonResponse JSON object.
                if (response.getState() == 200) {
                    ToastUtil.showLongText(context, getString(AppResources.StringRes.cancel_card_success));
                    // 退卡成功，关闭当前页面
                    finish();

                } else {
                    ToastUtil.showLongText(context, response.getMsg());
                }
            }
        });
    }

}
