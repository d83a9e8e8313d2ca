/*
 * Checks the search screen, which is built from the intent that the home screen's search box
 * starts. A keyword is entered through the keyboard's search action, and the result list is then
 * filtered, opened and paged. search() waits until the list holds the expected shops plus its two
 * extra rows, so the assertion that follows sees the answer.
 */
package com.fennotix.user.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActivity;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends HomeTestCase {

    /** The search screen as the home title's search box opens it. */
    private Intent searchBox() {
        HomeActivity home = home();
        click(home.getWindow().getDecorView(), R.id.home_search);
        // The intent is returned rather than a started activity, so each test builds
        // SearchActivity from it the way the app launches it.
        return next(home);
    }

    /** Types the keyword and presses the keyboard's search key; waits for count shops. */
    private static void search(SearchActivity search, String keyword, int count) {
        EditText input = (EditText) search.findViewById(R.id.search_keywords_input);
        input.setText(keyword);
        // Setting the text alone does not search; the editor action with IME_ACTION_SEARCH stands
        // for the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list(search, R.id.list).getAdapter().getCount() == count + 2);
    }

    private static List<String> names(SearchActivity search) {
        return rows(list(search, R.id.list), 1, R.id.product_near_tv_title);
    }

    @Test
    public void findsShopsByKeywordAndOpensOne() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchBox()).setup().get();

        // An empty keyword leaves no shops (count 2) and shows a toast instead of results.
        search(search, "", 0);
        assertEquals("输入商家名称", toast());
        search(search, "火锅", 1);
        assertEquals(Arrays.asList("蜀香火锅(南山店)"), names(search));
        list(search, R.id.list).performItemClick(null, 1, 0);
        Intent shop = next(search);
        assertEquals(BusinessActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("S0001", shop.getStringExtra("DATA"));

        click(search.getWindow().getDecorView(), R.id.search_cancle);
        assertTrue(search.isFinishing());
    }

    @Test
    public void filtersByAreaAndCategory() {
        Intent intent = searchBox();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // This keyword matches the three shops of the default district. Area row 0 then widens the
        // list to five, before the category narrows it to one.
        search(search, "深圳市", 3);

        choose(search, R.id.list, R.id.ll_all_city, 0, 5);
        click(search.getWindow().getDecorView(), R.id.ll_all_classify);
        pick(menu(R.id.list_menu), 1);
        pick(menu(R.id.list_menu2), 2);
        await(() -> list(search, R.id.list).getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("海岸西餐厅"), names(search));

        // a new search starts without the last one's category
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search(again, "深圳市", 3);
        assertEquals(Arrays.asList("蜀香火锅(南山店)", "海岸西餐厅", "南山如意酒店"), names(again));
    }

    @Test
    public void loadsPageByPageToTheLast() {
        // Ten copies of S0001 make eleven matches: a first page of 10 (count 12) and a last page
        // of one (count 13).
        server.copyShop("S0001", 10);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchBox()).setup().get();
        search(search, "火锅", 10);
        ListView list = list(search, R.id.list);
        assertEquals("查看更多", text(footer(list), R.id.xlistview_footer_hint_textview));

        click(footer(list), R.id.xlistview_footer_content);
        await(() -> list.getAdapter().getCount() == 13);
        assertEquals("没有更多了", text(footer(list), R.id.xlistview_footer_hint_textview));
    }
}
