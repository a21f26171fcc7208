/*
 * Marker interface with no methods, implemented by MySqlParser.
 */
package com.galnovex.iuap.mybatis.parser;

public interface SqlParser {

}
