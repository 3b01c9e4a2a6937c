/*
 * Number pad inflated into a container: digit and point keys write their tag into the button given
 * by setInputItem, backspace trims, clear empties, and confirm calls the IKeyboardInput passed to
 * the constructor. After each change letterInput is called on that receiver. While hasClicked is
 * false the next key replaces the text and later keys append; setHasClicked(false) arms replace
 * mode again.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.activityh.R;

/**
 * 数字键盘：数字、小数点、退格、清空和确认，编辑 setInputItem 给定的按钮。
 */
public class NumButtonView implements IViewComponent {

	/**
	 * 带文字的按键，按键的 tag 即输入的字符
	 */
	private static final int[] NUM_KEYS = { R.id.btn_0, R.id.btn_1, R.id.btn_2,
			R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7,
			R.id.btn_8, R.id.btn_9, R.id.btn_point };

	private LinearLayout parentContainer;

	private LayoutInflater inflater;

	private View numButtonView;

	private Button backspaceBtn;

	private Button clearBtn;

	private Button confirmBtn;

	private Button inputItem;

	/**
	 * Set once in the constructor; the listeners call it without null checks.
	 */
	private IKeyboardInput keyboardInput;

	/**
	 * false 时下一次按键替换输入框原有内容，之后追加
	 */
	private boolean hasClicked = false;

	public NumButtonView(LinearLayout parentContainer, LayoutInflater inflater,
			IKeyboardInput keyboardInput) {
		this.parentContainer = parentContainer;
		this.inflater = inflater;
		this.keyboardInput = keyboardInput;
		// init runs inside the constructor, so the pad is already in the container once
		// construction returns.
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	@Override
	public void initMainView() {
		numButtonView = inflater.inflate(R.layout.num_button_view, null);
		parentContainer.addView(numButtonView);
		backspaceBtn = (Button) numButtonView.findViewById(R.id.btn_backspace);
		clearBtn = (Button) numButtonView.findViewById(R.id.btn_clear);
		confirmBtn = (Button) numButtonView.findViewById(R.id.btn_num_confrim);
	}

	private void initButtonEvent() {
		View.OnClickListener numListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input(String.valueOf(v.getTag()));
			}
		};
		for (int id : NUM_KEYS) {
			numButtonView.findViewById(id).setOnClickListener(numListener);
		}
		backspaceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backspace();
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing leaves hasClicked unchanged.
				if (inputItem != null) {
					inputItem.setText("");
					keyboardInput.letterInput();
				}
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboardInput.confirmInput();
			}
		});
	}

	private void input(String num) {
		if (inputItem == null) {
			return;
		}
		// Example: the button shows "0" with hasClicked false; pressing 3 gives "3", then the
		// point gives "3." and 5 gives "3.5".
		if (hasClicked) {
			inputItem.setText(String.valueOf(inputItem.getText()) + num);
		} else {
			hasClicked = true;
			inputItem.setText(num);
		}
		keyboardInput.letterInput();
	}

	private void backspace() {
		if (inputItem == null) {
			return;
		}
		String text = String.valueOf(inputItem.getText());
		// Empty text is left as it is and the receiver is not notified.
		if (text.length() > 0) {
			inputItem.setText(text.substring(0, text.length() - 1));
			keyboardInput.letterInput();
		}
		// Set even when nothing was removed, so the next key appends.
		hasClicked = true;
	}

	/**
	 * 设置输入框，不改变 hasClicked
	 */
	public void setInputItem(Button inputItem) {
		this.inputItem = inputItem;
	}

	public void setHasClicked(boolean hasClicked) {
		this.hasClicked = hasClicked;
	}

	/**
	 * Hides or shows the whole pad; the key listeners stay in place.
	 */
	@Override
	public void setVisibility(int visibility) {
		numButtonView.setVisibility(visibility);
	}
}
