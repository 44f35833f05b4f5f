/*
 * Widget provider whose only override supplies R.layout.payWidget1x1Dark as its layout to
 * BaseWidgetProvider.
 */
package com.dorvoria.today.presentation.component.widget;

import com.dorvoria.today.R;

public final class PayWidget1X1Dark extends BaseWidgetProvider {

    @Override
    protected int getLayoutId() {
        return R.layout.payWidget1x1Dark;
    }
}
