package com.galnovex.iuap.search.query.pojo;

/**
 * A request parameter passed to Solr as it is; type says how the value is sent.
 */
public class CustomParam {

    private String name;

    private Object value;

    private CUS_TYPE type;

    public CustomParam(String name, Object value, CUS_TYPE type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public CUS_TYPE getType() {
        return type;
    }

    public static enum CUS_TYPE {
        INT, BOOL, STR
    }
}
