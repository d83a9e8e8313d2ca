/*
 * Tests the city list screen as it is reached from the home area pop-up: its rows grouped by
 * letter, the letter bar, and the row for the located city. The cities helper taps the area button
 * and then the pop-up's city row. It builds the list screen with the intent that home started and
 * returns the screen once the list has an adapter. It also writes that intent into intent[0], so a
 * test can hand the list's result back to home with receiveResult. Picks are checked both on the
 * home title and in AppState.homeArea.
 */
package com.fennotix.user.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.CityListActivity;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.session.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CityListTest extends HomeTestCase {

    /** The city list as the home area pop-up's city row opens it. */
    private static CityListActivity cities(HomeActivity home, Intent[] intent) {
        click(home.getWindow().getDecorView(), R.id.home_area);
        click(popup(), R.id.re_area_more);
        // The method already returns the screen, so the intent goes out through the caller's
        // one-element array; the same intent later carries the result back to home.
        intent[0] = next(home);
        // setup takes the screen through create, start and resume, unlike the create-only build in
        // theLocationRowWaitsForTheLocation.
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, intent[0]).setup().get();
        // The city rows arrive asynchronously, and an adapter means they are there.
        await(() -> list(cities, R.id.city_list).getAdapter() != null);
        return cities;
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.tv_current_city)).getText().toString();
    }

    @Test
    public void listsTheCitiesByLetterAndTheLocatedCity() {
        HomeActivity home = home();
        Intent[] intent = new Intent[1];
        CityListActivity cities = cities(home, intent);

        // The title names the current home city, while the location row is filled later, hence the
        // wait.
        assertEquals("当前城市-深圳", ((TextView) cities.findViewById(R.id.base_title_tv_center)).getText().toString());
        await(() -> "深圳 南山区".equals(((TextView) cities.findViewById(R.id.location_city)).getText().toString()));
        ListView list = list(cities, R.id.city_list);
        assertEquals(Arrays.asList("北京", "广州", "深圳"), Arrays.asList(text(row(list, 0), R.id.cityitem_tv_name),
                text(row(list, 1), R.id.cityitem_tv_name), text(row(list, 2), R.id.cityitem_tv_name)));
        // 广州 starts the G group, so its row carries the G letter header.
        assertEquals("G", text(row(list, 1), R.id.cityitem_tv_alpha));

        // a finger on the letter bar's "S" (the 20th of its 27 letters) jumps to 深圳
        View bar = cities.findViewById(R.id.city_myLetterList);
        // The bar is split into 27 equal bands, and 19.5 puts the touch in the middle of the 20th:
        // for a 540 pixel bar y is 390, inside the band from 380 to 400.
        float y = bar.getHeight() * 19.5f / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Either a selection or a scroll to position 2 counts as the jump to 深圳.
        await(() -> list.getSelectedItemPosition() == 2 || list.getFirstVisiblePosition() == 2);
        assertEquals("S", overlay(cities));
    }

    /** The letter shown over the list (the screen adds it to the window manager). */
    private static String overlay(CityListActivity cities) {
        // The overlay is added to the window manager rather than to the activity's views, so the
        // shadow of that service is searched for the first visible TextView; the method returns
        // null if there is none.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(cities.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void theLocationRowWaitsForTheLocation() {
        HomeActivity home = home();
        click(home.getWindow().getDecorView(), R.id.home_area);
        click(popup(), R.id.re_area_more);
        // created, the location not yet come: the row still reads 正在定位…
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, next(home)).create().get();
        click(cities.getWindow().getDecorView(), R.id.location_city);
        // A tap on the unfilled row is ignored: the screen stays open and the home city is
        // unchanged.
        assertFalse(cities.isFinishing());
        assertEquals("深圳", AppState.homeArea.getCity());
    }

    @Test
    public void theLocatedCityAfterAnotherCity() {
        HomeActivity home = home();
        Intent[] intent = new Intent[1];
        CityListActivity cities = cities(home, intent);
        // Position 1 is 广州, and its result code 12 is passed on to home through the saved intent.
        list(cities, R.id.city_list).performItemClick(null, 1, 0);
        shadowOf(home).receiveResult(intent[0], 12, null);
        await(() -> "广州".equals(title(home)) && "2".equals(AppState.homeArea.getCityID()));

        // Opening the list again overwrites intent[0], so the second result goes back with the
        // second request.
        CityListActivity again = cities(home, intent);
        await(() -> "深圳 南山区".equals(((TextView) again.findViewById(R.id.location_city)).getText().toString()));
        click(again.getWindow().getDecorView(), R.id.location_city);
        assertEquals(12, shadowOf(again).getResultCode());
        shadowOf(home).receiveResult(intent[0], 12, null);
        // Choosing the located row sets the home area to the district: the title reads 南山区, the
        // district is 101, and the city is again 1 with code 440300.
        await(() -> "南山区".equals(title(home)) && "101".equals(AppState.homeArea.getDistrictID()));
        assertEquals("1", AppState.homeArea.getCityID());
        assertEquals("440300", AppState.homeArea.getCityCode());
    }
}
