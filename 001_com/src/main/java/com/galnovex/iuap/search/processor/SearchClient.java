/*
 * Creates and caches query clients: one HTTP client per SearchClient, made on the first request,
 * and one cloud client per ZooKeeper-host and collection key. Each new client takes its timeouts
 * and connection limits from the configs, which fall back to defaults when unset, and receives the
 * current message sender. Configs and sender must therefore be set before the first client is
 * made.
 */
package com.galnovex.iuap.search.processor;

import com.galnovex.iuap.search.msg.MessageSender;
import com.galnovex.iuap.search.processor.impl.CloudSearchClient;
import com.galnovex.iuap.search.processor.impl.HttpSearchClient;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchClient{

  private MessageSender messageSender;

  private SolrHttpConfig httpConfig;

  private SolrCloudConfig cloudConfig;

  /**
   * Cloud clients by key. Lookups run without locking, and only creation takes the lock,
   * rechecking the map inside it.
   */
  private Map<String,CloudSearchClient> cloudSearchClientMap = new ConcurrentHashMap<>();

  /**
   * Volatile so the unlocked null check in createHttpSearchClient sees a fully built client.
   */
  private volatile HttpSearchClient searchClient;

  /**
   * The first baseUrl wins: later calls return the same client even when given a different URL.
   */
  public HttpSearchClient createHttpSearchClient(String baseUrl){
    if (searchClient == null){
       // The lock is the class object, so creation is serialized across every SearchClient
       // instance.
       synchronized (SearchClient.class){
         if (searchClient == null){
           HttpSearchClient client = new HttpSearchClient(baseUrl);
           // A missing config is replaced by a default instance and stored, so later calls reuse
           // it.
           httpConfig = httpConfig == null ? new SolrHttpConfig():httpConfig;
          client.setAllowCompression(httpConfig.isAllowCompression())
              .setConnectTimeout(httpConfig.getConnectTimeout())
              .setSoTimeout(httpConfig.getSoTimeout()).setMaxConnectionPreHost(httpConfig.getMaxConnectionPreHost())
              .setMaxConnection(httpConfig.getMaxConnection())
              .setFollowRedirects(httpConfig.isFollowRedirects())
              .setSender(messageSender);
           searchClient = client;
         }
       }
    }
    return searchClient;
  }


  public CloudSearchClient createCloudSearchClient(String zkHost,String collection){

    String instanceKey = createCloudKey(zkHost,collection);
    CloudSearchClient client = cloudSearchClientMap.get(instanceKey);
    if (client == null){

      synchronized (SearchClient.class){
        client = cloudSearchClientMap.get(instanceKey);
        if (client == null){
          client = createBasicSearchClient(collection);
          client.setZkHost(zkHost);
          cloudSearchClientMap.put(instanceKey,client);
        }
      }
    }
    return client;
  }

  public CloudSearchClient createCloudSearchClient(List<String> zkHosts,String collection){

    String instanceKey = createCloudKey(zkHosts,collection);
    CloudSearchClient client = cloudSearchClientMap.get(instanceKey);
    if (client == null){
      synchronized (SearchClient.class){
        client = cloudSearchClientMap.get(instanceKey);
        if (client == null){
          client = createBasicSearchClient(collection);
          client.setZkHostList(zkHosts);
          cloudSearchClientMap.put(instanceKey,client);
        }
      }
    }
    return client;
  }

  private CloudSearchClient createBasicSearchClient(String collection){
    CloudSearchClient client = new CloudSearchClient();
    cloudConfig = cloudConfig == null ? new SolrCloudConfig():cloudConfig;
    client.setZkClientTimeout(cloudConfig.getZkClientTimeout());
    client.setConnectTimeout(cloudConfig.getZkConnectTimeout());
    client.setCollection(collection);
    client.setSender(messageSender);
    return client;
  }

  private String createCloudKey(String zkHost,String collection){
    StringBuilder builder = new StringBuilder(zkHost);
    builder.append("-").append(collection);
    return builder.toString();
  }

  private String createCloudKey(List<String> zkHosts,String collection){
    // Sorts the caller's list in place, so ["b","a"] and ["a","b"] both give "[a, b]-c" for
    // collection c. A one-host list gives "[a]-c", which differs from the single-host overload's
    // "a-c".
    Collections.sort(zkHosts);

    StringBuilder builder = new StringBuilder(zkHosts.toString());
    builder.append("-").append(collection);
    return builder.toString();
  }

  public MessageSender getMessageSender() {
    return messageSender;
  }

  public void setMessageSender(MessageSender messageSender) {
    this.messageSender = messageSender;
  }

  public SolrCloudConfig getCloudConfig() {
    return cloudConfig;
  }

  public void setCloudConfig(SolrCloudConfig cloudConfig) {
    this.cloudConfig = cloudConfig;
  }

  public SolrHttpConfig getHttpConfig() {
    return httpConfig;
  }

  public void setHttpConfig(SolrHttpConfig httpConfig) {
    this.httpConfig = httpConfig;
  }
}
