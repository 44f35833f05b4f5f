/*
 * Supplies the widget_emart_pay_2x2 layout to BaseWidgetProvider; everything else is inherited.
 */
package com.dorvoria.today.widget

import com.dorvoria.today.R
import widgetbase.BaseWidgetProvider

class EmartPayWidget2x2 : BaseWidgetProvider() {

    override fun getLayoutId(): Int {
        return R.layout.widget_emart_pay_2x2
    }

}
