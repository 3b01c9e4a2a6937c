/*
 * Applies a saved background choice to one view group. The constructor maps the tags "1" to "6" to
 * drawables. loadBackgroundSkin reads the "background" preference and sets the matching drawable,
 * and changeBackgroundSkin saves a new tag and then reapplies it.
 */
package com.elnolin.eatery.orderdesk.bg;

import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.embed.util.ShareUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BackgroundHelper {

	private static final int DEFAULT_BG = R.drawable.bg_01;
	private Map<String, Integer> bgs = new HashMap<String, Integer>();
	private ContextWrapper contextWrapper;
	private ViewGroup viewGroup;

	public BackgroundHelper(ContextWrapper contextWrapper, ViewGroup mainViewGroup) {
		this.contextWrapper = contextWrapper;
		this.viewGroup = mainViewGroup;
		bgs.put("1",  R.drawable.bg_01);
		bgs.put("2",  R.drawable.bg_02);
		bgs.put("3",  R.drawable.bg_03);
		bgs.put("4",  R.drawable.bg_04);
		bgs.put("5",  R.drawable.bg_05);
		bgs.put("6",  R.drawable.bg_06);
	}

	public void loadBackgroundSkin() {
		String tag = ShareUtils.getValue(ShareUtils.getSP(this.contextWrapper), "background");
		// A blank or unmapped saved tag, such as "7", falls through to DEFAULT_BG, so the view
		// always gets some background.
		if (!StringUtils.isBlank(tag) && bgs.containsKey(tag)) {
			viewGroup.setBackgroundResource(bgs.get(tag)); 
		} else {
			viewGroup.setBackgroundResource(DEFAULT_BG); 
		}
	}
	
	public void changeBackgroundSkin(String tag) {
		// The tag is saved as given; if it is unmapped, the reload below still shows the default.
		ShareUtils.updateValue(ShareUtils.getSP(this.contextWrapper), "background", tag);
		loadBackgroundSkin();
	}
}
