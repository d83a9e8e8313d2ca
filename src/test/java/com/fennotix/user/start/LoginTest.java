/*
 * Drives LoginActivity under Robolectric by typing into its fields and clicking its buttons
 * through the decor view. It then checks the result in the shared AppState, the PreferenceHelper
 * values, the ApiClient headers and the next started activity. The password path and the fast SMS
 * path end in the same success checks. The SMS path first has the test server issue a code and
 * reads it back with server.lastCode, so no real phone is needed.
 */
package com.fennotix.user.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in by password and by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StartCase {

    /**
     * setup() creates, starts and resumes the activity; a null intent is a plain launch, while
     * loginBackOnlyFinishes passes an extra.
     */
    private LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static View root(LoginActivity a) {
        return a.getWindow().getDecorView();
    }

    /** Switches to the fast login, has a code sent to the phone and returns it. */
    private String requestCode(LoginActivity login, String phone) {
        click(root(login), R.id.login_tv_fast);
        type(root(login), R.id.login_fast_et_phone, phone);
        click(root(login), R.id.login_fast_btn_get_vercode);
        // Waiting for the sent toast ensures the server has issued the code before lastCode reads
        // it; read earlier, it could still be null, as a phone with no code gives.
        await(() -> "验证码已发送".equals(toast()));
        return server.lastCode(phone);
    }

    /**
     * Only types and submits, so the phone must already be in the fast panel's phone field, as
     * requestCode or the reused-code test leaves it.
     */
    private void submitCode(LoginActivity login, String code) {
        type(root(login), R.id.login_fast_et_vercode, code);
        click(root(login), R.id.login_fast_btn_submit);
    }

    @Test
    public void passwordLoginKeepsTheUserAndOpensHome() {
        LoginActivity login = open(null);
        type(root(login), R.id.login_et_username, SEED_USER);
        type(root(login), R.id.login_et_password, SEED_PASSWORD);
        click(root(login), R.id.login_btn_login);
        // The login answer arrives asynchronously, so the test waits for AppState.loginUser before
        // reading the nickname held for SEED_USER.
        await(() -> AppState.loginUser != null);
        assertEquals("小明", AppState.loginUser.getInfo().getNickname());
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        assertTrue(prefs.getBoolean("LOGINED", false));
        assertEquals(AppState.loginUser.getTicket(), prefs.getStringOrEmpty("TICKET"));
        assertEquals(SEED_USER, prefs.getStringOrEmpty("USERNAME"));
        assertTrue(ApiClient.hasHeader("Cookie"));
        // started() consumes the next started intent, so HomeActivity must be the first screen the
        // login opened; isFinishing shows the login closed itself.
        assertEquals("HomeActivity", started(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = open(null);
        type(root(login), R.id.login_et_username, SEED_USER);
        type(root(login), R.id.login_et_password, "abc12346");
        click(root(login), R.id.login_btn_login);
        // The refusal only comes with the server's answer, so the test waits for the toast;
        // afterwards no user, saved login or next screen may exist.
        await(() -> "用户名或密码错误".equals(toast()));
        assertNull(AppState.loginUser);
        assertFalse(PreferenceHelper.getInstance().getBoolean("LOGINED", false));
        assertNull(started(login));
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = open(null);
        // No await here: each refusal toast is checked right after the click, so these checks
        // happen before any request.
        click(root(login), R.id.login_btn_login);
        assertEquals("请输入手机号！", toast());
        type(root(login), R.id.login_et_username, SEED_USER);
        click(root(login), R.id.login_btn_login);
        assertEquals("请输入密码！", toast());

        click(root(login), R.id.login_tv_fast);
        // A seven-digit number is refused by the get-code button; the null lastCode below proves
        // no code was sent for it.
        type(root(login), R.id.login_fast_et_phone, "1380000");
        click(root(login), R.id.login_fast_btn_get_vercode);
        assertEquals("手机号输入有误！", toast());
        type(root(login), R.id.login_fast_et_phone, SEED_USER);
        // With a valid phone but an empty code field, submit is refused locally.
        click(root(login), R.id.login_fast_btn_submit);
        assertEquals("请输入验证码！", toast());
        // Lets 500 ms of time pass, so any request a click had sent would have had time to reach
        // the server before the checks.
        later(500);
        assertNull(server.lastCode("1380000"));
        assertNull(AppState.loginUser);
    }

    @Test
    public void smsCodeLoginOpensHome() {
        LoginActivity login = open(null);
        String code = requestCode(login, SEED_USER);
        assertFalse(login.findViewById(R.id.login_fast_btn_get_vercode).isEnabled());
        submitCode(login, code);
        await(() -> AppState.loginUser != null);
        // FX0001 is SEED_USER's invite code; RegisterTest uses the same value as the invite that
        // names SEED_USER as inviter.
        assertEquals("FX0001", AppState.loginUser.getInviteCode());
        assertEquals(AppState.loginUser.getTicket(), PreferenceHelper.getInstance().getStringOrEmpty("TICKET"));
        assertEquals("HomeActivity", started(login));
    }

    @Test
    public void wrongOrReusedCodeIsRefused() {
        LoginActivity login = open(null);
        String code = requestCode(login, SEED_USER);
        // Builds a code that surely differs and stays six digits: 123456 gives 123457, and 999999
        // gives 1000000 % 1000000 = 0, formatted as 000000.
        submitCode(login, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        await(() -> "验证码错误".equals(toast()));
        assertNull(AppState.loginUser);

        // The right code still works after a wrong try, so a failed attempt does not use it up.
        submitCode(login, code);
        await(() -> AppState.loginUser != null);
        // Clears the user and opens a fresh screen, so the reused code is tried without a new code
        // having been requested.
        AppState.loginUser = null;
        LoginActivity again = open(null);
        click(root(again), R.id.login_tv_fast);
        type(root(again), R.id.login_fast_et_phone, SEED_USER);
        // The first wrong try already showed this same text, so the wait is on the toast count
        // growing rather than on the text.
        int shown = ShadowToast.shownToastCount();
        submitCode(again, code);
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("验证码错误", toast());
        assertNull(AppState.loginUser);
    }

    @Test
    public void loginBackOnlyFinishes() {
        // With IS_LOGIN_BACK set, a successful login only finishes the screen: nothing is started,
        // yet LOGINED is still saved.
        LoginActivity login = open(new Intent().putExtra("IS_LOGIN_BACK", true));
        type(root(login), R.id.login_et_username, SEED_USER);
        type(root(login), R.id.login_et_password, SEED_PASSWORD);
        click(root(login), R.id.login_btn_login);
        await(() -> AppState.loginUser != null);
        assertTrue(login.isFinishing());
        assertNull(started(login));
        assertTrue(PreferenceHelper.getInstance().getBoolean("LOGINED", false));
    }

    @Test
    public void savedUserNameIsFilledIn() {
        // A USERNAME saved before the screen opens must be in the username field once it is
        // created.
        PreferenceHelper.getInstance().putString("USERNAME", "13900000009");
        LoginActivity login = open(null);
        assertEquals("13900000009", ((TextView) login.findViewById(R.id.login_et_username)).getText().toString());
    }
}
