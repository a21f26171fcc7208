package com.galnovex.iuap.disconf.client.common.update;

/**
 * Callback run when a watched configuration file changes.
 */
public interface IDisconfUpdate {

	void reload() throws Exception;
}
