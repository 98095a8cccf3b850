package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.net.RequestSigner;
import app.util.SignUtil;

/**
 * Stand-in for the monthly-ticket JSON API (ApiUrls from PayService.sessionId) and the pay server
 * (payApply, orderPayApply, order detail), on 127.0.0.1. It keeps users, cards, month balances, orders,
 * rides and uploads in memory. Every monthly request must carry the signature RequestSigner makes
 * (md5 of content + timestamp); answers are {"content": "<json the beans read>"}. Pay-server requests
 * must carry SignUtil's signature. No payment provider can be asked here, so the app's query after its
 * pay SDK reported success (queryRecharge, order detail) settles the order.
 */
public class MonthlyServer {
    /** Card month: balance in fen and the number of recharges. */
    public static class Month {
        public int wMoney;
        public int suplyTimes;
    }

    public static class Card {
        public String cardId;
        public String cardNo;
        public String userId;
        public String cardState = "1";
        public String keyX;
        public String keyY;
        public String authorizeData;
        public final TreeMap<String, Month> months = new TreeMap<>();
        public final List<Map<String, String>> rides = new ArrayList<>();
    }

    public static class User {
        public String realName;
        public String realIdno;
        public String userPhone;
        public String isCheck;
        public byte[] photo;
        public String photoName;
    }

    public static class Order {
        public String rechargeId;
        public String userId;
        public String cardId;
        public String payType;
        public String rechargeSum;
        public String rechargeState = "0";
        public String creatTime;
        public String orderType;
        public String month;
    }

    /** Seconds a shown ride code lasts before the app asks again. */
    public static final int SPACING = 60;
    public static final String RECHARGE_MONEY = "60";

    private final Gson gson = new Gson();
    private final HttpServer server;
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Orders of the pay server (payApply, orderPayApply) by their order id. */
    public final Map<String, Map<String, String>> payOrders = new LinkedHashMap<>();
    private int sequence = 1000;

    public MonthlyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/monthly/", this::monthly);
        server.createContext("/pay/", this::pay);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** For PayService.sessionId. */
    public String sessionUrl() {
        return base() + "/monthly/";
    }

    /** For PayService.httpsPayUrl and httpPayUrl. */
    public String payUrl() {
        return base() + "/pay/";
    }

    /** For ApiUrls.orderDetailUrl. */
    public String orderDetailUrl() {
        return base() + "/pay/order/detail";
    }

    // ---- the bus validator: a ride paid from the card's current month ----

