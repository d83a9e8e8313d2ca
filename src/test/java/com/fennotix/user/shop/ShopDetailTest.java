/*
 * Exercises the shop screen: its details and activity list, the full list behind the more row,
 * calling, following and sharing. It also covers the shop's web page and an activity the server
 * refuses. Shops open through openShop, which waits for the phone number. The tests then read
 * views, started intents, toasts and the server's follow list, and for the share content, private
 * fields by reflection.
 */
package com.fennotix.user.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.AlbumActivity;
import com.fennotix.user.activity.BusinessActionActivity;
import com.fennotix.user.activity.BusinessActivity;
import com.fennotix.user.activity.BusinessWebActivity;
import com.fennotix.user.activity.HotListActivity;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The shop screen, the shop's activity list, following and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest extends ShopTestCase {

    @Test
    public void showsTheShopAndPagesItsActivities() {
        BusinessActivity shop = openShop("S0001", 1, "蜀香火锅(南山店)");
        ListView activities = list(shop, R.id.business_xlv_action);
        ListView evaluations = list(shop, R.id.business_xlv_evaluate);
        // Both lists must hold their three rows before the detail text is checked.
        await(() -> activities.getCount() == 3 && evaluations.getCount() == 3);
        assertEquals("深圳市南山区南海大道2001号", text(shop, R.id.business_tv_address));
        assertEquals("10:00 - 23:00", text(shop, R.id.business_tv_time));
        assertEquals("￥98/人", text(shop, R.id.business_tv_price));
        assertEquals("共3条评价", text(shop, R.id.business_tv_evaluate_num));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.business_detail).getVisibility());
        assertEquals("双人火锅套餐", ((TextView) activities.getAdapter().getView(0, null, activities)
                .findViewById(R.id.action_tv_title)).getText().toString());

        click(root(shop), R.id.re_phone);
        Intent dial = shadowOf(shop).getNextStartedActivity();
        // ACTION_DIAL fills in the dialler without placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-86000001", dial.getDataString());

        // five activities: three are listed, "more" opens them all
        assertEquals(View.VISIBLE, shop.findViewById(R.id.more_activity).getVisibility());
        click(root(shop), R.id.more_activity);
        HotListActivity hot = opened(shop, HotListActivity.class);
        ListView rows = list(hot, R.id.hot_xlv);
        // All five fit one page: 5 rows plus header and footer make 7, and the footer already
        // reads no more.
        await(() -> rows.getAdapter().getCount() == 5 + 2);
        assertEquals("没有更多了", ((TextView) footer(rows).findViewById(R.id.xlistview_footer_hint_textview)).getText());
        // So position 4 is the fourth activity, A004.
        rows.performItemClick(null, 4, 0); // the header row comes first
        Intent next = shadowOf(hot).getNextStartedActivity();
        assertEquals(BusinessActionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A004", next.getStringExtra("DATA"));
        assertEquals("100元代金券", next.getStringExtra("ExtraTitle"));
    }

    @Test
    public void showsShortOpeningHoursAndTheShopsPictures() {
        // The server gives a short opening time and a closing time with seconds.
        server.setShopHours("S0001", "9:00", "21:00:00");
        BusinessActivity shop = openShop("S0001", 1, "蜀香火锅(南山店)");
        // The opening time is shown as given, and the closing time is cut to hours and minutes.
        assertEquals("9:00 - 21:00", text(shop, R.id.business_tv_time));
        click(root(shop), R.id.business_photos);
        assertEquals("1 / 2", text(opened(shop, AlbumActivity.class), R.id.vp_index));
    }

    @Test
    public void theWebPageOfAShopThatDidNotLoadOpensNoMap() {
        BusinessWebActivity web = Robolectric.buildActivity(BusinessWebActivity.class, new Intent().putExtra("ExtraTitle", "已关闭的店")
                .putExtra("ExtraWebUrl", "http://admin.shop.example/app/shop/detail.do?id=99").putExtra("SHOP_MDF", "S0099")).setup().get();
        // S0099 has no shop on the server, so the page reports it missing.
        await(() -> "商家不存在".equals(toast()));
        // the page's links call these through its js2java bridge
        web.openMap();
        // moreActivity, like openMap, is called with no shop loaded, and neither call is checked
        // beyond not throwing.
        web.moreActivity();
        web.openAlbum(0);
        // With nothing loaded, openAlbum(0) still opens an album of one picture.
        assertEquals("1 / 1", text(opened(web, AlbumActivity.class), R.id.vp_index));
    }

    @Test
    public void followsThenUnfollowsTheShop() {
        login();
        BusinessActivity shop = openShop("S0002", 2, "海岸西餐厅");
        View follow = shop.findViewById(R.id.base_title_tv_right2);
        // The button becomes visible only after loading, so the tap waits for it.
        await(() -> follow.getVisibility() == View.VISIBLE);

        follow.performClick();
        await(() -> "已关注".equals(toast()));
        // The server's follow list holds the shop code, S0002, not the numeric id 2.
        assertEquals(Arrays.asList("S0002"), server.follows(SEED_USER));

        follow.performClick();
        await(() -> "已取消".equals(toast()));
        assertEquals(Collections.emptyList(), server.follows(SEED_USER));
        shop.finish();
        assertEquals(14, shadowOf(shop).getResultCode()); // MyConcernActivity drops the row
    }

    @Test
    public void sharesTheShopToWeChat() {
        login();
        BusinessActivity shop = openShop("S0001", 1, "蜀香火锅(南山店)");
        click(root(shop), R.id.base_title_tv_right);
        PopupWindow board = shadowOf(shop.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        GridView grid = (GridView) board.getContentView().findViewById(R.id.umshare_grid);
        // Each cell's label is read from the view the adapter builds for that position.
        String[] names = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.sharegird_tv)).getText().toString();
        }
        // Index 2 of these four is the entry tapped below.
        assertEquals(Arrays.asList("新浪微博", "QQ", "微信", "微信朋友圈"), Arrays.asList(names));

        grid.performItemClick(null, 2, 0);
        assertFalse(board.isShowing());
        SocializeEntity posted = (SocializeEntity) field(field(field(shop, "shareHelper"), "umController"), "entity");
        WeiXinShareContent content = (WeiXinShareContent) posted.media;
        // The share text is a fixed recommendation with the shop's full name, unlike the truncated
        // text of the album's share.
        assertEquals("【优选好店】蜀香火锅(南山店)，这店来一次就喜欢上了，小伙伴，快来享受生活吧。", content.k());
        // With a login, the link is the shop page with a code parameter added.
        assertEquals("http://admin.shop.example/app/shop/detail.do?id=1&code=FX0001", field(content, "targetUrl"));
    }

    @Test
    public void anActivityTheServerRefusesIsAskedForAgainNotServedFromTheCache() {
        for (int i = 0; i < 2; i++) {
            // Toasts are reset each round, so the second await cannot pass on the first round's
            // toast; it needs a second request for A999.
            ShadowToast.reset();
            Robolectric.buildActivity(BusinessActionActivity.class, new Intent().putExtra("DATA", "A999")).setup();
            await(() -> "活动不存在".equals(toast()));
        }
    }
}
