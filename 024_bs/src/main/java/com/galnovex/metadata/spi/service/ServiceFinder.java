/*
 * Builds a MetadataService that forwards each interface call over HTTP to the server named by the
 * metadata.service.url setting. findMetadataService reads the setting and returns a dynamic proxy.
 * Each call then passes through call, which POSTs the argument array as JSON to url/methodName,
 * and then through convert, which turns the JSON reply into the method's generic return type. The
 * one shared ObjectMapper ignores unknown JSON properties, so extra fields in a reply are dropped
 * instead of failing the read.
 */
package com.galnovex.metadata.spi.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.utils.PropertyUtil;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

/**
 * 找到平台的元数据服务：设置metadata.service.url所指的服务器.
 * <p>
 * 每次调用以POST {url}/{方法名} 发送参数的JSON数组，应答为结果的JSON；键不是字符串的Map以[键,值]对的数组传送.
 * </p>
 */
public class ServiceFinder {

    public static final String URL_KEY = "metadata.service.url";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static MetadataService findMetadataService() throws MetadataServiceNotFoundException, MetaDataException {
        // Read once per proxy: a later change to the setting affects only proxies created
        // afterwards.
        final String url = PropertyUtil.getPropertyByKey(URL_KEY);
        if (StringUtils.isBlank(url)) {
            throw new MetadataServiceNotFoundException("No metadata service: setting " + URL_KEY + " is empty");
        }
        return (MetadataService) Proxy.newProxyInstance(MetadataService.class.getClassLoader(),
                new Class[]{MetadataService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods such as toString, equals and hashCode run on the handler
                        // itself instead of being posted, so printing the proxy makes no remote
                        // call.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return call(url, method, args);
                    }
                });
    }

    private static Object call(String url, Method method, Object[] args) throws IOException {
        // The method name becomes the path; for example, getEntityByID posts to
        // {url}/getEntityByID. The two getEntityByFK overloads share one path and differ only in
        // argument count, four versus three.
        HttpURLConnection con = (HttpURLConnection) new URL(url + "/" + method.getName()).openConnection();
        JsonNode node;
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = con.getOutputStream()) {
                // The proxy passes null args for a no-argument method, so such calls send an empty
                // array [].
                MAPPER.writeValue(out, args == null ? new Object[0] : args);
            }
            // Any status other than 200 raises IllegalStateException, which the catch below also
            // handles.
            if (con.getResponseCode() != 200) {
                throw new IllegalStateException("Metadata service answered " + con.getResponseCode() + " to " + method.getName());
            }
            try (InputStream in = con.getInputStream()) {
                node = MAPPER.readTree(in);
            }
        } catch (IOException | RuntimeException e) {
            // a read to the end gives the connection back for reuse; a failed call closes it
            con.disconnect();
            throw e;
        }
        // Conversion runs after the input stream has been closed, and uses the full generic type,
        // for example Map<Attribute, Entity> rather than Map.
        return convert(node, MAPPER.getTypeFactory().constructType(method.getGenericReturnType()));
    }

    private static Object convert(JsonNode node, JavaType type) {
        // A null reply and any type that is not a map go straight to Jackson. Only maps are
        // rebuilt by hand here.
        if (node.isNull() || !type.isMapLikeType()) {
            return MAPPER.convertValue(node, type);
        }
        // LinkedHashMap keeps the order of the entries in the reply.
        Map<Object, Object> map = new LinkedHashMap<>();
        // For non-string keys, the reply is an array of [key, value] pairs. Values are converted
        // recursively, so nested maps such as Map<String, Map<Attribute, Attribute>> are rebuilt
        // at each level, using pairs or object fields as each level's key type requires.
        if (type.getKeyType().getRawClass() != String.class) {
            for (JsonNode pair : node) {
                map.put(MAPPER.convertValue(pair.get(0), type.getKeyType()), convert(pair.get(1), type.getContentType()));
            }
        } else {
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> entry = it.next();
                map.put(entry.getKey(), convert(entry.getValue(), type.getContentType()));
            }
        }
        return map;
    }
}
