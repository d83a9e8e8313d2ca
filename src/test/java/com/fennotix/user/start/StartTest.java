/*
 * Checks where StartActivity leads after its splash, depending on the BOOTED, LOGINED and TICKET
 * preferences and on the server's answer to a saved ticket. It also checks the GuideActivity
 * pager, whose last page sets BOOTED. Tests set the preferences before start() builds the
 * activity, move time with later or wait with await, and read the next screen through started().
 * The ticket tests imitate a new process by clearing AppState.loginUser and resetting ApiClient,
 * so only the saved preferences remain.
 */
package com.fennotix.user.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fennotix.user.R;
import com.fennotix.user.activity.GuideActivity;
import com.fennotix.user.activity.StartActivity;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash's routes and the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StartCase {

    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance();
    }

    /**
     * Each call builds a new StartActivity, so the splash image test can start twice and see what
     * the first start saved.
     */
    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void firstRunShowsTheGuideAfterTheSplash() {
        StartActivity start = start();
        // Nothing is started at 2000 ms but the guide is by 2600 ms, so the splash delay lies
        // between the two.
        later(2000);
        assertNull(started(start));
        later(600);
        assertEquals("GuideActivity", started(start));
        assertTrue(start.isFinishing());
        assertNotNull(AppState.pushClientId);
    }

    @Test
    public void guideLastPageSetsBootedAndOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View next = guide.findViewById(R.id.guide_next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
        // Four pages; the next button is shown only on the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, next.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The click saves BOOTED so later starts skip the guide, which
        // bootedWithoutLoginOpensLogin sets up directly.
        assertTrue(prefs().getBoolean("BOOTED", false));
        assertEquals("LoginActivity", started(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void bootedWithoutLoginOpensLogin() {
        prefs().putBoolean("BOOTED", true);
        StartActivity start = start();
        // 2500 ms is past the splash delay bounded in the first test.
        later(2500);
        assertEquals("LoginActivity", started(start));
    }

    @Test
    public void ticketFromLoginLeadsHomeWithUserInfoFromServer() {
        login();
        // a new process: only the saved preferences remain
        AppState.loginUser = null;
        ApiClient.reset();
        prefs().putBoolean("BOOTED", true);
        StartActivity start = start();
        // The start fetches the user's info with the saved ticket; the nickname and invite code
        // must come back from the server.
        await(() -> AppState.loginUser != null);
        assertEquals("小明", AppState.loginUser.getInfo().getNickname());
        assertEquals("FX0001", AppState.loginUser.getInviteCode());
        later(2500);
        assertEquals("HomeActivity", started(start));
    }

    @Test
    public void unknownTicketGets401AndOpensLogin() {
        prefs().putBoolean("BOOTED", true);
        prefs().putBoolean("LOGINED", true);
        // The server does not know this ticket; its 401 must clear LOGINED and the user and lead
        // to login with a toast.
        prefs().putString("TICKET", "0123456789abcdef");
        StartActivity start = start();
        // Waits on a started intent itself instead of a fixed time.
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals("LoginActivity", started(start));
        assertEquals("请先登录", toast());
        assertFalse(prefs().getBoolean("LOGINED", true));
        assertNull(AppState.loginUser);
    }

    @Test
    public void serverErrorOnUserInfoStillLeadsHome() throws Exception {
        prefs().putBoolean("BOOTED", true);
        prefs().putBoolean("LOGINED", true);
        prefs().putString("TICKET", "0123456789abcdef");
        // All requests now fail with 500; a failed user-info call still leads home, unlike the
        // 401, which logs out.
        backendFails(500);
        StartActivity start = start();
        // Each poll moves time by 500 ms so the splash timer can fire while waiting.
        await(() -> {
            later(500);
            return shadowOf(start).peekNextStartedActivity() != null;
        });
        assertEquals("HomeActivity", started(start));
    }

    @Test
    public void splashImageIsSavedAndShownOnNextStart() {
        prefs().putBoolean("BOOTED", true);
        StartActivity first = start();
        // No image is saved on a first start, so the view stays invisible while the image URL is
        // fetched and saved as START_IMG.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.start_xiv).getVisibility());
        await(() -> !prefs().getStringOrEmpty("START_IMG").isEmpty());
        assertEquals("http://admin.market.example/img/start/splash1.png", prefs().getStringOrEmpty("START_IMG"));

        // A second start finds START_IMG, shows the view and loads the saved image into it.
        ImageView splash = (ImageView) start().findViewById(R.id.start_xiv);
        assertEquals(View.VISIBLE, splash.getVisibility());
        await(() -> splash.getDrawable() != null);
    }
}
