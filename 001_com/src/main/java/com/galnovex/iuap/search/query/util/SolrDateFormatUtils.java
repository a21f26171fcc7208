package com.galnovex.iuap.search.query.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates in Solr's query form: ISO 8601 in UTC, e.g. 2016-05-01T08:30:00Z.
 */
public class SolrDateFormatUtils {

    private static final String SOLR_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(SOLR_DATE_PATTERN);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
