package app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

/**
 * HTTP客户端
 */
public class HttpClient {
    
    /**
     * Created once when the class loads; posted tasks run on the main thread in posting order.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public HttpSession client;

    /**
     * 执行任务到主线程
     * 
     * @param task 要执行的任务
     */
    public static void postToMain(Runnable task) {
        // A null task is silently ignored.
        if (task == null) {
            return;
        }
        mainHandler.post(task);
    }

    /**
     * 取消特定标签的请求调用
     * 
     * @param tag 请求标签
     * @param calls 调用列表
     */
    public final void cancelCalls(Object tag, List<okhttp3.Call> calls) {
        // Only calls where tag.equals(call.request().tag()) are cancelled. A null tag matches
        // nothing here.
        for (int i = 0; i < calls.size(); i++) {
            okhttp3.Call call = calls.get(i);
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 取消请求
     * 
     * @param tag 请求标签，为null时取消所有请求
     */
    public void cancel(Object tag) {
        // A null tag takes a separate path on the raw client instead of matching per call.
        if (tag == null) {
            getRawClient().dispatcher().cancelAll();
        } else {
            // Both call lists from dispatcher() are scanned with the same tag.
            cancelCalls(tag, client.getClient().dispatcher().queuedCalls());
            cancelCalls(tag, client.getClient().dispatcher().runningCalls());
        }
    }

    /**
     * 获取底层客户端
     * 
     * @return 底层客户端
     */
    public okhttp3.OkHttpClient getRawClient() {
        return client.getClient();
    }

    /**
     * 获取内部客户端会话，为null时新建
     * 
     * @return 客户端会话
     */
    public HttpSession getClient() {
        // Lazily recreates the session if the field was cleared.
        if (client == null) {
            client = new HttpSession();
        }
        return client;
    }

    /**
     * 获取内部客户端会话
     * 
     * @return 客户端会话
     */
    @Deprecated
    public HttpSession getClientCompat() {
        return this.getClient();
    }

    /**
     * 构造方法（无参）
     */
    public HttpClient() {
        client = new HttpSession();
    }

    /**
     * 构造方法（使用配置）
     * 
     * @param config 配置对象
     */
    public HttpClient(RequestConfig config) {
        client = new HttpSession(config);
    }

    /**
     * 构造方法（使用保存的配置名称）
     * 
     * @param configName 保存的配置名称
     */
    public HttpClient(String configName) {
        // Delegates with a null context.
        this(null, configName);
    }

    /**
     * 构造方法（使用保存的配置名称）
     * 
     * @param context 应用上下文
     * @param configName 保存的配置名称，不能为空
     */
    public HttpClient(Context context, String configName) {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(configName)) {
            throw new IllegalArgumentException("savedConfigName is empty");
        }
        client = new HttpSession(context, configName);
    }

    /**
     * 创建GET请求构建器
     * 
     * @param url 请求URL
     * @return 请求构建器
     */
    public PlainRequestBuilder get(String url) {
        // GET and HEAD get a PlainRequestBuilder; POST, PUT, DELETE and PATCH get a
        // RequestBuilder.
        return new PlainRequestBuilder(this, "GET", url);
    }

    /**
     * 创建POST请求构建器
     * 
     * @param url 请求URL
     * @return 请求构建器
     */
    public RequestBuilder post(String url) {
        return new RequestBuilder(this, "POST", url);
    }

    /**
     * 创建PUT请求构建器
     * 
     * @param url 请求URL
     * @return 请求构建器
     */
    public RequestBuilder put(String url) {
        return new RequestBuilder(this, "PUT", url);
    }

    /**
     * 创建DELETE请求构建器
     * 
     * @param url 请求URL
     * @return 请求构建器
     */
    public RequestBuilder delete(String url) {
        return new RequestBuilder(this, "DELETE", url);
    }

    /**
     * 创建PATCH请求构建器
     * 
     * @param url 请求URL
     * @return 请求构建器
     */
    public RequestBuilder patch(String url) {
        return new RequestBuilder(this, "PATCH", url);
    }

    /**
     * 创建HEAD请求构建器
     * 
     * @param url 请求URL
     * @return 请求构建器
     */
    public PlainRequestBuilder head(String url) {
        return new PlainRequestBuilder(this, "HEAD", url);
    }
}
