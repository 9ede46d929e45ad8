// Part of the stand-in for the app's backend server: the cart's changes, checkout (buy now, or the
// cart's selected goods) with couriers, a shop coupon (the user's coupons, MineRoutes) and a membership
// plan bought along, shop orders (paid through PayRoutes), the payment result, after-sales, order
// comments and parcel tracking.
//
// An order keeps order_status (1 normal, 2 cancelled, 3 after-sales, 4 closed unpaid), pay_status,
// shipping_status (0 not sent, 1 sent, 2 received) and refun_status (AppConstant.OrderRefundStatus),
// and "state" (obligation / receiving / evaluate / refund), which user/order/getOrderNUmber counts.
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class OrderRoutes {
    /** An unpaid order closes after 15 minutes, the time the app's DateUtil.getRemainDate counts down. */
    static final long PAY_LIMIT = 15 * 60;
    /** Checkout types (payOrderType): the cart's selected goods, or one goods bought now. */
    static final String CART = "0", BUY_NOW = "1";
    static final int MAX_CART = 50;

    private static final String[] STATUS_NAMES = {"全部", "待付款", "待收货", "已完成", "已取消", "待发货", "待评价",
            "已过期", "退货申请中", "退款中", "退货已结束"};
    private static final String[] REFUND_MESSAGES = {"退款申请已提交，等待商家处理", "商家已同意退货，请寄回商品",
            "商家已拒绝退款申请", "退货商品已寄出，等待商家收货", "退款成功，款项已原路退回", "退货退款成功，款项已原路退回"};

    private OrderRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        PayRoutes.kind(s, new PayRoutes.Kind() {
            @Override
            public JsonObject find(JsonObject user, String orderSn) {
                expire(s);
                for (JsonObject o : s.table("orders")) {
                    if (str(o, "order_sn").equals(orderSn) && mine(o, user)) return o;
                }
                return null;
            }

            @Override
            public String refusal(JsonObject o) {
                if (num(o, "order_status") == 4) return "订单已超时关闭，请重新下单";
                return num(o, "order_status") == 1 ? null : "订单已关闭，无法支付";
            }

            @Override
            public void paid(JsonObject o) {
                paidOrder(s, o);
            }
        });
        cart(r, s);
        checkout(r, s);
        orders(r, s);
        afterSales(r, s);
    }

    // ---- cart ----------------------------------------------------------------------------------

    private static void cart(BackendStandIn.Routes r, Store s) {
        // From a goods page: goods_num pieces of a spec (type ""); from the cart: one more (type 1)
        // or one less (type 0) of an entry already there.
        r.guarded("POST", "goods/cart/addCart", c -> {
            JsonObject g = ShopRoutes.onSale(s, c.number("goods_id", 0));
            String path = c.text("item_path");
            JsonObject sku = ShopRoutes.sku(s, num(g, "goods_id"), path);
            Call.check(sku != null, "请选择商品规格");
            JsonArray cart = Store.own(c.user, "cart");
            JsonObject entry = cartEntry(cart, num(g, "goods_id"), path);
            String type = c.text("type");
            int count;
            if (type.equals("0") || type.equals("1")) {
                Call.check(entry != null, "购物车中没有该商品");
                count = num(entry, "goods_num") + (type.equals("1") ? 1 : -1);
                Call.check(count >= 1, "商品数量不能少于1件");
            } else {
                Call.check(type.isEmpty(), "参数错误");
                int add = c.number("goods_num", 0);
                Call.check(add >= 1, "请选择购买数量");
                count = add + (entry == null ? 0 : num(entry, "goods_num"));
            }
            Call.check(count <= num(sku, "store_count"), "商品库存不足");
            if (entry == null) {
                Call.check(cart.size() < MAX_CART, "购物车已满，请先结算或删除部分商品");
                entry = newCartEntry(s, c.user, g, sku, cart);
                cart.add(entry);
            }
            setCount(entry, count);
            return Call.ok("加入购物车成功", "");
        });
        // type 0: the entry id; type 1: every entry. select "true" selects, anything else clears.
        r.guarded("POST", "goods/cart/select", c -> {
            String type = c.text("type");
            boolean on = c.text("select").equals("true") || c.text("select").equals("1");
            JsonArray cart = Store.own(c.user, "cart");
            if (type.equals("1")) {
                for (JsonElement e : cart) select(e.getAsJsonObject(), on);
            } else {
                Call.check(type.equals("0"), "参数错误");
                JsonObject entry = Store.find(list(cart), "id", c.number("id", 0));
                Call.check(entry != null, "购物车中没有该商品");
                select(entry, on);
            }
            return Call.ok("操作成功", "");
        });
        // ids: one entry id or several, comma-joined.
        r.guarded("POST", "goods/cart/deleteCart", c -> {
            JsonArray cart = Store.own(c.user, "cart");
            int removed = 0;
            for (String id : c.text("ids").split(",")) {
                Call.check(id.trim().matches("\\d{1,9}"), "请选择要删除的商品");
                JsonObject entry = Store.find(list(cart), "id", Integer.parseInt(id.trim()));
                if (entry != null && cart.remove(entry)) removed++;
            }
            Call.check(removed > 0, "购物车中没有该商品");
            return Call.ok("删除成功", "");
        });
    }

    private static JsonObject cartEntry(JsonArray cart, int goodsId, String path) {
        for (JsonElement e : cart) {
            JsonObject entry = e.getAsJsonObject();
            if (str(entry, "goods_id").equals(String.valueOf(goodsId)) && str(entry, "spec_path").equals(path)) return entry;
        }
        return null;
    }

    /** A cart entry as the app reads it (CartListRs.CartListItem), selected when added. */
    private static JsonObject newCartEntry(Store s, JsonObject user, JsonObject g, JsonObject sku, JsonArray cart) {
        JsonObject e = new JsonObject();
        e.addProperty("id", nextId(cart, "id"));
        e.addProperty("user_id", num(user, "id"));
        e.addProperty("session_id", "");
        e.addProperty("goods_id", str(g, "goods_id"));
        e.addProperty("goods_sn", ShopRoutes.goodsSn(g));
        e.addProperty("goods_img", str(sku, "sku_img").isEmpty() ? str(g, "goods_img") : str(sku, "sku_img"));
        e.addProperty("goods_name", str(g, "goods_name"));
        e.addProperty("market_price", str(sku, "market_price"));
        e.addProperty("goods_price", str(sku, "price"));
        e.addProperty("member_goods_price", str(sku, "cost_price"));
        e.addProperty("spec_item_name", ShopRoutes.specName(s, str(sku, "item_path")));
        e.addProperty("spec_path", str(sku, "item_path"));
        e.addProperty("bar_code", "");
        e.addProperty("add_time", String.valueOf(Store.now()));
        e.addProperty("prom_type", 0);
        e.addProperty("prom_id", 0);
        e.addProperty("sku", str(sku, "sku_id"));
        e.addProperty("goods_cat_id", str(g, "cat_id"));
        e.addProperty("type", 0);
        e.addProperty("supplier_id", 0);
        select(e, true);
        return e;
    }

    private static void setCount(JsonObject entry, int count) {
        entry.addProperty("goods_num", count);
        entry.addProperty("goods_fee", money(dec(entry, "goods_price").multiply(BigDecimal.valueOf(count))));
    }

    private static void select(JsonObject entry, boolean on) {
        entry.addProperty("selected", on ? "1" : "0");
        entry.addProperty("checked", on);
    }

    // ---- checkout ------------------------------------------------------------------------------

    /** One goods line of a checkout. */
    private static final class Line {
        JsonObject goods, sku, cartEntry;
        int count;
        BigDecimal seckill;

        BigDecimal price(boolean member) {
            if (seckill != null) return seckill;
            return new BigDecimal(str(sku, member ? "cost_price" : "price"));
        }
    }

    /** What a checkout costs: goods at the user's (or the plan's member) price, courier, plan, coupon. */
    private static final class Totals {
        boolean member;
        BigDecimal goods = BigDecimal.ZERO, shipping = BigDecimal.ZERO, plan = BigDecimal.ZERO, coupon = BigDecimal.ZERO;
        JsonObject express, couponRow;

        BigDecimal total() {
            return goods.add(shipping).add(plan);
        }

        BigDecimal pay() {
            return total().subtract(coupon).max(BigDecimal.ZERO);
        }
    }

    private static void checkout(BackendStandIn.Routes r, Store s) {
        r.open("GET", "goods/cart/expressList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : s.table("express")) list.add(Store.pick(e, "id", "name", "price", "icon"));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Call.ok(data);
        });
        // Buy now: kept as the user's pending goods until the order is made.
        r.guarded("POST", "goods/cart/buyGoods", c -> {
            JsonObject g = ShopRoutes.onSale(s, c.number("goods_id", 0));
            JsonObject sku = ShopRoutes.sku(s, num(g, "goods_id"), c.text("item_path"));
            Call.check(sku != null, "请选择商品规格");
            int count = c.number("goods_num", 0);
            Call.check(count >= 1, "请选择购买数量");
            Call.check(count <= num(sku, "store_count"), "商品库存不足");
            Call.check(c.text("prom_type").matches("0?"), "活动类型错误");
            JsonObject pending = new JsonObject();
            pending.addProperty("goods_id", num(g, "goods_id"));
            pending.addProperty("item_path", str(sku, "item_path"));
            pending.addProperty("goods_num", count);
            // The app sends prom_type "0" for a flash-sale goods too: a running flash sale prices it.
            String seckill = ShopRoutes.seckillPrice(s, num(g, "goods_id"));
            if (seckill != null) pending.addProperty("seckill_price", seckill);
            c.user.add("buy_now", pending);
            return Call.ok("操作成功", "");
        });
        // Settles the cart's selected goods: they are what goods/cart/addOrder type 0 orders.
        r.guarded("POST", "goods/cart/orderGoods", c -> {
            Call.check(c.text("type").equals(CART), "订单类型错误");
            JsonArray ids = new JsonArray();
            for (Line line : lines(s, c.user, CART, false)) ids.add(num(line.cartEntry, "id"));
            c.user.add("cart_checkout", ids);
            return Call.ok("结算成功", ids);
        });
        // One more (type 1) or one less (type 0) of a goods of the checkout.
        r.guarded("POST", "goods/cart/updateGoodsNumber", c -> {
            String orderType = c.text("order_type"), type = c.text("type");
            Call.check(type.equals("0") || type.equals("1"), "参数错误");
            Line line = null;
            for (Line each : lines(s, c.user, orderType, false)) {
                if (line == null && num(each.goods, "goods_id") == c.number("goods_id", 0)) line = each;
            }
            Call.check(line != null, "订单中没有该商品");
            int count = line.count + (type.equals("1") ? 1 : -1);
            Call.check(count >= 1, "商品数量不能少于1件");
            Call.check(count <= num(line.sku, "store_count"), "商品库存不足");
            if (line.cartEntry != null) setCount(line.cartEntry, count);
            else c.user.getAsJsonObject("buy_now").addProperty("goods_num", count);
            JsonObject data = new JsonObject();
            data.addProperty("goods_num", count);
            return Call.ok("修改成功", data);
        });
        r.guarded("GET", "goods/cart/getTotalPrice", c -> {
            Totals t = totals(s, c.user, lines(s, c.user, c.text("type"), false), c.text("shipping_id"),
                    c.text("coupon_id"), null);
            JsonObject data = new JsonObject();
            data.addProperty("coupon_id", t.couponRow == null ? "" : str(t.couponRow, "id"));
            data.addProperty("coupon_price", money(t.coupon));
            data.addProperty("cut_fee", money(t.pay()));
            data.addProperty("shipping_price", money(t.shipping));
            data.addProperty("total_fee", money(t.total()));
            return Call.ok(data);
        });
        // member=1 buys the membership plan member_price_id along with the goods, at member prices.
        r.guarded("POST", "goods/cart/addOrder", c -> {
            String type = c.text("type");
            Call.check(type.equals(CART) || type.equals(BUY_NOW), "订单类型错误");
            String payCode = PayRoutes.payCode(c, "pay_code");
            JsonObject address = AddressRoutes.find(c.user, c.number("address_id", 0));
            Call.check(address != null, "请选择收货地址");
            JsonObject plan = null;
            if (c.number("member", 0) == 1) {
                plan = Store.find(s.table("vip_prices"), "id", c.number("member_price_id", 0));
                Call.check(plan != null, "会员套餐不存在");
            }
            String note = c.text("note");
            Call.check(note.length() <= 200, "订单备注不能超过200个字");
            List<Line> lines = lines(s, c.user, type, true);
            Totals t = totals(s, c.user, lines, c.text("shipping_id"), c.text("coupon_id"), plan);
            JsonObject o = newOrder(s, c.user, lines, t, address, payCode, note, plan);
            if (type.equals(CART)) {
                for (Line line : lines) Store.own(c.user, "cart").remove(line.cartEntry);
                c.user.remove("cart_checkout");
            } else {
                c.user.remove("buy_now");
            }
            JsonObject result = new JsonObject();
            result.addProperty("order_sn", str(o, "order_sn"));
            result.addProperty("order_id", str(o, "order_id"));
            JsonObject data = new JsonObject();
            data.addProperty("status", 1);
            data.addProperty("msg", "下单成功");
            data.add("result", result);
            return Call.ok("下单成功", data);
        });
        // The amount paid for a shop order (type 1) and the points it gave.
        r.guarded("GET", "user/order/payMoney", c -> {
            Call.check(c.text("type").equals("1"), "订单类型错误");
            JsonObject o = null;
            for (JsonObject each : s.table("orders")) {
                if (str(each, "order_sn").equals(c.text("order_sn")) && mine(each, c.user)) o = each;
            }
            Call.check(o != null, "订单不存在");
            JsonObject data = new JsonObject();
            data.addProperty("give_integral", num(o, "pay_status") == 1 ? num(o, "give_integral") : 0);
            data.addProperty("order_amount", str(o, "order_amount"));
            return Call.ok(data);
        });
    }

    /**
     * The goods of a checkout: BUY_NOW the pending goods; CART the selected entries, or with
     * settled the ones goods/cart/orderGoods settled. Each still on sale and in stock.
     */
    private static List<Line> lines(Store s, JsonObject user, String type, boolean settled) {
        List<Line> lines = new ArrayList<>();
        if (type.equals(BUY_NOW)) {
            Call.check(user.has("buy_now"), "请先选择要购买的商品");
            JsonObject pending = user.getAsJsonObject("buy_now");
            Line line = new Line();
            line.goods = ShopRoutes.onSale(s, num(pending, "goods_id"));
            line.sku = ShopRoutes.sku(s, num(pending, "goods_id"), str(pending, "item_path"));
            line.count = num(pending, "goods_num");
            if (pending.has("seckill_price")) line.seckill = new BigDecimal(str(pending, "seckill_price"));
            lines.add(line);
        } else {
            Call.check(type.equals(CART), "订单类型错误");
            JsonArray cart = Store.own(user, "cart");
            if (settled) {
                Call.check(user.has("cart_checkout"), "请先结算购物车商品");
                for (JsonElement id : user.getAsJsonArray("cart_checkout")) {
                    JsonObject entry = Store.find(list(cart), "id", id.getAsInt());
                    Call.check(entry != null, "购物车商品已变更，请重新结算");
                    lines.add(cartLine(s, entry));
                }
            } else {
                for (JsonElement e : cart) {
                    if (str(e.getAsJsonObject(), "selected").equals("1")) lines.add(cartLine(s, e.getAsJsonObject()));
                }
            }
            Call.check(!lines.isEmpty(), "请选择要结算的商品");
        }
        for (Line line : lines) {
            Call.check(line.sku != null, "商品规格不存在");
            Call.check(line.count <= num(line.sku, "store_count"), str(line.goods, "goods_name") + "库存不足");
        }
        return lines;
    }

    private static Line cartLine(Store s, JsonObject entry) {
        Line line = new Line();
        line.goods = ShopRoutes.onSale(s, num(entry, "goods_id"));
        line.sku = ShopRoutes.sku(s, num(entry, "goods_id"), str(entry, "spec_path"));
        line.count = num(entry, "goods_num");
        line.cartEntry = entry;
        return line;
    }

    private static Totals totals(Store s, JsonObject user, List<Line> lines, String shippingId, String couponId,
                                 JsonObject plan) {
        Totals t = new Totals();
        t.member = Store.grade(user) > 1 || plan != null;
        for (Line line : lines) t.goods = t.goods.add(line.price(t.member).multiply(BigDecimal.valueOf(line.count)));
        t.express = shippingId.matches("\\d{1,9}") ? Store.find(s.table("express"), "id", Integer.parseInt(shippingId)) : null;
        Call.check(t.express != null, "请选择配送方式");
        t.shipping = dec(t.express, "price");
        if (plan != null) t.plan = dec(plan, "price");
        if (!couponId.isEmpty() && !couponId.equals("0")) {
            JsonObject cp = couponId.matches("\\d{1,9}") ? Store.find(list(Store.own(user, "coupons")), "id", Integer.parseInt(couponId)) : null;
            Call.check(cp != null, "优惠券不存在");
            String refusal = couponRefusal(cp);
            Call.check(refusal == null, refusal);
            Call.check(str(cp, "type").equals("1"), "该优惠券不能用于商城购物");
            Call.check(dec(cp, "total_amount").compareTo(t.goods) <= 0, "订单金额未满" + str(cp, "total_amount") + "元，不能使用该优惠券");
            t.couponRow = cp;
            t.coupon = dec(cp, "amount");
        }
        return t;
    }

    /** Why a coupon can't be used now, or null. */
    static String couponRefusal(JsonObject cp) {
        if (num(cp, "status") != 0) return "优惠券已使用";
        long now = Store.now();
        if (now < num(cp, "start_time")) return "优惠券未到使用时间";
        if (now > num(cp, "end_time")) return "优惠券已过期";
        return null;
    }

    private static JsonObject newOrder(Store s, JsonObject user, List<Line> lines, Totals t, JsonObject address,
                                       String payCode, String note, JsonObject plan) {
        List<JsonObject> orders = s.table("orders");
        JsonObject o = new JsonObject();
        int id = nextId(orders, "order_id");
        o.addProperty("order_id", id);
        o.addProperty("order_sn", orderSn(s));
        o.addProperty("user_id", num(user, "id"));
        o.addProperty("order_status", 1);
        o.addProperty("pay_status", 0);
        o.addProperty("shipping_status", 0);
        o.addProperty("refun_status", 0);
        o.addProperty("pay_code", payCode);
        o.addProperty("pay_name", PayRoutes.payName(payCode));
        o.addProperty("pay_time", 0);
        setAddress(o, address);
        o.addProperty("goods_price", money(t.goods));
        o.addProperty("shipping_price", money(t.shipping));
        o.addProperty("shipping_id", num(t.express, "id"));
        o.addProperty("shipping_code", str(t.express, "code"));
        o.addProperty("shipping_name", str(t.express, "name"));
        o.addProperty("delivery_no", "");
        o.addProperty("shipping_time", 0);
        o.addProperty("confirm_time", 0);
        o.addProperty("coupon_id", t.couponRow == null ? 0 : num(t.couponRow, "id"));
        o.addProperty("coupon_price", money(t.coupon));
        o.addProperty("member_price_id", plan == null ? 0 : num(plan, "id"));
        o.addProperty("member_amount", money(t.plan));
        o.addProperty("total_amount", money(t.total()));
        o.addProperty("order_amount", money(t.pay()));
        o.addProperty("give_integral", t.goods.subtract(t.coupon).max(BigDecimal.ZERO).intValue());
        o.addProperty("user_note", note);
        o.addProperty("create_time", Store.now());
        o.addProperty("is_comment", 0);
        o.addProperty("is_del", 0);
        JsonArray sub = new JsonArray();
        for (Line line : lines) {
            JsonObject l = new JsonObject();
            l.addProperty("rec_id", id * 100 + sub.size() + 1);
            l.addProperty("order_id", id);
            l.addProperty("goods_id", num(line.goods, "goods_id"));
            l.addProperty("goods_name", str(line.goods, "goods_name"));
            l.addProperty("goods_img", str(line.sku, "sku_img").isEmpty() ? str(line.goods, "goods_img") : str(line.sku, "sku_img"));
            l.addProperty("goods_sn", ShopRoutes.goodsSn(line.goods));
            l.addProperty("goods_num", line.count);
            l.addProperty("goods_price", money(line.price(t.member)));
            l.addProperty("member_goods_price", str(line.sku, "cost_price"));
            l.addProperty("cost_price", str(line.sku, "cost_price"));
            l.addProperty("spec_item_name", ShopRoutes.specName(s, str(line.sku, "item_path")));
            l.addProperty("spec_path", str(line.sku, "item_path"));
            l.addProperty("bar_code", "");
            l.addProperty("delivery_id", 0);
            l.addProperty("give_integral", line.price(t.member).multiply(BigDecimal.valueOf(line.count)).intValue());
            l.addProperty("goods_type", 0);
            l.addProperty("is_comment", 0);
            l.addProperty("is_send", 0);
            l.addProperty("prom_id", 0);
            l.addProperty("prom_type", 0);
            l.addProperty("start_time", 0);
            l.addProperty("end_time", 0);
            sub.add(l);
            stock(s, line.goods, line.sku, -line.count);
        }
        o.add("sub", sub);
        if (t.couponRow != null) {
            t.couponRow.addProperty("status", 1);
            t.couponRow.addProperty("use_time", Store.now());
            t.couponRow.addProperty("order_sn", str(o, "order_sn"));
        }
        touch(o);
        orders.add(o);
        return o;
    }

    /** Paying gives the points of the order, counts the sales and starts a plan bought along. */
    private static void paidOrder(Store s, JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("sub")) {
            JsonObject g = Store.find(s.table("goods"), "goods_id", num(e.getAsJsonObject(), "goods_id"));
            if (g != null) g.addProperty("sales_sum", num(g, "sales_sum") + num(e.getAsJsonObject(), "goods_num"));
        }
        JsonObject user = Store.find(s.table("users"), "id", num(o, "user_id"));
        if (user != null) {
            PointsRoutes.addScore(s, user, num(o, "give_integral"), "购物赠送积分，订单" + str(o, "order_sn"));
            JsonObject plan = Store.find(s.table("vip_prices"), "id", num(o, "member_price_id"));
            if (plan != null) extendMembership(s, user, plan);
        }
        touch(o);
    }

    /**
     * A paid plan: the membership runs mouth_num calendar months more, from its end when still
     * running; the grade is the plan's unless the user's running one is higher; the plan's beans are given.
     */
    private static void extendMembership(Store s, JsonObject user, JsonObject plan) {
        long now = Store.now(), from = Math.max(now, num(user, "term_of_validity"));
        int grade = Math.max(Store.grade(user), num(plan, "grade_id"));
        user.addProperty("term_of_validity", MineRoutes.plusMonths(from, num(plan, "mouth_num")));
        user.addProperty("grade_id", grade);
        PointsRoutes.addCoin(s, user, BigDecimal.valueOf(num(plan, "coin")), "开通" + str(plan, "name") + "赠送糖豆");
    }

    // ---- orders --------------------------------------------------------------------------------

    private static void orders(BackendStandIn.Routes r, Store s) {
        // type is AppConstant.OrderType.statusId: "" every order, 1 to pay, 2 to receive (sent or
        // not), 3 received, 4 cancelled or closed.
        r.guarded("GET", "user/Order/order", c -> {
            expire(s);
            String type = c.text("type");
            Call.check(type.matches("[0-4]?"), "订单类型错误");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.table("orders")) {
                if (!mine(o, c.user)) continue;
                int os = num(o, "order_status"), ps = num(o, "pay_status"), ss = num(o, "shipping_status");
                boolean in;
                switch (type) {
                    case "1": in = os == 1 && ps == 0; break;
                    case "2": in = os == 1 && ps == 1 && ss < 2; break;
                    case "3": in = os == 1 && ps == 1 && ss == 2; break;
                    case "4": in = os == 2 || os == 4; break;
                    default: in = true;
                }
                if (in) list.add(o);
            }
            list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "create_time")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject o : list) rows.add(shown(o));
            return Call.ok(rows);
        });
        r.guarded("GET", "user/Order/orderDetail", c -> {
            JsonObject data = new JsonObject();
            data.add("order_info", shown(order(s, c, "id")));
            return Call.ok(data);
        });
        r.guarded("GET", "user/Order/cancel", c -> {
            JsonObject o = order(s, c, "id");
            Call.check(num(o, "order_status") != 4, "订单已超时关闭");
            Call.check(num(o, "order_status") == 1 && num(o, "pay_status") == 0, "只有待付款的订单可以取消");
            close(s, o, 2);
            return Call.ok("订单取消成功", "");
        });
        r.guarded("GET", "user/Order/delete", c -> {
            JsonObject o = order(s, c, "id");
            int os = num(o, "order_status"), rs = num(o, "refun_status");
            boolean ended = os == 2 || os == 4 || (os == 1 && num(o, "shipping_status") == 2)
                    || (os == 3 && (rs == 2 || rs == 4 || rs == 5));
            Call.check(ended, "该订单当前状态不能删除");
            o.addProperty("is_del", 1);
            touch(o);
            return Call.ok("订单删除成功", "");
        });
        // Confirms the receipt of a sent order.
        r.guarded("POST", "user/Order/invalid", c -> {
            JsonObject o = order(s, c, "id");
            Call.check(num(o, "order_status") == 1, "该订单当前状态不能确认收货");
            Call.check(num(o, "pay_status") == 1, "订单尚未支付");
            Call.check(num(o, "shipping_status") != 0, "订单尚未发货");
            Call.check(num(o, "shipping_status") == 1, "订单已确认收货");
            o.addProperty("shipping_status", 2);
            o.addProperty("confirm_time", Store.now());
            touch(o);
            return Call.ok("确认收货成功", "");
        });
        // Once a day per order.
        r.guarded("GET", "user/order/reminder", c -> {
            JsonObject o = order(s, c, "order_id");
            Call.check(num(o, "order_status") == 1 && num(o, "pay_status") == 1, "订单尚未支付");
            Call.check(num(o, "shipping_status") == 0, "订单已发货，请耐心等待收货");
            Call.check(Store.now() - num(o, "reminded") >= 86400, "您今天已经提醒过了，请耐心等待");
            o.addProperty("reminded", Store.now());
            return Call.ok("提醒发货成功，我们会尽快为您发货", "");
        });
        r.guarded("GET", "user/order/changeAddress", c -> {
            JsonObject o = order(s, c, "order_id");
            Call.check(num(o, "order_status") == 1 && num(o, "shipping_status") == 0, "订单已发货，不能修改收货地址");
            JsonObject a = AddressRoutes.find(c.user, c.number("address_id", 0));
            Call.check(a != null, "收货地址不存在");
            setAddress(o, a);
            return Call.ok("收货地址修改成功", "");
        });
        r.guarded("GET", "user/order/shipping", c -> {
            JsonObject o = order(s, c, "id");
            Call.check(!str(o, "delivery_no").isEmpty() && num(o, "shipping_time") > 0, "暂无物流信息");
            return Call.ok(trace(str(o, "shipping_code"), str(o, "shipping_name"), str(o, "delivery_no"),
                    num(o, "shipping_time"), num(o, "confirm_time"), str(o, "region")));
        });
        // The user's received orders waiting for a comment.
        r.guarded("GET", "user/order/commentList", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.table("orders")) {
                if (mine(o, c.user) && "evaluate".equals(str(o, "state"))) list.add(o);
            }
            list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "confirm_time")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject o : list) rows.add(shown(o));
            return Call.ok(page(rows));
        });
        // Comments every goods of a received order: goods_rank 1-5 stars, photo comma-joined URLs.
        r.guarded("POST", "user/Order/addComment", c -> {
            JsonObject o = order(s, c, "id");
            Call.check(num(o, "order_status") == 1 && num(o, "shipping_status") == 2, "确认收货后才能评价");
            Call.check(num(o, "is_comment") == 0, "该订单已评价");
            int rank = c.number("goods_rank", 0);
            Call.check(rank >= 1 && rank <= 5, "请为商品评分");
            String content = c.text("content");
            Call.check(content.length() <= 500, "评价内容不能超过500个字");
            String photo = photos(c.text("photo"));
            List<JsonObject> comments = s.table("goods_comments");
            for (JsonElement e : o.getAsJsonArray("sub")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject cm = new JsonObject();
                cm.addProperty("id", nextId(comments, "id"));
                cm.addProperty("goods_id", num(line, "goods_id"));
                cm.addProperty("order_id", num(o, "order_id"));
                cm.addProperty("user_id", num(c.user, "id"));
                cm.addProperty("user_nickname", str(c.user, "user_nickname"));
                cm.addProperty("avatar", str(c.user, "avatar"));
                cm.addProperty("content", content.isEmpty() ? "此用户没有填写评价内容" : content);
                cm.addProperty("goods_rank", rank);
                cm.addProperty("img", photo);
                cm.addProperty("item", str(line, "spec_item_name"));
                cm.addProperty("spec_path", str(line, "spec_path"));
                cm.addProperty("add_time", Store.now());
                cm.addProperty("is_show", 1);
                comments.add(cm);
                line.addProperty("is_comment", 1);
            }
            o.addProperty("is_comment", 1);
            touch(o);
            return Call.ok("评价成功", "");
        });
    }

    // ---- after-sales ---------------------------------------------------------------------------

    private static void afterSales(BackendStandIn.Routes r, Store s) {
        // Applies for a refund of a paid order: action_note the reason, photo comma-joined URLs.
        r.guarded("POST", "user/Order/refund", c -> {
            JsonObject o = order(s, c, "order_id");
            Call.check(num(o, "order_status") != 3, "该订单已申请售后，请勿重复提交");
            Call.check(num(o, "order_status") == 1 && num(o, "pay_status") == 1, "该订单不能申请售后");
            String reason = c.text("action_note"), describe = c.text("describe");
            Call.check(!reason.isEmpty(), "请选择退款原因");
            Call.check(describe.length() <= 200, "退款说明不能超过200个字");
            JsonObject refund = new JsonObject();
            refund.addProperty("reason", reason);
            refund.addProperty("describe", describe);
            refund.addProperty("photo", photos(c.text("photo")));
            refund.addProperty("time", Store.now());
            refund.addProperty("delivery", "");
            o.add("refund", refund);
            o.addProperty("order_status", 3);
            o.addProperty("refun_status", 0);
            touch(o);
            return Call.ok("申请成功", "");
        });
        // type is AppConstant.OrderRefundType: 0 every after-sales order, 1 those still going on.
        r.guarded("GET", "user/order/refundList", c -> {
            String type = c.text("type");
            Call.check(type.matches("[01]?"), "类型错误");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.table("orders")) {
                if (!mine(o, c.user) || num(o, "order_status") != 3) continue;
                if (!type.equals("1") || "refund".equals(str(o, "state"))) list.add(o);
            }
            list.sort(Comparator.comparingLong((JsonObject o) -> num(o.getAsJsonObject("refund"), "time")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject o : list) rows.add(shown(o));
            return Call.ok(page(rows));
        });
        r.guarded("GET", "user/order/refundOrderDetails", c -> {
            JsonObject o = refunding(s, c);
            JsonObject refund = o.getAsJsonObject("refund");
            JsonObject data = Store.pick(o, "order_amount", "order_id", "order_sn", "refun_status");
            data.addProperty("add_time", num(refund, "time"));
            data.addProperty("refund_note", str(refund, "reason") + (str(refund, "describe").isEmpty() ? "" : "：" + str(refund, "describe")));
            JsonObject delivery = new JsonObject();
            delivery.addProperty("describe", str(refund, "delivery"));
            delivery.addProperty("user_note", str(o, "mobile"));
            data.add("delivery", delivery);
            JsonArray sub = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("sub")) {
                sub.add(Store.pick(e.getAsJsonObject(), "goods_id", "goods_img", "goods_name", "goods_num",
                        "goods_price", "order_id", "rec_id", "spec_item_name"));
            }
            data.add("sub", sub);
            return Call.ok(data);
        });
        // Sends the goods back once the refund is accepted (refun_status 1).
        r.guarded("GET", "user/order/refundGoods", c -> {
            JsonObject o = refunding(s, c);
            Call.check(num(o, "refun_status") == 1, "当前售后状态不能寄回商品");
            String no = c.text("delivery_no");
            Call.check(!no.isEmpty(), "请输入快递单号");
            Call.check(no.matches("[A-Za-z0-9]{6,30}"), "快递单号格式错误");
            JsonObject express = c.text("shipping_id").matches("\\d{1,9}")
                    ? Store.find(s.table("express"), "id", Integer.parseInt(c.text("shipping_id"))) : null;
            Call.check(express != null, "请选择快递公司");
            JsonObject refund = o.getAsJsonObject("refund");
            refund.addProperty("delivery", str(express, "name") + " " + no);
            refund.addProperty("delivery_code", str(express, "code"));
            refund.addProperty("delivery_name", str(express, "name"));
            refund.addProperty("delivery_no", no);
            refund.addProperty("delivery_time", Store.now());
            o.addProperty("refun_status", 3);
            touch(o);
            return Call.ok("提交成功", "");
        });
        // The latest line of the return parcel's tracking.
        r.guarded("GET", "user/order/refundShipping", c -> {
            JsonObject o = refunding(s, c);
            JsonObject refund = o.getAsJsonObject("refund");
            Call.check(!str(refund, "delivery_no").isEmpty(), "暂无退货物流信息");
            JsonObject t = trace(str(refund, "delivery_code"), str(refund, "delivery_name"), str(refund, "delivery_no"),
                    num(refund, "delivery_time"), 0, "商家仓库");
            JsonObject last = t.getAsJsonArray("data").get(0).getAsJsonObject();
            return Call.ok(str(refund, "delivery") + " " + str(last, "time") + " " + str(last, "context"));
        });
    }

    private static JsonObject refunding(Store s, Call c) {
        JsonObject o = order(s, c, "order_id");
        Call.check(num(o, "order_status") == 3 && o.has("refund"), "该订单没有售后申请");
        return o;
    }

    // ---- orders: state and shape ---------------------------------------------------------------

    /** The user's order of the id parameter (not deleted), refused when there is none. */
    private static JsonObject order(Store s, Call c, String param) {
        expire(s);
        JsonObject o = Store.find(s.table("orders"), "order_id", c.number(param, 0));
        Call.check(o != null && mine(o, c.user), "订单不存在");
        return o;
    }

    private static boolean mine(JsonObject o, JsonObject user) {
        return num(o, "user_id") == num(user, "id") && num(o, "is_del") == 0;
    }

    /** Closes the unpaid orders whose time to pay is over. */
    private static void expire(Store s) {
        for (JsonObject o : s.table("orders")) {
            if (num(o, "order_status") == 1 && num(o, "pay_status") == 0 && Store.now() - num(o, "create_time") > PAY_LIMIT) {
                close(s, o, 4);
            }
        }
    }

    /** Cancels (2) or closes (4) an unpaid order: the stock and the coupon come back. */
    private static void close(Store s, JsonObject o, int status) {
        o.addProperty("order_status", status);
        for (JsonElement e : o.getAsJsonArray("sub")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = Store.find(s.table("goods"), "goods_id", num(line, "goods_id"));
            JsonObject sku = ShopRoutes.sku(s, num(line, "goods_id"), str(line, "spec_path"));
            if (g != null && sku != null) stock(s, g, sku, num(line, "goods_num"));
        }
        JsonObject user = Store.find(s.table("users"), "id", num(o, "user_id"));
        if (user != null && num(o, "coupon_id") > 0) {
            JsonObject cp = Store.find(list(Store.own(user, "coupons")), "id", num(o, "coupon_id"));
            if (cp != null && str(cp, "order_sn").equals(str(o, "order_sn"))) {
                cp.addProperty("status", 0);
                cp.addProperty("use_time", 0);
                cp.addProperty("order_sn", "");
            }
        }
        touch(o);
    }

    private static void stock(Store s, JsonObject goods, JsonObject sku, int change) {
        sku.addProperty("store_count", num(sku, "store_count") + change);
        goods.addProperty("store_count", String.valueOf(num(goods, "store_count") + change));
    }

    private static void setAddress(JsonObject o, JsonObject a) {
        o.addProperty("address_id", num(a, "address_id"));
        o.addProperty("consignee", str(a, "consignee"));
        o.addProperty("mobile", str(a, "mobile"));
        o.addProperty("province", num(a, "province"));
        o.addProperty("city", num(a, "city"));
        o.addProperty("district", num(a, "district"));
        o.addProperty("region", str(a, "area"));
        o.addProperty("address", str(a, "area") + str(a, "address"));
    }

    /** Keeps "state", what the Mine tab counts: obligation, receiving, evaluate, refund, or "". */
    private static void touch(JsonObject o) {
        int os = num(o, "order_status"), ps = num(o, "pay_status"), ss = num(o, "shipping_status"), rs = num(o, "refun_status");
        String state = "";
        if (num(o, "is_del") == 0) {
            if (os == 1 && ps == 0) state = "obligation";
            else if (os == 1 && ss < 2) state = "receiving";
            else if (os == 1 && num(o, "is_comment") == 0) state = "evaluate";
            else if (os == 3 && (rs == 0 || rs == 1 || rs == 3)) state = "refund";
        }
        o.addProperty("state", state);
    }

    /** AppConstant.OrderType.statusId of an order, as the app's order screens work it out. */
    private static int statusId(JsonObject o) {
        int os = num(o, "order_status"), ps = num(o, "pay_status"), ss = num(o, "shipping_status"), rs = num(o, "refun_status");
        if (os == 1) return ps == 0 ? 1 : ss == 0 ? 5 : ss == 1 ? 2 : 3;
        if (os == 3) return rs == 0 ? 8 : rs == 1 || rs == 3 ? 9 : 10;
        return os == 4 ? 7 : 4;
    }

    /** An order as the app reads it (OrderRs, OrderInfoRsItem, CommentListRs.Data, UserOrderRefundRs.Data). */
    private static JsonObject shown(JsonObject o) {
        JsonObject r = o.deepCopy();
        JsonObject refund = o.has("refund") ? o.getAsJsonObject("refund") : null;
        r.remove("refund");
        r.addProperty("add_time", time(num(o, "create_time")));
        r.addProperty("pay_time", num(o, "pay_time") > 0 ? time(num(o, "pay_time")) : "");
        r.addProperty("shipping_time", num(o, "shipping_time") > 0 ? time(num(o, "shipping_time")) : "");
        int status = statusId(o);
        r.addProperty("status_id", String.valueOf(status));
        r.addProperty("status", STATUS_NAMES[status]);
        r.addProperty("refund_note", refund == null ? "" : str(refund, "reason"));
        r.addProperty("refun_message", refund == null ? "" : REFUND_MESSAGES[num(o, "refun_status")]);
        r.addProperty("is_coupon", num(o, "coupon_id") > 0 ? 1 : 0);
        for (String k : new String[]{"admin_note", "bankname", "banknum", "businessaddress", "businesstel", "caozuo",
                "dutynum", "email", "invoice_title", "parent_sn", "zipcode"}) {
            r.addProperty(k, "");
        }
        for (String k : new String[]{"adjust_price", "integral_money", "order_prom_amount", "user_money"}) {
            r.addProperty(k, "0.00");
        }
        for (String k : new String[]{"changes", "integral", "invoice_id", "invoice_type", "is_tui", "prom_id",
                "prom_type", "supplier_id", "title_type", "twon"}) {
            r.addProperty(k, 0);
        }
        r.addProperty("country", "中国");
        return r;
    }

    /** A one-page list: {current_page, data, last_page, per_page, total}. */
    private static JsonObject page(JsonArray rows) {
        JsonObject p = new JsonObject();
        p.addProperty("current_page", 1);
        p.add("data", rows);
        p.addProperty("last_page", 1);
        p.addProperty("per_page", Math.max(rows.size(), 10));
        p.addProperty("total", rows.size());
        return p;
    }

    /**
     * A parcel's tracking (ShippingRs) from the time it was sent: taken in, on its way, at the
     * destination, out for delivery, then signed for once received; lines up to now, newest first.
     */
    static JsonObject trace(String code, String name, String no, long sentAt, long receivedAt, String place) {
        String to = place.isEmpty() ? "目的地" : place;
        Object[][] steps = {
                {0L, "1", "【" + name + "】已揽收，快件正在发往转运中心"},
                {4 * 3600L, "0", "快件已到达转运中心，正在发往【" + to + "】"},
                {12 * 3600L, "0", "快件已到达【" + to + "】营业网点"},
                {20 * 3600L, "5", "【" + to + "】快递员正在派件，请保持电话畅通"}};
        JsonArray data = new JsonArray();
        String state = "0";
        long now = Store.now();
        for (Object[] step : steps) {
            long at = sentAt + (Long) step[0];
            if (at > now || (receivedAt > 0 && at > receivedAt)) continue;
            data.add(traceLine(at, (String) step[2]));
            state = (String) step[1];
        }
        if (receivedAt > 0) {
            data.add(traceLine(receivedAt, "快件已签收，签收人：本人，感谢使用" + name));
            state = "3";
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = data.size() - 1; i >= 0; i--) newestFirst.add(data.get(i));
        JsonObject t = new JsonObject();
        t.addProperty("com", code);
        t.addProperty("condition", "F00");
        t.add("data", newestFirst);
        t.addProperty("ischeck", receivedAt > 0 ? "1" : "0");
        t.addProperty("message", "ok");
        t.addProperty("nu", no);
        t.addProperty("shipping_name", name);
        t.addProperty("state", state);
        t.addProperty("status", "200");
        return t;
    }

    private static JsonObject traceLine(long at, String context) {
        JsonObject line = new JsonObject();
        line.addProperty("context", context);
        line.addProperty("ftime", time(at));
        line.addProperty("time", time(at));
        return line;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Comma-joined photo URLs: at most 9, each an http(s) URL. */
    static String photos(String joined) {
        if (joined.isEmpty()) return "";
        String[] urls = joined.split(",");
        Call.check(urls.length <= 9, "图片最多上传9张");
        for (String url : urls) Call.check(url.trim().matches("https?://\\S+"), "图片地址错误");
        return joined;
    }

    static int nextId(List<JsonObject> rows, String key) {
        int id = 1;
        for (JsonObject row : rows) id = Math.max(id, num(row, key) + 1);
        return id;
    }

    static int nextId(JsonArray rows, String key) {
        return nextId(list(rows), key);
    }

    static List<JsonObject> list(JsonArray rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) list.add(e.getAsJsonObject());
        return list;
    }

    static BigDecimal dec(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** A new order number, unique among the orders of every kind: the time and four random digits. */
    static String orderSn(Store s) {
        while (true) {
            String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Store.now() * 1000))
                    + String.format("%04d", Integer.parseInt(s.randomHex(2), 16) % 10000);
            boolean used = false;
            for (String table : new String[]{"orders", "member_orders", "score_orders"}) {
                for (JsonObject o : s.table(table)) used |= str(o, "order_sn").equals(sn);
            }
            if (!used) return sn;
        }
    }
}
