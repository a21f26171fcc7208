/*
 * Element and attribute names of the dynamic data-source XML, shared by the parsers that read and
 * write it. Relations live under dynamicdsconfig/datasources/datasource, connection settings under
 * configs/config, and schema elements carry the tenant attributes.
 */
package com.galnovex.iuap.dynamicds.parser;

public class DsConfigConstants {
	public static final String DOC_ROOTELE = "dynamicdsconfig";
	public static final String DOC_DATASOURCES = "datasources";
	public static final String DOC_DSELE = "datasource";
	public static final String DOC_CFGSELE = "configs";
	public static final String DOC_CFGELE = "config";
	public static final String DOC_SCHEMAELE = "schema";
	public static final String NODE_ATTR_ID = "id";
	public static final String NODE_ATTR_TYPE = "type";
	public static final String NODE_ATTR_NAME = "name";
	/**
	 * Holds "false" for relations written by getInitConfig and "true" for those added at runtime.
	 */
	public static final String NODE_ATTR_DYNAMIC = "dynamic";
	public static final String NODE_ATTR_TENANT = "tenant";
	public static final String NODE_ATTR_SHOWNAME = "showname";
	public static final String NODE_ATTR_APP = "app";
	public static final String NODE_ATTR_BUSINESS = "business";
	public static final String NODE_ATTR_DFT = "dft";
	
	
}
