/*
 * Throws IllegalArgumentException with the caller's message when a map is null or has no entries.
 */
package com.galnovex.iuap.portal.integration.client.util;

import java.util.Map;

/**
 * Argument checks that fail with IllegalArgumentException.
 */
public class Assert {

    public static void notEmpty(Map<?, ?> map, String message) {
        if (map == null || map.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
