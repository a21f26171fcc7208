package com.galnovex.iuap.search.query.pojo;

/**
 * One field of a document in an update message. paramType marks values whose type is lost in JSON.
 */
public class SimpleTransParam {

    private String name;

    private Object value;

    private PARAM_TYPE paramType;

    public SimpleTransParam() {
        super();
    }

    public SimpleTransParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public PARAM_TYPE getParamType() {
        return paramType;
    }

    public void setParamType(PARAM_TYPE paramType) {
        this.paramType = paramType;
    }

    public static enum PARAM_TYPE {
        DATE
    }
}
