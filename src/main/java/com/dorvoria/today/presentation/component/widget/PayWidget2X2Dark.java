package com.dorvoria.today.presentation.component.widget;

import res.LayoutIds;

/**
 * Same as PayWidget2X2 apart from the layout it returns.
 */
public final class PayWidget2X2Dark extends BaseWidgetProvider {

    @Override
    protected int getLayoutId() {
        return LayoutIds.payWidget2x2Dark;
    }
}
