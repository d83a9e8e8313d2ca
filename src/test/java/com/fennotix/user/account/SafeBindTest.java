/*
 * Tests binding and changing the safe phone and the email, where every change is confirmed by a
 * verification code. Each test logs in and types, as the code, the value code(...) returns after
 * pressing a get-code button for an address. It then waits for the screen to finish or to switch
 * step, and checks the server's stored profile. Before starting a change screen, the tests reverse
 * AppState.loginUser's name list so the safe phone or email comes first. bindEmail is the shared
 * step that binds an address through the set-email screen and checks that the server stored it.
 */
package com.fennotix.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ViewSwitcher;

import com.fennotix.user.R;
import com.fennotix.user.activity.PersonInfoActivity;
import com.fennotix.user.activity.PersonInfoReEmailActivity;
import com.fennotix.user.activity.PersonInfoRePhoneActivity;
import com.fennotix.user.activity.PersonInfoSetEmailActivity;
import com.fennotix.user.session.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Binding and changing the safe phone and the email, each checked by a code. */
@RunWith(RobolectricTestRunner.class)
public class SafeBindTest extends AccountTestCase {

    @Test
    public void changesTheSafePhoneInTwoSteps() {
        login();
        // Reversing puts the safe phone ahead of the login name in the cached user's list, and the
        // change screen must then show SEED_USER as the old number.
        Collections.reverse(AppState.loginUser.getNamelist()); // the safe phone listed before the login name
        PersonInfoRePhoneActivity re = start(PersonInfoRePhoneActivity.class);
        assertEquals(SEED_USER, text(re, R.id.person_info_rephone_tv_old));
        // The code for the old number comes from the old-number step's own button and is typed
        // into that step's field before going on.
        type(root(re), R.id.person_info_rephone_old_et_vercode, code(re, R.id.person_info_rephone_old_btn_get_vercode, SEED_USER));
        click(root(re), R.id.person_info_rephone_old_btn_next);
        ViewSwitcher steps = (ViewSwitcher) re.findViewById(R.id.person_info_re_phone_vs);
        // The ViewSwitcher shows step one as child 0; child 1 is the new-number step, reached only
        // once the old code is accepted.
        await(() -> steps.getDisplayedChild() == 1);
        // Passing the first step already clears the safe phone on the server, before any new
        // number is given.
        assertEquals("", server.profile(SEED_USER).get("safePhone"));

        type(root(re), R.id.person_info_rephone_new_et_email, "13900000023");
        // A second code, this time for the new number, confirms it; submitting then finishes the
        // screen with result code 10, and the server holds the new phone.
        type(root(re), R.id.person_info_rephone_new_et_vercode, code(re, R.id.person_info_rephone_new_btn_get_vercode, "13900000023"));
        click(root(re), R.id.person_info_rephone_new_btn_submit);
        await(re::isFinishing);
        assertEquals(10, shadowOf(re).getResultCode());
        assertEquals("13900000023", server.profile(SEED_USER).get("safePhone"));
    }

    @Test
    public void bindsThenChangesTheEmail() {
        login();
        bindEmail("a@example.com");
        // Clearing the cached user makes the profile screen fetch the user again, now with the
        // email bound.
        AppState.loginUser = null; // fetched again, with the email bound
        start(PersonInfoActivity.class);
        await(() -> AppState.loginUser != null);
        // Reversing the refreshed list puts the email first, and the next profile screen and the
        // change screen then show it as the current address.
        Collections.reverse(AppState.loginUser.getNamelist()); // the email listed first
        assertEquals("a@example.com", text(start(PersonInfoActivity.class), R.id.person_info_tv_email));

        PersonInfoReEmailActivity re = start(PersonInfoReEmailActivity.class);
        assertEquals("a@example.com", text(re, R.id.person_info_remail_tv_old));
        // As with the phone, the old address is verified before the new-address step appears as
        // child 1.
        type(root(re), R.id.person_info_remail_old_et_vercode, code(re, R.id.person_info_remail_old_btn_get_vercode, "a@example.com"));
        click(root(re), R.id.person_info_remail_old_btn_next);
        ViewSwitcher steps = (ViewSwitcher) re.findViewById(R.id.person_info_re_email_vs);
        await(() -> steps.getDisplayedChild() == 1);

        type(root(re), R.id.person_info_remail_new_et_email, "b@example.com");
        type(root(re), R.id.person_info_remail_new_et_vercode, code(re, R.id.person_info_remail_new_btn_get_vercode, "b@example.com"));
        click(root(re), R.id.person_info_remail_new_btn_submit);
        await(re::isFinishing);
        assertEquals(10, shadowOf(re).getResultCode());
        assertEquals("b@example.com", server.profile(SEED_USER).get("email"));
    }

    @Test
    public void refusesAMissingWrongOrReusedCode() {
        login();
        PersonInfoSetEmailActivity set = start(PersonInfoSetEmailActivity.class);
        type(root(set), R.id.person_info_setemail_et_email, "a@example.com");
        // The code is fetched and kept but not typed, so the first submit has an empty code field.
        String code = code(set, R.id.person_info_setemail_btn_get_vercode, "a@example.com");
        // Waiting for the sent toast first keeps it from being mistaken for the toast that the
        // empty submit shows next.
        await(() -> "验证码已发送".equals(toast()));
        click(root(set), R.id.person_info_setemail_btn_submit);
        // An empty code is refused on the screen itself, so its toast is read without waiting.
        assertEquals("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01", toast());
        // Picks a code that is sure to differ from the real one: 654321 if the real code is
        // 123456, otherwise 123456.
        type(root(set), R.id.person_info_setemail_et_vercode, code.equals("123456") ? "654321" : "123456");
        click(root(set), R.id.person_info_setemail_btn_submit);
        await(() -> "验证码错误".equals(toast()));
        assertFalse(set.isFinishing());
        // Neither attempt binds anything, so the server's email is still empty.
        assertEquals("", server.profile(SEED_USER).get("email"));

        bindEmail("c@example.com");
        PersonInfoSetEmailActivity again = start(PersonInfoSetEmailActivity.class);
        type(root(again), R.id.person_info_setemail_et_email, "c@example.com");
        type(root(again), R.id.person_info_setemail_et_vercode, server.lastCode("c@example.com"));
        click(root(again), R.id.person_info_setemail_btn_submit);
        await(() -> "验证码错误".equals(toast()));
        assertFalse(again.isFinishing());
    }

    /**
     * Binds email through the set-email screen with a fresh code, waits for the screen to finish,
     * and checks that the server stored the address.
     */
    private void bindEmail(String email) {
        PersonInfoSetEmailActivity set = start(PersonInfoSetEmailActivity.class);
        type(root(set), R.id.person_info_setemail_et_email, email);
        type(root(set), R.id.person_info_setemail_et_vercode, code(set, R.id.person_info_setemail_btn_get_vercode, email));
        click(root(set), R.id.person_info_setemail_btn_submit);
        await(set::isFinishing);
        assertEquals(email, server.profile(SEED_USER).get("email"));
    }
}
