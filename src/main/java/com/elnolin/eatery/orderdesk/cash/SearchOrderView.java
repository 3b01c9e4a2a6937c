/*
 * Searches the cached seats by code and lists the matches page by page in a fixed grid of reusable
 * seat cells sized from the screen width. confirmInput filters into seats, loadSeatData sets the
 * page count, and fillSeatData copies one page into the cells. initSeatStatus then asks the order
 * service for seat statuses on a background thread and applies them on the UI thread. seats,
 * pageNo and pageCount are shared between these steps; moveToPage only shifts pageNo and refills
 * from the current seats.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.SeatItem;
import com.elnolin.eatery.orderdesk.common.ProgressBox;
import com.elnolin.eatery.orderdesk.util.DisplayMetricsUtil;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SearchOrderView extends AbstractSearchView
{
/**
 * Fixed row count; one page holds SEAT_ROW_NUM times SEAT_NUM_PER_ROW cells.
 */
private static final int SEAT_ROW_NUM = 2;
	
	
	private List<SeatItem> seatItems;
	
	private List<Seat> seats;
	private int SEAT_NUM_PER_ROW = 6;
	
	private int pageCount = 1;
	private int pageNo = 1;

	private IOrderPoService orderPoService;
	private TableLayout seatGridView;
	private ProgressBox progressBox;
	private IExceptionHandler exceptionHandler;
	private SeatBook seatBook;
	
	public SearchOrderView(OrderPoApplication application,MainActivity context,LayoutInflater inflater,SeatBook seatBook)
	{
		super(application,context,inflater,SEAT_SEARCH);
		this.seatBook = seatBook;
		this.orderPoService = this.platform.getBeanFactory().getBean(IOrderPoService.class);
		this.progressBox = application.getMainBoxRegister().getProgressBox();
		// At 1024 pixels wide, (1024-480)/90 = 6 seats per row by integer division, so 12 cells
		// per page.
		SEAT_NUM_PER_ROW = (DisplayMetricsUtil.getScreenWidth()-480)/90;
		init();
	}

	public void initMainView()
	{
		super.initMainView();
		seatGridView = (TableLayout)searchView.findViewById(R.id.seat_grid_view);
		initSeatView();
		seatBook.addSearchOrderView(searchView);
	}
	
	private void initSeatView()
	{
		seatItems = new ArrayList<SeatItem>();
		for(int i=0;i<SEAT_ROW_NUM;i++)
		{
			TableRow row = new TableRow(context);
			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,140);
			row.setLayoutParams(rowParams);
			for(int j=0;j<SEAT_NUM_PER_ROW;j++)
			{
				SeatItem seatItem = new SeatItem(seatBook,inflater);
				// Cells start hidden until a search result fills them.
				seatItem.setVisibility(View.INVISIBLE);
				row.addView(seatItem.getSeatView());
				seatItems.add(seatItem);
			}
			this.seatGridView.addView(row);
		}
	}
	@Override
	public void confirmInput()
	{
		if(inputValidated())
		{
			String keyword = String.valueOf(searchTxt.getText());
			this.seats = getSeatBySearch(keyword);
			loadSeatData();
		}
	}
	
	/**
	 * Returns null when the cache has no seats, else the seats whose code contains the keyword,
	 * case-sensitively; a seat with a null code never matches.
	 */
	List<Seat> getSeatBySearch(String keyword)
	{
		List<Seat> seats = cacheService.getAllSeats();
		if(seats==null || seats.isEmpty())
		{
			return null;
		}
		else
		{
			List<Seat> list = new ArrayList<Seat>();
			for(int i=0;i<seats.size();i++)
			{
				if(StringUtils.contains(seats.get(i).getCode(), keyword))
				{
					list.add(seats.get(i));
				}
			}
			return list;
		}
	}
	
	protected void moveToPage(int direction) 
	{
		// There is no bounds check here; refreshPageNoStatus hides prev on page 1 and next on the
		// last page.
		this.pageNo = this.pageNo + direction;
		fillSeatData();
	}
	
	/**
	 * Clears cells so short pages show no leftover seats and buildSeatItemMap skips the empty
	 * ones.
	 */
	private void resetSeatView()
	{
		for(int i=0;i<seatItems.size();i++)
		{
			seatItems.get(i).setVisibility(View.INVISIBLE);
			seatItems.get(i).setSeat(null);
		}
	}
	
	/**
	 * Pages of one grid of cells (12 at width 1024), rounded up: 25 seats then give 3 pages. With no results the page bar still shows
	 * "1/1", and both buttons are hidden because pageNo equals 1 and equals pageCount.
	 */
	private void loadSeatData()
	{
		resetSeatView();
		if(seats!=null && seats.size()>0)
		{
			int pageSize = seatItems.size();
			if(seats.size() % pageSize==0)
			{
				this.pageCount = seats.size()/pageSize;
			}
			else
			{
				this.pageCount = seats.size()/pageSize + 1;
			}
			this.pageNo=1;
			fillSeatData();
		}
		else
		{
			this.pageCount = 1;
			this.pageNo=1;
			refreshPageNoStatus();
		}
	}
	
	private void fillSeatData()
	{
		resetSeatView();
		refreshPageNoStatus();
		// With 12 cells per page, for page 3 of 25 seats, seat 24 goes into cell 0.
		int pageSize = seatItems.size();
		// limit is the smaller of the page end and the list size, so the last page stops at the
		// final seat.
		int limit = pageNo*pageSize < seats.size()?pageNo*pageSize:seats.size();
		for(int i=(pageNo-1)*pageSize;i<limit;i++)
		{
			int index = i - (pageNo-1)*pageSize;
			SeatItem seatItem = seatItems.get(index);
			seatItem.initWithSeatData(seats.get(i));
		}
		// Statuses are fetched only after the cells hold their seats, since they are matched by
		// the seat ids in the cells.
		initSeatStatus();
	}
	
	private void refreshPageNoStatus()
	{
		showPageNoContainer();
		if(pageNo == 1)
		{
			prevBtn.setVisibility(View.INVISIBLE);
		}
		else
		{
			prevBtn.setVisibility(View.VISIBLE);
		}
		if(pageNo == pageCount) nextBtn.setVisibility(View.INVISIBLE);
		else nextBtn.setVisibility(View.VISIBLE);
		setPageNoInfo(pageNo + "/" + pageCount);
	}
	
	/**
	 * The service call runs off the UI thread. The map is built inside the UI-thread callback, so
	 * statuses land on whichever seats are in the cells when the reply arrives. Statuses for seats
	 * that are not on the page are dropped.
	 */
	public void initSeatStatus()
	{
			ThreadUtils.run(new Runnable()
			{
				public void run() 
				{
					progressBox.show();
					final List<SeatStatus> seatStatus = orderPoService.getSeatStatus();
					context.runOnUiThread(new Runnable()
					{
						public void run() 
						{
							// With a null or empty reply the cells keep their current status and
							// only the progress box is hidden.
							if(seatStatus!=null && seatStatus.size()>0)
							{
								Map<String,SeatItem> seatItemMap = buildSeatItemMap();
								for(SeatStatus status : seatStatus)
								{
									SeatItem seatItem = seatItemMap.get(status.getId());
									if(seatItem != null)
									{
										seatItem.refreshWithSeatStatus(status);
									}
								}
							}
							progressBox.hide();
						}});
					
				}}, exceptionHandler);
	}
	
	/**
	 * Resets each cell's status before mapping, so statuses from an earlier page don't persist;
	 * empty cells are left out.
	 */
	private Map<String,SeatItem> buildSeatItemMap()
	{
		Map<String,SeatItem> seatItemMap = new HashMap<String, SeatItem>();
		for(int i=0;i<seatItems.size();i++)
		{
			seatItems.get(i).resetStatus();
			if(seatItems.get(i).getSeat()!=null)
			{
				seatItemMap.put(seatItems.get(i).getSeat().getId(), seatItems.get(i));
			}
		}
		return seatItemMap;
	}
	
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		// Cells are cleared on every show or hide, so reopening the search starts with an empty
		// grid.
		resetSeatView();
	}

	@Override
	protected void cancelSearch()
	{
		this.setVisibility(View.INVISIBLE);
		this.seatBook.showSeatView();
	}
}
