package com.galnovex.iuap.cache.serializer;

import java.io.Serializable;
import java.util.List;

/**
 *  serializer
 */
public interface Serializer {
	
	/**
	 * 数据序列化为byte数组
	 * @param obj
	 */
	public byte[] marshalToByte(Serializable obj);
	
	/**
	 * 反序列化
	 */
	public Serializable unMarshal(byte[] bytes);
	
	/**
	 * 数据序列化为string
	 * @param obj
	 */
	public String marshalToString(Serializable obj);
	
	
	/**
	 * 反序列化
	 */
	public Serializable unMarshal(String str);

	/**
	 * bytes 集合反序列化
	 * @param bytes
	 */
	public List<Serializable> unMarshal(List<byte[]> bytes);

}
