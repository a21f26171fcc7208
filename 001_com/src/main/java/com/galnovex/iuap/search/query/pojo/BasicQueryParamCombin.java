/*
 * Combines child conditions with one AND or OR operator into a parenthesized clause. Because it is
 * itself a Criteriation, it can be nested inside another combination.
 */
package com.galnovex.iuap.search.query.pojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 *
 * @Description:基本实现
 */
public class BasicQueryParamCombin implements Criteriation {

    private final Nature nature;
    private List<Criteriation> conditionList = new ArrayList<>();

    public BasicQueryParamCombin(Nature nature) {
        this.nature = nature;
    }

    public BasicQueryParamCombin(Nature nature, List<Criteriation> conditionList) {
        this.nature = nature;
        // Stores the given list itself, not a copy, so later changes to that list change the
        // query.
        this.conditionList = conditionList;
    }

    public BasicQueryParamCombin(Nature nature, Criteriation... params) {
        this.nature = nature;
        Collections.addAll(conditionList, params);
    }

    @Override
    public String toQueryString() {
        // An empty combination yields *:* without parentheses. OR over a:1 and b:2 yields (a:1 OR
        // b:2), and a single child a:1 yields (a:1).
        if (CollectionUtils.isEmpty(this.conditionList)) return "*:*";
        StringBuilder builder=new StringBuilder("(");
        Iterator<Criteriation> itr = this.conditionList.iterator();
        while (itr.hasNext()){
            builder.append(itr.next().toQueryString());
            if(itr.hasNext()) builder.append(' ').append(this.nature.getOperator()).append(' ');
        }
        return builder.append(')').toString();
    }

    public static enum Nature {
        AND, OR;
        public String getOperator(){
            // The enum constant name is the operator text, AND or OR.
            return name();
        }
    }
}
