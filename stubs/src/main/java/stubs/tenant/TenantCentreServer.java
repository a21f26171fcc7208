/*
 * Stand-in for the wider platform's tenant, user and role centres (with their auth and operations services), which
 * 028/029/030's SDKs and 002's remote session store call. Every request must carry the platform's HMAC-SHA256
 * signature (appId in the query, the lower-case hex signature in the "sign" header) over its path, its sorted query
 * (appId and sign left out) and, for a form POST, its sorted form fields, with the app's key from
 * stubs/tenant-centre.json; anything else is refused with 401. Signed requests are answered from the tenants and
 * users of that data file where the SDKs read a particular answer (tenant by id or code, user by id or ids, user
 * pages, the RSA public key, user verification and password change, the session store, the user cache (users kept
 * by name: a POST of {uname, user} stores, GET ?key= answers the user or null, DELETE ?uname= removes), a tenant's
 * function sets, measures and period of the operations service), otherwise with what the request carried (method,
 * path, query, form fields, body).
 */
package stubs.tenant;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TenantCentreServer {

    static final Gson GSON = new Gson();

    final JsonObject data = load();
    private final KeyPair rsa;
    /** the remote session store: sid -> key -> serialized value */
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    /** the user cache: user name -> the user's JSON */
    private final Map<String, String> cachedUsers = new ConcurrentHashMap<>();
    private final String seed = Long.toHexString(Double.doubleToLongBits(Math.random())) + System.nanoTime();

    public static void main(String[] args) throws Exception {
        new TenantCentreServer().serve(Integer.parseInt(args[0]));
    }

    TenantCentreServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsa = generator.generateKeyPair();
    }

    void serve(int port) throws IOException {
        serve(port, this::answer, data);
    }

    /** Serves on 127.0.0.1:port: a request that is not correctly signed gets 401, any other the handler's answer. */
    static void serve(int port, Handler handler, JsonObject data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpHandler) exchange -> {
            try {
                Request req = new Request(exchange);
                if (!req.signedWith(data.getAsJsonObject("apps"))) {
                    send(exchange, 401, "{\"status\":0,\"msg\":\"sign error\"}");
                } else {
                    send(exchange, 200, handler.answer(req));
                }
            } catch (Exception e) {
                send(exchange, 500, "{\"status\":0,\"msg\":" + GSON.toJson(String.valueOf(e)) + "}");
            }
        });
        server.start();
    }

    interface Handler {
        String answer(Request req) throws Exception;
    }

    String answer(Request req) throws Exception {
        String path = req.path;
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        if (path.startsWith("/tenantcenter/gettenantbyid/") || path.startsWith("/tenantcenter/gettenantbycode/")) {
            String field = path.contains("byid") ? "tenantId" : "tenantCode";
            JsonObject tenant = find("tenants", field, path.substring(path.lastIndexOf('/') + 1));
            return tenant == null ? failed("tenant not found") : with(out, "tenant", tenant);
        } else if (path.startsWith("/usercenter/getuser/")) {
            JsonObject user = find("users", "userId", path.substring(path.lastIndexOf('/') + 1));
            return with(out, "user", user == null ? new JsonObject() : user);
        } else if (path.equals("/usercenter/getuserbypks")) {
            JsonArray users = new JsonArray();
            for (String id : req.query("userIds")) {
                JsonObject user = find("users", "userId", id);
                if (user != null) {
                    users.add(user);
                }
            }
            return with(out, "users", users);
        } else if (path.equals("/usercenter/userlist")) {
            String tenantId = req.first("tenantId");
            String code = req.first("userCode");
            String name = req.first("userName");
            JsonArray pages = new JsonArray();
            pages.add(page(data.getAsJsonArray("users"), u -> matches(u, tenantId, code, name), req.first("ps"), req.first("pn")));
            return with(out, "users", pages);
        } else if (path.equals("/usercenter/pubkey")) {
            RSAPublicKey key = (RSAPublicKey) rsa.getPublic();
            out.addProperty("modulus", key.getModulus().toString(16));
            out.addProperty("exponent", key.getPublicExponent().toString(16));
            return out.toString();
        } else if (path.equals("/usercenter/verifyuser") || path.equals("/usercenter/modifypassword")) {
            JsonObject user = find("users", "userCode", req.formFirst("userName"));
            if (user == null || !str(user, "userPassword").equalsIgnoreCase(decrypt(req.formFirst("userPassword")))) {
                return failed("wrong user name or password");
            }
            if (path.endsWith("modifypassword")) {
                user.addProperty("userPassword", decrypt(req.formFirst("newPassword")));
                out.addProperty("msg", "password changed");
                return out.toString();
            }
            return with(out, "user", user);
        } else if (path.startsWith("/operation/")) {
            String tenant = req.first("tenantId") != null ? req.first("tenantId") : req.formFirst("tenantId");
            String system = req.first("system") != null ? req.first("system") : req.formFirst("system");
            String code = req.first("code") != null ? req.first("code") : req.formFirst("code");
            JsonObject ops = data.getAsJsonObject("operations").getAsJsonObject(tenant + "/" + system);
            JsonObject measure = ops == null || code == null ? null : ops.getAsJsonObject("measures").getAsJsonObject(code);
            int used = measure == null ? 0 : measure.get("used").getAsInt();
            if (path.equals("/operation/funset/available")) {
                out.addProperty("flag", ops != null && ops.getAsJsonArray("funsets").contains(new com.google.gson.JsonPrimitive(code)));
            } else if (path.equals("/operation/period/available")) {
                out.addProperty("flag", ops != null && ops.get("period").getAsBoolean());
            } else if (path.equals("/operation/measure/available")) {
                out.addProperty("flag", measure != null && used < measure.get("limit").getAsInt());
            } else if (measure == null || path.endsWith("/reduce") && used == 0) {
                return failed("no such measure or nothing to reduce");
            } else {
                measure.addProperty("used", used + (path.endsWith("/add") ? 1 : -1));
            }
            return out.toString();
        } else if (path.equals("/tenantcenter/findseed")) {
            return seed;
        } else if (path.equals("/tenantcenter/session")) {
            if ("POST".equals(req.method)) {
                JsonObject json = JsonParser.parseString(req.body).getAsJsonObject();
                sessions.computeIfAbsent(json.get("sid").getAsString(), k -> new ConcurrentHashMap<>())
                        .put(json.get("key").getAsString(), json.get("value").getAsString());
                return out.toString();
            }
            Map<String, String> session = sessions.getOrDefault(req.first("sid"), Collections.emptyMap());
            return "DELETE".equals(req.method) ? String.valueOf(session.remove(req.first("key")) != null)
                    : session.getOrDefault(req.first("key"), "");
        } else if (path.equals("/tenantcenter/getusercache")) {
            if ("POST".equals(req.method)) {
                JsonObject json = JsonParser.parseString(req.body).getAsJsonObject();
                cachedUsers.put(json.get("uname").getAsString(), json.get("user").toString());
                return out.toString();
            }
            return "DELETE".equals(req.method) ? String.valueOf(cachedUsers.remove(req.first("uname")) != null)
                    : cachedUsers.getOrDefault(req.first("key"), "null");
        }
        return echo(req, out);
    }

    static String echo(Request req, JsonObject out) {
        out.addProperty("method", req.method);
        out.addProperty("path", req.path);
        out.add("query", GSON.toJsonTree(req.query));
        out.add("params", GSON.toJsonTree(req.form));
        out.addProperty("body", req.body);
        return out.toString();
    }

    /** one page (pageNum from 1) of the rows that pass the filter, without their passwords */
    static JsonObject page(JsonArray rows, Predicate<JsonObject> filter, String pageSize, String pageNum) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement row : rows) {
            if (filter.test(row.getAsJsonObject())) {
                hits.add(row.getAsJsonObject());
            }
        }
        int size = pageSize == null ? 20 : Integer.parseInt(pageSize);
        int number = pageNum == null ? 1 : Integer.parseInt(pageNum);
        JsonArray content = new JsonArray();
        for (int i = (number - 1) * size; i >= 0 && i < hits.size() && i < number * size; i++) {
            JsonObject row = hits.get(i).deepCopy();
            row.remove("userPassword");
            content.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("totalElements", hits.size());
        page.addProperty("number", number);
        page.addProperty("size", size);
        return page;
    }

    /** a user of the tenant (any when null) whose code or name contains the given text (any when both are null) */
    static boolean matches(JsonObject user, String tenantId, String code, String name) {
        return (tenantId == null || tenantId.equals(str(user, "tenantId")))
                && (code == null && name == null || code != null && str(user, "userCode").contains(code)
                || name != null && str(user, "userName").contains(name));
    }

    JsonObject find(String table, String field, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().has(field) && str(row.getAsJsonObject(), field).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    static String with(JsonObject out, String name, JsonElement value) {
        JsonElement copy = value.deepCopy();
        if (copy.isJsonObject()) {
            copy.getAsJsonObject().remove("userPassword");
        } else if (copy.isJsonArray()) {
            copy.getAsJsonArray().forEach(e -> e.getAsJsonObject().remove("userPassword"));
        }
        out.add(name, copy);
        return out.toString();
    }

    static String failed(String msg) {
        return "{\"status\":0,\"msg\":" + GSON.toJson(msg) + "}";
    }

    static String str(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsString() : "";
    }

    private String decrypt(String hex) throws Exception {
        if (hex == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        byte[] bytes = new BigInteger(hex, 16).toByteArray();
        if (bytes.length > 128) {
            bytes = Arrays.copyOfRange(bytes, bytes.length - 128, bytes.length);
        } else if (bytes.length < 128) {
            byte[] padded = new byte[128];
            System.arraycopy(bytes, 0, padded, 128 - bytes.length, bytes.length);
            bytes = padded;
        }
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    static String sha1Hex(String text) throws Exception {
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    static JsonObject load() {
        try (InputStream in = TenantCentreServer.class.getResourceAsStream("/stubs/tenant-centre.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A received request: its query pieces as sent, its parameters, its form fields and its body. */
    static class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String rawQuery;
        final String body;
        final Map<String, List<String>> query;
        final Map<String, List<String>> form;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            rawQuery = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            query = parse(rawQuery);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded") ? parse(body) : new LinkedHashMap<>();
        }

        List<String> query(String name) {
            return query.getOrDefault(name, Collections.emptyList());
        }

        String first(String name) {
            List<String> values = query.get(name);
            return values == null || values.get(0).isEmpty() ? null : values.get(0);
        }

        String formFirst(String name) {
            List<String> values = form.get(name);
            return values == null ? null : values.get(0);
        }

        /** whether the "sign" header is the HMAC of this request with its appId's key */
        boolean signedWith(JsonObject apps) throws Exception {
            String appId = first("appId");
            String sign = exchange.getRequestHeaders().getFirst("sign");
            if (appId == null || sign == null || !apps.has(appId)) {
                return false;
            }
            String key = apps.get(appId).getAsString();
            String post = "POST".equals(method) ? postParams() : "";
            // the client signs the query as it wrote it; a value it did not encode itself travels URL-encoded
            return sign.equals(hmac(key, path + "\n" + signedQuery(false) + "\n" + post))
                    || sign.equals(hmac(key, path + "\n" + signedQuery(true) + "\n" + post));
        }

        private String signedQuery(boolean decoded) throws IOException {
            List<String> pieces = new ArrayList<>();
            if (rawQuery != null) {
                for (String piece : rawQuery.split("&")) {
                    String name = piece.split("=", 2)[0];
                    if (!piece.isEmpty() && !"appId".equals(name) && !"sign".equals(name)) {
                        pieces.add(decoded ? URLDecoder.decode(piece, "UTF-8") : piece);
                    }
                }
            }
            Collections.sort(pieces);
            return String.join("&", pieces);
        }

        private String postParams() {
            List<String> inQuery = new ArrayList<>();
            if (rawQuery != null) {
                for (String piece : rawQuery.split("&")) {
                    String[] kv = piece.split("=");
                    if (kv.length == 2) {
                        inQuery.add(kv[0]);
                    }
                }
            }
            List<String> entries = new ArrayList<>();
            for (Entry<String, List<String>> e : form.entrySet()) {
                if (!inQuery.contains(e.getKey()) && !"appId".equals(e.getKey()) && !"sign".equals(e.getKey())) {
                    List<String> values = new ArrayList<>(e.getValue());
                    Collections.sort(values);
                    entries.add(e.getKey() + String.join(",", values));
                }
            }
            Collections.sort(entries);
            return String.join("", entries);
        }

        static Map<String, List<String>> parse(String text) throws IOException {
            Map<String, List<String>> map = new LinkedHashMap<>();
            if (text != null) {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        map.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), k -> new ArrayList<>())
                                .add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            return map;
        }
    }

    static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
