package server;

import com.caucho.hessian.server.HessianSkeleton;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tordevia.tangshan.network.IAppService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app backend (tsonline) on 127.0.0.1: the Hessian service IAppService.executeService at
 * /tsonline/web/appService, served with Hessian's own HessianSkeleton over the JDK's HttpServer, and the server
 * certificate download at /tsonline/file/tsgen.cer (a self-signed test certificate).
 * A request is the JSON parameters followed by the MD5 of their URL-encoded form (PayService.callService); the
 * server checks that envelope, then dispatches by service name. It serves no name the app can send (every name
 * the app passes is hidden, ""), so each call is answered as unknown, naming the service it received.
 */
public class AppServer implements IAppService {

    public static final String SERVICE_PATH = "/tsonline/web/appService";
    public static final String CERT_PATH = "/tsonline/file/tsgen.cer";

    /** DER of a self-signed RSA test certificate (CN=tsonline stand-in). */
    public static final byte[] CERTIFICATE = Base64.getDecoder().decode("MIIB9zCCAWCgAwIBAgIJALazii9huVhoMA0GCSqGSIb3DQEBCwUAMCsxDTALBgNVBAoTBHN0dWIxGjAYBgNVBAMTEXRzb25saW5lIHN0YW5kLWluMCAXDTI2MTIxNjE0NDQzNFoYDzIxMjYxMTIyMTQ0NDM0WjArMQ0wCwYDVQQKEwRzdHViMRowGAYDVQQDExF0c29ubGluZSBzdGFuZC1pbjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAl5YBgNQ6MMeXXG700kcDHxwQUZ40FHzCiy+KJVNCLQAIl6Eepq576ONWNfl8BFvHKHbjgCaqsTLHP51JR9qat6xVGhv6M25EWy09PP9tM5cZjtriqec973xLL4tTxnydEhse+TNDQShP3oD95CUxkdwZixmsc4XS1baYuVBwDlUCAwEAAaMhMB8wHQYDVR0OBBYEFAb/8U1X8yPHl4cWkIbBfqzkjMYiMA0GCSqGSIb3DQEBCwUAA4GBAC6Kl2EtwdFex2dDZNkG04yOgglzC3k526CWwxE9YvWZDlZNLXl4IVQ1p8iwNN+RoWu/cIZFEFlQOsziS3W96lM9eledQbpYcNouZ9gsMndzyc3mok5rsd2Z1YpEEjTi2BzBJ83c6K3XGNxQpQSqtHuuPGNLKUlROYRfAeYhswsf");

    public final HttpServer http;
    public final AtomicInteger certDownloads = new AtomicInteger();
    public final AtomicInteger serviceCalls = new AtomicInteger();

    public AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        final HessianSkeleton skeleton = new HessianSkeleton(this, IAppService.class);
        http.createContext(SERVICE_PATH, exchange -> {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, new byte[0]);
                    return;
                }
                exchange.getResponseHeaders().add("Content-Type", "x-application/hessian");
                exchange.sendResponseHeaders(200, 0);
                skeleton.invoke(exchange.getRequestBody(), exchange.getResponseBody());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                exchange.close();
            }
        });
        http.createContext(CERT_PATH, exchange -> {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, new byte[0]);
                return;
            }
            certDownloads.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "application/x-x509-ca-cert");
            send(exchange, 200, CERTIFICATE);
        });
    }

    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        server.http.start();
        return server;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public String executeService(String serviceName, String request) {
        serviceCalls.incrementAndGet();
        if (request == null || request.length() < 32) {
            return reply("9998", "报文格式错误");
        }
        String params = request.substring(0, request.length() - 32);
        String sign = request.substring(request.length() - 32);
        if (!sign.equalsIgnoreCase(md5(URLEncoder.encode(params, StandardCharsets.UTF_8)))) {
            return reply("9998", "报文校验失败");
        }
        return reply("9999", "未知服务[" + serviceName + "]");
    }

    private static String reply(String code, String message) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("RETCODE", code);
        map.put("RETMSG", message);
        return new Gson().toJson(map);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
