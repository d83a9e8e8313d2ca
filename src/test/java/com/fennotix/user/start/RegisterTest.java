/*
 * Drives RegisterActivity, alone or opened from the login screen, and checks the user, password
 * and inviter the test server stores, the saved USERNAME and the toasts. The main test opens
 * registration through openFromLogin, has a code sent and reads it with server.lastCode, then
 * registers. It then hands the result back with returnTo so the login screen fills in the new
 * phone. The other tests cover local refusals, a phone that is already registered and the
 * agreement page opened in WebActivity.
 */
package com.fennotix.user.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.activity.RegisterActivity;
import com.fennotix.user.activity.WebActivity;
import com.fennotix.user.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen, and reset the login password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends StartCase {

    /**
     * A phone the server does not yet hold, as hasUser(PHONE) being false after the refused
     * registration shows; SEED_USER serves as the taken phone.
     */
    private static final String PHONE = "13900000002";

    /**
     * Types the five fields in form order; an empty string is used for the missing invite case.
     */
    private static void fill(View root, String phone, String code, String pwd, String repwd, String invite) {
        type(root, R.id.register_et_phone, phone);
        type(root, R.id.register_et_verification_code, code);
        type(root, R.id.register_et_password, pwd);
        type(root, R.id.register_et_password_confirm, repwd);
        type(root, R.id.register_et_invite_code, invite);
    }

    @Test
    public void registerReturnsTheNameToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Going through the login button makes registration a screen started for a result, so its
        // result can later be handed back to login.
        RegisterActivity reg = openFromLogin(login, R.id.login_btn_register, RegisterActivity.class);
        View root = reg.getWindow().getDecorView();
        type(root, R.id.register_et_phone, PHONE);
        // The code is requested with only the phone typed; fill then retypes that phone together
        // with the code the server issued.
        click(root, R.id.register_btn_get_code);
        await(() -> "验证码已发送".equals(toast()));
        fill(root, PHONE, server.lastCode(PHONE), "pass1234", "pass1234", "FX0001");
        click(root, R.id.register_btn_reg);
        await(reg::isFinishing);
        assertEquals("注册成功", toast());
        // Invite FX0001 belongs to SEED_USER, so the server must record SEED_USER as the new
        // user's inviter.
        assertEquals(SEED_USER, server.profile(PHONE).get("inviter"));
        assertEquals("pass1234", server.password(PHONE));
        assertEquals(PHONE, PreferenceHelper.getInstance().getStringOrEmpty("USERNAME"));

        // returnTo passes reg's result code and intent to the login screen, which must then show
        // the new phone in its username field.
        returnTo(login, reg);
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.login_et_username)).getText().toString());
    }

    @Test
    public void registeredPhoneGetsNoCode() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = reg.getWindow().getDecorView();
        type(root, R.id.register_et_phone, SEED_USER);
        click(root, R.id.register_btn_get_code);
        // A taken phone is refused by the server's answer, so no code is stored and the button
        // stays enabled for another number.
        await(() -> "该手机号已注册".equals(toast()));
        assertNull(server.lastCode(SEED_USER));
        assertTrue(reg.findViewById(R.id.register_btn_get_code).isEnabled());
    }

    @Test
    public void mismatchedPasswordsAndMissingFieldsAreRefused() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = reg.getWindow().getDecorView();
        // Passwords differing only in the last character are refused before anything else.
        fill(root, PHONE, "123456", "pass1234", "pass1235", "FX0001");
        click(root, R.id.register_btn_reg);
        assertEquals("两次输入的密码不一致！", toast());
        // With matching passwords, the empty invite field is the next refusal.
        fill(root, PHONE, "123456", "pass1234", "pass1234", "");
        click(root, R.id.register_btn_reg);
        assertEquals("请输入集结号！", toast());
        // After 500 ms only the two local toasts exist, and no user was created and the screen is
        // still open, so neither click reached the server.
        later(500);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(server.hasUser(PHONE));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void agreementOpensInWebActivity() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The click starts an activity; its intent is then run as a real WebActivity to check the
        // title and the URL loaded into the WebView.
        click(reg.getWindow().getDecorView(), R.id.check_protocol);
        Intent intent = shadowOf(reg).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.base_title_tv_center)).getText().toString());
        assertEquals("http://www.appsite.example/doc/agreement.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.weibo_wv)).getLastLoadedUrl());
    }
}
