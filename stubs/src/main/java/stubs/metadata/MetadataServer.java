/*
 * Stand-in for the platform's metadata service (024_bs's ServiceFinder finds it by the setting metadata.service.url).
 * It serves the entity, attribute, relation and enumeration definitions of stubs/metadata.json: POST /metadata/<method>
 * with the JSON array of the MetadataService method's arguments answers the result as JSON; a map whose keys are
 * attributes is answered as an array of [attribute, value] pairs. A reference attribute (fieldType 204) names the
 * referenced entity's id in typeName; a list attribute (dataTypeStyle 301) names the child entity in dataType.
 */
package stubs.metadata;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class MetadataServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String REF = "204";
    private static final String STYLE_LIST = "301";

    private final JsonNode defs;

    MetadataServer(JsonNode defs) {
        this.defs = defs;
    }

    public static void main(String[] args) throws IOException {
        JsonNode defs;
        try (InputStream in = MetadataServer.class.getResourceAsStream("/stubs/metadata.json")) {
            defs = MAPPER.readTree(in);
        }
        MetadataServer service = new MetadataServer(defs);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/metadata/", exchange -> {
            int status = 200;
            JsonNode result;
            try (InputStream in = exchange.getRequestBody()) {
                String method = exchange.getRequestURI().getPath().substring("/metadata/".length());
                result = service.answer(method, MAPPER.readTree(in));
            } catch (RuntimeException e) {
                status = 400;
                result = MAPPER.getNodeFactory().textNode(String.valueOf(e.getMessage()));
            }
            byte[] body = MAPPER.writeValueAsBytes(result);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    JsonNode answer(String method, JsonNode args) {
        String a0 = args.path(0).asText(null), a1 = args.path(1).asText(null), a2 = args.path(2).asText(null);
        switch (method) {
            case "getEntityByName": return orNull(entity(a0, a1));
            case "getEntityByID": return orNull(byId(a0));
            case "getComponentByID": return orNull(find(defs.path("components"), "id", a0, null, null));
            case "getEntityByFK":
                if (args.size() == 4) {
                    JsonNode attr = attribute(entity(a0, a1), a2);
                    return attr == null ? NullNode.getInstance() : orNull(byId(attr.path("typeName").asText()));
                }
                return refsFrom(entity(a0, a1));
            case "getAllREFEntity": return refsTo(entity(a0, a1));
            case "getEntityAndFK": return children(entity(a0, a1));
            case "getImplementsAttributes": return implementsAttributes(entity(a0, a1));
            case "getRelationComponetId": return relation(a0, a1, a2);
            case "getEnumerate": return orNull(find(defs.path("enumerates"), "namespace", a0, "name", a1));
            case "getEnumItemsByID": {
                JsonNode e = find(defs.path("enumerates"), "id", a0, null, null);
                return e == null ? MAPPER.createArrayNode() : e.path("enumItems");
            }
            default: throw new IllegalArgumentException("unknown method " + method);
        }
    }

    /** [reference attribute, referenced entity] of the entity's references */
    private ArrayNode refsFrom(JsonNode entity) {
        ArrayNode pairs = MAPPER.createArrayNode();
        for (JsonNode attr : entity == null ? MAPPER.createArrayNode() : entity.path("attributes")) {
            if (REF.equals(attr.path("fieldType").asText()) && byId(attr.path("typeName").asText()) != null) {
                pairs.add(pair(attr, byId(attr.path("typeName").asText())));
            }
        }
        return pairs;
    }

    /** [reference attribute, entity holding it] of the references to the entity */
    private ArrayNode refsTo(JsonNode target) {
        ArrayNode pairs = MAPPER.createArrayNode();
        for (JsonNode entity : defs.path("entities")) {
            for (JsonNode attr : entity.path("attributes")) {
                if (target != null && REF.equals(attr.path("fieldType").asText())
                        && target.path("id").asText().equals(attr.path("typeName").asText())) {
                    pairs.add(pair(attr, entity));
                }
            }
        }
        return pairs;
    }

    /** [child's attribute back to the parent, child] of the parent's list attributes */
    private ArrayNode children(JsonNode parent) {
        ArrayNode pairs = MAPPER.createArrayNode();
        for (JsonNode attr : parent == null ? MAPPER.createArrayNode() : parent.path("attributes")) {
            JsonNode child = STYLE_LIST.equals(attr.path("dataTypeStyle").asText())
                    ? entity(parent.path("namespace").asText(), attr.path("dataType").asText()) : null;
            for (JsonNode fk : child == null ? MAPPER.createArrayNode() : child.path("attributes")) {
                if (parent.path("id").asText().equals(fk.path("typeName").asText())) {
                    pairs.add(pair(fk, child));
                }
            }
        }
        return pairs;
    }

    /** interface name -> [interface attribute, entity attribute] pairs */
    private ObjectNode implementsAttributes(JsonNode entity) {
        ObjectNode result = MAPPER.createObjectNode();
        if (entity == null) return result;
        JsonNode interfaces = entity.path("interfaces");
        for (java.util.Iterator<String> it = interfaces.fieldNames(); it.hasNext(); ) {
            String name = it.next();
            ArrayNode pairs = result.putArray(name);
            for (java.util.Iterator<String> attrs = interfaces.path(name).fieldNames(); attrs.hasNext(); ) {
                String itfAttr = attrs.next();
                pairs.add(pair(MAPPER.createObjectNode().put("name", itfAttr),
                        attribute(entity, interfaces.path(name).path(itfAttr).asText())));
            }
        }
        return result;
    }

    /** start: the entity holding the reference, end: the referenced entity and its key */
    private JsonNode relation(String componentId, String startName, String endName) {
        JsonNode first = null, second = null;
        for (JsonNode entity : defs.path("entities")) {
            if (startName.equals(entity.path("name").asText()) && componentId.equals(entity.path("componentID").asText())) first = entity;
            if (endName.equals(entity.path("name").asText())) second = entity;
        }
        for (JsonNode[] ends : new JsonNode[][]{{first, second}, {second, first}}) {
            for (JsonNode attr : ends[0] == null || ends[1] == null ? MAPPER.createArrayNode() : ends[0].path("attributes")) {
                if (ends[1].path("id").asText().equals(attr.path("typeName").asText())) {
                    ObjectNode relation = MAPPER.createObjectNode();
                    relation.set("startEntity", ends[0]);
                    relation.set("startAttribute", attr);
                    relation.set("endEntity", ends[1]);
                    relation.set("endAttribute", key(ends[1]));
                    return relation;
                }
            }
        }
        return NullNode.getInstance();
    }

    private JsonNode entity(String namespace, String name) {
        return find(defs.path("entities"), "namespace", namespace, "name", name);
    }

    private JsonNode byId(String id) {
        return find(defs.path("entities"), "id", id, null, null);
    }

    private static JsonNode attribute(JsonNode entity, String name) {
        for (JsonNode attr : entity == null ? MAPPER.createArrayNode() : entity.path("attributes")) {
            if (name.equals(attr.path("name").asText()) || name.equals(attr.path("fieldName").asText())) return attr;
        }
        return null;
    }

    private static JsonNode key(JsonNode entity) {
        for (JsonNode attr : entity.path("attributes")) {
            if (attr.path("key").asBoolean()) return attr;
        }
        return null;
    }

    private static JsonNode find(JsonNode list, String k1, String v1, String k2, String v2) {
        for (JsonNode item : list) {
            if (item.path(k1).asText().equals(v1) && (k2 == null || item.path(k2).asText().equals(v2))) return item;
        }
        return null;
    }

    private static ArrayNode pair(JsonNode key, JsonNode value) {
        return MAPPER.createArrayNode().add(key).add(value);
    }

    private static JsonNode orNull(JsonNode node) {
        return node == null ? NullNode.getInstance() : node;
    }
}
