// Part of the stand-in for the app's backend server: the points mall (points goods, redeeming them,
// the exchange orders and their parcels), the points tasks, the gold (创意金) log, sugar beans (糖豆:
// balance, daily release by rewarded videos, log) and invites (code, invitees, ranking).
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class PointsRoutes {
    /** The task keys of score/Order/taskLog (AppConstant.ScoreTask). */
    private static final String[] TASKS = {"inquiry", "invite", "login", "read_article", "read_video", "shop"};
    private static final String[] SCORE_ORDER_ACTIONS = {"", "提醒发货", "确认收货", "已完成"};

    private PointsRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        scoreShop(r, s);
        beans(r, s);
        invites(r, s);
    }

    // ---- points mall ---------------------------------------------------------------------------

    private static void scoreShop(BackendStandIn.Routes r, Store s) {
        // order: list_order, integral or sales_sum; sort: asc or desc.
        r.open("GET", "score/index/index", c -> {
            int[] paging = c.paging(10);
            String order = c.text("order").isEmpty() ? "list_order" : c.text("order");
            String sort = c.text("sort").toLowerCase();
            Call.check(order.matches("list_order|integral|sales_sum"), "排序参数错误");
            Call.check(sort.matches("|asc|desc"), "排序参数错误");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : s.table("score_goods")) {
                if (num(g, "is_on_sale") == 1) list.add(g);
            }
            Comparator<JsonObject> by = Comparator.comparingInt(g -> num(g, order));
            list.sort(sort.equals("desc") ? by.reversed() : by);
            JsonArray page = new JsonArray();
            for (JsonElement g : Store.page(list, paging)) {
                page.add(Store.pick(g.getAsJsonObject(), "id", "goods_name", "goods_img", "integral"));
            }
            return Call.ok(page);
        });
        r.open("GET", "score/index/read", c -> {
            JsonObject g = scoreGoods(s, c.number("goods_id", 0));
            return Call.ok(Store.pick(g, "id", "goods_name", "good_desc", "integral", "photo"));
        });
        // Makes an exchange order of one piece; score/cart/payOrder then pays it with points.
        r.guarded("GET", "score/cart/buyExchange", c -> {
            JsonObject g = scoreGoods(s, c.number("goods_id", 0));
            Call.check(num(g, "store_count") > 0, "该商品已兑完");
            Call.check(num(c.user, "score") >= num(g, "integral"), "积分不足");
            List<JsonObject> orders = s.table("score_orders");
            JsonObject o = new JsonObject();
            o.addProperty("id", OrderRoutes.nextId(orders, "id"));
            o.addProperty("order_sn", OrderRoutes.orderSn(s));
            o.addProperty("user_id", num(c.user, "id"));
            o.addProperty("goods_id", num(g, "id"));
            o.addProperty("integral", num(g, "integral"));
            o.addProperty("order_status", 1);
            o.addProperty("pay_status", 0);
            o.addProperty("shipping_status", 0);
            o.addProperty("add_time", Store.now());
            orders.add(o);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", str(o, "id"));
            return Call.ok(data);
        });
        r.guarded("GET", "score/cart/payOrder", c -> {
            JsonObject o = scoreOrder(s, c, false);
            Call.check(num(o, "pay_status") == 0, "该订单已兑换");
            JsonObject a = AddressRoutes.find(c.user, c.number("address_id", 0));
            Call.check(a != null, "请选择收货地址");
            JsonObject g = scoreGoods(s, num(o, "goods_id"));
            Call.check(num(g, "store_count") > 0, "该商品已兑完");
            Call.check(num(c.user, "score") >= num(o, "integral"), "积分不足");
            addScore(s, c.user, -num(o, "integral"), "积分兑换" + str(g, "goods_name"));
            g.addProperty("store_count", num(g, "store_count") - 1);
            g.addProperty("sales_sum", num(g, "sales_sum") + 1);
            o.addProperty("pay_status", 1);
            o.addProperty("pay_time", Store.now());
            o.addProperty("consignee", str(a, "consignee"));
            o.addProperty("mobile", str(a, "mobile"));
            o.addProperty("provinnce", num(a, "province"));
            o.addProperty("city", num(a, "city"));
            o.addProperty("district", num(a, "district"));
            o.addProperty("region", str(a, "area"));
            o.addProperty("address", str(a, "area") + str(a, "address"));
            return Call.ok("兑换成功", "");
        });
        // type is AppConstant.ScoreOrderType.code: 0 all, 1 to be sent, 2 to be received, 3 done.
        r.guarded("GET", "score/Order/order", c -> {
            String type = c.text("type");
            Call.check(type.matches("[0-3]"), "订单类型错误");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.table("score_orders")) {
                if (num(o, "user_id") == num(c.user, "id") && num(o, "pay_status") == 1
                        && (type.equals("0") || scoreStatus(o) == Integer.parseInt(type))) {
                    list.add(o);
                }
            }
            list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "pay_time")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject o : list) {
                JsonObject row = shownScoreOrder(o);
                JsonObject g = Store.find(s.table("score_goods"), "id", num(o, "goods_id"));
                JsonObject exchange = Store.pick(g, "goods_img", "goods_name", "market_price");
                exchange.addProperty("integral", num(o, "integral"));
                row.add("exchange", exchange);
                JsonObject sub = new JsonObject();
                sub.addProperty("status", scoreStatus(o));
                sub.addProperty("caozuo", SCORE_ORDER_ACTIONS[scoreStatus(o)]);
                row.add("sub", sub);
                rows.add(row);
            }
            return Call.ok(rows);
        });
        r.guarded("GET", "score/Order/orderDetail", c -> Call.ok(shownScoreOrder(scoreOrder(s, c, true))));
        r.guarded("GET", "score/Order/shipping", c -> {
            JsonObject o = scoreOrder(s, c, true);
            Call.check(num(o, "shipping_status") > 0, "暂无物流信息");
            return Call.ok(OrderRoutes.trace(str(o, "shipping_code"), str(o, "shipping_name"), str(o, "shipping_no"),
                    num(o, "shipping_time"), num(o, "confirm_time"), str(o, "region")));
        });
        r.guarded("GET", "score/Order/remind", c -> {
            JsonObject o = scoreOrder(s, c, true);
            Call.check(num(o, "shipping_status") == 0, "商品已发货，请耐心等待收货");
            Call.check(num(o, "is_remind_deliver") == 0, "您已提醒过发货，请耐心等待");
            o.addProperty("is_remind_deliver", 1);
            return Call.ok("提醒发货成功", "");
        });
        r.guarded("GET", "score/Order/confirm", c -> {
            JsonObject o = scoreOrder(s, c, true);
            Call.check(num(o, "shipping_status") != 0, "商品尚未发货");
            Call.check(num(o, "shipping_status") == 1, "该订单已确认收货");
            o.addProperty("shipping_status", 2);
            o.addProperty("confirm_time", Store.now());
            return Call.ok("确认收货成功", "");
        });
        // Today's tasks: status "true" once done; a task done today gives its points once.
        r.guarded("GET", "score/Order/taskLog", c -> {
            JsonObject rules = s.setting("score_tasks");
            long today = startOfToday();
            JsonObject data = new JsonObject();
            for (String task : TASKS) {
                boolean done = doneToday(s, c.user, task, today);
                if (!done && derivedDone(s, c.user, task, today)) {
                    taskDone(s, c.user, task);
                    done = true;
                }
                JsonObject item = new JsonObject();
                item.addProperty("status", String.valueOf(done));
                item.addProperty("score", num(rules, task));
                data.add(task, item);
            }
            return Call.ok(data);
        });
    }

    private static JsonObject scoreGoods(Store s, int id) {
        JsonObject g = Store.find(s.table("score_goods"), "id", id);
        Call.check(g != null && id > 0 && num(g, "is_on_sale") == 1, "商品不存在或已下架");
        return g;
    }

    /** The user's exchange order of order_id; paid ones only when paid is true. */
    private static JsonObject scoreOrder(Store s, Call c, boolean paid) {
        JsonObject o = Store.find(s.table("score_orders"), "id", c.number("order_id", 0));
        Call.check(o != null && num(o, "user_id") == num(c.user, "id") && (!paid || num(o, "pay_status") == 1), "订单不存在");
        return o;
    }

    /** AppConstant.ScoreOrderType.code of a paid exchange order: 1 to be sent, 2 to be received, 3 done. */
    private static int scoreStatus(JsonObject o) {
        return num(o, "shipping_status") + 1;
    }

    /** An exchange order as the app reads it (ScoreOrderItemRs, ScoreOrderDetailRs). */
    private static JsonObject shownScoreOrder(JsonObject o) {
        JsonObject r = o.deepCopy();
        r.addProperty("status_id", String.valueOf(scoreStatus(o)));
        r.addProperty("caozuo", SCORE_ORDER_ACTIONS[scoreStatus(o)]);
        for (String k : new String[]{"admin_note", "country", "email", "parent_sn", "user_note", "shipping_code",
                "shipping_name", "shipping_no", "consignee", "mobile", "address"}) {
            if (!r.has(k)) r.addProperty(k, "");
        }
        for (String k : new String[]{"city", "district", "provinnce", "twon", "confirm_time", "is_comment", "is_del",
                "is_remind_deliver", "pay_time", "prom_type", "shipping_time"}) {
            if (!r.has(k)) r.addProperty(k, 0);
        }
        r.addProperty("goods_price", "0.00");
        r.addProperty("shipping_price", "0.00");
        return r;
    }

    // ---- tasks ---------------------------------------------------------------------------------

    /** Records a points task done today (once a day) and gives its points. */
    static void taskDone(Store s, JsonObject user, String task) {
        if (doneToday(s, user, task, startOfToday())) return;
        List<JsonObject> logs = s.table("task_logs");
        JsonObject row = new JsonObject();
        row.addProperty("id", OrderRoutes.nextId(logs, "id"));
        row.addProperty("user_id", num(user, "id"));
        row.addProperty("task", task);
        row.addProperty("time", Store.now());
        logs.add(row);
        addScore(s, user, num(s.setting("score_tasks"), task), "完成任务：" + taskName(task));
    }

    private static boolean doneToday(Store s, JsonObject user, String task, long today) {
        for (JsonObject row : s.table("task_logs")) {
            if (num(row, "user_id") == num(user, "id") && str(row, "task").equals(task) && num(row, "time") >= today) return true;
        }
        return false;
    }

    /** Tasks the state tells: logged in today, paid a shop order today, invited someone today. */
    private static boolean derivedDone(Store s, JsonObject user, String task, long today) {
        switch (task) {
            case "login":
                return num(user, "last_login_time") >= today;
            case "shop":
                for (JsonObject o : s.table("orders")) {
                    if (num(o, "user_id") == num(user, "id") && num(o, "pay_status") == 1 && num(o, "pay_time") >= today) return true;
                }
                return false;
            case "invite":
                for (JsonObject u : s.table("users")) {
                    if (num(u, "inviter_id") == num(user, "id") && num(u, "create_time") >= today) return true;
                }
                return false;
            default:
                return false;
        }
    }

    private static String taskName(String task) {
        switch (task) {
            case "inquiry": return "问诊";
            case "invite": return "邀请好友";
            case "login": return "每日登录";
            case "read_article": return "阅读文章";
            case "read_video": return "观看视频";
            default: return "购物";
        }
    }

    /** Changes the user's points and logs it (user/score/logs reads score_logs). */
    static void addScore(Store s, JsonObject user, int change, String description) {
        if (change == 0) return;
        user.addProperty("score", num(user, "score") + change);
        List<JsonObject> logs = s.table("score_logs");
        JsonObject row = new JsonObject();
        row.addProperty("id", OrderRoutes.nextId(logs, "id"));
        row.addProperty("user_id", num(user, "id"));
        row.addProperty("action", change > 0 ? "add" : "reduce");
        row.addProperty("change", change);
        row.addProperty("score", num(user, "score"));
        row.addProperty("coin", "");
        row.addProperty("description", description);
        row.addProperty("create_time", OrderRoutes.time(Store.now()));
        logs.add(row);
    }

    // ---- gold and sugar beans ------------------------------------------------------------------

    private static void beans(BackendStandIn.Routes r, Store s) {
        r.guarded("POST", "user/glod/logs", c -> {
            JsonObject data = logPage(s, c, "glod_logs");
            data.addProperty("userCoinCreativeGlod", Double.parseDouble(text(c.user, "creative_glod")));
            return Call.ok(data);
        });
        r.guarded("GET", "user/coin/logs", c -> {
            JsonObject data = logPage(s, c, "coin_logs");
            data.addProperty("userCoin", Double.parseDouble(text(c.user, "coin")));
            return Call.ok(data);
        });
        // Today's release: "today" is what is left of today's quota (a share of the beans), released
        // in up to three rewarded videos; released beans become balance ("add_balance" in all).
        r.guarded("GET", "user/glod/release", c -> {
            JsonObject day = beanDay(s, c.user, LocalDate.now().toString());
            JsonObject yesterday = beanDay(s, c.user, LocalDate.now().minusDays(1).toString());
            BigDecimal all = BigDecimal.ZERO;
            for (JsonObject row : s.table("bean_days")) {
                if (num(row, "user_id") == num(c.user, "id")) all = all.add(OrderRoutes.dec(row, "released"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("add_balance", OrderRoutes.money(all));
            data.addProperty("isRelease", releasable(s, c.user, day) == null);
            data.addProperty("nowBalance", text(c.user, "balance"));
            data.addProperty("nowCoin", text(c.user, "coin"));
            data.addProperty("today", left(day).doubleValue());
            data.addProperty("yesterday", OrderRoutes.dec(yesterday, "released").doubleValue());
            data.addProperty("creative_glod", text(c.user, "creative_glod"));
            data.addProperty("play_count", num(day, "play_count"));
            return Call.ok(data);
        });
        // After a rewarded video: releases a third of today's quota (the last play what is left).
        r.guarded("GET", "user/glod/exchange", c -> {
            JsonObject day = beanDay(s, c.user, LocalDate.now().toString());
            String refusal = releasable(s, c.user, day);
            Call.check(refusal == null, refusal);
            int plays = num(s.setting("sugar"), "plays");
            BigDecimal amount = num(day, "play_count") == plays - 1 ? left(day)
                    : OrderRoutes.dec(day, "quota").divide(BigDecimal.valueOf(plays), 2, RoundingMode.DOWN);
            release(s, c.user, day, amount, num(day, "play_count") + 1);
            JsonObject data = new JsonObject();
            data.addProperty("play_count", num(day, "play_count"));
            data.addProperty("coin", amount.doubleValue());
            return Call.ok("释放成功", data);
        });
        // The first bean screen's release: all of today's quota at once.
        r.guarded("POST", "user/coin/releaseCoin", c -> {
            JsonObject day = beanDay(s, c.user, LocalDate.now().toString());
            String refusal = releasable(s, c.user, day);
            Call.check(refusal == null, refusal);
            BigDecimal amount = left(day);
            release(s, c.user, day, amount, num(s.setting("sugar"), "plays"));
            return Call.ok("释放成功", OrderRoutes.money(amount));
        });
    }

    /** A page of the user's log rows of a table, newest first: {total, current_page, coinlogs}. */
    private static JsonObject logPage(Store s, Call c, String table) {
        int[] paging = c.paging(10);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject row : s.table(table)) {
            if (num(row, "user_id") == num(c.user, "id")) mine.add(row);
        }
        mine.sort(Comparator.comparingInt((JsonObject row) -> num(row, "id")).reversed());
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(mine.size()));
        data.addProperty("current_page", (double) paging[0]);
        data.add("coinlogs", Store.page(mine, paging));
        return data;
    }

    /** The user's release record of a day (yyyy-MM-dd); today's quota is fixed when first asked. */
    private static JsonObject beanDay(Store s, JsonObject user, String date) {
        for (JsonObject row : s.table("bean_days")) {
            if (num(row, "user_id") == num(user, "id") && str(row, "day").equals(date)) return row;
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", num(user, "id"));
        row.addProperty("day", date);
        BigDecimal quota = new BigDecimal(text(user, "coin")).multiply(new BigDecimal(str(s.setting("sugar"), "rate")))
                .setScale(2, RoundingMode.DOWN);
        row.addProperty("quota", date.equals(LocalDate.now().toString()) ? OrderRoutes.money(quota) : "0.00");
        row.addProperty("released", "0.00");
        row.addProperty("play_count", 0);
        if (date.equals(LocalDate.now().toString())) s.table("bean_days").add(row);
        return row;
    }

    private static BigDecimal left(JsonObject day) {
        return OrderRoutes.dec(day, "quota").subtract(OrderRoutes.dec(day, "released"));
    }

    /** Why nothing can be released now, or null. */
    private static String releasable(Store s, JsonObject user, JsonObject day) {
        if (num(day, "play_count") >= num(s.setting("sugar"), "plays")) return "今日释放次数已用完，明天再来吧";
        if (new BigDecimal(text(user, "coin")).compareTo(new BigDecimal(str(s.setting("sugar"), "min_coin"))) < 0
                || left(day).signum() <= 0) {
            return "暂无可释放额度，赶快去赚糖豆吧！";
        }
        return null;
    }

    private static void release(Store s, JsonObject user, JsonObject day, BigDecimal amount, int plays) {
        day.addProperty("released", OrderRoutes.money(OrderRoutes.dec(day, "released").add(amount)));
        day.addProperty("play_count", plays);
        addCoin(s, user, amount.negate(), "观看视频释放糖豆");
        user.addProperty("balance", OrderRoutes.money(new BigDecimal(text(user, "balance")).add(amount)));
    }

    /** Changes the user's beans and logs it in coin_logs. */
    static void addCoin(Store s, JsonObject user, BigDecimal change, String description) {
        if (change.signum() == 0) return;
        user.addProperty("coin", OrderRoutes.money(new BigDecimal(text(user, "coin")).add(change)));
        List<JsonObject> logs = s.table("coin_logs");
        JsonObject row = new JsonObject();
        row.addProperty("id", OrderRoutes.nextId(logs, "id"));
        row.addProperty("user_id", num(user, "id"));
        row.addProperty("coin", str(user, "coin"));
        row.addProperty("description", description);
        row.addProperty("change_coin", OrderRoutes.money(change));
        row.addProperty("create_time", OrderRoutes.time(Store.now()));
        logs.add(row);
    }

    /** A number kept as text on the user, "0" when missing. */
    private static String text(JsonObject user, String key) {
        String v = str(user, key);
        return v.isEmpty() ? "0" : v;
    }

    private static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    // ---- invites -------------------------------------------------------------------------------

    private static void invites(BackendStandIn.Routes r, Store s) {
        JsonObject rule = s.setting("invite");
        r.guarded("GET", "user/extend/getCode", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("promo_code", str(c.user, "promo_code"));
            data.addProperty("promo_img", s.root + "/static/promo-" + str(c.user, "promo_code") + ".png");
            data.addProperty("coupon_total_amount", str(rule, "coupon_total_amount"));
            data.addProperty("invite_url", str(rule, "url") + "?code=" + str(c.user, "promo_code"));
            return Call.ok(data);
        });
        // type 0: {people_num, reward, total_amount}; type 1: the invited users with their bonus.
        r.guarded("GET", "user/extend/tui", c -> {
            String type = c.text("type");
            Call.check(type.equals("0") || type.equals("1"), "类型错误");
            List<JsonObject> invited = invited(s, num(c.user, "id"));
            int bonus = num(rule, "bonus");
            if (type.equals("0")) {
                JsonObject data = new JsonObject();
                data.addProperty("people_num", invited.size());
                data.addProperty("reward", invited.size() * bonus);
                data.addProperty("total_amount", invited.size() * num(rule, "coupon_total_amount"));
                return Call.ok(data);
            }
            JsonArray rows = new JsonArray();
            for (JsonObject u : invited) {
                JsonObject row = Store.pick(u, "id", "mobile", "create_time");
                row.addProperty("bonus", bonus);
                rows.add(row);
            }
            return Call.ok(rows);
        });
        r.open("GET", "user/Activity/invite", c -> Call.ok(s.setting("invite_popup")));
        r.open("GET", "user/public/reward", c -> Call.ok(s.setting("invite_reward")));
        // Users by the number they invited (then by who reached it first); coin is their bonus.
        r.guarded("GET", "user/coin/rankingList", c -> {
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject u : s.table("users")) {
                if (!invited(s, num(u, "id")).isEmpty()) ranked.add(u);
            }
            ranked.sort(Comparator.comparingInt((JsonObject u) -> -invited(s, num(u, "id")).size())
                    .thenComparingInt(u -> num(u, "id")));
            JsonArray list = new JsonArray();
            String mySort = "未上榜";
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject row = rankRow(s, ranked.get(i), rule);
                row.addProperty("sort", i + 1);
                list.add(row);
                if (num(ranked.get(i), "id") == num(c.user, "id")) mySort = String.valueOf(i + 1);
            }
            JsonObject me = rankRow(s, c.user, rule);
            me.addProperty("sort", mySort);
            JsonObject data = Store.pick(rule, "activity_time", "activity_title", "banner");
            data.add("currentUser", me);
            data.addProperty("current_page", 1);
            data.addProperty("total_item", list.size());
            data.add("user_ranking", list);
            return Call.ok(data);
        });
    }

    private static List<JsonObject> invited(Store s, int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : s.table("users")) {
            if (num(u, "inviter_id") == userId && userId > 0) list.add(u);
        }
        list.sort(Comparator.comparingLong((JsonObject u) -> num(u, "create_time")).reversed());
        return list;
    }

    private static JsonObject rankRow(Store s, JsonObject u, JsonObject rule) {
        int count = invited(s, num(u, "id")).size();
        JsonObject row = new JsonObject();
        row.addProperty("id", num(u, "id"));
        row.addProperty("avatar", str(u, "avatar"));
        row.addProperty("nickname", str(u, "user_nickname"));
        row.addProperty("user_num", count);
        row.addProperty("coin", OrderRoutes.money(BigDecimal.valueOf((long) count * num(rule, "bonus"))));
        return row;
    }
}
