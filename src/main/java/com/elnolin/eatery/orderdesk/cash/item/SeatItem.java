/*
 * Represents one table tile on the cash screen, showing the seat name, the advised number and live
 * counts of people, prints and orders. A Seat supplies the fixed name and advised number through
 * initDataView. A later SeatStatus drives refreshWithSeatStatus, which stores the status code and
 * picks which of two views is visible and which background the container gets. Clicks go to
 * SeatBook.seatItemSelect, while setSelected and resetStatus change only this tile's own views.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.SeatBook;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class SeatItem implements IViewItem {

	private OrderPoApplication application;
	private ExceptionHandler exceptionHandler;

	private SeatBook seatBook;
	private View seatView;
	private LinearLayout seatContainer;
	private LinearLayout seatPeopleView;

	private TextView seatNameTxt;
	private ImageView isPrintImg;

	private TextView peopleCountTxt;
	private TextView printCountTxt;
	private TextView orderNumTxt;
	private TextView adviceCountTxt;

	private Button seatBtn;

	private Seat seat; // 关联保存的Seat对象

	/**
	 * Starts at 1, the same value resetStatus restores. refreshWithSeatStatus overwrites it with
	 * any code it receives, even one it has no layout for, and getStatus returns it as is.
	 */
	private short status = 1; // 桌台状态

	/**
	 * The seat is assigned before init because init reads its name and advised number right away,
	 * so seatData must not be null.
	 */
	public SeatItem(OrderPoApplication application, SeatBook seatBook, LayoutInflater inflater, Seat seatData) {
		this.application = application;
		this.exceptionHandler = this.application.getExceptionHandler();

		this.initParameters(seatBook, inflater);

		this.seat = seatData;

		this.init();
		this.initButtonEvent();
	}

	/**
	 * Builds the views and the click handler without a Seat and skips init, so the tile shows
	 * layout defaults until initWithSeatData supplies a seat.
	 */
	public SeatItem(SeatBook seatBook, LayoutInflater inflater) {
		this.initParameters(seatBook, inflater);

		this.initButtonEvent();
	}

	/**
	 * Shared by both constructors. It inflates the tile with no parent and caches every child
	 * view, so later updates need no further lookups.
	 */
	private void initParameters(SeatBook seatBook, LayoutInflater inflater) {
		this.seatBook = seatBook;
		this.seatView = inflater.inflate(R.layout.cash_seat_item, null);

		this.seatContainer = (LinearLayout) this.seatView.findViewById(R.id.seat_container);
		this.seatPeopleView = (LinearLayout) this.seatView.findViewById(R.id.seat_people_view);
		this.seatNameTxt = (TextView) this.seatView.findViewById(R.id.seat_name);
		this.isPrintImg = (ImageView) this.seatView.findViewById(R.id.img_is_print);

		this.peopleCountTxt = (TextView) this.seatView.findViewById(R.id.txt_people_count);
		this.printCountTxt = (TextView) this.seatView.findViewById(R.id.txt_print_count);
		this.orderNumTxt = (TextView) this.seatView.findViewById(R.id.txt_order_num);
		this.adviceCountTxt = (TextView) this.seatView.findViewById(R.id.txt_advice_count);

		this.seatBtn = (Button) this.seatView.findViewById(R.id.seat_btn);
	}

	@Override
	public void init() {
		this.initDataView();
	}

	@Override
	public void itemSelect() {
		this.seatBook.seatItemSelect(this);
	}

	public void initButtonEvent() {
		this.seatBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelect();
			}
		}, this.exceptionHandler));
	}

	/**
	 * Status 2 copies the three counts from seatStatus and shows the print icon only when the
	 * print count is above zero. Status 1 zeroes the counts and uses the unopened background.
	 * Status 3 hides the container and shows the people view without touching the counts. Any
	 * other code is stored but changes no view.
	 */
	public void refreshWithSeatStatus(SeatStatus seatStatus) {

		this.status = seatStatus.getStatus();

		if (seatStatus.getStatus() == 2) {
			this.peopleCountTxt.setText(String.valueOf(seatStatus.getPeopleCount()));
			this.printCountTxt.setText(String.valueOf(seatStatus.getPrintCount()));
			this.orderNumTxt.setText(String.valueOf(seatStatus.getOrderNum()));

			this.seatContainer.setBackgroundResource(R.drawable.btn_item_table);
			this.seatContainer.setVisibility(View.VISIBLE);
			this.seatPeopleView.setVisibility(View.INVISIBLE);

			if (seatStatus.getPrintCount() > 0) {
				this.isPrintImg.setVisibility(View.VISIBLE);
			} else {
				this.isPrintImg.setVisibility(View.INVISIBLE);
			}

		} else if (seatStatus.getStatus() == 1) {
			this.peopleCountTxt.setText("0");
			this.printCountTxt.setText("0");
			this.orderNumTxt.setText("0");

			this.seatContainer.setBackgroundResource(R.drawable.btn_item_table_unopen);
			this.seatContainer.setVisibility(View.VISIBLE);
			this.seatPeopleView.setVisibility(View.INVISIBLE);

			this.isPrintImg.setVisibility(View.INVISIBLE);
		} else if (seatStatus.getStatus() == 3) {
			this.seatContainer.setVisibility(View.INVISIBLE);
			this.seatPeopleView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 根据seat对象初始化Item位置与桌台数量/人数信息
	 * 
	 * @param seat
	 */
	public void initWithSeatData(Seat seat) {
		// Unlike the constructor that takes a seat, this also makes the tile visible once it is
		// filled.
		this.seat = seat;

		this.initDataView();
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the counts to "0" and hides the print icon, but leaves the container background and
	 * the status field untouched. The advised number is shown after a slash, so 4 becomes "/4".
	 */
	private void initDataView() {
		String seatName = this.seat.getName();
		this.resizeSeatNameTxtSize(seatName);
		this.seatNameTxt.setText(seatName);

		this.adviceCountTxt.setText("/" + this.seat.getAdviseNum());

		this.peopleCountTxt.setText("0");

		this.printCountTxt.setText("0");

		this.orderNumTxt.setText("0");

		this.isPrintImg.setVisibility(View.INVISIBLE);
	}

	public void setSelected(boolean selected) {
		if (selected) {
			this.seatBtn.setBackgroundResource(R.drawable.btn_item_selected);
		} else {
			this.seatBtn.setBackgroundResource(0);
		}
	}

	/**
	 * Returns the tile to status 1 in one step: zero counts, unopened background, container shown
	 * and people view hidden, with the selection background on the button cleared as well.
	 */
	public void resetStatus() {
		this.status = 1;

		this.orderNumTxt.setText("0");
		this.peopleCountTxt.setText("0");
		this.printCountTxt.setText("0");

		this.seatContainer.setBackgroundResource(R.drawable.btn_item_table_unopen);
		this.seatContainer.setVisibility(View.VISIBLE);
		this.seatPeopleView.setVisibility(View.INVISIBLE);

		this.seatBtn.setBackgroundResource(0);

		this.isPrintImg.setVisibility(View.INVISIBLE);
	}

	public View getSeatView() {
		return seatView;
	}

	public Seat getSeat() {
		return seat;
	}

	public void setSeat(Seat seat) {
		this.seat = seat;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	@Override
	public void setVisibility(int status) {
		this.seatView.setVisibility(status);
	}

	/**
	 * 判断桌台名称长度，调整文字大小，防止显示不全
	 */
	private void resizeSeatNameTxtSize(String seatName) {

		// The name length picks the text size: up to 4 characters get 14, 5 to 9 get 12, and 10 or
		// more get 8. For example, a 6-character name gets 12.
		if (seatName.length() < 5) {
			this.seatNameTxt.setTextSize(14);
		} else if (4 < seatName.length() && seatName.length() < 10) {
			this.seatNameTxt.setTextSize(12);
		} else {
			this.seatNameTxt.setTextSize(8);
		}

	}
}
