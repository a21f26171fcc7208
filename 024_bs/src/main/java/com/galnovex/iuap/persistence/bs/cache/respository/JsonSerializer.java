/*
 * Converts RefType objects to and from JSON with one shared Jackson mapper; failures are logged
 * and reported through the return value instead of being thrown.
 */
package com.galnovex.iuap.persistence.bs.cache.respository;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.persistence.bs.cache.type.RefType;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonSerializer {

  private static final Logger logger = LoggerFactory.getLogger(JsonSerializer.class);
  private static final ObjectMapper mapper = new ObjectMapper();

  public static String toJson(RefType refType) {
    try {
      return mapper.writeValueAsString(refType);
    } catch (JsonProcessingException e) {
      logger.error(new StringBuilder().append("Fail to unmarshell type [").append(refType)
          .append(" to json]").toString(), e);
      // A failed write hands the caller an empty string, not an exception.
      return "";
    }
  }

  public static RefType toRefType(String json) {
    try {
      return mapper.readValue(json, RefType.class);
    } catch (IOException e) {
      logger.error(new StringBuilder().append("Fail to marshell json [").append(json)
          .append(" to reftype]").toString(), e);
      // Unreadable input yields null, which callers have to check for.
      return null;
    }
  }

}
