/*
 * Drives the wallet screens end to end under Robolectric against the test server: binding and
 * deleting withdrawal accounts, requesting withdrawals, and reading the rebate and withdrawal
 * lists. Each test logs in first, then binds accounts either through the screens or through call()
 * on the API, opens activities and waits on their views. Moving between screens follows one order:
 * tap, take the started intent, open that activity, act in it, then hand its result code back to
 * the caller with receiveResult. Outcomes are checked both in the views and in the server's state,
 * such as its account list, locked amount and pay password.
 */
package com.fennotix.user.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fennotix.user.R;
import com.fennotix.user.activity.GetCashActivity;
import com.fennotix.user.activity.GetCashSuccessActivity;
import com.fennotix.user.activity.MyAccountActivity;
import com.fennotix.user.activity.MyAccountAddActivity;
import com.fennotix.user.activity.MyRebateActivity;
import com.fennotix.user.activity.PersonInfoSetPayPwActivity;
import com.fennotix.user.activity.PersonInfoSetPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Arrays;

/** Withdrawal accounts, withdrawals and rebates. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends PersonalTestCase {

    /**
     * Card number used for every bank account bound here; the account lists and the withdrawal
     * record are expected to show it unchanged.
     */
    private static final String CARD = "6222020200112233445";

    /** Types the card number and moves on to the branch, as the user does; the bank is looked up then. */
    private static void typeCard(MyAccountAddActivity add, String number) {
        // Focus order matters: the card field is focused before typing and then left by focusing
        // another field, and that focus change is what starts the bank lookup. As the ids are used
        // here, the card number goes into edit_bank_branch and the branch name later goes into
        // edit_bank_account.
        add.findViewById(R.id.edit_bank_branch).requestFocus();
        type(root(add), R.id.edit_bank_branch, number);
        add.findViewById(R.id.edit_bank_account).requestFocus();
    }

    /** Taps an add button or row of the accounts screen, fills in the add screen, and returns with its result. */
    private static void add(MyAccountActivity accounts, int button, boolean bank) {
        click(root(accounts), button);
        // Peeked, not taken, so the same request can be answered with receiveResult once the add
        // screen finishes; Robolectric does not deliver activity results between activities by
        // itself.
        Intent request = shadowOf(accounts).peekNextStartedActivity();
        MyAccountAddActivity add = opened(accounts, MyAccountAddActivity.class);
        if (bank) {
            type(root(add), R.id.edit_bank_name, "小明");
            typeCard(add, CARD);
            // The branch is typed only after the looked-up bank name appears, so the form is
            // complete when OK is tapped.
            await(() -> text(add, R.id.tv_bank_name).equals("中国工商银行"));
            type(root(add), R.id.edit_bank_account, "南山支行");
        } else {
            type(root(add), R.id.edit_alipay_account, "xiaoming@example.com");
            type(root(add), R.id.edit_alipay_name, "小明");
        }
        click(root(add), R.id.myaccount_add_btn_ok);
        await(add::isFinishing);
        // The add screen's result code goes back with no data intent, and the tests then expect
        // the accounts screen to show the new row.
        shadowOf(accounts).receiveResult(request, shadowOf(add).getResultCode(), null);
    }

    @Test
    public void accountsAreAddedListedAndDeleted() {
        login();
        MyAccountActivity accounts = start(MyAccountActivity.class);
        // The empty-state view must show first; its myaccount_btn_bond button adds the first
        // Alipay account, while the bank card is added from the bank list's add row.
        await(() -> accounts.findViewById(R.id.myaccount_ll_nodata).getVisibility() == View.VISIBLE);
        add(accounts, R.id.myaccount_btn_bond, false);
        ListView alipay = accounts.findViewById(R.id.myaccount_slv_zfb);
        ListView banks = accounts.findViewById(R.id.myaccount_slv_yhk);
        await(() -> rows(alipay) == 1);
        assertEquals("账号：xiaoming@example.com", text(row(alipay, 0), R.id.getcash_account_tv_zfb));
        add(accounts, R.id.myaccount_rl_add_yhk, true);
        await(() -> rows(banks) == 1);
        assertEquals("中国工商银行：" + CARD, text(row(banks, 0), R.id.getcash_account_tv_yhk));

        // Swiping the first bank row moves it sideways, shown by a positive horizontal scroll, and
        // exposes its delete control.
        View bankRow = swipe(banks, 0);
        assertTrue(bankRow.getScrollX() > 0);
        click(bankRow, R.id.getcash_account_tv_delete);
        dialogButton(R.id.positiveButton);
        await(() -> rows(banks) == 0);
        // Deleting the card leaves the server with only the Alipay account.
        assertEquals(Arrays.asList("xiaoming@example.com"), server.accounts(SEED_USER));
    }

    @Test
    public void aCardOfNoKnownBankMustPassTheCheck() {
        login();
        // The extra opens the add screen directly, without the accounts screen, in a mode that has
        // the card fields.
        MyAccountAddActivity add = Robolectric.buildActivity(MyAccountAddActivity.class,
                new Intent().putExtra("BOUND_ACCOUNT_TYPE", 2)).setup().get();
        typeCard(add, "1234567890123456");
        // The first number is refused with this toast; the second is accepted though no bank is
        // listed for it, so the bank name shows "其他".
        await(() -> "请输入正确的银行卡号".equals(toast()));
        typeCard(add, "4111111111111111");
        await(() -> text(add, R.id.tv_bank_name).equals("其他"));
    }

    /** The withdrawal screen as the wallet's button opens it, once its accounts and minimum are shown. */
    private static GetCashActivity openGetCash(MyRebateActivity rebate) {
        // Returns only once the accounts list has rows and the amount hint carries the 20.00
        // minimum, so callers can type at once.
        click(root(rebate), R.id.bt_cash);
        await(() -> shadowOf(rebate).peekNextStartedActivity() != null);
        GetCashActivity cash = opened(rebate, GetCashActivity.class);
        ListView list = cash.findViewById(R.id.getcash_mlv);
        await(() -> rows(list) > 0 && ((EditText) cash.findViewById(R.id.edit_money)).getHint().toString().contains("20.00"));
        return cash;
    }

    private static void fill(GetCashActivity cash, String money, String payPassword) {
        type(root(cash), R.id.edit_money, money);
        type(root(cash), R.id.edit_password, payPassword);
        // The phone field gets the seed user's login, used here as that user's phone number.
        type(root(cash), R.id.edit_phone, SEED_USER);
        click(root(cash), R.id.bt_next);
    }

    @Test
    public void aWithdrawalGoesToTheChosenAccountAndIsListed() {
        login();
        // Both accounts are bound through the API, so the withdrawal list has an Alipay entry and
        // a bank entry to switch between.
        call((api, cb) -> api.bindAlipay("xiaoming@example.com", "小明", cb));
        call((api, cb) -> api.bindBankCard("1", "中国工商银行", "南山支行", CARD, "小明", cb));
        ActivityController<MyRebateActivity> controller = Robolectric.buildActivity(MyRebateActivity.class).setup();
        MyRebateActivity rebate = controller.get();
        // The seed user starts with a 200.00 balance; the withdrawal screen must show the same
        // available amount.
        await(() -> text(rebate, R.id.tv_mycash).equals("200.00"));
        GetCashActivity cash = openGetCash(rebate);
        await(() -> text(cash, R.id.available_cash).equals("200.00"));
        ListView list = cash.findViewById(R.id.getcash_mlv);
        // Alipay is selected on open; the bank radio button swaps the list to the bound card.
        assertEquals("支付宝账号", text(row(list, 0), R.id.account_name));
        click(root(cash), R.id.radio_bank);
        assertEquals("中国工商银行", text(row(list, 0), R.id.account_name));
        fill(cash, "50", SEED_PAY_PASSWORD);
        await(() -> shadowOf(cash).peekNextStartedActivity() != null);
        GetCashSuccessActivity result = opened(cash, GetCashSuccessActivity.class);
        assertEquals("提现申请已提交", text(result, R.id.tv_title));
        // On success the withdrawal screen finishes behind the result screen, and the server holds
        // the 50 as locked.
        assertTrue(cash.isFinishing());
        assertEquals(0, new BigDecimal("50").compareTo(server.locked(SEED_USER)));

        // Pausing and resuming the wallet makes it show the new request as one pending row with
        // the card number and the amount with two decimals.
        controller.pause().resume();
        ListView records = rebate.findViewById(R.id.myrebate_xlv_get_cash);
        await(() -> rows(records) == 1);
        View record = row(records, 0);
        assertEquals(CARD, text(record, R.id.getcash_account));
        assertEquals("50.00", text(record, R.id.getcash_sum));
        assertEquals("处理中", text(record, R.id.getcash_state));
    }

    @Test
    public void overTheBalanceOrWithAWrongPayPasswordNothingIsWithdrawn() {
        login();
        call((api, cb) -> api.bindAlipay("xiaoming@example.com", "小明", cb));
        MyRebateActivity rebate = start(MyRebateActivity.class);
        await(() -> text(rebate, R.id.tv_mycash).equals("200.00"));
        GetCashActivity cash = openGetCash(rebate);
        await(() -> text(cash, R.id.available_cash).equals("200.00"));
        // 200.01 is one cent over the 200.00 balance; the refusal is checked without waiting,
        // since it comes on the tap and nothing is started.
        fill(cash, "200.01", SEED_PAY_PASSWORD);
        assertEquals("提现金额大于可提现余额，您现在不能提现", toast());
        assertNull(shadowOf(cash).peekNextStartedActivity());

        // A wrong pay password still opens the result screen, but with the error as its title; the
        // withdrawal screen stays open and nothing is locked on the server.
        fill(cash, "50", "pay00000");
        await(() -> shadowOf(cash).peekNextStartedActivity() != null);
        GetCashSuccessActivity result = opened(cash, GetCashSuccessActivity.class);
        assertEquals("支付密码错误", text(result, R.id.tv_title));
        assertFalse(cash.isFinishing());
        assertEquals(0, BigDecimal.ZERO.compareTo(server.locked(SEED_USER)));
    }

    @Test
    public void withoutAPayPasswordTheUserSetsOneFirst() {
        String phone = "13900000009";
        // A fresh user has no pay password; the phone is bound through the safety screen with a
        // verification code, and the user logs in again before binding accounts.
        quickLogin(phone);
        PersonInfoSetPhoneActivity safe = start(PersonInfoSetPhoneActivity.class);
        type(root(safe), R.id.person_info_rephone_new_et_email, phone);
        type(root(safe), R.id.person_info_rephone_new_et_vercode, code(safe, R.id.person_info_rephone_new_btn_get_vercode, phone));
        click(root(safe), R.id.person_info_rephone_new_btn_submit);
        await(safe::isFinishing);
        quickLogin(phone);
        call((api, cb) -> api.bindAlipay("new@example.com", "新用户", cb));
        call((api, cb) -> api.bindBankCard("1", "中国工商银行", "南山支行", CARD, "新用户", cb));

        GetCashActivity cash = start(GetCashActivity.class);
        ListView list = cash.findViewById(R.id.getcash_mlv);
        // One row at first, the Alipay account, since Alipay is selected on open.
        await(() -> rows(list) == 1);
        click(root(cash), R.id.radio_bank);
        // Focusing the pay password field without a password set brings up a dialog; its positive
        // button opens the set-pay-password screen.
        cash.findViewById(R.id.edit_password).requestFocus();
        dialogButton(R.id.positiveButton);
        Intent request = shadowOf(cash).peekNextStartedActivity();
        PersonInfoSetPayPwActivity set = opened(cash, PersonInfoSetPayPwActivity.class);
        type(root(set), R.id.person_info_setpaypwd_et_vercode, code(set, R.id.person_info_setpaypwd_btn_get_vercode, phone));
        type(root(set), R.id.person_info_setpaypwd_et_pwd, "pay67890");
        type(root(set), R.id.person_info_setpaypwd_et_repwd, "pay67890");
        click(root(set), R.id.person_info_setpaypwd_btn_submit);
        await(set::isFinishing);
        // Handing back the set screen's result gives the success toast, keeps the bank selection,
        // and the server then stores the new password.
        shadowOf(cash).receiveResult(request, shadowOf(set).getResultCode(), null);
        assertEquals("支付密码设置成功", toast());
        assertEquals("中国工商银行", text(row(list, 0), R.id.account_name));
        assertEquals("pay67890", server.payPassword(phone));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Moving focus away and back to the password field once a password exists must not bring
        // the dialog back.
        cash.findViewById(R.id.edit_money).requestFocus();
        cash.findViewById(R.id.edit_password).requestFocus();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rebatesOfConfirmedOrdersAreListed() {
        login();
        // A confirmed order of 100 adds a 5.00 rebate, so the 200.00 balance becomes 205.00 and
        // the rebate list gets one row with the amount and the shop.
        server.confirmOrder(order("A001", "100", false));
        MyRebateActivity rebate = start(MyRebateActivity.class);
        ListView list = rebate.findViewById(R.id.myrebate_xlv_rebate);
        await(() -> rows(list) == 1 && text(rebate, R.id.tv_mycash).equals("205.00"));
        View row = row(list, 0);
        assertEquals("5.00豆", text(row, R.id.tv_rebate));
        assertEquals("消费金额：100.00元", text(row, R.id.tv_sum));
        assertEquals("消费商户：蜀香火锅(南山店)", text(row, R.id.shop_name));
        // The withdrawal-record tab has no entries yet, so its empty view shows.
        click(root(rebate), R.id.radio_getcash_record);
        await(() -> rebate.findViewById(R.id.myrebate_rl_list_no_content_cash).getVisibility() == View.VISIBLE);
    }

    @Test
    public void belowTheMinimumTheWithdrawButtonRefuses() {
        login();
        // The order set up here leaves a 10.00 balance, under the 20.00 minimum, so the withdraw
        // button only toasts and opens nothing.
        order("A001", "190", true);
        MyRebateActivity rebate = start(MyRebateActivity.class);
        await(() -> text(rebate, R.id.tv_mycash).equals("10.00"));
        click(root(rebate), R.id.bt_cash);
        await(() -> "可提现余额不足20.00元".equals(toast()));
        assertNull(shadowOf(rebate).peekNextStartedActivity());
    }
}
