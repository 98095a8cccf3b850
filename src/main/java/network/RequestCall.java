/*
 * Sends a built HttpRequest asynchronously and delivers the outcome to a RawResponseCallback on
 * the main thread. A failed call, a non-2xx status or a body read error go to onError; a 2xx body
 * goes to onResponse as a string. Each result carries the request's id.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import callback.RawResponseCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A built request: execute sends it on OkHttp's threads and hands the answer to the callback on the main thread.
 */
public class RequestCall {
    /**
     * One client is shared by every call, so all calls share its connection and thread pools.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final HttpRequest request;

    public RequestCall(HttpRequest request) {
        this.request = request;
    }

    public void execute(final RawResponseCallback callback) {
        final int id = request.getId();
        // Each result is posted through this main-looper Handler, so callbacks run on the UI
        // thread rather than on OkHttp's threads.
        final Handler handler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request.generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status counts as an error whose message holds the status code. For
                    // example, 404 gives "request failed , response's code is : 404".
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("request failed , response's code is : " + response.code());
                        handler.post(() -> callback.onError(call, e, id));
                        return;
                    }
                    // The whole body is read into a string on OkHttp's thread before posting. A
                    // read failure throws an IOException and ends in onError.
                    final String body = response.body().string();
                    handler.post(() -> callback.onResponse(body, id));
                } catch (final IOException e) {
                    handler.post(() -> callback.onError(call, e, id));
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return.
                    response.close();
                }
            }
        });
    }
}
