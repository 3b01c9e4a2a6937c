/*
 * An on-screen keyboard that inflates its layout into a caller-supplied container and types into
 * whichever TextView was last passed to setInputItem. Every character key shares one listener,
 * which reads the key's view tag and either replaces or appends to the target's text, depending on
 * the hasClicked flag. Backspace, long-press clear and confirm go to the same target and report
 * through the IKeyboardInput callback: letterInput after each text change and confirmInput on
 * confirm. Two key panels take turns being visible. The constructor runs the whole setup, so the
 * component is usable once construction returns.
 */
package com.elnolin.eatery.orderdesk.common;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

/**
 * Built entirely in the constructor; afterwards callers steer it only through setInputItem,
 * setHasClicked, setFunction and setVisibility.
 */
public class SmallKeyboardView implements IViewComponent {
	/**
	 * Style codes read by initButtonStyle; any other value leaves every resource id at 0 and the
	 * text colour at white.
	 */
	public static final short WHITE_STYLE = 1;
	public static final short TRANSPARENT_STYLE = 2;
	
	/**
	 * Codes for setFunction, which changes only the label of confirmBtn; they share numeric values
	 * with the style codes but are compared separately.
	 */
	public static final short SEARCH_FUNCTION = 1;
	public static final short SETTING_FUNCTION = 2;
	
	private OrderPoApplication application;
	
	private LayoutInflater inflater;
	
	/**
	 * Receives keyboardView exactly once, in initMainView; nothing here removes it again.
	 */
	private LinearLayout parentContainer;
	
	private View keyboardView;

	/**
	 * Panels toggled by switchToNumKB and switchToAlphaKB, which always show one and hide the
	 * other; their visibility before the first switch comes from the layout.
	 */
	private LinearLayout alphaKbContainer;
	private LinearLayout numKbContainer;
	
	/**
	 * When false, the next key press replaces the target's current text rather than appending to
	 * it; setInputText sets it to true, and only setHasClicked sets it back.
	 */
	private boolean hasClicked = false;

	/*字母键盘*/
	private Button qBtn;
	private Button wBtn;
	private Button eBtn;
	private Button rBtn;
	private Button tBtn;
	private Button yBtn;
	private Button uBtn;
	private Button iBtn;
	private Button oBtn;
	private Button pBtn;
	private Button aBtn;
	private Button sBtn;
	private Button dBtn;
	private Button fBtn;
	private Button gBtn;
	private Button hBtn;
	private Button jBtn;
	private Button kBtn;
	private Button lBtn;
	private Button zBtn;
	private Button xBtn;
	private Button cBtn;
	private Button vBtn;
	private Button bBtn;
	private Button nBtn;
	private Button mBtn;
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
	private Button numKBBtn1;
	private Button numKBBtn2;
	private Button numKBBtn3;
	private Button numKBBtn4;
	private Button numKBBtn5;
	private Button numKBBtn6;
	private Button numKBBtn7;
	private Button numKBBtn8;
	private Button numKBBtn9;
	private Button numKBBtn0;
	private Button numBtnLine;
	private Button numBtnPoint;
	
	private Button switchToNumBtn;
	private Button switchToAlphaBtn;
	private Button backspaceBtn;
	private Button backNumspaceBtn;
	private Button confirmBtn;
	private Button confirmNumBtn;
	
	private View imgBackspace;
	private View imgNumBackspace;
	
	/**
	 * Target of all editing; while it is null, key presses, backspace and clear do nothing and
	 * send no callback.
	 */
	private TextView inputItem;
	
	private short style;
	
	/**
	 * Notified with letterInput after each text change and with confirmInput from either confirm
	 * button.
	 */
	private IKeyboardInput keyboardInput;
	
