/*
 * Adapts RawResponseCallback for payment calls: each response body is logged at error level and
 * handed to onResult, while a failed request is forwarded unchanged to onRequestFailed.
 */
package app.config;

import android.util.Log;

import callback.RawResponseCallback;
import okhttp3.Call;

/**
 * 支付返回抽象类，继承时必须实现 onResult 方法
 *
 */
public abstract class AbstractPayCallback extends RawResponseCallback {

    @Override
    public void onResponse(String response, int id) {
        Log.e("", response);
        onResult(response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onRequestFailed(call, e, id);
    }

    public abstract void onResult(String response);

    public abstract void onRequestFailed(Call call, Exception e, int id);
}
