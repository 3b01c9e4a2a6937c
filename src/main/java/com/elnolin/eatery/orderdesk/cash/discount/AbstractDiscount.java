/*
 * Shared base for the cash-register discount windows. It resolves platform services in the
 * constructor, fills the shared sub-list window with discount reasons, and runs the permission
 * check when a rate is confirmed. confirmDiscount compares the entered rate with the operator's
 * permitted ratio. If the rate is allowed, it applies it through the subclass's
 * refreshDiscountInfo; if not, it opens the permission box with this object as its
 * IAccountValidate callback. A login in that box re-runs the same check for the authorising user.
 * Subclasses supply the rate, the force flag and how the result is applied.
 */
package com.elnolin.eatery.orderdesk.cash.discount;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IAccountValidate;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.cash.win.WinSelectSubList;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.vo.LoginResult;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.R;

public abstract class AbstractDiscount implements IAccountValidate {
	/**
	 * Dictionary code under which the cache holds the reason entries listed by showReasonList.
	 */
	public static final String RATIO_REASON_CODE = "RATIO_REASON";
	protected ICacheService cacheService;
	protected Platform platform;
	protected ISystemService systemService;
	protected OrderPoApplication application;
	protected IAccountService accountService;
	protected IInstanceService instanceService;
	protected MainActivity context;
	protected LayoutInflater inflater;
	protected Register register;
	protected FrameLayout checkoutContainer;
	protected WinSelectSubList selectSubListWin;
	protected ExceptionHandler exceptionHandler;
	protected PermissionBox permissionBox;

	protected InfoBox infoBox;//公用提示框

	/**
	 * The services come from the platform's bean factory. The sub-list window is captured once
	 * here from register, so it is whatever register returns at construction time.
	 */
	protected AbstractDiscount(OrderPoApplication application,
			MainActivity context, LayoutInflater inflater,
			FrameLayout checkoutContainer, Register register) {
		this.application = application;
		this.platform = application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.checkoutContainer = checkoutContainer;
		systemService = platform.getBeanFactory().getBean(ISystemService.class);
		cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		accountService = platform.getBeanFactory().getBean(
				IAccountService.class);
		instanceService = platform.getBeanFactory().getBean(
				IInstanceService.class);
		this.register = register;
		selectSubListWin = register.getSelectsublistWin();
		infoBox = application.getInfoBoxRegister().getInfoBox();
		exceptionHandler = application.getExceptionHandler();
	}

	/**
	 * Builds one NameItemVO (id and name) per cached reason entry, leaving the list empty when the
	 * cache returns null or nothing. It then configures the shared sub-list window with the given
	 * button, index and title, and makes the register show it.
	 */
	protected void showReasonList(Button invokeButton, short winIndex,
			String title) {
		List<NameItemVO> itemDatas = new ArrayList<NameItemVO>();
		List<DicItem> dicItems = cacheService
				.getReasonsByCode(RATIO_REASON_CODE);
		if (dicItems != null && !dicItems.isEmpty()) {
			for (int i = 0; i < dicItems.size(); i++) {
				itemDatas.add(new NameItemVO(dicItems.get(i).getId(), dicItems
						.get(i).getName()));
			}
		}
		selectSubListWin.setWinTitle(title);
		selectSubListWin.setInvokeButton(invokeButton);
		selectSubListWin.setWinIndex(winIndex);
		selectSubListWin.setFillItemData(itemDatas);
		selectSubListWin.initOptionList();
		register.setCurrentWin(Register.WIN_SELECT_SUBLIST_INDEX);
	}

	protected abstract void refreshDiscountInfo(String opUserId);

	protected abstract double getDiscountRate();

	/**
	 * Selects which permission ratio applies: getUserForceRatio when true, getUserRatio otherwise.
	 * Subclasses toggle it from their check button.
	 */
	protected boolean isForceDiscount = false;

