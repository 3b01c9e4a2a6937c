/*
 * Drives the dish picker on the cash order screen. It lists top-level kinds, opens sub kinds, and
 * pages the chosen kind's dishes through a fixed set of reusable cells shown either as a grid or
 * as a list. kindMenuSelect or codeOrder sets menus, loadMenuData sizes the pager, and
 * fillMenuData binds one page; after that, order counts from the shared instances list are
 * recomputed for kinds, sub kinds and cells. Adding a dish is passed to the mediator as an
 * order_bill_command notification. doLoadView and doInitView must run before any data load or
 * paging, because the widgets and cells are created there; sold-out records arrive by message and
 * are applied on the UI thread.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elnolin.eatery.Constants;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.orderdesk.AbstractViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.AbstractMenuItem;
import com.elnolin.eatery.orderdesk.cash.item.CashMenuItem;
import com.elnolin.eatery.orderdesk.cash.item.KindMenuItem;
import com.elnolin.eatery.orderdesk.cash.popup.AddCustomInstanceBox;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.orderdesk.util.DisplayMetricsUtil;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.IMessageListener;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.mvc.Mediator;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IMenuBalanceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

/**
 * 点单页面
 */
public class MenuBook extends AbstractViewComponent implements IMessageListener {
	/**
	 * Grid rows stay at four, and the constructor replaces the column count using the screen
	 * width. initMenuView builds exactly ROW_NUM by COLUMN_NUM grid cells, so both values must be
	 * settled before the view is built.
	 */
	private int ROW_NUM = 4;
	private int COLUMN_NUM = 4;
	/**
	 * This default of 16 holds only until the constructor recomputes it from the screen width;
	 * switching the style sets it to the active style's cell count.
	 */
	private int MENU_NUM_PER_PAGE = ROW_NUM * COLUMN_NUM;
	private MainActivity context;
	private GestureDetector gestureDetector;

	/** 菜谱区域，即点餐面板 */
	private View menuBookView;
	/** 分类菜谱面板 */
	private LinearLayout parentKindMenuContainer;

	/** 子分类菜谱面板 */
	private LinearLayout subKindMenuContainer;
	private TableLayout menuGridView;
	private TableLayout menuListView;

	/** 分类菜谱滚动面板 */
	private ScrollView parentKindMenuScrollView;

	/** 子分类菜谱滚动面板 */
	private ScrollView subKindMenuScrollView;

	/** 点餐面板所在的容器 */
	private FrameLayout menuDataView;

	/** 菜品显示区域 */
	private FrameLayout menuView;

	/** 用于放置菜品搜索页面 */
	private FrameLayout menuViewContainer;
	private TextView kindMenuTitleTxt;
	private TextView pageNoTxt;

	private Button prevBtn;
	private Button nextBtn;
	private Button customBtn;
	/** 搜索按钮 */
	private Button searchBtn;
	/** 菜品样式切换 */
	private Button switchMenuTypeBtn;

	/**
	 * The kind whose dishes are being paged. initParentKindMenuData sets it to the first top-level
	 * kind. After that, kindMenuSelect moves it only to a kind without children, clearing the old
	 * selection first.
	 */
	private KindMenuItem currentKindMenuItem;

	private List<KindMenu> pKindMenus;
	private List<KindMenu> sKindMenus;

	/**
	 * Top-level items are created on each initParentKindMenuData call and then kept. Sub-kind
	 * items are rebuilt whenever a kind with children is chosen, and their views are recycled
	 * through kindMenuItemPool.
	 */
	private List<KindMenuItem> parentKindMenuItems = new ArrayList<KindMenuItem>();
	private List<KindMenuItem> sKindMenuItems = new ArrayList<KindMenuItem>();
	private Map<String, KindMenuItem> parentkindMenuItemMap = new HashMap<String, KindMenuItem>();
	private Map<String, KindMenuItem> subKindMenuItemMap = new HashMap<String, KindMenuItem>();
	/**
	 * This is not a list of its own: it points at menuGridItems or menuListItems, whichever style
	 * is shown. Every paging, reset, price and status loop works through it, so cells of the
	 * hidden style are never touched.
	 */
	private List<CashMenuItem> menuItems = new ArrayList<CashMenuItem>();
	private List<CashMenuItem> menuGridItems = new ArrayList<CashMenuItem>();
	private List<CashMenuItem> menuListItems = new ArrayList<CashMenuItem>();
	/** 对象池，用于获取二级分类的界面对象 */
	private Stack<KindMenuItem> kindMenuItemPool = new Stack<KindMenuItem>();

