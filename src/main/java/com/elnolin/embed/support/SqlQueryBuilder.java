package com.elnolin.embed.support;

import com.elnolin.eatery.helper.EntityMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 完整的查询语句及其参数(?).
 */
public class SqlQueryBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> params = new ArrayList<>();

    public static SqlQueryBuilder newInstance(String sql) {
        return new SqlQueryBuilder().append(sql);
    }

    public SqlQueryBuilder append(String sql) {
        this.sql.append(sql);
        return this;
    }

    public SqlQueryBuilder addParam(Object value) {
        params.add(EntityMapper.toArg(value));
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getParams() {
        return params.toArray(new String[0]);
    }
}