	/**
	 * Shared by every character key: it casts the view to Button and its tag to String, so each
	 * key's tag must be a String for the click to reach setInputText.
	 */
	private class BtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			String tag = (String) btn.getTag();
			setInputText(tag);
		}
	}
	
	/**
	 * Fetched in the constructor and used only to wrap the two confirm listeners.
	 */
	private IExceptionHandler exceptionHandler;
	
	/**
	 * 构造函数
	 * 
	 * @param application		应用
	 * @param inflater			布局
	 * @param parentContainer	父布局容器
	 * @param style				键盘的风格，分为白色和透明色
	 * @param keyboardInput		键盘输入回调
	 */
	public SmallKeyboardView(OrderPoApplication application, LayoutInflater inflater, LinearLayout parentContainer, short style, IKeyboardInput keyboardInput) {
		this.application = application;
		this.inflater = inflater;
		this.parentContainer = parentContainer;
		this.style = style;
		this.keyboardInput = keyboardInput;
		
		// Must be read before init(), because initButtonEvent passes this field into the confirm
		// listeners and would otherwise pass null.
		this.exceptionHandler = this.application.getExceptionHandler();
		
		init();
	}

	@Override
	public void init() {
		// The order matters: initMainView creates keyboardView, which initButtonView needs for its
		// lookups, and the event and style steps need the button fields filled in.
		initMainView();
		initButtonView();
		initButtonEvent();
		initButtonStyle();
	}
	
	@Override
	public void initMainView() {
		// Inflated without a root, so it is not attached here; the addView call below places it in
		// parentContainer.
		keyboardView = inflater.inflate(
				R.layout.small_keyboard_view, null);
		// Both panels are looked up once and kept, so the switch methods only flip visibility and
		// never search the tree again.
		alphaKbContainer = (LinearLayout) keyboardView.findViewById(R.id.alpha_kb_container);
		numKbContainer = (LinearLayout) keyboardView.findViewById(R.id.num_kb_container);
		parentContainer.addView(keyboardView);
	}
	
	/**
	 * 初始化按钮视图
	 */
	private void initButtonView() {
		// Each cast assumes the id names a Button in small_keyboard_view; a wrong type fails here
		// at construction time.
		qBtn = (Button) keyboardView.findViewById(R.id.btn_q);
		wBtn = (Button) keyboardView.findViewById(R.id.btn_w);
		eBtn = (Button) keyboardView.findViewById(R.id.btn_e);
		rBtn = (Button) keyboardView.findViewById(R.id.btn_r);
		tBtn = (Button) keyboardView.findViewById(R.id.btn_t);
		yBtn = (Button) keyboardView.findViewById(R.id.btn_y);
		uBtn = (Button) keyboardView.findViewById(R.id.btn_u);
		iBtn = (Button) keyboardView.findViewById(R.id.btn_i);
		oBtn = (Button) keyboardView.findViewById(R.id.btn_o);
		pBtn = (Button) keyboardView.findViewById(R.id.btn_p);
		aBtn = (Button) keyboardView.findViewById(R.id.btn_a);
		sBtn = (Button) keyboardView.findViewById(R.id.btn_s);
		dBtn = (Button) keyboardView.findViewById(R.id.btn_d);
		fBtn = (Button) keyboardView.findViewById(R.id.btn_f);
		gBtn = (Button) keyboardView.findViewById(R.id.btn_g);
		hBtn = (Button) keyboardView.findViewById(R.id.btn_h);
		jBtn = (Button) keyboardView.findViewById(R.id.btn_j);
		kBtn = (Button) keyboardView.findViewById(R.id.btn_k);
		lBtn = (Button) keyboardView.findViewById(R.id.btn_l);
		zBtn = (Button) keyboardView.findViewById(R.id.btn_z);
		xBtn = (Button) keyboardView.findViewById(R.id.btn_x);
		cBtn = (Button) keyboardView.findViewById(R.id.btn_c);
		vBtn = (Button) keyboardView.findViewById(R.id.btn_v);
		bBtn = (Button) keyboardView.findViewById(R.id.btn_b);
		nBtn = (Button) keyboardView.findViewById(R.id.btn_n);
		mBtn = (Button) keyboardView.findViewById(R.id.btn_m);
		
		// Digits occur as two separate sets of ids, btn_N and btn_num_N; both sets, plus the line
		// and point keys, are styled and wired exactly like the letters.
		numBtn1 = (Button) keyboardView.findViewById(R.id.btn_1);
		numBtn2 = (Button) keyboardView.findViewById(R.id.btn_2);
		numBtn3 = (Button) keyboardView.findViewById(R.id.btn_3);
		numBtn4 = (Button) keyboardView.findViewById(R.id.btn_4);
		numBtn5 = (Button) keyboardView.findViewById(R.id.btn_5);
		numBtn6 = (Button) keyboardView.findViewById(R.id.btn_6);
		numBtn7 = (Button) keyboardView.findViewById(R.id.btn_7);
		numBtn8 = (Button) keyboardView.findViewById(R.id.btn_8);
		numBtn9 = (Button) keyboardView.findViewById(R.id.btn_9);
		numBtn0 = (Button) keyboardView.findViewById(R.id.btn_0);
		numBtnLine = (Button) keyboardView.findViewById(R.id.btn_line);
		numBtnPoint = (Button) keyboardView.findViewById(R.id.btn_num_point);
		
		numKBBtn1 = (Button) keyboardView.findViewById(R.id.btn_num_1);
		numKBBtn2 = (Button) keyboardView.findViewById(R.id.btn_num_2);
		numKBBtn3 = (Button) keyboardView.findViewById(R.id.btn_num_3);
		numKBBtn4 = (Button) keyboardView.findViewById(R.id.btn_num_4);
		numKBBtn5 = (Button) keyboardView.findViewById(R.id.btn_num_5);
		numKBBtn6 = (Button) keyboardView.findViewById(R.id.btn_num_6);
		numKBBtn7 = (Button) keyboardView.findViewById(R.id.btn_num_7);
		numKBBtn8 = (Button) keyboardView.findViewById(R.id.btn_num_8);
		numKBBtn9 = (Button) keyboardView.findViewById(R.id.btn_num_9);
		numKBBtn0 = (Button) keyboardView.findViewById(R.id.btn_num_0);
		
		// The backspace icons are plain Views kept apart from the backspace buttons; they only get
		// a background and no listener.
		imgBackspace = keyboardView.findViewById(R.id.img_backspace);
		imgNumBackspace = keyboardView.findViewById(R.id.img_num_backspace);
		backspaceBtn = (Button) keyboardView.findViewById(R.id.btn_backspace);
		backNumspaceBtn = (Button) keyboardView.findViewById(R.id.btn_num_backspace);
		switchToNumBtn = (Button) keyboardView.findViewById(R.id.btn_switch2num);
		switchToAlphaBtn = (Button) keyboardView.findViewById(R.id.btn_abc);
		confirmBtn = (Button) keyboardView.findViewById(R.id.btn_confirm);
		confirmNumBtn = (Button) keyboardView.findViewById(R.id.btn_num_confrim);
	}

	private void initButtonStyle() {
		// Defaults used when style matches neither constant: id 0 for every background, which
		// setBackgroundResource treats as removing the background, and white text.
		int btnResId = 0, backspaceResId = 0, btnTextColor = Color.WHITE, imgBackspaceId = 0;
		if (style == WHITE_STYLE) {
			btnResId = R.drawable.keyboard_btn_white;
			backspaceResId = R.drawable.keyboard_btn_backspace_white;
			btnTextColor = Color.BLACK;
			imgBackspaceId = R.drawable.icon_kb_del_b;
		} else if (style == TRANSPARENT_STYLE) {
			btnResId = R.drawable.keyboard_btn_trans;
			backspaceResId = R.drawable.keyboard_btn_backspace_trans;
			btnTextColor = Color.WHITE;
			imgBackspaceId = R.drawable.icon_kb_del_w;
		}
		
		// Backgrounds go on first and text colour second; the two calls touch separate properties,
		// so swapping them would change nothing.
		initButtonBackground(btnResId, backspaceResId, imgBackspaceId);
		initButtonColor(btnTextColor);
	}
	
	/**
	 * Applied to every Button field; the two backspace icon Views are left out because they are
	 * not text views.
	 */
	private void initButtonColor(int btnTextColor) {
		numBtn1.setTextColor(btnTextColor);
		numBtn2.setTextColor(btnTextColor);
		numBtn3.setTextColor(btnTextColor);
		numBtn4.setTextColor(btnTextColor);
		numBtn5.setTextColor(btnTextColor);
		numBtn6.setTextColor(btnTextColor);
		numBtn7.setTextColor(btnTextColor);
		numBtn8.setTextColor(btnTextColor);
		numBtn9.setTextColor(btnTextColor);
		numBtn0.setTextColor(btnTextColor);
		
		numKBBtn1.setTextColor(btnTextColor);
		numKBBtn2.setTextColor(btnTextColor);
		numKBBtn3.setTextColor(btnTextColor);
		numKBBtn4.setTextColor(btnTextColor);
		numKBBtn5.setTextColor(btnTextColor);
		numKBBtn6.setTextColor(btnTextColor);
		numKBBtn7.setTextColor(btnTextColor);
		numKBBtn8.setTextColor(btnTextColor);
		numKBBtn9.setTextColor(btnTextColor);
		numKBBtn0.setTextColor(btnTextColor);
		
		qBtn.setTextColor(btnTextColor);
		wBtn.setTextColor(btnTextColor);
		eBtn.setTextColor(btnTextColor);
		rBtn.setTextColor(btnTextColor);
		tBtn.setTextColor(btnTextColor);
		yBtn.setTextColor(btnTextColor);
		uBtn.setTextColor(btnTextColor);
		iBtn.setTextColor(btnTextColor);
		oBtn.setTextColor(btnTextColor);
		pBtn.setTextColor(btnTextColor);
		aBtn.setTextColor(btnTextColor);
		sBtn.setTextColor(btnTextColor);
		dBtn.setTextColor(btnTextColor);
		fBtn.setTextColor(btnTextColor);
		gBtn.setTextColor(btnTextColor);
		hBtn.setTextColor(btnTextColor);
		jBtn.setTextColor(btnTextColor);
		kBtn.setTextColor(btnTextColor);
		lBtn.setTextColor(btnTextColor);
		zBtn.setTextColor(btnTextColor);
		xBtn.setTextColor(btnTextColor);
		cBtn.setTextColor(btnTextColor);
		vBtn.setTextColor(btnTextColor);
		bBtn.setTextColor(btnTextColor);
		nBtn.setTextColor(btnTextColor);
		mBtn.setTextColor(btnTextColor);
		
		backspaceBtn.setTextColor(btnTextColor);
		backNumspaceBtn.setTextColor(btnTextColor);
		switchToNumBtn.setTextColor(btnTextColor);
		switchToAlphaBtn.setTextColor(btnTextColor);
		confirmBtn.setTextColor(btnTextColor);
		confirmNumBtn.setTextColor(btnTextColor);

		numBtnLine.setTextColor(btnTextColor);
		numBtnPoint.setTextColor(btnTextColor);
	}
	
	/**
	 * Every key and control button, including both backspace buttons, gets btnResId; only the two
	 * icon Views get imgBackspaceId.
	 */
	private void initButtonBackground(int btnResId, int backspaceResId, int imgBackspaceId) {
		numBtn1.setBackgroundResource(btnResId);
		numBtn2.setBackgroundResource(btnResId);
		numBtn3.setBackgroundResource(btnResId);
		numBtn4.setBackgroundResource(btnResId);
		numBtn5.setBackgroundResource(btnResId);
		numBtn6.setBackgroundResource(btnResId);
		numBtn7.setBackgroundResource(btnResId);
		numBtn8.setBackgroundResource(btnResId);
		numBtn9.setBackgroundResource(btnResId);
		numBtn0.setBackgroundResource(btnResId);
		
		numKBBtn1.setBackgroundResource(btnResId);
		numKBBtn2.setBackgroundResource(btnResId);
		numKBBtn3.setBackgroundResource(btnResId);
		numKBBtn4.setBackgroundResource(btnResId);
		numKBBtn5.setBackgroundResource(btnResId);
		numKBBtn6.setBackgroundResource(btnResId);
		numKBBtn7.setBackgroundResource(btnResId);
		numKBBtn8.setBackgroundResource(btnResId);
		numKBBtn9.setBackgroundResource(btnResId);
		numKBBtn0.setBackgroundResource(btnResId);
		
		qBtn.setBackgroundResource(btnResId);
		wBtn.setBackgroundResource(btnResId);
		eBtn.setBackgroundResource(btnResId);
		rBtn.setBackgroundResource(btnResId);
		tBtn.setBackgroundResource(btnResId);
		yBtn.setBackgroundResource(btnResId);
		uBtn.setBackgroundResource(btnResId);
		iBtn.setBackgroundResource(btnResId);
		oBtn.setBackgroundResource(btnResId);
		pBtn.setBackgroundResource(btnResId);
		aBtn.setBackgroundResource(btnResId);
		sBtn.setBackgroundResource(btnResId);
		dBtn.setBackgroundResource(btnResId);
		fBtn.setBackgroundResource(btnResId);
		gBtn.setBackgroundResource(btnResId);
		hBtn.setBackgroundResource(btnResId);
		jBtn.setBackgroundResource(btnResId);
		kBtn.setBackgroundResource(btnResId);
		lBtn.setBackgroundResource(btnResId);
		zBtn.setBackgroundResource(btnResId);
		xBtn.setBackgroundResource(btnResId);
		cBtn.setBackgroundResource(btnResId);
		vBtn.setBackgroundResource(btnResId);
		bBtn.setBackgroundResource(btnResId);
		nBtn.setBackgroundResource(btnResId);
		mBtn.setBackgroundResource(btnResId);
		
		backspaceBtn.setBackgroundResource(btnResId);
		backNumspaceBtn.setBackgroundResource(btnResId);
		imgBackspace.setBackgroundResource(imgBackspaceId);
		imgNumBackspace.setBackgroundResource(imgBackspaceId);
		switchToNumBtn.setBackgroundResource(btnResId);
		switchToAlphaBtn.setBackgroundResource(btnResId);
		confirmBtn.setBackgroundResource(btnResId);
		confirmNumBtn.setBackgroundResource(btnResId);

		numBtnLine.setBackgroundResource(btnResId);
		numBtnPoint.setBackgroundResource(btnResId);
	}
	
	/**
	 * Each key gets its own BtnClickListener instance, but the listener holds no state, so all of
	 * them behave the same way.
	 */
	private void initButtonEvent() {
		qBtn.setOnClickListener(new BtnClickListener());
		wBtn.setOnClickListener(new BtnClickListener());
		eBtn.setOnClickListener(new BtnClickListener());
		rBtn.setOnClickListener(new BtnClickListener());
		tBtn.setOnClickListener(new BtnClickListener());
		yBtn.setOnClickListener(new BtnClickListener());
		uBtn.setOnClickListener(new BtnClickListener());
		iBtn.setOnClickListener(new BtnClickListener());
		oBtn.setOnClickListener(new BtnClickListener());
		pBtn.setOnClickListener(new BtnClickListener());
		aBtn.setOnClickListener(new BtnClickListener());
		sBtn.setOnClickListener(new BtnClickListener());
		dBtn.setOnClickListener(new BtnClickListener());
		fBtn.setOnClickListener(new BtnClickListener());
		gBtn.setOnClickListener(new BtnClickListener());
		hBtn.setOnClickListener(new BtnClickListener());
		jBtn.setOnClickListener(new BtnClickListener());
		kBtn.setOnClickListener(new BtnClickListener());
		lBtn.setOnClickListener(new BtnClickListener());
		zBtn.setOnClickListener(new BtnClickListener());
		xBtn.setOnClickListener(new BtnClickListener());
		cBtn.setOnClickListener(new BtnClickListener());
		vBtn.setOnClickListener(new BtnClickListener());
		bBtn.setOnClickListener(new BtnClickListener());
		nBtn.setOnClickListener(new BtnClickListener());
		mBtn.setOnClickListener(new BtnClickListener());
		
		numBtn1.setOnClickListener(new BtnClickListener());
		numBtn2.setOnClickListener(new BtnClickListener());
		numBtn3.setOnClickListener(new BtnClickListener());
		numBtn4.setOnClickListener(new BtnClickListener());
		numBtn5.setOnClickListener(new BtnClickListener());
		numBtn6.setOnClickListener(new BtnClickListener());
		numBtn7.setOnClickListener(new BtnClickListener());
		numBtn8.setOnClickListener(new BtnClickListener());
		numBtn9.setOnClickListener(new BtnClickListener());
		numBtn0.setOnClickListener(new BtnClickListener());
		
		numKBBtn1.setOnClickListener(new BtnClickListener());
		numKBBtn2.setOnClickListener(new BtnClickListener());
		numKBBtn3.setOnClickListener(new BtnClickListener());
		numKBBtn4.setOnClickListener(new BtnClickListener());
		numKBBtn5.setOnClickListener(new BtnClickListener());
		numKBBtn6.setOnClickListener(new BtnClickListener());
		numKBBtn7.setOnClickListener(new BtnClickListener());
		numKBBtn8.setOnClickListener(new BtnClickListener());
		numKBBtn9.setOnClickListener(new BtnClickListener());
		numKBBtn0.setOnClickListener(new BtnClickListener());
		numBtnLine.setOnClickListener(new BtnClickListener());
		numBtnPoint.setOnClickListener(new BtnClickListener());
		
		// The two switch buttons only change panel visibility and leave inputItem and hasClicked
		// untouched.
		switchToNumBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchToNumKB();
			}
		});
		switchToAlphaBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchToAlphaKB();
			}
		});
		backspaceBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backspaceOper();
			}
		});
		// Returning true consumes the long press, so releasing afterwards does not also fire the
		// click that would run backspaceOper on the text just cleared.
		backspaceBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				clear();
				return true;
			}
		});
		backNumspaceBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backspaceOper();
			}
		});
		// The backspace button on the other panel repeats the same pair: a tap deletes one
		// character and a long press clears the field.
		backNumspaceBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				clear();
				return true;
			}
		});
		// Unlike the other buttons, the confirm listeners are wrapped in OnClickListenerProxy
		// together with exceptionHandler.
		confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyboardInput.confirmInput();
			}
		}, exceptionHandler));
		confirmNumBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyboardInput.confirmInput();
			}
		}, exceptionHandler));
	}
	
	/**
	 * INVISIBLE instead of GONE keeps the hidden panel's space in the layout, so swapping panels
	 * does not change the keyboard's measured size.
	 */
	private void switchToNumKB() {
		alphaKbContainer.setVisibility(View.INVISIBLE);
		numKbContainer.setVisibility(View.VISIBLE);
	}
	
	private void switchToAlphaKB() {
		alphaKbContainer.setVisibility(View.VISIBLE);
		numKbContainer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Copies the current text, drops its last character and writes it back: "AB1" becomes "AB".
	 * Empty text is left alone and no letterInput is sent. hasClicked is not reset, so later keys
	 * keep appending.
	 */
	private void backspaceOper() {
		if (inputItem != null) {
			StringBuilder s = new StringBuilder();
			s.append(String.valueOf(inputItem.getText()));
			if (s.length() > 0) {
				inputItem.setText(s.deleteCharAt(s.length() - 1).toString());
				keyboardInput.letterInput();
			}
		}
	}
	
	/**
	 * Sends letterInput even when the text was already empty. It leaves hasClicked as it is, but
	 * appending to an empty field gives the same result as replacing.
	 */
	private void clear() {
		if (inputItem != null) {
			inputItem.setText("");
			keyboardInput.letterInput();
		}
	}
	
	/**
	 * Example: the target shows "12" and hasClicked is false; pressing A writes "A" and sets the
	 * flag, and then pressing B gives "AB". With no target set, the key is ignored and the flag
	 * stays unchanged.
	 */
	private void setInputText(String tag) {
		if (inputItem != null) {
			if (hasClicked) {
				// String.valueOf copes with a CharSequence that is not a String before the tag is
				// appended.
				String numStr = String.valueOf(inputItem.getText());
				inputItem.setText(new StringBuilder(numStr).append(tag).toString());
			} else {
				hasClicked = true;
				inputItem.setText(tag);
			}
			keyboardInput.letterInput();
		}
	}
	
	/**
	 * 设置确认按钮的功能
	 * 
	 * @param funcionKey 1为搜索功能，2为设置功能
	 */
	public void setFunction(short funcionKey) {
		// Search uses this app's string resource; setting uses a string from the
		// net.hockeyapp.android R class; any other code leaves the label as it is.
		if (SEARCH_FUNCTION == funcionKey) {
			confirmBtn.setText(R.string.search);
		} else if (SETTING_FUNCTION == funcionKey) {
			confirmBtn.setText(net.hockeyapp.android.R.string.confirm);
		}
	}

	/**
	 * Pass false when focus moves to a field whose existing text the first key press should
	 * overwrite.
	 */
	public void setHasClicked(boolean hasClicked) {
		this.hasClicked = hasClicked;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Acts on the whole inflated keyboard, not on either panel, so the panel chosen last is
		// still showing when it becomes visible again.
		keyboardView.setVisibility(visibility);
	}
	
	/**
	 * Only swaps the target; hasClicked keeps its value, so call setHasClicked too if the new
	 * field's text should be replaced on the first key press.
	 */
	public void setInputItem(TextView inputItem) {
		this.inputItem = inputItem;
	}

}