	/**
	 * The dishes being paged, either those of the current kind or the code matches from codeOrder.
	 * fillMenuData reads one slice of this list per pageNo.
	 */
	private List<Menu> menus;

	/**
	 * Page numbers are 1-based. pageNo stays between 1 and pageCount only because
	 * refreshPageNoStatus hides prev on page 1 and next on the last page; moveToPage itself
	 * applies the step without a check.
	 */
	private int pageCount = 1;
	private int pageNo = 1;
	
	/**菜品沽清记录*/
	private Map<String, MenuBalance> menuIdMenuBalanceMap = new HashMap<String, MenuBalance>();
	private PermissionBox permissionBox;

	/**
	 * Takes its services from the application and the platform, registers itself for messages,
	 * then sizes the grid from the screen width. It creates no views; doLoadView and doInitView do
	 * that.
	 */
	public MenuBook(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater, FrameLayout menuDataView) {
		super();
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;

		this.menuDataView = menuDataView;

		cacheService = this.platform.getBeanFactory().getBean(
				ICacheService.class);
		mediator = this.application.getMvcRegister().getMediator();
		exceptionHandler = this.application.getExceptionHandler();
		permissionBox = this.application.getMainBoxRegister()
				.getPermissionBox();
		menuBalanceService = this.platform.getBeanFactory().getBean(
				IMenuBalanceService.class);
		// Registration happens before any view exists. A message that arrives this early only
		// fills menuIdMenuBalanceMap, because menuItems is still an empty list.
		this.application.getListenerRegister().registListener(this);

		// Example: a screen width of 1280 gives (1280 - 600) / 100 = 6 after the int cast, so a
		// page holds 4 * 6 = 24 dishes.
		COLUMN_NUM = (int) ((DisplayMetricsUtil.getScreenWidth() - 600) / 100);
		MENU_NUM_PER_PAGE = ROW_NUM * COLUMN_NUM;
	}

	@Override
	protected void doInitData() {

	}

	/**
	 * Inflates the layout and looks up every widget. The search view is created with this
	 * component passed in. Button handlers are wired last, once every button field has been
	 * assigned.
	 */
	@Override
	protected void doLoadView() {
		menuBookView = inflater.inflate(R.layout.cash_menu_book, null);
		parentKindMenuScrollView = (ScrollView) menuBookView
				.findViewById(R.id.parent_scroll_view);
		subKindMenuScrollView = (ScrollView) menuBookView
				.findViewById(R.id.sub_scroll_view);

		parentKindMenuContainer = (LinearLayout) menuBookView
				.findViewById(R.id.parent_kind_menu);
		subKindMenuContainer = (LinearLayout) menuBookView
				.findViewById(R.id.sub_kind_menu);
		menuGridView = (TableLayout) menuBookView
				.findViewById(R.id.menu_grid_view);

		menuViewContainer = (FrameLayout) menuBookView
				.findViewById(R.id.menu_view_container);
		menuView = (FrameLayout) menuBookView
				.findViewById(R.id.menu_view);
		searchMenuView = new SearchMenuView(application, context, inflater,
				this);
		kindMenuTitleTxt = (TextView) menuBookView
				.findViewById(R.id.txt_kind_menu_title);
		pageNoTxt = (TextView) menuBookView.findViewById(R.id.txt_page_no);
		prevBtn = (Button) menuBookView.findViewById(R.id.btn_prev);
		nextBtn = (Button) menuBookView.findViewById(R.id.btn_next);
		customBtn = (Button) menuBookView.findViewById(R.id.btn_custom);
		searchBtn = (Button) menuBookView.findViewById(R.id.btn_search_scan);
		switchMenuTypeBtn = (Button) menuBookView
				.findViewById(R.id.btn_switch_style);
		menuListView = (TableLayout) menuBookView
				.findViewById(R.id.menu_list_view);
		gestureDetector = new GestureDetector(context, new GestureListener());

		initButtonEvent();
	}

	/**
	 * Attaches the inflated panel and then builds the cells. This needs menuGridView and
	 * menuListView, which doLoadView has already looked up.
	 */
	@Override
	protected void doInitView() {
		menuDataView.addView(menuBookView);
		initMenuView();
	}