    public synchronized void ride(String cardId, String lineNo, String busNo, int fen) {
        Card card = cards.get(cardId);
        month(card, new SimpleDateFormat("yyyyMM").format(new Date())).wMoney -= fen;
        Map<String, String> ride = new HashMap<>();
        ride.put("lineNo", lineNo);
        ride.put("busNo", busNo);
        ride.put("paid", yuan(fen));
        ride.put("ridingTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        card.rides.add(0, ride);
    }

    // ---- monthly API ----

    private void monthly(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/monthly/".length());
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> signed;
        byte[][] file = new byte[2][];
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            signed = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), file);
        } else {
            signed = gson.fromJson(new String(body, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
        }
        Map<String, Object> reply;
        if (signed == null || signed.get("content") == null || signed.get("timestamp") == null
                || !RequestSigner.getInstance().md5(signed.get("content") + signed.get("timestamp")).equals(signed.get("sign"))) {
            reply = state(401, "签名错误");
        } else {
            Map<String, String> p = gson.fromJson(signed.get("content"),
                    new TypeToken<Map<String, String>>() { }.getType());
            synchronized (this) {
                reply = answer(name, p, file);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("content", gson.toJson(reply));
        send(exchange, gson.toJson(out));
    }

    private Map<String, Object> answer(String name, Map<String, String> p, byte[][] file) {
        String userId = p.get("userId");
        Card card = p.get("cardId") == null ? null : cards.get(p.get("cardId"));
        boolean own = card != null && card.userId.equals(userId);
        switch (name) {
            case "getcardParm": {
                Map<String, Object> r = state(200, "成功");
                List<Map<String, String>> list = new ArrayList<>();
                for (Card c : cards.values()) {
                    if (c.userId.equals(userId) && !"4".equals(c.cardState)) {
                        Map<String, String> item = new HashMap<>();
                        item.put("cardId", c.cardId);
                        item.put("cardNo", c.cardNo);
                        item.put("cardState", c.cardState);
                        list.add(item);
                    }
                }
                r.put("cardList", list);
                User user = users.get(userId);
                if (user != null) {
                    r.put("realName", user.realName);
                    r.put("realIdno", user.realIdno);
                }
                return r;
            }
            case "applyMonthCard": {
                for (Card c : cards.values()) {
                    if (c.userId.equals(userId) && !"4".equals(c.cardState)) {
                        return state(201, "已申领电子月票");
                    }
                }
                Card c = addCard(userId);
                Map<String, Object> r = state(200, "申领成功");
                r.put("cardId", c.cardId);
                r.put("cardNo", c.cardNo);
                return r;
            }
            case "getBalance": {
                if (!own) {
                    return state(404, "卡不存在");
                }
                Map<String, Object> r = state(200, "成功");
                r.put("cardState", card.cardState);
                boolean negative = false;
                List<Map<String, String>> detail = new ArrayList<>();
                for (Map.Entry<String, Month> e : card.months.entrySet()) {
                    Map<String, String> m = new HashMap<>();
                    m.put("year", e.getKey().substring(0, 4));
                    m.put("month", e.getKey().substring(4));
                    m.put("wMoney", String.valueOf(e.getValue().wMoney));
                    m.put("suplyTimes", String.valueOf(e.getValue().suplyTimes));
                    detail.add(m);
                    negative |= e.getValue().wMoney < 0;
                }
                r.put("hasNegative", negative ? "1" : "0");
                r.put("detail", detail);
                return r;
            }
            case "getAuthorize": {
                if (!own) {
                    return state(404, "卡不存在");
                }
                card.keyX = p.get("keyX");
                card.keyY = p.get("keyY");
                long now = System.currentTimeMillis() / 1000;
                StringBuilder data = new StringBuilder(hex(card.cardNo, 40)).append(card.keyX).append(card.keyY)
                        .append(String.format("%08x", now));
                while (data.length() < 376) {
                    data.append('0');
                }
                data.setLength(376);
                data.append(String.format("%08x", now + 30L * 24 * 3600)).append(String.format("%04x", SPACING));
                card.authorizeData = data.toString();
                Map<String, Object> r = state(200, "成功");
                r.put("authorizeData", card.authorizeData);
                return r;
            }
            case "getRechargeSet": {
                Map<String, Object> r = state(200, "成功");
                List<Map<String, String>> list = new ArrayList<>();
                Map<String, String> money = new HashMap<>();
                money.put("rechargeMoney", RECHARGE_MONEY);
                list.add(money);
                r.put("rechargeSetMoneyList", list);
                return r;
            }
            case "recharge": {
                if (!own) {
                    return state(404, "卡不存在");
                }
                Order order = orders.get(p.get("orderNo"));
                if (order == null) {
                    if ("0".equals(p.get("orderType")) && card.months.containsKey(p.get("month"))
                            && card.months.get(p.get("month")).suplyTimes > 0) {
                        return state(201, "该月已首充");
                    }
                    order = new Order();
                    order.rechargeId = "MT" + (++sequence);
                    order.userId = userId;
                    order.cardId = card.cardId;
                    order.rechargeSum = p.get("rechargeSum");
                    order.orderType = p.get("orderType");
                    order.month = p.get("month");
                    order.creatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    orders.put(order.rechargeId, order);
                } else if (!"0".equals(order.rechargeState)) {
                    return state(202, "订单已支付");
                }
                order.payType = p.get("payType");
                Map<String, Object> r = state(200, "成功");
                r.put("orderNo", order.rechargeId);
                r.put("payUrl", payData(order.payType, order.rechargeId, order.rechargeSum));
                return r;
            }
            case "queryRecharge":
                return settle(userId, p.get("orderNo"));
            case "getBill": {
                if (!own) {
                    return state(404, "卡不存在");
                }
                Map<String, Object> r = state(200, "成功");
                r.put("billList", page(card.rides, p));
                return r;
            }
            case "getRecharge": {
                if (!own) {
                    return state(404, "卡不存在");
                }
                List<Order> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.cardId.equals(card.cardId)) {
                        list.add(0, o);
                    }
                }
                Map<String, Object> r = state(200, "成功");
                r.put("rechargeList", page(list, p));
                return r;
            }
            case "cardCancel": {
                if (!own) {
                    return state(404, "卡不存在");
                }
                if (!"1".equals(card.cardState)) {
                    return state(201, "该卡不能退卡");
                }
                card.cardState = "5";
                return state(200, "退卡申请已提交");
            }
            case "cardRefund": {
                if (!own) {
                    return state(404, "卡不存在");
                }
                for (Order o : orders.values()) {
                    if (o.cardId.equals(card.cardId) && o.month.equals(p.get("month"))
                            && o.orderType.equals(p.get("orderType")) && "2".equals(o.rechargeState)) {
                        o.rechargeState = "5";
                        return state(200, "退款申请已提交");
                    }
                }
                return state(201, "没有可退款的订单");
            }
            case "upload": {
                if (file[0] == null || file[0].length == 0) {
                    return state(201, "请上传照片");
                }
                User user = users.computeIfAbsent(userId, k -> new User());
                user.realName = p.get("realName");
                user.realIdno = p.get("realIdno");
                user.userPhone = p.get("userPhone");
                user.isCheck = p.get("is_check");
                user.photo = file[0];
                user.photoName = new String(file[1], StandardCharsets.UTF_8);
                return state(200, "上传成功");
            }
            default:
                return state(404, "接口不存在");
        }
    }

    /** The payment of an order was confirmed: the money goes to the card's month. */
    private Map<String, Object> settle(String userId, String orderNo) {
        Order order = orderNo == null ? null : orders.get(orderNo);
        if (order == null || !order.userId.equals(userId)) {
            return state(404, "订单不存在");
        }
        if ("0".equals(order.rechargeState) || "1".equals(order.rechargeState)) {
            Month month = month(cards.get(order.cardId), order.month);
            month.wMoney += new BigDecimal(order.rechargeSum).movePointRight(2).intValue();
            if (!"1".equals(order.orderType)) {
                month.suplyTimes++;
            }
            order.rechargeState = "2";
        }
        return "2".equals(order.rechargeState) ? state(200, "充值成功") : state(201, "订单状态异常");
    }

    public synchronized Card addCard(String userId) {
        Card c = new Card();
        c.cardId = String.valueOf(++sequence);
        c.cardNo = "31000000" + c.cardId;
        c.userId = userId;
        cards.put(c.cardId, c);
        return c;
    }

    public static Month month(Card card, String yyyyMM) {
        return card.months.computeIfAbsent(yyyyMM, k -> new Month());
    }

    private <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = Integer.parseInt(p.get("pageSize"));
        int from = (Integer.parseInt(p.get("pageNo")) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** What the pay SDK takes: an Alipay order string, or WeChat's pay request. */
    private String payData(String payType, String orderNo, String yuan) {
        if ("3".equals(payType)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-stand-in");
            wx.addProperty("partnerid", "1900000109");
            wx.addProperty("prepayid", "wx" + orderNo);
            wx.addProperty("noncestr", Integer.toHexString(orderNo.hashCode()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            // A real WeChat app pay request is signed over its sorted fields with the merchant
            // key, but here sign is just SignUtil.md5 of the order number and amount, upper-cased,
            // beside a made-up appid and partnerid.
            wx.addProperty("sign", SignUtil.md5(orderNo + yuan, "").toUpperCase());
            return gson.toJson(wx);
        }
        // A real Alipay order string also carries app_id, method, biz_content and a signature, but
        // this one holds only the order number, the amount in yuan and a fixed subject.
        return "out_trade_no=" + orderNo + "&total_amount=" + yuan + "&subject=monthly";
    }

    // ---- pay server ----

    private void pay(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pay/".length());
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, Object> request = gson.fromJson(new String(body, StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        if ("order/detail".equals(name)) {
            Map<String, String> p = request == null || request.get("content") == null ? null
                    : gson.fromJson((String) request.get("content"), new TypeToken<Map<String, String>>() { }.getType());
            Map<String, Object> reply;
            if (p == null || !RequestSigner.getInstance().md5(request.get("content") + String.valueOf(request.get("timestamp"))).equals(request.get("sign"))) {
                reply = state(401, "签名错误");
            } else {
                synchronized (this) {
                    reply = settle(p.get("userId"), p.get("orderNo"));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("content", gson.toJson(reply));
            send(exchange, gson.toJson(out));
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!"payApply".equals(name) && !"orderPayApply".equals(name)) {
            reply.put("result", "9404");
            reply.put("msg", "接口不存在");
        } else if (request == null || request.get("sign") == null) {
            reply.put("result", "9001");
            reply.put("msg", "签名错误");
        } else {
            Map<String, Object> unsigned = new HashMap<>(request);
            String sign = String.valueOf(unsigned.remove("sign"));
            if (!SignUtil.md5(SignUtil.buildSignString(unsigned), "").toUpperCase().equals(sign)) {
                reply.put("result", "9001");
                reply.put("msg", "签名错误");
            } else if (request.get("outOrderNo") == null || request.get("amount") == null) {
                reply.put("result", "9002");
                reply.put("msg", "参数不完整");
            } else {
                Map<String, String> order = new HashMap<>();
                synchronized (this) {
                    order.put("orderId", "PAY" + (++sequence));
                    for (Map.Entry<String, Object> e : request.entrySet()) {
                        order.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                    payOrders.put(order.get("orderId"), order);
                }
                String yuan = new BigDecimal(order.get("amount")).movePointLeft(2).toPlainString();
                JsonObject data = "1".equals(order.get("payType"))
                        ? gson.fromJson(payData("3", order.get("orderId"), yuan), JsonObject.class) : new JsonObject();
                data.addProperty("orderId", order.get("orderId"));
                if (!"1".equals(order.get("payType"))) {
                    data.addProperty("aliPayData", payData("1", order.get("orderId"), yuan));
                }
                reply.put("result", "0000");
                reply.put("msg", "成功");
                reply.put("data", data);
            }
        }
        send(exchange, gson.toJson(reply));
    }

    // ---- plumbing ----

    private static Map<String, Object> state(int state, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("state", state);
        r.put("msg", msg);
        return r;
    }

    private static String yuan(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).toPlainString();
    }

    private static String hex(String text, int length) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        while (sb.length() < length) {
            sb.append('0');
        }
        return sb.substring(0, length);
    }

    /** Form fields of a multipart body; the first file part goes to file[0], its file name to file[1]. */
    private static Map<String, String> multipart(byte[] body, String boundary, byte[][] file) {
        Map<String, String> fields = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                file[0] = value.getBytes(StandardCharsets.ISO_8859_1);
                file[1] = fileName.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
