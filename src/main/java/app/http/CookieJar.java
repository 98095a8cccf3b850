package app.http;

/**
 * Cookie容器：OkHttp的CookieJar，可清空
 */
public interface CookieJar extends okhttp3.CookieJar {
    void clear();
}
