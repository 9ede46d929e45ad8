// Part of the stand-in for the app's backend server: the account endpoints (SMS codes, logins,
// register, password, phone, real name, profile, member info, the Mine counters, uploads).
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class AccountRoutes {
    private static final int MAX_UPLOAD = 10 * 1024 * 1024;

    private AccountRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        r.open("POST", "user/verification_code/send", c -> {
            s.sendCode(phone(c, "username"));
            return Call.ok("验证码已发送", "");
        });
        r.open("POST", "user/public/verificationCodeLogin", c -> {
            String phone = phone(c, "username");
            useCode(s, c, phone, "verification_code");
            JsonObject u = s.userByMobile(phone);
            boolean created = u == null;
            if (created) u = newUser(s, c, phone);
            return login(s, u, created);
        });
        r.open("POST", "user/public/login", c -> {
            String name = c.text("username"), password = c.text("password");
            Call.check(!name.isEmpty(), "请输入手机号码");
            Call.check(!password.isEmpty(), "请输入密码");
            JsonObject u = null;
            for (JsonObject each : s.table("users")) {
                if (name.equals(str(each, "mobile")) || name.equals(str(each, "user_login"))) u = each;
            }
            Call.check(u != null && password.equals(str(u, "password")), "用户名或密码错误");
            return login(s, u, false);
        });
        // There is no carrier to ask here: the one-tap token is taken as the phone number it stands for.
        r.open("POST", "user/public/oneclick_login", c -> {
            String phone = c.text("mobile_token");
            Call.check(phone.matches("1\\d{10}"), "一键登录校验失败，请使用其他登录方式");
            JsonObject u = s.userByMobile(phone);
            boolean created = u == null;
            if (created) u = newUser(s, c, phone);
            return login(s, u, created);
        });
        // There is no WeChat to ask here: the authorisation code (or the openid sent) names the account.
        r.open("GET", "user/public/wxRegisterAndLogin", c -> {
            String openid = c.text("openid").isEmpty() ? c.text("code") : c.text("openid");
            Call.check(!openid.isEmpty(), "微信授权失败");
            JsonObject u = null;
            for (JsonObject each : s.table("users")) {
                if (openid.equals(str(each, "wx_openid"))) u = each;
            }
            boolean created = u == null;
            if (created) {
                u = s.newUser("", "微信用户");
                u.addProperty("wx_openid", openid);
                invite(s, c, u);
            }
            return login(s, u, created);
        });
        r.open("POST", "user/public/register", c -> {
            String phone = phone(c, "username");
            String password = password(c);
            Call.check(s.userByMobile(phone) == null, "该手机号已注册");
            useCode(s, c, phone, "verification_code");
            JsonObject u = newUser(s, c, phone);
            u.addProperty("password", password);
            int sex = c.number("sex", 0);
            u.addProperty("sex", sex == 1 || sex == 2 ? sex : 0);
            u.addProperty("user_email", c.text("email"));
            return Call.ok("注册成功", "");
        });
        r.open("POST", "user/public/passwordReset", c -> {
            String phone = phone(c, "username");
            JsonObject u = s.userByMobile(phone);
            Call.check(u != null, "该手机号未注册");
            String password = password(c);
            useCode(s, c, phone, "verification_code");
            u.addProperty("password", password);
            return Call.ok("密码重置成功", "");
        });
        r.guarded("GET", "user/public/logout", c -> {
            s.dropToken(c.token);
            return Call.ok("退出成功", "");
        });
        r.guarded("GET", "user/public/userDel", c -> {
            String phone = phone(c, "username");
            Call.check(phone.equals(str(c.user, "mobile")), "手机号与当前账号不符");
            useCode(s, c, phone, "verification_code");
            s.table("users").remove(c.user);
            s.dropTokensOf(num(c.user, "id"));
            return Call.ok("账号已注销", "");
        });
        r.guarded("POST", "user/public/changePhone", c -> {
            String phone = phone(c, "phone");
            Call.check(!phone.equals(str(c.user, "mobile")), "新手机号不能与原手机号相同");
            Call.check(s.userByMobile(phone) == null, "该手机号已被其他账号绑定");
            useCode(s, c, phone, "verification_code");
            if (str(c.user, "user_login").equals(str(c.user, "mobile"))) c.user.addProperty("user_login", phone);
            c.user.addProperty("mobile", phone);
            return Call.ok("手机号码更换成功", "");
        });
        r.guarded("POST", "user/public/setPassword", c -> {
            String phone = phone(c, "phone");
            Call.check(phone.equals(str(c.user, "mobile")), "手机号与当前账号不符");
            String password = c.text("password");
            Call.check(password.matches("\\d{6}"), "支付密码应为6位数字");
            Call.check(password.equals(c.text("repassword")), "两次输入的密码不一致");
            useCode(s, c, phone, "code");
            c.user.addProperty("pay_password", password);
            return Call.ok("支付密码设置成功", "");
        });
        r.guarded("POST", "user/public/authentication", c -> {
            Call.check(str(c.user, "truename").isEmpty(), "您已完成实名认证");
            String name = c.text("truename"), idCard = c.text("id_card").toUpperCase();
            Call.check(name.length() >= 2 && name.length() <= 20, "请输入真实姓名");
            Call.check(idCard.matches("\\d{17}[\\dX]"), "身份证号码格式错误");
            c.user.addProperty("truename", name);
            c.user.addProperty("id_card", idCard);
            return Call.ok("实名认证成功", "");
        });
        r.guarded("POST", "user/profile/registration", c -> {
            String id = c.text("registration_id");
            Call.check(!id.isEmpty(), "registration_id不能为空");
            c.user.addProperty("registration_id", id);
            return Call.ok("更新成功", "");
        });
        r.guarded("GET", "user/Huanxin/register", c -> {
            JsonObject account = Store.find(s.table("huanxin_users"), "user_id", num(c.user, "id"));
            if (account == null) {
                account = new JsonObject();
                account.addProperty("id", s.table("huanxin_users").size() + 1);
                account.addProperty("user_id", num(c.user, "id"));
                account.addProperty("username", "user" + num(c.user, "id"));
                account.addProperty("password", s.randomHex(6));
                account.addProperty("status", 1);
                account.addProperty("add_time", Store.now());
                s.table("huanxin_users").add(account);
            }
            return Call.ok(account);
        });
        r.guarded("GET", "user/profile/userInfo", c -> Call.ok(profile(s, c.user)));
        r.guarded("POST", "user/profile/userInfo", c -> {
            Call.check(c.json != null, "参数错误");
            JsonObject u = c.user;
            if (c.param("user_nickname") != null) {
                String nickname = c.text("user_nickname");
                Call.check(!nickname.isEmpty(), "昵称不能为空");
                Call.check(nickname.length() <= 20, "昵称不能超过20个字");
                u.addProperty("user_nickname", nickname);
            }
            if (c.param("sex") != null) {
                int sex = c.number("sex", 0);
                Call.check(sex >= 0 && sex <= 2, "性别参数错误");
                u.addProperty("sex", sex);
            }
            if (c.param("birthday") != null) u.addProperty("birthday", c.number("birthday", 0));
            for (String key : new String[]{"avatar", "signature", "user_url"}) {
                if (c.param(key) != null) u.addProperty(key, c.text(key));
            }
            return Call.ok("修改成功", "");
        });
        r.guarded("GET", "user/profile/getUserInfoNum", c -> {
            int coupons = 0;
            for (JsonElement e : Store.own(c.user, "coupons")) {
                if (num(e.getAsJsonObject(), "status") == 0) coupons++;
            }
            JsonObject n = new JsonObject();
            n.addProperty("favorite_num", Store.own(c.user, "favorites").size());
            n.addProperty("total_score", num(c.user, "score"));
            n.addProperty("coupon_num", coupons);
            return Call.ok(n);
        });
        // Counts the user's orders by their "state": obligation (to pay), receiving, evaluate, refund.
        r.guarded("GET", "user/order/getOrderNUmber", c -> {
            JsonObject n = new JsonObject();
            for (String state : new String[]{"evaluate", "obligation", "receiving", "refund"}) {
                int count = 0;
                for (JsonObject o : s.table("orders")) {
                    if (num(o, "user_id") == num(c.user, "id") && state.equals(str(o, "state"))) count++;
                }
                n.addProperty(state, count);
            }
            return Call.ok(n);
        });
        r.guarded("GET", "user/member/userinfo", c -> {
            JsonObject u = c.user;
            int gradeId = Store.grade(u);
            JsonObject grade = Store.find(s.table("grades"), "grade_id", gradeId);
            JsonObject m = Store.pick(u, "score", "coin", "balance", "frozen_amount", "user_nickname", "avatar",
                    "signature", "mobile", "promo_code", "term_of_validity", "creative_glod");
            m.addProperty("grade_id", gradeId);
            m.addProperty("available_balance", String.format("%.2f",
                    Double.parseDouble(str(u, "balance")) - Double.parseDouble(str(u, "frozen_amount"))));
            m.addProperty("grade_name", str(grade, "grade_name"));
            m.addProperty("grade_icon", str(grade, "grade_icon"));
            m.addProperty("grade_img", str(grade, "grade_img"));
            m.add("grade_privilege", rowsOf(s, "grade_privileges", gradeId));
            m.add("vip_price", rowsOf(s, "vip_prices", 0));
            m.add("partner_price", rowsOf(s, "partner_prices", 0));
            return Call.ok(m);
        });
        r.guarded("POST", "user/upload/one", c -> {
            Call.FilePart f = null;
            for (Call.FilePart each : c.files) {
                if ("file".equals(each.field)) f = each;
            }
            String url = s.saveFile(checked(f));
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            data.addProperty("preview_url", url);
            data.addProperty("filename", f.filename);
            return Call.ok("上传成功", data);
        });
        r.guarded("POST", "user/upload/uploadMult", c -> {
            Call.check(!c.files.isEmpty(), "请选择上传文件");
            JsonArray urls = new JsonArray();
            for (Call.FilePart f : c.files) checked(f);
            for (Call.FilePart f : c.files) urls.add(s.saveFile(f));
            return Call.ok("上传成功", urls);
        });
    }

    /** A phone-number parameter: present and of 11 digits starting with 1. */
    private static String phone(Call c, String name) {
        String phone = c.text(name);
        Call.check(!phone.isEmpty(), "请输入手机号码");
        Call.check(phone.matches("1\\d{10}"), "请输入合法的手机号码");
        return phone;
    }

    private static String password(Call c) {
        String password = c.text("password");
        Call.check(password.length() >= 6 && password.length() <= 20, "密码长度应为6到20位");
        return password;
    }

    /** Checked last, after the other input, so a refused request leaves the code usable. */
    private static void useCode(Store s, Call c, String phone, String name) {
        String code = c.text(name);
        Call.check(!code.isEmpty(), "请输入验证码");
        Call.check(s.useCode(phone, code), "验证码错误");
    }

    private static JsonObject newUser(Store s, Call c, String phone) {
        JsonObject u = s.newUser(phone, "用户" + phone.substring(7));
        invite(s, c, u);
        return u;
    }

    /** Records who invited a new user, when promo_code names an existing user. */
    private static void invite(Store s, Call c, JsonObject u) {
        String promo = c.text("promo_code");
        for (JsonObject each : s.table("users")) {
            if (!promo.isEmpty() && promo.equals(str(each, "promo_code")) && each != u) {
                u.addProperty("inviter_id", num(each, "id"));
            }
        }
    }

    private static JsonObject login(Store s, JsonObject u, boolean created) {
        u.addProperty("last_login_time", Store.now());
        u.addProperty("last_login_ip", "127.0.0.1");
        JsonObject user = Store.pick(u, "id", "user_type", "sex", "birthday", "last_login_time", "score", "coin",
                "balance", "create_time", "user_status", "user_login", "user_nickname", "user_email", "user_url",
                "avatar", "signature", "last_login_ip", "mobile");
        user.addProperty("user_activation_key", "");
        user.addProperty("new_member", created);
        user.addProperty("more", "");
        JsonObject data = new JsonObject();
        data.addProperty("token", s.issueToken(u));
        data.add("user", user);
        return Call.ok("登录成功", data);
    }

    /** What user/profile/userInfo answers: the fields the app reads as UserInfoRs and as UserInfoRsX. */
    private static JsonObject profile(Store s, JsonObject u) {
        JsonObject p = Store.pick(u, "id", "avatar", "balance", "birthday", "coin", "create_time", "creative_glod",
                "id_card", "last_login_ip", "last_login_time", "mobile", "promo_code", "score", "sex", "signature",
                "term_of_validity", "truename", "user_email", "user_login", "user_nickname", "user_status",
                "user_type", "user_url", "wx_code_url");
        int gradeId = Store.grade(u);
        p.addProperty("user_id", num(u, "id"));
        p.addProperty("grade_id", gradeId);
        p.addProperty("grade_name", str(Store.find(s.table("grades"), "grade_id", gradeId), "grade_name"));
        p.addProperty("validity_day", Math.max(0, (num(u, "term_of_validity") - Store.now() + 86399) / 86400));
        p.addProperty("is_pay_pass", !str(u, "pay_password").isEmpty());
        p.addProperty("isWxCode", !str(u, "wx_code_url").isEmpty());
        p.addProperty("user_activation_key", "");
        p.addProperty("mTips", "");
        return p;
    }

    /** Rows of a table, copied; with grade > 0 only those of that grade_id. */
    private static JsonArray rowsOf(Store s, String table, int grade) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : s.table(table)) {
            if (grade == 0 || num(row, "grade_id") == grade) rows.add(row.deepCopy());
        }
        return rows;
    }

    private static Call.FilePart checked(Call.FilePart f) {
        Call.check(f != null, "请选择上传文件");
        Call.check(f.bytes.length > 0, "上传的文件是空的");
        Call.check(f.bytes.length <= MAX_UPLOAD, "文件不能超过10M");
        return f;
    }
}
