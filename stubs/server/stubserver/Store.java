// Stand-in for the app's backend, which can't be had here (see StubServer); compiled with the tests only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend's state: the seed data (seed.json beside this class) and what the requests
 * create (users, tickets, codes, orders, accounts, follows, ...), all kept in memory.
 */
class Store {

    // ---- seed shapes (field names as in seed.json) ----

    static class Area {
        String id, code, name, firstSpell;
        List<Area> districts = new ArrayList<>();
        transient Area city;
    }

    static class Classify {
        String id, name, icon, level;
        List<Classify> children = new ArrayList<>();
    }

    static class Shop {
        int id;
        String shopMdf, name, logo, address, cellphone, openTime, closeTime, intro, envirImg,
                avgConsume, deposit, score, gps_x, gps_y, bus_classify, cityId, regionId, createTime;
    }

    static class Activity {
        String id, shopMdf, name, img, shopPrice, promotionPrice, deposit, description, notice, startTime, endTime;
        boolean prefect;
        int sales;
    }

    static class Evaluation {
        String shopMdf, activityId, nickname, score, comment, createTime, reply;
    }

    static class Ad {
        String img, type, name, param, title, url, shopName, cityId;
    }

    static class Bank {
        int id;
        String bankName;
        List<String> prefixes = new ArrayList<>();
    }

    static class SeedUser {
        String username, password, payPassword, nickname, sex, logo, email, safePhone, inviteCode, money, createTime;
    }

    static class Seed {
        String startImg, extractMin, gps;
        JsonObject appVersion;
        List<Area> cities;
        List<Classify> classifies;
        List<Shop> shops;
        List<Activity> activities;
        List<Evaluation> evaluations;
        List<Ad> ads;
        List<Bank> banks;
        List<SeedUser> users;
    }

    // ---- what the requests create (field names are those of the app's beans) ----

    static class User {
        String mdf, username, password = "", payPassword = "", nickname = "", sex = "", logo = "", email = "",
                safePhone = "", inviteCode, createTime, clientId = "";
        User inviter;
        BigDecimal total = money("0"), lock = money("0");
        final List<Account> accounts = new ArrayList<>();
        final List<Fav> favs = new ArrayList<>();
        final List<Msg> messages = new ArrayList<>();
        final List<Rebate> rebates = new ArrayList<>();
        final List<Extract> extracts = new ArrayList<>();
    }

    /** AccountBean */
    static class Account {
        String mdf, cardtype, account_number, account_name, bank_name;
        transient String bankType, bankBranch;
    }

    static class Fav {
        int favid;
        Shop shop;
    }

    /** MyMsg */
    static class Msg {
        String title, content, pushTime;
    }

    /** RebateHistory */
    static class Rebate {
        String createTime, nickname, shopName, username;
        BigDecimal money, orderMoney;
    }

    /** ExtractHistory */
    static class Extract {
        String accountNumber, createTime, resultExplain = "";
        BigDecimal money;
        int resultCode;
        transient Account account;
        transient String tipCellphone;
    }

    /** MyOrderBean: status "10" to confirm, "20" to review, "30" done, "0" cancelled, "DELETE" */
    static class Order {
        String id, status, money, projMdf = "", mdf, userMdf, shopMdf, activityId, waiterMdf = "", createTime,
                remark = "", orderCode, shareRatio, isUseIntegral, integral, shopName, shareProfit, activityName, activityImg;
        transient User user;
    }

