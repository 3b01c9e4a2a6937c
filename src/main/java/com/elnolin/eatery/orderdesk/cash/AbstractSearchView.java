/*
 * Base class for a search panel with a small on-screen keyboard, a page-number strip and prev,
 * next, search, clear and return buttons. The type passed to the constructor picks one of two
 * layouts and a keyboard style. Callers run init once, which inflates the view and then attaches
 * the listeners, because the listeners need the buttons found during inflation. Keyboard text is
 * written into searchTxt, and the search button and letterInput both lead to confirmInput. Paging
 * and leaving the search are left to subclasses through moveToPage and cancelSearch.
 */
package com.elnolin.eatery.orderdesk.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.SmallKeyboardView;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractSearchView implements IViewComponent, IKeyboardInput {

	protected OrderPoApplication application;
	protected ICacheService cacheService;
	protected MainActivity context;
	protected LayoutInflater inflater;
	private ExceptionHandler exceptionHandler;

	/**
	 * Values for the constructor's type argument; initMainView uses them to choose the layout and
	 * keyboard style.
	 */
	public static final int MENU_SEARCH = 1;
	public static final int SEAT_SEARCH = 2;

	protected View searchView;
	private LinearLayout keyboardContainer;
	protected TextView searchTxt;
	protected LinearLayout pageNoContainer;
	private TextView pageNoTxt;
	protected Button prevBtn;
	protected Button nextBtn;
	protected Platform platform;
	private Button searchBtn;
	private Button clearBtn;
	private Button returnBtn;
	private SmallKeyboardView keyboardView;

	/**
	 * This default is always replaced by the constructor argument.
	 */
	private int type = MENU_SEARCH;

	public AbstractSearchView(OrderPoApplication application,
			MainActivity context, LayoutInflater inflater, int type) {
		super();
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;

		this.type = type;

		this.cacheService = this.platform.getBeanFactory().getBean(
				ICacheService.class);
		this.exceptionHandler = this.application.getExceptionHandler();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	@Override
	public void initMainView() {
		// Only MENU_SEARCH and SEAT_SEARCH set a layout; the keyboard style starts as WHITE_STYLE.
		int layoutResId = 0;
		short keyboardType = SmallKeyboardView.WHITE_STYLE;
		if (this.type == MENU_SEARCH) {
			layoutResId = R.layout.cash_search_menu_view;
			keyboardType = SmallKeyboardView.WHITE_STYLE;
		} else if (this.type == SEAT_SEARCH) {
			layoutResId = R.layout.cash_search_order_view;
			keyboardType = SmallKeyboardView.TRANSPARENT_STYLE;
		}
		// Inflated with no parent, so whoever owns the panel decides where it is attached; every
		// findViewById below needs these ids in both layouts.
		searchView = this.inflater.inflate(layoutResId, null);
		keyboardContainer = (LinearLayout) this.searchView
				.findViewById(R.id.keyword_container);
		keyboardView = new SmallKeyboardView(application, this.inflater,
				keyboardContainer, keyboardType, this);
		this.searchTxt = (TextView) this.searchView
				.findViewById(R.id.txt_search);
		// The keyboard writes into searchTxt, which is the same text that letterInput and
		// inputValidated read.
		keyboardView.setInputItem(this.searchTxt);
		this.pageNoContainer = (LinearLayout) this.searchView
				.findViewById(R.id.page_no_container);
		this.pageNoTxt = (TextView) this.searchView
				.findViewById(R.id.txt_page_no);
		this.prevBtn = (Button) this.searchView.findViewById(R.id.btn_prev);
		this.nextBtn = (Button) this.searchView.findViewById(R.id.btn_next);
		this.searchBtn = (Button) this.searchView.findViewById(R.id.btn_search);
		this.clearBtn = (Button) this.searchView.findViewById(R.id.btn_clear);
		this.returnBtn = (Button) this.searchView.findViewById(R.id.btn_return);

	}

	private void initButtonEvent() {
		// Prev, next and search clicks go through OnClickListenerProxy with the exception handler,
		// while clear and return use plain listeners.
		this.prevBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The subclass's moveToPage receives -1 for the prev button and 1 for the
						// next button.
						moveToPage(-1);
					}
				}, exceptionHandler));

		this.nextBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						moveToPage(1);
					}
				}, exceptionHandler));

		this.searchBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmInput();
					}
				}, exceptionHandler));

		this.clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSearchTxt();
			}
		});

		this.returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSearch();
			}
		});

	}

	/**
	 * Unlike clearSearchKeyword, this also hides the clear button, so the button is shown only
	 * while there is text.
	 */
	public void clearSearchTxt() {
		this.searchTxt.setText("");
		this.clearBtn.setVisibility(View.INVISIBLE);
	}

	protected abstract void moveToPage(int option);

	@Override
	public void letterInput() {
		String str = String.valueOf(this.searchTxt.getText());
		if (StringUtils.isNotBlank(str)) {
			this.clearBtn.setVisibility(View.VISIBLE);
			this.confirmInput();
		} else {
			this.clearBtn.setVisibility(View.INVISIBLE);
		}
	}

	protected void setPageNoInfo(String str) {
		this.pageNoTxt.setText(str);
	}

	/**
	 * Returns true only for non-blank text: "  " gives false and " a" gives true.
	 */
	protected boolean inputValidated() {
		String str = String.valueOf(this.searchTxt.getText());
		if (StringUtils.isNotBlank(str)) {
			return true;
		}
		return false;
	}

	/**
	 * Empties the text but leaves the clear button's visibility unchanged.
	 */
	public void clearSearchKeyword() {
		this.searchTxt.setText("");
	}

	protected void showPageNoContainer() {
		pageNoContainer.setVisibility(View.VISIBLE);
	}

	protected void hidePageNoContainer() {
		pageNoContainer.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setVisibility(int visiable) {
		clearSearchKeyword();
		hidePageNoContainer();
		searchView.setVisibility(visiable);
	}

	protected abstract void cancelSearch();
}
