/*
 * Resets the login password with an SMS code, in the two ways the screen is opened: from the login
 * screen's forgotten-password link and in newset mode. reset() fills in and submits the form with
 * the code the server last sent to the phone. Each test then checks the new password on the server
 * and where the screen goes next.
 */
package com.fennotix.user.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.FindPwdActivity;
import com.fennotix.user.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset the login password by an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdTest extends StartCase {

    /** Asks for a code to the phone in the form, then submits it with the new password twice. */
    private void reset(FindPwdActivity find, String phone, String pwd) {
        View root = find.getWindow().getDecorView();
        click(root, R.id.findpwd_btn_get_vercode);
        // The code is read from the server once it has been sent, then typed in as the user would.
        await(() -> server.lastCode(phone) != null);
        type(root, R.id.findpwd_et_vercode, server.lastCode(phone));
        type(root, R.id.findpwd_et_pwd, pwd);
        type(root, R.id.findpwd_et_repwd, pwd);
        click(root, R.id.findpwd_btn_submit);
    }

    @Test
    public void resetFromLoginReturnsTheName() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FindPwdActivity find = openFromLogin(login, R.id.login_tv_froget_pwd, FindPwdActivity.class);
        type(find.getWindow().getDecorView(), R.id.findpwd_et_phone, SEED_USER);
        reset(find, SEED_USER, "newpass99");
        // Opened from login, the screen finishes after the reset.
        await(find::isFinishing);
        assertEquals("newpass99", server.password(SEED_USER));

        // Delivering the result fills the login form's name with the phone.
        returnTo(login, find);
        assertEquals(SEED_USER, ((TextView) login.findViewById(R.id.login_et_username)).getText().toString());
        login(SEED_USER, "newpass99");
    }

    @Test
    public void newsetModeFillsThePhoneAndOpensLogin() {
        login();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                new Intent().putExtra("Extra", "newset")).setup().get();
        // In newset mode the phone comes from the logged-in user.
        assertEquals(SEED_USER, ((TextView) find.findViewById(R.id.findpwd_et_phone)).getText().toString());
        reset(find, SEED_USER, "newpass99");
        await(() -> shadowOf(find).peekNextStartedActivity() != null);
        assertEquals("newpass99", server.password(SEED_USER));
        assertEquals("LoginActivity", started(find));
        // Here the screen opens the login screen instead, and stays open.
        assertFalse(find.isFinishing());
    }
}
