/*
 * Empty abstract subclass of AbstractLazyView that adds no members of its own.
 */
package com.elnolin.eatery.orderdesk;

import com.elnolin.embed.core.ui.AbstractLazyView;

public abstract class AbstractViewComponent extends AbstractLazyView {

}
