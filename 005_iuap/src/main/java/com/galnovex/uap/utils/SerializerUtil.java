/*
 * Turns cached bytes back into an object with Java deserialization. A null input, as for a missing
 * Redis key, gives null.
 */
package com.galnovex.uap.utils;

import org.apache.commons.lang3.SerializationUtils;

/**
 * 缓存值的反序列化
 */
public class SerializerUtil {

	/**
	 * @return 反序列化的对象, bytes为null时返回null
	 */
	public static Object byte2Obj(byte[] bytes) {
		return bytes == null ? null : SerializationUtils.deserialize(bytes);
	}
}
