package com.galnovex.iuap.search.query.pojo;

/**
 * A numeric range facet: counts from start to end in steps of gap.
 */
public class FacetNumRangeParam {

    private String field;

    private Number start;

    private Number end;

    private Number gap;

    public FacetNumRangeParam(String field, Number start, Number end, Number gap) {
        this.field = field;
        this.start = start;
        this.end = end;
        this.gap = gap;
    }

    public String getField() {
        return field;
    }

    public Number getStart() {
        return start;
    }

    public Number getEnd() {
        return end;
    }

    public Number getGap() {
        return gap;
    }
}
