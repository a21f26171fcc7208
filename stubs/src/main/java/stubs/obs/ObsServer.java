/*
 * Stand-in for the Huawei OBS service, for the URLs that the OBS client's stand-in (com.huawei.obs.services.ObsClient)
 * signs for 014_file's HWOBSClient.getUrl: GET /<bucket>/<key>?Expires=<seconds>&AccessKeyId=<id>&Signature=<sig>
 * answers the object from that client's folder (system property obs.stub.dir, default <java.io.tmpdir>/obs-stub)
 * when the URL has not expired and its signature, the HMAC-SHA1 of method, expiry and path under the id's secret
 * (stubs/obs-keys.properties, ObsClient.signature), matches. A GET with no signature answers the object when the ACL
 * that the client keeps with it grants READ to the AllUsers group. 403 otherwise, 404 for an object that is not there.
 * Read-only.
 */
package stubs.obs;

import static stubs.open.OpenPlatformServer.parse;
import static stubs.open.OpenPlatformServer.send;

import com.huawei.obs.services.ObsClient;
import com.huawei.obs.services.ObsConfiguration;
import com.huawei.obs.services.exception.ObsException;
import com.huawei.obs.services.model.Permission;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;

import stubs.files.FileServer;

public class ObsServer {

    private static final String ALL_USERS = "http://acs.amazonaws.com/groups/global/AllUsers";

    public static void main(String[] args) throws IOException {
        Properties keys = new Properties();
        try (InputStream in = ObsServer.class.getResourceAsStream("/stubs/obs-keys.properties")) {
            keys.load(in);
        }
        File root = new File(System.getProperty("obs.stub.dir", System.getProperty("java.io.tmpdir") + "/obs-stub"));
        String keyId = keys.stringPropertyNames().iterator().next();
        ObsClient client = new ObsClient(keyId, keys.getProperty(keyId), new ObsConfiguration());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                String secret = keys.getProperty(String.valueOf(query.get("AccessKeyId")));
                long expiry = query.containsKey("Expires") ? Long.parseLong(query.get("Expires")) : 0;
                if (!query.containsKey("Signature") ? !publicRead(client, path)
                        : secret == null || expiry * 1000 < System.currentTimeMillis()
                        || !ObsClient.signature(secret, exchange.getRequestMethod(), expiry, path).equals(query.get("Signature"))) {
                    send(exchange, 403, "{\"code\":\"AccessDenied\"}");
                } else {
                    FileServer.serve(exchange, FileServer.within(root, path.substring(1)));
                }
            } catch (ObsException e) {
                FileServer.serve(exchange, null);
            } catch (Exception e) {
                send(exchange, 500, "{\"code\":\"InternalError\"}");
            }
        });
        server.start();
    }

    /** whether the ACL kept with the object of that path grants READ to the AllUsers group */
    private static boolean publicRead(ObsClient client, String path) {
        int slash = path.indexOf('/', 1);
        return slash > 0 && client.getObjectAcl(path.substring(1, slash), path.substring(slash + 1), null)
                .getGrants().get(ALL_USERS) == Permission.PERMISSION_READ;
    }
}
