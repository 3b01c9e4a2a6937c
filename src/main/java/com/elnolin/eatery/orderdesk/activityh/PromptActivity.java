/*
 * Shows a prompt whose message is chosen by the launching intent's "type" extra, plus one button
 * that opens the settings screen for a result. When settings returns 22 or 24, that same code is
 * passed back to whoever started this prompt, and the prompt closes. Any other result leaves it
 * open.
 */
package com.elnolin.eatery.orderdesk.activityh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示界面
 */
public class PromptActivity extends Activity {

	private TextView messageTxt;
	private Button settingBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prompt);
		init();
	}

	private void init() {
		initMainView();
		initButtonEvent();
		initDataView();
	}

	private void initMainView() {
		messageTxt = (TextView)findViewById(R.id.txt_message);
		settingBtn = (Button)findViewById(R.id.btn_setting);
	}
	
	private void initButtonEvent() {
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PromptActivity.this, SettingActivity.class);
				intent.putExtra("type", 4);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	/**
	 * Types 1 to 4 each pick a specific message, and a missing extra falls back to 4. Any other
	 * value, such as 0 or 5, shows the unknown-reason text.
	 */
	private void initDataView() {
		int type = getIntent().getIntExtra("type", 4);
		if(1 == type){
			messageTxt.setText(getString(R.string.orderdeskh_wifinot_open));
		}else if(2 == type){
			messageTxt.setText(getString(R.string.orderdeskh_cannot_connectcash));
		}else if(3 == type){
			messageTxt.setText(getString(R.string.orderdeskh_datanot_ready));
		}else if(4 == type){
			messageTxt.setText(getString(R.string.orderdeskh_sync_error));
		}else{
			messageTxt.setText(getString(R.string.orderdeskh_sync_errorunkonwreason));
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 22) {
			setResult(22);
			finish();
		}
		else if (resultCode == 24) {
			setResult(24);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as unhandled, without calling the Activity default.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return false;
	}
}
