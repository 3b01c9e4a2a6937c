/*
 * Displays an overlay panel with six background-choice buttons; clicking one hands that button's
 * tag, as a string, to BackgroundHelper.changeBackgroundSkin. The constructor inflates the panel
 * into the shared container before wiring listeners, because the listeners attach to the buttons
 * found in that inflated view. The background button closes the panel, and show brings it back in
 * front of the other views.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.bg.BackgroundHelper;

public class SkinSettingBox {
   
   
    private View skinSettingView;
    private BackgroundHelper bgHelper;
    private ViewGroup globalContainerView;
    private LayoutInflater inflater;
    private Button skinBackgroundBtn;
    private Button btnBg1;
    private Button btnBg2;
    private Button btnBg3;
    private Button btnBg4;
    private Button btnBg5;
    private Button btnBg6;
    
    public SkinSettingBox(BackgroundHelper bgHelper, LayoutInflater inflater, ViewGroup globalContainerView) {
        this.inflater = inflater;
        this.bgHelper = bgHelper;
        this.globalContainerView = globalContainerView;
        this.initMainView();
        this.initButtonEvent();
    }
    
    /**
     * The view is inflated without a parent and then added to the container, where it remains;
     * show and hide only change its visibility.
     */
    private void initMainView(){
        skinSettingView = this.inflater.inflate(R.layout.skin_setting_view, null);
        this.globalContainerView.addView(skinSettingView);
        skinBackgroundBtn = (Button)skinSettingView
                .findViewById(R.id.background_btn);
        btnBg1 = (Button) skinSettingView.findViewById(R.id.bg1_btn);
        btnBg2 = (Button) skinSettingView.findViewById(R.id.bg2_btn);
        btnBg3 = (Button) skinSettingView.findViewById(R.id.bg3_btn);
        btnBg4 = (Button) skinSettingView.findViewById(R.id.bg4_btn);
        btnBg5 = (Button) skinSettingView.findViewById(R.id.bg5_btn);
        btnBg6 = (Button) skinSettingView.findViewById(R.id.bg6_btn);
    }
    
    private void initButtonEvent(){
        btnBg1.setOnClickListener(new BgButtonOnClickListener());
        btnBg2.setOnClickListener(new BgButtonOnClickListener());
        btnBg3.setOnClickListener(new BgButtonOnClickListener());
        btnBg4.setOnClickListener(new BgButtonOnClickListener());
        btnBg5.setOnClickListener(new BgButtonOnClickListener());
        btnBg6.setOnClickListener(new BgButtonOnClickListener());
        
        skinBackgroundBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }
    
    /**
     * Buttons are told apart only by their view tag. String.valueOf turns a missing tag into
     * "null", so a tag of "3" calls changeBackgroundSkin("3").
     */
    private class BgButtonOnClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            Button bgBtn = (Button)v;
            String bgIndex = String.valueOf(bgBtn.getTag());
            bgHelper.changeBackgroundSkin(bgIndex);
        }
        
    }
    
    private void showBox(){
        // bringToFront is needed because other views added to the same container later would
        // otherwise be drawn on top.
        skinSettingView.bringToFront();
        skinSettingView.setVisibility(View.VISIBLE);
    }
    
    /**
     * INVISIBLE keeps the panel in the layout, so showBox can reveal it without re-adding it.
     */
    private void hideBox(){
        skinSettingView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * The public show and hide only delegate to the private box methods.
     */
    public void show(){
        showBox();
    }
    
    public void hide(){
        hideBox();
    }
}
