/*
 * Holds the Activity, its LayoutInflater and a FrameLayout passed in at construction, and creates
 * a single SoundUtil for that Activity when it is first requested.
 */
package com.elnolin.embed.context;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.orderdesk.util.SoundUtil;

public class ResourceRegister {
    private Activity              context;
    private LayoutInflater        inflater;
    private FrameLayout           globalContainerView;

    private SoundUtil             soundUtil;

    public ResourceRegister(Activity context, LayoutInflater inflater, FrameLayout globalContainerView) {
        super();
        this.context = context;
        this.inflater = inflater;
        this.globalContainerView = globalContainerView;
    }

    /**
     * Synchronized so concurrent first calls create only one SoundUtil; later calls return the
     * same instance.
     */
    public synchronized SoundUtil getSoundUtil() {
        if (soundUtil == null) {
            soundUtil = new SoundUtil(context);
        }
        return soundUtil;
    }

}
