/*
 * Starts a payment through Alipay or WeChat Pay and routes the outcome to callbacks supplied by
 * the caller. For Alipay, the callbacks are wrapped and handed to AlipayManager. For WeChat, they
 * are kept in static fields, the request is sent and a receiver waits for a "wxpay_result_action"
 * broadcast. The receiver unregisters itself on the first broadcast and then runs the stored fail
 * or success callback. A later WeChat payment overwrites the callbacks of any earlier one that is
 * still waiting.
 */
package app.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import app.pay.AlipayManager;
import app.pay.PayCallback;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayHelper {

  /**
   * These fields are shared by every WeChat payment; runSuccessCallback and runFailCallback read
   * them, so they must be set before the result broadcast arrives.
   */
  public static PayCallback successCallback;
  public static PayCallback failCallback;

  public static void runFailCallback() {
    failCallback.run();
  }

  public static void registerWxReceiver(Activity activity) {
    WxPayResultReceiver wxPayResultReceiver = new WxPayResultReceiver(activity);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("wxpay_result_action");
    activity.registerReceiver(wxPayResultReceiver, intentFilter);
  }

  public static void releaseWxReceiver(Activity activity, WxPayResultReceiver wxPayResultReceiver) {
    unregisterWxReceiver(activity, wxPayResultReceiver);
  }

  public static void unregisterWxReceiver(Activity activity, WxPayResultReceiver wxPayResultReceiver) {
    activity.unregisterReceiver(wxPayResultReceiver);
  }

  public static void pay(final Activity activity, String payType, PayCallback successCallback, PayCallback failCallback, String info) {
    // payType is matched by substring and "1" is tested first, so a value containing both digits
    // goes to Alipay.
    if (payType.contains("1")) {
      AlipayManager alipayManager = AlipayManager.getInstance();
      AlipayManager.setCurrentActivity(activity);
      // These anonymous classes use the method parameters, which shadow the static fields, so
      // Alipay results never touch the static callbacks.
      alipayManager.setCallbacks(new PayCallback() {
        @Override
        public void run() {
          successCallback.run();
        }
      }, new PayCallback() {
        @Override
        public void run() {
          failCallback.run();
        }
      });
      alipayManager.payV2(info);
    } else if (payType.contains("2")) {
      WxPayHelper.successCallback = successCallback;
      WxPayHelper.failCallback = failCallback;
      try {
        Log.i("weixinPay", info);
        // If any required field is missing, the JSONException is caught below, before sendReq
        // runs, so no request is sent and no receiver is registered.
        JSONObject wxJSONObject = new JSONObject(info);
        PayReq req = new PayReq();
        req.appId = wxJSONObject.getString("appid");
        req.partnerId = wxJSONObject.getString("partnerid");
        req.prepayId = wxJSONObject.getString("prepayid");
        req.nonceStr = wxJSONObject.getString("noncestr");
        req.timeStamp = wxJSONObject.getString("timestamp");
        req.packageValue = wxJSONObject.getString("package");
        req.sign = wxJSONObject.getString("sign");

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null);
        iwxapi.registerApp(wxJSONObject.getString("appid"));
        iwxapi.sendReq(req);
        registerWxReceiver(activity);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public static class WxPayResultReceiver extends BroadcastReceiver {
    public Activity activity;

    public WxPayResultReceiver(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      releaseWxReceiver(activity, this);
      Bundle extras = intent.getExtras();
      // getInt returns 0 when resultStatus is absent, which counts as success; any other value
      // besides 0, -1 and -2 runs neither callback.
      int resultStatus = extras.getInt("resultStatus");
      switch (resultStatus) {
        case -2:
        case -1:
          runFailCallback();
          return;

        case 0:
          runSuccessCallback();
          return;
      }
    }
  }

  public static void runSuccessCallback() {
    successCallback.run();
  }
}
