/*
 * Configures a WebView and relays page events to a ResultCallback. setupWebView applies settings,
 * then installs a chrome client that forwards progress and titles, and a view client that inspects
 * every loaded resource URL. A redirect URL taken from a tenpay page is stored in a static field
 * and loaded later when the weixin pay link appears. That state is shared by every WebView set up
 * here.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.net.URLDecoder;

public class WebViewUtil {
    public static String redirectUrl = "";

    public static String getRedirectUrl() {
        return redirectUrl;
    }

    public static String setRedirectUrl(String url) {
        redirectUrl = url;
        return url;
    }

    /**
     * 设置WebView的初始化参数
     */
    public static void setupWebView(final Activity context, final WebView webView, final ResultCallback callback){
        WebSettings webSettings = webView.getSettings();
//     设置不使用缓存，加载最新的数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //解决图片不显示
        webSettings.setLoadsImagesAutomatically(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // The next setLayerType call replaces this one, so the view ends with a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //打开硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        //设置优先级，这样可以优先加载webview的页面，而不是其他页面
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //禁止保存密码
        webSettings.setSavePassword(false);
        //允许JavaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size by 8 over its current value.
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
        // 禁止访问文件数据
        webSettings.setAllowFileAccess(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        webView.setVerticalScrollbarOverlay(true);

        webSettings.setJavaScriptEnabled(true);
//        作用于5.0以上的机器上，兼容模式下Https页面仍可加载Http的图片等资源
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        //开启数据库存储
        webSettings.setDatabaseEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //可调试版本允许调试
        try {
            // Calls the static setWebContentsDebuggingEnabled through reflection with a null
            // receiver. Debugging is on only when the app's FLAG_DEBUGGABLE bit is set, and any
            // failure is ignored.
            Class<?> clazz = Class.forName("android.webkit.WebView");
            Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(null, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
        } catch (Exception ignored) {
        }
        // 设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Load progress, from 0 to 100, is passed on through onCode.
                callback.onCode(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                callback.onMessage(title);
            }
        });
        // 设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            //拦截支付相关链接
            @Override
            public void onLoadResource(WebView view, String url) {
                Log.e("onLoadResource==url", url);
                if (url.startsWith("tcps://payResult")) {
                    view.stopLoading();
                    callback.onFail(url);
                } else if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")) {
                    // Each &-separated segment starting with redirect_url has the text after its
                    // '=' URL-decoded and stored for the later weixin link.
                    String[] redirects = url.split("&");
                    for (int x = 0; x < redirects.length; x++) {
                        if (redirects[x].startsWith("redirect_url")) {
                            WebViewUtil.setRedirectUrl(URLDecoder.decode(redirects[x].split("=")[1]));
                        }
                    }
                }
                // Relies on the tenpay page having been seen first. Otherwise the URL loaded here
                // is the initial value or one left from an earlier payment.
                if (url.startsWith("weixin://wap/pay?")) {
                    view.stopLoading();
                    // The WebView shows the stored redirect page while the pay link opens in an
                    // external app, if one is installed.
                    view.loadUrl(WebViewUtil.getRedirectUrl());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url)); // weixin://wap/pay?
                    // If no app handles the link, ActivityNotFoundException is swallowed and only
                    // the redirect page shows.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                }
                // Any URL starting with alipay is stopped and handed to an app through
                // ACTION_VIEW, and failures are ignored.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    view.stopLoading();
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page is reported through onError.
                callback.onError();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A started page is reported through onComplete.
                callback.onComplete();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on any SSL error stops the load instead of proceeding.
                handler.cancel();// 证书校验失败时拒绝加载
            }
        });

    }
}
