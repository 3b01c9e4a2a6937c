/*
 * Builds and drives one row of the cash-desk bill for a single ordered dish (an Instance): it
 * inflates the row layout, shows name, quantity, price, discount and waiting state, and binds
 * buttons that open edit popups or call the instance service. The constructor pulls services from
 * the platform and calls init(), which inflates the view and then attaches listeners;
 * initWithInstance must then load an Instance, because every click handler reads it. Actions
 * needing rights go through the shared PermissionBox, which calls back permissionValidated with
 * the permission code, and that callback opens a popup or runs the urge call on a background
 * thread. The OrderBill keeps the currently selected row, and each row reuses its own LayoutParams
 * objects, changing them on every render.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.common.AbstractTimerItem;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.IPermissionValidate;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.OrderBill;
import com.elnolin.eatery.orderdesk.cash.popup.CancelInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditConfirmSuitInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditCustomInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditPriceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditSuitInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditWeightBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.NumberUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Row object that the bill lists and selects; selecting it starts the timer inherited from
 * AbstractTimerItem.
 */
public class InstanceItem extends AbstractTimerItem implements IViewItem, IPermissionValidate {
	// 上下文
	private MainActivity context;
	// 布局管理器
	private LayoutInflater inflater;
	// 应用对象
	private OrderPoApplication application;
	// 平台对象
	private Platform platform;
	// Instance对象
	private Instance instance;
	// instance的view
	private View instanceView;

	// 账单对象
	private OrderBill orderBill;
	/**
	 * Only stored through setMenuItem and returned by getMenuItem; nothing here reads it.
	 */
	private CashMenuItem menuItem;

	// 消息提示
	private InfoBox infoBox;
	/**
	 * Both services are looked up once in the constructor from the platform bean factory.
	 */
	private ICacheService cacheService;
	private IInstanceService instanceService;
	/**
	 * Passed to every operation-button proxy and to ThreadUtils, so exceptions from those actions
	 * go to it.
	 */
	private IExceptionHandler exceptionHandler;

	/**
	 * Fetched again from the main box register before each gated action, so this only holds the
	 * box used last.
	 */
	private PermissionBox permissionBox;

	/**
	 * User returned by the latest passed permission check; stays null until one succeeds and is
	 * then reused by cancelInstance when the menu needs no back authorization.
	 */
	private String opUserId;
	/**
	 * Set from outside and handed only to the suit edit popups.
	 */
	private Order order;

	/**
	 * Looked up from the cache in initWithInstance for every kind except KIND_SELF; it decides the
	 * back-authorization and change-price rules.
	 */
	private Menu menu;

	// 操作区
	private LinearLayout viewOperContainer;
	/**
	 * With viewOperContainer and cancelOperContainer, swapped by setSelectStatus and
	 * resetSelectStatus to show which buttons a selected row offers.
	 */
	private LinearLayout editOperContainer;
	private LinearLayout cancelOperContainer;
	private FrameLayout instanceContainer;
	private LinearLayout discountContainer;

	// 等待
	private TextView isWaitTxt;
	/**
	 * The three wait labels always get the same text from renderIsWaitView.
	 */
	private TextView isWaitTxt1;
	private TextView isWaitTxt2;

	// 菜品名称
	private TextView itemNameTxt;
	/**
	 * All three name labels get the same instance name in renderView.
	 */
	private TextView itemNameTxt1;
	private TextView itemNameTxt2;
	// 规格
	private TextView specTxt;
	// 做法
	private TextView makeTxt;
	// 数量
	private TextView itemNumTxt;
	// 重量
	private TextView itemWeightTxt;
	// 未下单图标
	private ImageView unsendImg;
	// 退菜图标
	private ImageView backImg;
	// 折图标
	private ImageView ratioImg;
	// 序号
	private TextView seqNoTxt;
	// 折率
	private TextView ratioTxt;
	// 价格
	private TextView priceTxt;

	/**
	 * Gets the same fee as priceTxt, but only priceTxt is hidden when a discount is shown.
	 */
	private TextView priceTxt1;
	// 折后价
	private TextView discountPriceTxt;
	// 菜品按钮
	private Button instanceBtn;
	// 修改
	private Button editInstanceBtn;
	/**
	 * Shown or collapsed by renderView depending on kind and two-unit accounting; a click runs
	 * change().
	 */
	private Button changeBtn;

