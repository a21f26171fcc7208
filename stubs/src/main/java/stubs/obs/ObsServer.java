/*
 * Stand-in for the Huawei OBS service, for the URLs that the OBS client's stand-in (com.huawei.obs.services.ObsClient)
 * signs for 014_file's HWOBSClient.getUrl: GET /<bucket>/<key>?Expires=<seconds>&AccessKeyId=<id>&Signature=<sig>
 * answers the object from that client's folder (system property obs.stub.dir, default <java.io.tmpdir>/obs-stub)
 * when the URL has not expired and its signature, the HMAC-SHA1 of method, expiry and path under the id's secret
 * (stubs/obs-keys.properties), matches; 403 otherwise, 404 for an object that is not there. Read-only.
 */
package stubs.obs;

import static stubs.open.OpenPlatformServer.parse;
import static stubs.open.OpenPlatformServer.send;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.files.FileServer;

public class ObsServer {

    public static void main(String[] args) throws IOException {
        Properties keys = new Properties();
        try (InputStream in = ObsServer.class.getResourceAsStream("/stubs/obs-keys.properties")) {
            keys.load(in);
        }
        File root = new File(System.getProperty("obs.stub.dir", System.getProperty("java.io.tmpdir") + "/obs-stub"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                String secret = keys.getProperty(String.valueOf(query.get("AccessKeyId")));
                String expires = query.get("Expires");
                if (secret == null || expires == null || Long.parseLong(expires) * 1000 < System.currentTimeMillis()
                        || !signature(secret, exchange.getRequestMethod() + "\n" + expires + "\n" + path).equals(query.get("Signature"))) {
                    send(exchange, 403, "{\"code\":\"AccessDenied\"}");
                } else {
                    FileServer.serve(exchange, FileServer.within(root, path.substring(1)));
                }
            } catch (Exception e) {
                send(exchange, 500, "{\"code\":\"InternalError\"}");
            }
        });
        server.start();
    }

    private static String signature(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
