/*
 * Card-service result for one card, adding a single card detail to the inherited code and message.
 */
package com.elnolin.card.bo;

import com.elnolin.eatery.vo.CardDetail;

/**
 * 取卡结果
 */
public class CardClientManagerGetCardResult extends CardClientManagerResult {

	/** 卡信息 */
	private CardDetail data;

	public CardDetail getData() {
		return data;
	}

	public void setData(CardDetail data) {
		this.data = data;
	}
}
