package com.fennotix.user.personal;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennotix.user.AppTestCase;
import com.fennotix.user.R;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.UserApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BiConsumer;

/** Helpers of the personal-centre, settings and wallet tests. */
abstract class PersonalTestCase extends AppTestCase {

    /** The home screen on the tab with this tag, as a tap on the tab bar shows it. */
    static HomeActivity homeTab(String tag) {
        // start() brings up a fresh HomeActivity; switching the TabHost by tag skips the tab bar.
        // The tag must be one the home screen registers, such as "personal" or "setting".
        HomeActivity home = start(HomeActivity.class);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        return home;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a button of the dialog shown last (R.id.positiveButton / negativeButton). */
    static void dialogButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    /** The data rows of an XListView (without its header and "load more" rows). */
    static int rows(ListView list) {
        // Header and footer rows are part of getCount(). For example, 1 header + 2 data rows + 1
        // footer gives a count of 4 and 2 rows here.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int i) {
        // i counts data rows from 0. A null convertView asks the adapter for a fresh view, so this
        // works for rows not laid out on screen.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The "load more" row of an XListView. */
    static View footer(ListView list) {
        // The last adapter position is taken as the footer.
        return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
    }

    static String footerHint(ListView list) {
        return text(footer(list), R.id.xlistview_footer_hint_textview);
    }

    /** Swipes a shown row to the left, as the user does to uncover its delete button. */
    static View swipe(ListView list, int i) {
        // getChildAt only indexes children on screen, so the first visible position is subtracted.
        // The row must be shown, or this is null.
        View row = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // Starts 10 px inside the right edge and keeps y on the row's middle. Down, moves of 150
        // px and 400 px, then up, 10 ms apart. The gesture is purely horizontal.
        float x = list.getWidth() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x - 400, y, 0));
        return row;
    }

    /** Makes one of the app's UserApi calls as a screen would, and returns its data. */
    static String call(BiConsumer<UserApi, ResponseCallback<ExecResult<String>>> request) {
        // A one-element array lets the callback store a result while the local stays effectively
        // final.
        final String[] data = new String[1];
        request.accept(UserApi.getInstance(RuntimeEnvironment.getApplication()),
                new ResponseCallback<ExecResult<String>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                        // String.valueOf gives "null" for missing data, so the await below still
                        // ends. Only onResult fills the slot.
                        data[0] = String.valueOf(response.data);
                    }
                });
        await(() -> data[0] != null);
        return data[0];
    }

    /** An order of the activity paid at the shop (or from the balance with the pay password); returns its code. */
    static String order(String activityId, String money, boolean fromBalance) {
        // The balance payment sends the seed pay password and flag "1". The shop payment sends an
        // empty password and "0".
        return call((api, cb) -> api.createOrder(money, fromBalance ? SEED_PAY_PASSWORD : "", activityId,
                fromBalance ? "1" : "0", cb));
    }
}
