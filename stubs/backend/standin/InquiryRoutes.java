// Part of the stand-in for the app's backend server: consultations. A consultation is an order
// (table inquiry_orders) of one of four kinds: "fast" (极速问诊, a chosen or a system-assigned
// doctor), "emergency" (图文急诊, by emergency department), "orient" (图文问诊 with a chosen doctor)
// and "phone" (电话问诊 at a booked time). order_type is 0 for the picture-text kinds and 1 for
// phone (AppConstant.MineDoctorOrderType); order_status 0 unpaid, 1 under way, 2 finished,
// 3 cancelled. Each kind has its pay endpoint, then the payment goes through PayRoutes; once paid
// the chat (table chat_messages, is_send 1 from the user, 0 from the doctor) is open until the
// consultation ends: 24 hours after payment (picture-text) or when the booked call time is over.
// Amounts are yuan strings ("12.00").
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class InquiryRoutes {
    /** An unpaid consultation is cancelled after this many seconds (the app counts down 15 minutes). */
    static final long PAY_WINDOW = 15 * 60;
    static final long PIC_DOC_LENGTH = 24 * 3600;
    static final int INTERACTIONS = 20;
    static final String PIC_DOC = "0", TEL = "1";
    private static final DateTimeFormatter BOOKED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private InquiryRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        PayRoutes.kind(s, new PayRoutes.Kind() {
            @Override
            public JsonObject find(JsonObject user, String orderSn) {
                for (JsonObject o : s.table("inquiry_orders")) {
                    if (str(o, "order_sn").equals(orderSn) && num(o, "user_id") == num(user, "id")
                            && num(o, "deleted") == 0) {
                        advance(s, o);
                        return o;
                    }
                }
                return null;
            }

            @Override
            public String refusal(JsonObject order) {
                return num(order, "order_status") == 3 ? "订单已取消，请重新下单" : null;
            }

            @Override
            public void paid(JsonObject order) {
                onPaid(s, order);
            }
        });

        // ---- prices ---------------------------------------------------------------------------
        // type: AppConstant.DoctorPayType.priceType (0 极速问诊, 1 图文急诊, 2 图文问诊, 3 电话问诊).
        r.open("GET", "doctor/user/getConsultationPrice", c -> {
            JsonObject price = consultationPrice(s, c.text("type"));
            return Call.ok(Store.pick(price, "column_name", "price", "member_price"));
        });
        // How much the coupon takes off the consultation price of the type.
        r.guarded("GET", "doctor/order/getConsultationTotalPrice", c -> {
            JsonObject price = consultationPrice(s, c.text("type"));
            BigDecimal total = money(str(price, Store.grade(c.user) > 1 ? "member_price" : "price"));
            JsonObject coupon = MineRoutes.usableCoupon(c.user, c.text("coupon_id"), couponType(num(price, "type")), total);
            JsonObject data = new JsonObject();
            data.addProperty("cut_fee", yuan(cut(coupon, total)));
            return Call.ok(data);
        });
        // Doctors for the described problem: those whose skills, tags or departments share the
        // most words with it, else the most consulted ones.
        r.open("POST", "doctor/order/getRecommendedDoctors", c -> {
            String problem = c.text("problem");
            Call.check(!problem.isEmpty(), "请描述您的症状");
            JsonArray list = new JsonArray();
            for (JsonObject d : recommended(s, problem, 5)) {
                JsonObject row = DoctorRoutes.item(s, d);
                row.addProperty("price", num(d, "price"));
                row.addProperty("member_price", num(d, "member_price"));
                row.addProperty("member_tel_price", d.get("member_tel_price").toString());
                list.add(row);
            }
            return Call.ok(list);
        });
        // The emergency departments, each disabled outside its hours.
        r.open("GET", "doctor/Emergency/getEmergencyGraphInfo", c -> {
            JsonArray list = new JsonArray();
            String today = DoctorRoutes.today().toString();
            for (JsonObject clinic : s.table("clinics")) {
                if (str(clinic, "emergency_begin").isEmpty()) continue;
                JsonObject row = new JsonObject();
                row.addProperty("begin", str(clinic, "emergency_begin"));
                row.addProperty("end", str(clinic, "emergency_end"));
                row.addProperty("begin_time", today + " " + str(clinic, "emergency_begin") + ":00");
                row.addProperty("end_time", today + " " + str(clinic, "emergency_end") + ":00");
                row.addProperty("clinic_name", str(clinic, "name"));
                row.addProperty("clinic_no", str(clinic, "clinic_no"));
                row.addProperty("disabled", !emergencyOpen(clinic));
                row.addProperty("icon_active", str(clinic, "img"));
                row.addProperty("icon_inactive", str(clinic, "img"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("clinic_info", list);
            data.addProperty("error", 0);
            return Call.ok(data);
        });

        // ---- create ---------------------------------------------------------------------------
        // 极速问诊: doctor_id empty lets the system assign a doctor once paid; member 1 buys the
        // membership plan member_price_id with it and takes the member price.
        r.guarded("POST", "doctor/order/questionCreate", c -> {
            JsonObject o = newOrder(s, c, "fast", PIC_DOC);
            String doctorId = c.text("doctor_id");
            BigDecimal price;
            boolean member = Store.grade(c.user) > 1 || c.number("member", 0) == 1;
            if (doctorId.isEmpty()) {
                price = money(str(consultationPrice(s, "0"), member ? "member_price" : "price"));
            } else {
                JsonObject d = DoctorRoutes.doctor(s, doctorId);
                price = fen(num(d, member ? "member_price" : "price"));
                o.addProperty("doctor_id", str(d, "id"));
                o.addProperty("clinic_no", str(d, "clinic_no"));
            }
            return Call.ok("提交成功", created(s, c, o, price));
        });
        // 图文急诊 of an emergency department open now.
        r.guarded("POST", "doctor/Emergency/emergencyCreate", c -> {
            String clinicNo = c.text("clinic_no");
            Call.check(!clinicNo.isEmpty(), "请选择问诊科室");
            JsonObject clinic = DoctorRoutes.clinicByNo(s, clinicNo);
            Call.check(clinic != null && !str(clinic, "emergency_begin").isEmpty(), "该科室暂不支持图文急诊");
            Call.check(emergencyOpen(clinic), "当前不在该科室的急诊时间，请选择其他问诊方式");
            JsonObject o = newOrder(s, c, "emergency", PIC_DOC);
            o.addProperty("clinic_no", clinicNo);
            String column = Store.grade(c.user) > 1 ? "member_price" : "price";
            return Call.ok("提交成功", created(s, c, o, money(str(consultationPrice(s, "1"), column))));
        });
        // 图文问诊 with the chosen doctor (all values in the query).
        r.guarded("POST", "doctor/order/orientCreate", c -> {
            JsonObject d = DoctorRoutes.doctor(s, c.text("doctor_id"));
            Call.check(num(d, "price") >= 0, "该医生暂未开通图文问诊");
            JsonObject o = newOrder(s, c, "orient", PIC_DOC);
            o.addProperty("doctor_id", str(d, "id"));
            o.addProperty("clinic_no", str(d, "clinic_no"));
            return Call.ok("提交成功", created(s, c, o, fen(num(d, Store.grade(c.user) > 1 ? "member_price" : "price"))));
        });
        // 电话问诊: minutes one of the doctor's durations, inquiry_time "yyyy-MM-dd HH:mm" within the
        // week from the earliest bookable time.
        r.guarded("POST", "doctor/phone_order/createOrientedOrder", c -> {
            String phone = c.text("phone");
            Call.check(phone.matches("1\\d{10}"), "请输入合法的手机号码");
            JsonObject d = DoctorRoutes.doctor(s, c.text("doctor_id"));
            Call.check(d.get("tel_online").getAsBoolean(), "该医生暂未开通电话问诊");
            String minutes = c.text("minutes");
            Call.check(!minutes.isEmpty(), "请选择就诊区间");
            boolean member = Store.grade(c.user) > 1 || c.number("member", 0) == 1;
            JsonObject prices = d.getAsJsonObject(member ? "member_tel_price" : "tel_price");
            if (!prices.has(minutes)) prices = d.getAsJsonObject("tel_price");
            Call.check(prices.has(minutes) && prices.get(minutes).getAsInt() >= 0, "该医生不提供此时长的电话问诊");
            LocalDateTime at;
            try {
                at = LocalDateTime.parse(c.text("inquiry_time"), BOOKED);
            } catch (DateTimeParseException e) {
                throw new Call.Refusal("请先预约合法的时间");
            }
            LocalDateTime earliest = DoctorRoutes.earliestCall();
            Call.check(!at.isBefore(earliest.minusHours(1)) && !at.isAfter(earliest.plusDays(7)), "请先预约合法的时间");
            JsonObject o = newOrder(s, c, "phone", TEL);
            o.addProperty("doctor_id", str(d, "id"));
            o.addProperty("clinic_no", str(d, "clinic_no"));
            o.addProperty("phone", phone);
            o.addProperty("images", c.text("patient_photo"));
            o.addProperty("minutes", Integer.parseInt(minutes));
            o.addProperty("inquiry_time", at.format(BOOKED));
            return Call.ok("提交成功", created(s, c, o, fen(prices.get(minutes).getAsInt())));
        });

        // ---- pay ------------------------------------------------------------------------------
        r.guarded("POST", "doctor/order/questionPay", c -> Call.ok(pay(s, c, "fast", true)));
        r.guarded("GET", "doctor/Emergency/emergenPay", c -> Call.ok(pay(s, c, "emergency", true)));
        r.guarded("POST", "doctor/order/orientPay", c -> Call.ok(pay(s, c, "orient", true)));
        r.guarded("GET", "doctor/phone_order/orientedPhonePay", c -> Call.ok(pay(s, c, "phone", false)));

        // ---- read -----------------------------------------------------------------------------
        r.guarded("GET", "doctor/order/getQuestionOrder", c -> Call.ok(questionOrder(s, own(s, c.user, c.text("order_id")))));
        r.guarded("GET", "doctor/emergency/getEmergenOrder", c -> Call.ok(questionOrder(s, own(s, c.user, c.text("order_id")))));
        r.guarded("GET", "doctor/phone_order/getOrientedPhoneOrder", c -> {
            JsonObject o = own(s, c.user, c.text("order_id"));
            Call.check(str(o, "order_type").equals(TEL), "订单不存在");
            JsonObject row = Store.pick(o, "add_time", "id", "order_amount", "order_sn", "phone",
                    "problem", "total_amount", "minutes");
            doctorFields(s, o, row);
            row.addProperty("doctor_id", str(o, "doctor_id"));
            row.addProperty("first_dial_time", str(o, "first_dial_time").isEmpty() ? str(o, "inquiry_time") : str(o, "first_dial_time"));
            row.addProperty("patient_name", str(Store.find(s.table("patients"), "id", num(o, "patient_id")), "patient_name"));
            return Call.ok(row);
        });
        // The doctor's notes of a finished phone consultation.
        r.guarded("GET", "doctor/phone_order/summary", c -> {
            JsonObject o = own(s, c.user, c.text("order_id"));
            Call.check(str(o, "order_type").equals(TEL), "订单不存在");
            JsonArray list = new JsonArray();
            for (JsonObject m : messagesOf(s, o)) {
                if (num(m, "is_send") != 0) continue;
                JsonObject row = Store.pick(m, "id", "is_send", "msg", "type");
                row.addProperty("add_time", str(m, "add_time"));
                row.addProperty("order_id", num(o, "id"));
                row.addProperty("receive_user_id", str(o, "user_id"));
                row.addProperty("send_user_id", str(o, "doctor_id"));
                row.addProperty("service_id", str(o, "doctor_id"));
                row.addProperty("user_id", str(o, "user_id"));
                list.add(row);
            }
            return Call.ok(list);
        });
        r.guarded("GET", "user/doctor_order/details", c -> {
            JsonObject o = own(s, c.user, c.text("id"));
            Call.check(str(o, "order_type").equals(c.text("order_type")), "订单不存在");
            JsonObject row = Store.pick(o, "add_time", "id", "left_interactions", "order_amount", "order_sn",
                    "problem", "total_amount", "user_id", "phone", "member_price", "pay_name", "order_type");
            doctorFields(s, o, row);
            row.addProperty("doctor_id", str(o, "doctor_id"));
            row.addProperty("status", state(o));
            row.addProperty("first_dial_time", str(o, "first_dial_time").isEmpty() ? str(o, "inquiry_time") : str(o, "first_dial_time"));
            row.addProperty("is_select_member", num(o, "member"));
            JsonObject p = Store.find(s.table("patients"), "id", num(o, "patient_id"));
            row.addProperty("patient_id", num(o, "patient_id"));
            row.add("userPatient", p == null ? null : Store.pick(p, "patient_age", "patient_name", "patient_sex"));
            return Call.ok(row);
        });
        // order_type "0"/"1" (or empty for both); type the status (AppConstant.MineDoctorStatus):
        // 0 all, 1 to pay, 2 under way, 3 to rate, 4 done. Newest first.
        r.guarded("GET", "user/doctor_order/getList", c -> {
            String orderType = c.text("order_type");
            Call.check(orderType.matches("|[01]"), "订单类型错误");
            int type = c.number("type", 0);
            Call.check(type >= 0 && type <= 4, "订单状态错误");
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : ordersOf(s, c.user)) {
                if (!orderType.isEmpty() && !str(o, "order_type").equals(orderType)) continue;
                if (type != 0 && subStatus(o) != type) continue;
                list.add(o);
            }
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(list, paging)) page.add(listItem(s, e.getAsJsonObject()));
            return Call.ok(page);
        });
        r.guarded("GET", "user/doctor_order/cancel", c -> {
            JsonObject o = own(s, c.user, c.text("id"));
            Call.check(str(o, "order_type").equals(c.text("order_type")), "订单不存在");
            Call.check(num(o, "order_status") != 3, "订单已取消");
            Call.check(num(o, "order_status") == 0, "只能取消待支付的订单");
            cancel(o);
            return Call.ok("取消订单成功", "");
        });
        r.guarded("GET", "user/doctor_order/delete", c -> {
            JsonObject o = own(s, c.user, c.text("id"));
            Call.check(str(o, "order_type").equals(c.text("order_type")), "订单不存在");
            Call.check(num(o, "order_status") != 1, "问诊进行中，不能删除订单");
            if (num(o, "order_status") == 0) cancel(o);
            o.addProperty("deleted", 1);
            return Call.ok("删除成功", "");
        });

        // ---- chat -----------------------------------------------------------------------------
        // The consultations with a doctor (paid ones) for the message centre, with the last message
        // and the count of unread doctor messages; with order_sn it removes that one from the list.
        r.guarded("GET", "doctor/order/list", c -> {
            String sn = c.text("order_sn");
            if (!sn.isEmpty()) {
                JsonObject found = null;
                for (JsonObject o : ordersOf(s, c.user)) {
                    if (str(o, "order_sn").equals(sn)) found = o;
                }
                Call.check(found != null, "订单不存在");
                found.addProperty("msg_hidden", 1);
                return Call.ok("删除成功", "");
            }
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : ordersOf(s, c.user)) {
                if (num(o, "pay_status") == 1 && num(o, "msg_hidden") == 0) list.add(o);
            }
            list.sort(Comparator.comparingLong(InquiryRoutes::lastActive).reversed());
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(list, paging)) {
                JsonObject o = e.getAsJsonObject();
                JsonObject row = Store.pick(o, "add_time", "id", "order_sn");
                // Here the kind is told as the message centre tells it (AppConstant.SysMessage): 1
                // picture-text, 4 phone.
                row.addProperty("order_type", str(o, "order_type").equals(TEL) ? 4 : 1);
                doctorFields(s, o, row);
                row.addProperty("doctor_id", str(o, "doctor_id").isEmpty() ? null : str(o, "doctor_id"));
                row.addProperty("status", state(o));
                JsonObject sub = new JsonObject();
                List<JsonObject> messages = messagesOf(s, o);
                JsonObject last = messages.isEmpty() ? null : Store.pick(messages.get(messages.size() - 1), "msg", "type");
                sub.add("last_msg", last);
                int unread = 0;
                for (JsonObject m : messages) {
                    if (num(m, "is_send") == 0 && num(m, "is_read") == 0) unread++;
                }
                sub.addProperty("unread_msg_count", unread);
                row.add("sub", sub);
                page.add(row);
            }
            return Call.ok(page);
        });
        // The messages of a paid consultation, oldest first (type "0" picture-text, "1" phone);
        // the doctor's ones count as read from now on.
        r.guarded("POST", "doctor/order/chat", c -> {
            JsonObject o = own(s, c.user, c.text("id"));
            Call.check(str(o, "order_type").equals(c.text("type")), "订单不存在");
            Call.check(num(o, "pay_status") == 1, "订单未支付");
            JsonArray list = new JsonArray();
            for (JsonObject m : messagesOf(s, o)) {
                JsonObject row = Store.pick(m, "type", "msg", "duration", "is_read", "is_send");
                row.addProperty("add_time", MineRoutes.date(num(m, "add_time")));
                list.add(row);
                if (num(m, "is_send") == 0) m.addProperty("is_read", 1);
            }
            return Call.ok(list);
        });
        // msg: a text, or the address of an uploaded picture or voice file (which sets its type).
        r.guarded("POST", "doctor/order/sendMsg", c -> {
            JsonObject o = own(s, c.user, c.text("id"));
            Call.check(str(o, "order_type").equals(c.text("type")), "订单不存在");
            Call.check(num(o, "pay_status") == 1, "订单未支付");
            Call.check(num(o, "order_status") == 1, "本次问诊已结束");
            String msg = c.text("msg");
            Call.check(!msg.isEmpty(), "消息内容不能为空");
            Call.check(msg.length() <= 500, "消息内容不能超过500个字");
            if (str(o, "order_type").equals(PIC_DOC)) {
                Call.check(num(o, "left_interactions") > 0, "本次问诊的提问次数已用完");
                o.addProperty("left_interactions", num(o, "left_interactions") - 1);
            }
            addMessage(s, o, 1, kindOf(s, msg), msg);
            return Call.ok("发送成功", "");
        });
    }

    // ---- orders ---------------------------------------------------------------------------------

    /** The user's (not deleted) consultation by id, its state brought up to date; refused otherwise. */
    static JsonObject own(Store s, JsonObject user, String id) {
        Call.check(!id.isEmpty(), "订单id不能为空");
        Call.check(id.matches("\\d{1,9}"), "订单不存在");
        JsonObject o = Store.find(s.table("inquiry_orders"), "id", Integer.parseInt(id));
        Call.check(o != null && num(o, "user_id") == num(user, "id") && num(o, "deleted") == 0, "订单不存在");
        advance(s, o);
        return o;
    }

    /** The user's (not deleted) consultations, newest first, their states up to date. */
    static List<JsonObject> ordersOf(Store s, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.table("inquiry_orders")) {
            if (num(o, "user_id") != num(user, "id") || num(o, "deleted") == 1) continue;
            advance(s, o);
            list.add(o);
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "add_time")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject o) -> num(o, "id")).reversed()));
        return list;
    }

    /** Time moves consultations on: unpaid ones past the pay window are cancelled, paid ones end. */
    static void advance(Store s, JsonObject o) {
        long now = Store.now();
        int state = num(o, "order_status");
        if (state == 0 && now > num(o, "add_time") + PAY_WINDOW) {
            cancel(o);
        } else if (state == 1 && str(o, "order_type").equals(PIC_DOC)) {
            if (now > num(o, "pay_time") + PIC_DOC_LENGTH) finish(o, num(o, "pay_time") + PIC_DOC_LENGTH);
        } else if (state == 1) {
            long start = LocalDateTime.parse(str(o, "inquiry_time"), BOOKED).atZone(ZoneId.systemDefault()).toEpochSecond();
            if (now >= start && str(o, "first_dial_time").isEmpty()) o.addProperty("first_dial_time", str(o, "inquiry_time"));
            if (now > start + 60L * num(o, "minutes")) finish(o, start + 60L * num(o, "minutes"));
        }
    }

    private static void cancel(JsonObject o) {
        o.addProperty("order_status", 3);
        o.addProperty("cancel_time", Store.now());
    }

    private static void finish(JsonObject o, long at) {
        o.addProperty("order_status", 2);
        o.addProperty("finish_time", at);
    }

    /** The state the order rows tell (their "status"): 0 not ended, 1 ended, 2 refunded. */
    static int state(JsonObject o) {
        return num(o, "status") == 2 ? 2 : num(o, "order_status") == 2 ? 1 : 0;
    }

    /** AppConstant.MineDoctorStatus id: 1 to pay, 2 under way, 3 to rate, 4 done; 0 cancelled. */
    static int subStatus(JsonObject o) {
        switch (num(o, "order_status")) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return num(o, "is_comment") == 1 ? 4 : 3;
            default:
                return 0;
        }
    }

    private static JsonObject newOrder(Store s, Call c, String kind, String orderType) {
        String problem = c.text("problem");
        Call.check(problem.length() >= 10, "请用10~200字描述您的症状、患病时长");
        Call.check(problem.length() <= 500, "问题描述不能超过500个字");
        JsonObject patient = DoctorRoutes.patient(s, c.user, c.text("patient_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", DoctorRoutes.nextId(s.table("inquiry_orders")));
        o.addProperty("order_sn", (orderType.equals(TEL) ? "DH" : "WZ") + Store.now() + s.randomHex(3));
        o.addProperty("user_id", num(c.user, "id"));
        o.addProperty("kind", kind);
        o.addProperty("order_type", Integer.parseInt(orderType));
        o.addProperty("doctor_id", "");
        o.addProperty("clinic_no", "");
        o.addProperty("patient_id", num(patient, "id"));
        o.addProperty("problem", problem);
        o.addProperty("images", orderType.equals(PIC_DOC) ? c.text("phone") : "");
        o.addProperty("phone", orderType.equals(PIC_DOC) ? str(c.user, "mobile") : "");
        o.addProperty("add_time", Store.now());
        o.addProperty("order_status", 0);
        o.addProperty("pay_status", 0);
        o.addProperty("pay_time", 0);
        o.addProperty("pay_code", PayRoutes.WXPAY);
        o.addProperty("pay_name", PayRoutes.payName(PayRoutes.WXPAY));
        o.addProperty("coupon_id", 0);
        o.addProperty("coupon_amount", "0.00");
        o.addProperty("member", 0);
        o.addProperty("member_price_id", 0);
        o.addProperty("member_price", "0.00");
        o.addProperty("is_comment", 0);
        o.addProperty("status", 0);
        o.addProperty("left_interactions", orderType.equals(PIC_DOC) ? INTERACTIONS : 0);
        o.addProperty("minutes", 0);
        o.addProperty("inquiry_time", "");
        o.addProperty("first_dial_time", "");
        o.addProperty("deleted", 0);
        o.addProperty("msg_hidden", 0);
        return o;
    }

    /** Prices the new order (member 1: with the membership plan member_price_id), keeps it, answers its ids. */
    private static JsonObject created(Store s, Call c, JsonObject o, BigDecimal price) {
        BigDecimal total = price;
        if (c.number("member", 0) == 1) {
            JsonObject plan = Store.find(s.table("vip_prices"), "id", c.number("member_price_id", 0));
            Call.check(plan != null, "请选择会员套餐");
            o.addProperty("member", 1);
            o.addProperty("member_price_id", num(plan, "id"));
            o.addProperty("member_price", str(plan, "price"));
            total = total.add(money(str(plan, "price")));
        }
        Call.check(total.signum() > 0, "订单金额错误");
        o.addProperty("total_amount", yuan(total));
        o.addProperty("order_amount", yuan(total));
        s.table("inquiry_orders").add(o);
        return ids(o);
    }

    /** Sets the pay method and the coupon of an unpaid order of the kind; answers its ids for user/pay/fiedorder. */
    private static JsonObject pay(Store s, Call c, String kind, boolean coupons) {
        JsonObject o = own(s, c.user, c.text("order_id"));
        Call.check(str(o, "kind").equals(kind), "订单类型错误");
        Call.check(num(o, "order_status") != 3, "订单已取消，请重新下单");
        Call.check(num(o, "pay_status") == 0, "订单已支付，请勿重复支付");
        String payCode = PayRoutes.payCode(c, "pay_code");
        BigDecimal total = money(str(o, "total_amount"));
        JsonObject coupon = null;
        if (coupons) {
            String type = couponType(kind.equals("fast") ? 0 : kind.equals("emergency") ? 1 : 2);
            coupon = MineRoutes.usableCoupon(c.user, c.text("coupon_id"), type, total);
        }
        BigDecimal cut = cut(coupon, total);
        o.addProperty("coupon_id", coupon == null ? 0 : num(coupon, "id"));
        o.addProperty("coupon_amount", yuan(cut));
        o.addProperty("order_amount", yuan(total.subtract(cut)));
        o.addProperty("pay_code", payCode);
        o.addProperty("pay_name", PayRoutes.payName(payCode));
        return ids(o);
    }

    /** What paying does: the coupon is used, a doctor takes the consultation, a bought membership starts. */
    private static void onPaid(Store s, JsonObject o) {
        JsonObject user = Store.find(s.table("users"), "id", num(o, "user_id"));
        o.addProperty("order_status", 1);
        if (num(o, "coupon_id") != 0) MineRoutes.useCoupon(user, num(o, "coupon_id"), str(o, "order_sn"));
        if (str(o, "doctor_id").isEmpty()) {
            List<JsonObject> doctors = new ArrayList<>();
            if (str(o, "kind").equals("emergency")) {
                for (JsonObject d : DoctorRoutes.doctors(s)) {
                    if (DoctorRoutes.inClinic(s, d, str(o, "clinic_no"))) doctors.add(d);
                }
            }
            if (doctors.isEmpty()) doctors = recommended(s, str(o, "problem"), 1);
            o.addProperty("doctor_id", str(doctors.get(0), "id"));
            if (str(o, "clinic_no").isEmpty()) o.addProperty("clinic_no", str(doctors.get(0), "clinic_no"));
        }
        JsonObject d = Store.find(s.table("doctors"), "id", num(o, "doctor_id"));
        d.addProperty("purchase_num", num(d, "purchase_num") + 1);
        d.addProperty("reply_num", num(d, "reply_num") + 1);
        if (num(o, "member") == 1 && user != null) {
            MineRoutes.startMembership(s, user, Store.find(s.table("vip_prices"), "id", num(o, "member_price_id")));
        }
        if (!str(d, "welcome").isEmpty()) addMessage(s, o, 0, "text", str(d, "welcome"));
        boolean tel = str(o, "order_type").equals(TEL);
        MineRoutes.notice(s, num(o, "user_id"), tel ? "电话问诊预约成功" : "问诊订单支付成功",
                tel ? "您已成功预约" + str(d, "name") + "医生的电话问诊，医生将在" + str(o, "inquiry_time") + "致电" + str(o, "phone") + "。"
                        : str(d, "name") + "医生已接诊，请及时查看医生回复。",
                tel ? 4 : 1, num(o, "id"));
    }

    private static JsonObject ids(JsonObject o) {
        JsonObject data = new JsonObject();
        data.addProperty("order_id", str(o, "id"));
        data.addProperty("order_sn", str(o, "order_sn"));
        return data;
    }

    /** QuestionOrderRs: the order with its doctor (null doctor_id while none is assigned) and patient. */
    private static JsonObject questionOrder(Store s, JsonObject o) {
        JsonObject row = Store.pick(o, "add_time", "coupon_amount", "coupon_id", "id", "left_interactions", "order_amount",
                "order_sn", "order_status", "order_type", "pay_code", "pay_name", "pay_status", "pay_time", "problem",
                "total_amount", "user_id");
        doctorFields(s, o, row);
        row.addProperty("doctor_id", str(o, "doctor_id").isEmpty() ? null : str(o, "doctor_id"));
        row.addProperty("problem_id", num(o, "id"));
        JsonObject p = Store.find(s.table("patients"), "id", num(o, "patient_id"));
        row.addProperty("patient_age", num(p, "patient_age"));
        row.addProperty("patient_name", str(p, "patient_name"));
        row.addProperty("patient_sex", str(p, "patient_sex"));
        return row;
    }

    private static JsonObject listItem(Store s, JsonObject o) {
        JsonObject row = Store.pick(o, "add_time", "coupon_amount", "id", "is_comment", "order_amount", "order_sn",
                "order_status", "order_type", "pay_status", "problem", "total_amount", "user_id");
        row.addProperty("status", state(o));
        doctorFields(s, o, row);
        row.addProperty("doctor_id", str(o, "doctor_id").isEmpty() ? null : str(o, "doctor_id"));
        boolean tel = str(o, "order_type").equals(TEL);
        row.addProperty("first_dial_time", tel ? (str(o, "first_dial_time").isEmpty() ? str(o, "inquiry_time") : str(o, "first_dial_time")) : null);
        row.addProperty("minutes", tel ? str(o, "minutes") : null);
        JsonObject sub = new JsonObject();
        int status = subStatus(o);
        String[] names = {"已取消", "待支付", "进行中", "待评价", "已完成"};
        String[] actions = {"删除订单", "去支付", "查看问诊", "去评价", "查看问诊"};
        sub.addProperty("caozuo", actions[status]);
        sub.addProperty("status", names[status]);
        sub.addProperty("status_id", status);
        row.add("sub", sub);
        return row;
    }

    /**
     * doctor_name, doctor_img, doctor_title, hospital of the order's doctor ("" while none), and
     * clinic_no, which the order screens show after the doctor: the department's name.
     */
    private static void doctorFields(Store s, JsonObject o, JsonObject row) {
        row.addProperty("clinic_no", str(DoctorRoutes.clinicByNo(s, str(o, "clinic_no")), "name"));
        JsonObject d = str(o, "doctor_id").isEmpty() ? null : Store.find(s.table("doctors"), "id", num(o, "doctor_id"));
        row.addProperty("doctor_name", str(d, "name"));
        row.addProperty("doctor_img", str(d, "image"));
        row.addProperty("doctor_title", str(d, "title"));
        row.addProperty("hospital", d == null ? "" : str(DoctorRoutes.hospitalOf(s, d), "title"));
    }

    // ---- chat -----------------------------------------------------------------------------------

    static List<JsonObject> messagesOf(Store s, JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.table("chat_messages")) {
            if (num(m, "order_id") == num(o, "id")) list.add(m);
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> num(m, "add_time")).thenComparingInt(m -> num(m, "id")));
        return list;
    }

    private static void addMessage(Store s, JsonObject o, int fromUser, String type, String msg) {
        JsonObject m = new JsonObject();
        m.addProperty("id", DoctorRoutes.nextId(s.table("chat_messages")));
        m.addProperty("order_id", num(o, "id"));
        m.addProperty("is_send", fromUser);
        m.addProperty("type", type);
        m.addProperty("msg", msg);
        m.addProperty("duration", "");
        m.addProperty("is_read", fromUser);
        m.addProperty("add_time", Store.now());
        s.table("chat_messages").add(m);
    }

    private static long lastActive(JsonObject o) {
        return Math.max(num(o, "add_time"), num(o, "pay_time"));
    }

    /** "image" or "audio" for the address of a file uploaded here, "text" otherwise. */
    private static String kindOf(Store s, String msg) {
        if (!msg.startsWith(s.root + "/upload/")) return "text";
        String lower = msg.toLowerCase();
        if (lower.matches(".*\\.(png|jpe?g|gif|webp|bmp)$")) return "image";
        if (lower.matches(".*\\.(mp3|amr|m4a|aac|wav|pcm|3gp|ogg)$")) return "audio";
        return "text";
    }

    // ---- doctors and prices ---------------------------------------------------------------------

    /** The doctors sharing the most two-character words with the problem, else the most consulted. */
    static List<JsonObject> recommended(Store s, String problem, int max) {
        List<JsonObject> all = DoctorRoutes.doctors(s);
        List<JsonObject> list = new ArrayList<>(all);
        list.sort(Comparator.comparingInt((JsonObject d) -> -score(s, d, problem)));
        return list.subList(0, Math.min(max, list.size()));
    }

    private static int score(Store s, JsonObject d, String problem) {
        String text = str(d, "good_at") + d.get("tags") + str(DoctorRoutes.clinicOf(s, d), "name")
                + str(DoctorRoutes.parentClinic(s, d), "name");
        int score = 0;
        for (int i = 0; i + 2 <= problem.length(); i++) {
            if (text.contains(problem.substring(i, i + 2))) score++;
        }
        return score;
    }

    private static boolean emergencyOpen(JsonObject clinic) {
        LocalTime now = LocalTime.now(ZoneId.systemDefault());
        LocalTime begin = LocalTime.parse(str(clinic, "emergency_begin")), end = LocalTime.parse(str(clinic, "emergency_end"));
        return !now.isBefore(begin) && !now.isAfter(end);
    }

    private static JsonObject consultationPrice(Store s, String type) {
        Call.check(type.matches("[0-3]"), "问诊类型错误");
        JsonObject price = Store.find(s.table("consultation_prices"), "type", Integer.parseInt(type));
        Call.check(price != null, "问诊类型错误");
        return price;
    }

    /** AppConstant.CouponType of a consultation price type: 2 极速义诊, 3 图文急诊, 4 问诊. */
    static String couponType(int priceType) {
        return priceType == 0 ? "2" : priceType == 1 ? "3" : "4";
    }

    /** The coupon's amount, but never the whole total (a cent stays to pay). */
    private static BigDecimal cut(JsonObject coupon, BigDecimal total) {
        if (coupon == null) return BigDecimal.ZERO;
        return money(str(coupon, "amount")).min(total.subtract(new BigDecimal("0.01"))).max(BigDecimal.ZERO);
    }

    static BigDecimal money(String yuan) {
        return new BigDecimal(yuan.isEmpty() ? "0" : yuan).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal fen(int fen) {
        return BigDecimal.valueOf(fen, 2);
    }

    static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
