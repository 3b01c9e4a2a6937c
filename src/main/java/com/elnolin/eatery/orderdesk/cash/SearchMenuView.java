/*
 * Searches the cached menus by a typed keyword and shows the matches page by page in a fixed grid
 * of reusable menu cells. The grid is built once from the screen width. confirmInput filters the
 * cache into menus, loadMenuData works out the page count, and fillMenuData copies one page of
 * menus into the cells and then overlays order counts from the menu book's instances. menus,
 * pageNo and pageCount are shared between these steps, and moveToPage only shifts pageNo and
 * refills from the current menus.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.AbstractMenuItem;
import com.elnolin.eatery.orderdesk.cash.item.CashMenuItem;
import com.elnolin.eatery.orderdesk.util.DisplayMetricsUtil;
import com.elnolin.eatery.work.bo.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 菜谱搜索界面
 */
public class SearchMenuView extends AbstractSearchView
{
	
	private List<CashMenuItem> menuItems;
	
	/**
	 * Null when the cache has no menus, otherwise the possibly empty match list from
	 * getMenuBySearch; paging reads it.
	 */
	private List<Menu> menus;//符合条件数据
	
	private int pageCount = 1;
	private int pageNo = 1;
	private int COL_NUM = 5;
	private List<Instance> instances;
	
	private MenuBook menuBook;
	
	private TableLayout menuGridView;
	
	public SearchMenuView(OrderPoApplication application,MainActivity context,LayoutInflater inflater,MenuBook menuBook)
	{
		super(application,context,inflater,MENU_SEARCH);
		this.menuBook = menuBook;
		// Columns come from the screen width: at 1024 pixels, (1024-520)/100 = 5 by integer
		// division, so 10 cells over the two rows.
		COL_NUM = (DisplayMetricsUtil.getScreenWidth() - 520)/100;
		init();
	}
	
	public void initMainView()
	{
		super.initMainView();
		menuGridView = (TableLayout)searchView.findViewById(R.id.menu_grid_view);
		initMenuView();
		menuBook.addSearchMenuView(searchView);
	}
	
