/*
 * Tests the home screen from start to finish: locating the user, the area and category grids, the
 * hot activities list, the ad banner, and where each tap leads. home() from the shared base builds
 * the screen and waits until a city is set and the hot list holds data. AppState.homeArea holds
 * the area that every test checks. Positions in the hot list count three header rows, and rows
 * stops before the footer, so a list of n activities has n plus 4 items. An area change comes
 * either from the area pop-up or from the city list's result with code 12, and afterwards the home
 * title and the hot list reload.
 */
package com.fennotix.user.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActionActivity;
import com.fennotix.user.activity.CityListActivity;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.activity.MoreCategoryActivity;
import com.fennotix.user.activity.SearchActivity;
import com.fennotix.user.activity.ShopListActivity;
import com.fennotix.user.activity.WebActivity;
import com.fennotix.user.ad.AdDatabaseHelper;
import com.fennotix.user.bean.ADBean;
import com.fennotix.user.session.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeTestCase {

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.tv_current_city)).getText().toString();
    }

    private static GridView grid(HomeActivity home, int id) {
        return (GridView) home.findViewById(id);
    }

    @Test
    public void locatesTheUserAndShowsTheHomeOfTheDistrict() throws Exception {
        // The ad table may already hold rows, so its size is read before the home screen loads;
        // the check below then proves exactly three were added.
        long saved = AdDatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getAdDao().countOf();
        HomeActivity home = home();

        assertEquals("南山区", title(home));
        assertEquals("1", AppState.homeArea.getCityID());
        assertEquals("440300", AppState.homeArea.getCityCode());
        assertEquals("101", AppState.homeArea.getDistrictID());
        // The longitude is a double, so it is compared within 1e-6.
        assertEquals(113.9298, AppState.homeArea.getLongitude(), 1e-6);
        // Eight category cells, the last being 更多, and two recommended activities.
        await(() -> grid(home, R.id.grid_classify).getCount() == 8 && grid(home, R.id.grid_recomend).getCount() == 2);
        assertEquals("美食", text(row(grid(home, R.id.grid_classify), 0), R.id.item_text));
        assertEquals("更多", text(row(grid(home, R.id.grid_classify), 7), R.id.item_text));
        assertEquals("西冷牛排套餐", text(row(grid(home, R.id.grid_recomend), 1), R.id.item_title));
        // hot activities of the district's shops, best sellers first: a single page
        ListView hot = list(home, R.id.hot_xlv);
        // Seven activities read from position 3 mean an adapter count of 7 + 3 headers + 1 footer
        // = 11.
        assertEquals(Arrays.asList("双人火锅套餐", "午市单人餐", "西冷牛排套餐", "四人火锅套餐", "标准间一晚", "100元代金券", "夜宵小火锅"),
                rows(hot, 3, R.id.item_title));
        assertEquals("活动时间：2024-03-01 至 2030-12-31", text(row(hot, 3), R.id.item_des));
        // There is a single page, so the footer says there is nothing more to load.
        assertEquals("没有更多了", text(footer(hot), R.id.xlistview_footer_hint_textview));
        // the city's three ads in the banner, kept in the ad table
        await(() -> ((android.widget.Gallery) home.findViewById(R.id.adGallery)).getAdapter() != null);
        // The banner shows one indicator point per ad, so three ads give three points.
        assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.gallery_point_linear)).getChildCount());
        assertEquals("美食狂欢季", ((ADBean) ((android.widget.Gallery) home.findViewById(R.id.adGallery)).getSelectedItem()).getTitle());
        assertEquals(saved + 3, AdDatabaseHelper.getInstance(home).getAdDao().countOf());
    }

    @Test
    public void eachPartOfTheHomeOpensItsScreen() {
        HomeActivity home = home();
        await(() -> grid(home, R.id.grid_classify).getCount() == 8 && grid(home, R.id.grid_recomend).getCount() == 2);

        // The first category opens the shop list, with its title and ID as extras.
        row(grid(home, R.id.grid_classify), 0).performClick();
        Intent shops = next(home);
        assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
        assertEquals("美食", shops.getStringExtra("ExtraTitle"));
        assertEquals("1", shops.getStringExtra("ExtraID"));
        row(grid(home, R.id.grid_classify), 7).performClick();
        assertEquals(MoreCategoryActivity.class.getName(), next(home).getComponent().getClassName());
        row(grid(home, R.id.grid_recomend), 0).performClick();
        Intent best = next(home);
        assertEquals(BusinessActionActivity.class.getName(), best.getComponent().getClassName());
        assertEquals("A001", best.getStringExtra("DATA"));
        // Hot list position 5 is the third data row after the three headers, and it opens activity
        // A006.
        row(list(home, R.id.hot_xlv), 5).performClick();
        assertEquals("A006", next(home).getStringExtra("DATA"));

        // the banner: type 10 a category's shops, 20 a web page, 30 an activity
        android.widget.Gallery ads = (android.widget.Gallery) home.findViewById(R.id.adGallery);
        await(() -> ads.getAdapter() != null);
        // Positions 0 to 2 are the three ads in order, one of each type.
        ads.performItemClick(null, 0, 0);
        Intent ad = next(home);
        assertEquals(ShopListActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("美食", ad.getStringExtra("ExtraTitle"));
        ads.performItemClick(null, 1, 0);
        ad = next(home);
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://admin.market.example/app/page/guide.html", ad.getStringExtra("ExtraWebUrl"));
        ads.performItemClick(null, 2, 0);
        ad = next(home);
        assertEquals(BusinessActionActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("A001", ad.getStringExtra("DATA"));

        click(home.getWindow().getDecorView(), R.id.home_search);
        assertEquals(SearchActivity.class.getName(), next(home).getComponent().getClassName());
        click(home.getWindow().getDecorView(), R.id.home_share);
        // The share button opens a pop-up holding the share grid rather than an activity.
        assertTrue(popup().findViewById(R.id.umshare_grid) != null);
    }

    @Test
    public void aDistrictOrTheWholeCityFromTheAreaPopup() {
        HomeActivity home = home();

        click(home.getWindow().getDecorView(), R.id.home_area);
        GridView areas = (GridView) popup().findViewById(R.id.grid_area);
        await(() -> areas.getCount() == 4);
        assertEquals("全城", text(row(areas, 0), R.id.item_title));
        // resetMenus set the index to 0, and opening the pop-up marks index 1, the row after 全城,
        // as the selected district.
        assertEquals(1, AppState.selectedIndex);
        // Row 2 is 福田区; a count of five means one hot activity, at position 3.
        row(areas, 2).performClick();
        await(() -> "福田区".equals(title(home)) && list(home, R.id.hot_xlv).getAdapter().getCount() == 5);
        assertEquals("102", AppState.homeArea.getDistrictID());
        assertEquals(Arrays.asList("肠粉早餐"), rows(list(home, R.id.hot_xlv), 3, R.id.item_title));

        click(home.getWindow().getDecorView(), R.id.home_area);
        GridView areas2 = (GridView) popup().findViewById(R.id.grid_area);
        await(() -> areas2.getCount() == 4);
        // Row 0, 全城, turns the area into the whole city: the district ID is emptied and the hot
        // list grows to nine activities.
        row(areas2, 0).performClick();
        await(() -> "深圳".equals(title(home)) && list(home, R.id.hot_xlv).getAdapter().getCount() == 13);
        assertTrue(AppState.homeArea.isCity());
        assertEquals("", AppState.homeArea.getDistrictID());
        assertEquals("肠粉早餐", rows(list(home, R.id.hot_xlv), 3, R.id.item_title).get(0));
    }

    @Test
    public void aCityPickedFromTheCityList() {
        HomeActivity home = home();
        click(home.getWindow().getDecorView(), R.id.home_area);
        click(popup(), R.id.re_area_more);
        Intent intent = next(home);
        assertEquals(CityListActivity.class.getName(), intent.getComponent().getClassName());

        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        ListView list = list(cities, R.id.city_list);
        await(() -> list.getAdapter() != null);
        // Position 1 is 广州; the list finishes with result code 12, which home then gets through
        // the same intent.
        list.performItemClick(null, 1, 0);
        assertEquals(12, shadowOf(cities).getResultCode());

        shadowOf(home).receiveResult(intent, 12, null);
        await(() -> "广州".equals(title(home)) && list(home, R.id.hot_xlv).getAdapter().getCount() == 5);
        assertEquals("2", AppState.homeArea.getCityID());
        assertEquals("440100", AppState.homeArea.getCityCode());
        assertEquals("", AppState.homeArea.getDistrictID());
        assertEquals(Arrays.asList("洗剪吹"), rows(list(home, R.id.hot_xlv), 3, R.id.item_title));
        // 广州 has no ads: the banner hides once their (empty) list arrives
        await(() -> home.findViewById(R.id.adLayout).getVisibility() == View.GONE);
    }

    @Test
    public void withoutALocationTheUserChoosesTheCity() {
        // The property makes locating fail, and clearLocation in the base removes it after each
        // test.
        System.setProperty("location.none", "true");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // When locating fails, home shows the failure toast and starts the city list by itself.
        await(() -> "定位失败，请选择城市".equals(toast()));
        Intent intent = next(home);
        assertEquals(CityListActivity.class.getName(), intent.getComponent().getClassName());

        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        // Without a location, the located-city row is hidden.
        assertEquals(View.GONE, cities.findViewById(R.id.location_city_ll).getVisibility());
        ListView list = list(cities, R.id.city_list);
        await(() -> list.getAdapter() != null);
        // Position 2 is 深圳, city ID 1, whose hot list holds nine activities.
        list.performItemClick(null, 2, 0);
        shadowOf(home).receiveResult(intent, 12, null);
        await(() -> "深圳".equals(title(home)) && list(home, R.id.hot_xlv).getAdapter().getCount() == 13);
        assertEquals("1", AppState.homeArea.getCityID());
    }
}