	// 加急
	private Button urgeInstanceBtn;
	// 删除
	private Button delInstanceBtn;
	// 退菜
	private Button cancelInstanceBtn;

	/**
	 * For KIND_NORMAL and KIND_SUIT it is shown only when the menu allows price changes; for
	 * KIND_SELF it is always shown.
	 */
	private Button changePriceBtn;

	/**
	 * Fixed width with a height toggled between 46 and 0 by show() and hide() to fold the row.
	 */
	private LinearLayout.LayoutParams instanceContainerParams;
	// 数量参数
	private LinearLayout.LayoutParams numTxtParams;
	// 重量参数
	private LinearLayout.LayoutParams weightTxtParams;

	/**
	 * The application must already carry a platform, because services are resolved here; init()
	 * runs last, so the view exists as soon as the constructor returns.
	 */
	public InstanceItem(OrderPoApplication application, MainActivity context,
						LayoutInflater inflater, OrderBill orderBill) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
		this.instanceService = this.platform.getBeanFactory().getBean(IInstanceService.class);
		this.orderBill = orderBill;
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = this.application.getExceptionHandler();
		init();
	}

	/**
	 * Views must be bound before listeners, since the listener setup dereferences the button
	 * fields.
	 */
	@Override
	public void init() {
		initMainView();
		initButtonEvent();
		initOperButtonEvent();
	}

	/**
	 * 初始化主界面
	 */
	public void initMainView() {
		// 初始化控件
		this.instanceView = inflater.inflate(R.layout.cash_instance_item, null);
		// Tagging the view with this item lets code holding only the view get back to the row.
		this.instanceView.setTag(this);
		this.viewOperContainer = (LinearLayout) instanceView
				.findViewById(R.id.view_oper);

		this.editOperContainer = (LinearLayout) instanceView
				.findViewById(R.id.edit_oper);

		this.cancelOperContainer = (LinearLayout) instanceView
				.findViewById(R.id.cancel_oper);

		this.instanceContainer = (FrameLayout) instanceView
				.findViewById(R.id.instance_container);

		this.discountContainer = (LinearLayout) instanceView
				.findViewById(R.id.discount_container);

		this.isWaitTxt = (TextView) instanceView.findViewById(R.id.txt_is_wait);
		this.isWaitTxt1 = (TextView) instanceView.findViewById(R.id.txt_is_wait1);
		this.isWaitTxt2 = (TextView) instanceView.findViewById(R.id.txt_is_wait2);

		this.itemNameTxt = (TextView) instanceView
				.findViewById(R.id.item_name_txt);
		this.itemNameTxt1 = (TextView) instanceView
				.findViewById(R.id.txt_item_name1);

		this.itemNameTxt2 = (TextView) instanceView
				.findViewById(R.id.txt_item_name2);

		this.specTxt = (TextView) instanceView.findViewById(R.id.txt_spec);

		this.makeTxt = (TextView) instanceView.findViewById(R.id.txt_make);

		this.itemNumTxt = (TextView) instanceView
				.findViewById(R.id.txt_item_num);

		this.itemWeightTxt = (TextView) instanceView
				.findViewById(R.id.txt_item_weight);

		this.unsendImg = (ImageView) instanceView
				.findViewById(R.id.img_unsend);

		this.backImg = (ImageView) instanceView.findViewById(R.id.img_back);

		this.ratioImg = (ImageView) instanceView.findViewById(R.id.img_ratio);

		this.seqNoTxt = (TextView) instanceView.findViewById(R.id.txt_item_no);

		this.ratioTxt = (TextView) instanceView.findViewById(R.id.txt_ratio);

		this.priceTxt = (TextView) instanceView.findViewById(R.id.txt_price);

		this.priceTxt1 = (TextView) instanceView.findViewById(R.id.txt_price1);

		this.discountPriceTxt = (TextView) instanceView
				.findViewById(R.id.txt_discount_price);

		this.instanceBtn = (Button) instanceView
				.findViewById(R.id.btn_instance);

		this.editInstanceBtn = (Button) instanceView
				.findViewById(R.id.btn_edit_instance);

		this.changeBtn = (Button) instanceView
				.findViewById(R.id.btn_edit_confirm_instance);

		this.urgeInstanceBtn = (Button) instanceView
				.findViewById(R.id.btn_urge_instance);

		this.delInstanceBtn = (Button) instanceView
				.findViewById(R.id.btn_del_instance);

		this.cancelInstanceBtn = (Button) instanceView
				.findViewById(R.id.btn_cancel_instance);

		this.changePriceBtn = (Button) instanceView
				.findViewById(R.id.btn_change_price);

		// Android LayoutParams take raw pixels; heights start at 0 and are set later by
		// renderView, show and hide.
		instanceContainerParams = new LinearLayout.LayoutParams(298, 0);

		numTxtParams = new LinearLayout.LayoutParams(50, 0);

		weightTxtParams = new LinearLayout.LayoutParams(50, 0);
	}

	/**
	 * A null instance leaves the view untouched. The menu is loaded before renderView because
	 * initChangePriceBtn reads it, and initStatus runs before renderView so that renderView can
	 * still turn the unsent icon on for a suit with unconfirmed parts.
	 */
	public void initWithInstance(Instance inst) {
		this.instance = inst;
		if (instance != null) {
			if (instance.getKind() != Instance.KIND_SELF) {
				menu = cacheService.getMenuById(instance.getMenuId());
			}
			initStatus();
			initRatioInfo();
			renderView();
		}
	}

	/**
	 * 初始化状态图标
	 */
	private void initStatus() {
		// A status other than these three leaves both icons as they were.
		if (instance.getStatus() == Instance.STATUS_NORMAL) {
			this.unsendImg.setVisibility(View.INVISIBLE);
			this.backImg.setVisibility(View.INVISIBLE);
		} else if (instance.getStatus() == Instance.STATUS_WAIT_SEND) {
			this.unsendImg.setVisibility(View.VISIBLE);
			this.backImg.setVisibility(View.INVISIBLE);
		} else if (instance.getStatus() == Instance.STATUS_CANCEL) {
			this.backImg.setVisibility(View.VISIBLE);
			this.unsendImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化菜品按钮事件
	 */
	private void initButtonEvent() {
		// Plain listener, not wrapped in OnClickListenerProxy like the operation buttons below.
		this.instanceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		});
	}

	/**
	 * 初始化操作按钮事件
	 */
	private void initOperButtonEvent() {
		// Each operation listener is wrapped with exceptionHandler, so a failing service call goes
		// to the handler instead of escaping the click.
		this.editInstanceBtn
				.setOnClickListener(new OnClickListenerProxy(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								editInstance();
							}
						}, exceptionHandler));

		this.changeBtn
				.setOnClickListener(new OnClickListenerProxy(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								change();
							}
						}, exceptionHandler));

		this.urgeInstanceBtn
				.setOnClickListener(new OnClickListenerProxy(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								urgeInstance();
							}
						}, exceptionHandler));

		this.delInstanceBtn
				.setOnClickListener(new OnClickListenerProxy(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteInstance();
							}
						}, exceptionHandler));

		this.cancelInstanceBtn
				.setOnClickListener(new OnClickListenerProxy(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cancelInstance();
							}
						}, exceptionHandler));

		changePriceBtn
				.setOnClickListener(new OnClickListenerProxy(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								changePrice();
							}
						}, exceptionHandler));
	}

	/**
	 * 修改菜品
	 */
	private void editInstance() {
		// Kinds other than these three, such as KIND_SELF_SUIT, open no edit popup.
		if (instance.getKind() == Instance.KIND_SUIT) {
			EditSuitInstanceBox editSuitInstanceBox = application.getMainBoxRegister().getEditSuitInstanceBox();
			editSuitInstanceBox.init(this, this.order);
			editSuitInstanceBox.show();
		} else if (instance.getKind() == Instance.KIND_NORMAL) {
			EditInstanceBox editInstanceBox = application.getMainBoxRegister().getEditInstanceBox();
			editInstanceBox.init(this);
			editInstanceBox.show();
		} else if (instance.getKind() == Instance.KIND_SELF) {
			EditCustomInstanceBox editCustomInstanceBox = application.getMainBoxRegister().getEditCustomInstanceBox();
			editCustomInstanceBox.init(this);
			editCustomInstanceBox.show();
		}
	}

	/**
	 * 删除菜品
	 */
    private void deleteInstance() {
        // Sends the current num and accountNum with the platform operator to the service first; if
        // that call throws, the proxy handles it and the row stays in the bill. Otherwise the row
        // is removed and the menu status and order-mode fees are recomputed.
        instanceService.cancelInstance(instance.getId(),
                instance.getNum(), instance.getAccountNum(), null, this.platform.getOpUserId());
        this.orderBill.removeInstanceItem(this);
        this.orderBill.refreshOrderMenuStatus();
        this.orderBill.refreshOrderFeeInfo(OrderBill.ORDER_MODE);
    }

	/**
	 * 刷新账单
	 */
	public void refreshOrderBill() {
		this.orderBill.renderInstanceList();
	}

	/**
	 * 加急
	 */
	private void urgeInstance() {
		// Only asks for the urge permission; the service call runs in permissionValidated once the
		// check passes.
		this.permissionBox = application.getMainBoxRegister().getPermissionBox();
		this.permissionBox.init(this);
		this.permissionBox.validatePermission("INSTANCEURGENCE");
	}

	/**
	 * 初始化折信息
	 */
	private void initRatioInfo() {
		// Clearing first means a row that no longer qualifies falls back to the plain price. Only
		// NORMAL rows with a ratio other than 100 show a discount: ratio 85 shows "85" plus "%"
		// and the ratio fee, while ratio 100 gives zero after subtracting 100 and keeps the plain
		// price.
		resetDiscountInfo();
		if (instance.getStatus() == Instance.STATUS_NORMAL &&
				!NumberUtils.isZero(instance.getRatio() - 100.00D)) {
			this.ratioTxt.setText(instance.getRatio() + "%");
			this.discountPriceTxt.setText(String.valueOf(instance.getRatioFee()));
			this.discountContainer.setVisibility(View.VISIBLE);
			this.priceTxt.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Public, so the bill can clear the discount display without re-rendering the row.
	 */
	public void resetDiscountInfo() {
		this.ratioTxt.setText("");
		this.discountPriceTxt.setText("");
		this.discountContainer.setVisibility(View.INVISIBLE);
		this.priceTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * 修改菜品数量
	 */
	private void change() {
		// KIND_SELF is caught by the first branch, so the second only handles suit kinds, which go
		// straight to the confirm popup without a permission check.
		if (instance.getKind() == Instance.KIND_NORMAL || instance.getKind() == Instance.KIND_SELF) {
			this.permissionBox = application.getMainBoxRegister().getPermissionBox();
			this.permissionBox.init(this);
			this.permissionBox.validatePermission("INSTANCECHANGENUMBER");
		} else if (instance.getKind() == Instance.KIND_SUIT || instance.getKind() == Instance.KIND_SELF_SUIT) {
			EditConfirmSuitInstanceBox editConfirmSuitInstanceBox = application.getMainBoxRegister().getEditConfirmSuitInstanceBox();
			editConfirmSuitInstanceBox.init(this, this.order);
			editConfirmSuitInstanceBox.show();
		}
	}

	/**
	 * 菜品退菜
	 */
	private void cancelInstance() {
		// Skips the check only when a menu exists and explicitly disables back authorization; a
		// null menu, as with custom dishes, always asks for INSTANCEBACK.
		if (menu != null && Base.FALSE.equals(menu.getIsBackAuth())) {
			confirmCancelInstance(opUserId);
		} else {
			this.permissionBox = application.getMainBoxRegister().getPermissionBox();
			this.permissionBox.init(this);
			this.permissionBox.validatePermission("INSTANCEBACK");
		}
	}

	/**
	 * 修改菜品价格
	 */
	protected void changePrice() {
		// The price popup opens in permissionValidated after INSTANCECHANGEPRICE passes.
		this.permissionBox = application.getMainBoxRegister().getPermissionBox();
		this.permissionBox.init(this);
		this.permissionBox.validatePermission("INSTANCECHANGEPRICE");
	}

	/**
	 * 获取权限校验结果
	 */
	@Override
	public void permissionValidated(String opUserId, String permission) {
		// Stored before dispatch, because the cancel popup and the urge thread read the field
		// afterwards.
		this.opUserId = opUserId;
		if ("INSTANCEBACK".equals(permission)) {
			confirmCancelInstance(this.opUserId);
		} else if ("INSTANCEURGENCE".equals(permission)) {
			// The service call runs off the UI thread and its result is posted back. A null result
			// changes nothing; otherwise a confirmation shows and only the wait flag is copied
			// into the local instance before the wait labels are redrawn.
			ThreadUtils.run(new Runnable() {
				@Override
				public void run() {
					Instance urgenceInstance = instanceService.urgeInstance(instance.getId(), InstanceItem.this.opUserId);
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (urgenceInstance != null) {
								// The dialog title comes from a string resource of the HockeyApp
								// library.
								infoBox.show(context.getString(net.hockeyapp.android.R.string.confirm), "催菜成功!");
								instance.setIsWait(urgenceInstance.getIsWait());
								renderIsWaitView();
							}
						}
					});
				}
			}, exceptionHandler);
		} else if ("INSTANCECHANGENUMBER".equals(permission)) {
			EditWeightBox editWeightBox = application.getMainBoxRegister().getEditWeightBox();
			editWeightBox.init(this);
			editWeightBox.show();
		} else if ("INSTANCECHANGEPRICE".equals(permission)) {
			EditPriceBox editPriceBox = application.getMainBoxRegister().getEditPriceBox();
			editPriceBox.init(this);
			editPriceBox.show();
		}
	}

	/**
	 * Public, so other code can open the cancel popup with a chosen operator.
	 */
	public void confirmCancelInstance(String opUserId) {
		CancelInstanceBox cancelInstancePopup = application.getMainBoxRegister().getCancelInstanceBox();
		cancelInstancePopup.init(orderBill, this, opUserId);
		cancelInstancePopup.show();
	}

	/**
	 * 刷新菜品界面
	 */
	public void refresh() {
		// Clears the bill's current selection and restores the view buttons before redrawing.
		// Status icons and discount are not recomputed here; initWithInstance does that.
		if (instance != null) {
			this.orderBill.resetCurrentInstanceItem(null);
			resetSelectStatus();
			renderView();
			orderBill.refreshOrderMenuStatus();
		}
	}

	private void renderView() {
		this.itemNameTxt.setText(instance.getName());
		this.itemNameTxt1.setText(instance.getName());
		this.itemNameTxt2.setText(instance.getName());
		// Number and unit are concatenated into one label.
		this.itemNumTxt.setText(String.valueOf(instance.getNum() + instance.getUnit()));
		this.priceTxt.setText(String.valueOf(instance.getFee()));
		this.priceTxt1.setText(String.valueOf(instance.getFee()));
		// 渲染等待信息
		renderIsWaitView();
		this.specTxt.setText(StringUtils.isNotBlank(instance.getSpecDetailName()) ?
				"(" + instance.getSpecDetailName() + ")" : "");
		this.makeTxt.setText(StringUtils.isNotBlank(instance.getMakeName()) ?
				"(" + instance.getMakeName() + ")" : "");

		// Two-unit rows stack quantity and weight at 22 each inside the 44 slot and offer
		// changeBtn; single-unit rows give quantity the full 44 and collapse weight and changeBtn.
		if (instance.getKind() == Instance.KIND_NORMAL) {
			if (instance.isTwoAccount()) {
				numTxtParams.height = 22;
				weightTxtParams.height = 22;
				this.itemWeightTxt.setText(instance.getAccountNum() + instance.getAccountUnit());
				showBtn(changeBtn);
			} else {
				numTxtParams.height = 44;
				weightTxtParams.height = 0;
				this.itemWeightTxt.setText("");
				hideBtn(changeBtn);
			}
			initChangePriceBtn();
		} else if (instance.getKind() == Instance.KIND_SUIT) {
			numTxtParams.height = 44;
			weightTxtParams.height = 0;
			this.itemWeightTxt.setText("");
			// Marks a suit as unsent while any part is unconfirmed, even if initStatus hid the
			// icon.
			if (instance.getNotConfirmCount() > 0) {
				this.unsendImg.setVisibility(View.VISIBLE);
			}
			showBtn(changeBtn);
			initChangePriceBtn();
		} else if (instance.getKind() == Instance.KIND_SELF) {
			if (instance.isTwoAccount()) {
				numTxtParams.height = 22;
				weightTxtParams.height = 22;
				this.itemWeightTxt.setText(instance.getAccountNum() + instance.getAccountUnit());
				showBtn(changeBtn);
			} else {
				numTxtParams.height = 44;
				weightTxtParams.height = 0;
				this.itemWeightTxt.setText("");
				hideBtn(changeBtn);
			}
			// Custom dishes skip the menu check, since no menu is loaded for them.
			showBtn(changePriceBtn);
		}

		// The same params objects are reused on every render, so they must be reapplied after each
		// change.
		this.itemNumTxt.setLayoutParams(numTxtParams);
		this.itemWeightTxt.setLayoutParams(weightTxtParams);
		if (Base.TRUE.equals(instance.getIsRatio())) {
			this.ratioImg.setVisibility(View.VISIBLE);
		} else {
			this.ratioImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 渲染等待信息
	 */
	private void renderIsWaitView() {
		// Only Base.TRUE counts as waiting; null or any other value clears the labels.
		if (Base.TRUE.equals(instance.getIsWait())) {
			this.isWaitTxt.setText(context.getString(R.string.waiting_tip));
			this.isWaitTxt1.setText(context.getString(R.string.waiting_tip));
			this.isWaitTxt2.setText(context.getString(R.string.waiting_tip));
		} else {
			this.isWaitTxt.setText("");
			this.isWaitTxt1.setText("");
			this.isWaitTxt2.setText("");
		}
	}

	/**
	 * 初始化改价按钮
	 */
	private void initChangePriceBtn() {
		// A null menu hides the button.
		if (menu != null && Base.TRUE.equals(menu.getIsChangePrice())) {
			showBtn(changePriceBtn);
		} else {
			hideBtn(changePriceBtn);
		}
	}

	/**
	 * Buttons are shown or hidden by size rather than visibility, so a hidden button takes no
	 * space in its LinearLayout.
	 */
	private void showBtn(Button button) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = 44;
			layoutParams.height = 44;
			layoutParams.leftMargin = 6;
		}
		button.setLayoutParams(layoutParams);
	}

	private void hideBtn(Button button) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.leftMargin = 0;
		}
		button.setLayoutParams(layoutParams);
	}

	/**
	 * 菜品选择
	 */
	@Override
	public void itemSelect() {
		// Cancelled rows cannot be selected. The bill records this row as current before its
		// buttons switch, and the timer starts on the platform system handler.
		if (instance.getStatus() != Instance.STATUS_CANCEL) {
			this.orderBill.resetCurrentInstanceItem(this);
			setSelectStatus();
			startTiming(platform.getSystemHandler());
		}
	}

	/**
	 * 默认状态
	 */
	@Override
	public void resetSelectStatus() {
		// Posted through runOnUiThread, so it can be called from a non-UI thread; on the UI thread
		// Android runs it at once.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewOperContainer.setVisibility(View.VISIBLE);
				editOperContainer.setVisibility(View.INVISIBLE);
				cancelOperContainer.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 选择状态
	 */
	private void setSelectStatus() {
		this.viewOperContainer.setVisibility(View.INVISIBLE);

		// For any other status the view buttons are hidden and neither the edit nor the cancel set
		// is shown.
		if (instance.getStatus() == Instance.STATUS_WAIT_SEND) {
			this.editOperContainer.setVisibility(View.VISIBLE);
		} else if (instance.getStatus() == Instance.STATUS_NORMAL) {
			this.cancelOperContainer.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		instanceContainerParams.height = 46;
		instanceContainer.setLayoutParams(instanceContainerParams);
	}

	public void hide() {
		instanceContainerParams.height = 0;
		instanceContainer.setLayoutParams(instanceContainerParams);
	}

	/**
	 * Display number only; nothing here checks its range.
	 */
	public void setSeqNo(int seqNo) {
		this.seqNoTxt.setText(String.valueOf(seqNo));
	}

	public CashMenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(CashMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public Instance getInstance() {
		return instance;
	}

	/**
	 * Unlike initWithInstance, this does not reload the menu or redraw the row.
	 */
	public void setInstance(Instance instance) {
		this.instance = instance;
	}

	public View getInstanceView() {
		return instanceView;
	}

	/**
	 * Replaces only the reference; the widget fields still point into the view inflated by
	 * initMainView.
	 */
	public void setInstanceView(View instanceView) {
		this.instanceView = instanceView;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	/**
	 * Acts on the whole inflated row, while show() and hide() fold only the inner container by
	 * height.
	 */
	@Override
	public void setVisibility(int visibility) {
		this.instanceView.setVisibility(visibility);
	}

	public String getOpUserId() {
		return opUserId;
	}
}
