package com.fennotix.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fennotix.user.activity.StartActivity;
import com.fennotix.user.session.AppState;
import com.fennotix.user.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The README's start command: runs the app as its host does. It starts the stand-in server on
 * 127.0.0.1, points the app at it through http.proxyHost / http.proxyPort, launches StartActivity
 * (with BaseApplication, from the manifest) and follows where the app goes: the splash, the guide
 * pages, the login screen (the seed user logs in), then each tab of the home screen. Each screen
 * reached is drawn into target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class AppLauncher {

    private File screens;
    private int shots;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // the build dir (target/, or the one -Dout names) holds the resource package named here
        Properties config = new Properties();
        try (InputStream in = AppLauncher.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        screens = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screens");
        screens.mkdirs();
        try {
            Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
            settle(500);
            shot(splash, "splash");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

            Activity guide = follow(splash);
            ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                settle(100);
                shot(guide, "guide-" + (page + 1));
            }
            guide.findViewById(R.id.guide_next).performClick();

            Activity login = follow(guide);
            shot(login, "login");
            ((TextView) login.findViewById(R.id.login_et_username)).setText("13800000001");
            ((TextView) login.findViewById(R.id.login_et_password)).setText("abc12345");
            login.findViewById(R.id.login_btn_login).performClick();
            await(() -> AppState.loginUser != null);
            System.out.println("[launcher] logged in as " + AppState.loginUser.getInfo().getNickname());

            Activity home = follow(login);
            TabWidget tabs = (TabWidget) home.findViewById(android.R.id.tabs);
            for (int i = 0; i < AppConfig.tabSpecs.length; i++) {
                tabs.getChildTabViewAt(i).performClick();
                settle(2000);
                shot(home, "home-" + AppConfig.tabSpecs[i].getTag());
            }
        } finally {
            server.stop();
        }
    }

    /** Builds the screen the activity started, as the system would. */
    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        System.out.println("[launcher] " + from.getClass().getSimpleName() + " -> " + intent.getComponent().getShortClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets answers from the server and images arrive for a while. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            settle(20);
        }
    }

    private void shot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