	private void initMenuView()
	{
		// The grid holds 2 rows of COL_NUM cells. fillMenuData fills up to all of these cells per
		// page, by list position.
		menuItems = new ArrayList<CashMenuItem>();
		
		for(int i=0;i<2;i++)
		{
			TableRow row = new TableRow(context);
			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,140);
			row.setLayoutParams(rowParams);
			for(int j=0;j<COL_NUM;j++)
			{
				CashMenuItem menuItem = new CashMenuItem(application,context,menuBook,inflater,AbstractMenuItem.TYPE_GRID);
				row.addView(menuItem.getMenuView());
				menuItems.add(menuItem);
			}
			this.menuGridView.addView(row);
		}
	}
	
	/**
	 * Clearing every cell keeps a short last page from showing stale dishes, and leaves empty
	 * cells with no menu so buildMenuItemMap skips them.
	 */
	private void resetMenuView()
	{
		for(int i=0;i<menuItems.size();i++)
		{
			menuItems.get(i).setVisibility(View.INVISIBLE);
			menuItems.get(i).setMenu(null);
		}
	}

	@Override
	public void confirmInput() 
	{
		if(inputValidated())
		{
			String keyword = String.valueOf(searchTxt.getText());
			menus = getMenuBySearch(keyword);
			loadMenuData();
		}
	}

	@Override
	protected void moveToPage(int direction) 
	{
		// There is no bounds check here; refreshPageNoStatus hides prev on page 1 and next on the
		// last page.
		this.pageNo = this.pageNo + direction;
		fillMenuData();
	}
	
	/**
	 * Returns null when the cache holds no menus, else the menus whose spell or code contains the
	 * keyword. StringUtils.contains is case-sensitive and returns false when either side is null,
	 * so a menu missing one field can still match on the other.
	 */
	private List<Menu> getMenuBySearch(String keyword)
	{
		List<Menu> menus = cacheService.getAllMenus();
		if(menus == null || menus.isEmpty())
		{
			return null;
		}
		else
		{
			List<Menu> list = new ArrayList<Menu>();
			for(int i=0;i<menus.size();i++)
			{
				Menu menu = menus.get(i);
				if(StringUtils.contains(menu.getSpell(), keyword) || StringUtils.contains(menu.getCode(), keyword))
				{
					list.add(menu);
				}
			}
			return list;
		}
	}
	
	private void loadMenuData()
	{
		// The page bar is hidden first and only shown again by fillMenuData, so a search with no
		// matches leaves it hidden and all cells cleared.
		hidePageNoContainer();
		if(menus!=null && menus.size()>0)
		{
			// Pages of one grid of cells, rounded up: with 10 cells, 23 menus give 3 pages, 20 give 2.
			int pageSize = menuItems.size();
			if(menus.size()%pageSize==0)
			{
				this.pageCount = menus.size()/pageSize;
			}
			else
			{
				this.pageCount = menus.size()/pageSize + 1;
			}
			this.pageNo=1;
			fillMenuData();
		}
		else
		{
			resetMenuView();
			this.pageCount = 1;
			this.pageNo=1;
		}
	}
	
	private void fillMenuData()
	{
		resetMenuView();
		refreshPageNoStatus();
		// With 10 cells, for page 3 of 23 menus, items 20..22 go into cells 0..2.
		int pageSize = menuItems.size();
		// limit is the smaller of the page end and the list size, so the last page stops at the
		// final menu.
		int limit = pageNo*pageSize < menus.size()?pageNo*pageSize:menus.size();
		for(int i=(pageNo-1)*pageSize;i<limit;i++)
		{
			int index = i - (pageNo-1)*pageSize;
			CashMenuItem menuItem = menuItems.get(index);
			Menu menu = menus.get(i);
			menuItem.initWithMenuData(menu);
		}
		// Counts go on only after the cells hold their menus, because they are matched by the menu
		// ids now in the cells.
		initMenuOrderStatus();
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
	 * Shows how much of each visible menu is already ordered. The map step clears every cell's
	 * count, then each instance that is not cancelled and whose menu is on this page adds its num,
	 * so several instances of one menu sum through repeated addOrderNum calls. Instances for menus
	 * on other pages are ignored.
	 */
	public void initMenuOrderStatus()
	{
		instances = menuBook.getInstances();
		Map<String,CashMenuItem> menuItemMap = buildMenuItemMap();
		if(instances!=null && instances.size()>0)
		{
			for(Instance instance : instances)
			{
				CashMenuItem menuItem = menuItemMap.get(instance.getMenuId());
				if(menuItem != null && instance.getStatus() != Instance.STATUS_CANCEL)
				{
					menuItem.addOrderNum(instance.getNum());
				}
			}
		}
	}
	
	/**
	 * Zeroes each cell's total and hides its number before mapping, so counts from an earlier page
	 * never carry over. Empty cells are left out, and if two cells share a menu id only the later
	 * one is mapped.
	 */
	private Map<String,CashMenuItem> buildMenuItemMap()
	{
		Map<String,CashMenuItem> menuItemMap = new HashMap<String, CashMenuItem>();
		for(int i=0;i<menuItems.size();i++)
		{
			menuItems.get(i).setTotalNum(0.0);
			menuItems.get(i).hideOrderNum();
			if(menuItems.get(i).getMenu()!=null)
			{
				menuItemMap.put(menuItems.get(i).getMenu().getId(), menuItems.get(i));
			}
		}
		return menuItemMap;
	}

	
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		// Cells are cleared on every show or hide, so reopening the search starts with an empty
		// grid.
		resetMenuView();
	}

	@Override
	protected void cancelSearch() 
	{
		this.setVisibility(View.INVISIBLE);
		this.menuBook.setVisibility(View.VISIBLE);
	}
}
