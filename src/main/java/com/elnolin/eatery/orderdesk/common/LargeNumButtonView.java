/*
 * Builds an on-screen numeric keypad inside a LinearLayout. The constructor inflates the keypad,
 * puts it first in the parent, finds its text views and twelve keys, and gives every key the same
 * listener, which passes the key's tag to input. input edits the shown text: hasClicked decides
 * whether a key press replaces or extends the text, and isStringInput decides whether a second
 * decimal point is dropped. Callers read the value through getNum, getInteger or getString, each
 * of which rejects blank text. The keypad starts with zero height and is opened and collapsed by
 * show and hide.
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

public class LargeNumButtonView implements IViewComponent {
	
	/**
	 * Shared by initMainView, show and hide, which all change this one object's height and reapply
	 * it, so the width of 560 set at creation is kept.
	 */
	private LinearLayout.LayoutParams params;
	
	//父容器
	private LinearLayout parentContainer;
	
	//输入view
	private View numButtonView;
	
	//输入名称
	private TextView numNameTxt;
	
	//输入内容
	private TextView numTxt;
	
	//输入单位
	private TextView numUnitTxt;
	
	//0-9按钮
	private Button numBtn0;
	private Button numBtn1;
	private Button numBtn2;
	private Button numBtn3;
	private Button numBtn4;
	private Button numBtn5;
	private Button numBtn6;
	private Button numBtn7;
	private Button numBtn8;
	private Button numBtn9;
	
	//小数点按钮
	private Button numBtnPoint;
	
	//清空按钮
	private Button numBtnClear;
	
	//inflater
	private LayoutInflater inflater;
	
	/**
	 * False means the next key press replaces the shown text, such as a value put there by setNum.
	 * The first press sets it to true, so later presses append.
	 */
	protected boolean hasClicked = false; // 是否已经点击按了
	
	/**
	 * When true, decimal points are appended without the one-point check, so free text such as a
	 * code can be typed.
	 */
	protected boolean isStringInput = false;
	
	/**
	 * 构造器
	 * @param parentContainer
	 * @param inflater
	 * @param numName
	 */
	public LargeNumButtonView( LinearLayout parentContainer, LayoutInflater inflater ,String numName){
		this.inflater = inflater;
		this.parentContainer = parentContainer;
		
		// init must run before setNumName, because the name text view is only found inside
		// initMainView.
		this.init();
		
		setNumName( numName );
	}

	@Override
	public void init() {
		this.initMainView();
		this.initButtonView();
		this.initButtonEvent();		
	}
	
	/**
	 * 初始化view
	 */
	@Override
	public void initMainView(){
		this.numButtonView = this.inflater.inflate(R.layout.large_num_input, null);
		// Index 0 places the keypad before any existing children of the parent.
		this.parentContainer.addView( numButtonView, 0 );
		
		numNameTxt = (TextView)this.numButtonView.findViewById( R.id.txt_num_name );
		numTxt = (TextView)this.numButtonView.findViewById( R.id.txt_num );
		numUnitTxt = (TextView)this.numButtonView.findViewById( R.id.txt_num_unit );
		
		// Height 0 collapses the keypad until show is called; both values are in pixels.
		params = new LinearLayout.LayoutParams(560,0);
		numButtonView.setLayoutParams(params);
	}
	
	/**
	 * 初始化按钮view
	 */
	private void initButtonView(){
		numBtn1 = (Button)numButtonView.findViewById( R.id.btn_1 );
		numBtn2 = (Button)numButtonView.findViewById( R.id.btn_2 );
		numBtn3 = (Button)numButtonView.findViewById( R.id.btn_3 );
		numBtn4 = (Button)numButtonView.findViewById( R.id.btn_4 );
		numBtn5 = (Button)numButtonView.findViewById( R.id.btn_5 );
		numBtn6 = (Button)numButtonView.findViewById( R.id.btn_6 );
		numBtn7 = (Button)numButtonView.findViewById( R.id.btn_7 );
		numBtn8 = (Button)numButtonView.findViewById( R.id.btn_8 );
		numBtn9 = (Button)numButtonView.findViewById( R.id.btn_9 );
		numBtn0 = (Button)numButtonView.findViewById( R.id.btn_0 );
		
		numBtnPoint = (Button)numButtonView.findViewById( R.id.btn_point );
		numBtnClear = (Button)numButtonView.findViewById( R.id.btn_clear );
	}
	
	/**
	 * 给button加事件
	 */
	private void initButtonEvent(){
		numBtn1.setOnClickListener( new NumBtnClickListener() );
		numBtn2.setOnClickListener( new NumBtnClickListener() );
		numBtn3.setOnClickListener( new NumBtnClickListener() );
		numBtn4.setOnClickListener( new NumBtnClickListener() );
		numBtn5.setOnClickListener( new NumBtnClickListener() );
		numBtn6.setOnClickListener( new NumBtnClickListener() );
		numBtn7.setOnClickListener( new NumBtnClickListener() );
		numBtn8.setOnClickListener( new NumBtnClickListener() );
		numBtn9.setOnClickListener( new NumBtnClickListener() );
		numBtn0.setOnClickListener( new NumBtnClickListener() );
		numBtnPoint.setOnClickListener( new NumBtnClickListener() );
		numBtnClear.setOnClickListener( new NumBtnClickListener() );
	}
	
	/**
	 * 具体的输入操作
	 * @param num
	 */
	private void input( String num ){
		// Trace in numeric mode: after setNum(3.0) shows "3.0" with hasClicked false, pressing 7
		// replaces it with "7". "." then gives "7.", and a second "." becomes an empty string, so
		// the text stays "7.".
		if ( !"clear".equals( num ) ){
			if( this.hasClicked ){
				if( this.isStringInput ){
					String numStr = (String)this.numTxt.getText();
					numTxt.setText( numStr + num );
				}
				else{
					String numStr = (String)this.numTxt.getText();
					// In numeric mode a point is dropped if the text already has one, so there is
					// never more than one point.
					if (".".equals( num ) && numStr.contains( "." ) ){
						num = "";
					}
					numTxt.setText( numStr + num );
				}
			}
			else{
				// Even a first "." is written as it is, giving the text ".", which getNum rejects.
				this.hasClicked = true;
				numTxt.setText(num);
			}	
		}
		else{
			// Clearing leaves hasClicked unchanged, so after a clear, key presses append to the
			// empty text and the one-point check still applies.
			numTxt.setText("");
		}
	}
	
	/**
	 * 输入样式改变
	 * @param color
	 */
	public void setNumColor( int color ){
		numTxt.setTextColor( color );
	}
	
	/**
	 * Blank text raises InputException and a lone "." raises NumberFormatException. Otherwise
	 * Double.parseDouble decides, so "7." reads as 7.0 and ".5" as 0.5.
	 */
	public double getNum() throws InputException, NumberFormatException{
		if (!StringUtils.isNotBlank( numTxt.getText() )) {
			throw new InputException();
		}
		if (!".".equals( numTxt.getText() )) {	
			return Double.parseDouble( String.valueOf( numTxt.getText() ) );
		}else {
			throw new NumberFormatException();
		}
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on any text with a point, such as "7.5" or
	 * "7.". Blank text throws InputException before that.
	 */
	public int getInteger() throws InputException{
		if (!StringUtils.isNotBlank( numTxt.getText() )) {
			throw new InputException();
		}
		
		return Integer.parseInt( String.valueOf( numTxt.getText() ) );
	}
	
	/**
	 * Returns the text exactly as shown after the same blank check, which suits keypads switched
	 * by setStringInput(true).
	 */
	public String getString() throws InputException{
		if ( !StringUtils.isNotBlank( numTxt.getText() ) ) {
			throw new InputException();
		}
		
		return String.valueOf( numTxt.getText() );
	}
	
	public void setStringInput( boolean isStringInput ){
		this.isStringInput = isStringInput;
	}
	
	public void setNumName( String name ){
		this.numNameTxt.setText( name );
	}
	
	public void setNumUnit( String unit ){
		this.numUnitTxt.setText( unit );
	}
	
	/**
	 * String.valueOf of a double always has a fraction part, so 3 shows as "3.0". setNum leaves
	 * hasClicked as it is; call setHasClicked(false) so the next key press replaces the value
	 * instead of appending to it.
	 */
	public void setNum( double num ){
		this.numTxt.setText( String.valueOf( num ) );
	}
	
	public void setHasClicked( boolean hasClicked ){
		this.hasClicked = hasClicked;
	}
	
	
	/**
	 * 设置小数点显隐
	 * @param isAllow true 显示 false 不显示
	 */
	public void setAllowDecimal( boolean isAllow ) {
		// The point key is hidden by collapsing it to zero width and zero margin, not through
		// visibility. When shown it is 66 by 44 with a left margin of 8.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 66, 44);
		if ( isAllow ) {
			params.width = 66;
			params.leftMargin = 8;
			numBtnPoint.setLayoutParams( params );
		}else{
			params.width = 0;
			params.leftMargin = 0;
			numBtnPoint.setLayoutParams( params );
		}
	}
	
	public void show() {
		// 171 is the opened height; hide sets 0 on the same params object.
		this.params.height = 171;
		numButtonView.setLayoutParams(params);
	}

	public void hide() {
		this.params.height = 0;
		numButtonView.setLayoutParams(params);
	}
	
	
	@Override
	public void setVisibility( int visibility ) {
		// Separate from the height change in show and hide: a keypad of height 0 takes no room
		// even when VISIBLE.
		numButtonView.setVisibility( visibility );
	}
	
	private class NumBtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Button btn = (Button)v;
			// Each key's tag is the string passed to input; "clear" and "." are the tags input
			// handles specially.
			String tag = (String)btn.getTag();
			input(tag);
		}
	}
}
