/*
 * Full on-screen keyboard inflated into a given container: each text key appends its tag to the
 * registered input button, backspace trims one character, a long press clears, and confirm calls
 * the registered IKeyboardInput. Each edit ends with letterInput on the receiver so it can react
 * to the new text. registeTarget sets the receiver and target and arms replace mode, so the first
 * key replaces the old text and later keys append; setInvokeItem changes the target without
 * rearming.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.activityh.R;

/**
 * 大键盘：数字、字母和常用符号在同一面板，编辑当前登记的按钮，确认键交给登记的 IKeyboardInput。
 */
public class LargeKeyboardView {

	/**
	 * 带文字的按键，按键的 tag 即输入的字符
	 */
	private static final int[] TEXT_KEYS = { R.id.btn_1, R.id.btn_2,
			R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7,
			R.id.btn_8, R.id.btn_9, R.id.btn_0, R.id.btn_q, R.id.btn_w,
			R.id.btn_e, R.id.btn_r, R.id.btn_t, R.id.btn_y, R.id.btn_u,
			R.id.btn_i, R.id.btn_o, R.id.btn_p, R.id.btn_a, R.id.btn_s,
			R.id.btn_d, R.id.btn_f, R.id.btn_g, R.id.btn_h, R.id.btn_j,
			R.id.btn_k, R.id.btn_l, R.id.btn_z, R.id.btn_x, R.id.btn_c,
			R.id.btn_v, R.id.btn_b, R.id.btn_n, R.id.btn_m, R.id.btn_at,
			R.id.btn_underline, R.id.btn_line, R.id.btn_num_point };

	private LinearLayout parentContainer;

	private LayoutInflater inflater;

	private View keyboardView;

	private Button backspaceBtn;

	private Button confirmBtn;

	/**
	 * Null until a target is registered; every edit method returns early while it is null.
	 */
	private Button inputItem;

	private IKeyboardInput keyboardInput;

	/**
	 * false 时下一次按键替换输入框原有内容，之后追加
	 */
	private boolean hasClicked = false;

	public LargeKeyboardView(LinearLayout parentContainer, LayoutInflater inflater) {
		this.parentContainer = parentContainer;
		this.inflater = inflater;
		initMainView();
		initButtonEvent();
	}

	private void initMainView() {
		keyboardView = inflater.inflate(R.layout.custom_keyboard_view, null);
		parentContainer.addView(keyboardView);
		backspaceBtn = (Button) keyboardView.findViewById(R.id.btn_backspace);
		confirmBtn = (Button) keyboardView.findViewById(R.id.btn_num_confrim);
	}

	private void initButtonEvent() {
		View.OnClickListener textListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input(String.valueOf(v.getTag()));
			}
		};
		for (int id : TEXT_KEYS) {
			keyboardView.findViewById(id).setOnClickListener(textListener);
		}
		backspaceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backspace();
			}
		});
		// 长按退格清空
		backspaceBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Unlike backspace, a long press leaves hasClicked as it is.
				if (inputItem != null) {
					inputItem.setText("");
					letterInput();
				}
				// Returning true consumes the long press, so the plain click on backspace does not
				// also fire.
				return true;
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyboardInput != null) {
					keyboardInput.confirmInput();
				}
			}
		});
	}

	private void input(String text) {
		if (inputItem == null) {
			return;
		}
		// Example: the target shows "12" after registeTarget; pressing 5 gives "5", then 6 gives
		// "56".
		if (hasClicked) {
			inputItem.setText(String.valueOf(inputItem.getText()) + text);
		} else {
			hasClicked = true;
			inputItem.setText(text);
		}
		letterInput();
	}

	private void backspace() {
		if (inputItem == null) {
			return;
		}
		String text = String.valueOf(inputItem.getText());
		// On empty text nothing changes and letterInput is not called.
		if (text.length() > 0) {
			inputItem.setText(text.substring(0, text.length() - 1));
			letterInput();
		}
		// Set even when the text is empty, so after any backspace the next key appends instead of
		// replacing.
		hasClicked = true;
	}

	private void letterInput() {
		if (keyboardInput != null) {
			keyboardInput.letterInput();
		}
	}

	/**
	 * 登记键盘的接收者和输入框；下一次按键替换输入框原有内容
	 */
	public void registeTarget(IKeyboardInput keyboardInput, Button invokeItem) {
		this.keyboardInput = keyboardInput;
		this.inputItem = invokeItem;
		this.hasClicked = false;
	}

	/**
	 * Changes only the receiver; the target and hasClicked stay as they were.
	 */
	public void registeTarget(IKeyboardInput keyboardInput) {
		this.keyboardInput = keyboardInput;
	}

	/**
	 * 切换输入框，不改变 hasClicked
	 */
	public void setInvokeItem(Button invokeItem) {
		this.inputItem = invokeItem;
	}

	public void setHasClicked(boolean hasClicked) {
		this.hasClicked = hasClicked;
	}
}
