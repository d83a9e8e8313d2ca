// Stand-in for the app's backend, which can't be had here (see StubServer); compiled with the tests only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Request;
import stubserver.Store.User;

/** Users and their log-in: codes, register, log in and out, profile, passwords, bindings, invites. */
class UserRoutes {

    private final Store store;

    private UserRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer s) {
        UserRoutes u = new UserRoutes(s.store);
        s.route("/json/user/sms.json", u::sms);
        s.route("/json/user/regist.json", u::regist);
        s.route("/json/user/login.json", u::login);
        s.route("/json/user/quick.json", u::quick);
        s.route("/json/user/logout.json", u::logout);
        s.route("/json/user/resetlog.json", u::resetLog);
        s.userRoute("/json/user/resetpay.json", u::resetPay);
        s.userRoute("/json/user/safebind.json", u::safeBind);
        s.userRoute("/json/user/center/info.json", r -> u.userJson(r.user, null));
        s.userRoute("/json/user/center/editinfo.json", u::editInfo);
        s.userRoute("/json/user/center/editlog.json", u::editLog);
        s.userRoute("/json/user/center/editpay.json", u::editPay);
        s.userRoute("/json/user/invite/list.json", u::inviteList);
        s.userRoute("/app/invite/inviteCount.do", u::inviteCount);
    }

    static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** LogUserBean: ticket, inviteCode, info{logo,nickname,sex}, pass{password,paypass}, namelist[{type,username,besafe}]. */
    JsonObject userJson(User u, String ticket) {
        JsonObject o = new JsonObject();
        if (ticket != null) {
            o.addProperty("ticket", ticket);
        }
        o.addProperty("inviteCode", u.inviteCode);
        JsonObject info = new JsonObject();
        info.addProperty("logo", u.logo);
        info.addProperty("nickname", u.nickname);
        info.addProperty("sex", u.sex);
        o.add("info", info);
        JsonObject pass = new JsonObject();
        pass.addProperty("password", String.valueOf(!u.password.isEmpty()));
        pass.addProperty("paypass", String.valueOf(!u.payPassword.isEmpty()));
        o.add("pass", pass);
        // the login name, then the safe phone (when bound), then the email (besafe 0 when none)
        JsonArray names = new JsonArray();
        names.add(name("mobile", u.username, 0));
        if (!u.safePhone.isEmpty()) {
            names.add(name("mobile", u.safePhone, 1));
        }
        names.add(name("email", u.email, u.email.isEmpty() ? 0 : 1));
        o.add("namelist", names);
        return o;
    }

    private static JsonObject name(String type, String username, int besafe) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("username", username);
        o.addProperty("besafe", besafe);
        return o;
    }

    private Object sms(Request r) throws Refused {
        String address = r.p("username").isEmpty() ? r.p("target") : r.p("username");
        String type = r.p("type");
        if (!isPhone(address) && !isEmail(address)) {
            throw new Refused("请输入正确的手机号或邮箱");
        }
        User owner = store.userByAddress(address);
        if (type.equals("regist") && store.users.containsKey(address)) {
            throw new Refused("该手机号已注册");
        }
        if (type.equals("reset") && owner == null) {
            throw new Refused("该账号未注册");
        }
        if (type.equals("newbind") && owner != null && owner != r.user) {
            throw new Refused("该账号已被绑定");
        }
        store.newCode(address, type);
        r.message = "验证码已发送";
        return "";
    }

    private Object regist(Request r) throws Refused {
        String phone = r.p("username");
        String password = r.p("password");
        if (!isPhone(phone)) {
            throw new Refused("请输入正确的手机号");
        }
        if (password.length() < 6 || password.length() > 16) {
            throw new Refused("密码长度为6-16位");
        }
        if (store.users.containsKey(phone)) {
            throw new Refused("该手机号已注册");
        }
        User inviter = store.userByInviteCode(r.p("invite"));
        if (inviter == null) {
            throw new Refused("邀请码无效");
        }
        if (!store.useCode(phone, r.p("smscode"), "regist")) {
            throw new Refused("验证码错误");
        }
        User u = store.newUser(phone, password, null, inviter);
        r.message = "注册成功";
        return userJson(u, store.issueTicket(u));
    }

    private Object login(Request r) throws Refused {
        String name = r.p("username");
        if (name.isEmpty() || r.p("password").isEmpty()) {
            throw new Refused("请输入用户名和密码");
        }
        User u = store.userByAddress(name);
        if (u == null || u.password.isEmpty() || !u.password.equals(r.p("password"))) {
            throw new Refused("用户名或密码错误");
        }
        u.clientId = r.p("clientId");
        return userJson(u, store.issueTicket(u));
    }

    /** Log in by a code sent to the phone; an unknown phone gets a new account without a password. */
    private Object quick(Request r) throws Refused {
        String phone = r.p("username");
        if (!isPhone(phone)) {
            throw new Refused("请输入正确的手机号");
        }
        if (!store.useCode(phone, r.p("smscode"))) {
            throw new Refused("验证码错误");
        }
        User u = store.userByAddress(phone);
        if (u == null) {
            u = store.newUser(phone, "", null, null);
        }
        u.clientId = r.p("clientId");
        return userJson(u, store.issueTicket(u));
    }

    private Object logout(Request r) {
        if (r.ticket != null) {
            store.tickets.remove(r.ticket);
        }
        r.message = "已退出登录";
        return "";
    }

    private Object resetLog(Request r) throws Refused {
        String name = r.p("username");
        String pw = r.p("newpass");
        User u = store.userByAddress(name);
        if (u == null) {
            throw new Refused("该账号未注册");
        }
        if (pw.length() < 6 || pw.length() > 16) {
            throw new Refused("密码长度为6-16位");
        }
        if (!store.useCode(name, r.p("smscode"), "reset")) {
            throw new Refused("验证码错误");
        }
        u.password = pw;
        r.message = "密码已重置";
        return "";
    }

    /** Pay passwords arrive scrambled: base64, then byte i shifted +1 (even i) or -1 (odd i). */
    static String unscramble(String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < b.length; i++) {
            b[i] += (i % 2 == 0) ? -1 : 1;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(b), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private Object resetPay(Request r) throws Refused {
        String address = r.p("username");
        User u = r.user;
        if (!address.equals(u.username) && !address.equals(u.safePhone) && !address.equals(u.email)) {
            throw new Refused("手机号或邮箱不是本账号的");
        }
        String pw = unscramble(r.p("newpass"));
        if (pw.isEmpty()) {
            throw new Refused("请输入支付密码");
        }
        if (!store.useCode(address, r.p("smscode"), "reset", "paypass")) {
            throw new Refused("验证码错误");
        }
        u.payPassword = pw;
        r.message = "支付密码设置成功";
        return "";
    }

    private Object editPay(Request r) throws Refused {
        User u = r.user;
        if (u.payPassword.isEmpty() || !u.payPassword.equals(unscramble(r.p("oldpass")))) {
            throw new Refused("原支付密码错误");
        }
        String pw = unscramble(r.p("newpass"));
        if (pw.isEmpty()) {
            throw new Refused("请输入新支付密码");
        }
        u.payPassword = pw;
        r.message = "支付密码修改成功";
        return "";
    }

    /** The new ticket is the data; the user's other tickets end. */
    private Object editLog(Request r) throws Refused {
        User u = r.user;
        if (!u.password.equals(r.p("oldpass"))) {
            throw new Refused("原密码错误");
        }
        String pw = r.p("newpass");
        if (pw.length() < 6 || pw.length() > 16) {
            throw new Refused("密码长度为6-16位");
        }
        u.password = pw;
        store.dropTickets(u);
        r.message = "密码修改成功，请重新登录";
        return store.issueTicket(u);
    }

    private Object editInfo(Request r) throws Refused {
        User u = r.user;
        String value = r.p("value");
        switch (r.p("type")) {
            case "nickname":
                if (value.trim().isEmpty() || value.length() > 16) {
                    throw new Refused("昵称为1-16个字符");
                }
                u.nickname = value;
                break;
            case "sex":
                if (!value.equals("男") && !value.equals("女")) {
                    throw new Refused("性别只能是男或女");
                }
                u.sex = value;
                break;
            case "logo":
                byte[] picture;
                try {
                    picture = Base64.getMimeDecoder().decode(value);
                } catch (IllegalArgumentException e) {
                    throw new Refused("头像格式不正确");
                }
                if (picture.length == 0) {
                    throw new Refused("请选择头像");
                }
                String path = "/img/user/" + u.mdf + "-" + store.hex(4) + ".png";
                store.pictures.put(path, picture);
                u.logo = "http://" + StubServer.HOST + path;
                break;
            default:
                throw new Refused("不支持的修改类型");
        }
        r.message = "修改成功";
        return "";
    }

    /** bind: the code went to the new address ("newbind"); unbind: to the address bound now ("oldbind"). */
    private Object safeBind(Request r) throws Refused {
        User u = r.user;
        String address = r.p("username");
        boolean email = isEmail(address);
        if (!email && !isPhone(address)) {
            throw new Refused("请输入正确的手机号或邮箱");
        }
        if (r.p("type").equals("unbind")) {
            if (!address.equals(email ? u.email : u.safePhone)) {
                throw new Refused("该账号未绑定");
            }
            if (!store.useCode(address, r.p("smscode"), "oldbind")) {
                throw new Refused("验证码错误");
            }
            if (email) {
                u.email = "";
            } else {
                u.safePhone = "";
            }
            r.message = "验证成功";
        } else if (r.p("type").equals("bind")) {
            if (!store.useCode(address, r.p("smscode"), "newbind")) {
                throw new Refused("验证码错误");
            }
            if (email) {
                u.email = address;
            } else {
                u.safePhone = address;
            }
            r.message = "绑定成功";
        } else {
            throw new Refused("不支持的绑定类型");
        }
        return "";
    }

    /** level 1: the users this user invited; level 2: the users those invited. */
    private List<User> invited(User u, String level) {
        List<User> direct = new ArrayList<>();
        for (User x : store.users.values()) {
            if (x.inviter == u) {
                direct.add(x);
            }
        }
        if (!level.equals("2")) {
            return direct;
        }
        List<User> indirect = new ArrayList<>();
        for (User x : store.users.values()) {
            if (x.inviter != null && direct.contains(x.inviter)) {
                indirect.add(x);
            }
        }
        return indirect;
    }

    private Object inviteList(Request r) {
        List<User> list = invited(r.user, r.p("level"));
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        JsonArray out = new JsonArray();
        for (User x : Store.page(list, r.p("page"), r.p("size"))) {
            JsonObject o = new JsonObject();
            o.addProperty("logo", x.logo);
            o.addProperty("nickname", x.nickname.isEmpty() ? x.username : x.nickname);
            o.addProperty("moditime", x.createTime);
            out.add(o);
        }
        return out;
    }

    private Object inviteCount(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("directCount", String.valueOf(invited(r.user, "1").size()));
        o.addProperty("indirectCount", String.valueOf(invited(r.user, "2").size()));
        return o;
    }
}
