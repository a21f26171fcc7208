/*
 * Describes one link from a parent object to a referenced child or enum value. It records which
 * class or classid to look up, which field holds the reference, which child and parent fields
 * match, which parent field receives the result, and the tenant field. The two constructors split
 * these fields into a class-based reference form and a classid-based enum form, and fields outside
 * the chosen form stay null. BizObject reads exceptName as an interface property name and
 * destFieldName as the entity field it maps to.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.type;

/**
 * 上层对象的引用子对象的字段和类型
 */
public class QuoteQueryType {
    private Class<?> clz; //子对象类型
    private String classid;//枚举类型关联classid
    private String refFK; //引用子表的id
    private String exceptName;//子表和父表的关联字段
    private String destFieldName;//也是子表的字段，用在父表作为字段被set进去
    private String fieldToSet;//顶层对象要指定一个字段set
    private String tenantIdField;//租户id字段

    public QuoteQueryType() {
    }

    /**
     * Reference form: the child class plus the join and target field names; classid stays null.
     */
    public QuoteQueryType(Class<?> clz, String refFK, String exceptName, String destFieldName, String fieldToSet, String tenantIdField) {
        this.clz = clz;
        this.refFK = refFK;
        this.exceptName = exceptName;
        this.destFieldName = destFieldName;
        this.fieldToSet = fieldToSet;
        this.tenantIdField = tenantIdField;
    }

    /**
     * Enum form, identified by classid; clz, exceptName and destFieldName stay null, so code that
     * builds getter names from exceptName cannot use this form.
     */
    public QuoteQueryType(String classid, String refFK, String fieldToSet, String tenantIdField) {
        this.classid = classid;
        this.refFK = refFK;
        this.fieldToSet = fieldToSet;
        this.tenantIdField = tenantIdField;
    }

    public Class<?> getClz() {
        return clz;
    }

    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    public String getRefFK() {
        return refFK;
    }

    public void setRefFK(String refFK) {
        this.refFK = refFK;
    }

    public String getExceptName() {
        return exceptName;
    }

    public void setExceptName(String exceptName) {
        this.exceptName = exceptName;
    }

    public String getDestFieldName() {
        return destFieldName;
    }

    public void setDestFieldName(String destFieldName) {
        this.destFieldName = destFieldName;
    }

    public String getTenantIdField() {
        return tenantIdField;
    }

    public void setTenantIdField(String tenantIdField) {
        this.tenantIdField = tenantIdField;
    }

    public String getFieldToSet() {
        return fieldToSet;
    }

    public void setFieldToSet(String fieldToSet) {
        this.fieldToSet = fieldToSet;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }
}
