/*
 * Widget provider whose only override supplies R.layout.payWidget2x2 as its layout to
 * BaseWidgetProvider.
 */
package com.dorvoria.today.presentation.component.widget;

import com.dorvoria.today.R;

public final class PayWidget2X2 extends BaseWidgetProvider {

    @Override
    protected int getLayoutId() {
        return R.layout.payWidget2x2;
    }
}
