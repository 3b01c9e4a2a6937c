/*
 * Lazy view base that gives IViewModule's init and initMainView empty default bodies.
 */
package com.elnolin.eatery.orderdesk;

import com.elnolin.embed.core.ui.AbstractLazyView;

public abstract class AbstractViewModule extends AbstractLazyView implements IViewModule {

    @Override
    public void init() {
    }

    @Override
    public void initMainView() {
    }

}
