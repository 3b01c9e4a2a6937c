/*
 * Collects where-clause fragments with their positional arguments, and order-by terms, then
 * renders them as strings without the WHERE or ORDER BY keyword. Each comparison adds a "column op
 * ?" fragment and appends its value, converted by EntityMapper.toArg, to args. getArgs therefore
 * lists values in the same order as the placeholders that compare produced in getWhere. Fragments
 * are joined with "and". Raw fragments from addSql are wrapped in parentheses, so an "or" inside
 * one does not bind across its neighbours.
 */
package com.elnolin.embed;

import com.elnolin.eatery.helper.EntityMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件: 各条件以 and 连接, 值作为参数(?)传入; 列名为大写字段名(MENUID).
 */
public class QueryBuilder {
    private final List<String> conditions = new ArrayList<>();
    /**
     * Holds one entry per compare call, in call order. IS NULL conditions and addSql fragments add
     * no entry here.
     */
    private final List<String> args = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();

    public static QueryBuilder newInstance() {
        return new QueryBuilder();
    }

    /**
     * 等于; 值为 null 时为 IS NULL.
     */
    public QueryBuilder eq(String column, Object value) {
        // SQL "column = NULL" never matches, so a null value becomes IS NULL and no argument is
        // added.
        if (value == null) {
            conditions.add(column + " IS NULL");
            return this;
        }
        return compare(column, "=", value);
    }

    public QueryBuilder ge(String column, Object value) {
        return compare(column, ">=", value);
    }

    public QueryBuilder le(String column, Object value) {
        return compare(column, "<=", value);
    }

    /**
     * 直接加一段条件语句(带括号与其他条件相与).
     */
    public QueryBuilder addSql(String sql) {
        conditions.add("(" + sql + ")");
        return this;
    }

    public QueryBuilder orderByAsc(String column) {
        orders.add(column + " ASC");
        return this;
    }

    public QueryBuilder orderByDesc(String column) {
        orders.add(column + " DESC");
        return this;
    }

    private QueryBuilder compare(String column, String op, Object value) {
        // No spaces are placed around the operator: eq("MENUID", x) yields "MENUID=?".
        conditions.add(column + op + "?");
        args.add(EntityMapper.toArg(value));
        return this;
    }

    /**
     * where 语句(不含 WHERE), 无条件时为 null.
     */
    public String getWhere() {
        if (conditions.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String condition : conditions) {
            // The separator goes before every fragment except the first: eq(A, 1).ge(B, 2) gives
            // "A=? and B>=?".
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(condition);
        }
        return sb.toString();
    }

    public String[] getArgs() {
        // Returns a new array on each call, so conditions added later do not appear in an array
        // already returned.
        return args.toArray(new String[0]);
    }

    /**
     * order by 语句(不含 ORDER BY), 无排序时为 null.
     */
    public String getOrderBy() {
        if (orders.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String order : orders) {
            // Call order sets sort priority: orderByDesc(A).orderByAsc(B) gives "A DESC, B ASC".
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(order);
        }
        return sb.toString();
    }
}
