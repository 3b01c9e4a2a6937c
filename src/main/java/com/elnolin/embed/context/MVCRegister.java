/*
 * Lazily creates one ApplicationFacade and one Mediator built on it, caching each on first
 * request.
 */
package com.elnolin.embed.context;

import com.elnolin.eatery.orderdesk.cash.mvc.ApplicationFacade;
import com.elnolin.embed.mvc.Mediator;

public class MVCRegister {

	private ApplicationFacade applicationFacade;

	private Mediator mediator;

	public ApplicationFacade getApplicationFacade() {

		if (applicationFacade == null) {
			applicationFacade = new ApplicationFacade();
		}

		return applicationFacade;
	}

	public Mediator getMediator() {

		if (mediator == null) {
			// Goes through getApplicationFacade() rather than the field, so asking for the
			// mediator first still creates the facade, and both share it.
			mediator = new Mediator(getApplicationFacade());
		}

		return mediator;
	}
}
