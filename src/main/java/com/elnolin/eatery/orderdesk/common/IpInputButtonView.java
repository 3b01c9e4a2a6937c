/*
 * On-screen keypad for typing an IP-style value: digit, point and clear buttons each carry a tag
 * string that input() applies to a text display. The keypad is inflated from large_ip_input and
 * inserted at the top of the parent LinearLayout, collapsed to zero height. show and hide switch
 * that height instead of visibility. The first press after construction or setHasClicked(false)
 * replaces the shown text and later presses append. getString returns the text or throws
 * InputException when it is blank.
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

public class IpInputButtonView implements IViewComponent {
	/**
	 * False means the next key press replaces the shown text; true means it appends.
	 */
	protected boolean hasClicked=false;
	private LinearLayout.LayoutParams params;
	private LayoutInflater inflater;
	private View numButtonView;	
	private TextView numNameTxt;
	private TextView numTxt;
	private Button numBtn1;
	private Button numBtn2;
	private Button numBtn3;
	private Button numBtn4;
	private Button numBtn5;
	private Button numBtn6;
	private Button numBtn7;
	private Button numBtn8;
	private Button numBtn9;
	private Button numBtn0;
	private Button numBtnPoint;
	private Button numBtnClear;
	private LinearLayout parentContainer;
	public IpInputButtonView(LinearLayout parentContainer,LayoutInflater inflater,String numName){
		this.inflater = inflater;
		this.parentContainer = parentContainer;
		init();		
		// Runs after init() because numNameTxt only exists once the main view is inflated.
		setInputName(numName);			
	}
	/* (non-Javadoc)
	 * @see com.elnolin.eatery.orderdesk.IViewComponent#init()
	 */
	@Override
	public void init(){
		initMainView();
		initButtonView();
		initButtonEvent();							
	}	
	/* (non-Javadoc)
	 * @see com.elnolin.eatery.orderdesk.IViewComponent#initMainView()
	 */
	@Override
	public void initMainView(){
		numButtonView = this.inflater.inflate(R.layout.large_ip_input, null);
		// Index 0 puts the keypad before any existing children of the parent.
		parentContainer.addView(numButtonView,0);
		numNameTxt = ((TextView)numButtonView.findViewById(R.id.txt_num_name));
		numTxt = ((TextView)numButtonView.findViewById(R.id.txt_num));
		// Fixed pixel size, 522 wide and 0 tall, so the keypad takes no space until show() sets
		// height 171.
		params = new LinearLayout.LayoutParams(522,0);
		numButtonView.setLayoutParams(params);
	}	
	private void initButtonView(){			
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
	
	private void initButtonEvent(){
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
	
	private void input(String num){	
		if(!"clear".equals(num)){
			if(hasClicked){
				String numStr = (String)numTxt.getText();
				numTxt.setText(numStr+num);
			}else{
				hasClicked = true;
				numTxt.setText(num);						
			}		
		}else{
			numTxt.setText("");
		}
		
	}
	
	private class NumBtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Button btn = (Button)v;
			// Each button's tag string is exactly what gets typed, so the layout's tags decide the
			// key values.
			String tag =(String)btn.getTag();	
			input(tag);				
		}
		
	}

	public String getString() throws InputException{	
		// Negated isNotBlank: null, empty or whitespace-only text throws, for example right after
		// clear.
		if(!StringUtils.isNotBlank(numTxt.getText())){
			throw new InputException();
		}
		return String.valueOf(numTxt.getText());
	}

	public void setInputName(String name){
		numNameTxt.setText(name);
	}
	public void setHasClicked(boolean hasClicked) {
		this.hasClicked = hasClicked;
	}

	public void show(){
		params.height = 171;	
		numButtonView.setLayoutParams(params);	
	}

	public void hide(){
		params.height = 0;
		numButtonView.setLayoutParams(params);
	}
	/* (non-Javadoc)
	 * @see com.elnolin.eatery.orderdesk.IViewComponent#setVisibility(int)
	 */
	@Override
	public void setVisibility(int visibility){
		numButtonView.setVisibility(visibility);

	}

	

}
