/*
 * Holds one data-source definition: a bean name, its connection Properties and a data-source type.
 * The constructor normalizes the url property in place, so readers of getDbProps see a plain JDBC
 * url.
 */
package com.galnovex.iuap.dynamicds.parser;

import java.util.Properties;

import org.apache.commons.codec.binary.Base64;

public class BeanConfigEntity {
	
	private String beanName;
	
	private Properties dbProps;
	
	private EnumDataSourceType dataSourceType;
	
	/**
	 * @param beanName
	 * @param dbProps
	 * @param dataSourceType
	 */
	public BeanConfigEntity(String beanName, Properties dbProps,EnumDataSourceType dataSourceType) {
		super();
		this.beanName = beanName;
		this.dbProps = dbProps;
		this.dataSourceType = dataSourceType;
		//对url进行解码
		String url = this.dbProps.getProperty("url");
		if(-1==url.indexOf("://")){
			url = new String(Base64.decodeBase64(url));
			this.dbProps.setProperty("url", url);
		}
	}
	public String getBeanName() {
		return beanName;
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(this.getBeanName());
		sb.append(", type:").append(this.getDataSourceType()).append(", connConf:").append(this.getDbProps());
		return sb.toString();
	}
	public EnumDataSourceType getDataSourceType() {
		return dataSourceType;
	}
	public Properties getDbProps() {
		return dbProps;
	}
	
	

}
