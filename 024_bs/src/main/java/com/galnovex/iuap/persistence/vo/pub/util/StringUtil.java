/*
 * Static string helpers: split cuts on a literal separator and drops empty pieces, and getUnionStr
 * quotes each item and joins the quoted items.
 */
package com.galnovex.iuap.persistence.vo.pub.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具.
 */
public class StringUtil {

    /** 按分隔串(非正则)拆分，忽略空段 */
    public static String[] split(String str, String separator) {
        List<String> tokens = new ArrayList<>();
        int start = 0;
        int idx;
        // indexOf takes the separator literally, so "." or "|" need no escaping. For example,
        // split("a,,b,", ",") skips the empty piece between the commas and the trailing one,
        // giving ["a","b"].
        while ((idx = str.indexOf(separator, start)) >= 0) {
            if (idx > start) tokens.add(str.substring(start, idx));
            start = idx + separator.length();
        }
        if (start < str.length()) tokens.add(str.substring(start));
        return tokens.toArray(new String[0]);
    }

    /** 每项两侧加quote，以separator连接 */
    public static String getUnionStr(String[] values, String separator, String quote) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) builder.append(separator);
            // For example, {"a","b"} with separator "," and quote "'" gives 'a','b'. An empty
            // array gives an empty string.
            builder.append(quote).append(values[i]).append(quote);
        }
        return builder.toString();
    }
}
