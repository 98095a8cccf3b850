/*
 * Tests WebViewUtil.setupWebView, which sets up a WebView's settings and installs its clients so
 * page events and payment links reach a ResultCallback. The callback here appends each call as a
 * tagged string, so each test compares the exact sequence of calls. The clients are taken from
 * Robolectric's WebView shadow and their methods called directly, without loading real pages.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilTest {
    /**
     * Each callback appends here in call order, for example "code:40" or "fail:" followed by the
     * URL.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        WebViewUtil.setupWebView(activity, webView, new ResultCallback() {
            @Override public void onMessage(String message) { calls.add("message:" + message); }
            @Override public void onError() { calls.add("error"); }
            @Override public void onFail(String failMessage) { calls.add("fail:" + failMessage); }
            @Override public void onCode(int code) { calls.add("code:" + code); }
            @Override public void onComplete() { calls.add("complete"); }
        });
    }

    @Test
    public void settingsAndPageEventsReachTheCallback() {
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        // File access is off while JavaScript and DOM storage are on.
        assertFalse(settings.getAllowFileAccess());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Page start maps to onComplete, 40% progress to onCode(40) and page finish to onError,
        // giving the list asserted below in that order.
        client.onPageStarted(webView, "https://127.0.0.1/", null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        client.onPageFinished(webView, "https://127.0.0.1/");

        assertEquals(List.of("complete", "code:40", "error"), calls);
    }

    @Test
    public void payLinksAreRoutedOutOfThePage() {
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A pay-check URL makes the WebView load its redirect_url parameter decoded, %3A%2F%2F
        // becoming "://".
        client.onLoadResource(webView, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1&redirect_url=https%3A%2F%2F127.0.0.1%2Fdone");
        // The weixin: link is handed out in an ACTION_VIEW intent with the link as its data.
        client.onLoadResource(webView, "weixin://wap/pay?prepayid=1");
        // The tcps: result link goes to onFail with its full URL.
        client.onLoadResource(webView, "tcps://payResult?status=0");

        assertEquals("https://127.0.0.1/done", shadowOf(webView).getLastLoadedUrl());
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", wechat.getDataString());
        // Only the tcps link reached the callback; the other two were handled inside WebViewUtil.
        assertEquals(List.of("fail:tcps://payResult?status=0"), calls);
    }

    @Test
    public void payLinkWithoutThePayAppKeepsThePage() {
        // checkActivities(true) makes starting an activity no app resolves fail, as when the pay
        // app is not installed.
        shadowOf(activity.getApplication()).checkActivities(true);

        shadowOf(webView).getWebViewClient().onLoadResource(webView, "weixin://wap/pay?prepayid=1");

        // In that case the WebView loads WebViewUtil's redirect URL instead of the intent
        // starting.
        assertEquals(WebViewUtil.getRedirectUrl(), shadowOf(webView).getLastLoadedUrl());
    }
}
