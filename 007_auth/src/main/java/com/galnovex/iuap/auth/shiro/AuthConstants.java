/*
 * Defines shared string names for auth parameters and one filter-excludes key, so code that reads
 * or writes them uses one spelling; interface fields are implicitly public static final.
 */
package com.galnovex.iuap.auth.shiro;

public interface AuthConstants {
    public final static String PARAM_USERCODE="u_usercode";
    public final static String PARAM_LOGINTS="u_logints";
    public final static String PARAM_THEME="u_theme";
    public final static String PARAM_LOCALE="u_locale";
    public final static String PARAM_TIMEZONE="u_timezone";
    public final static String PARAM_CALLID="u_callid";
    /**
     * Unlike most keys here, the token, tenant id and excludes keys have no u_ prefix, so their
     * names can't be derived from that pattern.
     */
    public final static  String PARAM_TOKEN="token";
    public final static  String PARAM_SYSID="u_sysid";
    public final static String PARAM_TENANTID="tenantid";
    public final static  String PARAM_APPID="u_appid";
    public final static  String PARAM_PROVIDERID="u_providerid";
    public final static String URL_EXCLUDES="filter_excludes";
}
