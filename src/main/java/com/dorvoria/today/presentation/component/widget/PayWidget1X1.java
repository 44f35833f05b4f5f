package com.dorvoria.today.presentation.component.widget;

import res.LayoutIds;

/**
 * Only the layout differs. Widget behavior comes from BaseWidgetProvider.
 */
public final class PayWidget1X1 extends BaseWidgetProvider {

    @Override
    protected int getLayoutId() {
        return LayoutIds.payWidget1x1;
    }
}
