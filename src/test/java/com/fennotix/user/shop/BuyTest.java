/*
 * Covers buying an activity through the pay dialog, where the balance pays as much of the entered
 * total as it can and the rest is left to pay in cash. payDialog opens the dialog and waits for
 * its balance, and pay fills the total, makes sure the balance box is ticked and confirms with a
 * pay password. Each test checks the dialog's remain and cash figures, then what the server
 * recorded: order codes, order status and the balance, which starts at 200.00 for the seeded user.
 */
package com.fennotix.user.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActionActivity;
import com.fennotix.user.activity.BusinessActionWebActivity;
import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.activity.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.concurrent.FutureTask;

/** An activity's detail and buying it through the pay dialog, paying with the balance. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends ShopTestCase {

    /** Opens the pay dialog and waits for the balance it shows. */
    static Dialog payDialog(BusinessActionActivity action) {
        click(root(action), R.id.business_action_btn_payfor);
        Dialog pay = ShadowDialog.getLatestDialog();
        CheckBox useBalance = (CheckBox) pay.findViewById(R.id.dialog_payfor_cb);
        // The box turns enabled once the balance has loaded, and callers read the balance figures
        // right after, so they wait on it here.
        await(useBalance::isEnabled);
        return pay;
    }

    /** Enters the total, ticks "use the balance", types the pay password and confirms. */
    static void pay(Dialog pay, String sum, String payPassword) {
        View root = pay.getWindow().getDecorView();
        type(root, R.id.dialog_payfor_et_sum, sum);
        CheckBox useBalance = (CheckBox) pay.findViewById(R.id.dialog_payfor_cb);
        // performClick toggles the box, so it is clicked only when unticked; a box ticked earlier,
        // or by an earlier pay() on the same dialog, stays ticked.
        if (!useBalance.isChecked()) {
            useBalance.performClick();
        }
        type(root, R.id.dialog_payfor_et_pay_password, payPassword);
        click(root, R.id.positiveButton);
    }

    @Test
    public void showsTheActivityAndBuysItWithTheBalance() {
        login();
        BusinessActionActivity action = openActivity("A001");
        assertEquals("双人火锅套餐", text(action, R.id.business_action_tv_title));
        assertEquals("￥128.00", text(action, R.id.business_action_tv_rebate));
        assertEquals("返现比例5%", text(action, R.id.business_action_tv_rabate_value));
        assertEquals("共有2条评价", text(action, R.id.business_action_tv_evaluate_value));
        assertEquals("活动时间：2024-03-01 至 2030-12-31", text(action, R.id.business_action_tv_time));

        Dialog pay = payDialog(action);
        // 200.00 is the seeded user's balance before any purchase.
        assertEquals("200.00", text(pay, R.id.dialog_payfor_tv_remain_total));
        click(pay.getWindow().getDecorView(), R.id.dialog_payfor_cb);
        // A lone dot in the sum counts as zero, so with the box ticked nothing is taken and the
        // remain stays at the full 200.00.
        type(pay.getWindow().getDecorView(), R.id.dialog_payfor_et_sum, "."); // becomes "0."
        assertEquals("200.00", text(pay, R.id.dialog_payfor_tv_remain));
        // The click above already ticked the box, so pay() leaves it as it is.
        pay(pay, "128", SEED_PAY_PASSWORD);
        // The balance pays all of the 128: 200.00 - 128 = 72.00 remains and 0.00 is left to pay in
        // cash.
        assertEquals("72.00", text(pay, R.id.dialog_payfor_tv_remain));
        assertEquals("0.00", text(pay, R.id.dialog_payfor_tv_pay_money));
        await(() -> shadowOf(action).peekNextStartedActivity() != null);

        Intent order = shadowOf(action).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen receives the code of the order the server holds for the user.
        assertEquals(server.orderCodes(SEED_USER).get(0), order.getStringExtra("DATA"));
        assertEquals("10", server.orderStatus(order.getStringExtra("DATA")));
        assertEquals(new BigDecimal("72.00"), server.balance(SEED_USER));
        // A successful payment also dismisses the dialog.
        assertFalse(pay.isShowing());
    }

    @Test
    public void refusesAWrongPayPasswordAndLetsTheBalancePayPartOfTheTotal() {
        login();
        BusinessActionActivity action = openActivity("A001");
        Dialog pay = payDialog(action);
        pay(pay, "300", "wrong123");
        // The wrong password is reported by a toast, no order is made, and the dialog stays open
        // for another try.
        await(() -> "支付密码错误".equals(toast()));
        assertEquals(Collections.emptyList(), server.orderCodes(SEED_USER));
        assertTrue(pay.isShowing());

        // too little money: the balance pays 200, the other 100 is paid in cash
        assertEquals("0.00", text(pay, R.id.dialog_payfor_tv_remain));
        assertEquals("100.00", text(pay, R.id.dialog_payfor_tv_pay_money));
        // The same dialog is used again: its fields are typed over, and the box ticked by the
        // first pay() stays ticked.
        pay(pay, "300", SEED_PAY_PASSWORD);
        await(() -> shadowOf(action).peekNextStartedActivity() != null);
        assertEquals(1, server.orderCodes(SEED_USER).size());
        // The whole balance went into the order, leaving 0.00.
        assertEquals(new BigDecimal("0.00"), server.balance(SEED_USER));
    }

    @Test
    public void opensThePayDialogFromTheActivitysWebPage() throws Exception {
        login();
        BusinessActionWebActivity web = Robolectric.buildActivity(BusinessActionWebActivity.class, new Intent().putExtra("ACTIVITY_ID", "A001")
                .putExtra("ExtraWebUrl", "http://admin.shop.example/app/activity.do?id=A001")).setup().get();
        // payFor runs off the main thread, and bridge.get() blocks until it returns and rethrows
        // anything it threw, wrapped, which is why the test declares throws Exception.
        FutureTask<Void> bridge = new FutureTask<>(web::payFor, null); // the page's pay button, on the web view's bridge thread
        new Thread(bridge).start();
        bridge.get();
        // The dialog may appear only after the call has returned, so the latest dialog is polled
        // until it holds an enabled balance box; the null check covers a latest dialog without
        // that box.
        await(() -> {
            CheckBox useBalance = (CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_payfor_cb);
            return useBalance != null && useBalance.isEnabled();
        });
        Dialog pay = ShadowDialog.getLatestDialog();
        View root = pay.getWindow().getDecorView();
        click(root, R.id.dialog_payfor_cb);
        type(root, R.id.dialog_payfor_et_sum, ".");
        // The sum is the lone dot, read as zero, so the balance stays whole.
        assertEquals("200.00", text(pay, R.id.dialog_payfor_tv_remain));
        click(root, R.id.positiveButton);
        // Confirming a zero total is refused with a toast, and no order reaches the server.
        assertEquals("消费总金额输入有误！", toast());
        assertEquals(Collections.emptyList(), server.orderCodes(SEED_USER));
    }

    @Test
    public void asksForALoginFirstAndThenOpensThePayDialog() {
        ActivityController<BusinessActionActivity> controller = Robolectric.buildActivity(BusinessActionActivity.class,
                new Intent().putExtra("DATA", "A001").putExtra("ExtraTitle", "蜀香火锅(南山店)")).setup();
        BusinessActionActivity action = controller.get();
        // Without a login, the pay button shows a toast and a dialog that asks whether to log in.
        click(root(action), R.id.business_action_btn_payfor);
        assertEquals("用户未登录", toast());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前用户尚未登录，是否进行登录", text(ask, R.id.text_content));
        click(ask.getWindow().getDecorView(), R.id.positiveButton);

        LoginActivity login = opened(action, LoginActivity.class);
        // The login screen is told it was opened to return to its caller.
        assertTrue(login.getIntent().getBooleanExtra("IS_LOGIN_BACK", false));
        type(root(login), R.id.login_et_username, SEED_USER);
        type(root(login), R.id.login_et_password, SEED_PASSWORD);
        click(root(login), R.id.login_btn_login);
        await(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity()); // back to the activity, not home

        // The activity goes through pause and resume, as on coming back from the login screen,
        // before the pay dialog is opened again.
        controller.pause().resume();
        Dialog pay = payDialog(action);
        assertEquals("200.00", text(pay, R.id.dialog_payfor_tv_remain_total));
        pay(pay, "49", SEED_PAY_PASSWORD);
        await(() -> shadowOf(action).peekNextStartedActivity() != null);
        // 200.00 - 49 = 151.00, paid wholly from the balance.
        assertEquals(new BigDecimal("151.00"), server.balance(SEED_USER));
    }
}
