/*
 * One page of members from a paged query, with the total page count and the members on this page.
 */
package com.elnolin.card.vo;

import com.elnolin.card.bo.Customer;
import java.util.List;

/**
 * 会员分页
 */
public class CustomerPage {

	/** 总页数 */
	private int pageCount;

	/** 会员列表 */
	private List<Customer> records;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<Customer> getRecords() {
		return records;
	}

	public void setRecords(List<Customer> records) {
		this.records = records;
	}
}
