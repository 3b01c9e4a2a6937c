/*
 * Shows every printer in the local cache as a selectable row and passes the row the user picks to
 * PrinterDetailBook.savePrinter. The page is inflated once, hidden, into the shared settings
 * container, and after that it is only shown or hidden through setVisibility. initDataView
 * rebuilds the rows and fills the printers list that finishSelect searches, so it has to run
 * before any selection. setPrinterDetailBook also has to be called before the first selection.
 */
package com.elnolin.eatery.orderdesk.setting;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.orderdesk.ISingleSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.LargeSingleItem;
import com.elnolin.eatery.orderdesk.common.SmallSingleItem;
import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.ShareUtils;

import java.util.List;

/**
 * 打印机列表：从同步下来的打印机中选一台作为当前打印机。
 */
public class PrinterBook implements IViewComponent, ISingleSelect {

	private OrderPoApplication application;
	private LayoutInflater inflater;
	private FrameLayout containerView;
	private SharedPreferences sp;

	private View printerView;
	private LinearLayout printerContainer;
	/**
	 * Holds the printers from the last initDataView; finishSelect looks the picked id up here
	 * rather than in the cache.
	 */
	private List<Printer> printers;

	private PrinterDetailBook printerDetailBook;

	public PrinterBook(OrderPoApplication application, MainActivity context,
			SettingModule settingModule, LayoutInflater inflater,
			FrameLayout containerView) {
		this.application = application;
		this.inflater = inflater;
		this.containerView = containerView;
		this.sp = ShareUtils.getSP(context);
		init();
	}

	@Override
	public void init() {
		initMainView();
	}

	@Override
	public void initMainView() {
		printerView = inflater.inflate(R.layout.setting_printer, null);
		printerView.setVisibility(View.INVISIBLE);
		containerView.addView(printerView);
		printerContainer = (LinearLayout) printerView.findViewById(R.id.printer_container);
	}

	/**
	 * 列出打印机，标出当前选中的
	 */
	public void initDataView() {
		// Clears the rows from an earlier visit so that reopening the page does not list each
		// printer twice.
		printerContainer.removeAllViews();
		ICacheService cacheService = application.getPlatform().getBeanFactory()
				.getBean(ICacheService.class);
		printers = cacheService.getAllPrinters();
		String printerId = ShareUtils.getValue(sp, "printerId");
		// With no cached printers the page stays empty and printers stays null.
		if (printers != null) {
			for (Printer printer : printers) {
				LargeSingleItem item = new LargeSingleItem(application, inflater, this);
				item.initWithNameItem(new NameItemVO(printer.getId(), printer.getName()));
				// The printerId preference is null until a printer has been saved, and
				// equals(null) is false, so in that case no row starts selected.
				item.setSelected(printer.getId().equals(printerId));
				printerContainer.addView(item.getItemView());
			}
		}
	}

	@Override
	public void finishSelect(LargeSingleItem largeSingleItem) {
		String printerId = largeSingleItem.getNameItem().getId();
		// Only the first printer with the picked id is saved; if none matches, nothing is saved
		// and no navigation happens.
		for (Printer printer : printers) {
			if (printer.getId().equals(printerId)) {
				printerDetailBook.savePrinter(printer);
				return;
			}
		}
	}

	/**
	 * Selections from a SmallSingleItem are ignored on this page.
	 */
	@Override
	public void finishSelect(SmallSingleItem smallSingleItem) {
	}

	public void setPrinterDetailBook(PrinterDetailBook printerDetailBook) {
		this.printerDetailBook = printerDetailBook;
	}

	@Override
	public void setVisibility(int visibility) {
		printerView.setVisibility(visibility);
	}
}
