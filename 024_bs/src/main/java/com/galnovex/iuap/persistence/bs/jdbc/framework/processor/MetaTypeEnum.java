/*
 * Pairs each metadata type name with a label and a Java class, and maps JDBC type codes onto a
 * subset of those constants. Several constants share one label and class: CLOB, ID, MEMO and
 * String all carry java.lang.String, and BLOB and IMAGE both carry the label "BLOB" with
 * SerialBlob.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.processor;

import java.sql.Types;

public enum MetaTypeEnum {
	BigDecimal("java.math.BigDecimal", java.math.BigDecimal.class),
	BigInteger("java.math.BigInteger", java.math.BigInteger.class),
	BLOB("BLOB", javax.sql.rowset.serial.SerialBlob.class),
	Boolean("java.lang.Boolean", java.lang.Boolean.class),
	CLOB("java.lang.String", java.lang.String.class),
	CUSTOM("java.lang.String", java.lang.String.class),
	Date("java.util.Date", java.util.Date.class),
	DateBegin("java.util.Date", java.util.Date.class),
	DateEnd("java.util.Date", java.util.Date.class),
	DateTime("java.util.Date", java.util.Date.class),
	Double("java.lang.Double", java.lang.Double.class),
	ID( "java.lang.String", java.lang.String.class),
	IMAGE("BLOB", javax.sql.rowset.serial.SerialBlob.class),
	Integer("java.lang.Integer", java.lang.Integer.class),
	LiteralDate("java.util.Date", java.util.Date.class),
	MEMO("java.lang.String", java.lang.String.class),
	Money("java.math.BigDecimal", java.math.BigDecimal.class),
	MULTILANGTEXT( "java.lang.String", java.lang.String.class),
	String("java.lang.String", java.lang.String.class),
	Time("java.util.Date", java.util.Date.class);
	
	private String clzName;
	private Class clz;

	MetaTypeEnum(String clzName,Class clz){
		this.clz = clz;
		this.clzName = clzName;
	}
	
	public String  getClzName() {
		return clzName;
	}

	public Class getClz() {
		return clz;
	}
	
	/**
	 * Returns the label rather than the constant name, so constants that share a label print
	 * identically.
	 */
	@Override
	public String toString(){
		return this.clzName;
	}
	
	/**
	 * Only Integer, BigDecimal, Date or String is ever returned. For example, Types.BIGINT gives
	 * Integer, Types.TIMESTAMP gives Date, and an unlisted code such as Types.DOUBLE falls to the
	 * default, String.
	 */
	public static MetaTypeEnum getEnumType(int sqlType){
		switch(sqlType){
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.BIT:
		case Types.TINYINT:
			return Integer;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return BigDecimal;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return Date;
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
			return String;
		default:
			return String;
		}
	}
}
