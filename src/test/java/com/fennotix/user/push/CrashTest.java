/*
 * Checks the app's uncaught-exception handler by throwing from a plain thread while a
 * SecurityManager intercepts System.exit. The first crash must be written to the error log under
 * the files directory, schedule one alarm that restarts the app at StartActivity, then call exit
 * and kill the process. A second crash must be logged and exit without scheduling another alarm.
 * within() polls with a deadline, since the log and the exit count are read from the test thread
 * while the handler runs on the crashing one.
 */
package com.fennotix.user.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Process;

import com.fennotix.user.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.BooleanSupplier;

/** The crash handler BaseApplication installs: the log, the restart at the splash, the exit. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest extends AppTestCase {

    /** Stands between the app's exit and the test JVM: it counts System.exit calls and refuses them. */
    static class NoExit extends SecurityManager {
        /**
         * Volatile since it is written on the thread that calls exit and read by the polling test
         * thread.
         */
        volatile int exits;

        /**
         * Every other permission check passes, so installing this manager blocks nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            exits++;
            // Throwing keeps the JVM alive; the exception ends the caller's exit attempt instead.
            throw new SecurityException("exit " + status);
        }
    }

    private static void crash(String message) throws InterruptedException {
        // The exception escapes a new thread, so the default uncaught-exception handler runs on
        // that thread; join waits until the thread has ended.
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        t.start();
        t.join();
    }

    private static void within(long millis, BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms until the condition holds, failing with "timed out" once the deadline
        // passes.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing or unreadable log reads as empty, so polling continues instead of failing
            // at once.
            return "";
        }
    }

    @Test
    public void crashIsLoggedAndTheAppRestartsAtTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        File log = new File(app.getFilesDir(), "log/返利_err_log.log");
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            long crashedAt = System.currentTimeMillis();
            crash("第一次崩溃");
            within(5000, () -> read(log).contains("第一次崩溃"));
            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm restart = alarms.getScheduledAlarms().get(0);
            assertEquals("com.fennotix.user.activity.StartActivity",
                    shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
            // The restart must be due no sooner than 3000 ms after the time taken just before the
            // crash.
            assertTrue(restart.triggerAtTime >= crashedAt + 3000);
            within(5000, () -> noExit.exits == 1);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));

            // a second crash within 10 s is logged, and the app only exits
            crash("第二次崩溃");
            within(5000, () -> read(log).contains("第二次崩溃"));
            assertEquals(2, noExit.exits);
            assertEquals(1, alarms.getScheduledAlarms().size());
        } finally {
            // Removes the manager so later code in the same JVM can exit normally.
            System.setSecurityManager(null);
        }
    }
}
