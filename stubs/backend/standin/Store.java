// Part of the stand-in for the app's backend server: the in-memory state, seeded from seed.json
// (every top-level list of the seed is a table; "${server}" in it becomes the server's own address),
// plus sessions (tokens), SMS codes and uploaded files.
package backend.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final long TOKEN_LIFETIME = 7 * 24 * 3600;
    static final long CODE_LIFETIME = 5 * 60;

    /** The server's own address, e.g. "http://127.0.0.1:41234". */
    final String root;
    final Map<String, Call.FilePart> files = new HashMap<>();

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    /** token -> {user_id, expires}. */
    private final Map<String, long[]> sessions = new HashMap<>();
    /** phone -> {code, expires}. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(String root, String seedText) {
        this.root = root;
        JsonObject seed = JsonParser.parseString(seedText.replace("${server}", root)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                tables.put(e.getKey(), rows);
            } else {
                settings.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    /** A live table, e.g. "goods"; an empty one is made when the seed has none. */
    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A top-level object of the seed, e.g. "version". */
    JsonObject setting(String name) {
        return settings.get(name);
    }

    // ---- sessions ------------------------------------------------------------------------------

    JsonObject userOfToken(String token) {
        long[] s = sessions.get(token);
        if (s == null) return null;
        if (s[1] < now()) {
            sessions.remove(token);
            return null;
        }
        return find(table("users"), "id", (int) s[0]);
    }

    String issueToken(JsonObject user) {
        String token = randomHex(32);
        sessions.put(token, new long[]{num(user, "id"), now() + TOKEN_LIFETIME});
        return token;
    }

    void dropToken(String token) {
        sessions.remove(token);
    }

    void dropTokensOf(int userId) {
        sessions.values().removeIf(s -> s[0] == userId);
    }

    // ---- SMS codes -----------------------------------------------------------------------------

    /** Makes a 4-digit code for the phone and prints it on the console, as the SMS it stands for. */
    void sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, new String[]{code, String.valueOf(now() + CODE_LIFETIME)});
        System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
    }

    /** True when the code is the one last sent to the phone and still fresh; it is then used up. */
    boolean useCode(String phone, String code) {
        String[] sent = codes.get(phone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < now()) return false;
        codes.remove(phone);
        return true;
    }

    // ---- users ---------------------------------------------------------------------------------

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : table("users")) {
            if (str(u, "mobile").equals(mobile)) return u;
        }
        return null;
    }

    /** The highest user id given so far: a deleted account's id is never given again. */
    private int lastUserId;

    JsonObject newUser(String mobile, String nickname) {
        for (JsonObject u : table("users")) lastUserId = Math.max(lastUserId, num(u, "id"));
        int id = ++lastUserId;
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("mobile", mobile);
        u.addProperty("user_login", mobile.isEmpty() ? "u" + id : mobile);
        u.addProperty("password", "");
        u.addProperty("pay_password", "");
        u.addProperty("user_nickname", nickname);
        u.addProperty("avatar", "");
        u.addProperty("sex", 0);
        u.addProperty("birthday", 0);
        u.addProperty("signature", "");
        u.addProperty("user_url", "");
        u.addProperty("user_email", "");
        u.addProperty("user_type", 2);
        u.addProperty("user_status", 1);
        u.addProperty("score", 0);
        u.addProperty("coin", "0.00");
        u.addProperty("balance", "0.00");
        u.addProperty("frozen_amount", "0.00");
        u.addProperty("creative_glod", "0");
        u.addProperty("grade_id", 1);
        u.addProperty("term_of_validity", 0);
        u.addProperty("truename", "");
        u.addProperty("id_card", "");
        u.addProperty("promo_code", String.format("JK%04d", id));
        u.addProperty("inviter_id", 0);
        u.addProperty("wx_openid", "");
        u.addProperty("wx_code_url", "");
        u.addProperty("registration_id", "");
        u.addProperty("create_time", now());
        u.addProperty("last_login_time", 0);
        u.addProperty("last_login_ip", "");
        table("users").add(u);
        return u;
    }

    /** The user's grade: a member grade counts only until term_of_validity. */
    static int grade(JsonObject user) {
        return num(user, "term_of_validity") > now() ? num(user, "grade_id") : 1;
    }

    /** A list kept on the user's record (cart, favourites, ...), made empty when missing. */
    static JsonArray own(JsonObject user, String key) {
        if (!user.has(key)) user.add(key, new JsonArray());
        return user.getAsJsonArray(key);
    }

    // ---- files ---------------------------------------------------------------------------------

    /** Keeps an uploaded file and returns the URL that serves it back. */
    String saveFile(Call.FilePart f) {
        int dot = f.filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : f.filename.substring(dot).toLowerCase();
        String path = "/upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                + randomHex(8) + ext;
        files.put(path, f);
        return root + path;
    }

    // ---- helpers -------------------------------------------------------------------------------

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte each : b) hex.append(String.format("%02x", each));
        return hex.toString();
    }

    /** Wall-clock seconds (Instant, not System.currentTimeMillis, which Robolectric fakes in its sandbox). */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static JsonObject find(List<JsonObject> rows, String key, int value) {
        for (JsonObject row : rows) {
            if (num(row, key) == value) return row;
        }
        return null;
    }

    /** A copy of the object with only the given keys. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, o.has(k) ? o.get(k).deepCopy() : null);
        return r;
    }

    /** One page ({page, limit}) of the rows, copied. */
    static JsonArray page(List<JsonObject> rows, int[] paging) {
        JsonArray r = new JsonArray();
        long from = (long) (paging[0] - 1) * paging[1];
        for (long i = from; i < rows.size() && i < from + paging[1]; i++) r.add(rows.get((int) i).deepCopy());
        return r;
    }
}
