/*
 * Builds and drives the staff sign-in panel: the constructor inflates the layout into the login
 * container, fills in the merchant name, the version, the last-used username and any stored
 * password, then wires the buttons. The username and password buttons act as input fields. The one
 * held in currentBtn/currentIndex is highlighted and handed to LoginModule as its invoke item, and
 * confirmInput steps from username to password and then submits. A successful login moves the
 * username to the end of a comma-separated history in the default SharedPreferences, saves or
 * clears the recorded password according to the remember checkbox's tag, and passes the user to
 * LoginActivity.doLogin.
 */
package com.elnolin.eatery.orderdesk.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.LoginActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.activityh.SettingActivity;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.orderpo.OrderPoPlatform;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.vo.LoginResult;

import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.List;

public class UserLogin {

	/**
	 * Indexes of the two input buttons, matched against currentIndex; confirmInput uses the
	 * literals 0 and 1 with the same meaning.
	 */
	private static final Short USERNAME_INDEX = 0;
	private static final Short PASSWORD_INDEX = 1;
	
	private View userLoginView;
	private TextView versionTxt;
	private TextView merchantNameTxt;
	private Button usernameBtn;
	private Button passwordBtn;
	private Button merchantSignInBtn;
	private Button selectUserBtn;
	private Button finishBtn;
	private Button cancelBtn;
	private Button rememberPwdBtn;
	private ImageView rememberPwdImg;
	
	private LayoutInflater inflater;
	private Button currentBtn;
	/**
	 * 0 means the username button has focus and 1 the password button; it is kept in step with
	 * currentBtn.
	 */
	private int currentIndex = 0;
	
	private OrderPoApplication application;
	private Platform platform;
	private OrderPoPlatform orderpoPlatform;
	private LoginActivity context;

	/**
	 * Split form of historyLoginUsers; the most recent user is always the last entry.
	 */
	private String[] historyUsers;
	private String historyLoginUsers;

	private SelectUserBox selectUserBox;
	private FrameLayout loginContainer;
	private FrameLayout globalContainerView;
	private InfoBox infoBox;
	
	private SharedPreferences perferences;
	
	private LoginModule loginModule;
	
	private ISystemService systemService;
	
	private ExceptionHandler exceptionHandler;

	public UserLogin(OrderPoApplication application, LoginActivity context,
			LayoutInflater inflater,
			FrameLayout loginContainer,
			FrameLayout globalContainerView, LoginModule loginModule) {
		this.application = application;
		this.platform = application.getPlatform();
		this.orderpoPlatform = application.getOrderPoPlatform();
		this.context = context;
		this.inflater = inflater;
		this.loginContainer = loginContainer;
		this.globalContainerView = globalContainerView;

		perferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		this.loginModule = loginModule;
		this.systemService = platform.getBeanFactory().getBean(ISystemService.class);
		this.exceptionHandler = this.application.getExceptionHandler();
		
		this.init();
	}
	
	/**
	 * Order matters: initMainView must run first because every later step uses the views it finds
	 * and the InfoBox it fetches, and initSelectUserBox needs usernameBtn to exist.
	 */
	public void init(){
		this.initMainView();
		this.initMerchantData();
		this.initDataView();
		this.initButtonEvent();
		this.initSelectUserBox();
	}
	
