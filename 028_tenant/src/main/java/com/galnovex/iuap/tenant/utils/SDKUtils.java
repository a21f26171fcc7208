/*
 * Finds a context class's getUserid method by reflection when the class loads and reports its
 * result as the user id, falling back to null when the lookup or the call fails; also hashes
 * strings with MD5.
 */
package com.galnovex.iuap.tenant.utils;

import org.apache.commons.codec.digest.DigestUtils;

import java.lang.reflect.Method;

public class SDKUtils {

    public SDKUtils() {
        // Resolve InvocationInfoProxy.getUserid reflectively when it is on the classpath
        try {
            Class threadClazz = Class.forName("com.galnovex.iuap.context.InvocationInfoProxy");
            getUseridMethod = threadClazz.getDeclaredMethod("getUserid");
        }
        catch (Exception e) {

        }
    }

    private static Method getUseridMethod = null;

    static {
        try {
            Class threadClazz = Class.forName("com.galnovex.iuap.context.InvocationInfoProxy");
            getUseridMethod = threadClazz.getDeclaredMethod("getUserid");
        }
        catch (Exception e) {

        }
    }

    public static String getUserid() {
        if (getUseridMethod == null) {
            return null;
        }
        try {
            // A null target works only for a static method; any failure, including a non-String
            // result, ends in the null return below.
            Object obj = getUseridMethod.invoke(null);
            return obj == null ? null : (String) obj;
        }
        catch (Exception e) {

        }
        return null;
    }

    public static String encodeUsingMD5(String plainPassword) {
        // Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters.
        return DigestUtils.md5Hex(plainPassword);
    }
}
