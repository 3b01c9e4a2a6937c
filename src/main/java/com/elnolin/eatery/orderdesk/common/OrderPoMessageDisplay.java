/*
 * Routes platform messages to the InfoBox or AlertBox given through the setters, which must both
 * be set before any message is shown.
 */
package com.elnolin.eatery.orderdesk.common;

import com.elnolin.eatery.orderdesk.Constants;
import com.elnolin.embed.exception.IMessageDisplay;

public class OrderPoMessageDisplay implements IMessageDisplay {
	
	private AlertBox alertBox;
	private InfoBox infoBox;

	@Override
	public void showMessage( String title, String message ) {
		this.infoBox.show( title, message );
	}

	@Override
	public void showMessage( String message, short level ) {
	}

	@Override
	public void showMessage(String title, String message, short level) {
		// Only Constants.INFO_LEVEL goes to the info box; every other level goes to the alert box.
		if (level == Constants.INFO_LEVEL) {
			this.infoBox.show(title, message);
		}else {
			this.alertBox.show(title, message);
		}
	}

	public void setInfoBox( InfoBox infoBox ) {
		this.infoBox = infoBox;
	}

	public void setAlertBox( AlertBox alertBox ) {
		this.alertBox = alertBox;
	}

}
