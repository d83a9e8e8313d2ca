/*
 * Drives the home screen's personal and settings tabs and the screens they open, largely by
 * tapping a row and checking the intent Robolectric queued. The local next() takes that intent off
 * the queue, so each tap is followed by exactly one read, which keeps later checks aligned. Cases
 * that need the server log in first and wait for the data. pick() drives the upgrade form's popup
 * menus by waiting for a new popup window each time.
 */
package com.fennotix.user.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennotix.user.R;
import com.fennotix.user.activity.AboutUsActivity;
import com.fennotix.user.activity.FeedbackActivity;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.activity.MyAccountActivity;
import com.fennotix.user.activity.MyConcernActivity;
import com.fennotix.user.activity.MyInviteActivity;
import com.fennotix.user.activity.MyMsgActivity;
import com.fennotix.user.activity.MyOrderActivity;
import com.fennotix.user.activity.MyQRCodeActivity;
import com.fennotix.user.activity.MyRebateActivity;
import com.fennotix.user.activity.PersonInfoActivity;
import com.fennotix.user.activity.UpGradeActivity;
import com.fennotix.user.activity.WebActivity;
import com.fennotix.user.utils.FileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The personal-centre and settings tabs, and the screens only they open: upgrade, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends PersonalTestCase {

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // consecutive starts.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void personalTabShowsTheUserAndOpensHisScreens() {
        login();
        HomeActivity home = homeTab("personal");
        // The balance comes from the server; waiting for it means the user's data is filled in
        // before the other labels are read.
        await(() -> text(home, R.id.personal_remain).equals("200.00"));
        assertEquals("小明", text(home, R.id.personal_name));
        assertEquals("邀请码：FX0001", text(home, R.id.personal_invite));
        // The two arrays line up by index: each row must start the screen at the same index,
        // checked one tap at a time.
        int[] rows = {R.id.personal_head, R.id.re_orderlist, R.id.re_collection, R.id.re_message, R.id.re_rebate,
                R.id.re_alipay, R.id.re_invitation, R.id.personal_upgrade};
        Class<?>[] screens = {PersonInfoActivity.class, MyOrderActivity.class, MyConcernActivity.class, MyMsgActivity.class,
                MyRebateActivity.class, MyAccountActivity.class, MyInviteActivity.class, UpGradeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(root(home), rows[i]);
            assertEquals(screens[i].getName(), next(home));
        }
        click(root(home), R.id.personal_qrcode);
        Intent qr = shadowOf(home).getNextStartedActivity();
        assertEquals(MyQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR screen gets a registration link built from the user's invite code.
        assertEquals("http://admin.invite.example/app/reg.do?id=FX0001", qr.getStringExtra("DATA"));
    }

    @Test
    public void withoutLoginTheRowsOpenLogin() {
        HomeActivity home = homeTab("personal");
        assertEquals("未登录", text(home, R.id.personal_name));
        // Without a login, a row starts login instead of its own screen, with a flag to come back
        // afterwards.
        click(root(home), R.id.re_rebate);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("IS_LOGIN_BACK", false));
    }

    @Test
    public void updateShowsTheNewVersionAndInstallsTheDownload() throws Exception {
        HomeActivity home = homeTab("setting");
        assertEquals("V1.0", text(home, R.id.setting_tv_update));
        click(root(home), R.id.setting_rl_update);
        // The check finishes after the tap. The dialog counts only once its content view exists,
        // so an earlier dialog cannot satisfy the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本V1.1", ((android.widget.TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("修复已知问题，提升稳定性", ((android.widget.TextView) dialog.findViewById(R.id.text_content)).getText().toString());
        // Accepting shows a download progress dialog. When the download ends, the app starts the
        // installer and the progress dialog closes.
        dialogButton(R.id.positiveButton);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing() && progress.findViewById(R.id.pbDownload) != null);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file behind the install URI holds the bytes the server served.
        assertEquals("stand-in apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void clearDeletesTheCacheOlderThanADay() {
        Context app = RuntimeEnvironment.getApplication();
        // Two objects are cached. The old one's file is backdated two days, past ONE_DAY_MILLIS,
        // while the new one stays current.
        FileCache.saveObject(app, "old answer", "old");
        app.getFileStreamPath("old").setLastModified(System.currentTimeMillis() - 2 * FileCache.ONE_DAY_MILLIS);
        FileCache.saveObject(app, "new answer", "new");
        HomeActivity home = homeTab("setting");
        String size = text(home, R.id.setting_tv_clear);
        // Clearing removes only the backdated file and changes the shown cache size.
        click(root(home), R.id.setting_rl_clear);
        assertEquals("缓存已清除", toast());
        assertFalse(FileCache.cacheExists(app, "old"));
        assertTrue(FileCache.cacheExists(app, "new"));
        assertNotEquals(size, text(home, R.id.setting_tv_clear));
    }

    @Test
    public void aboutShowsTheVersionTheAgreementAndTheServicePhone() {
        HomeActivity home = homeTab("setting");
        click(root(home), R.id.setting_rl_aboutus);
        AboutUsActivity about = opened(home, AboutUsActivity.class);
        assertEquals("示例应用V1.0", text(about, R.id.my_name));
        // The agreement row opens the web screen on the agreement page. The phone row opens the
        // dialer with a tel: URI, which does not place a call.
        click(root(about), R.id.re_protocol);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.sample-app.example/doc/agreement.html", web.getStringExtra("ExtraWebUrl"));
        click(root(about), R.id.re_sevicetel);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0123", dial.getDataString());
    }

    @Test
    public void feedbackOfTenToTwoHundredCharactersIsSent() {
        login();
        HomeActivity home = homeTab("setting");
        click(root(home), R.id.setting_rl_feedback);
        FeedbackActivity feedback = opened(home, FeedbackActivity.class);
        // Nine characters, one below the minimum of 10, are refused.
        type(root(feedback), R.id.edit_feedback, "九个字的意见反馈啊");
        click(root(feedback), R.id.btn_commit);
        assertEquals("意见反馈不得小于10个字", toast());
        // This builds 201 copies of one character by replacing the nulls of a new char array, one
        // over the maximum. Neither refused attempt reaches the server.
        type(root(feedback), R.id.edit_feedback, new String(new char[201]).replace('\0', '长'));
        click(root(feedback), R.id.btn_commit);
        assertEquals("意见反馈不得大于200字", toast());
        assertTrue(server.opinions().isEmpty());
        // Eleven characters pass, and the counter shows 11 of 200.
        type(root(feedback), R.id.edit_feedback, "希望增加更多的优惠活动");
        assertEquals("反馈内容10-200字(11/200)", text(feedback, R.id.des_words));
        click(root(feedback), R.id.btn_commit);
        await(feedback::isFinishing);
        assertEquals("意见提交成功！", toast());
        assertEquals("希望增加更多的优惠活动", server.opinions().get(0));
    }

    /** Opens a menu of the upgrade form and taps its row. */
    private static void pick(UpGradeActivity up, int selector, int row) {
        // The previous popup is kept so the wait below ends only when the click has shown a new
        // popup, not on a menu left over from an earlier pick.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(root(up), selector);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_menu);
        // The row is tapped through the view its adapter builds, as the menu's list holds the
        // choices.
        menu.getAdapter().getView(row, null, menu).performClick();
    }

    @Test
    public void upgradeSendsTheChosenCategoryAndDistrict() {
        login();
        UpGradeActivity up = start(UpGradeActivity.class);
        // Submitting before choosing a category is refused.
        click(root(up), R.id.btn_upgrade);
        assertEquals("请选择分类！", toast());
        // Each level is picked in order, main before branch, first for the category and then for
        // the area, and the labels show the chosen names.
        pick(up, R.id.main_classify, 0);
        pick(up, R.id.branch_classify, 1);
        pick(up, R.id.main_area, 0);
        pick(up, R.id.branch_area, 0);
        assertEquals("美食", text(up, R.id.main_classify));
        assertEquals("西餐", text(up, R.id.branch_classify));
        assertEquals("深圳", text(up, R.id.main_area));
        assertEquals("南山区", text(up, R.id.branch_area));
        type(root(up), R.id.edit_shopname, "小明餐厅");
        type(root(up), R.id.edit_contact, "小明");
        type(root(up), R.id.edit_id, "440305199001010011");
        type(root(up), R.id.edit_address, "南山大道1号");
        click(root(up), R.id.btn_upgrade);
        await(up::isFinishing);
        assertEquals("恭喜您，升级为商户！", toast());
        // The server receives ids, not the shown names. The sub-category 西餐 goes as "12", the id
        // ShopListTest also sees for it, and the district goes as its code.
        Map<String, String> form = server.shopApplications().get(0);
        assertEquals("12", form.get("bus_classify"));
        assertEquals("440305", form.get("areacode"));
        assertEquals("小明餐厅", form.get("name"));
    }
}
