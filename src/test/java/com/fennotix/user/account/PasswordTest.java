package com.fennotix.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fennotix.user.R;
import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.activity.PersonInfoActivity;
import com.fennotix.user.activity.PersonInfoRePayPwActivity;
import com.fennotix.user.activity.PersonInfoRePwActivity;
import com.fennotix.user.activity.PersonInfoSetPayPwActivity;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login password and the pay password: set, change with the old one, reset by a code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountTestCase {

    @Test
    public void changingTheLoginPasswordKeepsTheNewTicketAndOpensLogin() {
        login();
        // Kept to prove that a different ticket is stored after the change.
        String oldTicket = PreferenceHelper.getInstance().getString("TICKET", "");
        PersonInfoRePwActivity re = start(PersonInfoRePwActivity.class);
        fill(re, R.id.person_info_repw_et_pw, SEED_PASSWORD, R.id.person_info_repw_et_new_pw, "xyz98765",
                R.id.person_info_repw_et_new_repw, "xyz98765");
        click(root(re), R.id.person_info_repw_submit);
        // The request is asynchronous; the login screen opens only after the server accepts the
        // change.
        await(() -> shadowOf(re).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(re).getNextStartedActivity().getComponent().getClassName());
        assertEquals("xyz98765", server.password(SEED_USER));
        String ticket = PreferenceHelper.getInstance().getString("TICKET", "");
        assertNotEquals("", ticket);
        assertNotEquals(oldTicket, ticket);
        // The default of true means a missing flag would also fail: the new ticket is stored, yet
        // the user must log in again.
        assertFalse(PreferenceHelper.getInstance().getBoolean("LOGINED", true));
    }

    @Test
    public void refusesAnEmptyRepeatedMismatchedOrWrongLoginPassword() {
        login();
        PersonInfoRePwActivity re = start(PersonInfoRePwActivity.class);
        // Each row holds the old password, the new one, its repetition, and the toast expected.
        // Only the last row has a matching new pair with a wrong old password.
        String[][] cases = {
                {"", "xyz98765", "xyz98765", "\u8bf7\u8f93\u5165\u539f\u5bc6\u7801\uff01"},
                {SEED_PASSWORD, SEED_PASSWORD, SEED_PASSWORD, "\u539f\u5bc6\u7801\u548c\u65b0\u5bc6\u7801\u4e0d\u80fd\u76f8\u540c\uff01"},
                {SEED_PASSWORD, "xyz98765", "xyz98766", "\u65b0\u5bc6\u7801\u4e24\u6b21\u8f93\u5165\u4e0d\u4e00\u81f4\uff01"},
                {"abc12346", "xyz98765", "xyz98765", "原密码错误"}};
        for (String[] c : cases) {
            fill(re, R.id.person_info_repw_et_pw, c[0], R.id.person_info_repw_et_new_pw, c[1], R.id.person_info_repw_et_new_repw, c[2]);
            click(root(re), R.id.person_info_repw_submit);
            // Awaited rather than asserted, since a refusal may come back from a request.
            await(() -> c[3].equals(toast()));
        }
        // No screen opened and the stored password is still the seed one, so no case went through.
        assertNull(shadowOf(re).getNextStartedActivity());
        assertEquals(SEED_PASSWORD, server.password(SEED_USER));
    }

    @Test
    public void aNewUserSetsAPayPasswordByACodeToTheSafePhone() {
        quickLogin("13900000031");
        // A fresh user is first given a safe phone; the pay-password screen shows that phone and
        // sends its code there.
        PersonInfoActivity info = bindSafePhone("13900000032");
        click(root(info), R.id.person_info_rl_pay_pw);
        PersonInfoSetPayPwActivity set = opened(info, PersonInfoSetPayPwActivity.class);
        assertEquals("13900000032", text(set, R.id.person_info_setpaypwd_tv_contact_content));
        fill(set, R.id.person_info_setpaypwd_et_vercode, code(set, R.id.person_info_setpaypwd_btn_get_vercode, "13900000032"),
                R.id.person_info_setpaypwd_et_pwd, "pay67890", R.id.person_info_setpaypwd_et_repwd, "pay67890");
        click(root(set), R.id.person_info_setpaypwd_btn_submit);
        await(set::isFinishing);
        // 10 is the result these editors finish with; the caller reloads on it.
        assertEquals(10, shadowOf(set).getResultCode());
        assertEquals("pay67890", server.payPassword("13900000031"));
        // The cached user's flag is the string "true", not a boolean.
        assertEquals("true", AppState.loginUser.getPass().getPaypass());
    }

    @Test
    public void changesThePayPasswordWithTheOldOne() {
        login();
        PersonInfoRePayPwActivity re = start(PersonInfoRePayPwActivity.class);
        fill(re, R.id.person_info_repaypwd_et_pwd, SEED_PAY_PASSWORD, R.id.person_info_repaypwd_et_new_pwd, "pay67890",
                R.id.person_info_repaypwd_et_new_repwd, "pay67890");
        click(root(re), R.id.person_info_repaypwd_submit);
        await(re::isFinishing);
        assertEquals(10, shadowOf(re).getResultCode());
        assertEquals("pay67890", server.payPassword(SEED_USER));
    }

    @Test
    public void resetsAForgottenPayPasswordByACode() {
        login();
        PersonInfoRePayPwActivity re = start(PersonInfoRePayPwActivity.class);
        // The forgotten-password mode fills the new password into the setpaypwd field ids within
        // this same screen.
        click(root(re), R.id.forget_password);
        type(root(re), R.id.person_info_repaypwd_tv_contact_content, SEED_USER);
        fill(re, R.id.person_info_repaypwd_et_vercode, code(re, R.id.person_info_repaypwd_btn_get_vercode, SEED_USER),
                R.id.person_info_setpaypwd_et_pwd, "pay67890", R.id.person_info_setpaypwd_convert_repwd, "pay67890");
        click(root(re), R.id.person_info_repaypwd_submit);
        await(re::isFinishing);
        assertEquals("pay67890", server.payPassword(SEED_USER));
    }

    @Test
    public void refusesAWrongOldPayPasswordMismatchedOnesOrAnotherPhone() {
        login();
        PersonInfoRePayPwActivity re = start(PersonInfoRePayPwActivity.class);
        String[][] cases = {{"pay12346", "pay67890", "pay67890", "原支付密码错误"},
                {SEED_PAY_PASSWORD, "pay67890", "pay67891", "两次输入的新支付密码不一致！"}};
        for (String[] c : cases) {
            fill(re, R.id.person_info_repaypwd_et_pwd, c[0], R.id.person_info_repaypwd_et_new_pwd, c[1],
                    R.id.person_info_repaypwd_et_new_repwd, c[2]);
            click(root(re), R.id.person_info_repaypwd_submit);
            await(() -> c[3].equals(toast()));
        }

        click(root(re), R.id.forget_password);
        // A phone other than the safe one.
        type(root(re), R.id.person_info_repaypwd_tv_contact_content, "13900000033");
        click(root(re), R.id.person_info_repaypwd_btn_get_vercode);
        // Checked at once, and no code exists for that number, so the phone is refused before any
        // code is sent.
        assertEquals("安全手机错误", toast());
        assertNull(server.lastCode("13900000033"));

        assertEquals(SEED_PAY_PASSWORD, server.payPassword(SEED_USER));
    }

    /**
     * Types the three fields in the order given.
     */
    private static void fill(Activity a, int id1, String v1, int id2, String v2, int id3, String v3) {
        type(root(a), id1, v1);
        type(root(a), id2, v2);
        type(root(a), id3, v3);
    }
}
