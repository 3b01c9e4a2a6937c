/*
 * Builds one row of the user picker. The row shows a username; choosing it copies the name to the
 * picker's target and hides the picker. Its delete button removes the row from SelectUserBox and
 * the name from the comma-separated history in the default SharedPreferences.
 */
package com.elnolin.eatery.orderdesk.login.item;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.login.SelectUserBox;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.util.ShareUtils;

public class UserItem implements IViewItem {
	
	private String username;
	private TextView userNameTxt;
	private View userItemView;
	private Button userItemBtn;
	private Button delItemBtn;
	private LayoutInflater inflater;
	private SelectUserBox selectUserBox;
	private SharedPreferences perferences;
	
	public UserItem(Activity context,LayoutInflater inflater,SelectUserBox selectUserBox,FrameLayout globalContainerView){
		this.inflater = inflater;
		this.selectUserBox = selectUserBox;
		this.perferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.init();
	}
	
	@Override
	public void init(){
		
		this.initMainView();
		this.initButtonEvent();
		// username is still unset at this point; initWithUsername supplies the text afterwards.
		this.initDataView();

	}
	
	public void initMainView(){
		this.userItemView = this.inflater.inflate(R.layout.login_user_item,null);
		// Stores the item on its view so code holding only the view can reach it.
		this.userItemView.setTag(this);
		this.userNameTxt = (TextView)this.userItemView.findViewById(R.id.txt_username);
		this.userItemBtn = (Button)this.userItemView.findViewById(R.id.btn_user_item);
		this.delItemBtn = (Button)this.userItemView.findViewById(R.id.btn_del);
	}
	
	public void initDataView(){
		this.userNameTxt.setText(this.username);
	}
	
	public void initWithUsername(String username){
		this.username = username;
		this.userNameTxt.setText(this.username);
	}
	
	private void initButtonEvent(){
		this.userItemBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		});
		
		this.delItemBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delLogUser();
			}
		});
	}


	public void delLogUser(){
		this.selectUserBox.removeUserItem(this.userItemView);
		
		String historyLoginUsers = ShareUtils.getValue(perferences, "historyLoginUsers", "");
		// The name is taken from the shown text, which initWithUsername keeps equal to username.
		String username = String.valueOf(this.userNameTxt.getText());
		String replaceString = new StringBuilder(",").append(username).append(",").toString();
		// Wrapping the list in commas lets every entry, first and last included, be matched as
		// ",name,". Example: deleting b from "a,b,c" gives ",a,c,".
		String newString = new StringBuilder(",").append(historyLoginUsers).append(",").toString().replace(replaceString, ",");
		// Strips the wrapping commas, so ",a,c," becomes "a,c". Removing the only user leaves ",",
		// which becomes the empty string.
		newString = newString.length() > 1 ? newString.substring(1, newString.length() - 1) : "";
				
		ShareUtils.updateValue(perferences, "historyLoginUsers", newString);
	}
	
	@Override
	public void itemSelect() {
		this.selectUserBox.setInvokeItemText(this.userNameTxt.getText());
		this.selectUserBox.setVisibility(View.INVISIBLE);
	}

	public View getUserItemView() {
		return userItemView;
	}

	@Override
	public void setVisibility(int visibility) {
		this.userItemView.setVisibility(visibility);
	}
}
