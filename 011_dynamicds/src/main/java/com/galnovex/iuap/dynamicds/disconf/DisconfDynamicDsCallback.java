/*
 * Loads the classpath resource dynamicdsconfigs_schemas.xml as UTF-8 text and passes it to the
 * injected data source provider's refreshByConfig. This happens once when the provider is set and
 * again each time the config client calls reload. Read or refresh errors are logged and never
 * thrown.
 */
package com.galnovex.iuap.dynamicds.disconf;

import com.galnovex.iuap.disconf.client.common.annotations.DisconfUpdateService;
import com.galnovex.iuap.disconf.client.common.update.IDisconfUpdate;
import com.galnovex.iuap.dynamicds.ds.IDataSourceProvider;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 配置文件本地更新回调类
 */
@DisconfUpdateService(confFileKeys = { "dynamicdsconfigs_schemas.xml" })
public class DisconfDynamicDsCallback implements IDisconfUpdate {
	private static final Logger LOG = LoggerFactory.getLogger(DisconfDynamicDsCallback.class);
	
	private IDataSourceProvider dsProvider;

	public IDataSourceProvider getDsProvider() {
		return dsProvider;
	}

	public void setDsProvider(IDataSourceProvider dsProvider) {
		this.dsProvider = dsProvider;
		// Injecting the provider triggers the first load, so reload can only log an error until a
		// provider has been set.
		refreshConfig();
	}

	@Override
	public void reload() throws Exception {
		LOG.info("DisconfDynamicDsCallback called! dynamicdsconfigs_schemas.xml has changed!");
		refreshConfig();
	}
	
	public void refreshConfig(){
		try {
			try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("dynamicdsconfigs_schemas.xml")) {
				String result = IOUtils.toString(in, "UTF-8");
				dsProvider.refreshByConfig(result);	
			}
		} catch (Exception e) {
			LOG.error("刷新配置文件dynamicdsconfigs_schemas.xml失败!", e);
		}
	}
	
}
