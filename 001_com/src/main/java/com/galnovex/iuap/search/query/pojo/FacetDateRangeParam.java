package com.galnovex.iuap.search.query.pojo;

import java.util.Date;

/**
 * A date range facet: counts from start to end in steps of gap, in Solr date math (e.g. "+1DAY").
 */
public class FacetDateRangeParam {

    private String field;

    private Date start;

    private Date end;

    private String gap;

    public FacetDateRangeParam(String field, Date start, Date end, String gap) {
        this.field = field;
        this.start = start;
        this.end = end;
        this.gap = gap;
    }

    public String getField() {
        return field;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public String getGap() {
        return gap;
    }
}
