/*
 * Widget provider whose only override supplies R.layout.payWidget2x2Dark as its layout to
 * BaseWidgetProvider.
 */
package com.dorvoria.today.presentation.component.widget;

import com.dorvoria.today.R;

public final class PayWidget2X2Dark extends BaseWidgetProvider {

    @Override
    protected int getLayoutId() {
        return R.layout.payWidget2x2Dark;
    }
}
