package com.galnovex.iuap.search.query.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.solr.client.solrj.util.ClientUtils;

/**
 * Dates as Solr query terms: ISO 8601 in UTC with the query syntax escaped, e.g.
 * 2016\-05\-01T08\:30\:00Z, so one can stand after "field:" as well as inside a range.
 */
public class SolrDateFormatUtils {

    private static final String SOLR_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(SOLR_DATE_PATTERN);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return ClientUtils.escapeQueryChars(format.format(date));
    }
}
