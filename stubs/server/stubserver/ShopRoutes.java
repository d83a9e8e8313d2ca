// Stand-in for the app's backend, which can't be had here (see StubServer); compiled with the tests only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Request;
import stubserver.Store.Activity;
import stubserver.Store.Ad;
import stubserver.Store.Area;
import stubserver.Store.Evaluation;
import stubserver.Store.Fav;
import stubserver.Store.Shop;

/** Areas, categories, home ads, shops and their activities and evaluations, follows. */
class ShopRoutes {

    private final StubServer server;
    private final Store store;

    private ShopRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        ShopRoutes h = new ShopRoutes(s);
        s.route("/app/area/citys.do", h::cities);
        s.route("/app/area/list.do", r -> h.districts(r.p("parent")));
        s.route("/app/area/getRegion.do", r -> h.districts(r.p("cityId")));
        s.route("/app/area/findCityCode.do", h::findCityCode);
        s.route("/app/area/gps.json", r -> s.store.seed.gps);
        s.route("/app/classify/all.do", r -> s.store.seed.classifies);
        s.route("/app/classify/indexClassify.do", r -> s.store.seed.classifies);
        s.route("/app/ad/indexAd.do", h::ads);
        s.route("/app/prom/prefect.do", h::bestActivities);
        s.route("/app/act/hotAct.do", h::hotActivities);
        s.route("/app/shop/shopList.do", h::shopList);
        s.route("/app/shop/nearby.do", h::nearby);
        s.route("/app/shop/search.do", h::search);
        s.route("/app/shop/shopDetail.do", h::shopDetail);
        s.route("/app/shop/shopActivity.do", h::shopActivities);
        s.route("/app/shop/shopEvaluate.do", r -> evaluations(s.store.evaluationsOf(r.p("shopMdf"), null), r));
        s.route("/app/order/evaluate/activityEval.do", r -> evaluations(s.store.evaluationsOf(null, r.p("activity_id")), r));
        s.route("/app/activity/detail.do", h::activityDetail);
        s.userRoute("/app/shop/myAttention.do", h::myAttention);
        s.userRoute("/app/shop/addAttention.do", h::addAttention);
        s.userRoute("/app/shop/delAttention.do", h::delAttention);
    }

    // ---- areas ----

    private static JsonObject areaJson(Area a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("code", a.code);
        o.addProperty("name", a.name);
        o.addProperty("firstSpell", a.firstSpell);
        return o;
    }

    private Object cities(Request r) {
        JsonArray out = new JsonArray();
        for (Area c : store.seed.cities) {
            out.add(areaJson(c));
        }
        return out;
    }

    private Object districts(String city) {
        JsonArray out = new JsonArray();
        Area c = store.city(city);
        if (c != null) {
            for (Area d : c.districts) {
                out.add(areaJson(d));
            }
        }
        return out;
    }

    private static boolean sameName(String name, String key) {
        return name.equals(key) || name.equals(key.replaceFirst("[市区县]$", ""))
                || key.equals(name.replaceFirst("[市区县]$", ""));
    }

    /** key = a city's name; with parent (a city's code) key = one of its districts' names. */
    private Object findCityCode(Request r) throws Refused {
        String key = r.p("key").trim();
        if (r.p("parent").isEmpty()) {
            for (Area c : store.seed.cities) {
                if (sameName(c.name, key)) {
                    return areaJson(c);
                }
            }
            throw new Refused("暂未开通该城市");
        }
        Area c = store.city(r.p("parent"));
        if (c != null) {
            for (Area d : c.districts) {
                if (sameName(d.name, key)) {
                    return areaJson(d);
                }
            }
        }
        throw new Refused("暂未开通该地区");
    }

    // ---- home ----

    /** The city that the region (a city's or district's id or code) belongs to, or null. */
    private Area cityOf(String region) {
        Area c = store.city(region.trim());
        if (c != null) {
            return c;
        }
        Area d = store.district(region.trim());
        return d == null ? null : d.city;
    }

    private Object ads(Request r) {
        Area c = cityOf(r.p("regionId"));
        List<Ad> list = new ArrayList<>();
        for (Ad a : store.seed.ads) {
            if (r.p("regionId").trim().isEmpty() || c != null && c.id.equals(a.cityId)) {
                list.add(a);
            }
        }
        JsonArray out = new JsonArray();
        for (Ad a : list) {
            JsonObject o = server.gson.toJsonTree(a).getAsJsonObject();
            o.remove("cityId");
            out.add(o);
        }
        return out;
    }

    private List<Activity> activitiesIn(String region) {
        List<Activity> list = new ArrayList<>();
        for (Activity a : store.seed.activities) {
            if (store.inArea(store.shop(a.shopMdf), region)) {
                list.add(a);
            }
        }
        return list;
    }

    private JsonObject promoJson(Activity a, boolean withTimes) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("img", a.img);
        o.addProperty("activityName", a.name);
        o.addProperty("shopName", store.shop(a.shopMdf).name);
        if (withTimes) {
            o.addProperty("startTime", a.startTime);
            o.addProperty("endTime", a.endTime);
        }
        return o;
    }

    private Object bestActivities(Request r) {
        JsonArray out = new JsonArray();
        for (Activity a : activitiesIn(r.p("regionId"))) {
            if (a.prefect) {
                out.add(promoJson(a, false));
            }
        }
        return out;
    }

    private Object hotActivities(Request r) {
        List<Activity> list = activitiesIn(r.p("regionId"));
        list.sort(Comparator.comparingInt((Activity a) -> a.sales).reversed());
        JsonArray out = new JsonArray();
        for (Activity a : Store.page(list, r.p("page"), r.p("size"))) {
            out.add(promoJson(a, true));
        }
        return out;
    }

    // ---- shops ----

    private static double coordinate(String s) {
        try {
            return s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Kilometres between two points (haversine), or -1 when the request sent no position. */
    private static double distance(Shop s, Request r) {
        double lng = coordinate(r.p("gps_x")), lat = coordinate(r.p("gps_y"));
        if (lng == 0 || lat == 0) {
            return -1;
        }
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(s.gps_y));
        double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(s.gps_x) - lng);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private int favid(Shop s, Request r) {
        if (r.user != null) {
            for (Fav f : r.user.favs) {
                if (f.shop == s) {
                    return f.favid;
                }
            }
        }
        return 0;
    }

    /** ShopBean, with the distance from the position sent and the user's follow (favid, 0 = none). */
    JsonObject shopJson(Shop s, Request r) {
        List<Evaluation> evals = store.evaluationsOf(s.shopMdf, null);
        double km = distance(s, r);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("shopMdf", s.shopMdf);
        o.addProperty("shop_mdf", s.shopMdf);
        o.addProperty("name", s.name);
        o.addProperty("shopName", s.name);
        o.addProperty("logo", s.logo);
        o.addProperty("address", s.address);
        o.addProperty("cellphone", s.cellphone);
        o.addProperty("openTime", s.openTime);
        o.addProperty("closeTime", s.closeTime);
        o.addProperty("intro", s.intro);
        o.addProperty("envirImg", s.envirImg);
        o.addProperty("avgConsume", s.avgConsume);
        o.addProperty("avg_consume", s.avgConsume);
        o.addProperty("deposit", s.deposit);
        o.addProperty("score", Store.score(evals, s.score));
        o.addProperty("evaluates", String.valueOf(evals.size()));
        o.addProperty("activity", String.valueOf(store.activitiesOf(s).size()));
        o.addProperty("distance", km < 0 ? "" : String.format(Locale.ROOT, "%.2f", km));
        o.addProperty("favid", favid(s, r));
        o.addProperty("gps_x", s.gps_x);
        o.addProperty("gps_y", s.gps_y);
        o.addProperty("bus_classify", s.bus_classify);
        return o;
    }

    private List<Shop> filter(Request r, String city, String region, String classify, String key) {
        List<String> classes = classify.trim().isEmpty() ? null : store.classifyIds(classify.trim());
        List<Shop> list = new ArrayList<>();
        for (Shop s : store.seed.shops) {
            if (store.inArea(s, city) && store.inArea(s, region)
                    && (classes == null || classes.contains(s.bus_classify))
                    && (key.trim().isEmpty() || s.name.contains(key.trim()) || s.address.contains(key.trim()))) {
                list.add(s);
            }
        }
        return list;
    }

    /** sort: 0_0 default, 1_0 nearest first, 3_0 newest first, 5_0 cheapest first, 5_1 dearest first. */
    private void sort(List<Shop> list, Request r) {
        switch (r.p("sort")) {
            case "1_0":
                if (coordinate(r.p("gps_x")) != 0 && coordinate(r.p("gps_y")) != 0) {
                    list.sort(Comparator.comparingDouble((Shop s) -> distance(s, r)));
                }
                break;
            case "3_0":
                list.sort(Comparator.comparing((Shop s) -> s.createTime).reversed());
                break;
            case "5_0":
                list.sort(Comparator.comparingDouble((Shop s) -> Double.parseDouble(s.avgConsume)));
                break;
            case "5_1":
                list.sort(Comparator.comparingDouble((Shop s) -> Double.parseDouble(s.avgConsume)).reversed());
                break;
            default:
                break;
        }
    }

    private JsonArray shops(List<Shop> list, Request r, boolean wrapped) {
        sort(list, r);
        JsonArray out = new JsonArray();
        for (Shop s : Store.page(list, r.p("page"), r.p("size"))) {
            if (wrapped) {
                JsonObject o = new JsonObject();
                o.add("shop", shopJson(s, r));
                out.add(o);
            } else {
                out.add(shopJson(s, r));
            }
        }
        return out;
    }

    /** With resultType the rows are MapShopData {shop}. */
    private Object shopList(Request r) {
        return shops(filter(r, r.p("areaId"), r.p("regionId"), r.p("classifyId"), ""), r, !r.p("resultType").isEmpty());
    }

    private Object nearby(Request r) {
        return shops(filter(r, "", r.p("regionId"), r.p("classifyId"), ""), r, false);
    }

    private Object search(Request r) {
        return shops(filter(r, r.p("areaId"), "", r.p("menuId"), r.p("key")), r, false);
    }

    private Shop shop(Request r) throws Refused {
        Shop s = store.shop(r.p("shopMdf"));
        if (s == null) {
            throw new Refused("商家不存在");
        }
        return s;
    }

    /** A list of one shop, as the screens read it. */
    private Object shopDetail(Request r) throws Refused {
        JsonArray out = new JsonArray();
        out.add(shopJson(shop(r), r));
        return out;
    }

    // ---- activities and evaluations ----

    /** ActivityBean */
    private JsonObject activityJson(Activity a) {
        Shop s = store.shop(a.shopMdf);
        List<Evaluation> evals = store.evaluationsOf(null, a.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("actName", a.name);
        o.addProperty("img", a.img);
        o.addProperty("address", s.address);
        o.addProperty("cellphone", s.cellphone);
        o.addProperty("deposit", a.deposit);
        o.addProperty("description", a.description);
        o.addProperty("notice", a.notice);
        o.addProperty("shopPrice", a.shopPrice);
        o.addProperty("promotionPrice", a.promotionPrice);
        o.addProperty("score", Store.score(evals, s.score));
        o.addProperty("evaluates", String.valueOf(evals.size()));
        o.addProperty("startTime", a.startTime);
        o.addProperty("endTime", a.endTime);
        return o;
    }

    private Object shopActivities(Request r) throws Refused {
        JsonArray out = new JsonArray();
        for (Activity a : Store.page(store.activitiesOf(shop(r)), r.p("page"), r.p("size"))) {
            out.add(activityJson(a));
        }
        return out;
    }

    private Object activityDetail(Request r) throws Refused {
        Activity a = store.activity(r.p("id"));
        if (a == null) {
            throw new Refused("活动不存在");
        }
        return activityJson(a);
    }

    /** ShopEvaluate rows, newest first. */
    private static Object evaluations(List<Evaluation> list, Request r) {
        JsonArray out = new JsonArray();
        for (Evaluation e : Store.page(list, r.p("page"), r.p("size"))) {
            JsonObject o = new JsonObject();
            o.addProperty("nickname", e.nickname);
            o.addProperty("score", e.score);
            o.addProperty("comment", e.comment);
            o.addProperty("evaDate", e.createTime);
            o.addProperty("createTime", e.createTime);
            o.addProperty("reply", e.reply);
            out.add(o);
        }
        return out;
    }

    // ---- follows ----

    private Object myAttention(Request r) {
        List<Shop> list = new ArrayList<>();
        for (int i = r.user.favs.size() - 1; i >= 0; i--) {
            list.add(r.user.favs.get(i).shop);
        }
        JsonArray out = new JsonArray();
        for (Shop s : Store.page(list, r.p("page"), r.p("size"))) {
            out.add(shopJson(s, r));
        }
        return out;
    }

    private Object addAttention(Request r) throws Refused {
        Shop s = shop(r);
        if (favid(s, r) != 0) {
            throw new Refused("您已关注该商家");
        }
        Fav f = new Fav();
        f.favid = ++store.sequence;
        f.shop = s;
        r.user.favs.add(f);
        r.message = "关注成功";
        return String.valueOf(f.favid);
    }

    /** attentionId is a follow's favid or, as some screens send, the shop's id. */
    private Object delAttention(Request r) throws Refused {
        String id = r.p("attentionId").trim();
        Fav found = null;
        for (Fav f : r.user.favs) {
            if (String.valueOf(f.favid).equals(id)) {
                found = f;
            }
        }
        if (found == null) {
            for (Fav f : r.user.favs) {
                if (String.valueOf(f.shop.id).equals(id)) {
                    found = f;
                }
            }
        }
        if (found == null) {
            throw new Refused("您未关注该商家");
        }
        r.user.favs.remove(found);
        r.message = "已取消关注";
        return "";
    }
}
