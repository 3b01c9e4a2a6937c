/*
 * Card-service result for a search, adding the list of matched card details to the inherited code
 * and message.
 */
package com.elnolin.card.bo;

import com.elnolin.eatery.vo.CardDetail;
import java.util.List;

/**
 * 查卡结果
 */
public class CardClientManagerFindCardResult extends CardClientManagerResult {

	/** 查到的卡 */
	private List<CardDetail> data;

	public List<CardDetail> getData() {
		return data;
	}

	public void setData(List<CardDetail> data) {
		this.data = data;
	}
}