	private void initDataView() {
		try {
			/*
			 * 读取登录过的用户，并设置到用户名显示
			 */
			historyLoginUsers = ShareUtils.getValue(perferences, "historyLoginUsers", "");
			if(StringUtils.isNotBlank(historyLoginUsers)){
				historyUsers = historyLoginUsers.split(",");
				if(historyUsers != null && historyUsers.length > 0){
					// Shows the most recent user, because logLoginUser appends or moves that user
					// to the end; for example, "a,b,c" shows c.
					usernameBtn.setText(historyUsers[historyUsers.length-1]);
				}
			}
			if(StringUtils.isNotBlank(orderpoPlatform.getVersionName())){
				versionTxt.setText(new StringBuilder(context.getString(R.string.version)).append(orderpoPlatform.getVersionName()).toString());
			}
			
			initRememberPwdBtnStatus();
			
		} catch (Throwable t) {
			// A failure while reading preferences is shown to the user instead of propagating;
			// infoBox is already set by initMainView.
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), t.getMessage());
		}
	}

	public void initMerchantData(){
		merchantNameTxt.setText(this.systemService.getMechantName());
	}
	
	private void initMainView(){
		userLoginView = inflater.inflate(R.layout.login_user_login, null);
		// Starts hidden; show() makes it visible.
		userLoginView.setVisibility(View.INVISIBLE);
		
		versionTxt = (TextView)userLoginView.findViewById(R.id.txt_version);
		merchantNameTxt = (TextView)userLoginView.findViewById(R.id.txt_merchant_name);
		usernameBtn = (Button)userLoginView.findViewById(R.id.btn_username);
		passwordBtn = (Button)userLoginView.findViewById(R.id.btn_password);
		merchantSignInBtn = (Button)userLoginView.findViewById(R.id.btn_merchant_sign_in);
		selectUserBtn = (Button)userLoginView.findViewById(R.id.btn_select_user);
		finishBtn = (Button)userLoginView.findViewById(R.id.btn_login);
		cancelBtn = (Button)userLoginView.findViewById(R.id.btn_cancel);
		this.rememberPwdBtn = (Button)userLoginView.findViewById(R.id.btn_is_remember_pwd);
		this.rememberPwdImg = (ImageView)userLoginView.findViewById(R.id.img_is_remember_pwd);
		
		this.loginContainer.addView(userLoginView);
		
		// Username is the initially focused field, matching currentIndex 0.
		this.currentBtn = this.usernameBtn;
		
		this.infoBox = application.getInfoBoxRegister().getInfoBox();
	}
	
	private void initButtonEvent(){
		
		this.usernameBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtnOnClickListener(usernameBtn, USERNAME_INDEX);
			}
		}, exceptionHandler));
		
		this.passwordBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtnOnClickListener(passwordBtn, PASSWORD_INDEX);
			}
		}, exceptionHandler));
		
		this.merchantSignInBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToSetting();
			}
		}, exceptionHandler));
		
		this.selectUserBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectUserBox.show();
			}
		}, exceptionHandler));
		
		this.finishBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userLogin();
			}
		}, exceptionHandler));
		
		this.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		
		this.rememberPwdBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnStatus();
			}
		}, exceptionHandler));
	}
	
	/**
	 * 用户登录
	 */
	private void userLogin() {
		this.platform.getServerIp();
		ISystemService systemService = this.platform.getBeanFactory().getBean(ISystemService.class);
		LoginResult loginResult = null;
		
		// The button labels serve as the typed credentials.
		loginResult = systemService.login(String.valueOf(usernameBtn.getText()), String.valueOf(passwordBtn.getText()));

		// On success the history and password are written before doLogin; on failure nothing is
		// stored and the service's message is shown.
		if (loginResult.isSussess()) {
			/*
			 * 登录成功后，记录到缓存文件
			 */
			logLoginUser(loginResult.getUser().getUsername());
			//记住密码
			rememberPwd();
			context.doLogin(loginResult.getUser());
		} else {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), loginResult.getMessage());
		}
	}
	
	/**
	 * Moves the highlight from the previously focused button to this one, records its index, and
	 * points LoginModule at the matching button.
	 */
	private void setBtnOnClickListener(View v, int index){
		Button button = (Button)v;
		if (currentBtn != null) {
			currentBtn.setBackgroundResource(R.drawable.input);
		}
		currentBtn = button;
		currentIndex = index;
		currentBtn.setBackgroundResource(R.drawable.input_down);
		if(index == USERNAME_INDEX){
			loginModule.setInvokeItem(usernameBtn);
		}else if(index == PASSWORD_INDEX){
			loginModule.setInvokeItem(passwordBtn);
		}
	}
	
	/**
	 * 记录登录用户名
	 * @param username
	 */
	public void logLoginUser(String username){
		// Blank names are never recorded.
		if(StringUtils.isBlank(username)){
			return;
		}
		historyLoginUsers = ShareUtils.getValue(perferences, "historyLoginUsers", "");
		
		String usernameRecord = "";
		
		/* historyLoginUsers为空，即为第一次登录 */
		if(StringUtils.isNotBlank(historyLoginUsers)){
			List<String> recordedUsers = Arrays.asList(historyLoginUsers.split(","));
			/* 当前登录用户不在登录历史列表，直接拼在列表最后 */
			if(!recordedUsers.contains(username)){
				usernameRecord = new StringBuilder(",").append(username).toString();
			}
			/* 当前登录用户已在登录历史列表，需要把该用户另放到跟尾 */
			else if(!recordedUsers.get(recordedUsers.size() - 1).equals(username)){
				StringBuilder sb = new StringBuilder();
				for(String temp : historyLoginUsers.split(",")){
					if(!temp.equals(username)){
						sb.append(",").append(temp);
					}
				}
				sb.append(",").append(username);
				// Drops the leading comma added before the first kept name.
				historyLoginUsers = sb.substring(1);
			}
		}else{
			usernameRecord = username;
		}
		// Writes the existing or rebuilt list with usernameRecord appended; for a first login the
		// list is empty and the record is just the name.
		ShareUtils.updateValue(perferences, "historyLoginUsers", new StringBuilder(String.valueOf(historyLoginUsers)).append(usernameRecord).toString());
	}
	
	/**
	 * 初始化选择用户
	 */
	private void initSelectUserBox(){
		selectUserBox = new SelectUserBox(context, inflater, usernameBtn, globalContainerView);
	}
	
	/**
	 * 重置登录状态
	 */
	public void resetStatus(){
		this.platform.setOpUser(null);
		// Tag "0" means remember-password is off, so the field is emptied; when it is on, the
		// recorded password stays for the next sign-in.
		String value = String.valueOf(this.rememberPwdImg.getTag());
		if("0".equals(value)){
			passwordBtn.setText("");
		}
		
	}
	
	public void show(){
		userLoginView.setVisibility(View.VISIBLE);
		setBtnOnClickListener(usernameBtn, USERNAME_INDEX);
	}
	
	public void hide(){
		userLoginView.setVisibility(View.INVISIBLE);
		// Detaches the panel's buttons from LoginModule while the panel is hidden.
		loginModule.setInvokeItem(null);
	}

	public void confirmInput() {
		// Enter on username moves focus to password. Enter on password submits and then returns
		// focus to username, whatever the login outcome.
		if (currentIndex == 0) {
			if (currentBtn != null) {
				currentBtn.setBackgroundResource(R.drawable.input);
			}
			currentBtn = passwordBtn;
			currentIndex = currentIndex + 1;
			currentBtn.setBackgroundResource(R.drawable.input_down);
			loginModule.setInvokeItem(passwordBtn);
		} else if (1 == currentIndex) {
			userLogin();
			if (currentBtn != null) {
				currentBtn.setBackgroundResource(R.drawable.input);
			}
			currentBtn = usernameBtn;
			loginModule.setInvokeItem(usernameBtn);
			currentIndex = 0;
		}
	}
	
	/** 跳转到设置页面 */
	private void goToSetting(){
		Intent intent = new Intent(context,SettingActivity.class);
		// The result comes back to LoginActivity under request code 21.
		intent.putExtra("type", 4);
		context.startActivityForResult(intent, 21);
	}
	
	/**
	 * 是否记住密码
	 */
	private void switchBtnStatus(){
		String pwd = String.valueOf(passwordBtn.getText());
		String value = String.valueOf(this.rememberPwdImg.getTag());
		// Toggling writes to preferences immediately: turning it on stores whatever is in the
		// password field now, and turning it off erases the recorded password. A tag other than
		// "0" or "1" changes nothing.
		if("0".equals(value)){
			this.rememberPwdImg.setTag("1");
			rememberPwdImg.setBackgroundResource(R.drawable.linkicon_check);
			ShareUtils.updateValue(perferences, "recordedPwd", pwd);
		}else if("1".equals(value)){
			this.rememberPwdImg.setTag("0");
			rememberPwdImg.setBackgroundResource(R.drawable.lcd_icon_uncheck);
			ShareUtils.updateValue(perferences, "recordedPwd", "");
		}
	}
	
	private void rememberPwd(){
		String pwd = String.valueOf(passwordBtn.getText());
		String value = String.valueOf(this.rememberPwdImg.getTag());
		// Runs only after a successful login, so the stored password is the one that worked, or it
		// is cleared when the box is off.
		if("1".equals(value)){
			ShareUtils.updateValue(perferences, "recordedPwd", pwd);
		}else{
			ShareUtils.updateValue(perferences, "recordedPwd", "");
		}
	}
	
	/**
	 * 初始化记住密码按键的状态
	 */
	private void initRememberPwdBtnStatus(){
		String pwd = ShareUtils.getValue(perferences, "recordedPwd", "");
		passwordBtn.setText(pwd);
		// The checkbox state is derived from whether a password is stored, so a blank stored
		// password shows as unchecked.
		if(StringUtils.isNotBlank(pwd)){
			this.rememberPwdImg.setTag("1");
			rememberPwdImg.setBackgroundResource(R.drawable.linkicon_check);
		}else{
			this.rememberPwdImg.setTag("0");
			rememberPwdImg.setBackgroundResource(R.drawable.lcd_icon_uncheck);
		}
	}
	
}
