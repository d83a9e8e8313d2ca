/*
 * Checks the map screen in its two modes. Opened with the Extra map, it marks the shops around and
 * opens a shop from a marker's popup. Opened from a shop's address row, it plans a route to that
 * shop. The tests read the map's listeners, info window and route from private fields with
 * field(), and call the marker listener directly. Each change of route mode is followed by an
 * await on the type of the route it produces.
 */
package com.fennotix.user.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.fennotix.user.R;
import com.fennotix.user.activity.BaiduMapActivity;
import com.fennotix.user.activity.BusinessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The map of the shops around, and the route to a shop. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends ShopTestCase {

    static RouteLine route(BaiduMapActivity map) {
        // Null when no route was found, as the last test expects.
        return (RouteLine) field(map, "routeLine");
    }

    /** The map screen as the shop screen's address row opens it. */
    static BaiduMapActivity routeToShop() {
        BusinessActivity shop = openShop("S0001", 1, "蜀香火锅(南山店)");
        click(root(shop), R.id.re_navi);
        return opened(shop, BaiduMapActivity.class);
    }

    @Test
    public void marksTheShopsAroundAndOpensOneFromItsPopup() {
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, new Intent().putExtra("Extra", "map")).setup().get();
        @SuppressWarnings("unchecked")
        List<Marker> markers = (List<Marker>) field(map, "markers");
        // The marker list fills once the shops around have loaded; six are expected.
        await(() -> markers.size() == 6);
        Marker nearest = markers.get(0);
        // Marker 0 sits at the latitude of S0001, the same point the route test below ends at.
        assertEquals(22.5405, nearest.getPosition().latitude, 1e-9);

        BaiduMap baiduMap = (BaiduMap) field(map, "baiduMap");
        ((BaiduMap.OnMarkerClickListener) field(baiduMap, "markerClickListener")).onMarkerClick(nearest);
        View popup = (View) field(field(baiduMap, "infoWindow"), "view");
        assertEquals("蜀香火锅(南山店)", ((TextView) popup.findViewById(R.id.shop_name)).getText().toString());
        popup.findViewById(R.id.ll_shopinfo).performClick();
        Intent shop = shadowOf(map).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("S0001", shop.getStringExtra("DATA"));
        // The shop screen gets the same shop code and numeric id that openShop passes, S0001 and
        // 1.
        assertEquals(1, shop.getIntExtra("ExtraID", 0));
    }

    @Test
    public void routesToTheShopByCarOnFootAndByBusThenNavigates() {
        BaiduMapActivity map = routeToShop();
        // Driving is the first route planned, with no tap.
        await(() -> route(map) instanceof DrivingRouteLine);
        LatLng from = route(map).getStarting().getLocation();
        LatLng to = route(map).getTerminal().getLocation();
        assertEquals(22.5431, from.latitude, 1e-9);
        assertEquals(113.9298, from.longitude, 1e-9);
        // The end point is the shop, at the same latitude as the first marker in the test above.
        assertEquals(22.5405, to.latitude, 1e-9);
        assertEquals(113.9305, to.longitude, 1e-9);

        click(root(map), R.id.map_walk);
        await(() -> route(map) instanceof WalkingRouteLine);
        click(root(map), R.id.map_bus);
        await(() -> route(map) instanceof TransitRouteLine);

        // without the map app: the offer to download it
        click(root(map), R.id.map_navi);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", text(offer, R.id.text_content));
        click(offer.getWindow().getDecorView(), R.id.negativeButton);
        // Declining the offer starts nothing.
        assertNull(shadowOf(map).getNextStartedActivity());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.baidu.BaiduMap";
        // Registering the package with the shadow package manager makes the map app count as
        // installed.
        shadowOf(map.getPackageManager()).installPackage(app);
        click(root(map), R.id.map_navi);
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navi.getPackage());
        // The navigation link carries the route's end point as latitude, then longitude.
        assertEquals("baidumap://map/navi?location=22.5405,113.9305", navi.getDataString());
    }

    @Test
    public void findsNoRouteWithoutAStartPoint() {
        // System properties are shared by the whole JVM, so the finally block clears this one even
        // when an assertion fails, keeping it out of later tests.
        System.setProperty("location.none", "true");
        try {
            BaiduMapActivity map = routeToShop();
            later(100);
            click(root(map), R.id.map_bus);
            await(() -> "抱歉，未找到结果".equals(toast()));
            // No route line is kept after the failed search.
            assertNull(route(map));
        } finally {
            System.clearProperty("location.none");
        }
    }
}
