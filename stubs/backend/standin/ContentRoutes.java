// Part of the stand-in for the app's backend server: health articles and expert videos (categories
// and the paged lists of each category), their search, a video's page with its likes and comments,
// and the counselling page's recommendations.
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
        registerReading(r, s);
    }

    // ---- search, recommendations, a video's page, likes and comments -----------------------------

    private static void registerReading(BackendStandIn.Routes r, Store s) {
        r.open("GET", "portal/search", c -> {
            String keyword = c.text("keyword");
            Call.check(!keyword.isEmpty(), "请输入搜索关键词");
            return Call.ok(searchArticles(s, keyword, c.paging(10)));
        });
        r.open("GET", "videos/beRelated", c -> {
            String keyword = c.text("keyword");
            Call.check(!keyword.isEmpty(), "请输入搜索关键词");
            return Call.ok(searchVideos(s, c.user, keyword, Integer.MAX_VALUE));
        });
        // The counselling page: the three most read articles and the service figures.
        r.open("GET", "portal/recommend", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : s.table("articles")) {
                if (num(a, "post_status") == 1 && num(a, "published_time") <= Store.now()) list.add(a);
            }
            list.sort(Comparator.comparingInt((JsonObject a) -> num(a, "post_hits")).reversed());
            Call.check(list.size() >= 3, "暂无推荐文章");
            JsonObject data = new JsonObject();
            for (int i = 0; i < 3; i++) data.add("article" + (i + 1), recommendedArticle(s, list.get(i)));
            data.add("service", s.setting("xl_service").deepCopy());
            return Call.ok(data);
        });
        // A video's page; each read counts as a play.
        r.open("GET", "videos/read/*", c -> {
            Call.check(c.pathArg.matches("\\d{1,9}"), "视频不存在");
            JsonObject v = MineRoutes.video(s, Integer.parseInt(c.pathArg));
            v.addProperty("post_hits", num(v, "post_hits") + 1);
            JsonObject d = Store.pick(v, "duration", "id", "more", "post_favorites", "post_hits", "post_like", "thumbnail",
                    "video_keywords", "video_title", "doctor_id");
            d.addProperty("video_excerpt", str(v, "video_excerpt").isEmpty() ? str(v, "video_title") : str(v, "video_excerpt"));
            d.addProperty("create_time", MineRoutes.date(num(v, "published_time")).substring(0, 10));
            d.addProperty("comment_count", commentsOf(s, num(v, "id")).size());
            d.addProperty("is_like", c.user != null && Store.own(c.user, "video_likes").contains(v.get("id")) ? 1 : 0);
            d.addProperty("is_favorites", c.user != null && Store.own(c.user, "video_favorites").contains(v.get("id")) ? 1 : 0);
            return Call.ok(d);
        });
        r.guarded("POST", "videos/doLike", c -> {
            JsonObject v = MineRoutes.video(s, c.number("video_id", 0));
            JsonArray likes = Store.own(c.user, "video_likes");
            Call.check(!likes.contains(v.get("id")), "您已经点过赞了");
            likes.add(num(v, "id"));
            v.addProperty("post_like", num(v, "post_like") + 1);
            return Call.ok("点赞成功", "");
        });
        r.guarded("POST", "videos/cancelLike", c -> {
            JsonObject v = MineRoutes.video(s, c.number("video_id", 0));
            JsonArray likes = Store.own(c.user, "video_likes");
            Call.check(likes.contains(v.get("id")), "您还没有点赞");
            MineRoutes.removeNumber(likes, num(v, "id"));
            v.addProperty("post_like", Math.max(0, num(v, "post_like") - 1));
            return Call.ok("取消点赞成功", "");
        });
        // The comments on a video, newest first, 10 a page, each with its replies (oldest first).
        r.open("GET", "user/comments", c -> {
            Call.check(c.text("table_name").equals("video"), "table_name参数错误");
            JsonObject v = MineRoutes.video(s, c.number("object_id", 0));
            int[] paging = c.paging(10);
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject comment : commentsOf(s, num(v, "id"))) {
                if (num(comment, "root_id") == 0) top.add(comment);
            }
            top.sort(Comparator.comparingLong((JsonObject x) -> num(x, "create_time")).thenComparingInt(x -> num(x, "id")));
            java.util.Collections.reverse(top);
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(top, paging)) {
                JsonObject row = commentRow(s, e.getAsJsonObject());
                JsonArray sub = new JsonArray();
                for (JsonObject reply : commentsOf(s, num(v, "id"))) {
                    if (num(reply, "root_id") == num(row, "id")) sub.add(commentRow(s, reply));
                }
                row.add("sub", sub);
                page.add(row);
            }
            return Call.ok(page);
        });
        // A comment on a video, or (parent_id) a reply to one of its comments.
        r.guarded("GET", "video/comments/addComment", c -> {
            Call.check(c.text("table_name").equals("video"), "table_name参数错误");
            JsonObject v = MineRoutes.video(s, c.number("object_id", 0));
            String content = c.text("content");
            Call.check(!content.isEmpty(), "评论内容不能为空");
            Call.check(content.length() <= 200, "评论内容不能超过200个字");
            int parentId = c.number("parent_id", 0);
            JsonObject parent = parentId == 0 ? null : Store.find(s.table("video_comments"), "id", parentId);
            Call.check(parentId == 0 || (parent != null && num(parent, "object_id") == num(v, "id")), "回复的评论不存在");
            List<JsonObject> all = s.table("video_comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", DoctorRoutes.nextId(all));
            comment.addProperty("object_id", num(v, "id"));
            comment.addProperty("table_name", "video");
            comment.addProperty("user_id", num(c.user, "id"));
            comment.addProperty("parent_id", parentId);
            comment.addProperty("root_id", parent == null ? 0 : (num(parent, "root_id") == 0 ? parentId : num(parent, "root_id")));
            comment.addProperty("to_user_id", parent == null ? 0 : num(parent, "user_id"));
            comment.addProperty("content", content);
            comment.addProperty("full_name", c.text("name"));
            comment.addProperty("create_time", Store.now());
            all.add(comment);
            return Call.ok("评论成功", "");
        });
    }

    /** One page of the shown articles whose title, keywords or excerpt hold the keyword, newest first. */
    static JsonArray searchArticles(Store s, String keyword, int[] paging) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.table("articles")) {
            if (num(a, "post_status") == 1 && num(a, "published_time") <= Store.now()
                    && (str(a, "post_title") + str(a, "post_keywords") + str(a, "post_excerpt")).contains(keyword)) list.add(a);
        }
        list.sort(Comparator.comparingInt((JsonObject a) -> num(a, "published_time")).reversed());
        JsonArray page = new JsonArray();
        for (JsonElement a : Store.page(list, paging)) {
            page.add(Store.pick(a.getAsJsonObject(), "id", "category_id", "post_category_id", "post_title", "post_keywords",
                    "post_hits", "post_like", "thumbnail", "create_time", "published_time", "list_order"));
        }
        return page;
    }

    /** Up to max shown videos whose title or keywords hold the keyword, newest first, as videos/list shows them. */
    static JsonArray searchVideos(Store s, JsonObject user, String keyword, int max) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : s.table("videos")) {
            if (num(v, "post_status") == 1 && (str(v, "video_title") + str(v, "video_keywords")).contains(keyword)) list.add(v);
        }
        list.sort(Comparator.comparingInt((JsonObject v) -> num(v, "published_time")).reversed());
        JsonArray result = new JsonArray();
        for (JsonObject v : list.subList(0, Math.min(max, list.size()))) {
            JsonObject item = v.deepCopy();
            JsonObject category = new JsonObject();
            category.addProperty("name", str(Store.find(s.table("video_categories"), "id", num(v, "cat_id")), "name"));
            item.add("video_category", category);
            item.addProperty("is_like", user != null && Store.own(user, "video_likes").contains(v.get("id")) ? 1 : 0);
            item.addProperty("is_favorites", user != null && Store.own(user, "video_favorites").contains(v.get("id")) ? 1 : 0);
            result.add(item);
        }
        return result;
    }

    private static JsonObject recommendedArticle(Store s, JsonObject a) {
        JsonObject row = Store.pick(a, "id", "post_favorites", "create_time", "published_time", "post_title", "post_excerpt",
                "thumbnail", "post_hits", "post_like", "post_keywords");
        row.addProperty("parent_id", 0);
        row.addProperty("post_favorites", num(a, "post_favorites"));
        row.addProperty("comment_count", 0);
        row.addProperty("post_post_keywordswords", str(a, "post_keywords"));
        row.addProperty("article_source", "健康科普");
        row.addProperty("doctor_id", "0");
        row.addProperty("goods_id", 0);
        JsonObject cat = Store.find(s.table("article_categories"), "id", num(a, "category_id"));
        JsonObject category = Store.pick(cat, "id", "parent_id", "list_order", "name");
        category.addProperty("post_count", articlesOf(s, num(cat, "id")).size());
        JsonObject pivot = new JsonObject();
        pivot.addProperty("id", num(a, "id"));
        pivot.addProperty("post_id", num(a, "id"));
        pivot.addProperty("category_id", num(cat, "id"));
        pivot.addProperty("list_order", num(a, "list_order"));
        pivot.addProperty("status", 1);
        category.add("pivot", pivot);
        JsonArray categories = new JsonArray();
        categories.add(category);
        row.add("categories", categories);
        return row;
    }

    private static List<JsonObject> commentsOf(Store s, int videoId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : s.table("video_comments")) {
            if (num(comment, "object_id") == videoId) list.add(comment);
        }
        list.sort(Comparator.comparingLong((JsonObject x) -> num(x, "create_time")).thenComparingInt(x -> num(x, "id")));
        return list;
    }

    private static JsonObject commentRow(Store s, JsonObject comment) {
        JsonObject row = Store.pick(comment, "content", "create_time", "full_name", "id", "object_id", "parent_id",
                "to_user_id", "user_id");
        row.addProperty("dislike_count", 0);
        row.addProperty("like_count", 0);
        row.addProperty("floor", 0);
        row.addProperty("path", "0-" + num(comment, "id"));
        JsonObject author = Store.find(s.table("users"), "id", num(comment, "user_id"));
        JsonObject user = new JsonObject();
        user.addProperty("avatar", author != null ? str(author, "avatar") : str(comment, "avatar"));
        user.addProperty("id", num(comment, "user_id"));
        user.addProperty("user_nickname", author != null ? str(author, "user_nickname") : str(comment, "user_nickname"));
        row.add("user", user);
        JsonObject to = Store.find(s.table("users"), "id", num(comment, "to_user_id"));
        row.add("to_user", to == null ? null : Store.pick(to, "id", "user_nickname"));
        return row;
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
