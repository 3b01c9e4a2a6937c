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
 * 每项修改写入偏好设置（MainActivity.initPrinterData 读取的键），并立即更新平台的 SystemPrinter。
 */
public class PrinterDetailBook implements IViewComponent {

	private static final int DEFAULT_PORT = 9100;

	private static final int DEFAULT_WORD_NUM = 32;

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
				printerWordNumBook.initDataView(getWordNum());
				settingModule.setCurrentView(SettingModule.PRINTER_WORDNUM_INDEX);
			}
		});
		useUsbPrinterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchUtil.switchOnClick(useUsbPrinterBtn);
				ShareUtils.updateValue(sp, "use_usb_printer",
						String.valueOf(SwitchUtil.getSwitchValue(useUsbPrinterBtn)));
				applyPrinter();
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
		printerNameBtn.setText(printerName == null ? context.getString(R.string.set_select_printer) : printerName);
		String printerIp = getPrinterIp();
		printerIpTxt.setText(printerIp == null ? "" : printerIp);
		wordNumBtn.setText(String.valueOf(getWordNum()));
		SwitchUtil.setSwitchValue(useUsbPrinterBtn, platform.isUseUsbPrinter() ? Base.TRUE : Base.FALSE);
	}

	/**
	 * 选定打印机（PrinterBook），带上它同步下来的 IP、端口和每行字数
	 */
	public void savePrinter(Printer printer) {
		ShareUtils.updateValue(sp, "printerId", printer.getId());
		ShareUtils.updateValue(sp, "printerName", printer.getName());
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
		ShareUtils.updateValue(sp, "printerPort", String.valueOf(getPort()));
		applyAndBack();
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
		applyPrinter();
		settingModule.setCurrentView(SettingModule.PRINTER_DETAIL_INDEX);
	}

	/**
	 * 与 MainActivity.initPrinterData 相同的规则：没有打印机 IP 时用 USB 打印
	 */
	private void applyPrinter() {
		String printerId = ShareUtils.getValue(sp, "printerId");
		String printerName = ShareUtils.getValue(sp, "printerName");
		SystemPrinter systemPrinter = new SystemPrinter();
		systemPrinter.init(printerId, printerName, getPrinterIp(), getPort(),
				getWordNum(), 0);
		platform.setSystemPrinter(systemPrinter);
		String usbStatus = ShareUtils.getValue(sp, "use_usb_printer", "0");
		boolean useUsbPrinter = ShareUtils.getValue(sp, "printerIp") == null
				|| "1".equals(usbStatus) || "true".equalsIgnoreCase(usbStatus);
		platform.setUseUsbPrinter(useUsbPrinter);
	}

	private String getPrinterIp() {
		SystemPrinter current = platform.getSystemPrinter();
		return ShareUtils.getValue(sp, "printerIp",
				current == null ? null : current.getPrinterIp());
	}

	private int getPort() {
		return parseInt(ShareUtils.getValue(sp, "printerPort"), DEFAULT_PORT);
	}

	private int getWordNum() {
		return parseInt(ShareUtils.getValue(sp, "printerWordNum"), DEFAULT_WORD_NUM);
	}

	private static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 本地生成测试页，发送到网络打印机或 USB 打印机
	 */
	private void printTest() {
		ThreadUtils.run(new Runnable() {
			@Override
			public void run() {
				SystemPrinter printer = platform.getSystemPrinter();
				ILocalPrintService localPrintService = platform.getBeanFactory()
						.getBean(ILocalPrintService.class);
				try {
					byte[] content = localPrintService.printTest(
							printer.getCharWidth(), printer.getType(), null, 0);
					if (platform.isUseUsbPrinter()) {
						PrintUtils.printUsb(context, content, 3, null,
								MainActivity.ACTION_BACK_USB_PRINT);
					} else {
						PrintUtils.print(printer.getPrinterIp(), printer.getPort(),
								content, application);
					}
				} catch (Throwable e) {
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
		if (visibility == View.VISIBLE) {
			initDataView();
		}
		detailView.setVisibility(visibility);
	}
}
