// Part of the stand-in for the app's backend server: paying an order of any kind. An area whose
// orders are paid (shop orders, consultations, memberships, ...) adds a PayRoutes.Kind in its
// register(); user/pay/fiedorder then issues the pay parameters for the order (Alipay: a signed
// order string; WeChat: a prepay request), and pay/notify is what the payment service calls back
// when the payer has paid (stubs/payment/standin/PayService.paidNotice hands it the reference).
//
// A payable order is a JsonObject row with at least: order_sn, user_id, order_amount ("12.00"),
// pay_code ("wxpay"/"alipay"), pay_name, pay_status (0 unpaid, 1 paid), pay_time (0 until paid).
package backend.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class PayRoutes {
    static final String ALIPAY = "alipay", WXPAY = "wxpay";
    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String WX_PARTNER_ID = "1900000109";

    /** Orders of one area that can be paid. */
    interface Kind {
        /** The user's order with this order_sn, or null when the kind has none. */
        JsonObject find(JsonObject user, String orderSn);

        /** Why the order can't be paid now (e.g. cancelled), or null. */
        default String refusal(JsonObject order) {
            return null;
        }

        /** Called once the order is paid (pay_status 1 and pay_time already set): what paying does. */
        void paid(JsonObject order);
    }

    private static final Map<Store, List<Kind>> KINDS = new IdentityHashMap<>();
    /** The pay references issued (order string or prepay id) -> the order and its kind. */
    private static final Map<Store, Map<String, Object[]>> ISSUED = new IdentityHashMap<>();

    private PayRoutes() {
    }

    /** Adds a kind of payable orders. */
    static synchronized void kind(Store s, Kind k) {
        KINDS.computeIfAbsent(s, x -> new ArrayList<>()).add(k);
    }

    static String payName(String payCode) {
        return ALIPAY.equals(payCode) ? "支付宝支付" : WXPAY.equals(payCode) ? "微信支付" : "";
    }

    /** A pay_code parameter: wxpay or alipay. */
    static String payCode(Call c, String name) {
        String code = c.text(name);
        Call.check(!code.isEmpty(), "请选择支付方式");
        Call.check(code.equals(ALIPAY) || code.equals(WXPAY), "暂不支持该支付方式");
        return code;
    }

    static void register(BackendStandIn.Routes r, Store s) {
        // Answers {pay_code, body}: alipay -> the order string; wxpay -> the parameters of a PayReq.
        r.guarded("POST", "user/pay/fiedorder", c -> {
            String sn = c.text("order_sn");
            Call.check(!sn.isEmpty(), "订单号不能为空");
            Object[] found = find(s, c.user, sn);
            Call.check(found != null, "订单不存在");
            JsonObject order = (JsonObject) found[0];
            Kind kind = (Kind) found[1];
            Call.check(num(order, "pay_status") == 0, "订单已支付，请勿重复支付");
            String refusal = kind.refusal(order);
            Call.check(refusal == null, refusal);
            Call.check(Double.parseDouble(str(order, "order_amount")) > 0, "订单金额错误");
            String payCode = str(order, "pay_code");
            JsonObject data = new JsonObject();
            data.addProperty("pay_code", payCode);
            if (ALIPAY.equals(payCode)) {
                String orderString = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                        + "&notify_url=" + s.root + "/api/pay/notify&out_trade_no=" + sn
                        + "&total_amount=" + str(order, "order_amount") + "&nonce=" + s.randomHex(8)
                        + "&sign=" + s.randomHex(32);
                issued(s).put(orderString, found);
                data.addProperty("body", orderString);
            } else if (WXPAY.equals(payCode)) {
                String prepayId = "wx" + s.randomHex(14);
                issued(s).put(prepayId, found);
                JsonObject body = new JsonObject();
                body.addProperty("appid", WX_APP_ID);
                body.addProperty("partnerid", WX_PARTNER_ID);
                body.addProperty("prepayid", prepayId);
                body.addProperty("package", "Sign=WXPay");
                body.addProperty("noncestr", s.randomHex(16));
                body.addProperty("timestamp", String.valueOf(Store.now()));
                body.addProperty("sign", s.randomHex(16).toUpperCase());
                data.add("body", body);
            } else {
                throw new Call.Refusal("暂不支持该支付方式");
            }
            return Call.ok("获取成功", data);
        });
        // The payment service's notice: reference is the Alipay order string or the WeChat prepay id
        // that user/pay/fiedorder issued. Paying twice changes nothing.
        r.open("POST", "pay/notify", c -> {
            Object[] found = issued(s).get(c.text("reference"));
            Call.check(found != null, "支付单不存在");
            JsonObject order = (JsonObject) found[0];
            if (num(order, "pay_status") == 0) {
                order.addProperty("pay_status", 1);
                order.addProperty("pay_time", Store.now());
                ((Kind) found[1]).paid(order);
            }
            return Call.ok("success", "");
        });
        // Changes the pay method of an unpaid order before paying it again.
        r.guarded("POST", "goods/cart/changePay", c -> {
            String sn = c.text("order_sn");
            Call.check(!sn.isEmpty(), "订单号不能为空");
            String payCode = payCode(c, "pay_code");
            Call.check(c.text("type").matches("[123]"), "订单类型错误");
            Object[] found = find(s, c.user, sn);
            Call.check(found != null, "订单不存在");
            JsonObject order = (JsonObject) found[0];
            Call.check(num(order, "pay_status") == 0, "订单已支付，请勿重复支付");
            String refusal = ((Kind) found[1]).refusal(order);
            Call.check(refusal == null, refusal);
            order.addProperty("pay_code", payCode);
            order.addProperty("pay_name", payName(payCode));
            JsonObject data = new JsonObject();
            data.addProperty("order_sn", sn);
            data.addProperty("order_id", num(order, order.has("order_id") ? "order_id" : "id"));
            return Call.ok("修改成功", data);
        });
    }

    private static synchronized Object[] find(Store s, JsonObject user, String sn) {
        for (Kind k : KINDS.getOrDefault(s, new ArrayList<>())) {
            JsonObject order = k.find(user, sn);
            if (order != null) return new Object[]{order, k};
        }
        return null;
    }

    private static synchronized Map<String, Object[]> issued(Store s) {
        return ISSUED.computeIfAbsent(s, x -> new HashMap<>());
    }
}
