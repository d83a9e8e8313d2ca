package com.fennotix.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.MyInviteActivity;
import com.fennotix.user.activity.MyQRCodeActivity;
import com.fennotix.user.widget.XListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** My QR code, and the friends this user invited (directly, and through them). */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends AccountTestCase {

    @Test
    public void showsTheQrCodeOfItsData() throws Exception {
        String link = "http://admin.invite.example/app/reg.do?id=FX0001";
        // The link goes in as the "DATA" extra, and the test passes only if the rendered code
        // decodes back to exactly this string.
        MyQRCodeActivity qr = Robolectric.buildActivity(MyQRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyQRCodeActivity.class).putExtra("DATA", link)).setup().get();
        assertEquals("我的二维码", text(qr, R.id.base_title_tv_center));
        // The cast requires the screen to set a BitmapDrawable on the image view.
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        // Pixels are read row-major with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void listsDirectAndIndirectInvitesPageByPageAndShares() throws IOException {
        // Eleven users register with this user's code: phones 13900000110 up to 13900000120
        // ("139000001" + 10 gives 13900000110).
        for (int i = 10; i <= 20; i++) {
            register("139000001" + i, "FX0001");
        }
        // 13900000199 is invited by 13900000110, one of the direct invitees, so it counts as this
        // user's single indirect invite.
        register("13900000199", server.profile("13900000110").get("inviteCode"));
        // Logging in after all registrations means the first load already sees all twelve.
        login();
        MyInviteActivity invite = start(MyInviteActivity.class);
        XListView direct = (XListView) invite.findViewById(R.id.myinvite_xlv_direct);
        XListView indirect = (XListView) invite.findViewById(R.id.myinvite_xlv_indirect);
        // The first page shows 10 of the 11 direct invites, while the counter shows the full
        // total.
        await(() -> rows(direct) == 10 && rows(indirect) == 1 && text(invite, R.id.direct_invite).equals("11"));
        assertEquals("1", text(invite, R.id.indirect_invite));
        assertEquals(invite.getString(R.string.myinvite_code) + "FX0001", text(invite, R.id.personal_invite));
        assertEquals("小明", text(invite, R.id.personal_name));

        // Clicking the footer loads the next page, which holds the 11th row; the footer then reads
        // its "finished" hint.
        footer(direct).findViewById(R.id.xlistview_footer_content).performClick();
        await(() -> rows(direct) == 11);
        assertEquals(invite.getString(R.string.xlistview_footer_hint_finished),
                ((TextView) footer(direct).findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());

        click(root(invite), R.id.ll_indirect);
        assertEquals(View.GONE, direct.getVisibility());
        assertEquals(View.VISIBLE, indirect.getVisibility());
        // The row is built from the wrapped adapter so that position 0 is the first invite, not a
        // header.
        View row = ((HeaderViewListAdapter) indirect.getAdapter()).getWrappedAdapter().getView(0, null, indirect);
        assertEquals("13900000199", ((TextView) row.findViewById(R.id.invite_name)).getText().toString());
        // Only the length of the time is checked, since its value depends on when the registration
        // ran.
        assertEquals(19, ((TextView) row.findViewById(R.id.invite_time)).getText().length());

        click(root(invite), R.id.base_title_tv_right);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        GridView platforms = (GridView) share.getContentView().findViewById(R.id.umshare_grid);
        assertEquals(4, platforms.getAdapter().getCount());
        // Choosing any platform must close the share pop-up.
        platforms.performItemClick(null, 0, 0);
        assertFalse(share.isShowing());
    }

    /**
     * Counts the data rows only, leaving out the header and footer XListView adds.
     */
    private static int rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * The last position of the header-wrapping adapter is the footer, so this returns the footer
     * view.
     */
    private static View footer(XListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Another user registers with an invite code. */
    private void register(String phone, String invite) throws IOException {
        // The code must be requested first; registration then sends the one the fake server issued
        // for that phone.
        post("/json/user/sms.json", "type=regist&username=" + phone);
        post("/json/user/regist.json", "type=user&password=abc12345&username=" + phone + "&invite=" + invite
                + "&smscode=" + server.lastCode(phone));
    }

    private void post(String path, String form) throws IOException {
        // Goes straight to the fake server, bypassing the app, so these users exist before the app
        // logs in.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException on an error status, so a refused registration fails
        // the test; reading to the end waits for the server to finish.
        c.getInputStream().readAllBytes();
        c.disconnect();
    }
}
