/*
 * Drives the album, share board and evaluation list screens through their taps, and checks what
 * each one shows and leaves behind. Each test opens a shop or an activity with the ShopTestCase
 * helpers and follows a tap to the screen it opens. It then reads the result from views, toasts,
 * the server's records or a saved file, or, for share content, from private fields read by
 * reflection. Each assertion on loaded data comes after an await on the view or toast that data
 * fills.
 */
package com.fennotix.user.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.AlbumActivity;
import com.fennotix.user.activity.BusinessActionActivity;
import com.fennotix.user.activity.BusinessActivity;
import com.fennotix.user.activity.CommentListActivity;
import com.fennotix.user.utils.StorageDirs;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A shop's pictures and their sharing, and an activity's evaluations. */
@RunWith(RobolectricTestRunner.class)
public class AlbumCommentTest extends ShopTestCase {

    @Test
    public void pagesTheShopsPicturesAndSavesOne() {
        BusinessActivity shop = openShop("S0001", 1, "蜀香火锅(南山店)");
        click(root(shop), R.id.business_photos);
        AlbumActivity album = opened(shop, AlbumActivity.class);
        // The index label is the page position plus one over the picture count, so page 0 of two
        // pictures reads 1 / 2.
        assertEquals("1 / 2", text(album, R.id.vp_index));
        assertEquals("蜀香火锅(南山店)", text(album, R.id.vp_content));

        ((ViewPager) album.findViewById(R.id.vp_pager)).setCurrentItem(1);
        assertEquals("2 / 2", text(album, R.id.vp_index));
        // The caption stays the shop's name on every page.
        assertEquals("蜀香火锅(南山店)", text(album, R.id.vp_content));

        click(root(album), R.id.vp_download);
        await(() -> "图片已保存到相册".equals(toast()));
        // A non-empty env2.jpg in the picture directory shows that the picture on screen, the
        // second page, was written.
        File saved = new File(StorageDirs.getPicDir(album), "env2.jpg");
        assertTrue(saved.length() > 0);
        // A second tap on the same picture expects the already-saved toast at once, with no await.
        click(root(album), R.id.vp_download);
        assertEquals("图片已保存过", toast());
    }

    @Test
    public void sharesTheShopFromItsAlbum() {
        BusinessActivity shop = openShop("S0001", 1, "蜀香火锅(南山店)");
        click(root(shop), R.id.business_photos);
        AlbumActivity album = opened(shop, AlbumActivity.class);
        assertEquals(View.VISIBLE, album.findViewById(R.id.vp_share).getVisibility());
        click(root(album), R.id.vp_share);
        PopupWindow board = shadowOf(album.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());

        GridView grid = (GridView) board.getContentView().findViewById(R.id.umshare_grid);
        // Position 2 is the third grid entry, and choosing it closes the board.
        grid.performItemClick(null, 2, 0); // 微信
        assertFalse(board.isShowing());
        // The posted content is read by reflection through the chain shareHelper, umController,
        // entity.
        SocializeEntity posted = (SocializeEntity) field(field(field(album, "shareHelper"), "umController"), "entity");
        WeiXinShareContent content = (WeiXinShareContent) posted.media;
        // The text keeps the first six characters of the nine-character shop name, adds dots and
        // ends with the shop's page link; this test does not log in, and the link carries no code
        // parameter.
        assertEquals("【蜀香火锅(南......】http://admin.shop.example/app/shop/detail.do?id=1", content.k());
        assertEquals("http://admin.shop.example/app/shop/detail.do?id=1", field(content, "targetUrl"));
    }

    @Test
    public void showsAnActivitysEvaluations() {
        BusinessActionActivity action = openActivity("A001");
        click(root(action), R.id.re_comment);
        CommentListActivity comments = opened(action, CommentListActivity.class);
        ListView rows = list(comments, R.id.commentlist_xlv);
        // Two evaluations plus two extra adapter rows, a header and the footer that footer() reads
        // at the end, make four.
        await(() -> rows.getAdapter().getCount() == 2 + 2);
        assertEquals("共2条评价", text(comments, R.id.commentlist_tv_size));
        // Position 1 is the first evaluation after the header row.
        View newest = rows.getAdapter().getView(1, null, rows);
        assertEquals("小雨", ((TextView) newest.findViewById(R.id.evaluate_tv_name)).getText().toString());
        assertEquals("菜品新鲜，排队有点久。", ((TextView) newest.findViewById(R.id.evaluate_tv_des)).getText().toString());
    }

    @Test
    public void loadsTheLastPageOfEvaluationsAndStops() {
        server.addEvaluations("A003", 11); // 12 in all: a page of 10, then 2
        BusinessActionActivity action = openActivity("A003");
        click(root(action), R.id.re_comment);
        CommentListActivity comments = opened(action, CommentListActivity.class);
        ListView rows = list(comments, R.id.commentlist_xlv);
        // The first page brings 10 of the 12, so the count is 10 plus the two extra rows, and the
        // footer still offers more.
        await(() -> rows.getAdapter().getCount() == 10 + 2);
        assertEquals("共12条评价", text(comments, R.id.commentlist_tv_size));
        TextView hint = (TextView) footer(rows).findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals(comments.getString(R.string.xlistview_footer_hint_normal), hint.getText().toString());

        footer(rows).findViewById(R.id.xlistview_footer_content).performClick();
        // The footer tap loads the remaining 2, making 14 rows, and the hint turns to the no-more
        // text.
        await(() -> rows.getAdapter().getCount() == 12 + 2);
        assertEquals("没有更多了", hint.getText().toString());
        footer(rows).findViewById(R.id.xlistview_footer_content).performClick();
        // After the last page a further tap must not load again, so the count is still 14 after
        // 500 ms.
        later(500);
        assertEquals(12 + 2, rows.getAdapter().getCount());
    }
}
