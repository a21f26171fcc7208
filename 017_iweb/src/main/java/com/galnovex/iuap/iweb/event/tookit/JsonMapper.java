package com.galnovex.iuap.iweb.event.tookit;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A plain Jackson mapper (no DataTable serializers) that leaves out default values when writing
 * and skips unknown properties when reading.
 */
public class JsonMapper {

	private static final JsonMapper NON_DEFAULT = new JsonMapper(Include.NON_DEFAULT);

	private final ObjectMapper mapper;

	public JsonMapper(Include include) {
		mapper = new ObjectMapper();
		mapper.setSerializationInclusion(include);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static JsonMapper buildNonDefaultMapper() {
		return NON_DEFAULT;
	}

	public JavaType constructParametricType(Class<?> parametrized, Class<?>... parameterClasses) {
		return mapper.getTypeFactory().constructParametricType(parametrized, parameterClasses);
	}

	public ObjectMapper getMapper() {
		return mapper;
	}
}
