package server;

import app.config.CertDownloader;
import app.config.PayService;
import app.net.ApiUrls;

/**
 * Starts the stand-in servers once on 127.0.0.1 and points the app's settings at them. Call start() before the
 * app's classes that read the settings load (ApiUrls copies PayService's URLs when it loads), and without the
 * `formal` extra, which picks the fixed addresses.
 */
public final class StubServers {

    public static AppServer app;
    public static MonthlyServer monthly;

    private StubServers() {
    }

    /** Starts the servers on the first call; every call points the settings at them again (a test may have moved them). */
    public static synchronized void start() {
        try {
            if (app == null) {
                app = AppServer.start();
                monthly = new MonthlyServer();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        PayService.serviceUrl = app.url(AppServer.SERVICE_PATH);
        CertDownloader.certUrl = app.url(AppServer.CERT_PATH);

        // Monthly-ticket JSON API and pay server: ApiUrls.orderDetailUrl is set last, since loading
        // ApiUrls copies the PayService values.
        PayService.sessionId = monthly.sessionUrl();
        PayService.httpsPayUrl = monthly.payUrl();
        PayService.httpPayUrl = monthly.payUrl();
        ApiUrls.orderDetailUrl = monthly.orderDetailUrl();
    }
}
