/*
 * Provides the same tag-driven numeric keypad without a display of its own: key presses edit an
 * external Button supplied through setInputTxt, which must be set before any key or value method
 * is used. Besides digits and clear, an ABC key registers this object and that button with the
 * MainActivity as the target of a separate keyboard, then shows that keyboard. Through the
 * IKeyboardInput callbacks, confirmInput hides that keyboard again and letterInput does nothing.
 * The keypad is added to the container at zero height and expanded to 151 pixels by show().
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.embed.util.NumberUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 小数字键盘
 */
public class SmallNumButtonViewWithoutInput implements IViewComponent, IKeyboardInput {

	/**
	 * Controls whether the next press overwrites the target button's text (false) or appends to it
	 * (true); only setHasClicked sets it back to false.
	 */
	private boolean hasClicked = false;		//是否点击过数字
	/**
	 * A value of 0 or below turns off the length check in setNum.
	 */
	private int digits = 0;		//限制输入位数

	private LayoutInflater inflater;		//加载器
	private View numButtonView;		//数字键盘
	private LinearLayout.LayoutParams params;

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
	private Button numBtnABC;		//字母键
	private Button numBtnClear;		//清空键
	
	/**
	 * This is null until setInputTxt is called, and every method that reads or writes the
	 * displayed number goes through this reference.
	 */
	private Button inputTxt;		//输入框

	private LinearLayout parentContainer;		//大的父容器

	/**
	 * This must be a MainActivity rather than a plain Context, because the code calls
	 * registeKeyTarget, showKeyboard and hideKeyboard on it.
	 */
	private MainActivity context;
	
	/**
	 * 构造函数
	 * @param context
	 * @param container
	 * @param inflater
	 */
	public SmallNumButtonViewWithoutInput(MainActivity context, LinearLayout container, LayoutInflater inflater) {
		super();

		this.inflater = inflater;
		this.context = context;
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
		numButtonView = inflater.inflate(R.layout.small_num_input_view_whitout_input, null);
		parentContainer.addView(numButtonView);

		// The keypad starts collapsed, with width 310 pixels and height 0, and show() and hide()
		// reuse this params object.
		params = new LinearLayout.LayoutParams(310, 0);
		numButtonView.setLayoutParams(params);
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
		numBtnABC = (Button) numButtonView.findViewById(R.id.btn_abc);
		numBtnClear = (Button) numButtonView.findViewById(R.id.btn_clear);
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
		numBtnABC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration happens on every ABC press, so the button held in inputTxt at that
				// moment becomes the keyboard target.
				context.registeKeyTarget(SmallNumButtonViewWithoutInput.this, inputTxt);
				context.showKeyboard();
			}
		});
		numBtnClear.setOnClickListener(new NumBtnClickListener());
	}

	/**
	 * 点击数字键盘对应的按钮时触发
	 * @param num
	 */
	private void setNum(String num) {
		if(!"clear".equals(num)){		//如果数字不为"clear"
			if(hasClicked){		//判断是否点击过数字
				String numStr = (String) inputTxt.getText();		//获取输入框中的数字

				// At the limit the text starts again instead of growing: with digits 4 and "1234",
				// pressing 5 gives "5".
				if(digits > 0 && numStr.length() >= digits){		//判断输入是否超过了位数
					numStr = "";
				}

				numStr += num;		//拼接数字

				inputTxt.setText(numStr);
			}else{
				hasClicked = true;
				inputTxt.setText(num);
			}
		}else{		//数字为"clear"
			inputTxt.setText("");
		}
	}

	/**
	 * 将数字显示在数字框中(小数)
	 * @param num
	 */
	public void setDoubleNum(double num){
		// The value passes through NumberUtils.round before display, so getDoubleNum later parses
		// that displayed text rather than the original double.
		inputTxt.setText(String.valueOf(NumberUtils.round(num)));
	}

	/**
	 * 将数字显示在数字框中(整数)
	 * @param num
	 */
	public void setIntegerNum(int num){
		inputTxt.setText(String.valueOf(num));
	}

	/**
	 * 从数字框中获取数字(小数)
	 * @return
	 * @throws InputException 用户未做任何输入
	 * 	    NumberFormatException 数字格式转换异常,数字有误
	 */
	public double getDoubleNum() throws InputException, NumberFormatException {
		if(StringUtils.isNotBlank(inputTxt.getText())){
			// A lone point is not blank yet is not a number, so it is rejected as a format error
			// before parsing.
			if(".".equals(inputTxt.getText())){
				throw new NumberFormatException();
			}else{
				return Double.parseDouble(String.valueOf(inputTxt.getText()));
			}
		}else{
			// Blank text means nothing was entered, and this is reported with InputException.
			throw new InputException();
		}
	}

	/**
	 * 从数字框中获取数字(整数)
	 * @return
	 * @throws InputException 用户未做任何输入
	 */
	public int getIntegerNum() throws InputException	{
		if(StringUtils.isNotBlank(inputTxt.getText())){
			// Any text that is not a plain integer, for example "3.5", makes parseInt throw
			// NumberFormatException.
			return Integer.parseInt(String.valueOf(inputTxt.getText()));
		}else{
			throw new InputException();
		}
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

	/**
	 * 设置数字颜色
	 * @param color
	 */
	public void setNumColor(int color){
		inputTxt.setTextColor(color);
	}

	/**
	 * 显示组件
	 */
	public void show(){
		// The height change is made on the shared params, and applying them again triggers a new
		// layout.
		params.height = 151;
		numButtonView.setLayoutParams(params);
	}

	/**
	 * 隐藏组件
	 */
	public void hide(){
		params.height = 0;
		numButtonView.setLayoutParams(params);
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

	/**
	 * Returned as TextView, a supertype of Button, so callers can read the text without depending
	 * on the button type.
	 */
	public TextView getInputTxt() {
		return inputTxt;
	}

	public void setInputTxt(Button inputTxt) {
		this.inputTxt = inputTxt;
	}

	@Override
	public void confirmInput() {
		context.hideKeyboard();
	}

	@Override
	public void letterInput() {
	}
}