	@Override
	protected void doRefreshViewWithData() {
		initParentKindMenuData();
	}

	/**
	 * Creates every dish cell up front, all hidden: ROW_NUM by COLUMN_NUM grid cells and a fixed 8
	 * by 2 set of list cells. Paging then only rebinds data and never creates views. The grid
	 * starts as the active set, which matches isMenuGridType starting as true.
	 */
	private void initMenuView() {
		for (int row = 0; row < ROW_NUM; row++) {
			TableRow tableRow = new TableRow(context);
			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, 140);
			tableRow.setLayoutParams(rowParams);
			for (int column = 0; column < COLUMN_NUM; column++) {
				final CashMenuItem menuItem = new CashMenuItem(application,
						context, this, inflater,AbstractMenuItem.TYPE_GRID);
				menuItem.setVisibility(View.INVISIBLE);
				tableRow.addView(menuItem.getMenuView());
				menuGridItems.add(menuItem);
			}
			menuGridView.addView(tableRow);
		}

		for (int row = 0; row < 8; row++) {
			TableRow tableRow = new TableRow(context);
			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(440, 65);
			tableRow.setLayoutParams(rowParams);
			for (int column = 0; column < 2; column++) {
				final CashMenuItem menuItem = new CashMenuItem(application,
						context, this, inflater,AbstractMenuItem.TYPE_LIST);
				menuItem.setVisibility(View.INVISIBLE);
				menuListItems.add(menuItem);
				tableRow.addView(menuItem.getMenuView());
			}
			menuListView.addView(tableRow);
		}

