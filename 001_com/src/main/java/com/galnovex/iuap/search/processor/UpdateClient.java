/*
 * Creates and caches update repositories for Solr: a single HTTP client built on the first
 * request, and one cloud client per ZooKeeper-host and collection key. New clients take connection
 * limits, timeouts and their collection from the HTTP or cloud config. When a config is unset, a
 * default config object is created and kept. MessageConsumer chooses between the host-string and
 * host-list overloads by host count.
 */
package com.galnovex.iuap.search.processor;

import com.galnovex.iuap.search.processor.impl.CloudUpdateClient;
import com.galnovex.iuap.search.processor.impl.HttpUpdateClient;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 维护UpdateRepository
 */
public class UpdateClient{

    private SolrHttpConfig httpConfig;

    private  SolrCloudConfig cloudConfig;

    /**
     * Keyed by host and collection. Reads go through the concurrent map without locking, and
     * creation rechecks under the lock, so one key never gets two clients.
     */
    private Map<String,CloudUpdateClient> cloudUpdateClientMap = new ConcurrentHashMap<>();

    /**
     * Volatile so a thread passing the unlocked null check sees the client fully configured.
     */
    private volatile HttpUpdateClient updateClient;


    /**
     * Only the first baseUrl is used, and any later call returns that client regardless of its
     * argument. Locking on the class object makes all UpdateClient instances share one lock.
     */
    public HttpUpdateClient createHttpUpdateClient(String baseUrl){
        if (updateClient == null){
            synchronized (UpdateClient.class){
                if (updateClient == null){
                    HttpUpdateClient client = new HttpUpdateClient(baseUrl);
                    httpConfig = httpConfig == null ? new SolrHttpConfig():httpConfig;
                    client.setAllowCompression(httpConfig.isAllowCompression())
                            .setConnectTimeout(httpConfig.getConnectTimeout())
                            .setSoTimeout(httpConfig.getSoTimeout()).setMaxConnectionPreHost(httpConfig.getMaxConnectionPreHost())
                            .setMaxConnection(httpConfig.getMaxConnection())
                            .setFollowRedirects(httpConfig.isFollowRedirects());
                    updateClient = client;
                }
            }
        }
        return updateClient;
    }


    public CloudUpdateClient createCloudUpdateClient(String zkHost,String collection){

        String instanceKey = createCloudKey(zkHost,collection);
        CloudUpdateClient client = cloudUpdateClientMap.get(instanceKey);
        if (client == null){

            synchronized (UpdateClient.class){
                client = cloudUpdateClientMap.get(instanceKey);
                if (client == null){
                    client = createBasicUpdateClient(collection);
                    client.setZkHost(zkHost);
                    cloudUpdateClientMap.put(instanceKey, client);
                }
            }
        }
        return client;
    }

    public CloudUpdateClient createCloudUpdateClient(List<String> zkHosts,String collection){

        String instanceKey = createCloudKey(zkHosts,collection);
        CloudUpdateClient client = cloudUpdateClientMap.get(instanceKey);
        if (client == null){
            synchronized (UpdateClient.class){
                client = cloudUpdateClientMap.get(instanceKey);
                if (client == null){
                    client = createBasicUpdateClient(collection);
                    // The host list is stored after createCloudKey sorted it in place, so both the
                    // client and the caller's list hold the hosts in sorted order.
                    client.setZkHostList(zkHosts);
                    cloudUpdateClientMap.put(instanceKey,client);
                }
            }
        }
        return client;
    }


    private CloudUpdateClient createBasicUpdateClient(String collection){
        CloudUpdateClient client = new CloudUpdateClient();
        cloudConfig = cloudConfig == null ? new SolrCloudConfig():cloudConfig;
        client.setZkClientTimeout(cloudConfig.getZkClientTimeout());
        // The configured ZooKeeper connect timeout becomes the client's connect timeout.
        client.setConnectTimeout(cloudConfig.getZkConnectTimeout());
        client.setCollection(collection);
        return client;
    }


    private String createCloudKey(String zkHost, String collection){
        StringBuilder builder = new StringBuilder(zkHost);
        builder.append("-").append(collection);
        return builder.toString();
    }

    private String createCloudKey(List<String> zkHosts, String collection){
        // Keys differ by overload: hosts "z2","z1" with collection c give "[z1, z2]-c", while the
        // single host "z1" gives "z1-c".
        Collections.sort(zkHosts);

        StringBuilder builder = new StringBuilder(zkHosts.toString());
        builder.append("-").append(collection);
        return builder.toString();
    }


    public SolrHttpConfig getHttpConfig() {
        return httpConfig;
    }

    public void setHttpConfig(SolrHttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    public SolrCloudConfig getCloudConfig() {
        return cloudConfig;
    }

    public void setCloudConfig(SolrCloudConfig cloudConfig) {
        this.cloudConfig = cloudConfig;
    }
}
