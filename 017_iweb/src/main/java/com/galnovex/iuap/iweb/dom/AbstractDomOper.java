package com.galnovex.iuap.iweb.dom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for selector-bound operators: each record is appended to the shared Document under this
 * selector.
 */
public abstract class AbstractDomOper {
    private Document dom;
    private String sel;

    public AbstractDomOper(String sel, Document dom) {
        super();
        this.dom = dom;
        this.sel = sel;
    }

    /**
     * Records {oper: {key: val}}, e.g. record("css", "color", "red") gives
     * {"css":{"color":"red"}}.
     */
    public void record(String oper, String key, String val) {
        Map<String, Object> keyval = new LinkedHashMap<>(1);
        keyval.put(key, val);
        Map<String, Object> map = new LinkedHashMap<>(1);
        map.put(oper, keyval);
        dom.addJqRecord(sel, map);
    }

    /**
     * Emits one record per entry, in the map's iteration order. A null or empty map records
     * nothing.
     */
    public void record(String oper, Map<String, String> property) {
        if (property != null && property.size() > 0) {
            for (Map.Entry<String, String> entry : property.entrySet()) {
                record(oper, entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * for a single key and value
     * @param key
     * @param val
     */
    public void record(String key, String val) {
        // Records a flat {key: val}, e.g. {"display":"none"}.
        Map<String, Object> map = new LinkedHashMap<>(1);
        map.put(key, val);
        dom.addJqRecord(sel, map);
    }

    /**
     * for some boolean
     * @param key
     * @param val
     */
    public void record(String key, boolean val) {
        // Booleans are stored as the strings "true" or "false".
        record(key, val ? "true" : "false");
    }

    /**
     *
     * this method for operation with a type and data,
     * such as trigger
     *
     * recorded as: oper -> [type, data]
     *
     * @param oper
     * @param type
     * @param data
     */
    public void record(String oper, String type, String[] data) {
        // Records {oper: [type, data]}. Data is stored as given, including null.
        Map<String, Object> map = new LinkedHashMap<>(1);
        List<Object> event = new ArrayList<>(2);
        event.add(type);
        event.add(data);
        map.put(oper, event);
        dom.addJqRecord(sel, map);
    }
}
