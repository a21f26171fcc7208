/*
 * Stand-in for the Aliyun OSS service, for the served aliyun-sdk-oss that 014_file's AliOSSClient uses: the
 * object and multipart calls of path-style requests (PUT, GET, DELETE /bucket/key; POST ?uploads; PUT
 * ?partNumber&uploadId; GET ?uploadId; POST ?uploadId), each checked against the OSS V1 signature (HMAC-SHA1
 * under the secret of stubs/oss-keys.properties) or, for a presigned GET, its Signature and Expires parameters.
 * Objects live on this machine's disk, in <java.io.tmpdir>/oss-stub/<bucket>/<key>; parts under .uploads/.
 */
package stubs.oss;

import static stubs.open.OpenPlatformServer.parse;
import static stubs.open.OpenPlatformServer.readAll;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OssServer {

    private final Properties keys = new Properties();
    private final File root = new File(System.getProperty("java.io.tmpdir"), "oss-stub");

    public static void main(String[] args) throws IOException {
        new OssServer().start(Integer.parseInt(args[0]));
    }

    void start(int port) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/stubs/oss-keys.properties")) {
            keys.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                error(exchange, 500, "InternalError", e.toString());
            }
        });
        server.start();
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        if (!signatureOk(ex, path, query)) {
            error(ex, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match");
            return;
        }
        String[] bucketKey = path.substring(1).split("/", 2);
        if (bucketKey.length < 2 || bucketKey[0].startsWith(".") || bucketKey[1].contains("..")) {
            error(ex, 400, "InvalidObjectName", path);
            return;
        }
        File object = new File(new File(root, bucketKey[0]), bucketKey[1]);
        String uploadId = query.get("uploadId");
        File parts = uploadId == null ? null : new File(root, ".uploads/" + uploadId.replaceAll("[^0-9a-f]", ""));
        if ("POST".equals(method) && query.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            new File(root, ".uploads/" + id).mkdirs();
            xml(ex, "<InitiateMultipartUploadResult><Bucket>" + bucketKey[0] + "</Bucket><Key>" + esc(bucketKey[1])
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        } else if (parts != null && !parts.isDirectory()) {
            error(ex, 404, "NoSuchUpload", uploadId);
        } else if ("PUT".equals(method)) {
            // Unlike OSS, which keeps the request's Content-Type and x-oss-meta-* headers with the
            // object, this stub stores only the body bytes.
            File target = parts != null ? new File(parts, String.valueOf(Integer.parseInt(query.get("partNumber")))) : object;
            target.getParentFile().mkdirs();
            byte[] body = readAll(ex.getRequestBody());
            Files.write(target.toPath(), body);
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else if ("GET".equals(method) && parts != null) {
            StringBuilder list = new StringBuilder();
            File[] files = parts.listFiles();
            java.util.Arrays.sort(files, (a, b) -> Integer.parseInt(a.getName()) - Integer.parseInt(b.getName()));
            for (File part : files) {
                list.append("<Part><PartNumber>").append(part.getName()).append("</PartNumber><LastModified>")
                        .append(iso(part.lastModified())).append("</LastModified><ETag>\"").append(md5(Files.readAllBytes(part.toPath())))
                        .append("\"</ETag><Size>").append(part.length()).append("</Size></Part>");
            }
            xml(ex, "<ListPartsResult><Bucket>" + bucketKey[0] + "</Bucket><Key>" + esc(bucketKey[1]) + "</Key><UploadId>" + uploadId
                    + "</UploadId><PartNumberMarker>0</PartNumberMarker><NextPartNumberMarker>" + files.length
                    + "</NextPartNumberMarker><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>" + list + "</ListPartsResult>");
        } else if ("POST".equals(method) && parts != null) {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).replace("&quot;", "");
            Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>\"?([0-9a-fA-F]+)\"?</ETag>").matcher(body);
            // Real OSS rejects non-ascending part numbers and parts below 100 KB other than the
            // last (EntityTooSmall); this stub checks only that each listed part exists and that
            // its MD5 matches.
            object.getParentFile().mkdirs();
            try (OutputStream out = Files.newOutputStream(object.toPath())) {
                while (m.find()) {
                    File part = new File(parts, m.group(1));
                    if (!part.exists() || !md5(Files.readAllBytes(part.toPath())).equalsIgnoreCase(m.group(2))) {
                        error(ex, 400, "InvalidPart", m.group(1));
                        return;
                    }
                    Files.copy(part.toPath(), out);
                }
            }
            for (File part : parts.listFiles()) {
                part.delete();
            }
            parts.delete();
            // Real OSS gives a multipart object an ETag that is not the MD5 of the whole content;
            // this stub returns the whole object's MD5.
            xml(ex, "<CompleteMultipartUploadResult><Location>" + path + "</Location><Bucket>" + bucketKey[0] + "</Bucket><Key>"
                    + esc(bucketKey[1]) + "</Key><ETag>\"" + md5(Files.readAllBytes(object.toPath())) + "\"</ETag></CompleteMultipartUploadResult>");
        } else if (!object.isFile()) {
            error(ex, 404, "NoSuchKey", "The specified key does not exist.");
        } else if ("GET".equals(method)) {
            // This stub ignores Range and always sends the whole object as
            // application/octet-stream, unlike OSS, which honours Range and returns the stored
            // Content-Type.
            byte[] body = Files.readAllBytes(object.toPath());
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            ex.getResponseHeaders().set("Last-Modified", rfc822(object.lastModified()));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        } else if ("DELETE".equals(method)) {
            object.delete();
            ex.sendResponseHeaders(204, -1);
            ex.close();
        } else {
            // HEAD lands here as 405, unlike OSS, which supports HeadObject.
            error(ex, 405, "MethodNotAllowed", method);
        }
    }

    private boolean signatureOk(HttpExchange ex, String path, Map<String, String> query) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String accessKey;
        String signature;
        String date;
        if (auth == null && query.containsKey("Signature")) {
            accessKey = query.get("OSSAccessKeyId");
            signature = query.get("Signature");
            date = query.get("Expires");
            if (date == null || Long.parseLong(date) * 1000 < System.currentTimeMillis()) {
                return false;
            }
        } else if (auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4) {
            accessKey = auth.substring(4, auth.indexOf(':'));
            signature = auth.substring(auth.indexOf(':') + 1);
            // Unlike OSS, which rejects a Date more than 15 minutes off (RequestTimeTooSkewed),
            // this stub only signs the Date and never checks how old it is.
            date = ex.getRequestHeaders().getFirst("Date");
        } else {
            return false;
        }
        String secret = accessKey == null ? null : keys.getProperty(accessKey);
        if (secret == null) {
            return false;
        }
        StringBuilder toSign = new StringBuilder(ex.getRequestMethod()).append('\n')
                .append(header(ex, "Content-MD5")).append('\n').append(header(ex, "Content-Type")).append('\n')
                .append(date).append('\n');
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        ex.getRequestHeaders().forEach((k, v) -> {
            if (k.toLowerCase(Locale.ROOT).startsWith("x-oss-")) {
                ossHeaders.put(k.toLowerCase(Locale.ROOT), v.get(0).trim());
            }
        });
        ossHeaders.forEach((k, v) -> toSign.append(k).append(':').append(v).append('\n'));
        toSign.append(path);
        String sep = "?";
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            // OSS signs every subresource (acl and the response-* overrides among them); this stub
            // signs only these three.
            if (e.getKey().equals("uploads") || e.getKey().equals("uploadId") || e.getKey().equals("partNumber")) {
                toSign.append(sep).append(e.getKey()).append(e.getValue().isEmpty() ? "" : "=" + e.getValue());
                sep = "&";
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8))).equals(signature);
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value.trim();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private static String rfc822(long time) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body);
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        send(ex, status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + esc(message)
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
