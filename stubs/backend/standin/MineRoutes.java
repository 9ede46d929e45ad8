// Part of the stand-in for the app's backend server: the Mine tab's services: membership (plans,
// buying, member orders), coupons, balance and withdrawal, favourites, feedback, the daily
// check-in, the run activity (全民健康跑), internet-hospital orders, and the system messages and
// notices. The user's coupons are kept on the user's record (Store.own(user, "coupons")), each
// {id, coupon_id, user_id, name, type (AppConstant.CouponType), amount, total_amount (the least
// order total it needs), remark, start_time, end_time, status (0 unused, 1 used), use_time,
// order_sn}; favourites likewise ("favorites": {id, object_id, table_name, create_time}).
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class MineRoutes {
    static final int RUN_REWARD_STEPS = 500, RUN_REWARDS_A_DAY = 5, RUN_REWARD_PAUSE = 600, ASSIST_STEPS = 1000;
    static final int WITHDRAW_LEAST_BALANCE = 100;

    private MineRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        // The seed's coupon grants and extra system messages join the users' coupons and the messages.
        for (JsonObject grant : s.table("coupon_grants")) {
            JsonObject user = Store.find(s.table("users"), "id", num(grant, "user_id"));
            JsonObject coupon = Store.find(s.table("coupons"), "id", num(grant, "coupon_id"));
            if (user != null && coupon != null) grantCoupon(s, user, coupon);
        }
        s.table("messages").addAll(s.table("system_messages"));
        registerMembership(r, s);
        registerCouponsAndBalance(r, s);
        registerFavourites(r, s);
        registerCheckIn(r, s);
        registerRun(r, s);
        registerMessages(r, s);
    }

    // ---- membership -----------------------------------------------------------------------------

    private static void registerMembership(BackendStandIn.Routes r, Store s) {
        PayRoutes.kind(s, new PayRoutes.Kind() {
            @Override
            public JsonObject find(JsonObject user, String orderSn) {
                for (JsonObject o : s.table("vip_orders")) {
                    if (str(o, "order_sn").equals(orderSn) && num(o, "user_id") == num(user, "id")) return o;
                }
                return null;
            }

            @Override
            public void paid(JsonObject order) {
                JsonObject user = Store.find(s.table("users"), "id", num(order, "user_id"));
                order.addProperty("order_status", 1);
                startMembership(s, user, plan(s, num(order, "member_price_id")));
                PointsRoutes.addCoin(s, user, BigDecimal.valueOf(num(order, "give_coin")), "开通" + str(order, "name") + "赠送糖豆");
                notice(s, num(user, "id"), "会员开通成功", "您已成功开通" + str(order, "name") + "，有效期至"
                        + Instant.ofEpochSecond(num(user, "term_of_validity")).atZone(ZoneId.systemDefault()).toLocalDate() + "。", 0, 0);
            }
        });
        // The member privileges and the plans (member_price: 1, 3 and 12 months).
        r.open("GET", "user/public/privilege", c -> {
            JsonArray privileges = new JsonArray();
            for (JsonObject p : s.table("grade_privileges")) {
                if (num(p, "grade_id") == 2) privileges.add(Store.pick(p, "id", "grade_id", "privilege_icon", "content", "description"));
            }
            JsonArray plans = new JsonArray();
            BigDecimal least = null;
            for (JsonObject plan : sortedBy(s.table("vip_prices"), "mouth_num")) {
                plans.add(Store.pick(plan, "id", "name", "price"));
                BigDecimal price = InquiryRoutes.money(str(plan, "price"));
                least = least == null ? price : least.min(price);
            }
            JsonObject data = new JsonObject();
            data.add("privilege", privileges);
            data.addProperty("price", least == null ? "0.00" : InquiryRoutes.yuan(least));
            data.addProperty("explain", str(s.setting("membership"), "explain"));
            data.add("member_price", plans);
            return Call.ok(data);
        });
        // Orders the plan mid; it is paid through user/pay/fiedorder.
        r.guarded("POST", "user/member/buyMember", c -> {
            JsonObject plan = plan(s, c.number("mid", 0));
            Call.check(plan != null, "请选择会员套餐");
            String payCode = PayRoutes.payCode(c, "pay_code");
            JsonObject o = new JsonObject();
            o.addProperty("id", DoctorRoutes.nextId(s.table("vip_orders")));
            o.addProperty("order_sn", "VIP" + Store.now() + s.randomHex(3));
            o.addProperty("user_id", num(c.user, "id"));
            o.addProperty("member_price_id", str(plan, "id"));
            o.addProperty("pay_status", 0);
            o.addProperty("order_status", 0);
            o.addProperty("total_amount", str(plan, "price"));
            o.addProperty("order_amount", str(plan, "price"));
            o.addProperty("pay_time", 0);
            o.addProperty("pay_code", payCode);
            o.addProperty("pay_name", PayRoutes.payName(payCode));
            o.addProperty("give_coin", num(plan, "coin"));
            o.addProperty("give_integral", 0);
            o.addProperty("name", str(plan, "name"));
            o.addProperty("image", str(plan, "image"));
            o.addProperty("member_explain", str(plan, "description"));
            o.addProperty("create_time", Store.now());
            s.table("vip_orders").add(o);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", str(o, "id"));
            data.addProperty("order_sn", str(o, "order_sn"));
            return Call.ok("下单成功", data);
        });
        r.guarded("GET", "user/member/order", c -> {
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.table("vip_orders")) {
                if (num(o, "user_id") == num(c.user, "id")) list.add(o);
            }
            list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "create_time")).thenComparingInt(o -> num(o, "id")));
            java.util.Collections.reverse(list);
            JsonObject data = new JsonObject();
            data.addProperty("current_page", paging[0]);
            data.addProperty("total", list.size());
            data.add("order", Store.page(list, paging));
            return Call.ok(data);
        });
    }

    /** A VIP plan or a partner plan (ids apart) by id, or null. */
    private static JsonObject plan(Store s, int id) {
        JsonObject plan = Store.find(s.table("vip_prices"), "id", id);
        return plan != null ? plan : Store.find(s.table("partner_prices"), "id", id);
    }

    /** Makes the user a member of the plan's grade for its months, counted on from a running membership. */
    static void startMembership(Store s, JsonObject user, JsonObject plan) {
        if (user == null || plan == null) return;
        long from = Math.max(Store.now(), num(user, "term_of_validity"));
        user.addProperty("term_of_validity", plusMonths(from, num(plan, "mouth_num")));
        user.addProperty("grade_id", num(plan, "grade_id"));
    }

    // ---- coupons, balance, feedback, internet-hospital orders -----------------------------------

    private static void registerCouponsAndBalance(BackendStandIn.Routes r, Store s) {
        // type: AppConstant.CouponType (0 all); active: usable now, invalid: used or expired.
        r.guarded("GET", "goods/cart/orderCoupon", c -> {
            String type = c.text("type");
            Call.check(type.matches("[0-4]"), "优惠券类型错误");
            JsonArray active = new JsonArray(), invalid = new JsonArray();
            long now = Store.now();
            for (JsonElement e : Store.own(c.user, "coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (!type.equals("0") && !str(coupon, "type").equals(type)) continue;
                JsonObject row = Store.pick(coupon, "amount", "end_time", "id", "name", "remark", "start_time",
                        "total_amount", "user_id", "type");
                boolean usable = num(coupon, "status") == 0 && num(coupon, "start_time") <= now && now <= num(coupon, "end_time");
                (usable ? active : invalid).add(row);
            }
            JsonObject data = new JsonObject();
            data.add("active", active);
            data.addProperty("activeCount", active.size());
            data.add("invalid", invalid);
            data.addProperty("invalidCount", invalid.size());
            return Call.ok(data);
        });
        // With page: that page of the log (BalanceRs); without: the whole log (BalanceLogsRs).
        r.guarded("GET", "user/balance/logs", c -> {
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject log : s.table("balance_logs")) {
                if (num(log, "user_id") == num(c.user, "id")) logs.add(log);
            }
            logs.sort(Comparator.comparingLong((JsonObject l) -> num(l, "create_time")).thenComparingInt(l -> num(l, "id")));
            java.util.Collections.reverse(logs);
            JsonArray rows = new JsonArray();
            boolean paged = !c.text("page").isEmpty();
            int[] paging = paged ? c.paging(15) : new int[]{1, Math.max(1, logs.size())};
            for (JsonElement e : Store.page(logs, paging)) {
                JsonObject row = e.getAsJsonObject();
                row.addProperty("create_time", date(num(row, "create_time")));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("balance", str(c.user, "balance"));
            data.addProperty("current_page", paging[0]);
            data.addProperty("total", logs.size());
            data.add("logs", rows);
            data.add("list", rows);
            return Call.ok(data);
        });
        // A withdrawal to the user's WeChat (the uploaded receipt code), checked by staff later.
        r.guarded("POST", "user/mini_program_zs/withdraw", c -> {
            String text = c.text("amount");
            Call.check(!text.isEmpty(), "提现金额不能为空！");
            Call.check(text.matches("\\d{1,7}(\\.\\d{1,2})?"), "提现金额格式错误");
            BigDecimal amount = InquiryRoutes.money(text), balance = InquiryRoutes.money(str(c.user, "balance"));
            Call.check(amount.signum() > 0, "提现金额必须大于0");
            Call.check(!str(c.user, "truename").isEmpty(), "请先完成实名认证");
            Call.check(!str(c.user, "wx_code_url").isEmpty(), "请先上传微信收款码");
            Call.check(balance.compareTo(BigDecimal.valueOf(WITHDRAW_LEAST_BALANCE)) >= 0, "提现余额不能小于" + WITHDRAW_LEAST_BALANCE + "元");
            Call.check(amount.compareTo(balance) <= 0, "提现金额不能大于账户余额");
            BigDecimal left = balance.subtract(amount);
            c.user.addProperty("balance", InquiryRoutes.yuan(left));
            JsonObject log = new JsonObject();
            log.addProperty("id", DoctorRoutes.nextId(s.table("balance_logs")));
            log.addProperty("user_id", num(c.user, "id"));
            log.addProperty("action", "withdraw");
            log.addProperty("change", "-" + InquiryRoutes.yuan(amount));
            log.addProperty("balance", InquiryRoutes.yuan(left));
            log.addProperty("description", "提现到微信");
            log.addProperty("remark", "审核中，预计1-3个工作日到账");
            log.addProperty("create_time", Store.now());
            s.table("balance_logs").add(log);
            return Call.ok("提现申请已提交，请等待审核", "");
        });
        r.guarded("POST", "user/public/weixinCode", c -> {
            String url = c.text("code_url");
            Call.check(url.matches("https?://\\S+"), "请上传微信收款码");
            c.user.addProperty("wx_code_url", url);
            return Call.ok("上传成功", "");
        });
        r.guarded("GET", "user/public/getWeixinCode", c -> Call.ok(str(c.user, "wx_code_url")));
        // type_id 1, 2 or 3 (the kinds of the feedback screen), content up to 150 characters.
        r.guarded("POST", "user/opinion/addOpinion", c -> {
            String type = c.text("type_id"), content = c.text("content");
            Call.check(type.matches("[123]"), "请选择反馈类型");
            Call.check(!content.isEmpty(), "请选择反馈类型并且输入反馈内容");
            Call.check(content.length() <= 150, "反馈内容不能超过150个字");
            JsonObject opinion = new JsonObject();
            opinion.addProperty("id", DoctorRoutes.nextId(s.table("opinions")));
            opinion.addProperty("user_id", num(c.user, "id"));
            opinion.addProperty("type_id", Integer.parseInt(type));
            opinion.addProperty("content", content);
            opinion.addProperty("create_time", Store.now());
            s.table("opinions").add(opinion);
            return Call.ok("感谢您的反馈，我们会尽快处理", "");
        });
        // platform 1: the user's orders placed in the partner internet hospitals' own pages.
        r.guarded("GET", "shop/order/lists", c -> {
            int platform = c.number("platform", 0);
            Call.check(platform == 1, "platform参数错误");
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.table("hospital_orders")) {
                if (num(o, "user_id") == num(c.user, "id") && num(o, "platform") == platform) list.add(o);
            }
            list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "create_time")).reversed());
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(list, paging)) {
                JsonObject o = e.getAsJsonObject();
                JsonObject h = HomeRoutes.partner(s, num(o, "hospital_id"));
                JsonObject row = Store.pick(o, "create_time", "id", "order_amount", "order_center_url", "order_sn",
                        "order_status", "order_title");
                row.addProperty("hospitalId", num(o, "hospital_id"));
                row.addProperty("title", str(h, "title"));
                row.addProperty("picture", str(h, "picture"));
                row.addProperty("outer_link", str(h, "outer_link"));
                row.addProperty("wx_pay_notify_url", str(h, "wx_pay_notify_url"));
                page.add(row);
            }
            return Call.ok(page);
        });
    }

    private static void grantCoupon(Store s, JsonObject user, JsonObject coupon) {
        int id = 1;
        for (JsonObject u : s.table("users")) {
            for (JsonElement e : Store.own(u, "coupons")) id = Math.max(id, num(e.getAsJsonObject(), "id") + 1);
        }
        JsonObject row = Store.pick(coupon, "name", "type", "amount", "total_amount", "remark");
        row.addProperty("id", id);
        row.addProperty("coupon_id", num(coupon, "id"));
        row.addProperty("user_id", num(user, "id"));
        long start = Store.now() - 86400;
        row.addProperty("start_time", start);
        row.addProperty("end_time", start + num(coupon, "days") * 86400L);
        row.addProperty("status", 0);
        row.addProperty("use_time", 0);
        row.addProperty("order_sn", "");
        Store.own(user, "coupons").add(row);
    }

    /**
     * The user's coupon of this id for an order of the coupon type and total; null when none is
     * asked for (empty or "0"); refused when it can't be used.
     */
    static JsonObject usableCoupon(JsonObject user, String id, String type, BigDecimal total) {
        if (id.isEmpty() || id.equals("0")) return null;
        JsonObject coupon = null;
        for (JsonElement e : Store.own(user, "coupons")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) coupon = e.getAsJsonObject();
        }
        Call.check(coupon != null, "优惠券不存在");
        Call.check(num(coupon, "status") == 0, "优惠券已使用");
        long now = Store.now();
        Call.check(num(coupon, "start_time") <= now, "优惠券未到使用时间");
        Call.check(now <= num(coupon, "end_time"), "优惠券已过期");
        Call.check(str(coupon, "type").equals(type), "该优惠券不能用于本订单");
        Call.check(total.compareTo(InquiryRoutes.money(str(coupon, "total_amount"))) >= 0, "订单金额未满足优惠券使用条件");
        return coupon;
    }

    static void useCoupon(JsonObject user, int id, String orderSn) {
        for (JsonElement e : Store.own(user, "coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (num(coupon, "id") == id) {
                coupon.addProperty("status", 1);
                coupon.addProperty("use_time", Store.now());
                coupon.addProperty("order_sn", orderSn);
            }
        }
    }

    // ---- favourites -----------------------------------------------------------------------------

    private static void registerFavourites(BackendStandIn.Routes r, Store s) {
        // Answers code 1 when the user has the object among the favourites, 0 otherwise.
        r.guarded("GET", "user/favorites/hasFavorite", c -> {
            String table = c.text("table_name");
            Call.check(table.equals("portal_post") || table.equals("video"), "table_name参数错误");
            JsonObject fav = favourite(c.user, table, c.number("object_id", 0));
            return fav == null ? Call.reply(0, "未收藏", null) : Call.ok("已收藏", fav.deepCopy());
        });
        r.guarded("POST", "portal/articles/doFavorite", c -> {
            JsonObject a = article(s, c.number("id", 0));
            Call.check(favourite(c.user, "portal_post", num(a, "id")) == null, "您已收藏过该文章");
            addFavourite(c.user, "portal_post", num(a, "id"));
            a.addProperty("post_favorites", num(a, "post_favorites") + 1);
            return Call.ok("收藏成功", "");
        });
        r.guarded("POST", "portal/articles/cancelFavorite", c -> {
            int id = c.number("id", 0);
            JsonObject fav = favourite(c.user, "portal_post", id);
            Call.check(fav != null, "您还没有收藏该文章");
            Store.own(c.user, "favorites").remove(fav);
            JsonObject a = Store.find(s.table("articles"), "id", id);
            if (a != null) a.addProperty("post_favorites", Math.max(0, num(a, "post_favorites") - 1));
            return Call.ok("取消收藏成功", "");
        });
        r.guarded("POST", "videos/doFavorite", c -> {
            JsonObject v = video(s, c.number("video_id", 0));
            Call.check(favourite(c.user, "video", num(v, "id")) == null, "您已收藏过该视频");
            addFavourite(c.user, "video", num(v, "id"));
            Store.own(c.user, "video_favorites").add(num(v, "id"));
            v.addProperty("post_favorites", num(v, "post_favorites") + 1);
            return Call.ok("收藏成功", "");
        });
        r.guarded("POST", "videos/cancelFavorite", c -> {
            int id = c.number("video_id", 0);
            JsonObject fav = favourite(c.user, "video", id);
            Call.check(fav != null, "您还没有收藏该视频");
            Store.own(c.user, "favorites").remove(fav);
            removeNumber(Store.own(c.user, "video_favorites"), id);
            JsonObject v = Store.find(s.table("videos"), "id", id);
            if (v != null) v.addProperty("post_favorites", Math.max(0, num(v, "post_favorites") - 1));
            return Call.ok("取消收藏成功", "");
        });
        // type: AppConstant.CollectType, 1 articles, 2 videos. Newest first.
        r.guarded("GET", "video/videos/myFavorite", c -> {
            int type = c.number("type", 0);
            Call.check(type == 1 || type == 2, "收藏类型错误");
            int[] paging = c.paging(10);
            List<JsonObject> list = favourites(c.user, type == 1 ? "portal_post" : "video");
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(list, paging)) {
                JsonObject fav = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id", num(fav, "id"));
                row.addProperty("object_id", num(fav, "object_id"));
                row.addProperty("user_id", num(c.user, "id"));
                if (type == 1) {
                    JsonObject a = Store.find(s.table("articles"), "id", num(fav, "object_id"));
                    row.addProperty("title", str(a, "post_title"));
                    JsonObject join = Store.pick(a, "create_time", "id", "post_hits", "thumbnail");
                    row.add("portal_post_join", join);
                    row.add("video_join", null);
                } else {
                    JsonObject v = Store.find(s.table("videos"), "id", num(fav, "object_id"));
                    row.addProperty("title", str(v, "video_title"));
                    row.add("portal_post_join", null);
                    row.add("video_join", Store.pick(v, "id", "video_title", "thumbnail", "more"));
                }
                page.add(row);
            }
            return Call.ok(page);
        });
        // The favourite articles, 10 a page.
        r.guarded("GET", "user/favorites/my", c -> {
            int[] paging = c.paging(10);
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(favourites(c.user, "portal_post"), paging)) {
                JsonObject fav = e.getAsJsonObject();
                JsonObject a = Store.find(s.table("articles"), "id", num(fav, "object_id"));
                JsonObject row = new JsonObject();
                row.addProperty("create_time", num(fav, "create_time"));
                row.addProperty("description", str(a, "post_excerpt"));
                row.addProperty("id", num(fav, "id"));
                row.addProperty("key_words", str(a, "post_keywords"));
                row.addProperty("object_id", num(fav, "object_id"));
                row.addProperty("thumbnail", str(a, "thumbnail"));
                row.addProperty("title", str(a, "post_title"));
                row.addProperty("user_id", num(c.user, "id"));
                page.add(row);
            }
            return Call.ok(page);
        });
    }

    private static JsonObject favourite(JsonObject user, String table, int objectId) {
        for (JsonElement e : Store.own(user, "favorites")) {
            JsonObject fav = e.getAsJsonObject();
            if (str(fav, "table_name").equals(table) && num(fav, "object_id") == objectId) return fav;
        }
        return null;
    }

    private static List<JsonObject> favourites(JsonObject user, String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.own(user, "favorites")) {
            if (str(e.getAsJsonObject(), "table_name").equals(table)) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong((JsonObject f) -> num(f, "create_time")).thenComparingInt(f -> num(f, "id")));
        java.util.Collections.reverse(list);
        return list;
    }

    private static void addFavourite(JsonObject user, String table, int objectId) {
        int id = 1;
        for (JsonElement e : Store.own(user, "favorites")) id = Math.max(id, num(e.getAsJsonObject(), "id") + 1);
        JsonObject fav = new JsonObject();
        fav.addProperty("id", id);
        fav.addProperty("object_id", objectId);
        fav.addProperty("table_name", table);
        fav.addProperty("create_time", Store.now());
        Store.own(user, "favorites").add(fav);
    }

    static JsonObject article(Store s, int id) {
        JsonObject a = Store.find(s.table("articles"), "id", id);
        Call.check(a != null && num(a, "post_status") == 1, "文章不存在");
        return a;
    }

    static JsonObject video(Store s, int id) {
        JsonObject v = Store.find(s.table("videos"), "id", id);
        Call.check(v != null && num(v, "post_status") == 1, "视频不存在");
        return v;
    }

    static void removeNumber(JsonArray list, int value) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsInt() == value) list.remove(i);
        }
    }

    // ---- daily check-in -------------------------------------------------------------------------

    private static void registerCheckIn(BackendStandIn.Routes r, Store s) {
        // is_sign: today's check-in is still open; days: the place of today in the 7-day round
        // (the days in a row so far, today included when taken).
        r.guarded("GET", "user/clock/isSign", c -> {
            JsonObject last = lastCheckIn(s, c.user);
            LocalDate today = DoctorRoutes.today();
            boolean taken = last != null && str(last, "date").equals(today.toString());
            int streak = streakBefore(last, today) + 1;
            JsonObject data = new JsonObject();
            data.addProperty("is_sign", !taken);
            data.addProperty("days", (taken ? num(last, "days") - 1 : streak - 1) % 7 + 1);
            return Call.ok(data);
        });
        // +2 糖豆 a day, +10 on the seventh day in a row.
        r.guarded("GET", "user/clock/sign", c -> {
            JsonObject last = lastCheckIn(s, c.user);
            LocalDate today = DoctorRoutes.today();
            Call.check(last == null || !str(last, "date").equals(today.toString()), "今日已打卡，明天再来吧");
            int streak = streakBefore(last, today) + 1;
            int coins = (streak - 1) % 7 + 1 == 7 ? 10 : 2;
            JsonObject row = new JsonObject();
            row.addProperty("id", DoctorRoutes.nextId(s.table("check_ins")));
            row.addProperty("user_id", num(c.user, "id"));
            row.addProperty("date", today.toString());
            row.addProperty("days", streak);
            row.addProperty("is_sign", 1);
            row.addProperty("num", coins);
            row.addProperty("remarks", "连续打卡" + streak + "天，获得" + coins + "糖豆");
            row.addProperty("stime", date(Store.now()));
            row.addProperty("time", Store.now());
            s.table("check_ins").add(row);
            addCoin(c.user, coins);
            return Call.ok("打卡成功", "打卡成功，获得" + coins + "糖豆");
        });
        // The check-ins, newest first; days of the newest is the days in a row (0 once broken).
        r.guarded("GET", "user/clock/logs", c -> {
            JsonArray list = new JsonArray();
            LocalDate today = DoctorRoutes.today();
            for (JsonObject row : checkIns(s, c.user)) {
                JsonObject item = Store.pick(row, "days", "id", "is_sign", "num", "remarks", "stime");
                if (list.size() == 0 && !str(row, "date").equals(today.toString())) item.addProperty("days", streakBefore(row, today));
                list.add(item);
            }
            return Call.ok(list);
        });
        r.guarded("GET", "user/sign/showSignDays", c -> {
            int year = c.number("year", 0), month = c.number("month", 0);
            Call.check(year >= 2000 && year <= 2100 && month >= 1 && month <= 12, "日期参数错误");
            String prefix = String.format("%04d-%02d-", year, month);
            JsonArray list = new JsonArray();
            for (JsonObject row : checkIns(s, c.user)) {
                if (!str(row, "date").startsWith(prefix)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("date", str(row, "date"));
                item.addProperty("sign", 1);
                item.addProperty("time", num(row, "time"));
                list.add(item);
            }
            return Call.ok(list);
        });
    }

    private static List<JsonObject> checkIns(Store s, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : s.table("check_ins")) {
            if (num(row, "user_id") == num(user, "id")) list.add(row);
        }
        list.sort(Comparator.comparing((JsonObject row) -> str(row, "date")).reversed());
        return list;
    }

    private static JsonObject lastCheckIn(Store s, JsonObject user) {
        List<JsonObject> list = checkIns(s, user);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The days in a row up to yesterday (0 when yesterday was missed). */
    private static int streakBefore(JsonObject last, LocalDate today) {
        return last != null && str(last, "date").equals(today.minusDays(1).toString()) ? num(last, "days") : 0;
    }

    // ---- run activity ---------------------------------------------------------------------------

    private static void registerRun(BackendStandIn.Routes r, Store s) {
        r.guarded("GET", "activity/run/lineList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject line : sortedBy(s.table("run_lines"), "sort")) {
                if (num(line, "is_display") == 1) list.add(line.deepCopy());
            }
            return Call.ok(list);
        });
        r.guarded("GET", "activity/run/lineInfo", c -> {
            JsonObject line = line(s, c.number("id", 0));
            JsonObject data = line.deepCopy();
            JsonArray points = new JsonArray();
            for (JsonObject p : sortedBy(s.table("run_line_points"), "list_order")) {
                if (num(p, "run_line_id") == num(line, "id")) points.add(p.deepCopy());
            }
            data.add("runLinePoint", points);
            data.addProperty("runUserNum", runsOfLine(s, num(line, "id")).size());
            return Call.ok(data);
        });
        // signUp: whether the user may sign up now (no run under way).
        r.guarded("GET", "activity/run/isSignUp", c -> {
            JsonObject run = activeRun(s, c.user);
            JsonObject data = new JsonObject();
            data.addProperty("signUp", run == null);
            data.addProperty("tips", run == null ? "选择路线，报名参加健康跑" : "您已报名" + str(line(s, num(run, "run_line_id")), "name") + "，快去跑步吧！");
            return Call.ok(data);
        });
        // Pledges coin 糖豆 (20 at least, in tens) on the line, with the pay password.
        r.guarded("POST", "activity/run/signUp", c -> {
            JsonObject line = line(s, c.number("id", 0));
            Call.check(activeRun(s, c.user) == null, "您已报名跑步活动，请勿重复报名");
            String coinText = c.text("coin");
            Call.check(coinText.matches("\\d{2,6}") && Integer.parseInt(coinText) >= 20 && Integer.parseInt(coinText) % 10 == 0,
                    "报名糖豆数须为不少于20的10的整数倍");
            int coin = Integer.parseInt(coinText);
            Call.check(!str(c.user, "pay_password").isEmpty(), "请先设置支付密码");
            Call.check(!c.text("password").isEmpty(), "请输入支付密码！");
            Call.check(c.text("password").equals(str(c.user, "pay_password")), "支付密码错误");
            Call.check(coins(c.user) >= coin, "可用糖豆数小于选择糖豆数");
            addCoin(c.user, -coin);
            JsonObject run = new JsonObject();
            long now = Store.now();
            run.addProperty("id", DoctorRoutes.nextId(s.table("runs")));
            run.addProperty("user_id", num(c.user, "id"));
            run.addProperty("run_line_id", num(line, "id"));
            run.addProperty("pawn_coin", coin);
            run.addProperty("reward_coin", 0);
            run.addProperty("target_steps", num(line, "steps"));
            run.addProperty("start_time", now);
            run.addProperty("end_time", now + num(line, "days") * 86400L);
            run.addProperty("create_time", now);
            run.addProperty("status", 1);
            run.add("daily", new JsonObject());
            run.addProperty("extra_steps", 0);
            run.addProperty("reward_date", "");
            run.addProperty("reward_count", 0);
            run.addProperty("reward_time", 0);
            s.table("runs").add(run);
            return Call.ok("报名成功！", "");
        });
        // The run under way (id 0 when there is none); steps > 0 reports today's WeChat step count
        // (a day's count only grows).
        BackendStandIn.Routes.Handler myRun = c -> {
            String text = c.text("steps");
            Call.check(text.matches("|\\d{1,7}"), "步数参数错误");
            int steps = text.isEmpty() ? 0 : Integer.parseInt(text);
            JsonObject run = activeRun(s, c.user);
            if (run == null) {
                Call.check(!c.method.equals("POST") || steps == 0, "请先去报名再来上报步数！");
                return Call.ok(myRunRs(s, null));
            }
            if (steps > 0) {
                JsonObject daily = run.getAsJsonObject("daily");
                String today = DoctorRoutes.today().toString();
                daily.addProperty(today, Math.max(steps, num(daily, today)));
                advanceRun(s, run);
            }
            return Call.ok(c.method.equals("POST") ? "步数上报成功!" : "获取成功", myRunRs(s, run));
        };
        r.guarded("GET", "activity/run/myRunApp", myRun);
        r.guarded("POST", "activity/run/myRunApp", myRun);
        // A rewarded video's steps: RUN_REWARDS_A_DAY a day, RUN_REWARD_PAUSE seconds apart.
        r.guarded("POST", "activity/run/reward", c -> {
            JsonObject run = ownRun(s, c.user, c.text("runId"));
            Call.check(num(run, "status") == 1, "活动已结束");
            String today = DoctorRoutes.today().toString();
            if (!str(run, "reward_date").equals(today)) {
                run.addProperty("reward_date", today);
                run.addProperty("reward_count", 0);
            }
            Call.check(num(run, "reward_count") < RUN_REWARDS_A_DAY, "看视频得步数有五次机会，如已用完，请明天再来吧！");
            Call.check(Store.now() - num(run, "reward_time") >= RUN_REWARD_PAUSE, "请稍后再来领取步数");
            run.addProperty("reward_count", num(run, "reward_count") + 1);
            run.addProperty("reward_time", Store.now());
            run.addProperty("extra_steps", num(run, "extra_steps") + RUN_REWARD_STEPS);
            advanceRun(s, run);
            return Call.ok("恭喜获得" + RUN_REWARD_STEPS + "步", "");
        });
        // The mini-program code that invites friends to help the run (scene "MENDH618,<runId>").
        r.guarded("POST", "activity/run/getQRCode", c -> {
            Call.check(!c.text("appid").isEmpty() && !c.text("path").isEmpty(), "参数错误");
            String scene = c.text("scene");
            Call.check(scene.matches("[\\w,]{1,32}"), "scene参数错误");
            String width = c.text("width").matches("\\d{3,4}") ? c.text("width") : "430";
            JsonObject data = new JsonObject();
            data.addProperty("shareImage", s.root + "/static/run-code-" + scene.replace(',', '-') + "-" + width + ".png");
            return Call.ok(data);
        });
        // The friends who helped the run and were not yet shown to the user.
        r.guarded("GET", "activity/run/assistTips", c -> {
            JsonObject run = ownRun(s, c.user, c.text("runId"));
            JsonArray list = new JsonArray();
            for (JsonObject a : s.table("run_assists")) {
                if (num(a, "run_id") != num(run, "id") || num(a, "is_read") == 1) continue;
                JsonObject helper = Store.find(s.table("users"), "id", num(a, "user_id"));
                JsonObject row = new JsonObject();
                row.addProperty("avatar", helper != null ? str(helper, "avatar") : str(a, "avatar"));
                row.addProperty("id", num(a, "id"));
                row.addProperty("is_read", 0);
                row.addProperty("is_assist", assisted(s, c.user, num(a, "user_id")) ? "1" : "0");
                row.addProperty("steps", num(a, "steps"));
                row.addProperty("user_nickname", helper != null ? str(helper, "user_nickname") : str(a, "user_nickname"));
                list.add(row);
            }
            return Call.ok(list);
        });
        r.guarded("GET", "activity/run/assistMessage", c -> {
            JsonObject a = Store.find(s.table("run_assists"), "id", c.number("id", 0));
            JsonObject run = a == null ? null : Store.find(s.table("runs"), "id", num(a, "run_id"));
            Call.check(run != null && num(run, "user_id") == num(c.user, "id"), "助力消息不存在");
            a.addProperty("is_read", 1);
            return Call.ok("已读", "");
        });
        r.guarded("GET", "activity/run/assistList", c -> {
            JsonObject run = ownRun(s, c.user, c.text("runId"));
            JsonArray list = new JsonArray();
            for (JsonObject a : s.table("run_assists")) {
                if (num(a, "run_id") != num(run, "id")) continue;
                JsonObject helper = Store.find(s.table("users"), "id", num(a, "user_id"));
                JsonObject row = new JsonObject();
                row.addProperty("avatar", helper != null ? str(helper, "avatar") : str(a, "avatar"));
                row.addProperty("user_nickname", helper != null ? str(helper, "user_nickname") : str(a, "user_nickname"));
                row.addProperty("create_time", str(a, "create_time"));
                row.addProperty("getTime", date(num(a, "create_time")));
                row.addProperty("steps", num(a, "steps"));
                list.add(row);
            }
            return Call.ok(list);
        });
        // The friends who helped the user's run, whom the user may help back (runId: the user's run).
        r.guarded("GET", "activity/run/assistance", c -> {
            JsonObject run = ownRun(s, c.user, c.text("runId"));
            JsonArray list = new JsonArray();
            List<Integer> seen = new ArrayList<>();
            for (JsonObject a : s.table("run_assists")) {
                int helperId = num(a, "user_id");
                if (num(a, "run_id") != num(run, "id") || seen.contains(helperId) || activeRunOf(s, helperId) == null) continue;
                seen.add(helperId);
                JsonObject helper = Store.find(s.table("users"), "id", helperId);
                JsonObject row = new JsonObject();
                row.addProperty("assist_steps", ASSIST_STEPS);
                row.addProperty("avatar", helper != null ? str(helper, "avatar") : str(a, "avatar"));
                row.addProperty("id", helperId);
                row.addProperty("is_assist", assisted(s, c.user, helperId));
                row.addProperty("user_nickname", helper != null ? str(helper, "user_nickname") : str(a, "user_nickname"));
                list.add(row);
            }
            return Call.ok(list);
        });
        // Helps the run under way of the user runId names (once a day).
        r.guarded("POST", "activity/run/assistance", c -> {
            int target = c.number("runId", 0);
            Call.check(target != num(c.user, "id"), "不能为自己助力");
            JsonObject run = activeRunOf(s, target);
            Call.check(run != null, "好友的跑步活动已结束");
            Call.check(!assisted(s, c.user, target), "今天已经为该好友助力过了");
            JsonObject a = new JsonObject();
            a.addProperty("id", DoctorRoutes.nextId(s.table("run_assists")));
            a.addProperty("run_id", num(run, "id"));
            a.addProperty("user_id", num(c.user, "id"));
            a.addProperty("steps", ASSIST_STEPS);
            a.addProperty("is_read", 0);
            a.addProperty("create_time", Store.now());
            s.table("run_assists").add(a);
            run.addProperty("extra_steps", num(run, "extra_steps") + ASSIST_STEPS);
            advanceRun(s, run);
            return Call.ok("助力成功", "");
        });
        r.guarded("GET", "user/activity/myRun", c -> {
            JsonArray list = new JsonArray();
            List<JsonObject> runs = new ArrayList<>();
            for (JsonObject run : s.table("runs")) {
                if (num(run, "user_id") == num(c.user, "id")) runs.add(run);
            }
            runs.sort(Comparator.comparingLong((JsonObject run) -> num(run, "create_time")).reversed());
            for (JsonObject run : runs) {
                advanceRun(s, run);
                list.add(myRunRs(s, run));
            }
            return Call.ok(list);
        });
        r.guarded("GET", "user/activity/myRunInfo", c -> {
            JsonObject run = ownRun(s, c.user, c.text("id"));
            JsonObject data = myRunRs(s, run);
            int status = num(run, "status");
            String[] titles = {"", "跑步中", "活动已结束", "挑战成功"};
            String[] descs = {"", "已坚持" + num(data, "days_completed") + "天，继续加油！",
                    "很遗憾，未能在活动期内完成目标步数", "恭喜完成挑战，获得" + num(run, "reward_coin") + "糖豆奖励"};
            data.addProperty("status_title", titles[status]);
            data.addProperty("status_desc", descs[status]);
            data.addProperty("status_icon", s.root + "/static/run-status-" + status + ".png");
            List<JsonObject> mates = runsOfLine(s, num(run, "run_line_id"));
            mates.sort(Comparator.comparingInt((JsonObject m) -> finishSteps(m)).reversed());
            JsonArray ranking = new JsonArray(), users = new JsonArray();
            for (JsonObject mate : mates) {
                JsonObject runner = Store.find(s.table("users"), "id", num(mate, "user_id"));
                JsonObject who = new JsonObject();
                who.addProperty("avatar", runner != null ? str(runner, "avatar") : str(mate, "avatar"));
                who.addProperty("user_nickname", runner != null ? str(runner, "user_nickname") : str(mate, "user_nickname"));
                if (users.size() < 10) users.add(who.deepCopy());
                if (ranking.size() < 10) {
                    who.addProperty("finish_steps", finishSteps(mate));
                    ranking.add(who);
                }
            }
            data.add("rankingList", ranking);
            data.add("runUserList", users);
            data.addProperty("runUserNum", mates.size());
            return Call.ok(data);
        });
    }

    private static JsonObject line(Store s, int id) {
        JsonObject line = Store.find(s.table("run_lines"), "id", id);
        Call.check(line != null && num(line, "is_display") == 1, "路线不存在");
        return line;
    }

    private static List<JsonObject> runsOfLine(Store s, int lineId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject run : s.table("runs")) {
            if (num(run, "run_line_id") == lineId) {
                advanceRun(s, run);
                list.add(run);
            }
        }
        return list;
    }

    private static JsonObject activeRun(Store s, JsonObject user) {
        return activeRunOf(s, num(user, "id"));
    }

    private static JsonObject activeRunOf(Store s, int userId) {
        for (JsonObject run : s.table("runs")) {
            if (num(run, "user_id") != userId) continue;
            advanceRun(s, run);
            if (num(run, "status") == 1) return run;
        }
        return null;
    }

    private static JsonObject ownRun(Store s, JsonObject user, String id) {
        Call.check(id.matches("\\d{1,9}") && !id.equals("0"), "您还没有报名跑步活动，请先去报名！");
        JsonObject run = Store.find(s.table("runs"), "id", Integer.parseInt(id));
        Call.check(run != null && num(run, "user_id") == num(user, "id"), "跑步活动不存在");
        advanceRun(s, run);
        return run;
    }

    /** Whether the user helped the target user's run today. */
    private static boolean assisted(Store s, JsonObject user, int targetUserId) {
        JsonObject run = activeRunOf(s, targetUserId);
        if (run == null) return false;
        String today = DoctorRoutes.today().toString();
        for (JsonObject a : s.table("run_assists")) {
            if (num(a, "run_id") == num(run, "id") && num(a, "user_id") == num(user, "id")
                    && date(num(a, "create_time")).startsWith(today)) return true;
        }
        return false;
    }

    private static int finishSteps(JsonObject run) {
        int steps = num(run, "extra_steps");
        for (java.util.Map.Entry<String, JsonElement> day : run.getAsJsonObject("daily").entrySet()) steps += day.getValue().getAsInt();
        return steps;
    }

    /** The days whose reported steps reach the line's daily share of the target. */
    private static int daysCompleted(JsonObject run) {
        int days = (int) Math.max(1, (num(run, "end_time") - num(run, "start_time")) / 86400);
        int daily = (num(run, "target_steps") + days - 1) / days, done = 0;
        for (java.util.Map.Entry<String, JsonElement> day : run.getAsJsonObject("daily").entrySet()) {
            if (day.getValue().getAsInt() >= daily) done++;
        }
        return done;
    }

    /**
     * A run reaching its target is won (status 3): the pledge comes back with the line's reward;
     * one whose time is over first is lost (status 2, the pledge stays).
     */
    private static void advanceRun(Store s, JsonObject run) {
        if (num(run, "status") != 1) return;
        if (finishSteps(run) >= num(run, "target_steps")) {
            JsonObject line = Store.find(s.table("run_lines"), "id", num(run, "run_line_id"));
            int reward = num(run, "pawn_coin") * num(line, "reward_proportion") / 100;
            run.addProperty("status", 3);
            run.addProperty("reward_coin", reward);
            JsonObject user = Store.find(s.table("users"), "id", num(run, "user_id"));
            if (user != null) {
                addCoin(user, num(run, "pawn_coin") + reward);
                notice(s, num(user, "id"), "健康跑挑战成功", "恭喜您完成" + str(line, "name") + "，获得" + reward + "糖豆奖励。", 0, 0);
            }
        } else if (Store.now() > num(run, "end_time")) {
            run.addProperty("status", 2);
        }
    }

    /** MyRunRs of the run, or the empty one (id 0) for none. */
    private static JsonObject myRunRs(Store s, JsonObject run) {
        JsonObject row = new JsonObject();
        JsonObject line = run == null ? null : Store.find(s.table("run_lines"), "id", num(run, "run_line_id"));
        String today = DoctorRoutes.today().toString();
        row.addProperty("create_time", num(run, "create_time"));
        row.addProperty("current_steps", run == null ? 0 : num(run.getAsJsonObject("daily"), today));
        row.addProperty("days_completed", run == null ? 0 : daysCompleted(run));
        row.addProperty("end_time", num(run, "end_time"));
        row.addProperty("finish_steps", run == null ? 0 : finishSteps(run));
        row.addProperty("id", num(run, "id"));
        row.addProperty("is_escalation", run != null && run.getAsJsonObject("daily").has(today));
        row.addProperty("line_name", str(line, "name"));
        row.addProperty("line_picture", str(line, "picture"));
        row.addProperty("pawn_coin", num(run, "pawn_coin"));
        row.addProperty("reward_coin", num(run, "reward_coin"));
        row.addProperty("run_line_id", num(run, "run_line_id"));
        row.addProperty("share_title", line == null ? "" : "我正在参加" + str(line, "name") + "，快来为我助力！");
        row.addProperty("start_time", num(run, "start_time"));
        row.addProperty("status", num(run, "status"));
        row.addProperty("target_steps", num(run, "target_steps"));
        row.addProperty("user_id", num(run, "user_id"));
        return row;
    }

    // ---- messages -------------------------------------------------------------------------------

    private static void registerMessages(BackendStandIn.Routes r, Store s) {
        // Three uses of one path: type -> the count of unread system messages; id -> deletes that
        // message; page/limit -> a page of the system messages, newest first.
        r.guarded("GET", "doctor/order/getSystemMsgList", c -> {
            if (!c.text("type").isEmpty()) {
                int unread = 0;
                for (JsonObject m : messagesOf(s, c.user)) {
                    if (num(m, "is_read") == 0) unread++;
                }
                JsonObject data = new JsonObject();
                data.addProperty("unread_sys_mg", unread);
                return Call.ok(data);
            }
            if (!c.text("id").isEmpty()) {
                JsonObject m = ownMessage(s, c.user, c.number("id", 0));
                Call.check(m != null, "消息不存在");
                s.table("messages").remove(m);
                return Call.ok("删除成功", "");
            }
            int[] paging = c.paging(10);
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(messagesOf(s, c.user), paging)) {
                JsonObject m = e.getAsJsonObject();
                JsonObject row = Store.pick(m, "id", "is_read", "title", "user_id");
                row.addProperty("add_time", num(m, "create_time"));
                row.addProperty("msg", str(m, "content"));
                row.addProperty("type", str(m, "msg_type").isEmpty() ? "text" : str(m, "msg_type"));
                row.addProperty("order_id", num(m, "order_id"));
                row.addProperty("order_type", num(m, "order_type"));
                page.add(row);
            }
            return Call.ok(page);
        });
        // type 1 (AppConstant.MessageType.System): a system message or a notice of this id is read.
        r.guarded("GET", "doctor/order/read", c -> {
            Call.check(c.text("type").equals("1"), "消息类型错误");
            int id = c.number("id", 0);
            JsonObject m = ownMessage(s, c.user, id);
            if (m != null) {
                m.addProperty("is_read", 1);
            } else {
                Call.check(Store.find(s.table("notices"), "id", id) != null, "消息不存在");
                JsonArray read = Store.own(c.user, "read_notices");
                if (!read.contains(new com.google.gson.JsonPrimitive(id))) read.add(id);
            }
            return Call.ok("已读", "");
        });
        r.open("GET", "user/public/noticeList", c -> {
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>(s.table("notices"));
            list.sort(Comparator.comparingLong((JsonObject n) -> num(n, "add_time")).reversed());
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(list, paging)) page.add(Store.pick(e.getAsJsonObject(), "add_time", "description", "id", "title"));
            JsonObject data = new JsonObject();
            data.addProperty("current_page", paging[0]);
            data.add("notice", page);
            data.addProperty("total", list.size());
            return Call.ok(data);
        });
        r.open("GET", "user/public/noticeInfo", c -> {
            JsonObject n = Store.find(s.table("notices"), "id", c.number("id", 0));
            Call.check(n != null, "公告不存在");
            return Call.ok(Store.pick(n, "add_time", "content", "description", "id", "title"));
        });
    }

    private static List<JsonObject> messagesOf(Store s, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.table("messages")) {
            if (num(m, "user_id") == num(user, "id")) list.add(m);
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> num(m, "create_time")).thenComparingInt(m -> num(m, "id")));
        java.util.Collections.reverse(list);
        return list;
    }

    private static JsonObject ownMessage(Store s, JsonObject user, int id) {
        JsonObject m = Store.find(s.table("messages"), "id", id);
        return m != null && num(m, "user_id") == num(user, "id") ? m : null;
    }

    /**
     * A system message to the user; orderType is AppConstant.SysMessage's id (0 system, 1 picture
     * consultation, 4 phone consultation, ...) and orderId what it opens.
     */
    static void notice(Store s, int userId, String title, String content, int orderType, int orderId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", DoctorRoutes.nextId(s.table("messages")));
        m.addProperty("user_id", userId);
        m.addProperty("type", 1);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("msg_type", "text");
        m.addProperty("order_type", orderType);
        m.addProperty("order_id", orderId);
        m.addProperty("is_read", 0);
        m.addProperty("create_time", Store.now());
        s.table("messages").add(m);
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The user's 糖豆 (coin, kept as "35.00"), whole ones. */
    static int coins(JsonObject user) {
        return (int) Double.parseDouble(str(user, "coin").isEmpty() ? "0" : str(user, "coin"));
    }

    static void addCoin(JsonObject user, int change) {
        user.addProperty("coin", InquiryRoutes.yuan(InquiryRoutes.money(str(user, "coin")).add(BigDecimal.valueOf(change))));
    }

    private static List<JsonObject> sortedBy(List<JsonObject> rows, String key) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort(Comparator.comparingInt(row -> num(row, key)));
        return list;
    }

    /** A time in seconds, the given calendar months later (the same day of the month, or the month's last). */
    static long plusMonths(long seconds, int months) {
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).plusMonths(months).toEpochSecond();
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in seconds. */
    static String date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDateTime().format(DoctorRoutes.TIME);
    }
}
