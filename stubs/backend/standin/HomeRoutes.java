// Part of the stand-in for the app's backend server: start-up and home endpoints (slide groups,
// home activity, version check, consultation pop-up, unread message count).
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.standin.Store.num;
import static backend.standin.Store.str;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendStandIn.Routes r, Store s) {
        // home/slides/{id}: the slide group as a one-element list, with its shown items in list order.
        r.open("GET", "home/slides/*", c -> {
            Call.check(c.pathArg.matches("\\d{1,9}"), "参数错误");
            JsonObject group = Store.find(s.table("slides"), "id", Integer.parseInt(c.pathArg));
            Call.check(group != null && num(group, "status") == 1, "幻灯片不存在");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : s.table("slide_items")) {
                if (num(item, "slide_id") == num(group, "id") && num(item, "status") == 1) items.add(item);
            }
            items.sort(Comparator.comparingInt(i -> num(i, "list_order")));
            JsonObject g = group.deepCopy();
            JsonArray shown = new JsonArray();
            for (JsonObject item : items) shown.add(item.deepCopy());
            g.add("items", shown);
            JsonArray list = new JsonArray();
            list.add(g);
            return Call.ok(list);
        });
        r.open("GET", "home/index/activity", c -> Call.ok(s.setting("home_activity")));
        r.open("GET", "user/Activity/consulTation", c -> Call.ok(s.setting("consultation")));
        // Answers the newer version's details, or no data when the app's version is the newest.
        r.open("GET", "user/Version/checkVersion", c -> {
            String version = c.text("version");
            Call.check(version.matches("\\d{1,6}(\\.\\d{1,6})*"), "版本号格式错误");
            JsonObject latest = s.setting("version");
            if (compare(str(latest, "server_version"), version) > 0) return Call.ok("发现新版本", latest);
            return Call.ok("当前已经是最新版本", null);
        });
        r.guarded("GET", "doctor/order/unReadMsgSum", c -> {
            int unread = 0;
            for (JsonObject m : s.table("messages")) {
                if (num(m, "user_id") == num(c.user, "id") && num(m, "is_read") == 0) unread++;
            }
            JsonObject n = new JsonObject();
            n.addProperty("unread_msg_sum", unread);
            return Call.ok(n);
        });
    }

    /** Compares dotted version numbers part by part, e.g. 1.10.0 > 1.9.2. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
