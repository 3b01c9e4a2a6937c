/*
 * View object bundling four related records for one membership card: the Card, its KindCard, the
 * Customer and the merchant Member. Each is set and read on its own, so any of them may still be
 * null when a caller reads it.
 */
package com.elnolin.eatery.vo;

import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.Customer;
import com.elnolin.card.bo.KindCard;
import com.elnolin.eatery.security.bo.Member;

/**
 * 会员卡详情：卡，卡类型，会员，商户
 */
public class CardDetail {

	/** 会员卡 */
	private Card card;

	/** 卡类型 */
	private KindCard kindCard;

	/** 会员 */
	private Customer customer;

	/** 商户 */
	private Member member;

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public KindCard getKindCard() {
		return kindCard;
	}

	public void setKindCard(KindCard kindCard) {
		this.kindCard = kindCard;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}
}
