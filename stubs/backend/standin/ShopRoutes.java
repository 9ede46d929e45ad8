// Part of the stand-in for the app's backend server: the shop (goods categories, goods lists,
// flash sale, cart) and the partner hospitals / pharmacies.
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class ShopRoutes {
    private static final String[] GOODS_FIELDS = {"goods_id", "goods_name", "cat_id", "is_recommend", "goods_img",
            "market_price", "shop_price", "goods_remark", "sales_sum", "click_count", "store_count", "praise_num", "photo"};
    private static final String[] HOSPITAL_FIELDS = {"id", "title", "keywords", "picture", "type_level", "address",
            "digest", "sign", "outer_link", "wx_pay_notify_url"};

    private ShopRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        r.open("GET", "goods/cate/getCate", c -> Call.ok(categories(s, 0)));
        r.open("GET", "goods/cate/getChildCate", c -> {
            int id = c.number("id", 0);
            Call.check(Store.find(s.table("goods_categories"), "id", id) != null, "商品分类不存在");
            return Call.ok(categories(s, id));
        });
        // category_id takes the goods of a category and of its sub-categories; recommend=1 only
        // recommended goods; order is a field, sort "desc" or "asc".
        r.open("GET", "goods/list/index", c -> {
            String category = c.text("category_id");
            JsonObject cat = Store.find(s.table("goods_categories"), "id", c.number("category_id", 0));
            Call.check(category.isEmpty() || cat != null, "商品分类不存在");
            boolean recommended = c.text("recommend").equals("1");
            int[] paging = c.paging(10);
            String order = c.text("order"), sort = c.text("sort").toLowerCase();
            Call.check(order.matches("|goods_id|shop_price|sales_sum|click_count|praise_num"), "排序参数错误");
            Call.check(sort.matches("|asc|desc|\\+|-"), "排序参数错误");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : s.table("goods")) {
                JsonObject own = Store.find(s.table("goods_categories"), "id", num(g, "cat_id"));
                boolean inside = cat == null || num(g, "cat_id") == num(cat, "id") || num(own, "parent_id") == num(cat, "id");
                if (inside && num(g, "is_on_sale") == 1 && (!recommended || str(g, "is_recommend").equals("1"))) list.add(g);
            }
            if (!order.isEmpty()) {
                Comparator<JsonObject> by = Comparator.comparingDouble(g -> Double.parseDouble(str(g, order)));
                list.sort(sort.equals("desc") || sort.equals("-") ? by.reversed() : by);
            }
            JsonArray page = new JsonArray();
            for (JsonElement g : Store.page(list, paging)) page.add(Store.pick(g.getAsJsonObject(), GOODS_FIELDS));
            return Call.ok(page);
        });
        // The flash-sale goods, and how long until the running round ends ("true") or the next starts.
        r.open("GET", "goods/seckill/index", c -> {
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : s.table("seckill_goods")) {
                JsonObject goods = Store.find(s.table("goods"), "goods_id", num(item, "goods_id"));
                if (goods == null || num(item, "status") != 1) continue;
                JsonObject row = Store.pick(item, "id", "goods_id", "sales_sum", "store_count");
                row.addProperty("goods_name", str(goods, "goods_name"));
                row.addProperty("goods_img", str(goods, "goods_img"));
                row.addProperty("ot_price", str(goods, "shop_price"));
                row.addProperty("shop_price", str(item, "price"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", Store.page(list, paging));
            data.add("sub", round(s.setting("seckill").getAsJsonArray("rounds")));
            return Call.ok(data);
        });
        r.guarded("GET", "goods/cart/cartList", c -> {
            JsonObject data = new JsonObject();
            data.add("cartList", Store.own(c.user, "cart").deepCopy());
            return Call.ok(data);
        });
        r.open("GET", "shop/hospital/recommend", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject h : hospitals(s, 2)) {
                if (num(h, "is_recommend") == 1) list.add(Store.pick(h, HOSPITAL_FIELDS));
            }
            return Call.ok(list);
        });
        // type 2: internet hospitals, 3: pharmacies.
        r.open("GET", "shop/hospital/list", c -> {
            int type = c.number("type", 0);
            Call.check(type == 2 || type == 3, "type参数错误");
            int[] paging = c.paging(10);
            List<JsonObject> all = hospitals(s, type);
            JsonArray list = new JsonArray();
            for (JsonElement h : Store.page(all, paging)) list.add(Store.pick(h.getAsJsonObject(), HOSPITAL_FIELDS));
            JsonObject data = new JsonObject();
            data.addProperty("current_page", paging[0]);
            data.addProperty("total", all.size());
            data.add("list", list);
            return Call.ok(data);
        });
    }

    private static JsonArray categories(Store s, int parent) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cat : s.table("goods_categories")) {
            if (num(cat, "parent_id") == parent) list.add(cat);
        }
        list.sort(Comparator.comparingInt(cat -> num(cat, "list_order")));
        JsonArray r = new JsonArray();
        for (JsonObject cat : list) r.add(Store.pick(cat, "id", "name", "parent_id", "list_order", "cat_img"));
        return r;
    }

    private static List<JsonObject> hospitals(Store s, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : s.table("hospitals")) {
            if (num(h, "type") == type) list.add(h);
        }
        list.sort(Comparator.comparingInt(h -> num(h, "list_order")));
        return list;
    }

    /** rounds: ["08:00-12:00", ...] each day. */
    private static JsonObject round(JsonArray rounds) {
        int now = LocalTime.now().toSecondOfDay(), wait = Integer.MAX_VALUE;
        boolean running = false;
        for (JsonElement e : rounds) {
            String[] span = e.getAsString().split("-");
            int start = LocalTime.parse(span[0]).toSecondOfDay(), end = LocalTime.parse(span[1]).toSecondOfDay();
            if (now >= start && now < end) {
                running = true;
                wait = end - now;
                break;
            }
            wait = Math.min(wait, start > now ? start - now : start + 86400 - now);
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("status", String.valueOf(running));
        sub.addProperty("time", String.format("%02d:%02d:%02d", wait / 3600, wait / 60 % 60, wait % 60));
        return sub;
    }
}
