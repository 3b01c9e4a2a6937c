/*
 * View object grouping one Area with a list of Seat objects; the setter stores the list it is
 * given and the getter returns that same list.
 */
package com.elnolin.eatery.vo;

import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Seat;
import java.util.List;

/**
 * 区域及其座位
 */
public class AreaSeatVO {

	/** 区域 */
	private Area area;

	/** 座位 */
	private List<Seat> seats;

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public List<Seat> getSeats() {
		return seats;
	}

	public void setSeats(List<Seat> seats) {
		this.seats = seats;
	}
}
