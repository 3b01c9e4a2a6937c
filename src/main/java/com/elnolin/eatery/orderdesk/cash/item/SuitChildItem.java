/*
 * A list row for one child dish inside a set meal: it inflates its own layout, fills its text
 * views from an Instance, and swaps a view-only container for an edit container when tapped. The
 * constructor inflates the views and wires the buttons, and initWithInstanceData must then bind an
 * instance before any data, selection or button handling can work. Selecting the row goes through
 * ISuitOper.resetCurrentSuitChildItem, so the parent can clear the previously selected row, and
 * then starts the timer inherited from AbstractTimerItem. Change, edit and delete either open a
 * popup or call ISuitInstanceService; after a change or delete the service runs on a worker thread
 * via ThreadUtils and the UI work is posted back through runOnUiThread.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.common.AbstractTimerItem;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.orderdesk.ISuitChildItem;
import com.elnolin.eatery.orderdesk.ISuitOper;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.popup.ChangeSuitChildBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditChildInstanceBox;
import com.elnolin.eatery.orderdesk.cash.popup.EditCustomSuitChildBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.ui.util.ThreadUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 套菜元素之子菜
 *
 */
public class SuitChildItem extends AbstractTimerItem implements IViewItem, ISuitChildItem {
	/**
	 * 删除操作
	 */
	public final static short DELETE_OPER_MODE = 1;
	/**
	 * 取消操作
	 */
	public final static short CANCEL_OPER_MODE = 2;
	
	/**
	 * The child dish shown by this row; null until initWithInstanceData, and replaced by the
	 * Instance the service returns after each successful change or edit.
	 */
	private Instance instance;
	private View suitChildView;
	/**
	 * Visible while the row is not selected; editOperContainer takes its place while it is
	 * selected.
	 */
	private LinearLayout viewOperContainer;
	private LinearLayout editOperContainer;
	private Button changeChildBtn;
	private Button editChildBtn;
	private Button delChildBtn;
	private Button suitChildBtn;
	private TextView suitMenuNameTxt;
	private TextView suitMenuNameTxt2;
	private TextView signTxt;
	private TextView menuWeightTxt;
	private TextView menuWeightUnitTxt;
	private TextView specTxt;
	private TextView menuNumTxt;
	private TextView menuNumUnitTxt;
	private TextView makeTxt;
	/**
	 * Overlay shown only when the bound instance has the cancelled status.
	 */
	private View backImg;
	
	/**
	 * Parent callbacks used to track the selected row, remove this row and refresh totals.
	 */
	private ISuitOper suitOper;
	private OrderPoApplication application;
	private Platform platform;
	private MainActivity context;
	private LayoutInflater inflater;
	
	//套菜子菜服务
	private ISuitInstanceService suitInstanceService;
	//缓存服务
	private ICacheService cacheService;
	//公共的消息提示框
	private InfoBox infoBox;
	//异常处理器
	private IExceptionHandler exceptionHandler;
	
	/**
	 * 构造函数
	 */
	public SuitChildItem(OrderPoApplication application, MainActivity context, ISuitOper suitOper, LayoutInflater inflater) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.suitOper = suitOper;
		this.suitInstanceService = platform.getBeanFactory().getBean(ISuitInstanceService.class);
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = this.application.getExceptionHandler();
		
