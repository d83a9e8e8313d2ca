/*
 * Drives the profile screen and its editors through Robolectric against the test server from the
 * shared account base, and every test logs in first. Each test starts a screen, acts on its views
 * and waits with await for asynchronous work. It then checks both the screen and the server's
 * stored profile for SEED_USER. An editor's result reaches the profile through
 * shadowOf(...).receiveResult with the intent the profile started, so the profile reloads as it
 * does after a real return. AppState.loginUser is the shared cached user: tests clear it to force
 * a fetch, and poll it to learn when a fetch or a logout has finished.
 */
package com.fennotix.user.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import com.fennotix.user.R;
import com.fennotix.user.activity.AlbumActivity;
import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.activity.PersonInfoActivity;
import com.fennotix.user.activity.PersonInfoReNickActivity;
import com.fennotix.user.activity.PersonInfoRePayPwActivity;
import com.fennotix.user.activity.PersonInfoRePhoneActivity;
import com.fennotix.user.activity.PersonInfoRePwActivity;
import com.fennotix.user.activity.PersonInfoReSexActivity;
import com.fennotix.user.activity.PersonInfoSetEmailActivity;
import com.fennotix.user.bean.AlbumData;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** The profile screen, its nickname and sex editors, the avatar and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestCase {

    /**
     * With no cached user the screen must fetch the profile itself; the test checks each row's
     * text, then checks that each row's tap starts exactly its own editor.
     */
    @Test
    public void showsTheFetchedUserAndOpensEachEditor() {
        login();
        AppState.loginUser = null; // no cached user: the screen fetches it
        PersonInfoActivity info = start(PersonInfoActivity.class);
        // The fetch is asynchronous, and the rows are filled only once AppState.loginUser has been
        // set again.
        await(() -> AppState.loginUser != null);
        assertEquals("小明", text(info, R.id.person_info_tv_nickname));
        assertEquals(SEED_USER, text(info, R.id.person_info_tv_name));
        assertEquals("男", text(info, R.id.person_info_tv_sex));
        assertEquals(SEED_USER, text(info, R.id.person_info_tv_phone));
        assertEquals("未设置", text(info, R.id.person_info_tv_email));
        assertEquals("修改", text(info, R.id.person_info_tv_login_pw));
        // The pay password row shows a string resource rather than a literal, so the expected text
        // is read from the activity's resources.
        assertEquals(info.getString(R.string.person_info_pw_no_null), text(info, R.id.person_info_tv_pay_pw));

        // rows and editors are parallel arrays: the row at index i must start the editor at index
        // i, so both must keep the same length and order.
        int[] rows = {R.id.person_info_rl_nickname, R.id.person_info_rl_sex, R.id.person_info_rl_phone,
                R.id.person_info_rl_email, R.id.person_info_rl_login_pw, R.id.person_info_rl_pay_pw};
        Class<?>[] editors = {PersonInfoReNickActivity.class, PersonInfoReSexActivity.class, PersonInfoRePhoneActivity.class,
                PersonInfoSetEmailActivity.class, PersonInfoRePwActivity.class, PersonInfoRePayPwActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(root(info), rows[i]);
            // getNextStartedActivity removes the intent it returns, so the null check that follows
            // proves that one tap started one screen and no more.
            assertEquals(editors[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(info).getNextStartedActivity());
        }
    }

    @Test
    public void editsTheNicknameAndTheProfileReloads() {
        login();
        PersonInfoActivity info = start(PersonInfoActivity.class);
        click(root(info), R.id.person_info_rl_nickname);
        // peek leaves the intent queued for opened to take. It also keeps the intent, so the
        // editor's result can later be delivered against this same request.
        Intent request = shadowOf(info).peekNextStartedActivity();
        PersonInfoReNickActivity nick = opened(info, PersonInfoReNickActivity.class);
        assertEquals("小明", text(nick, R.id.edit_nickname));
        type(root(nick), R.id.edit_nickname, "阿明2号");
        click(root(nick), R.id.base_title_tv_right);
        await(nick::isFinishing);
        // The editor finishes with result code 10, and the server already holds the new nickname
        // before the profile is told anything.
        assertEquals(10, shadowOf(nick).getResultCode());
        assertEquals("阿明2号", server.profile(SEED_USER).get("nickname"));

        // Delivering code 10 for the saved request acts as the editor's return; the profile then
        // reloads and shows the new nickname.
        shadowOf(info).receiveResult(request, 10, null);
        await(() -> "阿明2号".equals(text(info, R.id.person_info_tv_nickname)));
    }

    @Test
    public void refusesAnEmptyLongOrOddNickname() {
        login();
        PersonInfoReNickActivity nick = start(PersonInfoReNickActivity.class);
        // Each case pairs an input with the exact toast expected: an empty name, a name of 17
        // characters (one over the 16 allowed), and a name with a space and punctuation.
        String[][] cases = {{"", "昵称不能为空！"}, {"12345678901234567", "昵称长度为1-16个字符！"}, {"a b!", "昵称由数字,字母和汉字组成！"}};
        for (String[] c : cases) {
            type(root(nick), R.id.edit_nickname, c[0]);
            click(root(nick), R.id.base_title_tv_right);
            assertEquals(c[1], toast());
        }
        // After all three refusals the editor is still open, and the server's nickname is still
        // the seeded one.
        assertFalse(nick.isFinishing());
        assertEquals("小明", server.profile(SEED_USER).get("nickname"));
    }

    @Test
    public void choosesTheSex() {
        login();
        PersonInfoReSexActivity sex = start(PersonInfoReSexActivity.class);
        CheckBox boy = (CheckBox) sex.findViewById(R.id.person_info_resex_cb_boy);
        CheckBox girl = (CheckBox) sex.findViewById(R.id.person_info_resex_cb_girl);
        // The seeded user's sex is 男, so the boy box starts checked; tapping the girl row must
        // move the check rather than add a second one.
        assertTrue(boy.isChecked());
        click(root(sex), R.id.person_info_resex_rl_girl);
        assertTrue(girl.isChecked());
        assertFalse(boy.isChecked());
        click(root(sex), R.id.base_title_tv_right);
        await(sex::isFinishing);
        assertEquals(10, shadowOf(sex).getResultCode());
        assertEquals("女", server.profile(SEED_USER).get("sex"));
    }

    @Test
    public void uploadsANewAvatarAndShowsItInTheAlbum() throws IOException {
        login();
        // The old logo is read first, so the wait below can tell when the upload has replaced it.
        String oldLogo = server.profile(SEED_USER).get("logo");
        PersonInfoActivity info = start(PersonInfoActivity.class);
        click(root(info), R.id.person_info_rl_head);
        // The avatar row opens a chooser pop-up window rather than an activity; the chooser's
        // camera entry then starts the capture intent.
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        chooser.findViewById(R.id.pop_get_img_tv_camera).performClick();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // For ACTION_IMAGE_CAPTURE with no output file, a camera returns a small bitmap in the
        // data extra; an 8 by 8 bitmap plays that part here.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload is asynchronous, so the test polls the server until the logo differs from the
        // old one, then keeps the new value.
        await(() -> !oldLogo.equals(server.profile(SEED_USER).get("logo")));
        String logo = server.profile(SEED_USER).get("logo");
        // the profile reloads the user, with the new logo
        await(() -> AppState.loginUser != null && logo.equals(AppState.loginUser.getInfo().getLogo()));

        click(root(info), R.id.person_info_xiv_head);
        AlbumActivity album = opened(info, AlbumActivity.class);
        // The album gets its pictures as a serialized AlbumData extra, and the first picture must
        // be the new logo.
        AlbumData data = (AlbumData) album.getIntent().getSerializableExtra("EXTRA_ALBUM_DATA");
        assertEquals(logo, data.getAlbumPics().get(0).getUrl());
        // the avatar has no title or url to share
        assertEquals(View.GONE, album.findViewById(R.id.vp_share).getVisibility());
        // the new logo URL serves the picture that was uploaded
        ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
        // The same bitmap is compressed to PNG at quality 100 and compared byte for byte with what
        // the logo URL returns.
        photo.compress(Bitmap.CompressFormat.PNG, 100, uploaded);
        try (InputStream served = new URL(logo).openStream()) {
            assertArrayEquals(uploaded.toByteArray(), served.readAllBytes());
        }
    }

    @Test
    public void logsOutToTheLoginScreen() {
        login();
        PersonInfoActivity info = start(PersonInfoActivity.class);
        click(root(info), R.id.person_info_btn_exit);
        // Logging out asks for confirmation first, and the test goes on through the dialog's
        // positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        await(() -> AppState.loginUser == null);
        // Logout empties the stored ticket and writes LOGINED as false. The read uses a default of
        // true, so the next check fails if the flag was never written.
        assertEquals("", PreferenceHelper.getInstance().getString("TICKET", null));
        assertFalse(PreferenceHelper.getInstance().getBoolean("LOGINED", true));
        assertTrue(info.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
