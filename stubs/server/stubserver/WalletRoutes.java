// Stand-in for the app's backend, which can't be had here (see StubServer); compiled with the tests only.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Request;
import stubserver.Store.Account;
import stubserver.Store.Activity;
import stubserver.Store.Bank;
import stubserver.Store.Evaluation;
import stubserver.Store.Extract;
import stubserver.Store.Msg;
import stubserver.Store.Order;
import stubserver.Store.Rebate;
import stubserver.Store.User;

/** The wallet: balance, withdrawal accounts and withdrawals, rebates, orders and their evaluation, messages. */
class WalletRoutes {

    private final Store store;

    private WalletRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        WalletRoutes w = new WalletRoutes(s.store);
        s.userRoute("/json/wallet/money.json", w::money);
        s.userRoute("/app/account/bounded.do", r -> r.user.accounts);
        s.userRoute("/app/account/alipayBound.do", w::alipayBound);
        s.userRoute("/app/account/bankBound.do", w::bankBound);
        s.userRoute("/app/account/bankMatch.do", w::bankMatch);
        s.userRoute("/app/account/delBounded.do", w::delBounded);
        s.userRoute("/app/account/retMoneyList.do", r -> Store.page(newestFirst(r.user.rebates), r.p("page"), r.p("size")));
        s.userRoute("/app/account/extractHistory.do", r -> Store.page(newestFirst(r.user.extracts), r.p("page"), r.p("size")));
        s.userRoute("/app/account/extractSet.do", r -> s.store.seed.extractMin);
        s.userRoute("/app/account/canExtract.do", w::canExtract);
        s.userRoute("/app/account/accountExtract.do", w::extract);
        s.userRoute("/app/user/order/insert.do", w::createOrder);
        s.userRoute("/app/user/order/list.do", w::orders);
        s.userRoute("/app/user/order/detail.do", w::orderDetail);
        s.userRoute("/app/user/order/delete.do", w::deleteOrder);
        s.userRoute("/app/order/evaluate/insert.do", w::evaluate);
        s.userRoute("/app/msg/myMsg.do", r -> Store.page(newestFirst(r.user.messages), r.p("page"), r.p("size")));
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static String text(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal amount(String s, String refusal) throws Refused {
        try {
            BigDecimal d = Store.money(s);
            if (d.signum() > 0) {
                return d;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refused(refusal);
    }

    private static BigDecimal available(User u) {
        return u.total.subtract(u.lock);
    }

    private static void checkPayPassword(User u, String paypass) throws Refused {
        if (u.payPassword.isEmpty()) {
            throw new Refused("请先设置支付密码");
        }
        if (!u.payPassword.equals(paypass)) {
            throw new Refused("支付密码错误");
        }
    }

    static void message(User u, String title, String content) {
        Msg m = new Msg();
        m.title = title;
        m.content = content;
        m.pushTime = Store.now();
        u.messages.add(m);
    }

    /** MyMoney */
    private Object money(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("totalmoney", r.user.total);
        o.addProperty("lockmoney", r.user.lock);
        return o;
    }

    // ---- accounts ----

    private Object alipayBound(Request r) throws Refused {
        if (r.p("account").trim().isEmpty() || r.p("name").trim().isEmpty()) {
            throw new Refused("请输入支付宝账号和姓名");
        }
        addAccount(r.user, "alipay", r.p("account").trim(), r.p("name").trim(), "支付宝", "", "");
        r.message = "绑定成功";
        return "";
    }

    private Object bankBound(Request r) throws Refused {
        if (r.p("accountNumber").trim().isEmpty() || r.p("accountName").trim().isEmpty()) {
            throw new Refused("请输入银行卡号和持卡人姓名");
        }
        addAccount(r.user, "bank", r.p("accountNumber").trim(), r.p("accountName").trim(), r.p("bankname"),
                r.p("bankType"), r.p("bankBranch"));
        r.message = "绑定成功";
        return "";
    }

    private void addAccount(User u, String cardtype, String number, String name, String bankName, String bankType, String branch) {
        Account a = new Account();
        a.mdf = store.hex(8);
        a.cardtype = cardtype;
        a.account_number = number;
        a.account_name = name;
        a.bank_name = bankName;
        a.bankType = bankType;
        a.bankBranch = branch;
        u.accounts.add(a);
    }

    /** BankInfo {id, bankName} of the bank whose card prefix the number starts with. */
    private Object bankMatch(Request r) throws Refused {
        String number = r.p("account").replace(" ", "");
        for (Bank b : store.seed.banks) {
            for (String prefix : b.prefixes) {
                if (number.startsWith(prefix)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", b.id);
                    o.addProperty("bankName", b.bankName);
                    return o;
                }
            }
        }
        throw new Refused("未能识别该银行卡");
    }

    private Object delBounded(Request r) throws Refused {
        for (Account a : r.user.accounts) {
            if (a.mdf.equals(r.p("mdf"))) {
                r.user.accounts.remove(a);
                for (Extract e : r.user.extracts) {
                    if (e.account == a) {
                        e.accountNumber = "";
                    }
                }
                r.message = "删除成功";
                return "";
            }
        }
        throw new Refused("账户不存在");
    }

    // ---- withdrawals ----

    private Object canExtract(Request r) {
        BigDecimal min = Store.money(store.seed.extractMin);
        if (available(r.user).compareTo(min) < 0) {
            r.message = "可提现余额不足" + text(min) + "元";
            return false;
        }
        return true;
    }

    /** The amount is locked (lockmoney) while the withdrawal is in progress (resultCode 10). */
    private Object extract(Request r) throws Refused {
        User u = r.user;
        Account account = null;
        for (Account a : u.accounts) {
            if (a.mdf.equals(r.p("bankBound"))) {
                account = a;
            }
        }
        if (account == null) {
            throw new Refused("请选择提现账户");
        }
        BigDecimal money = amount(r.p("money"), "提现金额不正确");
        BigDecimal min = Store.money(store.seed.extractMin);
        if (money.compareTo(min) < 0) {
            throw new Refused("提现金额不能少于" + text(min) + "元");
        }
        checkPayPassword(u, r.p("paypass"));
        if (money.compareTo(available(u)) > 0) {
            throw new Refused("余额不足");
        }
        u.lock = u.lock.add(money);
        Extract e = new Extract();
        e.account = account;
        e.accountNumber = account.account_number;
        e.createTime = Store.now();
        e.money = money;
        e.resultCode = 10;
        e.resultExplain = "处理中";
        e.tipCellphone = r.p("tipCellphone");
        u.extracts.add(e);
        message(u, "提现申请已提交", "您申请提现" + text(money) + "元到" + account.bank_name + "账户" + account.account_number + "，正在处理中。");
        r.message = "提现申请已提交";
        return "";
    }

    // ---- orders ----

    private Order find(User u, String field, String value) throws Refused {
        for (Order o : store.orders) {
            if (o.user == u && !"DELETE".equals(o.status) && value.equals(field.equals("mdf") ? o.mdf : o.orderCode)) {
                return o;
            }
        }
        throw new Refused("订单不存在");
    }

    /**
     * money is the total the user entered (the activity's promotion price when empty); with
     * isUseIntegral=1 the balance pays as much of it as it can (integral) after the pay password
     * is checked, and the rest is paid in cash. The data is the new order's orderCode; the order
     * waits for the shop ("10").
     */
    private Object createOrder(Request r) throws Refused {
        User u = r.user;
        Activity a = store.activity(r.p("activityId"));
        if (a == null) {
            throw new Refused("活动不存在");
        }
        if (Store.now().compareTo(a.endTime) > 0) {
            throw new Refused("活动已结束");
        }
        BigDecimal money = amount(r.p("money").isEmpty() ? a.promotionPrice : r.p("money"), "消费金额不正确");
        boolean useBalance = r.p("isUseIntegral").equals("1");
        BigDecimal integral = BigDecimal.ZERO;
        if (useBalance) {
            checkPayPassword(u, r.p("paypass"));
            integral = money.min(available(u));
            u.total = u.total.subtract(integral);
        }
        Store.Shop shop = store.shop(a.shopMdf);
        Order o = new Order();
        o.user = u;
        o.id = String.valueOf(++store.sequence);
        o.status = "10";
        o.money = text(money);
        o.mdf = store.hex(16);
        o.userMdf = u.mdf;
        o.shopMdf = shop.shopMdf;
        o.activityId = a.id;
        o.createTime = Store.now();
        o.orderCode = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.id;
        o.shareRatio = a.deposit;
        o.isUseIntegral = useBalance ? "1" : "0";
        o.integral = text(integral);
        o.shopName = shop.name;
        o.shareProfit = text(money.multiply(new BigDecimal(a.deposit)).divide(new BigDecimal(100)));
        o.activityName = a.name;
        o.activityImg = a.img.split(",")[0];
        store.orders.add(o);
        a.sales++;
        r.message = "下单成功";
        return o.orderCode;
    }

    /** The shop confirms: "10" to "20" (to review); the rebate (shareProfit) goes to the buyer's balance. */
    static void confirm(Order o) {
        if (!"10".equals(o.status)) {
            throw new IllegalStateException("order " + o.orderCode + " is " + o.status);
        }
        o.status = "20";
        BigDecimal profit = Store.money(o.shareProfit);
        o.user.total = o.user.total.add(profit);
        Rebate b = new Rebate();
        b.createTime = Store.now();
        b.money = profit;
        b.orderMoney = Store.money(o.money);
        b.shopName = o.shopName;
        b.nickname = o.user.nickname;
        b.username = o.user.username;
        o.user.rebates.add(b);
        message(o.user, "订单已确认", "您在" + o.shopName + "的订单" + o.orderCode + "已确认，返利" + text(profit) + "豆已到账。");
    }

    /** The shop cancels: "10" to "0"; what was paid from the balance returns. */
    static void cancel(Order o) {
        if (!"10".equals(o.status)) {
            throw new IllegalStateException("order " + o.orderCode + " is " + o.status);
        }
        o.status = "0";
        o.user.total = o.user.total.add(Store.money(o.integral));
    }

    private Object orders(Request r) {
        List<Order> list = new ArrayList<>();
        for (Order o : store.orders) {
            if (o.user == r.user && !"DELETE".equals(o.status)) {
                list.add(o);
            }
        }
        return Store.page(newestFirst(list), r.p("page"), r.p("size"));
    }

    private Object orderDetail(Request r) throws Refused {
        return find(r.user, "orderCode", r.p("orderCode"));
    }

    /** Only a finished ("30") or cancelled ("0") order can be deleted. */
    private Object deleteOrder(Request r) throws Refused {
        Order o = find(r.user, "mdf", r.p("orderMdf"));
        if (!"30".equals(o.status) && !"0".equals(o.status)) {
            throw new Refused("只能删除已完成或已取消的订单");
        }
        o.status = "DELETE";
        r.message = "删除成功";
        return "";
    }

    /** An order to review ("20") gets its evaluation (shown on the shop and the activity) and is done ("30"). */
    private Object evaluate(Request r) throws Refused {
        Order o = find(r.user, "mdf", r.p("orderMdf"));
        if (!"20".equals(o.status)) {
            throw new Refused("该订单暂不能评价");
        }
        int score;
        try {
            score = Integer.parseInt(r.p("score").trim());
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5) {
            throw new Refused("请为订单评分");
        }
        if (r.p("comment").trim().isEmpty()) {
            throw new Refused("请输入评价内容");
        }
        Evaluation e = new Evaluation();
        e.shopMdf = o.shopMdf;
        e.activityId = o.activityId;
        e.nickname = r.user.nickname.isEmpty() ? r.user.username : r.user.nickname;
        e.score = String.valueOf(score);
        e.comment = r.p("comment").trim();
        e.createTime = Store.now();
        e.reply = "";
        store.evaluations.add(e);
        o.status = "30";
        r.message = "评价成功";
        return "";
    }
}
