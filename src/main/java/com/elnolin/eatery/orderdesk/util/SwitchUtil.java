/*
 * Keeps a plain Button's on/off state in its tag, "1" for on and "0" for off, and gives each tag
 * the matching on or off switch background. setSwitchValue maps a Base.TRUE or Base.FALSE short
 * onto the tag, switchOnClick flips it, and getSwitchValue parses the tag back into a short.
 */
package com.elnolin.eatery.orderdesk.util;

import android.widget.Button;

import com.elnolin.bo.Base;
import com.elnolin.eatery.orderdesk.activityh.R;

/**
 * 切换按钮
 */
public class SwitchUtil {

	/**
	 * 设置Switch的状态，通过tag区分"0":"1"
	 * @param switchBtn 切换按钮
	 * @param value 状态值
	 */
	public static void setSwitchValue(Button switchBtn, short value){
		if (switchBtn != null) {
			// A value equal to neither Base.TRUE nor Base.FALSE leaves both the tag and the
			// background unchanged.
			if (Base.TRUE.equals(value)) {
				switchBtn.setTag("1");
				switchBtn.setBackgroundResource(R.drawable.btn_switch_on);
			}else if(Base.FALSE.equals(value)){
				switchBtn.setTag("0");
				switchBtn.setBackgroundResource(R.drawable.btn_switch_off);
			}
		}
	}

	/**
	 * 点击后，改变切换状态
	 * @param switchBtn 切换按钮
	 */
	public static void switchOnClick(Button switchBtn){
		if (switchBtn != null) {
			String btnTag = String.valueOf(switchBtn.getTag());
			// If the tag was never set, String.valueOf gives "null"; that tag, like any tag other
			// than "0" or "1", is left alone.
			if ("0".equals(btnTag)) {
				switchBtn.setTag("1");
				switchBtn.setBackgroundResource(R.drawable.btn_switch_on);
			}else if("1".equals(btnTag)){
				switchBtn.setTag("0");
				switchBtn.setBackgroundResource(R.drawable.btn_switch_off);
			}
		}
	}

	/**
	 * 根据Switch的Tag返回Short
	 * @param switchBtn 切换按钮
	 * @return 状态值，按钮为空时返回Base.FALSE
	 */
	public static short getSwitchValue(Button switchBtn){
		short returnValue =Base.FALSE;
		if (switchBtn != null) {
			String btnTag = String.valueOf(switchBtn.getTag());
			// The result is 0 or 1 for tags this class writes; a tag that was never set becomes
			// "null", and parseShort then throws NumberFormatException, so set the value with
			// setSwitchValue first.
			returnValue = Short.parseShort(btnTag);
		}
		return returnValue;
	}

}
