/*
 * The two methods are inverses: getStrFromObj writes one object with Java serialization and
 * Base64-encodes the bytes, and getObjectFromStr decodes them and reads the object back. Null maps
 * to null in both directions, and I/O or class-loading failures become IllegalArgumentException.
 */
package uap.web.cache.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 对象与字符串互转: Java序列化后的Base64
 */
public class SerializUtil {

	public static String getStrFromObj(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			// Closing the stream before toByteArray flushes buffered object data, so the encoded
			// bytes are complete.
			out.close();
			return Base64.encodeBase64String(bytes.toByteArray());
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** 空串或null得到null */
	public static Object getObjectFromStr(String str) {
		if (str == null || str.trim().isEmpty()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(str.trim())));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
