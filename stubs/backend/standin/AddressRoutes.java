// Part of the stand-in for the app's backend server: the user's delivery addresses (list, add or
// edit, delete, the default one), with area names from the national area codes of the seed's regions.
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class AddressRoutes {
    static final int MAX_ADDRESSES = 20;

    private AddressRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        // The seed's addresses join their users' address lists.
        for (JsonObject a : s.table("user_addresses")) {
            JsonObject user = Store.find(s.table("users"), "id", num(a, "user_id"));
            if (user != null) Store.own(user, "addresses").add(a.deepCopy());
        }
        r.guarded("GET", "user/Address/getAddressList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.own(c.user, "addresses")) list.add(shown(e.getAsJsonObject()));
            return Call.ok(list);
        });
        // JSON body {id ("" for a new one), consignee, mobile, province, city, district, address, is_default}.
        r.guarded("POST", "user/Address/addAddress", c -> {
            JsonArray all = Store.own(c.user, "addresses");
            String id = c.text("id");
            JsonObject a = id.isEmpty() || id.equals("0") ? null : find(c.user, c.number("id", 0));
            Call.check(id.isEmpty() || id.equals("0") || a != null, "收货地址不存在");
            Call.check(a != null || all.size() < MAX_ADDRESSES, "收货地址最多添加" + MAX_ADDRESSES + "个");
            String consignee = c.text("consignee"), mobile = c.text("mobile"), detail = c.text("address");
            Call.check(!consignee.isEmpty(), "请输入收货人姓名");
            Call.check(consignee.length() <= 20, "收货人姓名不能超过20个字");
            Call.check(!mobile.isEmpty(), "请输入手机号码");
            Call.check(mobile.matches("1\\d{10}"), "请输入正确的手机号码");
            int province = c.number("province", 0), city = c.number("city", 0), district = c.number("district", 0);
            String area = area(s, province, city, district);
            Call.check(area != null, "请选择正确的所在地区");
            Call.check(!detail.isEmpty(), "请输入详细地址");
            Call.check(detail.length() <= 100, "详细地址不能超过100个字");
            boolean isDefault = c.number("is_default", 0) == 1;
            boolean created = a == null;
            if (created) {
                a = new JsonObject();
                a.addProperty("address_id", OrderRoutes.nextId(all, "address_id"));
                a.addProperty("user_id", num(c.user, "id"));
                all.add(a);
            }
            a.addProperty("consignee", consignee);
            a.addProperty("mobile", mobile);
            a.addProperty("province", province);
            a.addProperty("city", city);
            a.addProperty("district", district);
            a.addProperty("address", detail);
            a.addProperty("area", area);
            if (isDefault || all.size() == 1) {
                for (JsonElement e : all) e.getAsJsonObject().addProperty("is_default", 0);
                a.addProperty("is_default", 1);
            } else {
                a.addProperty("is_default", 0);
            }
            return Call.ok(created ? "添加成功" : "修改成功", "");
        });
        // Removing the default address makes the first one left the default.
        r.guarded("GET", "user/Address/deladdress", c -> {
            JsonObject a = find(c.user, c.number("id", 0));
            Call.check(a != null, "收货地址不存在");
            JsonArray all = Store.own(c.user, "addresses");
            all.remove(a);
            if (num(a, "is_default") == 1 && all.size() > 0) all.get(0).getAsJsonObject().addProperty("is_default", 1);
            return Call.ok("删除成功", "");
        });
    }

    /** The user's address with this id, or null. */
    static JsonObject find(JsonObject user, int id) {
        for (JsonElement e : Store.own(user, "addresses")) {
            if (num(e.getAsJsonObject(), "address_id") == id && id > 0) return e.getAsJsonObject();
        }
        return null;
    }

    /** The address as the app reads it (AddressListRs). */
    static JsonObject shown(JsonObject a) {
        JsonObject r = Store.pick(a, "address_id", "user_id", "consignee", "province", "city", "district",
                "address", "mobile", "is_default", "area");
        r.addProperty("email", "");
        r.addProperty("country", "中国");
        r.addProperty("twon", 0);
        r.addProperty("zipcode", "");
        return r;
    }

    /**
     * The area text of a province, city and district ("浙江省杭州市西湖区"; a city named as its
     * province is left out, as the app shows it), or null when the codes are not one area's.
     */
    static String area(Store s, int province, int city, int district) {
        JsonObject p = Store.find(s.table("regions"), "code", province);
        JsonObject ci = Store.find(s.table("regions"), "code", city);
        JsonObject d = Store.find(s.table("regions"), "code", district);
        if (p == null || ci == null || d == null || num(p, "parent") != 0 || num(ci, "parent") != province
                || num(d, "parent") != city) {
            return null;
        }
        String name = str(p, "name");
        if (!str(ci, "name").equals(name)) name += str(ci, "name");
        return name + str(d, "name");
    }
}
