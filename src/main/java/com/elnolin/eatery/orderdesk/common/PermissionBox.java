/*
 * Displays an overlay with username and password input buttons, filled from an on-screen keyboard,
 * that either authorizes an operation by permission code or collects account credentials for a
 * caller. A public init overload clears the inputs, picks the mode and stores the matching
 * callback. validatePermission then calls the permission callback at once when the operator
 * already holds the permission, and otherwise shows the box. Confirming by button, keyboard or
 * card routes through isAccountValidate to the permission check or the account callback. show and
 * hide toggle visibility and also set the card-login flag on the activity and the box-shown flag
 * on the application.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IAccountValidate;
import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.IPermissionValidate;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.vo.CheckPermissionResult;

import org.apache.commons.lang3.StringUtils;

public class PermissionBox implements IKeyboardInput{
    
    private MainActivity context;
    private FrameLayout globalContainer;
    private LayoutInflater inflater;
    private Platform platform;
    private View permissionView;
    private LinearLayout keyBoardContainer;
    private LargeKeyboardView largeKeyBoard;
    private Button usernameBtn;
    private Button passwordBtn;
    private Button cancelBtn;
    private Button confrimBtn;
    private String username;
    private String password;
    /**
     * Input button that is highlighted and receives keyboard input; it stays null until initData
     * runs from a public init overload.
     */
    private Button currentBtn;
    /**
     * Permission code saved by validatePermission and reused by both the password check and the
     * card check.
     */
    private String permission;
    /**
     * Selects which callback confirm and confirmByCard use: true for the account callback, false
     * for the permission check.
     */
    private boolean isAccountValidate = false;
    private IConfigService configService;
    private ISystemService systemService;
    private OrderPoApplication application;
   
    private InfoBox infoBox;
    private IExceptionHandler exceptionHandler;
    
    private IPermissionValidate permissionValidate;
    private IAccountValidate accountValidate;
    
    /**
     * Inflates the overlay and adds it to the container once, so the same view is reused and only
     * its visibility changes. Registering itself with the keyboard routes the keyboard's confirm
     * key to confirmInput.
     */
    public PermissionBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout globalContainer){
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.globalContainer = globalContainer;
        this.inflater = inflater;
        configService = this.platform.getBeanFactory().getBean(IConfigService.class);
        systemService = this.platform.getBeanFactory().getBean(ISystemService.class);
        
        permissionView = this.inflater.inflate(R.layout.permission_view, null);
        this.globalContainer.addView(permissionView);
        
        keyBoardContainer = (LinearLayout)permissionView.findViewById(R.id.custom_keyboard_container);
        largeKeyBoard = new LargeKeyboardView(keyBoardContainer, inflater);
        usernameBtn = (Button)permissionView.findViewById(R.id.btn_username);
        passwordBtn = (Button)permissionView.findViewById(R.id.btn_password);
        cancelBtn = (Button)permissionView.findViewById(R.id.btn_cancel);
        confrimBtn = (Button)permissionView.findViewById(R.id.btn_confirm);
        infoBox = this.application.getInfoBoxRegister().getInfoBox();
        exceptionHandler = this.application.getExceptionHandler();
        
        largeKeyBoard.registeTarget(this);
        init();
    }
    
    /**
     * Permission mode: validatePermission relies on the callback stored here, so one of these
     * overloads or setPermissionValidate must run before it.
     */
    public void init(IPermissionValidate permissionValidate){
        initData();
        setAccountValidate(false);
        setPermissionValidate(permissionValidate);
    }
    
    /**
     * Account mode: the entered credentials go to the callback unchecked, and nothing in this
     * class hides the box afterwards.
     */
    public void init(IAccountValidate accountValidate){
        initData();
        setAccountValidate(true);
        setAccountValidate(accountValidate);
    }
    
    private void init(){
        initButtonEvent();
    }
    
    /**
     * Makes the username button the active, highlighted input, clears both fields and resets the
     * keyboard's clicked flag, so each new use starts empty.
     */
    private void initData(){
        currentBtn = usernameBtn;
        largeKeyBoard.setInvokeItem(currentBtn);
        usernameBtn.setText("");
        usernameBtn.setBackgroundResource(R.drawable.input_down);
        passwordBtn.setText("");
        passwordBtn.setBackgroundResource(R.drawable.input);
        largeKeyBoard.setHasClicked(false);
    }
    
    private void initButtonEvent(){
        cancelBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        
        // Confirm is wrapped in OnClickListenerProxy together with the application's exception
        // handler, while cancel is not.
        confrimBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                confirm();
            }
        }, exceptionHandler));
        
        // Each input button gets its own listener instance, but both act on the shared currentBtn
        // and keyboard.
        usernameBtn.setOnClickListener(new InputButtonListener());
        passwordBtn.setOnClickListener(new InputButtonListener());
    }
    
    /**
     * 权限校验
     * @param permission
     */
    public void validatePermission(String permission){
        // Hides first so the flags are cleared even when no prompt is needed. If the operator
        // lacks the permission, the callback is deferred until someone else's credentials or card
        // pass the check.
        hide();
        this.permission = permission;
        if(!configService.isUserHasPermission(platform.getOpUserId(), permission)){
            show();
        }else{
            permissionValidate.permissionValidated(platform.getOpUserId(), permission);
        }
    }
    
    /**
     * Runs only once both fields are non-blank. On success the callback receives the approving
     * user's id from the result, not the operator's, and the box closes. On failure the message is
     * shown and the box stays open for a retry.
     */
    private void permissionValidated(){
        if(prepareValidateInfo()){
            CheckPermissionResult checkPermissionResult = configService.checkPermission(username, password, permission);
            if(checkPermissionResult.isSuccess()){
                permissionValidate.permissionValidated(checkPermissionResult.getUserId(), permission);
                hide();
            }else{
                infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), checkPermissionResult.getMessage());
            }
        }
    }
    
    /**
     * Same outcome as the password check, but the card number is passed on without a blank check.
     */
    private void permissionValidatedByCard(String cardNo){
        CheckPermissionResult checkPermissionResult = configService.checkPermissionByCard(cardNo, permission);
        if(checkPermissionResult.isSuccess()){
            permissionValidate.permissionValidated(checkPermissionResult.getUserId(), permission);
            hide();
        }else{
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), checkPermissionResult.getMessage());
        }
    }

    private void accountValidated(){
        if(prepareValidateInfo()){
            accountValidate.accountValidated(username, password);
        }
    }
    
    private void confirm(){
        if(isAccountValidate){
            accountValidated();
        }else{
            permissionValidated();
        }
    }
    
    public void confirmByCard(String cardNo){
        if(isAccountValidate){
            accountValidate.accountValidatedByCard(cardNo);
        }else{
            permissionValidatedByCard(cardNo);
        }
    }
    
    /**
     * Reads both button texts into the fields and checks the username before the password, so only
     * one tip is shown at a time. isBlank also rejects whitespace: a username of "  " shows the
     * username tip, and the password is not checked.
     */
    private boolean prepareValidateInfo(){
        boolean flag = false;
        username = String.valueOf(usernameBtn.getText());
        password = String.valueOf(passwordBtn.getText());
        if(StringUtils.isBlank(username)){
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.please_input_username_tip));
        }else if(StringUtils.isBlank(password)){
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.please_input_password_tip));
        }else{
            flag = true;
        }
        return flag;
    }
    
    /**
     * Restores the normal background on the previously active button before highlighting the new
     * one. The null check covers a click that comes before any init overload has set currentBtn.
     */
    private void resetCurrentInputButton(Button nextBtn){
        
        if(currentBtn != null){
            currentBtn.setBackgroundResource(R.drawable.input);
        }

        currentBtn = nextBtn;
        currentBtn.setBackgroundResource(R.drawable.input_down);
    }
    
    /**
     * bringToFront puts the overlay above its siblings in the container, and the card-login flag
     * stays set while the box is open.
     */
    public void show(){
        permissionView.bringToFront();
        permissionView.setVisibility(View.VISIBLE);
        context.setIsCardLogin(true);
        application.setPermissionBoxShow(true);
    }
    
    public void hide(){
        permissionView.setVisibility(View.INVISIBLE);
        //关闭刷卡框后置刷卡标志为false
        context.setIsCardLogin(false);
        application.setPermissionBoxShow(false);
    }
    
    /**
     * Overloaded with the interface version below: this one sets the mode, that one stores the
     * callback.
     */
    public void setAccountValidate(boolean validate){
        this.isAccountValidate = validate;
    }
    
    public void setPermissionValidate(IPermissionValidate permissionValidate){
        this.permissionValidate = permissionValidate;
    }
    
    public void setAccountValidate(IAccountValidate accountValidate){
        this.accountValidate = accountValidate;
    }
    
    /**
     * Moves the highlight to the clicked input and points the keyboard at it, so keys typed
     * afterwards land in that field.
     */
    private class InputButtonListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            Button btn = (Button)v;
            resetCurrentInputButton(btn);
            largeKeyBoard.setInvokeItem(btn);
        }
        
    }

    /**
     * The keyboard's confirm key behaves exactly like the confirm button.
     */
    @Override
    public void confirmInput() {
        confirm();
    }

    /**
     * Letter input triggers nothing in this box.
     */
    @Override
    public void letterInput() {
    }
}
