package com.dorvoria.today.presentation.component.widget;

import res.LayoutIds;

/**
 * Same as PayWidget1X1 apart from the layout it returns.
 */
public final class PayWidget1X1Dark extends BaseWidgetProvider {

    @Override
    protected int getLayoutId() {
        return LayoutIds.payWidget1x1Dark;
    }
}
