package com.fennotix.user.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennotix.user.AppTestCase;
import com.fennotix.user.R;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.PopupHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home tab reached as a user reaches it, and the few steps the home and shop tests share. */
abstract class HomeTestCase extends AppTestCase {

    /**
     * These static fields outlive a test. Without the reset, a menu position or an open pop-up
     * from one test would carry into the next.
     */
    @Before
    public void resetMenus() {
        PopupHelper.showing = false;
        AppState.areaPosition = 0;
        AppState.classifyPosition = 0;
        AppState.subClassifyPosition = 0;
        AppState.sortPosition = 0;
        AppState.selectedIndex = 0;
    }

    @After
    public void clearLocation() {
        System.clearProperty("location.none");
    }

    /** The app's home screen once it has located the user and shown the hot activities. */
    protected HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // More than 4 rows means at least one activity beyond the three header rows and the
        // footer. The city ID stays empty until locating finishes.
        await(() -> AppState.homeArea.getCityID().length() > 0 && list(home, R.id.hot_xlv).getAdapter().getCount() > 4);
        return home;
    }

    /** Switches to a tab of the home screen as a tap on it does. */
    protected static void tab(Activity home, int index) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        await(() -> true);
    }

    protected static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** The content of the pop-up shown last, once there is one. */
    protected static View popup() {
        // The latest pop-up window may still be null just after a tap, until the pop-up opens.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A list of the pop-up menu showing, once it has its rows (the category menu opens when they arrive). */
    protected static ListView menu(int id) {
        await(() -> {
            android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The latest pop-up may be one already dismissed, so the wait also needs it showing
            // and its list filled.
            return p != null && p.isShowing() && ((ListView) p.getContentView().findViewById(id)).getAdapter() != null;
        });
        return (ListView) popup().findViewById(id);
    }

    /** The row a list or grid shows at a position (list positions count the header rows). */
    protected static View row(android.widget.AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a new row as it would for display, not the
        // view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row of a drop-down menu (its rows handle their own taps). */
    protected static void pick(ListView menu, int position) {
        row(menu, position).performClick();
    }

    /** Opens a filter menu, taps a row of its first column and waits for count shops in the list. */
    protected static void choose(Activity a, int listId, int menu, int row, int count) {
        click(a.getWindow().getDecorView(), menu);
        pick(menu(R.id.list_menu), row);
        // The 2 extra rows are the header and the load-more footer, so a count of 3 waits for 5
        // rows.
        await(() -> list(a, listId).getAdapter().getCount() == count + 2);
    }

    /** The texts of one view of each data row of a list whose rows start at position first. */
    protected static List<String> rows(ListView list, int first, int id) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<String>();
        // Stops before the last position, which is the footer.
        for (int i = first; i < adapter.getCount() - 1; i++) {
            out.add(text(adapter.getView(i, null, list), id));
        }
        return out;
    }

    /** The load-more row under a list: its text, and a tap on it loads the next page. */
    protected static View footer(ListView list) {
        return row(list, list.getAdapter().getCount() - 1);
    }

    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
