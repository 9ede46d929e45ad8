// Part of the stand-in for the app's backend server: the shop (goods categories, goods lists, goods
// detail with SKUs and comments, search, flash sale, cart) and the partner hospitals / pharmacies.
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        // category_id takes the goods of a category and of its sub-categories (0 or none: all); recommend=1 only
        // recommended goods; order is a field, sort "desc" or "asc".
        r.open("GET", "goods/list/index", c -> {
            String category = c.text("category_id");
            JsonObject cat = Store.find(s.table("goods_categories"), "id", c.number("category_id", 0));
            Call.check(category.isEmpty() || category.equals("0") || cat != null, "商品分类不存在");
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
        r.open("GET", "goods/index/read", c -> {
            JsonObject g = onSale(s, c.number("id", 0));
            g.addProperty("click_count", String.valueOf(num(g, "click_count") + 1));
            JsonObject data = new JsonObject();
            data.add("goods", detail(s, g));
            return Call.ok(data);
        });
        // spec_list: each spec with the items its SKUs use; sku_list: item_path "a-b" of item ids.
        r.open("GET", "goods/index/getSku", c -> {
            JsonObject g = onSale(s, c.number("goods_id", 0));
            Map<String, JsonArray> specs = new LinkedHashMap<>();
            JsonArray skus = new JsonArray();
            for (JsonObject sku : skus(s, num(g, "goods_id"))) {
                for (String id : str(sku, "item_path").split("-")) {
                    JsonObject item = Store.find(s.table("spec_items"), "item_id", Integer.parseInt(id));
                    JsonArray items = specs.computeIfAbsent(str(item, "spec"), k -> new JsonArray());
                    boolean seen = false;
                    for (JsonElement e : items) seen |= num(e.getAsJsonObject(), "item_id") == num(item, "item_id");
                    if (!seen) {
                        JsonObject shown = Store.pick(item, "item_id", "item");
                        shown.addProperty("selected", items.size() == 0 ? "1" : "0");
                        items.add(shown);
                    }
                }
                JsonObject shown = Store.pick(sku, "item_path", "price", "market_price", "cost_price", "sku_img");
                shown.addProperty("sku_id", str(sku, "sku_id"));
                shown.addProperty("store_count", str(sku, "store_count"));
                shown.addProperty("itemName", specName(s, str(sku, "item_path")));
                skus.add(shown);
            }
            JsonArray specList = new JsonArray();
            for (Map.Entry<String, JsonArray> e : specs.entrySet()) {
                JsonObject spec = new JsonObject();
                spec.addProperty("name", e.getKey());
                spec.add("item_list", e.getValue());
                specList.add(spec);
            }
            JsonObject data = new JsonObject();
            data.add("spec_list", specList);
            data.add("sku_list", skus);
            return Call.ok(data);
        });
        // type: 0 all, 1 newest (last 30 days), 2 good (4-5 stars), 3 medium (3), 4 bad (1-2), 5 with photos.
        r.open("GET", "goods/index/getComment", c -> {
            JsonObject g = goods(s, c.number("id", 0));
            int type = c.number("type", 0);
            Call.check(type >= 0 && type <= 5, "评价类型错误");
            int page = c.number("page", 1), limit = c.number("limit", 10);
            Call.check(page >= 1 && limit >= 1 && limit <= 100, "分页参数错误");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject cm : comments(s, num(g, "goods_id"))) {
                if (commentType(cm, type)) list.add(cm);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : Store.page(list, new int[]{page, limit})) {
                JsonObject cm = e.getAsJsonObject();
                JsonObject row = Store.pick(cm, "id", "add_time", "avatar", "content", "goods_rank", "item",
                        "spec_path", "user_nickname");
                row.addProperty("img", str(cm, "img"));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("current_page", String.valueOf(page));
            data.add("data", rows);
            data.addProperty("last_page", Math.max(1, (list.size() + limit - 1) / limit));
            data.addProperty("per_page", limit);
            data.addProperty("total", list.size());
            return Call.ok(data);
        });
        r.open("GET", "user/search/getEvaluate", c -> {
            JsonObject g = goods(s, c.number("id", 0));
            List<JsonObject> all = comments(s, num(g, "goods_id"));
            String[] keys = {"comments", "newest", "good", "ingood", "nogood", "have_img"};
            JsonObject data = new JsonObject();
            for (int type = 0; type < keys.length; type++) {
                int n = 0;
                for (JsonObject cm : all) if (commentType(cm, type)) n++;
                data.addProperty(keys[type], n);
            }
            int good = data.get("good").getAsInt();
            data.addProperty("praise_rate", all.isEmpty() ? "100%" : Math.round(good * 100.0 / all.size()) + "%");
            return Call.ok(data);
        });
        // name matches the goods name or its remark; order is a field, sort "+"/"asc" or "-"/"desc".
        r.open("GET", "user/Search/index", c -> {
            String name = c.text("name");
            Call.check(!name.isEmpty(), "请输入搜索关键词");
            int[] paging = c.paging(10);
            String order = c.text("order"), sort = c.text("sort").toLowerCase();
            Call.check(order.matches("|goods_id|shop_price|sales_sum|click_count"), "排序参数错误");
            Call.check(sort.matches("|asc|desc|\\+|-"), "排序参数错误");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : s.table("goods")) {
                boolean match = str(g, "goods_name").contains(name) || str(g, "goods_remark").contains(name);
                if (match && num(g, "is_on_sale") == 1) list.add(g);
            }
            if (!order.isEmpty()) {
                Comparator<JsonObject> by = Comparator.comparingDouble(g -> Double.parseDouble(str(g, order)));
                list.sort(sort.equals("desc") || sort.equals("-") ? by.reversed() : by);
            }
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(list, paging)) {
                JsonObject g = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("goods_id", num(g, "goods_id"));
                for (String k : new String[]{"goods_img", "goods_name", "shop_price", "click_count", "sales_sum",
                        "market_price"}) {
                    row.addProperty(k, str(g, k));
                }
                row.addProperty("is_recomment", str(g, "is_recommend"));
                List<JsonObject> all = comments(s, num(g, "goods_id"));
                int good = 0, medium = 0;
                for (JsonObject cm : all) {
                    if (commentType(cm, 2)) good++;
                    if (commentType(cm, 3)) medium++;
                }
                row.addProperty("comments", String.valueOf(all.size()));
                row.addProperty("good", String.valueOf(good));
                row.addProperty("ingood", String.valueOf(medium));
                row.addProperty("nogood", String.valueOf(all.size() - good - medium));
                row.addProperty("praise_rate", all.isEmpty() ? "100%" : Math.round(good * 100.0 / all.size()) + "%");
                page.add(row);
            }
            return Call.ok(page);
        });
        // A flash-sale goods by the id of its seckill line: the seckill price over the goods' price.
        r.open("GET", "goods/seckill/detail", c -> {
            JsonObject item = Store.find(s.table("seckill_goods"), "id", c.number("id", 0));
            Call.check(item != null && num(item, "status") == 1, "秒杀商品不存在或已结束");
            JsonObject g = onSale(s, num(item, "goods_id"));
            JsonObject d = detail(s, g);
            JsonObject goods = Store.pick(d, "click_count", "good_desc", "goods_content", "goods_img", "goods_name",
                    "goods_remark", "keywords", "photo", "goods_id");
            goods.addProperty("id", num(item, "id"));
            goods.addProperty("ot_price", str(g, "shop_price"));
            goods.addProperty("shop_price", str(item, "price"));
            goods.addProperty("sales_sum", num(item, "sales_sum"));
            goods.addProperty("store_count", num(item, "store_count"));
            JsonObject data = new JsonObject();
            data.add("goods", goods);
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

    /** The goods with this id, refused when there is none. */
    static JsonObject goods(Store s, int id) {
        JsonObject g = Store.find(s.table("goods"), "goods_id", id);
        Call.check(g != null && id > 0, "商品不存在");
        return g;
    }

    /** The goods with this id, refused when there is none or it is off sale. */
    static JsonObject onSale(Store s, int id) {
        JsonObject g = goods(s, id);
        Call.check(num(g, "is_on_sale") == 1, "商品已下架");
        return g;
    }

    /** The goods' SKUs (seed goods_skus), in seed order. */
    static List<JsonObject> skus(Store s, int goodsId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sku : s.table("goods_skus")) {
            if (num(sku, "goods_id") == goodsId) list.add(sku);
        }
        return list;
    }

    /** The goods' price in the running flash-sale round, or null when it has none running. */
    static String seckillPrice(Store s, int goodsId) {
        if (!str(round(s.setting("seckill").getAsJsonArray("rounds")), "status").equals("true")) return null;
        for (JsonObject item : s.table("seckill_goods")) {
            if (num(item, "goods_id") == goodsId && num(item, "status") == 1) return str(item, "price");
        }
        return null;
    }

    /** The goods' SKU with this item path, or null. */
    static JsonObject sku(Store s, int goodsId, String itemPath) {
        for (JsonObject sku : skus(s, goodsId)) {
            if (str(sku, "item_path").equals(itemPath)) return sku;
        }
        return null;
    }

    /** The item names of an item path "a-b", e.g. "10袋装 标准版". */
    static String specName(Store s, String itemPath) {
        StringBuilder name = new StringBuilder();
        for (String id : itemPath.split("-")) {
            JsonObject item = id.matches("\\d{1,9}") ? Store.find(s.table("spec_items"), "item_id", Integer.parseInt(id)) : null;
            if (item != null) name.append(name.length() == 0 ? "" : " ").append(str(item, "item"));
        }
        return name.toString();
    }

    /** The goods number shown on the spec sheets. */
    static String goodsSn(JsonObject g) {
        return String.format("JK%06d", num(g, "goods_id"));
    }

    /** What goods/index/read answers: the goods row with its detail fields (GoodInfoDetaillRs). */
    private static JsonObject detail(Store s, JsonObject g) {
        JsonObject d = g.deepCopy();
        JsonObject cat = Store.find(s.table("goods_categories"), "id", num(g, "cat_id"));
        int stock = 0;
        String cost = str(g, "shop_price");
        for (JsonObject sku : skus(s, num(g, "goods_id"))) {
            stock += num(sku, "store_count");
            if (Double.parseDouble(str(sku, "cost_price")) < Double.parseDouble(cost)) cost = str(sku, "cost_price");
        }
        StringBuilder content = new StringBuilder("<p>" + str(g, "goods_remark") + "</p>");
        for (JsonElement photo : g.getAsJsonArray("photo")) content.append("<p><img src=\"").append(photo.getAsString()).append("\"/></p>");
        d.addProperty("goods_sn", goodsSn(g));
        d.addProperty("comment_count", comments(s, num(g, "goods_id")).size());
        d.addProperty("store_count", stock);
        d.addProperty("weight", 0);
        d.addProperty("keywords", str(cat, "name"));
        d.addProperty("good_desc", str(g, "goods_remark"));
        d.addProperty("goods_content", content.toString());
        d.addProperty("goods_thumb", str(g, "goods_img"));
        d.addProperty("is_real", 1);
        d.addProperty("is_free_shipping", 0);
        d.addProperty("on_time", 0);
        d.addProperty("list_order", num(g, "goods_id"));
        d.addProperty("is_recommend", num(g, "is_recommend"));
        d.addProperty("last_update", 0);
        d.addProperty("goods_video", "");
        d.addProperty("cost_price", cost);
        d.addProperty("click_count", num(g, "click_count"));
        return d;
    }

    /** The goods' shown comments, newest first. */
    static List<JsonObject> comments(Store s, int goodsId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cm : s.table("goods_comments")) {
            if (num(cm, "goods_id") == goodsId && num(cm, "is_show") == 1) list.add(cm);
        }
        list.sort(Comparator.comparingLong((JsonObject cm) -> num(cm, "add_time")).reversed());
        return list;
    }

    /** Whether a comment is of a comment filter (CommentTagId: 0 all ... 5 with photos). */
    private static boolean commentType(JsonObject cm, int type) {
        int rank = num(cm, "goods_rank");
        switch (type) {
            case 1: return num(cm, "add_time") > Store.now() - 30 * 86400L;
            case 2: return rank >= 4;
            case 3: return rank == 3;
            case 4: return rank <= 2;
            case 5: return !str(cm, "img").isEmpty();
            default: return true;
        }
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
