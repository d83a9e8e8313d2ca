/*
 * Opens ShopListActivity the way the home grid does: a category cell is tapped and the activity is
 * built from the intent that tap starts. The tests then check its labels, filters, paging and
 * handling of a server error, and the all-categories screen that leads to it. open() waits for the
 * given number of shops plus the list's two extra rows, and names() reads titles from position 1
 * on.
 */
package com.fennotix.user.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActivity;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.activity.MoreCategoryActivity;
import com.fennotix.user.activity.ShopListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The shops of a category, reached from the home grid or from all the categories. */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest extends HomeTestCase {

    /** The home grid's cell at a position tapped, and the screen it opens. */
    private Intent homeCell(int position) {
        HomeActivity home = home();
        GridView grid = (GridView) home.findViewById(R.id.grid_classify);
        // The grid fills after the home screen starts. Waiting for all eight cells keeps positions
        // such as 0 and 7 pointing at the cells the tests expect.
        await(() -> grid.getCount() == 8);
        row(grid, position).performClick();
        return next(home);
    }

    private static ShopListActivity open(Intent intent, int count) {
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        await(() -> list(shops, R.id.near_xlv).getAdapter().getCount() == count + 2);
        return shops;
    }

    private static List<String> names(ShopListActivity shops) {
        return rows(list(shops, R.id.near_xlv), 1, R.id.product_tv_title);
    }

    private static String label(ShopListActivity shops, int id) {
        return ((TextView) shops.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShopsOfACategoryAndOpensOne() {
        ShopListActivity shops = open(homeCell(0), 2);

        // Cell 0's category name shows both as the title and as the category filter, with the
        // default district as the area.
        assertEquals("美食", label(shops, R.id.base_title_tv_center));
        assertEquals("美食", label(shops, R.id.tv_all_classify));
        assertEquals("南山区", label(shops, R.id.tv_all_city));
        // 默认排序: the server's order
        assertEquals(Arrays.asList("蜀香火锅(南山店)", "海岸西餐厅"), names(shops));
        // Position 1 is the first shop row, so both the offer count and the opened id belong to
        // S0001.
        assertEquals("共有5个优惠活动", text(row(list(shops, R.id.near_xlv), 1), R.id.product_tv_action));
        list(shops, R.id.near_xlv).performItemClick(null, 1, 0);
        Intent shop = next(shops);
        assertEquals(BusinessActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("S0001", shop.getStringExtra("DATA"));
    }

    @Test
    public void filtersBySortAreaAndSubCategory() {
        ShopListActivity shops = open(homeCell(0), 2);

        // Sort row 2 reverses the two shops. Area row 0 widens the list to three, now led by a
        // shop from another district.
        choose(shops, R.id.near_xlv, R.id.ll_all_sort, 2, 2);
        assertEquals(Arrays.asList("海岸西餐厅", "蜀香火锅(南山店)"), names(shops));
        choose(shops, R.id.near_xlv, R.id.ll_all_city, 0, 3);
        assertEquals("福田老街小吃", names(shops).get(0));

        click(shops.getWindow().getDecorView(), R.id.ll_all_classify);
        ListView children = menu(R.id.list_menu2);
        // Only the child level is picked here, because the parent is already the category the
        // screen was opened with. Child 1 leaves one shop and also replaces the title.
        assertEquals(4, children.getAdapter().getCount());
        pick(children, 1);
        await(() -> list(shops, R.id.near_xlv).getAdapter().getCount() == 3);
        assertEquals("火锅", label(shops, R.id.base_title_tv_center));
        assertEquals(Arrays.asList("蜀香火锅(南山店)"), names(shops));
    }

    @Test
    public void loadsPageByPageToTheLast() {
        // Ten copies of S0002 give the category twelve shops. The first page holds 10 (count 12)
        // and the last holds 2 (count 14), so the copy named with 10 sits at index 11.
        server.copyShop("S0002", 10);
        ShopListActivity shops = open(homeCell(0), 10);
        ListView list = list(shops, R.id.near_xlv);
        assertEquals("查看更多", text(footer(list), R.id.xlistview_footer_hint_textview));

        click(footer(list), R.id.xlistview_footer_content);
        await(() -> list.getAdapter().getCount() == 14);
        assertEquals("没有更多了", text(footer(list), R.id.xlistview_footer_hint_textview));
        assertEquals("海岸西餐厅 10", names(shops).get(11));
    }

    @Test
    public void aServerErrorOnTheNextPageKeepsTheShopsShown() throws Exception {
        server.copyShop("S0002", 10);
        ListView list = list(open(homeCell(0), 10), R.id.near_xlv);
        // From here the backend fails, so the next-page request gets an error, which the toast
        // below confirms.
        backendFails(200);
        click(footer(list), R.id.xlistview_footer_content);
        await(() -> "服务器内部错误".equals(toast()));
        // The failed page leaves the ten shops already shown (count 12) and keeps the load-more
        // hint rather than the finished one.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("查看更多", text(footer(list), R.id.xlistview_footer_hint_textview));
    }

    @Test
    public void allCategoriesOpenTheShopsOfASubCategory() {
        // Cell 7 opens the all-categories screen instead of a shop list.
        MoreCategoryActivity more = Robolectric.buildActivity(MoreCategoryActivity.class, homeCell(7)).setup().get();
        ListView list = list(more, R.id.more_category_xlv);
        await(() -> list.getAdapter().getCount() == 9);

        assertEquals("全部分类", ((TextView) more.findViewById(R.id.base_title_tv_center)).getText().toString());
        // Row 1 is the first category, and its own grid lists its sub-categories. Tapping one
        // starts ShopListActivity with that sub-category's title and id.
        android.view.View food = row(list, 1);
        assertEquals("美食", text(food, R.id.more_category_adapter_tv));
        GridView children = (GridView) food.findViewById(R.id.more_category_adapter_mgv);
        assertEquals(3, children.getCount());
        row(children, 1).performClick();
        Intent shops = next(more);
        assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
        assertEquals("西餐", shops.getStringExtra("ExtraTitle"));
        assertEquals("12", shops.getStringExtra("ExtraID"));
    }
}
