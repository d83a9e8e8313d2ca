/*
 * Exercises the order, message and followed-shop screens of a logged-in user. Data is created
 * through the app's own API calls, and the tests then drive the lists, which load ten rows a page.
 * nextPage() reads the paging state of the adapter wrapped by the list's header and footer
 * adapter, which shows that a page has arrived even when it adds no rows. openRow() and back() are
 * used as a pair: the first starts a detail screen, the second hands its result to the list as
 * returning from it would.
 */
package com.fennotix.user.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActivity;
import com.fennotix.user.activity.MyConcernActivity;
import com.fennotix.user.activity.MyMsgActivity;
import com.fennotix.user.activity.MyOrderActivity;
import com.fennotix.user.activity.MyOrderInfoActivity;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.session.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Orders and their detail, messages, followed shops. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends PersonalTestCase {

    private static String state(ListView list, int i) {
        return text(row(list, i), R.id.order_tv_pay_state);
    }

    /** The page the list asks for next (the first page has arrived when it is 2). */
    private static int nextPage(ListView list) {
        // The list wraps the DataListAdapter in a HeaderViewListAdapter for its header and footer,
        // so the wrapped adapter is unpacked to reach its page number.
        return ((DataListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getPageNo();
    }

    /** Taps the row; returns the detail screen and the intent it was started with. */
    private static Object[] openRow(MyOrderActivity orders, ListView list, int i) {
        // The position passed includes the header rows, as a real tap reports it, and the view is
        // the row built for that position.
        list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), 0);
        // The intent is peeked, not taken, so it stays queued for opened() and can later be used
        // to deliver the result.
        Intent request = shadowOf(orders).peekNextStartedActivity();
        return new Object[] {opened(orders, MyOrderInfoActivity.class), request};
    }

    private static void back(MyOrderActivity orders, Object[] detail) {
        Activity info = (Activity) detail[0];
        // receiveResult uses the request intent to find the request code, and delivers the result
        // code and data the detail set before finishing.
        shadowOf(orders).receiveResult((Intent) detail[1], shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
    }

    @Test
    public void aNewOrderIsConfirmedByTheShopThenEvaluated() {
        login();
        String code = order("A001", "100", false);
        // as the activity screen opens the orders after the order is placed
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("DATA", code)).setup().get();
        Intent request = shadowOf(orders).peekNextStartedActivity();
        MyOrderInfoActivity info = opened(orders, MyOrderInfoActivity.class);
        await(() -> text(info, R.id.order_tv_pay_state).equals("待确认"));
        assertEquals(code, text(info, R.id.order_tv_num));
        assertEquals("100.00元", text(info, R.id.order_tv_payfor_cash));
        assertEquals(View.VISIBLE, info.findViewById(R.id.myorder_rl_qrcode).getVisibility());

        // The confirmation is made on the server, then the app's notify broadcast makes the open
        // detail reload. The detail then changes state and shows a toast.
        server.confirmOrder(code);
        info.sendBroadcast(new Intent(AppState.NOTIFY_ACTION));
        await(() -> text(info, R.id.order_tv_pay_state).equals("待评价"));
        assertEquals("您的订单已确认！", toast());
        assertEquals(View.VISIBLE, info.findViewById(R.id.myorder_ll_comment).getVisibility());
        // Submitting with no rating is refused. After a rating and a comment the submission goes
        // through, the detail finishes, and the server reports status "30".
        click(root(info), R.id.myorder_info_btn_sumbit);
        assertEquals("请选择星级", toast());
        ((RatingBar) info.findViewById(R.id.myorder_info_ratingbar)).setRating(4);
        type(root(info), R.id.myorder_info_et_comment, "味道不错");
        click(root(info), R.id.myorder_info_btn_sumbit);
        await(info::isFinishing);
        assertEquals("30", server.orderStatus(code));

        // The list refreshes only once the detail's result is delivered, and its one order then
        // shows as finished.
        shadowOf(orders).receiveResult(request, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        ListView list = orders.findViewById(R.id.myorder_xlv);
        await(() -> rows(list) == 1);
        assertEquals("已完成", state(list, 0));
    }

    @Test
    public void onlyFinishedOrCancelledOrdersCanBeDeleted() {
        login();
        String open = order("A001", "100", false);
        String cancelled = order("A002", "50", false);
        server.cancelOrder(cancelled);
        MyOrderActivity orders = start(MyOrderActivity.class);
        ListView list = orders.findViewById(R.id.myorder_xlv);
        // The list is newest first, so the cancelled order, placed second, is row 0. The open
        // order's delete button is hidden.
        await(() -> rows(list) == 2);
        assertEquals("已取消", state(list, 0));
        assertEquals("待确认", state(list, 1));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.order_tv_delete).getVisibility());

        // Deleting asks for confirmation. After the positive button the row goes away and the
        // server marks the order DELETE.
        click(row(list, 0), R.id.order_tv_delete);
        dialogButton(R.id.positiveButton);
        await(() -> rows(list) == 1);
        assertEquals("DELETE", server.orderStatus(cancelled));

        // The open order's detail also hides delete, and the order's server status stays "10".
        MyOrderInfoActivity info = (MyOrderInfoActivity) openRow(orders, list, 0)[0];
        assertEquals(open, text(info, R.id.order_tv_num));
        assertEquals(View.GONE, info.findViewById(R.id.order_tv_delete).getVisibility());
        assertEquals("10", server.orderStatus(open));
    }

    @Test
    public void tabsShowTheirOrdersPageByPageToTheLast() {
        login();
        // Twelve orders with amounts 10 to 21 are placed. The two oldest are cancelled and the
        // newest is confirmed, so the full list shows 10 rows, then 12 after the footer tap.
        String[] codes = new String[12];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = order("A001", String.valueOf(10 + i), false);
        }
        server.cancelOrder(codes[0]);
        server.cancelOrder(codes[1]);
        server.confirmOrder(codes[11]);
        MyOrderActivity orders = start(MyOrderActivity.class);
        ListView list = orders.findViewById(R.id.myorder_xlv);
        String more = orders.getString(R.string.xlistview_footer_hint_normal);
        String last = orders.getString(R.string.xlistview_footer_hint_finished);
        await(() -> rows(list) == 10);
        assertEquals(more, footerHint(list));
        footer(list).performClick();
        await(() -> rows(list) == 12);
        assertEquals(last, footerHint(list));

        // the cancelled orders are the oldest: none on the first page, both on the second
        click(root(orders), R.id.radio_cancel);
        // The cancel tab's first page arrives with no rows, so waiting on the row count would not
        // work; the page number shows the page came.
        await(() -> nextPage(list) == 2);
        assertEquals(0, rows(list));
        assertEquals(more, footerHint(list));
        footer(list).performClick();
        await(() -> rows(list) == 2);
        assertEquals("已取消", state(list, 1));
        assertEquals(last, footerHint(list));

        // back from a detail, the list stays on its tab
        click(root(orders), R.id.radio_uncomment);
        await(() -> rows(list) == 1);
        Object[] detail = openRow(orders, list, 0);
        back(orders, detail);
        // After the result the list reloads page one of the same tab and still shows the single
        // order.
        await(() -> nextPage(list) == 2 && rows(list) == 1);
        assertEquals("待评价", state(list, 0));
    }

    @Test
    public void messagesComePageByPageToTheLast() {
        login();
        // Twelve messages arrive newest first: message 12 tops the first page of 10, and message 1
        // ends the second page.
        for (int i = 1; i <= 12; i++) {
            server.addMessage(SEED_USER, "消息" + i, "内容" + i);
        }
        MyMsgActivity msg = start(MyMsgActivity.class);
        ListView list = msg.findViewById(R.id.mymsg_xlv);
        await(() -> rows(list) == 10);
        assertEquals("消息12", text(row(list, 0), R.id.title));
        assertEquals("内容12", text(row(list, 0), R.id.content));
        footer(list).performClick();
        await(() -> rows(list) == 12);
        assertEquals("消息1", text(row(list, 11), R.id.title));
        assertEquals(msg.getString(R.string.xlistview_footer_hint_finished), footerHint(list));
    }

    @Test
    public void followedShopsAreUnfollowedBySwipeAndOpenTheShop() {
        login();
        // Two shops are followed through the API. The later one is listed first, so row 1 is
        // S0001.
        call((api, cb) -> api.addAttention("S0001", cb));
        call((api, cb) -> api.addAttention("S0002", cb));
        MyConcernActivity concern = start(MyConcernActivity.class);
        ListView list = concern.findViewById(R.id.myconcern_slv);
        await(() -> rows(list) == 2);
        assertEquals("蜀香火锅(南山店)", text(row(list, 1), R.id.product_tv_title));
        // The swipe scrolls the row to the left. Tapping its delete unfollows S0001, leaving only
        // S0002 on the server.
        View shop = swipe(list, 1);
        assertTrue(shop.getScrollX() > 0);
        click(shop, R.id.product_tv_delete);
        await(() -> rows(list) == 1);
        assertEquals("已取消", toast());
        assertEquals(Arrays.asList("S0002"), server.follows(SEED_USER));

        // Position 1 includes the header, so this taps the remaining row 0 and opens its shop.
        list.performItemClick(row(list, 0), 1, 0);
        Intent open = shadowOf(concern).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("S0002", open.getStringExtra("DATA"));
    }
}
