/*
 * Handles each request to gamesdkapi.php by taking the action after a= in the query and parsing
 * the url-encoded body, then, under a lock on this object, checking that gameSign (or else
 * paramSign) equals SignUtil's sign of every other field except packKeyHash and that gameId
 * matches, before switching on the action. Every outcome, a thrown exception included, goes back
 * as HTTP 200 with a JSON body whose Status is "1" on success or "0" with a msg. The public
 * synchronized helpers take that same lock, so a test can add products and accounts or read roles
 * and order states while requests are handled.
 */
package gameserver;

import com.brareza.gp.common.AesCipher;
import com.brareza.gp.common.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the game's server (not available here): a small HTTP server on 127.0.0.1 that
 * answers the SDK's actions at gamesdkapi.php?a=ACTION from what it is sent and what it keeps in
 * memory: accounts by name and password, one user per device id and per Facebook token, roles, and
 * orders with the price of their sku. It checks every sign with the client secret, reads pwd and
 * Receive_data with AesCipher, and encrypts the fields that the SDK decrypts. What a test varies is
 * set on its public fields: the latest version, the refund flag, the channel code of new orders.
 */
public class GameServer {
    /** The version checkVersion offers; null: every version is current. */
    public volatile String latestVersion;
    /** Whether the offered version is a forced update (Code 100) or a notice (Code 101). */
    public volatile boolean forcedUpdate;
    /** The channel code of new orders: 100 Google Play, 400 a web page, 500 a pay app. */
    public volatile String channelCode = "100";
    public volatile String payAppPackage = "com.example.payapp";
    public volatile String payAppActivity = "com.example.payapp.PayActivity";

    private final HttpServer http;
    private final String gameId;
    private final String clientSecret;
    private final Map<String, String[]> accounts = new HashMap<>(); // name -> {userId, password}
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String> facebookUsers = new HashMap<>();
    private final Set<String> users = new HashSet<>();
    private final Set<String> refundUsers = new HashSet<>();
    private final Map<String, String> roles = new HashMap<>(); // userId -> serverId/roleId
    private final Map<String, String> prices = new HashMap<>();
    private final Map<String, String[]> orders = new HashMap<>(); // cpOrderId -> {userId, sku, state}
    private final Set<String> usedTokens = new HashSet<>();
    private int nextUserId = 10001;

    public GameServer(int port, String gameId, String clientSecret) throws IOException {
        this.gameId = gameId;
        this.clientSecret = clientSecret;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/gamesdkapi.php", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    public synchronized String addAccount(String name, String password) {
        String userId = newUser();
        accounts.put(name, new String[]{userId, password});
        return userId;
    }

    public synchronized void markRefund(String userId) {
        refundUsers.add(userId);
    }

    public synchronized boolean hasUser(String userId) {
        return users.contains(userId);
    }

    public synchronized String accountPassword(String name) {
        String[] account = accounts.get(name);
        return account == null ? null : account[1];
    }

    public synchronized String role(String userId) {
        return roles.get(userId);
    }

    /** "placed", "paid" or null for an unknown order. */
    public synchronized String orderState(String cpOrderId) {
        String[] order = orders.get(cpOrderId);
        return order == null ? null : order[2];
    }

