package com.galnovex.iuap.dynamicds.ds;

/**
 * Name under which DataSourceUtils logs the creation and destruction of data sources.
 */
public class DefaultDataSourceProvider {
}
