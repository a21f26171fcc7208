/*
 * Holds one shared Gson instance for JSON serialization across the SDK.
 */
package com.galnovex.yht.sdk;

import com.google.gson.Gson;

/**
 * SDK共用的JSON序列化器
 */
public class SDKUtils {

	public static final Gson gson = new Gson();
}