    private String newUser() {
        String userId = String.valueOf(nextUserId++);
        users.add(userId);
        return userId;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String action = query != null && query.startsWith("a=") ? query.substring(2) : "";
        JSONObject answer;
        try {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            synchronized (this) {
                answer = answer(action, form);
            }
        } catch (Exception e) {
            answer = refuse("server error: " + e);
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String action, Map<String, String> form) throws Exception {
        String signName = form.containsKey("gameSign") ? "gameSign" : "paramSign";
        Map<String, String> signed = new HashMap<>(form);
        String sign = signed.remove(signName);
        signed.remove("packKeyHash");
        if (sign == null || !sign.equals(SignUtil.sign(signed, clientSecret))) {
            return refuse("sign error");
        }
        if (!gameId.equals(form.get("gameId"))) {
            return refuse("unknown game");
        }
        String userId = form.get("userId");
        switch (action) {
            case "checkVersion":
                if (latestVersion == null || latestVersion.equals(form.get("version"))) {
                    return new JSONObject().put("Status", "0").put("msg", "已是最新版本");
                }
                return done().put("Code", forcedUpdate ? "100" : "101")
                        .put("message", "新版本 " + latestVersion + " 已發佈")
                        .put("btnOk", "更新").put("cancelBtn", "取消").put("packname", form.get("packname"));
            case "userLogin": {
                String[] account = accounts.get(form.get("userName"));
                if (account == null || !account[1].equals(decrypt(form.get("pwd")))) {
                    return refuse("用戶名或密碼錯誤");
                }
                return done().put("userId", account[0]);
            }
            case "quickLogin":
                return loginBy(devices, form.get("deviceId"));
            case "facebookWithTokenLogin":
                return loginBy(facebookUsers, form.get("token"));
            case "updateUser": {
                String name = form.get("userName");
                String[] account = accounts.get(name);
                if (!users.contains(userId)) {
                    return refuse("用戶不存在");
                }
                if (account != null && !account[0].equals(userId)) {
                    return refuse("用戶名已存在");
                }
                accounts.put(name, new String[]{userId, decrypt(form.get("pwd"))});
                return done().put("msg", "綁定成功");
            }
            case "deleteUserInfo":
                if (!users.remove(userId)) {
                    return refuse("用戶不存在");
                }
                accounts.values().removeIf(account -> account[0].equals(userId));
                devices.values().removeIf(userId::equals);
                facebookUsers.values().removeIf(userId::equals);
                return done().put("msg", "賬號已刪除");
            case "UploadRoleInfo":
                if (!users.contains(userId)) {
                    return refuse("用戶不存在");
                }
                roles.put(userId, form.get("serverId") + "/" + form.get("roleId"));
                return done().put("isRefund", refundUsers.contains(userId) ? "1" : "0")
                        .put("cusBase", encrypt(baseUrl() + "service?userId=" + userId));
            case "google_order":
                return placeOrder(form);
            case "google_pay_callback":
                return checkPayment(form);
            default:
                return refuse("unknown action " + action);
        }
    }

    private JSONObject loginBy(Map<String, String> logins, String key) throws Exception {
        if (key == null || key.isEmpty()) {
            return refuse("登錄失敗");
        }
        String userId = logins.get(key);
        boolean isNew = userId == null;
        if (isNew) {
            userId = newUser();
            logins.put(key, userId);
        }
        return done().put("userId", userId).put("isNew", isNew ? "1" : "0");
    }

    private JSONObject placeOrder(Map<String, String> form) throws Exception {
        String userId = form.get("userId");
        String sku = form.get("sku");
        String cpOrderId = form.get("cpOrderId");
        if (!users.contains(userId)) {
            return refuse("用戶不存在");
        }
        if (!prices.containsKey(sku)) {
            return refuse("商品不存在");
        }
        if (cpOrderId == null || cpOrderId.isEmpty() || orders.containsKey(cpOrderId)) {
            return refuse("訂單號無效");
        }
        orders.put(cpOrderId, new String[]{userId, sku, "placed"});
        JSONObject answer = done().put("Code", channelCode).put("sdkSku", sku);
        String payPage = baseUrl() + "pay?cpOrderId=" + cpOrderId;
        if ("400".equals(channelCode) || "500".equals(channelCode)) {
            answer.put("url", encrypt(payPage));
        }
        if ("500".equals(channelCode)) {
            answer.put("packname", encrypt(payAppPackage)).put("packActivity", encrypt(payAppActivity))
                    .put("installText", encrypt("請先安裝支付應用")).put("paySdkSku", sku);
        }
        return answer;
    }

    private JSONObject checkPayment(Map<String, String> form) throws Exception {
        JSONObject purchase = new JSONObject(decrypt(form.get("Receive_data")));
        String[] order = orders.get(purchase.optString("developerPayload"));
        String token = purchase.optString("purchaseToken");
        if (order == null || !order[1].equals(purchase.optString("productId"))) {
            return refuse("訂單不存在");
        }
        if (!"placed".equals(order[2]) || token.isEmpty() || !usedTokens.add(token)) {
            return refuse("訂單已處理");
        }
        order[2] = "paid";
        return done().put("amount", prices.get(order[1]));
    }

    private static JSONObject done() throws Exception {
        return new JSONObject().put("Status", "1");
    }

    private static JSONObject refuse(String msg) {
        try {
            return new JSONObject().put("Status", "0").put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encrypt(String text) throws Exception {
        return new AesCipher().encrypt(text);
    }

    private static String decrypt(String text) throws Exception {
        return new AesCipher().decrypt(text);
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : buffer.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
