package com.fennotix.user.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennotix.user.AppTestCase;
import com.fennotix.user.activity.LoginActivity;

import org.robolectric.Robolectric;

/** Helpers of the start and login tests. */
public abstract class StartCase extends AppTestCase {

    /** The simple name of the screen the activity opened, or null. */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // The package part is stripped up to the last dot, for example ".activity.HomeActivity"
        // gives "HomeActivity". Reading the intent also consumes it, so the next call sees the
        // next start.
        return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** Opens the screen the login screen starts for a result from the view with this id. */
    static <T extends Activity> T openFromLogin(LoginActivity login, int id, Class<T> cls) {
        click(login.getWindow().getDecorView(), id);
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Checks the screen before building it, so a wrong target fails here and not later.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished screen's result back to the login screen. */
    static void returnTo(LoginActivity login, Activity from) {
        Intent request = new Intent(login, from.getClass());
        // The finished screen's code and data reach the login screen's onActivityResult.
        shadowOf(login).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
