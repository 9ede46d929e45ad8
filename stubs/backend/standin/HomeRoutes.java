// Part of the stand-in for the app's backend server: start-up and home endpoints (slide groups,
// home activity, version check, consultation pop-up, unread message count), the partner internet
// hospitals' services, and the global search.
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class HomeRoutes {
    static final int SEARCH_EACH = 3;

    private HomeRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        // home/slides/{id}: the slide group as a one-element list, with its shown items in list order.
        r.open("GET", "home/slides/*", c -> {
            Call.check(c.pathArg.matches("\\d{1,9}"), "参数错误");
            JsonObject group = Store.find(s.table("slides"), "id", Integer.parseInt(c.pathArg));
            Call.check(group != null && num(group, "status") == 1, "幻灯片不存在");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : s.table("slide_items")) {
                if (num(item, "slide_id") == num(group, "id") && num(item, "status") == 1) items.add(item);
            }
            items.sort(Comparator.comparingInt(i -> num(i, "list_order")));
            JsonObject g = group.deepCopy();
            JsonArray shown = new JsonArray();
            for (JsonObject item : items) shown.add(item.deepCopy());
            g.add("items", shown);
            JsonArray list = new JsonArray();
            list.add(g);
            return Call.ok(list);
        });
        r.open("GET", "home/index/activity", c -> Call.ok(s.setting("home_activity")));
        r.open("GET", "user/Activity/consulTation", c -> Call.ok(s.setting("consultation")));
        // Answers the newer version's details, or no data when the app's version is the newest.
        r.open("GET", "user/Version/checkVersion", c -> {
            String version = c.text("version");
            Call.check(version.matches("\\d{1,6}(\\.\\d{1,6})*"), "版本号格式错误");
            JsonObject latest = s.setting("version");
            if (compare(str(latest, "server_version"), version) > 0) return Call.ok("发现新版本", latest);
            return Call.ok("当前已经是最新版本", null);
        });
        r.guarded("GET", "doctor/order/unReadMsgSum", c -> {
            int unread = 0;
            for (JsonObject m : s.table("messages")) {
                if (num(m, "user_id") == num(c.user, "id") && num(m, "is_read") == 0) unread++;
            }
            JsonObject n = new JsonObject();
            n.addProperty("unread_msg_sum", unread);
            return Call.ok(n);
        });
        registerPartners(r, s);
        registerSearch(r, s);
    }

    // ---- partner internet hospitals and services (shop/hospital) ---------------------------------

    private static void registerPartners(BackendStandIn.Routes r, Store s) {
        // The page of a partner's service (url, on the partner's site) to open in the app's web
        // screen, signed in as the user when a valid token is sent; the partner's pay referer.
        r.open("GET", "shop/hospital/getOuterLink2", c -> {
            JsonObject h = partner(s, c.number("id", 0));
            Call.check(h != null, "合作机构不存在");
            Call.check(num(h, "sign") == 1, "该机构暂未开通线上服务");
            String url = c.text("url");
            Call.check(url.matches("https?://\\S+"), "链接地址错误");
            JsonObject data = new JsonObject();
            data.addProperty("outer_link", url + (url.contains("?") ? "&" : "?") + "channel=app"
                    + (c.user == null ? "" : "&uid=" + num(c.user, "id") + "&mobile=" + str(c.user, "mobile")));
            data.addProperty("wx_pay_notify_url", str(h, "wx_pay_notify_url"));
            return Call.ok(data);
        });
        r.open("GET", "shop/hospital/getOuterLink", c -> {
            JsonObject h = partner(s, c.number("id", 0));
            Call.check(h != null, "合作机构不存在");
            Call.check(num(h, "sign") == 1 && !str(h, "outer_link").isEmpty(), "该机构暂未开通线上服务");
            return Call.ok(str(h, "outer_link") + "?channel=app" + (c.user == null ? "" : "&uid=" + num(c.user, "id")));
        });
        r.open("GET", "shop/hospital/info", c -> Call.ok(partnerInfo(s, c.number("id", 0))));
        // type 2 internet hospitals, 3 pharmacies; city a city's name, or a province's area code;
        // is_three / is_public 1 only those.
        r.open("GET", "shop/hospital/search", c -> {
            int type = c.number("type", 0);
            Call.check(type == 2 || type == 3, "type参数错误");
            int[] paging = c.paging(10);
            String city = c.text("city");
            String cities = city.matches("\\d+") ? str(s.setting("province_cities"), city) : city;
            boolean three = c.number("is_three", 0) == 1, isPublic = c.number("is_public", 0) == 1;
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject h : s.table("hospitals")) {
                if (num(h, "type") != type) continue;
                if (!city.isEmpty() && (str(h, "city").isEmpty() || !("," + cities + ",").contains("," + str(h, "city") + ","))) continue;
                if ((three && num(h, "is_three") != 1) || (isPublic && num(h, "is_public") != 1)) continue;
                all.add(h);
            }
            all.sort(Comparator.comparingInt(h -> num(h, "list_order")));
            JsonArray list = new JsonArray();
            for (JsonElement h : Store.page(all, paging)) list.add(partnerItem(h.getAsJsonObject()));
            JsonObject data = new JsonObject();
            data.addProperty("current_page", paging[0]);
            data.addProperty("total", all.size());
            data.add("list", list);
            return Call.ok(data);
        });
    }

    /** A partner's page (shop/hospital/info; doctor/hospital/detail for the same id). */
    static JsonObject partnerInfo(Store s, int id) {
        JsonObject h = partner(s, id);
        Call.check(h != null, "合作机构不存在");
        h.addProperty("pv", num(h, "pv") + 1);
        JsonObject d = Store.pick(h, "address", "digest", "id", "keywords", "list_order", "picture", "pv", "title",
                "type_level", "outer_link", "wx_pay_notify_url");
        d.addProperty("category", String.valueOf(num(h, "type")));
        d.addProperty("citys", str(h, "city"));
        d.addProperty("createtime", "2023-01-01 00:00:00");
        JsonObject detail = new JsonObject();
        detail.addProperty("itemid", num(h, "id"));
        detail.addProperty("text", "<p>" + str(h, "digest") + "</p>");
        d.add("detail", detail);
        d.addProperty("editorid", "1");
        d.addProperty("lat", str(h, "lat"));
        d.addProperty("lng", str(h, "lng"));
        d.addProperty("showtime", 0);
        d.addProperty("showtype", 0);
        d.addProperty("state", 1);
        d.addProperty("telephone", str(h, "telephone"));
        d.addProperty("is_quick", num(h, "sign") == 1);
        d.addProperty("updatetime", 0);
        return d;
    }

    /** A partner by id: a hospital or pharmacy of the shop, or another partner service. */
    static JsonObject partner(Store s, int id) {
        JsonObject h = Store.find(s.table("hospitals"), "id", id);
        return h != null ? h : Store.find(s.table("outer_services"), "id", id);
    }

    private static JsonObject partnerItem(JsonObject h) {
        return Store.pick(h, "id", "title", "keywords", "picture", "type_level", "address", "digest", "sign",
                "outer_link", "wx_pay_notify_url");
    }

    // ---- search ---------------------------------------------------------------------------------

    private static void registerSearch(BackendStandIn.Routes r, Store s) {
        // The hot words of a search page (sign: "index" for the global search).
        r.open("GET", "home/index/searchKeyword", c -> {
            JsonObject words = s.setting("search_keywords");
            Call.check(words.has(c.text("sign")), "sign参数错误");
            return Call.ok(words.getAsJsonArray(c.text("sign")).deepCopy());
        });
        // Up to SEARCH_EACH of each: doctors, partner hospitals, goods, articles, videos.
        r.open("GET", "home/index/search", c -> {
            String keyword = c.text("keyword");
            Call.check(!keyword.isEmpty(), "请输入搜索关键词");
            Call.check(c.number("platform", 0) == 1, "platform参数错误");
            JsonObject data = new JsonObject();
            List<JsonObject> doctors = DoctorRoutes.search(s, keyword);
            data.add("doctors", DoctorRoutes.items(s, doctors, new int[]{1, SEARCH_EACH}));
            JsonArray hospitals = new JsonArray();
            for (JsonObject h : s.table("hospitals")) {
                if (hospitals.size() < SEARCH_EACH && (str(h, "title") + str(h, "keywords") + str(h, "address")).contains(keyword)) {
                    hospitals.add(partnerItem(h));
                }
            }
            data.add("hospital", hospitals);
            JsonArray goods = new JsonArray();
            for (JsonObject g : s.table("goods")) {
                if (goods.size() < SEARCH_EACH && num(g, "is_on_sale") == 1
                        && (str(g, "goods_name") + str(g, "goods_remark")).contains(keyword)) {
                    goods.add(Store.pick(g, "goods_id", "goods_name", "cat_id", "is_recommend", "goods_img", "market_price",
                            "shop_price", "goods_remark", "sales_sum", "click_count", "store_count", "praise_num", "photo"));
                }
            }
            data.add("goods", goods);
            data.add("article", ContentRoutes.searchArticles(s, keyword, new int[]{1, SEARCH_EACH}));
            data.add("videos", ContentRoutes.searchVideos(s, c.user, keyword, SEARCH_EACH));
            return Call.ok(data);
        });
    }

    /** Compares dotted version numbers part by part, e.g. 1.10.0 > 1.9.2. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