    final Seed seed;
    final Map<String, User> users = new HashMap<>();          // by login name (phone)
    final Map<String, User> tickets = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();        // address + "|" + type -> code
    final Map<String, String> lastCodes = new HashMap<>();    // address -> last code sent
    final Map<String, byte[]> pictures = new HashMap<>();    // uploaded picture's /img/ path -> its bytes
    final List<Order> orders = new ArrayList<>();
    final List<Evaluation> evaluations = new ArrayList<>();
    final List<String> opinions = new ArrayList<>();
    final List<Map<String, String>> shopApplications = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int sequence = 1000;

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
        for (Area city : seed.cities) {
            for (Area d : city.districts) {
                d.city = city;
            }
        }
        evaluations.addAll(seed.evaluations);
        for (SeedUser s : seed.users) {
            User u = newUser(s.username, s.password, s.inviteCode, null);
            u.payPassword = s.payPassword;
            u.nickname = s.nickname;
            u.sex = s.sex;
            u.logo = s.logo;
            u.email = s.email;
            u.safePhone = s.safePhone;
            u.total = money(s.money);
            u.createTime = s.createTime;
        }
    }

    // ---- users, tickets, codes ----

    User newUser(String phone, String password, String inviteCode, User inviter) {
        User u = new User();
        u.mdf = hex(16);
        u.username = phone;
        u.password = password;
        u.inviteCode = inviteCode != null ? inviteCode : "FX" + (++sequence);
        u.inviter = inviter;
        u.createTime = now();
        users.put(phone, u);
        return u;
    }

    /** The user whose login name, safe phone or email is this address. */
    User userByAddress(String address) {
        if (address.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (address.equals(u.username) || address.equals(u.safePhone) || address.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    User userByInviteCode(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    String issueTicket(User u) {
        String t = hex(16);
        tickets.put(t, u);
        return t;
    }

    void dropTickets(User u) {
        tickets.values().removeIf(x -> x == u);
    }

    String newCode(String address, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(address + "|" + type, code);
        lastCodes.put(address, code);
        System.out.println("[stub-server] verification code to " + address + " (" + type + "): " + code);
        return code;
    }

    /** Uses up the code sent to the address with one of the types; false if it does not match. */
    boolean useCode(String address, String code, String... types) {
        if (code.isEmpty()) {
            return false;
        }
        for (String key : codes.keySet()) {
            int bar = key.lastIndexOf('|');
            String type = key.substring(bar + 1);
            if (key.substring(0, bar).equals(address) && code.equals(codes.get(key))
                    && (types.length == 0 || List.of(types).contains(type))) {
                codes.remove(key);
                return true;
            }
        }
        return false;
    }

    // ---- seed look-ups ----

    Shop shop(String shopMdf) {
        for (Shop s : seed.shops) {
            if (s.shopMdf.equals(shopMdf)) {
                return s;
            }
        }
        return null;
    }

    Shop shopById(int id) {
        for (Shop s : seed.shops) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    Activity activity(String id) {
        for (Activity a : seed.activities) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    List<Activity> activitiesOf(Shop s) {
        List<Activity> list = new ArrayList<>();
        for (Activity a : seed.activities) {
            if (a.shopMdf.equals(s.shopMdf)) {
                list.add(a);
            }
        }
        return list;
    }

    Area city(String idOrCode) {
        for (Area c : seed.cities) {
            if (c.id.equals(idOrCode) || c.code.equals(idOrCode)) {
                return c;
            }
        }
        return null;
    }

    Area district(String idOrCode) {
        for (Area c : seed.cities) {
            for (Area d : c.districts) {
                if (d.id.equals(idOrCode) || d.code.equals(idOrCode)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** Whether the shop lies in the city or district named by id or code; a blank value is everywhere. */
    boolean inArea(Shop s, String area) {
        area = area.trim();
        if (area.isEmpty()) {
            return true;
        }
        Area c = city(area);
        if (c != null) {
            return c.id.equals(s.cityId);
        }
        Area d = district(area);
        return d != null && d.id.equals(s.regionId);
    }

    /** The category and its sub-categories' ids. */
    List<String> classifyIds(String id) {
        List<String> ids = new ArrayList<>();
        for (Classify c : seed.classifies) {
            if (c.id.equals(id)) {
                ids.add(c.id);
                for (Classify sub : c.children) {
                    ids.add(sub.id);
                }
            }
            for (Classify sub : c.children) {
                if (sub.id.equals(id)) {
                    ids.add(sub.id);
                }
            }
        }
        return ids;
    }

    /** Evaluations of a shop (activityId null) or of an activity, newest first. */
    List<Evaluation> evaluationsOf(String shopMdf, String activityId) {
        List<Evaluation> list = new ArrayList<>();
        for (Evaluation e : evaluations) {
            if (shopMdf != null ? shopMdf.equals(e.shopMdf) : activityId.equals(e.activityId)) {
                list.add(e);
            }
        }
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return list;
    }

    /** The mean score of the evaluations, or the given score when there are none. */
    static String score(List<Evaluation> list, String otherwise) {
        if (list.isEmpty()) {
            return otherwise;
        }
        double sum = 0;
        for (Evaluation e : list) {
            sum += Double.parseDouble(e.score);
        }
        return String.format(Locale.ROOT, "%.1f", sum / list.size());
    }

    // ---- helpers ----

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /** Page `page` (from 1) of `size` rows; a shorter page is the last one. */
    static <T> List<T> page(List<T> list, String page, String size) {
        int p = page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page.trim()));
        int n = size.isEmpty() ? 10 : Math.max(1, Integer.parseInt(size.trim()));
        int from = Math.min(list.size(), (p - 1) * n);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }
}
