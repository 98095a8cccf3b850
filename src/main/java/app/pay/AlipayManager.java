/*
 * Runs an Alipay payment on a worker thread, then turns the result status into toasts and
 * callbacks on the thread that owns the handler. payV2 posts the SDK result map as message 1, and
 * handleMessage routes status 9000 to the success callback, or to the result listener when no
 * callback is set. Known failure statuses get a toast plus the fallback callback. State lives in a
 * lazily created singleton and a static current Activity, which must be set before paying because
 * PayTask and every toast use it.
 */
package app.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import com.tordevia.tangshan.R;

public class AlipayManager {

    public static AlipayManager instance;
    /**
     * Static, so it keeps whichever Activity was set last until it is replaced.
     */
    public static Activity currentActivity;

    public PayResultListener resultListener;

    public PayCallback successCallback;

    public PayCallback fallbackCallback;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝支付的结果",payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A success callback takes priority, and the listener gets the raw result
                        // string only when no callback is set.
                        if(getSuccessCallback()==null){
                            if(getResultListener()!=null){
                                getResultListener().onResult(resultInfo);
                            }
                        }else {
                            getSuccessCallback().run();
                        }
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getCurrentActivity(), getCurrentActivity().getString(R.string.pay_result_confirm), Toast.LENGTH_LONG).show();
                            if(getFallbackCallback()==null){
                                return;
                            }
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(getCurrentActivity(), getCurrentActivity().getString(R.string.pay_6001), Toast.LENGTH_LONG).show();
                            if(getFallbackCallback()==null){
                                return;
                            }
                        } else if(TextUtils.equals(resultStatus, "4000")){
                            Toast.makeText(getCurrentActivity(), getCurrentActivity().getString(R.string.pay_4000), Toast.LENGTH_LONG).show();
                            if(getFallbackCallback()==null){
                                return;
                            }
                        }else if(TextUtils.equals(resultStatus,"6002")){
                            Toast.makeText(getCurrentActivity(), getCurrentActivity().getString(R.string.pay_6002), Toast.LENGTH_LONG).show();
                            if(getFallbackCallback()==null){
                                return;
                            }
                        }else if(TextUtils.equals(resultStatus,"6004")){
                            Toast.makeText(getCurrentActivity(), getCurrentActivity().getString(R.string.pay_6004), Toast.LENGTH_SHORT).show();
                            if(getFallbackCallback()==null){
                                return;
                            }
                        }else {
                            // Any other status ends here with no toast and no fallback.
                            return;
                        }
                        // Reached only after one of the known failure toasts, with a fallback
                        // present.
                        getFallbackCallback().run();
                    }
                    break;
                }
                case 2: {
                    // Shows the check_flag text followed by whatever object the message carries.
                    Toast.makeText(getCurrentActivity(), getCurrentActivity().getString(R.string.check_flag) + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     *
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AlipayManager.getCurrentActivity());
                Log.e("0000","zhifubao=="+alipay.getVersion());
                // The result map is passed on unchanged, and the handler wraps it in PayResult.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("支付宝支付的结果",result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // Sending through the handler moves result handling off this worker thread and
                // onto the handler's thread, where the toasts and callbacks run.
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static AlipayManager getInstance(){
        if(instance==null){
            instance = new AlipayManager();
        }
        return instance;
    }

    /**
     * Both callbacks are replaced together. A null success callback sends 9000 results to the
     * result listener, and a null fallback leaves only the toast.
     */
    public void setCallbacks(PayCallback successCallback,PayCallback fallbackCallback){
        this.successCallback = successCallback;
        this.fallbackCallback = fallbackCallback;
    }


    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        AlipayManager.currentActivity = currentActivity;
    }

    public PayResultListener getResultListener() {
        return resultListener;
    }

    public PayCallback getSuccessCallback() {
        return successCallback;
    }

    public PayCallback getFallbackCallback() {
        return fallbackCallback;
    }

    public Handler getHandler() {
        return handler;
    }
}
