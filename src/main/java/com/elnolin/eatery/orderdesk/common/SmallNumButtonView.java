/*
 * Builds a compact numeric keypad with a name label, a value field and a unit label, and adds it
 * to the given LinearLayout at zero height until show() is called. Each digit, point and clear
 * button carries a string tag, and one listener class passes that tag to setNum, which edits the
 * value field's text. The first key press replaces whatever the field shows, and later presses
 * append to it, under a length limit and with at most one decimal point. Callers read the result
 * back with getDoubleNum or getIntegerNum, which parse the field text.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.exception.InputException;

import org.apache.commons.lang3.StringUtils;

/**
 * 小数字键盘
 */
public class SmallNumButtonView implements IViewComponent {
	
	/**
	 * Until the first key press the field is overwritten rather than appended to, so a value shown
	 * through setDoubleNum or setIntegerNum is replaced by the first key; setHasClicked(false)
	 * restores this behaviour, but clear does not.
	 */
	private boolean hasClicked = false;		//是否点击过数字
	/**
	 * Zero or a negative value means no length limit; setNum shows what happens when the limit is
	 * reached.
	 */
	private int digits = 0;		//限制输入位数
	
	private LayoutInflater inflater;		//加载器
	private View numButtonView;		//数字键盘
	private LinearLayout.LayoutParams params;
	
	private TextView numNameTxt;		//数字名称框
	private TextView numTxt;		//数字框
	private TextView numUnitTxt;		//数字单位框
	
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
	
	private LinearLayout parentContainer;		//大的父容器
	
	/**
	 * 构造函数
	 * @param container
	 * @param inflater
	 * @param numName
	 */
	public SmallNumButtonView(LinearLayout container, LayoutInflater inflater, String numName) {
		super();
		
		this.inflater = inflater;
		this.parentContainer = container;
		// init must run before setNumName, because setNumName writes to the name label that
		// initMainView looks up.
		init();
		setNumName(numName);
	}

	@Override
	public void init() {
		initMainView();		//加载主视图
		initButtonView();		//加载按钮试图
		initButtonEvent();		//加载按钮事件
	}

	@Override
	public void initMainView() {
		// The view is inflated without a parent root and then added, so its layout params are set
		// explicitly below.
		numButtonView = inflater.inflate(R.layout.small_num_input_view, null);
		parentContainer.addView(numButtonView);
		
		numNameTxt = (TextView) numButtonView.findViewById(R.id.txt_num_name);
		numTxt = (TextView) numButtonView.findViewById(R.id.txt_num);
		numUnitTxt = (TextView) numButtonView.findViewById(R.id.txt_num_unit);
		
		// Width 310 and height 0, in pixels: the keypad starts collapsed, and show() and hide()
		// reuse this same params object and change only its height.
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
		numBtnPoint = (Button) numButtonView.findViewById(R.id.btn_point);
		numBtnClear = (Button) numButtonView.findViewById(R.id.btn_clear);
	}

	/**
	 * All twelve buttons share one listener type, so what each press does depends only on the
	 * button's tag string.
	 */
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
	}

	/**
	 * 点击数字键盘对应的按钮时触发
	 * @param num
	 */
	private void setNum(String num) {
		// The tag "clear" empties the field; any other tag is treated as text to type.
		if(!"clear".equals(num)){		//如果数字不为"clear"
			if(hasClicked){		//判断是否点击过数字
				String numStr = (String) numTxt.getText();		//获取输入框中的数字
				
				// At the limit the field starts again from empty instead of refusing input: with
				// digits 3 and text "123", pressing 4 leaves "4".
				if(digits > 0 && numStr.length() >= digits){		//判断输入是否超过了位数
					numStr = "";
				}
				
				// A second point is dropped by appending an empty string, so "1.5" followed by a
				// point stays "1.5".
				if(".".equals(num) && numStr.contains(".")){		//判断点号是否已存在
					num = "";
				}
				numStr += num;		//拼接数字
				
				numTxt.setText(numStr);
			}else{
				hasClicked = true;
				// The first press replaces the field even when it is the point key, which can
				// leave a lone "." that getDoubleNum rejects.
				numTxt.setText(num);
			}
		}else{		//数字为"clear"
			numTxt.setText("");
		}
	}
	
	/**
	 * 将数字显示在数字框中(小数)
	 * @param num
	 */
	public void setDoubleNum(double num){
		numTxt.setText(String.valueOf(num));
	}
	
	/**
	 * 将数字显示在数字框中(整数)
	 * @param num
	 */
	public void setIntegerNum(int num){
		numTxt.setText(String.valueOf(num));
	}
	
	/**
	 * 从数字框中获取数字(小数)
	 * @return
	 * @throws InputException 用户未做任何输入
	 * 	    NumberFormatException 数字格式转换异常,数字有误
	 */
	public double getDoubleNum() throws InputException, NumberFormatException {
		if(StringUtils.isNotBlank(numTxt.getText())){
			// A lone point is not blank but is not a number either, so it raises
			// NumberFormatException directly.
			if(".".equals(numTxt.getText())){
				throw new NumberFormatException();
			}else{
				return Double.parseDouble(String.valueOf(numTxt.getText()));
			}
		}else{
			// Empty or whitespace-only text means nothing was entered, and this is signalled with
			// InputException rather than a parse error.
			throw new InputException();
		}
	}
	
	/**
	 * 从数字框中获取数字(整数)
	 * @return
	 * @throws InputException 用户未做任何输入
	 */
	public int getIntegerNum() throws InputException	{
		if(StringUtils.isNotBlank(numTxt.getText())){
			// Text containing a point, such as "2.5", makes Integer.parseInt throw an unchecked
			// NumberFormatException.
			return Integer.parseInt(String.valueOf(numTxt.getText()));
		}else{
			throw new InputException();
		}
	}
	
	/**
	 * 设置数字名称
	 * @param name
	 */
	public void setNumName(String name){
		numNameTxt.setText(name);
	}
	
	/**
	 * 设置数字单位
	 * @param unit
	 */
	public void setNumUnit(String unit){
		numUnitTxt.setText(unit);
	}
	
	/**
	 * 设置是否点击过数字键盘
	 * @param hasClicked
	 */
	public void setHasClicked(boolean hasClicked){
		this.hasClicked = hasClicked;
	}
	
	/**
	 * 设置是不允许输入小数
	 * @param isAllow
	 */
	public void setAllowDecimal(boolean isAllow){
		// Height is fixed at 44 pixels; the point key is hidden by shrinking its width and left
		// margin to 0, so it takes up no space.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(66, 44);
		
		if(isAllow){
			params.width = 66;
			params.leftMargin = 8;
			numBtnPoint.setLayoutParams(params);
		}else{
			params.width = 0;
			params.leftMargin = 0;
			numBtnPoint.setLayoutParams(params);
		}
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
		numTxt.setTextColor(color);
	}
	
	/**
	 * 显示组件
	 */
	public void show(){
		// Expands the keypad to 195 pixels by changing the shared params and applying them again,
		// which requests a new layout.
		params.height = 195;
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
			// The tag is the text that setNum appends, or one of the "clear" and "." values that
			// it treats specially.
			String tag = (String) btn.getTag();		//获取数字按钮标记
			setNum(tag);
		}

	}

}
