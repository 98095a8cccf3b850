/*
 * Receives PayController results: a bare status code, or a code together with the reply text.
 */
package app.config;

/**
 * 监听接口
 *
 */
public interface PayListener {
    void onStatusDetail(String statusCode, String detail);

    void onStatus(String statusCode);
}
