/*
 * A menu tile on the cash ordering screen. initWithMenuData takes the menu's balance from the
 * MenuBook, renders the tile through the parent, then decides what a tap does: open the suit box,
 * open the spec/make box, or add the dish directly. An indicator image shows when either box
 * applies. itemSelect acts only when an order is open; otherwise it offers to start one behind the
 * ORDERBEGIN permission check. newMenuInstance builds the one-unit Instance that addNormalInstance
 * hands to the MenuBook, and totalNum drives the count badge.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.MenuBook;
import com.elnolin.eatery.orderdesk.cash.popup.AddInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.AddSuitInstanceBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.orderpo.OrderPoPlatform;
import com.elnolin.embed.ui.util.UIUtils;

import java.util.List;

import net.hockeyapp.android.R;

import org.apache.commons.lang3.StringUtils;

public class CashMenuItem extends AbstractMenuItem {

	private MenuBook menuBook;

	private Instance instance;

	/**
	 * Running ordered quantity shown on the badge; it stays a double so fractional amounts can
	 * accumulate.
	 */
	private double totalNum;

	private String opUserId;

	/**
	 * Both flags are set in initWithMenuData and read on every tap in itemSelect.
	 */
	private boolean isOpenNormal = false;

	private boolean isOpenSuit = false;
	
	private PermissionBox permissionBox;
	
	private OrderPoPlatform orderPoPlatform;

	public CashMenuItem(OrderPoApplication application, MainActivity context,
			MenuBook menuBook, LayoutInflater inflater, Short type) {
		super(application, context, inflater, type);
		this.menuBook = menuBook;
		this.orderPoPlatform=application.getOrderPoPlatform();
		this.permissionBox=application.getMainBoxRegister().getPermissionBox();
	}

	public void initWithMenuData(Menu menu) {
		// The balance is fetched first because it is passed into the parent's initialisation.
		this.menuBalance = this.menuBook.getMenuBalance(menu.getId());
		super.initWithMenuData(menu,menuBalance);
		// Both checks read the inherited menu field and yield false when it is null.
		isOpenSuit = isOpenAddSuitBox();
		isOpenNormal = isOpenAddMenuBox();
		if (isOpenSuit || isOpenNormal) {
			UIUtils.setVisibility(context, this.isOpenImg, View.VISIBLE);
		} else {
			UIUtils.setVisibility(context, this.isOpenImg, View.INVISIBLE);
		}
	}

	/**
	 * 点击菜品时触发
	 */
	@Override
	public void itemSelect() {
		//没有下单时点击菜品弹出提示信息
		if(this.menuBook.getOrderBill().getCurrentOrder()!=null){
			// Sold-out takes precedence, so a sold-out dish only shows a warning, even if it is a
			// suit.
			if (isSoldout) {
				InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
				infoBox.show(context.getString(R.string.tip),context.getString(com.elnolin.eatery.orderdesk.activityh.R.string.soldout_warn));
			} else if (isOpenSuit) {
				// The suit box opens only if the platform reports a non-blank current order id;
				// otherwise the tap just clears the search text.
				String orderId = orderPoPlatform.getCurrentOrderId();
				if(StringUtils.isNotBlank(orderId)){
					AddSuitInstanceBox addSuitInstanceBox = application.getMainBoxRegister().getAddSuitInstanceBox();
					addSuitInstanceBox.init(this,this.menuBook.getOrderBill().getCurrentOrder());
					addSuitInstanceBox.show();
				}
			} else {
				// A fresh Instance is built on each tap, before either the box is initialised or
				// addNormalInstance passes it on.
				this.newMenuInstance();
				if (isOpenNormal) {
					AddInstanceBox addInstanceBox = application.getMainBoxRegister().getAddInstanceBox();
					addInstanceBox.init(this);
					addInstanceBox.show();
				}else{
					this.addNormalInstance();
				}
			}
		}else{
			// Declared final so the confirm listener can hide it. The listener is wrapped with
			// exceptionHandler so errors in the click are routed there.
			final MessageBox messageBox= application.getMainBoxRegister().getMessageBox();
			messageBox.init(context.getString(R.string.tip), context.getString(com.elnolin.eatery.orderdesk.activityh.R.string.click_menu_when_no_order_tip));
			messageBox.setConfirmButtonEvent(new OnClickListenerProxy(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					messageBox.hide();
					permissionBox.init(menuBook.getOrderBill());
					permissionBox.validatePermission("ORDERBEGIN");
				}
			},this.exceptionHandler));
			messageBox.show();
		}
		// Runs after every branch, including sold-out and no-order.
		this.menuBook.getSearchMenuView().clearSearchTxt();
	}

	private boolean isOpenAddSuitBox() {
		return menu != null && Base.TRUE.equals(menu.getIsInclude());
	}

	/**
	 * Returns false for a null menu and true when isTwoAccount is TRUE. Otherwise it returns true
	 * only if spec details or make options exist. Example: isTwoAccount FALSE, with no specs and
	 * no makes, gives false, so a tap adds the dish directly.
	 */
	private boolean isOpenAddMenuBox() {
		boolean isOpen = true;
		if (menu != null) {
			if (!Base.TRUE.equals(menu.getIsTwoAccount())) {
				List<SpecDetailVO> specDetailVOs = this.cacheService.getSpecDetailVO(menu.getId());
				if (specDetailVOs == null || specDetailVOs.size() <= 0) {
					List<MakeVO> makeVOs = this.cacheService.getMakeVO(menu.getId());
					if (makeVOs == null || makeVOs.size() <= 0) {
						isOpen = false;
					}
				}
			}
		} else {
			isOpen = false;
		}
		return isOpen;
	}

	/**
	 * Needs a non-null menu. Quantity and account quantity both start at 1, and the item is not on
	 * hold and waits to be sent.
	 */
	public void newMenuInstance() {
		this.instance = new Instance();
		instance.setKindMenuId(menu.getKindMenuId());
		instance.setMenuId(menu.getId());
		instance.setName(menu.getName());
		instance.setUnit(menu.getBuyAccount());
		instance.setAccountUnit(menu.getAccount());
		// 按当前餐段的价格点菜，与菜品上显示的价格一致
		instance.setPrice(menu.getShowPrice(platform.getCurrentMenuTimePriceMap()));
		instance.setMemberPrice(menu.getMemberPrice());
		instance.setNum(1D);
		instance.setAccountNum(1D);
		instance.setIsWait(Base.FALSE);
		instance.setStatus(Instance.STATUS_WAIT_SEND);
		instance.setOpUserId(this.opUserId);
	}

	public void addNormalInstance() {
		this.menuBook.addNormalInstance(this.instance);
	}

	/**
	 * Unlike addNormalInstance, this passes no instance to the MenuBook.
	 */
	public void addSuitInstance() {
		this.menuBook.addSuitInstance();
	}

	/**
	 * A negative orderNum lowers the count, and the badge is refreshed each time.
	 */
	public void addOrderNum(double orderNum) {
		this.totalNum += orderNum;
		showOrderNum();
	}

	public void showOrderNum() {
		// Totals within 0.0001 of zero count as zero, so floating-point leftovers such as 1e-9
		// hide the badge.
		if (Math.abs(this.totalNum) < 0.0001) {
			UIUtils.setVisibility(context, this.menuOrderNumTxt, View.INVISIBLE);
		} else {
			// The count is rounded to a whole number for display, e.g. 1.5 shows as "2".
			this.menuOrderNumTxt.setText(String.format("%.0f", this.totalNum));
			UIUtils.setVisibility(context, this.menuOrderNumTxt, View.VISIBLE);
		}
	}

	public void hideOrderNum() {
		this.menuOrderNumTxt.setText("");
		this.totalNum = 0d;
		UIUtils.setVisibility(context, this.menuOrderNumTxt, View.INVISIBLE);
	}

	public Instance getInstance() {
		return this.instance;
	}

	public double getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(double totalNum) {
		this.totalNum = totalNum;
	}

	public String getOpUserId() {
		return opUserId;
	}

	/**
	 * Redraws only when the new value differs by at least 0.0001. A null num throws when it is
	 * unboxed.
	 */
	public void setNumToShow(Double num) {
		if (!(Math.abs(num - this.totalNum) < 0.0001)) {
			this.totalNum = num;
			showOrderNum();
		}
	}
}
