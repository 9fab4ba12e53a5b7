/*
 * Passes an entered PIN code to the view model for cloud login only.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class PinCodeLoginHandler(
    val viewModel: LicenseViewModel
) : (String) -> Unit {
    override fun invoke(pinCode: String) {
        viewModel.loginByPinCode(pinCode)
    }
}
