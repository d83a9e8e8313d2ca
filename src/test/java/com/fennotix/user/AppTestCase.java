package com.fennotix.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.session.AppState;

import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server for each test and points the app at it through the proxy properties;
 * clears the app's process-wide state between tests, as a new process would.
 */
public abstract class AppTestCase {
    protected static final String SEED_USER = "13800000001";
    protected static final String SEED_PASSWORD = "abc12345";
    protected static final String SEED_PAY_PASSWORD = "pay12345";

    protected StubServer server;
    private HttpServer failing;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() throws Exception {
        // the requests still running end, and their answers are handled, within this test
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        AsyncHttpClient http = (AsyncHttpClient) client.get(null);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) http.getThreadPool();
        // (idle on three polls in a row: a new worker thread holds its first task in neither count)
        int[] idle = {0};
        await(() -> (requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle() ? ++idle[0] : (idle[0] = 0)) >= 3);
        // a later server may get this one's port: no kept-alive connection to this one may be reused then
        http.getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
        String[][] singletons = {{"com.fennotix.user.utils.PreferenceHelper", "instance"},
                {"com.fennotix.user.base.ActivityStack", "instance"}, {"com.fennotix.user.utils.LoadingUtils", "loadingDialog"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        AppState.loginUser = null;
        AppState.wallet = null;
        AppState.pushClientId = null;
        AppState.homeArea = new com.fennotix.user.bean.HomeAreaBean();
        AppState.alipayAccounts.clear();
        AppState.bankAccounts.clear();
        ApiClient.reset();
    }

    /** From now on every request reaches a backend that fails it: this HTTP code, status 500. */
    protected void backendFails(int httpCode) throws IOException {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            byte[] body = "{\"status\":500,\"showMessage\":\"服务器内部错误\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(httpCode, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
    }

    /** Runs the main looper until the condition holds (the server's answer has been handled). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's delayed tasks (the splash's 2.5 s, countdowns) run. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Builds the screen that the given one started last, with the intent it was started with. */
    protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError(screen.getSimpleName() + " was not opened: " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the button that asks for a code to the address; returns the code the server sent. */
    protected String code(Activity a, int button, String address) {
        String before = server.lastCode(address);
        click(root(a), button);
        await(() -> server.lastCode(address) != null && !server.lastCode(address).equals(before));
        return server.lastCode(address);
    }

    /** Logs in with a code, as a new user (no password, no safe phone, no pay password, no money) does. */
    protected void quickLogin(String phone) {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.login_tv_fast);
        type(root(login), R.id.login_fast_et_phone, phone);
        type(root(login), R.id.login_fast_et_vercode, code(login, R.id.login_fast_btn_get_vercode, phone));
        click(root(login), R.id.login_fast_btn_submit);
        await(() -> AppState.loginUser != null && login.isFinishing());
        forgetStarted();
    }

    /** Logs the seed user in through the login screen, as the user does. */
    protected void login() {
        login(SEED_USER, SEED_PASSWORD);
    }

    protected void login(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        View root = root(login);
        type(root, R.id.login_et_username, user);
        type(root, R.id.login_et_password, password);
        click(root, R.id.login_btn_login);
        await(() -> AppState.loginUser != null);
        forgetStarted();
    }

    /** Login opens HomeActivity: forget it, so a test sees only the screens it opens itself. */
    private static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }
}
