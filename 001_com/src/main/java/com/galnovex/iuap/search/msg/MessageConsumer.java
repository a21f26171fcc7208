/*
 * Applies one update message to Solr. The content string is parsed into an update entity, an
 * update repository is chosen from its server type, and the entity's documents are added or its
 * ids deleted. Repositories come from the injected UpdateClient, which caches them, so
 * setSearchClient must be called before any message arrives.
 */
package com.galnovex.iuap.search.msg;

import com.galnovex.iuap.search.processor.UpdateClient;
import com.galnovex.iuap.search.processor.UpdateRepository;
import com.galnovex.iuap.search.query.exception.SearchException;
import com.galnovex.iuap.search.query.pojo.SolrUpdateEntity;
import com.galnovex.iuap.search.query.util.SolrDocParser;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageConsumer {

  private final static  Logger logger = LoggerFactory
      .getLogger(MessageConsumer.class);


  private UpdateClient searchClient;

  /**
   * 监听更新事件
   * @param content
   */
  public void onMessage(String content) throws SearchException {
    if (logger.isDebugEnabled()){
      logger.debug("reveive msg: {}" , content);
    }

    SolrUpdateEntity updateEntity = SolrDocParser.toBean(content);
    UpdateRepository repository = null;


    if (SolrUpdateEntity.ServerType.HTTP.equals(updateEntity.getServerType())){
      repository = searchClient.createHttpUpdateClient(updateEntity.getBaseUrl());
    }else if (SolrUpdateEntity.ServerType.CLOUD.equals(updateEntity.getServerType())){
      // A cloud target needs at least one ZooKeeper host and a collection name; if either is
      // missing, the message is rejected before any client is created.
      if (CollectionUtils.isEmpty(updateEntity.getZkHosts()) || StringUtils.isEmpty(updateEntity.getCollection())){
        throw new SearchException("zkhost or collection is empty");
      }
      // A single host goes to the string overload, so a one-element list ["zk1"] reuses the same
      // cached client as a plain "zk1".
      repository = updateEntity.getZkHosts().size() == 1 ? searchClient.createCloudUpdateClient(updateEntity.getZkHosts().get(0), updateEntity.getCollection()):
          searchClient.createCloudUpdateClient(updateEntity.getZkHosts(), updateEntity.getCollection());
    }else{
      throw new SearchException("Invalid server type of msg");
    }

    if (SolrUpdateEntity.OP.ADD.equals(updateEntity.getOp())){
      repository.addDoc(SolrDocParser.transToSolrDoc(updateEntity.getParamList()));

    }else if (SolrUpdateEntity.OP.DELETE.equals(updateEntity.getOp())){
      repository.deleteById(updateEntity.getIds());

    }else{
      // An unknown op is only logged, while an unknown server type throws; by this point a
      // repository may already have been created and cached.
      logger.error("Invalid op type of msg:" + content);
    }
  }

  public UpdateClient getSearchClient() {
    return searchClient;
  }

  public void setSearchClient(UpdateClient searchClient) {
    this.searchClient = searchClient;
  }
}
