/*
 * Key prefixes for the Redis cache. A key is one of these prefixes, optionally followed by ":" and
 * a tenant or user id, as in "iuap:usedpassword:" plus the user id.
 */
package com.galnovex.uap.cache;

/**
 * 缓存项类型, 即各缓存键的前缀
 */
public interface CacheContract {

	String DEFAULTPASSWORD_DETAIL = "iuap:defaultpassword";

	String PASSWORDLEVEL_DETAIL = "iuap:passwordlevel";

	String PWDCOMPLEXITY_DETAIL = "iuap:pwdcomplexity";

	String USEDPASSWORD_DETAIL = "iuap:usedpassword";

	String USEREXTATUS_DETAIL = "iuap:userexstatus";
}
