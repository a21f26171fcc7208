/*
 * Pairs the reference lookups with the enum lookups, each a list of QuoteQueryType. The lists are
 * kept by reference and stay null until a setter or the constructor sets them.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.type;

import java.util.List;

public class RefParamKinds {
    private List<QuoteQueryType> refList;//参照类
    private List<QuoteQueryType> enumList;//枚举

    public RefParamKinds() {
    }

    public RefParamKinds(List<QuoteQueryType> refList, List<QuoteQueryType> enumList) {
        this.refList = refList;
        this.enumList = enumList;
    }

    public List<QuoteQueryType> getRefList() {
        return refList;
    }

    public void setRefList(List<QuoteQueryType> refList) {
        this.refList = refList;
    }

    public List<QuoteQueryType> getEnumList() {
        return enumList;
    }

    public void setEnumList(List<QuoteQueryType> enumList) {
        this.enumList = enumList;
    }
}
