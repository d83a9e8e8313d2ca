/*
 * Checks the home screen's tab bar, built from AppConfig.tabSpecs, and its press-Back-twice exit.
 * home() logs in and builds the screen. tab() finds each tab's fragment by its spec's tag, and
 * titleColor() reads the title colour that marks the selected tab.
 */
package com.fennotix.user.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fennotix.user.AppConfig;
import com.fennotix.user.R;
import com.fennotix.user.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home screen's tabs and its double Back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class HomeTest extends StartCase {

    private HomeActivity home() {
        login();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Fragment tab(HomeActivity home, int i) {
        return home.getSupportFragmentManager().findFragmentByTag(AppConfig.tabSpecs[i].getTag());
    }

    private static int titleColor(TabWidget tabs, int i) {
        return ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabspec_tv_title)).getCurrentTextColor();
    }

    @Test
    public void tabsComeFromAppConfigAndSwitch() {
        HomeActivity home = home();
        TabHost host = (TabHost) home.findViewById(android.R.id.tabhost);
        TabWidget tabs = host.getTabWidget();
        assertEquals(AppConfig.tabSpecs.length, tabs.getTabCount());
        for (int i = 0; i < AppConfig.tabSpecs.length; i++) {
            assertEquals(AppConfig.tabSpecs[i].getTitle(),
                    ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabspec_tv_title)).getText().toString());
        }
        int selected = home.getResources().getColor(R.color.tab_selected_color);
        assertTrue(tab(home, 0).isVisible());
        assertEquals(selected, titleColor(tabs, 0));

        // Switching hides the previous fragment rather than removing it, and swaps the two title
        // colours.
        tabs.getChildTabViewAt(1).performClick();
        assertTrue(tab(home, 1).isVisible());
        // The fragment shown is an instance of the class the spec names.
        assertTrue(AppConfig.tabSpecs[1].getClazz().isInstance(tab(home, 1)));
        assertTrue(tab(home, 0).isHidden());
        assertEquals(selected, titleColor(tabs, 1));
        assertEquals(home.getResources().getColor(R.color.tab_unselected_color), titleColor(tabs, 0));
    }

    @Test
    public void secondBackWithinThreeSecondsExits() {
        HomeActivity home = home();
        home.onBackPressed();
        // The first Back only warns.
        assertEquals("再按一次退出示例应用", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // A second Back straight after finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAfterThreeSecondsOnlyWarnsAgain() {
        HomeActivity home = home();
        home.onBackPressed();
        // 3300 ms is past the three-second window, so the second Back counts as a first press and
        // does not finish.
        later(3300);
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }
}
