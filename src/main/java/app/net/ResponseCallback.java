/*
 * Turns raw string responses into a content payload. onResponse parses the body as JSON and hands
 * its "content" string to onContent. Network errors and JSON failures both end in onFailure.
 */
package app.net;

import android.util.Log;

import callback.RawResponseCallback;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseCallback extends RawResponseCallback {

    @Override
    public void onError(Call httpCall, Exception e, int id) {
        //网络请求失败回调
        onFailure(httpCall, e, id);
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            Log.e("请求返回参数：", response);
            JSONObject jsonObj = new JSONObject(response);
            //解析response

            String data = jsonObj.getString("content");
            Log.e("请求返回参数：", data);
            onContent(data);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure, including a missing "content" key, arrives here with no Call
            // object, so onFailure implementations must accept a null httpCall.
            onFailure(null, e, id);
        }
    }

    //返回成功，参数解析完成
    public abstract void onContent(String responseStr);

    //返回failure回调
    public abstract void onFailure(Call httpCall, Exception e, int id);
}
