/*
 * Holds one page of query results with the total row count, and derives the number of pages from
 * that count and the page size.
 */
package com.elnolin.embed;

import java.util.List;

/**
 * 分页结果
 */
public class Page<T> {
    private List<T> records;
    private int totalCount;
    private int pageSize;

    public Page(List<T> records, int totalCount, int pageSize) {
        this.records = records;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
    }

    public List<T> getRecords() {
        return records;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageCount() {
        // Ceiling division: 21 rows at pageSize 10 gives (21 + 9) / 10 = 3 pages, and 20 rows
        // gives exactly 2. A zero or negative pageSize yields 0 instead of dividing by zero.
        return pageSize <= 0 ? 0 : (totalCount + pageSize - 1) / pageSize;
    }
}
