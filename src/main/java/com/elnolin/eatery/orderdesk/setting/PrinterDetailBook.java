/*
 * Runs the printer detail page and coordinates three sub-pages: the printer list, the IP input and
 * the line width input. Each button loads the target page's data and then switches to it through
 * SettingModule. The sub-pages report back through savePrinter, savePrinterIp or saveWordNum,
 * which write preferences, call MainActivity.initPrinterData and switch back here. The displayed
 * IP, width and USB switch come from the platform, so they change only after initPrinterData has
 * applied the new preferences. The three setters must be called before the buttons are used, since
 * the click handlers call the sub-pages directly.
 */
package com.elnolin.eatery.orderdesk.setting;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.SystemPrinter;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ILocalPrintService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.PrintUtils;
import com.elnolin.embed.util.ShareUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 打印机明细：当前打印机、IP、每行字数、USB 开关和打印测试。
 * 每项修改写入偏好设置，再由 MainActivity.initPrinterData 立即更新平台的 SystemPrinter。
 */
public class PrinterDetailBook implements IViewComponent {

	private OrderPoApplication application;
	private MainActivity context;
	private LayoutInflater inflater;
	private SettingModule settingModule;
	private FrameLayout containerView;
	private Platform platform;
	private InfoBox infoBox;
	private IExceptionHandler exceptionHandler;
	private SharedPreferences sp;

	private View detailView;
	private Button printerNameBtn;
	private Button ipAddressBtn;
	private TextView printerIpTxt;
	private Button wordNumBtn;
	private Button useUsbPrinterBtn;
	private Button printTestBtn;

	private PrinterBook printerBook;
	private PrinterIpInputBook printerIpInputBook;
	private PrinterWordNumBook printerWordNumBook;

