/*
 * Accumulates SQL text in call order without adding separators, so newInstance("select
 * *").append(" from T").getSql() gives "select * from T".
 */
package com.elnolin.embed.support;

/**
 * 完整的查询语句.
 */
public class SqlQueryBuilder {
    private final StringBuilder sql = new StringBuilder();

    public static SqlQueryBuilder newInstance(String sql) {
        return new SqlQueryBuilder().append(sql);
    }

    public SqlQueryBuilder append(String sql) {
        this.sql.append(sql);
        return this;
    }

    public String getSql() {
        return sql.toString();
    }
}
