/*
 * Creates, checks and disposes Curator clients for the commons-pool2 pool in ZkPool. makeObject
 * resolves the connect string from properties and starts the client; validateObject accepts only
 * STARTED clients, activateObject starts any that are not, and destroyObject closes started ones.
 */
package com.galnovex.iuap.lock.zkpool;

import com.galnovex.iuap.utils.PropertyUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.retry.RetryNTimes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZkClientFactory implements PooledObjectFactory<CuratorFramework> {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	/*
	 * <p>创建CuratorFramework对象</p>
	 */
	@Override
	public PooledObject<CuratorFramework> makeObject() throws Exception {

		String zkUrl = PropertyUtil.getPropertyByKey("zklock.url");
		//单机还是集群
		if(StringUtils.isBlank(zkUrl)){
			zkUrl = PropertyUtil.getPropertyByKey("zklock.url.single");

			if("cluster".equals(PropertyUtil.getPropertyByKey("zklock.connection.type"))){
				zkUrl = PropertyUtil.getPropertyByKey("zklock.url.cluster");			
			} 
		}
		//配置检查
		if (StringUtils.isBlank(zkUrl)) {
			// A blank address is only logged; the client is still built with it.
			logger.error("please check config for zklock!");
		}
		CuratorFramework client = CuratorFrameworkFactory
				.builder()
				.connectString(zkUrl)
				.retryPolicy(
						new RetryNTimes(5,
								1000))
				.connectionTimeoutMs(5000).build();
		client.start();

		logger.info("创建CuratorFramework对象成功!");

		return new DefaultPooledObject<CuratorFramework>(client);
	}

	@Override
	public void destroyObject(PooledObject<CuratorFramework> p) throws Exception {
		CuratorFramework c = p.getObject();
		if (c != null && c.getState() == CuratorFrameworkState.STARTED) {
			c.close();
		}
	}

	@Override
	public boolean validateObject(PooledObject<CuratorFramework> p) {
		CuratorFramework c = p.getObject();
		// The pool uses this result only when configured to test objects; false makes it discard
		// the client.
		if (c != null && CuratorFrameworkState.STARTED == c.getState()) {
			return true;
		}
		return false;
	}

	@Override
	public void activateObject(PooledObject<CuratorFramework> p)
			throws Exception {
		CuratorFramework c = p.getObject();
		if (c != null && CuratorFrameworkState.STARTED != c.getState()) {
			c.start();
		}
	}

	@Override
	public void passivateObject(PooledObject<CuratorFramework> p)
			throws Exception {

	}

}
