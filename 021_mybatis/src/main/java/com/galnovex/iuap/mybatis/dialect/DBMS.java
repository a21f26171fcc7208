/*
 * Enumerates three database kinds: MySQL, Oracle and PostgreSQL.
 */
package com.galnovex.iuap.mybatis.dialect;

public enum DBMS {
    MYSQL,ORACLE,POSTGRESQL
}
