/*
 * Drives a wide numeric keypad that writes into whichever Button is registered with setInputItem,
 * and ignores presses while none is set. Digit, point and clear keys share a tag-driven listener
 * that calls setNum, and a backspace key removes the last character of the target's text. The
 * first press after setHasClicked(false) overwrites the target, and later presses append under a
 * digit limit with at most one point. The keypad view is added to the container once at
 * construction and is shown or hidden only through setVisibility.
 */
package com.elnolin.eatery.orderdesk.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.embed.ui.util.UIUtils;

import org.apache.commons.lang3.StringUtils;

public class WideNumButtonView implements IViewComponent {
private Activity context;
	
	private boolean hasClicked = false;		//是否点击过数字
	/**
	 * A value of 0 or less means no limit; once the limit is reached, further keys are ignored
	 * rather than starting the text again.
	 */
	private int digits = 0;		//限制输入位数
	
	private LayoutInflater inflater;		//加载器
	private View numButtonView;		//数字键盘
	
	private Button numBtn0;		//数字0键
	private Button numBtn1;		//数字1键
	private Button numBtn2;		//数字2键
	private Button numBtn3;		//数字3键
	private Button numBtn4;		//数字4键
	private Button numBtn5;		//数字5键
	private Button numBtn6;		//数字6键
	private Button numBtn7;		//数字7键
	private Button numBtn8;		//数字8键
	private Button numBtn9;		//数字9键
	private Button numBtnPoint;		//点号键
	private Button numBtnClear;		//清空键
	private Button numBtnBackspace;		//后退键
	/**
	 * The target can be switched at any time with setInputItem, and the next press writes to the
	 * new target.
	 */
	private Button inputItem;		//数字框对象
	
	private LinearLayout parentContainer;		//大的父容器

	/**
	 * 构造函数
	 * @param context
	 * @param inflater
	 * @param container
	 */
	public WideNumButtonView(Activity context, LayoutInflater inflater, LinearLayout container) {
		super();
		
		this.context = context;
		this.inflater = inflater;
		this.parentContainer = container;
		init();
	}

	@Override
	public void init() {
		initMainView();		//加载主视图
		initButtonView();		//加载按钮试图
		initButtonEvent();		//加载按钮事件
	}

	@Override
	public void initMainView() {
		numButtonView = inflater.inflate(R.layout.num_input_wide, null);
		UIUtils.addView(context, parentContainer, numButtonView);
	}

	private void initButtonView() {
		numBtn1 = (Button) numButtonView.findViewById(R.id.btn_1);
		numBtn2 = (Button) numButtonView.findViewById(R.id.btn_2);
		numBtn3 = (Button) numButtonView.findViewById(R.id.btn_3);
		numBtn4 = (Button) numButtonView.findViewById(R.id.btn_4);
		numBtn5 = (Button) numButtonView.findViewById(R.id.btn_5);
		numBtn6 = (Button) numButtonView.findViewById(R.id.btn_6);
		numBtn7 = (Button) numButtonView.findViewById(R.id.btn_7);
		numBtn8 = (Button) numButtonView.findViewById(R.id.btn_8);
		numBtn9 = (Button) numButtonView.findViewById(R.id.btn_9);
		numBtn0 = (Button) numButtonView.findViewById(R.id.btn_0);
		numBtnPoint = (Button) numButtonView.findViewById(R.id.btn_point);
		numBtnClear = (Button) numButtonView.findViewById(R.id.btn_clear);
		numBtnBackspace = (Button) numButtonView.findViewById(R.id.btn_backspace);
	}

	private void initButtonEvent() {
		numBtn1.setOnClickListener(new NumBtnClickListener());
		numBtn2.setOnClickListener(new NumBtnClickListener());
		numBtn3.setOnClickListener(new NumBtnClickListener());
		numBtn4.setOnClickListener(new NumBtnClickListener());
		numBtn5.setOnClickListener(new NumBtnClickListener());
		numBtn6.setOnClickListener(new NumBtnClickListener());
		numBtn7.setOnClickListener(new NumBtnClickListener());
		numBtn8.setOnClickListener(new NumBtnClickListener());
		numBtn9.setOnClickListener(new NumBtnClickListener());
		numBtn0.setOnClickListener(new NumBtnClickListener());
		numBtnPoint.setOnClickListener(new NumBtnClickListener());
		numBtnClear.setOnClickListener(new NumBtnClickListener());
		// Backspace works only on the target's current text and ignores hasClicked and the digit
		// limit.
		numBtnBackspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(inputItem != null){
					String text = String.valueOf(inputItem.getText());
					// Blank or whitespace-only text is left untouched; otherwise one character is
					// removed, so "12." becomes "12".
					if(StringUtils.isNotBlank(text)){
						if(text.length() > 0){
							text = text.substring(0, text.length() - 1);
							inputItem.setText(text);
						}
					}
				}
				
			}
		});
	}

	private void setNum(String num) {
		// When no target is registered, every key press is dropped without effect.
		if(inputItem != null){
			if(!"clear".equals(num)){		//如果数字不为"clear"
				if(hasClicked){		//判断是否点击过数字
					String numStr = String.valueOf(inputItem.getText());		//获取输入框中的数字
					
					// At the limit the new key is discarded: with digits 3 and "123", pressing 4
					// keeps "123", while clear still works.
					if(digits > 0 && numStr.length() >= digits){		//超过位数时忽略新输入
						num = "";
					}
					// A second point is discarded the same way, so "0.5" stays "0.5".
					if(".".equals(num) && numStr.contains(".")){		//已有点号时忽略点号
						num = "";
					}
					numStr += num;		//拼接数字
					
					inputItem.setText(numStr);
				}else{
					hasClicked = true;
					// The first press writes the key on its own, so neither the limit nor the
					// point rule applies to it.
					inputItem.setText(num);
				}
			}else{		//数字为"clear"
				inputItem.setText("");
			}
		}
	}
	
	/**
	 * 设置数字框对象
	 * @param item
	 */
	public void setInputItem(Button item){
		// Switching the target does not reset hasClicked; call setHasClicked(false) if the next
		// press should overwrite the new target's text.
		inputItem = item;
	}
	
	/**
	 * 设置是否点击过数字键盘
	 * @param hasClicked
	 */
	public void setHasClicked(boolean hasClicked){
		this.hasClicked = hasClicked;
	}
	
	/**
	 * 设置数字限制长度
	 * @param digits
	 */
	public void setDigits(int digits){
		this.digits = digits;
	}
	
	@Override
	public void setVisibility(int visibility) {
		numButtonView.setVisibility(visibility);
	}
	
	/**
	 * 数字键盘点击事件监听器
	 */
	private class NumBtnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			Button btn = (Button)v;
			String tag = (String) btn.getTag();		//获取数字按钮标记
			setNum(tag);
		}

	}

	public void refreshViewWithData() {
	}

}