		menuItems = menuGridItems;
	}

	public void initDataView() {
		refreshViewWithData();
	}

	/**
	 * Paging and custom-dish clicks go through OnClickListenerProxy with the exception handler.
	 * The search and style buttons use plain listeners.
	 */
	private void initButtonEvent() {
		prevBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						moveToPage(-1);
					}
				}, exceptionHandler));

		nextBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						moveToPage(1);
					}
				}, exceptionHandler));

		customBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCustomBox();
					}
				}, exceptionHandler));

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchMenu();
			}
		});

		switchMenuTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchMenuStyle();
			}
		});
	}

	/**
	 * 菜谱视图切换(方格视图/列表视图)
	 */
	private void switchMenuStyle() {
		// Flips isMenuGridType and points menuItems at the other cell set. Example: with a 4 by 6
		// grid, 40 dishes fill 2 pages of 24; after switching to the 16-cell list they fill 3
		// pages.
		if (isMenuGridType) {
			isMenuGridType = false;
			menuItems = menuListItems;
			menuGridView.setVisibility(View.INVISIBLE);
			menuListView.setVisibility(View.VISIBLE);
		} else {
			isMenuGridType = true;
			menuItems = menuGridItems;
			menuGridView.setVisibility(View.VISIBLE);
			menuListView.setVisibility(View.INVISIBLE);
		}
		// A page holds as many dishes as the active style has cells; the dishes are paged again
		// from page 1. The other set is hidden along with its table.
		MENU_NUM_PER_PAGE = menuItems.size();
		loadMenuData();
	}

	/**
	 * 扫码点餐
	 */
	public void startOrder(String code) {
		codeOrder(code);
	}

	/**
	 * 菜品扫码/输码点餐
	 * 
	 * @param code
	 */
	private void codeOrder(String code) {
		// Nothing changes when the cache has no dishes or the code is blank. Otherwise every dish
		// whose code equals the given one is collected.
		List<Menu> allMenus = cacheService.getAllCustomerMenus();
		if (allMenus != null && allMenus.size() > 0
				&& StringUtils.isNotBlank(code)) {
			resetMenuView();
			menus = new ArrayList<Menu>();
			for (int i = 0; i < allMenus.size(); i++) {
				if (allMenus.get(i).getCode().equals(code)) {
					menus.add(allMenus.get(i));
				}
			}
			// A single match is bound straight into the first cell and selected through
			// itemSelect, with the pager set to 1/1. Zero or several matches go through
			// loadMenuData: no match leaves an empty page, and several are paged normally.
			if (menus.size() == 1) {
				pageCount = 1;
				pageNo = 1;
				refreshPageNoStatus();
				CashMenuItem menuItem = menuItems.get(0);
				menuItem.initWithMenuData(menus.get(0));
				menuItem.itemSelect();
				// The status refresh is done by hand here because this path skips fillMenuData,
				// which does it otherwise.
				initParentKindMenuOrderStatus();
				initSubKindMenuOrderStatus();
				initMenuOrderStatus();
			} else {
				loadMenuData();
			}
		}
	}

	/**
	 * 翻页
	 * 
	 * @param step
	 */
	private void moveToPage(int step) {
		// Every cell is hidden and cleared before filling, because fillMenuData only rebinds the
		// cells the new page uses. Without this, dishes left over from a fuller page would stay
		// shown.
		pageNo += step;
		resetMenuView();
		fillMenuData();
	}

	/**
	 * 搜索菜品
	 */
	private void searchMenu() {
		// The search view takes the place of the dish area; doVisibility switches back.
		this.menuView.setVisibility(View.INVISIBLE);
		this.searchMenuView.setVisibility(View.VISIBLE);
	}

	private SearchMenuView searchMenuView;

	/**
	 * 展示自定义菜品添加框，未开单时提示开单
	 */
	private void showCustomBox() {
		// A custom dish can only be added to an open order. With no open order, confirming the
		// message box hides it and asks the permission box to validate "ORDERBEGIN" against the
		// order bill.
		if (getOrderBill().getCurrentOrder() != null) {
			AddCustomInstanceBox addCustomInstanceBox = application
					.getMainBoxRegister().getAddCustomInstanceBox();
			addCustomInstanceBox.init(this);
			addCustomInstanceBox.show();
		} else {
			final MessageBox messageBox = application.getMainBoxRegister()
					.getMessageBox();
			messageBox
			.init(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.click_menu_when_no_order_tip));
			messageBox
					.setConfirmButtonEvent(new OnClickListenerProxy(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									messageBox.hide();
								     permissionBox.init(getOrderBill());
								     permissionBox.validatePermission("ORDERBEGIN");
									
								}
							}, exceptionHandler));
			messageBox.show();
		}
	}

	/**
	 * 添加自定义菜品
	 * 
	 * @param customMenu
	 */
	public void addCustomInstance(CustomMenuVO customMenu) {
		// Nothing is added here. The mediator receives an "order_bill_command" notification with
		// the dish as its body and the last argument naming the operation; the two methods below
		// follow the same pattern, and the suit one sends no body.
		this.mediator.sendNotification("order_bill_command", customMenu,
				"addCustomInstance");
	}

	/**
	 * 添加普通菜品
	 */
	public void addNormalInstance(Instance instance) {
		this.mediator.sendNotification("order_bill_command", instance,
				"addNormalInstance");
	}

	/**
	 * 添加套餐菜品
	 */
	public void addSuitInstance() {
		this.mediator.sendNotification("order_bill_command", null,
				"addSuitInstance");
	}

	/**
	 * 初始化分类菜谱数据
	 */
	private void initParentKindMenuData() {
		// Each call appends new top-level items to the container, the list and the map without
		// clearing them. When there is at least one kind, the first becomes current and goes to
		// kindMenuSelect, which shows either its sub kinds or its dishes; when there is none, the
		// panels stay empty.
		pKindMenus = cacheService.getParentKindMenu();
		if (pKindMenus != null && pKindMenus.size() > 0) {
			for (int i = 0; i < pKindMenus.size(); i++) {
				KindMenuItem kindMenuItem = new KindMenuItem(application, this,
						inflater);
				kindMenuItem.initWithKindMenu(pKindMenus.get(i));
				parentKindMenuContainer.addView(kindMenuItem.getKindMenuView());
				// 缓存一级分类
				parentKindMenuItems.add(kindMenuItem);
				parentkindMenuItemMap.put(pKindMenus.get(i)
						.getId(), kindMenuItem);
			}
			// 显示第一个一级分类为当前选中的一级分类
			currentKindMenuItem = parentKindMenuItems.get(0);
			currentKindMenuItem.setSelected(true);
			kindMenuTitleTxt.setText(currentKindMenuItem.getKindMenu()
					.getName());
			kindMenuSelect(currentKindMenuItem);
		}
	}

	/**
	 * 初始化二级分类菜谱数据,对象池(ObjectPool模式做缓存)
	 * 
	 * @param parentKindMenuId
	 */
	private void initSubKindMenuData(String parentKindMenuId) {
		// Earlier sub-kind items go back to the pool first, so the pop below reuses them. A pooled
		// item is re-bound by initWithKindMenu before it is shown again.
		resetSubKindMenuData();
		sKindMenus = cacheService.getKindMenuByParentId(parentKindMenuId);
		if (sKindMenus != null && sKindMenus.size() > 0) {
			for (int i = 0; i < sKindMenus.size(); i++) {
				KindMenuItem kindMenuItem = null;
				if (!kindMenuItemPool.isEmpty()) {
					kindMenuItem = kindMenuItemPool.pop();
				} else {
					kindMenuItem = new KindMenuItem(application, this, inflater);
				}
				kindMenuItem.initWithKindMenu(sKindMenus.get(i));
				subKindMenuContainer.addView(kindMenuItem.getKindMenuView());
				sKindMenuItems.add(kindMenuItem);
				subKindMenuItemMap.put(kindMenuItem.getKindMenu().getId(),
						kindMenuItem);
			}
			// Counts are applied only after the map holds the new items, because
			// initSubKindMenuOrderStatus reads subKindMenuItemMap.
			initSubKindMenuOrderStatus();
		}
	}

	/**
	 * 重置二级分类菜谱数据
	 */
	private void resetSubKindMenuData() {
		// The lists are cleared before the views, so the status methods never reach an item that
		// is back in the pool. Each child view's tag must be its KindMenuItem, as the cast
		// expects.
		sKindMenuItems.clear();
		subKindMenuItemMap.clear();
		int count = subKindMenuContainer.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View view = subKindMenuContainer.getChildAt(i);
				KindMenuItem kindMenuItem = (KindMenuItem) view.getTag();
				kindMenuItemPool.push(kindMenuItem);
			}
			subKindMenuContainer.removeAllViews();
		}
	}

	/**
	 * 分类选择
	 * 
	 * @param kindMenuItem
	 */
	public void kindMenuSelect(KindMenuItem kindMenuItem) {
		// 是否存在子分类
		if (kindMenuItem.getKindMenu().getHasChildren()) {
			// A kind with children only opens its sub-kind list; the current kind, the title and
			// the dishes stay as they were.
			parentKindMenuScrollView.setVisibility(View.INVISIBLE);
			subKindMenuScrollView.setVisibility(View.VISIBLE);
			initSubKindMenuData(kindMenuItem.getKindMenu().getId());
		} else {
			// A kind without children, whether top-level or sub, becomes current. The top-level
			// list is shown again, the old selection is cleared, and the kind's dishes are paged
			// from page 1.
			parentKindMenuScrollView.setVisibility(View.VISIBLE);
			subKindMenuScrollView.setVisibility(View.INVISIBLE);
			if (currentKindMenuItem != null) {
				currentKindMenuItem.setSelected(false);
			}
			currentKindMenuItem = kindMenuItem;
			currentKindMenuItem.setSelected(true);
			kindMenuTitleTxt.setText(currentKindMenuItem.getKindMenu()
					.getName());
			menus = cacheService.getCustomerMenusByKindMenuId(currentKindMenuItem
					.getKindMenu().getId());
			loadMenuData();
		}
	}

	/**
	 * Example: page 2 of 3 shows both buttons and the text 2/3. With a single page both buttons
	 * are hidden and the text reads 1/1.
	 */
	private void refreshPageNoStatus() {
		if (pageNo == 1) {
			prevBtn.setVisibility(View.INVISIBLE);
		} else {
			prevBtn.setVisibility(View.VISIBLE);
		}
		if (pageNo == pageCount) {
			nextBtn.setVisibility(View.INVISIBLE);
		} else {
			nextBtn.setVisibility(View.VISIBLE);
		}

		pageNoTxt.setText(new StringBuilder().append(pageNo).append("/")
				.append(pageCount).toString());
	}

	/**
	 * Stores the order lines that all status methods share. Top-level counts are always refreshed;
	 * sub-kind counts only while the sub-kind list is the one shown.
	 */
	public void refreshMenuOrderStatus(List<Instance> instances) {
		this.instances = instances;
		if (parentKindMenuScrollView.getVisibility() == View.VISIBLE) {
			initParentKindMenuOrderStatus();
		} else {
			initParentKindMenuOrderStatus();
			initSubKindMenuOrderStatus();
		}
		initMenuOrderStatus();
	}

	/**
	 * 加载菜品数据
	 */
	private void loadMenuData() {
		// pageCount is the dish count divided by the page size, rounded up. Example: 37 dishes at
		// 16 per page gives 37 % 16 = 5, so 37 / 16 + 1 = 3 pages. With no dishes the pager reads
		// 1/1 and every cell stays hidden from the reset.
		resetMenuView();
		if (menus != null && menus.size() > 0) {
			if (menus.size() % MENU_NUM_PER_PAGE == 0) {
				pageCount = menus.size() / MENU_NUM_PER_PAGE;
			} else {
				pageCount = menus.size() / MENU_NUM_PER_PAGE + 1;
			}

			pageNo = 1;
			fillMenuData();
		} else {
			pageCount = 1;
			pageNo = 1;
			refreshPageNoStatus();
		}
	}

	/**
	 * Binds the slice of menus for pageNo into cells starting at index 0. Example: page 3 at 16
	 * per page with 37 dishes gives limit = min(48, 37) = 37, so dishes 32 to 36 go into cells 0
	 * to 4. menus must be non-null and pageNo at least 1.
	 */
	private void fillMenuData() {
		refreshPageNoStatus();
		int limit = 0;
		if (pageNo * MENU_NUM_PER_PAGE < menus.size()) {
			limit = pageNo * MENU_NUM_PER_PAGE;
		} else {
			limit = menus.size();
		}
		for (int i = (pageNo - 1) * MENU_NUM_PER_PAGE; i < limit; i++) {
			int index = i - (pageNo - 1) * MENU_NUM_PER_PAGE;
			CashMenuItem menuItem = menuItems.get(index);
			menuItem.initWithMenuData(menus.get(i));
		}
		// Counts are recomputed after binding because they are matched against the dish each cell
		// now holds.
		initParentKindMenuOrderStatus();
		initSubKindMenuOrderStatus();
		initMenuOrderStatus();
	}

	/**
	 * Each active cell is hidden and has its dish set to null; cells of the hidden style are left
	 * alone.
	 */
	private void resetMenuView() {
		for (int i = 0; i < menuItems.size(); i++) {
			menuItems.get(i).setVisibility(View.INVISIBLE);
			menuItems.get(i).setMenu(null);
		}
	}

	/**
	 * Only cells of the active style are repriced.
	 */
	public void refreshMenuPrice() {
		for (int i = 0; i < menuItems.size(); i++) {
			menuItems.get(i).initMenuPrice();
		}
	}

	/**
	 * 初始化菜品点单数据
	 */
	private void initMenuOrderStatus() {
		// Sums the quantity of non-cancelled lines for each dish id. Example: two lines of one
		// dish with quantities 1 and 2.5 show 3.5, and a shown dish with no lines shows 0. When
		// there are no lines at all, the cells keep their values and only the elapsed time is
		// logged.
		Long startTime = System.currentTimeMillis();
		if (instances != null && !instances.isEmpty()) {
			Map<String, Double> menuCountMap = new HashMap<String, Double>();
			for (Instance instance : instances) {
				if (instance.getStatus() == Instance.STATUS_CANCEL) {
					continue;
				}
				String menuId = instance.getMenuId();
				if (menuCountMap.containsKey(menuId)) {
					Double count = menuCountMap.get(menuId);
					count += instance.getNum();
					menuCountMap.put(menuId, count);
				} else {
					menuCountMap.put(menuId, instance.getNum());
				}
			}
			for (CashMenuItem menuItem : menuItems) {
				Menu menu = menuItem.getMenu();
				if (menu == null) {
					continue;
				}
				String menuId = menu.getId();
				if (menuCountMap.containsKey(menuId)) {
					menuItem.setNumToShow(menuCountMap.get(menuId));
				} else {
					menuItem.setNumToShow(0d);
				}
			}
			// The search view's counts are refreshed in the same pass, and only when there are
			// lines.
			searchMenuView.initMenuOrderStatus();
		}

		Long endTime = System.currentTimeMillis();
		Log.e("initMenuOrderStatus内部:", (endTime - startTime) + "ms");
	}

	/**
	 * 重置所有点单数目
	 */
	public void resetAllOrderNum() {
		// Calls only hideOrderNum on the active cells, whereas resetMenuOrderNum below also sets
		// each total to 0.
		for (CashMenuItem menuItem : menuItems) {
			menuItem.hideOrderNum();
		}
		initParentKindMenuOrderStatus();
		initSubKindMenuOrderStatus();
	}

	/**
	 * 重置点单信息
	 */
	public void resetMenuOrderNum() {
		for (int i = 0; i < menuItems.size(); i++) {
			menuItems.get(i).setTotalNum(0d);
			menuItems.get(i).hideOrderNum();
		}
		initParentKindMenuOrderStatus();
		initSubKindMenuOrderStatus();
	}

	/**
	 * 建立菜品的MenuId-->CashMenuItem映射Map
	 * 
	 * @return 建立的Map[Key=菜品的Id,V=CashMenuItem]
	 */
	private Map<String, CashMenuItem> buildMenuItemMap() {
		// Maps only the active cells that hold a dish. As a side effect it zeroes and hides every
		// active cell's count, so counts have to be set again afterwards to show.
		Map<String, CashMenuItem> menuItemMap = new HashMap<String, CashMenuItem>();
		for (int i = 0; i < menuItems.size(); i++) {
			menuItems.get(i).setTotalNum(0d);
			menuItems.get(i).hideOrderNum();
			if (menuItems.get(i).getMenu() != null) {
				menuItemMap
						.put(menuItems.get(i).getMenu().getId(), menuItems.get(i));
			}
		}
		return menuItemMap;
	}

	/**
	 * 初始化一级分类数据
	 */
	private void initParentKindMenuOrderStatus() {
		// Counts roll up to the top level: a line's kind is replaced by its parent when the parent
		// id is neither blank nor "0". Example: 2 of a dish in kind K2 whose parent is K1 adds 2
		// to K1. getKindMenuById must find every line's kind.
		resetKindMenuOrderStatus(parentKindMenuItems);

		// All top-level counts are reset first, so with no lines they all end up cleared.
		if (instances == null || instances.size() <= 0) {
			return;
		}
		// 获取点单
		List<Instance> tempInstances = instances;
		Map<String, Double> kindMenuCountMap = new HashMap<String, Double>();
		for (Instance instance : tempInstances) {
			if (instance.getStatus() == Instance.STATUS_CANCEL) {
				continue;
			}
			String kindMenuId = instance.getKindMenuId();
			KindMenu kindMenu = cacheService.getKindMenuById(instance
					.getKindMenuId());
			String parentId = kindMenu.getParentId();
			if (!StringUtils.isBlank(parentId) && !"0".equals(parentId)) {
				kindMenuId = parentId;
			}
			if (kindMenuCountMap.containsKey(kindMenuId)) {
				Double count = kindMenuCountMap.get(kindMenuId);
				count += instance.getNum();
				kindMenuCountMap.put(kindMenuId, count);
			} else {
				kindMenuCountMap.put(kindMenuId, instance.getNum());
			}
		}
		for (KindMenuItem kindMenuItem : parentKindMenuItems) {
			KindMenu kindMenu = kindMenuItem.getKindMenu();
			String kindMenuId = kindMenu.getId();
			if (kindMenuCountMap.containsKey(kindMenuId)) {
				kindMenuItem
						.setOrderNumToShow(kindMenuCountMap.get(kindMenuId));
			} else {
				kindMenuItem.resetKindMenuOrderNum();
			}
		}
	}

	/**
	 * 一级分类下所对应的二级分类点单数据初始化
	 */
	private void initSubKindMenuOrderStatus() {
		// Unlike the top level, lines are counted under their own kind id with no roll-up, and
		// each shown sub kind then gets its sum or 0. When no sub kinds are shown or there are no
		// lines, only the reset happens.
		resetKindMenuOrderStatus(sKindMenuItems);
		if (subKindMenuItemMap == null || subKindMenuItemMap.isEmpty()) {
			return;
		}

		if (instances == null || instances.size() <= 0) {
			return;
		}

		Map<String, Double> subKindMenuCountMap = new HashMap<String, Double>();
		List<Instance> tempInstances = instances;
		for (Instance instance : tempInstances) {
			if (instance.getStatus() == Instance.STATUS_CANCEL) {
				continue;
			}
			String kindMenuId = instance.getKindMenuId();
			if (subKindMenuCountMap.containsKey(kindMenuId)) {
				Double count = subKindMenuCountMap.get(kindMenuId);
				count += instance.getNum();
				subKindMenuCountMap.put(kindMenuId, count);
			} else {
				subKindMenuCountMap.put(kindMenuId, instance.getNum());
			}
		}

		for (Map.Entry<String, KindMenuItem> kvPair : subKindMenuItemMap.entrySet()) {
			String kindMenuId = kvPair.getKey();
			Double count = subKindMenuCountMap.get(kindMenuId);
			KindMenuItem kindMenuItem = subKindMenuItemMap.get(kindMenuId);
			if (kindMenuItem != null) {
				kindMenuItem.setOrderNumToShow(count != null ? count : 0d);
			}
		}
	}

	/**
	 * 重置分类点单信息
	 * 
	 * @param kindMenuItems
	 */
	private void resetKindMenuOrderStatus(List<KindMenuItem> kindMenuItems) {
		if (kindMenuItems == null || kindMenuItems.isEmpty()) {
			return;
		}
		for (int i = 0; i < kindMenuItems.size(); i++) {
			kindMenuItems.get(i).resetKindMenuOrderNum();
		}
	}

	@Override
	public void doVisibility(int visibility) {
		// Any visibility change first returns from search to the dish area, so the panel always
		// reopens on the dishes.
		this.searchMenuView.setVisibility(View.INVISIBLE);
		this.menuView.setVisibility(View.VISIBLE);
		this.menuBookView.setVisibility(visibility);
	}

	public void addSearchMenuView(View searchView) {
		this.menuViewContainer.addView(searchView);
	}

	public List<Instance> getInstances() {
		return instances;
	}

	public void setInstances(List<Instance> instances) {
		this.instances = instances;
	}

	/**
	 * Starts as true to match menuItems pointing at menuGridItems after initMenuView.
	 */
	private boolean isMenuGridType = true;
	private OrderBill orderBill;
	private OrderPoApplication application;
	private Platform platform;
	private LayoutInflater inflater;
	private ICacheService cacheService;
	private Mediator mediator;
	private ExceptionHandler exceptionHandler;
	/**
	 * The order lines read by every status method. setInstances and refreshMenuOrderStatus replace
	 * the reference rather than copy the list.
	 */
	private List<Instance> instances;
	private IMenuBalanceService menuBalanceService;

	public OrderBill getOrderBill() {
		return orderBill;
	}

	public void setOrderBill(OrderBill orderBill) {
		this.orderBill = orderBill;
	}

	/**
	 * Only logs flings to the left or right that pass Constants.FLING_MIN_DISTANCE and
	 * FLING_MIN_VELOCITY. Both callbacks return false, so the events are not consumed.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			Log.i("测试滑动事件", "按下");
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// 向左滑动
			if (e1.getX() - e2.getX() > Constants.FLING_MIN_DISTANCE && Math.abs(velocityX) > Constants.FLING_MIN_VELOCITY) {
				Log.i("测试滑动事件", "左边");
				// 向右滑动
			} else if (e2.getX() - e1.getX() > Constants.FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > Constants.FLING_MIN_VELOCITY) {
				Log.i("测试滑动事件", "右边");
			}
			return false;
		}
	}

	public SearchMenuView getSearchMenuView() {
		return searchMenuView;
	}

	// 刷新菜品沽清记录
	public void refreshMenuBalance() {
		// The map is rebuilt from scratch each time, so a dish with no current record gets no old
		// entry from getMenuBalance.
		menuIdMenuBalanceMap.clear();
		List<MenuBalance> menuBalances = menuBalanceService
				.getAllMenuBalances();
		// With no sold-out records left, every cell loses its sold-out mark below.
		if (menuBalances == null) {
			return;
		}
		for (MenuBalance menuBalance : menuBalances) {
			menuIdMenuBalanceMap.put(menuBalance.getMenuId(), menuBalance);
		}
		// Only active cells that hold a dish are updated; a dish without a record is passed null.
		for (CashMenuItem menuItem : menuItems) {
			Menu menu = menuItem.getMenu();
			if (menu == null) {
				continue;
			}
			String menuId = menu.getId();
			if (menuIdMenuBalanceMap.containsKey(menuId)) {
				menuItem.refreshMenuBalance(menuIdMenuBalanceMap.get(menuId));
			} else {
				menuItem.refreshMenuBalance(null);
			}
		}
	}

	// 根据菜品Id获取该菜品沽清记录
	public MenuBalance getMenuBalance(String menuId) {
		// Returns null for a dish that has no record, and for every dish before the first refresh.
		return menuIdMenuBalanceMap.get(menuId);
	}

	@Override
	public void onMessageReceive(Message message) {
		// Only messages whose what equals 22 are handled. The refresh is posted to the UI thread
		// because it updates cell views.
		if (message.what == 22) {
			this.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshMenuBalance();
				}
			});

		}
	}
}
