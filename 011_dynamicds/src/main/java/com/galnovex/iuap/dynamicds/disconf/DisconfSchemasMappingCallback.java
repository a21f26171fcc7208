/*
 * Reads the classpath resource schema-mapping.xml as UTF-8 text and passes it to the injected
 * schemas provider's refreshByConfig. This happens once on injection and again on every reload
 * from the config client. Errors while reading or refreshing are only logged.
 */
package com.galnovex.iuap.dynamicds.disconf;

import com.galnovex.iuap.disconf.client.common.annotations.DisconfUpdateService;
import com.galnovex.iuap.disconf.client.common.update.IDisconfUpdate;
import com.galnovex.iuap.dynamicds.schemas.ISchemasProvider;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 配置文件本地更新回调类
 */
@DisconfUpdateService(confFileKeys = { "schema-mapping.xml" })
public class DisconfSchemasMappingCallback implements IDisconfUpdate {
	private static final Logger LOG = LoggerFactory.getLogger(DisconfSchemasMappingCallback.class);
	
	private ISchemasProvider schemasProvider;

	public ISchemasProvider getSchemasProvider() {
		return schemasProvider;
	}

	public void setSchemasProvider(ISchemasProvider schemasProvider) {
		this.schemasProvider = schemasProvider;
		refreshConfig();
	}

	@Override
	public void reload() throws Exception {
		LOG.info("DisConfigUpdateCallback called! schema-mapping.xml has changed!");
		refreshConfig();
	}
	
	public void refreshConfig(){
		try {
			String result;
			try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("schema-mapping.xml")) {
				// The text is read in full and the stream closed before the provider is called, so
				// the provider never runs while the resource is still open.
				result = IOUtils.toString(in, "UTF-8");
			}
			schemasProvider.refreshByConfig(result);	
		} catch (Exception e) {
			LOG.error("刷新配置文件schema-mapping.xml失败!", e);
		}
	}
	
}
