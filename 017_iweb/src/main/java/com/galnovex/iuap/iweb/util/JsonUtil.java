package com.galnovex.iuap.iweb.util;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.galnovex.iuap.iweb.event.tookit.JsonMapper;

import java.io.IOException;

/**
 * JSON text to objects and back; properties the target class lacks are skipped.
 */
public class JsonUtil {

	private static final JsonMapper MAPPER = new JsonMapper(Include.ALWAYS);

	public static <T> T fromJson(String json, Class<T> clazz) throws IOException {
		return MAPPER.getMapper().readValue(json, clazz);
	}

	public static String toJson(Object o) throws IOException {
		return MAPPER.getMapper().writeValueAsString(o);
	}
}
