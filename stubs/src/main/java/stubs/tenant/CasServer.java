/*
 * Stand-in for the platform's CAS server (CAS 2.0 protocol) that the CAS client filters and 002's
 * WithTenantServiceTicketValidator talk to. GET /cas/login?service=.. shows a sign-in form; a POST of it with a user
 * code and password of stubs/tenant-centre.json (password checked against the stored SHA-1) redirects to the
 * service with a one-time ticket. GET /cas/serviceValidate?ticket=..&service=.. answers the CAS 2.0 success XML for a
 * ticket issued for that service (the user, with the attributes curTenantId, curTypeId, userId, userName), else the
 * failure XML. GET /cas/logout signs out (tickets already issued stay valid until used).
 */
package stubs.tenant;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CasServer {

    public static void main(String[] args) throws Exception {
        JsonObject data = TenantCentreServer.load();
        TenantCentreServer users = new TenantCentreServer();
        /** ticket -> {service, user code} */
        Map<String, String[]> tickets = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/cas/", exchange -> {
            try {
                TenantCentreServer.Request req = new TenantCentreServer.Request(exchange);
                String service = req.first("service") != null ? req.first("service") : req.formFirst("service");
                if (req.path.equals("/cas/login") && "POST".equals(req.method)) {
                    JsonObject user = users.find("users", "userCode", req.formFirst("username"));
                    String password = req.formFirst("password");
                    if (user != null && password != null && service != null
                            && TenantCentreServer.str(user, "userPassword").equalsIgnoreCase(TenantCentreServer.sha1Hex(password))) {
                        String ticket = "ST-" + UUID.randomUUID();
                        tickets.put(ticket, new String[] {service, TenantCentreServer.str(user, "userCode")});
                        exchange.getResponseHeaders().set("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
                        exchange.sendResponseHeaders(302, -1);
                        exchange.close();
                        return;
                    }
                    TenantCentreServer.send(exchange, 401, form(service, "wrong user or password"));
                } else if (req.path.equals("/cas/login")) {
                    TenantCentreServer.send(exchange, 200, form(service, ""));
                } else if (req.path.equals("/cas/serviceValidate")) {
                    String[] issued = req.first("ticket") == null ? null : tickets.remove(req.first("ticket"));
                    if (issued == null || !issued[0].equals(service)) {
                        TenantCentreServer.send(exchange, 200, "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'>"
                                + "<cas:authenticationFailure code='INVALID_TICKET'>ticket not recognized</cas:authenticationFailure>"
                                + "</cas:serviceResponse>");
                        return;
                    }
                    JsonObject user = users.find("users", "userCode", issued[1]);
                    TenantCentreServer.send(exchange, 200, "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'>"
                            + "<cas:authenticationSuccess><cas:user>" + issued[1] + "</cas:user><cas:attributes>"
                            + "<cas:curTenantId>" + TenantCentreServer.str(user, "tenantId") + "</cas:curTenantId>"
                            + "<cas:curTypeId>" + TenantCentreServer.str(user, "typeId") + "</cas:curTypeId>"
                            + "<cas:userId>" + TenantCentreServer.str(user, "userId") + "</cas:userId>"
                            + "<cas:userName>" + TenantCentreServer.str(user, "userName") + "</cas:userName>"
                            + "</cas:attributes></cas:authenticationSuccess></cas:serviceResponse>");
                } else {
                    TenantCentreServer.send(exchange, 200, "<html><body>signed out</body></html>");
                }
            } catch (Exception e) {
                TenantCentreServer.send(exchange, 500, "<html><body>" + e + "</body></html>");
            }
        });
        server.start();
    }

    private static String form(String service, String message) throws Exception {
        return "<html><body><p>" + message + "</p><form method='post' action='/cas/login'>"
                + "<input type='hidden' name='service' value='" + (service == null ? "" : service.replace("'", "&#39;")) + "'>"
                + "user <input name='username'> password <input name='password' type='password'>"
                + "<button>sign in</button></form></body></html>";
    }
}
