/*
 * Builds SQL text with ? placeholders for IN queries, inserts, updates by key and deletes. Table
 * and column names are inserted verbatim, so they must already be valid identifiers. Values are
 * always left to placeholders, bound in the same order as the columns given.
 */
package com.galnovex.iuap.persistence.jdbc.framework.util;

/**
 * 拼出带占位符的SQL.
 */
public class SQLHelper {

    /** SELECT * (或给定的列) FROM table WHERE column in (?,...) */
    public static String createSQLIn(String table, String column, int count, String... selectColumns) {
        // A null or empty selectColumns selects "*"; otherwise the names are joined with commas.
        String columns = selectColumns == null || selectColumns.length == 0 ? "*" : String.join(",", selectColumns);
        return "SELECT " + columns + " FROM " + table + " WHERE " + createInPart(count, column);
    }

    /** DELETE FROM table WHERE column in (?,...) */
    public static String createDeleteIn(String table, String column, int count) {
        return "DELETE FROM " + table + " WHERE " + createInPart(count, column);
    }

    /** column in (?,...) */
    public static String createInPart(int count, String column) {
        // Adds count placeholders; for example, count 3 on "id" gives "id in (?,?,?)", and count 0
        // gives "id in ()".
        StringBuilder builder = new StringBuilder(column).append(" in (");
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.append(")").toString();
    }

    public static String getInsertSQL(String table, String[] columns) {
        // For example, table T with columns [A,B] gives "INSERT INTO T (A,B) VALUES (?,?)".
        StringBuilder builder = new StringBuilder("INSERT INTO ").append(table).append(" (")
                .append(String.join(",", columns)).append(") VALUES (");
        for (int i = 0; i < columns.length; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.append(")").toString();
    }

    /** 主键是最后一个占位符 */
    public static String getUpdateSQL(String table, String[] columns, String pkColumn) {
        StringBuilder builder = new StringBuilder("UPDATE ").append(table).append(" SET ");
        for (int i = 0; i < columns.length; i++) {
            // For example, columns [A,B] with key ID give "UPDATE T SET A=?,B=? WHERE ID=?".
            builder.append(i == 0 ? "" : ",").append(columns[i]).append("=?");
        }
        return builder.append(" WHERE ").append(pkColumn).append("=?").toString();
    }

    public static String getDeleteSQL(String table, String[] whereColumns) {
        StringBuilder builder = new StringBuilder("DELETE FROM ").append(table).append(" WHERE ");
        for (int i = 0; i < whereColumns.length; i++) {
            // Several where columns are joined with AND; for example, [A,B] gives "DELETE FROM T
            // WHERE A=? AND B=?".
            builder.append(i == 0 ? "" : " AND ").append(whereColumns[i]).append("=?");
        }
        return builder.toString();
    }
}
