// Stand-in for the app's backend, which can't be had here (see the class comment below); compiled with the tests only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend at admin.market.example (the product's own server, which can't
 * be had here): the endpoints that UserApi calls, working from the requests on the seed data in
 * seed.json and on what the requests create, kept in memory while it runs. It also stands in for
 * the SMS and mail gateway (verification codes are written to the log) and for the image host
 * (an uploaded avatar is served under its logo URL; any other /img/ path answers with one
 * placeholder PNG).
 *
 * The app reaches it through the http.proxyHost / http.proxyPort system properties, so requests
 * arrive with absolute URIs; it routes on host and path (a plain path counts as
 * admin.market.example). Form parameters come from the query or from a form-encoded POST body; a
 * missing one is "". Every answer is the ExecResult envelope {"status","showMessage","data"}:
 * 1 = done, 0 = refused with a message to show, 401 = the endpoint needs a user and the
 * "Cookie: ticket=..." header names none.
 *
 * Start it with {@link #start(int)} (port 0 = any free port), or by hand:
 * java -cp target/test-classes:gson.jar stubserver.StubServer [port]
 */
public class StubServer {

    static final String HOST = "admin.market.example";

    interface Handler {
        Object handle(Request r) throws Refused;
    }

    /** A request's form parameters and its user (null when the ticket names none). */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        Store.User user;
        String ticket;
        String message = "";

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** A refused request: status 0 with a message the screen can show. */
    static class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    private static class Route {
        final boolean needsUser;
        final Handler handler;

        Route(boolean needsUser, Handler handler) {
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    final Store store = new Store();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Gson writer = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private byte[] placeholder;

    private StubServer(int port) throws IOException {
        UserRoutes.register(this);
        ShopRoutes.register(this);
        WalletRoutes.register(this);
        AppRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free one). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on 127.0.0.1:" + s.port() + " (set http.proxyHost=127.0.0.1 http.proxyPort=" + s.port() + ")");
    }

    /** An endpoint that anyone may call. */
    void route(String path, Handler h) {
        routes.put(HOST + path, new Route(false, h));
    }

    /** An endpoint that needs a logged-in user (401 otherwise). */
    void userRoute(String path, Handler h) {
        routes.put(HOST + path, new Route(true, h));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            if (path.startsWith("/img/")) {
                byte[] picture;
                synchronized (store) {
                    picture = store.pictures.get(path);
                }
                send(ex, 200, "image/png", picture != null ? picture : placeholder());
                return;
            }
            if (path.startsWith("/app/download/")) {
                // the installer of a new version (version.do's url): a few stand-in bytes
                send(ex, 200, "application/vnd.android.package-archive", "stand-in apk".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? HOST : h.replaceFirst(":\\d+$", "");
                if (host.equals("127.0.0.1") || host.equals("localhost")) {
                    host = HOST;
                }
            }
            Route route = routes.get(host + path);
            JsonObject answer;
            if (route == null) {
                answer = envelope(404, "请求的页面不存在", null);
                send(ex, 404, "application/json;charset=UTF-8", writer.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request r = new Request();
            readForm(uri.getRawQuery(), r.params);
            if ("POST".equals(ex.getRequestMethod())) {
                readForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.params);
            }
            r.ticket = ticket(ex.getRequestHeaders().get("Cookie"));
            synchronized (store) {
                r.user = r.ticket == null ? null : store.tickets.get(r.ticket);
                if (route.needsUser && r.user == null) {
                    answer = envelope(401, "请先登录", null);
                } else {
                    try {
                        Object data = route.handler.handle(r);
                        answer = envelope(1, r.message, data);
                    } catch (Refused e) {
                        answer = envelope(0, e.getMessage(), null);
                    }
                }
            }
            System.out.println("[stub-server] " + host + path + " " + r.params.keySet() + " -> "
                    + answer.get("status") + " " + answer.get("showMessage"));
            send(ex, 200, "application/json;charset=UTF-8", writer.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    writer.toJson(envelope(500, "服务器内部错误", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject envelope(int status, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("showMessage", message);
        o.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        return o;
    }

    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String ticket(List<String> cookies) {
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String c : header.split(";")) {
                c = c.trim();
                if (c.startsWith("ticket=") && c.length() > 7) {
                    return c.substring(7);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xB0BEC5));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    // ---- test-only calls (no HTTP) ----

    /** The last verification code sent to a phone or email, or null. */
    public String lastCode(String address) {
        synchronized (store) {
            return store.lastCodes.get(address);
        }
    }

    /** The shop confirms an order: it goes to "20" (to review) and the rebate is credited. */
    public void confirmOrder(String orderCode) {
        synchronized (store) {
            WalletRoutes.confirm(order(orderCode));
        }
    }

    /** The shop cancels an open order: it goes to "0" and what was paid from the balance returns. */
    public void cancelOrder(String orderCode) {
        synchronized (store) {
            WalletRoutes.cancel(order(orderCode));
        }
    }

    /** An order's status ("10", "20", "30", "0", "DELETE"), or null if there is none. */
    public String orderStatus(String orderCode) {
        synchronized (store) {
            Store.Order o = find(orderCode);
            return o == null ? null : o.status;
        }
    }

    /** The order codes of a user, oldest first (deleted ones included). */
    public List<String> orderCodes(String username) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Store.Order o : store.orders) {
                if (o.user.username.equals(username)) {
                    list.add(o.orderCode);
                }
            }
            return list;
        }
    }

    /** A user's balance (totalmoney). */
    public BigDecimal balance(String username) {
        synchronized (store) {
            return user(username).total;
        }
    }

    /** The part of a user's balance locked by withdrawals in progress (lockmoney). */
    public BigDecimal locked(String username) {
        synchronized (store) {
            return user(username).lock;
        }
    }

    /** A user's login password ("" when none is set). */
    public String password(String username) {
        synchronized (store) {
            return user(username).password;
        }
    }

    /** A user's pay password ("" when none is set). */
    public String payPassword(String username) {
        synchronized (store) {
            return user(username).payPassword;
        }
    }

    /** A user's nickname, sex, logo, safe phone, email, invite code and push clientId, by those names. */
    public Map<String, String> profile(String username) {
        synchronized (store) {
            Store.User u = user(username);
            Map<String, String> m = new HashMap<>();
            m.put("nickname", u.nickname);
            m.put("sex", u.sex);
            m.put("logo", u.logo);
            m.put("safePhone", u.safePhone);
            m.put("email", u.email);
            m.put("inviteCode", u.inviteCode);
            m.put("inviter", u.inviter == null ? "" : u.inviter.username);
            m.put("clientId", u.clientId);
            return m;
        }
    }

    /** Whether the user is registered. */
    public boolean hasUser(String username) {
        synchronized (store) {
            return store.users.containsKey(username);
        }
    }

    /** The shopMdf of the shops a user follows. */
    public List<String> follows(String username) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Store.Fav f : user(username).favs) {
                list.add(f.shop.shopMdf);
            }
            return list;
        }
    }

    /** The account numbers a user has bound for withdrawals. */
    public List<String> accounts(String username) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Store.Account a : user(username).accounts) {
                list.add(a.account_number);
            }
            return list;
        }
    }

    /** The opinions sent so far. */
    public List<String> opinions() {
        synchronized (store) {
            return new ArrayList<>(store.opinions);
        }
    }

    /** The applications to become a shop sent so far (the params of updateToShop plus "username"). */
    public List<Map<String, String>> shopApplications() {
        synchronized (store) {
            return new ArrayList<>(store.shopApplications);
        }
    }

    /** The back office sends a user a message (it shows in myMsg). */
    public void addMessage(String username, String title, String content) {
        synchronized (store) {
            WalletRoutes.message(user(username), title, content);
        }
    }

    /** Adds copies of a seed shop (new id and shopMdf, name + " " + n), for paging. */
    public void copyShop(String shopMdf, int copies) {
        synchronized (store) {
            for (int n = 1; n <= copies; n++) {
                Store.Shop c = gson.fromJson(gson.toJson(store.shop(shopMdf)), Store.Shop.class);
                c.id = ++store.sequence;
                c.shopMdf = shopMdf + "-" + n;
                c.name = c.name + " " + n;
                store.seed.shops.add(c);
            }
        }
    }

    /** The back office sets a shop's opening hours as its form takes them ("9:00", or "" for none). */
    public void setShopHours(String shopMdf, String openTime, String closeTime) {
        synchronized (store) {
            store.shop(shopMdf).openTime = openTime;
            store.shop(shopMdf).closeTime = closeTime;
        }
    }

    /** Adds evaluations of an activity (and its shop) by users "评价者1".."评价者n", for paging. */
    public void addEvaluations(String activityId, int count) {
        synchronized (store) {
            for (int n = 1; n <= count; n++) {
                Store.Evaluation e = new Store.Evaluation();
                e.activityId = activityId;
                e.shopMdf = store.activity(activityId).shopMdf;
                e.nickname = "评价者" + n;
                e.score = "5";
                e.comment = "评价" + n;
                e.createTime = Store.now();
                e.reply = "";
                store.evaluations.add(e);
            }
        }
    }

    private Store.User user(String username) {
        Store.User u = store.users.get(username);
        if (u == null) {
            throw new IllegalArgumentException("no user " + username);
        }
        return u;
    }

    private Store.Order find(String orderCode) {
        for (Store.Order o : store.orders) {
            if (o.orderCode.equals(orderCode)) {
                return o;
            }
        }
        return null;
    }

    private Store.Order order(String orderCode) {
        Store.Order o = find(orderCode);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderCode);
        }
        return o;
    }
}
