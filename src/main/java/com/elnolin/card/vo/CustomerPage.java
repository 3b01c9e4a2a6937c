package com.elnolin.card.vo;

import com.elnolin.card.bo.Customer;
import java.util.List;

/**
 * 会员分页
 */
public class CustomerPage {

	/** 当前页 */
	private int pageNo;

	/** 总页数 */
	private int pageCount;

	/** 总记录数 */
	private int totalCount;

	/** 会员列表 */
	private List<Customer> records;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<Customer> getRecords() {
		return records;
	}

	public void setRecords(List<Customer> records) {
		this.records = records;
	}
}
