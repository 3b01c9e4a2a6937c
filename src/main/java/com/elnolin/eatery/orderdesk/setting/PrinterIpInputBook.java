/*
 * Runs the page where the printer IP is typed on an on-screen keypad, next to this device's own
 * IPv4 address. save trims and checks the text, and only a valid address reaches
 * PrinterDetailBook.savePrinterIp, which stores it and switches back. An empty or invalid entry
 * shows a tip and leaves the page open. The return button switches back without saving, and
 * setPrinterDetailBook has to be called before the first save.
 */
package com.elnolin.eatery.orderdesk.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.IpInputButtonView;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.embed.util.ValidateUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 打印机 IP 输入：校验后交给 PrinterDetailBook 保存。
 */
public class PrinterIpInputBook implements IViewComponent {

	private MainActivity context;
	private LayoutInflater inflater;
	private SettingModule settingModule;
	private FrameLayout containerView;
	private InfoBox infoBox;

	private View ipInputView;
	private LinearLayout ipInputContainer;
	private TextView localIpTxt;
	private Button saveBtn;
	private Button returnBtn;
	private IpInputButtonView ipInputButtonView;

	private PrinterDetailBook printerDetailBook;

	public PrinterIpInputBook(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater, SettingModule settingModule,
			FrameLayout containerView) {
		this.context = context;
		this.inflater = inflater;
		this.settingModule = settingModule;
		this.containerView = containerView;
		this.infoBox = application.getInfoBoxRegister().getInfoBox();
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	@Override
	public void initMainView() {
		ipInputView = inflater.inflate(R.layout.setting_printer_ip_input_book, null);
		ipInputView.setVisibility(View.INVISIBLE);
		containerView.addView(ipInputView);
		ipInputContainer = (LinearLayout) ipInputView.findViewById(R.id.ip_input_container);
		localIpTxt = (TextView) ipInputView.findViewById(R.id.txt_local_ip);
		saveBtn = (Button) ipInputView.findViewById(R.id.btn_save);
		returnBtn = (Button) ipInputView.findViewById(R.id.btn_return);
		// save reads the typed text back from this keypad view through getString.
		ipInputButtonView = new IpInputButtonView(ipInputContainer, inflater,
				context.getString(R.string.set_input_printer_ip_tip));
	}

	private void initButtonEvent() {
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingModule.setCurrentView(SettingModule.PRINTER_DETAIL_INDEX);
			}
		});
	}

	/**
	 * 打开输入：显示键盘和本机 IP，第一次按键替换原有内容
	 */
	public void initDataView() {
		ipInputButtonView.setHasClicked(false);
		ipInputButtonView.show();
		// The address is looked up on every opening, so a changed network shows its current
		// address; null becomes an empty label so that old text is cleared.
		String localIp = getLocalIp();
		localIpTxt.setText(localIp == null ? "" : localIp);
	}

	private void save() {
		String ip;
		try {
			// An InputException from getString is reported with the printer_ip_empty_tip message,
			// and nothing is saved.
			ip = ipInputButtonView.getString().trim();
		} catch (InputException e) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.printer_ip_empty_tip));
			return;
		}
		// The trimmed text is what gets validated and saved, so surrounding spaces never reach the
		// stored preference.
		if (!ValidateUtil.isValidIP(ip)) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.printer_ip_illegal_tip));
			return;
		}
		printerDetailBook.savePrinterIp(ip);
	}

	/**
	 * 本机的 IPv4 地址（非回环），没有时为 null
	 */
	private static String getLocalIp() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order. With
			// several active interfaces, whichever the system lists first wins, and IPv6 addresses
			// are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// 取不到时不显示
		}
		// Reached when no interface has a non-loopback IPv4 address or when the enumeration
		// throws.
		return null;
	}

	public void setPrinterDetailBook(PrinterDetailBook printerDetailBook) {
		this.printerDetailBook = printerDetailBook;
	}

	@Override
	public void setVisibility(int visibility) {
		ipInputView.setVisibility(visibility);
	}
}
