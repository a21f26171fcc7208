/*
 * Turns entities bound by Solr's DocumentObjectBinder into TransParam lists of named values,
 * rebuilds SolrInputDocument objects from such lists, and maps objects to and from JSON. An entity
 * becomes a SolrInputDocument, whose non-null fields become SimpleTransParam entries with Date
 * values flagged DATE; transToSolrDoc reverses this and parses DATE values from text. The static
 * MAPPER and DATE_PATTERN are shared, so JSON dates and parsed dates use the same text form.
 */
package com.galnovex.iuap.search.query.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.search.query.exception.SearchException;
import com.galnovex.iuap.search.query.pojo.BaseSolrEntity;
import com.galnovex.iuap.search.query.pojo.SimpleTransParam;
import com.galnovex.iuap.search.query.pojo.SolrUpdateEntity;
import com.galnovex.iuap.search.query.pojo.TransParam;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.beans.DocumentObjectBinder;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.SolrInputField;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolrDocParser {
  private static final Logger logger = LoggerFactory.getLogger(SolrDocParser.class);
  
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

  static {
    // Extra JSON properties are ignored instead of failing, while a number given for an enum field
    // is rejected rather than read as an ordinal.
    MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    MAPPER.configure(DeserializationFeature.FAIL_ON_NUMBERS_FOR_ENUMS, true);
    // Dates are written and read as text in DATE_PATTERN, not as epoch milliseconds.
    MAPPER.setDateFormat(new SimpleDateFormat(DATE_PATTERN));
  }

  public static TransParam toTransParam(BaseSolrEntity solrEntity) throws SearchException {

    // Only this single-entity overload checks the tenant id; a blank or whitespace-only id fails
    // like a null entity.
    if (solrEntity == null || StringUtils.isBlank(solrEntity.getTenentid())) {
      throw new SearchException("entity and tenentid can not be null ");
    }

    DocumentObjectBinder binder = new DocumentObjectBinder();

    TransParam transParam = trans(solrEntity, binder);
    return transParam;
  }

  @SuppressWarnings("rawtypes")
  public static <T extends BaseSolrEntity> List<TransParam> toTransParam(List<T> solrEntityList)
      throws SearchException {

    // Null and empty lists both fail; one binder then serves every entity in the list.
    if (CollectionUtils.isEmpty(solrEntityList)) {
      throw new SearchException("data list is null!");
    }

    DocumentObjectBinder binder = new DocumentObjectBinder();

    List<TransParam> transParamList = new ArrayList<TransParam>();

    for (BaseSolrEntity entity : solrEntityList) {
      transParamList.add(trans(entity, binder));
    }

    return transParamList;
  }

  public static String toJson(Object obj) throws SearchException {
    try {
      // Jackson's checked exception is rewrapped so callers handle only SearchException.
      return MAPPER.writeValueAsString(obj);
    } catch (JsonProcessingException e) {
      throw new SearchException(e);
    }
  }

  public static SolrUpdateEntity toBean(String content) throws SearchException {
    try {
      return MAPPER.readValue(content, SolrUpdateEntity.class);
    } catch (IOException exp) {
      throw new SearchException(exp);
    }
  }

  private static TransParam trans(BaseSolrEntity solrEntity, DocumentObjectBinder binder) {

    SolrInputDocument document = binder.toSolrInputDocument(solrEntity);

    TransParam transParam = new TransParam();

    for (Map.Entry<String, SolrInputField> entry : document.entrySet()) {

      // Null-valued fields are dropped, so an entity with no set fields yields an empty
      // TransParam.
      if (entry.getValue().getValue() == null) {
        continue;
      }

      SimpleTransParam simpleTransParam =
          new SimpleTransParam(entry.getValue().getName(), entry.getValue().getValue());

      // Only java.util.Date values get the DATE type; other values keep SimpleTransParam's default
      // type.
      if (entry.getValue().getValue() instanceof Date) {
        simpleTransParam.setParamType(SimpleTransParam.PARAM_TYPE.DATE);
      }

      transParam.addParam(simpleTransParam);

    }

    return transParam;
  }

  public static List<SolrInputDocument> transToSolrDoc(List<TransParam> paramList) {

    List<SolrInputDocument> docList = new ArrayList<SolrInputDocument>(paramList.size());

    SolrInputDocument document;
    for (TransParam param : paramList) {

      document = new SolrInputDocument();

      // The document is added before it is filled, so a TransParam whose entries are all skipped
      // still yields an empty document at its index.
      docList.add(document);

      for (SimpleTransParam simpleTransParam : param.getSimpleTransParamList()) {

        if (simpleTransParam.getValue() == null) {
          continue;
        }

        // A DATE entry's value is cast to String and parsed with a fresh SimpleDateFormat for each
        // such field.
        if (SimpleTransParam.PARAM_TYPE.DATE.equals(simpleTransParam.getParamType())) {
          try {
            document.addField(simpleTransParam.getName(),
                new SimpleDateFormat(DATE_PATTERN).parse((String) simpleTransParam.getValue()));

          } catch (ParseException e) {
            // A value that fails to parse is logged and left out; the entry's other fields are
            // still added.
            logger.error("Fail to parse Date [" + simpleTransParam.getValue() + "]", e);
            continue;
          }
        } else {
          document.addField(simpleTransParam.getName(), simpleTransParam.getValue());
        }

      }
    }
    return docList;
  }

}
