/*
 * Handles the save result, closing the fragment on success and showing a toast on failure.
 */
package com.dorvoria.today.presentation.fragment.pay

import android.widget.Toast
import com.dorvoria.today.data.remote.api.PayServiceApi
import com.dorvoria.today.R

class ServiceRequestCallback(private val fragment: PayServiceTypeFragment) : PayServiceApi.PayServiceTypeSaveListener {

    override fun onSuccess() {
        fragment.hideLoading()
        fragment.popFragment()
        // selectedPgType is read after popFragment, from the same fragment object.
        fragment.callback?.onSelected(fragment.selectedPgType)
    }

    override fun onFailure(error: String?) {
        fragment.hideLoading()
        Toast.makeText(fragment.baseContext, R.string.paymentErrorOccurred, Toast.LENGTH_SHORT).show()
    }
}
