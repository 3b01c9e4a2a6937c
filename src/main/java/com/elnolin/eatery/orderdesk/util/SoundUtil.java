/*
 * Holds one MediaPlayer for each prompt sound: new message, print, read error, read ok and
 * disconnect. Each player is created once in the constructor from a raw resource and replayed by
 * its play method. If the Activity is null, every player stays null and every play method does
 * nothing, so callers never need to check.
 */
package com.elnolin.eatery.orderdesk.util;

import android.app.Activity;
import android.media.MediaPlayer;

import com.elnolin.eatery.orderdesk.activityh.R;

/**
 * 播放提示音
 */
public class SoundUtil {
	private final MediaPlayer messagePlayer;
	private final MediaPlayer printPlayer;
	private final MediaPlayer errorPlayer;
	private final MediaPlayer okPlayer;
	private final MediaPlayer disconnectPlayer;

	public SoundUtil(Activity context){
		if (context!=null) {
			 // MediaPlayer.create returns null when a resource cannot be prepared, so a player can
			 // be null even with a valid context; the null checks in the play methods cover that
			 // case too.
			 messagePlayer = MediaPlayer.create(context,
					R.raw.message);
			 printPlayer = MediaPlayer.create(context,
					R.raw.print);
			 errorPlayer = MediaPlayer.create(context,
					R.raw.read_error);
			 okPlayer = MediaPlayer.create(context,
					R.raw.read_ok);
			 disconnectPlayer = MediaPlayer.create(context,
					R.raw.disconnect);
		}else {
			messagePlayer = null;
			printPlayer = null;
			errorPlayer = null;
			okPlayer = null;
			disconnectPlayer =null;
		}


	}

	public void playMessage(){
		if (messagePlayer != null) {
			// The same player is reused on every call; once a sound has completed, start() plays
			// it again from the beginning.
			messagePlayer.start();
		}
	}

	public void playPrint(){
		if (printPlayer != null) {
			printPlayer.start();
		}
	}

	public void playOk(){
		if (okPlayer != null) {
			okPlayer.start();
		}
	}

	public void playError(){
		if (errorPlayer != null) {
			errorPlayer.start();
		}
	}

	public void playDisconnect(){
		if (disconnectPlayer != null) {
			disconnectPlayer.start();
		}
	}
}