	/**
	 * Records the rate and force flag on the register first, then checks them against the current
	 * operator's permitted ratio. With a permitted ratio of 80, a rate of 85 is applied at once
	 * under the operator's id, a rate of 70 opens the permission box, and an equal rate passes.
	 */
	public void confirmDiscount() {
		String userId = platform.getOpUserId();
		register.setCurrentRatio(getDiscountRate());
		register.setCurrentIsForce(isForceDiscount);
		Double permissionRatio;
		if (isForceDiscount) {
			permissionRatio = accountService.getUserForceRatio(userId);
		} else {
			permissionRatio = accountService.getUserRatio(userId);
		}
		if (getDiscountRate() < permissionRatio) {
			// permissionBox is assigned only here, and ratioByUser later hides it, so the account
			// callbacks depend on this branch having run first.
			permissionBox = application.getMainBoxRegister().getPermissionBox();
			permissionBox.init(this);
			permissionBox.show();
		} else {
			refreshDiscountInfo(userId);
		}
	}

	/**
	 * Switches back without resetting any entries; a subclass that needs a reset overrides this.
	 */
	public void cancel() {
		register.setCurrentWin(Register.WIN_PAYMAIN_INDEX);
	}

	@Override
	public void accountValidated(String username, String password) {
		// Logs in with the credentials typed into the permission box. An unknown login shows the
		// failure tip and leaves the box open.
		LoginResult loginResult = systemService.login(username, password);
		User user = loginResult.getUser();
		if (user != null) {
			ratioByUser(user);
		} else {
			infoBox.show(context.getString(R.string.tip),
					context.getString(com.elnolin.eatery.orderdesk.activityh.R.string.login_fail_tip));
		}
	}

	@SuppressWarnings("static-access")
	private void ratioByUser(User user) {
		Double ratio = 100D;
		Double permissionRatio;
		if (isForceDiscount) {
			permissionRatio = accountService.getUserForceRatio(user.getId());
		} else {
			permissionRatio = accountService.getUserRatio(user.getId());
		}
		if (permissionRatio > getDiscountRate()) {
			infoBox.show(
					context.getString(R.string.tip),
					context.getString(com.elnolin.eatery.orderdesk.activityh.R.string.no_discount_Permission_tip));
		} else {
			permissionBox.hide();
			refreshDiscountInfo(user.getId());
			register.setCurrentWin(Register.WIN_PAYMAIN_INDEX);
		}
	}

	@Override
	public void accountValidatedByCard(String cardId) {
		LoginResult loginResult = systemService.loginByCard(cardId);
		User user = loginResult.getUser();
		if (user != null) {
			ratioByUser(user);
		} else {
			infoBox.show(context.getString(R.string.tip),
					context.getString(com.elnolin.eatery.orderdesk.activityh.R.string.orderdeskh_usernot_exists));
		}
	}

	/**
	 * Decides whether key text numStr may be appended to the rate typed so far. Input is refused
	 * at three digits with no point ("100"), at six characters ("100.00"), or once two digits
	 * follow the point ("85.25"). A two-character key such as "00" is accepted only after a single
	 * digit ("8" becomes "800") or right after the point ("85." becomes "85.00"); on an empty
	 * field it is refused.
	 */
	protected boolean isCanInputRatio(StringBuilder numStrBuilder, String numStr) {
		boolean canInput = false;
		if (!((numStrBuilder.length() == 3) && (numStrBuilder
				.lastIndexOf(".") == -1))
				&& numStrBuilder.length() != 6) {
			if (!(numStrBuilder.lastIndexOf(".") != -1 && ((numStrBuilder
					.length() - numStrBuilder.lastIndexOf(".")) == 3))) {
				if (numStr.length() == 2) {
					if (numStrBuilder.length() == 1
							|| (numStrBuilder.lastIndexOf(".") != -1 && (numStrBuilder
									.length() - numStrBuilder.lastIndexOf(".") == 1))) {
						canInput = true;
					}
				} else {
					canInput = true;
				}
			}
		}
		return canInput;
	}

	/**
	 * Same window switch as cancel, used by subclasses once a discount has been handed to the
	 * register.
	 */
	protected void returnToPayMain() {
		register.setCurrentWin(Register.WIN_PAYMAIN_INDEX);
	}

}
