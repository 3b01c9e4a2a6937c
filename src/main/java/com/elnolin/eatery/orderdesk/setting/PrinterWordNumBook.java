/*
 * Runs the page for the number of characters per printed line, entered on a numeric keypad that
 * writes into the wordNumBtn label. initDataView must be called with the current width before the
 * page is shown. save then reads the label, rejects empty, unparsable and non-positive values with
 * a tip, and passes a valid number to PrinterDetailBook.saveWordNum. The return button switches
 * back to the detail page without saving.
 */
package com.elnolin.eatery.orderdesk.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.WideNumButtonView;

import org.apache.commons.lang3.StringUtils;

/**
 * 打印机每行字数：数字键盘输入，交给 PrinterDetailBook 保存。
 */
public class PrinterWordNumBook implements IViewComponent {

	private MainActivity context;
	private LayoutInflater inflater;
	private SettingModule settingModule;
	private FrameLayout containerView;
	private InfoBox infoBox;

	private View wordNumView;
	private Button wordNumBtn;
	private Button saveBtn;
	private Button returnBtn;
	private WideNumButtonView numButtonView;

	private PrinterDetailBook printerDetailBook;

	public PrinterWordNumBook(OrderPoApplication application, MainActivity context,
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
		wordNumView = inflater.inflate(R.layout.setting_printer_wordnum_book, null);
		wordNumView.setVisibility(View.INVISIBLE);
		containerView.addView(wordNumView);
		wordNumBtn = (Button) wordNumView.findViewById(R.id.btn_word_num);
		saveBtn = (Button) wordNumView.findViewById(R.id.btn_save);
		returnBtn = (Button) wordNumView.findViewById(R.id.btn_return);
		LinearLayout numInputContainer = (LinearLayout) wordNumView
				.findViewById(R.id.num_input_container);
		numButtonView = new WideNumButtonView(context, inflater, numInputContainer);
		// setDigits(3) sets the keypad's digit count, and setInputItem makes wordNumBtn the label
		// it types into, which is the text save reads.
		numButtonView.setDigits(3);
		numButtonView.setInputItem(wordNumBtn);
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
	 * 显示当前字数，第一次按键替换
	 */
	public void initDataView(int wordNum) {
		// The label is overwritten with the platform's current width each time the page opens,
		// discarding any text left from a previous visit.
		wordNumBtn.setText(String.valueOf(wordNum));
		numButtonView.setHasClicked(false);
	}

	private void save() {
		String text = String.valueOf(wordNumBtn.getText());
		// Blank or whitespace-only text gets its own tip before any parsing.
		if (StringUtils.isBlank(text)) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.printer_word_num_empty_tip));
			return;
		}
		int wordNum;
		try {
			wordNum = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			// Unparsable text is mapped to 0 so that it falls into the same tip as zero or
			// negative values: '48' saves 48, while '0', '-5' and 'abc' all show
			// printer_width_illegal_tip.
			wordNum = 0;
		}
		if (wordNum <= 0) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.printer_width_illegal_tip));
			return;
		}
		// Only positive values reach saveWordNum, which stores them and switches back.
		printerDetailBook.saveWordNum(wordNum);
	}

	public void setPrinterDetailBook(PrinterDetailBook printerDetailBook) {
		this.printerDetailBook = printerDetailBook;
	}

	@Override
	public void setVisibility(int visibility) {
		wordNumView.setVisibility(visibility);
	}
}
