package com.galnovex.iuap.dynamicds.parser;

/**
 * Pool type named by the type attribute of a config element.
 */
public enum EnumDataSourceType {
	TOMCAT_JDBC, DRUID;

	/**
	 * The type for an attribute value such as "druid" or "tomcat_jdbc" (any case); TOMCAT_JDBC when
	 * the config has no type (as those DynamicDsConfigParser.addDsRelationEle writes, with
	 * tomcat-jdbc pool settings); null when none matches.
	 */
	public static EnumDataSourceType getEnum(String type) {
		if (type == null || type.trim().isEmpty()) {
			return TOMCAT_JDBC;
		}
		for (EnumDataSourceType value : values()) {
			if (value.name().equalsIgnoreCase(type)) {
				return value;
			}
		}
		return null;
	}
}
