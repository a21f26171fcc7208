/*
 * Groups, for one object in a result tree, its identifier, the reference lookups and enum lookups
 * to run against it, and the object itself. Both lists are held as given, not copied, and are null
 * after the no-argument constructor.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.type;

import java.util.List;

public class QuoteMappingType {
    private String id;
    private List<QuoteQueryType> quoteQueryTypeList;//引用
    private List<QuoteQueryType> enumQueryTypeList;//枚举
    private Object entity; //这一层的对象

    public QuoteMappingType() {
    }

    /**
     * Keeps every argument by reference; entity is typed Object so any kind of object can be
     * carried at this level.
     */
    public QuoteMappingType(String id, List<QuoteQueryType> quoteQueryTypeList, List<QuoteQueryType> enumQueryTypeList, Object entity) {
        this.id = id;
        this.quoteQueryTypeList = quoteQueryTypeList;
        this.enumQueryTypeList = enumQueryTypeList;
        this.entity = entity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<QuoteQueryType> getQuoteQueryTypeList() {
        return quoteQueryTypeList;
    }

    public void setQuoteQueryTypeList(List<QuoteQueryType> quoteQueryTypeList) {
        this.quoteQueryTypeList = quoteQueryTypeList;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }

    public List<QuoteQueryType> getEnumQueryTypeList() {
        return enumQueryTypeList;
    }

    public void setEnumQueryTypeList(List<QuoteQueryType> enumQueryTypeList) {
        this.enumQueryTypeList = enumQueryTypeList;
    }
}
