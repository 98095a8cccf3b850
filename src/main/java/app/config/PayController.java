/*
 * Runs the payment back-end calls (order query, payment, order handling, insurance submission) on
 * background threads and reports results to a PayListener on the main thread. Each request method
 * shows a non-cancellable loading dialog, builds a JSON body with device and user ids plus a
 * CALLTIME timestamp, signs it with an MD5 of PayService.buildSignString and sends it through
 * PayService.callService. The worker thread posts a Message whose what code names the outcome;
 * handler closes the dialog and maps that code to onStatus or onStatusDetail. A result that
 * arrives while no listener is set is dropped.
 */
package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tordevia.tangshan.util.AppDes;

import org.json.JSONObject;

import app.util.AppConfig;
import dialog.LoadingDialog;

/**
 * 支付后台接口控制
 *
 */
public class PayController {
    /**
     * Created in the constructor and recreated by showDialog if cleared; only handler dismisses it
     * once a request finishes.
     */
    public LoadingDialog loadingDialog;
    public Context context;
    public PayListener listener;
    /**
     * Bound to the main looper, so the dialog and listener callbacks run on the UI thread even
     * though the requests post from worker threads. what 0 means an exception, or an empty reply
     * for insurance and order handling; 1 means an empty reply for query and payment; 3012 to 3016
     * carry the reply string in obj.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the listener check, so the dialog closes even when no listener is
            // set or the code matches no branch.
            PayController.this.dismissDialog();
            if (0 == msg.what) { //请求异常
                if (listener == null) return;
                listener.onStatus("0");
            } else if (1 == msg.what) { //返回为空
                if (listener == null) return;
                listener.onStatus("1");
            } else if (3012 == msg.what) {//订单查询接口
                if (listener == null) return;
                // msg.obj is the non-empty reply string set by the matching request method, so
                // toString returns it unchanged.
                listener.onStatusDetail("3012", msg.obj.toString());
            } else if (3013 == msg.what) {
                if (listener == null) return;
                listener.onStatusDetail("3013", msg.obj.toString());
            } else if (3014 == msg.what) {
                if (listener == null) return;
                listener.onStatusDetail("3014", msg.obj.toString());
            } else if (3016 == msg.what) {//保险提交接口
                if (listener == null) return;
                listener.onStatusDetail("3016", msg.obj.toString());
            }
        }
    };

    public PayController(Context context) {
        this.context = context;
        loadingDialog = new LoadingDialog(context, "");
        // The user cannot close the dialog, so it stays up until handler receives the request's
        // result message.
        loadingDialog.setCancelable(false);//false不可取消
    }

    /**
     * 隐藏进度条
     * 在主线程中使用
     */
    public final void dismissDialog() {
        // Guards against a dialog that was never shown or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示进度等待条
     */
    public final void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, "");
            loadingDialog.setCancelable(false);//false不可取消
        }
        loadingDialog.show();
    }

    /**
     * 查询订单
     *
     * @param orderNo 订单号
     * @param extra  附加参数
     */
    public void queryOrder(final String orderNo, final String extra) {
        // Shown on the caller's thread before the worker starts; it is closed later from handler
        // on the main thread.
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //传值参数
                    JSONObject object = new JSONObject();
                    object.put("IMEI", AppConfig.imei);
                    object.put("USERID", AppConfig.userId);
                    object.put("", extra);
                    object.put("ORDERNO", orderNo);
                    // CALLTIME is the current epoch milliseconds and is one of the signed fields,
                    // so every call produces a different SIGN.
                    object.put("CALLTIME", System.currentTimeMillis());
                    // The key array names exactly the fields put above; buildSignString reads each
                    // key from object, so listing a key that was not put throws JSONException and
                    // ends as what 0.
                    object.put("SIGN", AppDes.MD5(PayService.buildSignString(object, new String[]{"IMEI", "USERID", "", "ORDERNO", "CALLTIME"})));
                    //字符串请求
                    String back;
                    // Every backslash is removed from the serialized JSON, including escape
                    // characters org.json inserted, before it is sent.
                    back = PayService.callService("", object.toString().replace("\\", ""));
                    // callService returns an empty string when the remote call throws, so that
                    // failure arrives here as an empty reply rather than in the catch.
                    if (!TextUtils.isEmpty(back)) {
                        Message msg = new Message();
                        msg.what = 3012;//订单查询接口
                        msg.obj = back;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(1);//返回为空
                    }
                } catch (Exception e) {
                    if (AppConfig.debugMode) {
                        Log.e("", e.toString());
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);//异常
                }
            }
        }).start();
    }

    /**
     * 支付请求接口
     *
     * @param oname 名称
     * @param extra 附加参数
     * @param orderNo 订单号
     */
    public void queryPayment(final String oname, final String extra, final String orderNo) {
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //传值参数
                    JSONObject object = new JSONObject();
                    object.put("IMEI", AppConfig.imei);
                    object.put("USERID", AppConfig.userId);
                    object.put("", extra);
                    object.put("ONAME", oname);
                    object.put("ORDERNO", orderNo);
                    object.put("CALLTIME", System.currentTimeMillis());
                    // Same signing scheme as queryOrder, with ONAME added both to the body and to
                    // the signed key list.
                    object.put("SIGN", AppDes.MD5(PayService.buildSignString(object, new String[]{"IMEI", "USERID", "", "ONAME", "ORDERNO", "CALLTIME"})));
                    //字符串请求
                    String back;
                    back = PayService.callService("", object.toString().replace("\\", ""));
                    if (!TextUtils.isEmpty(back)) {
                        Message msg = new Message();
                        // 3013 lets the listener tell payment replies apart from order-query
                        // replies.
                        msg.what = 3013;
                        msg.obj = back;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(1);//返回为空
                    }
                } catch (Exception e) {
                    if (AppConfig.debugMode) {
                        Log.e("", e.toString());
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);//异常
                }
            }
        }).start();
    }

    /**
     * 保险提交接口
     *
     * @param customername 被保人姓名
     * @param idno 被保人身份证号
     * @param phone 被保人手机号
     * @param stardate 保险起始日期
     * @param insurancePeriod 保险期限
     * @param insuranceorderid 保险订单号
     */
    public void submitInsurance(final String customername, final String idno, final String phone, final String stardate, final String insurancePeriod, final String insuranceorderid) {
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //传值参数
                    JSONObject object = new JSONObject();
                    object.put("IMEI", AppConfig.imei);
                    object.put("USERID", AppConfig.userId);
                    object.put("CUSTOMERNAME", customername);
                    object.put("IDENTIFYNO", idno);
                    object.put("CUSTOMERPHONE", phone);
                    // IDENTIFYTYPE is fixed to "01" and signed like the caller-supplied fields.
                    object.put("IDENTIFYTYPE", "01");
                    object.put("STARTDATE", stardate);
                    object.put("INSURANCEPERIOD", insurancePeriod);
                    object.put("CALLTIME", System.currentTimeMillis());
                    object.put("INSURANCEORDERID", insuranceorderid);
                    object.put("SIGN", AppDes.MD5(PayService.buildSignString(object, new String[]{"IMEI", "USERID", "CUSTOMERNAME", "IDENTIFYNO", "CUSTOMERPHONE", "IDENTIFYTYPE","STARTDATE", "INSURANCEPERIOD", "CALLTIME", "INSURANCEORDERID"})));
                    //字符串请求
                    String back;
                    back = PayService.callService("", object.toString().replace("\\", ""));
                    if (!TextUtils.isEmpty(back)) {
                        Message msg = new Message();
                        msg.what = 3016;//保险提交接口
                        msg.obj = back;
                        handler.sendMessage(msg);
                    } else {
                        // Here an empty reply uses code 0, the same code as an exception, so the
                        // listener receives onStatus("0") for both.
                        handler.sendEmptyMessage(0);//返回为空
                    }
                } catch (Exception e) {
                    if (AppConfig.debugMode) {
                        Log.e("", e.toString());
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);//异常
                }
            }
        }).start();
    }

    /**
     * 订单处理接口
     *
     * @param oname 名称
     * @param extra 附加参数
     * @param orderNo 订单号
     */
    public void queryRefund(final String oname, final String extra, final String orderNo) {
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //传值参数
                    JSONObject object = new JSONObject();
                    object.put("IMEI", AppConfig.imei);
                    object.put("USERID", AppConfig.userId);
                    object.put("", extra);
                    object.put("ONAME", oname);
                    object.put("ORDERNO", orderNo);
                    object.put("CALLTIME", System.currentTimeMillis());
                    object.put("SIGN", AppDes.MD5(PayService.buildSignString(object, new String[]{"IMEI", "USERID", "", "ONAME", "ORDERNO", "CALLTIME"})));
                    //字符串请求
                    String back;
                    back = PayService.callService("", object.toString().replace("\\", ""));
                    if (!TextUtils.isEmpty(back)) {
                        Message msg = new Message();
                        // Body and signed keys match queryPayment; only this reply code, 3014,
                        // tells the two calls apart.
                        msg.what = 3014;
                        msg.obj = back;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(0);//返回为空
                    }
                } catch (Exception e) {
                    if (AppConfig.debugMode) {
                        Log.e("", e.toString());
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);//异常
                }
            }
        }).start();
    }

    /**
     * 设置结果回调
     *
     * @param listener 监听
     */
    public void setListener(PayListener listener) {
        // Replaces any earlier listener; with null, handler still closes the dialog but drops the
        // result.
        this.listener = listener;
    }
}
