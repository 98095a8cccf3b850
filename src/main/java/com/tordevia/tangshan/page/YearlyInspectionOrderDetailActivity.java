package com.tordevia.tangshan.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.DateUtils;
import app.util.NotificationHelper;
import app.util.PageNavigator;

import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.QueryOrderBean;

import res.AppResources;

import dialog.ConfirmDialog2;

import face.FaceVerifier;
import face.FaceVerifyCallback;

import app.config.PayController;
import app.config.PayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class YearlyInspectionOrderDetailActivity extends BaseActivity implements PayListener {

    private TextView c;
    private TextView d;
    private TextView e;
    private TextView f;
    private TextView g;
    private TextView h;
    private TextView i;
    private QueryOrderBean.ORDER j;
    private Button k;
    private PayController l;
    private Context m;
    private boolean n = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutRes.activity_yearly_inspection_order_detail);
        m = this;
        l = new PayController(this);
        l.setListener(this);

        bindViews();

        j = (QueryOrderBean.ORDER) getIntent().getSerializableExtra("order");

        if (j != null) {

            c.setText("");
            d.setText(j.getORDERNO());
            e.setText(j.getCARDNO());
            f.setText(DateUtils.formatDateTime(j.getORDERTIME()));
            h.setText(DateUtils.formatDateTime(j.getFINISHTIME()));

            if ("1".equals(j.getSAFESTATE())) {
                i.setText("");
                i.setTextColor(getResources().getColor(AppResources.ColorRes.title_background_1));
            } else {
                i.setText("");
                i.setTextColor(getResources().getColor(AppResources.ColorRes.pass_red));
            }

            if ("1".equals(j.getDISCERNSTATE())) {
                g.setText("");
                g.setTextColor(getResources().getColor(AppResources.ColorRes.title_background_1));
            } else {
                g.setText("");
                g.setTextColor(getResources().getColor(AppResources.ColorRes.pass_red));
            }

            if ("1".equals(j.getORDERSTATE())) {
                k.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(j.getSAFESTATE()) || "0".equals(j.getSAFESTATE())) {
                    k.setVisibility(View.VISIBLE);
                    k.setText("");
                } else {
                    if (TextUtils.isEmpty(j.getDISCERNSTATE()) || "0".equals(j.getDISCERNSTATE())) {
                        k.setVisibility(View.VISIBLE);
                        k.setText("");
                    } else {
                        k.setVisibility(View.VISIBLE);
                        k.setText("");
                    }
                }
            }
        }

        k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = k.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    if ("".equals(s)) {
                        l.queryOrder(j.getORDERNO(), "");
                    } else if ("".equals(s)) {
                        l.queryRefund(j.getONAME(), j.getOIDNO(), j.getORDERNO());
                    } else if ("".equals(s)) {
                        PageNavigator.startYearlyWriteCard(m, j.getORDERNO(), j.getCARDNO(), j.getYCDATE());
                        YearlyInspectionOrderDetailActivity.this.finish();
                    }
                }
            }
        });
    }

    private void bindViews() {
        c = findViewById(AppResources.IdRes.tv_order_type);
        d = findViewById(AppResources.IdRes.tv_order_no);
        f = findViewById(AppResources.IdRes.od_orderTime);
        g = findViewById(AppResources.IdRes.od_face_state);
        h = findViewById(AppResources.IdRes.od_finishTime);
        i = findViewById(AppResources.IdRes.tv_safe_state);
        k = findViewById(AppResources.IdRes.pay_or_into);
        e = (TextView) findViewById(AppResources.IdRes.tv_card_no);
    }

    /**
     * 失败
     */
    @Override
    public void onStatus(String code) {
        NotificationHelper.showLong(m, "连接服务器超时，请稍后再试");
    }

    /**
     * 成功
     */
    @Override
    public void onStatusDetail(String code, String data) {
        JSONObject json = null;
        String retCode = "";
        String retMsg = "";
        try {
            json = new JSONObject(data);
            retCode = json.getString("RETCODE");
            retMsg = json.getString("RETMSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (code) {
            case "3016":
                if ("9000".equals(retCode)) {
                    try {
                        String PREFILLCODE = json.getString("PREFILLCODE");
                        PageNavigator.startInsure(m, PREFILLCODE, j.getOIDNO(), j.getORDERNO(), j.getONAME(), j.getCARDNO(), j.getYCDATE());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NotificationHelper.showLong(m, retMsg);
                }
                break;

            case "3013": // 人脸核身
                if ("9000".equals(retCode)) {

                    try {
                        String FACEID = json.getString("FACEID"); //  人脸ID
                        String orderNo = json.getString("ORDERNO"); //  订单编号
                        String mobile = json.getString("");
                        String noce = json.getString("NOCE");
                        FaceVerifier.verify(m, orderNo, mobile, FACEID, noce, new FaceVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                n = true;
                                l.queryRefund(j.getONAME(), j.getOIDNO(), j.getORDERNO());
                            }

                            @Override
                            public void onFailure() {
                                NotificationHelper.showLong(m, "");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NotificationHelper.showLong(m, retMsg);
                }
                break;
            case "3012": // 更新保险信息
                if ("9000".equals(retCode)) {
                    k.setText("");
                    i.setText("");
                    i.setTextColor(getResources().getColor(AppResources.ColorRes.title_background_1));
                    NotificationHelper.showLong(m, "保险已交，请点击按钮进行人脸核身");
                } else {
                    final String startDate = DateUtils.getNextDate(j.getB_MT_EDATE());
                    final String endDate = DateUtils.getNextMonthEndDate(j.getYCDATE());
                    Log.e("保险起始日期", startDate);
                    Log.e("保险截止日期", endDate);
                    if (DateUtils.getMonthsBetween(startDate, endDate) == 13 || DateUtils.getMonthsBetween(startDate, endDate) > 13) {
                        NotificationHelper.showLong(m, "投保日期超过一年请去线下处理。");
                    } else {
                        if (DateUtils.isToday(startDate)) { // 如果是当天的需要传空
                            l.submitInsurance(j.getONAME(), j.getOIDNO(), AppConfig.userPhone, "", DateUtils.getMonthsBetween(startDate, endDate) + "", j.getORDERNO());
                        } else {
                            l.submitInsurance(j.getONAME(), j.getOIDNO(), AppConfig.userPhone, DateUtils.formatDate(startDate), DateUtils.getMonthsBetween(startDate, endDate) + "", j.getORDERNO());
                        }
                    }
                }
                break;

            case "3014":
                if ("9000".equals(retCode)) {
                    PageNavigator.startYearlyWriteCard(m, j.getORDERNO(), j.getCARDNO(), j.getYCDATE());
                    finish();
                } else {
                    if (n) {
                        ConfirmDialog2 dialog = new ConfirmDialog2(m);
                        dialog.setTitle("")
                                .setMessage("")
                                .setPositiveText("")
                                .setNegativeText("")
                                .setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                        l.queryRefund(j.getONAME(), j.getOIDNO(), j.getORDERNO());
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();

                    } else {
                        l.queryPayment(j.getONAME(), j.getOIDNO(), j.getORDERNO());
                    }
                }
                break;
        }
    }
}
