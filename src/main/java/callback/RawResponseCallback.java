package callback;

import okhttp3.Call;

/**
 * Callback of the HTTP helper (request.HttpBuilder): the response body as a string, on the main thread.
 */
public abstract class RawResponseCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
