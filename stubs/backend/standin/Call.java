// Part of the stand-in for the app's backend server: one request as the endpoints read it (query,
// form-encoded fields, multipart files, JSON body, the xx-token header) and the {code, msg, data} replies.
package backend.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {
    static final int TOKEN_EXPIRED = 10001;

    /** A refused request: answered with code 0 and this message. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String msg) {
            super(msg);
        }
    }

    static final class FilePart {
        final String field, filename, type;
        final byte[] bytes;

        FilePart(String field, String filename, String type, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    final String method, path, token;
    /** The last path segment of a "parent/*" route, e.g. "2" for home/slides/2. */
    String pathArg;
    /** The user of a valid token, or null. */
    JsonObject user;

    private final Map<String, String> query = new HashMap<>();
    private final Map<String, String> fields = new HashMap<>();
    final List<FilePart> files = new ArrayList<>();
    JsonObject json;

    Call(HttpExchange ex, String path) throws IOException {
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        String t = ex.getRequestHeaders().getFirst("xx-token");
        this.token = t == null ? "" : t.trim();
        parseForm(ex.getRequestURI().getRawQuery(), query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/json") && body.length > 0) {
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal("参数错误");
            }
        }
    }

    /** A parameter from the form, the JSON body or the query, in that order; null when absent. */
    String param(String name) {
        if (fields.containsKey(name)) return fields.get(name);
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            return json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString();
        }
        return query.get(name);
    }

    /** A parameter trimmed, "" when absent. */
    String text(String name) {
        String v = param(name);
        return v == null ? "" : v.trim();
    }

    /** A whole-number parameter; def when absent or empty, refused when not a number. */
    int number(String name, int def) {
        String v = text(name);
        if (v.isEmpty()) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Refusal(name + "参数错误");
        }
    }

    /** page (from 1) and limit (1..100) of a list; limit defaults to def. */
    int[] paging(int def) {
        int page = number("page", 1), limit = number("limit", def);
        check(page >= 1 && limit >= 1 && limit <= 100, "分页参数错误");
        return new int[]{page, limit};
    }

    static void check(boolean ok, String msg) {
        if (!ok) throw new Refusal(msg);
    }

    static JsonObject ok(Object data) {
        return reply(1, "获取成功", data);
    }

    static JsonObject ok(String msg, Object data) {
        return reply(1, msg, data);
    }

    static JsonObject reply(int code, String msg, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", BackendStandIn.tree(data));
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: parts with a filename go to files, the others to the form fields. */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerValue(head, "name"), filename = headerValue(head, "filename"), type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (filename != null) files.add(new FilePart(name, filename, type, content));
            else if (name != null) fields.put(name, new String(content, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static String headerValue(String head, String key) {
        String mark = " " + key + "=\"";
        int i = head.indexOf(mark);
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = head.indexOf('"', i) + 1;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
