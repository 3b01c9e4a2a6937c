/*
 * Shows message notifications as a paged list filtered by processing status, with tab buttons for
 * unprocessed, processed and all, and buttons to move between pages. A fixed pool of item views is
 * built once; reload asks the message service for the current status and page, updates the tab and
 * navigation counts, then fills the pool on the UI thread through a UIThreadProxy. Filling selects
 * the first item and hands it to the owning MsgCenterModule through finishSelect, which switches
 * the lower operation panel by message kind. State shared across calls is status, pageNum,
 * pageCount and msgItemMap; refreshData resets to page 1, while moveToPage keeps the current
 * status.
 */
package com.elnolin.eateryorderdesk.msgcenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Constants;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.AbstractViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.MsgNotifyItem;
import com.elnolin.eatery.orderdesk.util.SoundUtil;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.IMessageListener;
import com.elnolin.embed.listener.UIThreadProxy;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MsgCenterBook extends AbstractViewComponent implements IMessageListener, View.OnClickListener {

	/**
	 * Status codes passed straight to the message service; a null status in this class means all
	 * messages.
	 */
	public static final Short STATUS_NOT_PROCESS = 1;//未处理
	
	public static final Short STATUS_PROCESSED = 2;//已处理
	
	private Button notProcessBtn;//未处理按钮
	
	private Button processedBtn;//已处理按钮
	
	private Button allBtn;//全部
	
	private Button btnStatusTab;//状态选项卡
	
	private View msgBookView;//视图
	
	private Button firstPageBtn;
	
	private Button lastPageBtn;
	
	private Button prevPageBtn;
	
	private Button nextPageBtn;
	
	private TextView pageNumTxt;
	
	private LinearLayout msgList;
	
	private List<MsgNotifyItem> msgNotifyItems;//消息提示定义项列表
	
	private List<MsgNotifyItem> msgItems;//消息列表
	
	/**
	 * Maps a MsgNotify id to the pooled item view showing it on the current page; it is rebuilt on
	 * every fill and read by setSelectedItem.
	 */
	private Map<String,MsgNotifyItem> msgItemMap = new HashMap<String,MsgNotifyItem>();
	
	private List<MsgNotify> msgNotifys = new ArrayList<MsgNotify>();
	
	/**
	 * One-based page index, kept between 1 and pageCount only by which navigation buttons
	 * refreshPageNoStatus leaves visible.
	 */
	private int pageNum = 1;
	
	private Short status = STATUS_NOT_PROCESS;
	
	private int msgNotifyCount = 0;

	/**
	 * Never set below 1, even when no messages match, so the pager text reads at least 1/1.
	 */
	private int pageCount = 1;
	
	private LayoutInflater inflater;
	
	private OrderPoApplication application;
	
	private MainActivity context;
	
	private FrameLayout menuDataView;
	
	private IExceptionHandler exceptionHandler;
	
	private Platform platform;

	private MsgCenterModule msgCenterModule;
	
	private Runnable initMsgDataThread;

	private UIThreadProxy initMsgDataThreadProxy;
	
	private MsgNotifyItem currentSingleItem;
	
	private IBaseService baseService;
	
	private IMsgNotifyService msgNotifyService;
	
	private SoundUtil soundUtil;
	
	/**
	 * Registers itself as a message listener with the application so onMessageReceive can trigger
	 * reloads.
	 */
	public MsgCenterBook(OrderPoApplication application, Platform platform, LayoutInflater inflater, FrameLayout menuDataView, MsgCenterModule msgCenterModule) {
		this.application = application;
		this.inflater = inflater;
		this.menuDataView = menuDataView;
		this.platform = platform;
		this.msgCenterModule = msgCenterModule;
		this.context = (MainActivity) this.platform.getCurrentActivity();
		this.exceptionHandler = this.application.getExceptionHandler();
		this.application.getListenerRegister().registListener(this);
		this.baseService = this.platform.getBeanFactory().getBean(IBaseService.class);
		this.msgNotifyService = this.platform.getBeanFactory().getBean(IMsgNotifyService.class);
		this.soundUtil = this.application.getResourceRegister().getSoundUtil();
		ThreadUtils.run(this, exceptionHandler);
		// Builds the proxy that reload posts to the UI thread; reload depends on it.
		initThread();
	}

	@Override
	protected void doInitData() {
		
	}

	@Override
	protected void doLoadView() {
		this.msgBookView = this.inflater.inflate(R.layout.msg_center_book, null);		
		this.msgList = (LinearLayout)this.msgBookView.findViewById(R.id.promotion_list);
		this.notProcessBtn = (Button)this.msgBookView.findViewById(R.id.btn_not_process);
		this.processedBtn = (Button)this.msgBookView.findViewById(R.id.btn_processed);
		this.allBtn = (Button)this.msgBookView.findViewById(R.id.btn_all);
		this.firstPageBtn = (Button)this.msgBookView.findViewById(R.id.btn_first_page);
		this.lastPageBtn = (Button)this.msgBookView.findViewById(R.id.btn_last_page);
		this.prevPageBtn = (Button)this.msgBookView.findViewById(R.id.btn_prev_page);
		this.nextPageBtn = (Button)this.msgBookView.findViewById(R.id.btn_next_page);
		this.pageNumTxt = (TextView)this.msgBookView.findViewById(R.id.txt_page_num);
		initButtonEvent();
	}
	
	private void initButtonEvent() {
		this.notProcessBtn.setOnClickListener(this);
		this.processedBtn.setOnClickListener(this);
		this.allBtn.setOnClickListener(this);
		this.firstPageBtn.setOnClickListener(this);
		this.lastPageBtn.setOnClickListener(this);
		this.prevPageBtn.setOnClickListener(this);
		this.nextPageBtn.setOnClickListener(this);
	}

	@Override
	protected void doInitView() {
		this.menuDataView.addView(this.msgBookView);
		initMsgItemView();
	}
	
	/**
	 * Every registered view is a Button, so the cast holds; tab buttons reset to page 1, while
	 * page buttons keep the current status filter.
	 */
	@Override
	public void onClick(View v) {
		try {
			Button btn = (Button)v;
			if (btn == this.notProcessBtn){
				refreshData(STATUS_NOT_PROCESS);
			} else if (btn == this.processedBtn){
				refreshData(STATUS_PROCESSED);
			} else if (btn == this.allBtn){
				refreshData(null);
			} else if (btn == this.firstPageBtn){
				moveToPage(1);
			} else if (btn == this.lastPageBtn){
				// pageCount comes from the last reload, so this jumps to the final page of the
				// current filter.
				moveToPage(this.pageCount);
			} else if (btn == this.prevPageBtn){
				moveToPage(this.pageNum - 1);
			} else if (btn == this.nextPageBtn){
				moveToPage(this.pageNum + 1);
			} 
		} catch(Throwable t) {
			this.exceptionHandler.handlerException(t);
		}
	}
	
	/**
	 * Reverts the previously selected tab to its up background and black text, then gives the new
	 * tab its down background and white text; a null status selects allBtn.
	 */
	private void resetTabStatus(Short status) {
		Button btn = new Button(this.context);
		if (status == null) {
			btn = allBtn;
		}else if (STATUS_NOT_PROCESS.equals(status)) {
			btn = notProcessBtn;
		}else if (STATUS_PROCESSED.equals(status)){
			btn = processedBtn;
		};
		
		if (this.btnStatusTab != null) {
			if (this.btnStatusTab == notProcessBtn) {
				this.btnStatusTab.setBackgroundResource(R.drawable.btn_tabbar_lft_up);
			}else if (this.btnStatusTab == processedBtn) {
				this.btnStatusTab.setBackgroundResource(R.drawable.btn_tabbar_mid_up);
			}else if (this.btnStatusTab == allBtn){
				this.btnStatusTab.setBackgroundResource(R.drawable.btn_tabbar_rgt_up);
			}
			this.btnStatusTab.setTextColor(0xff000000);
		}
		
		this.btnStatusTab = btn;
		
		if (this.btnStatusTab == notProcessBtn) {
			this.btnStatusTab.setBackgroundResource(R.drawable.btn_tabbar_lft_down);
		}else if (this.btnStatusTab == processedBtn) {
			this.btnStatusTab.setBackgroundResource(R.drawable.btn_tabbar_mid_down);
		}else if (this.btnStatusTab == allBtn){
			this.btnStatusTab.setBackgroundResource(R.drawable.btn_tabbar_rgt_down);
		}
		this.btnStatusTab.setTextColor(0xffffffff);
	}
	
	public void refreshCurrentViewData() {
		refreshData(this.status);
	}
	
	/**
	 * The tab is restyled and status stored before reload so the query uses the new filter, and
	 * the page goes back to 1 because the old page may not exist under it.
	 */
	private void refreshData(Short status) {
		this.resetTabStatus(status);
		this.status = status;
		this.pageNum = 1;
		this.reload();
	}
	
	/**
	 * Creates exactly MSG_CENTER_MSG_NUM_PER_PAGE item views, reused for every page;
	 * fillMsgNotifyData indexes them by position, so the service page size and pool size must
	 * match.
	 */
	private void initMsgItemView() {
		this.msgNotifyItems = new ArrayList<MsgNotifyItem>();
		MsgNotifyItem msgNotifyItem = null;
		for (int i = 0; i < Constants.MSG_CENTER_MSG_NUM_PER_PAGE; i++) {
			msgNotifyItem = new MsgNotifyItem(this.application, this.inflater, this.context, this);
			this.msgList.addView(msgNotifyItem.getItemView());
			msgNotifyItems.add(msgNotifyItem);
		}
	}
	
	@Override
	protected void doRefreshViewWithData() {
		this.refreshMsgCenterBtnNum();
	}
	
	/**
	 * 设置选中的项目
	 * @param id
	 */
	public void setSelectedItem(String id) {
		// A blank id or an id not on the current page clears the highlight; clearing leaves
		// currentSingleItem pointing at the old item.
		if (StringUtils.isNotBlank(id)) {
			MsgNotifyItem singleItem = this.msgItemMap.get(id);
			if (singleItem != null) {
				this.resetCurrentSingleItem(singleItem);
			} else {
				this.clearCurrentSingleItem();
			}
		} else {
			this.clearCurrentSingleItem();
		}
	}
	
	private void clearCurrentSingleItem() {
		if (this.currentSingleItem != null) {
			this.currentSingleItem.setSelected(false);
		}
	}
	
	/**
	 * Highlights the item, then routes by kind: service calls go to the server-ring panel and
	 * add-instance messages go to the order-bill panel; any other kind leaves the operation panel
	 * as it was.
	 */
	public void finishSelect(MsgNotifyItem singleItem) {
		this.resetCurrentSingleItem(singleItem);
		Short kind = singleItem.getKind();
		if (MsgNotify.KIND_SERVICE_CALL.equals(kind)) {
			this.msgCenterModule.setCurrentOperView(MsgCenterModule.OPER_SERVICE_CALL);
			this.msgCenterModule.getMsgServerRing().setCurrentMsgItem(singleItem);
		} else if (MsgNotify.KIND_ADD_INSTANCE.equals(kind)) {
			this.msgCenterModule.setCurrentOperView(MsgCenterModule.OPER_ADD_INSTANCE);
			this.msgCenterModule.getMsgOrderBill().setCurrentMsgItem(singleItem);
		}
	}
	
	public void resetCurrentSingleItem(MsgNotifyItem singleItem) {
		this.clearCurrentSingleItem();
		this.currentSingleItem = singleItem;
		this.currentSingleItem.setSelected(true);
	}
	
	public void resetSelectStatus() {
		// Does nothing while no list of items has been assigned.
		if (this.msgItems == null || this.msgItems.size() <= 0)
			return;
		//清空选中状态
		this.currentSingleItem = null;
		for(int i=0;i<this.msgItems.size();i++){
			msgItems.get(i).setSelected(false);
		}
	}

	@Override
	protected void doVisibility(int visibility) {
		this.msgBookView.setVisibility(visibility);
		// Becoming visible re-queries with the status already chosen, so returning to the screen
		// shows fresh data.
		if (visibility == View.VISIBLE) {
			refreshData(this.status);
		}
	}
	
	@Override
	public void onMessageReceive(Message message) {
		//reload the current list on these message codes
		if (70 == message.what ||
				71 == message.what){
			// The message may arrive off the UI thread, so the reload is posted to it.
			this.context.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					refreshData(status);
				}});
		}
	}
	
	/**
	 * 重新加载
	 */
	private void reload() {
		// Fetches the current page and, separately, the total count for the same status filter.
		this.msgNotifys = this.msgNotifyService.getMsgNotifys(this.status, this.pageNum, Constants.MSG_CENTER_MSG_NUM_PER_PAGE);
		this.msgNotifyCount = this.msgNotifyService.getMsgNotifysCount(this.status);
		this.refreshstatusTabNum();
		this.refreshMsgCenterBtnNum();
		if (this.msgNotifys != null && !this.msgNotifys.isEmpty()) {
			// Rounds the page count up: with 23 messages and a page size of 10, 23 % 10 is 3, so
			// pageCount is 2 + 1 = 3; with 20 messages it is exactly 2.
			if (this.msgNotifyCount % Constants.MSG_CENTER_MSG_NUM_PER_PAGE == 0) {
				this.pageCount = this.msgNotifyCount / Constants.MSG_CENTER_MSG_NUM_PER_PAGE;
			} else {
				this.pageCount = (this.msgNotifyCount / Constants.MSG_CENTER_MSG_NUM_PER_PAGE) + 1;
			}
			// View filling runs on the UI thread through the proxy, which carries the exception
			// handler.
			this.context.runOnUiThread(this.initMsgDataThreadProxy);
		} else {
			// An empty result resets paging to 1/1, hides every pooled item and selects the first
			// blank item; resetOperView comes last so both operation panels end hidden whatever
			// finishSelect switched.
			this.msgNotifyCount = 0;
			this.pageCount = 1;
			this.pageNum = 1;
			this.resetMsgItem();
			this.finishSelect(this.msgNotifyItems.get(0));
			this.msgCenterModule.resetOperView();
		}
		// Runs in both branches; in the non-empty one it updates the pager before the posted fill
		// runs.
		this.refreshPageNoStatus();
	}
	
	/**
	 * Only the tab matching the current status gets a fresh count; the other tabs keep the last
	 * count they showed.
	 */
	private void refreshstatusTabNum() {
		if (status == null) {
			this.allBtn.setText(String.format(this.context.getString(R.string.all) + "(%s)", this.msgNotifyCount));
		}else if (STATUS_PROCESSED.equals(this.status)) {
			this.processedBtn.setText(String.format(this.context.getString(R.string.msg_center_processed) + "(%s)", this.msgNotifyCount));	
		}else if (STATUS_NOT_PROCESS.equals(this.status)) {
			this.notProcessBtn.setText(String.format(this.context.getString(R.string.msg_center_not_process) + "(%s)", this.msgNotifyCount));	
		}
	}
	
	private void refreshPageNoStatus() {
		// Page 1 hides the previous button and the last page hides the next one, so with pageCount
		// 1 both are hidden; the text reads like 2/3.
		if (this.pageNum == 1) {
			this.prevPageBtn.setVisibility(View.INVISIBLE);
		} else {
			this.prevPageBtn.setVisibility(View.VISIBLE);
		}
		if (this.pageNum == this.pageCount) {
			this.nextPageBtn.setVisibility(View.INVISIBLE);
		} else {
			this.nextPageBtn.setVisibility(View.VISIBLE);
		}
		this.pageNumTxt.setText(new StringBuilder().append(pageNum).append("/").append(pageCount).toString());
	}
	
	/**
	 * 转到目标页
	 * @param pageNum
	 */
	private void moveToPage(int pageNum) {
		this.pageNum = pageNum;
		reload();
	}
	
	private void initThread(){
		this.initMsgDataThread = new Runnable(){
			@Override
			public void run() {
				fillMsgNotifyData();
			}
		};
		this.initMsgDataThreadProxy = new UIThreadProxy(initMsgDataThread, this.exceptionHandler);
	}
	
	private void fillMsgNotifyData() {
		// The map is cleared first so ids from the previous page cannot select items that now show
		// other messages.
		this.msgItemMap.clear();
		if (this.msgNotifys != null && !this.msgNotifys.isEmpty()) {
			int size = this.msgNotifys.size();
			for (int i = 0; i < size; i++) {
				this.msgNotifyItems.get(i).initWithMsgNotify(this.msgNotifys.get(i));
				this.msgItemMap.put(this.msgNotifys.get(i).getId(), this.msgNotifyItems.get(i));
			}
			// With 4 messages, items 0 to 3 are filled and mapped, and every later item is emptied
			// and hidden.
			if (size < Constants.MSG_CENTER_MSG_NUM_PER_PAGE) {//数量不足10的隐藏
				for (int i = size; i < Constants.MSG_CENTER_MSG_NUM_PER_PAGE; i++) {
					this.msgNotifyItems.get(i).setMsgNotify(null);
					this.msgNotifyItems.get(i).hide();
				}
			}
		} else {
			this.resetMsgItem();
		}
		// Item 0 is always selected afterwards, which also picks the operation panel for its kind.
		this.finishSelect(this.msgNotifyItems.get(0));
	}

	/**
	 * Empties and hides every pooled item and drops all id mappings.
	 */
	private void resetMsgItem() {
		this.msgItemMap.clear();
		for (MsgNotifyItem msgNotifyItem : this.msgNotifyItems) {
			msgNotifyItem.setMsgNotify(null);
			msgNotifyItem.hide();
		}
	}

	public void refreshMsgCenterBtnNum() {
		// The nav button shows the count of unprocessed messages.
		this.context.setMsgCenterBtnNumTxt(this.msgNotifyService.getMsgNotifysCount(STATUS_NOT_PROCESS));
	}
}
