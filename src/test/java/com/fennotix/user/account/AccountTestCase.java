package com.fennotix.user.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennotix.user.AppTestCase;
import com.fennotix.user.R;
import com.fennotix.user.activity.PersonInfoActivity;
import com.fennotix.user.activity.PersonInfoSetPhoneActivity;

/** Helpers of the account screens' tests. */
abstract class AccountTestCase extends AppTestCase {

    /** Binds a safe phone from the profile screen, which reloads the user on the result. */
    PersonInfoActivity bindSafePhone(String phone) {
        PersonInfoActivity info = start(PersonInfoActivity.class);
        click(root(info), R.id.person_info_rl_phone);
        // Peeked rather than taken, so the intent stays queued; it is kept to hand the editor's
        // result back to the profile screen.
        Intent request = shadowOf(info).peekNextStartedActivity();
        Activity set = opened(info, PersonInfoSetPhoneActivity.class);
        type(root(set), R.id.person_info_rephone_new_et_email, phone);
        type(root(set), R.id.person_info_rephone_new_et_vercode, code(set, R.id.person_info_rephone_new_btn_get_vercode, phone));
        click(root(set), R.id.person_info_rephone_new_btn_submit);
        await(set::isFinishing);
        // Robolectric does not deliver a finished screen's result to its caller, so it is passed
        // on by hand here, which makes the profile reload the user.
        shadowOf(info).receiveResult(request, shadowOf(set).getResultCode(), null);
        // The reload is asynchronous, so this waits on the shown phone rather than on the result.
        await(() -> phone.equals(text(info, R.id.person_info_tv_phone)));
        return info;
    }
}
