// Part of the stand-in for the app's backend server: health articles and expert videos (categories
// and the paged lists of each category).
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        r.open("GET", "portal/categories/subCategories", c -> {
            JsonArray categories = new JsonArray();
            for (JsonObject cat : sorted(s.table("article_categories"), "list_order")) {
                if (num(cat, "status") != 1) continue;
                JsonObject copy = cat.deepCopy();
                copy.addProperty("post_count", articlesOf(s, num(cat, "id")).size());
                categories.add(copy);
            }
            JsonObject data = new JsonObject();
            data.add("categories", categories);
            return Call.ok(data);
        });
        // order: a field, "-field" for newest/largest first; empty means "-published_time".
        r.open("GET", "portal/lists/getCategoryPostLists", c -> {
            int id = c.number("category_id", 0);
            JsonObject cat = Store.find(s.table("article_categories"), "id", id);
            Call.check(cat != null && num(cat, "status") == 1, "分类不存在");
            int[] paging = c.paging(10);
            String order = c.text("order").isEmpty() ? "-published_time" : c.text("order");
            String field = order.replaceFirst("^[-+]", "");
            Call.check(field.matches("id|published_time|create_time|post_hits|post_like|list_order"), "排序参数错误");
            List<JsonObject> list = articlesOf(s, id);
            Comparator<JsonObject> by = Comparator.comparingInt(a -> num(a, field));
            list.sort(order.startsWith("-") ? by.reversed() : by);
            JsonArray page = new JsonArray();
            for (JsonElement a : Store.page(list, paging)) {
                page.add(Store.pick(a.getAsJsonObject(), "id", "category_id", "post_category_id", "post_title", "post_keywords",
                        "post_hits", "post_like", "thumbnail", "create_time", "published_time", "list_order"));
            }
            return Call.ok(page);
        });
        r.open("GET", "video/cates", c -> {
            JsonArray cates = new JsonArray();
            for (JsonObject cat : sorted(s.table("video_categories"), "list_order")) cates.add(cat.deepCopy());
            return Call.ok(cates);
        });
        // Newest first; is_like / is_favorites are the caller's own, when a valid token is sent.
        r.open("GET", "videos/list", c -> {
            String cate = c.text("cate_id");
            JsonObject cat = Store.find(s.table("video_categories"), "id", c.number("cate_id", 0));
            Call.check(cate.isEmpty() || cat != null, "视频分类不存在");
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : s.table("videos")) {
                if (num(v, "post_status") == 1 && (cat == null || num(v, "cat_id") == num(cat, "id"))) list.add(v);
            }
            list.sort(Comparator.comparingInt((JsonObject v) -> num(v, "published_time")).reversed());
            JsonArray page = new JsonArray();
            for (JsonElement v : Store.page(list, paging)) {
                JsonObject item = v.getAsJsonObject();
                JsonObject category = new JsonObject();
                category.addProperty("name", str(Store.find(s.table("video_categories"), "id", num(item, "cat_id")), "name"));
                item.add("video_category", category);
                item.addProperty("is_like", c.user != null && Store.own(c.user, "video_likes").contains(item.get("id")) ? 1 : 0);
                item.addProperty("is_favorites", c.user != null && Store.own(c.user, "video_favorites").contains(item.get("id")) ? 1 : 0);
                page.add(item);
            }
            return Call.ok(page);
        });
    }

    /** The shown articles of a category and of its sub-categories. */
    private static List<JsonObject> articlesOf(Store s, int categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.table("articles")) {
            JsonObject cat = Store.find(s.table("article_categories"), "id", num(a, "category_id"));
            boolean inside = num(a, "category_id") == categoryId || num(cat, "parent_id") == categoryId;
            if (inside && num(a, "post_status") == 1 && num(a, "published_time") <= Store.now()) list.add(a);
        }
        return list;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String key) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort(Comparator.comparingInt(row -> num(row, key)));
        return list;
    }
}
