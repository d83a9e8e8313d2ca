package com.fennotix.user.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotix.user.AppTestCase;
import com.fennotix.user.R;
import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.activity.PersonInfoActivity;
import com.fennotix.user.activity.PersonInfoSetPhoneActivity;
import com.fennotix.user.session.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the account screens' tests. */
abstract class AccountTestCase extends AppTestCase {

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Builds the screen that the given one started last, with the intent it was started with. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError(screen.getSimpleName() + " was not opened: " + intent);
        }
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the button that asks for a code to the address; returns the code the server sent. */
    String code(Activity a, int button, String address) {
        String before = server.lastCode(address);
        click(root(a), button);
        await(() -> server.lastCode(address) != null && !server.lastCode(address).equals(before));
        return server.lastCode(address);
    }

    /** Logs in as AppTestCase does, then forgets the home screen that the login opened. */
    @Override
    protected void login(String user, String password) {
        super.login(user, password);
        forgetStarted();
    }

    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Logs in with a code, as a new user (no password, no safe phone, no pay password) does. */
    void quickLogin(String phone) {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.login_tv_fast);
        type(root(login), R.id.login_fast_et_phone, phone);
        type(root(login), R.id.login_fast_et_vercode, code(login, R.id.login_fast_btn_get_vercode, phone));
        click(root(login), R.id.login_fast_btn_submit);
        await(() -> AppState.loginUser != null);
        forgetStarted();
    }

    /** Binds a safe phone from the profile screen, which reloads the user on the result. */
    PersonInfoActivity bindSafePhone(String phone) {
        PersonInfoActivity info = start(PersonInfoActivity.class);
        click(root(info), R.id.person_info_rl_phone);
        Intent request = shadowOf(info).peekNextStartedActivity();
        Activity set = opened(info, PersonInfoSetPhoneActivity.class);
        type(root(set), R.id.person_info_rephone_new_et_email, phone);
        type(root(set), R.id.person_info_rephone_new_et_vercode, code(set, R.id.person_info_rephone_new_btn_get_vercode, phone));
        click(root(set), R.id.person_info_rephone_new_btn_submit);
        await(set::isFinishing);
        shadowOf(info).receiveResult(request, shadowOf(set).getResultCode(), null);
        await(() -> phone.equals(text(info, R.id.person_info_tv_phone)));
        return info;
    }
}
