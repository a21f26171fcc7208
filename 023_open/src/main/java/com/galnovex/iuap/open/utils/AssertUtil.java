package com.galnovex.iuap.open.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * AssertUtil 自定义格式校验
 */
public class AssertUtil {
    /**
     * 字符串是否空
     * 不空不向上抛异常 空（null "" "  "）向上抛异常
     *
     * @param param 入参的名称
     * @param text  入参的值
     */
    public static void stringNotBlank(String param, String text) {
        // isBlank treats null, empty and whitespace-only text alike; the message says "null" in
        // all three cases.
        if (StringUtils.isBlank(text)) {
            throw new IllegalArgumentException(param + " must not be null！");
        }
    }
}
