/*
 * Shows the cached taste options as selectable items inside the menu data view and keeps the
 * chosen ones in selectedTastes. The constructor passes the component to ThreadUtils.run. The do*
 * hooks load the tastes, inflate the layout, attach it to menuDataView and add one LargeMultItem
 * per taste. refreshWithTaste marks items from a comma-separated string without telling orderOper.
 * addDicItem and removeDicItem change the selection and send all of it, joined by commas, to
 * orderOper, which must be set first.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.AbstractViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.LargeMultItem;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TasteBook extends AbstractViewComponent
{
	private Platform platform;
	private OrderPoApplication application;
	private ICacheService cacheService;
	
	private List<LargeMultItem> multItems = new ArrayList<LargeMultItem>();
	private List<DicItem> tastes = null;
	/**
	 * Created in doInitData, so the selection methods rely on that hook having run; its order
	 * follows the selection calls.
	 */
	private List<DicItem> selectedTastes;
	
	private LayoutInflater inflater;
	
	private View tasteView;
	private LinearLayout tasteList;
	private FrameLayout menuDataView;
	
	private OrderOper orderOper;
	
	private IExceptionHandler exceptionHandler;
	
	public TasteBook(OrderPoApplication application,LayoutInflater inflater,FrameLayout menuDataView)
	{
		this.application = application;
		this.platform = this.application.getPlatform();
		this.inflater = inflater;
		this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
		this.menuDataView = menuDataView;
		this.exceptionHandler = this.application.getExceptionHandler();
		ThreadUtils.run( this,exceptionHandler);
	}

	@Override
	protected void doInitData()
	{
		tastes = cacheService.getTastes();
		selectedTastes = new ArrayList<DicItem>();
	}

	@Override
	protected void doLoadView() 
	{
		tasteView = inflater.inflate(R.layout.cash_taste, null);
		tasteList = (LinearLayout)tasteView.findViewById(R.id.taste_list);
	}

	@Override
	protected void doInitView() 
	{
		menuDataView.addView(tasteView);
	}

	@Override
	protected void doRefreshViewWithData() 
	{
		// One item is added per cached taste; with no tastes the list stays empty.
		if(tastes!=null && tastes.size()>0)
		{
			for(int i=0;i<tastes.size();i++)
			{
				LargeMultItem tasteItem = new LargeMultItem(application,inflater,this,tastes.get(i));
				multItems.add(tasteItem);
				tasteList.addView(tasteItem.getMultView());
			}
		}
	}
	
	/**
	 * Example: "hot,sweet" splits into two names and selects each item whose name equals one of
	 * them exactly; " sweet" with a leading space would not match. selectedTastes then follows
	 * item order, not the string's order.
	 */
	public void refreshWithTaste(String taste)
	{
		resetSelectStatus();
		if(StringUtils.isNotBlank(taste))
		{
			String[] tasteArr = taste.split(",");
			for(int i=0;i<multItems.size();i++)
			{
				if(isContain(tasteArr,multItems.get(i).getDicItem().getName()))
				{
					multItems.get(i).setSelected(true);
					selectedTastes.add(multItems.get(i).getDicItem());
				}
			}
		}
	}
	
	public void removeDicItem(DicItem dicItem)
	{
		// List.remove drops the first equal entry; if the item was not selected nothing is
		// removed, but the joined string is still sent.
		selectedTastes.remove(dicItem);
		String tasteStr = listToString(selectedTastes);
		this.orderOper.selectTaste(tasteStr);
	}
	
	public void addDicItem(DicItem dicItem)
	{
		// There is no duplicate check, so adding an already selected item lists its name twice.
		selectedTastes.add(dicItem);
		String tasteStr = listToString(selectedTastes);
		this.orderOper.selectTaste(tasteStr);
	}
	
	public void resetSelectStatus()
	{
		selectedTastes.clear();
		if(multItems != null)
		{
			for(int i=0;i<multItems.size();i++)
			{
				multItems.get(i).setSelected(false);
			}
		}
	}
	
	/**
	 * Exact, case-sensitive match against each split part.
	 */
	private boolean isContain(String[] arr,String str)
	{
		boolean flag = false;
		for(int i=0;i<arr.length;i++)
		{
			if(arr[i].equals(str))
			{
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Joins names with commas: [hot, sweet] gives "hot,sweet"; a null or empty list gives "".
	 */
	private String listToString(List<DicItem> tastes)
	{
		String result="";
		if(tastes!=null && tastes.size()>0)
		{
			for(int i=0;i<tastes.size();i++)
			{
				if(i != 0) result+=",";
				result+=tastes.get(i).getName();
			}
		}
		return result;
	}

	public void doVisibility(int visibility) 
	{
		tasteView.setVisibility(visibility);
	}

	public OrderOper getOrderOper() {
		return orderOper;
	}

	public void setOrderOper(OrderOper orderOper) {
		this.orderOper = orderOper;
	}
	
}
