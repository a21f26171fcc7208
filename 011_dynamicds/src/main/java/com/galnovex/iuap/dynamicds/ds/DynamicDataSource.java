package com.galnovex.iuap.dynamicds.ds;

import com.galnovex.iuap.context.InvocationInfoProxy;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.datasource.AbstractDataSource;

/**
 * 按当前租户路由的数据源: each connection comes from the data source that the provider maps the
 * invocation's tenant (and account, parameter "accnum") to; without a tenant or a mapping, from the
 * default data source. Fetched data sources are kept in resolvedDataSources until the provider
 * removes one there before destroying it.
 */
public class DynamicDataSource extends AbstractDataSource {

	private DataSource defaultTargetDataSource;

	private IDataSourceProvider dataSourceProvider;

	private final Map<String, DataSource> resolvedDataSources = new ConcurrentHashMap<String, DataSource>();

	public void setDefaultTargetDataSource(DataSource defaultTargetDataSource) {
		this.defaultTargetDataSource = defaultTargetDataSource;
	}

	public void setDataSourceProvider(IDataSourceProvider dataSourceProvider) {
		this.dataSourceProvider = dataSourceProvider;
	}

	public Map<String, DataSource> getResolvedDataSources() {
		return resolvedDataSources;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return determineTargetDataSource().getConnection();
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		return determineTargetDataSource().getConnection(username, password);
	}

	protected DataSource determineTargetDataSource() throws SQLException {
		String tenant = InvocationInfoProxy.getTenantid();
		String dsName = StringUtils.isBlank(tenant) ? null
				: dataSourceProvider.findTenantDataSource(tenant, InvocationInfoProxy.getParameter("accnum"));
		if (dsName == null) {
			return defaultTargetDataSource;
		}
		DataSource dataSource = resolvedDataSources.get(dsName);
		if (dataSource == null) {
			try {
				dataSource = dataSourceProvider.fetchDataSource(dsName);
			} catch (Exception e) {
				throw new SQLException("can not fetch datasource " + dsName, e);
			}
			resolvedDataSources.put(dsName, dataSource);
		}
		return dataSource;
	}
}
