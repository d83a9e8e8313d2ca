/*
 * Drives the home screen's nearby tab under Robolectric against the server field, checking the
 * shop list, its area, category and sort menus, its paged loading and the screens a tap opens.
 * Each test starts from near(), which switches to tab 1 and waits for the first shops. names()
 * then reads shop titles from the list. The list's adapter holds two rows besides the shops, so
 * one shop gives a count of 3.
 */
package com.fennotix.user.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.BaiduMapActivity;
import com.fennotix.user.activity.BusinessActivity;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.fragment.NearFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearTest extends HomeTestCase {

    /**
     * Tab 1 loads its shops after the switch. A count above 2 means at least one shop row has
     * arrived beside the two extra rows, so assertions made right after this see data.
     */
    private HomeActivity near() {
        HomeActivity home = home();
        tab(home, 1);
        await(() -> shops(home).getAdapter().getCount() > 2);
        return home;
    }

    private static ListView shops(HomeActivity home) {
        return list(home, R.id.near_xlv);
    }

    private static List<String> names(HomeActivity home) {
        // Reading starts at adapter position 1 because position 0 is not a shop: a tap on position
        // 2 opens S0002, the second shop.
        return rows(shops(home), 1, R.id.product_near_tv_title);
    }

    private static String label(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void choose(HomeActivity home, int menu, int row, int count) {
        // Every menu on this tab reloads the same list. The last argument matches the number of
        // shops the following assertions expect once the reload is done.
        choose(home, R.id.near_xlv, menu, row, count);
    }

    /** The districts the area menu is built from: the tab asks for them apart from the shops. */
    private static List<?> areas(HomeActivity home) {
        try {
            // cityList is private, so it is read by reflection from the fragment the tab registers
            // under the tag "near". A reflection failure becomes an AssertionError, which fails
            // the test without a checked exception.
            Field field = NearFragment.class.getDeclaredField("cityList");
            field.setAccessible(true);
            return (List<?>) field.get(home.getSupportFragmentManager().findFragmentByTag("near"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheShopsNearbyAndOpensOne() {
        HomeActivity home = near();

        // The area label starts on the default district, and only that district's three shops are
        // listed, not all five.
        assertEquals("南山区", label(home, R.id.tv_all_city));
        assertEquals(Arrays.asList("蜀香火锅(南山店)", "海岸西餐厅", "南山如意酒店"), names(home));
        assertEquals("300.00m", text(row(shops(home), 1), R.id.product_near_tv_dictance));
        // Position 2 is the second shop row; the intent carries that shop's id and the same
        // position as ExtraID.
        shops(home).performItemClick(null, 2, 0);
        Intent shop = next(home);
        assertEquals(BusinessActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("S0002", shop.getStringExtra("DATA"));
        assertEquals(2, shop.getIntExtra("ExtraID", 0));

        // The map button starts the map screen with Extra set to "map".
        click(home.getWindow().getDecorView(), R.id.image_map);
        Intent map = next(home);
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("map", map.getStringExtra("Extra"));
    }

    @Test
    public void filtersByArea() {
        HomeActivity home = near();
        // The area menu is built from its own request, so the test waits for it; otherwise choose
        // would find no rows to tap.
        await(() -> !areas(home).isEmpty());

        // Area row 2 narrows the list to one shop; row 0 brings back the whole city and all five
        // shops.
        choose(home, R.id.ll_all_city, 2, 1);
        assertEquals("福田区", label(home, R.id.tv_all_city));
        assertEquals(Arrays.asList("福田老街小吃"), names(home));
        choose(home, R.id.ll_all_city, 0, 5);
        assertEquals("全城", label(home, R.id.tv_all_city));
    }

    @Test
    public void filtersByCategoryAndSubCategory() {
        HomeActivity home = near();

        click(home.getWindow().getDecorView(), R.id.ll_all_classify);
        // The child list is taken before the parent is picked. It is the same view that then
        // refills, so its count is read through this reference.
        ListView children = menu(R.id.list_menu2);
        pick(menu(R.id.list_menu), 1);
        // Parent row 1 has four child rows. Child 2 leaves one shop, which is an adapter count of
        // 3 with the two extra rows.
        assertEquals(4, children.getAdapter().getCount());
        pick(children, 2);
        await(() -> shops(home).getAdapter().getCount() == 3);
        assertEquals("西餐", label(home, R.id.tv_all_classify));
        assertEquals(Arrays.asList("海岸西餐厅"), names(home));

        // the whole parent category
        click(home.getWindow().getDecorView(), R.id.ll_all_classify);
        // Child row 0 stands for the parent as a whole, so the label falls back to the parent and
        // two shops return (count 4).
        pick(menu(R.id.list_menu2), 0);
        await(() -> shops(home).getAdapter().getCount() == 4);
        assertEquals("美食", label(home, R.id.tv_all_classify));
        assertEquals(Arrays.asList("蜀香火锅(南山店)", "海岸西餐厅"), names(home));
    }

    @Test
    public void sortsEachWay() {
        HomeActivity home = near();
        // Starting from the whole city means every sort is checked over all five shops.
        choose(home, R.id.ll_all_city, 0, 5);
        assertEquals(Arrays.asList("蜀香火锅(南山店)", "海岸西餐厅", "福田老街小吃", "星光KTV", "南山如意酒店"), names(home));

        // Each sort row reorders the same five shops, and each order asserted here is the server's
        // answer for that row.
        choose(home, R.id.ll_all_sort, 1, 5);
        assertEquals("离我最近", label(home, R.id.tv_all_sort));
        assertEquals(Arrays.asList("蜀香火锅(南山店)", "海岸西餐厅", "南山如意酒店", "福田老街小吃", "星光KTV"), names(home));
        choose(home, R.id.ll_all_sort, 2, 5);
        assertEquals(Arrays.asList("南山如意酒店", "福田老街小吃", "海岸西餐厅", "蜀香火锅(南山店)", "星光KTV"), names(home));
        choose(home, R.id.ll_all_sort, 3, 5);
        assertEquals(Arrays.asList("福田老街小吃", "星光KTV", "蜀香火锅(南山店)", "海岸西餐厅", "南山如意酒店"), names(home));
        choose(home, R.id.ll_all_sort, 4, 5);
        assertEquals(Arrays.asList("南山如意酒店", "海岸西餐厅", "蜀香火锅(南山店)", "星光KTV", "福田老街小吃"), names(home));
        // Going back to row 0 restores the default label and puts the server's first shop back at
        // the top.
        choose(home, R.id.ll_all_sort, 0, 5);
        assertEquals("默认排序", label(home, R.id.tv_all_sort));
        assertEquals("蜀香火锅(南山店)", names(home).get(0));
    }

    @Test
    public void loadsPageByPageToTheLast() {
        // Ten copies of S0001 bring the default district to 13 shops. The first page of 10 gives a
        // count of 12 and the last page of 3 gives 15, so the copy named with 10 sits at index 12.
        server.copyShop("S0001", 10);
        HomeActivity home = near();
        await(() -> shops(home).getAdapter().getCount() == 12);
        assertEquals("查看更多", text(footer(shops(home)), R.id.xlistview_footer_hint_textview));

        // Tapping the footer asks for the next page; once that page is the last one, the footer
        // hint changes.
        click(footer(shops(home)), R.id.xlistview_footer_content);
        await(() -> shops(home).getAdapter().getCount() == 15);
        assertEquals("没有更多了", text(footer(shops(home)), R.id.xlistview_footer_hint_textview));
        assertEquals("蜀香火锅(南山店) 10", names(home).get(12));
    }
}
