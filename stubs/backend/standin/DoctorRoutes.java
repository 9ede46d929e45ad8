// Part of the stand-in for the app's backend server: doctors, their departments (clinics) and
// hospitals, doctor comments and comment tags, the user's patients, and the agreement texts.
// Doctor prices are in fen (1/100 yuan): price and member_price for a picture-text consultation,
// tel_price and member_tel_price as {"minutes": fen} (-1: that duration is not offered).
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class DoctorRoutes {
    static final int MAX_PATIENTS = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DoctorRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        // ---- departments ----------------------------------------------------------------------
        // parent_id empty or 0: the top departments; otherwise the departments under that one.
        r.open("GET", "doctor/Clinic/index", c -> {
            int parent = c.number("parent_id", 0);
            Call.check(parent == 0 || Store.find(s.table("clinics"), "id", parent) != null, "科室不存在");
            JsonArray list = new JsonArray();
            for (JsonObject clinic : clinics(s, parent)) {
                JsonObject row = Store.pick(clinic, "id", "name", "clinic_no", "img");
                row.addProperty("id", str(clinic, "id"));
                list.add(row);
            }
            return Call.ok(list);
        });
        r.open("GET", "doctor/Clinic/clinic", c -> Call.ok(tree(s, 0)));
        r.open("GET", "doctor/Clinic/hotClinic", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject clinic : s.table("clinics")) {
                if (num(clinic, "is_hot") == 1) list.add(Store.pick(clinic, "clinic_no", "id", "name"));
            }
            return Call.ok(list);
        });

        // ---- doctors --------------------------------------------------------------------------
        // clinic_no takes a department and the ones under it; service_type "inquiry" only doctors
        // who take phone consultations; famous_doctor 1 only famous doctors; province and city
        // (names or area codes) the place of the doctor's hospital. Most consulted first.
        r.open("GET", "doctor/index/list", c -> {
            int[] paging = c.paging(10);
            String clinicNo = c.text("clinic_no");
            Call.check(clinicNo.isEmpty() || clinicByNo(s, clinicNo) != null, "科室不存在");
            String service = c.text("service_type");
            Call.check(service.isEmpty() || service.equals("inquiry"), "service_type参数错误");
            boolean famous = c.text("famous_doctor").equals("1");
            String province = c.text("province"), city = c.text("city");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : doctors(s)) {
                JsonObject h = hospitalOf(s, d);
                if (!clinicNo.isEmpty() && !inClinic(s, d, clinicNo)) continue;
                if (service.equals("inquiry") && !d.get("tel_online").getAsBoolean()) continue;
                if (famous && !d.get("is_famous_doctor").getAsBoolean()) continue;
                if (!province.isEmpty() && !place(h, province, "province")) continue;
                if (!city.isEmpty() && !place(h, city, "city")) continue;
                list.add(d);
            }
            return Call.ok(items(s, list, paging));
        });
        r.open("GET", "doctor/index/search", c -> {
            String keyword = c.text("keyword");
            Call.check(!keyword.isEmpty(), "请输入搜索关键词");
            int[] paging = c.paging(10);
            return Call.ok(items(s, search(s, keyword), paging));
        });
        r.open("GET", "doctor/index/detail", c -> Call.ok(detail(s, doctor(s, c.text("doctor_id")))));
        // Durations (minutes) with their prices in fen, and the earliest time a call can be booked:
        // the next whole hour from now, an hour ahead at least.
        r.open("GET", "doctor/index/getDoctorPhoneInfo", c -> {
            JsonObject d = doctor(s, c.text("doctor_id"));
            Call.check(d.get("tel_online").getAsBoolean(), "该医生暂未开通电话问诊");
            JsonObject info = new JsonObject();
            info.addProperty("error", 0);
            info.addProperty("error_msg", "");
            info.add("price_info", d.getAsJsonObject("tel_price").deepCopy());
            info.add("member_price_info", d.getAsJsonObject("member_tel_price").deepCopy());
            info.addProperty("recent_subscribable_time", earliestCall().format(TIME));
            return Call.ok(info);
        });
        r.open("GET", "doctor/index/notification", c -> Call.ok(str(s.setting("agreements"), "informed_consent")));
        r.open("GET", "user/public/serviceAgreement", c -> Call.ok(str(s.setting("agreements"), "member_agreement")));

        // ---- comments -------------------------------------------------------------------------
        // type 0: all comments; 1..3 those of the level 0..2 (满意, 一般, 不满意). Newest first.
        r.open("GET", "doctor/comments/getDoctorComments", c -> {
            JsonObject d = doctor(s, c.text("doctor_id"));
            int type = c.number("type", 0);
            Call.check(type >= 0 && type <= 3, "type参数错误");
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject comment : s.table("doctor_comments")) {
                if (num(comment, "doctor_id") == num(d, "id") && (type == 0 || num(comment, "level_id") == type - 1)) {
                    list.add(comment);
                }
            }
            list.sort(Comparator.comparingLong((JsonObject x) -> num(x, "add_time")).reversed());
            JsonArray page = new JsonArray();
            for (JsonElement e : Store.page(list, paging)) {
                JsonObject comment = e.getAsJsonObject();
                JsonObject author = Store.find(s.table("users"), "id", num(comment, "user_id"));
                JsonObject row = Store.pick(comment, "add_time", "content", "id");
                row.addProperty("avatar", author != null ? str(author, "avatar") : str(comment, "avatar"));
                row.addProperty("user_nickname", author != null ? str(author, "user_nickname") : str(comment, "user_nickname"));
                page.add(row);
            }
            return Call.ok(page);
        });
        // level empty: the tags of every level; type 0 picture-text, 1 phone consultations.
        r.open("GET", "doctor/comments/getCommentTag", c -> {
            String level = c.text("level"), type = c.text("type");
            Call.check(level.matches("|[012]"), "level参数错误");
            Call.check(type.matches("[01]"), "type参数错误");
            JsonArray list = new JsonArray();
            for (JsonObject tag : s.table("comment_tags")) {
                if ((level.isEmpty() || str(tag, "level_id").equals(level))
                        && (str(tag, "type").isEmpty() || str(tag, "type").equals(type))) {
                    list.add(Store.pick(tag, "id", "level_id", "level_name", "tag_id", "tag_name"));
                }
            }
            return Call.ok(list);
        });
        // A paid consultation of the user is rated once: commen_type the level (0 满意, 1 一般,
        // 2 不满意), ids the chosen tags as "[1,3]".
        r.guarded("POST", "doctor/comments/addComnment", c -> {
            String orderType = c.text("order_type");
            Call.check(orderType.matches("[01]"), "订单类型错误");
            JsonObject order = InquiryRoutes.own(s, c.user, c.text("order_id"));
            Call.check(str(order, "order_type").equals(orderType), "订单类型错误");
            InquiryRoutes.advance(s, order);
            Call.check(num(order, "pay_status") == 1 && num(order, "order_status") != 3, "订单未支付，不能评价");
            Call.check(num(order, "is_comment") == 0, "该订单已评价");
            Call.check(!str(order, "doctor_id").isEmpty(), "该订单暂无接诊医生");
            String level = c.text("commen_type");
            Call.check(level.matches("[012]"), "请选择评价等级");
            String content = c.text("content");
            Call.check(content.length() <= 200, "评价内容不能超过200个字");
            JsonArray tags = new JsonArray();
            String ids = c.text("ids");
            if (!ids.isEmpty() && !ids.equals("[]")) {
                JsonArray chosen;
                try {
                    chosen = JsonParser.parseString(ids).getAsJsonArray();
                } catch (RuntimeException e) {
                    throw new Call.Refusal("评价标签参数错误");
                }
                for (JsonElement id : chosen) {
                    JsonObject tag = Store.find(s.table("comment_tags"), "id", id.getAsInt());
                    Call.check(tag != null && str(tag, "level_id").equals(level), "评价标签不存在");
                    tags.add(str(tag, "tag_name"));
                }
            }
            if (content.isEmpty()) content = tags.size() > 0 ? join(tags) : "用户未填写评价内容";
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId(s.table("doctor_comments")));
            comment.addProperty("doctor_id", num(order, "doctor_id"));
            comment.addProperty("user_id", num(c.user, "id"));
            comment.addProperty("order_id", num(order, "id"));
            comment.addProperty("order_type", num(order, "order_type"));
            comment.addProperty("level_id", Integer.parseInt(level));
            comment.add("tags", tags);
            comment.addProperty("content", content);
            comment.addProperty("add_time", Store.now());
            s.table("doctor_comments").add(comment);
            order.addProperty("is_comment", 1);
            JsonObject d = Store.find(s.table("doctors"), "id", num(order, "doctor_id"));
            if (d != null) d.addProperty("good_rate", goodRate(s, d));
            return Call.ok("评价成功", "");
        });

        // ---- hospitals ------------------------------------------------------------------------
        // city: an area code (a city's, or a province's for all its cities); is_three / is_public 1
        // only those; origin_lat/lng give each its distance (range, km); sort "" by the hospital's
        // order, "+" registration fee low to high, "-" high to low.
        r.open("POST", "doctor/hospital/index", c -> {
            int[] paging = c.paging(10);
            String city = c.text("city");
            boolean three = c.number("is_three", 0) == 1, isPublic = c.number("is_public", 0) == 1;
            String sort = c.text("sort");
            Call.check(sort.matches("|[-+]"), "排序参数错误");
            double[] origin = origin(c);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : s.table("doctor_hospitals")) {
                if (!city.isEmpty() && !place(h, city, "city") && !place(h, city, "province")) continue;
                if (three && num(h, "is_three") != 1) continue;
                if (isPublic && num(h, "is_public") != 1) continue;
                list.add(h);
            }
            Comparator<JsonObject> by = sort.isEmpty() ? Comparator.comparingInt(h -> num(h, "list_order"))
                    : Comparator.comparingDouble(h -> Double.parseDouble(str(h, "register_fee")));
            list.sort(sort.equals("-") ? by.reversed() : by);
            return Call.ok(hospitalRows(Store.page(list, paging), origin));
        });
        r.open("GET", "doctor/hospital/search", c -> {
            String name = c.text("name");
            Call.check(!name.isEmpty(), "请输入搜索关键词");
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : s.table("doctor_hospitals")) {
                if (str(h, "title").contains(name) || str(h, "keywords").contains(name) || str(h, "address").contains(name)) {
                    list.add(h);
                }
            }
            return Call.ok(hospitalRows(Store.page(list, paging), null));
        });
        // The ids of the doctors' hospitals and of the shop's partners (shop/hospital) are apart: a
        // partner's id answers with its own page, as shop/hospital/info does.
        r.open("GET", "doctor/hospital/detail", c -> {
            JsonObject h = hospital(s, c.text("id"));
            if (Store.find(s.table("doctor_hospitals"), "id", num(h, "id")) == null) return Call.ok(HomeRoutes.partnerInfo(s, num(h, "id")));
            h.addProperty("pv", num(h, "pv") + 1);
            JsonObject row = Store.pick(h, "address", "category", "citys", "createtime", "detail", "digest", "editorid",
                    "id", "keywords", "lat", "list_order", "lng", "picture", "pv", "showtime", "showtype", "state",
                    "telephone", "title", "type_level", "is_quick", "updatetime", "outer_link", "wx_pay_notify_url");
            return Call.ok(row);
        });
        r.open("GET", "doctor/hospital/doctor", c -> {
            JsonObject h = hospital(s, c.text("id"));
            int[] paging = c.paging(10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : doctors(s)) {
                if (num(d, "hospital_id") == num(h, "id")) list.add(d);
            }
            JsonArray page = new JsonArray();
            for (JsonElement e : items(s, list, paging)) {
                JsonObject row = e.getAsJsonObject();
                row.addProperty("price", (int) row.get("price").getAsFloat());
                row.remove("hospital_grade");
                row.remove("second_clinic_name");
                page.add(row);
            }
            return Call.ok(page);
        });

        // ---- patients -------------------------------------------------------------------------
        r.guarded("GET", "user/patient/patientList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : patientsOf(s, c.user)) list.add(Store.pick(p, "id", "patient_age", "patient_name", "patient_sex"));
            return Call.ok(list);
        });
        r.guarded("GET", "user/patient/getPatientInfo", c -> Call.ok(patient(s, c.user, c.text("patient_id")).deepCopy()));
        r.guarded("POST", "user/patient/addPatient", c -> {
            Call.check(patientsOf(s, c.user).size() < MAX_PATIENTS, "最多只能添加" + MAX_PATIENTS + "位就诊人");
            JsonObject p = new JsonObject();
            p.addProperty("id", nextId(s.table("patients")));
            p.addProperty("user_id", num(c.user, "id"));
            fillPatient(c, p);
            p.addProperty("add_time", Store.now());
            s.table("patients").add(p);
            return Call.ok("添加成功", "");
        });
        // With patient_id: edits that patient.
        r.guarded("GET", "user/patient/addPatient", c -> {
            JsonObject p = patient(s, c.user, c.text("patient_id"));
            fillPatient(c, p);
            return Call.ok("修改成功", "");
        });
        r.guarded("GET", "user/patient/delPatient", c -> {
            JsonObject p = patient(s, c.user, c.text("patient_id"));
            for (JsonObject order : s.table("inquiry_orders")) {
                if (num(order, "patient_id") == num(p, "id")) {
                    InquiryRoutes.advance(s, order);
                    Call.check(num(order, "order_status") != 1, "该就诊人有进行中的问诊，暂不能删除");
                }
            }
            s.table("patients").remove(p);
            return Call.ok("删除成功", "");
        });
        // The patients of the user's earlier consultations, newest first, each once.
        r.guarded("GET", "doctor/user/index", c -> {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject o : s.table("inquiry_orders")) {
                if (num(o, "user_id") == num(c.user, "id") && num(o, "pay_status") == 1) orders.add(o);
            }
            orders.sort(Comparator.comparingLong((JsonObject o) -> num(o, "add_time")).reversed());
            JsonArray list = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject o : orders) {
                JsonObject p = Store.find(s.table("patients"), "id", num(o, "patient_id"));
                if (p == null || seen.contains(str(p, "patient_name"))) continue;
                seen.add(str(p, "patient_name"));
                list.add(Store.pick(p, "patient_name", "patient_sex", "patient_age"));
            }
            return Call.ok(list);
        });
        r.open("GET", "doctor/user/getLabelList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement label : s.setting("consultation_texts").getAsJsonArray("labels")) {
                JsonObject row = new JsonObject();
                row.add("label_name", label);
                list.add(row);
            }
            return Call.ok(list);
        });
        r.open("GET", "doctor/user/getQuestion", c ->
                Call.ok(s.setting("consultation_texts").getAsJsonArray("questions").deepCopy()));
    }

    // ---- doctors --------------------------------------------------------------------------------

    /** The shown doctors, most consulted first. */
    static List<JsonObject> doctors(Store s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : s.table("doctors")) {
            if (num(d, "status") == 1) list.add(d);
        }
        list.sort(Comparator.comparingInt((JsonObject d) -> num(d, "purchase_num")).reversed());
        return list;
    }

    /** A shown doctor by id, refused when there is none. */
    static JsonObject doctor(Store s, String id) {
        Call.check(!id.isEmpty(), "医生id不能为空");
        Call.check(id.matches("\\d{1,9}"), "医生不存在");
        JsonObject d = Store.find(s.table("doctors"), "id", Integer.parseInt(id));
        Call.check(d != null && num(d, "status") == 1, "医生不存在");
        return d;
    }

    /** Doctors whose name, skills, tags, department or hospital hold the keyword. */
    static List<JsonObject> search(Store s, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : doctors(s)) {
            String text = str(d, "name") + str(d, "good_at") + d.get("tags") + str(clinicOf(s, d), "name")
                    + str(parentClinic(s, d), "name") + str(hospitalOf(s, d), "title");
            if (text.contains(keyword)) list.add(d);
        }
        return list;
    }

    /** One page of doctors as the lists show them (DoctorItemRs). */
    static JsonArray items(Store s, List<JsonObject> doctors, int[] paging) {
        JsonArray page = new JsonArray();
        for (JsonElement e : Store.page(doctors, paging)) page.add(item(s, e.getAsJsonObject()));
        return page;
    }

    static JsonObject item(Store s, JsonObject d) {
        JsonObject h = hospitalOf(s, d);
        JsonObject row = Store.pick(d, "good_at", "image", "is_famous_doctor", "name", "purchase_num", "tel_online", "title");
        row.addProperty("id", str(d, "id"));
        row.addProperty("clinic_name", str(parentClinic(s, d), "name"));
        row.addProperty("second_clinic_name", str(clinicOf(s, d), "name"));
        row.addProperty("hospital_name", str(h, "title"));
        row.addProperty("hospital_grade", str(h, "type_level"));
        row.addProperty("price", (float) num(d, "price"));
        row.addProperty("tel_price", d.get("tel_price").toString());
        return row;
    }

    /** What doctor/index/detail answers (DoctorDetailRs). */
    static JsonObject detail(Store s, JsonObject d) {
        JsonObject h = hospitalOf(s, d);
        JsonObject row = Store.pick(d, "achievement", "description", "education", "fans_num", "good_at", "good_rate",
                "image", "is_famous_doctor", "name", "recommend_rate", "reply_num", "reward_num", "solution_score",
                "tags", "tel_online", "title", "welcome", "text_inquiries_explain", "phone_inquiries_explain");
        row.addProperty("id", str(d, "id"));
        row.addProperty("error", 0);
        row.addProperty("error_msg", "");
        row.addProperty("clinic_name", str(clinicOf(s, d), "name"));
        row.addProperty("hospital", str(h, "title"));
        row.addProperty("hospital_grade", str(h, "type_level"));
        row.addProperty("price", str(d, "price"));
        row.addProperty("member_price", str(d, "member_price"));
        row.addProperty("tel_price", d.get("tel_price").toString());
        row.addProperty("member_tel_price", d.get("member_tel_price").toString());
        return row;
    }

    /** Percentage of 满意 comments, 100 without comments. */
    private static double goodRate(Store s, JsonObject d) {
        int all = 0, good = 0;
        for (JsonObject comment : s.table("doctor_comments")) {
            if (num(comment, "doctor_id") != num(d, "id")) continue;
            all++;
            if (num(comment, "level_id") == 0) good++;
        }
        return all == 0 ? 100 : Math.round(good * 1000.0 / all) / 10.0;
    }

    /** The next whole hour that is an hour away at least. */
    static LocalDateTime earliestCall() {
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        return now.plusHours(2).withMinute(0).withSecond(0).withNano(0);
    }

    // ---- departments ----------------------------------------------------------------------------

    private static List<JsonObject> clinics(Store s, int parent) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject clinic : s.table("clinics")) {
            if (num(clinic, "parent_id") == parent) list.add(clinic);
        }
        list.sort(Comparator.comparingInt(clinic -> num(clinic, "list_order")));
        return list;
    }

    private static JsonArray tree(Store s, int parent) {
        JsonArray list = new JsonArray();
        for (JsonObject clinic : clinics(s, parent)) {
            JsonObject row = Store.pick(clinic, "clinic_no", "id", "name");
            row.add("second_clinic", tree(s, num(clinic, "id")));
            list.add(row);
        }
        return list;
    }

    static JsonObject clinicByNo(Store s, String clinicNo) {
        for (JsonObject clinic : s.table("clinics")) {
            if (str(clinic, "clinic_no").equals(clinicNo)) return clinic;
        }
        return null;
    }

    static JsonObject clinicOf(Store s, JsonObject doctor) {
        return clinicByNo(s, str(doctor, "clinic_no"));
    }

    /** The top department of the doctor's department. */
    static JsonObject parentClinic(Store s, JsonObject doctor) {
        JsonObject clinic = clinicOf(s, doctor);
        JsonObject parent = clinic == null ? null : Store.find(s.table("clinics"), "id", num(clinic, "parent_id"));
        return parent == null ? clinic : parent;
    }

    /** True when the doctor works in the department or in one under it. */
    static boolean inClinic(Store s, JsonObject doctor, String clinicNo) {
        JsonObject own = clinicOf(s, doctor);
        if (own == null) return false;
        if (str(own, "clinic_no").equals(clinicNo)) return true;
        JsonObject parent = Store.find(s.table("clinics"), "id", num(own, "parent_id"));
        return parent != null && str(parent, "clinic_no").equals(clinicNo);
    }

    // ---- hospitals ------------------------------------------------------------------------------

    static JsonObject hospitalOf(Store s, JsonObject doctor) {
        return Store.find(s.table("doctor_hospitals"), "id", num(doctor, "hospital_id"));
    }

    private static JsonObject hospital(Store s, String id) {
        Call.check(id.matches("\\d{1,9}"), "医院不存在");
        JsonObject h = Store.find(s.table("doctor_hospitals"), "id", Integer.parseInt(id));
        if (h == null) h = HomeRoutes.partner(s, Integer.parseInt(id));
        Call.check(h != null, "医院不存在");
        return h;
    }

    /** True when the hospital's province or city is the given name or area code. */
    private static boolean place(JsonObject h, String value, String level) {
        return h != null && (value.equals(str(h, level)) || value.equals(str(h, level + "_code")));
    }

    /** origin_lat / origin_lng as numbers, null when absent or not numbers. */
    private static double[] origin(Call c) {
        try {
            return new double[]{Double.parseDouble(c.text("origin_lat")), Double.parseDouble(c.text("origin_lng"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonArray hospitalRows(JsonArray hospitals, double[] origin) {
        JsonArray list = new JsonArray();
        for (JsonElement e : hospitals) {
            JsonObject h = e.getAsJsonObject();
            JsonObject row = Store.pick(h, "id", "lat", "list_order", "lng", "picture", "pv", "title", "type_level",
                    "address", "keywords", "outer_link");
            String km = "";
            if (origin != null) {
                km = String.format("%.1f", distance(origin[0], origin[1],
                        Double.parseDouble(str(h, "lat")), Double.parseDouble(str(h, "lng"))));
            }
            row.addProperty("range", km);
            row.addProperty("distance", km);
            list.add(row);
        }
        return list;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), b = Math.sin((lng2 - lng1) * p / 2);
        double h = a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * b * b;
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---- patients -------------------------------------------------------------------------------

    static List<JsonObject> patientsOf(Store s, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.table("patients")) {
            if (num(p, "user_id") == num(user, "id")) list.add(p);
        }
        return list;
    }

    /** The user's patient by id, refused when the user has none of that id. */
    static JsonObject patient(Store s, JsonObject user, String id) {
        Call.check(!id.isEmpty(), "请选择就诊人");
        Call.check(id.matches("\\d{1,9}"), "就诊人不存在");
        JsonObject p = Store.find(s.table("patients"), "id", Integer.parseInt(id));
        Call.check(p != null && num(p, "user_id") == num(user, "id"), "就诊人不存在");
        return p;
    }

    private static void fillPatient(Call c, JsonObject p) {
        String name = c.text("patient_name"), sex = c.text("patient_sex"), age = c.text("patient_age");
        Call.check(!name.isEmpty(), "请您输入合法的姓名");
        Call.check(name.length() <= 12, "姓名不能超过12个字");
        Call.check(sex.equals("男") || sex.equals("女"), "请选择性别");
        Call.check(age.matches("\\d{1,3}") && Integer.parseInt(age) <= 150, "请您选择生日");
        p.addProperty("patient_name", name);
        p.addProperty("patient_sex", sex);
        p.addProperty("patient_age", Integer.parseInt(age));
    }

    // ---- helpers --------------------------------------------------------------------------------

    static int nextId(List<JsonObject> rows) {
        int id = 1;
        for (JsonObject row : rows) id = Math.max(id, num(row, "id") + 1);
        return id;
    }

    private static String join(JsonArray words) {
        StringBuilder b = new StringBuilder();
        for (JsonElement w : words) b.append(b.length() == 0 ? "" : "，").append(w.getAsString());
        return b.toString();
    }

    /** Today's date in the server's zone, e.g. for daily limits. */
    static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }
}