	public PrinterDetailBook(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater, SettingModule settingModule,
			FrameLayout containerView) {
		this.application = application;
		this.context = context;
		this.inflater = inflater;
		this.settingModule = settingModule;
		this.containerView = containerView;
		this.platform = application.getPlatform();
		this.infoBox = application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = application.getExceptionHandler();
		this.sp = ShareUtils.getSP(context);
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	@Override
	public void initMainView() {
		detailView = inflater.inflate(R.layout.setting_printer_detail, null);
		detailView.setVisibility(View.INVISIBLE);
		containerView.addView(detailView);
		printerNameBtn = (Button) detailView.findViewById(R.id.btn_printer_name);
		ipAddressBtn = (Button) detailView.findViewById(R.id.btn_ip_address);
		printerIpTxt = (TextView) detailView.findViewById(R.id.txt_printer_ip);
		wordNumBtn = (Button) detailView.findViewById(R.id.btn_set_word_num_per_line);
		useUsbPrinterBtn = (Button) detailView.findViewById(R.id.btn_use_usb_printer);
		printTestBtn = (Button) detailView.findViewById(R.id.btn_print_test);
	}

	private void initButtonEvent() {
		printerNameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is rebuilt before it is shown so that the selected mark follows the
				// current printerId preference.
				printerBook.initDataView();
				settingModule.setCurrentView(SettingModule.SELECT_PRINTER_INDEX);
			}
		});
		ipAddressBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				printerIpInputBook.initDataView();
				settingModule.setCurrentView(SettingModule.PRINTER_IP_INPUT_INDEX);
			}
		});
		wordNumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input starts from the width the platform is printing with, not from the
				// stored preference.
				printerWordNumBook.initDataView(platform.getSystemPrinter().getCharWidth());
				settingModule.setCurrentView(SettingModule.PRINTER_WORDNUM_INDEX);
			}
		});
		useUsbPrinterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the switch, stores its new value as a string, applies it to the platform,
				// then redraws so that the switch reflects platform.isUseUsbPrinter.
				SwitchUtil.switchOnClick(useUsbPrinterBtn);
				ShareUtils.updateValue(sp, "use_usb_printer",
						String.valueOf(SwitchUtil.getSwitchValue(useUsbPrinterBtn)));
				context.initPrinterData();
				initDataView();
			}
		});
		printTestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				printTest();
			}
		});
	}

	/**
	 * 按偏好设置显示当前打印机
	 */
	public void initDataView() {
		String printerName = ShareUtils.getValue(sp, "printerName");
		// Before any printer has been chosen the preference is null, and the button shows the
		// select-printer prompt instead.
		printerNameBtn.setText(printerName == null ? context.getString(R.string.set_select_printer) : printerName);
		SystemPrinter systemPrinter = platform.getSystemPrinter();
		// The IP and width are read from SystemPrinter rather than from preferences, so they show
		// what printing actually uses.
		printerIpTxt.setText(systemPrinter.getPrinterIp());
		wordNumBtn.setText(String.valueOf(systemPrinter.getCharWidth()));
		SwitchUtil.setSwitchValue(useUsbPrinterBtn, platform.isUseUsbPrinter() ? Base.TRUE : Base.FALSE);
	}

	/**
	 * 选定打印机（PrinterBook），带上它同步下来的 IP、端口和每行字数
	 */
	public void savePrinter(Printer printer) {
		ShareUtils.updateValue(sp, "printerId", printer.getId());
		ShareUtils.updateValue(sp, "printerName", printer.getName());
		// A blank IP, a null port or a null width leaves the stored value unchanged; for example,
		// picking a printer synced without an IP keeps the IP typed earlier on the IP page.
		if (StringUtils.isNotBlank(printer.getIpAddress())) {
			ShareUtils.updateValue(sp, "printerIp", printer.getIpAddress());
		}
		if (printer.getPort() != null) {
			ShareUtils.updateValue(sp, "printerPort", String.valueOf(printer.getPort()));
		}
		if (printer.getCharNum() != null) {
			ShareUtils.updateValue(sp, "printerWordNum", String.valueOf(printer.getCharNum()));
		}
		applyAndBack();
	}

	/**
	 * 保存打印机 IP（PrinterIpInputBook）
	 */
	public void savePrinterIp(String printerIp) {
		ShareUtils.updateValue(sp, "printerIp", printerIp);
		applyAndBack();
		// The success tip is shown after the switch back to the detail page.
		infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
				context.getString(R.string.orderdeskh_printerIP_success));
	}

	/**
	 * 保存每行字数（PrinterWordNumBook）
	 */
	public void saveWordNum(int wordNum) {
		ShareUtils.updateValue(sp, "printerWordNum", String.valueOf(wordNum));
		applyAndBack();
	}

	private void applyAndBack() {
		// The settings are applied first because the detail page reads SystemPrinter when it is
		// next made visible; otherwise it would show the old values.
		context.initPrinterData();
		settingModule.setCurrentView(SettingModule.PRINTER_DETAIL_INDEX);
	}

	/**
	 * 本地生成测试页，发送到网络打印机或 USB 打印机
	 */
	private void printTest() {
		ThreadUtils.run(new Runnable() {
			@Override
			public void run() {
				// The printer settings are read when the test runs, so the test uses whatever
				// initPrinterData last applied.
				SystemPrinter printer = platform.getSystemPrinter();
				ILocalPrintService localPrintService = platform.getBeanFactory()
						.getBean(ILocalPrintService.class);
				try {
					byte[] content = localPrintService.printTest(
							printer.getCharWidth(), printer.getType(), null, 0);
					// The choice between USB and network is made from the platform flag at test
					// time; the network path sends to the SystemPrinter's IP and port.
					if (platform.isUseUsbPrinter()) {
						PrintUtils.printUsb(context, content, 3, null,
								MainActivity.ACTION_BACK_USB_PRINT);
					} else {
						PrintUtils.print(printer.getPrinterIp(), printer.getPort(),
								content, application);
					}
				} catch (Throwable e) {
					// Every failure from building or sending the page, errors included, ends here
					// as the printer error tip, so the exceptionHandler given to ThreadUtils.run
					// does not receive it.
					infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
							context.getString(R.string.orderdeskh_printer_error));
				}
			}
		}, exceptionHandler);
	}

	public void setPrinterBook(PrinterBook printerBook) {
		this.printerBook = printerBook;
	}

	public void setPrinterIpInputBook(PrinterIpInputBook printerIpInputBook) {
		this.printerIpInputBook = printerIpInputBook;
	}

	public void setPrinterWordNumBook(PrinterWordNumBook printerWordNumBook) {
		this.printerWordNumBook = printerWordNumBook;
	}

	@Override
	public void setVisibility(int visibility) {
		// Data is reloaded only when the page is shown, so each return from a sub-page displays
		// current values and hiding does no extra work.
		if (visibility == View.VISIBLE) {
			initDataView();
		}
		detailView.setVisibility(visibility);
	}
}
