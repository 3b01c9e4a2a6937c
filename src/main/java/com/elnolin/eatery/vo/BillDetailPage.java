package com.elnolin.eatery.vo;

import com.elnolin.embed.vo.BillDetail;
import java.util.List;

/**
 * 账单分页
 */
public class BillDetailPage {

	/** 当前页 */
	private int pageNo;

	/** 总页数 */
	private int pageCount;

	/** 总记录数 */
	private int totalCount;

	/** 账单 */
	private List<BillDetail> records;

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

	public List<BillDetail> getRecords() {
		return records;
	}

	public void setRecords(List<BillDetail> records) {
		this.records = records;
	}
}
