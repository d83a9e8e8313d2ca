// Stand-in for the app's backend, which can't be had here (see StubServer); compiled with the tests only.
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Request;

/** The app itself: splash image, current version, opinions, applications to become a shop. */
class AppRoutes {

    static void register(StubServer s) {
        Store store = s.store;
        s.route("/app/comm/appinfo/startImg.do", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("logo", store.seed.startImg);
            return o;
        });
        s.route("/app/comm/appinfo/version.do", r -> store.seed.appVersion);
        s.userRoute("/app/opinion.do", r -> opinion(store, r));
        s.userRoute("/app/comm/user/updateToShop.do", r -> updateToShop(store, r));
    }

    private static Object opinion(Store store, Request r) throws Refused {
        String content = r.p("content").trim();
        if (content.length() < 10 || content.length() > 200) {
            throw new Refused("意见内容为10-200个字");
        }
        store.opinions.add(content);
        r.message = "感谢您的反馈";
        return "";
    }

    private static Object updateToShop(Store store, Request r) throws Refused {
        Map<String, String> form = new LinkedHashMap<>();
        for (String k : new String[] {"bus_classify", "name", "owner", "areacode", "idcard", "address"}) {
            if (r.p(k).trim().isEmpty()) {
                throw new Refused("请填写完整的商家信息");
            }
            form.put(k, r.p(k).trim());
        }
        if (store.classifyIds(form.get("bus_classify")).isEmpty()) {
            throw new Refused("请选择正确的分类");
        }
        if (store.city(form.get("areacode")) == null && store.district(form.get("areacode")) == null) {
            throw new Refused("请选择正确的地区");
        }
        form.put("username", r.user.username);
        store.shopApplications.add(form);
        r.message = "申请已提交，请等待审核";
        return "";
    }
}
