/*
 * Stand-in for the portal integration server (006_iuap's AuthenticationFilter, IntegrationClientService and
 * UasCenter call it). Systems (code = secret key) and users (usercode = password) come from
 * stubs/portal.properties.
 * GET /login shows a login form; POST /login checks the password, issues a one-time ticket and redirects to the
 * Base58 return address (parameter c) with ?ticket=. GET /integration/ticket checks the system code and the
 * HMAC-SHA256 hex of the ticket (encryTicket) and answers the ticket's user; /integration/credential/inf answers
 * a known user; POST /integration/uas/login, /uas/web/login, /uas/ma/login check the signature over
 * "user:password[:systemcode]" and the password.
 */
package stubs.portal;

import static stubs.open.OpenPlatformServer.parse;
import static stubs.open.OpenPlatformServer.quote;
import static stubs.open.OpenPlatformServer.readAll;
import static stubs.open.OpenPlatformServer.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PortalServer {

    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    private final Properties conf = new Properties();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        new PortalServer().start(Integer.parseInt(args[0]));
    }

    void start(int port) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/stubs/portal.properties")) {
            conf.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "{\"status\":0,\"message\":" + quote(e.toString()) + "}");
            }
        });
        server.start();
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            p.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String secret = conf.getProperty("system." + p.get("code"));
        if (path.equals("/login") && "GET".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            String page = "<html><body><form method=\"post\" action=\"/login\"><input type=\"hidden\" name=\"c\" value=\""
                    + p.getOrDefault("c", "") + "\">user <input name=\"username\"> password <input name=\"password\" type=\"password\">"
                    + "<button>login</button></form></body></html>";
            byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        } else if (path.equals("/login")) {
            if (!passwordOk(p.get("username"), p.get("password"))) {
                send(exchange, 401, "{\"status\":0,\"message\":\"用户名或密码错误\"}");
                return;
            }
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, p.get("username"));
            String back = new String(decodeBase58(p.get("c")), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Location", back + (back.contains("?") ? "&" : "?") + "ticket=" + ticket);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        } else if (path.equals("/integration/ticket")) {
            String user = secret != null && hash(p.get("ticket"), secret).equals(p.get("encryTicket")) ? tickets.remove(p.get("ticket")) : null;
            send(exchange, 200, user == null ? "{}" : userJson(user, p.get("code")));
        } else if (path.equals("/integration/credential/inf")) {
            String user = p.get("userCode");
            send(exchange, 200, secret != null && conf.getProperty("user." + user) != null ? userJson(user, p.get("code")) : "{}");
        } else if (path.startsWith("/integration/uas/")) {
            String signed = p.get("username") + ":" + p.get("password") + (path.contains("/web/") ? ":" + p.get("systemcode") : "");
            if (secret == null || !hash(signed, secret).equals(p.get("encryTicket"))) {
                send(exchange, 200, "{\"status\":0,\"message\":\"签名错误\"}");
            } else if (!passwordOk(p.get("username"), p.get("password"))) {
                send(exchange, 200, "{\"status\":0,\"message\":\"用户名或密码错误\"}");
            } else {
                String sessions = path.contains("/uas/login") ? "" : ",\"loginSessions\":[{\"systemType\":"
                        + quote(path.contains("/web/") ? "web" : "ma") + ",\"syscode\":" + quote(String.valueOf(p.get("systemcode"))) + "}]";
                send(exchange, 200, "{\"status\":1,\"data\":{\"usercode\":" + quote(p.get("username")) + sessions + "}}");
            }
        } else {
            send(exchange, 404, "{}");
        }
    }

    private boolean passwordOk(String user, String password) {
        return user != null && password != null && password.equals(conf.getProperty("user." + user));
    }

    private static String userJson(String user, String code) {
        return "{\"usercode\":" + quote(user) + ",\"attributes\":{\"usercode\":" + quote(user) + ",\"system\":" + quote(code) + "}}";
    }

    static String hash(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return String.format("%064x", new BigInteger(1, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
    }

    static byte[] decodeBase58(String text) {
        BigInteger value = BigInteger.ZERO;
        for (char c : text.toCharArray()) {
            value = value.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(ALPHABET.indexOf(c)));
        }
        byte[] bytes = value.toByteArray();
        return bytes.length > 1 && bytes[0] == 0 ? java.util.Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }
}
