/*
 * Exercises the discovery fragment inside HomeActivity, the screen for adding a post with photos,
 * the place picker and the coupon detail. The fragment tests seed messages on the server, switch
 * the tab host to "discovery", run the main looper so the fragment is attached, then read items
 * straight from the list adapters. Media serves as the media store provider so PhotoQuery reads a
 * fixed set of pictures, and it records each cursor it returns so the test can check that all were
 * closed. The place tests depend on AppState.homeArea's GPS flag, which is shared static state.
 */
package com.fennotix.user.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fennotix.user.AppTestCase;
import com.fennotix.user.R;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.discovery.AddDiscoveryActivity;
import com.fennotix.user.discovery.ChooseAddressActivity;
import com.fennotix.user.discovery.CouponsDetailActivity;
import com.fennotix.user.photoselector.media.PhotoQuery;
import com.fennotix.user.session.AppState;
import com.fennotix.user.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The discovery tab, its add screen with the picked photos, and the places near the user. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends AppTestCase {

    /** The media store: three pictures, oldest first; the middle one is a 2 KB thumbnail. It keeps the cursors it hands out. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it outlives the provider instance; the test clears it before querying.
         */
        static final List<Cursor> cursors = new ArrayList<Cursor>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            // Each call ignores the uri, selection and sort and returns the same three rows;
            // values are added by column name, and MatrixCursor.RowBuilder.add(String, Object)
            // skips any column the caller did not request.
            Object[][] photos = {{"/sdcard/DCIM/a.jpg", 100, 50000, "Camera"}, {"/sdcard/DCIM/b.jpg", 200, 2000, "Camera"},
                    {"/sdcard/DCIM/c.jpg", 300, 80000, "Camera"}};
            MatrixCursor c = new MatrixCursor(columns);
            for (Object[] p : photos) {
                MatrixCursor.RowBuilder row = c.newRow();
                row.add(MediaStore.Images.Media.DATA, p[0]).add(MediaStore.Images.Media.DATE_ADDED, p[1])
                        .add(MediaStore.Images.Media.SIZE, p[2]).add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, p[3]);
            }
            // Every cursor handed out is kept so the test can check afterwards that its caller
            // closed it.
            cursors.add(c);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Adapter data(AdapterView<?> view) {
        Adapter a = view.getAdapter();
        // Unwraps the adapter that wraps a list with header and footer views, so counts and
        // positions cover only the data items.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call reports the next start; the
        // regex strips everything up to the last dot, leaving the bare class name, or null when
        // nothing was started.
        return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void tabShowsWelfareAndMessagesAndOpensItsScreens() {
        login();
        for (int i = 1; i <= 4; i++) {
            server.addMessage(SEED_USER, "福利" + i, "满100减" + (i * 10));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("discovery");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = home.getSupportFragmentManager().findFragmentByTag("discovery").getView();
        AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.grid_welfare);
        AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.discovery_xlv);
        // Four messages fill the list, but the grid shows three of them.
        await(() -> data(grid).getCount() == 3 && data(list).getCount() == 4);

        View cell = data(grid).getView(0, null, grid);
        // Newest first: the grid's first cell is the last message added, and row 3 of the list is
        // the first one added.
        assertEquals("福利4", text(cell, R.id.welfare_dai_money));
        assertEquals("满100减40", text(cell, R.id.welfare_content));
        View row = data(list).getView(3, null, list);
        assertEquals("福利1", text(row, R.id.discovery_name));
        assertEquals("满100减10", text(row, R.id.discovery_comment));

        // Tapping the add image opens the add screen; tapping a list row opens the address picker.
        root.findViewById(R.id.image_add).performClick();
        assertEquals("AddDiscoveryActivity", started(home));
        row.performClick();
        assertEquals("ChooseAddressActivity", started(home));
    }

    @Test
    public void listRefreshesOnAPullAndLoadsTheNextPage() {
        login();
        for (int i = 1; i <= 10; i++) {
            server.addMessage(SEED_USER, "消息" + i, "内容" + i);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("discovery");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = home.getSupportFragmentManager().findFragmentByTag("discovery").getView();
        XListView list = (XListView) root.findViewById(R.id.discovery_xlv);
        await(() -> data(list).getCount() == 10);

        // An eleventh message is added after the first page of ten has loaded, so only a refresh
        // can show it.
        server.addMessage(SEED_USER, "消息11", "内容11");
        // The gesture starts near the top, moves down in 50-pixel steps from y 60 to 460 and lifts
        // at 460, which leaves the header in its refreshing state.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 50) { // a finger pulling down, the grown header laid out each frame
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 460, 0));
        TextView header = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
        assertEquals(home.getString(R.string.pull_to_refresh_refreshing_label), header.getText().toString());
        // The refresh keeps the count at ten: the first page is loaded again, now starting with
        // message 11, and the header goes back to the pull label.
        await(() -> data(list).getCount() == 10);
        assertEquals("消息11", text(data(list).getView(0, null, list), R.id.discovery_name));
        assertEquals(10, data(list).getCount());
        assertEquals(home.getString(R.string.pull_to_refresh_pull_label), header.getText().toString());

        TextView footer = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals(home.getString(R.string.xlistview_footer_hint_normal), footer.getText().toString());
        // Tapping the footer loads the next page, which adds only message 1 at index 10, and the
        // footer then says there is nothing more.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        await(() -> data(list).getCount() == 11);
        assertEquals("消息1", text(data(list).getView(10, null, list), R.id.discovery_name));
        assertEquals("没有更多了", footer.getText().toString());
    }

    @Test
    public void addScreenShowsThePickedPhotos() {
        // Registered under the media store authority so PhotoQuery's queries reach Media; the
        // cursor list is cleared because it is static.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        Media.cursors.clear();
        PhotoQuery query = new PhotoQuery(RuntimeEnvironment.getApplication());
        AddDiscoveryActivity add = Robolectric.buildActivity(AddDiscoveryActivity.class).setup().get();
        assertEquals("发表动态", text(add.getWindow().getDecorView(), R.id.base_title_tv_center));

        // The picked list is handed to onActivityResult with result code 16 under the "photos"
        // extra.
        Intent picked = new Intent().putExtra("photos", (Serializable) query.getAllPhotos());
        add.onActivityResult(0, 16, picked);
        AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.grid_images);
        // Two of the three pictures reach the grid.
        assertEquals(2, data(grid).getCount());
        assertEquals(2, query.getAlbums().size());
        assertEquals(2, query.getPhotosInAlbum("Camera").size());
        // each list closes the cursor it read
        assertTrue(Media.cursors.size() == 3 && Media.cursors.stream().allMatch(Cursor::isClosed));

        // Each grid cell has its own delete control; tapping the first one's leaves one picture.
        data(grid).getView(0, null, grid).findViewById(R.id.iv_deleteimg).performClick();
        assertEquals(1, data(grid).getCount());
    }

    @Test
    public void addressScreenListsThePlacesNearTheUser() {
        ChooseAddressActivity off = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) off.findViewById(R.id.grid_address);
        // With the GPS flag off, the picker shows no places.
        assertEquals(0, data(grid).getCount());

        AppState.homeArea.setOpenGPS(true); // as the home tab leaves it once it has located the user
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        AdapterView<?> places = (AdapterView<?>) choose.findViewById(R.id.grid_address);
        // With the flag on, the picker lists two places and toasts the full address.
        await(() -> data(places).getCount() == 2);
        assertEquals("所在位置", text(choose.getWindow().getDecorView(), R.id.base_title_tv_center));
        View first = data(places).getView(0, null, places);
        assertEquals("南山大道", text(first, R.id.address_name));
        assertEquals("深圳南山区南山大道", text(first, R.id.address_detail));
        assertEquals("南山区", text(data(places).getView(1, null, places), R.id.address_name));
        assertEquals("深圳南山区南山大道", toast());

        // the fix again, and the map service can't name it: the loading dialog shown for it closes with the message
        choose.onLocationReceived(AppState.currentLocation);
        ReverseGeoCodeResult unnamed = new ReverseGeoCodeResult();
        unnamed.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        choose.onGetReverseGeoCodeResult(unnamed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("抱歉，未能找到结果", toast());
    }

    @Test
    public void addressScreenClosedBeforeItsFixStopsLocating() {
        AppState.homeArea.setOpenGPS(true);
        // Destroying right after create, before the screen is shown, then running the looper must
        // leave no dialog created.
        Robolectric.buildActivity(ChooseAddressActivity.class).create().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void couponDetailShowsItsLayout() {
        CouponsDetailActivity coupons = Robolectric.buildActivity(CouponsDetailActivity.class).setup().get();
        // Nothing is started when the coupon screen opens.
        assertEquals("立即领取", text(coupons.getWindow().getDecorView(), R.id.coupons_get));
        assertNull(started(coupons));
    }
}