		// Must come after the inflater assignment, because initMainView inflates through it.
		this.init();
	}
	
	/**
	 * 初始化
	 */
	@Override
	public void init() {
		this.initMainView();
		this.initButtonEvent();
	}
	
	/**
	 * 初始化主视图
	 */
	private void initMainView() {
		// Inflated without a parent; whoever shows the row attaches the view returned by
		// getSuitChildView.
		this.suitChildView = this.inflater.inflate(R.layout.cash_suit_child_item, null);
		// The tag points back to this item, so code that holds only the view can reach the item.
		this.suitChildView.setTag(this);
		
		//主容器
		this.viewOperContainer = (LinearLayout) this.suitChildView.findViewById(R.id.view_container);
		this.editOperContainer = (LinearLayout) this.suitChildView.findViewById(R.id.edit_container);
		//菜品名称
		this.suitMenuNameTxt = (TextView) this.suitChildView.findViewById(R.id.txt_suit_name);
		this.suitMenuNameTxt2 = (TextView) this.suitChildView.findViewById(R.id.txt_suit_name2);
		//特征标志
		this.signTxt = (TextView) this.suitChildView.findViewById(R.id.txt_sign);
		//称重
		this.menuWeightTxt = (TextView) this.suitChildView.findViewById(R.id.txt_menu_weight);
		this.menuWeightUnitTxt = (TextView) this.suitChildView.findViewById(R.id.txt_weight_unit);
		//数量
		this.menuNumTxt = (TextView) this.suitChildView.findViewById(R.id.txt_menu_num);
		this.menuNumUnitTxt = (TextView) this.suitChildView.findViewById(R.id.txt_num_unit);
		//规格
		this.specTxt = (TextView) this.suitChildView.findViewById(R.id.txt_spec);
		//做法
		this.makeTxt = (TextView) this.suitChildView.findViewById(R.id.txt_make);
		//按钮
		this.changeChildBtn = (Button) this.suitChildView.findViewById(R.id.btn_change_child);
		this.editChildBtn = (Button) this.suitChildView.findViewById(R.id.btn_edit_child);
		this.delChildBtn = (Button) this.suitChildView.findViewById(R.id.btn_del_child);
		this.suitChildBtn = (Button) this.suitChildView.findViewById(R.id.btn_suit);
		//背景
		this.backImg = this.suitChildView.findViewById(R.id.img_back);
	}
	
	/**
	 * 初始化菜品的其它数据视图
	 */
	private void initDataView() {
		this.suitMenuNameTxt.setText(instance.getName());
		this.suitMenuNameTxt2.setText(instance.getName());
		this.menuNumTxt.setText(String.valueOf(instance.getNum()));
		this.menuNumUnitTxt.setText(instance.getUnit());
		// Spec and make are wrapped in parentheses, e.g. spec "Large" shows "(Large)"; a blank
		// value gives empty text instead of "()".
		this.specTxt.setText(StringUtils.isNotBlank(instance.getSpecDetailName()) ? "(" + instance.getSpecDetailName() + ")" : StringUtils.EMPTY);
		this.makeTxt.setText(StringUtils.isNotBlank(instance.getMakeName()) ? "(" + instance.getMakeName() + ")" : StringUtils.EMPTY);
		// The cancelled overlay is set in both branches so a rebound row never keeps the previous
		// instance's state.
		if(Instance.STATUS_CANCEL.equals(instance.getStatus())) {
			this.backImg.setVisibility(View.VISIBLE);
		} else {
			this.backImg.setVisibility(View.INVISIBLE);
		}
		// Two-account instances show their second quantity (account num and unit) in the weight
		// fields; other instances blank them so stale values are not left behind.
		if(instance.isTwoAccount()) {
			this.menuWeightTxt.setText(String.valueOf(instance.getAccountNum()));
			this.menuWeightUnitTxt.setText(instance.getAccountUnit());
		} else {
			this.menuWeightTxt.setText(StringUtils.EMPTY);
			this.menuWeightUnitTxt.setText(StringUtils.EMPTY);
		}
		
		// Button state depends on the instance's child id, so it is recomputed on every rebind.
		this.initButtonView();
	}
	
	/**
	 * 初始化操作模式
	 * @param operMode
	 */
	public void initOperMode(short operMode) {
		// Only the label of the delete button changes; a click still calls deleteChildInstance in
		// either mode, and any other value leaves the label as it was.
		if(DELETE_OPER_MODE == operMode) {
			//删除操作模式
			this.delChildBtn.setText(R.string.delete);
		} else if(CANCEL_OPER_MODE == operMode) {
			//取消操作模式
			this.delChildBtn.setText(R.string.cancel_menu);
		}
	}
	
	/**
	 * 初始化按钮视图
	 */
	private void initButtonView() {
		//操作显示
		this.changeChildBtn.setVisibility(View.INVISIBLE);
		// Hidden and blank first, so every early return below leaves the row not changeable; only
		// the one branch that passes both checks shows the button and the changeable sign.
		this.signTxt.setText(StringUtils.EMPTY);
		//判断子菜是否可以换菜
		if(StringUtils.isNotBlank(instance.getChildId())) {
			// A missing child id or a detail that is not in the cache both leave the change button
			// hidden.
			SuitMenuDetail suitMenuDetail = this.cacheService.getSuitMenuDetailsById(instance.getChildId());
			if(suitMenuDetail == null) {
				return;
			}
			
			if(Base.TRUE.equals(suitMenuDetail.getIsChange()) 
					&& !suitMenuDetail.getDetailMenuId().equals("0")) {	//非自选菜品
				this.changeChildBtn.setVisibility(View.VISIBLE);
				this.signTxt.setText(this.context.getString(R.string.changeable));
				return;
			}
		}
	}
	
	/**
	 * 初始化按钮事件
	 */
	private void initButtonEvent() {
		//主选择
		this.suitChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			// Each listener is wrapped in OnClickListenerProxy together with the exception
			// handler, and the inner listener only forwards to a method of this item.
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		}, this.exceptionHandler));
		
		//子菜换菜
		this.changeChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeChildMenu();
			}
		}, this.exceptionHandler));
		
		//列表菜编辑
		this.editChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editChildInstance();
			}
		}, this.exceptionHandler));
		
		//列表菜删除
		this.delChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteChildInstance();
			}
		}, this.exceptionHandler));
	}
	
	/**
	 * 用指定的数据初始化
	 * @param childInstance
	 */
	public void initWithInstanceData(Instance childInstance) {
		// The field is set before initDataView because it reads the instance; resetSelectStatus
		// then puts the row back into view mode.
		this.instance = childInstance;
		this.initDataView();
		this.resetSelectStatus();
	}
	
	@Override
	public void itemSelect() {
		// A cancelled child cannot be selected: no edit container is shown and no timer starts.
		if(Instance.STATUS_CANCEL.equals(instance.getStatus())) {
			return;
		}
		// The parent is told first so it can reset the previously selected row before this one
		// shows its edit container.
		this.suitOper.resetCurrentSuitChildItem(this);
		this.setSelectStatus();
		// The timer runs on the platform's system handler; what happens when it expires is defined
		// in AbstractTimerItem.
		this.startTiming(this.platform.getSystemHandler());
	}
	/**
	 * 调用此方法代表已选择的
	 */
	public void setSelectStatus() {
		this.viewOperContainer.setVisibility(View.INVISIBLE);
		this.editOperContainer.setVisibility(View.VISIBLE);
		// For statuses other than wait-send and normal, the edit button keeps whatever visibility
		// it last had.
		if(Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
			//待发送的套菜子菜是可以编辑的
			this.setEditable(true);
		} else if(Instance.STATUS_NORMAL.equals(instance.getStatus())) {
			//已发送的套菜子菜是不可以编辑的
			this.setEditable(false);
		}
	}
	
	private void setEditable(boolean editable) {
		if(editable) {
			this.editChildBtn.setVisibility(View.VISIBLE);
		} else {
			this.editChildBtn.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 重置成非选择状态
	 */
	@Override
	public void resetSelectStatus() {
		// Posted through runOnUiThread so it can be called off the main thread; on the main thread
		// the Activity runs it immediately.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewOperContainer.setVisibility(View.VISIBLE);
				editOperContainer.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * 子菜换菜
	 */
	private void changeChildMenu() {
		// The popup is shared through the register, so init rebinds it to this item and its
		// instance before every show.
		ChangeSuitChildBox changeSuitChildBox = application.getMainBoxRegister().getChangeSuitChildBox();
		changeSuitChildBox.init(this, instance);
		changeSuitChildBox.show();
	}
	
	/**
	 * 修改列表菜
	 */
	private void editChildInstance() {
		// KIND_NORMAL children use the plain edit popup, which takes only this item; every other
		// kind uses the custom popup, which also gets the instance.
		if(instance.getKind() == Instance.KIND_NORMAL) {
			EditChildInstanceBox editInstanceBox = application.getMainBoxRegister().getEditChildInstanceBox();
			editInstanceBox.init(this);
			editInstanceBox.show();
		} else {
			EditCustomSuitChildBox editCustomSuitChildBox = application.getMainBoxRegister().getEditCustomSuitChildBox();
			editCustomSuitChildBox.init(this, instance);
			editCustomSuitChildBox.show();
		}
	}
	
	/**
	 * 删除列表菜
	 */
	private void deleteChildInstance() {
		// The removal runs on a worker thread; the parent removes the row on the UI thread only
		// after the service call returns, and a thrown exception goes to the exception handler
		// instead.
		ThreadUtils.run(new Runnable() {
			@Override
			public void run() {
				suitInstanceService.removeChildInstance(instance.getId(), instance.getAccountNum(), instance.getNum(), platform.getOpUserId());
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						suitOper.removeChildInstance();
					}
				});
			}
		}, this.exceptionHandler);
	}
	
	/**
	 * 更换子菜
	 * @param changeSuitMenuItem
	 */
	public void changeChildInstance(final ChangeSuitMenuItem changeSuitMenuItem) {
		final SuitMenuChange suitMenuChange = changeSuitMenuItem.getSuitMenuChange();
		// Nothing happens when no change is chosen, no instance is bound, or the chosen menu id
		// matches the current one (StringUtils.equals treats two nulls as equal).
		if(suitMenuChange == null || this.instance == null || StringUtils.equals(this.instance.getMenuId(), suitMenuChange.getMenuId())) {
			//相同菜品，不需要换
			return;
		}
		ThreadUtils.run(new Runnable() {
			@Override
			public void run() {
				// The new dish keeps the current num and account num; the remaining arguments are
				// fixed nulls and false, and the operator id is passed twice.
				Instance changeInstance = suitInstanceService.changeChildInstance(instance.getId(), suitMenuChange.getMenuId()
						, instance.getNum(), instance.getAccountNum()
						, null, null, null, null, false, platform.getOpUserId(), platform.getOpUserId());
				// A null result leaves this row, the parent and the totals untouched.
				if(changeInstance != null) {
					// The parent gets the old and new instance before the field is replaced, while
					// still on the worker thread; only the redraw and total refresh are posted to
					// the UI thread.
					suitOper.changeChildInstance(instance, changeInstance, SuitChildItem.this);
					instance = changeInstance;
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initDataView();
							suitOper.refreshTotalInfo();
						}
					});
				}
			}
		}, this.exceptionHandler);
	}
	
	/**
	 * 修改子菜的基本信息
	 * @param childinstance
	 */
	@Override
	public void editSuitChildInstance(Instance childinstance) {
		if(childinstance != null) {
			// Unlike change and delete, this service call runs on the caller's thread; only id,
			// quantities, taste, make and spec are passed, with the fixed flag false.
			Instance updateInstance = this.suitInstanceService.updateChildInstance(childinstance.getId(), childinstance.getNum(), childinstance.getAccountNum(), childinstance.getTaste(), childinstance.getMakeId(), childinstance.getMakeName(), childinstance.getSpecDetailId(), false, this.platform.getOpUserId());
			if(updateInstance != null) {
				// After a successful update the totals are refreshed first, then the row is
				// redrawn from the returned instance.
				this.instance = updateInstance;
				this.suitOper.refreshTotalInfo();
				this.initDataView();
			}
		} else {
			//数据异常，直接提醒
			this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip), this.context.getString(R.string.inst_data_error_tip));
		}
	}
	
	/**
	 * 修改自选菜
	 * @param customMenu
	 */
	public void editCustomSuitChildInstance(CustomMenuVO customMenu) {
		if(customMenu != null) {
			// The current instance's lastVer goes with the custom menu's name, quantities, price,
			// group, memo and produce plan; one argument is fixed to an empty string and the
			// operator id is passed twice.
			Instance updateInstance = this.suitInstanceService.updateSelfChildInstanceWithPrice(instance.getId(), customMenu.getName(), customMenu.getNum(), customMenu.getNumUnit(), customMenu.getWeight(), customMenu.getWeightUnit(), customMenu.getPrice(), customMenu.getGroupKindMenuId(), customMenu.getMemo(), StringUtils.EMPTY, 
					customMenu.getProducePlanId(), instance.getLastVer(), this.platform.getOpUserId(), this.platform.getOpUserId()); 
			if(updateInstance != null) {
				this.instance = updateInstance;
				this.suitOper.refreshTotalInfo();
				this.initDataView();
			}
		} else {
			//数据异常，直接提醒
			this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip), this.context.getString(R.string.inst_data_error_tip));
		}
	}
	
	/**
	 * 获取视图
	 * @return
	 */
	public View getSuitChildView() {
		return this.suitChildView;
	}
	
	@Override
	public Instance getInstance() {
		return this.instance;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Applies to the whole row, so hiding it hides both containers and the cancelled overlay.
		this.suitChildView.setVisibility(visibility);
	}
	
}
