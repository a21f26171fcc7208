/*
 * Static helpers that share one Jackson ObjectMapper. The read methods pass IOException to the
 * caller, while beanToJson wraps a write failure in IllegalArgumentException.
 */
package com.galnovex.iuap.open.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * JSON to beans and maps and back, with Jackson; unknown properties are ignored.
 */
public class BeanJsonConvertUtil {

  /**
   * One mapper serves all calls and threads; it is configured here once, before any use.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  public static <T> T jsonToBean(String json, Class<T> clazz) throws IOException {
    return MAPPER.readValue(json, clazz);
  }

  public static <K, V> Map<K, V> jsonToMap(String json, Class<K> keyClass, Class<V> valueClass) throws IOException {
    // A map type is built from the two classes, so Jackson converts keys and values to them
    // instead of leaving generic objects.
    return MAPPER.readValue(json, MAPPER.getTypeFactory().constructMapType(Map.class, keyClass, valueClass));
  }

  public static String beanToJson(Object bean) {
    try {
      // A null bean gives null, not the text "null".
      return bean == null ? null : MAPPER.writeValueAsString(bean);
    } catch (IOException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }
}
