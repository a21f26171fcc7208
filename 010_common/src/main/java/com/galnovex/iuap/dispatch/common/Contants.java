/*
 * Defines shared string key constants; each is a compile-time literal, so callers get the text
 * inlined.
 */
package com.galnovex.iuap.dispatch.common;

public class Contants {
    public final static String JOB_DATA_MAP = "jobDataMap";

    public final static String JOB_CLASS_NAME = "jobClassName";

    // 剩余执行次数
    public final static String JOB_RUN_REMAIN_COUNT = "jobRunRemainCount";

    // 当前执行次数
    public final static String JOB_RUN_CURR_COUNT = "jobRunCurrCount";

    /**
     * Value is all lowercase, unlike the camel-case keys above, so lookups must use this exact
     * spelling.
     */
    public final static String JOB_INFO = "jobinfo";
}
